package jp.co.velmetia.android.lib.appconfig;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int icon = 0x7f080309;

        public static final int icon_push = 0x7f080329;

        public static final int intro_pin = 0x7f080371;

        public static final int menu_icon = 0x7f080485;
    }

    public static final class string {
        private string() {}

        public static final int app_key = jp.co.velmetia.android.R.string.app_key;

        public static final int app_key_test = jp.co.velmetia.android.R.string.app_key_test;

        public static final int app_name = jp.co.velmetia.android.R.string.app_name;

        public static final int app_name_icon = jp.co.velmetia.android.R.string.app_name_icon;

        public static final int app_name_other = jp.co.velmetia.android.R.string.app_name_other;

        public static final int appli_exit = jp.co.velmetia.android.R.string.appli_exit;

        public static final int client_key = jp.co.velmetia.android.R.string.client_key;

        public static final int client_key_test = jp.co.velmetia.android.R.string.client_key_test;

        public static final int help_permission_content = jp.co.velmetia.android.R.string.help_permission_content;

        public static final int help_permission_content2 = jp.co.velmetia.android.R.string.help_permission_content2;

        public static final int is_exit_mycarnavi = jp.co.velmetia.android.R.string.is_exit_mycarnavi;

        public static final int push_alert_title = jp.co.velmetia.android.R.string.push_alert_title;

        public static final int sender_id = jp.co.velmetia.android.R.string.sender_id;

        public static final int sender_id_test = jp.co.velmetia.android.R.string.sender_id_test;
    }
}
