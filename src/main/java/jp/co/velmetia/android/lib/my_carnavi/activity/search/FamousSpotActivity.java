/*
 * Shows a famous-spot search screen with a text field, fixed auto-complete suggestions and a list
 * of spot history read from the spothistory table. Typed, entered or picked text is handed to
 * SearchSettingManager, and the location data passed in via the intent goes along with it. The
 * manager and the list adapter report back through SearchMainHandler, which either starts the
 * activity the manager picks or deletes a history row and reloads the list. Every resume rereads
 * the history, so the list is rebuilt each time the screen returns to the front.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.AutoCompleteAdapter;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.FamousSpotAdapter;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.item.FamousSpotItem;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.manager.DatabaseManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreSearchActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

public class FamousSpotActivity extends GeneralSupportActivity
{
	/**
	 * Passed to SearchSettingManager when it is built in initializeActivity.
	 */
	private Common mCommon = new Common();

	private NaviLocationData naviLocationData;
	private AutoCompleteTextView inputEditText;
	private ListView listView;
	private TextView txt_mapple_near;
	private ImageView clearButton;
	
	private FamousSpotAdapter famousSpotAdapter;

	private SearchManager searchManager;
	/**
	 * Created at field initialisation, before onCreate, so the same handler can be given to both
	 * SearchSettingManager and FamousSpotAdapter.
	 */
	private SearchMainHandler searchMainHandler = new SearchMainHandler();
	private SearchSettingManager searchSettingManager;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famous_spot);
		// Must run first: it creates searchSettingManager and finds inputEditText, which the later
		// steps and onPause/onResume depend on.
		initializeActivity();
		initializeTopBar();
		initializeInputMethod();
		initializeAutoCompleteTextView();
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
	}
	

	
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause to the search manager; it is paired with the resume message below.
		searchSettingManager.sendActivityPauseMessage();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		searchSettingManager.sendActivityResumeMessage();
		// The history list is rebuilt on every resume, including the first one after onCreate.
		readFamousHistory();
	}


	
	private void initializeActivity() {
		naviLocationData = (NaviLocationData) getIntent().getSerializableExtra("INTERFACE_PARAM");
		isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);
		// Without the intent extra, an empty NaviLocationData is used so later calls on it do not
		// hit null.
		if(naviLocationData == null){
			naviLocationData = new NaviLocationData();
		}
		
		searchSettingManager = new SearchSettingManager(this, mCommon, searchMainHandler);
		txt_mapple_near = findViewById(R.id.txt_mapple_near);
		inputEditText = findViewById(R.id.inputEditText);
		clearButton = findViewById(R.id.imgBtn_clear);
		listView = findViewById(R.id.listView);

		findViewById(R.id.searchNearSpotContainer).setOnClickListener(onClickListener);
		clearButton.setOnClickListener(onClickListener);
		listView.setOnTouchListener(onTouchListener);

		txt_mapple_near.setText(String.format(Locale.JAPAN, getString(R.string.tourist_attraction_sub_title)));
		
		// A non-blank search value carried in by the intent starts a search straight away, before
		// the screen has finished setting up.
		if(naviLocationData.getSearchValue().trim().length() > 0){
			searchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_MAPPLE, naviLocationData, naviLocationData.getSearchValue().trim());
		}
	}

	
	
	private void initializeTopBar() {
		insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		setTopBarBottomLineVisibility(true);
		setTopBarTitleText(String.format(Locale.JAPAN, getString(R.string.main_near)));
	}

	
	
	private void initializeAutoCompleteTextView() {
		if(inputEditText == null){
			return;
		}

		// The two arrays are used in parallel: one holds the values to search with and the other
		// holds the text shown in each dropdown row.
		String[] arrSearch		= getResources().getStringArray(R.array.auto_complete_search_value_mapple);
		String[] arrListText	= getResources().getStringArray(R.array.auto_complete_listview_value_mapple);

		ArrayList<String> searchText = new ArrayList<>(Arrays.asList(arrSearch));
		ArrayList<String> listText = new ArrayList<>(Arrays.asList(arrListText));

		AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, R.layout.auto_complete_data,  R.id.textView, searchText, listText);
		
		inputEditText = findViewById(R.id.inputEditText);
		inputEditText.setHint(String.format(Locale.JAPAN,"%s", getString(R.string.mapple_input_hint)));
		inputEditText.setDropDownBackgroundResource(R.drawable.top_bar_search_bg);
		inputEditText.addTextChangedListener(textChangedListener);
		inputEditText.setOnItemClickListener(onAutoTextItemClickListener);
		inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		inputEditText.setOnClickListener(onClickListener);
		inputEditText.setOnKeyListener(onKeyListener);
		inputEditText.setAdapter(adapter);
		// A threshold of 1 shows suggestions as soon as one character is typed.
		inputEditText.setThreshold(1);
		inputEditText.setMaxEms(5);
	}


	
	private void readFamousHistory() {
		String orderByColumn = "_id";
		ArrayList<FamousSpotItem> famousSpotItems = new ArrayList<>();
		FamousSpotItem item;
		
		DatabaseManager manager = new DatabaseManager(getApplicationContext());
		manager.open();
		// Rows are read from spothistory in _id order; the false flag is passed through to
		// DatabaseManager unchanged.
		Cursor cursor = manager.read("spothistory", orderByColumn, false);
		
		int index;
		if(cursor != null){
			cursor.moveToFirst();
			for(index = 0; index < cursor.getCount() ; index++){
				item = new FamousSpotItem();
				// Title, address, latitude and longitude are trimmed without a null check. The
				// other columns fall back to an empty string when null, except mpoiId, which falls
				// back to "0".
				item.setSpotName(cursor.getString(cursor.getColumnIndex("title")).trim());
				item.setSpotAddress(cursor.getString(cursor.getColumnIndex("address")).trim());
				item.setSpotLatitude(cursor.getString(cursor.getColumnIndex("latitude")).trim());
				item.setSpotLongitude(cursor.getString(cursor.getColumnIndex("longitude")).trim());
				item.setSpotTel((cursor.getString(cursor.getColumnIndex("tel")) == null) ? "" : cursor.getString(cursor.getColumnIndex("tel")));
				item.setIsMpoi((cursor.getString(cursor.getColumnIndex("ismpoi")) == null) ? "" : cursor.getString(cursor.getColumnIndex("ismpoi")).trim());
				item.setHistoryId((cursor.getString(cursor.getColumnIndex("_id")) == null) ? "" : cursor.getString(cursor.getColumnIndex("_id")).trim());
				item.setSpotCheckId((cursor.getString(cursor.getColumnIndex("checkID")) == null) ? "" : cursor.getString(cursor.getColumnIndex("checkID")).trim());
				item.setSpotMpoiId((cursor.getString(cursor.getColumnIndex("mpoiId")) == null) ? "0" : cursor.getString(cursor.getColumnIndex("mpoiId")).trim());

				famousSpotItems.add(item);
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		
		manager.close();
		
		if(famousSpotItems.size() > 0 && listView != null){
			// The adapter is created only once; later reloads refresh it, and only while the list
			// still shows a FamousSpotAdapter.
			if(famousSpotAdapter == null){
				famousSpotAdapter = new FamousSpotAdapter(this, searchMainHandler, famousSpotItems, naviLocationData);
				listView.setAdapter(famousSpotAdapter);
			} else{
				if(listView.getAdapter() instanceof FamousSpotAdapter){
					famousSpotAdapter.refreshDataSet(famousSpotItems);
				}
			}
		} else{
			// An empty history clears an existing adapter, so the checkNoData call below hides the
			// list.
			if(famousSpotAdapter != null){
				famousSpotAdapter.refreshDataSet(null);
			}
		}
		
		checkNoData();
	}

	
	
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.searchNearSpotContainer) {
				Intent nearSpotIntent = new Intent(getApplicationContext(),  ScrollableNearActivity.class);
				nearSpotIntent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.SPOT);
				nearSpotIntent.putExtra("INTERFACE_PARAM", naviLocationData);
				nearSpotIntent.putExtra("EXTRA_FROM_FAMOUS_SPOT", true);
				nearSpotIntent.putExtra("EXTRA_FROM_MAP", false);
				startActivity(nearSpotIntent);
			} else if (viewId == R.id.imgBtn_clear) {
				inputEditText.setText(null);
			} else if (viewId == R.id.txt_mapple_near) {
				pjStoreInfomation(naviLocationData);
			}
			
			// Sent after every click, including views that match no branch above, such as a tap on
			// the input field.
			GoogleTrackerProc.SendEventFamousSpot(getApplicationContext(), v, null);
		}
	};



	private TextWatcher textChangedListener = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(clearButton == null){
				return;
			}

			// INVISIBLE rather than GONE keeps the clear button's space in the layout while the
			// field is empty.
			clearButton.setVisibility((s.length() > 0) ? View.VISIBLE : View.INVISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) { }
	};
	


	private View.OnKeyListener onKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down half is handled, so one Enter press starts a single search.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(keyCode == KeyEvent.KEYCODE_ENTER && (inputEditText.getText().toString().trim().length() > 0)){
					sendAnalyticEvent(getString(R.string.sc09_spot_search_button), getString(R.string.fa_sightseeing_spot));
					// The check above uses trimmed text, but the untrimmed text is what gets
					// passed on.
					searchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_MAPPLE, naviLocationData, inputEditText.getText().toString());
					GoogleTrackerProc.SendEventFamousSpot(getApplicationContext(), v, null);
				}
			}
			// Returning false lets the field go on with its normal key handling.
			return false;
		}
	};


	
	private AdapterView.OnItemClickListener onAutoTextItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Reacts only when the clicked row's view is the dropdown text view. The search uses
			// the field's current text, not the item at the given position.
			if (view.getId() == R.id.textView) {
				searchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_MAPPLE, naviLocationData, inputEditText.getText().toString());
				GoogleTrackerProc.SendEventFamousSpot(getApplicationContext(), view, null);
			}
		}
	};
	
	

	/**
	 * リストを縦にスクロールしたときに、キーボードを閉じる。
	 */
	private float oldYvalue = 0.0f;
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// Keeps the Y where the touch began, so each later move is compared with that
				// start point.
				oldYvalue = event.getY();
			} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
				// The keyboard hides once the finger has moved more than 50 pixels vertically from
				// the touch-down point; smaller moves leave it alone.
				if((Math.abs(oldYvalue - event.getY()) > 50.0f) && inputManager != null){
					if(inputManager.isAcceptingText()){
						inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
			// Returning false lets the list go on handling the touch, so scrolling still works.
			return false;
		}
	};
	
	

	private void initializeInputMethod() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(inputManager == null){
			return;
		}

		if(inputEditText == null){
			return;
		}
		
		inputEditText.requestFocus();
		// A flag of 1 is InputMethodManager.SHOW_IMPLICIT.
		inputManager.showSoftInput(inputEditText, 1);

		Handler handler = new Handler();
		// After 200 ms, a synthetic down/up pair at (0, 0) is sent to the field, acting as a tap
		// on it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				long eventTime = SystemClock.uptimeMillis();
				MotionEvent motionDown = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
				inputEditText.dispatchTouchEvent(motionDown);
				MotionEvent motionUp = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
				inputEditText.dispatchTouchEvent(motionUp);
			}
		}, 200);
	}
	


	public void pjStoreInfomation(NaviLocationData naviLocationData) {
		Intent intent = new Intent(FamousSpotActivity.this, PJStoreSearchActivity.class);
		// For a Tokyo-projection location the integer coordinates are sent unchanged; for any
		// other projection the getTokyoLat and getTokyoLng values are sent. Both branches use the
		// same "latitude" and "longitude" extra keys.
		if (naviLocationData.getProjection() == Projection.TOKYO) {
			intent.putExtra("latitude", naviLocationData.getIntLatitude());
			intent.putExtra("longitude", naviLocationData.getIntLongitude());
		} else {
			intent.putExtra("latitude", naviLocationData.getTokyoLat());
			intent.putExtra("longitude", naviLocationData.getTokyoLng());
		}
		startActivity(intent);
	}


	
	private class SearchMainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int what = msg.what;
			// For these four codes, SearchSettingManager builds the intent to open. This screen
			// adds the from-map flag read in initializeActivity and marks the start as coming from
			// famous spots.
			if (what == 10103 || what == 10301 || what == 10202 || what == 10203) {
				Intent actIntent = searchSettingManager.onMoveActivity(msg.what);
				actIntent.putExtra("EXTRA_FROM_MAP", isFromMap);
				actIntent.putExtra("EXTRA_FROM_FAMOUS_SPOT", true);
				startActivity(actIntent);
			} else if (MsgWhat.HISTORY_DELETE.ordinal() == msg.what) {
				if(msg.obj instanceof FamousSpotItem){
					FamousSpotItem deleteItem = (FamousSpotItem) msg.obj;
					
					DatabaseManager dbm = new DatabaseManager(getApplicationContext());
					dbm.open();
					// Deletes the row whose _id equals the item's history id, then rereads the
					// table so the list and its visibility match the database.
					dbm.remove("spothistory", "_id" , deleteItem.getHistoryId());
					dbm.close();
					
					readFamousHistory();
				}
			}
		}
	}

	
	
	private void checkNoData() {
		// Hides the list when no adapter has been made yet or the adapter holds no rows, and shows
		// it otherwise.
		if(famousSpotAdapter == null || famousSpotAdapter.getCount() <= 0){
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
	}
	
}
