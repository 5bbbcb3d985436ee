/*
 * Shows commuter pass (teiki) fares for one stored route. onCreate builds the top bar, reads the
 * chosen course from GlobalValue storage, then fills the view. When the stored
 * EXTRA_COST_SERIALIZEDATA value is non-empty, the screen shows station names, the pass type, the
 * 1/3/6-month totals with their discounts, and three collapsible breakdown lists; otherwise it
 * shows an empty state. The search button opens TransferTeikiActivity, and the reset button, after
 * confirmation, blanks stored keys and redraws through initializeView. The globalValue and course
 * fields are set in initializeData and read by initializeView and listPrice.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TeikiCostAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.PriceKind;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Price;
import kr.co.velvenix.ekispert.api.data.ResultSet;

/**
 * The three groups of list, adapter and text fields are numbered 1, 3 and 6, matching the month
 * multipliers used for the discounts in listPrice.
 */
public class TransferteikiMainActivity extends GeneralSupportActivity {
	
	GlobalValue globalValue;
	
	/**
	 * Read from EXTRA_COST_ROUTE_DATA_TYPE, and left at 0 when no course data is stored.
	 */
	int routeDataType = 0;								// 経路データタイプ
	/**
	 * Index into the first result set's courseArrivalTime array, used by getCourse; it defaults to
	 * 0.
	 */
	int courseIdx = 0;									// 経路データインデックス
	ListView listTeiki1, listTeiki3, listTeiki6;
    TeikiCostAdapter teikiCost1Adapter, teikiCost3Adapter, teikiCost6Adapter;
	/**
	 * Stays null when no course data is stored, in which case listPrice draws no prices or lists.
	 */
	Course course;
	
