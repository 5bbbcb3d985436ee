/*
 * Shows one selected route of a transfer search in a single screen. The header holds departure and
 * arrival times, fare, travel time, transfer count and distance, and is followed by a per-line
 * list and action buttons: route map, fare dialog, calendar entry, screenshot, saving the route,
 * earlier or later route, and alarm. getCourse picks the displayed course from the inherited
 * resultSet by courseIdx and routeDataType, and click handlers call it again rather than caching
 * it. A LineProgressManager animating the list is built after layout, stopped on pause and
 * destroy, rebuilt on resume, and refreshed through subHandler. Timetable lookups run in an
 * STAsyncTask handed subHandler, whose messages reach handleMessage and open the timetable or map
 * screen.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.fragment;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalvitro.customseekbar.CustomSeekBar;
import com.dalvitro.customseekbar.ProgressItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.mail.util.ASCIIUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.AllMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.TeikiDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.task.map.route.TransferRouteLineAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.task.map.route.TransferWalkRouteLineAsyncTask;
import jp.co.velmetia.android.lib.my_life.AlarmTextViewModel;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeTableActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.NoDataAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferDetourActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewSubActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TeikiAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TotalInfoSubAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.PriceKind;
import jp.co.velmetia.android.lib.my_life.activity.transfer.util.LineProgressManager;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.Price;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.ResultSetWrapper;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.jordan.xml.data.JordanIconManager;
import kr.co.velvenix.jordan.xml.data.JordanIconType;

/**
 * resultSet, transferReqData, routeDataType, routeNo, mainHandler, isFromMap, isFromTransferMenu
 * and transferTimeType are read here but not declared in this class, so they come from
 * TotalFragment's hierarchy and must be populated before onCreateView and the click handlers run.
 */
public class TotalSubFragment extends TotalFragment {

    /**
     * The literal 1020 passed to requestPermissions in the alarm branch equals this value, so the
     * notification permission result is accepted by onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 1020;
    /**
     * Second request code accepted by onRequestPermissionsResult, next to the notification code.
     */
    private final int REQUEST_CODE = 201;
    /**
     * Formats to "[ Debug_TotalSubFragment ]" and is used as the tag for DLog output in this
     * class.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", TotalSubFragment.class.getSimpleName());

    // Server Connect
    private STAsyncTask stAsyncTask;

    // Handler
    private Handler subHandler;

    // ListView
    private ListView listView;

    // 전체 View
    private View parent;

    // courseIdx
    private int courseIdx;

    // 노선 진행 표시
    private LineProgressManager lineProgressManager;

    // 우회 노선명
    private String detourLineName;

    // detour 경로 여부
    private boolean isDetourRoute;

    // 운임 정보 표시용 다이얼로그
    TeikiDialog teikiDialog;

    // 요청시각
    private String requestTimeString;

    // 화면 캡쳐
    private ScrollView scrollViewForCapture;
    /**
     * The scroll view and this header are drawn to separate bitmaps during capture, then stacked
     * by combineImage with the header on top.
     */
    private RelativeLayout headerViewForCapture;

    // 알람텍스트
    private TextView txt_alarm;
    /**
     * Obtained from the activity's ViewModelProvider in onCreateView, so it is shared with the
     * host activity and stays null until the view has been created.
     */
    private AlarmTextViewModel viewModel;

    /**
     * The handler is created here, before any view exists, so the adapter, the timetable task and
     * the list listeners can all be given the same instance later.
     */
    public TotalSubFragment() {
        subHandler = new SubHandler(this);
    }

    /**
     * Stopping also clears the manager reference, so onResume always builds a fresh
     * LineProgressManager rather than resuming the old one.
     */
    @Override
    public void onPause() {
        super.onPause();

        // 애니메이션 중지
        stopLineProgress();
    }

