/*
 * Lets the user enter a start, goal and optional via station, choose a commuter-pass fare type and
 * a date, then runs a pass search and opens TransferTeikiPreviewActivity with the result. onCreate
 * builds the views, and 500 ms later fills the fields from the launching intent and sets the
 * search button's state; onNewIntent repeats those two steps when a keyword screen hands back a
 * chosen point. Each InputKeyword posts to SubHandler, which forwards to handleMessage: taps on a
 * field open the keyword-entry screen, a cleared field re-checks the search button, and a search
 * result is packed into the preview intent. The search runs in TransferTeikiAsyncTask with a
 * request built from the three field objects, the date picker and the selected fare type.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.Station;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferTeikiAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.CostType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.Route.Point;

/**
 * 乗換案内：定期券
 */
public class TransferTeikiActivity extends GeneralSupportActivity {

	/**
	 * Created first in onCreate, because the InputKeyword fields, the delayed setup and the search
	 * task all post to it.
	 */
	SubHandler subHandler = null;

	/** カスタムデートピッカー */
	CustomDatePicker customDatePicker;
	/** スタート、経由地、ゴール入力バー */
	InputKeyword inputKeywordStart = null, inputKeywordGoal = null, inputKeywordVia = null;
	/** 経由地、出発地追加/削除、交換ボタン */
	RelativeLayout input_button_container, container_btnAddVia;
	/** 経由地削除ボタン */
	TextView txtViaDistDel;
	/** 経由地追加ボタン */
	TextView txtAddViaDest;
	/** 出発地/目的地切り替えボタン */
	ImageView imgViewExchange;
	/**乗換案内リクエストデータ*/
	TransferReqData transferReqData;
	/** 定期券検索ボタン */
	ImageButton imgBtnSearch;
	/** 定期券種別ボタン */
	private RelativeLayout relTeikiNormal, relTeikiUniversity, relTeikiHighschool;
	private TextView txtTeikiNormal, txtTeikiUniversity, txtTeikiHighschool;
	/** 定期券種別 */
	private int teikiCostType;
	/**
	 * Search results keyed by teikiCostType written as decimal text, e.g. fare type 2 is stored
	 * under "2"; searches for different fare types made without leaving the screen pile up as
	 * separate entries until onResume clears the map.
	 */
	private HashMap<String, ResultSet> hashMap;
	/**
	 * Holds a single entry under "teikiCost" with the fare type of the latest result, sent to the
	 * preview next to hashMap.
	 */
	private HashMap<String, Integer> hashMapT;
	/** 再度定期券検索するかどうかのフラッグ */
	boolean isTeikiChange;
	/** 画面遷移するフラッグ(遅延) */
	boolean isFromTransfer;
	private AlertCustomDialog applicationExitDialog;