	RelativeLayout relTeikiSearch,relTeikiReset;
	LinearLayout linTeiki1Container,linTeiki3Container,linTeiki6Container;
	ImageView imgTeiki1Arr, imgTeiki3Arr, imgTeiki6Arr;
	TextView txtStartStation, txtViaStation, txtGoalStation, txtTeikiCostType, txtTeiki1,txtTeiki3,txtTeiki6
			, txtTeiki3D, txtTeiki6D
			, txtTeikiSearch;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_transfer_mainteiki);
        // initializeData must run before initializeView, because initializeView dereferences
        // globalValue and passes course to listPrice.
        initializeTopBar();
        initializeData();
        initializeView();
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }
    
    /**
     * Binds every view and picks between the data and no-data layouts; it also runs again after a
     * reset, so it re-reads the stored keys and re-registers the same listener each time.
     */
    private void initializeView(){
    	LinearLayout dataContainer = (LinearLayout) this.findViewById(R.id.lin_teiki_container_data);
    	LinearLayout noDataContainer = (LinearLayout) this.findViewById(R.id.rel_teiki_container_no_data);
    	RelativeLayout teiki1Container = (RelativeLayout) this.findViewById(R.id.rel_teiki1_continer);
    	RelativeLayout teiki3Container = (RelativeLayout) this.findViewById(R.id.rel_teiki3_continer);
    	RelativeLayout teiki6Container = (RelativeLayout) this.findViewById(R.id.rel_teiki6_continer);
    	LinearLayout viaStationContainer = (LinearLayout)this.findViewById(R.id.lin_via_continear);
    	relTeikiSearch = (RelativeLayout) this.findViewById(R.id.rel_teiki_search);
    	txtTeikiSearch = (TextView) this.findViewById(R.id.txt_teiki_search);
    	relTeikiReset = (RelativeLayout) this.findViewById(R.id.rel_teiki_reset);
    	txtStartStation = (TextView) this.findViewById(R.id.txt_start_station);
    	txtViaStation = (TextView) this.findViewById(R.id.txt_via_station);
    	txtGoalStation = (TextView) this.findViewById(R.id.txt_goal_station);
    	txtTeikiCostType = (TextView) this.findViewById(R.id.txt_teiki_kind);
    	linTeiki1Container = (LinearLayout) this.findViewById(R.id.lin_teiki1_container);
    	linTeiki3Container = (LinearLayout) this.findViewById(R.id.lin_teiki3_container);
    	linTeiki6Container = (LinearLayout) this.findViewById(R.id.lin_teiki6_container);
    	imgTeiki1Arr = (ImageView)this.findViewById(R.id.img_teiki1_arr);
    	imgTeiki3Arr = (ImageView)this.findViewById(R.id.img_teiki3_arr);
    	imgTeiki6Arr = (ImageView)this.findViewById(R.id.img_teiki6_arr);

    	teiki1Container.setOnClickListener(onClickListener);
    	teiki3Container.setOnClickListener(onClickListener);
    	teiki6Container.setOnClickListener(onClickListener);
    	txtTeiki1 = (TextView)this.findViewById(R.id.txt_teiki1_value);
    	txtTeiki3 = (TextView)this.findViewById(R.id.txt_teiki3_value);
    	txtTeiki6 = (TextView)this.findViewById(R.id.txt_teiki6_value);
    	txtTeiki3D = (TextView)this.findViewById(R.id.txt_teiki3_discount);
    	txtTeiki6D = (TextView)this.findViewById(R.id.txt_teiki6_discount);
    	listTeiki1 = (ListView)this.findViewById(R.id.list_teiki1);
    	listTeiki3 = (ListView)this.findViewById(R.id.list_teiki3);
    	listTeiki6= (ListView)this.findViewById(R.id.list_teiki6);
    	listTeiki1.setDivider(null); 
    	listTeiki3.setDivider(null); 
    	listTeiki6.setDivider(null); 

    	// This key alone selects the layout: an empty or missing value (default "") gives the
    	// no-data branch even if a course was loaded.
    	if(!globalValue.getValue("EXTRA_COST_SERIALIZEDATA", "").equals("")) {
	    	txtStartStation.setText(globalValue.getValue("EXTRA_COST_START_STATION_NAME", ""));
	    	// The via row is made visible only when a via station name is stored; otherwise its
	    	// visibility is left as it was.
	    	if(!globalValue.getValue("EXTRA_COST_VIA_STATION_NAME", "").equals("")){
	    		viaStationContainer.setVisibility(View.VISIBLE);
	    		txtViaStation.setText(globalValue.getValue("EXTRA_COST_VIA_STATION_NAME",""));
	    	}
	    	txtGoalStation.setText(globalValue.getValue("EXTRA_COST_GOAL_STATION_NAME", ""));
	    	// A missing type reads as -1, which teikiCostTypeText turns into an empty label.
	    	txtTeikiCostType.setText(teikiCostTypeText(globalValue.getValue("EXTRA_COST_TYPE", -1)));
	    	noDataContainer.setVisibility(View.GONE);
	    	dataContainer.setVisibility(View.VISIBLE);
	    	relTeikiReset.setVisibility(View.VISIBLE);
	    	relTeikiReset.setOnClickListener(onClickListener);
	    	// With data shown, the search button gets the teiki_btn_delet label but still opens
	    	// TransferTeikiActivity through onClickListener.
	    	txtTeikiSearch.setText(this.getResources().getString(R.string.teiki_btn_delet));
	    	listPrice(course);
    	}else{
    		noDataContainer.setVisibility(View.VISIBLE);
	    	dataContainer.setVisibility(View.GONE);
	    	relTeikiReset.setVisibility(View.GONE);
	    	txtTeikiSearch.setText(this.getResources().getString(R.string.teiki_main_btn));
    	}

    	relTeikiSearch.setOnClickListener(onClickListener);
    }
    /**
     * Maps the stored pass type 0, 1 or 2 to the normal, university or high-school label; any
     * other value, such as the -1 default, yields "".
     */
    private String teikiCostTypeText(int type){
    	if(type == 0){
    		return this.getResources().getString(R.string.teiki_normal);
    	}else if(type == 1){
    		return this.getResources().getString(R.string.teiki_university);
    	}else if(type ==2){
    		return this.getResources().getString(R.string.teiki_highschool);
    	}else{
    		return "";
    	}
    }

    /**
     * Top bar 初始化
     */
    private void initializeTopBar(){
        insertTopBar(R.layout.top_bar_img_layout,  R.id.navigationBar);
        setTopBarTitleText(this.getResources().getString(R.string.teiki_main_title));
        setTopBarImageVisibility(false);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarTitleWrapContent();
        setTopBarBottomLineVisibility(true);
    }

    /**
     * Data 初始化
     */
    private void initializeData(){
    	//外部データ取得
        globalValue = new GlobalValue(this);

        //情報取得 換乗情報
        if(globalValue.getHashMap("EXTRA_COST_COURSE_DATA") != null){
        	// Only the first ResultSet is used, and the stored course index selects a course
        	// within it.
        	ArrayList<ResultSet> resultSets = globalValue.getHashMap("EXTRA_COST_COURSE_DATA");
        	routeDataType = globalValue.getValue("EXTRA_COST_ROUTE_DATA_TYPE",0);
        	courseIdx = globalValue.getValue("EXTRA_COST_COURSE_IDX",0);
        	course = getCourse(resultSets.get(0),courseIdx);
        }
    }

    /**
     * One shared listener dispatches on view id: search opens the pass search screen, reset asks
     * for confirmation, and the three header rows toggle their lists.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int viewID = v.getId();
			if(viewID == R.id.rel_teiki_search){
				Intent intent = new Intent(getApplicationContext(),TransferTeikiActivity.class);
				startActivity(intent);
			}else if(viewID ==R.id.rel_teiki_reset){
				popup();
			}else if(viewID == R.id.rel_teiki1_continer){
				listVisible(v);
			}else if(viewID == R.id.rel_teiki3_continer){
				listVisible(v);
			}else if(viewID == R.id.rel_teiki6_continer){
				listVisible(v);
			}
		}
	};

	/**
	 * Button 0 (no) only closes the dialog. Button 1 (yes) blanks TEIKI_TEXT and
	 * EXTRA_COST_SERIALIZEDATA, then runs initializeView, which re-reads the keys it just blanked.
	 */
	private void popup() {
		final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(this);
		alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
        alertCustomDialog.addContentView(R.layout.dialog_content_type1);
        alertCustomDialog.setTitle(getApplicationContext().getResources().getString(R.string.teiki_pop_title));
        alertCustomDialog.setContentText(getApplicationContext().getResources().getString(R.string.teiki_pop_content));
		alertCustomDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel,
				getApplicationContext().getResources().getString(R.string.alert_button_no), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// アラート閉じる
						alertCustomDialog.dismiss();
					}
				});
		alertCustomDialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel,
				getApplicationContext().getResources().getString(R.string.alert_button_yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalValue globalValue = new GlobalValue(getApplicationContext());
						globalValue.putValue("TEIKI_TEXT", "");
						
						globalValue = new GlobalValue(getApplicationContext());
						globalValue.putValue("EXTRA_COST_SERIALIZEDATA", "");
						// Redraws only the layout switch and labels; course and the three adapters
						// keep their earlier values.
						initializeView();
						// アラート閉じる
						alertCustomDialog.dismiss();
					}
				});
		alertCustomDialog.show();
	}

	/**
	 * Accordion behaviour: opening one section hides the other two, turns its arrow up and resets
	 * the other arrows; tapping an open section just closes it. After any opening tap, exactly one
	 * list is visible.
	 */
	private void listVisible(View v){
		int viewId = v.getId();
		if(viewId == R.id.rel_teiki1_continer){
			if(linTeiki1Container.getVisibility()==View.GONE){
				linTeiki1Container.setVisibility(View.VISIBLE);
				linTeiki3Container.setVisibility(View.GONE);
				linTeiki6Container.setVisibility(View.GONE);
				imgTeiki1Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow_up));
				imgTeiki3Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
				imgTeiki6Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
			}else{
				linTeiki1Container.setVisibility(View.GONE);
				imgTeiki1Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
			}
		}else if(viewId == R.id.rel_teiki3_continer){
				if(linTeiki3Container.getVisibility()==View.GONE){
					linTeiki1Container.setVisibility(View.GONE);
					linTeiki3Container.setVisibility(View.VISIBLE);
					linTeiki6Container.setVisibility(View.GONE);
					imgTeiki1Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
					imgTeiki3Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow_up));
					imgTeiki6Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
				}else{
					linTeiki3Container.setVisibility(View.GONE);
					imgTeiki3Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
				}
		}else if(viewId== R.id.rel_teiki6_continer){
				if(linTeiki6Container.getVisibility()==View.GONE){
					linTeiki1Container.setVisibility(View.GONE);
					linTeiki3Container.setVisibility(View.GONE);
					linTeiki6Container.setVisibility(View.VISIBLE);
					imgTeiki1Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
					imgTeiki3Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
					imgTeiki6Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow_up));
				}else{
					linTeiki6Container.setVisibility(View.GONE);
					imgTeiki6Arr.setBackground(getResources().getDrawable(R.drawable.transfer_preview_arrow));
				}
		}
	}
	
	/**
	 * Splits course.prices by kind substring into summary totals (teikiList) and per-section pass
	 * prices (teiki1SummaryList). The section prices feed the three breakdown adapters, and the
	 * totals fill the 1/3/6-month texts and discounts.
	 */
	private void listPrice(Course course) {
		ArrayList<Price> teikiList = new ArrayList<Price>();
		ArrayList<Price> teiki1SummaryList = new ArrayList<Price>();

		if(course != null){
			Price priceArr[] = course.prices;
			for (Price price : priceArr) {
				if(price.kind != null){
					// SUMMARY is tested first, so a kind containing both substrings lands in
					// teikiList, not teiki1SummaryList.
					if (price.kind.contains(PriceKind.SUMMARY.getValue())) {
						teikiList.add(price);
					} else if (price.kind.contains(PriceKind.TEIKI.getValue())) {
						teiki1SummaryList.add(price);
					}
				}
			}
			boolean isHaveTeikiPrice = false	;
			// The adapters are built only if at least one section price has a non-zero
			// toLineIndex; otherwise the lists keep whatever adapter they had.
			for(Price p:teiki1SummaryList){
				if(p.toLineIndex != 0){
					isHaveTeikiPrice = true;
					break;
				}
			}
			if(isHaveTeikiPrice){
				// The three adapters share the same prices, route lines and points; only the last
				// argument (0, 1 or 2) differs between them.
				teikiCost1Adapter = new TeikiCostAdapter(this, teiki1SummaryList, course.route.lines, course.route.points, course.route.lines.length,0);
				listTeiki1.setAdapter(teikiCost1Adapter);
				
				teikiCost3Adapter = new TeikiCostAdapter(this, teiki1SummaryList,course.route.lines,course.route.points, course.route.lines.length,1);
				listTeiki3.setAdapter(teikiCost3Adapter);
			
				teikiCost6Adapter = new TeikiCostAdapter(this, teiki1SummaryList,course.route.lines,course.route.points, course.route.lines.length,2);
				listTeiki6.setAdapter(teikiCost6Adapter);
			}
			 // Holds the one-month total used for the 3- and 6-month discounts. It is set only
			 // when the TEIKI1SUMMARY price precedes the others in course.prices; otherwise it is
			 // still 0 when they are reached.
			 int num1 = 0;
			for (Price price : teikiList) {
				if(price.kind != null){
					int totalPrice = price.getPriceOneway();
					String tempTotalPrice = "";
					// A zero fare is shown as "-" followed by the yen unit instead of a formatted
					// amount.
					if(totalPrice == 0){
						tempTotalPrice = "-" + getResources().getString(R.string.japan_yen);
					}else{
						tempTotalPrice = String.format(Locale.JAPAN, "%s", RangerNaviStatic.GetYen(totalPrice, getResources().getString(R.string.ranger_navi_total_search_yen), ""));
					}	
					// Totals were collected by substring match but are assigned here by exact kind
					// equality, so a summary whose kind matches none of the three values sets no
					// text.
					if(PriceKind.TEIKI1SUMMARY.getValue().equals(price.kind)){
						txtTeiki1.setText(tempTotalPrice);
						num1 = price.getPriceOneway();
					}else if(PriceKind.TEIKI3SUMMARY.getValue().equals(price.kind)){
						txtTeiki3.setText(tempTotalPrice);
						// The discount is three one-month passes minus the three-month pass. For
						// example, num1 10000 and a three-month price of 28500 give 30000 - 28500
						// = 1500.
						int sub3 = num1 *3 - price.getPriceOneway();
						txtTeiki3D.setText(RangerNaviStatic.GetYen(sub3,getResources().getString(R.string.teiki_discount)));
					}else if(PriceKind.TEIKI6SUMMARY.getValue().equals(price.kind)){
						txtTeiki6.setText(tempTotalPrice);
						// The same rule over six months: 10000 * 6 = 60000, minus a six-month
						// price of 54000, shows 6000.
						int sub = num1*6 - price.getPriceOneway();
						txtTeiki6D.setText(RangerNaviStatic.GetYen(sub, getResources().getString(R.string.teiki_discount)));
					}
				}
			}
		}
	}

	/**
	 * Returns the courseArrivalTime element at courseIdx when resultSet and its course field are
	 * both non-null, and null otherwise. An index outside that array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Course getCourse(ResultSet resultSet, int courseIdx) {
		Course course = null;
        if(resultSet != null && resultSet.course != null){
        	course = resultSet.courseArrivalTime[courseIdx];
        }
        
        return course;
	}
}
