package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.ActivityType;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.MenuAdapter;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.HistoryListViewAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.MyClipListViewAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.MyRouteListViewAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.AroundAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;
import jp.co.velmetia.android.lib.my_life.common.GlobalMenuFragment;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.MyRoute;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.Route.Point;

/**
 * 乗換案内：経路検索トップ
 *
 * Start, goal and an optional via point are picked on the keyword screen and come back through
 * onNewIntent (Key.PUT_KEYWORD_TYPE / Key.PUT_DATA). The date and time come from the
 * CustomDatePicker, the conditions from TransferOption. A search keeps its route in the route
 * history, runs TransferAsyncTask and opens TransferPreviewActivity with its result. Below the
 * search, the history pages (route history, my routes, my clips) list what is stored; their rows
 * search again or open the clipped route, and slide to show their edit/delete buttons.
 */
public class LifeRangerTransferActivity extends GeneralSupportActivity {

	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", LifeRangerTransferActivity.class.getSimpleName());

	/** 検索ボタン（CustomDatePicker の「検索」から押される） */
	public static TextView tvSearchBtn;

	SubHandler subHandler = null;

	/** カスタムデートピッカー */
	CustomDatePicker customDatePicker;
	/** 乗換条件 */
	TransferOption transferOption;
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
	/** 定期券 */
	TextView txtViewTeiki;
	/** 乗換案内リクエストデータ */
	TransferReqData transferReqData;
	TransferAsyncTask transferAsyncTask;
	AroundAsyncTask aroundAsyncTask;

	/** 履歴一覧の表示ページ（HistoryPageID） */
	int historyPageType = HistoryPageID.ROUTE.ordinal();
	/** 表示ページの履歴データ */
	ArrayList<HashMap<String, Object>> historyList = new ArrayList<>();
	/** 履歴一覧 */
	ListView listViewHistory;
	/** 履歴なしの表示 */
	TextView txtNoData;
	/** 「検索履歴情報を削除」ボタン（編集バーを開く） */
	Button btnHistoryDelete;
	/** 編集バー（HistoryEdit） */
	View viewHistoryEdit;
	/** 名前を変更中のマイルートとその入力ダイアログ */
	HashMap<?, ?> editMyRoute;
	CommonPopopDialog editMyRouteDialog;