	/**
	 * The initializers run in a fixed order: the date picker exists before
	 * initializeTransferSetting reads its time, and the keyword fields exist before
	 * initializeInputViaDestButton calls setVisibilityViaInput, which reads the via field's text.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_teiki);
		// ハンドル生成
		subHandler = new SubHandler(this);
		customDatePicker = new CustomDatePicker((LinearLayout) findViewById(R.id.date_picker_view),
				(TextView) findViewById(R.id.txtView_calendar), TransferTimeType.LEAVE, false);
		
		// 乗り換え案内で定期券画面から遷移かどうかの判定
		if (getIntent() != null) {
			// Kept for initializeSearchBtn, which swaps the search label to the change-pass text
			// when this is true.
			isTeikiChange = getIntent().getBooleanExtra("teikiChange", false);
		}
		//インテントから取得したデータの初期化
		initializeData();
		//トップバーの初期化
		initializeTopBar();
		//キーワード入力フィールドの初期化
		initializeInputKeyword();
		//via, destボタンの初期化
		initializeInputViaDestButton();
		//交換ボタンの初期化
		initializeExchangeBtn();
		//時間設定ボタンの初期化
		initializeTransferSetting();
		//定期券タブ
		initalizeTap();
		//下部のタブの初期化
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
		// The maps are allocated here, before onResume first runs and clears them.
		hashMap = new HashMap<String, ResultSet>();
		hashMapT=new HashMap<String, Integer>();

		// 画面遷移遅延のため
		subHandler.postDelayed(new Runnable() {
			// Runs on subHandler 500 ms after onCreate and uses getIntent(), the intent that
			// started the activity, to fill the fields before the search button's enabled state is
			// set from their text.
			@Override
			public void run() {
				//キーワードの初期化
				initializeKeyword(getIntent());
				//検索ボタンの初期化
				initializeSearchBtn();
			}
		}, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears focus from each field that exists, so none of the three text fields still holds
		// focus when the screen comes back.
		if((getInputKeywordStart()!=null) && (getInputKeywordStart().getEditTxtInputKeyword()!=null)){
			getInputKeywordStart().getEditTxtInputKeyword().clearFocus();
		}
		if((getInputKeywordGoal()!=null)&&(getInputKeywordGoal().getEditTxtInputKeyword()!=null)){
			getInputKeywordGoal().getEditTxtInputKeyword().clearFocus();
		}
		if(getInputKeywordVia()!=null && getInputKeywordVia().getEditTxtInputKeyword()!=null){
			getInputKeywordVia().getEditTxtInputKeyword().clearFocus();
		}

        // Drops results of earlier searches so they are not sent to the preview again after the
        // user returns here.
        hashMap.clear();
		hashMapT.clear();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when the activity is reused with a new intent, for example when a keyword screen
		// returns a chosen point; the new intent is passed on directly, since getIntent() would
		// still give the first one.
		super.onNewIntent(intent);

		//キーワードの初期化
		initializeKeyword(intent);
		//検索ボタンの初期化
		initializeSearchBtn();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the picker so it does not stay open while the activity is paused.
		if (getCustomDatePicker() != null) {
			getCustomDatePicker().dismiss();
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each field may still show a progress display; it is dismissed for any field that was
		// created.
		if (inputKeywordStart != null) {
			inputKeywordStart.dismissProgress();
		}
		if (inputKeywordGoal != null) {
			inputKeywordGoal.dismissProgress();
		}
		if (inputKeywordVia != null) {
			inputKeywordVia.dismissProgress();
		}
	}

	/**
	 * ハンドラからのメッセージ処理
	 * 
	 * @param msg
	 */
	private void handleMessage(Message msg) {
		// Messages are matched by MsgWhat ordinal, and each branch returns once handled, so at
		// most one action runs per message.
		if (MsgWhat.EDIT_TEXT_CLEAR.ordinal() == msg.what) {
			//検索ボタンの初期化
			initializeSearchBtn();
			return;
		}
		if (MsgWhat.START.ordinal() == msg.what) {
			// Start, goal and via taps each open the keyword-entry screen with that field's
			// MsgWhat value, so the chosen point comes back through onNewIntent to the matching
			// field.
			startActivity(LifeRangerStatic.GetTransferKeywordTeikiActivity(getApplicationContext(), MsgWhat.START.getValue(),true));
			return;
		}
		if (MsgWhat.GOAL.ordinal() == msg.what) {
			startActivity(LifeRangerStatic.GetTransferKeywordTeikiActivity(getApplicationContext(), MsgWhat.GOAL.getValue(),true));
			return;
		}
		if (MsgWhat.VIA.ordinal() == msg.what) {
			startActivity(LifeRangerStatic.GetTransferKeywordTeikiActivity(getApplicationContext(), MsgWhat.VIA.getValue(),true));
			return;
		}
		// Success branch: the preview intent is built even if msg.obj is not a ResultSet, in which
		// case no result maps are attached.
		if(MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal() == msg.what){
			//定期券データの検索が成功の場合のニ処理
			Intent intent = new Intent(getApplicationContext(), TransferTeikiPreviewActivity.class);
			if (msg.obj instanceof ResultSet) {
				//定期券種別ごとの結果
				hashMap.put(""+teikiCostType,((ResultSet) msg.obj));
				hashMapT.put("teikiCost",teikiCostType);
				intent.putExtra("EXTRA_TRANSFER_DATA",hashMap);
				intent.putExtra("teikiCost",hashMapT);
			}

	        // 指定した時間、出発・到着を持たせる
			if (getCustomDatePicker() == null) {
				TransferTimeType.LEAVE.AttachTo(intent);
			} else {
				getCustomDatePicker().getTransferTimeType().AttachTo(intent);
			}

			// transferReqData is the request built in the search click handler, so the preview
			// receives the same stations, date and fare type the search used.
			intent.putExtra("EXTRA_TRANSFER_REQ_DATA",transferReqData);
			intent.putExtra("EXTRA_TRANSFER_TEIKI", true);
			intent.putExtra("EXTRA_TRANSFER_TEIKI_COST_TYPE", teikiCostType);
			startActivity(intent);
			return;
		}

		// A nearby-station result fills only the start field, and only from the first item of the
		// list; an empty or null list leaves the field as it was.
		if(msg.what == MsgWhat.ERR_TYPE_NO_ERROR.ordinal() && msg.obj instanceof AroundData){
			HashMap<String, String> itemMap = null;
			AroundData aroundData = (AroundData)msg.obj;
			if (aroundData.arrayList != null && aroundData.arrayList.isEmpty() == false) {
				itemMap = aroundData.arrayList.get(0);
			}
			if(itemMap != null){
				getInputKeywordStart().getEditTxtInputKeyword().setText(itemMap.get(AroundKey.name.name()));
				Route.Point point = new Route().new Point();
				point.type = InputKeywordType.START.ordinal();
				point.station.name = String.valueOf(itemMap.get(AroundKey.name.name()));
				// The id, latitude and longitude arrive as map strings; a missing or non-numeric
				// value makes parseInt or parseDouble throw NumberFormatException.
				point.station.code = Integer.parseInt(String.valueOf(itemMap.get(AroundKey.id.name())));
				point.geoPoint.lati_d = Double.parseDouble(String.valueOf(itemMap.get(AroundKey.latitude.name())));
				point.geoPoint.longi_d = Double.parseDouble(String.valueOf(itemMap.get(AroundKey.longitude.name())));
				getInputKeywordStart().setObject(point);
			}
		}
	}

