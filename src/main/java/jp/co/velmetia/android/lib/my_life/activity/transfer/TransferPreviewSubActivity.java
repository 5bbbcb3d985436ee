/*
 * Shows the detailed preview of one transfer search result, with one page per course. For the
 * course on screen, the user can step to an earlier or later departure and set station alarms.
 * onCreate reads the ResultSet and request from the intent, builds the pager and seeds a
 * per-course cache. routeNo is kept current by onPageSelected and is the shared index that every
 * cache, request and alarm method reads. Earlier/later steps are served from the cache when
 * possible and otherwise sent out; replies return through MainHandler to handleMessage, which
 * calls updateCourse and then saveCourse. The alarm dialog stores a minute offset and per-row
 * check states in SharedPreferences as Gson JSON keyed by the course's serializeData, plus one
 * slot remembering the last saved key.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TotalInfoPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TotalInfoSubPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TransferAlarmAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferAlarmData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TotalSubFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.layout.ScrollableMinutePicker;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.util.TransferAlarmDialog;
import jp.co.velmetia.android.lib.my_life.activity.transfer.util.TransferAlarmManager;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Extends TabGeneralSupportActivity, from which it takes mIsPortrait, isFromMap and the tab,
 * pager, top-bar and ad helpers it calls, since none of these are declared in this class.
 */
public class TransferPreviewSubActivity extends TabGeneralSupportActivity {
    /**
     * Prefix for DLog output, giving for example "[ Debug_TransferPreviewSubActivity ] ".
     */
    final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", TransferPreviewSubActivity.class.getSimpleName());
    /**
     * Created once in onCreate and handed to the pager adapter and to every request this class
     * starts, so their replies land in handleMessage below.
     */
    private MainHandler handler;
    private TotalInfoPagerAdapter pagerAdapter;
    TransferTimeType transferTimeType;
    /**
     * Current search request; replaced through setTransferReqData when an around-point search
     * starts, so later earlier/later requests are built from the replaced one.
     */
    TransferReqData transferReqData;

    boolean isDetourRoute;
    boolean isFromTransferMenu;
    String detourLineName;
    /**
     * Ordinal of RouteDataType that picks which ResultSet array holds the shown courses:
     * arrival-time and last-time sorts use courseArrivalTime, charge sort uses courseCharge,
     * transfer sort uses courseInning, and anything else uses course.
     */
    int routeDataType;
    /**
     * Null when the intent carries no EXTRA_TRANSFER_DATA, in which case courseCount below is 0.
     */
    ResultSet resultSet;
    // 전달 받은 경로 데이터 중 반복문으로 그리게되는 인덱스 값
    int routeNo;
    // [경로 불러오기] 어플 시작 첫 페이지 경로데이터를 로드하기위한 값
    boolean isFromTransfer;
    /**
     * Check state per alarm row; rebuilt with the row count each time the alarm dialog opens and
     * filled from saved preferences.
     */
    private boolean[] checkList;
    /**
     * Recreated for each alarm dialog from that dialog's rows; the index passed to setAlarm is a
     * row position in that list.
     */
    private TransferAlarmManager alarmManager;
    /**
     * The alarm dialog currently open, reached only through getDateTimeDialog and
     * setDateTimeDialog.
     */
    private TransferAlarmDialog alertCustomDialog;
    private TransferAlarmAdapter adapter;
    private ListView listView;
    /**
     * Two hosts for the same pickerView: only the one matching the orientation is shown, and
     * addPickerLayout moves the picker between them.
     */
    private RelativeLayout containerPort, containerLand;
    private View pickerView;
    private View portDivider;
    private View landDivider;

    // 경로별 courseCache 배열의 최대 크기
    private final int courseCacheLimit = 20;
    // 전달받은 Course를 Cache에 저장할 배열
    private ArrayList<Course>[] courseCacheArray;
    // 현재 표시하고 있는 Cache 인덱스를 저장하고 있는 정수형 배열
    private int[] courseCacheIdxArray;

    /**
     * Only the latest around-point search task is held, so onDestroy can close its progress
     * dialog.
     */
    private TransferAsyncTask transferAsyncTask;