    /**
     * Only a task still in RUNNING state is cancelled, so its result cannot start an activity
     * after this fragment is gone; finished or pending tasks are left alone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 애니메이션 중지
        stopLineProgress();

        // 서버연결 중지
        if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
            stAsyncTask.cancel(true);
        }
    }

    /**
     * Runs after onCreateView on first show and again after every pause, so both the progress
     * animation and the alarm label are refreshed each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 애니메이션 시작
        restartLineProgress();
        // Re-reads the saved alarm state for the current course, so an alarm set or cleared while
        // the screen was paused is reflected in the label.
        updateAlarmTextView(getCourse());
    }

    /**
     * Builds the header, wires every button to onClickListener or an inline listener, attaches the
     * list adapter and starts the progress animation. When getCourse returns null the header stays
     * unfilled and listView is never stored, so restartLineProgress later does nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_routeinfo_total, container, false);

        final RelativeLayout rel = (RelativeLayout) v.findViewById(R.id.preview_route_info_layout);
        // Inflating with a non-null root attaches the header to rel and returns rel itself, so the
        // lookups on hView below search rel's whole subtree.
        final View hView = inflater.inflate(R.layout.layout_total_sub_info_header_v2, rel);
        final LinearLayout lin_teiki_container = (LinearLayout) hView.findViewById(R.id.lin_teiki_container);
        final TextView textStart = (TextView) hView.findViewById(R.id.txtView_total_route_top_date_s);
        final TextView textGoal = (TextView) hView.findViewById(R.id.txtView_total_route_top_date_g);
        final TextView textCharge = (TextView) hView.findViewById(R.id.txtView_total_route_top_charge);
        final TextView textTime = (TextView) hView.findViewById(R.id.txtView_total_route_top_time);
        final TextView textInning = (TextView) hView.findViewById(R.id.txtView_total_route_top_transfer_inning);
        final TextView textDistance = (TextView) hView.findViewById(R.id.txtView_total_route_top_transfer_distance);
        final RelativeLayout rel_container_information = (RelativeLayout) v.findViewById(R.id.container_information);
        scrollViewForCapture = (ScrollView) v.findViewById(R.id.scrollView);
        headerViewForCapture = (RelativeLayout) hView.findViewById(R.id.rel_container_transfer_header);

        // 알람텍스트 초기화
        txt_alarm = (TextView) v.findViewById(R.id.tv_alarm);

        // Every header value and button below depends on this course, so the whole block is
        // skipped when the result set or its course array is absent.
        final Course course = getCourse();
        if (course != null) {
            textStart.setText(String.format(Locale.JAPAN, "%s", course.getTotalDepartureDateString_HHmm()));
            textGoal.setText(String.format(Locale.JAPAN, "%s", course.getTotalArrivalDateString_HHmm()));

            // The commuter-pass row is shown only for a course that reports it was searched with
            // one; otherwise it is removed from layout with GONE.
            if (course.isWithTeiki()) {
                lin_teiki_container.setVisibility(View.VISIBLE);
            } else {
                lin_teiki_container.setVisibility(View.GONE);
            }

            // 경로선택 - 교통비 정액 (유인/무인구분)
            textCharge.setText(String.format(Locale.JAPAN, "%s (%s)",
                    RangerNaviStatic.GetYen(course.getTotalPriceOneWay(), getString(R.string.ranger_navi_total_search_yen)),
                    getString(transferReqData.getTransferOption().optTicketSystemType == 0 ? R.string.highway_ic : R.string.transfer_cash_1)));

            textTime.setText(String.format(
                    Locale.JAPAN,
                    "%s",
                    RangerNaviStatic.GetTime(course.getTotalTime(), getString(R.string.ranger_navi_total_search_hour),
                            getString(R.string.ranger_navi_total_search_minute))));
            textInning.setText(RangerNaviStatic.GetInning(course.getTransferCount(),
                    getString(R.string.ranger_navi_total_search_transfer), getString(R.string.ranger_navi_total_search_inning)));

            // Lines whose type contains "Geo" add distance/1000 and all other lines add
            // distance/10 to one total. For example, a Geo line of 500 and a rail line of 30 give
            // 0.5 + 3.0 = 3.5.
            float totalDistance = 0;
            for (final Line line : course.route.lines) {
                if (line.getType() != null && line.getType().contains("Geo")) {
                    // 걸어서 B to B
                    totalDistance += line.distance / 1000.0f;
                } else {
                    totalDistance += line.distance / 10.0f;
                }
            }
            String strDistance;
            // A total below 1 is shown in whole metres and anything else as km with one decimal;
            // 0.42 becomes "420m" and 3.5 becomes "3.5km".
            if (totalDistance < 1) {
                strDistance = String.format(Locale.JAPAN, "%dm", Math.round((totalDistance * 1000)));
            } else {
                strDistance = String.format(Locale.JAPAN, "%.1fkm", totalDistance);
            }
            textDistance.setText(strDistance);

            // The scan stops at the first line carrying information, since one such line is enough
            // to show the notice area.
            if (course.route != null && course.route.lines != null) {
                boolean hasInformationLine = false;
                for (final Line line : course.route.lines) {
                    if (line.information != null) {
                        hasInformationLine = true;
                        break;
                    }
                }
                // Passing null removes any earlier listener, so a hidden notice area never opens
                // the detour screen.
                rel_container_information.setOnClickListener(hasInformationLine ? onClickListener : null);
                rel_container_information.setVisibility(hasInformationLine ? View.VISIBLE : View.GONE);
            }

            // The course is fetched again on click, so the map always reflects the course selected
            // at that moment.
            hView.findViewById(R.id.btn_show_route_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("CourseCheck", "courseIdx : " + courseIdx);
                    Course course = getCourse();
                    LogUtil.d("CourseCheck", "courseSerializeData : " + course.serializeData);

                    // Empty strings stand in for any point the request does not have, so the
                    // route-line task always receives three non-null names.
                    String startStationName = "";
                    String viaStationName = "";
                    String goalStationName = "";

                    if (transferReqData.getStartPoint() != null) {
                        startStationName = transferReqData.getStartPoint().station.name;
                    }
                    if (transferReqData.getViaPoint() != null) {
                        viaStationName = transferReqData.getViaPoint().station.name;
                    }
                    if (transferReqData.getGoalPoint() != null) {
                        goalStationName = transferReqData.getGoalPoint().station.name;
                    }

                    // 도보 환승 요청인 경우
                    if (transferReqData.isNewWalkTransferRequest()) {
                        // Walk-transfer requests use the walk variant of the route-line task; both
                        // tasks take the same arguments and the course's serialized data.
                        new TransferWalkRouteLineAsyncTask(getContext(), course.route, startStationName, viaStationName, goalStationName).execute(course.serializeData);
                    } else {
                        new TransferRouteLineAsyncTask(getContext(), course.route, startStationName, viaStationName, goalStationName).execute(course.serializeData);
                    }
                }
            });

            hView.findViewById(R.id.btn_transfer_total_cost).setVisibility(View.VISIBLE);
            // Each click creates a new TeikiDialog and keeps it in teikiDialog, replacing any
            // earlier reference.
            hView.findViewById(R.id.btn_transfer_total_cost).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Course course = getCourse();
                    // True when the EXTRA_COST_SERIALIZEDATA value has been stored, which the
                    // positive button of the rel_teiki_search dialog does.
                    boolean isPresetTeiki = !new GlobalValue(getContext()).getValue("EXTRA_COST_SERIALIZEDATA", "").equals("");

                    teikiDialog = new TeikiDialog(getContext(), transferReqData, isPresetTeiki, true, course);
                    // 운임정보 클릭
                    GoogleTrackerProc.SendEventRouteSearchResultTransfer(getActivity(), v, null, isFromTransferMenu);
                }
            });

            // 시간표등록
            hView.findViewById(R.id.rel_transfer_schedule).setOnClickListener(onClickListener);
            hView.findViewById(R.id.btn_transfer_schedule).setOnClickListener(onClickListener);

            // 화면캡처
            hView.findViewById(R.id.rel_transfer_capture).setOnClickListener(onClickListener);
            hView.findViewById(R.id.btn_transfer_capture).setOnClickListener(onClickListener);

            // 마이클립 저장
            RelativeLayout rel_transfer_clip = (RelativeLayout) hView.findViewById(R.id.rel_transfer_clip);
            // A route opened from saved clips cannot be saved again; INVISIBLE hides the row but
            // keeps its space so the other header buttons stay in place.
            if (routeDataType == RouteDataType.ROUTE_TYPE_MY_CLIP.ordinal()) {
                rel_transfer_clip.setVisibility(View.INVISIBLE);
            } else {
                rel_transfer_clip.setOnClickListener(onClickListener);
                hView.findViewById(R.id.btn_transfer_clip).setOnClickListener(onClickListener);
            }

            // This local list shadows the listView field; setListView below copies it into the
            // field that restartLineProgress and the progress manager rely on.
            final ListView listView = (ListView) v.findViewById(R.id.preview_route_listview);
            // The adapter receives both handlers and the current courseIdx, so courseIdx must be
            // set through setCourseIdx before this view is created.
            listView.setAdapter(new TotalInfoSubAdapter(getActivity(), resultSet, new GlobalValue(getActivity()).getValue("EXTRA_FROM_TRANSFER_MENU", false),
                    isFromMap, this.getRouteDataType(), this.mainHandler, this.subHandler).setCourseIdx(courseIdx));
            LogUtil.d("데이터맞니", "resultSet: " + resultSet);
            listView.setOnItemClickListener(OnItemClickListener);
            setListView(listView);
            setParent(v);
            // The progress manager is built in a posted runnable so it starts only after the
            // current layout pass has run, when the list and parent have their sizes.
            listView.post(() -> {
                setLineProgressManager(new LineProgressManager(getContext(), getCourse(), getParent(), getListView()));
                getLineProgressManager().activeLineProgress();
            });

        } // end of if

        final ImageButton btn_before = (ImageButton) v.findViewById(R.id.btn_total_route_before);
        final ImageButton btn_after = (ImageButton) v.findViewById(R.id.btn_total_route_after);
        final View container_next_before = v.findViewById(R.id.linearLayout_route_next_before);
        // Earlier or later route navigation is hidden entirely for saved clips, using GONE rather
        // than INVISIBLE.
        container_next_before.setVisibility((routeDataType == RouteDataType.ROUTE_TYPE_MY_CLIP.ordinal()) ? View.GONE : View.VISIBLE);

        // 알림 설정
        View view_alarm = v.findViewById(R.id.relativeLayout_alarm);
        view_alarm.setVisibility(View.VISIBLE);

        // 버튼 클릭 리스너 추가
        View btn_alarm = v.findViewById(R.id.btn_total_route_alarm);
        btn_alarm.setOnClickListener(onClickListener);

        // Scoped to the activity, so the activity and this fragment share one AlarmTextViewModel
        // instance and updateAlarmText can change the label from outside.
        viewModel = new ViewModelProvider(requireActivity()).get(AlarmTextViewModel.class);
        // The observer is bound to the view lifecycle, so it stops updating txt_alarm once the
        // view is destroyed and is re-registered when the view is recreated.
        viewModel.getAlarmText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String newText) {
                // TextView의 텍스트 업데이트
                txt_alarm.setText(newText);
            }
        });

        v.findViewById(R.id.btn_total_route_before).setOnClickListener(onClickListener);
        v.findViewById(R.id.btn_total_route_after).setOnClickListener(onClickListener);
        btn_before.setOnClickListener(onClickListener);
        btn_after.setOnClickListener(onClickListener);

        return v;
    }

    /**
     * Sets the label directly from saved alarm state instead of going through viewModel. It does
     * nothing without a view because txt_alarm belongs to it, and only logs when course is null.
     */
    public void updateAlarmTextView(Course course) {


        if (getView() != null) { // getView()가 null이 아닌 경우에만 코드 실행
            if(course != null) {

                // 얼람 여부 저장 값 존재하는 경우
                HashMap<Integer, Object> alarmMap = TransferPreviewSubActivity.loadHashMapFromPreferences(getContext(), course.serializeData);
                // Alarm state is stored per course under its serialized data; a null or empty map
                // means no alarm, so the label shows the plain alarm text.
                if(alarmMap != null && alarmMap.size() > 0) {
                    txt_alarm.setText(R.string.alarm_set_complete);

                } else {
                    txt_alarm.setText(R.string.alarm_set);
                }

            } else {
                LogUtil.d("Course 오류", "Course 객체가 null입니다.");
            }
            // Forces a redraw after the text change; it runs for a null course too, leaving the
            // previous text in place.
            txt_alarm.invalidate();
        }
    }

