package androidx.vectordrawable.animated;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 0x7f040033;
        public static final int font = 0x7f040159;
        public static final int fontProviderAuthority = 0x7f04015b;
        public static final int fontProviderCerts = 0x7f04015c;
        public static final int fontProviderFetchStrategy = 0x7f04015e;
        public static final int fontProviderFetchTimeout = 0x7f04015f;
        public static final int fontProviderPackage = 0x7f040160;
        public static final int fontProviderQuery = 0x7f040161;
        public static final int fontStyle = 0x7f040163;
        public static final int fontVariationSettings = 0x7f040164;
        public static final int fontWeight = 0x7f040165;
        public static final int ttcIndex = 0x7f040370;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060143;
        public static final int notification_icon_bg_color = 0x7f060144;
        public static final int ripple_material_light = 0x7f060158;
        public static final int secondary_text_default_material_light = 0x7f06015d;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f07009e;
        public static final int compat_button_inset_vertical_material = 0x7f07009f;
        public static final int compat_button_padding_horizontal_material = 0x7f0700a0;
        public static final int compat_button_padding_vertical_material = 0x7f0700a1;
        public static final int compat_control_corner_material = 0x7f0700a2;
        public static final int compat_notification_large_icon_max_height = 0x7f0700a3;
        public static final int compat_notification_large_icon_max_width = 0x7f0700a4;
        public static final int notification_action_icon_size = 0x7f070227;
        public static final int notification_action_text_size = 0x7f070228;
        public static final int notification_big_circle_margin = 0x7f070229;
        public static final int notification_content_margin_start = 0x7f07022a;
        public static final int notification_large_icon_height = 0x7f07022b;
        public static final int notification_large_icon_width = 0x7f07022c;
        public static final int notification_main_column_padding_top = 0x7f07022d;
        public static final int notification_media_narrow_margin = 0x7f07022e;
        public static final int notification_right_icon_size = 0x7f07022f;
        public static final int notification_right_side_padding_top = 0x7f070230;
        public static final int notification_small_icon_background_padding = 0x7f070231;
        public static final int notification_small_icon_size_as_large = 0x7f070232;
        public static final int notification_subtext_size = 0x7f070233;
        public static final int notification_top_pad = 0x7f070234;
        public static final int notification_top_pad_large_text = 0x7f070235;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f080543;
        public static final int notification_bg = 0x7f080544;
        public static final int notification_bg_low = 0x7f080545;
        public static final int notification_bg_low_normal = 0x7f080546;
        public static final int notification_bg_low_pressed = 0x7f080547;
        public static final int notification_bg_normal = 0x7f080548;
        public static final int notification_bg_normal_pressed = 0x7f080549;
        public static final int notification_icon_background = 0x7f08054a;
        public static final int notification_template_icon_bg = 0x7f08054c;
        public static final int notification_template_icon_low_bg = 0x7f08054d;
        public static final int notification_tile_bg = 0x7f08054e;
        public static final int notify_panel_notification_icon_bg = 0x7f08054f;

        private drawable() {
        }
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 0x7f0a000f;
        public static final int accessibility_custom_action_0 = 0x7f0a0010;
        public static final int accessibility_custom_action_1 = 0x7f0a0011;
        public static final int accessibility_custom_action_10 = 0x7f0a0012;
        public static final int accessibility_custom_action_11 = 0x7f0a0013;
        public static final int accessibility_custom_action_12 = 0x7f0a0014;
        public static final int accessibility_custom_action_13 = 0x7f0a0015;
        public static final int accessibility_custom_action_14 = 0x7f0a0016;
        public static final int accessibility_custom_action_15 = 0x7f0a0017;
        public static final int accessibility_custom_action_16 = 0x7f0a0018;
        public static final int accessibility_custom_action_17 = 0x7f0a0019;
        public static final int accessibility_custom_action_18 = 0x7f0a001a;
        public static final int accessibility_custom_action_19 = 0x7f0a001b;
        public static final int accessibility_custom_action_2 = 0x7f0a001c;
        public static final int accessibility_custom_action_20 = 0x7f0a001d;
        public static final int accessibility_custom_action_21 = 0x7f0a001e;
        public static final int accessibility_custom_action_22 = 0x7f0a001f;
        public static final int accessibility_custom_action_23 = 0x7f0a0020;
        public static final int accessibility_custom_action_24 = 0x7f0a0021;
        public static final int accessibility_custom_action_25 = 0x7f0a0022;
        public static final int accessibility_custom_action_26 = 0x7f0a0023;
        public static final int accessibility_custom_action_27 = 0x7f0a0024;
        public static final int accessibility_custom_action_28 = 0x7f0a0025;
        public static final int accessibility_custom_action_29 = 0x7f0a0026;
        public static final int accessibility_custom_action_3 = 0x7f0a0027;
        public static final int accessibility_custom_action_30 = 0x7f0a0028;
        public static final int accessibility_custom_action_31 = 0x7f0a0029;
        public static final int accessibility_custom_action_4 = 0x7f0a002a;
        public static final int accessibility_custom_action_5 = 0x7f0a002b;
        public static final int accessibility_custom_action_6 = 0x7f0a002c;
        public static final int accessibility_custom_action_7 = 0x7f0a002d;
        public static final int accessibility_custom_action_8 = 0x7f0a002e;
        public static final int accessibility_custom_action_9 = 0x7f0a002f;
        public static final int action_container = 0x7f0a0038;
        public static final int action_divider = 0x7f0a003a;
        public static final int action_image = 0x7f0a003b;
        public static final int action_text = 0x7f0a0041;
        public static final int actions = 0x7f0a0042;
        public static final int async = 0x7f0a006e;
        public static final int blocking = 0x7f0a007b;
        public static final int chronometer = 0x7f0a0139;
        public static final int dialog_button = 0x7f0a01d3;
        public static final int forever = 0x7f0a0226;
        public static final int icon = 0x7f0a0285;
        public static final int icon_group = 0x7f0a028e;
        public static final int info = 0x7f0a0308;
        public static final int italic = 0x7f0a031d;
        public static final int line1 = 0x7f0a0351;
        public static final int line3 = 0x7f0a0352;
        public static final int normal = 0x7f0a0472;
        public static final int notification_background = 0x7f0a0475;
        public static final int notification_main_column = 0x7f0a0476;
        public static final int notification_main_column_container = 0x7f0a0477;
        public static final int right_icon = 0x7f0a0557;
        public static final int right_side = 0x7f0a0559;
        public static final int tag_accessibility_actions = 0x7f0a0635;
        public static final int tag_accessibility_clickable_spans = 0x7f0a0636;
        public static final int tag_accessibility_heading = 0x7f0a0637;
        public static final int tag_accessibility_pane_title = 0x7f0a0638;
        public static final int tag_screen_reader_focusable = 0x7f0a063c;
        public static final int tag_transition_group = 0x7f0a063e;
        public static final int tag_unhandled_key_event_manager = 0x7f0a063f;
        public static final int tag_unhandled_key_listeners = 0x7f0a0640;
        public static final int text = 0x7f0a0651;
        public static final int text2 = 0x7f0a0652;
        public static final int time = 0x7f0a0664;
        public static final int title = 0x7f0a0671;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0b0015;

        private integer() {
        }
    }

    public static final class layout {
        public static final int custom_dialog = 0x7f0d0084;
        public static final int notification_action = 0x7f0d0198;
        public static final int notification_action_tombstone = 0x7f0d0199;
        public static final int notification_template_custom_big = 0x7f0d01a0;
        public static final int notification_template_icon_group = 0x7f0d01a1;
        public static final int notification_template_part_chronometer = 0x7f0d01a5;
        public static final int notification_template_part_time = 0x7f0d01a6;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f1106bd;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f12019d;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f12019e;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1201a0;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f1201a3;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f1201a5;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f120287;
        public static final int Widget_Compat_NotificationActionText = 0x7f120288;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 0x00000003;
        public static final int ColorStateListItem_android_alpha = 0x00000001;
        public static final int ColorStateListItem_android_color = 0x00000000;
        public static final int ColorStateListItem_android_lStar = 0x00000002;
        public static final int ColorStateListItem_lStar = 0x00000004;
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static final int FontFamilyFont_font = 0x00000005;
        public static final int FontFamilyFont_fontStyle = 0x00000006;
        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static final int FontFamilyFont_fontWeight = 0x00000008;
        public static final int FontFamilyFont_ttcIndex = 0x00000009;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFallbackQuery = 0x00000002;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000003;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000004;
        public static final int FontFamily_fontProviderPackage = 0x00000005;
        public static final int FontFamily_fontProviderQuery = 0x00000006;
        public static final int FontFamily_fontProviderSystemFontFamily = 0x00000007;
        public static final int GradientColorItem_android_color = 0x00000000;
        public static final int GradientColorItem_android_offset = 0x00000001;
        public static final int GradientColor_android_centerColor = 0x00000007;
        public static final int GradientColor_android_centerX = 0x00000003;
        public static final int GradientColor_android_centerY = 0x00000004;
        public static final int GradientColor_android_endColor = 0x00000001;
        public static final int GradientColor_android_endX = 0x0000000a;
        public static final int GradientColor_android_endY = 0x0000000b;
        public static final int GradientColor_android_gradientRadius = 0x00000005;
        public static final int GradientColor_android_startColor = 0x00000000;
        public static final int GradientColor_android_startX = 0x00000008;
        public static final int GradientColor_android_startY = 0x00000009;
        public static final int GradientColor_android_tileMode = 0x00000006;
        public static final int GradientColor_android_type = 0x00000002;
        public static final int[] ColorStateListItem = new int[]{0x010101a5, 0x0101031f, 0x01010647, androidx.vectordrawable.animated.R.attr.alpha, 0x7f0401b1};
        public static final int[] FontFamily = new int[]{androidx.vectordrawable.animated.R.attr.fontProviderAuthority, androidx.vectordrawable.animated.R.attr.fontProviderCerts, 0x7f04015d, androidx.vectordrawable.animated.R.attr.fontProviderFetchStrategy, androidx.vectordrawable.animated.R.attr.fontProviderFetchTimeout, androidx.vectordrawable.animated.R.attr.fontProviderPackage, androidx.vectordrawable.animated.R.attr.fontProviderQuery, 0x7f040162};
        public static final int[] FontFamilyFont = new int[]{0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, androidx.vectordrawable.animated.R.attr.font, androidx.vectordrawable.animated.R.attr.fontStyle, androidx.vectordrawable.animated.R.attr.fontVariationSettings, androidx.vectordrawable.animated.R.attr.fontWeight, androidx.vectordrawable.animated.R.attr.ttcIndex};
        public static final int[] GradientColor = new int[]{0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
        public static final int[] GradientColorItem = new int[]{0x010101a5, 0x01010514};

        private styleable() {
        }
    }
}
