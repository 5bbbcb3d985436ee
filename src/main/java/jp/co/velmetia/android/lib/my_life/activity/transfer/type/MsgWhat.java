/*
 * Assigns each message or error constant an int through the abstract getValue, which every
 * constant overrides with a literal, a generated R.id, an InputKeywordType ordinal or a value near
 * an Integer bound. The ints are not unique: 1, 2, 3, 7, 0 and -2001 each belong to several
 * constants, and many constants return 0. A value therefore cannot be turned back into a constant,
 * and two constants sharing a value cannot both be cases in one switch on getValue. The constants
 * fall into separate bands: small request and result codes, negative error codes, five-digit read
 * types, and values at the two ends of the int range.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

import jp.co.velmetia.android.lib.my_carnavi.R;

public enum MsgWhat {
	/**
	 * Value 1 is also returned by MULTI_ROUTE_REQUEST, ERR_TYPE_NO_ERROR and RESULT_SUCCESS.
	 */
	MSG_MULTI_ROUTE_RESULT{
		@Override
		public int getValue()
		{
			return 1;
		}
	},
	/**
	 * Value 3 is shared with the constant declared next-but-one after REQUEST further down and
	 * with two of the TEST constants.
	 */
	MULTI_TOTAL_ROUTE_REQUEST{
		@Override
		public int getValue()
		{
			return 3;
		}
	},
	/**
	 * Value 7 is shared with MULTI_TOTAL_ROUTE_REQUEST_EKISPERT_V2.
	 */
	MSG_MULTI_TOTAL_ROUTE_RESULT{
		@Override
		public int getValue()
		{
			return 7;
		}
	},
	DB_HISTORY_REQUEST{
		@Override
		public int getValue()
		{
			return 10;
		}
	},
	EDIT_TEXT_CLEAR{
		@Override
		public int getValue()
		{
			// Returns the generated id of the clear button view, so the number is set at build
			// time rather than written here.
			return R.id.imgBtn_clear;
		}
	},
	VOICE{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	NONE{
		@Override
		public int getValue()
		{
			// The next four return InputKeywordType ordinals, 0 to 3 for NONE, START, VIA and
			// GOAL. Reordering that enum changes them, and NONE's 0 matches many constants below.
			return InputKeywordType.NONE.ordinal();
		}
	},
	START{
		@Override
		public int getValue()
		{
			return InputKeywordType.START.ordinal();
		}
	},
	VIA{
		@Override
		public int getValue()
		{
			return InputKeywordType.VIA.ordinal();
		}
	},
	GOAL{
		@Override
		public int getValue()
		{
			return InputKeywordType.GOAL.ordinal();
		}
	},
	ERR_CODE_MAP_TIMEOUT{
		@Override
		public int getValue()
		{
			// -2001 is also ERR_TYPE_HTTP_ERROR's value.
			return -2001;
		}
	},
	ERR_CODE_MAP_SERVER_ERROR{
		@Override
		public int getValue()
		{
			return -2003;
		}
	},
	ERR_CODE_ROUTE_TIMEOUT{
		@Override
		public int getValue()
		{
			return -3001;
		}
	},
	ERR_CODE_ROUTE_SERVER_ERROR{
		@Override
		public int getValue()
		{
			return -3002;
		}
	},
	ACTIVITY_PAUSE{
		@Override
		public int getValue()
		{
			// PAUSE and RESUME take the two top int values, MAX_VALUE and MAX_VALUE - 1, keeping
			// them above every literal here.
			return Integer.MAX_VALUE;
		}
	},
	ACTIVITY_RESUME{
		@Override
		public int getValue()
		{
			return Integer.MAX_VALUE - 1;
		}
	},
	ERR_MSG_SEARCH{
		@Override
		public int getValue()
		{
			// The ERR_MSG_ group counts up from Integer.MIN_VALUE: SEARCH is MIN_VALUE, ROUTE is
			// MIN_VALUE + 1, and so on up to ROUTE_TRANSFER at MIN_VALUE + 5.
			return -2147483648;
		}
	},
	ERR_MSG_ROUTE{
		@Override
		public int getValue()
		{
			return -2147483647;
		}
	},
	ERR_MSG_REROUTE{
		@Override
		public int getValue()
		{
			return -2147483646;
		}
	},
	ERR_MSG_NO_POPUP{
		@Override
		public int getValue()
		{
			return -2147483645;
		}
	},
	ERR_MSG_ROUTE_WALK{
		@Override
		public int getValue()
		{
			return -2147483644;
		}
	},
	ERR_MSG_ROUTE_TRANSFER{
		@Override
		public int getValue()
		{
			return -2147483643;
		}
	},
	ERR_TYPE_NO_ERROR{
		@Override
		public int getValue()
		{
			return 1;
		}
	},
	ERR_TYPE_NO_SUGGEST_ERROR{
		@Override
		public int getValue()
		{
			return 2;
		}
	},
	ERR_TYPE_HTTP_ERROR{
		@Override
		public int getValue()
		{
			return -2001;
		}
	},
	ERR_TYPE_DATA_PARSING_ERROR{
		@Override
		public int getValue()
		{
			return -2002;
		}
	},
	ERR_CODE_HTTP_CONNECT_EXCEPTION{
		@Override
		public int getValue()
		{
			// -10001 and -10002 put the HTTP exception codes below the -2001 to -3002 range used
			// by the other error codes.
			return -10001;
		}
	},
	ERR_CODE_HTTP_SOCKET_TIMEOUT{
		@Override
		public int getValue()
		{
			return -10002;
		}
	},
	HISTORY_DELETE{
		@Override
		public int getValue()
		{
			// All seven HISTORY_ constants return 0, as do many later ones, so they can be told
			// apart only by the constant itself, not by getValue.
			return 0;
		}
	},
	HISTORY_DELETE_EXEC{
		@Override
		public int getValue(){
			return 0;
		}
	},
	HISTORY_DELETE_ALL{
		@Override
		public int getValue(){
			return 0;
		}
	},
	HISTORY_DELETE_ALL_EXEC{
		@Override
		public int getValue(){
			return 0;
		}
	},
	HISTORY_EDIT{
		@Override
		public int getValue(){
			return 0;
		}
	},
	HISTORY_EDIT_EXEC{
		@Override
		public int getValue(){
			return 0;
		}
	},
	HISTORY_CANCEL{
		@Override
		public int getValue(){
			return 0;
		}
	},
	MULTI_ROUTE_REQUEST{
		@Override
		public int getValue()
		{
			return 1;
		}
	},
	REROUTE_REQUEST{
		@Override
		public int getValue()
		{
			return 2;
		}
	},
	SINGLE_WALK_ROUTE_REQUEST{
		@Override
		public int getValue()
		{
			return 4;
		}
	},
	MSG_SINGLE_WALK_ROUTE_RESULT{
		@Override
		public int getValue()
		{
			return 8;
		}
	},
	HTTP_READ_TYPE_ADDRESS{
		@Override
		public int getValue()
		{
			// Read-type codes are five-digit: 20501, 20503 to 20505, 20601 and 20602, with
			// SETTING_TYPE_NEAR at 10301. The three ADDRESS_ sub-types below return 0 rather than
			// a code in that band.
			return 20501;
		}
	},
	HTTP_READ_TYPE_ADDRESS_DEPARTURE{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	HTTP_READ_TYPE_ADDRESS_VIA{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	HTTP_READ_TYPE_ADDRESS_DESTINATION{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	HTTP_READ_TYPE_MPOI{
		@Override
		public int getValue()
		{
			return 20601;
		}
	},
	HTTP_READ_TYPE_MPOI_GOOGLE{
		@Override
		public int getValue()
		{
			return 20602;
		}
	},
	PJ_STORE{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	VICS_UPDATE{
		@Override
		public int getValue()
		{
			// Another generated view id rather than a literal.
			return R.id.map_vics_time;
		}
	},
	LANDMARK_UPDATE{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	SHOW_GUIDE_POINT{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	HOME_SETTING{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	SETTING_TYPE_NEAR{
		@Override
		public int getValue()
		{
			return 10301;
		}
	},
	HTTP_READ_TYPE_POSITION{
		@Override
		public int getValue()
		{
			return 20503;
		}
	},
	HTTP_READ_TYPE_POSITION_DESTINATION{
		@Override
		public int getValue()
		{
			return 20504;
		}
	},
	HTTP_READ_TYPE_POSITION_DEPARTURE{
		@Override
		public int getValue()
		{
			return 20505;
		}
	},
	HANDLER_SEARCH_INPUT_END{
		@Override
		public int getValue()
		{
			return 20;
		}
	},
	RESULT_SUCCESS{
		@Override
		public int getValue()
		{
			return 1;
		}
	},
	RESULT_FAIL{
		@Override
		public int getValue()
		{
			return -1;
		}
	},
	NAVI_START{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	NAVI_END{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	NAVI_GUIDE_UPDATE{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	/**
	 * Equals MULTI_TOTAL_ROUTE_REQUEST's 3, and the _V2 constant after the test ones equals
	 * MSG_MULTI_TOTAL_ROUTE_RESULT's 7.
	 */
	MULTI_TOTAL_ROUTE_REQUEST_EKISPERT{
		@Override
		public int getValue()
		{
			return 3;
		}
	},
	/**
	 * TEST_1 to TEST_3 return 2, 3 and 3, overlapping REROUTE_REQUEST and the total route request
	 * values.
	 */
	MSG_MULTI_ROUTE_RESULT_TEST_1{
		@Override
		public int getValue()
		{
			return 2;
		}
	},
	MSG_MULTI_ROUTE_RESULT_TEST_2{
		@Override
		public int getValue()
		{
			return 3;
		}
	},
	MSG_MULTI_ROUTE_RESULT_TEST_3{
		@Override
		public int getValue()
		{
			return 3;
		}
	},
	MULTI_TOTAL_ROUTE_REQUEST_EKISPERT_V2{
		@Override
		public int getValue()
		{
			return 7;
		}
	},
	REQUEST_VIEW_UPDATE{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	REQUEST_TOTAL_COST{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	REPEAT_DELAY{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	START_SCROLLABLE_NEAR_ACTIVITY{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	END_SCROLLABLE_NEAR_ACTIVITY{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	NEAR_MAP_ADDRESS_TYPE{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	DETOUR_MESSAGE{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	NON_DETOUR_MESSAGE{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	IMAGE_DOWNLOAD_FROM_URL{
		@Override
		public int getValue()
		{
			return 0;
		}
	},
	;

	/**
	 * Because the method is abstract, a new constant fails to compile until it supplies its own
	 * int.
	 */
	public abstract int getValue();
}
