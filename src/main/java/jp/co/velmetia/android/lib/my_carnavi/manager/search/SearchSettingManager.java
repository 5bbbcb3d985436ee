/*
 * Turns a search type and raw user input into an HTTP parameter map, starts the matching
 * SearchManager request, and relays the finished result to the caller's Handler as a
 * SETTING_TYPE_* message. onSetting picks a builder that writes into one of four long-lived
 * parameter objects (IntegrationParam, TelZipParam, SearchResultParam, CategoryParam) and copies
 * fields from it into the map. The inner handler later receives the request's HTTP_READ_TYPE_*
 * code, stores SearchManager.resultArrayList into the matching parameter object, and posts a
 * SETTING_TYPE_* code to the caller. onMoveActivity then wraps the filled parameter object in an
 * Intent for the result screen. It should be called only after that round trip completes, since
 * every search overwrites the same fields.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.search;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchResultActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.integration.IntegrationMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.integration.IntegrationMappleMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.telzip.TelZipActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.CategoryParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.TelZipParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.DataReqKey;

/**
 * The public parameter fields are the state shared between a search request, its result handler
 * and onMoveActivity; callers may also read them directly.
 */
public class SearchSettingManager {
	//	===================================
	//	 Constant
	//	===================================
	/** ログ用タグ */
	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]",
			SearchSettingManager.class.getSimpleName());
	/** 種別 エリア検索メイン */
	public static final int SETTING_TYPE_INTEGRATION 			= 10101;
	/** 種別 エリア検索もっと見る */
	public static final int SETTING_TYPE_INTEGRATION_MORE 		= 10102;
	/** 種別 マップル検索メイン */
	public static final int SETTING_TYPE_MAPPLE 				= 10103;
	/** 種別 マップル検索もっと見る */
	public static final int SETTING_TYPE_MAPPLE_MORE 			= 10104;
	/** 種別 電話・郵便番号検索 TEL */
	public static final int SETTING_TYPE_TEL 					= 10202;
	/** 種別 電話・郵便番号検索 ZIP */
	public static final int SETTING_TYPE_ZIP 					= 10203;
	/** 種別 周辺検索 */
	public static final int SETTING_TYPE_NEAR 					= 10301;
	/** 種別 カテゴリ検索 */
	public static final int SETTING_TYPE_CATEGORY 				= 10401;
	/** 種別 次周辺検索 */
	public static final int SETTING_TYPE_SCROLL_NEAR 			= 10501;
	/** 種別 次周辺 スポット */
	public static final int SETTING_TYPE_SCROLL_NEAR_SPOT 		= 10502;
	
//	===================================
//	Field
//	===================================
	/** Context */
	private Activity mContext;
	/** Common */
	private Common mCommon;
	/** Handler */
	private Handler mHandler;
	/** SearchManager */
	public SearchManager mSearchManager = null;
	/** IntegrationParam */
	public IntegrationParam mIntegrationParam = null;
	/** TelZipParam */
	private TelZipParam mTelZipParam = null;
	/** SearchResultParam */
	public SearchResultParam mSearchResultParam = null;
	/** CategoryParam */
	public CategoryParam mCategoryParam = null;
	/** SearchSettingManagerHandler */
	private SearchSettingManagerHandler mSearchSettingManagerHandler = null;
	/** SearchInputManager */
	private SearchInputManager mSearchInputManager = null;
	/** SearchDataManager */
	private SearchDataManager mSearchDataManager = null;
	/** orderByNear */
	private String orderByNear = "0";