    /**
     * Goes through the shared LiveData so the observer from onCreateView updates txt_alarm;
     * calling this before onCreateView has set viewModel fails with a null reference.
     */
    public void updateAlarmText(String newText) {
        viewModel.setAlarmText(newText);
    }

    /**
     * Fills the commuter-pass detail area for a course: separates summary and per-section pass
     * prices, builds one row per route line from TeikiAdapter, and falls back to a single no-data
     * row when nothing usable exists.
     */
    private void initializeTeikiListView(Course course, View teikiContainerChild) {
        ArrayList<Price> priceSummaryList = new ArrayList<Price>();
        ArrayList<Price> priceTeikiList = new ArrayList<Price>();
        ListView listView = (ListView) teikiContainerChild.findViewById(R.id.noDataListView);
        ListView mainListView = (ListView) teikiContainerChild.findViewById(R.id.teiki_details_list);

        ViewGroup data_container = (ViewGroup) teikiContainerChild.findViewById(R.id.data_container);
        View teiki_content = teikiContainerChild.findViewById(R.id.teiki_content);

        // The container is made visible first, so the no-data message shown by either fallback
        // branch is visible too.
        teikiContainerChild.setVisibility(View.VISIBLE);

        if (course != null) {
            // 서머리와 정기권을 먼저 분리한다.

            for (Price priceInfo : course.prices) {
                if (priceInfo.kind != null) {
                    // Summary is tested first, so a kind containing both markers goes only to the
                    // summary list; prices with a null kind are skipped.
                    if (priceInfo.kind.contains(PriceKind.SUMMARY.getValue())) {
                        priceSummaryList.add(priceInfo);
                    } else if (priceInfo.kind.contains(PriceKind.TEIKI.getValue())) {
                        priceTeikiList.add(priceInfo);
                    }
                }
            }

            // Pass data counts as available only if at least one pass price has a non-zero
            // toLineIndex; a list of only zero entries is treated like no data.
            boolean teiki_available = false;
            for (Price price : priceTeikiList) {
                if (price.toLineIndex != 0) {
                    teiki_available = true;
                    break;
                }
            }

            if (!teiki_available) {
                activeNoDataView(listView, data_container);
                return;
            }

            // One row is created per route line, not per price, so the adapter receives the full
            // price list and both line and point arrays to match them.
            int itemCnt = course.route.lines.length;
            TeikiAdapter teikiAdapter = new TeikiAdapter(getContext(), priceTeikiList, course.route.lines, course.route.points, itemCnt);

            // Rows are produced by calling getView directly and added to a plain ViewGroup instead
            // of a ListView, so every row is built at once with no recycling.
            for (int pos = 0; pos < itemCnt; pos++) {
                View item = teikiAdapter.getView(pos, null, data_container);
                data_container.addView(item);
            }

            // 정기권 요약정보 표시
            initSummaryView(teiki_content, priceSummaryList);

            // Hiding the fallback list and showing data_container is the reverse of
            // activeNoDataView, so exactly one of the two is visible.
            listView.setVisibility(View.GONE);
            data_container.setVisibility(View.VISIBLE);

        } else {
            activeNoDataView(listView, data_container);
        }

    }

    /**
     * Replaces the list's adapter with a single no-data row and hides the data area; it can be
     * called repeatedly since each call sets a new adapter.
     */
    public void activeNoDataView(ListView listView, View data_container) {
        String[] list = new String[]{
                getResources().getString(R.string.life_navi_service_time_search_no_data)
        };

        NoDataAdapter adap = new NoDataAdapter(getContext(),
                R.layout.listview_item_row_style1_optimization,
                list);
        listView.setAdapter(adap);
        listView.setVisibility(View.VISIBLE);
        data_container.setVisibility(View.GONE);

    }


    /**
     * 정기권 요약정보 표시
     *
     * @param lin_teiki_summary 뷰
     * @param priceSummary      운임 정보
     */
    private void initSummaryView(View lin_teiki_summary, ArrayList<Price> priceSummary) {
        // Only four exact summary kinds (1, 3, 6 and 12) are written; any other summary kind still
        // has its price text computed but is discarded.
        TextView txt_teiki1_cost = (TextView) lin_teiki_summary.findViewById(R.id.txt_teiki1_cost);
        TextView txt_teiki3_cost = (TextView) lin_teiki_summary.findViewById(R.id.txt_teiki3_cost);
        TextView txt_teiki6_cost = (TextView) lin_teiki_summary.findViewById(R.id.txt_teiki6_cost);
        TextView txt_teiki12_cost = (TextView) lin_teiki_summary.findViewById(R.id.txt_teiki12_cost);
        String price = "";
        for (Price priceInfo : priceSummary) {
            if (priceInfo.kind != null) {
                // A zero one-way price is shown as "-" plus the yen sign instead of a formatted
                // zero amount.
                if (priceInfo.getPriceOneway() == 0) {
                    price = "-" + getResources().getString(R.string.japan_yen);
                } else {
                    price = String.format(Locale.JAPAN, "%s", RangerNaviStatic.GetYen(priceInfo.getPriceOneway(), getResources().getString(R.string.ranger_navi_total_search_yen), ""));
                }
                // When two summary prices share a kind, the later one overwrites the earlier,
                // since each match simply sets the text again.
                if (PriceKind.TEIKI1SUMMARY.getValue().equals(priceInfo.kind)) {
                    txt_teiki1_cost.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    txt_teiki1_cost.setText(price);
                } else if (PriceKind.TEIKI3SUMMARY.getValue().equals(priceInfo.kind)) {
                    txt_teiki3_cost.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    txt_teiki3_cost.setText(price);
                } else if (PriceKind.TEIKI6SUMMARY.getValue().equals(priceInfo.kind)) {
                    txt_teiki6_cost.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    txt_teiki6_cost.setText(price);
                } else if (PriceKind.TEIKI12SUMMARY.getValue().equals(priceInfo.kind)) {
                    txt_teiki12_cost.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    txt_teiki12_cost.setText(price);
                }
            }

        }

        // Any period whose text is still empty after the loop had no matching summary price, so
        // its whole container is removed from layout.
        if (txt_teiki1_cost.getText().length() < 1) {
            lin_teiki_summary.findViewById(R.id.teiki1_container).setVisibility(View.GONE);
        }
        if (txt_teiki3_cost.getText().length() < 1) {
            lin_teiki_summary.findViewById(R.id.teiki3_container).setVisibility(View.GONE);
        }
        if (txt_teiki6_cost.getText().length() < 1) {
            lin_teiki_summary.findViewById(R.id.teiki6_container).setVisibility(View.GONE);
        }
        if (txt_teiki12_cost.getText().length() < 1) {
            lin_teiki_summary.findViewById(R.id.teiki12_container).setVisibility(View.GONE);
        }
    }

