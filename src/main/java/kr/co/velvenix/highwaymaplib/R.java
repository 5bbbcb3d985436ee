package kr.co.velvenix.highwaymaplib;

/**
 * Highway 맵 리소스
 */
public final class R {

    private R() {
    }

    public static final class array {
        public static final int api_array=2130903041;

        private array() {
        }
    }

    public static final class drawable {
        public static final int gpspoint=2131231350;
        public static final int head=2131231361;
        public static final int highwaymap_icon01 = 2131231376;
        public static final int point_sa_pa=2131232394;
        public static final int point_ic_jct=2131232393;
        public static final int star=2131232785;
        public static final int r_background = 2131232453;
        public static final int r_info = 2131232454;
        public static final int r_info_p = 2131232455;
        public static final int r_jisyo_1_0 = 2131232456;
        public static final int r_jisyo_3_0 = 2131232457;
        public static final int r_jisyo_4_0 = 2131232458;
        public static final int r_jisyo_5_0 = 2131232459;
        public static final int r_jisyo_6_0 = 2131232460;
        public static final int r_jisyo_8_7 = 2131232461;
        public static final int r_jisyo_9_1 = 2131232462;
        public static final int r_jyutai_1 = 2131232463;
        public static final int r_kisei_1_0 = 2131232464;
        public static final int r_kisei_1_1 = 2131232465;
        public static final int r_kisei_3_1 = 2131232466;
        public static final int r_kisei_3_14 = 2131232467;
        public static final int r_kisei_3_2 = 2131232468;
        public static final int r_kisei_3_3 = 2131232469;
        public static final int r_kisei_3_4 = 2131232470;
        public static final int r_kisei_3_5 = 2131232471;
        public static final int r_kisei_3_6 = 2131232472;
        public static final int r_kisei_3_7 = 2131232473;
        public static final int r_kisei_3_8 = 2131232474;
        public static final int r_kisei_4_0 = 2131232475;
        public static final int r_kisei_5_1 = 2131232476;
        public static final int r_kisei_5_3 = 2131232477;
        public static final int r_kisei_6_0 = 2131232478;
        public static final int r_kisei_7_1 = 2131232479;
        public static final int r_kisei_7_2 = 2131232480;
        public static final int r_kisei_8_0 = 2131232481;
        public static final int r_kunzatu_1 = 2131232482;
        public static final int r_roadno_1 = 2131232483;
        public static final int r_roadno_2 = 2131232484;
        public static final int r_sign = 2131232485;
        public static final int r_status_0_0 = 2131232486;
        public static final int r_status_0_1 = 2131232487;
        public static final int r_status_0_2 = 2131232488;
        public static final int r_status_1_0 = 2131232489;
        public static final int r_status_1_1 = 2131232490;
        public static final int r_status_1_2 = 2131232491;
        public static final int r_status_2_0 = 2131232492;
        public static final int r_status_2_1 = 2131232493;
        public static final int r_status_2_2 = 2131232494;
        public static final int r_type_ic = 2131232495;
        public static final int r_type_jct = 2131232496;
        public static final int r_type_lump = 2131232497;
        public static final int r_type_pa = 2131232498;
        public static final int r_type_sa = 2131232499;
        public static final int r_type_tg = 2131232500;

        public static final int icon01=2131231498;
        public static final int icon02=2131231499;
        public static final int icon03=2131231500;
        public static final int icon04=2131231501;
        public static final int icon05=2131231502;
        public static final int icon06=2131231503;
        public static final int icon07=2131231504;
        public static final int icon08=2131231505;
        public static final int icon09=2131231506;
        public static final int icon10=2131231507;
        public static final int icon11=2131231508;
        public static final int icon12=2131231509;
        public static final int icon13=2131231510;
        public static final int icon14=2131231511;
        public static final int icon15=2131231512;
        public static final int icon16=2131231513;
        public static final int icon17=2131231514;
        public static final int icon18=2131231515;
        public static final int icon19=2131231516;

        public static final int ic_reg_10k = 2131231436;
        public static final int ic_reg_20k = 2131231437;
        public static final int ic_reg_30k = 2131231438;
        public static final int ic_reg_40k = 2131231439;
        public static final int ic_reg_50k = 2131231440;
        public static final int ic_reg_60k = 2131231441;
        public static final int ic_reg_70k = 2131231442;
        public static final int ic_reg_80k = 2131231443;
        public static final int ic_reg_accident = 2131231444;
        public static final int ic_reg_accident2 = 2131231445;
        public static final int ic_reg_alternating = 2131231446;
        public static final int ic_reg_blocked = 2131231447;
        public static final int ic_reg_chain = 2131231448;
        public static final int ic_reg_construction = 2131231449;
        public static final int ic_reg_crawl = 2131231450;
        public static final int ic_reg_failure = 2131231451;
        public static final int ic_reg_frozen = 2131231452;
        public static final int ic_reg_lane = 2131231453;
        public static final int ic_reg_large = 2131231454;
        public static final int ic_reg_meeting = 2131231455;
        public static final int ic_reg_noentry = 2131231456;
        public static final int ic_reg_obstacle = 2131231457;
        public static final int ic_reg_work = 2131231458;
        public static final int fend=2131231300;
        public static final int fstart=2131231311;

        private drawable() {
        }
    }

    public static final class string {
        public static final int map_key=2131821613;

        private string() {
        }
    }
}
