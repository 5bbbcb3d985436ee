package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import java.util.Calendar;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.SnsSharingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkErrorCode;

/**
 * Route-setting screen. It sets the departure, via and destination points, saves a point as a
 * favourite, shares it by SNS, and starts car, total-transfer or walk route searches.
 */
public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback {

    private final RouteSettingHandler mRouteHandler = new RouteSettingHandler(this);

    private AlertCustomDialog applicationExitDialog;

    private TextView mDepartureText;

    private TextView mDestinationText;

    private TextView mTxtViewPointTitle;

    private TextView mTxtViewPointSubtitle;

    private NaviLocationData mCurrentLocationData;

    private int mPointSetType = 1;

    private TextView mTxtViewCalendar;

    private double mDistance = 0;

    TransferReqData transferReqData;

    private TransferAsyncTask transferAsyncTask;

    boolean mIsClickSns = false;

    Marker selMarker;

    /**
     * One listener serves every route-setting button and dispatches on the view id. Each branch
     * either acts, shows a toast, or opens the login popup.
     */
    private View.OnClickListener spotSettingControlLayoutButtons = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 未ログインでログインポップアップを出した場合のみタグ送信しない
            boolean isSendAnalyticsEvent = true;
            TagKey vics_info = null;
            if (R.id.route_setting_departure_button == v.getId()) {
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    isFromMap = false;
                    NaviLocationData naviLocationData = makePointData(mPointSetType, false);
                    // Slot 1 is the departure, 2 the via point and 3 the destination. The walk
                    // request below reads slots 1 and 3 back as departure and destination.
                    setPointTo(1, naviLocationData);
                    changeRouteSettingLayout(v.getId());
                } else {
                    loginPopUp();
                }
            } else if (R.id.route_setting_viadest_button == v.getId()) {
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    isFromMap = false;
                    NaviLocationData naviLocationData = makePointData(mPointSetType, false);
                    setPointTo(2, naviLocationData);
                    changeRouteSettingLayout(v.getId());

                } else {
                    loginPopUp();
                }
            } else if (R.id.route_setting_destination_button == v.getId()) {
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    isFromMap = false;
                    NaviLocationData naviLocationData = makePointData(mPointSetType, false);
                    setPointTo(3, naviLocationData);
                    changeRouteSettingLayout(v.getId());
                } else {
                    loginPopUp();
                }
            } else if (R.id.show_profit_info == v.getId()) {
                LatLng latLng = new LatLng();
                // The destination counts as unset when either coordinate is exactly 0. In that
                // case the map center is shared instead.
                if (RouteManager.getInstance().getPoint(3).getLatitude() != 0
                        && RouteManager.getInstance().getPoint(3).getLongitude() != 0) {
                    latLng.setLatitude(RouteManager.getInstance().getPoint(3).getLatitude());
                    latLng.setLongitude(RouteManager.getInstance().getPoint(3).getLongitude());
                } else {
                    latLng = mMapView.getLatLng();
                }

                NaviLocationData naviLocationData = GeoConverter.toNaviLocationData(latLng, Projection.TOKYO).setName("sns");

                Context context = getApplicationContext();
                Intent i2 = new Intent(context, AllMapActivity.class);
                // NEW_TASK with CLEAR_TOP brings an existing AllMapActivity forward and closes the
                // activities stacked above it.
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i2.putExtra("EXTRA_GO_TO_MAP_SNS", naviLocationData);
                i2.putExtra("EXTRA_FROM_ROUTE_SETTING", true);
                startActivity(i2);
            } else if (R.id.route_setting_favorit_button == v.getId()) {
                CommonPopopDialog saveMySpotDialog = new CommonPopopDialog(RouteSettingViewActivity.this, CommonPopopDialog.Style.EDIT_TEXT);
                saveMySpotDialog.setTitle(R.string.set_my_spot);
                saveMySpotDialog.setTitleIcon(R.drawable.popup_icon_favourites);

                String title;
                // An empty stored name falls back to the title shown on screen.
                if (mCurrentLocationData.getName().length() == 0) {
                    title = mTxtViewPointTitle.getText().toString();
                } else {
                    title = mCurrentLocationData.getName();
                }
                // Exactly one trailing "*" is removed, because endsWith makes lastIndexOf point at
                // the final character. "Station*" becomes "Station", and "ab**" becomes "ab*".
                if (title.endsWith("*")) {
                    title = title.substring(0, title.lastIndexOf("*"));
                }
                saveMySpotDialog.setContentText(title);

                saveMySpotDialog.setButton1(getString(R.string.cancel));

                // Runs when the save button is pressed, with the edited text in msg.obj. Empty
                // text returns early, so nothing is saved and the dialog stays open.
                Handler SaveMySpotHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        ContentValues values;
                        String title = (String) msg.obj;

                        if (title.length() <= 0) {
                            return;
                        }

                        double lat, lon;
                        // The coordinate source depends on mPointSetType. Type 1 uses the map
                        // center and type 3 uses the selected marker. Any other type uses
                        // mCurrentLocationData, converted to the Tokyo datum unless it is already
                        // in Tokyo projection.
                        if (mPointSetType == 1) {
                            lat = mMapView.getLatLng().getLatitude();
                            lon = mMapView.getLatLng().getLongitude();

                        } else if (mPointSetType == 3) {
                            Marker marker;
                            marker = getSelMarker();
                            NaviLocationData NewPositionData;
                            //アイコン情報取得
                            NewPositionData = new NaviLocationData(marker.getTitle(), marker.getPosition().getLatitude(), marker.getPosition()
                                    .getLongitude(), Projection.TOKYO);

                            lat = NewPositionData.getTokyoLatDouble();
                            lon = NewPositionData.getTokyoLngDouble();

                        } else {
                            if (mCurrentLocationData.getProjection() == Projection.TOKYO) {
                                lat = mCurrentLocationData.getLatitude();
                                lon = mCurrentLocationData.getLongitude();
                            } else {
                                lat = mCurrentLocationData.getTokyoLatDouble();
                                lon = mCurrentLocationData.getTokyoLngDouble();
                            }
                        }

                        values = new ContentValues();
                        values.put("title", title);
                        // Coordinates are stored as int degrees scaled by 1e7, so 35.6812345
                        // becomes 356812345. The cast truncates toward zero. Longitude 180 gives
                        // 1,800,000,000, which is still below the int limit of 2,147,483,647.
                        values.put("latitude", (int) (lat * 1E7));
                        values.put("longitude", (int) (lon * 1E7));
                        // Only the default branch copies address, telephone and mpoiId from the
                        // location data. Type 3 takes its address from the subtitle text, and type
                        // 1 saves them all empty.
                        if (mPointSetType == 1) {
                            values.put("address", "");
                            values.put("tell", "");
                            values.put("checkID", false);
                            values.put("ismpoi", 0);
                            values.put("mpoiId", "");

                        } else if (mPointSetType == 3) {
                            values.put("address", (mTxtViewPointSubtitle != null && mTxtViewPointSubtitle.getText() != null) ? mTxtViewPointSubtitle.getText().toString() : "");
                            values.put("tell", "");
                            values.put("checkID", false);
                            values.put("ismpoi", 0);
                            values.put("mpoiId", "");
                        } else {

                            values.put("address", mCurrentLocationData.getAddress());
                            values.put("tell", mCurrentLocationData.getTelephone());
                            values.put("checkID", false);
                            values.put("ismpoi", 0);
                            values.put("mpoiId", mCurrentLocationData.getMpoiId());
                        }

                        // The dialog is closed before the database write and the completion toast.
                        saveMySpotDialog.dismiss();

                        SearchManager mSearchManager = new SearchManager(RouteSettingViewActivity.this, null);
                        mSearchManager.onDataAddDatabase(10202, title, values);

                        //登録完了ポップアップ
                        Toast.makeText(RouteSettingViewActivity.this, getString(R.string.save_complete), Toast.LENGTH_LONG).show();

                        // ロギング処理
                        UserLogDataBase mLogDataBase = new UserLogDataBase(getApplicationContext());
                        mLogDataBase.open();
                        mLogDataBase.createNote("actlogtime", 10);
                        mLogDataBase.close();

                    }
                };

                saveMySpotDialog.setButton2(getResources().getString(R.string.save), SaveMySpotHandler);
                // The dialog opens only when there is a point to save: current location data, or
                // type 1 or 3, which read the map center or the marker.
                if (mCurrentLocationData != null || mPointSetType == 1 || mPointSetType == 3) {
                    saveMySpotDialog.show();
                }
            } else if (R.id.route_setting_sns_button == v.getId()) {
                if (isExternalStoragePermissions()) {
                    String tmp = String.valueOf(mTxtViewPointTitle.getText());
                    // While the title still shows the address-lookup placeholder, sharing is
                    // refused with a toast.
                    if (getString(R.string.getting_address).equals(tmp)) {
                        Toast.makeText(RouteSettingViewActivity.this, getString(R.string.ready_sns_getting_address), Toast.LENGTH_LONG).show();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                SnsSharingManager snsManager = new SnsSharingManager(findViewById(R.id.form), mMapView, getApplicationContext());

                                // The subtitle is left out only for type 1 when no destination is
                                // set.
                                if (mPointSetType == 1 && RouteManager.getInstance().getPoint(3) == null) {
                                    snsManager.capture(String.valueOf(mTxtViewPointTitle.getText()), "", true);
                                } else {
                                    snsManager.capture(String.valueOf(mTxtViewPointTitle.getText()), String.valueOf(mTxtViewPointSubtitle.getText()), true);
                                }

                                // The snapshot callback is triggered at once with a null argument.
                                snsManager.getCallBackMethod().onSnapshotReady(null);

                                //GA送信
                                GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_share_sns, "", null);
                            }
                        });
                    }
                    // Set whenever the storage check passes, even if sharing was refused above.
                    mIsClickSns = true;
                }
            } else if (R.id.route_setting_request_route == v.getId()) {
                // A car route needs both departure and destination text to be non-empty.
                if (mDepartureText.getText().toString().equals("") == false && mDestinationText.getText().toString().equals("") == false) {

                    if (mIsPayUser) {
                        //GA送信
                        sendAnalyticEvent(getString(R.string.sc04_car_button), getString(R.string.fa_route_setting));

                        // This is the only branch that sets vics_info, so every other button sends
                        // the VICS stats tag with null.
                        vics_info = TagKey.STATS_VICS_INFO_ROUTE_SEARCH;

                        Common common = new Common();
                        // VICS consideration defaults to true when the setting has never been
                        // stored.
                        boolean isConsiderVics = common.globalValue(RouteSettingViewActivity.this).getValue("SettingConsideringVicsAutoReroute", true);

                        RouteReqData rrdO = RouteManager.getInstance().getRouteSettingRouteReqData();
                        rrdO.setIsConsideringVics(isConsiderVics);

                        // The request and result codes are MsgWhat ordinals, and the result is
                        // delivered to mRouteHandler. The handler must decode them with the same
                        // enum order.
                        RouteManager.getInstance().requestRouteAsyncTask(RouteSettingViewActivity.this, mRouteHandler, MsgWhat.MULTI_ROUTE_REQUEST.ordinal(),
                                MsgWhat.MSG_MULTI_ROUTE_RESULT.ordinal(), rrdO, 0L, GlobalConfig.LIFERANGER_ID);

                    } else {
                        loginPopUp();
                        isSendAnalyticsEvent = false;
                    }

                } else {
                    Toast.makeText(getApplicationContext(), (CharSequence) getResources().getText(R.string.empty_route_object), Toast.LENGTH_SHORT).show();
                }
            } else if (R.id.route_setting_request_total == v.getId()) {
                if (mDepartureText.getText().toString().equals("") == true || mDestinationText.getText().toString().equals("") == true) {
                    Toast.makeText(getApplicationContext(), (CharSequence) getResources().getText(R.string.empty_route_object), Toast.LENGTH_SHORT).show();
                } else {

                    // Total navigation is open to the LIFE_RANGER app type without payment. Car
                    // routing requires mIsPayUser.
                    if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER || mIsPayUser) {

                        //GA送信
                        sendAnalyticEvent(getString(R.string.sc04_totalnavi_button), getString(R.string.fa_route_setting));

                        //途中経由地点があるとき
                        if (RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest() != null && RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest().getLatitude() != 0) {

                            final AlertCustomDialog dig = new AlertCustomDialog(RouteSettingViewActivity.this);
                            dig.setTitle(R.string.error_popup_title);
                            dig.setTitleSymbol(R.drawable.popup_icon_info);
                            dig.addContentView(R.layout.dialog_content_type1);
                            dig.setContentText(getString(R.string.ranger_navi_total_search_alarm_message_transfer));
                            dig.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, getString(R.string.ok_non_eng), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dig.dismiss();
                                }
                            });
                            dig.show();
                        } else {

                            String currentPoint = getString(R.string.current_time);
                            // When the calendar shows the current-time label, the picker is reset
                            // to now, so the request does not use the time the screen was opened.
                            if (mTxtViewCalendar.getText().toString().contains(currentPoint)) {
                                getCustomDatePicker().setTime(Calendar.getInstance().getTimeInMillis());
                            }

                            RouteManager mRouteManager = RouteManager.getInstance();
                            RouteReqData routeData = mRouteManager.getRouteSettingRouteReqData();

                            routeData.setTimeMiliis(getCustomDatePicker().getTime());

                            transferReqData = LifeRangerStatic.GetTransferReqDataGcs_v2(RouteSettingViewActivity.this, getCustomDatePicker(), routeData.getDeparture(), null,
                                    routeData.getDestination(), false);

                            // Around search is 0 only when both ends resolved to a station with a
                            // code above 0. Otherwise it is 1.
                            int BooleanAroundSearch = 0;

                            if (transferReqData.getStartPoint().station.code > 0 && transferReqData.getGoalPoint().station.code > 0) {
                                BooleanAroundSearch = 0;
                            } else {
                                BooleanAroundSearch = 1;
                            }

                            transferReqData.setAroundSearch(BooleanAroundSearch);

                            transferAsyncTask = new TransferAsyncTask(RouteSettingViewActivity.this, mRouteHandler, true);
                            // Marked as a new walk-transfer request before the task starts.
                            transferReqData.setNewWalkTransferRequest(true);
                            transferAsyncTask.execute(transferReqData);

                        }
                    } else {
                        loginPopUp();
                        isSendAnalyticsEvent = false;
                    }
                }
            } else if (R.id.route_setting_request_walk == v.getId()) {
                if (mDepartureText.getText().toString().equals("") == true || mDestinationText.getText().toString().equals("") == true) {
                    Toast.makeText(getApplicationContext(), (CharSequence) getResources().getText(R.string.empty_route_object), Toast.LENGTH_SHORT).show();
                } else {

                    if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER || mIsPayUser) {

                        // A distance over the limit skips the request. Instead it posts the
                        // long-distance walk error to this screen's own handler.
                        if (LifeRangerStatic.checkDistance40KmOver(mDistance) == false) {
                            //途中経由地点があるとき
                            if (RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest() != null && RouteManager.getInstance().getRouteSettingRouteReqData().getViaDest().getLatitude() != 0) {

                                final AlertCustomDialog dig = new AlertCustomDialog(RouteSettingViewActivity.this);
                                dig.setTitle(R.string.error_popup_title);
                                dig.setTitleSymbol(R.drawable.popup_icon_info);
                                dig.addContentView(R.layout.dialog_content_type1);
                                dig.setContentText(getString(R.string.ranger_navi_total_search_alarm_message_walk));
                                dig.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, getString(R.string.ok_non_eng), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dig.dismiss();
                                    }
                                });
                                dig.show();
                            } else {
                                //GA送信
                                sendAnalyticEvent(getString(R.string.sc04_walk_button), getString(R.string.fa_route_setting));

                                RouteManager mRouteManager = RouteManager.getInstance();
                                NaviLocationData departure = mRouteManager.getPoint(1);
                                NaviLocationData destination = mRouteManager.getPoint(3);
                                RouteReqData routeData = mRouteManager.getRouteSettingRouteReqDataWalk();

                                // Clones are stored so that later edits to the route points do not
                                // change this request.
                                try {
                                    routeData.setDeparture((NaviLocationData) departure.clone());
                                    routeData.setDestination((NaviLocationData) destination.clone());
                                } catch (CloneNotSupportedException e) {
                                }
                                routeData.setRouteOption(1);
                                RouteManager.getInstance().requestRouteAsyncTask(RouteSettingViewActivity.this, mRouteHandler, MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal(),
                                        MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal(), routeData, 0L, GlobalConfig.LIFERANGER_ID);
                            }

                        } else {
                            Message.obtain(mRouteHandler, CommonWhat.ERR_MSG_ROUTE_WALK.getValue(), -2147483644, WalkErrorCode.FAIL_LONG_DISTANCE.getValue()).sendToTarget();
                        }
                    } else {
                        loginPopUp();
                        isSendAnalyticsEvent = false;
                    }
                }
            }
            // Tags are sent after every branch except the ones that opened the login popup.
            if (isSendAnalyticsEvent) {
                //コントロールタグ送信
                GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), v, null, null);

                GoogleTrackerProc.SendEventRouteSetting(getApplicationContext(), v, null, null);

                GoogleTrackerProc.SendEventVicsInfoStats(getApplicationContext(), vics_info, null);
            }
        }
    };
}
