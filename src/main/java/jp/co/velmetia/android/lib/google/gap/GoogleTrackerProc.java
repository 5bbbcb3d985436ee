/*
 * Turns user taps, page changes and screen openings into Google Analytics event and screen-view
 * hits. Each public entry point maps a View ID, a TagKey, an index, a flag or a string resource ID
 * to a fixed Category, Action and Label. When the caller passes a null array, it fills in the
 * shared custom-dimension array from GetGoogleParams. The private SendEvent and SendView overloads
 * ask GoogleTracker.GetTrackerId for the tracker IDs of RealConfig.APP_TYPE and repeat the hit
 * once per ID. They do this through the public overloads that take a tag, which resolve enum
 * resource IDs to text, attach the dimensions and send. No state is kept between calls, and every
 * hit gets a tracker from GoogleAnalytics.getInstance(...).newTracker.
 */
package jp.co.velmetia.android.lib.google.gap;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.external.ActivityResultCode;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.search.PJStoreCategoryItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SquareItemEnum;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;

import kr.co.velvenix.google.event.tracking.GoogleParam;
import kr.co.velvenix.google.event.tracking.GoogleTracker;
import kr.co.velvenix.google.event.tracking.type.Action;
import kr.co.velvenix.google.event.tracking.type.Category;
import kr.co.velvenix.google.event.tracking.type.Label;

/**
 * Google Analyticsへイベント・画面表示を送信するクラス
 */