    /**
     * Reads all intent extras first, because the tab labels, request time and pager adapter are
     * built from them. The top bar, tab host, view pager and button listeners are set up next. The
     * course cache is seeded only after the adapter has the ResultSet. The starting page is chosen
     * last, once the pager exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_preview);

        initializeAdContainer(AdManager.TRANSFER_RESULT_DETAIL, R.id.transfer_sub_ad_layout);

        RelativeLayout relativeLayout_Calendar_Expand = findViewById(R.id.relativeLayout_Calendar_Expand);
        if (relativeLayout_Calendar_Expand != null) {
            relativeLayout_Calendar_Expand.setVisibility(View.GONE);
        }

        handler = new MainHandler(this);

        GlobalValue gValue = new GlobalValue(this);
        // Read from the stored GlobalValue rather than the intent, falling back to false when
        // nothing is stored.
        isFromTransferMenu = gValue.getValue("EXTRA_FROM_TRANSFER_MENU", false);

        transferTimeType = TransferTimeType.DetachFrom(getIntent());
        // getTimeMiliis is read from this below without a null check, so the starting intent must
        // supply this extra.
        transferReqData = (TransferReqData) getIntent().getSerializableExtra("EXTRA_TRANSFER_REQ_DATA");
        isDetourRoute = getIntent().getBooleanExtra("EXTRA_TRANSFER_DETOUR", false);
        isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);
        detourLineName = getIntent().getStringExtra("EXTRA_TRANSFER_DETOUR_LINE_NAME");
        // With no extra, arrival-time sort is assumed.
        routeDataType = getIntent().getIntExtra("EXTRA_KEY_ROUTE_TYPE", RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal());

        resultSet = (ResultSet) getIntent().getSerializableExtra("EXTRA_TRANSFER_DATA");
        // Defaults to the first course.
        routeNo = getIntent().getIntExtra("EXTRA_KEY_ROUTE_NO", 0);

        LogUtil.d("onCreate", "routeNo : "+routeNo);
        LogUtil.d("onCreate", "isFromTransferMenu : "+isFromTransferMenu);

        // 경로 개수 체크
        final int courseCount = (resultSet == null) ? 0 : resultSet.course.length;


        // Labels are the 1-based course numbers; for three courses they are "1", "2" and "3", the
        // empty first argument adding nothing.
        String[] tabStrings = new String[courseCount];
        for ( int i = 0; i < courseCount; i++ ) {
            tabStrings[i] = String.format(Locale.JAPAN, "%s%d", "", i + 1);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.JAPAN);
        // The request time handed to the pager is formatted as hours and minutes; 8:05 in the
        // morning becomes "08:05".
        Date date = new Date(transferReqData.getTimeMiliis());

        initializeTopBar();

        // With one course or none, no tab host is set up and the pager alone shows the page.
        if ( courseCount > 1 ) {
            initializeTabHost(new Bundle(), TotalSubFragment.class, android.R.id.tabhost, tabStrings);
        }

        // [경로 불러오기] 어플 시작 첫 페이지 경로데이터를 로드하기위한 값
        if(routeNo == 0) {
            isFromTransfer = true;
        }

        LogUtil.d("onCreate", "isFromTransfer : "+isFromTransfer);

        // The same handler goes to the adapter, so messages it receives reach handleMessage here;
        // the adapter's page count equals courseCount.
        pagerAdapter = new TotalInfoSubPagerAdapter(getSupportFragmentManager(), transferTimeType, isFromTransferMenu)
                .setDetourRoute(isDetourRoute)
                .setRouteNo(routeNo)
                .setRequestTimeString(simpleDateFormat.format(date))
                .setIsDetourLineName(detourLineName)
                .setRouteDataType(routeDataType)
                .setResultSet(resultSet)
                .setMainHandler(handler)
                .setPageCount(courseCount)
                .setFromMap(isFromMap)
                .setTransferReqData(transferReqData);

        initializeViewPager(pagerAdapter);
        // Binds the shared click listener directly to both top-bar buttons as well.
        initializeUI();

        // RouteDataType을 기준으로 경로검색 결과 데이터를 Cache에 저장
        initializeCourseCache();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        setPagerFinish(false);
        // 우회 경로는 첫 페이지, 그 외에는 routeNo 탭을 표시
        if(isDetourRoute) {
            setCurrentPage(0);
        } else {
            // routeNo is used as a tab index, which matches the course index because one tab was
            // made per course.
            setCurrentTab(routeNo);
        }
    }

    /**
     * Closes the progress dialog of the last search task and empties every per-course cache list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( transferAsyncTask != null ) {
            transferAsyncTask.dismissProgressDialog();
        }

        // 2차원 Cache 객체를 해제
        for (int i = 0; i < courseCacheArray.length; i++) {
            courseCacheArray[i].clear();
        }
    }

    /**
     * Inserts the preview top bar into navigationBar, titles it from transferReqData and sets the
     * back and close images; both buttons share onClickListener.
     */
    private void initializeTopBar(){
        insertTopBar(R.layout.transfer_preview_top_bar, R.id.navigationBar);

        setTransferTopBarTitleText(null, transferReqData, false);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
        setTopBarButtonClickListener(false, onClickListener);
    }

    /**
     * The left button finishes the activity and the right one calls moveEntryActivity, both
     * through onClickListener.
     */
    private void initializeUI(){
        findViewById(R.id.top_left_button).setOnClickListener(onClickListener);
        findViewById(R.id.top_right_button).setOnClickListener(onClickListener);
    }

    /**
     * Seeds one cache list per course from the array chosen by routeDataType, using the same
     * choice as updateCourse. Each list starts with exactly the course from the search, at index
     * 0. For example, five courses give five one-item lists with courseCacheIdxArray all 0.
     */
    private void initializeCourseCache() {
        Course[] course;

        if (routeDataType == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() ||
                routeDataType == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal())
            course = resultSet.courseArrivalTime;
        else if (routeDataType == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal())
            course = resultSet.courseCharge;
        else if (routeDataType == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal())
            course = resultSet.courseInning;
        else
            course = resultSet.course;

        // Sized from the chosen array's length, which is what routeNo indexes.
        courseCacheIdxArray = new int[course.length];
        courseCacheArray = new ArrayList[course.length];
        for (int i = 0; i < course.length; i++) {
            courseCacheIdxArray[i] = 0;
            courseCacheArray[i] = new ArrayList<Course>();

            courseCacheArray[i].add(course[i]);
        }
    }

