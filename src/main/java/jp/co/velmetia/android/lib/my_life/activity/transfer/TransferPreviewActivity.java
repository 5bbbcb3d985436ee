/*
 * Shows the results of a transit route search in three tabs and lets the user re-search, step to
 * the route just before or after, or save the trip as a my-route row. The tabs sort by arrival or
 * last time, by fare, and by fewest transfers. onCreate reads the request data, result set, time
 * type, time and selected tab from the intent, builds the tab titles and icons from tabTypes, and
 * hands the results to a pager adapter. Re-searches go out through LifeRangerStatic with
 * RouteSettingHandler, and their results come back to handleMessage. handleMessage relaunches this
 * same class with CLEAR_TOP|SINGLE_TOP, so onNewIntent swaps the new data into the existing
 * adapter. transferReqData, resultSet, transferTimeType and the isBeforeOrAfter flag are shared
 * between the click handler and handleMessage, and the flag must be set before a request goes out
 * because it is read when the result arrives.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TotalInfoPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TotalFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.MyRoute;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Builds its frame with inherited helpers such as insertTopBar, initializeTabHost,
 * initializeViewPager, getCurrentTab and setCurrentTab.
 */
public class TransferPreviewActivity extends TabGeneralSupportActivity {

    /**
     * The tag is prefixed to every DLog line from this class, for example "[
     * Debug_TransferPreviewActivity ] ".
     */
    final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", TransferPreviewActivity.class.getSimpleName());

    /**
     * The handler is static and holds the activity only through a WeakReference, so a queued
     * message does not keep a finished activity in memory. Each message is forwarded to the
     * activity's private handleMessage.
     */
    private static class RouteSettingHandler extends LifeRangerHandler {

        final WeakReference<TransferPreviewActivity> activity;

        private RouteSettingHandler(TransferPreviewActivity activity) {
            this.activity = new WeakReference<TransferPreviewActivity>(activity);
            setContext(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base handler's own processing runs first, even when the activity has already
            // been collected.
            super.handleMessage(msg);

            TransferPreviewActivity activity = this.activity.get();
            // get() returns null once the activity has been garbage collected, and the message is
            // then dropped after the base handling.
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * The one handler is shared by the date picker, the transfer options and the request helper,
     * so every search result returns through it.
     */
    private TransferPreviewActivity.RouteSettingHandler handler;

    /**
     * This flag comes from GlobalValue, not from the intent. It feeds the adapter, the analytics
     * calls and the request builder.
     */
    private boolean isFromTransferMenu = false;

    public boolean isFromTransferMenu() {
        return isFromTransferMenu;
    }

    /**
     * Taken from the intent, and overwritten with ARRIVE or LEAVE by the before/after buttons. It
     * decides the first tab's sort type and the sort order used in updateResultSet.
     */
    TransferTimeType transferTimeType;

    public TransferTimeType getTransferTimeType() {
        return transferTimeType;
    }

    TransferOption transferOption;

    public TransferOption getTransferOption() {
        return transferOption;
    }

    /**
     * Holds the chosen search time and time type. Its time is copied into every relaunch intent.
     */
    CustomDatePicker customDatePicker;

    public CustomDatePicker getCustomDatePicker() {
        return customDatePicker;
    }

    public RouteSettingHandler getHandler() {
        return handler;
    }

    /**
     * A raw list of HashMap rows from the my-route table, filled by ReadHistoryKeywordTransfer and
     * read again after a save.
     */
    ArrayList historyList = new ArrayList();

    /**
     * Becomes true when a stored row matches the current request, or after a save. While it is
     * true, a tap on the my-route button shows the alreadyAddedRoute toast and does not save
     * again.
     */
    private boolean myrouteAlreadyExist = false;

    TotalInfoPagerAdapter pagerAdapter;

    public FragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Holds RouteDataType ordinals indexed by tab position. The click handler uses it to pick
     * which sorted course array supplies the reference course.
     */
    private int[] tabTypes;

    private TextView btn_myRoute;

    TransferReqData transferReqData;

    public TransferReqData getTransferReqData() {
        return transferReqData;
    }

    public void setTransferReqData(TransferReqData transferReqData) {
        this.transferReqData = transferReqData;
    }

    /**
     * The result set currently shown. Its course[0] is used as the reference route in
     * handleMessage and when saving a my-route.
     */
    private ResultSet resultSet;

    private AlertCustomDialog applicationExitDialog;

    /**
     * Set true by the before/after buttons and false by a time or option re-search. handleMessage
     * reads it when the result arrives to decide whether to cache that result and keep the current
     * tab.
     */
    private boolean isBeforeOrAfter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_total_preview);
        initializeAdContainer(AdManager.TRANSFER_RESULT, R.id.transfer_sub_ad_layout);

        // The handler must exist before the date picker and the transfer options are built, since
        // both are given it.
        handler = new RouteSettingHandler(this);
        handler.setContext(this);

        // Defaults to false when no value has been stored.
        isFromTransferMenu = new GlobalValue(this).getValue("EXTRA_FROM_TRANSFER_MENU", false);

        isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);

