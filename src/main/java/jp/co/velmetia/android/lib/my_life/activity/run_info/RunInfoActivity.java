/*
 * Hosts the run-info screen: tabs and a fragment pager built from RunInfoType, a side drawer menu,
 * and a background lookup of the nearest train station. onCreate builds the layout and pager,
 * creates SubHandler, then starts AroundAsyncTask, which reports back through SubHandler to
 * handleMessage. handleMessage stores the first result as nearPoint. The top-right button later
 * passes nearPoint to TransferRouteMapActivity. The drawer and the top-left button are rebuilt in
 * onResume, so they reflect settings read at each resume.
 */
package jp.co.velmetia.android.lib.my_life.activity.run_info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonViewPager;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_life.activity.MenuAdapter;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.run_info.adapter.RunInfoPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.run_info.type.RunInfoType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferRouteMapActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.AroundAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

import kr.co.velvenix.ekispert.api.data.Route;

public class RunInfoActivity extends TabGeneralSupportActivity {

    private MenuAdapter menuAdapter;
    private View drawerView;
    private DrawerLayout drawerLayout;
    private SubHandler subHandler;
    private AroundAsyncTask aroundAsyncTask;
    /**
     * Nearest station as a route start point; stays null until a successful lookup delivers at
     * least one result.
     */
    private Route.Point nearPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_info);

        initializeAdContainer(AdManager.RUN_INFO, R.id.container_ad);

        // Must run before requestNearTrainInfo, because subHandler is created here and the task
        // posts its result to it.
        initializeActivity();

        requestNearTrainInfo();

        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the menu and the top-left button image pick up settings changed
        // while the screen was paused.
        initDrawerLayout();
    }

    private void initializeActivity() {
        addTopBar();

        RunInfoType[] types = RunInfoType.values();
        int tabCount = types.length;
        String[] tabNames = new String[tabCount];

        // Tab names follow enum order, so tab index equals RunInfoType ordinal, which
        // RunInfoPagerAdapter.getItem relies on to choose the fragment.
        for (int loopIndex = 0; loopIndex < types.length; loopIndex++) {
            tabNames[loopIndex] = types[loopIndex].getTabName();
        }

        initializeTabHost(android.R.id.tabhost, tabNames);

        // The page count equals the tab count, keeping tabs and pages aligned one to one.
        initializeViewPager(new RunInfoPagerAdapter(getSupportFragmentManager(), tabCount));

        ((CommonViewPager)viewPager).setTouchEnable(false);

        subHandler = new SubHandler(this);
    }

    private void initDrawerLayout() {

        int useViceNotice = viceNoticeOpenDB();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Removing before adding keeps repeated onResume calls from registering the same listener
        // more than once.
        drawerLayout.removeDrawerListener(drawerListener);
        drawerLayout.addDrawerListener(drawerListener);
        drawerView = findViewById(R.id.drawer);
        setDrawerLayout(drawerLayout);

        // TopBar
        ImageView topLeftBtn = (ImageView) findViewById(R.id.top_left_button);
        //  VICSボタンの表示判定
        boolean isShowVics;
        // True only when the shop menu is shown and the stored flag is set; the flag defaults to
        // true when no value is stored.
        boolean isPjVisitor = isShowingPjShopMenu() && new GlobalValue(getApplicationContext()).getValue("EXTRA_CHECK_PJ_VISITOR", true);
        isShowVics = GlobalConfig.SIMPLICITY_FREE_FLAG == 1 && useViceNotice == 0;
        // Either condition selects the alternate menu image; for example, SIMPLICITY_FREE_FLAG 1
        // with useViceNotice 0 gives transfer_menu_vics even for a non-visitor. This replaces the
        // plain image set in addTopBar during onCreate.
        topLeftBtn.setBackground(getDrawable((isPjVisitor || isShowVics) ? R.drawable.transfer_menu_vics : R.drawable.transfer_menu));
        topLeftBtn.setOnClickListener(topBarClickListener);
        ImageView topMenuLogo = (ImageView) findViewById(R.id.menu_title);
        topMenuLogo.setOnClickListener(topBarClickListener);

        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            topMenuLogo.setBackground(getResources().getDrawable(R.drawable.logo_icon_navi, null));
        }

        // Drawerメニュー
        menuListView = (ListView) findViewById(R.id.list_menu);
        // Reset on each resume so a menu built for an earlier resume is not reused; only the two
        // listed app types get a new adapter.
        menuAdapter = null;
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            menuAdapter = new MenuAdapter(this, useViceNotice, menuRangerListData(), AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER, isShowingPjShopMenu());
        } else if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            menuAdapter = new MenuAdapter(this, useViceNotice, menuNaviListData(), AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER, isShowingPjShopMenu());
        }
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new GeneralSupportActivity.OnMenuClickListener());
    }

    /**
     * The left button gets the plain menu image here, and initDrawerLayout may swap it for the
     * alternate image once onResume runs.
     */
    private void addTopBar() {
        insertTopBar(R.layout.route_map_topbar, R.id.navigationBar);
        setTopBarTitleText(R.string.ranger_navi_run_info);
        setTopBarButtonClickListener(true, topBarClickListener);
        setTopBarLeftBtnBackground(R.drawable.transfer_menu);
        setTopBarBottomLineVisibility(true);
    }

    private void requestNearTrainInfo() {

        // Only a task still RUNNING is cancelled; a finished or pending task is simply replaced by
        // the new one.
        if (aroundAsyncTask != null) {
            if (PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
                aroundAsyncTask.cancel(true);
            }
        }

        aroundAsyncTask = new AroundAsyncTask(this, subHandler);
        // Asks for nearby train-icon entries within AroundData.BASE_DISTANCE of the current GPS
        // location, with an empty keyword; the result arrives in handleMessage.
        aroundAsyncTask.execute(new AroundData(HistoryPageID.AROUND.ordinal(), 0, Icon.train.name(), "", AroundData.BASE_DISTANCE, GpsManager.getInstance().getCurrentLocationData()));
    }

    /**
     *
     * トップバーボタン押下時のイベントリスナ登録
     *
     */
    private View.OnClickListener topBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int viewId = view.getId();
            // The left button only opens the drawer; the right button or text goes to the route
            // map.
            if (viewId == R.id.top_left_button) {
                drawerLayout.openDrawer(drawerView);
            } else if (viewId == R.id.top_right_button || viewId == R.id.top_right_text) {
                // Non-paid users get the login popup instead of the map.
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                    Intent intent = new Intent(getApplicationContext(), TransferRouteMapActivity.class);
                    // nearPoint may still be null here if the lookup has not finished or found
                    // nothing.
                    intent.putExtra("EXTRA_ROUTE_MAP_START_POINT", nearPoint);
                    intent.putExtra("EXTRA_ROUTE_MAP_GPS_ENABLE", GpsManager.getInstance().isUsableLocationService());
                    startActivity(intent);
                } else {
                    loginPopUp();
                }
            }
        }
    };

    private void handleMessage(Message msg) {

        // Ignores error results and any payload that is not AroundData.
        if (msg.what == MsgWhat.ERR_TYPE_NO_ERROR.ordinal() && msg.obj instanceof AroundData) {
            AroundData aroundData = (AroundData) msg.obj;
            HashMap<String, String> hashMap = null;
            // Only the first entry is used, so an empty or null list leaves nearPoint unchanged.
            if (aroundData.arrayList != null && !aroundData.arrayList.isEmpty()) {
                hashMap = aroundData.arrayList.get(0);
            }

            if (hashMap != null) {
                Route routePoint = new Route();
                Route.Point point = routePoint.new Point();
                point.type = InputKeywordType.START.ordinal();
                // String.valueOf turns a missing key into the text "null", so a missing id or
                // coordinate makes parseInt or parseDouble throw.
                point.station.name = String.valueOf(hashMap.get(AroundKey.name.name()));
                point.station.code = Integer.parseInt(String.valueOf(hashMap.get(AroundKey.id.name())));
                point.geoPoint.lati_d = Double.parseDouble(String.valueOf(hashMap.get(AroundKey.latitude.name())));
                point.geoPoint.longi_d = Double.parseDouble(String.valueOf(hashMap.get(AroundKey.longitude.name())));
                this.nearPoint = point;
            }
        }
    }

    /**
     * Holds the activity weakly so a pending message does not keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class SubHandler extends LifeRangerHandler {
        private final WeakReference<RunInfoActivity> activity;
        private SubHandler(RunInfoActivity t) {
            activity = new WeakReference<>(t);
            setContext(t);
        }

        @Override
        public void handleMessage(Message msg) {
            // Base handling runs first, then the message is forwarded only while the activity
            // still exists.
            super.handleMessage(msg);
            RunInfoActivity activity = this.activity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