	private DrawerLayout drawerLayout;
	private View drawerView;
	private MenuAdapter menuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_ranger_transfer);
		initializeAdContainer(AdManager.TRANSFER_MAIN, R.id.container_ad);

		// ハンドル生成
		subHandler = new SubHandler(this);
		customDatePicker = new CustomDatePicker((LinearLayout) findViewById(R.id.date_picker_view),
				(TextView) findViewById(R.id.txtView_calendar), TransferTimeType.LEAVE, false);
		transferOption = new TransferOption(getApplicationContext());
		transferOption.handler = subHandler;

		//トップバーの初期化
		initializeTopBar();
		//キーワード入力フィールドの初期化
		initializeInputKeyword();
		//via, destボタンの初期化
		initializeInputViaDestButton();
		//交換ボタンの初期化
		initializeExchangeBtn();
		//時間設定、乗換条件、定期券の初期化
		initializeTransferSetting();
		//キーワードの初期化
		initializeKeyword(getIntent());
		//検索ボタンの初期化
		initializeSearchBtn();
		//履歴一覧の初期化
		initializeHistory();

		// 出発地が無ければ最寄駅を出発地にする
		if (getInputKeywordStart().getObject() == null) {
			requestNearStation();
		}

		// グローバルメニュー
		GlobalValue.GLOBAL_MENU_VALUE = GlobalMenuFragment.MenuType.TRANSFER;
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

		// 起動画面の場合のお知らせ
		if (new GlobalValue(this).getValue("MainViewSetting", 0) == 0) {
			if (!CommonPopupUtil.isNoticeChecked()) {
				onNoticeCheck(0);
			}
			if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
				checkAppRatePopUp();
			}
		}

		checkIntent(getIntent());
		checkSnsParameter(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// この画面からの検索結果だけが「乗換メニューから」になる
		new GlobalValue(getApplicationContext()).putValue("EXTRA_FROM_TRANSFER_MENU", false);

		// メニュー初期化
		initDrawerLayout();
		// 定期券の表示（他画面で変更されることがある）
		initializeTeiki();
		// 履歴一覧（検索・クリップ・マイルート登録で増える）
		readHistory();

		if (getInputKeywordStart() != null && getInputKeywordStart().getEditTxtInputKeyword() != null) {
			getInputKeywordStart().getEditTxtInputKeyword().clearFocus();
		}
		if (getInputKeywordGoal() != null && getInputKeywordGoal().getEditTxtInputKeyword() != null) {
			getInputKeywordGoal().getEditTxtInputKeyword().clearFocus();
		}
		if (getInputKeywordVia() != null && getInputKeywordVia().getEditTxtInputKeyword() != null) {
			getInputKeywordVia().getEditTxtInputKeyword().clearFocus();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		//キーワードの初期化
		initializeKeyword(intent);
		//検索ボタンの初期化
		initializeSearchBtn();

		checkIntent(intent);
		checkSnsParameter(intent);
		checkOutConnectParameter(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getCustomDatePicker() != null) {
			getCustomDatePicker().dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (aroundAsyncTask != null && PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
			aroundAsyncTask.cancel(true);
		}
		if (inputKeywordStart != null) {
			inputKeywordStart.dismissProgress();
		}
		if (inputKeywordGoal != null) {
			inputKeywordGoal.dismissProgress();
		}
		if (inputKeywordVia != null) {
			inputKeywordVia.dismissProgress();
		}
		if (tvSearchBtn != null && tvSearchBtn == findViewById(R.id.txtView_transfer_search)) {
			tvSearchBtn = null;
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横画面では出発/到着の種別を改行して表示
		if (getCustomDatePicker() != null) {
			getCustomDatePicker().onConfigurationChanged(this, mIsPortrait);
		}
	}

	/**
	 * ハンドラからのメッセージ処理
	 */
	private void handleMessage(Message msg) {
		if (MsgWhat.EDIT_TEXT_CLEAR.ordinal() == msg.what) {
			initializeSearchBtn();
			return;
		}
		// 入力欄をタップ：駅・バス停の選択画面へ
		if (MsgWhat.START.ordinal() == msg.what) {
			startActivity(LifeRangerStatic.GetTransferKeywordActivity(getApplicationContext(), MsgWhat.START.getValue()));
			return;
		}
		if (MsgWhat.GOAL.ordinal() == msg.what) {
			startActivity(LifeRangerStatic.GetTransferKeywordActivity(getApplicationContext(), MsgWhat.GOAL.getValue()));
			return;
		}
		if (MsgWhat.VIA.ordinal() == msg.what) {
			startActivity(LifeRangerStatic.GetTransferKeywordActivity(getApplicationContext(), MsgWhat.VIA.getValue()));
			return;
		}
		// 経路履歴・マイルートの行：{出発地, 目的地, 経由地} で検索する
		if (MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal() == msg.what && msg.obj instanceof Route.Point[]) {
			Route.Point[] points = (Route.Point[]) msg.obj;
			setPoint(getInputKeywordStart(), points[0]);
			setPoint(getInputKeywordGoal(), points[1]);
			// 経由地は駅コードのあるときだけ（無しは -1）
			if (points[2].station.code > 0) {
				setPoint(getInputKeywordVia(), points[2]);
				setVisibilityViaInput(false);
			} else {
				getInputKeywordVia().getEditTxtInputKeyword().setText("");
				getInputKeywordVia().setObject(null);
				setVisibilityViaInput(true);
			}
			initializeSearchBtn();
			requestTransfer();
			return;
		}
		// 行のサイドボタン「削除」：確認してその行を削除（arg1 はページ）
		if (MsgWhat.HISTORY_DELETE.ordinal() == msg.what && msg.obj instanceof HashMap) {
			final int pageType = msg.arg1;
			final String table = LifeDBStatic.GetTableNameTransfer(InputKeywordType.NONE.ordinal(), pageType);
			final String key = LifeDBStatic.GetOrderKeyTransfer(InputKeywordType.NONE.ordinal(), pageType);
			final String id = String.valueOf(((HashMap<?, ?>) msg.obj).get(key));
			showDeleteDialog(getString(R.string.alert_delete_note), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pageType == HistoryPageID.MY_ROUTE.ordinal()) {
						// マイルートはカーナビのDB
						LifeDBStatic.RemoveTableItemsMyCarNavi(getApplicationContext(), table, key, id);
					} else {
						LifeDBStatic.DeleteHistory(getApplicationContext(), table, key, id);
					}
				}
			});
			return;
		}
		// 編集バー「全て削除」：確認して表示ページの項目を全て削除
		if (MsgWhat.HISTORY_DELETE_ALL.ordinal() == msg.what) {
			showDeleteDialog(getString(R.string.alert_delete_note_all), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LifeDBStatic.RemoveTransferTableItems(getApplicationContext(), InputKeywordType.NONE.ordinal(), historyPageType);
				}
			});
			return;
		}
		// 編集バー「キャンセル」
		if (MsgWhat.HISTORY_CANCEL.ordinal() == msg.what) {
			showHistoryEdit(false);
			return;
		}
		// マイルートの行のサイドボタン「編集」：マイルート名の変更
		if (MsgWhat.HISTORY_EDIT.ordinal() == msg.what && msg.obj instanceof HashMap) {
			editMyRoute = (HashMap<?, ?>) msg.obj;
			editMyRouteDialog = new CommonPopopDialog(this, CommonPopopDialog.Style.EDIT_TEXT);
			editMyRouteDialog.setTitle(R.string.search_myroute_edit);
			editMyRouteDialog.setTitleIcon(R.drawable.popup_icon_favourites);
			editMyRouteDialog.setContentText(String.valueOf(editMyRoute.get(MyRoute.title.name())));
			editMyRouteDialog.setButton1(getString(R.string.cancel));
			editMyRouteDialog.setButton2(getString(R.string.ok), subHandler);
			editMyRouteDialog.show();
			return;
		}
		// 変更したマイルート名（空なら閉じない）
		if (MsgWhat.HISTORY_EDIT_EXEC.ordinal() == msg.what && msg.obj instanceof String) {
			String title = (String) msg.obj;
			if (editMyRouteDialog != null && title.length() > 0) {
				ContentValues values = new ContentValues();
				values.put(MyRoute.title.name(), title);
				new SearchManager(getApplicationContext(), subHandler).onDataModifyDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE,
						String.valueOf(editMyRoute.get(MyRoute._id.name())), values);
				Toast.makeText(this, getString(R.string.alert_modify_success), Toast.LENGTH_LONG).show();
				editMyRouteDialog.dismiss();
				editMyRouteDialog = null;
				readHistory();
			}
			return;
		}
		// 乗換条件の「OK」：条件は保存済み、定期券の表示を更新
		if (MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal() == msg.what) {
			initializeTeiki();
			return;
		}
		if (MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal() == msg.what) {
			if (msg.arg1 != 1) {
				return;
			}
			new GlobalValue(getApplicationContext()).putValue("EXTRA_FROM_TRANSFER_MENU", true);

			Intent intent = new Intent(getApplicationContext(), TransferPreviewActivity.class);
			if (msg.obj instanceof ResultSet) {
				intent.putExtra("EXTRA_TRANSFER_DATA", (ResultSet) msg.obj);
			}
			getCustomDatePicker().getTransferTimeType().AttachTo(intent);
			intent.putExtra("EXTRA_KEY_TIME", transferReqData.getTimeMiliis());
			intent.putExtra("EXTRA_TRANSFER_REQ_DATA", transferReqData);
			startActivity(intent);
			return;
		}
		// 最寄駅を出発地にする（まだ出発地が無い場合のみ）
		if (msg.what == MsgWhat.ERR_TYPE_NO_ERROR.ordinal() && msg.obj instanceof AroundData) {
			AroundData aroundData = (AroundData) msg.obj;
			HashMap<String, String> itemMap = null;
			if (aroundData.arrayList != null && !aroundData.arrayList.isEmpty()) {
				itemMap = aroundData.arrayList.get(0);
			}
			if (itemMap != null && getInputKeywordStart().getObject() == null) {
				Route.Point point = new Route().new Point();
				point.type = InputKeywordType.START.ordinal();
				point.station.name = String.valueOf(itemMap.get(AroundKey.name.name()));
				point.station.code = Integer.parseInt(String.valueOf(itemMap.get(AroundKey.id.name())));
				point.geoPoint.lati_d = Double.parseDouble(String.valueOf(itemMap.get(AroundKey.latitude.name())));
				point.geoPoint.longi_d = Double.parseDouble(String.valueOf(itemMap.get(AroundKey.longitude.name())));
				getInputKeywordStart().getEditTxtInputKeyword().setText(point.station.name);
				getInputKeywordStart().setObject(point);
				initializeSearchBtn();
			}
		}
	}

	/**
	 * トップバーの初期化
	 */
	private void initializeTopBar() {
		insertTopBar(R.layout.route_map_topbar, R.id.navigationBar);
		setTopBarTitleText(getResources().getString(R.string.life_navi_transfer_title));
		setTopBarButtonClickListener(true, topBarClickListener);
		setTopBarLeftBtnBackground(R.drawable.transfer_menu);
		setTopBarBottomLineVisibility(true);
	}

	/**
	 * DrawerLayout初期化
	 */
	private void initDrawerLayout() {
		int vics_flag = viceNoticeOpenDB();
		boolean pj_visitor_flag = isShowingPjShopMenu() && new GlobalValue(getApplicationContext()).getValue("EXTRA_CHECK_PJ_VISITOR", true);
		boolean simp_free_flag = GlobalConfig.SIMPLICITY_FREE_FLAG == 1 && vics_flag == 0;

		drawerLayout = findViewById(R.id.drawer_layout);
		drawerLayout.removeDrawerListener(drawerListener);
		drawerLayout.addDrawerListener(drawerListener);
		drawerView = findViewById(R.id.drawer);
		setDrawerLayout(drawerLayout);

		ImageView top_left_button = findViewById(R.id.top_left_button);
		top_left_button.setBackground((pj_visitor_flag || simp_free_flag) ? getDrawable(R.drawable.transfer_menu_vics) : getDrawable(R.drawable.transfer_menu));
		top_left_button.setOnClickListener(topBarClickListener);

		ImageView iv = findViewById(R.id.menu_title);
		if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
			iv.setBackground(getResources().getDrawable(R.drawable.logo_icon_navi, null));
		}

		menuListView = findViewById(R.id.list_menu);
		menuAdapter = null;
		if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
			menuAdapter = new MenuAdapter(this, vics_flag, menuRangerListData(), AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER, isShowingPjShopMenu());
		} else if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
			menuAdapter = new MenuAdapter(this, vics_flag, menuNaviListData(), AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER, isShowingPjShopMenu());
		}
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(new OnMenuClickListener());
	}

	/**
	 * キーワード入力フィールドの初期化
	 */
	private void initializeInputKeyword() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_keyword_input);
		if (relativeLayout == null) {
			return;
		}
		if (relativeLayout.getChildCount() > 0) {
			relativeLayout.removeAllViews();
		}
		LayoutInflater layoutinflater = getLayoutInflater();
		layoutinflater.inflate(R.layout.layout_transfer_keyword_input_v2, relativeLayout);

		inputKeywordStart = createInputKeyword(InputKeywordType.START.ordinal(), R.id.relativeLayout_keyword_input_start,
				getResources().getString(R.string.life_navi_transfer_input_keyword_start_hint));
		inputKeywordGoal = createInputKeyword(InputKeywordType.GOAL.ordinal(), R.id.relativeLayout_keyword_input_goal,
				getResources().getString(R.string.life_navi_transfer_input_keyword_goal_hint));
		inputKeywordVia = createInputKeyword(InputKeywordType.VIA.ordinal(), R.id.relativeLayout_keyword_input_via,
				getResources().getString(R.string.transfer_input_via));
	}

	private InputKeyword createInputKeyword(int inputKeywordType, int rootId, String hint) {
		InputKeyword inputKeyword = new InputKeyword(subHandler, inputKeywordType, EkispertType.NOT.ordinal());
		inputKeyword.setContext(getApplicationContext());
		inputKeyword.createView(getLayoutInflater(), (ViewGroup) findViewById(rootId),
				R.layout.teiki_transfer_keyword, -1, hint, false, true, 1, "");
		return inputKeyword;
	}

	/**
	 * via のボタン（delete/add）の初期化
	 */
	private void initializeInputViaDestButton() {
		input_button_container = (RelativeLayout) findView(R.id.via_buttons_container);
		txtViaDistDel = (TextView) findViewById(R.id.txt_del_viaDist);
		txtAddViaDest = (TextView) findViewById(R.id.txt_add_viaDist);
		imgViewExchange = (ImageView) findViewById(R.id.imgView_keyword_exchange);
		container_btnAddVia = (RelativeLayout) findView(R.id.container_add_via);

		if (txtAddViaDest == null || txtViaDistDel == null || input_button_container == null) {
			return;
		}
		txtViaDistDel.setOnClickListener(onClickListener);
		txtAddViaDest.setOnClickListener(onClickListener);
		setVisibilityViaInput(true);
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
	 * キーワードの初期化：選択画面から戻った地点を入力欄へ
	 */
	private void initializeKeyword(Intent intent) {
		Serializable putObject = intent.getSerializableExtra(Key.PUT_DATA.name());
		int keywordType = intent.getIntExtra(Key.PUT_KEYWORD_TYPE.name(), InputKeywordType.NONE.ordinal());

		if (putObject instanceof Route.Point) {
			if (keywordType == InputKeywordType.START.ordinal()) {
				setPoint(getInputKeywordStart(), (Route.Point) putObject);
			} else if (keywordType == InputKeywordType.GOAL.ordinal()) {
				setPoint(getInputKeywordGoal(), (Route.Point) putObject);
			} else if (keywordType == InputKeywordType.VIA.ordinal()) {
				setPoint(getInputKeywordVia(), (Route.Point) putObject);
				setVisibilityViaInput(false);
			}
		} else if (putObject instanceof Route.Point[]) {
			// {出発地, 目的地}: null の側はそのまま
			Route.Point[] points = (Route.Point[]) putObject;
			if (points.length > 0 && points[0] != null) {
				setPoint(getInputKeywordStart(), points[0]);
			}
			if (points.length > 1 && points[1] != null) {
				setPoint(getInputKeywordGoal(), points[1]);
			}
		}
	}

	private void setPoint(InputKeyword inputKeyword, Route.Point point) {
		inputKeyword.getEditTxtInputKeyword().setText(point.station.name);
		inputKeyword.setObject(point);
	}

	/** 経由地ボタンの設定 */
	private void setVisibilityViaInput(boolean isEnabled) {
		if (input_button_container == null || container_btnAddVia == null || txtViaDistDel == null) {
			return;
		}
		if (isEnabled && getInputKeywordVia().getEditTxtInputKeyword().getText().length() == 0) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			input_button_container.setLayoutParams(param);
			input_button_container.requestLayout();

			findView(R.id.relativeLayout_keyword_input_via).setVisibility(View.GONE);
			container_btnAddVia.setVisibility(View.VISIBLE);
			txtViaDistDel.setVisibility(View.GONE);
		} else {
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
	 * 検索ボタンの初期化：出発地と目的地がそろえば有効
	 */
	private void initializeSearchBtn() {
		tvSearchBtn = (TextView) findViewById(R.id.txtView_transfer_search);
		boolean enable = getInputKeywordStart().getObject() != null && getInputKeywordGoal().getObject() != null;
		tvSearchBtn.setOnClickListener(onClickListener);
		tvSearchBtn.setEnabled(enable);
		tvSearchBtn.setAlpha(enable ? 1.0f : 0.4f);
	}

	/**
	 * 時間設定・乗換条件の初期化
	 */
	private void initializeTransferSetting() {
		TextView txtView_calendar = (TextView) findViewById(R.id.txtView_calendar);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getCustomDatePicker().getTime());
		String type = getString(getCustomDatePicker().getTransferTimeType().getStringId());
		txtView_calendar.setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(c.getTime(),
				getResources().getString(R.string.ranger_navi_total_search_month),
				getResources().getString(R.string.ranger_navi_total_search_day),
				mIsPortrait ? type : "\n" + type, false));
		txtView_calendar.setOnClickListener(onClickListener);

		findViewById(R.id.txtView_transfer_setting).setOnClickListener(onClickListener);

		txtViewTeiki = (TextView) findViewById(R.id.txtView_transfer_teiki);
		txtViewTeiki.setOnClickListener(onClickListener);
		initializeTeiki();
	}

	/**
	 * 保存済みの定期券の表示：定期券の保存が書く値（TransferteikiMainActivity と同じ）を読む
	 */
	private void initializeTeiki() {
		if (txtViewTeiki == null) {
			return;
		}
		GlobalValue globalValue = new GlobalValue(getApplicationContext());
		if (globalValue.getValue("EXTRA_COST_SERIALIZEDATA", "").equals("")) {
			txtViewTeiki.setText(getString(R.string.transfer_top_teiki_none));
			return;
		}
		String teiki = globalValue.getValue("EXTRA_COST_START_STATION_NAME", "");
		if (teiki.equals("")) {
			// 経路詳細から登録した定期券は駅名を持たず、経路の表示文字列だけを持つ
			teiki = globalValue.getValue("TEIKI_TEXT", "");
		} else {
			String via = globalValue.getValue("EXTRA_COST_VIA_STATION_NAME", "");
			if (!via.equals("")) {
				teiki = getString(R.string.transfer_top_teiki_route, teiki, via);
			}
			teiki = getString(R.string.transfer_top_teiki_route, teiki, globalValue.getValue("EXTRA_COST_GOAL_STATION_NAME", ""));
		}
		txtViewTeiki.setText(getString(R.string.transfer_top_teiki, teiki));
	}

	/**
	 * 履歴一覧（経路履歴・マイルート・マイクリップ）の初期化
	 */
	private void initializeHistory() {
		listViewHistory = (ListView) findViewById(R.id.listView_history);
		txtNoData = (TextView) findViewById(R.id.txt_no_data);
		btnHistoryDelete = (Button) findViewById(R.id.btn_history_delete);
		btnHistoryDelete.setOnClickListener(onClickListener);
		findViewById(R.id.txtView_history_tab_route).setOnClickListener(onClickListener);
		findViewById(R.id.txtView_history_tab_my_route).setOnClickListener(onClickListener);
		findViewById(R.id.txtView_history_tab_clip).setOnClickListener(onClickListener);
		// データは onResume で読む
		setHistoryPage(HistoryPageID.ROUTE.ordinal());
	}

	/**
	 * 履歴一覧のページ切替：ページのタブを選び、ページのアダプタを付ける（データは readHistory で読む）
	 */
	private void setHistoryPage(int pageType) {
		historyPageType = pageType;
		findViewById(R.id.txtView_history_tab_route).setSelected(pageType == HistoryPageID.ROUTE.ordinal());
		findViewById(R.id.txtView_history_tab_my_route).setSelected(pageType == HistoryPageID.MY_ROUTE.ordinal());
		findViewById(R.id.txtView_history_tab_clip).setSelected(pageType == HistoryPageID.MY_CLIP.ordinal());

		if (pageType == HistoryPageID.MY_ROUTE.ordinal()) {
			listViewHistory.setAdapter(new MyRouteListViewAdapter(subHandler, historyList));
		} else if (pageType == HistoryPageID.MY_CLIP.ordinal()) {
			listViewHistory.setAdapter(new MyClipListViewAdapter(subHandler, historyList));
		} else {
			listViewHistory.setAdapter(new HistoryListViewAdapter(subHandler, historyList));
		}
	}

	/**
	 * 表示ページの履歴を読み直して表示（編集モードは終了）
	 */
	private void readHistory() {
		LifeDBStatic.ReadHistoryKeywordTransfer(getApplicationContext(), InputKeywordType.NONE.ordinal(), historyPageType, historyList, LifeDBStatic.LIMIT_TRANSFER_HISTORY);
		((BaseAdapter) listViewHistory.getAdapter()).notifyDataSetChanged();
		showHistoryEdit(false);
	}

	/**
	 * 編集バーと「検索履歴情報を削除」ボタン、履歴なしの表示の切替
	 */
	private void showHistoryEdit(boolean isEditMode) {
		btnHistoryDelete.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
		// リストにデータなければボタンを無効化
		btnHistoryDelete.setEnabled(!historyList.isEmpty());
		if (historyList.isEmpty()) {
			if (historyPageType == HistoryPageID.MY_ROUTE.ordinal()) {
				txtNoData.setText(R.string.nodata_search_route);
			} else if (historyPageType == HistoryPageID.MY_CLIP.ordinal()) {
				txtNoData.setText(R.string.transfer_history_clip_no_data);
			} else {
				txtNoData.setText(R.string.history_list_no_data);
			}
			txtNoData.setVisibility(View.VISIBLE);
		} else {
			txtNoData.setVisibility(View.GONE);
		}
		if (viewHistoryEdit != null) {
			viewHistoryEdit.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 削除の確認：「はい」で削除して履歴を読み直す
	 */
	private void showDeleteDialog(String note, final View.OnClickListener delete) {
		final AlertCustomDialog dialog = new AlertCustomDialog(this);
		dialog.addContentView(R.layout.dialog_content_type1);
		dialog.setTitle(getString(R.string.alert_delete_title));
		dialog.setTitleSymbol(R.drawable.popup_icon_info);
		dialog.setContentText(note);
		dialog.addNegativeButton(1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
		dialog.addPositiveButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete.onClick(v);
				readHistory();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 最寄駅検索（出発地の初期値）
	 */
	private void requestNearStation() {
		if (aroundAsyncTask != null && PriorityAsyncTask.Status.RUNNING == aroundAsyncTask.getStatus()) {
			aroundAsyncTask.cancel(true);
		}
		aroundAsyncTask = new AroundAsyncTask(this, subHandler);
		aroundAsyncTask.execute(new AroundData(HistoryPageID.AROUND.ordinal(), 0, Icon.train.name(), "", AroundData.BASE_DISTANCE,
				GpsManager.getInstance().getCurrentLocationData()));
	}

	/**
	 * 経路検索
	 */
	private void requestTransfer() {
		Point start = (Point) getInputKeywordStart().getObject();
		Point goal = (Point) getInputKeywordGoal().getObject();
		Point via = (Point) getInputKeywordVia().getObject();
		if (start == null || goal == null) {
			return;
		}
		// 現在日時の表示のままなら、今の時刻で検索する
		TextView calendar = (TextView) findViewById(R.id.txtView_calendar);
		if (calendar.getText().toString().contains(getString(R.string.current_time))) {
			getCustomDatePicker().setTime(Calendar.getInstance().getTimeInMillis());
		}

		transferReqData = LifeRangerStatic.GetTransferReqData_v2(getApplicationContext(), getCustomDatePicker(), start, via, goal, true);
		// 検索した経路を経路履歴に残す（出発地・経由地・目的地が重なる検索は送られないので残さない）
		if (!start.equals(goal) && (via == null || !via.equals(start) && !via.equals(goal))) {
			LifeDBStatic.AddTransferRouteHistory_v2(getApplicationContext(), start, via, goal);
		}
		sendAnalyticEvent(getString(R.string.sc02_norikae_search_button), getString(R.string.fa_transfer_main));
		DLog.d(LOG_TAG, "[ 乗換検索 ] " + transferReqData);

		if (transferAsyncTask != null && PriorityAsyncTask.Status.RUNNING == transferAsyncTask.getStatus()) {
			transferAsyncTask.cancel(true);
		}
		transferAsyncTask = LifeRangerStatic.executeRequestToReduceTransferApiCall(this, subHandler, transferReqData);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.txtView_transfer_search) {
				requestTransfer();
			} else if (id == R.id.txtView_calendar) {
				getCustomDatePicker().createDatePicker(LifeRangerTransferActivity.this, mIsPortrait);
			} else if (id == R.id.txtView_transfer_setting) {
				transferOption.createView(LifeRangerTransferActivity.this,
						View.inflate(LifeRangerTransferActivity.this, R.layout.dialog_transfer_setting_v2, null),
						new GlobalValue(getApplicationContext()));
			} else if (id == R.id.txtView_transfer_teiki) {
				startActivity(new Intent(getApplicationContext(), TransferteikiMainActivity.class));
			} else if (id == R.id.imgView_keyword_exchange) {
				Object startObject = getInputKeywordStart().getObject();
				Object goalObject = getInputKeywordGoal().getObject();
				getInputKeywordStart().setObject(goalObject);
				getInputKeywordGoal().setObject(startObject);
				getInputKeywordStart().getEditTxtInputKeyword().setText(goalObject == null ? "" : ((Point) goalObject).station.name);
				getInputKeywordGoal().getEditTxtInputKeyword().setText(startObject == null ? "" : ((Point) startObject).station.name);
				initializeSearchBtn();
			} else if (id == R.id.txt_del_viaDist) {
				getInputKeywordVia().getEditTxtInputKeyword().setText("");
				getInputKeywordVia().setObject(null);
				setVisibilityViaInput(true);
			} else if (id == R.id.txt_add_viaDist) {
				setVisibilityViaInput(false);
			} else if (id == R.id.txtView_history_tab_route || id == R.id.txtView_history_tab_my_route || id == R.id.txtView_history_tab_clip) {
				int pageType = id == R.id.txtView_history_tab_my_route ? HistoryPageID.MY_ROUTE.ordinal()
						: id == R.id.txtView_history_tab_clip ? HistoryPageID.MY_CLIP.ordinal() : HistoryPageID.ROUTE.ordinal();
				setHistoryPage(pageType);
				readHistory();
				GoogleTrackerProc.SendEventTransferPageSelected(getApplicationContext(), pageType, null);
			} else if (id == R.id.btn_history_delete) {
				// 編集バー：表示ページの全て削除とキャンセル（1行ずつの削除・編集は行のサイドボタン）
				if (!historyList.isEmpty()) {
					if (viewHistoryEdit == null) {
						viewHistoryEdit = new HistoryEdit(subHandler, ActivityType.TRANSFER.ordinal(), historyPageType)
								.createView(getLayoutInflater(), (ViewGroup) findViewById(R.id.container_history_edit), R.layout.layout_history_edit_btns);
						viewHistoryEdit.findViewById(R.id.btn_delete).setVisibility(View.GONE);
						viewHistoryEdit.findViewById(R.id.btn_edit).setVisibility(View.GONE);
					}
					showHistoryEdit(true);
				}
			}
		}
	};

	private View.OnClickListener topBarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.top_left_button) {
				drawerLayout.openDrawer(drawerView);
			}
		}
	};

	/**
	 * ハンドラサービス
	 */
	private static class SubHandler extends LifeRangerHandler {
		private final WeakReference<LifeRangerTransferActivity> activity;

		private SubHandler(LifeRangerTransferActivity activity) {
			super();
			this.activity = new WeakReference<>(activity);
			setContext(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LifeRangerTransferActivity obj = activity.get();
			if (null != obj) {
				obj.handleMessage(msg);
			}
		}
	}

	public InputKeyword getInputKeywordStart() {
		return inputKeywordStart;
	}

	public InputKeyword getInputKeywordVia() {
		return inputKeywordVia;
	}

	public InputKeyword getInputKeywordGoal() {
		return inputKeywordGoal;
	}

	public CustomDatePicker getCustomDatePicker() {
		return customDatePicker;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ピッカー表示中は閉じるだけ
		if (customDatePicker.getDialogFlag()) {
			customDatePicker.finishPicker(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