        // DetachFrom reads the time type back out of the intent extras that AttachTo wrote.
        transferTimeType = TransferTimeType.DetachFrom(getIntent());
        long time = getIntent().getLongExtra("EXTRA_KEY_TIME", 0);

        //(0-1) Custom Date Picker Initialze
        customDatePicker = new CustomDatePicker((LinearLayout) findViewById(R.id.date_picker_view), (TextView) findViewById(R.id.txtView_calendar), transferTimeType, false);
        customDatePicker.setHandler(handler);

        // A missing EXTRA_KEY_TIME reads as 0, and the picker then keeps its own default time.
        if (time != 0) {
            customDatePicker.setTime(time);
        }

        //(0-2) TransferOption Initialize
        transferOption = new TransferOption(getApplicationContext());
        transferOption.handler = handler;

        transferReqData = (TransferReqData) getIntent().getSerializableExtra("EXTRA_TRANSFER_REQ_DATA");
        resultSet = (ResultSet) this.getIntent().getSerializableExtra("EXTRA_TRANSFER_DATA");

        // The first tab depends on the time type: LAST_TIME gives the last-time sort, and any
        // other type gives the arrival-time sort. For example, LAST_TIME yields {LAST_TIME_SORT,
        // CHARGE_SORT, TRANSFER_SORT} as ordinals.
        tabTypes = new int[]{transferTimeType == TransferTimeType.LAST_TIME ? RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal() : RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal(), RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal(), RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal()};

        // These are parallel arrays indexed like tabTypes: a title, an "on" drawable and an "off"
        // drawable for each tab.
        String[] titleString = new String[tabTypes.length];
        int[] tabDrawable1 = new int[tabTypes.length];
        int[] tabDrawable2 = new int[tabTypes.length];

        int index = 0;

        // Every type set in tabTypes above matches one branch, so each slot gets filled. A type
        // matching no branch would leave a null title and zero drawables.
        for (int type : tabTypes) {
            if (type == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal()) {
                titleString[index] = getResources().getString(R.string.ranger_navi_total_search_result_tab1);
                tabDrawable1[index] = R.drawable.transfer_speed_on;
                tabDrawable2[index] = R.drawable.transfer_speed_off;
            } else if (type == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal()) {
                titleString[index] = getResources().getString(R.string.ranger_navi_total_search_result_tab3);
                tabDrawable1[index] = R.drawable.transfer_price_on;
                tabDrawable2[index] = R.drawable.transfer_price_off;
            } else if (type == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal()) {
                titleString[index] = getResources().getString(R.string.ranger_navi_total_search_result_tab4);
                tabDrawable1[index] = R.drawable.transfer_easy_on;
                tabDrawable2[index] = R.drawable.transfer_easy_off;
            } else if (type == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal()) {
                titleString[index] = getResources().getString(R.string.ranger_navi_total_search_result_tab1_other);
                tabDrawable1[index] = R.drawable.transfer_speed_on;
                tabDrawable2[index] = R.drawable.transfer_speed_off;
            }

            ++index;
        }

        // The top bar title reads transferReqData, so it has to run after the intent extras are
        // read.
        initializeTopBar();

        // initializeTransferSetting reads the date picker and initializeMyRoute reads
        // transferReqData, so both must come after those are set.
        initializeTransferSetting();
        initializeMyRoute();

        // Seeds the cache with the result set that came in the intent.
        initializeResultSetCache();

        initializeTabHost(new Bundle(), TotalFragment.class, android.R.id.tabhost, titleString, tabDrawable1, tabDrawable2);

        // resultSet must be non-null here. If any course's assignStatus.requireUpdate is not "0",
        // the complete_teiki_change toast is shown once.
        boolean teikiChanged = false;
        for (int i = 0; i < resultSet.course.length; i++) {
            if (resultSet.course[i].getAssignStatus() != null && !resultSet.course[i].assignStatus.requireUpdate.equals("0")) {
                teikiChanged = true;
                break;
            }
        }
        if (teikiChanged) {
            Toast.makeText(this, getResources().getString(R.string.complete_teiki_change), Toast.LENGTH_SHORT).show();
        }

        // The page count equals the number of tabs, which is three, so each tab gets one page of
        // the same result set sorted by its route data type.
        pagerAdapter = new TotalInfoPagerAdapter(getSupportFragmentManager(), transferTimeType, isFromTransferMenu())
                .setPageCount(titleString.length)
                .setResultSet(resultSet)
                .setRouteDataTypes(tabTypes)
                .setFromMap(isFromMap)
                .setTransferReqData(transferReqData);

        initializeViewPager(pagerAdapter);

        setPagerFinish(false);