    // itemClick
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The listener acts only when the clicked view has the timetable button's id, so
            // clicks on other row views do nothing.
            if (v.getId() == R.id.imgBtn_total_route_timetable) {

                // 현재 경로
                final Course course = getCourse();
                // position indexes both the line array and the point array; only train lines
                // trigger a timetable request.
                if (course.route.lines[position].isTrain()) {
                    DLog.d(LOG_TAG, "열차 시각표 요청 ");
                    final STReqParams reqParams = new STReqParams();
                    // 열차 정보
                    {
                        reqParams.depth = ViewDepth.SERVICE_TIME_COURSE.ordinal();
                        reqParams.type = EkispertType.TRAIN.ordinal();
                        // sectionIndex is one-based, so the first line (position 0) is requested
                        // as section 1.
                        reqParams.sectionIndex = position + 1;
                        reqParams.serializeData = course.serializeData;
                        // points[position] is the point at the start of line position, so its
                        // station code is the boarding station of that line.
                        reqParams.stationCode = course.route.points[position].station.code;
                    }

                    // A running earlier request is cancelled first, so only the latest timetable
                    // lookup can deliver a result.
                    if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                        stAsyncTask.cancel(true);
                    }

                    // The task is given subHandler, whose messages are forwarded to handleMessage,
                    // where the timetable or map screen is opened.
                    stAsyncTask = new STAsyncTask(getActivity(), subHandler);
                    stAsyncTask.execute(reqParams);

                }
            }
        }
    };

    /**
     * Only a no-error message whose obj is an STReqParams carrying a ResultSet opens a screen,
     * chosen by msg.arg1 as the view depth; REQUEST_VIEW_UPDATE only refreshes the progress
     * animation, and any other message is ignored.
     */
    private void handleMessage(final Message msg) {
        if (MsgWhat.ERR_TYPE_NO_ERROR.ordinal() == msg.what) {
            if (msg.obj instanceof STReqParams) {
                final STReqParams reqData = (STReqParams) msg.obj;
                if (reqData.object instanceof ResultSet) {
                    ResultSet resultSet = (ResultSet) reqData.object;

                    Intent intent = null;
                    // SERVICE_TIME_COURSE leads to the timetable screen and both map depths lead
                    // to the map screen; any other depth leaves intent null and no branch below
                    // runs.
                    if (msg.arg1 == ViewDepth.SERVICE_TIME_COURSE.ordinal()) {
                        intent = new Intent(getActivity(), ServiceTimeTableActivity.class);
                    } else if (msg.arg1 == ViewDepth.MAP_MOVE_START.ordinal()
                            || msg.arg1 == ViewDepth.MAP_MOVE_GOLL.ordinal()) {
                        // 지도 이동
                        intent = new Intent(getActivity(), AllMapActivity.class);
                    }

                    // 열차 및 버스인 경우
                    if (msg.arg1 == ViewDepth.SERVICE_TIME_COURSE.ordinal() && intent != null) {
                        // The timetable branch copies the request's keyword, names and depth into
                        // the intent and passes msg.arg2 as the data type along with the whole
                        // request.
                        reqData.object = resultSet;

                        // Param
                        intent.putExtra(Key.PUT_KEYWORD.name(), reqData.keyword);
                        intent.putExtra(Key.PUT_ROSEN_NAME.name(), reqData.rosenName);
                        intent.putExtra(Key.PUT_DIV_NAME.name(), reqData.divName);
                        intent.putExtra(Key.PUT_TO_EKI_NAME.name(), reqData.toEki);
                        intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
                        intent.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
                        intent.putExtra(Key.PUT_REQ_PARAM.name(), reqData);
                        // NOT is written first as the default; the icon checks below overwrite it
                        // only for airplane, bus, train-like or ship icons.
                        intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), EkispertType.NOT.ordinal());

                        // Express buses map to the bus type, and subway, shinkansen and express
                        // trains all map to the train type.
                        final int jordanIconType = JordanIconManager.GetJordanIconType(reqData.iconCode);
                        if (JordanIconType.AIRPLANE.ordinal() == jordanIconType) {
                            // 비행기
                            intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), EkispertType.AIRPLANE.ordinal());
                        } else if (JordanIconType.BUS.ordinal() == jordanIconType
                                || JordanIconType.EXPRESS_BUS.ordinal() == jordanIconType) {
                            // 일반 버스
                            intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), EkispertType.BUS.ordinal());
                        } else if (JordanIconType.SUBWAY.ordinal() == jordanIconType
                                || JordanIconType.SHINKANSEN.ordinal() == jordanIconType
                                || JordanIconType.EXPRESS_TRAIN.ordinal() == jordanIconType) {
                            // 일반 열차
                            intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), EkispertType.TRAIN.ordinal());
                        } else if (JordanIconType.SHIP.ordinal() == jordanIconType) {
                            // 페리
                            intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), EkispertType.SHIP.ordinal());
                        }

                        startActivity(intent);
                    } else if (msg.arg1 == ViewDepth.MAP_MOVE_START.ordinal() && intent != null) {
                        reqData.object = resultSet;

                        // Both map branches take the first point of the returned result set, so
                        // the result must contain at least one point with a geoPoint.
                        final Route.Point startPoint = ((ResultSet) reqData.object).points[0];
                        intent.putExtra("EXTRA_GO_TO_MAP_SNS",
                                new NaviLocationData("sns",
                                        startPoint.geoPoint.lati_d,
                                        startPoint.geoPoint.longi_d,
                                        Projection.TOKYO).setBoundZoom(false)
                        );
                        intent.putExtra("EXTRA_TRANSFER_STATION_INFO", true);
                        startActivity(intent);
                    } else if (msg.arg1 == ViewDepth.MAP_MOVE_GOLL.ordinal() && intent != null) {
                        reqData.object = resultSet;

                        // Uses the same first-point lookup as the start branch; only the depth
                        // constant that selects the branch differs.
                        final Route.Point goalPoint = ((ResultSet) reqData.object).points[0];
                        intent.putExtra("EXTRA_GO_TO_MAP_SNS",
                                new NaviLocationData("sns",
                                        goalPoint.geoPoint.lati_d,
                                        goalPoint.geoPoint.longi_d,
                                        Projection.TOKYO).setBoundZoom(false)
                        );
                        intent.putExtra("EXTRA_TRANSFER_STATION_INFO", true);
                        startActivity(intent);
                    }
                }
            }
        } else if (MsgWhat.REQUEST_VIEW_UPDATE.ordinal() == msg.what) {
            // 뷰 업데이트
            updateLineProgress();
        }
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep a destroyed
     * fragment in memory.
     */
    private static class SubHandler extends LifeRangerHandler {
        final WeakReference<TotalSubFragment> fragment;

        public SubHandler(final TotalSubFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
            setContext(fragment.getActivity());
        }

        @Override
        public void handleMessage(final Message msg) {
            // The base LifeRangerHandler processes every message before it is forwarded to the
            // fragment.
            super.handleMessage(msg);

            // Handler
            final TotalSubFragment fg = this.fragment.get();
            // The fragment may already have been collected, in which case the message is dropped
            // after the base handling.
            if (fg != null) {
                fg.handleMessage(msg);
            }
        }
    }

    /**
     * One listener serves most header and footer buttons, branching on the view id. After any
     * branch that does not return early, the click is sent to GoogleTrackerProc at the end.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // The row and its button share one branch, so a tap on either opens the calendar
            // editor.
            if (id == R.id.rel_transfer_schedule || id == R.id.btn_transfer_schedule) {

                final Course course = getCourse();
                if (course != null) {

                    // Both points are dereferenced without a check, so the request must have a
                    // start and goal point when this button is used.
                    final Route.Point sPoint = transferReqData.getStartPoint();
                    final Route.Point gPoint = transferReqData.getGoalPoint();

                    final Intent intent = new Intent(Intent.ACTION_EDIT);
                    // ACTION_EDIT on the event content type opens the calendar app's event editor
                    // prefilled with the extras below; nothing is saved until the user confirms
                    // there.
                    intent.setDataAndType(CalendarContract.Events.CONTENT_URI, "vnd.android.cursor.item/event");
                    intent.putExtra(Events.TITLE, getString(R.string.ranger_navi_total_schedule_title));
                    intent.putExtra(Events.EVENT_LOCATION, sPoint.station.name + " ⇒ " + gPoint.station.name);
                    // Begin and end are the course's total departure and arrival times in epoch
                    // milliseconds, as the calendar extras require.
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, course.getTotalDepartureDate().getTime());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, course.getTotalArrivalDate().getTime());
                    intent.putExtra(Events.ALL_DAY, false);
                    // The description reuses the same text built for sharing, including the
                    // per-line breakdown and fares.
                    intent.putExtra(Events.DESCRIPTION, getSnsMessage());

                    startActivity(intent);
                }

            } else if (id == R.id.container_information) {
                // Opens the detour screen with the request, route type, route number, source flags
                // and the current course, plus the time type attached through transferTimeType.
                Intent intentDetour = new Intent(getContext(), TransferDetourActivity.class);
                intentDetour.putExtra("EXTRA_TRANSFER_REQ_DATA", transferReqData);
                intentDetour.putExtra("EXTRA_KEY_ROUTE_TYPE", routeDataType);
                intentDetour.putExtra("EXTRA_KEY_ROUTE_NO", routeNo);
                intentDetour.putExtra("EXTRA_FROM_MAP", isFromMap);
                intentDetour.putExtra(Key.PUT_DATA.name(), getCourse());
                intentDetour.putExtra("EXTRA_TRANSFER_BOOLEAN", isFromTransferMenu);
                transferTimeType.AttachTo(intentDetour);
                startActivity(intentDetour);
            } else if (id == R.id.rel_teiki_search) {
                // Asks whether to register the current course's pass; the no button (id 1) is
                // given no listener.
                final AlertCustomDialog alertDialog = new AlertCustomDialog(getContext());
                alertDialog.setTitleSymbol(R.drawable.popup_icon_info);
                alertDialog.addContentView(R.layout.dialog_content_type1);
                alertDialog.setTitle(getResources().getString(R.string.add_teiki));
                alertDialog.setContentText(getResources().getString(R.string.add_teiki_question));
                alertDialog.addNegativeButton(1,
                        R.drawable.popup_bottom_btn_sel, getResources().getString(R.string.alert_button_no));

                alertDialog.addPositiveButton(0,
                        R.drawable.popup_bottom_btn_sel, getResources().getString(R.string.alert_button_yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                final GlobalValue global = new GlobalValue(getContext());
                                // These values are stored as global preferences and read by the
                                // fare button's isPresetTeiki check; getCourse() must return a
                                // course whose teiki is not null.
                                global.putValue("EXTRA_COST_SERIALIZEDATA", getCourse().teiki.SerializeData);
                                global.putValue("TEIKI_TEXT", getCourse().teiki.DisplayRoute);

                            }
                        }
                );
                alertDialog.show();

            } else if (id == R.id.rel_transfer_capture || id == R.id.btn_transfer_capture) {

                // Captured before hiding the icon, so the finally block re-shows it only if it was
                // visible when capture began.
                final boolean bReCreateProgress = ((getLineProgressManager() != null) && getLineProgressManager().isShowIcon());
                try {
                    // UI 캡처
                    if (isExternalStoragePermissions()) {

                        // 1. 파일명 생성
                        String strFilePath = System.currentTimeMillis() + ".png";

                        // 2. MediaStore에 전달할 ContentValue
                        final ContentValues values = new ContentValues();

                        // 3. 이미지의 표시 이름, MIME 유형 설정
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, strFilePath);
                        // The display name is the current time in milliseconds with .png, so each
                        // capture gets a new entry.
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");

                        // Android >= 10 (API Level 29)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // 저장소가 독점하고 있는 동안 다른 곳에서 이 데이터에 접근하지 못하도록 함 ( 쓰기 작업이 완료될 때까지 )
                            values.put(MediaStore.Images.Media.IS_PENDING, 1);
                        }

                        // 4. MediaStore에 데이터 자동 삽입
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        // Inserting first creates the MediaStore entry and its Uri; the bytes are
                        // written through that Uri afterwards.
                        final Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        ParcelFileDescriptor p = null;

                        //5. 생성된 이미지 데이터의 Uri를 기반으로 FileDescriptor 열기

                        try {
                            // A null descriptor skips writing and the pending flag update, but the
                            // share dialog is still shown below.
                            p = contentResolver.openFileDescriptor(imageUri, "w", null);

                            if (p != null) {

                                // 6. ProgressBar 숨김
                                getLineProgressManager().hideProgressIcon();

                                //7. 화면 캡처
                                Bitmap bitmap = Bitmap.createBitmap(scrollViewForCapture.getWidth(), scrollViewForCapture.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
                                // The content bitmap uses the scroll child's full height rather
                                // than the visible height, so the whole scrollable list is
                                // captured, not just the visible part.
                                Bitmap headerBitmap = Bitmap.createBitmap(headerViewForCapture.getWidth(), headerViewForCapture.getHeight(), Bitmap.Config.ARGB_8888);

                                Canvas canvas = new Canvas(bitmap);
                                scrollViewForCapture.draw(canvas);

                                Canvas headerCanvas = new Canvas(headerBitmap);
                                headerViewForCapture.draw(headerCanvas);

                                // combineImage recycles both inputs, so later code must not draw
                                // from bitmap or headerBitmap again.
                                Bitmap combinedBitmap = combineImage(headerBitmap, bitmap);

                                //8. 캡처된 Bitmap -> ByteArray 변환
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                                // PNG is lossless, so the quality argument of 100 has no effect on
                                // the result.
                                combinedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                byte[] byteArray = stream.toByteArray();
                                ByteArrayInputStream emailAttachedImagesBA = new ByteArrayInputStream(byteArray);
                                // Reads the PNG bytes back out of the in-memory stream so they can
                                // be written in one call.
                                byte[] attachMentImage = ASCIIUtility.getBytes(emailAttachedImagesBA);

                                FileOutputStream fos = null;

                                // 9. 생성된 파일을 FileDescriptor 기반으로 FileOutputStream으로 오픈!
                                fos = new FileOutputStream(p.getFileDescriptor());

                                // 10. 쓰기 모드로 파일을 오픈했기 때문에 쓰기(파일 저장) 진행
                                try {
                                    // The nested finally blocks close the output stream first and
                                    // then the descriptor, even when writing or the first close
                                    // throws.
                                    fos.write(attachMentImage);
                                } finally {
                                    try {
                                        fos.close();
                                    } finally {
                                        p.close();
                                    }
                                }
                                emailAttachedImagesBA.close();

                                // 11. IS_PENDING의 상태를 풀어서 저장 (다른 곳에서 접근 가능)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // Clearing the values first means the update changes only
                                    // IS_PENDING and leaves the name and MIME type as inserted.
                                    values.clear();
                                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                                    contentResolver.update(imageUri, values, null, null);
                                }

                                // Both bitmaps were already recycled by combineImage, so these
                                // checks keep recycle from being called a second time.
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                if (!headerBitmap.isRecycled()) {
                                    headerBitmap.recycle();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            LogUtil.e("FileNotFoundException", "에러" + e);
                            // On failure the half-created MediaStore entry is deleted, and the
                            // return still runs the outer finally that restores the progress icon.
                            contentResolver.delete(imageUri, null, null);
                            return;
                        } catch (IOException e) {
                            LogUtil.e("IOException", "에러" + e);
                            contentResolver.delete(imageUri, null, null);
                            return;
                        }

                        //sns 공유
                        final CommonPopopDialog snsDialog = new CommonPopopDialog(getContext(), CommonPopopDialog.Style.YES_NO);
                        // Offers to share the saved image; the first button sends the MediaStore
                        // Uri through the system chooser and the second only closes the dialog.
                        snsDialog.setTitle(getResources().getString(R.string.screenshot));
                        snsDialog.setContentText(getResources().getString(R.string.screenshot_sns));
                        snsDialog.setButton1(getResources().getString(R.string.sns), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                snsDialog.dismiss();
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_SEND);
                                i.putExtra(Intent.EXTRA_STREAM, imageUri);
                                i.setType("image/*");
                                startActivity(Intent.createChooser(i, "SNS"));
                            }
                        });

                        snsDialog.setButton2(getResources().getString(R.string.close));
                        snsDialog.show();

                    }
                } catch (Exception e) {
                    // Any other error during capture, including a null progress manager, is only
                    // logged; the finally block still runs.
                    LogUtil.e("onClick", "에러" + e);
                } finally {
                    // Restores the progress icon only when it was visible before capture.
                    if (bReCreateProgress) {
                        getLineProgressManager().showProgressIcon();
                    }
                }
            } else if (id == R.id.rel_transfer_clip || id == R.id.btn_transfer_clip) {
                DLog.d(LOG_TAG, "마이 클립 저장");
                // Nothing is saved without a result set, its course array, or a non-negative
                // courseIdx.
                if (resultSet == null || resultSet.course == null || courseIdx < 0) {
                    // 저장할 데이터가 없을 경우
                    return;
                }
                // 현재 선택된 마이 클립 데이터
                final Course course = getCourse();

                //시리얼라이즈 데이터 생성
                final ResultSetWrapper serialize_wrapper = new ResultSetWrapper();
                // The saved clip wraps a new ResultSet holding only the current course plus the
                // original API and engine versions, so reopening it shows that course alone.
                serialize_wrapper.resultSet = new ResultSet();
                serialize_wrapper.resultSet.apiVersion = resultSet.apiVersion;
                serialize_wrapper.resultSet.engineVersion = resultSet.engineVersion;
                serialize_wrapper.resultSet.course = new Course[]{course};

                final Route.Point startPoint = transferReqData.getStartPoint();
                final Route.Point emdPoint = transferReqData.getViaPoint();
                final Route.Point goalPoint = transferReqData.getGoalPoint();

                // Pretty-printed JSON of the wrapper is the serialized payload stored with the
                // clip.
                final Gson gson = new GsonBuilder().setPrettyPrinting().create();
                final String json_str = gson.toJson(serialize_wrapper);
                // getBytes() without a charset uses the platform default encoding.
                final byte[] serializeData = json_str.getBytes();
                final String departStation = startPoint.station.name;
                final String viaStation = (emdPoint == null) ? "" : emdPoint.station.name;
                final String arrivalStation = goalPoint.station.name;
                final int ope_train_seat_type = transferReqData.getTrainSeatType();
                final String depart_date = course.getTotalDepartureDateString_yyMMdd();
                final String depart_time = course.getTotalDepartureDateString_HHmm();
                final String arrival_time = course.getTotalArrivalDateString_HHmm();

                // The clip is always stored with a total price of 0, whatever the course's fare
                // is.
                final int total_price = 0;

                // Start and goal points must be non-null; a missing via point and any missing
                // geoPoint are stored as 0 coordinates, and a missing via station as code 0.
                LifeDBStatic.AddTransferMyClip_v2(getActivity(),
                        departStation,
                        arrivalStation,
                        viaStation,
                        depart_date,
                        depart_time,
                        arrival_time,
                        total_price,
                        ope_train_seat_type,
                        (startPoint.geoPoint == null) ? 0 : startPoint.geoPoint.getLongInt(),
                        (startPoint.geoPoint == null) ? 0 : startPoint.geoPoint.getLatInt(),
                        (goalPoint.geoPoint == null) ? 0 : goalPoint.geoPoint.getLongInt(),
                        (goalPoint.geoPoint == null) ? 0 : goalPoint.geoPoint.getLatInt(),
                        (emdPoint == null || emdPoint.geoPoint == null) ? 0 : emdPoint.geoPoint.getLongInt(),
                        (emdPoint == null || emdPoint.geoPoint == null) ? 0 : emdPoint.geoPoint.getLatInt(),
                        startPoint.station.code,
                        goalPoint.station.code,
                        (emdPoint == null || emdPoint.station == null) ? 0 : emdPoint.station.code,
                        serializeData);

                // The confirmation toast is shown unconditionally after the database call.
                Toast.makeText(getActivity(), R.string.my_clip_add, Toast.LENGTH_SHORT).show();

            } else if (id == R.id.btn_total_route_after) {
                ((TransferPreviewSubActivity) getActivity()).requestAfterTranferRoute(v);

            } else if (id == R.id.btn_total_route_before) {
                ((TransferPreviewSubActivity) getActivity()).requestBeforeTranferRoute(v);

            } else if (id == R.id.btn_total_route_alarm) {
                // On Android 13 and later the runtime POST_NOTIFICATIONS permission is checked;
                // earlier versions only check whether notifications are enabled for the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 13
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                        // When a rationale should be shown the user is sent to the app's settings
                        // page instead of being asked again from here.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                            // Explain to the user why you need this permission
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent); // Open settings
                        } else {
                            // The result of this request arrives in onRequestPermissionsResult,
                            // which matches this same code.
                            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1020); // Request permission
                        }
                        // Returning here also skips the tracking call at the end of onClick.
                        return; // Skip further execution if permission is not granted


                    }
                } else {
                    // Below Android 13 there is no runtime permission, so disabled notifications
                    // send the user to app settings and stop the flow.
                    if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent); // Open settings
                        return; // Skip further execution if notifications are not enabled
                    }
                }

                // From Android 12 (API 31) on, exact alarms need user approval; both branches open
                // the exact-alarm settings screen and stop when it is not granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    AlarmManager alarmManager = ContextCompat.getSystemService(getContext(), AlarmManager.class);
                    if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                        getContext().startActivity(intent);
                        return;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    AlarmManager alarmManager = ContextCompat.getSystemService(getContext(), AlarmManager.class);
                    if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                        getContext().startActivity(intent);
                        return;
                    }
                }

                ((TransferPreviewSubActivity) getActivity()).showAlarmSettingDialog(v);
            }
            // Reached for every branch that does not return early, so clicks stopped by a
            // permission check, by the capture failure return or by the empty clip guard are not
            // tracked.
            GoogleTrackerProc.SendEventRouteSearchResultTransfer(getActivity(), v, null, isFromTransferMenu);
        }
    };

    /**
     * Must be called before onCreateView, since the adapter and getCourse read courseIdx while the
     * view is built; it defaults to 0.
     */
    public void setCourseIdx(final int courseIdx) {
        this.courseIdx = courseIdx;
    }

    /**
     * Returns null only when resultSet or its course array is missing. Otherwise routeDataType
     * picks which sorted array to index, and courseIdx must be a valid index into that array.
     */
    public Course getCourse() {
        if (resultSet == null || resultSet.course == null) {
            //오류
            return null;
        }

        // Arrival-time and last-time sorts share one array; charge and transfer sorts each have
        // their own, and every other type falls back to the default course array.
        if (routeDataType == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() ||
                routeDataType == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal()
        ) {
            // arrivalTime 고려
            return resultSet.courseArrivalTime[courseIdx];

        } else if (routeDataType == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal()) {
            // 요금순
            return resultSet.courseCharge[courseIdx];
        } else if (routeDataType == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal()) {
            // 환승 횟수
            return resultSet.courseInning[courseIdx];
        } else {
            // 시간
            return resultSet.course[courseIdx];
        }
    }

    /**
     * Builds one seek bar segment per line, sized by its share of on-board plus walking time, then
     * gives zero-minute segments an equal share of the remainder.
     */
    private void drawCustomSeekBar(final Course course, final CustomSeekBar seekBar) {
        final ArrayList<ProgressItem> progressItems = new ArrayList<>();
        final Line[] lines = course.route.lines;
        final float total = (course.getTotalOnBoardTime() + course.getTotalTimeWalk());
        int minuteZeroCount = 0;
        int totalPercentage = 0;
        for (final Line line : lines) {
            final ProgressItem item = new ProgressItem();

            // Each segment's share is timeOnBoard / total × 100; with total 40 and lines of 10, 0
            // and 29 minutes, the shares are 25.0, 0 and 72.5.
            item.progressItemPercentage = (float) ((line.timeOnBoard / (double) total) * 100);
            item.isWalk = (line.isWalk() || line.isStartGeoWalk() || line.isGoalGeoWalk());
            // Start and goal geo-walk segments are drawn grey; every other segment uses its line's
            // own color.
            item.color = line.isStartGeoWalk() || line.isGoalGeoWalk() ? Color.rgb(151, 151, 151) : line.getColor();
            item.minute = line.timeOnBoard;
            if (item.minute == 0) {
                minuteZeroCount++;
            }
            // Adding a float to an int with += truncates the result, so 25.0 then 72.5 give a
            // running total of 97, not 97.5.
            totalPercentage += item.progressItemPercentage;

            progressItems.add(item);
        }

        // 구간 분석
        // 소계 시간이 0분인 구간(대부분 도보구간)은 100%에서 소계 시간이 1분 이상인 구간의 퍼센티지를 제한 수치를 개수로 나눠서 값을 설정한다.
        boolean valid = !progressItems.isEmpty()
                && minuteZeroCount > 0;
        // Only when some segments have zero minutes is the remaining percentage split evenly; in
        // the example, 100 - 97 = 3 is shared by one zero segment, giving it 3.
        if (valid) {
            final int remainPercentage = 100 - totalPercentage;
            final int eachPercentage = (int) (remainPercentage / (double) minuteZeroCount);
            for (final ProgressItem item : progressItems) {
                if (item.minute == 0) {
                    item.progressItemPercentage = eachPercentage;
                }
            }
        }

        // The bar is filled to 100 so every segment is drawn, then invalidated to redraw.
        seekBar.initData(progressItems);
        seekBar.setProgress(100);
        seekBar.invalidate();
    }

    public LineProgressManager getLineProgressManager() {
        return lineProgressManager;
    }

    public void setLineProgressManager(final LineProgressManager lineProgressManager) {
        this.lineProgressManager = lineProgressManager;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(final ListView listView) {
        this.listView = listView;
    }

    public View getParent() {
        return parent;
    }

    public void setParent(final View parent) {
        this.parent = parent;
    }

    public void setDetourRoute(final boolean detourRoute) {
        isDetourRoute = detourRoute;
    }

    public void setDetourLineName(final String detourLineName) {
        this.detourLineName = detourLineName;
    }

    public void setRequestTimeString(final String requestTimeString) {
        this.requestTimeString = requestTimeString;
    }

    /**
     * Clearing the reference after stopping makes updateLineProgress a no-op until a new manager
     * is created.
     */
    private void stopLineProgress() {
        if (getLineProgressManager() != null) {
            getLineProgressManager().stop();
            setLineProgressManager(null);
        }
    }

    /**
     * Posted to the list so the rebuild runs after pending layout. The old manager is stopped
     * inside the runnable, so only one runs even if several restarts queue up.
     */
    private void restartLineProgress() {
        if (listView != null) {
            listView.post(() -> {
                stopLineProgress();
                setLineProgressManager(new LineProgressManager(getContext(), getCourse(), getParent(), getListView()));
                getLineProgressManager().activeLineProgress();
            });
        }
    }

    /**
     * Called for REQUEST_VIEW_UPDATE messages; reading the manager once means the null check and
     * the update act on the same instance.
     */
    private void updateLineProgress() {
        // 지역변수로 받아서 업데이트 처리
        final LineProgressManager manager = getLineProgressManager();
        if (manager != null) {
            manager.update();
        }
    }

    /**
     * Returns true in this class, so capture always proceeds; being protected, a subclass may
     * override it to gate capture.
     */
    protected boolean isExternalStoragePermissions() {
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only results for REQUEST_CODE and MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS are handled.
        // A denial where no rationale should be shown
        // (the user chose not to be asked again) sends the user to the app's settings.
        if (requestCode == REQUEST_CODE || requestCode == MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS) {

            // An empty result array, or a grant, does nothing here; only a denial of the first
            // permission is examined.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 다시 묻지 않음 상태인 경우 앱 설정 화면으로 이동
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    // Opens this app's details page in system settings so the user can enable the
                    // permission there.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getActivity().getPackageName())));
                }
            }
        }
    }

    /**
     * Stacks imageA above imageB in one bitmap as tall as both together and as wide as imageA;
     * content of imageB wider than imageA is cut off. Both inputs are recycled before returning.
     */
    private Bitmap combineImage(Bitmap imageA, Bitmap imageB) {

        Bitmap bmpSave = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;

        // The scaled copy of imageA serves only as a canvas of the combined size; both draws below
        // cover its full height.
        Bitmap bnpSaveImage = Bitmap.createScaledBitmap(imageA, imageA.getWidth(), imageA.getHeight() + imageB.getHeight(), true);

        Paint mPaint = new Paint();

        // 디더링 및 안티앨리어싱 설정
        mPaint.setDither(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Canvas c = new Canvas(bnpSaveImage);
        c.drawBitmap(imageA, 0f, 0f, mPaint);   //캔버스 설정후 그리기 시작할 좌측 상단 위치 명시
        // imageB is drawn starting at imageA's height, directly below the header with no gap.
        c.drawBitmap(imageB, 0f, imageA.getHeight(), mPaint);
        bmpSave = bnpSaveImage;
        // Callers must not use either input bitmap after this call, since both are recycled here.
        imageA.recycle();
        imageB.recycle();


        return bmpSave;
    }

    /**
     * Builds the share and calendar text: start and goal, date and times, then required time, fare
     * and transfers, then each line with its times, name and platforms, and finally a fare
     * breakdown and an app-specific link line.
     */
    private String getSnsMessage() {
        // SNS에 공유하기 시 사용하는 메세지
        final Route.Point sPoint = transferReqData.getStartPoint();
        final Route.Point ePoint = transferReqData.getViaPoint();
        final Route.Point gPoint = transferReqData.getGoalPoint();

        final Course course = getCourse();

        final String depart_time = String.format(Locale.JAPAN, "%s", course.getTotalDepartureDateString_HHmm());
        final String arrival_time = String.format(Locale.JAPAN, "%s", course.getTotalArrivalDateString_HHmm());
        final String arrival_date = String.format(Locale.JAPAN, "%s", course.getTotalSnsDateString_yyMMdd());
        final String required_time = String.format(Locale.JAPAN, "%s %s", getString(R.string.vics_string_con3), RangerNaviStatic.GetTime(course.getTotalTime(), getString(R.string.ranger_navi_total_search_hour), getString(R.string.ranger_navi_total_search_minute)));
        final String transfer_inning = RangerNaviStatic.GetInning(course.getTransferCount(), getString(R.string.ranger_navi_total_search_transfer), getString(R.string.ranger_navi_total_search_inning));
        // Ticket type 0 selects the first label for the fare line, matching the choice made for
        // the header in onCreateView.
        final String price = String.format(Locale.JAPAN, "%s %s", getString(transferReqData.getTransferOption().optTicketSystemType == 0 ? R.string.transfer_ic : R.string.transfer_cash), RangerNaviStatic.GetYen(course.getTotalPriceOneWay(), getString(R.string.ranger_navi_total_search_yen)));


        StringBuilder strBuilder = new StringBuilder();

        //전체 루트
        String my_sPoint = sPoint.station.name;
        String my_dPoint = gPoint.station.name;

        // The header names only the start and goal stations; a via point is not included in the
        // text.
        strBuilder.append(my_sPoint);
        strBuilder.append("→");
        strBuilder.append(my_dPoint);
        strBuilder.append("\n");
        strBuilder.append(arrival_date);
        strBuilder.append("\n");
        strBuilder.append(depart_time);
        strBuilder.append("→");
        strBuilder.append(arrival_time);
        strBuilder.append("\n");
        strBuilder.append("------------------- \n");
        strBuilder.append(required_time);
        strBuilder.append("\n");
        strBuilder.append(price);
        strBuilder.append("\n");
        strBuilder.append(transfer_inning);
        strBuilder.append("\n");
        strBuilder.append("------------------- \n");

        final Route route = course.route;
        // points[i] is the point before lines[i], so the loop prints each departure point and the
        // goal is appended separately after the loop.
        final int count = route.lines.length;

        for (int i = 0; i < count; i++) {
            //상세 루트
            Route.Point point = route.points[i];
            Line line = route.lines[i];

            // A point without a station, such as a plain location, prints its own name instead.
            String strStation = (point.station == null) ? "■" + (point.name) + "\n" : "■" + (point.station.name) + "\n";
            String strLine = line.name;
            // Both platform strings are built for every line but appended below only when the
            // matching platform number is non-null.
            String boardNo = line.departureState.no + getActivity().getString(R.string.ranger_navi_platform) + getActivity().getString(R.string.ranger_navi_total_search_start_short);
            String alightNo = line.arrivalState.no + getActivity().getString(R.string.ranger_navi_platform) + getActivity().getString(R.string.ranger_navi_total_search_arrival_short);
            String strBoardTime = line.departureState.getDateText_HHmm();
            String strAlightTime = line.arrivalState.getDateText_HHmm();

            strBuilder.append(strStation);
            strBuilder.append("↓ ");
            strBuilder.append(strBoardTime);
            strBuilder.append("〜");
            strBuilder.append(strAlightTime);
            strBuilder.append("\n");
            strBuilder.append("↓ ");
            strBuilder.append(strLine);
            strBuilder.append("\n");

            // Both platforms, only boarding, or only alighting is printed; with neither known the
            // platform line is omitted.
            if (line.departureState.no != null && line.arrivalState.no != null) {
                strBuilder.append("↓ ");
                strBuilder.append(boardNo);
                strBuilder.append("→");
                strBuilder.append(alightNo);
                strBuilder.append("\n");
            } else if (line.departureState.no != null) {
                strBuilder.append("↓ ");
                strBuilder.append(boardNo);
                strBuilder.append("\n");
            } else if (line.arrivalState.no != null) {
                strBuilder.append("↓ ");
                strBuilder.append(alightNo);
                strBuilder.append("\n");
            }

        }
        // The goal station closes the per-line list, since the loop prints only departure points.
        strBuilder.append("■");
        strBuilder.append(my_dPoint);
        strBuilder.append("\n\n");
        strBuilder.append("(");
        strBuilder.append(getActivity().getString(R.string.fare_details));
        strBuilder.append(")");
        strBuilder.append("\n");
        strBuilder.append("------------------- \n");

        // Shows each fare or charge section once, when the loop reaches its first line; lines
        // sharing the same price reuse one entry.
        for (int inning = 0; inning < route.lines.length; inning++) {
            final Line line = route.lines[inning];
            Price price_oneway = course.getFarePrice(line.fareIndex);

            if (price_oneway != null && price_oneway.fromLineIndex == inning + 1) {
                String fromStation = (route.points[price_oneway.fromLineIndex - 1].station == null) ? route.points[price_oneway.fromLineIndex - 1].name : route.points[price_oneway.fromLineIndex - 1].station.name;
                String toStation = (route.points[price_oneway.toLineIndex].station == null) ? route.points[price_oneway.toLineIndex].name : route.points[price_oneway.toLineIndex].station.name;

                strBuilder.append(fromStation);
                strBuilder.append("〜");
                strBuilder.append(toStation);
                strBuilder.append("  ");
                strBuilder.append(RangerNaviStatic.GetYen(price_oneway.getPriceOneway(), getActivity().getString(R.string.ranger_navi_total_search_yen)));
                strBuilder.append("\n");
            }

            // Charges use the same once-per-section rule as fares and are printed with their name
            // before the amount when a name is present.
            Price chargePrice = course.getChargePrice(line.chargeIndex);
            if (chargePrice != null && chargePrice.fromLineIndex == inning + 1) {
                String fromStation2 = (route.points[chargePrice.fromLineIndex - 1].station == null) ? route.points[chargePrice.fromLineIndex - 1].name : route.points[chargePrice.fromLineIndex - 1].station.name;
                String toStation2 = (route.points[chargePrice.toLineIndex].station == null) ? route.points[chargePrice.toLineIndex].name : route.points[chargePrice.toLineIndex].station.name;
                strBuilder.append(fromStation2);
                strBuilder.append("〜");
                strBuilder.append(toStation2);
                strBuilder.append("  ");
                strBuilder.append(String.format(Locale.JAPAN, "%s%s",
                        ((chargePrice.name == null) ? "" : String.format(Locale.JAPAN, "%s ", chargePrice.name)),
                        RangerNaviStatic.GetYen(chargePrice.getPriceOneway(), getActivity().getString(R.string.ranger_navi_total_search_yen), "")));
                strBuilder.append("\n");
            }
        }
        strBuilder.append("------------------- ");

        // The closing line depends on RealConfig.APP_TYPE; any app type other than the two checked
        // adds nothing after the final separator.
        if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
            //レンジャー向けApp内ショートカット
            strBuilder.append(getActivity().getString(R.string.transfer_ranger_app_down_url));
        } else if (RealConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            //レンジャーナビApp内ショートカット
            strBuilder.append(getActivity().getString(R.string.transfer_navi_app_down_url));
        }

        return strBuilder.toString();
    }

    /**
     * Opens the map centred on the given coordinates in the TOKYO projection with bound zoom off,
     * using the same extras as the map branches of handleMessage.
     */
    public void moveMapIntent(double lat_d, double lng_d) {
        Intent intent = new Intent(getActivity(), AllMapActivity.class);
        intent.putExtra("EXTRA_GO_TO_MAP_SNS", new NaviLocationData("sns", lat_d, lng_d, Projection.TOKYO).setBoundZoom(false));
        intent.putExtra("EXTRA_TRANSFER_STATION_INFO", true);
        startActivity(intent);
    }
}
