/*
 * Shows one of three history lists for a timetable search screen: searched keywords, saved "my
 * time" entries, or nearby places, chosen by pageType, with keywordType choosing train or bus.
 * onResume reloads up to LIMIT_HISTORY rows from the database into arrayList, which the adapter
 * built in onCreateView displays. Tapping a row fills the request parameters and the fragment's
 * fields and starts an STAsyncTask; its result comes back through SubHandler to handleMessage,
 * which opens the result or timetable activity. The delete button puts the adapter into edit mode,
 * and the edit buttons post HISTORY_* messages to the same handler, which confirms, deletes from
 * the database and reloads. pageType and keywordType are read in onCreateView, so they need to be
 * set before the view is created.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_life.activity.ActivityType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeResultActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeTableActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.HistoryKeywordPageAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.STMyTimeAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.HistoryEdit;
import jp.co.velmetia.android.lib.my_life.activity.transfer.InputKeyword;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.AroundPageAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.CustomBaseAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.KeywordData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STBusMyTimeHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STTrainHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STTrainMyTimeHistory;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.jordan.xml.data.Eki;
import kr.co.velvenix.jordan.xml.data.EkiDivType;

public class STHistoryFragment extends Fragment {
	final String LOG_TAG = "STHistoryFragment";
	
	/**
	 * Maximum number of rows requested from ReadHistoryKeywordST on every reload: on resume, after
	 * a checked-row delete and after a delete-all.
	 */
	final int LIMIT_HISTORY = 10;

	/**
	 * The one search task this fragment tracks; every new search cancels it first if it is still
	 * running, and onDestroy does the same.
	 */
	private STAsyncTask stAsyncTask = null;

	// 駅バス名
	String keyword;
	/**
	 * Code of the selected station or stop; it is -1 when a keyword or my-time row has no code
	 * value.
	 */
	int keywordCode;
	// 路線名
	String rosenName;
	// 行先
	String toEkiName;
	// 行先コード
	int directionCode;
	// 種別
	String divName;
	// 日時
	long time;
	// アクティビティの現在の画面種類
	int keywordType;
	/**
	 * Ordinal of HistoryPageID (KEYWORD, TIME or AROUND); keywordType above is compared against
	 * EkispertType ordinals (TRAIN or BUS).
	 */
	int pageType;

	/**
	 * Optional shared parameter object; when it is set, each search writes into it and reuses it
	 * instead of a new STReqParams, so fields that a branch does not assign keep their earlier
	 * values.
	 */
	STReqParams stReqParams;

	ListView listView;
	/**
	 * Rows are HashMaps keyed by column names. The adapter is given this instance in onCreateView,
	 * and reloads pass it to ReadHistoryKeywordST followed by notifyDataSetChanged, without
	 * assigning a new list.
	 */
	ArrayList arrayList;

	/**
	 * Created in onCreate; it receives both the search task's results and the edit buttons' delete
	 * and cancel messages.
	 */
	SubHandler subHandler;
	
	Button btnHistoryDelete;
	TextView txtNoData;
	/**
	 * Edit button view created on the first tap of the delete button; it is visible only in edit
	 * mode.
	 */
	View viewHistoryEdit;
	/**
	 * Optional keyword input whose text box is overwritten with the tapped keyword; onDestroy
	 * dismisses its progress display.
	 */
	InputKeyword inputKeyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list and the handler are created here, before onCreateView, so the adapter and
		// HistoryEdit receive non-null references.
		arrayList = new ArrayList();
		subHandler = new SubHandler(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown dismisses the input's progress, empties the rows and cancels a search that is
		// still running.
		if (inputKeyword != null)
			inputKeyword.dismissProgress();
		if (arrayList != null)
			arrayList.clear();
		if(stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
			stAsyncTask.cancel(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service_time_search_history, container, false);

		setListView((ListView) view.findViewById(R.id.listView));
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_history);
		// Measuring with UNSPECIFIED gives this layout's natural height before layout has run;
		// that height becomes the list's bottom padding, and with clipToPadding off the rows still
		// draw into the padded area while the last row can scroll clear of it.
		relativeLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		if(getListView() != null) {
			// If pageType matches none of the three pages, the adapter stays null and the list
			// gets no adapter.
			CustomBaseAdapter adapter = null;
			if(getPageType() == HistoryPageID.KEYWORD.ordinal()) {
				adapter = new HistoryKeywordPageAdapter(getActivity(), getArrayList());
				// キーワードヒットデータ
				getListView().setPadding(0, 0, 0, relativeLayout.getMeasuredHeight());
				getListView().setClipToPadding(false);
			}else if(getPageType() == HistoryPageID.TIME.ordinal()) {
				adapter = new STMyTimeAdapter(getActivity(), getArrayList(), getKeywordType());
				getListView().setPadding(0, 0, 0, relativeLayout.getMeasuredHeight());
				getListView().setClipToPadding(false);
			}else if(getPageType() == HistoryPageID.AROUND.ordinal()) {
				// The around page has no padding because its delete button is hidden further down.
				adapter = new AroundPageAdapter(getActivity(), getArrayList(), getKeywordType());
				getListView().setPadding(0, 0, 0, 0);
				getListView().setClipToPadding(true);
			}

			getListView().setOnItemClickListener(onItemClickListener);
			getListView().setAdapter(adapter);
			// The touch listener only hides the soft keyboard and returns false, so scrolling and
			// item clicks still work.
			getListView().setOnTouchListener(onTouchListener);
		}

		txtNoData = (TextView) view.findViewById(R.id.txt_no_data);
		Button deleteSearchRecord = (Button) view.findViewById(R.id.btn_history_delete);
		// Default label; the TIME page replaces it with the my-time subtitle followed by the other
		// delete label.
		deleteSearchRecord.setText(getString(R.string.delete_search_record));
		deleteSearchRecord.setTextColor(getResources().getColor(R.color.black));
		if (getPageType() == HistoryPageID.TIME.ordinal()){

			deleteSearchRecord.setText(String.format(Locale.JAPAN, "%s%s", getString(R.string.life_navi_service_time_search_sub_title_mytime), getString(R.string.delete_search_record_new)));

		}
		deleteSearchRecord.setTextColor(getResources().getColor(R.color.black));

		deleteSearchRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode is entered only when there are rows, but the tracking event is sent on
				// every tap.
				if(getArrayList() != null && !getArrayList().isEmpty()){
					// The edit container is looked up among the button's siblings, and a new
					// HistoryEdit view is inflated into it when none is stored yet or the stored
					// view is not the same object as this container.
					ViewGroup parentGroup = (ViewGroup) v.getParent();
					ViewGroup vGroup = (ViewGroup) parentGroup.findViewById(R.id.relativeLayout_history_edit);
					if(getViewHistoryEdit() == null || !getViewHistoryEdit().equals(vGroup) ){
						setViewHistoryEdit(new HistoryEdit(getSubHandler(), ActivityType.SERVICE_TIME.ordinal(), getPageType()).createView(getActivity().getLayoutInflater(), vGroup, R.layout.layout_history_edit_btns));
					}
					// Hides the delete button, shows the edit buttons and switches the adapter
					// into edit mode.
					showBtnHistoryDelete(true);
					notifyDataSetChanged(true);
				}
				GoogleTrackerProc.SendEventTimeTable(STHistoryFragment.this.getActivity(), STHistoryFragment.this.getKeywordType(), v, null, null);
			}
		});		
		// The around page never shows the delete button; showBtnHistoryDelete also leaves that
		// page untouched.
		if(getPageType() == HistoryPageID.AROUND.ordinal()){
			deleteSearchRecord.setVisibility(View.GONE);
		}else{
			deleteSearchRecord.setVisibility(View.VISIBLE);
		}
		setBtnHistoryDelete(deleteSearchRecord);
				
		return view;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	

	
	@Override
    public void onResume(){
      super.onResume();

	  // Reloads on every return to the fragment so rows changed elsewhere appear; listView is
	  // still null if the view has not been created.
	  if(getListView() != null){
		  // データ一覧を読み込み
			LifeDBStatic.ReadHistoryKeywordST(getActivity(), getKeywordType(), getPageType(), getArrayList(), LIMIT_HISTORY);
			
			notifyDataSetChanged(false);
	  }
	  // Each resume also leaves edit mode.
	  showBtnHistoryDelete(false);
    }
	
	/**
	 * リスト空データ「検索履歴情報を削除」ボタン表示時
	 */
	private void showBtnHistoryDelete(boolean isEditMode){
		
		// In edit mode the delete button becomes INVISIBLE, keeping its space, and the edit view
		// VISIBLE; otherwise the reverse. With no rows the button is greyed and disabled, and the
		// no-data text is chosen by page and by train or bus.
		if(getPageType() != HistoryPageID.AROUND.ordinal()){
			if(getBtnHistoryDelete() != null){
				getBtnHistoryDelete().setVisibility(isEditMode? View.INVISIBLE : View.VISIBLE);
				// リストにデータなければDelボタンを無効化
				if(!getArrayList().isEmpty()){
					btnHistoryDelete.setTextColor(getResources().getColor(R.color.black));
					btnHistoryDelete.setEnabled(true);
					txtNoData.setVisibility(View.GONE);
				}else{
					btnHistoryDelete.setTextColor(getResources().getColor(R.color.c5c5c5));
					btnHistoryDelete.setEnabled(false);
					
					// The no-data text is changed only for TRAIN or BUS on the keyword page; with
					// any other type it keeps its previous text but is still shown.
					if(getPageType() == HistoryPageID.KEYWORD.ordinal()) {
						if (EkispertType.TRAIN.ordinal() == getKeywordType()) {
							txtNoData.setText(R.string.service_time_station_no_data);
						}else if (EkispertType.BUS.ordinal() == getKeywordType()) {
							txtNoData.setText(R.string.service_time_bus_no_data);
						}
						txtNoData.setVisibility(View.VISIBLE);
					}else if(getPageType() == HistoryPageID.TIME.ordinal()) {
						txtNoData.setText(R.string.service_time_my_no_data);
						txtNoData.setVisibility(View.VISIBLE);
					}

				}
			}
			
			if(getViewHistoryEdit() != null){
				getViewHistoryEdit().setVisibility(isEditMode? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	/**
	 * リストアイテムが選択された際の処理
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItem returns the row at this position, or null only when the list itself is null.
			Object object = getItem(position);
			if (object == null) {
				return;
			}
			
			STReqParams reqParams = null;
			HashMap hashMap = (HashMap) object;
			// 日時が現在時刻表示の場合は、選択された際に設定
			if (getParentFragment() instanceof STSearchFragment) {
				STSearchFragment fragment = (STSearchFragment) getParentFragment();
				TextView txtCalender = fragment.getCustomDatePicker().getTxtViewCalendar();
				if (txtCalender != null
						&& txtCalender.getText().toString().contains(getString(R.string.current_time))) {
					fragment.getCustomDatePicker().setTime(Calendar.getInstance().getTimeInMillis());
				}
			}									
			if (getPageType() == HistoryPageID.KEYWORD.ordinal()) {
				// キーワードヒットデータ
				long time =  Calendar.getInstance().getTimeInMillis();
				if(getParentFragment() instanceof STSearchFragment){
					time = ((STSearchFragment) getParentFragment()).getCustomDatePicker().getTime();
				}
				
				String keyword = String.valueOf(hashMap.get(STTrainHistory.integration_value.name()));
				// A missing code value becomes -1 before parsing.
				int keywordCode =  Integer.parseInt((hashMap.get(STTrainHistory.integration_code.name()) == null? "-1" : String.valueOf(hashMap.get(STTrainHistory.integration_code.name()))));
				
				setKeyword(keyword);
				setKeywordCode(keywordCode);
				
				if (getInputKeyword() != null) {
					// Only the text before the first "／" goes into the input box, so "A／B" becomes
					// "A".
					if(getKeyword().contains("／")) {
						getInputKeyword().getEditTxtInputKeyword().setText(getKeyword().substring(0, getKeyword().indexOf("／")));
					}else {
						getInputKeyword().getEditTxtInputKeyword().setText(getKeyword());
					}
				}
				
				// The TRAIN and BUS branches build the same ROSEN-depth request and differ only in
				// the log and tracking tag; for any other type no task starts, but the
				// search-request event is still sent.
				if(getKeywordType() == EkispertType.TRAIN.ordinal()) {
					if(getStReqParams() == null) {
						reqParams = new STReqParams();
					}else {
						reqParams = getStReqParams();
					}
					
					reqParams.depth = ViewDepth.ROSEN.ordinal();
					reqParams.type = getKeywordType();
					reqParams.keyword = keyword;
					reqParams.stationCode = keywordCode;
					reqParams.time = time;
					// A search that has not finished is cancelled before the new one starts.
					if(stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
						stAsyncTask.cancel(true);
					}
					stAsyncTask = new STAsyncTask(getActivity(), getSubHandler());
					stAsyncTask.execute(reqParams);
					DLog.d("VAL \uac2d", " ServiceTimeTableTrain");
					GoogleTrackerProc.SendValView(STHistoryFragment.this.getActivity(), null, TagKey.VAL_STATION_HISTORY, null, false);
				}else if(getKeywordType() == EkispertType.BUS.ordinal() ) {
					if(getStReqParams() == null) {
						reqParams = new STReqParams();
					}else {
						reqParams = getStReqParams();
					}
					reqParams.depth = ViewDepth.ROSEN.ordinal();
					reqParams.type = getKeywordType();
					reqParams.keyword = keyword;
					reqParams.stationCode = keywordCode;
					reqParams.time = time;
					if(stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
						stAsyncTask.cancel(true);
					}
					stAsyncTask = new STAsyncTask(getActivity(), getSubHandler());
					stAsyncTask.execute(reqParams);
					DLog.d("VAL \uac2d", " ServiceTimeTableBus");
					GoogleTrackerProc.SendValView(STHistoryFragment.this.getActivity(), null, TagKey.VAL_BUS_HISTORY, null, false);
				}
				GoogleTrackerProc.SendEventTimeTableSearchReq(
						getActivity(),
						getKeywordType(),
						null);
			} else if(getPageType() == HistoryPageID.TIME.ordinal()) {
				// 即時出発
				long time =  Calendar.getInstance().getTimeInMillis();
				// Time and the arrival flag come from the parent's date picker when there is one;
				// otherwise the search is for now as a departure.
				boolean isArrival = false;
				if(getParentFragment() instanceof STSearchFragment){
					STSearchFragment fragment = (STSearchFragment) getParentFragment();
					time = fragment.getCustomDatePicker().getTime();
					isArrival = fragment.getCustomDatePicker().getTransferTimeType().isArrival();
				}
				
				setTime(time);	

				if (EkispertType.TRAIN.ordinal() == getKeywordType()) {
					// Both types read the name columns through STTrainMyTimeHistory keys; the bus
					// branch reads div_name and the codes through STBusMyTimeHistory. Trains get
					// an empty div name, and missing codes become -1.
					setKeyword(String.valueOf(hashMap.get(STTrainMyTimeHistory.from_eki_name.name())));
					setToEkiName(String.valueOf(hashMap.get(STTrainMyTimeHistory.to_eki_name.name())));
					setRosenName(String.valueOf(hashMap.get(STTrainMyTimeHistory.rosen_name.name())));
					setDivName("");
					setKeywordCode(hashMap.get(STTrainMyTimeHistory.station_code.name()) == null ? -1 : Integer.parseInt(String.valueOf(hashMap.get(STTrainMyTimeHistory.station_code.name()))));
					setDirectionCode(hashMap.get(STTrainMyTimeHistory.direction_code.name()) == null ? -1 : Integer.parseInt(String.valueOf(hashMap.get(STTrainMyTimeHistory.direction_code.name()))));
					
					if(getStReqParams() == null){
						reqParams = new STReqParams();
					}else{
						reqParams = getStReqParams();
					}
					
					GoogleTrackerProc.SendValView(STHistoryFragment.this.getActivity(), null, TagKey.VAL_STATION_MY, null, false);
				}else if(EkispertType.BUS.ordinal() == getKeywordType() ) {
					setKeyword(String.valueOf(hashMap.get(STTrainMyTimeHistory.from_eki_name.name())));
					setToEkiName(String.valueOf(hashMap.get(STTrainMyTimeHistory.to_eki_name.name())));
					setRosenName(String.valueOf(hashMap.get(STTrainMyTimeHistory.rosen_name.name())));
					setDivName(String.valueOf(hashMap.get(STBusMyTimeHistory.div_name.name())));
					setKeywordCode(hashMap.get(STBusMyTimeHistory.station_code.name()) == null ? -1 : Integer.parseInt(String.valueOf(hashMap.get(STBusMyTimeHistory.station_code.name()))));
					setDirectionCode(hashMap.get(STBusMyTimeHistory.direction_code.name()) == null ? -1 : Integer.parseInt(String.valueOf(hashMap.get(STBusMyTimeHistory.direction_code.name()))));
					
					if(getStReqParams() == null){
						reqParams = new STReqParams();
					}else{
						reqParams = getStReqParams();
					}	
					GoogleTrackerProc.SendValView(STHistoryFragment.this.getActivity(), null, TagKey.VAL_BUS_MY, null, false);
				}
				
				// reqParams stays null when keywordType is neither TRAIN nor BUS, so no search and
				// no event follow.
				if(reqParams != null){
					// SERVICE_TIME depth makes handleMessage open the timetable activity. The
					// station and direction codes are also sent as the from and to codes.
					reqParams.depth = ViewDepth.SERVICE_TIME.ordinal();
					reqParams.type = getKeywordType();	
					reqParams.keyword = getKeyword();
					reqParams.rosenName = getRosenName();
					reqParams.time = getTime();
					reqParams.isArrival = isArrival;
					
					// Stored flag read with false as the default.
					reqParams.blnEkiFlg = new GlobalValue(getActivity()).getValue("GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG", false);
					reqParams.stationCode = getKeywordCode();
					reqParams.directionCode = getDirectionCode();
					reqParams.fromCode = getKeywordCode();
					reqParams.toCode = getDirectionCode();		
					
					if(stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
						stAsyncTask.cancel(true);
					}
					stAsyncTask = new STAsyncTask(getActivity(), getSubHandler());
					stAsyncTask.execute(reqParams);
					
					GoogleTrackerProc.SendEventTimeTableSearchReq(
							getActivity(),
							getKeywordType(),
							null);
				}			
			} else if(getPageType() == HistoryPageID.AROUND.ordinal()) {
				// 即時出発
				long time =  Calendar.getInstance().getTimeInMillis();
				boolean isArrival = false;
				if(getParentFragment() instanceof STSearchFragment){
					STSearchFragment fragment = (STSearchFragment) getParentFragment();
					time = fragment.getCustomDatePicker().getTime();
					isArrival = fragment.getCustomDatePicker().getTransferTimeType().isArrival();
				}
				
				setTime(time);

				// Around rows supply a name, a genre and an id; the genre is used as the route
				// name, and for buses also as the div name.
				String name = String.valueOf(hashMap.get(AroundKey.name.name()));
				String genre = String.valueOf(hashMap.get(AroundKey.genre.name()));
				
				int keywordCode = Integer.parseInt(String.valueOf(hashMap.get(AroundKey.id.name())));
				
				if(getKeywordType() == EkispertType.TRAIN.ordinal()) {
					setKeyword(name);
					setRosenName(genre);
					setKeywordCode(keywordCode);
					// An Eki with division R marks a train station; the bus branch uses B and adds
					// the genre as its div name. The bus request sets only keywordO, not keyword
					// or rosenName, so those keep what the reused parameters held, or their
					// defaults.
					Eki keywordO = new Eki();
					keywordO.setEkiName(name);
					keywordO.setEkiDiv(EkiDivType.R.name());
					
					if(getStReqParams() == null) {
						reqParams = new STReqParams();
					}else {
						reqParams = getStReqParams();
					}
					
					reqParams.depth = ViewDepth.ROSEN.ordinal();
					reqParams.type = getKeywordType();
					reqParams.keyword = name;
					reqParams.rosenName = genre;
					reqParams.keywordO = keywordO;
					reqParams.time = getTime();
					reqParams.isArrival = isArrival;
					reqParams.stationCode = keywordCode;
					if(stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
						stAsyncTask.cancel(true);
					}
					stAsyncTask = new STAsyncTask(getActivity(), getSubHandler());
					stAsyncTask.execute(reqParams);		
					DLog.d("VAL \uac2d", " ServiceTimeTableTrainAROUND");
					GoogleTrackerProc.SendValView(STHistoryFragment.this.getActivity(), null, TagKey.VAL_STATION_AROUND, null, false);
				}else if(getKeywordType() == EkispertType.BUS.ordinal() ) {
					setKeyword(name);
					setRosenName(genre);
					setKeywordCode(keywordCode);
					Eki keywordO = new Eki();
					keywordO.setEkiName(name);
					keywordO.setEkiDiv(EkiDivType.B.name());
					keywordO.setDivName(genre);
					
					if(getStReqParams() == null) {
						reqParams = new STReqParams();
					}else {
						reqParams = getStReqParams();
					}
					
					reqParams.depth = ViewDepth.ROSEN.ordinal();
					reqParams.type = getKeywordType();
					reqParams.keywordO = keywordO;
					reqParams.time = getTime();
					reqParams.isArrival = isArrival;
					reqParams.stationCode = keywordCode;
					if(stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
						stAsyncTask.cancel(true);
					}
					stAsyncTask = new STAsyncTask(getActivity(), getSubHandler());
					stAsyncTask.execute(reqParams);
			
					GoogleTrackerProc.SendValView(STHistoryFragment.this.getActivity(), null, TagKey.VAL_BUS_AROUND, null, false);
				}
				
				// The keyword box is updated after the task has started, using the same "／" cut as
				// the keyword page.
				if (getInputKeyword() != null) {
					if(getKeyword().contains("／")) {
						getInputKeyword().getEditTxtInputKeyword().setText(getKeyword().substring(0, getKeyword().indexOf("／")));
					}else {
						getInputKeyword().getEditTxtInputKeyword().setText(getKeyword());
					}
				}
		    	
				GoogleTrackerProc.SendEventTimeTableSearchReq(
						getActivity(),
						getKeywordType(),
						null);
			}
				
		}

	};
	
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A vertical drag of more than 50 pixels from the down point hides the keyboard: down
			// at y=200 and a move to y=260 gives 60, which hides it, while a move to y=240 does
			// not.
			InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			
			// 縦スクロール時はソフトキーボードを閉じる
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oldYvalue = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if(Math.abs(oldYvalue - event.getY()) > 50){
					if(manager != null && manager.isAcceptingText()){
						manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Y position of the last ACTION_DOWN, compared against each ACTION_MOVE.
	 */
	private float oldYvalue;
	
	public int getKeywordType() {
		return keywordType;
	}

	public void setKeywordType(int keywordType) {
		this.keywordType = keywordType;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public Object getItem(int position) {
		Object item = null;
		if(arrayList != null) {

			item = arrayList.get(position);
		}
		return item;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public SubHandler getSubHandler() {
		return subHandler;
	}

	public STReqParams getStReqParams() {
		return stReqParams;
	}

	public void setStReqParams(STReqParams stReqParams) {
		this.stReqParams = stReqParams;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public ArrayList getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList arrayList) {
		this.arrayList = arrayList;
	}

	public Button getBtnHistoryDelete() {
		return btnHistoryDelete;
	}

	public void setBtnHistoryDelete(Button btnHistoryDelete) {
		this.btnHistoryDelete = btnHistoryDelete;
	}

	public String getToEkiName() {
		return toEkiName;
	}

	public void setToEkiName(String toEkiName) {
		this.toEkiName = toEkiName;
	}

	public String getRosenName() {
		return rosenName;
	}

	public void setRosenName(String rosenName) {
		this.rosenName = rosenName;
	}

	public String getDivName() {
		return divName;
	}

	public void setDivName(String divName) {
		this.divName = divName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public View getViewHistoryEdit() {
		return viewHistoryEdit;
	}

	public void setViewHistoryEdit(View viewHistoryEdit) {
		this.viewHistoryEdit = viewHistoryEdit;
	}

	public InputKeyword getInputKeyword() {
		return inputKeyword;
	}

	public void setInputKeyword(InputKeyword inputKeyword) {
		this.inputKeyword = inputKeyword;
	}

	public int getKeywordCode() {
		return keywordCode;
	}

	public void setKeywordCode(int keywordCode) {
		this.keywordCode = keywordCode;
	}

	public int getDirectionCode() {
		return directionCode;
	}

	public void setDirectionCode(int directionCode) {
		this.directionCode = directionCode;
	}

	/**
	 * リストの編集モード切替と再描画
	 */
	private void notifyDataSetChanged(boolean isEditMode) {
		// Only a CustomBaseAdapter receives the edit flag, but any adapter present is told to
		// redraw; the cast assumes the list's adapter is a BaseAdapter.
		if(getListView() != null){
			BaseAdapter baseAdapter = (BaseAdapter) getListView().getAdapter();
			if (baseAdapter != null) {
				if(baseAdapter instanceof CustomBaseAdapter){
					CustomBaseAdapter customBaseAdapter = ((CustomBaseAdapter) baseAdapter);
					customBaseAdapter.setIsEditMode(isEditMode);
				}
				baseAdapter.notifyDataSetChanged();
			}
		}
	}	
	
	/**
	 * Holds the fragment weakly, so pending messages do not keep it alive; once it has been
	 * collected, messages are dropped.
	 */
	private class SubHandler extends LifeRangerHandler {
		final WeakReference<STHistoryFragment> fragment;

		public SubHandler(STHistoryFragment fragment) {
			this.fragment = new WeakReference<STHistoryFragment>(fragment);
			// The context is the activity the fragment has when the handler is created in
			// onCreate.
			super.setContext(fragment.getActivity());
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			STHistoryFragment target = fragment.get();
			if (target != null) {
				target.handleMessage(msg);
			}
		}
	}
	
	/**
	 * Dispatches on msg.what: search results (ERR_TYPE_NO_ERROR), checked-row delete and its
	 * confirmed run, delete-all, and cancel of edit mode.
	 */
	private void handleMessage(Message msg) {
		if (msg.what == MsgWhat.ERR_TYPE_NO_ERROR.ordinal()){
			if(msg.obj instanceof STReqParams){
				STReqParams stReqParams = (STReqParams) msg.obj;
				// Only a ResultSet result leads to navigation; for other object types nothing
				// happens.
				if(stReqParams.object instanceof ResultSet){					

				ResultSet resultSet = null;
				Intent intent = null;
				// msg.arg1 carries the depth. EKI_BUS opens the result activity with the object
				// cleared to null, ROSEN opens it with the result set, and SERVICE_TIME opens the
				// timetable activity; any other depth does nothing.
				if(msg.arg1 == ViewDepth.EKI_BUS.ordinal()){
					intent = new Intent(getActivity(), ServiceTimeResultActivity.class);
				}else if(msg.arg1 == ViewDepth.ROSEN.ordinal()){
					resultSet = (ResultSet) stReqParams.object;
					intent = new Intent(getActivity(), ServiceTimeResultActivity.class);
				}else if(msg.arg1 == ViewDepth.SERVICE_TIME.ordinal()){
					resultSet = (ResultSet) stReqParams.object;
					intent = new Intent(getActivity(), ServiceTimeTableActivity.class);
				}
				if(intent != null){
					stReqParams.object = resultSet;
					stReqParams.keyword = getKeyword();
					// 時刻表画面の検索時刻を1分進める
					if(msg.arg1 == ViewDepth.SERVICE_TIME.ordinal()){
						Calendar date = Calendar.getInstance();
						// Calendar.add carries into the hour and day, so 23:59:30 becomes 00:00:30
						// on the next day.
						date.setTimeInMillis(stReqParams.time);
						date.add(Calendar.MINUTE, 1);
						stReqParams.time = date.getTimeInMillis();
					}
					// These extras come from the fields set by the tap handler, not from
					// stReqParams; msg.arg2 is passed on as the data type.
					intent.putExtra(Key.PUT_KEYWORD.name(), getKeyword());
					intent.putExtra(Key.PUT_KEYWORD_CODE.name(), getKeywordCode());
					intent.putExtra(Key.PUT_ROSEN_NAME.name(), getRosenName());
					intent.putExtra(Key.PUT_DIV_NAME.name(), getDivName());
					intent.putExtra(Key.PUT_TO_EKI_NAME.name(), getToEkiName());
					intent.putExtra(Key.PUT_TO_EKI_NAME_CODE.name(), getDirectionCode());
					intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
					intent.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
					intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), getKeywordType());
				    intent.putExtra(Key.PUT_REQ_PARAM.name(), stReqParams);
					startActivity(intent);
				}
				}
			}else if(msg.obj instanceof KeywordData){
				// Keyword data goes to the result activity at KEYWORD depth, reusing the shared
				// parameters when they are set.
				KeywordData keywordData = (KeywordData) msg.obj;
				setKeyword(keywordData.keyword);
				
				STReqParams reqParams = null;
				if(getStReqParams() == null){
					reqParams = new STReqParams();
				}else{
					reqParams = getStReqParams();
				}
				reqParams.depth = ViewDepth.KEYWORD.ordinal();
				reqParams.keyword = getKeyword();
				reqParams.object = keywordData;
				
		        Intent intent = new Intent(getActivity(), ServiceTimeResultActivity.class);
				// CLEAR_TOP makes an existing result activity in the task come to the front,
				// finishing the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
				intent.putExtra(Key.PUT_KEYWORD.name(), reqParams.keyword);
				intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), reqParams.depth);
				// type is not assigned in this branch, so it is whatever the reused parameters
				// hold or the default of a new STReqParams.
				intent.putExtra(Key.PUT_DATA_TYPE.name(), reqParams.type);
				intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), getKeywordType());
			    intent.putExtra(Key.PUT_REQ_PARAM.name(), reqParams);
				startActivity(intent); 		        
			}
		}else if(msg.what == MsgWhat.HISTORY_DELETE.ordinal() || msg.what == MsgWhat.HISTORY_DELETE_EXEC.ordinal()){
        	// HISTORY_DELETE counts the checked rows and HISTORY_DELETE_EXEC deletes them. Only
        	// child views currently on screen are inspected, and each one's data position is the
        	// first visible position plus its child index: first visible 5 and child 2 give item
        	// 7.
        	if(getListView() != null){
        		ListView listView = getListView();
        		
        		int chiCt = 0;
        		// 削除対象データ検索
				if ((chiCt = listView.getChildCount()) > 0) {
					// 画面に表示された分のみ
					int cnt = 0;
					for (int num = 0; num < chiCt; num++) {
						View view = listView.getChildAt(num);
						if(view.getTag() != null){
							CustomBaseAdapter.ViewHolder holder = (CustomBaseAdapter.ViewHolder) view.getTag();
							if (holder.checkBox != null) {
								if(holder.checkBox.isChecked()) {
									cnt++;
									if( MsgWhat.HISTORY_DELETE_EXEC.ordinal() == msg.what){
										Object object = listView.getItemAtPosition(listView.getFirstVisiblePosition() + num);
										if (object instanceof HashMap) {
											HashMap item = (HashMap) object;
											// The table and key column depend on the train or bus
											// type and the page, and the row's value under that
											// key is the id to delete.
											String table = LifeDBStatic.GetTableNameST(getKeywordType(), getPageType());
											String key = LifeDBStatic.GetOrderKeyST(getKeywordType(), getPageType());
											String id = String.valueOf(item.get(key));
											// DBから削除
											LifeDBStatic.DeleteHistory(getActivity(), table, key, id);												
										}
									}
								}
							}							
						}				
					}
					
					// With checked rows, a confirm dialog asks first, and its yes button posts
					// HISTORY_DELETE_EXEC, which scans the same visible checked rows again; with
					// none, a page-specific toast is shown.
					if (MsgWhat.HISTORY_DELETE.ordinal() == msg.what) {
						if (cnt > 0) {
							final AlertCustomDialog dialog = new AlertCustomDialog(getActivity());
							dialog.addContentView(R.layout.dialog_content_type1);
							dialog.setTitle(getString(R.string.alert_delete_title));
							dialog.setTitleSymbol(R.drawable.popup_icon_info);
							dialog.setContentText(getString(R.string.alert_delete_note));
							dialog.addNegativeButton(1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
							dialog.addPositiveButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getSubHandler().sendEmptyMessage(MsgWhat.HISTORY_DELETE_EXEC.ordinal());
									
									dialog.dismiss();
								}
							});
							dialog.show();
						}else{
							if(getPageType() == HistoryPageID.KEYWORD.ordinal()) {
								Toast.makeText(getActivity(), R.string.life_navi_search_delete_no_data, Toast.LENGTH_LONG).show();
							}else if(getPageType() == HistoryPageID.TIME.ordinal()) {
								Toast.makeText(getActivity(), R.string.timetable_my_delet_toast, Toast.LENGTH_LONG).show();
							}

						}
					}else if (MsgWhat.HISTORY_DELETE_EXEC.ordinal() == msg.what) {
						// データ一覧を読み込み
						LifeDBStatic.ReadHistoryKeywordST(getActivity(), getKeywordType(), getPageType(), getArrayList(), LIMIT_HISTORY);
						// データなしのステータスに切り替え
						showBtnHistoryDelete(false);
						// 非編集モード
						notifyDataSetChanged(false);
					}
				}
        	}
		}else if (MsgWhat.HISTORY_DELETE_ALL.ordinal() == msg.what){
            // Delete-all asks only when the list has child views; yes removes every row of this
            // type and page, reloads and leaves edit mode.
            if (getListView() != null && getListView().getChildCount() > 0) {
            	if (MsgWhat.HISTORY_DELETE_ALL.ordinal() == msg.what) {	
					final AlertCustomDialog dialog = new AlertCustomDialog(getActivity());
					dialog.addContentView(R.layout.dialog_content_type1);
					dialog.setTitle(getString(R.string.alert_delete_title));
					dialog.setTitleSymbol(R.drawable.popup_icon_info);
					dialog.setContentText(getString(R.string.alert_delete_note_all));
					dialog.addNegativeButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
					dialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// DB操作削除
							LifeDBStatic.RemoveServiceTimeTableItems(getActivity(), getKeywordType(), getPageType());
							
							// データ一覧を読み込み
							if (getArrayList() != null){
								LifeDBStatic.ReadHistoryKeywordST(getActivity(), getKeywordType(), getPageType(), getArrayList(), LIMIT_HISTORY);
							}
							
							// データなしのステータスに切り替え
							showBtnHistoryDelete(false);
							// 非編集モード
							notifyDataSetChanged(false);
							
							dialog.dismiss();
						}
					});
					dialog.show();               		
            	}
	        }
		}else if (MsgWhat.HISTORY_CANCEL.ordinal() == msg.what){
        	// Cancel leaves edit mode without deleting anything.
        	if (getListView() != null) {
        		// データなしのステータスに切り替え
				showBtnHistoryDelete(false);
 				// 非編集モード
				notifyDataSetChanged(false);
          	}
		}
	}
}