	/**
	 * インテントから取得したデータの初期化
	 */
	private void initializeData() {
		// Read once here; initializeKeyword resets it after using it, so later intents do not
		// refill the fields from a transfer course.
		isFromTransfer = getIntent().getBooleanExtra("isFromTransfer", false);
	}

	/**
	 * トップバーの初期化
	 */
	private void initializeTopBar() {
		// The right button shows a close image and the left a back image; the title is sized to
		// its text.
		insertTopBar(R.layout.top_bar_img_layout, R.id.navigationBar);
		setTopBarTitleText(getResources().getString(R.string.teiki_sub_title));
        setTopBarImageVisibility(false);
		setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarTitleWrapContent();
        setTopBarBottomLineVisibility(true);
	}

	/**
	 * キーワード入力フィールドの初期化
	 */
	private void initializeInputKeyword() {
		// Returns early when the container is missing, which leaves all three fields null.
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_keyword_input);
		if (relativeLayout == null) {
			return;
		}

		// Old children are removed before inflating so a repeat call does not stack a second input
		// layout.
		if (relativeLayout.getChildCount() > 0) {
			relativeLayout.removeAllViews();
		}

		LayoutInflater layoutinflater = getLayoutInflater();
		layoutinflater.inflate(R.layout.layout_transfer_keyword_input_v2, relativeLayout);

