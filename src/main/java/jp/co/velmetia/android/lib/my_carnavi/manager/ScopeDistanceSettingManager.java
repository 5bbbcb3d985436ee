/*
 * Shows, inside a container panel, the straight-line distance from a departure point to a chosen
 * destination and an estimated cycling time, and hides the panel when that distance fails the 40
 * km check. Tapping the panel starts a reverse-geocode of the destination, but only for the
 * LIFE_RANGER app type or a paying user. The inner handler receives that reply, names the
 * destination from it and calls setRouteSearch to request a walking route. A success reply to that
 * request opens WalkPreviewActivity. uiSetting must create the text views and show must set the
 * destination before a tap. posToAddressAsyncTask is shared by the tap, setRouteSearch (which
 * takes its progress dialog) and the handler, which clears it.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.manager.base.BaseSettingManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkPreviewActivity;

public class ScopeDistanceSettingManager extends BaseSettingManager {

    /**
     * Values for the type argument of show; any value other than EXTRA_MAIN lets show reuse the
     * route manager's point 1 as the departure.
     */
    public static int EXTRA_MAIN = 0;
    public static int EXTRA_RouteSetting = 1;

    /**
     * Distance in metres, as setTextCurrentPlace treats it; show recomputes it on every call, so a
     * value given to setDistance lasts only until the next show.
     */
    private double distance;
    private TransferTimeType transferTimeType = TransferTimeType.LEAVE;

    private final double walkingSpeed = 3.8;
    private final double joggingSpeed = 5.6;
    private final double cyclingSpeed = 10.8;

    private AlertCustomDialog alertCustomDialog;

    private TextView tvCurrentPlace;
    private TextView tvWalk;
    private TextView tvJogging;
    private TextView tvCycle;

    private RouteSettingHandler handler;

    private NaviLocationData departureNaviLocationData;
    private NaviLocationData destiNationnaviLocationData;
    private PosToAddressAsyncTask posToAddressAsyncTask;

    private boolean isShow = false;
    private int activityType;
    private GeneralSupportActivity activity;

    /**
     * One handler is created here and passed to both the address task and the route request, so
     * both replies come back to this instance.
     */
    public ScopeDistanceSettingManager(LinearLayout container, int activityType, GeneralSupportActivity activity) {
        super(container, 1);
        this.activityType = activityType;
        handler = new RouteSettingHandler(context);
        this.activity = activity;
    }

    public void setTransferTimeType(TransferTimeType transferTimeType) {
        this.transferTimeType = transferTimeType;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public void uiSetting() {
        container.setBackgroundResource(R.drawable.round_rectangle);
        tvCurrentPlace = new TextView(context);
        tvWalk = new TextView(context);
        tvCycle = new TextView(context);

        tvCurrentPlace.setTextColor(Color.BLACK);
        tvWalk.setTextColor(context.getResources().getColor(R.color.find_walking_route_color));
        tvCycle.setTextColor(Color.BLACK);

        // The walking-route label is fixed text set once here; the distance and cycling lines are
        // filled in later by show.
        setTextViewFindWalkRoute(tvWalk);

        container.addView(tvCurrentPlace);
        container.addView(tvWalk);
        container.addView(tvCycle);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = ScopeDistanceSettingManager.this.context;
                boolean isPayUser = new GlobalValue(c).getValue("GLOBALVALUE_PAY_USER", false);
                // In any other app type, a non-paying user gets the login popup and no address
                // lookup or route search starts.
                if (AppType.LIFE_RANGER != AppTypeConfig.APP_TYPE && !isPayUser) {
                    activity.loginPopUp();
                } else {
                    // The task posts its result to the handler with
                    // HTTP_READ_TYPE_ADDRESS_DESTINATION, and the route request is made only from
                    // that reply.
                    posToAddressAsyncTask = new PosToAddressAsyncTask(context, handler, MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal(), true);
                    posToAddressAsyncTask.setRunByScopeDistance(true);
                    // Uses the destination stored by the last call to show, so show must have run
                    // before the panel can be tapped.
                    posToAddressAsyncTask.execute(GeoConverter.toLatLng(destiNationnaviLocationData));

                    //set route
                    GoogleTrackerProc.SendEventMapAndRouteSetting(context, TagKey.TYPE_DESTINATION, null);
                }
            }
        });
    }


    public void show(NaviLocationData naviLocationData, int type) {
        super.show();

        destiNationnaviLocationData = naviLocationData;

        // The departure is the route manager's point 1 only when that point is valid and the
        // caller is not EXTRA_MAIN. Otherwise it is the current GPS position in Tokyo coordinates,
        // labelled as the current location.
        if (RouteManager.getInstance().isValidPosition(1) && type != EXTRA_MAIN) {
            departureNaviLocationData = RouteManager.getInstance().getPoint(1);
        } else {
            departureNaviLocationData = new NaviLocationData();
            departureNaviLocationData.setLatitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble());
            departureNaviLocationData.setLongitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());
            departureNaviLocationData.setName(context.getString(R.string.current_location));
            departureNaviLocationData.setProjection(Projection.TOKYO);
        }

        LogUtil.d("scopeDistanceSetting", " currentNaviLocationData : " + departureNaviLocationData.getLatitude() + "," + departureNaviLocationData.getLongitude() + "\nnaviLocationData : " + destiNationnaviLocationData.getLatitude() + ", " + destiNationnaviLocationData.getLongitude());

        // Distance runs from the departure to the destination, both converted to LatLng, and it
        // overwrites any value given to setDistance.
        distance = MapUtil.getDistance(GeoConverter.toLatLng(departureNaviLocationData), GeoConverter.toLatLng(destiNationnaviLocationData));

        // Over the limit the whole panel is hidden, so its texts are not refreshed and it cannot
        // be tapped until a later show brings it back.
        if (LifeRangerStatic.checkDistance40KmOver(distance)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            setTextCurrentPlace(tvCurrentPlace);
            setTextTransportation(tvCycle, context.getResources().getString(R.string.scope_transportation_cycle), cyclingSpeed);
        }
    }


    /**
     * 교통수단별 소요시간 표시
     */
    private void setTextTransportation(TextView textView, String transportation, double speed) {
        // The label is bold and the rest plain, e.g. 135 minutes gives "label 約2時間15分", 120 gives
        // "label 約2時間" with no minute part, and 45 gives "label 約45分".
        int estimatedTime = MapUtil.getEstimatedTime(speed, distance);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String boldString = transportation;

        ssb.append(boldString);
        // The exclusive span covers only the label, so the text appended after it is not bold.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, boldString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(" 約");

        if (estimatedTime >= 60) {
            int tempTime = estimatedTime / 60;
            // Remaining minutes after whole hours, e.g. 135 - 2 * 60 = 15.
            int tempMinutes = estimatedTime - tempTime * 60;
            ssb.append(Integer.toString(tempTime));
            ssb.append("時間");

            if (tempMinutes != 0) {             // 분이 0일 경우 텍스트 표시x
                ssb.append(Integer.toString(tempMinutes));
                ssb.append("分");
            }
        } else {
            ssb.append(Integer.toString(estimatedTime));
            ssb.append("分");
        }

        textView.setText(ssb);
    }

    /**
     * 현재 거리 표시
     */
    private void setTextCurrentPlace(TextView textView) {
        String currentPlaceBoldString = context.getResources().getString(R.string.scope_distance);

        SpannableStringBuilder currentPlacessb = new SpannableStringBuilder();
        currentPlacessb.append(currentPlaceBoldString);
        currentPlacessb.setSpan(new StyleSpan(Typeface.BOLD), 0, currentPlaceBoldString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentPlacessb.append(" 約");

        /* 미터 단위면 불필요하지만, km 단위일 때 소수점 한 자리까지 나타남
         * 65 km 인 경우 -> 65.0 km
         */
        if (distance > 1000) {     // 1000보다 길면 km로 표시
            // Example: 65432 m becomes 65.4 and shows "65.4km". Exactly 1000 m still takes the
            // metre branch and shows "1000m".
            currentPlacessb.append(Double.toString(convertDistanceValue(distance)));
            currentPlacessb.append("km");
        } else {
            // The cast truncates, so 999.9 m shows as "999m".
            currentPlacessb.append(Integer.toString((int) distance));
            currentPlacessb.append("m");
        }
        textView.setText(currentPlacessb);
    }

    /**
     * 경로검색 region 표시
     */
    private void setTextViewFindWalkRoute(TextView textView) {
        String findWalkRouteBoldString = context.getResources().getString(R.string.find_walking_route);

        SpannableStringBuilder findWalkRoutessb = new SpannableStringBuilder();
        findWalkRoutessb.append(findWalkRouteBoldString);
        findWalkRoutessb.setSpan(new StyleSpan(Typeface.BOLD), 0, findWalkRouteBoldString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(findWalkRoutessb);
    }

    /**
     * m 단위 거리를 소수점 한 자리의 km 값으로 변환
     */
    private double convertDistanceValue(double distance) {
        double value;

        // Scales to tenths of a kilometre and rounds, e.g. 1234 m gives 1.234 * 10 = 12.34, which
        // rounds to 12.
        value = Math.round(distance / 1000.0f * 10);
        // Back to kilometres with one decimal place, e.g. 12 / 10 = 1.2.
        value = value / 10.0f;

        return value;
    }


    /**
     * Runs only from the handler's address reply, while posToAddressAsyncTask is still set,
     * because its progress dialog is handed to the route request. Departure goes into route point
     * 1 and destination into point 3, both converted to Tokyo coordinates.
     */
    private void setRouteSearch() {
        RouteManager.getInstance().setPointTo(1, GeoConverter.toNaviLocationData(departureNaviLocationData, Projection.TOKYO));
        RouteManager.getInstance().setPointTo(3, GeoConverter.toNaviLocationData(destiNationnaviLocationData, Projection.TOKYO));

        //경로 request data 생성.
        RouteReqData routeReqData = RouteManager.getInstance().getRouteSettingRouteReqDataWalk();
        try {
            routeReqData.setDeparture((NaviLocationData) departureNaviLocationData.clone());
            routeReqData.setDestination((NaviLocationData) destiNationnaviLocationData.clone());
        } catch (CloneNotSupportedException e) {
            LogUtil.e("setRouteSearch", "에러" + e);
        }
        routeReqData.setRouteOption(1);

        // 경로 검색 요청
        RouteManager.getInstance().requestWalkRouteByScopeDistance(context, handler, MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal(), routeReqData, GlobalConfig.LIFERANGER_ID, posToAddressAsyncTask.getProgressCustomDialog());

        GoogleTrackerProc.SendEventRouteSetting(context, container, null,null);
    }

    private class RouteSettingHandler extends CommonHandler {
        private final Context context;

        private RouteSettingHandler(Context context) {
            super();
            this.context = context;
            setContext(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // With no context the handler does nothing, so neither the route request nor the
            // preview screen can start.
            if (context == null) {
                return;
            }

            if (msg.what == MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal()) {
                // Only arg1 == 1 counts as success. Any other route result leaves the task
                // reference set and opens nothing.
                if (msg.arg1 == 1) {
                    posToAddressAsyncTask = null;
                    // 경로 탐색에 성공했을 경우만 WalkPreviewActivity로 이동한다.
                    long clickedTime = Calendar.getInstance().getTimeInMillis();
                    Intent intent = new Intent(context, WalkPreviewActivity.class);
                    // The flag is true for every transfer type except ARRIVE, including null.
                    boolean arriveTime = transferTimeType == null || transferTimeType != TransferTimeType.ARRIVE;
                    intent.putExtra("EXTRA_KEY_ARRIVE_TIME", arriveTime);
                    // The time sent is the moment the route result was handled, not the moment of
                    // the tap.
                    intent.putExtra("EXTRA_KEY_TIME", clickedTime);
                    intent.putExtra("EXTRA_KEY_FROM_SCOPE_MANAGER", true);
                    context.startActivity(intent);

                    return;
                }
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal()) {
                // The same reply text becomes both name and address; a null obj turns into the
                // string "null" through String.valueOf.
                destiNationnaviLocationData.setName(String.valueOf(msg.obj));
                destiNationnaviLocationData.setAddress(String.valueOf(msg.obj));
                setRouteSearch();
            } else if (msg.what == MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal() ||
                    msg.what == MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal() ||
                    msg.what == MsgWhat.ERR_MSG_NO_POPUP.ordinal()) {
                // On any of these errors the task is dropped and no route request follows.
                posToAddressAsyncTask = null;
            }
        }
    }
}
