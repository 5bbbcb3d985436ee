/*
 * Shows commuter-pass fares for one route course, with three fare categories picked from header
 * tabs and collapsible one-, three- and six-month breakdown rows. onCreateView binds the header
 * and calls teikiCostPrice with the cached ResultSet for the current category. That call binds the
 * rows, updates the shared TransferCostTypeData and calls listReflush, which fills in times,
 * amounts, discounts and breakdown adapters. Tapping another tab restyles the tabs, updates
 * transferReqData and runs a TransferTeikiAsyncTask. Its result comes back through SubHandler to
 * handleMessage, which caches it in the inherited hashMap under the category number as a string
 * and renders it. The inherited teikiCostType, courseIdx, hashMap and transferReqData are the
 * state all these calls share.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TeikiCostAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TeikiTotalInfoSubAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferCostTypeData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferTeikiAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.CostType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.PriceKind;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Price;
import kr.co.velvenix.ekispert.api.data.ResultSet;

/**
 * 定期の比較検索画面
 */
public class TeikiTotalSubFragment extends TeikiTotalFragment{

    /**
     * Stored by setActivity; the methods shown take their context from getActivity() or
     * getContext() instead.
     */
    Activity activity;
    /**
     * Inflating with a parent returns that parent, so this is the preview layout itself, and every
     * header lookup searches that whole layout.
     */
    View headerView;

    /**
     * Tab containers for the three fare categories; the selected one gets the shape_teiki_btn
     * background and a white label, the other two the plain background and dark text.
     */
    RelativeLayout relTeikiB;
    RelativeLayout relTeikiU;
    RelativeLayout relTeikiH;

    TextView txtTeikiB;
    TextView txtTeikiU;
    TextView txtTeikiH;

    /**
     * Main list below the header; teikiCostPrice gives it a TeikiTotalInfoSubAdapter built from
     * the current category's cached result.
     */
    ListView listView;

    //定期 一ヶ月
    LinearLayout linTEiki1Conteiner;
    TextView txtTeiki1;
    ImageView imgTeiki1Arr;
    ListView listTeiki1;
    /**
     * listReflush replaces this adapter only when some detail price has a nonzero toLineIndex;
     * otherwise it keeps the adapter from an earlier render.
     */
    TeikiCostAdapter teikiCost1Adapter;

    //定期 三ヶ月
    LinearLayout linTEiki3Conteiner;
    TextView txtTeiki3;
    ImageView imgTeiki3Arr;
    /**
     * Savings of the three-month pass over three one-month passes, written by listReflush.
     */
    TextView txtTeiki3D;
    ListView listTeiki3;
    TeikiCostAdapter teikiCost3Adapter;

    //定期 六ヶ月
    LinearLayout linTEiki6Conteiner;
    TextView txtTeiki6;
    ImageView imgTeiki6Arr;
    TextView txtTeiki6D;
    ListView listTeiki6;
    TeikiCostAdapter teikiCost6Adapter;

    TextView txtTime;
    TextView txtTransfer;

    /**
     * Must be set through setTransferCostTypeData before onCreateView, because teikiCostPrice
     * writes the course index, category and result set into it straight away.
     */
    TransferCostTypeData transferCostTypeData;

    /**
     * Read only by the public getCourse; the per-category results are held in the inherited
     * hashMap.
     */
    private ResultSet resultSet;
    /**
     * Both lists are rebuilt on every listReflush call from the prices of the displayed course.
     */
    ArrayList<Price> summaryList;
    ArrayList<Price> detailsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment layout is inflated without attaching it; the header is then inflated into
        // preview_teiki_route_info_layout inside it.
        View view = inflater.inflate(R.layout.fragment_teiki_routeinfo_total, container, false);

        RelativeLayout relativeLayout = view.findViewById(R.id.preview_teiki_route_info_layout);
        headerView = inflater.inflate(R.layout.layout_teiki_total_sub_info_header,relativeLayout);

        relTeikiB = headerView.findViewById(R.id.container_teiki_normal);
        relTeikiU = headerView.findViewById(R.id.container_teiki_university);
        relTeikiH = headerView.findViewById(R.id.container_teiki_highschool);

        txtTeikiB = headerView.findViewById(R.id.txt_teiki_normal);
        txtTeikiU = headerView.findViewById(R.id.txt_teiki_university);
        txtTeikiH = headerView.findViewById(R.id.txt_teiki_highschool);

