/*
 * An activity for a keyword search screen: it reads a NaviLocationData from the launching intent,
 * sets up an auto-complete input field, and hands each search term to a SearchSettingManager. It
 * also creates a SearchManager, and both managers share one handler, SearchMainHandler, so their
 * result messages come back to this activity. The handler maps each message code to the next
 * screen and starts it, always adding the EXTRA_FROM_MAP flag it received. Resume and pause events
 * are passed on to the setting manager, and a clickable text line can open PJStoreSearchActivity
 * with Tokyo-datum coordinates.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.address.AddressMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.AutoCompleteAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreSearchActivity;

/**
 * 検索 メイン画面 クラス
 */
public class MappleSearchMainActivity extends GeneralSupportActivity {
	static final String LOG_TAG = "MappleSearchMainActivity";

	/**
	 * Intent extra key under which the caller passes a Serializable NaviLocationData;
	 * onInitActivity casts it directly, so any other type stored under this key would throw.
	 */
	public static final String EXTRA_TYPE_INTERFACE_PARAM = "INTERFACE_PARAM";

	/**
	 * One Common instance is shared by both managers built in onInitActivity.
	 */
	private Common mCommon = new Common();
	/**
	 * Created when the field is initialised, so it is bound to the looper of the thread that
	 * constructs the activity; both managers post their results here.
	 */
	private SearchMainHandler mSearchMainHandler = new SearchMainHandler();

	/**
	 * Never null once onInitActivity has run, because a missing extra is replaced by a default
	 * instance.
	 */
	private NaviLocationData mNaviLocationData = null;

	/**
	 * Filled with address results when a step-10 message arrives, then passed whole to
	 * AddressMainActivity.
	 */
	private AddressParam					mAddressParam = null;
	private SearchManager					mSearchManager = null;
	private SearchSettingManager			mSearchSettingManager	= null;
	private AutoCompleteTextView			mInputEditText			= null;
	/**
	 * Looked up before the text watcher is attached, so onTextChanged never sees it null.
	 */
	private ImageView						mClearButton;
	// アプリ側表示画面 IDを設定
	private int								mFromPageType			= 0;			/** 呼出元Activity */

	private LinearLayout mLinearLayoutMapple;
	private TextView mTextViewMapple;

