/*
 * Names each trackable action as an enum constant whose only behaviour is getId, which returns the
 * R.string identifier of the text for that action. Every constant supplies its own body overriding
 * the abstract getId, so the compiler rejects a new constant that omits it. The returned int is a
 * resource ID, not the text: turning it into a string needs Resources.getString on a Context, as
 * GoogleTracker does for tracker IDs. The enum holds no fields and no table; the mapping lives
 * wholly in the per-constant bodies.
 */
package kr.co.velvenix.google.event.tracking.type;

import kr.co.velvenix.google.event.tracking.R;

/**
 * - GoogleTracker - : GA용 Action 상수
 */
public enum Action {

    /**
     * Because every constant has its own class body, each one is an anonymous subclass: getClass()
     * on it is not Action.class, so code that needs the enum type should use getDeclaringClass().
     */
    ROUTE_SEARCH_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_route_search_pressed;
        }
    },
    /**
     * Declaration order fixes ordinal(), compareTo and the order of values(); inserting a constant
     * here shifts every later ordinal, which matters to anything that stores ordinals instead of
     * names.
     */
    NAVI_START_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_navi_start_pressed;
        }
    },
    /**
     * R.string identifiers are generated ints that can change between builds, so persisting a
     * constant's name() is steadier than persisting what getId returns.
     */
    MAP_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_map_menu_pressed;
        }
    },
    /**
     * Each menu press has its own resource rather than one shared resource with a parameter, so
     * MENU_PRESSED and the map, route, demo and navi menu constants never resolve to the same
     * text.
     */
    MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_menu_pressed;
        }
    },
    ROUTE_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_route_menu_pressed;
        }
    },
    DEMO_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_demo_menu_pressed;
        }
    },
    NAVI_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_navi_menu_pressed;
        }
    },

    TRAFFIC_MAP_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_traffic_map_pressed;
        }
    },

    /**
     * None of these menu constants takes a parameter, so a new menu needs both a new constant and
     * a new gga_ string resource.
     */
    LAUNCHER_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_launcher_menu_pressed;
        }
    },

    ACTION_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_action_menu_pressed;
        }
    },

    SPOT_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_spot_menu_pressed;
        }
    },

    NAVI_SETTINGS_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_navi_settings_menu_pressed;
        }
    },
    /**
     * From here most constants come in car and walk variants, such as ROUTE_RESULT_OPERATION_CAR
     * and ROUTE_RESULT_OPERATION_WALK; each points to its own resource with a _car or _walk
     * suffix, so choosing the mode means choosing the constant, not passing a flag.
     */
    ROUTE_RESULT_OPERATION_CAR(){
        @Override
        public int getId(){
            return R.string.gga_route_result_operation_car;
        }
    },
    NAVI_START_BUTTON_PRESSED_CAR(){
        @Override
        public int getId(){
            return R.string.gga_navi_start_button_pressed_car;
        }
    },

    ROUTE_MENU_PRESSED_CAR(){
        @Override
        public int getId(){
            return R.string.gga_route_menu_pressed_car;
        }
    },

    ROUTE_DETAIL_MENU_PRESSED_CAR(){
        @Override
        public int getId(){
            return R.string.gga_route_detail_menu_pressed_car;
        }
    },

    ROUTE_RESULT_OPERATION_WALK(){
        @Override
        public int getId(){
            return R.string.gga_route_result_operation_walk;
        }
    },

    NAVI_START_BUTTON_PRESSED_WALK(){
        @Override
        public int getId(){
            return R.string.gga_navi_start_button_pressed_walk;
        }
    },

    ROUTE_MENU_PRESSED_WALK(){
        @Override
        public int getId(){
            return R.string.gga_route_menu_pressed_walk;
        }
    },

    /**
     * The demo variant stands beside car and walk for navi operation but has no around-search
     * counterpart in this enum.
     */
    NAVI_OPERATION_DEMO(){
        @Override
        public int getId(){
            return R.string.gga_navi_operation_demo;
        }
    },


    NAVI_OPERATION_CAR(){
        @Override
        public int getId(){
            return R.string.gga_navi_operation_car;
        }
    },

    NAVI_MENU_PRESSED_CAR(){
        @Override
        public int getId(){
            return R.string.gga_navi_menu_pressed_car;
        }
    },

    AROUND_SEARCH_CAR(){
        @Override
        public int getId(){
            return R.string.gga_around_search_car;
        }
    },
    NAVI_OPERATION_WALK(){
        @Override
        public int getId(){
            return R.string.gga_navi_operation_walk;
        }
    },

    NAVI_MENU_PRESSED_WALK(){
        @Override
        public int getId(){
            return R.string.gga_navi_menu_pressed_walk;
        }
    },

    AROUND_SEARCH_WALK(){
        @Override
        public int getId(){
            return R.string.gga_around_search_walk;
        }
    },

    /**
     * The transfer constants carry no car or walk suffix; ROUTE_OPERATION_TRANSFER,
     * TRANSFER_MENU_PRESSED and TRANSFER_OPERATION each map to a single resource.
     */
    ROUTE_OPERATION_TRANSFER(){
        @Override
        public int getId(){
            return R.string.gga_route_operation_transfer;
        }
    },

    TRANSFER_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_transfer_menu_pressed;
        }
    },

    TRANSFER_OPERATION(){
        @Override
        public int getId(){
            return R.string.gga_transfer_operation;
        }
    },


    /**
     * Neither this enum nor Category refers to the other, so pairing an action such as
     * TIME_TABLE_MENU_PRESSED with a category such as TIME_TABLE is left entirely to the caller.
     */
    TIME_TABLE_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_time_table_menu_pressed;
        }
    },

    TRAFFIC_MENU_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_traffic_menu_pressed;
        }
    },

    TRAIN_INFO_BUTTON_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_train_info_button_pressed;
        }
    },

    TRAIN_INFO_OPERATION(){
        @Override
        public int getId(){
            return R.string.gga_train_info_operation;
        }
    },

    OBTAINS_INFO_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_obtains_info_pressed;
        }
    },

    /**
     * Shares its name with Category.VICS_INFO_STATS, but the two are different types: this one
     * returns a gga_ resource and the category returns a ggc_ resource, so one cannot stand in for
     * the other.
     */
    VICS_INFO_STATS(){
        @Override
        public int getId(){
            return R.string.gga_vics_info_stats;
        }
    },
    MEMBER_JOIN(){
        @Override
        public int getId(){
            return R.string.gga_member_join;
        }
    },

    MEMBER_LEAVE(){
        @Override
        public int getId(){
            return R.string.gga_member_leave;
        }
    },

    /**
     * Like MEMBER_JOIN and MEMBER_LEAVE, SPOT_SEARCH has a Category constant of the same name that
     * returns a ggc_ resource instead.
     */
    SPOT_SEARCH(){
        @Override
        public int getId(){
            return R.string.gga_spot_search;
        }
    },
    /**
     * The E-coded constants are named only by code; getId returns the gga_e resource with the same
     * digits, so the text they lead to lives entirely in the string resources.
     */
    E1001(){
        @Override
        public int getId(){
            return R.string.gga_e1001;
        }
    },

    E1002(){
        @Override
        public int getId(){
            return R.string.gga_e1002;
        }
    },

    E1003(){
        @Override
        public int getId(){
            return R.string.gga_e1003;
        }
    },

    E1004(){
        @Override
        public int getId(){
            return R.string.gga_e1004;
        }
    },

    E2001(){
        @Override
        public int getId(){
            return R.string.gga_e2001;
        }
    },

    E2002(){
        @Override
        public int getId(){
            return R.string.gga_e2002;
        }
    },

    E2003(){
        @Override
        public int getId(){
            return R.string.gga_e2003;
        }
    },

    /**
     * The enum has no numeric field, so the digits in E1001 to E4001 exist only in the constant
     * names and resource keys and cannot be compared or sorted as numbers.
     */
    E3001(){
        @Override
        public int getId(){
            return R.string.gga_e3001;
        }
    },

    E3002(){
        @Override
        public int getId(){
            return R.string.gga_e3002;
        }
    },
    E3003(){
        @Override
        public int getId(){
            return R.string.gga_e3003;
        }
    },
    E3004(){
        @Override
        public int getId(){
            return R.string.gga_e3004;
        }
    },

    E3005(){
        @Override
        public int getId(){
            return R.string.gga_e3005;
        }
    },

    E4001(){
        @Override
        public int getId(){
            return R.string.gga_e4001;
        }
    },

    SAFETY_ZONE_MAP_PRESSED(){
        @Override
        public int getId(){
            return R.string.gga_safety_zone_map_pressed;
        }
    },
    EXTERNAL_CALL(){
        @Override
        public int getId(){
            return R.string.gga_external_call;
        }
    },

    SCROLL_NEAR(){
        @Override
        public int getId(){
            return R.string.gga_scroll_near;
        }
    },

    /**
     * VAL_01 to VAL_40 form one block whose resources share a prefix and end in a three-digit
     * index matching the constant's number, e.g. VAL_07 returns the resource ending _007.
     */
    VAL_01(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_001;
        }
    },
    VAL_02(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_002;
        }
    },
    VAL_03(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_003;
        }
    },
    VAL_04(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_004;
        }
    },
    VAL_05(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_005;
        }
    },
    VAL_06(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_006;
        }
    },
    VAL_07(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_007;
        }
    },
    VAL_08(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_008;
        }
    },
    VAL_09(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_009;
        }
    },
    VAL_10(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_010;
        }
    },
    VAL_11(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_011;
        }
    },
    VAL_12(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_012;
        }
    },
    VAL_13(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_013;
        }
    },
    VAL_14(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_014;
        }
    },
    /**
     * Only VAL_01 to VAL_14 have a Category constant of the same name; VAL_15 onward exist in
     * Action only.
     */
    VAL_15(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_015;
        }
    },
    VAL_16(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_016;
        }
    },
    VAL_17(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_017;
        }
    },
    VAL_18(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_018;
        }
    },
    VAL_19(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_019;
        }
    },
    VAL_20(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_020;
        }
    },
    VAL_21(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_021;
        }
    },
    VAL_22(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_022;
        }
    },
    VAL_23(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_023;
        }
    },
    VAL_24(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_024;
        }
    },
    VAL_25(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_025;
        }
    },
    VAL_26(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_026;
        }
    },
    /**
     * Each VAL_ body is identical but for its resource, so a copy that keeps the old index would
     * make two constants lead to the same string with no compile error.
     */
    VAL_27(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_027;
        }
    },
    VAL_28(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_028;
        }
    },
    VAL_29(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_029;
        }
    },
    VAL_30(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_030;
        }
    },
    VAL_31(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_031;
        }
    },
    VAL_32(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_032;
        }
    },

    VAL_33(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_033;
        }
    },
    VAL_34(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_034;
        }
    },
    VAL_35(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_035;
        }
    },
    VAL_36(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_036;
        }
    },
    VAL_37(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_037;
        }
    },
    VAL_38(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_038;
        }
    },
    VAL_39(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_039;
        }
    },
    /**
     * VAL_40 closes the indexed block; adding VAL_41 needs a string resource with the next index
     * as well, since a missing R.string field stops the build.
     */
    VAL_40(){
        @Override
        public int getId(){
            return R.string.val_a_20181108_040;
        }
    },
    /**
     * ROUTE_MAP and PJ_SHOP also exist in Category; PJ_SHOP_MAP and MAP_NEAR below do not.
     */
    ROUTE_MAP(){
        @Override
        public int getId(){
            return R.string.gga_route_map;
        }
    },
    PJ_SHOP(){
        @Override
        public int getId(){
            return R.string.gga_pj_shop;
        }
    },
    PJ_SHOP_MAP(){
        @Override
        public int getId(){
            return R.string.gga_pj_shop_map;
        }
    },

    MAP_NEAR(){
        @Override
        public int getId(){
            return R.string.gga_map_near;
        }
    },

    /**
     * The resource name here, gga_transfer_details_screen, does not follow the constant name
     * exactly, so search by resource name when changing its text.
     */
    TRANSFER_DETAIL_SCREEN(){
        @Override
        public int getId(){
            return R.string.gga_transfer_details_screen;
        }
    },
    DISPLAY_SCREEN_CARTOON(){
        @Override
        public int getId(){
            return R.string.gga_display_screen_cartoon;
        }
    },
    TUTORIAL_PAGE(){
        @Override
        public int getId(){
            return R.string.gga_tutorial_page;
        }
    },

    /**
     * Despite the VAL_ prefix these two are outside the indexed block: they return named
     * resources, gga_search_page and gga_map_search, which do not follow the constant names.
     */
    VAL_SEARCH_ACTION(){
        @Override
        public int getId(){
            return R.string.gga_search_page;
        }
    },

    VAL_MAP_SEARCH_ACTION(){
        @Override
        public int getId(){
            return R.string.gga_map_search;
        }
    },



    /**
     * This lone semicolon ends the constant list; Java allows the trailing comma after the last
     * constant, so new constants can be appended above it without touching the previous entry.
     */
    ;

    /**
     * Abstract, so every constant must override it; callers get a resource ID, so the text can
     * vary by locale or build variant without changing this enum.
     */
    public abstract int getId();
}