        relTeikiB.setOnClickListener(onClickListener);
        relTeikiU.setOnClickListener(onClickListener);
        relTeikiH.setOnClickListener(onClickListener);

        // Must be bound before teikiCostPrice runs, because that call sets its adapter. The call
        // gets null when no result is cached for the current category, and listReflush then writes
        // no amounts.
        listView = view.findViewById(R.id.preview_route_listview);

        //定期種別エリアの初期化
        teikiCostPrice(headerView, hashMap.get(teikiCostType+""));
        //定期種別エリアの選択状態の反映
        initializeTabBg(teikiCostType);

        return view;
    }

    @Override
    public void setCourseIdx(int idx){
        // Only stores the index; the displayed course changes on the next teikiCostPrice or
        // listReflush call, since both read courseIdx.
        courseIdx = idx;
    }

    /**
     * Returns the courseArrivalTime entry at courseIdx when resultSet and its course array are
     * non-null, and null otherwise; courseIdx must be within that array.
     */
    public Course getCourse(){
        if(resultSet != null && resultSet.course != null) {
            return resultSet.courseArrivalTime[courseIdx];
        }
        return null;
    }

    /**
     * Same lookup against a given result set; listReflush relies on the null return to skip
     * everything that depends on the course.
     */
    private Course getCourse(ResultSet rstSet, int idx){
        if(rstSet != null && rstSet.course != null) {
            return rstSet.courseArrivalTime[idx];
        }
        return null;
    }

    public void teikiCostPrice(View view,ResultSet resultSet){
        //定期 一ヶ月・三ヶ月・六ヶ月
        RelativeLayout relTeiki1Container = view.findViewById(R.id.rel_teiki1_continer);
        RelativeLayout relTeiki3Container = view.findViewById(R.id.rel_teiki3_continer);
        RelativeLayout relTeiki6Container = view.findViewById(R.id.rel_teiki6_continer);
        //一覧ウィンドウのLinearLayout
        linTEiki1Conteiner = view.findViewById(R.id.lin_teiki1_container);
        linTEiki3Conteiner = view.findViewById(R.id.lin_teiki3_container);
        linTEiki6Conteiner = view.findViewById(R.id.lin_teiki6_container);

        //上下矢印
        imgTeiki1Arr = view.findViewById(R.id.img_teiki1_arr);
        imgTeiki3Arr = view.findViewById(R.id.img_teiki3_arr);
        imgTeiki6Arr = view.findViewById(R.id.img_teiki6_arr);

        //サマリの金額表示
        txtTeiki1 = view.findViewById(R.id.txt_teiki1_value);
        txtTeiki3 = view.findViewById(R.id.txt_teiki3_value);
        txtTeiki6 = view.findViewById(R.id.txt_teiki6_value);
        txtTeiki3D = view.findViewById(R.id.txt_teiki3_discount);
        txtTeiki6D = view.findViewById(R.id.txt_teiki6_discount);
        //listview
        listTeiki1 = view.findViewById(R.id.list_teiki1_cost);
        listTeiki3 = view.findViewById(R.id.list_teiki3_cost);
        listTeiki6 = view.findViewById(R.id.list_teiki6_cost);

        // setDivider(null) removes the separator drawn between rows in each breakdown list.
        listTeiki1.setDivider(null);
        listTeiki3.setDivider(null);
        listTeiki6.setDivider(null);


        txtTime = view.findViewById(R.id.txt_header_teiki_time);
        txtTransfer = view.findViewById(R.id.txt_header_teiki_transfer);

        // The containers toggle their breakdown lists through onClickListener. The price and
        // discount labels forward taps with performClick, so tapping a figure opens the same list
        // as tapping its row.
        relTeiki1Container.setOnClickListener(onClickListener);
        relTeiki3Container.setOnClickListener(onClickListener);
        relTeiki6Container.setOnClickListener(onClickListener);
        txtTeiki1.setOnClickListener(v -> relTeiki1Container.performClick());
        txtTeiki3.setOnClickListener(v -> relTeiki3Container.performClick());
        txtTeiki6.setOnClickListener(v -> relTeiki6Container.performClick());
        txtTeiki3D.setOnClickListener(v -> relTeiki3Container.performClick());
        txtTeiki6D.setOnClickListener(v -> relTeiki6Container.performClick());

        // Records the course index, category and result set on the shared data object, then fills
        // the summary and breakdown rows from that same result set.
        transferCostTypeData.setCourseIdx(courseIdx);
        transferCostTypeData.setTransferCostType(teikiCostType);
        transferCostTypeData.setResultSet(resultSet);
        listReflush(resultSet);

        // Built from hashMap's cached result for the current category rather than from the
        // resultSet parameter; courseIdx is set on it before it is attached.
        TeikiTotalInfoSubAdapter teikiTotalInfoSubAdapter = new TeikiTotalInfoSubAdapter(
                                           getActivity(),
                                           hashMap.get(teikiCostType + ""),
                                           transferReqData,
                                           routeDataType,
                                           false);

        teikiTotalInfoSubAdapter.setCourseIdx(courseIdx);
        listView.setAdapter(teikiTotalInfoSubAdapter);
    }

    /**
     * Dispatches by view id: the three row containers toggle their breakdown lists and the three
     * category tabs switch category; other ids do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
                    if (id == R.id.rel_teiki1_continer) {
                        listVisible(v);
                    } else if (id == R.id.rel_teiki3_continer) {
                        listVisible(v);
                    } else if (id == R.id.rel_teiki6_continer) {
                        listVisible(v);
                    } else if (id == R.id.container_teiki_normal) {
                        selectTapBg(v);
                    } else if (id == R.id.container_teiki_university) {
                        selectTapBg(v);
                    } else if (id == R.id.container_teiki_highschool) {
                        selectTapBg(v);
                    }
            }
    };

    /**
     * Acts only when the tapped tab is not already selected, so a repeat tap sends no request.
     * Each branch restyles the tabs, sets the category on transferReqData and teikiCostType, and
     * starts a TransferTeikiAsyncTask that reports through subHandler; when hashMap already holds
     * a result under the tab's key, the task also receives it.
     */
    private void selectTapBg(View view){
        int id1 = view.getId();
        if (id1 == R.id.container_teiki_normal) {
            if(teikiCostType != CostType.BUSSINESS.ordinal()) {
                relTeikiB.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn,null));
                relTeikiU.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
                relTeikiH.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
                txtTeikiB.setTextColor(getResources().getColor(R.color.white));
                txtTeikiU.setTextColor(getResources().getColor(R.color.zeplin_text_black));
                txtTeikiH.setTextColor(getResources().getColor(R.color.zeplin_text_black));

                // teikiCostType changes before the task runs, so handleMessage files the returned
                // result under this category.
                transferReqData.setCostType(CostType.BUSSINESS.ordinal());
                teikiCostType = CostType.BUSSINESS.ordinal();

                //キャッシュデータがあるか
                if (hashMap.get("0") == null) {
                    //無ければ通信開始
                    TransferTeikiAsyncTask transferTotalAsyncTask = new TransferTeikiAsyncTask(getActivity(), subHandler);
                    // The literal keys "0", "1" and "2" must equal the category ordinals as
                    // strings, because handleMessage and onCreateView store and read under
                    // teikiCostType + "".
                    transferTotalAsyncTask.execute(transferReqData);
                }
                else{
                    //有ればキャッシュデータを反映
                    TransferTeikiAsyncTask transferTotalAsyncTask = new TransferTeikiAsyncTask(getActivity(), subHandler,hashMap.get("0"));
                    transferTotalAsyncTask.execute(transferReqData);
                }
            }
        } else if (id1 == R.id.container_teiki_university) {
            if(teikiCostType != CostType.UNIVERSITY.ordinal()) {
                relTeikiB.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
                relTeikiU.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn,null));
                relTeikiH.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
                txtTeikiB.setTextColor(getResources().getColor(R.color.zeplin_text_black));
                txtTeikiU.setTextColor(getResources().getColor(R.color.white));
                txtTeikiH.setTextColor(getResources().getColor(R.color.zeplin_text_black));

                transferReqData.setCostType(CostType.UNIVERSITY.ordinal());
                teikiCostType = CostType.UNIVERSITY.ordinal();
                //キャッシュデータがあるか
                if(hashMap.get("1") == null) {
                    //無ければ通信開始
                    TransferTeikiAsyncTask transferTotalAsyncTask = new TransferTeikiAsyncTask(getActivity(), subHandler);
                    // Same flow as the business branch, keyed by "1".
                    transferTotalAsyncTask.execute(transferReqData);
                }
                else{
                    //有ればキャッシュデータを反映
                    TransferTeikiAsyncTask transferTotalAsyncTask = new TransferTeikiAsyncTask(getActivity(), subHandler,hashMap.get("1"));
                    transferTotalAsyncTask.execute(transferReqData);
                }

            }
        } else if (id1 == R.id.container_teiki_highschool) {
            if(teikiCostType != CostType.HIGHSCHOOL.ordinal()) {
                relTeikiB.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
                relTeikiU.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
                relTeikiH.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn,null));
                txtTeikiB.setTextColor(getResources().getColor(R.color.zeplin_text_black));
                txtTeikiU.setTextColor(getResources().getColor(R.color.zeplin_text_black));
                txtTeikiH.setTextColor(getResources().getColor(R.color.white));
                transferReqData.setCostType(CostType.HIGHSCHOOL.ordinal());

                teikiCostType = CostType.HIGHSCHOOL.ordinal();

                if(hashMap.get("2") == null) {
                    //無ければ通信開始
                    TransferTeikiAsyncTask transferTotalAsyncTask = new TransferTeikiAsyncTask(getActivity(), subHandler);
                    // Same flow again, keyed by "2".
                    transferTotalAsyncTask.execute(transferReqData);
                }
                else{
                    //有ればキャッシュデータを反映
                    TransferTeikiAsyncTask transferTotalAsyncTask = new TransferTeikiAsyncTask(getActivity(), subHandler,hashMap.get("2"));
                    transferTotalAsyncTask.execute(transferReqData);
                }
            }
        }
    }

    /**
     * Applies the selected-tab styling for the given category and sets it on transferReqData
     * without starting a request. The parameter shadows the field. A value matching none of the
     * three ordinals leaves the tabs as they are, but it is still written to hashMapT.
     */
    private void initializeTabBg(int teikiCostType){
        if(teikiCostType == CostType.BUSSINESS.ordinal()){
            relTeikiB.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn,null));
            relTeikiU.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
            relTeikiH.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
            txtTeikiB.setTextColor(getResources().getColor(R.color.white));
            txtTeikiU.setTextColor(getResources().getColor(R.color.zeplin_text_black));
            txtTeikiH.setTextColor(getResources().getColor(R.color.zeplin_text_black));
            transferReqData.setCostType(CostType.BUSSINESS.ordinal());

        }else if(teikiCostType == CostType.UNIVERSITY.ordinal()){
            relTeikiB.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
            relTeikiU.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn,null));
            relTeikiH.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
            txtTeikiB.setTextColor(getResources().getColor(R.color.zeplin_text_black));
            txtTeikiU.setTextColor(getResources().getColor(R.color.white));
            txtTeikiH.setTextColor(getResources().getColor(R.color.zeplin_text_black));
            transferReqData.setCostType(CostType.UNIVERSITY.ordinal());

        }else if(teikiCostType == CostType.HIGHSCHOOL.ordinal()){
            relTeikiB.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
            relTeikiU.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
            relTeikiH.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn,null));
            txtTeikiB.setTextColor(getResources().getColor(R.color.zeplin_text_black));
            txtTeikiU.setTextColor(getResources().getColor(R.color.zeplin_text_black));
            txtTeikiH.setTextColor(getResources().getColor(R.color.white));
            transferReqData.setCostType(CostType.HIGHSCHOOL.ordinal());

        }

        // Records the category in the inherited hashMapT under "teikiCost"; handleMessage and
        // dataReflush write the same key.
        hashMapT.put("teikiCost",teikiCostType);
    }

    /**
     * Handles only MSG_MULTI_TOTAL_ROUTE_RESULT messages whose arg1 is 1 and whose obj is a
     * ResultSet; every other message is ignored.
     */
    private void handleMessage(Message msg) {
        if (MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal() == msg.what) {
            if ((msg.arg1 == 1) && (msg.obj instanceof ResultSet)) {
                // A result is cached only when the current category has none yet, so a later
                // result for the same category is shown but does not replace the cache. The key is
                // teikiCostType as it stands when the message arrives.
                if (hashMap.get(teikiCostType + "") == null) {
                    hashMap.put(teikiCostType + "", (ResultSet) msg.obj);
                    setHashMap(hashMap);
                    // Reattaches the current one-month adapter; the listReflush call below may
                    // then replace it.
                    listTeiki1.setAdapter(teikiCost1Adapter);
                }
                // The three categories take the same call, so any other teikiCostType value skips
                // rendering but still updates hashMapT and the shared data.
                if (teikiCostType == CostType.BUSSINESS.ordinal()) {
                    listReflush((ResultSet) msg.obj);
                } else if (teikiCostType == CostType.UNIVERSITY.ordinal()) {
                    listReflush((ResultSet) msg.obj);
                } else if (teikiCostType == CostType.HIGHSCHOOL.ordinal()) {
                    listReflush((ResultSet) msg.obj);
                }
                hashMapT.put("teikiCost",teikiCostType);
                // The shared data is updated after rendering, with the newly received result and
                // the current category.
                transferCostTypeData.setResultSet((ResultSet) msg.obj);
                transferCostTypeData.setTransferCostType(teikiCostType);
            }
        }
    }

    //再検索
    public void dataReflush(int teikiCostType){
        //通信取得
        //通信取得後の反映はhandleMessage内で行っている
        this.teikiCostType = teikiCostType;
        // Unlike a tab tap, this always starts a task, even for the category already shown, and
        // passes the cached result (null if there is none); the display is refreshed later in
        // handleMessage.
        transferCostTypeData.setTransferCostType(teikiCostType);
        hashMapT.put("teikiCost",teikiCostType);

        initializeTabBg(teikiCostType);
        TransferTeikiAsyncTask transferTotalAsyncTask = new TransferTeikiAsyncTask(getActivity(), subHandler,hashMap.get(teikiCostType+""));
        transferTotalAsyncTask.execute(transferReqData);
    }

    public void listReflush(ResultSet set){
        // For a null set the course is null, so the time, transfer count and breakdown lists stay
        // as they were, and both lists stay empty, so no amounts are written.
        Course course = getCourse(set,courseIdx);
        summaryList = new ArrayList<>();
        detailsList = new ArrayList<>();
        if(course != null){
            // Formats the pass travel time with the hour and minute strings, and the transfer
            // count with its two strings, through RangerNaviStatic.
            String mTime = RangerNaviStatic.GetTime(
                    course.getTeikiTime(), getString(R.string.ranger_navi_total_search_hour),
                    getString(R.string.ranger_navi_total_search_minute));
            txtTime.setText(String.format(Locale.JAPAN, "%s", mTime));

            String value = RangerNaviStatic.GetInning(
                    course.getTransferCount(), getString(R.string.ranger_navi_total_search_transfer)
                    ,getString(R.string.ranger_navi_total_search_inning));
            txtTransfer.setText(value);

            // Prices with a null kind are skipped. The summary value is tested first, so a kind
            // containing both values goes only to summaryList.
            for (Price price: course.prices) {
                if(price.kind != null) {
                    if (price.kind.contains(PriceKind.SUMMARY.getValue())) {
                        summaryList.add(price);
                    }
                    else if (price.kind.contains(PriceKind.TEIKI.getValue())) {
                        detailsList.add(price);
                    }
                }
            }
            // The breakdown adapters are rebuilt only when some detail price has a nonzero
            // toLineIndex; when all are 0, or there are none, the three lists keep their current
            // adapters.
            boolean isWalk = false;
            for (Price price: detailsList) {
                if(price.toLineIndex != 0){
                    isWalk = true;
                   break;
                }
            }
            if(isWalk) {
                // The last argument is 0, 1 and 2 for the adapters shown under the one-, three-
                // and six-month rows; all three share detailsList and the course's route lines and
                // points.
                teikiCost1Adapter = new TeikiCostAdapter(getContext(), detailsList, course.route.lines, course.route.points, course.route.lines.length, 0);
                teikiCost1Adapter.notifyDataSetChanged();
                listTeiki1.setAdapter(teikiCost1Adapter);

                teikiCost3Adapter = new TeikiCostAdapter(getContext(), detailsList, course.route.lines, course.route.points, course.route.lines.length, 1);
                teikiCost3Adapter.notifyDataSetChanged();
                listTeiki3.setAdapter(teikiCost3Adapter);

                teikiCost6Adapter = new TeikiCostAdapter(getContext(), detailsList, course.route.lines, course.route.points, course.route.lines.length, 2);
                teikiCost6Adapter.notifyDataSetChanged();
                listTeiki6.setAdapter(teikiCost6Adapter);
            }
        }

        // Holds the one-month fare once its summary is seen. The discounts below use it, so the
        // one-month summary must come before the three- and six-month ones in course.prices, or
        // they are computed from 0.
        int yenCost = 0;
        for(Price price : summaryList) {
            if(price.kind != null) {
                String rtnPrice = "";

                // A one-way price of 0 shows a dash followed by the yen string instead of a
                // formatted amount.
                if(price.getPriceOneway() == 0){
                    rtnPrice = "-"+ getResources().getString(R.string.japan_yen);
                } else {
                    String mPrice = RangerNaviStatic.GetYen(price.getPriceOneway(),
                            getResources().getString(R.string.ranger_navi_total_search_yen), "");
                    rtnPrice = String.format(Locale.JAPAN, "%s", mPrice);
                }

                // Rows are matched here by exact equality of kind, whereas summaryList was filled
                // by containment.
                if (PriceKind.TEIKI1SUMMARY.getValue().equals(price.kind)) {
                    txtTeiki1.setText(rtnPrice);
                    yenCost = price.getPriceOneway();
                }else if(PriceKind.TEIKI3SUMMARY.getValue().equals(price.kind)){
                    txtTeiki3.setText(rtnPrice);
                    // The discount is three one-month fares minus the three-month fare: a 10,000
                    // yen month and a 28,500 yen three-month pass give 30,000 - 28,500 = 1,500,
                    // formatted with teiki_discount.
                    String mPrice = RangerNaviStatic.GetYen(
                            ((yenCost*3)-price.getPriceOneway()), getResources().getString(R.string.teiki_discount));

                    txtTeiki3D.setText(mPrice);
                }else if(PriceKind.TEIKI6SUMMARY.getValue().equals(price.kind)){
                    txtTeiki6.setText(rtnPrice);
                    // Same rule over six months: 10,000 and 57,000 give 60,000 - 57,000 = 3,000.
                    String mPrice = RangerNaviStatic.GetYen(
                            ((yenCost*6)-price.getPriceOneway()), getResources().getString(R.string.teiki_discount));
                    txtTeiki6D.setText(mPrice);
                }
            }
        }
    }

    /**
     * Only one breakdown list is open at a time. Opening a row closes the other two and points
     * only its own arrow up; tapping an open row closes just that row.
     */
    private void listVisible(View v){
        int id = v.getId();
        if(id == R.id.rel_teiki1_continer){
            if(linTEiki1Conteiner.getVisibility() == View.GONE) {
                linTEiki1Conteiner.setVisibility(View.VISIBLE);
                linTEiki3Conteiner.setVisibility(View.GONE);
                linTEiki6Conteiner.setVisibility(View.GONE);
                imgTeiki1Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow_up));
                imgTeiki3Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
                imgTeiki6Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
            }else{
                linTEiki1Conteiner.setVisibility(View.GONE);
                imgTeiki1Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
            }
        }else if(id == R.id.rel_teiki3_continer){
            if(linTEiki3Conteiner.getVisibility() == View.GONE) {
                linTEiki1Conteiner.setVisibility(View.GONE);
                linTEiki3Conteiner.setVisibility(View.VISIBLE);
                linTEiki6Conteiner.setVisibility(View.GONE);
                imgTeiki1Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
                imgTeiki3Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow_up));
                imgTeiki6Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
            }else{
                linTEiki3Conteiner.setVisibility(View.GONE);
                imgTeiki3Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
            }
        }else if(id == R.id.rel_teiki6_continer){
            if(linTEiki6Conteiner.getVisibility() == View.GONE) {
                linTEiki1Conteiner.setVisibility(View.GONE);
                linTEiki3Conteiner.setVisibility(View.GONE);
                linTEiki6Conteiner.setVisibility(View.VISIBLE);
                imgTeiki1Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
                imgTeiki3Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
                imgTeiki6Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow_up));
            }else{
                linTEiki6Conteiner.setVisibility(View.GONE);
                imgTeiki6Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores into the inherited field that teikiCostPrice passes to TeikiTotalInfoSubAdapter, so
     * it takes effect on the next call.
     */
    @Override
    public void setRouteDataType(int routeDataType){
        this.routeDataType = routeDataType;

    }

    public void setTransferCostTypeData(TransferCostTypeData data){
        transferCostTypeData = data;
    }

    public TransferCostTypeData getTransferCostTypeData(){
        return transferCostTypeData;
    }

    /**
     * Created with the fragment object; every TransferTeikiAsyncTask started here reports back
     * through it.
     */
    private Handler subHandler = new SubHandler(this);

    /**
     * Holds the fragment only through a WeakReference, so a pending message does not keep it
     * alive. After the superclass handling, a message is passed on only while the fragment still
     * exists and is dropped otherwise.
     */
    private static class SubHandler extends LifeRangerHandler {

        final WeakReference<TeikiTotalSubFragment> fragment;

        public SubHandler(TeikiTotalSubFragment teikiFragment) {
            fragment = new WeakReference<>(teikiFragment);
            setContext(teikiFragment.getActivity());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TeikiTotalSubFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }
}