	// 入力内容に応じてクリアボタンの表示を切り替える
	private TextWatcher textChangedListener = new TextWatcher() {
		/* (非 Javadoc)
		 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
		 */
		@Override
		public void afterTextChanged(Editable s) {
		}

		/* (非 Javadoc)
		 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/*
		 * (非 Javadoc)
		 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The button is shown only while the field has text; INVISIBLE rather than GONE keeps
			// its layout space, so the field does not shift as it toggles.
			if(s.length() > 0) {
				mClearButton.setVisibility(View.VISIBLE);
			} else {
				mClearButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		// 画面初期化
		onInitActivity();

		// グローバルメニュー
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The setting manager is created in onCreate, so it is always set by the time onResume
		// runs.
		mSearchSettingManager.sendActivityResumeMessage();
	}

	@Override
	protected void onPause() {
		super.onPause();		

		mSearchSettingManager.sendActivityPauseMessage();
	}

	/**
	 * 画面初期化実装メソッド
	 */
	private void onInitActivity() {
		// ビューを設定する。
		setContentView(R.layout.activity_mapple_search_main);

		// インテントからのパラメータを取得
		isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);
		mNaviLocationData = (NaviLocationData)getIntent().getSerializableExtra(EXTRA_TYPE_INTERFACE_PARAM);
		if(mNaviLocationData == null) {
			mNaviLocationData = new NaviLocationData();
		}

		// アプリ表示画面 IDを設定
		mFromPageType		= mNaviLocationData.getFromPageType();
		// Zero is treated as "not set" and replaced by the fixed default 2001; any non-zero value
		// from the caller is kept.
		if(mFromPageType == 0) {
			mFromPageType	= 2001;
		}

		// パラメータ
		mAddressParam	= new AddressParam();
		// 検索マネージャ
		mSearchManager			= new SearchManager(this, mCommon, mSearchMainHandler);
		// Passing the same handler to both managers is what routes their messages into
		// SearchMainHandler.
		mSearchSettingManager	= new SearchSettingManager(this, mCommon, mSearchMainHandler);

		// トップバー
		addTopBar();

		mClearButton = (ImageView)findViewById(R.id.imgBtn_clear);
		// Shares the activity-wide click listener, which clears the field in its imgBtn_clear
		// branch.
		mClearButton.setOnClickListener(onClickListener);

		// 入力フィールド
		// 自動補完処理
		// 配列を設定する。
		ArrayList<String> arrSearch = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.auto_complete_search_value_mapple)));
		ArrayList<String> arrList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.auto_complete_listview_value_mapple)));

		// アダプター
		AutoCompleteAdapter mAutoCompleteAdapter =
			new AutoCompleteAdapter(this, R.layout.auto_complete_data, R.id.textView, arrSearch, arrList);

		mInputEditText = (AutoCompleteTextView) findViewById(R.id.inputEditText);
		mInputEditText.setHint(String.format(Locale.JAPAN, "%s", getString(R.string.mapple_input_hint)));
		mInputEditText.setDropDownBackgroundResource(R.drawable.top_bar_search_bg);
		mInputEditText.addTextChangedListener(textChangedListener);
		mInputEditText.setOnItemClickListener(onItemClickListener);
		mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		mInputEditText.setOnClickListener(onClickListener);
		mInputEditText.setOnKeyListener(onKeyListener);
		mInputEditText.setAdapter(mAutoCompleteAdapter);
		// With a threshold of 1, suggestions from the adapter appear after the first character is
		// typed.
		mInputEditText.setThreshold(1);
		mInputEditText.setMaxEms(5);

		findViewById(R.id.linearLayout_voice).setVisibility(View.GONE);
		findViewById(R.id.top_bar_title_text).setOnClickListener(onClickListener);

		mLinearLayoutMapple = (LinearLayout)findViewById(R.id.mapple_layout);

		mLinearLayoutMapple.setVisibility(View.VISIBLE);

		mTextViewMapple = (TextView)findViewById(R.id.txt_mapple_near);

		// The text line becomes a clickable link only for the LIFE_RANGER_NAVI app type; in the
		// other branch no listener is set, so the txt_mapple_near click branch cannot run.
		if (RealConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
			mTextViewMapple.setText(Html.fromHtml(String.format(Locale.JAPAN, "まっぷるガイドの人気の物件が検索できます。<br>エリア限定(旧メニュー)は<font color=\"#2a7de2\"><u>こちら</u></font>から</br>")));
			mTextViewMapple.setOnClickListener(onClickListener);
		} else {
			mTextViewMapple.setText(Html.fromHtml(String.format(Locale.JAPAN, "まっぷるガイドの人気の物件が検索できます。")));
		}

		// The field takes focus before the soft keyboard is asked for, since showSoftInput acts on
		// the focused view.
		mInputEditText.requestFocus();

		// ソフトキーボードを表示する。
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mInputEditText, InputMethodManager.SHOW_IMPLICIT);
		// 検索ボックス自動クリック処理
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// About 200 ms after setup, a synthetic down event and then an up event at (0,0)
				// are sent to the field, simulating a tap on the search box.
				mInputEditText.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0 ,0));
				mInputEditText.dispatchTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0 ,0));
			}
		}, 200);

		// 検索ワードが渡されていればそのまま検索する
		if(mNaviLocationData.getSearchValue().trim().length() > 0) {
			// A leading or trailing space is dropped, so "  cafe " is searched as "cafe", and a
			// value made only of spaces starts no search; getSearchValue must not return null
			// here.
			mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_MAPPLE, mNaviLocationData, mNaviLocationData.getSearchValue().trim());
		}
	}
	
	/**
	 * トップバーを追加する。
	 */
	private void addTopBar() {
		// The top bar must be inserted first, because the setters that follow act on the inserted
		// bar.
		insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);

		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		setTopBarBottomLineVisibility(true);
		// The two strings are joined with no separator between them.
		setTopBarTitleText(String.format(Locale.JAPAN, "%s%s", getString(R.string.main_near), getString(R.string.search_button)));
	}

	/**
	 * イベント処理実装するリスナ
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		// クリックイベント
		public void onClick(View v) {
			// Each branch is chosen by the clicked view's ID, so one listener serves the input
			// field, both clear buttons and the text link.
			int id = v.getId();
			if (id == R.id.inputEditText) {
				mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mInputEditText, InputMethodManager.SHOW_IMPLICIT);
			} else if (id == R.id.clearButton) {
				mInputEditText.setText("");
			} else if (id == R.id.txt_mapple_near) {
				// まっぷるガイド遷移
				pjStoreInfomation(mNaviLocationData);

				// The tracking event is sent after the store search screen has been requested.
				GoogleTrackerProc.SendEventAdd(getApplicationContext(), v, null);
			} else if (id == R.id.imgBtn_clear) {
				mInputEditText.setText(null);
			}
		}
	};
	/**
	 * イベント処理実装するリスナ
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		// クリックイベント
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Only taps on rows whose view ID is textView start a search. It uses the field's
			// current text, which AutoCompleteTextView has already replaced with the chosen
			// suggestion, and unlike the Enter path it is not trimmed.
			if (v.getId() == R.id.textView) {
				mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_MAPPLE, mNaviLocationData, mInputEditText.getText().toString());
			}

		}
	};
	/**
	 * キー押下イベント処理
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		/**
		 * キー押下イベント処理実装するメソッド
		 * 
		 *****  */
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled, so one Enter press starts one search rather than two.
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// An empty or space-only field is ignored, but a non-empty term is passed
						// on untrimmed.
						if(mInputEditText.getText().toString().trim().length() > 0) {
							mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_MAPPLE, mNaviLocationData, mInputEditText.getText().toString());
						}
						break;
				}
			}
			// Returning false leaves the key event unconsumed, so the view's normal key handling
			// still runs.
			return false;
		}
	};

	/*
	 * ハンドラ
	 */
	private class SearchMainHandler extends Handler {
		/**
		 *  @see android.os.Handler#handleMessage(android.os.Message) */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = null;
			// Message codes with no matching case are ignored; every handled case starts exactly
			// one activity.
			switch(msg.what) {
	
				case 10103:
					// For this code, the setting manager builds the target intent; the activity
					// only adds the origin flag and starts it.
					intent = mSearchSettingManager.onMoveActivity(msg.what);
					intent.putExtra("EXTRA_FROM_MAP", isFromMap);
					startActivity(intent);
					break;
				case 10301:
					intent = mSearchSettingManager.onMoveActivity(msg.what);
					intent.putExtra("EXTRA_FROM_MAP", isFromMap);
					startActivity(intent);
					break;
				case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP10:
	
					// A null result keeps whatever list the param object already held, rather than
					// clearing it.
					if(mSearchManager.resultArrayList != null) {
						mAddressParam.step10ArrayList = mSearchManager.resultArrayList;
					}
	
					// 検索完了時、アクティビティログに API番号 "6" を記録する
					UserLogDataBase mDBAdapter = new UserLogDataBase(getApplicationContext());
					// The log database is opened, written once and closed for each completed
					// address search.
					mDBAdapter.open();
					mDBAdapter.createNote("actlogtime", UserLogDataBase.ID_SEARCH_ADDRESS);
					mDBAdapter.close();
	
					// The address screen receives the whole mAddressParam, including the step-10
					// list set just above.
					intent = new Intent(getApplicationContext(), AddressMainActivity.class);
					intent.putExtra("EXTRA_TYPE_PARAM", mAddressParam);
					intent.putExtra("EXTRA_FROM_MAP", isFromMap);
					startActivity(intent);
					break;
				// These two codes share one path that gets the intent from the setting manager.
				case 10202:
				case 10203:
					intent = mSearchSettingManager.onMoveActivity(msg.what);
					intent.putExtra("EXTRA_FROM_MAP", isFromMap);
					startActivity(intent);
					break;
			}
		}
	}

	/*
	 * まっぷるガイド遷移処理
	 */
	public void pjStoreInfomation(NaviLocationData naviLocationData) {
		int latitude;
		int longitude;

		Intent intent = new Intent(MappleSearchMainActivity.this, PJStoreSearchActivity.class);

		// If the location is already in the TOKYO projection, its integer coordinates are used as
		// they are; otherwise the getTokyoLat and getTokyoLng values are used, under the same
		// extra keys.
		if(naviLocationData.getProjection() == Projection.TOKYO) {
			latitude	= naviLocationData.getIntLatitude();
			longitude	= naviLocationData.getIntLongitude();
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
		} else {
			latitude	= naviLocationData.getTokyoLat();
			longitude	= naviLocationData.getTokyoLng();
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
		}

		// Started from the activity context, not the application context, so the new screen joins
		// this activity's task.
		startActivity(intent);
	}

}