		// On the first call each field is created and its view built; on later calls the existing
		// object is kept and only its view is rebuilt.
		if (getInputKeywordStart() == null) {
			InputKeyword inputKeyword = new InputKeyword(subHandler, InputKeywordType.START.ordinal(),EkispertType.TRAIN.ordinal());
			inputKeyword.setContext(getApplicationContext());
			inputKeyword.createView(getLayoutInflater(), (ViewGroup) findViewById(R.id.relativeLayout_keyword_input_start),
					R.layout.teiki_transfer_keyword, -1, getResources().getString(R.string.life_navi_transfer_input_keyword_start_hint), false, true,1, "");
			setInputKeywordStart(inputKeyword);

		} else {
			// The rebuilt view gets its text back from the stored Route.Point's station name; a
			// stored Station object is not a Route.Point and is not used for the text.
			inputKeywordStart.setContext(getApplicationContext());
			getInputKeywordStart().createView(getLayoutInflater(), (ViewGroup) findViewById(R.id.relativeLayout_keyword_input_start),
					R.layout.teiki_transfer_keyword, -1, getResources().getString(R.string.life_navi_transfer_input_keyword_start_hint), false, true,1, "");

			getInputKeywordStart().getEditTxtInputKeyword().setText(
					getInputKeywordStart().getObject() != null && !(getInputKeywordStart().getObject() instanceof Station) ?
							((Route.Point) getInputKeywordStart().getObject()).station.name : "b");
		}

		if (getInputKeywordGoal() == null) {
			InputKeyword inputKeyword = new InputKeyword(subHandler, InputKeywordType.GOAL.ordinal(),EkispertType.TRAIN.ordinal());
			inputKeyword.setContext(getApplicationContext());
			inputKeyword.createView(getLayoutInflater(), (ViewGroup) findViewById(R.id.relativeLayout_keyword_input_goal),
					R.layout.teiki_transfer_keyword, -1, getResources().getString(R.string.life_navi_transfer_input_keyword_goal_hint), false, true,1, "");
			setInputKeywordGoal(inputKeyword);

		} else {
			inputKeywordGoal.setContext(getApplicationContext());
			getInputKeywordGoal().createView(getLayoutInflater(), (ViewGroup) findViewById(R.id.relativeLayout_keyword_input_goal),
					R.layout.teiki_transfer_keyword, -1, getResources().getString(R.string.life_navi_transfer_input_keyword_via_hint), false, true,1, "");

			getInputKeywordGoal().getEditTxtInputKeyword().setText(
					getInputKeywordGoal().getObject() != null && !(getInputKeywordGoal().getObject() instanceof Station) ?
							((Route.Point) getInputKeywordGoal().getObject()).station.name : "");
		}

