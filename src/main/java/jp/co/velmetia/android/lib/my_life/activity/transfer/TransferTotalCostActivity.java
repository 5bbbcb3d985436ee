/*
 * Shows commuter-pass (teiki) costs for a chosen route in four fare tabs (general, university,
 * high school and junior high school), loading each tab's course only when it is needed. onCreate
 * reads the request, the cost data, the course index and the route sort type from the intent, then
 * builds the tab titles, the top bar and the pager. When a page is selected and its cost type has
 * no course yet, onPageSelected sets that cost type on the shared request and starts
 * TransferAsyncTask. SubHandler passes the result to handleMessage together with the tab position
 * that started the search. handleMessage picks the course through getCourse, stores it in the
 * shared costTypeData and refreshes that tab's fragment. The save button asks for confirmation and
 * stores the teiki data in GlobalValue, which initializeTopBar reads to choose the button label.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TotalCostPagerAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferCostTypeData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TotalCostFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.CostType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * ナビ類 - トータルコスト画面クラス
 */
public class TransferTotalCostActivity extends TabGeneralSupportActivity {

    /** デバッグログ表示用TAG */
    private String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", TransferTotalCostActivity.class.getSimpleName());

    /** Global変数 */
    private GlobalValue globalValue;

    /** 前画面情報 */
    private TransferReqData transferReqData;

    /** コースデータ・定期経路情報 */
    private TransferCostTypeData costTypeData;

    /**ルート一覧画面で選択したコースインデックス */
    private int courseIndex;

    /** 経路表示の種類 */
    private int routeDataType;

    /** 定期区間情報 */
    private String costSerializerData = "";
    /**
     * Display text of the teiki route, filled in onCreate together with costSerializerData.
     */
    private String costSerializerDataText = "";

    /** 定期駅名称 */
    private String teikiStationName;

    /** 定期ボタン */
    private ImageButton imgBtnCostSave;

    /**
     * Label next to the save button; initializeTopBar shows the change-teiki text here once teiki
     * data has been saved.
     */
    private TextView txtCost;

    /** HostTab 情報 */
    private String[] titles;
    /**
     * Tab IDs are CostType ordinals in tab order, set through setTabHostIDs; their count becomes
     * the pager's page count.
     */
    private int[] tabHostIDs;