public class GoogleTrackerProc{
	/**
	 * LOG Tag
	 */
	private static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug-%s ]", "GoogleTrackerProc");

	/**
	 * SendEventExternalLauncher
	 */
	public static void SendEventExternalLauncher(Context context, TagKey key, GoogleParam[] param/* = null*/){
		// The context is not checked in this method. With a null context, GetGoogleParams returns
		// null, and the private SendEvent then drops the hit at its own null checks, so nothing is
		// sent.
		final Context c = context;

		// A null array means the default dimensions are used. A caller-supplied array bypasses
		// GetGoogleParams entirely, and an empty array makes every send below a no-op because
		// SendEvent rejects zero-length arrays.
		if(null == param){
			param = GetGoogleParams(c);
		}

		// Only the two external launcher keys send anything. Any other TagKey, null included,
		// falls through without a hit. Both keys go under TOP_LAUNCHER and LAUNCHER_MENU_PRESSED
		// and differ only in label.
		if(TagKey.EXTERNAL_WEATHER_LAUNCHER == key){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._201704_001, param);
		}
		//外部アプリからのSNS情報
		else if(TagKey.EXTERNAL_SNS_LAUNCHER == key){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._201708_001, param);
		}
	}

	/**
	 * SendEventTopLauncher
	 */
	public static void SendEventTopLauncher(Context context, View v, GoogleParam[] param/* = null*/){
		final Context c = context;
		// Both guards return before GetGoogleParams runs, so unusable calls do not read any
		// preferences.
		if(null == c){
			return;
		}

		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(c);
		}

		// Every branch compares resource IDs with ==, so the View passed in must carry that exact
		// ID. A parent or child view with another ID matches no branch and sends nothing.
		final int v_id = v.getId();
		// The search image and the hint text both send label _001, so these two taps produce
		// identical hits.
		if(R.id.main_top_search_image == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._001, param);
		}
		else if(R.id.main_top_hint_text == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._001, param);
		}
		else if(R.id.btn_life_ranger_map == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._004, param);
		}
		else if(R.id.btn_life_ranger_search == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._005, param);
		}
		else if(R.id.btn_life_ranger_transfer == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._006, param);
		}
		else if(R.id.btn_life_ranger_simplicity_map == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._007, param);
		}
		else if(R.id.btn_life_ranger_home == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._008, param);
		}
		else if(R.id.btn_life_ranger_time_table == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._009, param);
		}
		else if(R.id.btn_life_ranger_obtain_info == v_id){
			// The label depends on the build's RealConfig.APP_TYPE: LIFE_RANGER builds send _200
			// and all others send _010. _200 is also what the weather option button below sends,
			// but under ACTION_MENU_PRESSED instead of LAUNCHER_MENU_PRESSED.
			if(AppType.LIFE_RANGER == RealConfig.APP_TYPE){
				SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._200, param);
			}
			else{
				SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._010, param);
			}
		}
		else if(R.id.btn_life_ranger_around_search == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._011, param);
		}
		else if(R.id.btn_life_ranger_run_info == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._012, param);
		}
		else if(R.id.main_top_main_menu_button == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._003, param);
		}
		/** 設定画面 */
		else if(R.id.main_option_setting_btn == v_id){
			// The option-menu buttons from here on use ACTION_MENU_PRESSED, so their hits are
			// grouped under a different action from the launcher tiles above, even though the
			// category is the same.
			SendEvent(c, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._013, param);
		}
		else if(R.id.main_option_notice_btn == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._014, param);
		}
		else if(R.id.main_option_support_btn == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._015, param);
		}
		else if(R.id.main_option_version_btn == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._016, param);
		}
		else if(R.id.main_top_search_address_container == v_id){
			// 送信なし
		}
		else if(R.id.main_top_search_voice_container == v_id){
			// The voice container sends _002 on this screen, while the address container just
			// above sends nothing. SendEventMapAndRouteSetting reports the same two IDs under
			// MAP_MENU with _019 and _018.
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._002, param);
		}
		else if(R.id.main_option_weather_btn == v_id){
			SendEvent(c, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._200, param);
		}
		else if(R.id.main_top_image_view_01 == v_id){
			// This image view sends _000, the same triple that the menu_title branches in
			// SendEventMapAndRouteSetting and SendEventTransfer send.
			SendEvent(c, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._000, param);
		}
		// 安全ゾーン
		else if(R.id.main_option_safe_zone_btn == v_id){
			// The safety-zone option sends the same triple as position 11 of the index-based
			// SendEventTopLauncher.
			SendEvent(c, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._201702_001, param);
		}
	}
	
	/**
	 * SendEventSpotSearch
	 */
	public static void SendEventSpotSearch(Context context, View v, TagKey key, GoogleParam[] param/* = null*/){
		final Context c = context;
		if(null == c){
			return;
		}

		if(null == v){
			return;
		}

		// Parameters are built only after both null guards have passed.
		if(null == param){
			param = GetGoogleParams(c);
		}

		// The TagKey argument is never read here; only the View ID chooses the hit, and only
		// inputEditText sends anything.
		final int v_id = v.getId();
		if(R.id.inputEditText == v_id){
			// This call passes the original context argument rather than c; both refer to the same
			// object.
			SendEvent(context, Category.SPOT_SEARCH, Action.SPOT_SEARCH, Label._0007, param);
		}
	}
	
	/**
	 * SendEventSpotSearchSelected
	 */
	public static void SendEventSpotSearchSelected(Context context, TagKey key, GoogleParam[] param/* = null*/){
		// A null key returns before any preference read. Keys other than the three history entries
		// fall through silently.
		if(null == key){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		// The three history entries map to labels as follows: spot gives _0009, route gives _0010
		// and list gives _0008, all under SPOT_SEARCH for both category and action.
		if(TagKey.SPOT_SEARCH_HISTORY_SPOT == key){
			SendEvent(context, Category.SPOT_SEARCH, Action.SPOT_SEARCH, Label._0009, param);
		}
		else if(TagKey.SPOT_SEARCH_HISTORY_ROUTE == key){
			SendEvent(context, Category.SPOT_SEARCH, Action.SPOT_SEARCH, Label._0010, param);
		}
		else if(TagKey.SPOT_SEARCH_HISTORY_LIST == key){
			SendEvent(context, Category.SPOT_SEARCH, Action.SPOT_SEARCH, Label._0008, param);
		}
	}
	
	/**
	 * SendEventWebToon
	 */
	public static void SendEventWebToon(Context context, int index, GoogleParam[] param/* = null*/, String label/* = null*/){
		// Context is not checked here. A null context yields null params, and every send path
		// below then drops the hit.
		final Context c = context;
		if(null == param){
			param = GetGoogleParams(c);
		}

		// Cases 0, 1, 3 and 4 send a fixed Label enum. Cases 2 and 5 send the caller's own text
		// through SendEventWebToonPage. Any other index reaches default and sends nothing.
		switch(index){
		case 0: // WebToonバナー表示
			SendEvent(c, Category.WEB_TOON, Action.TRANSFER_DETAIL_SCREEN, Label.WEB_TOON_BANNER_OPEN, param);
			// This is debug logging only; it does not change what is sent.
			LogUtil.d("\uc6f9\ud230 1", "SendEventWebToon: " +Category.WEB_TOON);
			break;
		case 1: // WebToonバナータップ
			SendEvent(c, Category.WEB_TOON, Action.TRANSFER_DETAIL_SCREEN, Label.WEB_TOON_BANNER_CLICK, param);
			LogUtil.d("\uc6f9\ud230 2", "SendEventWebToon: " +Category.WEB_TOON);
			break;
		case 2: // Webtoon話のタイトル
			// Cases 2 and 5 need a label because SendEventWebToonPage uses the string as-is
			// instead of looking up a Label resource. A null label sends nothing. An empty string
			// is not caught here and is passed on.
			if(null == label){
				break;
			}
			// The reported label equals the caller's text exactly, with no resource lookup. The
			// action here is DISPLAY_SCREEN_CARTOON, while case 5 uses TUTORIAL_PAGE.
			SendEventWebToonPage(c, Category.WEB_TOON, Action.DISPLAY_SCREEN_CARTOON, label, param);
			break;
		case 3: // Twitter WebToon一覧TOP画面
			// Cases 3 and 4 share category and action and differ only in the fixed label.
			SendEvent(c, Category.WEB_TOON, Action.DISPLAY_SCREEN_CARTOON, Label.WEB_TOON_TWITTER_MISSIONARY, param);
			break;
		case 4: // Twitter WebToon一覧TOP画面
			SendEvent(c, Category.WEB_TOON, Action.DISPLAY_SCREEN_CARTOON, Label.WEB_TOON_TWITTER_TRANSITION, param);
			break;
		case 5: // チュートリアルページ
			if(null == label){
				break;
			}
			SendEventWebToonPage(c, Category.WEB_TOON, Action.TUTORIAL_PAGE, label, param);
			break;
		default:
			break;
		}
	}
	
	/**
	 * SendEventMapScrollableNear
	 */
	public static void SendEventMapScrollableNear(Context context, int index, GoogleParam[] param/* = null*/){
		final Context c = context;
		if(null == param){
			param = GetGoogleParams(c);
		}

		// Index 0 gives _201809_023. Index n from 1 to 19 gives _201809_0(03+n), so index 5 gives
		// _201809_008. Any other index sends nothing. These are the same labels
		// SendEventScrollNear sends for its icons, where _023 belongs to SPOT and _004 to STATION.
		if(0 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_023, param);
		}
		else if(1 == index){
			// Indexes 1 and 2 add a second hit under VAL_13, with VAL_25 for 1 and VAL_26 for 2.
			// These are the same pairs SendValView sends for stationButton and busButton, so each
			// tracker ID receives two hits for these indexes.
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_004, param);
			SendEvent(c, Category.VAL_13, Action.VAL_25, Label._VAL_201811_004, param);
		}
		else if(2 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_005, param);
			SendEvent(c, Category.VAL_13, Action.VAL_26, Label._VAL_201811_004, param);
		}
		else if(3 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_006, param);
		}
		else if(4 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_007, param);
		}
		else if(5 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_008, param);
		}
		else if(6 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_009, param);
		}
		else if(7 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_010, param);
		}
		else if(8 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_011, param);
		}
		else if(9 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_012, param);
		}
		else if(10 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_013, param);
		}
		else if(11 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_014, param);
		}
		else if(12 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_015, param);
		}
		else if(13 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_016, param);
		}
		else if(14 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_017, param);
		}
		else if(15 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_018, param);
		}
		else if(16 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_019, param);
		}
		else if(17 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_020, param);
		}
		else if(18 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_021, param);
		}
		else if(19 == index){
			SendEvent(c, Category.MAP_MENU, Action.MAP_NEAR, Label._201809_022, param);
		}
	}
	
	/**
	 * SendEventMapAndRouteSetting
	 */
	public static void SendEventMapAndRouteSetting(Context context, View v, TagKey key, GoogleParam[] param/* = null*/){
		// Only the View is checked. A null context still reaches GetGoogleParams, gets null back,
		// and every hit is then dropped inside SendEvent.
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		// Three different view IDs all count as one search-box tap and send _017.
		if((R.id.main_top_search_text == v_id) || (R.id.viewImageView == v_id) || (R.id.main_top_search_container == v_id)){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._017, param);
		}
		else if(R.id.main_top_back_button == v_id){
		}
		else if(R.id.main_top_search_address_container == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._018, param);
		}
		else if(R.id.main_top_search_voice_container == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._019, param);
		}
		else if((R.id.main_top_menu_button == v_id) || (R.id.map_compass_btn == v_id)){
		}
		else if(R.id.map_zoomin_btn == v_id){
			// Zoom-in and zoom-out send _022 and _023 on the map. The route-result and navigation
			// methods report the same IDs under their own categories and labels.
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._022, param);
		}
		else if(R.id.map_zoomout_btn == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._023, param);
		}
		else if(R.id.map_gps_signal_btn == v_id){
			// The GPS button needs a key. MAP_TO_CURRENT_POS_SEL gives _025, any other non-null
			// key gives _024, and null sends nothing.
			if(null != key){
				if(TagKey.MAP_TO_CURRENT_POS_SEL == key){
					SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._025, param);
				}
				else{
					SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._024, param);
				}
			}
		}
		else if(R.id.map_vics_layout == v_id){
			// VICS_ON gives _026 and any other non-null key gives _027, so the key passed in must
			// describe the new toggle state for the label to be right.
			if(null != key){
				if(TagKey.VICS_ON == key){
					SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._026, param);
				}
				else{
					SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._027, param);
				}
			}
		}
		else if(R.id.drop_pin_btn == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._028, param);
		}
		else if(R.id.map_remove_pin_btn == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._029, param);
		}
		else if(R.id.map_nearsearch_btn == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._0001, param);
		}
		else if(R.id.route_setting_bottom_layout == v_id){
			// SLIDING_UP_FLAG gives _030 and any other non-null key gives _031. A null key sends
			// nothing.
			if(null != key){
				if(key == TagKey.SLIDING_UP_FLAG){
					SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._030, param);
				}
				else{
					SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._031, param);
				}
			}
		}
		else if(R.id.route_setting_departure_button == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._032, param);
		}
		else if(R.id.route_setting_viadest_button == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._033, param);
		}
		else if((R.id.route_setting_destination_button == v_id)){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._034, param);
		}
		else if(R.id.route_setting_tel == v_id){
			// The spot-related buttons from here down to the favourite and SNS buttons use
			// SPOT_MENU_PRESSED under MAP_MENU instead of MAP_MENU_PRESSED.
			SendEvent(context, Category.MAP_MENU, Action.SPOT_MENU_PRESSED, Label._035, param);
		}
		else if(R.id.show_profit_info == v_id){
			SendEvent(context, Category.MAP_MENU, Action.SPOT_MENU_PRESSED, Label._201804_001, param);
		}
		else if(R.id.route_setting_favorit_button == v_id){
			SendEvent(context, Category.MAP_MENU, Action.SPOT_MENU_PRESSED, Label._037, param);
		}
		else if(R.id.route_setting_sns_button == v_id){
			SendEvent(context, Category.MAP_MENU, Action.SPOT_MENU_PRESSED, Label._038, param);
		}
		else if(R.id.btn_setting == v_id){
			// There is no null check here, so a null key takes the else branch and sends _0004, as
			// any key other than SENSOR_ON does. The key-only SendEventSafetyZoneMap reuses _0003
			// and _0004 under SAFETY_ZONE_MAP.
			if(key == TagKey.SENSOR_ON){
				SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._0003, param);
			}
			else{
				SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._0004, param);
			}
		}
		else if((R.id.show_mpoi == v_id) || (R.id.btn_mpoi_up == v_id)){
			// Both view IDs send station _145 or bus _150. Other keys, null included, send
			// nothing. SendEventTimeTableSearchReq sends the same two labels under TIME_TABLE.
			if(key == TagKey.TYPE_STATION){
				SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._145, param);
			}
			else if(key == TagKey.TYPE_BUS){
				SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._150, param);
			}
		}
		else if(R.id.imgBtn_weather == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._A, param);
		}
		else if(R.id.imgBtn_rader == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._B, param);
		}
		//ランチャー画面からのイベントも同等
		else if(R.id.menu_title == v_id){
			// This is the only branch in this method that reports under TOP_LAUNCHER, so a menu
			// title tap on the map screen counts with the launcher hits.
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._000, param);
		}
		else if(R.id.imgBtn_near == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._011, param);
		}
		else if(R.id.add_viedist_btn == v_id){
		}
		else if(R.id.txtView_calendar == v_id){
			// This method sends _039 for txtView_calendar under ROUTE_SEARCH.
			// SendEventRouteSetting sends the same label for the same ID under NAVI, so which
			// method a screen calls decides the category.
			SendEvent(context, Category.ROUTE_SEARCH, Action.NAVI_SETTINGS_MENU_PRESSED, Label._039, param);
		}
	}
	
	/**
	 * SendEventMapAndRouteSetting
	 */
	public static void SendEventMapAndRouteSetting(Context context, TagKey key, GoogleParam[] param){
		// This key-only variant reproduces the departure, via and destination button hits (_032,
		// _033 and _034) for callers that have no View. Other keys, null included, send nothing.
		if(null == param){
			param = GetGoogleParams(context);
		}

		if(TagKey.TYPE_DEPARTURE == key){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._032, param);
		}
		else if(TagKey.TYPE_VIADEST == key){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._033, param);
		}
		else if(TagKey.TYPE_DESTINATION == key){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._034, param);
		}
	}

	/**
	 * SendEventRouteSetting
	 */
	public static void SendEventRouteSetting(Context context, View v, TagKey key, GoogleParam[] param/* = null*/){
		// Only the View is guarded. Context handling is left to SendEvent's null checks.
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		if(R.id.txtView_calendar == v_id){
			// This call uses NAVI as the category, unlike every other branch of this method, which
			// uses ROUTE_SEARCH or MAP_MENU.
			SendEvent(context, Category.NAVI, Action.NAVI_SETTINGS_MENU_PRESSED, Label._039, param);
		}
		else if(R.id.add_viedist_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH, Action.NAVI_SETTINGS_MENU_PRESSED, Label._040, param);
		}
		else if(R.id.switch_spot_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH, Action.NAVI_SETTINGS_MENU_PRESSED, Label._041, param);
		}
		else if(R.id.route_setting_request_route == v_id){
			SendEvent(context, Category.ROUTE_SEARCH, Action.ROUTE_SEARCH_PRESSED, Label._042, param);
		}
		else if(R.id.route_setting_request_total == v_id){
			SendEvent(context, Category.ROUTE_SEARCH, Action.ROUTE_SEARCH_PRESSED, Label._043, param);
		}
		else if((R.id.route_setting_request_walk == v_id) || R.id.containerScopeDistance == v_id){
			// The walk request button and the scope-distance container send the same label _044.
			SendEvent(context, Category.ROUTE_SEARCH, Action.ROUTE_SEARCH_PRESSED, Label._044, param);
		}
		else if(R.id.imgBtn_weather == v_id){
			// Weather and radar send the same _A and _B labels as the map screen, but under the
			// ROUTE_SEARCH category. The near button stays under MAP_MENU.
			SendEvent(context, Category.ROUTE_SEARCH, Action.MAP_MENU_PRESSED, Label._A, param);
		}
		else if(R.id.imgBtn_rader == v_id){
			SendEvent(context, Category.ROUTE_SEARCH, Action.MAP_MENU_PRESSED, Label._B, param);
		}
		else if(R.id.imgBtn_near == v_id){
			SendEvent(context, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._011, param);
		}
	}

	/**
	 * SendEventRouteSearchResultCar
	 */
	public static void SendEventRouteSearchResultCar(Context context, View v, TagKey key, GoogleParam[] param/* = null*/, int car_index){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		// Zoom buttons here use ROUTE_SEARCH_RESULT_CAR labels _045 and _046, distinct from the
		// plain map's _022 and _023.
		if(R.id.map_zoomin_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.ROUTE_RESULT_OPERATION_CAR, Label._045, param);
		}
		else if(R.id.map_zoomout_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.ROUTE_RESULT_OPERATION_CAR, Label._046, param);
		}
		else if(R.id.route_option_btn == v_id){
			// ROUTE_OPTION_VISIBLE gives _047 and any other non-null key gives _048. A null key
			// sends nothing.
			if(null != key){
				if(TagKey.ROUTE_OPTION_VISIBLE == key){
					SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.ROUTE_RESULT_OPERATION_CAR, Label._047, param);
				}
				else{
					SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.ROUTE_RESULT_OPERATION_CAR, Label._048, param);
				}
			}
		}
		else if(R.id.preview_route_navi_start_btn == v_id){
			// car_index maps as follows: 2 gives _049, 0 gives _050, 1 gives _051, 4 gives _052,
			// and any other value (3, negative or larger) gives _053.
			if(2 == car_index){
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.NAVI_START_BUTTON_PRESSED_CAR, Label._049, param);
			}
			else if(0 == car_index){
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.NAVI_START_BUTTON_PRESSED_CAR, Label._050, param);
			}
			else if(1 == car_index){
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.NAVI_START_BUTTON_PRESSED_CAR, Label._051, param);
			}
			else if(4 == car_index){
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.NAVI_START_BUTTON_PRESSED_CAR, Label._052, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.NAVI_START_BUTTON_PRESSED_CAR, Label._053, param);
			}
			// After the index-specific hit, a second hit _201705_001 under
			// ROUTE_DETAIL_MENU_PRESSED_CAR always follows. For example, car_index 0 sends _050
			// and then _201705_001 to each tracker ID.
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.ROUTE_DETAIL_MENU_PRESSED_CAR, Label._201705_001, param);
		}
		else if(R.id.route_option_save_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.ROUTE_MENU_PRESSED_CAR, Label._054, param);
		}
		else if(R.id.route_option_sns_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.ROUTE_MENU_PRESSED_CAR, Label._055, param);
		}
		else if(R.id.route_option_showroute_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.ROUTE_MENU_PRESSED_CAR, Label._056, param);
		}
		else if(R.id.route_option_demo_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_CAR, Action.ROUTE_MENU_PRESSED_CAR, Label._057, param);
		}
	}
	
	/**
	 * SendEventRouteSearchResultWalk
	 */
	public static void SendEventRouteSearchResultWalk(Context context, View v, TagKey key, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		// The walking result screen mirrors the car screen with its own labels _058 to _065, under
		// ROUTE_SEARCH_RESULT_WALK.
		if(R.id.map_zoomin_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_WALK, Action.ROUTE_RESULT_OPERATION_WALK, Label._058, param);
		}
		else if(R.id.map_zoomout_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_WALK, Action.ROUTE_RESULT_OPERATION_WALK, Label._059, param);
		}
		else if(R.id.route_option_btn == v_id){
			if(null != key){
				if(TagKey.ROUTE_OPTION_VISIBLE == key){
					SendEvent(context, Category.ROUTE_SEARCH_RESULT_WALK, Action.ROUTE_RESULT_OPERATION_WALK, Label._060, param);
				}
				else{
					SendEvent(context, Category.ROUTE_SEARCH_RESULT_WALK, Action.ROUTE_RESULT_OPERATION_WALK, Label._061, param);
				}
			}
		}
		else if(R.id.imgBtn_preview_route_navi_start == v_id){
			// The start button needs a key. WALK gives _062, any other non-null key gives _063,
			// and null sends nothing.
			if(null != key){
				if(TagKey.WALK == key){
					SendEvent(context, Category.ROUTE_SEARCH_RESULT_WALK, Action.NAVI_START_BUTTON_PRESSED_WALK, Label._062, param);
				}
				else{
					SendEvent(context, Category.ROUTE_SEARCH_RESULT_WALK, Action.NAVI_START_BUTTON_PRESSED_WALK, Label._063, param);
				}
			}
		}
		else if(R.id.route_option_save_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_WALK, Action.ROUTE_MENU_PRESSED_WALK, Label._064, param);
		}
		else if(R.id.route_option_sns_btn == v_id){
			SendEvent(context, Category.ROUTE_SEARCH_RESULT_WALK, Action.ROUTE_MENU_PRESSED_WALK, Label._065, param);
		}
	}

	/**
	 * SendEventNavigationCar
	 */
	public static void SendEventNavigationCar(Context context, View v, TagKey key, GoogleParam[] param/* = null*/, boolean isDemo/* = false*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		// isDemo sends most map operations to DEMO_RUN with NAVI_OPERATION_DEMO; otherwise they go
		// to NAVI_CAR with NAVI_OPERATION_CAR. The test false != isDemo is simply isDemo being
		// true.
		final int v_id = v.getId();
		if(R.id.map_compass_btn == v_id){
			if(null != key){
				if(false != isDemo){
					// HEADING_UP gives _066 in demo mode and _080 otherwise. Any other non-null
					// key gives _067 or _081.
					if(key == TagKey.HEADING_UP){
						SendEvent(context, Category.DEMO_RUN, Action.NAVI_OPERATION_DEMO, Label._066, param);
					}
					else{
						SendEvent(context, Category.DEMO_RUN, Action.NAVI_OPERATION_DEMO, Label._067, param);
					}
				}
				else{
					if(key == TagKey.HEADING_UP){
						SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._080, param);
					}
					else{
						SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._081, param);
					}
				}
			}
		}
		else if(R.id.map_gps_signal_btn == v_id){
			if(null != key){
				if(false != isDemo){
					// Only MAP_TO_CURRENT_POS_SEL sends (_068 in demo, _082 otherwise). Any other
					// key sends nothing in either mode.
					if(key == TagKey.MAP_TO_CURRENT_POS_SEL){
						SendEvent(context, Category.DEMO_RUN, Action.NAVI_OPERATION_DEMO, Label._068, param);
					}
				}
				else{
					if(key == TagKey.MAP_TO_CURRENT_POS_SEL){
						SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._082, param);
					}
				}
			}
		}
		else if(R.id.map_zoomin_btn == v_id){
			if(false != isDemo){
				SendEvent(context, Category.DEMO_RUN, Action.NAVI_OPERATION_DEMO, Label._069, param);
			}
			else{
				SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._083, param);
			}
		}
		else if(R.id.map_zoomout_btn == v_id){
			if(false != isDemo){
				SendEvent(context, Category.DEMO_RUN, Action.NAVI_OPERATION_DEMO, Label._070, param);
			}
			else{
				SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._084, param);
			}
		}
		else if(R.id.normal_highway_convert_btn == v_id){
			// The highway switch always reports under NAVI_CAR, even when isDemo is true.
			SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._085, param);
		}
		else if((R.id.imgBtn_demo_to_navi_land == v_id) || (R.id.imgBtn_demo_to_navi_port == v_id)){
			// The demo-to-navi buttons always report under DEMO_RUN with _071, whatever isDemo
			// says.
			SendEvent(context, Category.DEMO_RUN, Action.NAVI_OPERATION_DEMO, Label._071, param);
		}
		else if((R.id.navi_time_layout == v_id) || (R.id.navi_time_layout_land == v_id)){
			if(false != isDemo){
				SendEvent(context, Category.DEMO_RUN, Action.NAVI_OPERATION_DEMO, Label._072, param);
			}
			else{
				SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._086, param);
			}
		}
		else if((R.id.option_btn == v_id) || (R.id.option_btn_land == v_id)){
			if(null != key){
				if(false != isDemo){
					// NAVI_OPTION_VISIBLE gives _073 or _087. Any other non-null key gives _074 or
					// _088, chosen by isDemo.
					if(TagKey.NAVI_OPTION_VISIBLE == key){
						SendEvent(context, Category.DEMO_RUN, Action.NAVI_OPERATION_DEMO, Label._073, param);
					}
					else{
						SendEvent(context, Category.DEMO_RUN, Action.NAVI_OPERATION_DEMO, Label._074, param);
					}
				}
				else{
					if(TagKey.NAVI_OPTION_VISIBLE == key){
						SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._087, param);
					}
					else{
						SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._088, param);
					}
				}
			}
		}
		else if(R.id.demo_sound_btn == v_id){
			// The demo control buttons use DEMO_MENU_PRESSED and ignore isDemo.
			SendEvent(context, Category.DEMO_RUN, Action.DEMO_MENU_PRESSED, Label._075, param);
		}
		else if(R.id.demo_fast_btn == v_id){
			SendEvent(context, Category.DEMO_RUN, Action.DEMO_MENU_PRESSED, Label._076, param);
		}
		else if(R.id.demo_slow_btn == v_id){
			SendEvent(context, Category.DEMO_RUN, Action.DEMO_MENU_PRESSED, Label._077, param);
		}
		else if(R.id.demo_play_btn == v_id){
			SendEvent(context, Category.DEMO_RUN, Action.DEMO_MENU_PRESSED, Label._078, param);
		}
		else if(R.id.demo_exit_btn == v_id){
			SendEvent(context, Category.DEMO_RUN, Action.DEMO_MENU_PRESSED, Label._079, param);
		}
		else if(R.id.navi_reroute == v_id){
			// The navigation menu entries always use NAVI_CAR with NAVI_MENU_PRESSED_CAR, whatever
			// isDemo says.
			SendEvent(context, Category.NAVI_CAR, Action.NAVI_MENU_PRESSED_CAR, Label._089, param);
		}
		else if(R.id.navi_simple_highway == v_id){
			SendEvent(context, Category.NAVI_CAR, Action.NAVI_MENU_PRESSED_CAR, Label._090, param);
		}
		else if(R.id.navi_show_route == v_id){
			SendEvent(context, Category.NAVI_CAR, Action.NAVI_MENU_PRESSED_CAR, Label._091, param);
		}
		else if(R.id.navi_setting == v_id){
			SendEvent(context, Category.NAVI_CAR, Action.NAVI_MENU_PRESSED_CAR, Label._092, param);
		}
		else if(R.id.navi_exit == v_id){
			SendEvent(context, Category.NAVI_CAR, Action.NAVI_MENU_PRESSED_CAR, Label._093, param);
		}
		else if(R.id.navi_near_search_layout == v_id){
			if(null != key){
				// NAVI_NEAR_SEARCH_VISIBLE gives _094 and any other non-null key gives _095.
				if(TagKey.NAVI_NEAR_SEARCH_VISIBLE == key){
					SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._094, param);
				}
				else{
					SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._095, param);
				}
			}
		}
		else if(R.id.navi_search_parking == v_id){
			SendEvent(context, Category.NAVI_CAR, Action.AROUND_SEARCH_CAR, Label._096, param);
		}
		else if(R.id.navi_search_gas == v_id){
			SendEvent(context, Category.NAVI_CAR, Action.AROUND_SEARCH_CAR, Label._097, param);
		}
		else if(R.id.navi_search_cvs == v_id){
			SendEvent(context, Category.NAVI_CAR, Action.AROUND_SEARCH_CAR, Label._098, param);
		}
		else if(R.id.navi_search_all == v_id){
			SendEvent(context, Category.NAVI_CAR, Action.AROUND_SEARCH_CAR, Label._099, param);
		}
		else if(R.id.navi_set_sound == v_id){
			// The sound button shares the AROUND_SEARCH_CAR action with the around-search buttons
			// above, with label _100.
			SendEvent(context, Category.NAVI_CAR, Action.AROUND_SEARCH_CAR, Label._100, param);
		}
		else if((R.id.imgBtn_navi_question_land == v_id) || (R.id.imgBtn_navi_question_port == v_id)){
			// Both question buttons send _201702_012, the same label the walking navigation's
			// question button sends under NAVI_WALK.
			SendEvent(context, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._201702_012, param);
		}
	}

	/**
	 * SendEventNavigationWalk
	 */
	public static void SendEventNavigationWalk(Context context, View v, TagKey key, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		if(R.id.map_compass_btn == v_id){
			if(null != key){
				// HEADING_UP gives _101 and any other non-null key gives _102. Walking navigation
				// has no demo split.
				if(TagKey.HEADING_UP == key){
					SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._101, param);
				}
				else{
					SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._102, param);
				}
			}
		}
		else if(R.id.map_gps_signal_btn == v_id){
			// Only MAP_TO_CURRENT_POS_SEL sends _103. Any other key, null included, sends nothing.
			if((null != key) && (TagKey.MAP_TO_CURRENT_POS_SEL == key)){
				SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._103, param);
			}
		}
		else if(R.id.map_zoomin_btn == v_id){
			SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._104, param);
		}
		else if(R.id.map_zoomout_btn == v_id){
			SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._105, param);
		}
		else if(R.id.linearLayout_time_layout == v_id){
			// The time area sends _106. The car screen uses navi_time_layout instead for the same
			// kind of tap.
			SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._106, param);
		}
		else if(R.id.imgBtn_navi_option_expand == v_id){
			if(null != key){
				if(TagKey.NAVI_OPTION_VISIBLE == key){
					SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._107, param);
				}
				else{
					SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._108, param);
				}
			}
		}
		else if(R.id.navi_reroute == v_id){
			SendEvent(context, Category.NAVI_WALK, Action.NAVI_MENU_PRESSED_WALK, Label._111, param);
		}
		else if(R.id.navi_setting == v_id){
			SendEvent(context, Category.NAVI_WALK, Action.NAVI_MENU_PRESSED_WALK, Label._112, param);
		}
		else if(R.id.navi_exit == v_id){
			SendEvent(context, Category.NAVI_WALK, Action.NAVI_MENU_PRESSED_WALK, Label._113, param);
		}
		else if(R.id.include_map_right_near_search == v_id){
			if(null != key){
				if(TagKey.NAVI_NEAR_SEARCH_VISIBLE == key){
					// NAVI_NEAR_SEARCH_VISIBLE gives _109 and any other non-null key gives _110.
					SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._109, param);
				}
				else{
					SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._110, param);
				}
			}
		}
		else if(R.id.navi_search_parking == v_id){
			// The walking around-search buttons use AROUND_SEARCH_WALK with _114 to _117, in the
			// same order as the car labels _096 to _099.
			SendEvent(context, Category.NAVI_WALK, Action.AROUND_SEARCH_WALK, Label._114, param);
		}
		else if(R.id.navi_search_gas == v_id){
			SendEvent(context, Category.NAVI_WALK, Action.AROUND_SEARCH_WALK, Label._115, param);
		}
		else if(R.id.navi_search_cvs == v_id){
			SendEvent(context, Category.NAVI_WALK, Action.AROUND_SEARCH_WALK, Label._116, param);
		}
		else if(R.id.navi_search_all == v_id){
			SendEvent(context, Category.NAVI_WALK, Action.AROUND_SEARCH_WALK, Label._117, param);
		}
		else if(R.id.imgBtn_walk_question == v_id){
			SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._201702_012, param);
		}
		//経路表示
		else if(R.id.imgBtn_route_visible == v_id){
			if(null != key){
				// ROUTE_VISIBLE gives _201704_002 and any other non-null key gives _201704_003. A
				// null key sends nothing.
				if(TagKey.ROUTE_VISIBLE == key){
					SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._201704_002, param);
				}
				else{
					SendEvent(context, Category.NAVI_WALK, Action.NAVI_OPERATION_WALK, Label._201704_003, param);
				}
			}
		}
	}
	
	/**
	 * SendEventRouteSearchResultTransfer
	 */
	public static void SendEventRouteSearchResultTransfer(Context context, View v, GoogleParam[] param/* = null*/, boolean bTransferSearchResult/* = false*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		// bTransferSearchResult picks the category family. True means TRANSFER_RESULT with
		// TRANSFER_OPERATION; false means ROUTE_SEARCH_RESULT_TRANSFER with
		// ROUTE_OPERATION_TRANSFER. The first three buttons also change label (for example,
		// calendar gives _131 or _118), while the later ones share a label across both families.
		final int v_id = v.getId();
		if(R.id.txtView_calendar == v_id){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._131, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._118, param);
			}
		}
		else if(R.id.txtView_transfer_setting == v_id){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._132, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._119, param);
			}
		}
		else if(R.id.txtView_transfer_myroute == v_id){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._133, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._120, param);
			}
		}
		//天気情報
		else if((R.id.btn_transfer_weather_start == v_id) || (R.id.btn_transfer_weather_end == v_id)){
			// Either weather button sends the shared label _A under the family chosen by the flag.
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._A, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._A, param);
			}
		}
		//クリップ
		else if((R.id.btn_transfer_clip == v_id)|| (R.id.rel_transfer_clip == v_id)){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._201803_001, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._201803_001, param);
			}
		}
		else if(R.id.imgBtn_total_route_around_eki == v_id){
			// The around-station and navi buttons send only when the flag is false. On the
			// transfer-search result (flag true) they send nothing.
			if( !bTransferSearchResult){
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._201803_002, param);
			}
		}
		else if(R.id.imgBtn_navi == v_id){
			if( !bTransferSearchResult){
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._201803_003, param);
			}
		}
		else if(R.id.imgBtn_total_route_timetable == v_id){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._201803_004, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._201803_004, param);
			}
		}
		else if(R.id.btn_total_route_before == v_id){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._201803_005, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._201803_005, param);
			}
		}
		else if(R.id.btn_total_route_after == v_id){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._201803_006, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._201803_006, param);
			}
		}
		else if(R.id.btn_total_route_alarm == v_id){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._201803_007, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._201803_007, param);
			}
		}
		else if(R.id.btn_transfer_schedule == v_id || R.id.rel_transfer_schedule == v_id){
			// The schedule buttons differ by flag in label as well: true gives _201904_007 and
			// false gives _201809_003.
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._201904_007, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._201809_003, param);
			}
		}

		else if(R.id.btn_search_detour == v_id){
			// These last three buttons always report under TRANSFER_RESULT, whatever the flag
			// says.
			SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._201906_001, param);
		}
		else if(R.id.container_information == v_id){
			SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._201906_002, param);
		}
		else if(R.id.btn_transfer_total_cost == v_id){
			SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._201910_001, param);
		}
	}
	
	/**
	 * Maps pos, compared with RouteDataType ordinals, to a sort-order label, with
	 * bTransferSearchResult choosing the category family as in SendEventRouteSearchResultTransfer.
	 * The default -1 matches no ordinal and sends nothing. Because these are ordinal comparisons,
	 * reordering the RouteDataType constants changes which page sends which label.
	 */
	public static void SendEventRouteSearchResultTransferPageSelectedNew(Context context, int pos/* = -1*/, GoogleParam[] param/* = null*/, boolean bTransferSearchResult/* = false*/){
		if(null == param){
			param = GetGoogleParams(context);
		}

		//到着時刻順
		if(pos == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal()){
			// Arrival order gives _134 on the transfer result and _121 otherwise.
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._134, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._121, param);
			}
		}
		//所要時間順
		else if(pos == RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal()){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._135, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._122, param);
			}
		}
		//料金順
		else if(pos == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal()){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._136, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._123, param);
			}
		}
		//乗換順
		else if(pos == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal()){
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._137, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._124, param);
			}
		}
		//終電順
		else if(pos == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal()){
			// Last-train order sends the same labels as arrival order (_134 or _121), so hits from
			// these two pages are identical.
			if(bTransferSearchResult){
				SendEvent(context, Category.TRANSFER_RESULT, Action.TRANSFER_OPERATION, Label._134, param);
			}
			else{
				SendEvent(context, Category.ROUTE_SEARCH_RESULT_TRANSFER, Action.ROUTE_OPERATION_TRANSFER, Label._121, param);
			}
		}
	}
	
	/**
	 * SendEventTransfer
	 */
	public static void SendEventTransfer(Context context, View v, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		// The transfer top screen uses its own labels (_125 onward) under TRANSFER with
		// TRANSFER_MENU_PRESSED.
		if(R.id.txtView_calendar == v_id){
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._125, param);
		}
		else if(R.id.txtView_transfer_setting == v_id){
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._126, param);
		}
		else if(R.id.imgView_keyword_exchange == v_id){
		}
		else if(R.id.imgBtn_search == v_id){
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._130, param);
		}
		else if(R.id.txt_add_viaDist == v_id){
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._201803_008, param);
		}
		else if(R.id.btn_history_delete == v_id){
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._201803_009, param);
		}
		else if(R.id.menu_title == v_id){
			// The menu title sends the top-launcher triple, as the map method's menu_title branch
			// does.
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._000, param);
		}
		else if(R.id.rel_transfer_setting == v_id){
			// rel_transfer_setting sends _119, the label the route-result screen uses for
			// txtView_transfer_setting, while txtView_transfer_setting on this screen sends _126.
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._119, param);
		}
		else if(R.id.container_teiki == v_id){
			// The commuter-pass container sends _201910_001, the same label the transfer result's
			// total-cost button sends under TRANSFER_RESULT.
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._201910_001, param);
		}
	}
	
	/**
	 * SendEventTransferPageSelected
	 */
	public static void SendEventTransferPageSelected(Context context, int pos/* = -1*/, GoogleParam[] param/* = null*/){
		if(null == param){
			param = GetGoogleParams(context);
		}

		// pos is compared with ordinals of the HistoryPageID imported from the transfer package:
		// route gives _128, my route gives _129 and clip gives _127. Any other pos, including the
		// default -1, sends nothing.
		if((HistoryPageID.ROUTE.ordinal() == pos)){ // 履歴一覧経路
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._128, param);
		}
		else if((HistoryPageID.MY_ROUTE.ordinal() == pos)){ // 履歴一覧マイルート
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._129, param);
		}
		else if(HistoryPageID.MY_CLIP.ordinal() == pos){ // 履歴一覧クリップ
			SendEvent(context, Category.TRANSFER, Action.TRANSFER_MENU_PRESSED, Label._127, param);
		}
	}

	/**
	 * SendEventTimeTable
	 */
	public static void SendEventTimeTable(Context context, int type, View v, TagKey key, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		if(R.id.txtView_calendar == v_id){
			// type is compared with EkispertType ordinals. For the calendar, a train timetable
			// sends two hits (_140 then _141), a bus timetable sends one (_146), and other types
			// send none.
			if(EkispertType.TRAIN.ordinal() == type){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._140, param);
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._141, param);
			}
			else if(EkispertType.BUS.ordinal() == type){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._146, param);
			}
		}
		else if(R.id.txtView_service_setting == v_id){
			// The service-setting button reports only for train timetables. For bus timetables it
			// sends nothing.
			if(EkispertType.TRAIN.ordinal() == type){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._201704_004, param);
			}
		}
		else if(R.id.dialog_ok == v_id){
			// The dialog OK button needs a non-null key and the train type. BLN_EKI_FLAG_FALSE
			// gives _201704_005, BLN_EKI_FLAG_TRUE gives _201704_006, and any other key sends
			// nothing.
			if(null != key){
				if(EkispertType.TRAIN.ordinal() == type){
					if(TagKey.BLN_EKI_FLAG_FALSE == key){
						SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._201704_005, param);
					}
					else if(TagKey.BLN_EKI_FLAG_TRUE == key){
						SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._201704_006, param);
					}
				}
			}
		}
		else if(R.id.btn_history_delete == v_id){
			// History delete gives _201803_010 for train and _201803_011 for bus.
			if(EkispertType.TRAIN.ordinal() == type){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._201803_010, param);
			}
			else if(EkispertType.BUS.ordinal() == type){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._201803_011, param);
			}
		}
	}
	
	/**
	 * SendEventTimeTableSearchReq
	 */
	public static void SendEventTimeTableSearchReq(Context context, int type, GoogleParam[] param/* = null*/){
		if(null == param){
			param = GetGoogleParams(context);
		}

		// A search request sends train _145 or bus _150. These labels are shared with the map's
		// mpoi buttons, but here they go under TIME_TABLE.
		if(EkispertType.TRAIN.ordinal() == type){
			SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._145, param);
		}
		else if(EkispertType.BUS.ordinal() == type){
			SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._150, param);
		}
	}
	
	/**
	 * SendEventTimeTablePageSelected
	 */
	public static void SendEventTimeTablePageSelected(Context context, int type, GoogleParam[] param/* = null*/){
		if(null == param){
			param = GetGoogleParams(context);
		}

		// This overload has no pos and reports only the timetable type: train gives _138 and bus
		// gives _139.
		if(EkispertType.TRAIN.ordinal() == type){
			SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._138, param);
		}
		else if(EkispertType.BUS.ordinal() == type){
			SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._139, param);
		}
	}

	/**
	 * SendEventTimeTablePageSelected
	 */
	public static void SendEventTimeTablePageSelected(Context context, int type, int pos/* = -1*/, GoogleParam[] param/* = null*/){
		if(null == param){
			param = GetGoogleParams(context);
		}

		if(EkispertType.TRAIN.ordinal() == type){
			// The simple name HistoryPageID is bound by the import to the transfer package, so the
			// service-time enum has to be written out in full. Its KEYWORD, TIME and AROUND
			// ordinals give _142 to _144 for train and _147 to _149 for bus.
			if((jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.KEYWORD.ordinal() == pos)){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._142, param);
			}
			else if((jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.TIME.ordinal() == pos)){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._143, param);
			}
			else if((jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.AROUND.ordinal() == pos)){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._144, param);
			}
		}
		else if(EkispertType.BUS.ordinal() == type){
			if((jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.KEYWORD.ordinal() == pos)){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._147, param);
			}
			else if((jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.TIME.ordinal() == pos)){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._148, param);
			}
			else if((jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.AROUND.ordinal() == pos)){
				SendEvent(context, Category.TIME_TABLE, Action.TIME_TABLE_MENU_PRESSED, Label._149, param);
			}
		}
	}
	
	/**
	 * SendEventEasyHighwayMap
	 */
	public static void SendEventEasyHighwayMap(Context context, View v, TagKey key, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		// Easy-highway-map menu buttons send _157 to _161 under TRAFFIC_MENU_PRESSED. The update
		// button sends nothing.
		if(R.id.easymap_here == v_id){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MENU_PRESSED, Label._157, param);
		}
		else if(R.id.map_updating_btn == v_id){
		}
		else if(R.id.map_prediction_btn == v_id){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MENU_PRESSED, Label._158, param);
		}
		else if(R.id.map_registration_btn == v_id){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MENU_PRESSED, Label._159, param);
		}
		else if(R.id.map_myspot_btn == v_id){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MENU_PRESSED, Label._160, param);
		}
		else if(R.id.map_search_btn == v_id){
			// There is no null check, so a null key sends _0006 like any key other than
			// HIGHWAY_INFO, which sends _161.
			if(key == TagKey.HIGHWAY_INFO){
				SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MENU_PRESSED, Label._161, param);
			}
			else{
				SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MENU_PRESSED, Label._0006, param);
			}
		}
		else if(R.id.easymap_regicon_visible == v_id){
			if(null != key){
				// EASY_HIGHWAY_REG_ICON_VISIBLE gives _153 and any other non-null key gives _154.
				if(TagKey.EASY_HIGHWAY_REG_ICON_VISIBLE == key){
					SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._153, param);
				}
				else{
					SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._154, param);
				}
			}
		}
		else if(R.id.easymap_facname_priority == v_id){
			if(null != key){
				// EASY_HIGHWAY_FAC_NAME_IC gives _155 and any other non-null key gives _156.
				if(TagKey.EASY_HIGHWAY_FAC_NAME_IC == key){
					SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._155, param);
				}
				else{
					SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._156, param);
				}
			}
		}
		else if(R.id.btn_ok == v_id){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._199, param);
		}
		else if(R.id.img_simplicity_ai == v_id){
			// The three simplicity buttons map out of order: ai gives _201907_003, 30 gives
			// _201907_001 and 60 gives _201907_002.
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._201907_003, param);
		}
		else if(R.id.img_simplicity_30 == v_id){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._201907_001, param);
		}
		else if(R.id.img_simplicity_60 == v_id){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._201907_002, param);
		}
	}
	
	/**
	 * SendEventPjShop
	 */
	public static void SendEventPjShop(Context context, View v, boolean isMap, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		if(R.id.btn_destination == v_id){
			// isMap changes only the action (PJ_SHOP_MAP or PJ_SHOP) for the destination button.
			// The coupon button always uses PJ_SHOP.
			if(false != isMap){
				SendEvent(context, Category.PJ_SHOP, Action.PJ_SHOP_MAP, Label._201910_006, param);
			}
			else{
				SendEvent(context, Category.PJ_SHOP, Action.PJ_SHOP, Label._201910_006, param);
			}
		}
		else if(R.id.btn_storeCoupon == v_id){
			SendEvent(context, Category.PJ_SHOP, Action.PJ_SHOP, Label._201910_005, param);
		}
	}

	/**
	 * SendEventEasyHighwayMap
	 */
	public static void SendEventEasyHighwayMap(Context context, int pos, GoogleParam[] param/* = null*/){
		if(null == param){
			param = GetGoogleParams(context);
		}

		// Positions 0 to 5 give _201907_004 to _201907_009 (pos plus 4, so pos 2 gives
		// _201907_006). Position 6 gives _197 and 7 gives _198. Any other position sends nothing.
		if(0 == pos){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._201907_004, param);
		}
		else if(1 == pos){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._201907_005, param);
		}
		else if(2 == pos){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._201907_006, param);
		}
		else if(3 == pos){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._201907_007, param);
		}
		else if(4 == pos){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._201907_008, param);
		}
		else if(5 == pos){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._201907_009, param);
		}
		else if(6 == pos){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._197, param);
		}
		else if(7 == pos){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MAP_PRESSED, Label._198, param);
		}
	}
	
	/**
	 * SendEventEasyHighwayMapSelected
	 */
	public static void SendEventEasyHighwayMapSelected(Context context, TagKey type, GoogleParam[] param/* = null*/){
		// A null type returns before any preference read. Keys other than the three map or web
		// choices send nothing.
		if(null == type){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		// Map gives _151, web gives _152 and highway info gives _0005, all under
		// TRAFFIC_MENU_PRESSED.
		if(TagKey.EASY_HIGHWAY_MAP == type){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MENU_PRESSED, Label._151, param);
		}
		else if(TagKey.EASY_HIGHWAY_WEB == type){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MENU_PRESSED, Label._152, param);
		}
		else if(TagKey.HIGHWAY_INFO == type){
			SendEvent(context, Category.EASY_HIGHWAY_MAP, Action.TRAFFIC_MENU_PRESSED, Label._0005, param);
		}
	}
	
	/**
	 * SendEventTraininfo
	 */
	public static void SendEventTraininfo(Context context, View v, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

	}

	/**
	 * SendEventObtainInfos
	 */
	public static void SendEventObtainInfos(Context context, View v, TagKey type, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		// The TagKey argument is not read here. Only radiusButton (_170) and searchButton (_179)
		// send.
		final int v_id = v.getId();
		if(R.id.radiusButton == v_id){
			SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._170, param);
		}
		else if(R.id.searchButton == v_id){
			SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._179, param);
		}

	}
	
	/**
	 * 情報取得カテゴリ毎の送信
	 */
	public static void SendEventObtainInfos(Context context, PJStoreCategoryItem pjCategoryItem, int index/* = -1*/, GoogleParam[] param/* = null*/){
		if(null == pjCategoryItem){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		// isAllSearch takes precedence over isChecked. A checked item with index 1 to 7 sends _172
		// to _178 (index plus 171, so index 3 gives _174). Unchecked items, and any index outside
		// 1 to 7 including the default -1, send nothing.
		if(pjCategoryItem.isAllSearch()){
			SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._171, param);
		}
		else if(pjCategoryItem.isChecked()){
			//選択されたら対応するグーグルタグを送る, indexは1スタート
			if(1 == index){
				SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._172, param);
			}
			else if(2 == index){
				SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._173, param);
			}
			else if(3 == index){
				SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._174, param);
			}
			else if(4 == index){
				SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._175, param);
			}
			else if(5 == index){
				SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._176, param);
			}
			else if(6 == index){
				SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._177, param);
			}
			else if(7 == index){
				SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._178, param);
			}
		}
	}
	
	/**
	 * SendEventObtainInfosPageSelected
	 */
	public static void SendEventObtainInfosPageSelected(Context context, TagKey pos, GoogleParam[] param/* = null*/){
		if(null == param){
			param = GetGoogleParams(context);
		}

		// A null pos sends nothing, and neither does the result tab. Only the search tab (_168)
		// and my-shop tab (_169) produce hits.
		if(null != pos){
			if(TagKey.OBTAINS_TAB_IDX_SEARCH == pos){ // 検索画面
				SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._168, param);
			}
			else if(TagKey.OBTAINS_TAB_IDX_RESULT == pos){ // 検索結果画面
				// 送信なし
			}
			else if(TagKey.OBTAINS_TAB_IDX_MYSHOP == pos){ // マイショップ画面
				SendEvent(context, Category.OBTAINS_INFO, Action.OBTAINS_INFO_PRESSED, Label._169, param);
			}
		}
	}
	
	/**
	 * SendEventVicsInfoStats
	 */
	public static void SendEventVicsInfoStats(Context context, TagKey pos, GoogleParam[] param/* = null*/){
		// This method guards the context itself, unlike most callers that rely on SendEvent's
		// check.
		if(null == context){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		if(null != pos){
			// Each VICS statistics key maps to one of _10000 to _10003 under VICS_INFO_STATS, for
			// both category and action.
			if(TagKey.STATS_VICS_INFO_ON_MAP == pos){ // ON_MAP
				SendEvent(context, Category.VICS_INFO_STATS, Action.VICS_INFO_STATS, Label._10000, param);
			}
			else if(TagKey.STATS_VICS_INFO_ON_LAUNCHER == pos){ // ON_LAUNCHER
				SendEvent(context, Category.VICS_INFO_STATS, Action.VICS_INFO_STATS, Label._10001, param);
			}
			else if(TagKey.STATS_VICS_INFO_ROUTE_SEARCH == pos){ // ROUTE_SEARCH
				SendEvent(context, Category.VICS_INFO_STATS, Action.VICS_INFO_STATS, Label._10002, param);
			}
			else if(TagKey.STATS_VICS_INFO_EASY_HIGHWAY_MAP == pos){ // EASY_HIGHWAY_MAP
				SendEvent(context, Category.VICS_INFO_STATS, Action.VICS_INFO_STATS, Label._10003, param);
			}
		}
	}
	
	/**
	 * SendEventError
	 */
	public static void SendEventError(Context context, TagKey error, GoogleParam[] param/* = null*/){
		// The context is checked before parameters are built, so a null context reads no
		// preferences.
		if(null == context){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		if(null != error){
			// Each error key maps to the Action and Label of the same code. The category comes
			// from the code's group: E1xxx codes use SERVER_CONNECTION_FAIL, E2xxx codes use
			// MAP_DISPLAY_FAIL, and E3xxx codes and E4001 use ROUTE_SEARCH_FAIL. An unknown or
			// null key sends nothing.
			if(TagKey.E1001 == error){
				SendEvent(context, Category.SERVER_CONNECTION_FAIL, Action.E1001, Label._E1001, param);
			}
			else if(TagKey.E1002 == error){
				SendEvent(context, Category.SERVER_CONNECTION_FAIL, Action.E1002, Label._E1002, param);
			}
			else if(TagKey.E1003 == error){
				SendEvent(context, Category.SERVER_CONNECTION_FAIL, Action.E1003, Label._E1003, param);
			}
			else if(TagKey.E1004 == error){
				SendEvent(context, Category.SERVER_CONNECTION_FAIL, Action.E1004, Label._E1004, param);
			}
			else if(TagKey.E2001 == error){
				SendEvent(context, Category.MAP_DISPLAY_FAIL, Action.E2001, Label._E2001, param);
			}
			else if(TagKey.E2002 == error){
				SendEvent(context, Category.MAP_DISPLAY_FAIL, Action.E2002, Label._E2002, param);
			}
			else if(TagKey.E2003 == error){
				SendEvent(context, Category.MAP_DISPLAY_FAIL, Action.E2003, Label._E2003, param);
			}
			else if(TagKey.E3001 == error){
				SendEvent(context, Category.ROUTE_SEARCH_FAIL, Action.E3001, Label._E3001, param);
			}
			else if(TagKey.E3002 == error){
				SendEvent(context, Category.ROUTE_SEARCH_FAIL, Action.E3002, Label._E3002, param);
			}
			else if(TagKey.E3003 == error){
				SendEvent(context, Category.ROUTE_SEARCH_FAIL, Action.E3003, Label._E3003, param);
			}
			else if(TagKey.E3004 == error){
				SendEvent(context, Category.ROUTE_SEARCH_FAIL, Action.E3004, Label._E3004, param);
			}
			else if(TagKey.E3005 == error){
				SendEvent(context, Category.ROUTE_SEARCH_FAIL, Action.E3005, Label._E3005, param);
			}
			else if(TagKey.E4001 == error){
				SendEvent(context, Category.ROUTE_SEARCH_FAIL, Action.E4001, Label._E4001, param);
			}
		}
	}
	
	/**
	 * SendEventSafetyZoneMap
	 */
	public static void SendEventSafetyZoneMap(Context context, View v, TagKey key, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		// Safety-zone map buttons use SAFETY_ZONE_MAP with SAFETY_ZONE_MAP_PRESSED and labels from
		// the _201702 series. The compass sends nothing.
		if(R.id.map_home_btn == v_id){
			SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_003, param);
		}
		else if(R.id.map_compass_btn == v_id){
		}
		else if(R.id.map_zoomin_btn == v_id){
			SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_006, param);
		}
		else if(R.id.map_zoomout_btn == v_id){
			SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_007, param);
		}
		else if(R.id.map_gps_signal_btn == v_id){
			if(null != key){
				// MAP_TO_CURRENT_POS_SEL gives _201702_009 and any other non-null key gives
				// _201702_008.
				if(TagKey.MAP_TO_CURRENT_POS_SEL == key){
					SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_009, param);
				}
				else{
					SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_008, param);
				}
			}
		}
		else if(R.id.map_nearsearch_btn == v_id){
			SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_010, param);
		}
		else if(R.id.btn_setting == v_id){
			// SENSOR gives _201804_002, SENSOR_ON gives _201702_014, and any other key, null
			// included, gives _201702_015.
			if(key == TagKey.SENSOR){ // 端末センサーと連動ボタン
				SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201804_002, param);
			}
			else if(key == TagKey.SENSOR_ON){
				SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_014, param);
			}
			else{
				SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_015, param);
			}
		}
		else if(R.id.imgBtn_weather == v_id){
			SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_016, param);
		}
		else if(R.id.imgBtn_rader == v_id){
			SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_017, param);
		}
		else if(R.id.imgBtn_safety_zone == v_id){
			SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._201702_018, param);
		}
	}
	
	/**
	 * SendEventSafetyZoneMap
	 */
	public static void SendEventSafetyZoneMap(Context context, TagKey key/* = null*/, GoogleParam[] param/* = null*/){
		// This key-only overload sends the sensor state with the plain-map labels (_0003 for on,
		// _0004 for off) but under SAFETY_ZONE_MAP. Any other key, null included, sends nothing.
		if(null == param){
			param = GetGoogleParams(context);
		}

		// 端末センサーオフ
		if(key == TagKey.SENSOR_OFF){
			SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._0004, param);
		}
		// 端末センサーオン
		else if(key == TagKey.SENSOR_ON){
			SendEvent(context, Category.SAFETY_ZONE_MAP, Action.SAFETY_ZONE_MAP_PRESSED, Label._0003, param);
		}
	}
	
	/**
	 * SendView
	 */
	public static void SendView(Context context, int resId, String aliasStr/* = null*/, GoogleParam[] param/* = null*/){
		final Context c = context;
		// strAlias stays empty unless aliasStr is non-null and non-empty. The screen name is
		// therefore the resource text alone or the text with the alias appended: text "X" with
		// alias "Y" gives "XY".
		String strAlias = "";

		// The check comes before getResources, which would fail on a null context.
		if(null == c){
			return;
		}

		if(null != aliasStr){
			if(!aliasStr.isEmpty()){
				strAlias = aliasStr;
			}
		}

		// The app type is read once from the build configuration and decides whether the
		// LIFE_RANGER-only block runs.
		final AppType app_type = RealConfig.APP_TYPE;
		final Resources res = c.getResources();

		if(null == param){
			param = GetGoogleParams(c);
		}

		// ライフレンジャー時のみ
		if(AppType.LIFE_RANGER == app_type){
			if(R.string.tracker_search_route == resId){ // ルート検索
				// "&cd" is the Analytics screen-name field, so the formatted text becomes the
				// reported screen name.
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if((R.string.tracker_search_car_route == resId) || (R.string.tracker_search_total_route == resId) ||
					(R.string.tracker_search_walk_route == resId)){ // ルート検索 車 徒歩 総合
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_share_sns == resId){ // SNSシェアボタン
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_start_navi == resId){ // ナビ開始
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_unregisteration == resId){ // 未登録
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_search_freeword_result == resId){ // フリーワード検索結果
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_myshop_reg == resId){ // マイショップ登録
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_myshop_list == resId){ // マイショップ一覧
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_shop_search == resId){ // お店検索
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_show_simple_highway_map == resId){ // 簡単高速マップ
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_voice_search == resId){ // 音声検索
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
			else if(R.string.tracker_registeration == resId){
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param); // ユーザー登録
				return;
			}
			//未登録(追加)
			else if(R.string.tracker_unregisteration_add == resId){
				SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
				return;
			}
		}

		// 全アプリ共通
		if(R.string.tracker_top_screen == resId){ // トップ画面
			// Every branch in this shared block builds the screen name the same way. A resId
			// listed in neither block sends nothing.
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_life_ranger_main_activity == resId){
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_integration_main_activity == resId){
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_integration_main_activity == resId){
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_route_preview_activity == resId){ // 車探索経路
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_walk_preview_activity == resId){ // 徒歩探索経路
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_total_preview_activity == resId){ // 総合探索経路
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_total_preview_activity_from_transfer == resId){
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param); // 総合探索経路
		}
		else if(R.string.tracker_service_time_table_activity_train == resId){ // 電車発着時刻画面
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_service_time_table_activity_bus == resId){ // バス時刻表画面
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_run_info_activity == resId){ // 列車運行情報画面
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_simplicity_web_fragment == resId){ // 簡単高速マップ画面
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
		else if(R.string.tracker_pjshopmap_activity == resId){ // PJショップマップ画面
			SendView(c, "&cd", String.format("%s%s", res.getString(resId), strAlias), param);
		}
	}
	/**
	 * SendEventTagKey
	 */
	public static void SendEventTagKey(Context context, TagKey key/* = null*/, GoogleParam[] param/* = null*/){
		final Context c = context;
		// A null key returns before any preference read.
		if(null == key){
			return;
		}

		if(null == param){
			param = GetGoogleParams(c);
		}

		// The VICS symbol marker sends _201708_002 under MAP_MENU on the map and under NAVI_CAR
		// during navigation, so the same label is split by category.
		if(key == TagKey.VICS_SYMBOL_MARKER_MAP){
			SendEvent(c, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._201708_002, param);
		}
		else if(key == TagKey.VICS_SYMBOL_MARKER_NAVI){
			SendEvent(c, Category.NAVI_CAR, Action.NAVI_OPERATION_CAR, Label._201708_002, param);
		}
		else if(key == TagKey.MAP_SCOPE){
			// The map-scope key sends _201709_001 under MAP_MENU. Any other key sends nothing.
			SendEvent(c, Category.MAP_MENU, Action.MAP_MENU_PRESSED, Label._201709_001, param);
		}
	}

	/**
	 * SendEventExternalCall
	 */
	public static void SendEventExternalCall(Context context, TagKey key, GoogleParam[] param/* = null*/){
		final Context c = context;
		// Parameters are built before the null-key check, so a null key still reads the
		// preferences before returning.
		if(null == param){
			param = GetGoogleParams(c);
		}

		if(null == key){
			return;
		}
		
		//地図
		if(key == TagKey.EXTERNAL_TO_MAP){
			// Each key maps to an EXTERNAL_CALL label. The requestCode overload below uses the
			// same labels for the matching login requests, so both paths produce identical hits.
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_002, param);
		}
		//案内モード検索
		else if(key == TagKey.EXTERNAL_TO_NAVI_SEARCH){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_008, param);
		}
		//近くのお店
		else if(key == TagKey.EXTERNAL_TO_NEAR_SEARCH){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_007, param);
		}
		//待避エリア
		else if(key == TagKey.EXTERNAL_TO_EVACUATE){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_010, param);
		}
		//電車発着
		else if(key == TagKey.EXTERNAL_TO_TRAIN_TIME){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_004, param);
		}
		//バス時刻表
		else if(key == TagKey.EXTERNAL_TO_BUS_TIME){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_005, param);
		}
		//列車運行情報
		else if(key == TagKey.EXTERNAL_TO_RUN_TIME_INFO){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_006, param);
		}
		//外部アプリ乗り換え
		else if(key == TagKey.EXTERNAL_TO_TRANSFER){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_003, param);
		}
		//簡単渋滞マップ
		else if(key == TagKey.EXTERNAL_TO_JAM_SIMPLE){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201711_003, param);
		}
		//自宅登録
		else if(key == TagKey.EXTERNAL_TO_REG_HOME){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201711_004, param);
		}
		//スポット検索
		else if(key == TagKey.EXTERNAL_TO_SPOT_SEARCH){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201711_001, param);
		}
		//住所検索
		else if(key == TagKey.EXTERNAL_TO_ADDERSS_SEARCH){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201711_002, param);
		}

	}
	
	/**
	 * Sends only EXTERNAL_TO_POINT_MAP, as _201901_001 under EXTERNAL_CALL. When param is null it
	 * uses GetExternalGoogleParams, which adds dimensions 9 to 13 from GlobalConfig.frm1 to frm5
	 * to the usual eight. Any other key, null included, sends nothing. Unlike its neighbours, this
	 * method does not check the context itself; a null context yields null params and SendEvent
	 * drops the hit.
	 */
	public static void SendEventExternalCalls(Context context, TagKey key, GoogleParam[] param/* = null*/){
		final Context c = context;
		if(null == param){
		param = GetExternalGoogleParams(c);
		}
		
		if(key == TagKey.EXTERNAL_TO_POINT_MAP){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201901_001, param);
		}
	}
	
	/**
	 * SendEventExternalCall
	 */
	public static void SendEventExternalCall(Context context, int requestCode, GoogleParam[] param/* = null*/){
		// requestCode is compared with ActivityResultCode constants. Unmatched codes send nothing.
		final Context c = context;
		if(null == param){
			param = GetGoogleParams(c);
		}
		
		//地図
		if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_MAP){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_002, param);
		}
		//案内モード検索
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_NAVISEARCH){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_008, param);
		}
		//近くのお店
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_NEARSEARCH){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_007, param);
		}
		//待避エリア
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_EVACUATE){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_010, param);
		}
		//電車発着
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_TRAIN_TIME){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_004, param);
		}
		//バス時刻表
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_BUS_TIME){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_005, param);
		}
		//ルートプレビュー
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_ROUTE_PREVIEW){
			// The route-preview request sends _201709_009, for which the TagKey overload of
			// SendEventExternalCall has no branch.
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_009, param);
		}		
		//列車運行情報
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_RUN_INFO){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_006, param);
		}
		//外部アプリ乗り換え
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_TRANSFER){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201709_003, param);
		}
		//簡単渋滞マップ
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_JAMSIMPLE){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201711_003, param);
		}
		//自宅登録
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_REG_HOME){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201711_004, param);
		}
		//スポット検索
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_SPOTSEARCH){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201711_001, param);
		}
		//住所検索
		else if(requestCode == ActivityResultCode.LOGIN_REQUEST_TO_ADDRESSSEARCH){
			SendEvent(c, Category.EXTERNAL_CALL, Action.EXTERNAL_CALL, Label._201711_002, param);
		}

	}

	/**
	 * SendView
	 */
	private static void SendView(Context context, String key, String data, GoogleParam[] param){
		// Validates the key, data and parameters, then repeats the screen view once per tracker
		// ID. Empty data, for example an empty resource text with no alias, sends nothing.
		final Context c = context;
		if(null == c){
			return;
		}

		if((null == key) || key.isEmpty()){
			return;
		}

		if((null == data) || data.isEmpty()){
			return;
		}

		if((null == param) || (0 == param.length)){
			return;
		}

		// Each ID returned for the app type gets its own hit. A null or empty entry is skipped by
		// the per-ID overload's check, and the loop carries on with the next ID.
		String[] tag = GoogleTracker.GetTrackerId(RealConfig.APP_TYPE, c);
		for(int i = 0; i < tag.length; ++i){
			SendView(c, tag[i], key, data, param);
		}
	}

	/**
	 * SendEvent(ID)
	 */
	private static void SendEvent(Context context, Category cat, Action act, Label lb, GoogleParam[] param){
		// Fans one event out to every tracker ID of the current app type. All the public mapping
		// methods send through here.
		final Context c = context;
		if(null == c){
			return;
		}

		// A null param arrives here when GetGoogleParams was given a null context, so such calls
		// end without a hit.
		if((null == param) || (0 == param.length)){
			return;
		}

		// The IDs are looked up again on every call, so the tracker list follows
		// RealConfig.APP_TYPE and the context passed in.
		String[] tag = GoogleTracker.GetTrackerId(RealConfig.APP_TYPE, c);
		for(int i = 0; i < tag.length; ++i){
			SendEvent(c, cat, act, lb, tag[i], param);
		}
	}

	/**
	 * SendEventWebToonPage
	 */
	private static void SendEventWebToonPage(Context context, Category cat, Action act, String label, GoogleParam[] param){
		// This method repeats the per-ID event sending inline because the label is free text
		// rather than a Label resource ID.
		final Context c = context;
		if(null == c){
			return;
		}

		if((null == param) || (0 == param.length)){
			return;
		}

		String[] tag = GoogleTracker.GetTrackerId(RealConfig.APP_TYPE, c);
		for(int i = 0; i < tag.length; ++i){
			// This is return rather than continue. A null or empty ID stops the loop, so any IDs
			// after it get no hit for this call, whereas SendEvent's per-ID overload skips only
			// that one ID.
			if((null == tag[i]) || tag[i].isEmpty()){
				return;
			}
			// A tracker is obtained from the shared GoogleAnalytics instance for each ID on every
			// hit; none is cached in this class.
			Tracker tracker = GoogleAnalytics.getInstance(c).newTracker(tag[i]);

			// Formatting with an empty second argument leaves the category resource text
			// unchanged.
			String category = String.format(Locale.JAPAN, "%s%s", c.getString(cat.getId()), "");
			String action = c.getString(act.getId());
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label);

			// Dimensions whose name is "empty" are left out of the hit. All others are set at
			// their own index.
			for(GoogleParam p : param){
				//empty置き換え: 空でなければ送信
				if(!p.getName().equals("empty")) {
					builder.setCustomDimension(p.getId(), p.getName());
				}
			}
			tracker.send(builder.build());
		}
	}

	/**
	 * GetGoogleParams
	 */
	private static GoogleParam[] GetGoogleParams(Context context){
		// A null context returns null, which every sender treats as a reason not to send.
		final Context c = context;
		if(null == c){
			return null;
		}

		// Three separate GlobalValue reads fetch the pay flag, app version and balance. Their
		// defaults are not paying, an empty version and "0円".
		boolean isPayUser = new GlobalValue(c).getValue("GLOBALVALUE_PAY_USER", false);
		String appVer = new GlobalValue(c).getValue("app_ver", "");
		String payValue = new GlobalValue(c).getValue("pay_value", "0円");
		Resources res = c.getResources();
		// The balance is written to the debug log on every call.
		LogUtil.d("GetGoogleParams", "payValue : " + payValue);

		// The result has eight dimensions at indexes 1 to 8. Indexes 1 and 2 are string resources
		// picked by the pay flag, 3 is the balance, 4 and 6 are fixed texts, 5 is the version, and
		// 7 and 8 come from GlobalConfig. A new array is built on each call, so a preference
		// change shows up in the next hit.
		return new GoogleParam[] {
				new GoogleParam(1, res.getString( (isPayUser) ? R.string.tracker_login : R.string.tracker_nologin )),
				new GoogleParam(2, res.getString( (isPayUser) ? R.string.tracker_top_screen_member : R.string.tracker_top_screen_no_member )),
				new GoogleParam(3, payValue),//残高情報
				new GoogleParam(4, "App"),
				new GoogleParam(5, appVer),//アプリバージョン
				new GoogleParam(6, "SP"),
				new GoogleParam(7, GlobalConfig.ZEUS),
				new GoogleParam(8, GlobalConfig.LIFERANGER_ID),//ユーザーID
			};
	}

	/**
	 * GetExternalGoogleParams
	 */
	private static GoogleParam[] GetExternalGoogleParams(Context context){
		final Context c = context;
		if(null == c){
			return null;
		}

		// These are the same eight reads and values as GetGoogleParams, without the debug log.
		boolean isPayUser = new GlobalValue(c).getValue("GLOBALVALUE_PAY_USER", false);
		String appVer = new GlobalValue(c).getValue("app_ver", "");
		String payValue = new GlobalValue(c).getValue("pay_value", "0円");
		// Indexes 9 to 13 come from frm1 to frm5, and each null or "" value becomes "empty", which
		// event hits leave out. For example, frm1 = "abc" with frm2 null sends dimension 9 as
		// "abc" and omits dimension 10.
		Resources res = c.getResources();
		
		// frm1～frm5が未設定または空の場合は"empty"
		return new GoogleParam[] {
			new GoogleParam(1, res.getString( (isPayUser) ? R.string.tracker_login : R.string.tracker_nologin )),
			new GoogleParam(2, res.getString( (isPayUser) ? R.string.tracker_top_screen_member : R.string.tracker_top_screen_no_member )),
			new GoogleParam(3, payValue),//残高情報
			new GoogleParam(4, "App"),
			new GoogleParam(5, appVer),//アプリバージョン
			new GoogleParam(6, "SP"),
			new GoogleParam(7, GlobalConfig.ZEUS),
			new GoogleParam(8, GlobalConfig.LIFERANGER_ID),//ユーザーID
			(GlobalConfig.frm1 != null) ? new GoogleParam(9, (GlobalConfig.frm1.equals("")) ? "empty" : GlobalConfig.frm1) : new GoogleParam(9, "empty"),
			(GlobalConfig.frm2 != null) ? new GoogleParam(10, (GlobalConfig.frm2.equals("")) ? "empty" : GlobalConfig.frm2) : new GoogleParam(10, "empty"),
			(GlobalConfig.frm3 != null) ? new GoogleParam(11, (GlobalConfig.frm3.equals("")) ? "empty" : GlobalConfig.frm3) : new GoogleParam(11, "empty"),
			(GlobalConfig.frm4 != null) ? new GoogleParam(12, (GlobalConfig.frm4.equals("")) ? "empty" : GlobalConfig.frm4) : new GoogleParam(12, "empty"),
			(GlobalConfig.frm5 != null) ? new GoogleParam(13, (GlobalConfig.frm5.equals("")) ? "empty" : GlobalConfig.frm5) : new GoogleParam(13, "empty"),
		};

	}

	// SendEventAdd:Google用
	public static void SendEventAdd(Context context, View v, GoogleParam[] param/* = null*/){
		final Context c = context;

		// Both the context and the View are checked before the parameters are built.
		if(null == c){
			return;
		}

		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(c);
		}

		final int v_id = v.getId();
		// Address, near and mapple-near taps send _0012, _0013 and _0014 under SPOT_SEARCH. Any
		// other ID sends nothing.
		if (v_id == R.id.imgBtn_address){//住所番地
			SendEvent(context, Category.SPOT_SEARCH, Action.SPOT_SEARCH, Label._0012, param);
		}
		else if (v_id == R.id.main_option_near_btn){//近くを指定
			SendEvent(context, Category.SPOT_SEARCH, Action.SPOT_SEARCH, Label._0013, param);
		}
		else if (v_id == R.id.txt_mapple_near){//近くを指定マップル
			SendEvent(context, Category.SPOT_SEARCH, Action.SPOT_SEARCH, Label._0014, param);
		}
	}
	
	/**
	 * SendEvent
	 */
	public static void SendEvent(Context context, Category cat, Action act, Label lb, String tag, GoogleParam[] param){
		// Sends one event to a single tracker ID. It can also be called directly with a chosen ID
		// instead of fanning out to all IDs.
		final Context c = context;
		if(null == c){
			return;
		}

		// A null or empty ID skips only this call, which lets the fan-out loop carry on with the
		// remaining IDs.
		if((null == tag) || tag.isEmpty()){
			return;
		}

		if((null == param) || (0 == param.length)){
			return;
		}

		// A tracker is obtained from the shared GoogleAnalytics instance for this ID on every
		// call.
		Tracker tracker = GoogleAnalytics.getInstance(c).newTracker(tag);

		// The category, action and label enums hold resource IDs that are resolved to text with
		// the context passed in.
		String category = String.format(Locale.JAPAN, "%s%s", c.getString(cat.getId()), "");
		String action = c.getString(act.getId());
		String label = c.getString(lb.getId());
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label);

		// Entries named "empty" are skipped, so unset external fields are not reported as that
		// word.
		for(GoogleParam p : param){
			//empty置き換え: 空でなければ送信
			if(!p.getName().equals("empty")) {
				builder.setCustomDimension(p.getId(), p.getName());
			}
		}
		tracker.send(builder.build());
	}

	/**
	 * SendView
	 */
	public static void SendView(Context context, String tag, String key, String data, GoogleParam[] param){
		// Sends one screen view to a single tracker ID, after the same null and empty checks as
		// the event overload, plus one for the data.
		final Context c = context;
		if(null == c){
			return;
		}

		if((null == tag) || tag.isEmpty()){
			return;
		}

		if((null == key) || key.isEmpty()){
			return;
		}

		if((null == data) || data.isEmpty()){
			return;
		}

		if((null == param) || (0 == param.length)){
			return;
		}

		Tracker tracker = GoogleAnalytics.getInstance(c).newTracker(tag);

		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

		// Unlike the event path, every dimension is set here, including any whose name is "empty".
		for(GoogleParam p : param){
			builder.setCustomDimension(p.getId(), p.getName());
		}
		// The key, "&cd" when called from the private SendView, is set on the builder after the
		// dimensions, and carries the screen name.
		builder.set(key, data);
		tracker.send(builder.build());
	}
	
	/**
	 * SendEventScrollNear
	 */
	public static void SendEventScrollNear(Context context, View v, GoogleParam[] param/* = null*/){
		// The context is not checked here. A null context yields null params and SendEvent then
		// drops the hit.
		final Context c = context;

		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(c);
		}

		// The View ID is compared with SquareItemEnum icon drawable IDs, so a square view matches
		// only if its View ID equals its icon's drawable ID. In that case STATION to SPOT send
		// _201809_004 to _201809_023 in enum order, the same labels MapScrollableNear sends by
		// index.
		final int v_id = v.getId();
		if (SquareItemEnum.STATION.getIconDrawable() == v_id){//駅
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_004, param);
		}
		else if (SquareItemEnum.BUS.getIconDrawable() == v_id){//バス
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_005, param);
		}
		else if (SquareItemEnum.CONVENIENCE.getIconDrawable() == v_id){//コンビニ
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_006, param);
		}
		else if (SquareItemEnum.FASTFOOD.getIconDrawable() == v_id){//ファーストフード
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_007, param);
		}
		else if (SquareItemEnum.RESTAURANT.getIconDrawable() == v_id){//レストラン
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_008, param);
		}
		else if (SquareItemEnum.YEN_SHOP.getIconDrawable() == v_id){//100円ショップ
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_009, param);
		}
		else if (SquareItemEnum.PHARMACY.getIconDrawable() == v_id){//薬局
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_010, param);
		}
		else if (SquareItemEnum.BANK.getIconDrawable() == v_id){//銀行
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_011, param);
		}
		else if (SquareItemEnum.COFFEE.getIconDrawable() == v_id){//コーヒー
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_012, param);
		}
		else if (SquareItemEnum.SUSHI.getIconDrawable() == v_id){//すし
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_013, param);
		}
		else if (SquareItemEnum.GYUDONG.getIconDrawable() == v_id){//牛丼
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_014, param);
		}
		else if (SquareItemEnum.CLOTHES.getIconDrawable() == v_id){//洋服
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_015, param);
		}
		else if (SquareItemEnum.ELECTRONICS.getIconDrawable() == v_id){//家電
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_016, param);
		}
		else if (SquareItemEnum.MOBILE.getIconDrawable() == v_id){//携帯
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_017, param);
		}
		else if (SquareItemEnum.KARAOKAE.getIconDrawable() == v_id){//カラオケ
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_018, param);
		}
		else if (SquareItemEnum.PARKING.getIconDrawable() == v_id){//駐車場
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_019, param);
		}
		else if (SquareItemEnum.GAS.getIconDrawable() == v_id){//ガソリンスタンド
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_020, param);
		}
		else if (SquareItemEnum.REPAIR_SHOP.getIconDrawable() == v_id){//自動車整備
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_021, param);
		}
		else if (SquareItemEnum.RENT_CAR.getIconDrawable() == v_id){//レンタカー
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_022, param);
		}
		else if (SquareItemEnum.SPOT.getIconDrawable() == v_id){//スポット
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_023, param);
		}
		//その他のタップ
		else if(R.id.inputEditText == v_id){//フリーワード入力
			// The free-word input sends _201809_024 and the near list button sends _201809_025.
			// These are the only two view IDs here that are not SquareItemEnum icons.
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_024, param);
		}
		else if(R.id.nearListButton == v_id){
			SendEvent(context, Category.SCROLL_NEAR, Action.SCROLL_NEAR, Label._201809_025, param);
		}
	}
	
	/**
	 * VAL用Eventコード
	 */
	public static void SendValView(Context context, View v, TagKey type/* = null*/, GoogleParam[] param/* = null*/, boolean bTransferSearchResult/* = false*/){
		// Works in two modes. A non-null View dispatches on its ID; a null View dispatches on
		// type. Most branches send several hits to every tracker ID.
		if(null == param){
			param = GetGoogleParams(context);
		}

		if(null != v){
			int id = v.getId();

			// The total-route request sends four hits under VAL_02: VAL_05 and VAL_06 with
			// _VAL_201811_004, then VAL_07 with _002 and _003.
			if(id == R.id.route_setting_request_total){
				SendEvent(context, Category.VAL_02, Action.VAL_05, Label._VAL_201811_004, param);
				SendEvent(context, Category.VAL_02, Action.VAL_06, Label._VAL_201811_004, param);
				SendEvent(context, Category.VAL_02, Action.VAL_07, Label._VAL_201811_002, param);
				SendEvent(context, Category.VAL_02, Action.VAL_07, Label._VAL_201811_003, param);
			}
			
			else if(id == R.id.txtView_calendar){
				// The transfer result sends two hits under VAL_07. The top screen sends four under
				// VAL_03, the last two identical, so _VAL_201811_004 goes out twice per tap.
				if(bTransferSearchResult) {
					//検索結果
					SendEvent(context, Category.VAL_07, Action.VAL_08, Label._VAL_201811_002, param);
					SendEvent(context, Category.VAL_07, Action.VAL_08, Label._VAL_201811_003, param);

				}else {
					//トップ画面
					SendEvent(context, Category.VAL_03, Action.VAL_08, Label._VAL_201811_002, param);
					SendEvent(context, Category.VAL_03, Action.VAL_08, Label._VAL_201811_003, param);
					SendEvent(context, Category.VAL_03, Action.VAL_08, Label._VAL_201811_004, param);
					SendEvent(context, Category.VAL_03, Action.VAL_08, Label._VAL_201811_004, param);
				}
			}
			else if(id == R.id.txtView_transfer_setting){
				// The setting button follows the same pattern as the calendar, with action VAL_09
				// and labels _003 and _002 in the reverse order.
				if(bTransferSearchResult) {
					//検索結果
					SendEvent(context, Category.VAL_07, Action.VAL_09, Label._VAL_201811_003, param);
					SendEvent(context, Category.VAL_07, Action.VAL_09, Label._VAL_201811_002, param);
				}else {
					//トップ画面
					SendEvent(context, Category.VAL_03, Action.VAL_09, Label._VAL_201811_003, param);
					SendEvent(context, Category.VAL_03, Action.VAL_09, Label._VAL_201811_002, param);
					SendEvent(context, Category.VAL_03, Action.VAL_09, Label._VAL_201811_004, param);
					SendEvent(context, Category.VAL_03, Action.VAL_09, Label._VAL_201811_004, param);
				}
			}
			else if(id == R.id.imgBtn_total_route_around_eki){
				// VAL_START gives VAL_10 and VAL_END gives VAL_12, both under VAL_04. Any other
				// type sends nothing.
				if(type == TagKey.VAL_START) {
					SendEvent(context, Category.VAL_04, Action.VAL_10, Label._VAL_201811_004, param); // 出発駅
				}else if(type == TagKey.VAL_END) {
					SendEvent(context, Category.VAL_04, Action.VAL_12, Label._VAL_201811_004, param); // 到着駅
				}
			}
			else if(id == R.id.imgBtn_total_route_timetable){
				// Three hits with labels _001, _008 and _007 go under VAL_08 on the transfer
				// result or VAL_04 on the top screen.
				if(bTransferSearchResult) {
					//検索結果
					SendEvent(context, Category.VAL_08, Action.VAL_14, Label._VAL_201811_001, param);
					SendEvent(context, Category.VAL_08, Action.VAL_14, Label._VAL_201811_008, param);
					SendEvent(context, Category.VAL_08, Action.VAL_14, Label._VAL_201811_007, param);
				}else {
					//トップ画面
					SendEvent(context, Category.VAL_04, Action.VAL_14, Label._VAL_201811_001, param);
					SendEvent(context, Category.VAL_04, Action.VAL_14, Label._VAL_201811_008, param);
					SendEvent(context, Category.VAL_04, Action.VAL_14, Label._VAL_201811_007, param);
				}
			}
			else if(id == R.id.btn_total_route_before){
				// The transfer result sends two hits (_002 and _003). The top screen sends only
				// _002.
				if(bTransferSearchResult) {
					//検索結果
					SendEvent(context, Category.VAL_08, Action.VAL_15, Label._VAL_201811_002, param);
					SendEvent(context, Category.VAL_08, Action.VAL_15, Label._VAL_201811_003, param);
				}else {
					//トップ画面
					SendEvent(context, Category.VAL_04, Action.VAL_15, Label._VAL_201811_002, param);
				}
			}
			else if(id == R.id.btn_total_route_after){
				if(bTransferSearchResult) {
					//検索結果
					SendEvent(context, Category.VAL_08, Action.VAL_16, Label._VAL_201811_002, param);
					SendEvent(context, Category.VAL_08, Action.VAL_16, Label._VAL_201811_003, param);
				}else {
					//トップ画面
					SendEvent(context, Category.VAL_04, Action.VAL_16, Label._VAL_201811_002, param);
				}
			}
			else if(id == R.id.imgBtn_search || id == R.id.btn_search){
				// Either search button sends VAL_17 with _002 and _003 under VAL_05.
				SendEvent(context, Category.VAL_05, Action.VAL_17, Label._VAL_201811_002, param);
				SendEvent(context, Category.VAL_05, Action.VAL_17, Label._VAL_201811_003, param);
			}
			
			else if(id == R.id.stationButton){
				// These two hits equal the extra VAL_13 hits that SendEventMapScrollableNear sends
				// for indexes 1 and 2.
				SendEvent(context, Category.VAL_13, Action.VAL_25, Label._VAL_201811_004, param); // 駅
			}
			else if(id == R.id.busButton){
				SendEvent(context, Category.VAL_13, Action.VAL_26, Label._VAL_201811_004, param); // バス
			}
			
			else if(id == R.id.show_mpoi){
				// With a View, TYPE_STATION and TYPE_BUS report under VAL_14. Without one, the
				// same types report under VAL_10 further below.
				if(type == TagKey.TYPE_STATION) {
					SendEvent(context, Category.VAL_14, Action.VAL_27, Label._VAL_201811_010, param); // 電車
				}else if(type == TagKey.TYPE_BUS) {
					SendEvent(context, Category.VAL_14, Action.VAL_28, Label._VAL_201811_008, param); // バス
				}
			}
		}else {
			// With a null View, type alone decides. A null type matches none of the enum
			// comparisons and sends nothing.
			if(type == TagKey.VAL_START_ITEM){
				SendEvent(context, Category.VAL_04, Action.VAL_11, Label._VAL_201811_003, param);
				SendEvent(context, Category.VAL_04, Action.VAL_11, Label._VAL_201811_002, param);
				SendEvent(context, Category.VAL_04, Action.VAL_11, Label._VAL_201811_004, param);
				SendEvent(context, Category.VAL_04, Action.VAL_11, Label._VAL_201811_004, param);
			}
			else if(type == TagKey.VAL_END_ITEM){
				// The end item repeats the start item's four-hit pattern with VAL_13 instead of
				// VAL_11.
				SendEvent(context, Category.VAL_04, Action.VAL_13, Label._VAL_201811_003, param);
				SendEvent(context, Category.VAL_04, Action.VAL_13, Label._VAL_201811_002, param);
				SendEvent(context, Category.VAL_04, Action.VAL_13, Label._VAL_201811_004, param);
				SendEvent(context, Category.VAL_04, Action.VAL_13, Label._VAL_201811_004, param);
			}
			else if(type == TagKey.VAL_TRANSFER_SEARCH){
				SendEvent(context, Category.VAL_05, Action.VAL_18, Label._VAL_201811_002, param);
				SendEvent(context, Category.VAL_05, Action.VAL_18, Label._VAL_201811_003, param);
			}
			else if(type == TagKey.VAL_TRANSFER){
				SendEvent(context, Category.VAL_05, Action.VAL_19, Label._VAL_201811_002, param);
				SendEvent(context, Category.VAL_05, Action.VAL_19, Label._VAL_201811_003, param);
			}
			else if(type == TagKey.VAL_TRANSFER_WALK){
				// Walking transfer sends four hits, the last two identical with _VAL_201811_004.
				SendEvent(context, Category.VAL_05, Action.VAL_20, Label._VAL_201811_002, param);
				SendEvent(context, Category.VAL_05, Action.VAL_20, Label._VAL_201811_003, param);
				SendEvent(context, Category.VAL_05, Action.VAL_20, Label._VAL_201811_004, param);
				SendEvent(context, Category.VAL_05, Action.VAL_20, Label._VAL_201811_004, param);
			}
			
			else if(type == TagKey.VAL_KEYWORD_START){
				// Start, via and goal keywords send the same three hits, so these hits do not tell
				// the three apart.
				SendEvent(context, Category.VAL_06, Action.VAL_22, Label._VAL_201811_009, param); // キーワード
				SendEvent(context, Category.VAL_06, Action.VAL_23, Label._VAL_201811_009, param); // 駅
				SendEvent(context, Category.VAL_06, Action.VAL_24, Label._VAL_201811_004, param);  // 出発
			}
			else if(type == TagKey.VAL_KEYWORD_VIA){
				SendEvent(context, Category.VAL_06, Action.VAL_22, Label._VAL_201811_009, param); // キーワード
				SendEvent(context, Category.VAL_06, Action.VAL_23, Label._VAL_201811_009, param); // 駅
				SendEvent(context, Category.VAL_06, Action.VAL_24, Label._VAL_201811_004, param);  // 途中
			}
			else if(type == TagKey.VAL_KEYWORD_GOAL){
				SendEvent(context, Category.VAL_06, Action.VAL_22, Label._VAL_201811_009, param); // キーワード
				SendEvent(context, Category.VAL_06, Action.VAL_23, Label._VAL_201811_009, param); // 駅
				SendEvent(context, Category.VAL_06, Action.VAL_24, Label._VAL_201811_004, param);  // 到着
			}
			else if(type == TagKey.TYPE_BUS){
				SendEvent(context, Category.VAL_10, Action.VAL_28, Label._VAL_201811_008, param);  // バス
			}
			else if(type == TagKey.TYPE_STATION){
				SendEvent(context, Category.VAL_10, Action.VAL_27, Label._VAL_201811_010, param); // 電車
			}
			
			else if(type == TagKey.VAL_STATION_INPUT){
				// Station inputs report under VAL_09 with a different action per source: input,
				// line, direction, history, my station and around.
				SendEvent(context, Category.VAL_09, Action.VAL_25, Label._VAL_201811_009, param); // キーワード
			}
			else if(type == TagKey.VAL_STATION_ROSEN){
				SendEvent(context, Category.VAL_09, Action.VAL_29, Label._VAL_201811_010, param); // 路線から選択
			}
			else if(type == TagKey.VAL_STATION_DIREC){
				SendEvent(context, Category.VAL_09, Action.VAL_30, Label._VAL_201811_010, param); // 方面から選択
			}
			else if(type == TagKey.VAL_STATION_HISTORY){
				SendEvent(context, Category.VAL_09, Action.VAL_31, Label._VAL_201811_010, param); // 履歴
			}
			else if(type == TagKey.VAL_STATION_MY){
				SendEvent(context, Category.VAL_09, Action.VAL_32, Label._VAL_201811_010, param); // マイ駅
			}
			else if(type == TagKey.VAL_STATION_AROUND){
				SendEvent(context, Category.VAL_09, Action.VAL_39, Label._VAL_201811_004, param); // 駅周辺
			}
			else if(type == TagKey.VAL_STATION_TIMEBLE){
				// The station timetable uses VAL_10 with VAL_40, and the bus timetable below uses
				// VAL_12 with the same action.
				SendEvent(context, Category.VAL_10, Action.VAL_40, Label._VAL_201811_010, param); // 電車時刻表
			}
			else if(type == TagKey.VAL_BUS_INPUT){
				// Bus inputs report under VAL_11 with actions VAL_26 and VAL_33 to VAL_38.
				SendEvent(context, Category.VAL_11, Action.VAL_26, Label._VAL_201811_009, param); // キーワード
			}
			else if(type == TagKey.VAL_BUS_ROSEN){
				SendEvent(context, Category.VAL_11, Action.VAL_34, Label._VAL_201811_001, param); // 路線から選択
			}
			else if(type == TagKey.VAL_BUS_NAME){
				SendEvent(context, Category.VAL_11, Action.VAL_33, Label._VAL_201811_008, param); // バス停名
			}
			else if(type == TagKey.VAL_BUS_DIREC){
				SendEvent(context, Category.VAL_11, Action.VAL_35, Label._VAL_201811_011, param); // 方面から選択
			}
			else if(type == TagKey.VAL_BUS_HISTORY){
				SendEvent(context, Category.VAL_11, Action.VAL_36, Label._VAL_201811_008, param); // 履歴
			}
			else if(type == TagKey.VAL_BUS_MY){
				SendEvent(context, Category.VAL_11, Action.VAL_37, Label._VAL_201811_011, param);  // マイバス停
			}
			else if(type == TagKey.VAL_BUS_AROUND){
				SendEvent(context, Category.VAL_11, Action.VAL_38, Label._VAL_201811_004, param); // バス停周辺
			}
			else if(type == TagKey.VAL_BUS_TIMETABLE){
				SendEvent(context, Category.VAL_12, Action.VAL_40, Label._VAL_201811_011, param); // バス時刻表
			}

			else if(type == TagKey.VAL_SEARCH){
				// VAL_SEARCH and VAL_MAP_SEARCH differ only in their first action
				// (VAL_SEARCH_ACTION or VAL_MAP_SEARCH_ACTION). Both then send VAL_01 and VAL_02
				// with _VAL_201811_001.
				SendEvent(context, Category.VAL_01, Action.VAL_SEARCH_ACTION, Label._VAL_SEARCH_Label, param);
				SendEvent(context, Category.VAL_01, Action.VAL_01, Label._VAL_201811_001, param);
				SendEvent(context, Category.VAL_01, Action.VAL_02, Label._VAL_201811_001, param);
			}

			else if(type == TagKey.VAL_SEARCH_TRANSFER){
				// Transfer search sends two hits under VAL_03. Walking transfer search sends four
				// under VAL_04, the last two identical.
				SendEvent(context, Category.VAL_01, Action.VAL_03, Label._VAL_201811_002, param);
				SendEvent(context, Category.VAL_01, Action.VAL_03, Label._VAL_201811_003, param);
			}
			else if(type == TagKey.VAL_SEARCH_TRANSFER_WALK){
				SendEvent(context, Category.VAL_01, Action.VAL_04, Label._VAL_201811_002, param);
				SendEvent(context, Category.VAL_01, Action.VAL_04, Label._VAL_201811_003, param);
				SendEvent(context, Category.VAL_01, Action.VAL_04, Label._VAL_201811_004, param);
				SendEvent(context, Category.VAL_01, Action.VAL_04, Label._VAL_201811_004, param);
			}
			else if(type == TagKey.VAL_TRANSFER_GPS_EKI){
				SendEvent(context, Category.VAL_05, Action.VAL_21, Label._VAL_201811_004, param); // 駅周辺
			}

			//マップ検索
			else if(type == TagKey.VAL_MAP_SEARCH){
				SendEvent(context, Category.VAL_01, Action.VAL_MAP_SEARCH_ACTION, Label._VAL_SEARCH_Label, param);
				SendEvent(context, Category.VAL_01, Action.VAL_01, Label._VAL_201811_001, param);
				SendEvent(context, Category.VAL_01, Action.VAL_02, Label._VAL_201811_001, param);
			}


		}
	}
	/**
	 * SendEventTopLauncher
	 */
	public static void SendEventTopLauncher(Context context, int pos/* = -1*/, GoogleParam[] param/* = null*/){
		// Only the context is guarded. pos is the launcher position, and the default -1, 12 and
		// anything above 17 send nothing.
		if(null == context){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		// Positions 0 to 5, 8 and 9 reuse the View-based launcher labels; for example, pos 0 gives
		// _006, as btn_life_ranger_transfer does.
		if(0 == pos){ // 乗り換え
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._006, param);
		}
		else if(1 == pos){ // マップ
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._004, param);
		}
		else if(2 == pos){ // 検索
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._005, param);
		}
		else if(3 == pos){ // 周辺検索
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._011, param);
		}
		else if(4 == pos){ // 時刻表
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._009, param);
		} 
		else if(5 == pos){ // 運行情報
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._012, param);
		}
		else if(6 == pos){ //PJから情報取得
			// LIFE_RANGER builds send _201809_023 here and others send _010. The View-based
			// overload sends _200 for LIFE_RANGER on its obtain-info button, so the two entry
			// points differ for that app type.
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, 
					(AppType.LIFE_RANGER == RealConfig.APP_TYPE) ? Label._201809_023
																  : Label._010,
					param);
		}
		else if(7 == pos){
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._201910_004, param); 
		}
		else if(8 == pos){ // ホーム
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._008, param);
		}
		else if(9 == pos){ // 簡単マップ
			SendEvent(context, Category.TOP_LAUNCHER, Action.LAUNCHER_MENU_PRESSED, Label._007, param);
		}
		else if(10 == pos){ // 天気情報ボタン
			SendEvent(context, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._200, param);
		}
		// 安全ゾーン
		else if(11 == pos){
			// Position 11 sends the safety-zone triple, as the View-based
			// main_option_safe_zone_btn branch does.
			SendEvent(context, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._201702_001, param);
		}
		else if(13 == pos){
			// Position 13 sends _180. Positions 14 to 17 send the settings-screen labels _013 to
			// _016, matching the View-based option buttons.
			SendEvent(context, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._180, param);
		}
		else if(14 == pos){ // 設定画面内設定ボタン
			SendEvent(context, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._013, param);
		}
		else if(15 == pos){ // 設定画面内お知らせボタン
			SendEvent(context, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._014, param);
		}
		else if(16 == pos){ // 設定画面内お問い合わせボタン
			SendEvent(context, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._015, param);
		}
		else if(17 == pos){ // 設定画面内バージョン情報ボタン
			SendEvent(context, Category.TOP_LAUNCHER, Action.ACTION_MENU_PRESSED, Label._016, param);
		}
	}
	
	/**
	 * SendEventTransferRouteMap
	 */
	public static void SendEventTransferRouteMap(Context context, View v, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		// The route-map screen uses ROUTE_MAP for both category and action. Search, date and
		// setting send _201904_003, _201904_005 and _201904_004.
		if(v_id == R.id.btn_search){
			SendEvent(context, Category.ROUTE_MAP, Action.ROUTE_MAP, Label._201904_003, param);
		}
		//日時
		else if(v_id == R.id.txtView_calendar){
			SendEvent(context, Category.ROUTE_MAP, Action.ROUTE_MAP, Label._201904_005, param);
		}
		//設定
		else if(v_id == R.id.rel_transfer_setting){
			SendEvent(context, Category.ROUTE_MAP, Action.ROUTE_MAP, Label._201904_004, param);
		}
		//運行状況を見る
		else if(v_id == R.id.btn_delayStatus){
			// These two buttons send the same labels as the boolean overload below, _201910_002
			// and _201910_003.
			SendEvent(context, Category.ROUTE_MAP, Action.ROUTE_MAP, Label._201910_002, param);
		}
		//乗換を検索
		else if(v_id == R.id.btn_transferSearch){
			SendEvent(context, Category.ROUTE_MAP, Action.ROUTE_MAP, Label._201910_003, param);
		}
	}
	
	/**
	 * SendEventTransferRouteMap
	 */
	public static void SendEventTransferRouteMap(Context context, boolean delayButton, GoogleParam[] param/* = null*/){
		if(null == param){
			param = GetGoogleParams(context);
		}

		//遅延状況ボタン
		if(delayButton){
			SendEvent(context, Category.ROUTE_MAP, Action.ROUTE_MAP, Label._201910_002, param);
		}
		//再検索ボタン
		else{
			SendEvent(context, Category.ROUTE_MAP, Action.ROUTE_MAP, Label._201910_003, param);
		}

	}

	/**
	 * Sends famous-spot search taps under SPOT_SEARCH. textView or inputEditText gives
	 * _201904_008, searchNearSpotContainer gives _201904_009, and any other ID sends nothing. A
	 * null View returns at once. The context is left to SendEvent's check, which drops the hit
	 * when GetGoogleParams returns null for a null context.
	 */
	public static void SendEventFamousSpot(Context context, View v, GoogleParam[] param/* = null*/){
		if(null == v){
			return;
		}

		if(null == param){
			param = GetGoogleParams(context);
		}

		final int v_id = v.getId();
		if(v_id == R.id.textView || v_id == R.id.inputEditText){
			SendEvent(context, Category.SPOT_SEARCH, Action.SPOT_SEARCH, Label._201904_008, param);
		}
		else if(v_id == R.id.searchNearSpotContainer){
			SendEvent(context, Category.SPOT_SEARCH, Action.SPOT_SEARCH, Label._201904_009, param);
		}
	}
}