		if (getInputKeywordVia() == null) {
			InputKeyword inputKeyword = new InputKeyword(subHandler, InputKeywordType.VIA.ordinal(),EkispertType.TRAIN.ordinal());
			inputKeyword.setContext(getApplicationContext());
			inputKeyword.createView(getLayoutInflater(), (ViewGroup) findViewById(R.id.relativeLayout_keyword_input_via),
					R.layout.teiki_transfer_keyword, -1, getResources().getString(R.string.transfer_input_via), false, true,1, "");
			setInputKeywordVia(inputKeyword);

		} else {

			inputKeywordVia.setContext(getApplicationContext());
			getInputKeywordVia().createView(getLayoutInflater(), (ViewGroup) findViewById(R.id.relativeLayout_keyword_input_via),
					R.layout.teiki_transfer_keyword, -1, getResources().getString(R.string.transfer_input_via), false, true,1, "");
			getInputKeywordVia().getEditTxtInputKeyword().setText(
					getInputKeywordVia().getObject() != null && !(getInputKeywordVia().getObject() instanceof Station) ?
							((Route.Point) getInputKeywordVia().getObject()).station.name : "");
		}
		// The via icon and arrow are hidden after all three fields are built.
		findViewById(R.id.img_transfer_keyword_via).setVisibility(View.GONE);
		findViewById(R.id.via_arrow).setVisibility(View.GONE);


	}

	/**
	 * via のボタン（delete/add）とdestのボタン（delete/add）の初期化
	 */
	private void initializeInputViaDestButton() {
		// Keeps the add button's enabled state across repeat calls; on the first call
		// txtAddViaDest is still null, so the state starts as enabled.
		boolean isEnable = true;
		if ((txtAddViaDest != null) && (!txtAddViaDest.isEnabled())) {
			isEnable = false;
		}
		input_button_container = (RelativeLayout) findView(R.id.via_buttons_container);
		txtViaDistDel = (TextView) findViewById(R.id.txt_del_viaDist);
		txtAddViaDest = (TextView) findViewById(R.id.txt_add_viaDist);
		imgViewExchange = (ImageView) findViewById(R.id.imgView_keyword_exchange);
		container_btnAddVia = (RelativeLayout) findView(R.id.container_add_via);


		// If any of these views is missing, no listeners are set and the via layout stays as
		// inflated.
		if (txtAddViaDest == null || txtViaDistDel == null || input_button_container == null) {
			return;
		}

		txtViaDistDel.setOnClickListener(onClickListener);
		txtAddViaDest.setOnClickListener(onClickListener);
		txtAddViaDest.setEnabled(isEnable);
		// With true, setVisibilityViaInput collapses the via row when its text is empty and shows
		// it otherwise.
		setVisibilityViaInput(isEnable);
	}

	/**
	 * スタートとゴール入れ変えボタンの初期化
	 */
	private void initializeExchangeBtn() {
        if (imgViewExchange != null) {
            imgViewExchange.setOnClickListener(onClickListener);
        }
	}

	/**
	 * キーワードの初期化
	 * 
	 * @param intent
	 */
	private void initializeKeyword(Intent intent) {
		// PUT_DATA carries a chosen Route.Point and PUT_KEYWORD_TYPE names the field to fill; the
		// default NONE matches no field, so an intent without it changes nothing.
		Serializable putObject = intent.getSerializableExtra(Key.PUT_DATA.name());
		int keywordType = intent.getIntExtra(Key.PUT_KEYWORD_TYPE.name(), InputKeywordType.NONE.ordinal());

		if (putObject instanceof Route.Point) {
			String path = ((Route.Point) putObject).station.name;

			if (keywordType == InputKeywordType.START.ordinal()) {
				getInputKeywordStart().getEditTxtInputKeyword().setText(path);
				getInputKeywordStart().setObject(putObject);

			} else if (keywordType == InputKeywordType.GOAL.ordinal()) {
				getInputKeywordGoal().getEditTxtInputKeyword().setText(path);
				getInputKeywordGoal().setObject(putObject);

			} else if (keywordType == InputKeywordType.VIA.ordinal()) {
				getInputKeywordVia().getEditTxtInputKeyword().setText(path);
				getInputKeywordVia().setObject(putObject);
			}
		}

		// Coming from a transfer route, start and goal take the first and last train stations of
		// the passed course, and the via field takes the request's via point if one is set, which
		// also opens the via row.
		if (isFromTransfer) {
			TransferReqData transferReqData = (TransferReqData) intent.getSerializableExtra("transferReqDataT");
			Point first_point = firstStationObject((Course) intent.getSerializableExtra("transferCourse"));
			Point last_point = lastStationObject((Course) intent.getSerializableExtra("transferCourse"));
			if (first_point != null) {
				getInputKeywordStart().getEditTxtInputKeyword().setText(first_point.station.name);
				getInputKeywordStart().setObject(first_point);
			}

			if (last_point != null) {
				getInputKeywordGoal().getEditTxtInputKeyword().setText(last_point.station.name);
				getInputKeywordGoal().setObject(last_point);
			}

			if (transferReqData.getViaPoint() != null) {
				Point via_point = transferReqData.getViaPoint();
				getInputKeywordVia().getEditTxtInputKeyword().setText(via_point.station.name);
				getInputKeywordVia().setObject(via_point);
				setVisibilityViaInput(true);
			}

			// Reset so a later onNewIntent fills only the field that intent names, leaving the
			// other fields as the user set them.
			isFromTransfer = false;
		}
	}

	/** 経由地ボタンの設定 */
	private void setVisibilityViaInput(boolean isEnabled) {
		// Collapsed state, used only when the argument is true and the via text is empty: the
		// button bar spans the full width, the via row and delete button are hidden and the add
		// button is shown; any other call gives the expanded state.
		if (isEnabled && (getInputKeywordVia().getEditTxtInputKeyword().getText() != null)
				&& (getInputKeywordVia().getEditTxtInputKeyword().getText().length() == 0)) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			input_button_container.setLayoutParams(param);
			input_button_container.requestLayout();

			findView(R.id.relativeLayout_keyword_input_via).setVisibility(View.GONE);
			container_btnAddVia.setVisibility(View.VISIBLE);
			txtViaDistDel.setVisibility(View.GONE);
		} else {
			// Expanded state: the button bar wraps its content at the end edge, the via row and
			// delete button are shown and the add button is hidden, e.g. after the add tap passes
			// false.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_END);

			input_button_container.setLayoutParams(param);
			input_button_container.requestLayout();

			findView(R.id.relativeLayout_keyword_input_via).setVisibility(View.VISIBLE);
			container_btnAddVia.setVisibility(View.GONE);
			txtViaDistDel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 検索ボタンの初期化
	 */
	private void initializeSearchBtn() {

		// Called after the delayed setup, onNewIntent and a cleared-field message, so the button
		// follows the current field text.
		RelativeLayout rel_search_btn = (RelativeLayout) findViewById(R.id.rel_teiki_search);
		imgBtnSearch = (ImageButton) findViewById(R.id.btn_teiki_search);
		ImageView img_search_loupe = (ImageView) findViewById(R.id.icon_search_loupe);
		TextView txt_search = (TextView) findViewById(R.id.txt_searchBar);

		if (imgBtnSearch != null) {
			boolean enable = false;

			// Enabled only when both start and goal hold text; e.g. start with text and an empty
			// goal gives a disabled button, loupe and container.
			if (getInputKeywordStart().getEditTxtInputKeyword().getText().length() > 0
					&& getInputKeywordGoal().getEditTxtInputKeyword().getText().length() > 0) {
				enable = true;
			}

			imgBtnSearch.setOnClickListener(onClickListener);
			imgBtnSearch.setEnabled(enable);
			img_search_loupe.setEnabled(enable);
			rel_search_btn.setEnabled(enable);
			// In change mode the label says change-pass; the white text colour is set in both
			// modes.
			if (isTeikiChange) {
				txt_search.setText(getResources().getString(R.string.change_teiki));
			}
			txt_search.setTextColor(getResources().getColor(R.color.white));

		}
	}

	/**
	 * Binds the three fare-type tabs to the shared click listener and starts with the business
	 * fare type selected.
	 */
	private void initalizeTap(){
		relTeikiNormal     = (RelativeLayout) findViewById(R.id.container_teiki_normal);
		relTeikiUniversity = (RelativeLayout) findViewById(R.id.container_teiki_university);
		relTeikiHighschool = (RelativeLayout) findViewById(R.id.container_teiki_highschool);
		txtTeikiNormal     = (TextView)findViewById(R.id.txt_teiki_normal);
		txtTeikiUniversity = (TextView)findViewById(R.id.txt_teiki_university);
		txtTeikiHighschool = (TextView)findViewById(R.id.txt_teiki_highschool);

		relTeikiNormal.setOnClickListener(onClickListener);
		relTeikiUniversity.setOnClickListener(onClickListener);
		relTeikiHighschool.setOnClickListener(onClickListener);
		teikiCostType = CostType.BUSSINESS.ordinal();
	}

	/**
	 * The selected tab gets the shape_teiki_btn background and white text, the other two the plain
	 * background and black text.
	 */
	private void selectTapBg(View v){
		int id = v.getId();
		if (id == R.id.container_teiki_normal) {
				// The normal tab restyles only when another type was selected, while the
				// university and high-school tabs restyle on every tap.
				if(teikiCostType!=CostType.BUSSINESS.ordinal()){
					relTeikiNormal.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn,null));
					relTeikiUniversity.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
					relTeikiHighschool.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
					txtTeikiNormal.setTextColor(getResources().getColor(R.color.white));
					txtTeikiUniversity.setTextColor(getResources().getColor(R.color.zeplin_text_black));
					txtTeikiHighschool.setTextColor(getResources().getColor(R.color.zeplin_text_black));
				}
				teikiCostType=CostType.BUSSINESS.ordinal();
		} else if (id == R.id.container_teiki_university) {
				relTeikiNormal.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
				relTeikiUniversity.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn,null));
				relTeikiHighschool.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
				txtTeikiNormal.setTextColor(getResources().getColor(R.color.zeplin_text_black));
				txtTeikiUniversity.setTextColor(getResources().getColor(R.color.white));
				txtTeikiHighschool.setTextColor(getResources().getColor(R.color.zeplin_text_black));

				teikiCostType=CostType.UNIVERSITY.ordinal();
		} else if (id == R.id.container_teiki_highschool) {
				relTeikiNormal.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
				relTeikiUniversity.setBackground(getResources().getDrawable(R.drawable.shape_route_setting_btn_1,null));
				relTeikiHighschool.setBackground(getResources().getDrawable(R.drawable.shape_teiki_btn,null));
				txtTeikiNormal.setTextColor(getResources().getColor(R.color.zeplin_text_black));
				txtTeikiUniversity.setTextColor(getResources().getColor(R.color.zeplin_text_black));
				txtTeikiHighschool.setTextColor(getResources().getColor(R.color.white));
				teikiCostType=CostType.HIGHSCHOOL.ordinal();
		}
	}

	/**
	 * 時間設定ボタンの初期化
	 */
	private void initializeTransferSetting() {
		// Shows the date from the picker's stored time, or the current time if there is no picker,
		// followed by the departure or arrival label.
		TextView txtView_calendar = (TextView) findViewById(R.id.txtView_calendar);
		if (txtView_calendar != null) {

			Calendar c = Calendar.getInstance();
			CustomDatePicker datePicker = getCustomDatePicker();
			if (datePicker != null) {
				c.setTimeInMillis(datePicker.getTime());
			}
			Date now = c.getTime();
			String mon = getResources().getString(R.string.ranger_navi_total_search_month);
			String day = getResources().getString(R.string.ranger_navi_total_search_day);

			String str = "";
			if (getCustomDatePicker() == null) {
				if (!mIsPortrait) {
					str = str + "\n" + getString(getCustomDatePicker().getTransferTimeType().getStringId());
				} else {
					str = str + getString(R.string.leave);
				}
			} else {
				// In landscape (mIsPortrait false) the departure or arrival label goes on its own
				// line; in portrait it follows the date directly.
				if (!mIsPortrait) {
					str = str + "\n" + getString(getCustomDatePicker().getTransferTimeType().getStringId());
				} else {
					str = str + getString(getCustomDatePicker().getTransferTimeType().getStringId());
				}
			}

			// The date is formatted without the year, using the month and day unit strings.
			txtView_calendar.setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(now, mon, day, str, false));
			txtView_calendar.setOnClickListener(onClickListener);
		}
	}

	/**
	 * One listener serves the fare tabs, the swap, add and delete via buttons, the search button
	 * and the calendar text.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.container_teiki_university
					|| id == R.id.container_teiki_normal
					|| id == R.id.container_teiki_highschool) {
				// After the tab is styled, none of the later id checks match, so nothing else runs
				// for a tab tap.
				selectTapBg(v);
			}

			if (id == R.id.imgView_keyword_exchange) {

					// Swaps the stored points, then rewrites each field from its new point's
					// station name, or empty text when that point is null.
					Point startObject = (Point) getInputKeywordStart().getObject();
					Point goleOject = (Point) getInputKeywordGoal().getObject();
					getInputKeywordStart().setObject(goleOject);
					getInputKeywordGoal().setObject(startObject);

					getInputKeywordStart().getEditTxtInputKeyword().setText(
							getInputKeywordStart().getObject() == null ? "" : ((Point) getInputKeywordStart().getObject()).station.name);
					getInputKeywordGoal().getEditTxtInputKeyword().setText(
							getInputKeywordGoal().getObject() == null ? "" : ((Point) getInputKeywordGoal().getObject()).station.name);

			} else if (id == R.id.txt_del_viaDist) {

					// Clears both the text and the stored point, so the via field sends no via
					// station to the next search before the row collapses.
					if (getInputKeywordVia() != null) {
						getInputKeywordVia().getEditTxtInputKeyword().setText("");
						getInputKeywordVia().setObject(null);
					}
					setVisibilityViaInput(true);

			} else if (id == R.id.txt_add_viaDist) {
					// Passing false always gives the expanded layout, whatever the via text holds.
					setVisibilityViaInput(false);

			} else if (id == R.id.btn_teiki_search) {

					/* 現在日時の場合。 */
					final TextView calendar = (TextView) findViewById(R.id.txtView_calendar);
					// When the calendar still shows the current-time text, the picker is set to
					// the moment of the tap, so the search uses that time rather than when the
					// screen opened.
					if (calendar != null) {
						if (calendar.getText().toString().contains(getString(R.string.current_time))) {
							getCustomDatePicker().setTime(Calendar.getInstance().getTimeInMillis());
						}
					}

				// The via point is passed only when one is set, and the selected fare type is
				// written into the request before the task runs.
				transferReqData = LifeRangerStatic.GetTransferReqData_v2(getApplicationContext(), getCustomDatePicker(), (Point) getInputKeywordStart().getObject(),
							(getInputKeywordVia().getObject()==null? null:(Point) getInputKeywordVia().getObject()), (Point) getInputKeywordGoal().getObject(),true);
				transferReqData.setCostType(teikiCostType);
				Point startSearch = (Point) getInputKeywordStart().getObject();
					Point mPoint = (Point)getInputKeywordGoal().getObject();
				// Sets the around-search flag to 1 when start or goal has a station code of 0 or
				// less, else 0; e.g. start code 0 with goal code 1234 gives 1, both codes positive
				// gives 0.
				transferReqData.setAroundSearch(startSearch.station.code<=0||mPoint.station.code<=0?1:0);
				// The task reports back through subHandler, and handleMessage turns a ResultSet
				// into the preview screen.
				new TransferTeikiAsyncTask(TransferTeikiActivity.this,getSubHandler()).execute(transferReqData);

			}

		}
	};

	/**
	 * ハンドラサービス
	 */
	private static class SubHandler extends LifeRangerHandler {
		/**
		 * The handler holds the activity only weakly, so a message that arrives after the activity
		 * has been collected is dropped instead of delivered.
		 */
		private final WeakReference<TransferTeikiActivity> activity;
		private SubHandler(TransferTeikiActivity activity) {
			super();
			this.activity = new WeakReference<>(activity);
			setContext(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The base handler handles the message first, then the activity gets it if it still
			// exists.
			super.handleMessage(msg);
			TransferTeikiActivity obj = activity.get();
			if (null != obj) {
				obj.handleMessage(msg);
			}
		}
	}

	public InputKeyword getInputKeywordStart() {
		return inputKeywordStart;
	}

	public void setInputKeywordStart(InputKeyword inputKeywordStart) {
		this.inputKeywordStart = inputKeywordStart;
	}

	public InputKeyword getInputKeywordVia() {
		return inputKeywordVia;
	}

	public void setInputKeywordVia(InputKeyword inputKeywordVia) {
		this.inputKeywordVia = inputKeywordVia;
	}

	public InputKeyword getInputKeywordGoal() {
		return inputKeywordGoal;
	}

	public void setInputKeywordGoal(InputKeyword inputKeywordGoal) {
		this.inputKeywordGoal = inputKeywordGoal;
	}

	public CustomDatePicker getCustomDatePicker() {
		return customDatePicker;
	}

	public SubHandler getSubHandler() {
		return subHandler;
	}

	/**
	 * Scans points from the front and returns the first whose station type equals "train", or null
	 * if none does; e.g. types [x, "train" A, "train" B, y] give A.
	 */
	public Route.Point firstStationObject(Course course) {
		Route.Point point = null;

		for (int i = 0; i < course.route.points.length; i++) {
			point = course.route.points[i];
			if (point.station.type.equals("train")) {
				return point;
			}
		}

		return null;
	}

	/**
	 * Same test scanning from the back, so the same types [x, "train" A, "train" B, y] give B.
	 */
	public Route.Point lastStationObject(Course course) {
		Route.Point point = null;

		for (int i = course.route.points.length - 1; i >= 0; i--) {
			point = course.route.points[i];
			if (point.station.type.equals("train")) {
				return point;
			}
		}
		return null;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the picker dialog is open, any key closes it and returns false; otherwise the key
		// goes to the default handling.
		if (customDatePicker.getDialogFlag()) {
			customDatePicker.finishPicker(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
