/*
 * Names each tracking category as an enum constant that returns, from its own overriding getId,
 * the R.string identifier of the category text. It mirrors Action in shape: no fields, no lookup
 * table, one resource per constant, here under ggc_ names where Action uses gga_. Neither enum
 * refers to the other, so callers decide which category goes with which action.
 */
package kr.co.velvenix.google.event.tracking.type;

import kr.co.velvenix.google.event.tracking.R;

/**
 * - GoogleTracker - : GA용 Category 상수
 */
public enum Category {

    /**
     * Every constant body overrides the abstract getId, so omitting it is a compile error; each
     * body also makes the constant an anonymous subclass, so getDeclaringClass() rather than
     * getClass() yields Category.
     */
    ROUTE_SEARCH(){
        @Override
        public int getId(){
            return R.string.ggc_route_search;
        }
    },
    NAVI_START(){
        @Override
        public int getId(){
            return R.string.ggc_navi_start;
        }
    },
    MAP_MENU(){
        @Override
        public int getId(){
            return R.string.ggc_map_menu;
        }
    },
    MENU(){
        @Override
        public int getId(){
            return R.string.ggc_menu;
        }
    },
    /**
     * ROUTE_SEARCH_RESULT has car, walk and transfer variants below, each a separate constant with
     * a suffixed ggc_ resource rather than one constant taking a mode.
     */
    ROUTE_SEARCH_RESULT(){
        @Override
        public int getId(){
            return R.string.ggc_route_search_result;
        }
    },

    DEMO_RUN(){
        @Override
        public int getId(){
            return R.string.ggc_demo_run;
        }
    },

    NAVIGATION(){
        @Override
        public int getId(){
            return R.string.ggc_navigation;
        }
    },

    EASY_HIGHWAY_MAP(){
        @Override
        public int getId(){
            return R.string.ggc_easy_highway_map;
        }
    },

    TOP_LAUNCHER(){
        @Override
        public int getId(){
            return R.string.ggc_top_launcher;
        }
    },
    /**
     * NAVI and NAVIGATION sit close together yet return different resources, ggc_navi and
     * ggc_navigation; picking one over the other changes the category text getId leads to.
     */
    NAVI(){
        @Override
        public int getId(){
            return R.string.ggc_navi;
        }
    },
    ROUTE_SEARCH_RESULT_CAR(){
        @Override
        public int getId(){
            return R.string.ggc_route_search_result_car;
        }
    },

    ROUTE_SEARCH_RESULT_WALK(){
        @Override
        public int getId(){
            return R.string.ggc_route_search_result_walk;
        }
    },
    /**
     * NAVI_CAR and NAVI_WALK add the mode; no transfer variant of NAVI exists, while TRANSFER and
     * TRANSFER_RESULT stand on their own.
     */
    NAVI_CAR(){
        @Override
        public int getId(){
            return R.string.ggc_navi_car;
        }
    },

    NAVI_WALK(){
        @Override
        public int getId(){
            return R.string.ggc_navi_walk;
        }
    },

    ROUTE_SEARCH_RESULT_TRANSFER(){
        @Override
        public int getId(){
            return R.string.ggc_route_search_result_transfer;
        }
    },

    TRANSFER(){
        @Override
        public int getId(){
            return R.string.ggc_transfer;
        }
    },

    TRANSFER_RESULT(){
        @Override
        public int getId(){
            return R.string.ggc_transfer_result;
        }
    },
    TIME_TABLE(){
        @Override
        public int getId(){
            return R.string.ggc_time_table;
        }
    },
    TRAIN_INFO(){
        @Override
        public int getId(){
            return R.string.ggc_train_info;
        }
    },
    OBTAINS_INFO(){
        @Override
        public int getId(){
            return R.string.ggc_obtains_info;
        }
    },

    VICS_INFO_STATS(){
        @Override
        public int getId(){
            return R.string.ggc_vics_info_stats;
        }
    },
    MEMBER_JOIN(){
        @Override
        public int getId(){
            return R.string.ggc_member_join;
        }
    },

    MEMBER_LEAVE(){
        @Override
        public int getId(){
            return R.string.ggc_member_leave;
        }
    },

    SPOT_SEARCH(){
        @Override
        public int getId(){
            return R.string.ggc_spot_search;
        }
    },
    /**
     * These three failure categories carry no code or detail of their own, so any detail has to
     * travel outside this enum.
     */
    SERVER_CONNECTION_FAIL(){
        @Override
        public int getId(){
            return R.string.ggc_server_connection_fail;
        }
    },

    MAP_DISPLAY_FAIL(){
        @Override
        public int getId(){
            return R.string.ggc_map_display_fail;
        }
    },

    ROUTE_SEARCH_FAIL(){
        @Override
        public int getId(){
            return R.string.ggc_route_search_fail;
        }
    },

    SAFETY_ZONE_MAP(){
        @Override
        public int getId(){
            return R.string.ggc_safety_zone_map;
        }
    },

    EXTERNAL_CALL(){
        @Override
        public int getId(){
            return R.string.ggc_external_call;
        }
    },
    SCROLL_NEAR(){
        @Override
        public int getId(){
            return R.string.ggc_scroll_near;
        }
    },
    /**
     * VAL_01 to VAL_14 return resources with one shared prefix and a three-digit index matching
     * the constant's number, e.g. VAL_03 gives the resource ending _003; Action continues its own
     * VAL_ series to VAL_40.
     */
    VAL_01(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_001;
        }
    },
    VAL_02(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_002;
        }
    },
    VAL_03(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_003;
        }
    },
    VAL_04(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_004;
        }
    },
    VAL_05(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_005;
        }
    },
    VAL_06(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_006;
        }
    },
    VAL_07(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_007;
        }
    },
    VAL_08(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_008;
        }
    },
    VAL_09(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_009;
        }
    },
    VAL_10(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_010;
        }
    },
    VAL_11(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_011;
        }
    },
    VAL_12(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_012;
        }
    },
    VAL_13(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_013;
        }
    },
    /**
     * VAL_14 ends the indexed block here; a new VAL_15 needs a matching string resource, since a
     * missing R.string field stops the build.
     */
    VAL_14(){
        @Override
        public int getId(){
            return R.string.val_c_20181108_014;
        }
    },
    ROUTE_MAP(){
        @Override
        public int getId(){
            return R.string.ggc_route_map;
        }
    },
    PJ_SHOP(){
        @Override
        public int getId(){
            return R.string.ggc_pj_shop;
        }
    },
    /**
     * WEB_TOON ends the list with a semicolon right after its body, so appending a constant means
     * changing that semicolon to a comma first.
     */
    WEB_TOON(){
        @Override
        public int getId(){
            return R.string.ggc_web_toon;
        }
    };


    /**
     * Returns a resource identifier, not text, so the category wording can vary by locale or build
     * variant without changing this enum.
     */
    public abstract int getId();
}
