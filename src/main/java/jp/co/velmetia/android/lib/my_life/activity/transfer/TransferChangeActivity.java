/*
 * Shows the position information for one transfer, with one tab and one ViewPager page per train
 * formation in the Route.Change passed by intent. onCreate reads the extras, turns the formations
 * into tab ids and titles, then builds the top bar, the station and direction bar, the tab host
 * and the pager in that order. initTabData must run before the tab host is set up, because the
 * titles array it fills is passed there. The pager adapter is sized from tabHostIDs and given the
 * same Change and station name.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TransferChangePagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TransferChangeFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.layout.TransferChangeViewPager;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * 車両位置確認
 */
public class TransferChangeActivity extends TabGeneralSupportActivity {

    final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", TransferChangeActivity.class.getSimpleName());

    // 編成情報
    private Route.Formation[] formation = null;
    // CHANGE
    private Route.Change change = null;
    // TABIDS
    private ArrayList<Integer> tabHostIDs = null;
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_position);

        // intentデータの取得
        String stationName = this.getIntent().getStringExtra("EXTRA_TRANSFER_POSITION_STATION_NAME");
        String directionName = this.getIntent().getStringExtra("EXTRA_TRANSFER_POSITION_LINE_NAME");
        // isFromMap is not declared in this class and is set from the intent before any
        // initialization, with false when the extra is absent.
        this.isFromMap = this.getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);
        this.change = (Route.Change) this.getIntent().getSerializableExtra("EXTRA_TRANSFER_POSITION_DATA");

        // Must exist before initTabData, which appends one id per formation.
        this.tabHostIDs = new ArrayList<Integer>();

        // データの初期化
        this.initTabData();

        // TopBar情報の初期化
        this.initializeTopBar();

        // 駅＆方面情報の初期化
        this.initializeInfoBar(stationName, directionName);

        // タブの初期化
        this.initializeTabHost(new Bundle(), TransferChangeFragment.class, android.R.id.tabhost, titles);

        /** ViewPager Settings */
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The page count is tabHostIDs.size(), so the pager has as many pages as there are tabs.
        this.initializeViewPager(new TransferChangePagerAdapter(fragmentManager, (this).tabHostIDs.size(), this.change, stationName));

        // グローバルメニューの初期化
        this.initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);


        ScrollView scrollView = (ScrollView)findViewById(R.id.transfer_change_scrollView);

        // Lets the ScrollView take focus before its children, so focus does not land on a child
        // view.
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusableInTouchMode(true);

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 画面情報の初期化
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void initializeViewPager(FragmentPagerAdapter adapter) {

        // Removes views left by an earlier adapter before a new one is attached, for when this is
        // called more than once.
        if(viewPager != null)
            viewPager.removeAllViews();

        this.pagerAdapter = adapter;
        this.viewPager = (TransferChangeViewPager) super.findViewById(R.id.viewpager);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageTransformer(false, this);
    }

    // TopBar情報の初期化
    private void initializeTopBar() {
        this.insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        this.setTopBarTitleText(getString(R.string.trans_position));
        this.setTopBarRightBtnBackground(R.drawable.transfer_close);
        this.setTopBarLeftBtnBackground(R.drawable.transfer_back);
        this.setTopBarBottomLineVisibility(true);
    }

    // 基本情報の初期化
    private void initTabData() {
        // CHANGEがあれば編成情報格納
        if(this.change != null)
            formation = this.change.formations;

        // FormationからtabHostIDsへ登録
        for(int index = 0; formation != null && index<formation.length; index++){
            tabHostIDs.add(index);
        }

        // titles has one entry per tab id. For three formations the ids are 0, 1 and 2, and each
        // title is that formation's number followed by a fixed suffix character.
        this.titles = new String[(this).tabHostIDs.size()];
        int titlesCount = 0;
        for(int set : this.tabHostIDs){
            this.titles[titlesCount++] = formation[set].number + "\u5169";
        }
    }

    // 駅＆方面情報の初期化
    private void initializeInfoBar(String stationName, String directionName) {

        TextView tv = (TextView)this.findViewById(R.id.riding_position_info);
        TextView tv2 = (TextView)this.findViewById(R.id.riding_line_info);
        // The station line is the station name followed by the positionInfo string; the direction
        // name is shown as it is.
        tv.setText(stationName + this.getResources().getString(R.string.positionInfo));
        tv2.setText(directionName);
    }

    public ArrayList<Integer> getTabHostIDs() {
        return tabHostIDs;
    }

    /**
     * Replacing the list after onCreate does not rebuild the tabs or the pager, which were sized
     * from the earlier list.
     */
    public void setTabHostIDs(ArrayList<Integer> tabHostIDs) {
        this.tabHostIDs = tabHostIDs;
    }
}
