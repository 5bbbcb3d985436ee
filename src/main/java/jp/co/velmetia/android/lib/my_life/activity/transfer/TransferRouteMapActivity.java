/*
 * Shows a route-map screen built from four WebViews: delay status, transfer search, timetable and
 * national map. A row of page buttons switches between them, kept in step with the tab pager.
 * onCreate builds the views and menu, then starts a nearby-station lookup. That result, or its
 * failure, comes back through SubHandler to handleMessage, and only then are the web pages loaded,
 * with the found station code added when location service is usable. All pages call back through
 * one shared JavaScript interface, so station picks, delay-info taps and station timetable lookups
 * are routed by the current tab and a type string. Each button's activated flag is the selection
 * state that the national-map toggle saves and later restores.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_life.activity.MenuAdapter;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.run_info.RunInfoDetailActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeResultActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TransferRouteMapPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferRouteMapData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TransferRouteMapFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.AroundAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.RouteMapPage;
import jp.co.velmetia.android.lib.my_life.activity.transfer.util.RouteMapWebViewInterface;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.jordan.xml.data.Eki;
import kr.co.velvenix.jordan.xml.data.EkiDivType;

import org.json.JSONArray;

public class TransferRouteMapActivity extends TabGeneralSupportActivity {

    /**
     * Intent extra keys read in initializeActivity. EXTRA_FROM_RUN_INFO switches the screen into
     * its run-info form, and the other three supply query parameters appended to the page URLs.
     */
    private static final String EXTRA_INFO_CODE = "EXTRA_INFO_CODE";
    private static final String EXTRA_LINE_CODE = "EXTRA_LINE_CODE";
    private static final String EXTRA_SECTION_CODE_LIST = "EXTRA_SECTION_CODE_LIST";
    private static final String EXTRA_FROM_RUN_INFO = "EXTRA_FROM_RUN_INFO";

    /**
     * Static, so the guide toast in firstToast appears once per process rather than once per
     * activity instance.
     */
    private static boolean mTransferRouteMapFirstCheck = false;

    private AlertCustomDialog applicationExitDialog;

    private TextView top_bar_title_text, txt_delayStatus;
    private Button btn_delayStatus, btnShowTimetable, btn_transferSearch, btn_nationalMark;
    /**
     * Its activated flag records whether the search container is open; showSearchContainer and
     * hideSearchContainer flip it, and the click and gesture handlers read it.
     */
    private ImageView btn_containerHide;
    private View tempView;
    private SubHandler subHandler;

    private boolean isFromRunInfo;

    private String TAG = "[Debug] " + getClass().getSimpleName();
    /**
     * Stays null until initializeWebView runs from handleMessage. After that, index 0 is delay
     * status, 1 transfer search, 2 timetable and 3 the national map.
     */
    private WebView[] webView;
    private String sectionCodeList;
    private String infoCode;
    private String lineCode;

    /**
     * Set from the nearby-station result before initializeWebView reads it to decide whether to
     * append eki_code.
     */
    private Route.Point departurePoint; // 현재위치로 가져온 정보
    private boolean isGpsEnable; // 현재위치계산이 활성화 되어 있는가
    private String[] titles;
    DrawerLayout drawerLayout; // 선택메뉴
    View drawerView; // 선택메뉴를 포함하는 드로어 뷰
    MenuAdapter menuAdapter;

    /**
     * Page ordinal of the last chosen content page. restorePreviousState also passes it to
     * updateWebViewVisibility as a web view index, the same pairing showActivity makes with 0, 1
     * and 2.
     */
    private int lastActiveTab = RouteMapPage.DELAY_STATUS.ordinal();

    /**
     * Does nothing when the container is already open. Opening makes the temp view INVISIBLE,
     * which keeps its layout space, and switches the toggle to the close image.
     */
    public void showSearchContainer() {
        if (!btn_containerHide.isActivated()) {
            btn_containerHide.setImageDrawable(getResources().getDrawable(R.drawable.btn_route_map_close));
            btn_containerHide.setActivated(true);
            tempView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Closing makes the temp view GONE so it stops taking layout space. The activated guard makes
     * repeated calls change nothing.
     */
    public void hideSearchContainer() {
        if (btn_containerHide.isActivated()) {
            btn_containerHide.setImageDrawable(getResources().getDrawable(R.drawable.btn_route_map_open));
            btn_containerHide.setActivated(false);
            tempView.setVisibility(View.GONE);
        }
    }

    /**
     * 위젯 클릭 이벤트 리스너
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.top_left_button == id) {
                drawerLayout.openDrawer(drawerView);
            } else if (R.id.top_back_left_button == id) {
                finish();
            } else if (R.id.btn_containerHide == id) {
                if ((v).isActivated()) {
                    hideSearchContainer();
                } else {
                    showSearchContainer();
                }
            }
        }
    };

    /**
     * Container open state remembered while another page hides the container, so that returning to
     * transfer search can reopen it.
     */
    private boolean isSearchContainerShow = false;

    /**
     * Turns a vertical drag on the toggle into open or close, and a plain tap into a click. DOWN
     * records Y and claims the event stream. The first MOVE farther than 250 pixels acts once per
     * touch: down at y=100 then a move to y=400 gives +300 and hides, while a move to y=-200 gives
     * -300 and shows. On UP or CANCEL with no gesture, performClick is the toggle's only click
     * path, because DOWN was consumed.
     */
    public View.OnTouchListener onGestureListener = new View.OnTouchListener() {
        private float downPosition;
        private boolean isGestureOn;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downPosition = event.getY();
                isGestureOn = false;
                return true;
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                if (!isGestureOn) {
                    float newPosition = event.getY();
                    if (newPosition - downPosition > 250) {
                        // Down
                        hideSearchContainer();
                        isGestureOn = true;
                    } else if (newPosition - downPosition < -250) {
                        // Up
                        showSearchContainer();
                        isGestureOn = true;
                    }
                    // Moves keep being consumed until the threshold is crossed. After a gesture
                    // fires, later moves fall through and still return true through isGestureOn.
                    return true;
                }
            } else {
                if (!isGestureOn) {
                    view.performClick();
                }
            }
            return isGestureOn;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_route_map);
        initializeAdContainer(AdManager.ROUTE_MAP, R.id.container_ad);
        initializeActivity();
        initDrawerLayout();
        initializeButton();

        // The web views are built and loaded only when this lookup reports back to handleMessage,
        // not during onCreate.
        requestNearTrainInfo();

        // 탭 초기화
        Bundle bundle = new Bundle();
        initializeTabHost(bundle, TransferRouteMapFragment.class, android.R.id.tabhost, titles);
        // 뷰페이저 초기화
        initializeViewPager(new TransferRouteMapPagerAdapter(findViewById(R.id.date_picker_view), getSupportFragmentManager(), titles.length, webView, onGestureListener));
        // 글로벌 메뉴 활성화
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        // Starts on the delay page, matching the initial lastActiveTab and the button style set in
        // initializeButton.
        setCurrentTab(RouteMapPage.DELAY_STATUS.ordinal());
    }

    /**
     * 최초 1회 안내 토스트를 표시한다.
     */
    private void firstToast() {
        if (!mTransferRouteMapFirstCheck) {
            Toast.makeText(this, "遅延路線を押下すると遅延状況や復旧状況が確認できます。", Toast.LENGTH_SHORT).show();
            mTransferRouteMapFirstCheck = true;

            DLog.d("웹뷰테스트", "Toast");
        }
    }

    /**
     * Activity onResume override
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 액티비티 멤버변수 초기화 및 리스너 이벤트 등록한다.
     */
    private void initializeActivity() {
        // Created first because requestNearTrainInfo and the JavaScript callbacks hand it to their
        // async tasks for results.
        subHandler = new SubHandler(this);

        btn_containerHide = findViewById(R.id.btn_containerHide);
        tempView = findViewById(R.id.container_temp);
        btn_delayStatus = findViewById(R.id.btn_delayStatus);
        btnShowTimetable = findViewById(R.id.btnShowTimetable);
        btn_transferSearch = findViewById(R.id.btn_transferSearch);
        btn_nationalMark = findViewById(R.id.btn_nationalMark);
        top_bar_title_text = findViewById(R.id.top_bar_title_text);
        txt_delayStatus = findViewById(R.id.txt_delayStatus);

        // In a normal entry these extras are absent, so the three codes are null and isFromRunInfo
        // is false.
        sectionCodeList = getIntent().getStringExtra(EXTRA_SECTION_CODE_LIST);
        infoCode = getIntent().getStringExtra(EXTRA_INFO_CODE);
        lineCode = getIntent().getStringExtra(EXTRA_LINE_CODE);
        isFromRunInfo = getIntent().getBooleanExtra(EXTRA_FROM_RUN_INFO, false);

        // Run-info entry hides all four buttons that drive showActivity. initDrawerLayout also
        // swaps the drawer menu for a back button in this mode.
        if (isFromRunInfo) {
            btn_transferSearch.setVisibility(View.GONE);
            btn_delayStatus.setVisibility(View.GONE);
            btnShowTimetable.setVisibility(View.GONE);
            btn_nationalMark.setVisibility(View.GONE);
            top_bar_title_text.setText(R.string.ranger_navi_run_info);
        }
        // Tab titles follow RouteMapPage declaration order, so a tab index equals its page
        // ordinal.
        RouteMapPage[] pages = RouteMapPage.values();
        titles = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            titles[i] = pages[i].getTabName();
        }

        findViewById(R.id.top_back_left_button).setOnClickListener(onClickListener);
        btn_containerHide.setOnClickListener(onClickListener);
        // The touch listener consumes the toggle's events and calls performClick itself, which
        // routes plain taps into onClickListener.
        btn_containerHide.setOnTouchListener(onGestureListener);
    }

    /**
     * 드로어레이아웃 기능을 초기화한다. (상단 메뉴에 관한 기능이 동작한다.)
     */
    private void initDrawerLayout() {
        // The notice-open value drives both the menu icon, where 0 with SIMPLICITY_FREE_FLAG equal
        // to 1 picks the vics icon, and the menu adapter.
        int noticeOpen = viceNoticeOpenDB();
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(drawerListener);
        drawerView = findViewById(R.id.drawer);
        setDrawerLayout(drawerLayout);
        ImageView top_left_button = findViewById(R.id.top_left_button);
        ImageView back_button = findViewById(R.id.top_back_left_button);
        ImageView menu_title = findViewById(R.id.menu_title);
        boolean isPjVisitor = isShowingPjShopMenu() && new GlobalValue(getApplicationContext()).getValue("EXTRA_CHECK_PJ_VISITOR", true);
        boolean isShowVics = GlobalConfig.SIMPLICITY_FREE_FLAG == 1 && noticeOpen == 0;
        top_left_button.setBackground(getDrawable(isPjVisitor || isShowVics ? R.drawable.transfer_menu_vics : R.drawable.transfer_menu));
        top_left_button.setOnClickListener(onClickListener);
        menu_title.setOnClickListener(onClickListener);

        // In run-info mode the back button, which finishes the activity through onClickListener,
        // replaces the drawer menu button.
        if (isFromRunInfo) {
            top_left_button.setVisibility(View.GONE);
            back_button.setVisibility(View.VISIBLE);
        } else {
            top_left_button.setVisibility(View.VISIBLE);
            back_button.setVisibility(View.GONE);
        }

        // Set menu title
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            menu_title.setBackground(getResources().getDrawable(R.drawable.logo_icon_navi, null));
        }

        menuListView = findViewById(R.id.list_menu);
        // Stays null for app types other than the two handled below, which leaves the menu list
        // without an adapter.
        menuAdapter = null;
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            menuAdapter = new MenuAdapter(
                    this,
                    noticeOpen,
                    menuRangerListData(),
                    AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER,
                    isShowingPjShopMenu()
            );
        } else if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            menuAdapter = new MenuAdapter(
                    this,
                    noticeOpen,
                    menuNaviListData(),
                    AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER,
                    isShowingPjShopMenu()
            );
        }
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new GeneralSupportActivity.OnMenuClickListener());
    }

    /**
     * 버튼 초기 상태를 설정한다.
     */
    private void initializeButton() {
        // Only two of the four buttons are styled here; the others keep their layout look until
        // updateButtonStates runs.
        setButtonStyle(btn_delayStatus, true);
        setButtonStyle(btn_transferSearch, false);

        // Google Analytics 이벤트 전송
        GoogleTrackerProc.SendEventTransferRouteMap(this, true, null);
    }

    /**
     * 상단 메뉴 클릭 이벤트
     *
     * @param v 클릭된 버튼
     */
    public void showActivity(View v) {
        int id = v.getId();
        if (id == R.id.btn_delayStatus) {
            // Activated means the page is already shown, so a repeat tap only resends the
            // analytics event.
            if (!v.isActivated()) {
                setCurrentTab(RouteMapPage.DELAY_STATUS.ordinal());
                lastActiveTab = RouteMapPage.DELAY_STATUS.ordinal();
                // The container state is saved before it is hidden so that a later switch to
                // transfer search can reopen it.
                isSearchContainerShow = btn_containerHide.isActivated();
                updateButtonStates(true, false, false, false);
                updateWebViewVisibility(0);
                txt_delayStatus.setVisibility(View.GONE);
                btn_containerHide.setVisibility(View.GONE);
                hideSearchContainer();
            }
            // Google Analytics 이벤트 전송
            GoogleTrackerProc.SendEventTransferRouteMap(this, true, null);
        } else if (id == R.id.btn_transferSearch) {
            // An unpaid user gets the login popup, and nothing else changes, not even the
            // analytics event.
            if (!GlobalConfig.isPaidUser()) {
                loginPopUp();
                return;
            }
            if (!v.isActivated()) {
                setCurrentTab(RouteMapPage.SEARCH_ROUTE.ordinal());
                lastActiveTab = RouteMapPage.SEARCH_ROUTE.ordinal();
                updateButtonStates(false, true, false, false);
                updateWebViewVisibility(1);
                txt_delayStatus.setVisibility(View.GONE);
                btn_containerHide.setVisibility(View.VISIBLE);
                if (isSearchContainerShow) {
                    showSearchContainer();
                }
            }
            // Google Analytics 이벤트 전송
            GoogleTrackerProc.SendEventTransferRouteMap(this, false, null);
        } else if (id == R.id.btnShowTimetable) {
            if (!GlobalConfig.isPaidUser()) {
                loginPopUp();
                return;
            }
            // Unlike the other two pages there is no activated check, so tapping again re-applies
            // the same state.
            setCurrentTab(RouteMapPage.TIMETABLE_ROUTE.ordinal());
            lastActiveTab = RouteMapPage.TIMETABLE_ROUTE.ordinal();
            isSearchContainerShow = btn_containerHide.isActivated();
            updateButtonStates(false, false, true, false);
            updateWebViewVisibility(2);
            btn_containerHide.setVisibility(View.GONE);
            hideSearchContainer();
        } else if (id == R.id.btn_nationalMark && webView != null) {
            boolean isActivated = v.isActivated();
            setButtonStyle(btn_nationalMark, !isActivated);

            if (!isActivated) {
                lastDelayStatusActive = btn_delayStatus.isActivated();
                lastTransferSearchActive = btn_transferSearch.isActivated();
                lastShowTimetableActive = btnShowTimetable.isActivated();
                isSearchContainerShow = btn_containerHide.isActivated();
                webView[3].setWebViewClient(new CustomWebViewClient(true));
                webView[3].loadUrl(RealConfig.GetNationalMapUrl());
                btn_containerHide.setVisibility(View.GONE);
                hideSearchContainer();
            } else {
                restorePreviousState();
                webView[3].setWebViewClient(new WebViewClient());
            }
            v.setActivated(!isActivated);
        }
    }

    /**
     * Each flag maps onto one button through setButtonStyle, so the activated flags tested
     * elsewhere follow these values.
     */
    private void updateButtonStates(boolean delayStatus, boolean transferSearch, boolean showTimetable, boolean nationalMark) {
        setButtonStyle(btn_delayStatus, delayStatus);
        setButtonStyle(btn_transferSearch, transferSearch);
        setButtonStyle(btnShowTimetable, showTimetable);
        setButtonStyle(btn_nationalMark, nationalMark);
    }

    /**
     * Shows only the web view at index and sets the rest to GONE; an index outside 0 to 3 hides
     * all four. Does nothing before initializeWebView has run.
     */
    private void updateWebViewVisibility(int index) {
        if (webView == null) {
            return;
        }
        for (int i = 0; i < webView.length; i++) {
            webView[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Undoes the national-map overlay from the values saved in showActivity. The national button
     * always ends up off, and only the search page reshows the toggle and may reopen the
     * container.
     */
    private void restorePreviousState() {
        updateButtonStates(lastDelayStatusActive, lastTransferSearchActive, lastShowTimetableActive, false);
        setCurrentTab(lastActiveTab);
        updateWebViewVisibility(lastActiveTab);
        if (lastActiveTab == RouteMapPage.SEARCH_ROUTE.ordinal()) {
            txt_delayStatus.setVisibility(View.GONE);
            btn_containerHide.setVisibility(View.VISIBLE);
            if (isSearchContainerShow) {
                showSearchContainer();
            }
        }
    }

    public SubHandler getSubHandler() {
        return subHandler;
    }

    private AroundAsyncTask aroundAsyncTask;

    /**
     * 현재위치 주변의 역 정보를 요청한다.
     */
    private void requestNearTrainInfo() {
        // Only one lookup runs at a time: a task still running is cancelled before the new one
        // starts.
        if (aroundAsyncTask != null && PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
            aroundAsyncTask.cancel(true);
        }
        aroundAsyncTask = new AroundAsyncTask(this, subHandler);
        // Asks for train stations within AroundData.BASE_DISTANCE of the current GPS location. The
        // result returns to handleMessage through subHandler.
        AroundData aroundData = new AroundData(HistoryPageID.AROUND.ordinal(), 0, Icon.train.name(), "", AroundData.BASE_DISTANCE, GpsManager.getInstance().getCurrentLocationData());
        aroundAsyncTask.execute(aroundData);
    }

    /**
     * 버튼의 상태를 활성화/비활성화 시킨다.
     *
     * @param btn      대상 버튼
     * @param isEnable 활성화 여부
     */
    private void setButtonStyle(Button btn, boolean isEnable) {
        if (isEnable) {
            btn.setBackground(getResources().getDrawable(R.drawable.shape_scroll_near_btn));
            btn.setTextColor(getResources().getColor(R.color.white));
            // This flag is the selection state that showActivity, restorePreviousState and the
            // ekiInfo callback read back.
            btn.setActivated(true);
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.shape_scroll_near_btn_d));
            btn.setTextColor(getResources().getColor(R.color.black));
            btn.setActivated(false);
        }
    }

    /**
     * Only the latest station timetable request is kept; the ekiInfo callback cancels a running
     * one before starting another.
     */
    private STAsyncTask stAsyncTask;

    /**
     * Page button states saved when the national map is turned on and read back by
     * restorePreviousState.
     */
    private boolean lastDelayStatusActive, lastTransferSearchActive, lastShowTimetableActive;

    private void initializeWebView() {
        firstToast();
        // A new array is built on every call, so each call rebinds and reloads all four pages.
        webView = new WebView[4];
        webView[0] = findViewById(R.id.webView_delay);
        webView[1] = findViewById(R.id.webView_transfer);
        webView[2] = findViewById(R.id.webView_timetable);
        webView[3] = findViewById(R.id.webView_nationalMark);

        // One interface object is shared by all four pages under the name subwayMap, so callbacks
        // are routed by the current tab and the type string, not by which page sent them.
        RouteMapWebViewInterface rmwvi = new RouteMapWebViewInterface(getApplicationContext(), new RouteMapWebViewInterface.WebInterfaceListener() {
            @Override
            public void onDataReceived(String type, String data) {
                // WebView에서 전달된 데이터를 처리
                DLog.d(TAG, "타입: " + type + " 데이터: " + data);
                // On the search tab every type except info lands here, including ekiInfo. The JSON
                // array is parsed with a custom adapter, and only its first element goes to the
                // search fragment, together with the type.
                if (getCurrentTab() == RouteMapPage.SEARCH_ROUTE.ordinal() && !type.equals("info")) {
                    TransferRouteMapPagerAdapter ap = (TransferRouteMapPagerAdapter) pagerAdapter;
                    TransferRouteMapFragment fr = (TransferRouteMapFragment)ap.getFragment(getCurrentTab());
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(TransferRouteMapData[].class, new TransferRouteMapData().new RouteMapDataTypeAdapter())
                            .create();
                    TransferRouteMapData[] routeMapData = gson.fromJson(data, TransferRouteMapData[].class);
                     // null 값 및 빈 배열 체크
                    if (routeMapData != null && routeMapData.length > 0) {
                        fr.setStation(type, routeMapData[0]);
                    }
                }else if (getCurrentTab() == RouteMapPage.DELAY_STATUS.ordinal() && type.equals("info")){
                    ArrayList<String> list = jsonStringToArray(data);
                    if(list.size()>0){
                        Intent intent = new Intent(getApplicationContext(), RunInfoDetailActivity.class);
                        for (int i=0; i<list.size(); i++){
                            switch (i){
                                case 0:
                                    intent.putExtra("date", list.get(i));
                                    break;
                                case 1:
                                    intent.putExtra("rosen", list.get(i));
                                    break;
                                case 2:
                                    intent.putExtra("title", list.get(i));
                                    break;
                                case 3:
                                    intent.putExtra("content", list.get(i));
                                    break;
                                case 4:
                                    intent.putExtra("iconName", list.get(i));
                                    break;
                            }
                        }
                        startActivity(intent);
                    }
                }else if("ekiInfo".equals(type)){
                    if (btn_delayStatus.isActivated()) {
                        return;
                    }
                    if(!GlobalConfig.NaviVersionSpecificIsPaidUser()){
                        loginPopUp();
                        return;
                    }

                    Gson gson = new Gson();

                    String[] params = gson.fromJson(data, String[].class);
                    if(params.length < 2) return;
                    STReqParams reqParam = new STReqParams();
                    String oneStopName = params[1];
                    int oneStopCode = Integer.parseInt(params[0]);
                    long currenTimeMillis = Calendar.getInstance().getTimeInMillis();

                    Eki oneStop = new Eki();
                    oneStop.setEkiName(oneStopName);
                    oneStop.setEkiDiv(EkiDivType.B.name());
                    // Describes a train station lookup at route depth for the current time. The
                    // result returns through subHandler to handleMessage, which opens
                    // ServiceTimeResultActivity.
                    reqParam.depth = ViewDepth.ROSEN.ordinal();
                    reqParam.type = EkispertType.TRAIN.ordinal();
                    reqParam.keyword = oneStopName;
                    reqParam.keywordO = oneStop;
                    reqParam.time = currenTimeMillis;
                    reqParam.stationCode = oneStopCode;
                    if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                        stAsyncTask.cancel(true);
                    }
                    stAsyncTask = new STAsyncTask(TransferRouteMapActivity.this, subHandler);
                    stAsyncTask.execute(reqParam);
                }
            }
        });

        // Each index gets its own base URL, and the run-info flag picks between two delay-map URLs
        // for index 0.
        for (int i = 0; i < webView.length; i++) {
            StringBuilder url = new StringBuilder();
            switch (i) {
                case 0:
                    if (isFromRunInfo) {
                        url.append(RealConfig.GetRunInfoMapUrl());
                    } else {
                        url.append(RealConfig.GetRunInfoMapV2Url());
                    }
                    break;
                case 1:
                    url.append(RealConfig.GetTransferRouteMapUrl());
                    break;
                case 2:
                    url.append(RealConfig.GetRouteMapTimeTableUrl());
                    break;
                case 3:
                    url.append(RealConfig.GetNationalMapUrl());
                    break;
                default:
                    break;
            }

            // The station code is appended only when location service was usable and the lookup
            // produced a positive code.
            if(isGpsEnable && departurePoint != null && departurePoint.station != null && departurePoint.station.code > 0) {
                url.append("?eki_code=");
                url.append(departurePoint.station.code);
            }

            if (isFromRunInfo) {
                // Uses & when eki_code already started the query. For example, code 1234 gives
                // ?eki_code=1234&sections_code=…&line_code=…&info_code=…; without it the query
                // starts with ?sections_code=.
                url.append(url.indexOf("?") < 0 ? "?sections_code=" : "&sections_code=");
                url.append(sectionCodeList);
                url.append("&line_code=");
                url.append(lineCode);
                url.append("&info_code=");
                url.append(infoCode);
            }
            DLog.d(TAG, url.toString());
            // JavaScript must be enabled for the pages to call back through subwayMap.
            webView[i].setWebViewClient(new WebViewClient());
            webView[i].getSettings().setJavaScriptEnabled(true);
            webView[i].addJavascriptInterface(rmwvi, "subwayMap");
            webView[i].loadUrl(url.toString());
        }
        // Shows only the page for the last chosen tab, which is delay status on the first load.
        updateWebViewVisibility(lastActiveTab);
    }

    /**
     * Returns the items parsed before any failure. Malformed input is swallowed and yields an
     * empty or partial list, never null.
     */
    ArrayList<String> jsonStringToArray(String jsonstring){
        ArrayList<String> arr = new ArrayList<>();
        try{
            JSONArray json = new JSONArray(jsonstring);
            int size = json.length();
            for (int i=0; i<size;i++){
                arr.add(json.getString(i));
            }
        }catch (Exception e){
        }
        return arr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open date picker is detected by its container having children. Any key press then
        // sends the local finishAction broadcast and returns without calling super, so the press
        // skips the activity's default key handling, such as finishing on back.
        LinearLayout datePickerView = findViewById(R.id.date_picker_view);
        Intent intent = new Intent("finishAction");
        // 날짜 선택 뷰가 열려 있으면 닫기 요청만 보낸다
        if (datePickerView.getChildCount() != 0) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    /**
     * Client for the national map. With blockVisibility set, the view stays INVISIBLE while
     * loading and becomes visible when loading finishes. The flag is cleared after the first
     * finished page, so later navigations are never hidden. Every finished page runs zoom_bt() in
     * the page.
     */
    private class CustomWebViewClient extends WebViewClient {
        private boolean blockVisibility;

        public CustomWebViewClient(boolean blockVisibility) {
            this.blockVisibility = blockVisibility;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (blockVisibility) view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.evaluateJavascript("javascript:zoom_bt();", null);
            if (blockVisibility) {
                view.setVisibility(View.VISIBLE);
            }
            blockVisibility = false;
        }
    }

    /**
     * Handler class
     */
    private static class SubHandler extends LifeRangerHandler {
        /**
         * WeakReference
         */
        private WeakReference<TransferRouteMapActivity> activityWeakReference;


        /**
         * constructor
         *
         * @param transferRouteMapActivity TransferRouteMapActivity
         */
        private SubHandler(TransferRouteMapActivity transferRouteMapActivity) {
            // The weak reference keeps queued task results from holding on to the activity;
            // messages that arrive after it is collected are dropped by the null check in
            // handleMessage.
            activityWeakReference = new WeakReference<>(transferRouteMapActivity);
            setContext(transferRouteMapActivity);
        }

        /**
         * Handler
         *
         * @param msg Message
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TransferRouteMapActivity transferRouteMapActivity = activityWeakReference.get();
            if (transferRouteMapActivity != null) {
                transferRouteMapActivity.handleMessage(msg);
            }
        }
    }

    /**
     * Receives results from both async tasks. A successful STReqParams whose object is a ResultSet
     * opens ServiceTimeResultActivity with the request fields, using msg.arg1 as screen depth and
     * msg.arg2 as data type. Any other successful STReqParams message does nothing.
     */
    public void handleMessage(Message msg) {
        if (MsgWhat.ERR_TYPE_NO_ERROR.ordinal() == msg.what) {
            if (msg.obj instanceof STReqParams) {
                STReqParams stReqParams = (STReqParams) msg.obj;
                if (stReqParams.object instanceof ResultSet) {
                    Intent intent = new Intent(getApplicationContext(), ServiceTimeResultActivity.class);
                    intent.putExtra(Key.PUT_KEYWORD.name(), stReqParams.keyword);
                    intent.putExtra(Key.PUT_KEYWORD_CODE.name(), stReqParams.stationCode);
                    intent.putExtra(Key.PUT_ROSEN_NAME.name(), stReqParams.rosenName);
                    intent.putExtra(Key.PUT_DIV_NAME.name(), stReqParams.divName);
                    intent.putExtra(Key.PUT_TO_EKI_NAME.name(), stReqParams.toEki);
                    intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
                    intent.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
                    intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), stReqParams.type);
                    intent.putExtra(Key.PUT_TO_EKI_NAME_CODE.name(), stReqParams.directionCode);
                    intent.putExtra(Key.PUT_REQ_PARAM.name(), stReqParams);
                    startActivity(intent);
                }
            } else if (msg.what == MsgWhat.ERR_TYPE_NO_ERROR.ordinal()) {
                if (msg.obj instanceof AroundData) {
                    AroundData data = (AroundData) msg.obj;
                    // Only the first result row is used. A null or empty list leaves
                    // departurePoint as it was, and the pages then load without eki_code.
                    HashMap<String, String> result = data.arrayList != null && !data.arrayList.isEmpty() ? data.arrayList.get(0) : null;
                    if (result != null) {
                        Route.Point point = new Route().new Point();
                        point.type = InputKeywordType.START.ordinal();
                        point.station.name = String.valueOf(result.get(AroundKey.name.name()));
                        // Values pass through String.valueOf, so a missing key becomes the text
                        // null, and parseInt or parseDouble then throws.
                        point.station.code = Integer.parseInt(String.valueOf(result.get(AroundKey.id.name())));
                        point.geoPoint.lati_d = Double.parseDouble(String.valueOf(result.get(AroundKey.latitude.name())));
                        point.geoPoint.longi_d = Double.parseDouble(String.valueOf(result.get(AroundKey.longitude.name())));
                        departurePoint = point;
                        LogUtil.d("웹지도", "point.station.name : " + point.station.name);
                        LogUtil.d("웹지도", "point : " + point);
                        // Without usable location service a found station is stored, but
                        // isGpsEnable stays false and no eki_code is added.
                        if(GpsManager.getInstance().isUsableLocationService()) {
                            isGpsEnable = true;
                        }
                    }
                }
                initializeWebView();
            }
        } else if (webView == null) {
            // The pages still load without eki_code when the nearby-station lookup fails.
            initializeWebView();
        }
    }
}