//--- Constructor -----------------------------------------------------------------------------------
	/**
	 * Search - Setting 管理クラス ｺﾝｽﾄﾗｸﾀ
	 * 
	 * @param context
	 * @param common
	 * @param handler
	 */
	public SearchSettingManager(Activity context, Common common, Handler handler) {
		this.mContext  = context;
		this.mCommon  = common;
		this.mHandler = handler;
		// The handler is built and given the context before SearchManager and SearchInputManager,
		// because both receive it and every request they run reports back through it.
		mSearchSettingManagerHandler = new SearchSettingManagerHandler();
		mSearchSettingManagerHandler.setContext(mContext);
		// Each parameter object is created once and then reused; builders overwrite its fields per
		// search, except the MORE types, which replace mIntegrationParam with the caller's object.
		mIntegrationParam = new IntegrationParam();
		mTelZipParam = new TelZipParam();
		mSearchResultParam = new SearchResultParam();
		mCategoryParam = new CategoryParam();
		mSearchManager = new SearchManager(context, this.mCommon, mSearchSettingManagerHandler);
		mSearchInputManager = new SearchInputManager(this.mContext, mSearchSettingManagerHandler);
		// SearchDataManager is used only in the handler, to convert raw integration results back
		// into an IntegrationParam.
		mSearchDataManager = new SearchDataManager();
	}

	//--- Public ----------------------------------------------------------------------------------
	/**
	 * 設定処理 - 
	 * @param type
	 * @param location
	 * @param values
	 */
	public void onSetting(int type, NaviLocationData location, String values) {
		// Shortest form: empty genre code, radius 0, no IntegrationParam and autoJam false, which
		// is enough for the integration, Mapple, tel and zip types.
		onSetting(type, location, values,"", 0, null, false);
	}
	/**
	 * Used for the MORE types, whose paging counters come from inparam.
	 */
	public void onSetting(int type, NaviLocationData location, String values, IntegrationParam inparam) {
		onSetting(type, location, values,"", 0, inparam, false);
	}
	/**
	 * For near and category searches, which need a genre code and a radius.
	 */
	public void onSetting(int type, NaviLocationData location, String values, String code, int radius) {
		onSetting(type, location, values, code, radius, null, false);
	}
	/**
	 * autoJam only changes which SearchManager read method the NEAR and SCROLL_NEAR types call;
	 * the parameters are the same.
	 */
	public void onSetting(int type, NaviLocationData location, String values, String code, int radius, boolean autoJam) {
		onSetting(type, location, values, code, radius, null, autoJam);
	}
	/**
	 * The value is kept in the field. Later integration and Mapple requests send it until this
	 * overload is called again, because no other path resets it.
	 */
	public void onSetting(int type, NaviLocationData location, String values, String orderByNear) {
		this.orderByNear = orderByNear;
		onSetting(type, location, values, "", 0, null, false);
	}
	/**
	 * Each listed type builds its map and starts one SearchManager request whose completion comes
	 * back to SearchSettingManagerHandler under the HTTP_READ_TYPE_* code passed here.
	 */
	public void onSetting(int type, NaviLocationData location, String values, String code, int radius, IntegrationParam inparam, boolean autoJam) {
		// 未入力対策
		if (values.trim().length() <= 0) {
				// Blank or whitespace-only input returns without a request, so the caller's
				// handler gets no message either.
				return;
		}
		// locationImpl 未設定 位置はGPS
		if (location != null && location.getIntLatitude() <= 0) {
			// A non-null location with no positive latitude is filled in place with the current
			// GPS coordinates, so the caller's object changes. A null location stays null: the
			// near builders fetch GPS themselves, while the integration and category builders read
			// it directly.
			final NaviLocationData locationLocal = GpsManager.getInstance().getCurrentLocationData();
			location.setLongitude(locationLocal.getLongitude());
			location.setLatitude(locationLocal.getLatitude());
		}

		switch (type) {
		// [エリア検索]
		case SETTING_TYPE_INTEGRATION:
			// The builder overwrites mIntegrationParam, so any earlier integration or Mapple state
			// is replaced before the request starts.
			final HashMap<String, String> paramsIntegrationMain = onIntegrationDataSetting(location, values);
			mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_INTEGRATION, paramsIntegrationMain);
			// 行動ログ用DB追加
			final UserLogDataBase db = new UserLogDataBase(mContext);
			db.open();
			db.createNote("actlogtime", UserLogDataBase.ID_SEARCH_FREEWORD);
			db.close();
			break;
			// [エリア検索もっと見る]
		case SETTING_TYPE_INTEGRATION_MORE:
			// The caller's object replaces the field before building, so inparam must be non-null
			// and must hold the store counters from the previous page.
			this.mIntegrationParam = inparam;
			final HashMap<String, String> paramsIntegrationMore = onIntegrationMoreDataSetting(values);
			mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_INTEGRATION_MORE, paramsIntegrationMore);
			break;
			//[マップル検索メイン]
		case SETTING_TYPE_MAPPLE:
			// Mapple search shares the integration builder and differs only in the HTTP type,
			// which decides how the handler reports the result.
			final HashMap<String, String> paramsMappleMain = onIntegrationDataSetting(location, values);
			mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_MAPPLE, paramsMappleMain);
			break;
			// [マップル検索もっと見る]
		case SETTING_TYPE_MAPPLE_MORE:
			this.mIntegrationParam = inparam;
			final HashMap<String, String> paramsMappleMore = onIntegrationMoreDataSetting(values);
			mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_MAPPLE_MORE, paramsMappleMore);
			break;
			// [電話検索]
		case SETTING_TYPE_TEL:
			// The type set here may still be changed by onTelZipDataSetting according to input
			// length, but the HTTP type stays TEL.
			mTelZipParam.setSearchType(1);
			final HashMap<String, String> paramsTel = onTelZipDataSetting(location, values);
			mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_TEL, paramsTel);
			break;
			// [郵便検索]
		case SETTING_TYPE_ZIP:
			mTelZipParam.setSearchType(2);
			final HashMap<String, String> paramsZip = onTelZipDataSetting(location, values);
			mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ZIP, paramsZip);
			break;
			// [周辺検索]
		case SETTING_TYPE_NEAR:
			// values must parse as a decimal int, otherwise NumberFormatException is thrown. 1
			// sends a genre request, 2 sends a count request, and any other number sends a plain
			// near request. For example, "3" with autoJam false goes through onNearDataSetting and
			// onDataReadHttp(HTTP_READ_TYPE_NEAR).
			switch (Integer.parseInt(values)){
			// カテゴリ検索として送信
			case 1:
				// values also becomes CategoryParam's search type through Integer.parseInt inside
				// the builder.
				final HashMap<String, String> paramsCategoryTel = onCategoryDataSetting(location, values,code, radius);
				mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_NEAR_GENRE, paramsCategoryTel);
				break;
			case 2:
				final HashMap<String, String> paramsCategoryZip = onCategoryDataSetting(location, values, code, radius);
				mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_NEAR_COUNT, paramsCategoryZip);
				break;
			default:
				// Both branches build identical parameters; only the read method differs.
				if (autoJam) {
					final HashMap<String, String> paramsNear = onNearDataSetting(location, values,code, radius);
					mSearchManager.onNearDataReadHttp(SearchManager.HTTP_READ_TYPE_NEAR, paramsNear,autoJam);
					}else{
					final HashMap<String, String> paramsNear = onNearDataSetting(location, values,code, radius);
					mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_NEAR, paramsNear);
					}
				break;
			}
			break;
		//[ カテゴリ検索]
		case SETTING_TYPE_CATEGORY:
				// Here 2 selects the count request, and every other number, including 1, selects
				// the genre request.
				switch (Integer.parseInt(values)){
				case 2:
					final HashMap<String, String> paramsCategoryZip = onCategoryDataSetting(location, values,code, radius);
					mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_NEAR_COUNT, paramsCategoryZip);
					break;
				default:
					final HashMap<String, String> paramsCategory = onCategoryDataSetting(location, values,code, radius);
					mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_NEAR_GENRE, paramsCategory);
					break;
				}
			break;
			// [次周辺検索]
		case SETTING_TYPE_SCROLL_NEAR:
				// values is parsed again and passed as the type argument, which the five-argument
				// builder sends as the iconType parameter.
				if (autoJam) {
				final HashMap<String, String> paramsScrollNear = onNearDataSetting(location, values,code, radius, Integer.parseInt(values));
	              mSearchManager.onNearDataReadHttp(SearchManager.HTTP_READ_TYPE_SCROLL_NEAR, paramsScrollNear,autoJam);
	              }else{
	            		  final HashMap<String, String> paramsScrollNear = onNearDataSetting(location, values,code, radius, Integer.parseInt(values));
	           		   mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_SCROLL_NEAR, paramsScrollNear);
	              }
			break;
			// [次周辺検索 from スポット指定]
		case SETTING_TYPE_SCROLL_NEAR_SPOT:
			// The spot variant ignores autoJam and always uses onDataReadHttp.
			final HashMap<String, String> paramsScrollNearSpot = onNearDataSetting(location, values,code, radius, Integer.parseInt(values));
			mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_SCROLL_NEAR_SPOT, paramsScrollNearSpot);
			break;
		// Unknown types start nothing, although a location with no latitude has already been
		// filled from GPS above.
		default:
			break;
		}
	}



	/**
	 * 遷移 - 
	 * @param type
	 */
	public Intent onMoveActivity(int type) {
		return onMoveActivity(type, null);
	}
	
	/**
	 * Returns null for both MORE types and for any unlisted type, including the scroll types, so
	 * callers must check the result before starting an activity.
	 */
	public Intent onMoveActivity(int type, Intent originalIntent) {
		Intent intent = null;
		switch (type) {
		// エリア別 メイン
		case SETTING_TYPE_INTEGRATION:
			intent = new Intent(mContext, IntegrationMainActivity.class);
			// The extra carries mIntegrationParam as it stands at call time, that is, after the
			// handler replaced it with the converted result.
			intent.putExtra("INTEGRATION_PARAM", mIntegrationParam);
			break;
		// エリア別 もっと見る
		case SETTING_TYPE_INTEGRATION_MORE:
			break;
		// マップル検索完了
		case SETTING_TYPE_MAPPLE:
			intent = new Intent(mContext, IntegrationMappleMainActivity.class);
			intent.putExtra("INTEGRATION_PARAM", mIntegrationParam);
			break;
		// マップル検索もっと見る
		case SETTING_TYPE_MAPPLE_MORE:
			break;
		// 電話種別 検索完了
		case SETTING_TYPE_TEL:
			// Writes action log id 7 each time a TEL intent is built, then falls through to the
			// ZIP case, so both types open the same screen.
			final UserLogDataBase db = new UserLogDataBase(mContext);
			db.open();
			db.createNote("actlogtime", 7);
			db.close();
			// 郵便と同じ遷移へ続く
		// 郵便種別 検索完了
		case SETTING_TYPE_ZIP:
			// TEL and ZIP results are told apart on that screen only by TelZipParam's search type.
			intent = new Intent(mContext, TelZipActivity.class);
			intent.putExtra("TELZIP_PARAM", mTelZipParam);
			break;
		// 周辺 検索完了
		case SETTING_TYPE_NEAR:
			// mSearchResultParam is passed with the search call-page marker.
			intent = new Intent(mContext, SearchResultActivity.class);
			intent.putExtra("EXTRA_TYPE_PARAM", mSearchResultParam);
			intent.putExtra("EXTRA_TYPE_CALL_PAGE", SearchResultActivity.CALL_PAGE_SEARCH);
			if (originalIntent != null) {
				// Bundle extras from originalIntent are added last, so any key they share with the
				// two extras above overrides them.
				intent.putExtras(originalIntent.getExtras());
			}
			break;
		default:
			break;
		}
		return intent;
	}

	/**
	 * エリア別 - 
	 * @param location
	 * @param values
	 */
	private HashMap<String, String> onIntegrationDataSetting(NaviLocationData location, String values) {
		// Resets the search fields to a fixed baseline (search type 2, empty area code and home
		// address, home coordinates 0) and takes the location's integer coordinates; location must
		// be non-null here.
		final HashMap<String, String> params = new HashMap<>();
		// パラメータ設定
		mIntegrationParam.setSearchValue(mSearchInputManager.onIntegrationSearch(values));
		mIntegrationParam.setSearchType(2);
		mIntegrationParam.setSearchAreaCode("");
		mIntegrationParam.setHomeAddress("");
		mIntegrationParam.setHomeLatitude(0);
		mIntegrationParam.setHomeLongitude(0);
		mIntegrationParam.setLatitude(location.getIntLatitude());
		mIntegrationParam.setLongitude(location.getIntLongitude());
		// The stored param always gets "0", while the map below sends the orderByNear field. A
		// later MORE request, which reads the stored value, therefore sends "0" whatever this
		// first request sent.
		mIntegrationParam.setOrderByNear("0");
		// The location object itself is kept so the result screen has it with the parameters.
		mIntegrationParam.naviLocationData = location;

		params.put("searchValue", mIntegrationParam.getSearchValue());
		params.put("searchType", 
				String.valueOf(mIntegrationParam.getSearchType()));
		params.put("searchAreaCode", 
				mIntegrationParam.getSearchAreaCode());
		params.put("homeAddress", 
				mIntegrationParam.getHomeAddress());
		params.put("homeLatitude", 
				String.valueOf(mIntegrationParam.getHomeLatitude()));
		params.put("homeLongitude", 
				String.valueOf(mIntegrationParam.getHomeLongitude()));
		params.put("latitude", 
				String.valueOf(mIntegrationParam.getLatitude()));
		params.put("longitude", 
				String.valueOf(mIntegrationParam.getLongitude()));
		params.put("orderByNear", 
				orderByNear);
		return params;
	}
	/**
	 * エリア別もっと見る - 
	 * @param values
	 */
	private HashMap<String, String> onIntegrationMoreDataSetting(String values) {
		final HashMap<String, String> params = new HashMap<>();
		// もっと見る 30
		final int endIndex = (mIntegrationParam.getStoreIndexCount() + 1) *
				30 + 3000;
		mIntegrationParam.setStoreStartIndex(3000 +
				mIntegrationParam.getStoreIndexCount() * 30 + 1);
		mIntegrationParam.setStoreEndIndex(endIndex >= mIntegrationParam.getStoreOriginalCount() ?
				mIntegrationParam.getStoreOriginalCount() : endIndex);
		// The counter is incremented only after both bounds are computed, so the next call moves
		// the window by exactly 30.
		mIntegrationParam.setStoreIndexCount(mIntegrationParam.getStoreIndexCount() + 1);
		// Search value, type, area and coordinates come from the stored first request; the home
		// fields are not sent for paging.
		params.put("searchValue", mIntegrationParam.getSearchValue());
		params.put("searchType", 
				String.valueOf(mIntegrationParam.getSearchType()));
		params.put("searchAreaCode", 
				mIntegrationParam.getSearchAreaCode());
		params.put("latitude", 
				String.valueOf(mIntegrationParam.getLatitude()));
		params.put("longitude", 
				String.valueOf(mIntegrationParam.getLongitude()));
		params.put("orderByNear", 
				String.valueOf(mIntegrationParam.getOrderByNear()));
		params.put("startIndex", 
				String.valueOf(mIntegrationParam.getStoreStartIndex()));
		params.put("endIndex", 
				String.valueOf(mIntegrationParam.getStoreEndIndex()));
		return params;
	}
	/**
	 * 電話・郵便 -
	 * @param location
	 * @param values
	 */
	private HashMap<String, String> onTelZipDataSetting(NaviLocationData location, String values) {
		final HashMap<String, String> params = new HashMap<>();
		// The raw, untrimmed input is stored and sent, while the length check below uses the
		// trimmed text.
		mTelZipParam.setSearchCode(values);
		// clear
		mTelZipParam.itemArrayList.clear();
		// Ten trimmed characters such as "0312345678" give type 1, and seven such as "1000001"
		// give type 2. Any other length keeps the type set in onSetting.
		if (values.trim().length() == 10) {
			mTelZipParam.setSearchType(1);
		} else if (values.trim().length() == 7){
			mTelZipParam.setSearchType(2);
		}
		mTelZipParam.naviLocationData = location;
		// set param
		params.put("searchCode", mTelZipParam.getSearchCode());
		return params;
	}
	/**
	 * 周辺 - 
	 * @param location
	 * @param values
	 * @param code
	 * @param radius
	 */
	private HashMap<String, String> onNearDataSetting(NaviLocationData location, String values, String code, int radius){
		final HashMap<String, String> params = new HashMap<>();
		
		// A null location is replaced locally by the current GPS data, which is not written back
		// to the caller.
		if( location == null )
		{
			location = GpsManager.getInstance().getCurrentLocationData();
		}
		int locationLatitude  = location.getIntLatitude();
		int locationLongitude = location.getIntLongitude();
		
		// Besides the search and genre codes, this variant resets the count to 0 and enables
		// distance sorting before clearing old items.
		mSearchResultParam.setSearchCode(values);
		mSearchResultParam.setGenreCode(code);
		mSearchResultParam.setLatitude(locationLatitude);
		mSearchResultParam.setLongitude(locationLongitude);
		mSearchResultParam.setRadius(radius);
		mSearchResultParam.setCount(0);
		mSearchResultParam.setSortDistance(true);
		// clear
		mSearchResultParam.itemArrayList.clear();
		mSearchResultParam.naviLocationData = location;
		// set param
		params.put(DataReqKey.searchCode.name(), mSearchResultParam.getSearchCode());
		params.put(DataReqKey.genreCode.name(), mSearchResultParam.getGenreCode());
		params.put(DataReqKey.latitude.name(), String.valueOf(mSearchResultParam.getLatitude()));
		params.put(DataReqKey.longitude.name(), String.valueOf(mSearchResultParam.getLongitude()));
		params.put(DataReqKey.radius.name(), String.valueOf(mSearchResultParam.getRadius()));
		return params;
	}
	/**
	 * カテゴリ - 
	 * @param location
	 * @param values
	 * @param code
	 * @param radius
	 */
	private HashMap<String, String> onCategoryDataSetting(NaviLocationData location, String values, String code, int radius) {
		final HashMap<String, String> params = new HashMap<>();

		double latitude,longitude;
		// Each coordinate is kept only when above 1000.0; otherwise the GPS Tokyo value is used.
		// For example, a location with latitude 0.0 takes getCurrentTokyoLat. location must be
		// non-null.
		if( location.getLatitude() > 1000.0 )
		{
			latitude = location.getLatitude();
		}
		else
		{
			latitude = GpsManager.getInstance().getCurrentTokyoLat();
		}
		if( location.getLongitude() > 1000.0 )
		{
			longitude = location.getLongitude();
		}
		else
		{
			longitude = GpsManager.getInstance().getCurrentTokyoLng();
		}
		
		// values was already parsed in onSetting, so it is numeric by the time it gets here.
		mCategoryParam.setSearchType(Integer.parseInt(values));
		mCategoryParam.setSearchCode(code);
		// The (int) cast truncates toward zero, so 1234.9 becomes 1234.
		mCategoryParam.setLatitude((int)latitude);
		mCategoryParam.setLongitude((int)longitude);
		mCategoryParam.setRadius(radius);
		// clear
		mCategoryParam.itemArrayList.clear();
		mCategoryParam.naviLocationData = location;
		// set param
		params.put("searchCode", mCategoryParam.getSearchCode());
		params.put("latitude", String.valueOf(mCategoryParam.getLatitude()));
		params.put("longitude", String.valueOf(mCategoryParam.getLongitude()));
		params.put("radius", String.valueOf(mCategoryParam.getRadius()));
		return params;
	}

	/**
	 * Scroll variant: it sends iconType instead of searchCode and genreCode, and it leaves the
	 * genre code and count unchanged.
	 */
	private HashMap<String, String> onNearDataSetting(NaviLocationData location, String values, String code, int radius, int type){
		final HashMap<String, String> params = new HashMap<>();
		 if( location == null )
		 {
		   location = GpsManager.getInstance().getCurrentLocationData();
		 }
		 int locationLatitude  = location.getIntLatitude();
		 int locationLongitude = location.getIntLongitude();

		mSearchResultParam.setLatitude(locationLatitude);
		mSearchResultParam.setLongitude(locationLongitude);
		mSearchResultParam.setSearchCode(values);
		mSearchResultParam.setRadius(radius);
		mSearchResultParam.setType(type);
		mSearchResultParam.setSortDistance(true);
		// clear
		mSearchResultParam.itemArrayList.clear();
		mSearchResultParam.naviLocationData = location;
		// set param
		params.put(DataReqKey.latitude.name(), String.valueOf(mSearchResultParam.getLatitude()));
		params.put(DataReqKey.longitude.name(), String.valueOf(mSearchResultParam.getLongitude()));
		params.put(DataReqKey.radius.name(), String.valueOf(mSearchResultParam.getRadius()));
		// The type here is the parsed values from onSetting.
		params.put(DataReqKey.iconType.name(), String.valueOf(mSearchResultParam.getType()));
		return params;
	}

	/**
	 * エリア別 DB 追加.
	 * @param words
	 */
	public void onIntegrationDatabaseAdd(String words) {
		// DB追加
		final ContentValues values = new ContentValues();
		// The words are stored under integration_value and also passed as the entry's key. This
		// runs after integration and Mapple main results and after non-empty tel or zip results.
		values.put("integration_value", words);
		mSearchManager.onDataAddDatabase(SearchManager.DATABASE_TYPE_INTEGRATION_HISTORY, words, values);
	}

	// ***********************************************************************************************
	//	Handler Thread
	// ***********************************************************************************************
	/**
	 *  Handler
	 */
	private class SearchSettingManagerHandler extends CommonHandler {
		/** コンストラクタ */
		public SearchSettingManagerHandler() {
			super();
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While the paused flag is set, a finished result is dropped rather than held, so the
			// caller never hears about that request.
			if (mIsActivityPause) {
				return;
			}
			// mContext is declared as Activity, so this test fails only when it is null; a
			// finishing activity also drops the result.
			if(mContext instanceof Activity) {
				if (((Activity)mContext).isFinishing())
					return;
			}
			 switch (msg.what) {
				// エリア別 Main通信成功
				case SearchManager.HTTP_READ_TYPE_INTEGRATION:
					// Mode 1 is passed for main results and 2 for MORE results. The converted
					// object replaces the field, and setSettingType records which HTTP type
					// produced it.
					mIntegrationParam = mSearchDataManager.getIntegrationData(1, mIntegrationParam, mSearchManager.resultArrayList);
					mIntegrationParam.setSettingType(msg.what);
					// History is written after conversion, so it stores the converted search
					// value.
					onIntegrationDatabaseAdd(mIntegrationParam.getSearchValue());
					mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_INTEGRATION).sendToTarget();
					break;
				// エリア別 moreMain通信成功
				case SearchManager.HTTP_READ_TYPE_INTEGRATION_MORE:
					mIntegrationParam = mSearchDataManager.getIntegrationData(2, mIntegrationParam, mSearchManager.resultArrayList);
					mIntegrationParam.setSettingType(msg.what);
					mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_INTEGRATION_MORE).sendToTarget();
					break;
				// マップル Main通信成功
				case SearchManager.HTTP_READ_TYPE_MAPPLE:
					mIntegrationParam = mSearchDataManager.getIntegrationData(1, mIntegrationParam, mSearchManager.resultArrayList);
					mIntegrationParam.setSettingType(msg.what);
					onIntegrationDatabaseAdd(mIntegrationParam.getSearchValue());
					mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_MAPPLE).sendToTarget();
					break;
				// マップル moreMain通信成功
				case SearchManager.HTTP_READ_TYPE_MAPPLE_MORE:
					mIntegrationParam = mSearchDataManager.getIntegrationData(2, mIntegrationParam, mSearchManager.resultArrayList);
					mIntegrationParam.setSettingType(msg.what);
					mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_MAPPLE_MORE).sendToTarget();
					break;
				// 電話検索通信成功
				case SearchManager.HTTP_READ_TYPE_TEL:
					// A null or empty list shows an error dialog and sends no message, so the
					// caller's handler gets no callback for that search.
					if (mSearchManager.resultArrayList != null && mSearchManager.resultArrayList.size() > 0) {
						// The list is assigned by reference, so the param shares SearchManager's
						// list instead of copying it.
						mTelZipParam.itemArrayList = mSearchManager.resultArrayList;
						onIntegrationDatabaseAdd(mTelZipParam.getSearchCode());
						mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_TEL).sendToTarget();
					} else {
						final AlertCustomDialog dialog = new AlertCustomDialog(mContext);
						dialog.addContentView(R.layout.dialog_content_type1);
						dialog.setTitle(mContext.getString(R.string.error_popup_title));
						dialog.setTitleSymbol(R.drawable.popup_icon_error);
						dialog.setContentText(mContext.getString(R.string.alert_tel_no_data));
						dialog.addNegativeButton(2,
								R.drawable.popup_bottom_btn_sel,
								mContext.getString(R.string.ok_non_eng));
						dialog.show();
					}
					break;
				// 郵便検索通信成功
				case SearchManager.HTTP_READ_TYPE_ZIP:
					if (mSearchManager.resultArrayList != null && mSearchManager.resultArrayList.size() > 0) {
						mTelZipParam.itemArrayList = mSearchManager.resultArrayList;
						onIntegrationDatabaseAdd(mTelZipParam.getSearchCode());
						mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_ZIP).sendToTarget();
					} else {
						final AlertCustomDialog dialog = new AlertCustomDialog(mContext);
						dialog.addContentView(R.layout.dialog_content_type1);
						dialog.setTitle(mContext.getString(R.string.error_popup_title));
						dialog.setTitleSymbol(R.drawable.popup_icon_error);
						dialog.setContentText(mContext.getString(R.string.alert_zip_no_data));
						dialog.addNegativeButton(2,
								R.drawable.popup_bottom_btn_sel,
								mContext.getString(R.string.ok_non_eng));
						dialog.show();
					}
					break;
				// 周辺検索通信成功
				case SearchManager.HTTP_READ_TYPE_NEAR:
					// A null list keeps the previous items, but the caller is still notified.
					if (mSearchManager.resultArrayList != null) {
						mSearchResultParam.itemArrayList = mSearchManager.resultArrayList;
						mSearchResultParam.setSortDistance(true);
					}
					mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_NEAR).sendToTarget();
					break;
				// カテゴリ検索通信成功
				case SearchManager.HTTP_READ_TYPE_NEAR_GENRE:
				// Genre and count results both reach the caller as SETTING_TYPE_CATEGORY, and the
				// same list is stored in both parameter objects.
				case SearchManager.HTTP_READ_TYPE_NEAR_COUNT:
					if (mSearchManager.resultArrayList != null) {
						mSearchResultParam.itemArrayList = mSearchManager.resultArrayList;
						mCategoryParam.itemArrayList = mSearchManager.resultArrayList;
					}
					mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_CATEGORY).sendToTarget();
					break;
				// 次周辺検索通信成功
				case SearchManager.HTTP_READ_TYPE_SCROLL_NEAR:
					if (mSearchManager.resultArrayList != null) {
						mSearchResultParam.itemArrayList = mSearchManager.resultArrayList;
						mCategoryParam.itemArrayList = mSearchManager.resultArrayList;
					}
					// Scroll results reach the caller as SETTING_TYPE_NEAR.
					mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_NEAR).sendToTarget();
					break;
				// 次周辺検索 スポット指定 通信成功
				case SearchManager.HTTP_READ_TYPE_SCROLL_NEAR_SPOT:
					if (mSearchManager.resultArrayList != null) {
						mSearchResultParam.itemArrayList = mSearchManager.resultArrayList;
						mCategoryParam.itemArrayList = mSearchManager.resultArrayList;
					}
					// Spot scroll results reach the caller as SETTING_TYPE_MAPPLE, so the caller
					// cannot tell them from a Mapple main result by the message code alone.
					mHandler.obtainMessage(SearchSettingManager.SETTING_TYPE_MAPPLE).sendToTarget();
					break;
				default:
					break;
			}
		}
	}

	public void sendActivityPauseMessage() {
		// The message goes through the same handler queue, so results already queued are handled
		// before the pause takes effect.
		mSearchSettingManagerHandler.sendEmptyMessage(Integer.MAX_VALUE);
		//	アクティビティ　ポーズメッセージ送信
	}
	
	public void sendActivityResumeMessage() {
		// CommonHandler.ACTIVITY_RESUME is queued the same way, so results are processed again
		// only after the messages ahead of it.
		mSearchSettingManagerHandler.sendEmptyMessage(CommonHandler.ACTIVITY_RESUME);
		//	アクティビティ　ポーズ解除メッセージ送信
	}
}