        // Analytics
        if (isFromTransferMenu()) {
            GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_total_preview_activity_from_transfer, "", null);
        } else {
            GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_total_preview_activity, "", null);
        }

        // 이전/다음 경로 버튼 표시
        findViewById(R.id.linearLayout_navi_route_next_before).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_navi_total_route_before).setOnClickListener(onClickListener);
        findViewById(R.id.btn_navi_total_route_after).setOnClickListener(onClickListener);

        // Restores the tab chosen before a before/after relaunch, or tab 0 when the extra is
        // absent.
        this.setCurrentTab(getIntent().getIntExtra("EXTRA_TRANSFER_SELECTED_TAB_IDX", 0));

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        transferReqData = (TransferReqData) intent.getSerializableExtra("EXTRA_TRANSFER_REQ_DATA");
        transferTimeType = TransferTimeType.DetachFrom(intent);
        long time = intent.getLongExtra("EXTRA_KEY_TIME", 0);
        // Unlike onCreate, this sets the time even when the extra is 0.
        customDatePicker.setTime(time);

        resultSet = (ResultSet) intent.getSerializableExtra("EXTRA_TRANSFER_DATA");
        pagerAdapter.setTransferTimeType(transferTimeType);
        pagerAdapter.setTransferReqData(transferReqData);
        pagerAdapter.setResultSet(resultSet);

        // Makes the pager rebuild its pages with the new result set.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Result sets visited with the before/after buttons, with resultSetCacheIdx pointing at the
     * one on screen. With the limit at 0, a save after init goes from size 1 and index 0 to size 2
     * and index 1, then trims back to size 1 and index 0. The hit checks in the click handler
     * (index > 0, index < size - 1) therefore stay false, and each press sends a request.
     */
    private ArrayList<ResultSet> resultSetCache;
    private final int resultSetCacheLimit = 0; //캐시 사용 off

    /**
     * BEFORE and NEXT are markers for currentCacheType. The click handler sets them, and
     * saveResultSet reads them.
     */
    private final int BEFORE = 2;

    private final int NEXT = 1;
    private int currentCacheType;

    /**
     * 이전 or 다음 캐시를 저장하기 위한 인덱스
     */
    private int resultSetCacheIdx;

    /**
     * Called only from onCreate, so relaunches that land in onNewIntent keep the existing cache.
     */
    private void initializeResultSetCache() {
        //현재 검색 결과를 기본적으로 캐시에 저장
        if (resultSetCache == null)
            resultSetCache = new ArrayList<ResultSet>();
        else
            resultSetCache.clear();

        resultSetCache.add(resultSet);
        resultSetCacheIdx = 0;
    }

    /**
     * Reached only on a cache hit. It sorts courseArrivalTime in place with the last-time
     * comparator for LAST_TIME or ARRIVE and with the arrival comparator otherwise. It then
     * relaunches with the same extras as a fresh result.
     */
    private void updateResultSet(ResultSet resultSet) {

        if (transferTimeType == TransferTimeType.LAST_TIME || transferTimeType == TransferTimeType.ARRIVE) {
            Arrays.sort(resultSet.courseArrivalTime, LifeRangerStatic.comparatorLastTime_v2);
        } else {
            Arrays.sort(resultSet.courseArrivalTime, LifeRangerStatic.comparatorArrivalTime_v2);
        }

        Intent intent = new Intent(getApplicationContext(), TransferPreviewActivity.class);
        // CLEAR_TOP|SINGLE_TOP brings the running instance back and calls its onNewIntent instead
        // of stacking a new screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("EXTRA_TRANSFER_DATA", resultSet); // 1개 이전 혹은 1개 다음 경로 결과값
        // Falls back to the current time when there is no picker.
        intent.putExtra("EXTRA_KEY_TIME", getCustomDatePicker() == null ? Calendar.getInstance().getTimeInMillis() : getCustomDatePicker().getTime()); // 검색한 기준 시간
        intent.putExtra("EXTRA_TRANSFER_REQ_DATA", getTransferReqData()); // 검색시 사용된 요청데이터(전체)
        intent.putExtra("EXTRA_TRANSFER_SELECTED_TAB_IDX", getCurrentTab()); // 결과 페이지에서 선택된 탭 인덱스
        intent.putExtra("EXTRA_FROM_MAP", isFromMap);

        // Writes the time type into the intent so that DetachFrom in onNewIntent can read it back.
        transferTimeType.AttachTo(intent);

        startActivity(intent);
    }

    /**
     * For NEXT, the result is appended after the current entry and the index advances. For BEFORE,
     * the result is inserted at the current index, so it sits ahead of the one that was on screen
     * and the index now points at it.
     */
    private void saveResultSet(ResultSet resultSet) {

        if (NEXT == currentCacheType) {
            resultSetCache.add(resultSet);
            resultSetCacheIdx++;

            // Trimming removes the oldest entry at the front. The index is decremented so it still
            // points at the same result.
            if (resultSetCache.size() > resultSetCacheLimit) {
                resultSetCache.remove(0);
                resultSetCacheIdx--;
            }
        } else { //BEFORE
            resultSetCache.add(resultSetCacheIdx, resultSet);
            // An earlier result trims from the far end instead, which drops the latest entry.
            if (resultSetCache.size() > resultSetCacheLimit) {
                resultSetCache.remove(resultSetCache.size() - 1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CustomDatePicker customDatePicker = getCustomDatePicker();

        if (customDatePicker.isShowing()) {
            // For any other picker type, no time is copied, but the picker is still rebuilt.
            if (customDatePicker.CURRENT_PICKER_TYPE == 1) { // 스크롤 피커
                customDatePicker.setTime(customDatePicker.getScrollableDateTimePicker().getCalendar().getTimeInMillis());
            } else if (customDatePicker.CURRENT_PICKER_TYPE == 0) { // 일반 피커
                customDatePicker.setTime(customDatePicker.getDateTimePicker().getCalendar().getTimeInMillis());
            }

            customDatePicker.dismiss();
            customDatePicker.createDatePicker(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getPagerAdapter() != null)
            getPagerAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the top bar title from the request's points and puts a close button on the right and a
     * back button on the left.
     */
    private void initializeTopBar() {
        insertTopBar(R.layout.transfer_preview_top_bar, R.id.navigationBar);
        setTransferTopBarTitleText(null, transferReqData, false);
        setTopBarRightBtnBackground(R.drawable.transfer_close); // 닫기 버튼
        setTopBarLeftBtnBackground(R.drawable.transfer_back); // 뒤로가기 버튼
        setTopBarBottomLineVisibility(true);

    }

    /**
     * 날짜 선택 / 환승 설정 초기화
     */
    private void initializeTransferSetting() {
        TextView txtView_calendar = (TextView) findViewById(R.id.txtView_calendar);
        if (txtView_calendar != null) {
            CustomDatePicker customDatePicker = getCustomDatePicker();
            TransferTimeType transferTimeType = customDatePicker.getTransferTimeType();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(customDatePicker.getTime());

            // FIRST_TIME and LAST_TIME use the GetDateFormatWithoutYearTime variant, and the other
            // types use GetDateFormatWithoutYear. In both cases the suffix string comes from the
            // picker's time type.
            if (TransferTimeType.FIRST_TIME == transferTimeType || TransferTimeType.LAST_TIME == transferTimeType) {
                txtView_calendar.setText(RangerNaviStatic.GetDateFormatWithoutYearTime(cal.getTime(), getResources().getString(R.string.ranger_navi_total_search_month), getResources().getString(R.string.ranger_navi_total_search_day), getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()), false));
            } else {
                txtView_calendar.setText(RangerNaviStatic.GetDateFormatWithoutYear(cal.getTime(), getResources().getString(R.string.ranger_navi_total_search_month), getResources().getString(R.string.ranger_navi_total_search_day), getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()), false));
            }
            txtView_calendar.setOnClickListener(onClickListener);
        }

        TextView txtView_transfer_setting = (TextView) findViewById(R.id.txtView_transfer_setting);
        if (txtView_transfer_setting != null) {
            txtView_transfer_setting.setOnClickListener(onClickListener);
        }
    }

    /**
     * Loads the saved my-routes and sets myrouteAlreadyExist if any stored row matches the current
     * start, via and goal points. btn_myRoute must exist in the layout, because it is used without
     * a null check.
     */
    private void initializeMyRoute() {
        btn_myRoute = (TextView) findViewById(R.id.txtView_transfer_myroute);
        btn_myRoute.setOnClickListener(onClickListener);

        //DB
        LifeDBStatic.ReadHistoryKeywordTransfer(this, InputKeywordType.NONE.ordinal(), HistoryPageID.MY_ROUTE.ordinal(), historyList, LifeDBStatic.LIMIT_TRANSFER_HISTORY);

        //히스토리 목록에서 출,경,도 좌표와 출,경,도 코드가 모두 일치하는게 있으면 등록되었음... !!
        Route.Point departure = transferReqData.getStartPoint();
        Route.Point viadest = transferReqData.getViaPoint();
        Route.Point destination = transferReqData.getGoalPoint();
        // If the via point has a geoPoint, a row matches only when the start, via and goal station
        // codes all equal the stored codes. Otherwise, each end matches either as a non-station
        // point (code 0) with equal integer latitude and longitude, or as a station with an equal
        // code. In both cases the row must have no via (viaCode <= 0). For example, start station
        // 1234 with a coordinate goal matches a row holding startCode 1234, viaCode -1 and the
        // same goal latitude and longitude.
        for (int i = 0, size = historyList.size(); i < size; ++i) {
            HashMap map = (HashMap) historyList.get(i);
            // These values must be Integers. A null value would throw when it is unboxed.
            int startCode = (Integer) map.get(MyRoute.startCode.name());
            int goalCode = (Integer) map.get(MyRoute.goalCode.name());
            int viaCode = (Integer) map.get(MyRoute.viaCode.name());
            boolean startValid = false;
            boolean endValid = false;
            if (viadest != null && viadest.geoPoint != null) {
                if (destination.station.code == goalCode) {
                    if (viadest.station.code == viaCode) {
                        if (departure.station.code == startCode) {
                            // The chained assignment sets all three flags at once, so the check
                            // below breaks out of the loop.
                            endValid = startValid = myrouteAlreadyExist = true;
                        }
                    }
                }
            } else {
                // Coordinates are read only when the request has no usable via point.
                int startLat = (Integer) map.get(MyRoute.slatitude.name());
                int startLong = (Integer) map.get(MyRoute.slongitude.name());
                int goalLat = (Integer) map.get(MyRoute.glatitude.name());
                int goalLong = (Integer) map.get(MyRoute.glongitude.name());

                if ((departure.station.code == 0 && departure.geoPoint.getLatInt() == startLat && departure.geoPoint.getLongInt() == startLong && viaCode <= 0) || (departure.station.code != 0 && departure.station.code == startCode && viaCode <= 0))
                    startValid = true;
                if ((destination.station.code == 0 && destination.geoPoint.getLatInt() == goalLat && destination.geoPoint.getLongInt() == goalLong && viaCode <= 0) || (destination.station.code != 0 && destination.station.code == goalCode && viaCode <= 0))
                    endValid = true;
            }

            if (startValid && endValid) {
                myrouteAlreadyExist = true;
                break;
            }
        }
    }

    /**
     * One listener serves the calendar, the settings, the my-route button and the earlier/later
     * buttons. Every click that does not return early ends with the analytics event at the bottom.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final int id = v.getId();

            if (R.id.txtView_calendar == id) {
                CustomDatePicker customDatePicker = getCustomDatePicker();
                if (customDatePicker != null) {
                    // handleMessage treats MULTI_TOTAL_ROUTE_REQUEST as a re-search with the
                    // picker's current settings.
                    customDatePicker.createDatePicker(TransferPreviewActivity.this);
                }
                GoogleTrackerProc.SendValView(getApplicationContext(), v, null, null, isFromTransferMenu);
            } else if (R.id.txtView_transfer_setting == id) {
                TransferOption transferOption = getTransferOption();
                if (transferOption != null) {
                    transferOption.createView(TransferPreviewActivity.this, View.inflate(TransferPreviewActivity.this, R.layout.dialog_transfer_setting_v2, null), new GlobalValue(getApplicationContext()));
                }
                GoogleTrackerProc.SendValView(getApplicationContext(), v, null, null, isFromTransferMenu);
            } else if (R.id.txtView_transfer_myroute == id) {
                DLog.d(LOG_TAG, " [ 신규 환승 마이 루트 등록 ] ");
                final Route.Point departure = transferReqData.getStartPoint();
                final Route.Point viadest = transferReqData.getViaPoint();
                final Route.Point destination = transferReqData.getGoalPoint();
                if (myrouteAlreadyExist) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.alreadyAddedRoute), Toast.LENGTH_LONG).show();
                } else {
                    // The dialog's starting text is "start→goal" built from station names, but
                    // only when both points carry a station. Otherwise it starts empty.
                    final CommonPopopDialog dlgInput = new CommonPopopDialog(TransferPreviewActivity.this, CommonPopopDialog.Style.EDIT_TEXT);
                    dlgInput.setTitle(R.string.set_my_route);

                    Route.Point startPoint = transferReqData.getStartPoint();
                    Route.Point goalPoint = transferReqData.getGoalPoint();
                    StringBuilder builder = new StringBuilder();
                    if (startPoint != null && startPoint.station != null) {
                        if (goalPoint != null && goalPoint.station != null) {
                            builder.append(startPoint.station.name).append("→").append(goalPoint.station.name);
                        }
                    }
                    dlgInput.setContentText(builder.toString());

                    dlgInput.setButton1(getString(R.string.cancel));
                    dlgInput.setButton2(getResources().getString(R.string.save), new Handler() {
                        // msg.obj is the title the user entered. An empty title does nothing and
                        // leaves the dialog open.
                        public void handleMessage(Message msg) {
                            String title = (String) msg.obj; // 입력받은 타이틀 이름
                            if (title.length() > 0) {
                                ContentValues cv = new ContentValues();
                                cv.put(MyRoute.title.name(), title); // 타이틀
                                cv.put(MyRoute.saddress.name(), departure.station.name); // 출발지 이름
                                cv.put(MyRoute.taddress.name(), viadest == null ? "" : viadest.station.name); // 경유지 이름
                                cv.put(MyRoute.gaddress.name(), destination.station.name); // 도착지 이름
                                // Coordinates are stored only for non-station points. For example,
                                // a start station with code 5 stores latitude 0, while a map point
                                // with code 0 stores its geoPoint's integer latitude, or 0 when it
                                // has no geoPoint.
                                cv.put(MyRoute.slatitude.name(), departure.station.code > 0 ? 0 : departure.geoPoint == null ? 0 : departure.geoPoint.getLatInt()); // 출발지 위도
                                cv.put(MyRoute.slongitude.name(), departure.station.code > 0 ? 0 : departure.geoPoint == null ? 0 : departure.geoPoint.getLongInt()); // 출발지 경도
                                // With no via point, both via coordinates are stored as 0.
                                cv.put(MyRoute.tlatitude.name(), viadest == null ? 0 : viadest.station.code > 0 ? 0 : viadest.geoPoint == null ? 0 : viadest.geoPoint.getLatInt()); // 경유지 위도
                                cv.put(MyRoute.tlongitude.name(), viadest == null ? 0 : viadest.station.code > 0 ? 0 : viadest.geoPoint == null ? 0 : viadest.geoPoint.getLongInt()); // 경유지 경도
                                cv.put(MyRoute.glatitude.name(), destination.station.code > 0 ? 0 : destination.geoPoint == null ? 0 : destination.geoPoint.getLatInt()); // 도착지 위도
                                cv.put(MyRoute.glongitude.name(), destination.station.code > 0 ? 0 : destination.geoPoint == null ? 0 : destination.geoPoint.getLongInt()); // 도착지 경도
                                cv.put(MyRoute.type.name(), RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal()); // 타입값
                                cv.put(MyRoute.route.name(), ""); // 경로 정보
                                cv.put(MyRoute.checkID.name(), false); // 검색 분별 아이디
                                cv.put(MyRoute.ismpoi.name(), 0); // POI 여부
                                cv.put(MyRoute.mpoiId.name(), 0); // POI 아이디

                                // 새로 추가된 마이 루트 데이터에 대한 각종 코드 및 정보 저장
                                cv.put(MyRoute.startCode.name(), departure.station.code); // 출발지 역 코드  ( 웹 환승 및 역검색 )
                                // A missing via point is stored as -1. initializeMyRoute's viaCode
                                // <= 0 checks then treat the row as having no via.
                                cv.put(MyRoute.viaCode.name(), viadest == null ? -1 : viadest.station.code); // 경유지 역 코드  ( 웹 환승 및 역검색 )
                                cv.put(MyRoute.goalCode.name(), destination.station.code); // 도착지 역 코드  ( 웹 환승 및 역검색 )

                                // When either end is not a station, the nearest-station details
                                // are taken from the first course of the current result. That
                                // course must have at least one point and one line, since index 0
                                // and the last index are both read.
                                if (departure.station.code == 0 || destination.station.code == 0) { // 출발지 또는 도착지가 역이 아닐 때 ...
                                    Course course = resultSet.course[0]; // 첫번째 경로의 정보 추출 ...
                                    int pointLength = course.route.points.length; // pointLength
                                    int lineLength = course.route.lines.length; // lineLength
                                    Line firstLine = course.route.lines[0]; // 1st line
                                    Line lastLine = course.route.lines[lineLength - 1]; // last line
                                    Route.Point pointTrain = null;
                                    // 첫번째 역의 type 이 train 일경우
                                    for (int i = 0; i < pointLength; i++) {
                                        if (course.route.points[i].station.type.equals("train")) {
                                            pointTrain = course.route.points[i];
                                            break;
                                        }
                                    }
                                    Route.Point pointTrain2 = null;
                                    for (int i = pointLength - 1; i >= 0; i--) {
                                        if (course.route.points[i].station.type.equals("train")) {
                                            pointTrain2 = course.route.points[i];
                                            break;
                                        }
                                    }

                                    if (pointTrain == null) {
                                        pointTrain = course.route.points[0]; // 대중교통역이 아닌 출발역인 경우 최초 경유지 설정 ...
                                    }

                                    if (pointTrain2 == null) {
                                        pointTrain2 = course.route.points[pointLength - 1]; // 대중교통역이 아닌 도착지인 경우 마지막 경유지 설정 ...
                                    }
                                    // An aroundStationCode of 0 means the line has none, so the
                                    // code of the train point found above is used instead.
                                    cv.put(MyRoute.stationCodeAroundStart.name(), firstLine.aroundStationCode == 0 ? pointTrain.station.code : firstLine.aroundStationCode); // 출발지에 가장 가까운 역
                                    cv.put(MyRoute.distanceToStartStation.name(), firstLine.distance); // 출발지로부터 가장 가까운 역까지의 거리
                                    cv.put(MyRoute.startStationName.name(), firstLine.startGateInfo); // 출발 환승역 이름
                                    cv.put(MyRoute.startStationLat.name(), pointTrain.geoPoint.getLatInt()); // 출발 환승역 lat
                                    cv.put(MyRoute.startStationLng.name(), pointTrain.geoPoint.getLongInt()); // 출발 환승역 lng

                                    cv.put(MyRoute.stationCodeAroundGoal.name(), lastLine.aroundStationCode == 0 ? pointTrain2.station.code : lastLine.aroundStationCode); // 목적지에 가장 가까운 역
                                    cv.put(MyRoute.distanceToGoalStation.name(), lastLine.distance); // 목적지로 가장 가까운 역까지의 거리
                                    cv.put(MyRoute.goalStationName.name(), lastLine.goalGateInfo); // 목적지 환승역 이름
                                    cv.put(MyRoute.goalStationLat.name(), pointTrain2.geoPoint.getLatInt()); // 목적지 환승역 lat
                                    cv.put(MyRoute.goalStationLng.name(), pointTrain2.geoPoint.getLongInt()); // 목적지 환승역 lng
                                }
                                // Stores the row as a route search entry under the entered title.
                                SearchManager manager = new SearchManager(TransferPreviewActivity.this, null);
                                manager.onDataAddDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE, title, cv);
                                Toast.makeText(TransferPreviewActivity.this, getResources().getString(R.string.save_complete), Toast.LENGTH_LONG).show();

                                // Reloads the list and sets the flag, so a second tap shows the
                                // alreadyAddedRoute toast instead of saving again.
                                LifeDBStatic.ReadHistoryKeywordTransfer(TransferPreviewActivity.this, InputKeywordType.NONE.ordinal(), HistoryPageID.MY_ROUTE.ordinal(), historyList, LifeDBStatic.LIMIT_TRANSFER_HISTORY); // 다시 새로고침
                                myrouteAlreadyExist = true;
                                // The dialog closes only after a save.
                                dlgInput.dismiss();
                            }
                        }
                    });

                    dlgInput.show();
                }
            } else if ((R.id.btn_navi_total_route_before == id) || (R.id.btn_navi_total_route_after == id)) {
                DLog.d(LOG_TAG, "1개 전, 후 경로 요청");
                // With no result to step from, this returns before the analytics event is sent.
                if (resultSet == null || resultSet.course == null) return;

                Course course;
                // The reference course is the top entry of the list the visible tab shows. For
                // example, the fare tab at index 1 uses courseCharge[0].
                int tabIdx = getCurrentTab();
                int tabType = tabTypes[tabIdx];

                if (tabType == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() // 시간 순일 때
                        || tabType == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal()) { // 막차시간 순일 때
                    course = resultSet.courseArrivalTime[0];
                } else if (tabType == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal()) { // 요금 순일 때
                    course = resultSet.courseCharge[0];
                } else if (tabType == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal()) { // 최소 환승 순일 때
                    course = resultSet.courseInning[0];
                } else { // 그 외는 기본 값 ( 시간 순 )
                    course = resultSet.course[0];
                }

                // "Before" searches for routes arriving by one minute before the reference
                // arrival, and "after" searches for routes leaving from one minute after the
                // reference departure. For example, a top route leaving at 10:00 and arriving at
                // 10:30 gives an ARRIVE search for 10:29 or a LEAVE search for 10:01.
                Calendar calendar = Calendar.getInstance();
                isBeforeOrAfter = true;
                transferReqData.setBeforeOrAfter(true);
                // The original time type is recorded before it is replaced with ARRIVE or LEAVE.
                transferReqData.setOriginalTransferTimeType(transferReqData.getTransferTimeType());
                if (R.id.btn_navi_total_route_before == id) { // 1개 전
                    calendar.setTime(course.getTotalArrivalDate());// 시간표에 따른 경로 탐색
                    calendar.add(Calendar.MINUTE, -1);

                    transferReqData.setTransferTimeType(TransferTimeType.ARRIVE);
                    // The activity's own time type is changed too, so that the result intent built
                    // in handleMessage carries ARRIVE or LEAVE.
                    transferTimeType = TransferTimeType.ARRIVE;
                    currentCacheType = BEFORE;
                    // On a cache hit, the index steps and the cached result is shown without
                    // sending a request, although the request's time type has already been changed
                    // above.
                    if (resultSetCacheIdx > 0) {
                        resultSetCacheIdx--;
                        ResultSet cache = resultSetCache.get(resultSetCacheIdx);
                        updateResultSet(cache);
                        return;
                    }
                } else { // 1개 후
                    calendar.setTime(course.getTotalDepartureDate()); // 시간표에 따른 경로 탐색
                    calendar.add(Calendar.MINUTE, 1);

                    transferReqData.setTransferTimeType(TransferTimeType.LEAVE);
                    transferTimeType = TransferTimeType.LEAVE;
                    currentCacheType = NEXT;
                    if (resultSetCacheIdx < resultSetCache.size() - 1) {
                        resultSetCacheIdx++;
                        ResultSet cache = resultSetCache.get(resultSetCacheIdx);
                        updateResultSet(cache);
                        return;
                    }
                }

                // The search time is set only when no cache hit returned early.
                transferReqData.setTimeMiliis(calendar.getTimeInMillis());
                // The result comes back through the handler and is handled in the
                // MSG_MULTI_TOTAL_ROUTE_RESULT branch of handleMessage.
                LifeRangerStatic.executeRequestToReduceTransferApiCall(TransferPreviewActivity.this, getHandler(), transferReqData);
            }

            // Analytics
            GoogleTrackerProc.SendEventRouteSearchResultTransfer(getApplicationContext(), v, null, isFromTransferMenu());
        }
    };

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        Fragment fragment =
                getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);

        if (fragment instanceof TotalFragment) {
            TotalFragment totalFragment = (TotalFragment) fragment;
            // Tells the fragment its tab number, then reports the selected page using the
            // fragment's route data type.
            totalFragment.setTabNo(position);

            GoogleTrackerProc.SendEventRouteSearchResultTransferPageSelectedNew(getApplicationContext(), totalFragment.getRouteDataType(), null, isFromTransferMenu());
        }
    }

    /**
     * Handles the two message kinds identified by MsgWhat ordinals and ignores every other
     * message.
     */
    private void handleMessage(Message msg) {
        if (MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal() == msg.what) {
            DLog.d(LOG_TAG, "[ 시각 or 옵션 설정 변경에 따른 검색 요청 ]");

            // Builds a fresh request from the picker's time and type and the same three points.
            // The builder does not take the around-station points, so they are copied over from
            // the previous request.
            TransferReqData transferData = LifeRangerStatic.GetTransferReqData_v2(getApplicationContext(), getCustomDatePicker(), getTransferReqData().getStartPoint(), getTransferReqData().getViaPoint(), getTransferReqData().getGoalPoint(), isFromTransferMenu());
            // 주변 역 정보는 이전 요청에서 이어받음
            transferData.setStartAroundPoint(getTransferReqData().getStartAroundPoint());
            transferData.setGoalAroundPoint(getTransferReqData().getGoalAroundPoint());

            // resultSet must be non-null with at least one course, since its first course is
            // passed to the request helper.
            Course course = resultSet.course[0]; //이것으로 역정보 확보...
            // Clearing the flag means this result will not be cached and is relaunched with the
            // picker's time type.
            isBeforeOrAfter = false;
            LifeRangerStatic.executeRequestToReduceTransferApiCall(this, getHandler(), transferData, course);
            // The request data is replaced after the request is sent. The result branch reads
            // getTransferReqData, so it puts the new data in its intent.
            setTransferReqData(transferData);
        } else if (MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal() == msg.what) {
            DLog.d(LOG_TAG, "[ 환승 재요청(시각 옵션 설정 변경 또는 한개전 한개후) 검색 결과 ]");

            // arg1 of 1 marks a usable result. Any other value leaves the screen as it is.
            if (msg.arg1 == 1) {
                Intent intent = new Intent(getApplicationContext(), TransferPreviewActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The result extra is added only when obj is a ResultSet.
                if (msg.obj instanceof ResultSet) {
                    intent.putExtra("EXTRA_TRANSFER_DATA", (ResultSet) msg.obj); // msg.obj - 경로 결과 데이터 ...
                }

                intent.putExtra("EXTRA_KEY_TIME", getCustomDatePicker() == null ? Calendar.getInstance().getTimeInMillis() : getCustomDatePicker().getTime()); // 검색한 기준 시간
                intent.putExtra("EXTRA_TRANSFER_REQ_DATA", getTransferReqData()); // 검색시 사용된 요청데이터(전체)
                intent.putExtra("EXTRA_FROM_MAP", isFromMap);

                // A before/after result keeps the current tab and the ARRIVE or LEAVE type, and is
                // passed to saveResultSet. A time or option result uses the picker's time type, or
                // LEAVE when there is no picker.
                if (isBeforeOrAfter) { //1개 전, 1개 후 결과는 따로 저장
                    intent.putExtra("EXTRA_TRANSFER_SELECTED_TAB_IDX", getCurrentTab()); // 결과 페이지에서 선택된 탭 인덱스
                    transferTimeType.AttachTo(intent); // 검색한 기준 시간 타입
                    saveResultSet((ResultSet) msg.obj);
                } else {
                    if (getCustomDatePicker() == null)
                        (TransferTimeType.LEAVE).AttachTo(intent);
                    else
                        getCustomDatePicker().getTransferTimeType().AttachTo(intent); // 검색한 기준 시간 타입
                }

                // Same-class relaunch that the flags send into onNewIntent of this instance.
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CustomDatePicker customDatePicker = this.customDatePicker;

        if (customDatePicker.getDialogFlag()) {
            customDatePicker.finishPicker(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