    /**
     * onCreate<br>
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウトをセット
        setContentView(R.layout.activity_transfer_total_cost);

        // GlobalValueを取得
        this.globalValue = new GlobalValue(this);

        // 前画面データを取得
        this.transferReqData = (TransferReqData) getIntent().getSerializableExtra("EXTRA_TRANSFER_REQ_DATA");
        // costTypeData and its course must both be non-null, because the teiki check below calls
        // getCourse() on them without a null test.
        this.costTypeData = (TransferCostTypeData) getIntent().getSerializableExtra("EXTRA_TRANSFER_TEIKI");

        // インデックスを取得
        this.courseIndex = getIntent().getIntExtra("EXTRA_CURRENT_COURSE_INDEX", 0);

        // 経路表示の種類を取得
        this.routeDataType = getIntent().getIntExtra("EXTRA_KEY_ROUTE_TYPE", 0);

        // Without a teiki, costSerializerData stays "", so the save dialog's Yes button stores
        // nothing.
        if (this.costTypeData.getCourse().teiki != null) {
            // 定期区間情報を取得
            this.costSerializerData = this.costTypeData.getCourse().teiki.SerializeData;
            this.costSerializerDataText = this.costTypeData.getCourse().teiki.DisplayRoute;
            // For example, with start station A and goal station B the label is "A => B". Both
            // points must carry a station.
            this.teikiStationName = this.transferReqData.getStartPoint().station.name + " => " + this.transferReqData.getGoalPoint().station.name;
        }

        // HostTabを初期化
        int[] tabHostIDs = {CostType.BUSSINESS.ordinal(), CostType.UNIVERSITY.ordinal(), CostType.HIGHSCHOOL.ordinal(), CostType.JUNIORHIGHSCHOOL.ordinal()};
        // The field has to be set before initializeViewPager, which reads tabHostIDs.length for
        // the page count.
        this.setTabHostIDs(tabHostIDs);
        // _index moves forward only when an ID matches a branch, so the titles follow the order of
        // the IDs array.
        this.titles = new String[tabHostIDs.length];
        int _index = 0;
        for (int id : tabHostIDs) {
            if (id == CostType.BUSSINESS.ordinal()) {       // 通常定期一般
                this.titles[_index++] = getResources().getString(R.string.teiki_normal);
            } else if (id == CostType.UNIVERSITY.ordinal()) {   // 通常定期大学生
                this.titles[_index++] = getResources().getString(R.string.teiki_university);
            } else if (id == CostType.HIGHSCHOOL.ordinal()) {   // 通常定期高校生
                this.titles[_index++] = getResources().getString(R.string.teiki_highschool);
            } else if (id == CostType.JUNIORHIGHSCHOOL.ordinal()) { // 通常定期中学生
                this.titles[_index++] = getResources().getString(R.string.teiki_junior_highschool);
            }
        }

        // ナビゲーションバーの設定
        this.initializeTopBar(this.transferReqData);

        // タブホストの初期化
        this.initializeTabHost(new Bundle(), TotalCostFragment.class, android.R.id.tabhost, this.titles);

        // ViewPagerの初期化
        this.initializeViewPager(new TotalCostPagerAdapter(getSupportFragmentManager(), this.costTypeData, this.tabHostIDs.length));

        // GlobalMenuの表示
        this.initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    /**
     * Finds the page fragment by a tag built from the pager id and the position. A search starts
     * only when that fragment's data has no course for the matching cost type, so going back to a
     * loaded tab sends no new request. A position is compared directly with the CostType ordinals.
     */
    @Override
    public void onPageSelected(int position) {

        super.onPageSelected(position);
        TotalCostFragment _fragment = (TotalCostFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        TransferCostTypeData _costTypeData = _fragment.getCostTypeData();

        if (position == CostType.BUSSINESS.ordinal() && _costTypeData.getCourse() == null) {        // 通常定期一般
            this.transferReqData.setCostType(CostType.BUSSINESS.ordinal());
            // The shared request is changed to this cost type before it runs. The result comes
            // back through a handler that holds this tab's position to handleMessage.
            new TransferAsyncTask(TransferTotalCostActivity.this, new SubHandler(this, position)).execute(this.transferReqData);
        } else if (position == CostType.UNIVERSITY.ordinal() && _costTypeData.getUniversityCourse() == null) {   // 通常定期大学生
            // Same as the general tab, with the university cost type set on the shared request.
            this.transferReqData.setCostType(CostType.UNIVERSITY.ordinal());
            new TransferAsyncTask(TransferTotalCostActivity.this, new SubHandler(this, position)).execute(this.transferReqData);
        } else if (position == CostType.HIGHSCHOOL.ordinal() && _costTypeData.getHighschoolCourse() == null) {   // 通常定期高校生
            // High school cost type; the same shared request object is changed again before this
            // search.
            this.transferReqData.setCostType(CostType.HIGHSCHOOL.ordinal());
            new TransferAsyncTask(TransferTotalCostActivity.this, new SubHandler(this, position)).execute(this.transferReqData);
        } else if (position == CostType.JUNIORHIGHSCHOOL.ordinal() && _costTypeData.getJuniorHighSchoolCourse() == null) { // 通常定期中学生
            // Junior high school cost type; a position that matches no branch, or a tab already
            // loaded, starts no task.
            this.transferReqData.setCostType(CostType.JUNIORHIGHSCHOOL.ordinal());
            new TransferAsyncTask(TransferTotalCostActivity.this, new SubHandler(this, position)).execute(this.transferReqData);
        }
    }

    /**
     * ボタンイベント
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // コスト保存設定
            if (view.getId() == R.id.imgbtn_save) {
                // The dialog asks whether to register the teiki. Only the Yes button has a
                // listener here.
                AlertCustomDialog alertCustomDialog = new AlertCustomDialog(TransferTotalCostActivity.this);
                alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                alertCustomDialog.addContentView(R.layout.dialog_content_type1);
                alertCustomDialog.setTitle(getResources().getString(R.string.add_teiki));
                alertCustomDialog.setContentText(getResources().getString(R.string.add_teiki_question));
                alertCustomDialog.addNegativeButton(1, R.drawable.popup_bottom_btn_sel, getResources().getString(R.string.alert_button_no));
                alertCustomDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, getResources().getString(R.string.alert_button_yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                alertCustomDialog.dismiss();
                                // Saves costSerializerData and teikiStationName only when the
                                // course has a teiki.
                                if (!costSerializerData.equals("")) {
                                    // initializeTopBar reads this key to pick the button label, so
                                    // txtCost is not changed here and only picks up the new label
                                    // the next time initializeTopBar runs.
                                    TransferTotalCostActivity.this.globalValue.putValue("EXTRA_COST_SERIALIZEDATA", costSerializerData);
                                    TransferTotalCostActivity.this.globalValue.putValue("TEIKI_TEXT",teikiStationName);
                                }
                            }
                        });
                alertCustomDialog.show();
            }
        }
    };

    /**
     * Handler<br>
     * @param msg Message
     * @param currentItem tab position that started the search
     */
    public void handleMessage(final Message msg, final int currentItem) {

        // Only the total-route result is handled; any other what value is ignored. currentItem is
        // the tab that started the search, so a result that arrives after the user has swiped
        // still fills the tab that asked for it.
        if (MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal() == msg.what) {
            TotalCostFragment _fragment = (TotalCostFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + currentItem);
            // 取得できなかった場合（乗車不可・途中駅のみ等）
            if (msg.obj instanceof ResultSet) {
                // Uses the same course index the user picked in the route list, taken from the
                // array that matches routeDataType.
                Course _course = this.getCourse((ResultSet) msg.obj, this.courseIndex);
                if (CostType.BUSSINESS.ordinal() == currentItem) {  // 通常定期
                    this.costTypeData.setCourse(_course);
                } else if (CostType.UNIVERSITY.ordinal() == currentItem) {  // 大学生定期
                    this.costTypeData.setUniversityCourse(_course);
                } else if (CostType.HIGHSCHOOL.ordinal() == currentItem) {  // 高校生定期
                    this.costTypeData.setHighschoolCourse(_course);
                } else if (CostType.JUNIORHIGHSCHOOL.ordinal() == currentItem) { // 中学生定期
                    this.costTypeData.setJuniorHighSchoolCourse(_course);
                }
                // The fragment receives the whole shared costTypeData, which also holds the
                // courses of other tabs loaded earlier.
                _fragment.setCostTypeData(this.costTypeData);
                _fragment.activeListView();

            } else {
                // Any obj that is not a ResultSet, including null, shows the no-data view, and
                // costTypeData is left unchanged.
                _fragment.activeNoDataView();
            }
        }
    }

    /**
     * 選択したコースを取得<br>
     * @param resultSet ResultSet
     * @param courseIndex int
     * @return 選択したコース Course
     */
    private Course getCourse(final ResultSet resultSet, final int courseIndex) {
        // コースのチェック
        if (resultSet == null || resultSet.course == null) {
            // The caller then stores null as this cost type's course.
            return null;
        }

        // 到着時刻順・最終列車順の場合
        if ((routeDataType == RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal()) ||
                (routeDataType == RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal())) {
            // Arrival-time order and last-train order both use the arrival-time array. courseIndex
            // must be within the range of whichever array is chosen.
            return resultSet.courseArrivalTime[courseIndex];
        } else if (routeDataType == RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal()) { // 料金順
            return resultSet.courseCharge[courseIndex];
        } else if (routeDataType == RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal()) { // 乗換回数順
            return resultSet.courseInning[courseIndex];
        }
        // Any other routeDataType value falls back to the standard-order array.
        return resultSet.course[courseIndex];		// 標準順
    }

    /**
     * ナビゲーションバーの初期化<br>
     * @param searchCond TransferReqData
     */
    private void initializeTopBar(final TransferReqData searchCond) {

        // ナビゲーションバーを生成
        this.insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);

        // 経由地データを取得
        Route.Point startPoint = searchCond.getStartPoint();
        // The via point may be null; in that case the title has no via line.
        Route.Point viaPoint = searchCond.getViaPoint();
        Route.Point goalPoint = searchCond.getGoalPoint();

        // Colour wrappers for the title; each one is closed by an appended "</font>".
        final String _startFormat = "<font color='#4e4e4e'>";
        final String _viaFormat = "<font color='#5e962c'>";
        final String _goalFormat = "<font color='#bf1b18'>";

        // タイトルを設定
        StringBuilder titleString = new StringBuilder("<font color='black'>");
        // Builds a two-line HTML title (departure, destination), or three lines when a via point
        // exists. The lines are split with <br>, and Html.fromHtml turns the text into styled
        // text.
        titleString.append(getResources().getString(R.string.departure)).append(": </font>").append(_startFormat)
                .append(startPoint.station.name).append("</font><br>");

        if (viaPoint != null) {
            titleString.append(_viaFormat).append(getResources().getString(R.string.viadest)).append(": </font>")
                    .append(_startFormat).append(viaPoint.station.name).append("</font><br>");
        }
        titleString.append(_goalFormat).append(getResources().getString(R.string.destination)).append(": </font>")
                .append(_startFormat).append(goalPoint.station.name).append("</font>");

        this.setTopBarTitleText(Html.fromHtml(titleString.toString()));
        this.setTopBarTextGravity(Gravity.LEFT);
        this.setTopBarTitleFontSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_large));
        this.setTopBarTitlLineSpacing(5, 1);

        this.setTopBarLeftButtonImage(R.drawable.transfer_back);
        this.setTopBarBottomLineVisibility(true);

        // This getDrawable overload takes a Theme; null means no theme is applied.
        Drawable drawable = getResources().getDrawable(R.drawable.transfer_top_icon,null);
        this.setTopBarCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // 定期区間情報
        String costData = this.globalValue.getValue("EXTRA_COST_SERIALIZEDATA", "");
        // The button and its label are found here, so onClickListener works only after
        // initializeTopBar has run.
        this.imgBtnCostSave = (ImageButton) findViewById(R.id.imgbtn_save);
        this.txtCost = (TextView) findViewById(R.id.txt_save);
        // If a teiki was saved earlier, the label changes to the change-teiki text; otherwise the
        // layout's default text stays.
        if (!costData.equals("")) {
            txtCost.setText(getResources().getString(R.string.change_teiki));
        }
        this.imgBtnCostSave.setOnClickListener(onClickListener);

    }

    /**
     * Stores the array by reference and does not copy it.
     */
    public void setTabHostIDs(int[] tabHostIDs) {
        this.tabHostIDs = tabHostIDs;
    }

    /**
     * SubHandler.
     */
    private final static class SubHandler extends LifeRangerHandler {

        /** Activity. */
        private final WeakReference<TransferTotalCostActivity> activity;

        /** Tab position of the search this handler answers. */
        private final int item;

        /**
         * Create new instance.
         * @param activity Activity.
         * @param item tab position of the search.
         */
        private SubHandler(final TransferTotalCostActivity activity, final int item) {
            // The activity is held through a WeakReference so that a running search does not keep
            // it alive. setContext also receives the activity.
            super();
            this.item = item;
            this.activity = new WeakReference<TransferTotalCostActivity>(activity);
            setContext(activity);
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public void handleMessage(final Message msg) {
            // The base handler runs first. If the activity has already been collected, the result
            // is dropped.
            super.handleMessage(msg);
            final TransferTotalCostActivity activity = this.activity.get();
            if (activity != null) {
                activity.handleMessage(msg, this.item);
            }
        }
    }

}