    // 0 : 받아온 데이터 없음, 1 : 데이터 앞에 붙이기, 2 : 데이터 뒤에 붙이기
    // RedemandType = 0 , 전 경로 뒷 경로 둘 다 데이터 받아온 것 없음 / RedemandType = 1 , 전 경로 데이터 받아옴
    // RedemandType = 2 , 뒷 경로 데이터 받아옴
    // saveCourse 함수와 updateCourse 함수의 순서가 바뀌면 안됨
    private void saveCourse(Course saveTargetCourse, int RedemandType) {
        // Uses routeNo as it stands when the reply arrives; a RedemandType other than 1 or 2
        // stores nothing.
        DLog.d(LOG_TAG, "환승 요청 결과 course의 RedemandType = " + RedemandType);
        // Inserting at the current index pushes the shown course one place right, so the index now
        // points at the new earlier course: [A] at 0 becomes [B, A] at 0.
        if (RedemandType == 1) {
            // 전 경로를 받아왔을 경우 현재 Cache 인덱스 자리에 삽입하고 인덱스는 그대로 사용한다.
            courseCacheArray[routeNo].add(courseCacheIdxArray[routeNo], saveTargetCourse);
            // At 21 entries after an insert, the last entry is dropped, leaving 20. The index is
            // at most 19 here, so it stays valid.
            if (courseCacheArray[routeNo].size() > courseCacheLimit) {
                // Cache의 크기가 벗어났을 경우 가장 오른쪽 자리 요소를 삭제
                courseCacheArray[routeNo].remove(courseCacheArray[routeNo].size() - 1);
            }
        } else if (RedemandType == 2) {
            // 뒷 경로를 받아왔을 경우 끝에 추가하고 현재 Cache 인덱스는 +1 해준다.
            courseCacheArray[routeNo].add(saveTargetCourse);
            // Later courses are only requested when the index is at the end, so after appending,
            // index plus one is the new course: [A] at 0 becomes [A, C] at 1.
            courseCacheIdxArray[routeNo]++;
            if (courseCacheArray[routeNo].size() > courseCacheLimit) {
                // Cache의 크기가 벗어났을 경우 가장 왼쪽 자리 요소를 삭제
                courseCacheArray[routeNo].remove(0);
                // Dropping the first entry shifts everything left, so the index moves back to keep
                // pointing at the same course: 20 entries at 19 plus one later gives 21 at 20,
                // then 20 at 19.
                courseCacheIdxArray[routeNo]--;
            }
        }
    }

    /**
     * Puts the course into the shown array at routeNo and sets changeData, which
     * requestOneMoreTranferRoute and the back button read. It then pushes the set to the adapter
     * so the page redraws.
     */
    private void updateCourse(Course course) {
        if ( routeDataType == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() ||
                routeDataType == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal() ) {
            resultSet.courseArrivalTime[routeNo] = course;
        } else if ( routeDataType == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() ) {
            resultSet.courseCharge[routeNo] = course;
        } else if ( routeDataType == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() ) {
            resultSet.courseInning[routeNo] = course;
        } else {
            resultSet.course[routeNo] = course;
        }
        resultSet.changeData = true;
        pagerAdapter.setResultSet(resultSet);
        pagerAdapter.notifyDataSetChanged();
    }

