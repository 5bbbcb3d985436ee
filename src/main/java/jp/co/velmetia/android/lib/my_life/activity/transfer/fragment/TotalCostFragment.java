/*
 * Shows commuter-pass cost details for one course, picked by matching pagerIndex against CostType
 * ordinals. It sorts the course's prices into summary entries and per-line teiki entries. The
 * teiki entries go to a TeikiAdapter and the summary entries fill the 1/3/6/12-month cost rows.
 * When there is no course, or no usable line entry, it shows a single-row no-data list instead.
 * setCostTypeData and setPagerIndex must be called before the view is created, because
 * onCreateView builds the content right away.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.NoDataAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TeikiAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferCostTypeData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.CostType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.PriceKind;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Price;

public class TotalCostFragment extends Fragment {
    
    /**
     * One-row list shown instead of dataView when there is nothing to display; the two are always
     * toggled together.
     */
    private ListView noDataListView; // No data 인 경우
    private ListView listView;
    private View dataView; // data view
    private View summaryView; // 상단 요약 영역
    private int pagerIndex;
    private TransferCostTypeData costTypeData;
    /**
     * Kept between calls: if pagerIndex matches no cost type, the course from the previous call
     * (or null at first) is used.
     */
    private Course course;

    public TotalCostFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before activeListView runs, since it writes to listView and
        // the summary views.
        View v = inflater.inflate(R.layout.fragment_total_cost, container, false);
        initView(v);
        activeListView();
        return v;
    }
    
    private void initView(View v){
        setNoDataListView((ListView) v.findViewById(R.id.noDataListView));
        setListView((ListView) v.findViewById(R.id.teiki_details_list));
        setSummaryView(v.findViewById(R.id.teiki_content));
        setDataView(v.findViewById(R.id.data_container));
    }
    
    /**
     * Picks the course for the current page, splits its prices and shows either the data container
     * or the no-data list.
     */
    public void activeListView(){
        
        ArrayList<Price> summaryList = new ArrayList<Price>();
        ArrayList<Price> detailsList = new ArrayList<Price>();
        // Summary check
        if(pagerIndex == CostType.BUSSINESS.ordinal()){
            course = costTypeData.getCourse();
        }else if(pagerIndex == CostType.UNIVERSITY.ordinal()){
            course = costTypeData.getUniversityCourse();
        }else if(pagerIndex == CostType.HIGHSCHOOL.ordinal()){
            course = costTypeData.getHighschoolCourse();
        }else if(pagerIndex == CostType.JUNIORHIGHSCHOOL.ordinal()){
            course = costTypeData.getJuniorHighSchoolCourse();
        }
        // A null course, for example when no cost-type branch matched on the first call, leads to
        // the no-data view.
        if(course != null){
            for(Price p: course.prices){
                if(p.kind != null){
                    // SUMMARY is tested first, so a kind string containing both values goes to the
                    // summary list; prices with a null kind are dropped.
                    if(p.kind.contains(PriceKind.SUMMARY.getValue())){
                        summaryList.add(p);
                    }else if(p.kind.contains(PriceKind.TEIKI.getValue())){
                        detailsList.add(p);
                    }
                }
            }
            // Details count as present only if at least one teiki price has a non-zero
            // toLineIndex; an empty detailsList also gives false.
            boolean isDetailDataSet = false;
            for(Price p: detailsList){
                if(p.toLineIndex != 0){
                    isDetailDataSet = true;
                }
            }
            if(isDetailDataSet){
                // Teiki Line price list 셋팅
                TeikiAdapter adapter = new TeikiAdapter(getContext(), detailsList, course.route.lines, course.route.points, course.route.lines.length);
                // The adapter was built with the route's lines, points and line count, so it can
                // map each price to its section of the route.
                listView.setAdapter(adapter);
                // Summary 셋팅
                initSummaryView(getSummaryView(), summaryList);
                // Hides the no-data list and shows the data container, the reverse of
                // activeNoDataView.
                getNoDataListView().setVisibility(View.GONE);
                getDataView().setVisibility(View.VISIBLE);
            }else{
                activeNoDataView();
            }
        }else{
            activeNoDataView();
        }
    }
    
    /**
     * Fills the no-data list with the single "no data" string, shows it and hides the data
     * container; also called when the course is null.
     */
    public void activeNoDataView(){
        String[] list = new String[1];
        list[0] = getResources().getString(R.string.life_navi_service_time_search_no_data);
        NoDataAdapter noDataAdapter = new NoDataAdapter(getContext(), R.layout.listview_item_row_style1_optimization, list);
        getNoDataListView().setAdapter(noDataAdapter);
        getNoDataListView().setVisibility(View.VISIBLE);
        getDataView().setVisibility(View.GONE);
    }
    
    /**
     * Writes each summary price into the text view for its period, then hides the row of any
     * period whose text view is still empty.
     */
    private void initSummaryView(View v, ArrayList<Price> summayrPrices) {
        TextView textTeiki1Cost = (TextView) v.findViewById(R.id.txt_teiki1_cost);
        TextView textTeiki3Cost = (TextView) v.findViewById(R.id.txt_teiki3_cost);
        TextView textTeiki6Cost = (TextView) v.findViewById(R.id.txt_teiki6_cost);
        TextView textTeiki12Cost = (TextView) v.findViewById(R.id.txt_teiki12_cost);
        
        for(Price p : summayrPrices){
            if(p.kind != null){
                String price = "";
                // A zero one-way price shows as "-" plus the yen text; any other value is
                // formatted by RangerNaviStatic.GetYen with the yen suffix string.
                if(p.getPriceOneway() == 0){
                    price = "-"+getResources().getString(R.string.japan_yen);
                }else{
                    price = String.format((Locale.JAPAN), "%s", RangerNaviStatic.GetYen(p.getPriceOneway(), getResources().getString(R.string.ranger_navi_total_search_yen), ""));
                }
                
                // Kinds are compared exactly here, unlike the contains test in activeListView; a
                // summary kind matching none of the four periods is ignored, and a later entry of
                // the same kind overwrites an earlier one.
                if(PriceKind.TEIKI1SUMMARY.getValue().equals(p.kind)){
                    textTeiki1Cost.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textTeiki1Cost.setText(price);
                }else if(PriceKind.TEIKI3SUMMARY.getValue().equals(p.kind)){
                    textTeiki3Cost.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textTeiki3Cost.setText(price);
                }else if(PriceKind.TEIKI6SUMMARY.getValue().equals(p.kind)){
                    textTeiki6Cost.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textTeiki6Cost.setText(price);
                }else if(PriceKind.TEIKI12SUMMARY.getValue().equals(p.kind)){
                    textTeiki12Cost.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textTeiki12Cost.setText(price);
                }
            }
        }
        // A period with no summary price leaves its text empty, so its whole container is removed
        // from the layout.
        if(textTeiki1Cost.getText().length() < 1){
            v.findViewById(R.id.teiki1_container).setVisibility(View.GONE);
        }
        if(textTeiki3Cost.getText().length() < 1){
            v.findViewById(R.id.teiki3_container).setVisibility(View.GONE);
        }
        if(textTeiki6Cost.getText().length() < 1){
            v.findViewById(R.id.teiki6_container).setVisibility(View.GONE);
        }
        if(textTeiki12Cost.getText().length() < 1){
            v.findViewById(R.id.teiki12_container).setVisibility(View.GONE);
        }
    }
    
    public void setCostTypeData(TransferCostTypeData costTypeData) {
        this.costTypeData = costTypeData;
    }
    
    public TransferCostTypeData getCostTypeData() {
        return costTypeData;
    }
    
    /**
     * Compared with CostType ordinals in activeListView, so it must be one of those ordinal values
     * for a course to be chosen.
     */
    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    public ListView getNoDataListView() {
        return noDataListView;
    }

    public void setNoDataListView(ListView noDataListView) {
        this.noDataListView = noDataListView;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public View getDataView() {
        return dataView;
    }

    public void setDataView(View dataView) {
        this.dataView = dataView;
    }

    public View getSummaryView() {
        return summaryView;
    }

    public void setSummaryView(View summaryView) {
        this.summaryView = summaryView;
    }  
}
