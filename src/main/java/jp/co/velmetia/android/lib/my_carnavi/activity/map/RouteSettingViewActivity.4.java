package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchResultActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreDetailActivity;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.jordan.xml.data.Eki;
import kr.co.velvenix.jordan.xml.data.EkiDivType;

// Route settings screen on the map (departure, via and destination points).
public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback {

    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "RouteSettingViewActivity");

    private ArrayList<IntegrationItem> mSearchResultList;
    private TextView mTxtViewPointTitle;
    private Button mShowInfoButton;
    private RelativeLayout mRouteSettingBottomLayout;

    private int mPointSetType = 1;

    private PJStoreData mStoreData;
    private STAsyncTask stAsyncTask;

    // 検索種別(処理方法が変わります)
    private String mSearchType;
    private NaviLocationData mCurrentLocationData;

    private final RouteSettingHandler mRouteHandler = new RouteSettingHandler(this);

    /**
	 * イベント リスナオブジェクト
	 */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int viewId = v.getId();

            TagKey tagKey = null;

            Object type_object = v.getTag();
            // A tag that is not a TagKey leaves tagKey null for the tracking calls.
            if (type_object instanceof  TagKey ) { tagKey = (TagKey) type_object; }

            // The order is permission first, then location updates, and only when GPS is already
            // active does the map move to the current location.
            if (R.id.map_gps_signal_btn == viewId) {
                // GPS
                if (! checkLocationPermission()) {
                    requestLocationPermission();
                } else if (! getGpsState()) {
                    startLocationUpdates();
                } else {
                    mapToCurrentLocation();
                }
            }
            else if (R.id.map_remove_pin_btn == viewId) {
                // ピン消しボタン
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.drop_pin_btn == viewId) {
                // その時の中央の座標でピンを立てる
                onMapCenterChange(mMapView.getLatLng(), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.main_top_search_text == viewId) {
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    // 検索へ遷移
                    Intent intent = new Intent(getApplicationContext(), SearchMainActivity.class);
                    intent.putExtra("KEYBOARD", 1);
                    intent.putExtra("FROM_ACTIVITY", "SPOT_SEARCH");
                    intent.putExtra("EXTRA_FROM_MAP",true);

                    startActivity(intent);
                }
                else {
                    loginPopUp();
                }
            }
            else if (R.id.main_top_back_button == viewId) {
                finish();
            }
            else if (R.id.main_top_search_address_container == viewId) {
                // 連絡先アクセス権限
                isConnectPermissions("android.permission.READ_CONTACTS", RouteSettingViewActivity.this);
            }
            else if (R.id.main_top_menu_button == viewId) {
                moveEntryActivity();
                // The saved route settings are reset after moving to the entry screen.
                RouteManager.getInstance().resetRouteSettingData();
            }
            else if (R.id.add_viedist_btn == viewId) {
                //　経由地追加
                showViadestLayout(true);
                GoogleTrackerProc.SendEventRouteSetting(getApplicationContext(), v, tagKey, null);

            } else if (R.id.remove_viedest_btn == viewId) {
                //　経由地追加前に戻す
                showViadestLayout(false);
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.switch_spot_btn == viewId || R.id.switch_spot_no_bound_btn == viewId) {
                //　出発地と目的地を入れ替え
                NaviLocationData backupNavilocationData = null;
                NaviLocationData replaceData = null;
                try {
                    // The copies are taken before either slot is overwritten, so each slot
                    // receives the other's earlier value.
                    backupNavilocationData = (NaviLocationData)RouteManager.getInstance().getPoint(3).clone();
                    replaceData = (NaviLocationData)RouteManager.getInstance().getPoint(1).clone();
                } catch (CloneNotSupportedException e) {
                    replaceData = null;
                }
                if ((null == backupNavilocationData || backupNavilocationData.getName() == null || backupNavilocationData.getName().isEmpty())
                        && backupNavilocationData.getAddress() != null) {
                    backupNavilocationData.getAddress().isEmpty();
                }
                // Slot 1 is departure and slot 3 is destination.
                setPointTo(1, backupNavilocationData);
                setPointTo(3, replaceData);
                changeRouteSettingLayout(viewId);

                GoogleTrackerProc.SendEventRouteSetting(getApplicationContext(), v, tagKey, null);
            }
            else if (R.id.txtView_calendar == viewId) {
                // カレンダー
                CustomDatePicker customDatePicker = getCustomDatePicker();
                // When no picker is available, the click does nothing.
                if (null != customDatePicker)
                    customDatePicker.createDatePicker(RouteSettingViewActivity.this);
            }
            else if (R.id.spot_setting_departure_editor == viewId) {
                // 出発地入力
                if ((AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) || mIsPayUser) {
                    isFromMap = false;
                    final NaviLocationData data = new NaviLocationData();
                    // These location types differ from the slot numbers passed to setPointTo.
                    // Departure is 1, destination 2 and via 3, while the slots are departure 1,
                    // via 2 and destination 3.
                    data.setCallPageType(1);
                    data.setLocationType(1);
                    final Intent intent = new Intent(getApplicationContext(), SearchMainActivity.class);
                    intent.putExtra("KEYBOARD", 1);
                    intent.putExtra("INTERFACE_PARAM", data);
                    intent.putExtra("EXTRA_FROM_MAP", false);
                    startActivity(intent);
                }
                else {
                    loginPopUp();
                }
            }
            else if (R.id.spot_setting_viedest_editor == viewId) {
                // 経由地入力
                isFromMap = false;
                final NaviLocationData data = new NaviLocationData();
                data.setCallPageType(1);
                data.setLocationType(3);
                final Intent intent = new Intent(getApplicationContext(), SearchMainActivity.class);
                intent.putExtra("KEYBOARD", 1);
                intent.putExtra("INTERFACE_PARAM", data);
                intent.putExtra("EXTRA_FROM_MAP", false);
                startActivity(intent);
            }
            else if (R.id.spot_setting_destination_editor == viewId) {
                // 目的地入力
                if ((AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) || mIsPayUser) {
                    isFromMap = false;
                    final NaviLocationData data = new NaviLocationData();
                    data.setCallPageType(1);
                    data.setLocationType(2);
                    final Intent intent = new Intent(getApplicationContext(), SearchMainActivity.class);
                    intent.putExtra("KEYBOARD", 1);
                    intent.putExtra("INTERFACE_PARAM", data);
                    intent.putExtra("EXTRA_FROM_MAP", false);
                    startActivity(intent);
                }
                else {
                    loginPopUp();
                }
            }
            else if (R.id.departure_clear_btn == viewId) {
                //　出発地クリア
                setPointTo(1, null);
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.viadest_clear_btn == viewId) {
                //　経由地クリア
                setPointTo(2, null);
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.destination_clear_btn == viewId) {
                //　目的地クリア
                mPointSetType = 1;
                setPointTo(3, null);
                changeRouteSettingLayout(viewId);
            }
            else if (R.id.show_mpoi == viewId || R.id.btn_mpoi_up == viewId) {
                // 「スポット詳細へ」ボタン
                if (mPointSetType == 4) {
                    final Intent intent = new Intent(RouteSettingViewActivity.this, PJStoreDetailActivity.class);
                    // 店舗情報
                    intent.putExtra("STORE_DATA", mStoreData);

                    intent.putExtra("TAB_MODE", 2);

                    startActivity(intent);
                    // Returning here also skips the tracking event at the end of the handler.
                    return;
                }
                else {
                    if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                        // Types 107, 108, 110 and 111 request a timetable. Any other type either
                        // opens the transfer screen or delegates to the bottom layout.
                        if (!"107".equals(mSearchType) && !"110".equals(mSearchType)
                                && !"108".equals(mSearchType) && !"111".equals(mSearchType)) {
                            // This path applies only when the screen was opened with
                            // EXTRA_TRANSFER set. The station name becomes the goal and the start
                            // is left null.
                            if (getIntent().getBooleanExtra("EXTRA_TRANSFER", false)) {
                                DLog.d(LOG_TAG, "[ \uc9c0\ub3c4\ud654\uba74 -> \ud0a4\uc6cc\ub4dc \uac80\uc0c9 -> \uc5ed \uc120\ud0dd\uc758 \uacbd\uc6b0 ] \ud658\uc2b9 \uac80\uc0c9 \ud654\uba74\uc73c\ub85c(\ucd9c\ubc1c\uc9c0\ub294 \uc8fc\ubcc0\uc5ed \uac80\uc0c9)");

                                String keyword = mCurrentLocationData.getName();
                                // If "駅" is missing or is the first character, the whole name is
                                // kept. For example, "新宿駅" gives idx 2 and the keyword "新宿", while
                                // "駅前" keeps all of "駅前".
                                int idx = keyword.indexOf("駅");
                                if (idx <= 0) {
                                    idx = keyword.length();
                                }
                                Route.Point targetPoint = new Route().new Point();
                                // 目的地に入力したキーワードを設定
                                targetPoint.type = InputKeywordType.GOAL.ordinal();
                                // Skipped only when the name is empty, because idx then equals the
                                // length 0.
                                if (idx > 0) {
                                    keyword = keyword.substring(0, idx);
                                }
                                targetPoint.station.name = keyword;
                                targetPoint.station.code = 0;
                                // The transfer point always carries Tokyo-datum coordinates. Raw
                                // values are used only when the location is already in
                                // Projection.TOKYO; otherwise the converted Tokyo values are used.
                                if (mCurrentLocationData.getProjection() == Projection.TOKYO) {
                                    targetPoint.geoPoint.lati_d = mCurrentLocationData.getLatitude();
                                    targetPoint.geoPoint.longi_d = mCurrentLocationData.getLongitude();
                                }
                                else {
                                    targetPoint.geoPoint.lati_d = mCurrentLocationData.getTokyoLatDouble();
                                    targetPoint.geoPoint.longi_d = mCurrentLocationData.getTokyoLngDouble();
                                }

                                DLog.d(LOG_TAG, " \ud0a4\uc6cc\ub4dc \uac80\uc0c9 - \uc5ed \uc120\ud0dd -> \ud658\uc2b9 \ud654\uba74\uc73c\ub85c \uc774\ub3d9 ");
                                // 乗換画面へ
                                startActivity(LifeRangerStatic.GetTransferActivity(RouteSettingViewActivity.this, InputKeywordType.KEYWORD_SEARCH.ordinal(),
                                        new Route.Point[]{ null, targetPoint }, 0));
                            }
                            else if (null != mRouteSettingBottomLayout) {
                                // This delegates to whatever click listener the bottom layout has.
                                mRouteSettingBottomLayout.callOnClick();
                            }
                        }
                        else {
                            DLog.d(LOG_TAG, "[ \uc8fc\ubcc0\uac80\uc0c9(\ubc84\uc2a4, \uc5ed\uc758 \uacbd\uc6b0) \uc2dc\uac01\ud45c \uac80\uc0c9 \uc694\uccad ] " + mSearchType);
                            String keyword = String.valueOf(mTxtViewPointTitle.getText()).trim();
                            STReqParams ekiParam;
                            // The timetable query uses the current time in milliseconds.
                            long calendar = Calendar.getInstance().getTimeInMillis();
                            // Types 107 and 108 search by the title text. Types 110 and 111 search
                            // by the current point's name and its Ekispert code.
                            if (!"111".equals(mSearchType) && !"110".equals(mSearchType)) {
                                if ("107".equals(mSearchType)) {
                                    // 駅の時刻表検索
                                    Eki ekiData = new Eki();
                                    int position = keyword.indexOf("駅");
                                    ekiData.setEkiName(position > 0 ? keyword.substring(0, position): keyword);
                                    ekiData.setEkiDiv(EkiDivType.R.name());
                                    ekiParam = new STReqParams();
                                    ekiParam.depth = ViewDepth.ROSEN.ordinal();
                                    ekiParam.type = EkispertType.TRAIN.ordinal();
                                    ekiParam.keyword = ekiData.getEkiName();
                                    ekiParam.keywordO = ekiData;
                                    ekiParam.time = calendar;
                                    // Only a task in RUNNING state is cancelled before a new
                                    // request is started. A task that has not yet started keeps
                                    // running.
                                    if (null != stAsyncTask && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                                        stAsyncTask.cancel(true);
                                    }
                                    stAsyncTask = new STAsyncTask(RouteSettingViewActivity.this, mRouteHandler);
                                    stAsyncTask.execute(ekiParam);
                                    // This overwrites tagKey, so the final tracking event is sent
                                    // with the station tag.
                                    tagKey = TagKey.TYPE_STATION;
                                    GoogleTrackerProc.SendValView(getApplicationContext(), v, tagKey, null, false);
                                }
                                else if ("108".equals(mSearchType)) {
                                    // バス停の時刻表検索
                                    Eki ekiData = new Eki();
                                    ekiData.setEkiName(keyword);
                                    ekiData.setEkiDiv(EkiDivType.B.name());

                                    ekiData.setDivName(mCurrentLocationData.getRosenName());
                                    ekiParam = new STReqParams();
                                    ekiParam.depth = ViewDepth.ROSEN.ordinal();
                                    ekiParam.type = EkispertType.BUS.ordinal();
                                    ekiParam.keyword = keyword;
                                    ekiParam.keywordO = ekiData;
                                    ekiParam.time = calendar;
                                    if (null != stAsyncTask && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                                        stAsyncTask.cancel(true);
                                    }
                                    stAsyncTask = new STAsyncTask(RouteSettingViewActivity.this, mRouteHandler);
                                    stAsyncTask.execute(ekiParam);
                                    // For bus stops no view event is sent here; the final tracking
                                    // event uses the bus tag.
                                    tagKey = TagKey.TYPE_BUS;
                                }
                            }
                            else {
                                NaviLocationData pointData = makePointData(mPointSetType, false);
                                ekiParam = new STReqParams();
                                ekiParam.depth = ViewDepth.ROSEN.ordinal();
                                // Type 111 is a bus timetable; type 110 is a train timetable.
                                ekiParam.type = ("111".equals(mSearchType) ? EkispertType.BUS : EkispertType.TRAIN).ordinal();
                                ekiParam.keyword = pointData.getName();
                                ekiParam.stationCode = pointData.getEkispertCode();
                                ekiParam.time = calendar;

                                if (null != stAsyncTask && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                                    stAsyncTask.cancel(true);
                                }

                                stAsyncTask = new STAsyncTask(RouteSettingViewActivity.this, mRouteHandler);
                                stAsyncTask.execute(ekiParam);

                                tagKey = "111".equals(mSearchType) ? TagKey.TYPE_BUS : TagKey.TYPE_STATION;
                                GoogleTrackerProc.SendValView(getApplicationContext(), v, tagKey, null, false);
                            }
                        }
                    }
                    else {
                        // 時刻表・乗換は有料ユーザーのみ
                        if (mShowInfoButton.getText().equals(getString(R.string.time_table))
                                || mShowInfoButton.getText().equals(getString(R.string.ranger_navi_total_search_transfer))) {
                            loginPopUp();
                        }
                        else {
                            if (null != mRouteSettingBottomLayout)
                                mRouteSettingBottomLayout.callOnClick();
                        }
                    }
                }
            }
            else if (R.id.nearListButton == viewId) {
                // finish() does not end this method, so the list activity is still started below
                // and the tracking event is still sent.
                finish();

                if ("9999999".equals(mSearchType)) {
                    final SearchResultParam searchResultParam = new SearchResultParam();
                    searchResultParam.naviLocationData = new NaviLocationData("", 0.0, 0.0, Projection.TOKYO);

					for (IntegrationItem item : mSearchResultList) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put(AroundKey.name.name(), item.getName());
						hashMap.put(AroundKey.latitude.name(), String.valueOf(item.getLatitude()));
						hashMap.put(AroundKey.longitude.name(), String.valueOf(item.getLongitude()));
						hashMap.put(AroundKey.distance.name(), String.valueOf(item.getDistance()));
						searchResultParam.itemArrayList.add(hashMap);
					}
					// 距離の昇順
					Collections.sort(searchResultParam.itemArrayList, new Comparator<HashMap>() {

						@Override
						public int compare(HashMap lhs, HashMap rhs) {
							// Distances must be integer strings, because a decimal value such as
							// "12.5" makes parseInt throw NumberFormatException and aborts the
							// sort.
							int num1 = Integer.parseInt(String.valueOf(lhs
									.get(AroundKey.distance.name())));
							int num2 = Integer.parseInt(String.valueOf(rhs
									.get(AroundKey.distance.name())));
							if (num1 > num2) {
								return 1;
							} else if (num1 == num2) {
								return 0;
							} else {
								return -1;
							}
						}
					});
					// The list screen receives code "9999998", not the "9999999" that selected
					// this branch.
					searchResultParam.setSearchCode("9999998");
					searchResultParam.setSortDistance(true);
					Intent searchListIntent = new Intent(RouteSettingViewActivity.this.getApplicationContext(), SearchResultActivity.class);
					searchListIntent.putExtra("EXTRA_TYPE_PARAM", searchResultParam);
					searchListIntent.putExtra("EXTRA_TYPE_CALL_PAGE", 3);
					startActivity(searchListIntent);
				}
			}
            else if (R.id.route_setting_tel == viewId || R.id.txtView_google_tel == viewId) {
                // 電話発信
                final TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                // The dialer opens only on API 23 or later, where getPhoneCount exists, and only
                // when the device reports at least one phone. ACTION_DIAL shows the number without
                // placing the call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && tm.getPhoneCount() != 0) {
                    final TextView textView = (TextView) v;
                    // An empty text view never opens the dialer.
                    if (null != textView.getText() && textView.getText().length() > 0) {
                        final String url = String.format(Locale.JAPAN, "tel:%s", textView.getText().toString());
                        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    }
                }
            }
            else if(R.id.map_compass_btn == viewId) {
                ImageButton imageButton = (ImageButton) v;
                // The compass icon is reset to 0 degrees, and the map is turned north only once
                // mMapboxMap exists.
                rotateCompassPin(imageButton, 0.0);
					if (null != mMapboxMap) {
						mMapboxMap.resetNorth();
					}
            }
            else if (R.id.imgBtn_near == viewId) {
                // This looks up the area around the current map centre rather than dropping a pin.
                onMapCenterChange(mMapView.getLatLng(), MsgWhat.NEAR_MAP_ADDRESS_TYPE.ordinal(), false);
            }

            // Every click that gets this far sends one tracking event. The event kind depends on
            // whether the bottom route layout is visible.
            if (null != mRouteSettingBottomLayout && mRouteSettingBottomLayout.getVisibility() == View.VISIBLE) {
                GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), v, tagKey, null);
            }
            else {
                GoogleTrackerProc.SendEventRouteSetting(getApplicationContext(), v, tagKey, null);
            }
        }
    };
}
