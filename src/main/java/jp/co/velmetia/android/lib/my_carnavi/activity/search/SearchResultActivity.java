/*
 * Shows a list of nearby search results handed in by the calling screen, lets the user reorder it
 * by distance or by name, and opens map, route or navigation screens for a chosen row. onCreate
 * reads a SearchResultParam and a call page from the intent and builds SearchResultListViewItem
 * rows from the param's string maps; onResume then applies the sort order stored in that param. A
 * row tap saves its index in tempPosition and either posts a dialog message to SearchResultHandler
 * (driving and walk call pages) or asks SearchManager, which was built with that handler, for an
 * HTTP_READ_TYPE_ADDRESS read, the case the handler turns into a map move. The handler reads the
 * row at tempPosition, so both sort methods re-locate that row after sorting to keep the index
 * valid. The near-list button copies the whole result set into an intent for
 * RouteSettingViewActivity.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.navi.NaviActivityReal;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.SearchResultListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.RouteChoiceDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkNaviActivity;

/**
 * 検索結果画面Activity
 *
 */
public class SearchResultActivity extends GeneralSupportActivity {
	/**
	 * Tag of the form "[ Debug_SearchResultActivity ]", used by every DLog call in this class.
	 */
	public static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "SearchResultActivity");

	/**
	 * Adapter over mSearchResultListViewItem; the handler reads rows through getItem, so its
	 * indexes follow the current sorted order.
	 */
	private SearchResultListViewAdapter mSearchResultListViewAdapter;
	/**
	 * Gets the dialog messages posted in this class and is also handed to SearchManager, the row
	 * adapter and RouteChoiceDialog.
	 */
	private SearchResultHandler mSearchResultHandler;
	private TextView mHeaderTextView;
	private Button mNearListButton;
	private Button mDistanceButton;
	private Button mNameButton;

	// Common
	private Common mCommon = new Common();
	/**
	 * Created in onCreate with mCommon and the handler; its resultValue field goes into each
	 * onMoveMap call below.
	 */
	private SearchManager mSearchManager;

	// Parameter
	private SearchResultParam mSearchResultParam = null;

	/**
	 * Which screen opened this list, one of the CALL_PAGE_* constants, or 0 when the intent has no
	 * extras; it decides button visibility, the top-bar close action and what a row tap does.
	 */
	private int mCallPage = 0;

	/**
	 * Adapter index of the last tapped row, read by the handler when building the next intent;
	 * starts at 0, so with no tap yet the sort methods track row 0.
	 */
	private int tempPosition;

	// リストアイテムインスタンス
	private ArrayList<SearchResultListViewItem> mSearchResultListViewItem = new ArrayList<SearchResultListViewItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		// インスタンス生成等
		mSearchResultHandler = new SearchResultHandler();
		mSearchResultHandler.setContext(SearchResultActivity.this);
		// 遷移元から情報パラメータを取得
		mSearchResultParam = (SearchResultParam) this.getIntent().getSerializableExtra("EXTRA_TYPE_PARAM");
		// getInt also gives 0 when the key is absent, so either way an unset call page falls to
		// the default switch case and shows the near-list button.
		mCallPage = getIntent().getExtras() != null ? getIntent().getExtras().getInt("EXTRA_TYPE_CALL_PAGE")
				: 0;
		isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);
		// Has to follow the handler's creation, because the manager is constructed with it.
		mSearchManager = new SearchManager(SearchResultActivity.this, mCommon, mSearchResultHandler);

		// 上部のトップバーを追加 & グローバルメニュー初期化
		addTopBar();
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
		// Button生成
		mNearListButton = (Button) findViewById(R.id.nearListButton);
		mNearListButton.setOnClickListener(onClickListener);
		mDistanceButton = (Button) findViewById(R.id.distanceButton);
		mDistanceButton.setOnClickListener(onClickListener);
		mNameButton = (Button) findViewById(R.id.nameButton);
		mNameButton.setOnClickListener(onClickListener);

		// 検索条件
		mHeaderTextView = (TextView) findViewById(R.id.headerTextView);

		// コール画面別のセット
		switch (mCallPage) {
		// Driving and walk pages hide the near-list button; INVISIBLE keeps its space in the
		// layout, unlike GONE.
		case CALL_PAGE_DRIVING:
			mNearListButton.setVisibility(Button.INVISIBLE);
			break;
		case CALL_PAGE_WALK:
			mNearListButton.setVisibility(Button.INVISIBLE);
			break;
		default:
			mNearListButton.setVisibility(Button.VISIBLE);
			break;
		}

		// リスト生成
		onInitListView();
		// 指定リストの取得・表示
		onDefaultDataReadListView();
		// ヘッダーテキスト設定
		if (this.getIntent().getExtras() != null
				&& (this.getIntent().getExtras().getString("EXTRA_TYPE_TITLE") != null && this.getIntent()
						.getExtras().getString("EXTRA_TYPE_TITLE").length() > 0)) {
			// The header shows only for a non-null, non-empty title extra; otherwise GONE removes
			// it from the layout.
			mHeaderTextView.setVisibility(TextView.VISIBLE);
			mHeaderTextView.setText(this.getIntent().getExtras().getString("EXTRA_TYPE_TITLE"));
		} else {
			mHeaderTextView.setVisibility(TextView.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mSearchResultParam comes only from the intent extra and must be non-null here. Each sort
		// method returns early when the param's flag already names its order, so this call
		// restyles the two buttons to the stored order and sorts nothing.
		if (mSearchResultParam.isSortDistance())
			onSortDistance();
		else
			onSortName();
	}

	/**
	 * トップバーの追加
	 */
	private void addTopBar() {
		// 上部のトップバーを追加
		this.insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		// トップバーにテキストを設定
		this.setTopBarTitleText(getString(R.string.search_integration_title));
		// トップバーにボタンを設定
		this.setTopBarRightBtnBackground(R.drawable.transfer_close);
		this.setTopBarLeftBtnBackground(R.drawable.transfer_back);
		this.setTopBarBottomLineVisibility(true);

		// 常時クローズを表示する
		if (mCallPage == CALL_PAGE_DRIVING) {
			// On the driving page the close button returns to NaviActivityReal; with CLEAR_TOP, if
			// that activity is already in the task, the activities above it, this one included,
			// are finished.
			this.setTopBarRightBtnBackground(R.drawable.transfer_close);
			this.setTopBarButtonClickListener(false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StaticMapView.setMapStyle(true);
					Intent intent = new Intent(SearchResultActivity.this, NaviActivityReal.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					SearchResultActivity.this.startActivity(intent);
				}
			});
		} else if (mCallPage == CALL_PAGE_WALK) {
			this.setTopBarRightBtnBackground(R.drawable.transfer_close);
			this.setTopBarButtonClickListener(false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ナビ画面に戻る
					Intent intent = new Intent(SearchResultActivity.this, WalkNaviActivity.class);
					// SINGLE_TOP together with CLEAR_TOP lets an existing WalkNaviActivity receive
					// the intent through onNewIntent instead of being recreated.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// 戻る
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * リストの初期化
	 */
	private void onInitListView() {
		// The adapter gets the same list object that onDefaultDataReadListView fills and the sorts
		// reorder in place, so notifyDataSetChanged is enough to redraw it.
		mSearchResultListViewAdapter = new SearchResultListViewAdapter(SearchResultActivity.this,
				mSearchResultListViewItem, mSearchResultHandler);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(mSearchResultListViewAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 周辺検索結果の取得・リストに表示する
	 */
	private void onDefaultDataReadListView() {

		// One map per result, keyed by AroundKey names with string values; numeric fields are
		// parsed below, and a missing or non-numeric value throws NumberFormatException.
		List<HashMap<String, String>> search_result_list = mSearchResultParam.itemArrayList;

		if (search_result_list != null && !search_result_list.isEmpty()) {

			int size = search_result_list.size();
			// The search code picks the row shape: the first constructor argument is 3, 2, 4 or 1
			// by branch, and the second is the row id, later used as the ekispert code.
			String searchCode = mSearchResultParam.getSearchCode();
			for (int i = 0; i < size; i++) {
				HashMap<String, String> item = search_result_list.get(i);
				if ("105".equals(searchCode)) {// 駐車場
					// Parking rows add the status string; each row keeps the raw distance, which
					// comparatorDistance sorts on, plus its MapUtil.getConvertDistance form.
					mSearchResultListViewItem
							.add(new SearchResultListViewItem(3, i,
									item.get(AroundKey.name.name()), Integer.parseInt(item.get(AroundKey.latitude
											.name())), Integer.parseInt(item.get(AroundKey.longitude.name())), Integer
											.parseInt(item.get(AroundKey.distance.name())), MapUtil
											.getConvertDistance(Integer.parseInt(item.get(AroundKey.distance.name()))),
									"", 0, item.get(AroundKey.status.name())));
				} else if ("106".equals(searchCode)) {// ガソリン
					// Fuel rows add the id string and the price parsed to an int.
					mSearchResultListViewItem
							.add(new SearchResultListViewItem(2, i, item
									.get(AroundKey.name.name()), Integer.parseInt(item.get(AroundKey.latitude.name())),
									Integer.parseInt(item.get(AroundKey.longitude.name())), Integer.parseInt(item
											.get(AroundKey.distance.name())), MapUtil.getConvertDistance(Integer
											.parseInt(item.get(AroundKey.distance.name()))), item.get(AroundKey.id
											.name()), Integer.parseInt(item.get(AroundKey.price.name())), ""));
				} else if ("108".equals(searchCode) || "111".equals(searchCode)) {// ジャンル付き
					// For "111" the row id is the parsed id field, for "108" the list index, so
					// the third map of a "108" search gets row id 2; both carry the genre, later
					// stored as the rosen name.
					mSearchResultListViewItem.add(new SearchResultListViewItem(
							4, "111".equals(searchCode) ? Integer
									.parseInt(item.get(AroundKey.id.name())) : i, item.get(AroundKey.name.name()),
							Integer.parseInt(item.get(AroundKey.latitude.name())), Integer.parseInt(item
									.get(AroundKey.longitude.name())), Integer.parseInt(item.get(AroundKey.distance
									.name())), MapUtil
									.getConvertDistance(Integer.parseInt(item.get(AroundKey.distance.name()))), "", 0,
							"", item.get(AroundKey.genre.name())));
				} else {// その他
					// Of the remaining codes only "110" uses the parsed id as row id; all others
					// use the index i.
					mSearchResultListViewItem.add(new SearchResultListViewItem(
							1, "110".equals(searchCode) ? Integer
									.parseInt(item.get(AroundKey.id.name())) : i, item.get(
									AroundKey.name.name()),
							Integer.parseInt(item.get(AroundKey.latitude.name())), Integer.parseInt(item
									.get(AroundKey.longitude.name())), Integer.parseInt(item.get(AroundKey.distance
									.name())), MapUtil
									.getConvertDistance(Integer.parseInt(item.get(AroundKey.distance.name()))), "", 0,
							""));
				}
			}
		} else {
			// An empty or null list shows the no-result popup; the adapter is still notified
			// below, with no rows.
			CommonPopupUtil.showNoNearSearchResultPopup(this);
		}

		// 総合検索リストビューアダプターに通知
		mSearchResultListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 距離順ボタン ハンドラ.
	 */
	private void onSortDistance() {
		// Styling runs before the early return so onResume can use this method just to sync the
		// buttons.
		mDistanceButton.setTextColor(getResources().getColor(R.color.font_white));
		mDistanceButton.setBackgroundResource(R.drawable.total_search_result_btn_s);
		mNameButton.setTextColor(getResources().getColor(R.color.font_gray));
		mNameButton.setBackgroundResource(R.drawable.total_search_result_btn);

		// Already in distance order, so there is nothing to reorder.
		if (mSearchResultParam.isSortDistance())
			return;

		// The row at tempPosition is kept before sorting and looked up again after it; e.g. a row
		// tapped at index 2 that moves to index 0 leaves tempPosition at 0. An out-of-range index
		// is left unchanged.
		SearchResultListViewItem selected = tempPosition < mSearchResultListViewItem.size()
				? mSearchResultListViewItem.get(tempPosition) : null;
		// Collections.sort is stable, so rows with equal distance keep their current relative
		// order.
		Collections.sort(mSearchResultListViewItem, comparatorDistance);
		if (selected != null)
			tempPosition = mSearchResultListViewItem.indexOf(selected);
		mSearchResultListViewAdapter.notifyDataSetChanged();
		// Saving the order in the param lets onResume and the opposite sort method see which order
		// is current.
		mSearchResultParam.setSortDistance(true);
	}

	/**
	 * 名称順ボタン ハンドラ.
	 */
	private void onSortName() {
		// Mirror of onSortDistance: name button highlighted, distance button plain.
		mDistanceButton.setTextColor(getResources().getColor(R.color.font_gray));
		mDistanceButton.setBackgroundResource(R.drawable.total_search_result_btn);
		mNameButton.setTextColor(getResources().getColor(R.color.font_white));
		mNameButton.setBackgroundResource(R.drawable.total_search_result_btn_s);

		// Already in name order, so nothing to reorder.
		if (!mSearchResultParam.isSortDistance())
			return;
		SearchResultListViewItem selected = tempPosition < mSearchResultListViewItem.size()
				? mSearchResultListViewItem.get(tempPosition) : null;
		// Same tracking of the tapped row as in onSortDistance, with comparatorName.
		Collections.sort(mSearchResultListViewItem, comparatorName);
		if (selected != null)
			tempPosition = mSearchResultListViewItem.indexOf(selected);
		mSearchResultListViewAdapter.notifyDataSetChanged();
		mSearchResultParam.setSortDistance(false);
	}

	/**
	 * Message処理用ハンドラ.
	 */
	private class SearchResultHandler extends CommonHandler {

		@Override
		public void handleMessage(Message msg) {
			// CommonHandler's own handling runs before the cases here.
			super.handleMessage(msg);

			switch (msg.what) {
			/************ 経路設定確認 ************/
			case SearchManager.HTTP_READ_TYPE_ADDRESS_DIALOG:
				// The walk page asks for confirmation in a custom dialog; other pages show
				// RouteChoiceDialog, which is given this handler.
				if (mCallPage == CALL_PAGE_WALK) {
					// アラートダイアログを生成
					final AlertCustomDialog applicationExitDialog = new AlertCustomDialog(SearchResultActivity.this);
					// ダイアログタイトルを追加
					applicationExitDialog.setTitle(R.string.alert_reroute_destination);
					applicationExitDialog.setTitleSymbol(R.drawable.popup_icon_map);
					// ダイアログコンテントを追加
					applicationExitDialog.addContentView(R.layout.dialog_content_type1);
					applicationExitDialog.setContentText(getResources().getString(
							R.string.ranger_navi_alert_destination_question));
					// ボタンを追加
					applicationExitDialog.addNegativeButton(1,
							R.drawable.popup_bottom_btn_sel, getResources().getString(R.string.cancel));
					applicationExitDialog.addPositiveButton(0,
							R.drawable.popup_bottom_btn_sel, getResources()
									.getString(R.string.ranger_navi_alert_setting), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Confirming posts message 100000 with arg1 = 2, which the
									// 100000 case turns into location type 2.
									mSearchResultHandler.obtainMessage(100000, 2, 0)
											.sendToTarget();

									applicationExitDialog.dismiss();
								}
							});
					// ダイアログを表示
					applicationExitDialog.show();
				} else {
					RouteChoiceDialog choiceDialog = new RouteChoiceDialog(SearchResultActivity.this,
							mSearchResultHandler);
					choiceDialog.show();
				}
				break;

			/************ 周辺検索 ************/
			case SearchManager.HTTP_READ_TYPE_ADDRESS: {
				// 指定位置へ移動
				DLog.d(SearchResultActivity.LOG_TAG,
						"[ \uc8fc\ubcc0 \uac80\uc0c9 \uacb0\uacfc ] \ud2b9\uc815 \uc544\uc774\ud15c \uc120\ud0dd (\uc8fc\uc18c \uc694\uccad \uacb0\uacfc - MOVE_TYPE_ETC)");
				// tempPosition is the adapter index saved by the last tap. The sort handlers
				// move it along with the tapped row when the list is re-sorted.
				SearchResultListViewItem searchResultListViewItemObj = mSearchResultListViewAdapter.getItem(tempPosition);
				// Genre and row id are written into the param's shared naviLocationData before it
				// goes into the map intent.
				mSearchResultParam.naviLocationData.setRosenName(searchResultListViewItemObj.getGenre());
				mSearchResultParam.naviLocationData.setEkispertCode(searchResultListViewItemObj.getRowId());
				// onMoveMap builds the intent from the row's name and coordinates; 90401 and "0"
				// are passed as they stand.
				Intent intent = mSearchManager.onMoveMap(90401, searchResultListViewItemObj.getName(),
						mSearchManager.resultValue, searchResultListViewItemObj.getLatitude(),
						searchResultListViewItemObj.getLongitude(), "0",
						mSearchResultParam.naviLocationData);
				// The search code and the map flag travel with the intent.
				intent.putExtra("EXTRA_NEAR_SEARCH_TYPE", mSearchResultParam.getSearchCode());
				intent.putExtra("EXTRA_FROM_MAP", isFromMap);
				startActivity(intent);
				break;
			}

			/************ 経路設定 ************/
			case 100000: {
				// 地点種別を設定
				mSearchResultParam.naviLocationData.setLocationType(msg.arg1 == 1 ? 3 : 2);
				// Same tempPosition contract as the address case: the index must still point at
				// the tapped row after any re-sort.
				SearchResultListViewItem selectedItem = mSearchResultListViewAdapter.getItem(tempPosition);
				if (mCallPage == CALL_PAGE_WALK) {
					DLog.d(SearchResultActivity.LOG_TAG,
							"[ \uc8fc\ubcc0 \uac80\uc0c9 \uacb0\uacfc ] \ud2b9\uc815 \uc544\uc774\ud15c \uc120\ud0dd (\uc8fc\uc18c \uc694\uccad \uacb0\uacfc - MOVE_TYPE_NEAR - CALL_PAGE_WALK)");
					// 歩行者ナビ画面へ移動
					Intent intent = mSearchManager.onMoveMap(90301, selectedItem.getName(),
							mSearchManager.resultValue, selectedItem.getLatitude(), selectedItem.getLongitude(), "0",
							RouteDataType.ROUTE_TYPE_WALK.ordinal(), mSearchResultParam.naviLocationData);
					// setClass replaces whatever target onMoveMap set, so the walk page always
					// opens WalkNaviActivity, keeping the intent's extras.
					intent.setClass(SearchResultActivity.this, WalkNaviActivity.class);
					startActivity(intent);
				} else {
					DLog.d(SearchResultActivity.LOG_TAG,
							"[ \uc8fc\ubcc0 \uac80\uc0c9 \uacb0\uacfc ] \ud2b9\uc815 \uc544\uc774\ud15c \uc120\ud0dd (\uc8fc\uc18c \uc694\uccad \uacb0\uacfc - MOVE_TYPE_NEAR)");
					// Non-walk pages use the overload without a route type and add the map flag.
					Intent intent = mSearchManager.onMoveMap(90301, selectedItem.getName(),
							mSearchManager.resultValue, selectedItem.getLatitude(), selectedItem.getLongitude(), "0",
							mSearchResultParam.naviLocationData);
					intent.putExtra("EXTRA_FROM_MAP", isFromMap);
					startActivity(intent);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * リストアイテム選択時のハンドリング.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View viewClick, int position, long id) {

			DLog.d(LOG_TAG,
					"[ \uc8fc\ubcc0 \uac80\uc0c9 \uacb0\uacfc ] \ud2b9\uc815 \uc544\uc774\ud15c \uc120\ud0dd (\uc8fc\uc18c \uc694\uccad)");

			// コール画面別
			tempPosition = position;
			// Coordinates go into the request as the decimal strings of the stored integers, e.g.
			// 356812345 becomes "356812345".
			HashMap<String, String> catParam = new HashMap<String, String>();
			catParam.put("latitude", String.valueOf(mSearchResultListViewAdapter.getItem(position).getLatitude()));
			catParam.put("longitude", String.valueOf(mSearchResultListViewAdapter.getItem(position).getLongitude()));

			// Driving and walk pages skip the HTTP read and post the dialog message directly, so
			// the address request runs only from other call pages.
			if (mCallPage == CALL_PAGE_DRIVING) {
				mSearchResultHandler.obtainMessage(SearchManager.HTTP_READ_TYPE_ADDRESS_DIALOG, 0, 0).sendToTarget();
			} else if (mCallPage == CALL_PAGE_WALK) {
				mSearchResultHandler.obtainMessage(SearchManager.HTTP_READ_TYPE_ADDRESS_DIALOG, 0, 0).sendToTarget();
			} else {
				mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS, catParam);
			}
		}
	};

	/**
	 * ボタン押下イベントの処理
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == mNearListButton) {
				// On route and walk pages this button just closes the screen.
				if (mCallPage == CALL_PAGE_ROUTE || mCallPage == CALL_PAGE_WALK) {
					finish();
				} else {
					// With no results the button does nothing.
					if (mSearchResultParam.itemArrayList == null || mSearchResultParam.itemArrayList.isEmpty()) {
						return;
					}
					String searchCode = mSearchResultParam.getSearchCode();
					// 105・106以外で統合コードに含まれる場合は統合コードに置き換える
					if (searchCode.trim().equals("105") || searchCode.trim().equals("106")) {
					} else if ("107,108,206,104,105,106".contains(searchCode.trim())) {
						// contains is a substring test on the joined list, so a code such as "107"
						// or "206" matches and is widened to the whole group; "105" and "106" keep
						// their own code through the empty branch above.
						searchCode = "107,108,206,104,105,106";
					}
					// The list mode is stored in the param object itself.
					mSearchResultParam.setSearchMode(true);// 一覧表示モードをONに設定
					String searchTitle = "";
					List<HashMap<String, String>> resultList = mSearchResultParam.itemArrayList;
					// 現在のリストをコピー
					ArrayList<IntegrationItem> itemCopyArrayList = new ArrayList<IntegrationItem>(resultList.size());
					String status = null;

					String ekispertCode = null;
					for (HashMap<String, String> hashMapItem : resultList) {
						// Each copy takes the param's original search code, not the widened one,
						// plus an empty title; status and id are copied unparsed.
						IntegrationItem item = new IntegrationItem(mSearchResultParam.getSearchCode(),
								hashMapItem.get(AroundKey.name.name()),
								Integer.parseInt(hashMapItem.get(AroundKey.latitude.name())),
								Integer.parseInt(hashMapItem.get(AroundKey.longitude.name())), searchTitle);

						status = hashMapItem.get(AroundKey.status.name());
						item.setStatus(status);

						ekispertCode = hashMapItem.get(AroundKey.id.name());
						item.setEkispertCode(ekispertCode);
						itemCopyArrayList.add(item);

					}
					DLog.d(LOG_TAG,
							"[ \uc804\uccb4 ] \uc8fc\ubcc0 \uac80\uc0c9 \uacb0\uacfc -> \uacbd\ub85c \uc124\uc815\ud654\uba74\uc73c\ub85c \uc774\ub3d9");
					// TYPE 3 and the extras below are read by RouteSettingViewActivity.
					Intent intent = new Intent(getApplicationContext(), RouteSettingViewActivity.class);
					intent.putExtra("TYPE", 3);
					intent.putExtra("EXTRA_NEAR_SEARCH_TYPE", searchCode);
					intent.putExtra("EXTRA_FROM_MAP", isFromMap);
					intent.putParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH",
							itemCopyArrayList);
					// EXTRA_ALL_MAP is read from GlobalValue with false as its default.
					intent.putExtra("EXTRA_ALL_MAP",
							new GlobalValue(getApplicationContext()).getValue("EXTRA_ALL_MAP", false));

					// 先頭のレコードを選択
					List<HashMap<String, String>> searchParamList = mSearchResultParam.itemArrayList;
					// At least one result is present here, as an empty itemArrayList returns
					// above. For code 105 the loop below takes the first entry whose status is not
					// "満", and keeps entry 0 if every entry is "満".
					HashMap<String, String> item = searchParamList.get(0);
					if (searchCode.equals("105")) {
						// 一覧結果から「満」表示以外を選択
						for (HashMap<String, String> filter : searchParamList) {
							// A parking entry whose status is "満" is skipped.
							if ("満".equals(filter.get(AroundKey.status.name()))) {
								continue;
							}
							item = filter;
							break;
						}
					}

					// 目的地情報がある場合はその位置、ない場合は選択レコードの位置を使用
					double latitude = mSearchResultParam.naviLocationData != null
							&& mSearchResultParam.naviLocationData.getIntLatitude() != 0 ? mSearchResultParam.naviLocationData
							.getLatitude() : Integer.parseInt(item.get(AroundKey.latitude.name())) / (1E7);

					// Both coordinates come from naviLocationData when it exists and its integer
					// latitude is non-zero, the same test guarding longitude too; otherwise the
					// chosen row's integer is divided by 1E7, e.g. 1397654321 gives 139.7654321.
					double longitude = mSearchResultParam.naviLocationData != null
							&& mSearchResultParam.naviLocationData.getIntLatitude() != 0 ? mSearchResultParam.naviLocationData
							.getLongitude() : Integer.parseInt(item.get(AroundKey.longitude.name())) / (1E7);
					// The target carries the chosen row's name and uses Projection.TOKYO.
					NaviLocationData data = new NaviLocationData(item.get(AroundKey.name.name()), latitude, longitude,
							Projection.TOKYO);

					ekispertCode = item.get(AroundKey.id.name());
					// A missing or empty id becomes "0" so the parse below gets a number; a
					// non-numeric id still throws.
					ekispertCode = ekispertCode == null || ekispertCode.isEmpty() ? "0" : ekispertCode;
					data.setEkispertCode(Integer.parseInt(ekispertCode));

					intent.putExtra("DATA", data);
					startActivity(intent);
				}

			}
			// 距離順
			else if (v == mDistanceButton) {
				// Sorts only if the current order is by name.
				onSortDistance();
			}
			// 名称順
			else if (v == mNameButton) {
				// Sorts only if the current order is by distance.
				onSortName();
			}
		}
	};

	/**
	 * 距離順の比較対象.
	 */
	public Comparator<SearchResultListViewItem> comparatorDistance = new Comparator<SearchResultListViewItem>() {
		@Override
		public int compare(SearchResultListViewItem item1, SearchResultListViewItem item2) {
			// Returns 1, 0 or -1 by comparison rather than subtraction, giving ascending distance,
			// nearest first, with equal distances tied.
			if (item1.getDistance() > item2.getDistance())
				return 1;
			else if (item1.getDistance() == item2.getDistance())
				return 0;
			else
				return -1;
		}
	};

	/**
	 * 名称順の比較対象.
	 */
	public Comparator<SearchResultListViewItem> comparatorName = new Comparator<SearchResultListViewItem>() {
		@Override
		public int compare(SearchResultListViewItem item1, SearchResultListViewItem item2) {
			// String.compareTo orders by UTF-16 code unit, so it is case-sensitive and not locale
			// collation; a null name throws.
			return item1.getName().compareTo(item2.getName());
		}
	};

	// コール画面別 定義
	public static final int CALL_PAGE_DRIVING = 1;
	/**
	 * Route page: the near-list button shows and closes this screen.
	 */
	public static final int CALL_PAGE_ROUTE = 2;
	// 施設検索
	public static final int CALL_PAGE_SEARCH = 3;
	/**
	 * Walk page: dialog before route setting, close button back to WalkNaviActivity.
	 */
	public static final int CALL_PAGE_WALK = 4;

	/**
	 * Like CALL_PAGE_SEARCH, this page takes the default paths here: near-list button visible and
	 * an HTTP read on tap.
	 */
	public static final int CALL_PAGE_SCROLL_NEAR = 5;
}
