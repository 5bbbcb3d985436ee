/*
 * Shows three tabs of saved search data (past searches, saved spots with the home entry on top,
 * and saved routes) in one shared ListView, swapping in a per-tab adapter each time a tab is
 * chosen. A tab click marks exactly one tab TextView as activated, restyles all three, reloads
 * that tab's rows through SearchManager and sends an analytics event. The adapters and
 * SearchManager are given a static handler that keeps only a weak reference to this activity. That
 * handler edits titles through a dialog, deletes rows, or builds a transit route request and later
 * opens TransferPreviewActivity. mTransferReqData is written when the request is built and read
 * when the result message arrives, so that order matters.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.history;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.RouteHistoryAdapter;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.RouteMyRouteHistoryAdapter;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.RouteSearchHistoryAdapter;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.RouteSpotHistoryAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.SideScrollAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.MyRoute;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 *●履歴画面
 */
public class HistoryMainActivity extends GeneralSupportActivity {

	/**
	 * Taken from the "INTERFACE_PARAM" intent extra, or a new empty NaviLocationData when the
	 * extra is absent, and handed unchanged to every adapter.
	 */
	private NaviLocationData  mNaviLocationData;		// 画面間でのIntentパラメータ
	/**
	 * Passed only to the SearchManager constructor.
	 */
	private Common mCommon = new Common();
	/**
	 * Created in initializeActivity and shared by the tab reads here and by the handler, which
	 * reaches it through the activity for updates and deletes.
	 */
	private SearchManager mSearchManager;

	/**
	 * Built during field initialization, before onCreate runs, so it exists by the time
	 * SearchManager and the adapters receive it.
	 */
	private SearchMainHandler mSearchMainHandler = new SearchMainHandler(this);

	/* Entity */
	private TextView txt_no_data; 	// データなし場合の表示
	/**
	 * The activated flag on these three tab views is the only record of which tab is selected, and
	 * readRouteHistory() reads it back.
	 */
	private TextView txt_history;	// タブ(履歴)
	private TextView txt_myRoute;	// タブ(マイルート)
	private TextView txt_mySpot;	// タブ(マイスポット)
	/**
	 * One ListView serves all three tabs, so setAdapter is called again on every tab load.
	 */
	private ListView listView; 		// 一覧表示

	/* Adapter */
	private RouteSearchHistoryAdapter routeSearchHistoryAdapter; 	// 履歴Adapter
	/**
	 * Each tab adapter is created lazily the first time its tab loads and is then reused, with
	 * only its data set refreshed.
	 */
	private RouteMyRouteHistoryAdapter routeMyRouteHistoryAdapter; 	// マイルートAdapter
	private RouteSpotHistoryAdapter routeSpotHistoryAdapter; 		// マイスポットAdapter
	/**
	 * Set by the handler just before a transit request is sent and read back when the result
	 * message arrives to fill the preview intent.
	 */
	private TransferReqData mTransferReqData;

	/**
	 * Action : 画面初期化.<br>
	 * 
	 * @return none.
	 */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeTopBar and initializeActivity, because both look
		// up views inside it.
		setContentView(R.layout.activity_history_main);

		// 上部の表示メニュー
		initializeTopBar();

		// メイン画面
		initializeActivity();