    private void handleMessage(Message msg) {
        // Reply to an earlier/later request: only a success (arg1 of 1) carrying a ResultSet is
        // used, and only its first course.
        if (msg.what == MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal()) {
            DLog.d(LOG_TAG, "환승 요청 결과" );
            if ( msg.arg1 == 1 && msg.obj instanceof ResultSet ) {
                int RedemandType;
                Course course[] = ((ResultSet) msg.obj).course;

                // The shown course is replaced first; the reply's redemandType then decides where
                // it goes in the cache.
                updateCourse(course[0]);
                // saveCourse 함수와 updateCourse 함수의 순서가 바뀌면 안됨
                RedemandType = ((ResultSet) msg.obj).redemandType;
                saveCourse(course[0], RedemandType);
            }
        } else if (msg.what == MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal()) {
            // Around-point search request from a page: the point carried in the message decides
            // which end of the trip is moved.
            if ( msg.obj instanceof Route.Point ) {
                //선택된 point로 검색
                Route.Point point = (Route.Point) msg.obj;
                LogUtil.d("데이터확인", "point: "+point);

                // The new request is derived from the current one by GetTransferReqData_v2 and
                // then becomes the current request.
                TransferReqData reqData = LifeRangerStatic.GetTransferReqData_v2(this, getTransferReqData());

                // A point whose type is startGeoWalk replaces the start side; any other type
                // replaces the goal side.
                if(point.type == Icon.startGeoWalk.ordinal()) {
                    reqData.setStartAroundPoint(point);
                } else {
                    reqData.setGoalAroundPoint(point);
                }
                // aroundSearch is 0 only when both start and goal have a positive station code,
                // and 1 otherwise; a start code of 0 gives 1.
                reqData.setAroundSearch(reqData.getStartPoint().station.code > 0 && reqData.getGoalPoint().station.code > 0 ? 0 : 1);

                setTransferReqData(reqData);

                // Kept in the field so onDestroy can close its progress dialog; it is given this
                // activity's handler.
                transferAsyncTask = new TransferAsyncTask(TransferPreviewSubActivity.this, getHandler());
                transferAsyncTask.execute(reqData);

                LogUtil.d("데이터확인", "transferReqData: "+reqData);
            }
        } else if ( MsgWhat.START_SCROLLABLE_NEAR_ACTIVITY.ordinal() == msg.what ) {
            // Start and end messages are handled the same way: both open the nearby-search screen
            // on the convenience category.
            Intent scrollableIntent = new Intent(getApplicationContext(), ScrollableNearActivity.class);
            NaviLocationData naviLocationData = (NaviLocationData) msg.obj;
            // Without a location, the current GPS position in Tokyo datum is used instead, and the
            // address extra is null.
            if(naviLocationData == null) {
                NaviLocationData currentLocationData = new NaviLocationData();
                currentLocationData.setLatitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble());
                currentLocationData.setLongitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());
                currentLocationData.setProjection(Projection.TOKYO);
                scrollableIntent.putExtra("INTERFACE_PARAM", currentLocationData);
            } else {
                scrollableIntent.putExtra("INTERFACE_PARAM", naviLocationData);
            }
            scrollableIntent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);
            scrollableIntent.putExtra("EXTRA_ADDRESS", naviLocationData == null ? null : naviLocationData.getName());
            scrollableIntent.putExtra("EXTRA_FROM_MAP", true);

            startActivity(scrollableIntent);
        } else if ( MsgWhat.END_SCROLLABLE_NEAR_ACTIVITY.ordinal() == msg.what ) {
            // Same handling as the start case above.
            Intent scrollableIntent = new Intent(getApplicationContext(), ScrollableNearActivity.class);
            NaviLocationData naviLocationData = (NaviLocationData) msg.obj;
            if(naviLocationData == null) {
                NaviLocationData currentLocationData = new NaviLocationData();
                currentLocationData.setLatitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble());
                currentLocationData.setLongitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());
                currentLocationData.setProjection(Projection.TOKYO);
                scrollableIntent.putExtra("INTERFACE_PARAM", currentLocationData);
            } else {
                scrollableIntent.putExtra("INTERFACE_PARAM", naviLocationData);
            }
            scrollableIntent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);
            scrollableIntent.putExtra("EXTRA_ADDRESS", naviLocationData == null ? null : naviLocationData.getName());
            scrollableIntent.putExtra("EXTRA_FROM_MAP", true);

            startActivity(scrollableIntent);
        }
    }

    /**
     * Shows the previous course for the current page. If the cache has one to the left, it is
     * shown without a network call. Otherwise an earlier course is requested, which saveCourse
     * inserts at the current index. For example, cache [B, A] at 1 moves to 0 and shows B; at 0 a
     * request is sent.
     */
    public void requestBeforeTranferRoute(View v) {
        int cachedCourseIdx;
        int RedemandType;

        // Nothing can be stepped through without a result set.
        if (resultSet == null || resultSet.course == null)
            return;

        cachedCourseIdx = courseCacheIdxArray[routeNo];
        if (cachedCourseIdx > 0) {
            cachedCourseIdx -= 1;
            courseCacheIdxArray[routeNo] = cachedCourseIdx;

            updateCourse(courseCacheArray[routeNo].get(cachedCourseIdx));
        } else {
            TransferReqData reqData = LifeRangerStatic.GetTransferReqData_v2(this, getTransferReqData());

            // 전 경로를 받아오도록 요청한다.
            RedemandType = 1;
            reqData.setRedemandType(RedemandType);

            requestOneMoreTranferRoute(v, reqData);
        }
    }

    /**
     * Mirror of requestBeforeTranferRoute: it moves right inside the cache while the index is
     * below the last position, and otherwise asks for a later course, which saveCourse appends. A
     * fresh cache [A] at 0 has no right neighbour, so the first tap on a page sends a request.
     */
    public void requestAfterTranferRoute(View v) {
        int cachedCourseIdx;
        int RedemandType;

        if (resultSet == null || resultSet.course == null)
            return;

        cachedCourseIdx = courseCacheIdxArray[routeNo];
        if (cachedCourseIdx < courseCacheArray[routeNo].size() - 1) {
            cachedCourseIdx += 1;
            courseCacheIdxArray[routeNo] = cachedCourseIdx;

            updateCourse(courseCacheArray[routeNo].get(cachedCourseIdx));
        } else {
            TransferReqData reqData = LifeRangerStatic.GetTransferReqData_v2(this, getTransferReqData());

            // 뒷 경로를 받아오도록 요청한다.
            RedemandType = 2;
            reqData.setRedemandType(RedemandType);

            requestOneMoreTranferRoute(v, reqData);
        }
    }

    /**
     * Attaches the shown course's serializeData to the request, then hands the request, a
     * reference course and this activity's handler to LifeRangerStatic, so any reply it posts
     * reaches handleMessage.
     */
    public void requestOneMoreTranferRoute(View v, TransferReqData reqData){
        Course course;

        if ( routeDataType == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() ||
                routeDataType == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal() ) {
            course = resultSet.courseArrivalTime[routeNo];
        } else if ( routeDataType == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() ) {
            course = resultSet.courseCharge[routeNo];
        } else if ( routeDataType == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() ) {
            course = resultSet.courseInning[routeNo];
        } else {
            course = resultSet.course[routeNo];
        }
        String serializeData = course.serializeData;

        reqData.setSerializeData(serializeData);
        LogUtil.d("루트", "RouteNo : "+ routeNo);

        // While changeData is set (from updateCourse until the back button clears it), the
        // reference course comes from the sorted array on screen; otherwise the plain course array
        // at the same index is used.
        if (resultSet.changeData) {
            if ( routeDataType == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() ||
                    routeDataType == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal() ) {
                course = resultSet.courseArrivalTime[routeNo];
            } else if ( routeDataType == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() ) {
                course = resultSet.courseCharge[routeNo];
            } else if ( routeDataType == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() ) {
                course = resultSet.courseInning[routeNo];
            } else {
                course = resultSet.course[routeNo];
            }
        } else {
            course = resultSet.course[routeNo];
        }

        LifeRangerStatic.executeRequestToReduceTransferApiCall(this, getHandler(), reqData, course);
        // Sends an analytics view event for the tapped view.
        GoogleTrackerProc.SendValView(getApplicationContext(), v, null, null, isFromTransferMenu);
    }

    /**
     * Builds and shows the alarm dialog for the course on screen. Each row is a station of the
     * route, labelled departure, via or arrival and carrying a time. Checks and the minute offset
     * are restored from preferences under the course's serializeData. The three buttons remove all
     * alarms, set alarms for the checked rows, or close.
     */
    public void showAlarmSettingDialog(View v) {
        if ( resultSet == null ) {
            return;
        }

        Course course;
        if ( routeDataType == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() ||
                routeDataType == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal() ) {
            course = resultSet.courseArrivalTime[routeNo];
        } else if ( routeDataType == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() ) {
            course = resultSet.courseCharge[routeNo];
        } else if ( routeDataType == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() ) {
            course = resultSet.courseInning[routeNo];
        } else {
            course = resultSet.course[routeNo];
        }

        Line[] lines = course.route.lines;
        Route.Point[] points = course.route.points;

        ArrayList<TransferAlarmData> alarmDataList = new ArrayList<TransferAlarmData>();
        ArrayList<String> stationText = new ArrayList<String>();
        final int lineSize = lines.length;

        // 이전에 저장한 예약 키를 읽어옴
        String previousKey = loadPreviousReservationKey(this);

        // Adds a TotalSubFragment to tabcontent when none is there. commitNow attaches it at once,
        // so the button handlers below can find a fragment whose alarm text they update.
        TotalSubFragment totalSubFragment = new TotalSubFragment();
        if ( getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) == null ) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.tabcontent, totalSubFragment, "total_sub_fragment_alarm_update")
                    .commitNow();
        }

        // An older dialog is closed before the new one takes its place.
        TransferAlarmDialog dateTimeDialog = getDateTimeDialog();
        if ( dateTimeDialog != null ) {
            dateTimeDialog.dismiss();
        }
        dateTimeDialog = new TransferAlarmDialog(TransferPreviewSubActivity.this);
        setDateTimeDialog(dateTimeDialog);

        dateTimeDialog.setTitle(R.string.transfer_alarm_text);
        dateTimeDialog.setTitleSymbol(R.drawable.popup_icon_time);

        //전체 구조
        dateTimeDialog.addContentView(R.layout.dialog_transfer_alarm_expend);

        containerPort = dateTimeDialog.findViewById(R.id.picker_layout_port);
        containerLand = dateTimeDialog.findViewById(R.id.picker_layout_land);
        // 현재 뷰
        pickerView = getLayoutInflater().inflate(R.layout.alarm_picker_layout, null);

        portDivider = dateTimeDialog.findViewById(R.id.port_divider);
        landDivider =  dateTimeDialog.findViewById(R.id.land_divider);

        // The picker goes into the container matching the current orientation;
        // onConfigurationChanged moves it later if the orientation changes.
        if (mIsPortrait)
            addPickerLayout(containerPort, pickerView);
        else
            addPickerLayout(containerLand, pickerView);

        ScrollableMinutePicker customNumberPicker = dateTimeDialog.findViewById(R.id.scrollableMinutePicker);
        customNumberPicker.updateAlarmMinutePicker();

        // The first line gives two rows: its departure at point 0 and its arrival at point 1. Each
        // later line i gives one row for its arrival at point i+1. So n lines give n+1 rows; three
        // lines give rows for points 0 to 3, and points must hold at least one more entry than
        // lines.
        for ( int i = 0; i < lineSize; i++ ) {
            Line l = lines[i];
            TransferAlarmData alarmData = new TransferAlarmData();

            if ( i == 0 ) {
                Route.Point p = points[i];
                TransferAlarmData alarmData2 = new TransferAlarmData();
                // A point without a station is shown by its own name.
                alarmData2.setData(p.station == null ? p.name : p.station.name,
                        l.departureState.getDate(),
                        l.name,
                        l.getDestination());
                alarmDataList.add(alarmData2);
                p = points[i + 1];
                alarmData.setData(p.station == null ? p.name : p.station.name,
                        l.arrivalState.getDate(),
                        l.name,
                        l.getDestination());
                alarmDataList.add(alarmData);
            } else {
                Route.Point p = points[i + 1];
                alarmData.setData(p.station == null ? p.name : p.station.name,
                        l.arrivalState.getDate(),
                        l.name,
                        l.getDestination());
                alarmDataList.add(alarmData);
            }

        }

        // The first row is labelled as the departure station, the last as the arrival station and
        // the rest as via stations; four rows read departure, via, via, arrival. A single row gets
        // the departure label, since that test comes first.
        StringBuilder sb = new StringBuilder();
        int itemCount = alarmDataList.size();
        int i = 0;
        for ( TransferAlarmData alarmData : alarmDataList ) {
            // 역 명
            if ( i == 0 ) {
                sb.append(getResources().getString(R.string.departureStation));
                sb.append(" : ");
            } else if ( i == itemCount - 1 ) {
                sb.append(getResources().getString(R.string.arrivalStation));
                sb.append(" : ");
            } else {
                sb.append(getResources().getString(R.string.viaStation));
                sb.append(" : ");
            }
            sb.append(alarmData.getStationNames());
            stationText.add(sb.toString());

            // clear
            sb.setLength(0);
            i++;
        }

        // The manager holds these rows in the same order as the labels, so alarm index i belongs
        // to row i.
        alarmManager = new TransferAlarmManager(getApplicationContext(), alarmDataList);

        listView = dateTimeDialog.findViewById(R.id.station_list_view);

        // Labels go to the adapter in row order, so check position j belongs to row j.
        adapter = new TransferAlarmAdapter(getApplicationContext(), stationText, mIsPortrait);

        listView.setAdapter(adapter);
        int listSize = alarmDataList.size();
        checkList = new boolean[listSize];

        // Saved map layout: key 0 is the minute offset and key j+1 is the check state of row j; a
        // missing row key means unchecked. Gson writes the keys as JSON strings, and the TypeToken
        // turns them back into Integer.
        HashMap<Integer, Object> loadedData = loadHashMapFromPreferences(this, course.serializeData);

        if ( course.serializeData != null && loadedData != null ) {
            // Gson reads untyped JSON numbers as Double, so a saved minute comes back as 10.0 and
            // intValue gives 10; a missing key gives 0.
            int loadedMinute = loadedData.containsKey(0) ? ((Double)loadedData.get(0)).intValue() : 0;
            customNumberPicker.setMinute(loadedMinute);

            for (int j = 0; j < listSize; j++) {
                int key = j + 1;
                boolean checkBoxState = false;
                if (loadedData.containsKey(key)) {
                    // Row keys are only written for checked rows, with true, so they come back as
                    // Boolean.
                    checkBoxState = (boolean) loadedData.get(key);
                }

                checkList[j] = checkBoxState;
                adapter.updateCheckBoxState(j, checkBoxState);

                LogUtil.d("CheckBoxState", "Updating checkBox at position " + j + " with value: " + checkBoxState);
            }
            // The adapter is redrawn once after all restored states are set.
            adapter.notifyDataSetChanged();  // 어댑터에 변경된 데이터를 통지
        }

        LogUtil.d("해쉬맵", "저장된 키 값 : "+ course.serializeData);
        LogUtil.d("해쉬맵", "저장된 데이터 : "+ loadedData);


        // "Remove all" first asks in a second dialog that the back key cannot cancel; only its yes
        // button does the work.
        dateTimeDialog.addPositiveButton(1,R.drawable.popup_bottom_btn_sel,getResources().getString(R.string.removeAllAlarm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertCustomDialog errorPopUpDialog = new AlertCustomDialog(TransferPreviewSubActivity.this);
                        errorPopUpDialog.setCancelable(false);
                        errorPopUpDialog.setTitle(R.string.alarmConfirmTitle);
                        errorPopUpDialog.setTitleSymbol(R.drawable.popup_icon_info);
                        errorPopUpDialog.addContentView(R.layout.dialog_content_type1);
                        errorPopUpDialog.setContentText(R.string.alarmSettingConfirm);

                        //Negative한 경우
                        errorPopUpDialog.addNegativeButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));

                        //Postive한 경우
                        errorPopUpDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.alert_button_yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // On yes, the system alarms are removed and so is the stored entry
                                // under the key remembered when the dialog opened. Both dialogs
                                // then close and the fragment text returns to the unset label.
                                if ( alarmManager != null ) {
                                    alarmManager.removeAlarm();
                                }
                                // 이전에 저장한 아이템을 삭제
                                if (previousKey != null) {
                                    // The callback runs only when an entry existed under that key
                                    // and was removed, so the checkboxes are reset only then.
                                    clearPreviousData2(previousKey, new OnDataClearedCallback() {
                                        @Override
                                        public void onDataCleared() {
                                            // 데이터 삭제 후 작업 수행
                                            for (int i = 0; i < checkList.length; i++) {
                                                checkList[i] = false;
                                                adapter.updateCheckBoxState(i, false);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                                errorPopUpDialog.dismiss();
                                getDateTimeDialog().dismiss();

                                // 그 후 텍스트를 "알람 설정"으로 변경할 수 있습니다.
                                TotalSubFragment fragment = (TotalSubFragment) getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
                                if (fragment != null) {
                                    fragment.updateAlarmText(getString(R.string.alarm_set));
                                }
                            }
                        });
                        errorPopUpDialog.show();

                    }
                });

        // Schedules alarms for the checked rows and stores their states together with the minute
        // offset.
        dateTimeDialog.addPositiveButton(2,R.drawable.popup_bottom_btn_sel,getResources().getString(R.string.setting),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        boolean[] checkedList = adapter.getCheckList();
                        // boolean 배열의 길이를 리스트의 길이와 비교하여 확인

                        int checkedListSize = checkedList == null ? 0 : checkedList.length;
                        int dataSize = alarmDataList.size();

                        boolean isSameSize = false;

                        // Alarms are set only when the adapter's check array and the row list have
                        // the same non-zero length and at least one entry is checked; otherwise
                        // data stays empty.
                        if ( dataSize > 0 && checkedListSize > 0 && dataSize == checkedListSize ) {
                            boolean isUpdate = false;
                            for (boolean check : checkedList) {
                                if (check) {
                                    isUpdate = true;
                                    break;
                                }
                            }
                            if (isUpdate) {
                                isSameSize = true;
                            }
                        }

                        HashMap<Integer, Object> data = new HashMap<>();

                        // 같은 길이이고 체크된 항목이 있을 경우 알람 설정
                        if ( isSameSize ) {
                            // 기존 알람 삭제
                            if ( alarmManager.getCurrentAlarmCount() > 0 ) {
                                // Earlier alarms are removed before the new set is scheduled.
                                alarmManager.removeAlarm();
                            }

                            Calendar ongoingCal = Calendar.getInstance();
                            // The current time is taken once, and every row is compared against
                            // it.
                            long nowTime = ongoingCal.getTimeInMillis();
                            int minute = customNumberPicker.getMinute();

                            // putData
                            data.put(0, minute);


                            // loop를 돌면서 체크된 아이템에 대한 알람 설정
                            for ( int i = 0; i < dataSize; i++ ) {
                                if (checkedList[i]) {
                                    data.put(i + 1, checkedList[i]);
                                    Date alarmDate = alarmDataList.get(i).getDate();
                                    if ( alarmDate != null ) {
                                        ongoingCal.setTime(alarmDate);
                                        // The alarm fires the chosen number of minutes before the
                                        // row's time: a row at 08:30 with 5 minutes gives 08:25.
                                        // The minute is widened to long before multiplying.
                                        long alarmTime = ongoingCal.getTimeInMillis() - ((long) minute * 60 * 1000);
                                        // A time already past is not scheduled, and the row is
                                        // unchecked and left out of the map; at 08:27 the 08:25
                                        // alarm above would be dropped.
                                        if (nowTime < alarmTime) {
                                            alarmManager.setAlarm(alarmTime, i);
                                        }
                                        else
                                        {
                                            checkedList[i] = false;
                                            data.remove(i + 1);
                                        } // 즉 저장되지 않음(시간 설정 후 해당 역에서 이미 지나버린 시간인 경우)
                                    }
                                }
                            }
                            alarmManager.saveAlarmDataFromReBoot();

                            // 이전에 저장한 아이템을 삭제하고 새로 저장
                            if (previousKey != null) {
                                // The entry under the key remembered at opening is removed before
                                // this course's map is saved.
                                clearPreviousData(previousKey);
                            }

                            // 로컬에 아이템을 저장
                            saveHashMapToPreferences(TransferPreviewSubActivity.this, course.serializeData, data);
                            // Remembers this course as the one a later clear should target.
                            savePreviousReservationKey(TransferPreviewSubActivity.this, course.serializeData);

                            TotalSubFragment fragment = (TotalSubFragment) getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
                            if (fragment != null) {
                                fragment.updateAlarmText(getString(R.string.alarm_set_complete));
                            }
                        }

                        // 로컬에 아이템을 저장
                        saveHashMapToPreferences(TransferPreviewSubActivity.this, course.serializeData, data);
                        // Saved whether or not alarms were set; when nothing qualified, the stored
                        // map is empty.
                        savePreviousReservationKey(TransferPreviewSubActivity.this, course.serializeData);

                        // 데이터 비우기 여부 판단
                        boolean isDataCleared = true;
                        // The entry just written is read back to decide whether any row is still
                        // checked. Only row keys hold Boolean values, while the minute under key 0
                        // comes back as Double. If every checked row was in the past, {0: 5} is
                        // left, which counts as cleared.
                        HashMap<Integer, Object> loadedData = loadHashMapFromPreferences(TransferPreviewSubActivity.this, course.serializeData);
                        for(Object loadedDataStr : loadedData.values()){
                            if(loadedDataStr instanceof Boolean){
                                if(loadedDataStr != null){
                                    isDataCleared = false;
                                    break;
                                }
                            }
                        }

                        // When nothing is checked, the entry under the key remembered at opening
                        // is removed and the fragment text returns to the unset label.
                        if(isDataCleared){
                            // 체크된 항목이 없는 경우
                            // 이전에 저장한 아이템을 지움, clearPreviousData메서드 내에서 키가 null이면 삭제 안함
                            clearPreviousData(previousKey);
                            // 그 후 텍스트를 "알람 설정"으로 변경할 수 있습니다.
                            TotalSubFragment fragment = (TotalSubFragment) getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
                            if (fragment != null) {
                                fragment.updateAlarmText(getString(R.string.alarm_set));
                            }
                        }

                        // The alarm dialog closes after either outcome.
                        getDateTimeDialog().dismiss();
                    }
                });

        // Closes the dialog without saving or scheduling anything.
        dateTimeDialog.addPositiveButton(3,R.drawable.popup_bottom_btn_sel,getResources().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDateTimeDialog().dismiss();
                    }
                });
        dateTimeDialog.show();
    }

    /**
     * Serializes the map with Gson and stores it under courseKey in the private
     * "MySharedPreferences" file; apply writes to disk in the background.
     */
    private void saveHashMapToPreferences(Context context, String courseKey, HashMap<Integer, Object> data) {
        SharedPreferences prefs = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String jsonString = gson.toJson(data);
        editor.putString(courseKey, jsonString);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored under courseKey. Because values are typed Object,
     * numbers come back as Double and booleans as Boolean.
     */
    public static HashMap<Integer, Object> loadHashMapFromPreferences(Context context, String courseKey) {
        SharedPreferences prefs = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
        String jsonString = prefs.getString(courseKey, null);
        if (jsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer, Object>>(){}.getType();
        return gson.fromJson(jsonString, type);
    }

    /**
     * Removes the entry only when the key is non-null and an entry exists under it; otherwise
     * nothing is written.
     */
    private void clearPreviousData(String courseKey) {
        SharedPreferences prefs = getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (courseKey != null && loadHashMapFromPreferences(this, courseKey) != null) {
            editor.remove(courseKey);
            editor.apply();
        }
    }

    /**
     * Works like clearPreviousData but calls back after a removal; with nothing to remove, the
     * callback never runs.
     */
    private void clearPreviousData2(String courseKey, final OnDataClearedCallback callback) {
        SharedPreferences prefs = getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (courseKey != null && loadHashMapFromPreferences(this, courseKey) != null) {
            editor.remove(courseKey);
            editor.apply();

            // 데이터 삭제 후 콜백 호출
            if (callback != null) {
                callback.onDataCleared();
            }
        }
    }

    /**
     * Lets the caller react once clearPreviousData2 has removed the entry.
     */
    interface OnDataClearedCallback {
        void onDataCleared();
    }

    /**
     * One slot only: each save overwrites the key remembered before, so only the latest course's
     * key is kept.
     */
    private void savePreviousReservationKey(Context context, String courseKey) {
        SharedPreferences prefs = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("previousReservationKey", courseKey);
        editor.apply();
    }

    /**
     * Null until a key has been saved.
     */
    private String loadPreviousReservationKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
        return prefs.getString("previousReservationKey", null);
    }



    /**
     * routeNo follows the page on screen, so the cache, request and alarm methods act on the
     * selected course.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);//안지우면 안됨
        routeNo = position;
        LogUtil.d("onPageSelected", "routeNo : "+routeNo);
    }

    /**
     * Only acts while an alarm dialog exists: it updates mIsPortrait from the new orientation,
     * moves the picker to the matching container and lets the adapter resize the list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if ( getDateTimeDialog() != null ) {
            // 화면 방향 변경 시
            if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
                mIsPortrait = true;
            } else {
                mIsPortrait = false;
            }

            if (mIsPortrait)
                addPickerLayout(containerPort, pickerView);
            else
                addPickerLayout(containerLand, pickerView);
            if ( listView != null ) {
                adapter.refreshListViewSize(listView, mIsPortrait);
            }
        }
    }

    /**
     * The dialog is closed on pause, but the field still points at it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if ( getDateTimeDialog() != null ) {
            getDateTimeDialog().dismiss();
        }
    }

    public MainHandler getHandler() {
        return handler;
    }

    public TransferReqData getTransferReqData() {
        return transferReqData;
    }

    public void setTransferReqData(TransferReqData transferReqData) {
        this.transferReqData = transferReqData;
    }

    public TransferAlarmDialog getDateTimeDialog() {
        return alertCustomDialog;
    }

    public void setDateTimeDialog(TransferAlarmDialog transferAlarmDialog) {
        this.alertCustomDialog = transferAlarmDialog;
    }

    /**
     * False when no dialog has been created or it is closed.
     */
    public boolean isShowing() {
        return getDateTimeDialog() != null && getDateTimeDialog().isShowing();
    }

    /**
     * Besides closing the dialog, forgets it and empties both containers so the picker is left
     * without a parent.
     */
    public void dismiss() {
        if ( getDateTimeDialog() != null ) {
            getDateTimeDialog().dismiss();
            setDateTimeDialog(null);

            containerLand.removeAllViews();
            containerPort.removeAllViews();
        }
    }

    /**
     * Detaches the picker first, because addView throws IllegalStateException for a View that
     * already has a parent. It then sizes the picker to fill the target container and shows that
     * container.
     */
    private void addPickerLayout(ViewGroup parent, View picker) {
        checkHasParentView();
        picker.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        parent.setVisibility(View.VISIBLE);
        parent.addView(picker);
    }

    // parent 뷰에 pickerView가 포함되어 있는 경우 해제
    private void checkHasParentView() {
        // Only the container that currently holds the picker is emptied.
        ViewParent currentParent = pickerView.getParent();
        if (currentParent == containerPort)
            containerPort.removeAllViews();
        else if (currentParent == containerLand)
            containerLand.removeAllViews();

        // Hides the container and divider for the other orientation; addPickerLayout makes the
        // target container visible.
        if (mIsPortrait) {
            containerLand.setVisibility(View.GONE);
            portDivider.setVisibility(View.VISIBLE);
            landDivider.setVisibility(View.GONE);
        }
        else {
            containerPort.setVisibility(View.GONE);
            portDivider.setVisibility(View.GONE);
            landDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep it alive, and
     * forwards a message only while the activity exists and is not finishing.
     */
    public class MainHandler extends LifeRangerHandler {
        private final WeakReference<TransferPreviewSubActivity> mWeakActivity;

        /**
         * Private, so only the enclosing activity creates it, once in onCreate.
         */
        private MainHandler(TransferPreviewSubActivity appView) {
            mWeakActivity = new WeakReference<>(appView);
            setContext(appView);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base class handles the message before it is forwarded.
            super.handleMessage(msg);
            TransferPreviewSubActivity appView = mWeakActivity.get();
            if (appView != null && !appView.isFinishing()) {
                appView.handleMessage(msg);
            }
        }
    }

    /**
     * Shared by both top-bar buttons and the back key. The left button clears changeData and
     * finishes; the right one calls moveEntryActivity. The analytics event is sent for either
     * button.
     */
    private View.OnClickListener onClickListener = v -> {
        int id = v.getId();
        if(R.id.top_left_button == id){
            DLog.d(LOG_TAG, "R.id.top_left_button");
            if(resultSet.changeData) {
                resultSet.changeData = false;
                DLog.d(LOG_TAG, "[ 환승 데이터 변경 되었음 ]");
            }
            finish();
        } else if(R.id.top_right_button == id){
            moveEntryActivity();
        }
        GoogleTrackerProc.SendEventRouteSearchResultTransfer(TransferPreviewSubActivity.this, v, null, isFromTransferMenu);
    };

    /**
     * After the default back handling, runs the left-button path as well, so changeData is cleared
     * and the analytics event is sent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DLog.d(LOG_TAG, "onBackPressed");
        onClickListener.onClick(findViewById(R.id.top_left_button));
    }
}
