/*
 * Maps each setting or option kind to a fixed integer code through an overridden getValue. Codes
 * are grouped into ranges (0–17, 100–111, 201–209, 300), plus TITLE at -1, and leave gaps between
 * them. Because of this, ordinal() and getValue() disagree: SCREEN_LIGHT has ordinal 19 but value
 * 100, so the two can't be used interchangeably.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.etc;

public enum SettingType {
	// 0 ～ 99
	TITLE {
		@Override
		public int getValue() { return -1; }
	},
	/**
	 * Value 0 while the ordinal is 1, because TITLE is declared first.
	 */
	HOME {
		@Override
		public int getValue() { return 0; }
	},
	NIGHT_NODE {
		@Override
		public int getValue() { return 1; }
	},
	HEADING_UP {
		@Override
		public int getValue() { return 2; }
	},
	VOLUME_GUIDE {
		@Override
		public int getValue() { return 3; }
	},
	VOLUME_NAVI {
		@Override
		public int getValue() { return 4; }
	},
	VOLUME_CONTROL {
		@Override
		public int getValue() { return 5; }
	},
	LANE_DIRECTION {
		@Override
		public int getValue() { return 6; }
	},
	AUTO_REROUTE {
		@Override
		public int getValue() { return 7; }
	},
	VICS_INFO_VIEW {
		@Override
		public int getValue() { return 8; }
	},
	ICON_3D {
		@Override
		public int getValue() { return 9; }
	},

	/**
	 * 10 and 11 continue the 0–99 group directly after ICON_3D's 9.
	 */
	NAVI_CALL {
		@Override
		public int getValue() { return 10; }
	},
	NAVI_CALL_SOUND_OFF {
		@Override
		public int getValue() { return 11; }
	},
	/* プッシュ情報受信(お得情報) */
	PUSH_PROFIT_INFO {
		@Override
		public int getValue() { return 12; }
	},
	/* プッシュ情報受信(位置情報) */
	PUSH_LOCATION {
		@Override
		public int getValue() { return 13; }
	},

	// 乗換案内設定のメッセージ表示
	TRANSFER_SETTING_POPUP {
		@Override
        public int getValue() { return 14; }
    },

	NAVI_TINGTONG {
		@Override
		public int getValue() { return 15; }
	},

	NAVI_SPEED_CAUTION {
		@Override
		public int getValue() { return 16; }
	},
	NAVI_JOIN {
		@Override
		public int getValue() { return 17; }
	},

	// 100 ～ 199
	SCREEN_LIGHT {
		// Starts the second group at 100; codes 18–99 are unused.
		@Override
		public int getValue() { return 100; }
	},
	SHOW_MAP {
		@Override
		public int getValue() { return 101; }
	},
	USE_PLANE {
		@Override
		public int getValue() { return 102; }
	},
	USE_EXPRESS_BUS {
		@Override
		public int getValue() { return 103; }
	},
	USE_EXPRESS_TRAIN {
		@Override
		public int getValue() { return 104; }
	},
	TRAIN_SEAT_SIGNED {
		@Override
		public int getValue() { return 105; }
	},
	TRAIN_SEAT_FREE {
		@Override
		public int getValue() { return 106; }
	},
	TRAIN_SEAT_GREEN {
		@Override
		public int getValue() { return 107; }
	},

	/**
	 * 108 follows the seat options; values stay consecutive through 111.
	 */
	GUIDE_SIGN_IMAGE {
		@Override
		public int getValue() { return 108; }
    },

	MAP_POI {
		@Override
		public int getValue() { return 109; }
	},

	TRAIN_STATION_START {
		@Override
		public int getValue() { return 110; }
	},
	TRAIN_STATION_GOAL {
		@Override
		public int getValue() { return 111; }
	},

	// 200 ～ 299
	SHINKANSEN {
		// This group starts at 201, leaving 200 unassigned.
		@Override
		public int getValue() { return 201; }
	},
	LIMITED_EXPRESS {
		@Override
		public int getValue() { return 202; }
	},
	PLANE {
		@Override
		public int getValue() { return 203; }
	},
	HIGHWAY_BUS {
		@Override
		public int getValue() { return 204; }
	},
	LOCAL_BUS {
		@Override
		public int getValue() { return 205; }
	},
	SHIP {
		@Override
		public int getValue() { return 206; }
	},
	IC {
		@Override
		public int getValue() { return 207; }
	},
	CASH {
		@Override
		public int getValue() { return 208; }
	},
	MAIN_TRANSFER {
		@Override
		public int getValue() { return 209; }
	},

	// 300 ～ 399
	MAIN_MAP {
		// The only constant in the 300 range.
		@Override
		public int getValue() { return 300; }
	};

	/**
	 * Abstract, so every constant must supply its own code; nothing checks that codes are unique,
	 * so a new constant needs an unused number chosen by hand.
	 */
	public abstract int getValue();
}