		// グローバルメニュー用の初期化(実装時は必ず本メソッドのコール必須)
		this.initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
	}

	/**
	 * Action : 上部メニュー<br>
	 *
	 * @return none.
	 */
	private void initializeTopBar() {

		// TopBar resId
		this.insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);

		// 過去の履歴
		setTopBarTitleText(getString(R.string.search_history_list));

		// Right System Button
		setTopBarRightBtnBackground(R.drawable.transfer_close);

		// Left System Button
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
	}

	/**
	 * Action : メイン画面<br>
	 *
	 * @return none.
	 */
	private void initializeActivity() {

		txt_no_data	= findViewById(R.id.txt_no_data);
		txt_history  = findViewById(R.id.txt_history);
		txt_myRoute  = findViewById(R.id.txt_myRoute);
		txt_mySpot 	 = findViewById(R.id.txt_mySpot);
		listView	 = findViewById(R.id.listView);
		// getSerializableExtra is called twice: once for the null test and once for the cast.
		mNaviLocationData = getIntent().getSerializableExtra("INTERFACE_PARAM") == null ? new NaviLocationData() : (NaviLocationData) getIntent().getSerializableExtra("INTERFACE_PARAM");

		// SearchManager is given the handler, so it has to exist before the adapters, which all
		// receive both.
		mSearchManager = new SearchManager(this, mCommon, mSearchMainHandler);
		
		// 初期値として過去全ての履歴情報を表示
		routeSearchHistoryAdapter = new RouteSearchHistoryAdapter(this, mSearchMainHandler, mSearchManager, mNaviLocationData);
		// onClickHistoryTab returns early when its tab is already activated, so the first load
		// depends on txt_history starting inactive.
		listView.setAdapter(routeSearchHistoryAdapter);
		
		// 初期値
		onClickHistoryTab(txt_history);
	}

	/**
	 * Action : Tab情報の初期化<br>
	 *
	 * @return none.
	 */
	private void initializeTabStyle(TextView txtView) {

		// The selected tab gets the transfer_icon_text colour and the other two get white, so this
		// must run after the activated flags are updated.
		if (txtView.isActivated()) {
			txtView.setTextColor(getResources().getColor(R.color.transfer_icon_text));
		} else {
			txtView.setTextColor(getResources().getColor(R.color.font_white));
		}
	}

	/**
	 * Action : 選択されたタブの情報を取得<br>
	 * 
	 * @return none.
	 */
	private void readRouteHistory() {
		// Reloads whichever tab is activated, checking history, then spot, then route. If none is
		// activated, nothing is reloaded. The handler calls this after an edit or delete.
		if (txt_history.isActivated()) {
			readRouteHistory(R.id.txt_history);
		} else if (txt_mySpot.isActivated()) {
			readRouteHistory(R.id.txt_mySpot);
		} else if (txt_myRoute.isActivated()) {
			readRouteHistory(R.id.txt_myRoute);
		}
	}

	/**
	 * Action : 選択されたタブの情報を取得<br>
	 * 
	 * @param tabId ： Tab ID
	 * @return none.
	 */
	private void readRouteHistory(int tabId) {

		// A fresh list is built on every call. An empty list is still passed to the adapter, so
		// checkNoData then shows the no-data text.
		ArrayList<HistoryListViewItem> HistoryListViewItems = new ArrayList<>();

		if (R.id.txt_history == tabId) {

			// [検索履歴]取得処理
			ArrayList<HashMap<String, String>> selectHistoryResultList = mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_HISTORY);
			// A null result is treated as zero rows.
			if (selectHistoryResultList != null) {
				for (HashMap<String, String> selectHistoryResultEntity : selectHistoryResultList) {
					// Missing keys come back as the text "null" from getHashMapString, so trim
					// works, but parseInt of historyId throws in that case. checkID counts as true
					// for any case of "true" after trimming, for example " True ".
					HistoryListViewItems.add(new HistoryListViewItem(RouteHistoryAdapter.ROW_TYPE_LIST, Integer.parseInt(getHashMapString(selectHistoryResultEntity, "historyId")),
							getHashMapString(selectHistoryResultEntity, "title").trim(),
							getHashMapString(selectHistoryResultEntity, "address").trim(),
							getHashMapString(selectHistoryResultEntity, "tel").trim(),
							getHashMapInt(selectHistoryResultEntity, "latitude"),
							getHashMapInt(selectHistoryResultEntity, "longitude"),
							getHashMapString(selectHistoryResultEntity, "checkID").trim().toUpperCase().equals("TRUE"),
							getHashMapInt(selectHistoryResultEntity, "mpoi"),
							getHashMapString(selectHistoryResultEntity, "mpoiId")));
				}
			}

			// The history adapter is normally created in initializeActivity already; this only
			// covers the case where it is still null.
			if (routeSearchHistoryAdapter == null) {
				routeSearchHistoryAdapter = new RouteSearchHistoryAdapter(this, mSearchMainHandler, mSearchManager, mNaviLocationData);
			}
			// The data is refreshed before the adapter is attached, and the count is checked only
			// after that.
			routeSearchHistoryAdapter.refreshDataSet(HistoryListViewItems);
			listView.setAdapter(routeSearchHistoryAdapter);
			this.checkNoData(routeSearchHistoryAdapter);

		} else if (R.id.txt_mySpot == tabId) {
			// マイスポット一覧取得
			ArrayList<HashMap<String, String>> selectSpotResultList = mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT);
			// 自宅情報を取得
			HashMap<String, String> homeEntityHashMap = mSearchManager.getHome();
			/**
			 * 自宅情報を追加 自宅の緯度のチェックを行う理由: 緯度が０の場合は未登録なので
			 */
			if (!(homeEntityHashMap.get("HomeLatitude") == null) && !homeEntityHashMap.get("HomeLatitude").equals("0")) {
				// The home entry is added only when HomeLatitude is present and not the literal
				// "0", which marks it as unregistered. It goes first so it heads the list, with
				// row id 0 and a fixed mpoi value of 0.
				HistoryListViewItems.add(new HistoryListViewItem(RouteHistoryAdapter.ROW_TYPE_HOME, 0,
						getHashMapString(homeEntityHashMap, "HomeName"),
						getHashMapString(homeEntityHashMap, "HomeAddress"),
						getHashMapString(homeEntityHashMap, "HomeTel"),
						getHashMapInt(homeEntityHashMap, "HomeLatitude"),
						getHashMapInt(homeEntityHashMap, "HomeLongitude"), 
						false,
						0, 
						getHashMapString(homeEntityHashMap, "HomeMpoiId")));
			}

			/**
			 * マイスポットを追加
			 */
			if (selectSpotResultList != null) {
				// Saved spots follow the home row, in the order the database returns them.
				for (int i = 0; i < selectSpotResultList.size(); i++) {
					HashMap<String, String> spotEntity = selectSpotResultList.get(i);
					// spotId must parse as an integer; the row id is later used as the where
					// argument for edits and deletes.
					HistoryListViewItems.add(new HistoryListViewItem(RouteHistoryAdapter.ROW_TYPE_SPOT, Integer.parseInt(getHashMapString(spotEntity, "spotId")),
							getHashMapString(spotEntity, "title").trim(),
							getHashMapString(spotEntity, "address").trim(),
							getHashMapString(spotEntity, "tel").trim(),
							getHashMapInt(spotEntity, "latitude"),
							getHashMapInt(spotEntity, "longitude"),
							getHashMapString(spotEntity, "checkID").trim().toUpperCase().equals("TRUE"),
							getHashMapInt(spotEntity, "mpoi"),
							getHashMapString(spotEntity, "mpoiId")));
				}
			}
			if(routeSpotHistoryAdapter == null) {
				routeSpotHistoryAdapter = new RouteSpotHistoryAdapter(this, mSearchMainHandler, mSearchManager, mNaviLocationData);
			}
			routeSpotHistoryAdapter.refreshDataSet(HistoryListViewItems);
			listView.setAdapter(routeSpotHistoryAdapter);
			this.checkNoData(routeSpotHistoryAdapter);

		} else if (R.id.txt_myRoute == tabId) {

			// マイルート一覧取得
			ArrayList<HashMap<String, String>> mMyRouteResults = mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE);
			if (mMyRouteResults != null) {
				for (int i = 0; i < mMyRouteResults.size(); i++) {
					HashMap<String, String> myRouteResultEntity = mMyRouteResults.get(i);

					// Integer.parseInt throws NumberFormatException if the type column is missing
					// or not numeric; this column is not read through getHashMapInt.
					int myRouteType = Integer.parseInt(myRouteResultEntity.get(MyRoute.type.name()));
					String myRouteName;
					// The literal codes 3, 0, 1 and 4 are tested before the RouteDataType
					// ordinals, so if an ordinal ever equals one of them, the literal label wins.
					if (3 == myRouteType) {
						myRouteName = getString(R.string.route_distance);
					} else if (0 == myRouteType) {
						myRouteName = getString(R.string.route_freeway);
					} else if (1 == myRouteType) {
						myRouteName = getString(R.string.route_highway);
					} else if (4 == myRouteType) {
						myRouteName = getString(R.string.route_easy);
					} else if (RouteDataType.ROUTE_TYPE_WALK.ordinal() == myRouteType) {
						myRouteName = getString(R.string.ranger_navi_total_walk);
					} else if (RouteDataType.ROUTE_TYPE_TRANSFER.ordinal() == myRouteType ||
							   RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() == myRouteType ||
							   RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal() == myRouteType ||
							   RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() == myRouteType ||
							   RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() == myRouteType ||
							   RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == myRouteType) {
						// Of the transit route types, only TRANSFER_V2 is listed. The other
						// transit types reach continue and never appear in the list.
						if (RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == myRouteType) {
							myRouteName = getString(R.string.ranger_navi_total_transfer);
						}
						else {
							continue;
						}
					} else {
						// Any type not matched above is labelled as the recommended route.
						myRouteName = getString(R.string.route_recommend);

					}
					// Computes a rough start-to-goal distance, passing longitude before latitude
					// for each point. It is used only in the subtitle, and only when it is greater
					// than 0.
					int dLength = MapUtil.getAboutMeterDistance(getHashMapInt(myRouteResultEntity, MyRoute.slongitude.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.slatitude.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.glongitude.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.glatitude.name()));

					// The subtitle depends on the start latitude. If it is 0, the row gets the
					// train label followed by " /". Otherwise it gets myRouteName, plus " /" and
					// the converted distance when dLength is above 0. For example, type 3 with
					// dLength 1500 gives route_distance, " /", and getConvertDistance(1500).
					// mpoiId is read directly, so it can be null, and checkID is upper-cased
					// without a trim.
					HistoryListViewItems.add(new HistoryListViewItem(RouteHistoryAdapter.ROW_TYPE_ROUTE,
							getHashMapInt(myRouteResultEntity, MyRoute._id.name()),
							getHashMapString(myRouteResultEntity, MyRoute.title.name()),
							getHashMapString(myRouteResultEntity, MyRoute.saddress.name()),
							getHashMapString(myRouteResultEntity, MyRoute.taddress.name()),
							getHashMapString(myRouteResultEntity, MyRoute.gaddress.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.slatitude.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.slongitude.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.tlatitude.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.tlongitude.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.glatitude.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.glongitude.name()),
							getHashMapString(myRouteResultEntity, MyRoute.checkID.name()).toUpperCase().equals("TRUE"),
							getHashMapInt(myRouteResultEntity, MyRoute.ismpoi.name()),
							myRouteResultEntity.get(MyRoute.mpoiId.name()),
							myRouteType,
							getHashMapInt(myRouteResultEntity, MyRoute.slatitude.name()) == 0 ? getString(R.string.ranger_navi_total_transfer_time_title_train) + " /" : myRouteName + (dLength > 0 ? " /"+MapUtil.getConvertDistance(dLength) : ""),
							getHashMapString(myRouteResultEntity, MyRoute.mylog_date.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.startCode.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.viaCode.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.goalCode.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.stationCodeAroundStart.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.stationCodeAroundGoal.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.distanceToStartStation.name()),
							getHashMapString(myRouteResultEntity, MyRoute.startStationName.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.startStationLat.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.startStationLng.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.distanceToGoalStation.name()),
							getHashMapString(myRouteResultEntity, MyRoute.goalStationName.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.goalStationLat.name()),
							getHashMapInt(myRouteResultEntity, MyRoute.goalStationLng.name())
					));
				}
			}

			// Same lazy creation, refresh, attach and empty check as in the other two tabs.
			if (routeMyRouteHistoryAdapter == null) {
				routeMyRouteHistoryAdapter = new RouteMyRouteHistoryAdapter(this, mSearchMainHandler, mSearchManager, mNaviLocationData);
			}
			routeMyRouteHistoryAdapter.refreshDataSet(HistoryListViewItems);
			listView.setAdapter(routeMyRouteHistoryAdapter);
			this.checkNoData(routeMyRouteHistoryAdapter);
		}
	}

	/**
	 * Action : リスト情報に存在するかどうかの判定を行う.<br>
	 *
	 * @param sideScrollAdapter
	 * @return none.
	 */
	private void checkNoData(SideScrollAdapter sideScrollAdapter) {

		// Exactly one of the list and the no-data text is visible after this runs.
		if (sideScrollAdapter.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
			txt_no_data.setVisibility(View.GONE);
		} else {
			txt_no_data.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Action : HashMapの要素を取得 <br>
	 * @param hashMap :hash要素
	 * @param key :hashのkey
	 * @return ret hashMap Key要素
	 */
	private String getHashMapString(HashMap<String, String> hashMap, String key) {
		// String.valueOf on a null value gives the text "null", not null, so callers can trim it
		// safely but must not expect a real null.
		return String.valueOf(hashMap.get(key));
	}

	/**
	 * Action : int値に変換する<br>
	 * @param hashMap : hash要素
	 * @param key     : hashのkey
	 * @return ret int値
	 */
	private int getHashMapInt(HashMap<String, String> hashMap, String key) {

		// A missing key becomes 0, and a value that fails to parse, such as "12.5" or "", is also
		// returned as 0 without an error.
		int ret = 0;
		try {
			String val = hashMap.get(key);
			if (val == null) {
				val = "0";
			}
			ret = Integer.parseInt(val);
		} catch (NumberFormatException nfe) {
		}

		return ret;
	}

	/**
	 * Action : 選択されたタブ項目情報を取得<br>
	 * 
	 * @param view : 選択されたタブ
	 * @return none.
	 */
	public void onClickHistoryTab(View view) {

		// The id decides the tab: it is compared to the three tab views below and passed to
		// readRouteHistory.
		int id = view.getId();
		// 既に選択されたタブの場合は処理しない.
		if (view.isActivated()) {
			// Re-tapping the current tab neither reloads the list nor sends a second analytics
			// event.
			return;
		}

		// If the view matches none of the tabs, no flag changes, nothing is loaded, and the event
		// is still sent with a null tag.
		TagKey gaTag = null;
		if (txt_history.getId() == id) {
			txt_history.setActivated(true);
			txt_mySpot.setActivated(false);
			txt_myRoute.setActivated(false);
			gaTag = TagKey.SPOT_SEARCH_HISTORY_LIST;
		} else if (txt_mySpot.getId() == id) {
			txt_history.setActivated(false);
			txt_mySpot.setActivated(true);
			txt_myRoute.setActivated(false);
			gaTag = TagKey.SPOT_SEARCH_HISTORY_SPOT;
		} else if (txt_myRoute.getId() == id) {
			txt_history.setActivated(false);
			txt_mySpot.setActivated(false);
			txt_myRoute.setActivated(true);
			gaTag = TagKey.SPOT_SEARCH_HISTORY_ROUTE;
		}

		// タブ表示
		initializeTabStyle(txt_history);
		// All three tabs are restyled, because the one that lost its selection needs resetting
		// too.
		initializeTabStyle(txt_mySpot);
		initializeTabStyle(txt_myRoute);

		// データの読み込み
		readRouteHistory(id);

		// ★Google Tag Manager :送信情報処理(Tag)
		GoogleTrackerProc.SendEventSpotSearchSelected(getApplicationContext(),gaTag,null);
	}
	
	/**
	 * Being static with a WeakReference means queued messages do not hold a strong reference to
	 * the activity.
	 */
	private static class SearchMainHandler extends CommonHandler {

		private WeakReference<HistoryMainActivity> weakReference;

		private SearchMainHandler(HistoryMainActivity activity) {
			this.weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			// The base CommonHandler handles the message first, before this class's own dispatch.
			super.handleMessage(msg);
			final HistoryMainActivity activity = weakReference.get();
			final int what = msg.what;

			// Messages that carry a HistoryListViewItem are row actions (edit, delete or route
			// request). Other messages are checked only for the transit route result.
			if (msg.obj instanceof HistoryListViewItem) {
				final HistoryListViewItem item = (HistoryListViewItem) msg.obj;

				// History 編集 Message
				if (MsgWhat.HISTORY_EDIT.ordinal() == what) {

					final CommonPopopDialog aDialog = new CommonPopopDialog(activity, CommonPopopDialog.Style.EDIT_TEXT);

					// The row type codes line up with the update switch below: 2 is a saved spot,
					// 3 a saved route and 4 home. Any other type leaves the dialog without a
					// title.
					switch (item.getRowType()) {

					case 2:
						aDialog.setTitle(R.string.search_myspot_edit);
						break;
					case 3:
						aDialog.setTitle(R.string.search_myroute_edit);
						break;
					case 4:
						aDialog.setTitle(R.string.home_preference);
						break;
					default:
						break;
					}
					aDialog.setTitleIcon(R.drawable.popup_icon_favourites);
					aDialog.setContentText(item.getTitle());
					aDialog.setButton1(activity.getString(R.string.cancel));
					aDialog.setButton2(activity.getResources().getString(R.string.ok), view -> {

						// When the text is empty, nothing is saved and the dialog stays open.
						String textEditItem = ((EditText) aDialog.findViewById(R.id.editText)).getText().toString();
						if (textEditItem.length() > 0) {

							// The success toast is shown before the update call runs.
							Toast.makeText(activity, activity.getString(R.string.alert_modify_success), Toast.LENGTH_LONG).show();

							ContentValues updateValues = new ContentValues();
							updateValues.put("title", textEditItem);

							// The row id is passed as the where argument for the database update.
							String whereArgs = String.valueOf(item.getRowId());
							switch (item.getRowType()) {
							case 2:
								activity.mSearchManager.onDataModifyDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT, whereArgs, updateValues);
								break;
							case 3:
								activity.mSearchManager.onDataModifyDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE, whereArgs, updateValues);
								break;
							case 4:
								// For home, only the name is updated, through setHome, and no row
								// id is used.
								activity.mSearchManager.setHome(textEditItem);
								break;
							default:
								break;
							}

							// The current tab is reloaded so the new title shows, and only then is
							// the dialog closed.
							activity.readRouteHistory();
							aDialog.dismiss();
						}
					});

					aDialog.show();

					// History 削除 Message
				} else if (MsgWhat.HISTORY_DELETE.ordinal() == msg.what) {

					// The delete codes match the edit codes, plus type 1 for past search history
					// rows.
					String rowId = String.valueOf(item.getRowId());
					switch (item.getRowType()) {
					case 1:
						activity.mSearchManager.onDataRemoveByIdDatabase(SearchManager.DATABASE_TYPE_SEARCH_HISTORY, rowId);
						break;
					case 2:
						activity.mSearchManager.onDataRemoveByIdDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT, rowId);
						break;
					case 3:
						activity.mSearchManager.onDataRemoveByIdDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE, rowId);
						break;
					case 4:
						activity.mSearchManager.removeHome();
						break;
					default:
						break;
					}

					// Reloads whichever tab is active so the removed row disappears.
					activity.readRouteHistory();

					// 履歴からの検索
				} else if (MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal() == msg.what && msg.arg1 == RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal()) {

					TransferReqData transferReqData;
					// Point is an inner class of Route, so each one is created through a new Route
					// instance.
					Route.Point startPoint = new Route().new Point();
					startPoint.type = InputKeywordType.START.ordinal();
					startPoint.station.name = item.getSaddress();
					startPoint.station.code = item.getStartCode();
					// Coordinates are stored as integers scaled by 1e7, so 356812360 becomes
					// 35.681236.
					startPoint.geoPoint.lati_d = (double) item.getLatitude() / 1E+7;
					startPoint.geoPoint.longi_d = (double) item.getLongitude() / 1E+7;
					// A via point is built only when a via station code above 0 is stored;
					// otherwise null is passed as the via point.
					Route.Point viaPoint = item.getViaCode() > 0 ? new Route().new Point() : null;
					if (viaPoint != null) {
						viaPoint.type = InputKeywordType.VIA.ordinal();
						viaPoint.station.name = item.getTaddress();
						viaPoint.station.code = item.getViaCode();
					}
					Route.Point goalPoint = new Route().new Point();
					goalPoint.type = InputKeywordType.GOAL.ordinal();
					goalPoint.station.name = item.getGaddress();
					goalPoint.station.code = item.getGoalCode();
					goalPoint.geoPoint.lati_d = (double) item.getGlatitude() / 1E+7;
					goalPoint.geoPoint.longi_d = (double) item.getGlongitude() / 1E+7;

					// 始点の最寄駅
					if (item.getStationCodeAroundStart() != 0) {
						startPoint.aroundStationCode = item.getStationCodeAroundStart();
						startPoint.distanceToAroundStation = item.getDistanceToStartStation();
						startPoint.aroundStationName = item.getStartStationName();
						startPoint.stationLat = item.getStartStationLat();
						startPoint.stationLng = item.getStartStationLng();
					}
					// 終点の最寄駅
					if (item.getStationCodeAroundGoal() != 0) {
						goalPoint.aroundStationCode = item.getStationCodeAroundGoal();
						goalPoint.distanceToAroundStation = item.getDistanceToGoalStation();
						goalPoint.aroundStationName = item.getGoalStationName();
						goalPoint.stationLat = item.getGoalStationLat();
						goalPoint.stationLng = item.getGoalStationLng();
					}

					// The request is dated now, with TransferTimeType.NONE and the trailing flag
					// set to true.
					transferReqData = LifeRangerStatic.GetTransferReqData_v2(
							activity,
							Calendar.getInstance().getTimeInMillis(),
							TransferTimeType.NONE,
							startPoint,
							viaPoint,
							goalPoint,
							true
					);
					// Must be stored before the request is executed, because the result branch
					// reads it when building the preview intent.
					activity.mTransferReqData = transferReqData;

					// The handler passes itself along with the request data.
					LifeRangerStatic.executeRequestToReduceTransferApiCall(activity, this, transferReqData);

					// A start latitude of 0 is the same test the route list uses for its train
					// label. Here it selects the transfer analytics tag, and any other value
					// selects the walk tag.
					if (startPoint.geoPoint.lati_d == 0) {
						GoogleTrackerProc.SendValView(activity, null, TagKey.VAL_SEARCH_TRANSFER, null, false);
					} else {
						GoogleTrackerProc.SendValView(activity, null, TagKey.VAL_SEARCH_TRANSFER_WALK, null, false);
					}
				}

			} else if (MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal() == msg.what &&
				msg.arg1 == 1) {

				// Runs when a result message arrives with arg1 equal to 1. It opens the preview
				// with LEAVE as the time type and the stored request time and request data.
				Intent intent2 = new Intent(activity, TransferPreviewActivity.class);
				TransferTimeType.LEAVE.AttachTo(intent2);
				intent2.putExtra("EXTRA_KEY_TIME", activity.mTransferReqData.getTimeMiliis());
				intent2.putExtra("EXTRA_TRANSFER_REQ_DATA", activity.mTransferReqData);
				activity.startActivity(intent2);
			}
		}
	}
}
