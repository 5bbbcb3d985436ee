/*
 * Runs the settings screen: createListItemApp reads GlobalValue preferences into a
 * CustomListViewAdapter, and one item-click listener branches on each row's SettingType id.
 * Depending on the row, it flips a stored flag, moves a radio check or opens a dialog that saves
 * on OK. The volume and brightness dialogs change the audio streams and window brightness live,
 * and restore them on cancel. The mLastChecked* fields hold the SettingType id of the checked row
 * in each radio group, and the click handlers turn that id into position offsets. The back key
 * restores the saved volumes, then opens the transfer or map screen according to MainViewSetting.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.etc;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.CustomListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.item.ListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.NightModeSetting;
import jp.co.velmetia.android.lib.my_carnavi.layout.NightModeTimeScrollablePicker;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJUtils;
import jp.co.velmetia.android.lib.my_life.activity.MenuAdapter;
import jp.co.velmetia.android.lib.my_life.activity.etc.SymbolOnOffActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferTrainSeatType;

/**
 * 設定画面のアクティビティ。ホーム設定、ナイトモード設定、音量設定等を行う。
 */
public class SettingActivity extends GeneralSupportActivity {
	/** デバッグタグ短縮表記 */
	static final String LOG_TAG = "SettingActivity";

	/** ドロワーレイアウト */
	private DrawerLayout drawerLayout;
	/** ドロワーのビュー */
	private View drawerView;
	/** グローバル値クラス */
	private GlobalValue mGlobalValue;
	/** ListView（アプリ用） */
	private ListView mListViewApp;
	/** ListView（ナビ用） */
	private ListView mListViewNavi;
	/** メニューアダプター */
	private MenuAdapter menuAdapter;
	/** CustomListViewAdapter（アプリ用） */
	private CustomListViewAdapter mAdapterApp = null;
	/** AudioManager */
	private AudioManager mAudioManager = null;
	/** 共通クラス */
	private Common mCommon = null;
	/** カスタムダイアログクラス */
	private AlertCustomDialog mDialog = null;
	/** デバイスの音量 */
	private int mDeviceVolumeMusic = 0;
	/** 前回選択した鉄道の座席設定 */
	private int mLastCheckedPositionTrainSeat = -1;
	/** 前回選択した運賃種別 */
	private int mLastCheckedPositionTrainFare = -1;
	/** 前回選択した起動画面 */
	private int mLastCheckedPositionMainView = -1;

	/** システム設定書き込み権限の要求コード */
	private int CODE_WRITE_SETTINGS_PERMISSION = 1;

	/** 有料会員フラグ **/
	private boolean isLoginCheck = false;

	/**
	 * 表示時
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before the ad container, the setting list and the reset
		// button are looked up by id in the calls that follow.
		this.setContentView(R.layout.activity_setting_main);
		this.initializeAdContainer(AdManager.APP_SETTING, R.id.container_ad);

		mCommon = new Common();// 共通クラス
		// The music stream volume is sampled here, before this screen changes anything. It becomes
		// the baseline that the back key and the navigation-volume Cancel button restore; only the
		// navigation-volume OK button and setInitSetting replace it.
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mDeviceVolumeMusic = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// 有料会員フラグ
		mGlobalValue = new GlobalValue(this);
		// Read once per creation: the voice-guide, navigation-volume and guidance-toggle handlers
		// return early while this is false, and a change made elsewhere is not seen until the
		// activity is created again.
		this.isLoginCheck = mGlobalValue.getValue(
				"GLOBALVALUE_PAY_USER", false);
		// addListItem must stay after mGlobalValue is assigned above, because createListItemApp
		// reads the stored settings through it.
		this.addTopBar();
		this.addListItem();
		this.setBottomBar();
		//メニュー設定
		this.initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawer is rebuilt on every resume so its menu and button background reflect flags
		// that may have changed while another screen was in front.
		this.initDrawerLayout();

		// Only the home row is refreshed here, because the home point can be changed through the
		// popup or another screen while this one is paused; other rows keep their in-memory state.
		if (this.mListViewApp != null) {
			ListAdapter adapter = this.mListViewApp.getAdapter();

			if (adapter instanceof CustomListViewAdapter) {
				CustomListViewAdapter customListViewAdapter = (CustomListViewAdapter) adapter;
				ArrayList<ListViewItem> listItem = customListViewAdapter
						.getMainListViewItem();

				if (listItem != null && !listItem.isEmpty()) {
					for (ListViewItem item : listItem) {
						// Rows are matched by their SettingType id, and the loop stops at the
						// first home row, since the list holds just one.
						if (item.getId() == SettingType.HOME.getValue()) {
							SearchManager searchManager = new SearchManager(
									this, mCommon, null);
							// getHome returns the stored home as string fields. A latitude that is
							// missing or exactly the string "0" counts as no home, so "35.68"
							// shows HomeAddress, while "0" or null shows the not-found message.
							HashMap<String, String> homeLocation = searchManager
									.getHome();

							// ホーム設定あり
							if (homeLocation.get("HomeLatitude") != null
									&& !homeLocation
											.get("HomeLatitude")
											.equals("0")) {
								item.setValue(homeLocation
										.get("HomeAddress"));
							} else {
								// ホーム設定なし
								item.setValue(this
										.getString(R.string.not_found_home_info));
							}

							// The item was changed in place, so the adapter must be told to redraw
							// it.
							customListViewAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * タブインジケータviewを作成する。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param text
	 *            ラベルに表示するテキスト
	 * @param id
	 *            タブ位置
	 * @return タブ
	 */
	private static View createTabIndicatorView(Context context, String text,
			int id) {
		// The view is inflated without a parent. An id of 0 picks the first-tab background and
		// every other id picks the second; the divider is always hidden.
		View view = LayoutInflater.from(context).inflate(
				R.layout.total_search_tab_sel, null);

		TextView textView = (TextView) view.findViewById(R.id.tabTextView);
		textView.setBackgroundResource(id == 0 ? R.drawable.total_search_list_btn_menu_sel_v2_1
				: R.drawable.total_search_list_btn_menu_sel_v2_2);
		textView.setText(text);
		view.findViewById(R.id.tabDivider).setVisibility(View.GONE);

		return view;
	}

	/**
	 * 設定値をリセットする
	 */
	public static void resetSettingValue(Context context, boolean isDefaultData) {
		// Works from any Context without an activity instance; it only touches GlobalValue and the
		// locally stored category list.
		Common common = new Common();
		GlobalValue globalValue = common.globalValue(context);

		// With isDefaultData false, the call writes nothing.
		if (isDefaultData) {
			// 地図モード
			globalValue.putValue("SettingDayMode", 0);

			// 昼夜モードの昼固定
			globalValue.putValue("SettingDayTimeDay", 0);

			// 夜開始時
			globalValue.putValue("SettingNightTimeHourStart", "18");
			// The night window defaults to 18:00 through 6:00, stored as hour and minute strings
			// under separate keys.
			globalValue.putValue("SettingNightTimeMinStart", "0");
			// 夜終了時
			globalValue.putValue("SettingNightTimeHourEnd", "6");
			globalValue.putValue("SettingNightTimeMinEnd", "0");

			// ヘディングアップ ON
			globalValue.putValue("SettingHeadingUp", true);

			// 音声案内設定／ON
			globalValue.putValue(
					GlobalValue.GLOBALVALUE_SETTING_VOLUME_GUIDE[0], true);
			// Both voice-guide keys are switched on. The voice-guide dialog later writes these
			// same array slots by row index.
			globalValue.putValue(
					GlobalValue.GLOBALVALUE_SETTING_VOLUME_GUIDE[1], true);

			// ローカルのカテゴリ一覧を削除
			PJUtils.deletecotegoryListOnLocal(context);

			// Chime, speed-caution and merge guidance default to on, matching the default of true
			// used when their rows are built.
			globalValue.putValue("SettingNaviTingTong", true);
			globalValue.putValue("SettingNaviSpeedCaution", true);
			globalValue.putValue("SettingNaviJoin", true);

			// ナビ
			globalValue.putValue("SettingNoticeLaneDirection", true);
			// Lane direction and VICS reroute are set to true here, whereas the row builders read
			// them with a default of false, so a reset makes those rows appear ticked.
			globalValue.putValue("SettingConsideringVicsAutoReroute", true);
			globalValue.putValue("SettingViewVicsInfo", true);
			globalValue.putValue("SettingUseNaviCall", true);
			globalValue.putValue("SettingNaviCallSoundoff", true);

			globalValue.putValue("SettingInitializaion", false);
		}
	}

	/**
	 * 初期起動時の設定を行う。
	 */
	private void setInitSetting() {
		// All writes below depend on the write-settings permission. Without it, the helper starts
		// the permission request and this method changes nothing, although the reset button still
		// applies resetSettingValue afterwards.
		if (this.checkSystemWritePermission(this.CODE_WRITE_SETTINGS_PERMISSION)) {
			float mediaRate = 0.7f;
			float controlRate = 0.7f;
			// Both streams are set to 70% of their maximum with truncation: a music maximum of 15
			// gives (int) 10.5 = 10, and a system maximum of 7 gives (int) 4.9 = 4.
			int max = this.mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int max_rc = this.mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

			// マルチメディア音量の設定
			this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) (max * mediaRate), 0);
			// システム効果音量
			this.mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
					(int) (max_rc * controlRate), 0);

			// The same truncated values are saved so that the volume dialogs and the back-key
			// restore agree with the streams just set.
			GlobalValue globalValue = mCommon.globalValue(SettingActivity.this);
			globalValue.putValue("SettingNaviVolume",
					(int) (max * mediaRate));
			globalValue.putValue("SettingControlVolume",
					(int) (max_rc * controlRate));
			// Updating the baseline keeps the back key from undoing the reset by restoring the
			// volume captured in onCreate.
			this.mDeviceVolumeMusic = (int) (max * mediaRate);

			// 画面の明るさ設定
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			// 179 out of 255 is about 0.70. The window attribute takes effect at once for this
			// screen, while the system setting and SettingBrightness keep the same value for
			// later.
			attr.screenBrightness = 179 / 255.0f;
			getWindow().setAttributes(attr);
			Settings.System.putInt(getContentResolver(),
					"screen_brightness", 179);
			globalValue.putValue("SettingBrightness", 179);

			// 鉄道設定
			globalValue.putValue("T_Shinkansen", true);
			globalValue.putValue("T_LimitedExpress", true);
			globalValue.putValue("T_Plane", true);
			globalValue.putValue("T_HighwayBus", true);
			globalValue.putValue("T_LocalBus", true);
			globalValue.putValue("T_Ship", true);
			globalValue.putValue("T_SurchargeKind", 0);

			// 運賃種別
			globalValue.putValue("T_TicketSystemType", 0);

			// 起動画面
			globalValue.putValue("MainViewSetting", 0);
			globalValue.putValue("MainMapMode", false);
			globalValue.putValue("MainMapRotate", false);
		}
	}

	/**
	 * ボタンクリック（トップバー）のリスナー。
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// IDで処理を振り分け
			int viewId = v.getId();
			// The left top-bar button opens the drawer using the views assigned in
			// initDrawerLayout, which runs in onResume; the right button leaves through
			// moveEntryActivity.
			if (viewId == R.id.top_left_button) {
				drawerLayout.openDrawer(drawerView);
			} else if (viewId == R.id.top_right_button) {
				moveEntryActivity();
			}
		}
	};

	/**
	 * Inserts the image top bar, hides its image, sets the title and close icon, and routes its
	 * buttons to onClickListener.
	 */
	private void addTopBar() {
		// メニューバーを画面に追加する
		this.insertTopBar(R.layout.top_bar_img_layout,
				R.id.navigationBar);

		this.setTopBarImageVisibility(false);

		// タイトル
		this.setTopBarTitleText(R.string.setting_app);
		// 閉じるボタン
		this.setTopBarRightBtnBackground(R.drawable.transfer_close);
		this.setTopBarButtonClickListener(true, this.onClickListener);
	}

	/**
	 * リストアイテムのアプリ用を生成する
	 */
	private ArrayList<ListViewItem> createListItemApp() {
		// Rows are appended in display order, and that order matters: the seat, fare and startup
		// click handlers locate neighbouring rows by position offsets. The first constructor
		// argument is 2 for every section header and 10 for every radio-style row.
		ArrayList<ListViewItem> items = null;
		SearchManager manager = new SearchManager(this, mCommon, null);
		HashMap<String, String> homeLocation;
		items = new ArrayList<ListViewItem>();

		// The home row starts with the same address-or-not-found text that onResume later
		// refreshes.
		homeLocation = manager.getHome();
		String homeValue;

		if (homeLocation.get("HomeLatitude") != null
				&& !homeLocation.get("HomeLatitude").equals("0")) {
			// ホーム設定あり
			homeValue = homeLocation.get("HomeAddress");
		} else {
			// ホーム設定なし
			homeValue = this.getString(R.string.not_found_home_info);
		}

		// LIFE_RANGERの場合
		if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
			// 起動時設定
			items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
					this.getString(R.string.main_title_option), R.drawable.list_section_main_icon));

			// The startup radio group exists only in the LIFE_RANGER build. A stored 0 records the
			// transfer row as checked; any other value records the map row.
			int mainView = mGlobalValue.getValue("MainViewSetting", 0);

			if (mainView == 0) {
				mLastCheckedPositionMainView = SettingType.MAIN_TRANSFER
						.getValue();
			} else {
				mLastCheckedPositionMainView = SettingType.MAIN_MAP.getValue();
			}

			// MAIN_TRANSFER must stay directly above MAIN_MAP, because their click handlers look
			// one position up or down for the row to uncheck.
			items.add(new ListViewItem(10, SettingType.MAIN_TRANSFER.getValue(),
					this.getString(R.string.main_title_option_transfer),
					(mainView == 0) ? R.drawable.btn_check_s
							: R.drawable.btn_check, true, true));
			items.add(new ListViewItem(10, SettingType.MAIN_MAP.getValue(),
					this.getString(R.string.main_title_option_map),
					(mainView == 1) ? R.drawable.btn_check_s
							: R.drawable.btn_check, true, true));
		}

		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.home_preference),
				R.drawable.list_section_home_icon));

		// ホーム設定
		ListViewItem homeItem = new ListViewItem(7, SettingType.HOME.getValue(), this
				.getString(R.string.home_preference), false);
		// The address is attached as the row's value rather than its label, which stays the fixed
		// home-preference string.
		homeItem.setValue(homeValue);
		items.add(homeItem);

		// The map section holds the POI row, which opens SymbolOnOffActivity, and the night-mode
		// row, which opens the map-mode dialog; neither shows a tick.
		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.display_preference),
				R.drawable.list_section_map_icon));
		// MAPの表示設定
		items.add(new ListViewItem(5, SettingType.MAP_POI.getValue(), this
				.getString(R.string.shop_info_poi_map), true));

		// ナイトモード
		items.add(new ListViewItem(5, SettingType.NIGHT_NODE.getValue(), this
				.getString(R.string.night_mode), false));

		// The app section holds the system-volume and brightness rows, and both need the
		// write-settings permission when clicked. The brightness label is built with "%s(%s)", so
		// label "A" and mode "B" give "A(B)".
		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.app_setting),
				R.drawable.list_section_app_set_icon));

		// 音量設定
		items.add(new ListViewItem(5, SettingType.VOLUME_CONTROL.getValue(), this
				.getString(R.string.control_volume), false));
		// 画面設定
		items.add(new ListViewItem(5, SettingType.SCREEN_LIGHT.getValue(), String
				.format(Locale.JAPAN, "%s(%s)",
						this.getString(R.string.screen_bright),
						this.getString(R.string.save_mode)), false));

		// 乗換設定時
		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.walk_norikae_setting),
				R.drawable.list_section_walk_norikae_icon));

		// 鉄道の使用可否
		// 新幹線
		boolean isShinkansen = mGlobalValue.getValue("T_Shinkansen", true);
		// Each mode flag defaults to true, so a key never written shows as ticked (btn_tick_s).
		// Clicking flips the stored flag and swaps the icon in place.
		items.add(new ListViewItem(5,
				SettingType.SHINKANSEN.getValue(),
				this.getString(R.string.shinkansen),
				(isShinkansen ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// 特急
		boolean isLimitedExpress = mGlobalValue.getValue("T_LimitedExpress", true);
		items.add(new ListViewItem(5,
				SettingType.LIMITED_EXPRESS.getValue(),
				this.getString(R.string.limited_express),
				(isLimitedExpress ? R.drawable.btn_tick_s
						: R.drawable.btn_tick), false));

		// 飛行機
		boolean isPlane = mGlobalValue.getValue("T_Plane", true);
		items.add(new ListViewItem(5,
				SettingType.PLANE.getValue(),
				this.getString(R.string.plane),
				(isPlane ? R.drawable.btn_tick_s : R.drawable.btn_tick), true));

		// 高速バス
		boolean isHighwayBus = mGlobalValue.getValue("T_HighwayBus", true);
		items.add(new ListViewItem(5,
				SettingType.HIGHWAY_BUS.getValue(),
				this.getString(R.string.highway_bus),
				(isHighwayBus ? R.drawable.btn_tick_s
						: R.drawable.btn_tick), true));

		// 路線バス
		boolean isLocalBus = mGlobalValue.getValue("T_LocalBus", true);
		items.add(new ListViewItem(5,
				SettingType.LOCAL_BUS.getValue(),
				this.getString(R.string.local_bus),
				(isLocalBus ? R.drawable.btn_tick_s : R.drawable.btn_tick), true));

		// フェリー
		boolean isShip = mGlobalValue.getValue("T_Ship", true);
		items.add(new ListViewItem(5,
				SettingType.SHIP.getValue(),
				this.getString(R.string.ship),
				(isShip ? R.drawable.btn_tick_s : R.drawable.btn_tick), true));

		// 特急料金の優待種別を設定
		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.surcharge_kind_title),
				(R.drawable.list_section_express_fare_icon)));

		// The surcharge kind maps 0 to signed, 1 to free and any other value to green. The
		// matching SettingType id, not a list position, is kept in mLastCheckedPositionTrainSeat
		// for the click handlers.
		int surchargeKind = mGlobalValue.getValue("T_SurchargeKind", 0);
		boolean[] checked = new boolean[3];

		if (surchargeKind == 0) {
			checked[0] = true;
			checked[1] = false;
			checked[2] = false;
			mLastCheckedPositionTrainSeat = SettingType.TRAIN_SEAT_SIGNED
					.getValue();
		} else if (surchargeKind == 1) {
			checked[0] = false;
			checked[1] = true;
			checked[2] = false;
			mLastCheckedPositionTrainSeat = SettingType.TRAIN_SEAT_FREE
					.getValue();
		} else {
			checked[0] = false;
			checked[1] = false;
			checked[2] = true;
			mLastCheckedPositionTrainSeat = SettingType.TRAIN_SEAT_GREEN
					.getValue();
		}

		// These three rows must stay consecutive in the order signed, free, green, because the
		// click handlers reach the previously checked row at offsets of one or two positions.
		items.add(new ListViewItem(10, SettingType.TRAIN_SEAT_SIGNED.getValue(),
				this.getString(R.string.ranger_navi_total_transfer_setting_train_seat_signed),
				(checked[0] ? R.drawable.btn_check_s
						: R.drawable.btn_check), false, true));
		items.add(new ListViewItem(10, SettingType.TRAIN_SEAT_FREE.getValue(),
				this.getString(R.string.ranger_navi_total_transfer_setting_train_seat_free),
				(checked[1] ? R.drawable.btn_check_s
						: R.drawable.btn_check), false, true));
		items.add(new ListViewItem(10, SettingType.TRAIN_SEAT_GREEN.getValue(),
				this.getString(R.string.ranger_navi_total_transfer_setting_train_seat_green),
				(checked[2] ? R.drawable.btn_check_s
						: R.drawable.btn_check), true, true));

		// 運賃種別
		int ticketSystemType = mGlobalValue.getValue("T_TicketSystemType", 0);
		// A stored 1 records cash as the current fare row and anything else records IC; the icons
		// below tick IC only for 0 and cash only for 1.
		if (ticketSystemType == 1) {
			mLastCheckedPositionTrainFare = SettingType.CASH.getValue();
		} else {
			mLastCheckedPositionTrainFare = SettingType.IC.getValue();
		}
		boolean[] checked2 = new boolean[2];
		checked2[0] = ticketSystemType == 0;
		checked2[1] = ticketSystemType == 1;

		// 運賃種別を設定
		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.ticket_system_type_title),
				(R.drawable.list_section_freight_icon)));

		// IC must stay directly above cash, for the same offset reasoning as the seat rows.
		items.add(new ListViewItem(10, SettingType.IC.getValue(),
				this.getString(R.string.transfer_ic),
				(checked2[0] ? R.drawable.btn_check_s : R.drawable.btn_check),
				true, true));
		items.add(new ListViewItem(10, SettingType.CASH.getValue(),
				this.getString(R.string.transfer_cash), (checked2[1] ? R.drawable.btn_check_s
						: R.drawable.btn_check), true, true));

		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.walk_carnavi_setting),
				R.drawable.list_section_walk_car_navi_set_icon));


		// ヘディングアップ
		boolean isHeadingUp = mCommon.globalValue(SettingActivity.this)
				.getValue("SettingHeadingUp", true);

		// Heading-up is read with a default of true, matching the value a reset writes.
		items.add(new ListViewItem(5, SettingType.HEADING_UP.getValue(),
				this.getString(R.string.heading_up),
				(isHeadingUp ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// In the navigation section, the voice-guide and navigation-volume rows carry no tick icon
		// because clicking them opens a dialog, and both are ignored unless the paid flag is set.
		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.carnavi_setting),
				R.drawable.list_section_navi_icon));

		// ナビの設定
		// 音声案内設定
		items.add(new ListViewItem(20, SettingType.VOLUME_GUIDE.getValue(),
				this.getString(R.string.volume_guide_setting), false));
		// ナビ音量設定
		items.add(new ListViewItem(20, SettingType.VOLUME_NAVI.getValue(),
				this.getString(R.string.navi_volume_setting), false));


		boolean value;
		// ナビ案内方法
		// 案内・チャイム
		value = mCommon.globalValue(SettingActivity.this)
				.getValue("SettingNaviTingTong", true);
		items.add(new ListViewItem(20, SettingType.NAVI_TINGTONG.getValue(),
				this.getString(R.string.navi_tingtong_setting),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));
		// 案内・速度注意
		value = mCommon.globalValue(SettingActivity.this)
				.getValue("SettingNaviSpeedCaution", true);
		items.add(new ListViewItem(20,
				SettingType.NAVI_SPEED_CAUTION.getValue(),
				this.getString(R.string.navi_speed_caution_setting),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));
		// 案内・合流
		value = mCommon.globalValue(SettingActivity.this)
				.getValue("SettingNaviJoin", true);
		items.add(new ListViewItem(20, SettingType.NAVI_JOIN.getValue(),
				this.getString(R.string.navi_join_setting),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// ナビ
		// 走行ルート上にあるレーン方向の案内のON/OFFを設定するチェックボックス
		value = mCommon
				.globalValue(SettingActivity.this)
				.getValue("SettingNoticeLaneDirection", false);
		// Lane direction and auto reroute default to false when unset, unlike the guidance toggles
		// above, which default to true.
		items.add(new ListViewItem(
				20, SettingType.LANE_DIRECTION.getValue(),
				this.getString(R.string.notice_turning_lane_direction),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// VICS情報による自動迂回のON/OFFを設定するチェックボックス
		value = mCommon.globalValue(SettingActivity.this).getValue(
				"SettingConsideringVicsAutoReroute", false);
		items.add(new ListViewItem(20,
				SettingType.AUTO_REROUTE.getValue(), this
						.getString(R.string.considering_vics_auto_reroute),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// 高速道路（標識）画像のON/OFFを設定するチェックボックス
		value = mCommon.globalValue(SettingActivity.this).getValue(
				"GLOBALVALUE_GUIDE_SIGN_IMAGE", true);
		// The sign-image flag is stored under the key GLOBALVALUE_GUIDE_SIGN_IMAGE and defaults to
		// on.
		items.add(new ListViewItem(20,
				SettingType.GUIDE_SIGN_IMAGE.getValue(), this
						.getString(R.string.guide_sign_image),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		return items;
	}

	/**
	 * リストアイテムのナビ用を生成する
	 */
	private ArrayList<ListViewItem> createListItemNavi() {
		// Builds the same rows as createListItemApp from the transfer section onward, without the
		// startup, home, map and app sections. Like that method, it overwrites
		// mLastCheckedPositionTrainSeat and mLastCheckedPositionTrainFare from the stored values.
		ArrayList<ListViewItem> items = null;
		items = new ArrayList<ListViewItem>();

		// 乗換設定時
		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.walk_norikae_setting),
				R.drawable.list_section_walk_norikae_icon));

		// 鉄道の使用可否
		// 新幹線
		boolean isShinkansen = mGlobalValue.getValue("T_Shinkansen", true);
		items.add(new ListViewItem(5,
				SettingType.SHINKANSEN.getValue(),
				this.getString(R.string.shinkansen),
				(isShinkansen ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// 特急
		boolean isLimitedExpress = mGlobalValue.getValue("T_LimitedExpress", true);
		items.add(new ListViewItem(5,
				SettingType.LIMITED_EXPRESS.getValue(),
				this.getString(R.string.limited_express),
				(isLimitedExpress ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// 飛行機
		boolean isPlane = mGlobalValue.getValue("T_Plane", true);
		items.add(new ListViewItem(5,
				SettingType.PLANE.getValue(),
				this.getString(R.string.plane),
				(isPlane ? R.drawable.btn_tick_s : R.drawable.btn_tick), true));

		// 高速バス
		boolean isHighwayBus = mGlobalValue.getValue("T_HighwayBus", true);
		items.add(new ListViewItem(5,
				SettingType.HIGHWAY_BUS.getValue(),
				this.getString(R.string.highway_bus),
				(isHighwayBus ? R.drawable.btn_tick_s : R.drawable.btn_tick), true));

		// 路線バス
		boolean isLocalBus = mGlobalValue.getValue("T_LocalBus", true);
		items.add(new ListViewItem(5,
				SettingType.LOCAL_BUS.getValue(),
				this.getString(R.string.local_bus),
				(isLocalBus ? R.drawable.btn_tick_s : R.drawable.btn_tick), true));

		// フェリー
		boolean isShip = mGlobalValue.getValue("T_Ship", true);
		items.add(new ListViewItem(5,
				SettingType.SHIP.getValue(),
				this.getString(R.string.ship),
				(isShip ? R.drawable.btn_tick_s : R.drawable.btn_tick), true));

		// 特急料金の優待種別を設定
		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.surcharge_kind_title),
				(R.drawable.list_section_express_fare_icon)));

		// Same mapping as in createListItemApp: 0 is signed, 1 is free and anything else is green.
		int surchargeKind = mGlobalValue.getValue("T_SurchargeKind", 0);
		boolean[] checked = new boolean[3];

		if (surchargeKind == 0) {
			checked[0] = true;
			checked[1] = false;
			checked[2] = false;
			mLastCheckedPositionTrainSeat = SettingType.TRAIN_SEAT_SIGNED.getValue();
		} else if (surchargeKind == 1) {
			checked[0] = false;
			checked[1] = true;
			checked[2] = false;
			mLastCheckedPositionTrainSeat = SettingType.TRAIN_SEAT_FREE.getValue();
		} else {
			checked[0] = false;
			checked[1] = false;
			checked[2] = true;
			mLastCheckedPositionTrainSeat = SettingType.TRAIN_SEAT_GREEN.getValue();
		}

		// Signed, free and green stay consecutive here as well, since the click handlers use
		// position offsets.
		items.add(new ListViewItem(10, SettingType.TRAIN_SEAT_SIGNED.getValue(),
				this.getString(R.string.ranger_navi_total_transfer_setting_train_seat_signed),
				(checked[0] ? R.drawable.btn_check_s
						: R.drawable.btn_check), false, true));
		items.add(new ListViewItem(10, SettingType.TRAIN_SEAT_FREE.getValue(),
				this.getString(R.string.ranger_navi_total_transfer_setting_train_seat_free),
				(checked[1] ? R.drawable.btn_check_s
						: R.drawable.btn_check), false, true));
		items.add(new ListViewItem(10, SettingType.TRAIN_SEAT_GREEN.getValue(),
				this.getString(R.string.ranger_navi_total_transfer_setting_train_seat_green),
				(checked[2] ? R.drawable.btn_check_s
						: R.drawable.btn_check), true, true));

		// 運賃種別
		int ticketSystemType = mGlobalValue.getValue("T_TicketSystemType", 0);
		if (ticketSystemType == 1) {
			mLastCheckedPositionTrainFare = SettingType.CASH.getValue();
		} else {
			mLastCheckedPositionTrainFare = SettingType.IC.getValue();
		}
		boolean[] checked2 = new boolean[2];
		checked2[0] = ticketSystemType == 0;
		checked2[1] = ticketSystemType == 1;

		// 運賃種別を設定
		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.ticket_system_type_title),
				(R.drawable.list_section_freight_icon)));

		items.add(new ListViewItem(10, SettingType.IC.getValue(),
				this.getString(R.string.transfer_ic),
				(checked2[0] ? R.drawable.btn_check_s : R.drawable.btn_check),
				true, true));
		items.add(new ListViewItem(10, SettingType.CASH.getValue(),
				this.getString(R.string.transfer_cash), (checked2[1] ? R.drawable.btn_check_s
						: R.drawable.btn_check), true, true));


		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.walk_carnavi_setting),
				R.drawable.list_section_walk_car_navi_set_icon));

		// ヘディングアップ
		boolean isHeadingUp = mCommon.globalValue(SettingActivity.this)
				.getValue("SettingHeadingUp", true);

		items.add(new ListViewItem(5, SettingType.HEADING_UP.getValue(),
				this.getString(R.string.heading_up),
				(isHeadingUp ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		items.add(new ListViewItem(2, SettingType.TITLE.getValue(),
				this.getString(R.string.carnavi_setting),
				R.drawable.list_section_navi_icon));

		// ナビの設定
		// 音声案内設定
		items.add(new ListViewItem(20, SettingType.VOLUME_GUIDE.getValue(),
				this.getString(R.string.volume_guide_setting), false));
		// ナビ音量設定
		items.add(new ListViewItem(20, SettingType.VOLUME_NAVI.getValue(),
				this.getString(R.string.navi_volume_setting), false));


		boolean value;
		// ナビ案内方法
		// 案内・チャイム
		value = mCommon.globalValue(SettingActivity.this)
				.getValue("SettingNaviTingTong", true);
		items.add(new ListViewItem(20, SettingType.NAVI_TINGTONG.getValue(),
				this.getString(R.string.navi_tingtong_setting),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));
		// 案内・速度注意
		value = mCommon.globalValue(SettingActivity.this)
				.getValue("SettingNaviSpeedCaution", true);
		items.add(new ListViewItem(20,
				SettingType.NAVI_SPEED_CAUTION.getValue(),
				this.getString(R.string.navi_speed_caution_setting),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));
		// 案内・合流
		value = mCommon.globalValue(SettingActivity.this)
				.getValue("SettingNaviJoin", true);
		items.add(new ListViewItem(20, SettingType.NAVI_JOIN.getValue(),
				this.getString(R.string.navi_join_setting),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// ナビ
		// 走行ルート上にあるレーン方向の案内のON/OFFを設定するチェックボックス
		value = mCommon
				.globalValue(SettingActivity.this)
				.getValue("SettingNoticeLaneDirection", false);
		items.add(new ListViewItem(
				20, SettingType.LANE_DIRECTION.getValue(),
				this.getString(R.string.notice_turning_lane_direction),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// VICS情報による自動迂回のON/OFFを設定するチェックボックス
		value = mCommon.globalValue(SettingActivity.this).getValue(
				"SettingConsideringVicsAutoReroute", false);
		items.add(new ListViewItem(20,
				SettingType.AUTO_REROUTE.getValue(), this
						.getString(R.string.considering_vics_auto_reroute),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));

		// 高速道路（標識）画像のON/OFFを設定するチェックボックス
		value = mCommon.globalValue(SettingActivity.this).getValue(
				"GLOBALVALUE_GUIDE_SIGN_IMAGE", true);
		items.add(new ListViewItem(20,
				SettingType.GUIDE_SIGN_IMAGE.getValue(), this
						.getString(R.string.guide_sign_image),
				(value ? R.drawable.btn_tick_s : R.drawable.btn_tick), false));


		return items;
	}

	/**
	 * リストの作成。リストにイベントを登録する。
	 */
	private void addListItem() {
		// The Handler is created on the calling thread, which is the UI thread both in onCreate
		// and in the reset button, and is handed to the adapter.
		ArrayList<ListViewItem> items;
		Handler handler = new Handler();
		// アプリ用
		this.mListViewApp = (ListView) this.findViewById(R.id.settingListViewApp);

		// Each call builds a fresh item list and a new adapter from stored values, replacing any
		// previous adapter. It also recomputes the mLastChecked* fields, so a reset leaves them in
		// step with the redrawn rows.
		items = this.createListItemApp();
		this.mAdapterApp = new CustomListViewAdapter(this, items, handler);

		this.mListViewApp.setAdapter(this.mAdapterApp);
		// Row clicks on the new adapter go to listViewClickEvent.
		this.mListViewApp.setOnItemClickListener(this.listViewClickEvent);
	}

	/**
	 * ボトムバー専用
	 */
	private void setBottomBar() {

		Button resetButton = (Button) this.findViewById(R.id.resetButton);
		// リセットボタンで設定値を初期化する
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 初期設定の値を書き込み
				SettingActivity.this.setInitSetting();
				// setInitSetting runs first and writes only when permission is held; the default
				// flags are then written regardless.
				SettingActivity.resetSettingValue(SettingActivity.this, true);

				// リストアイテムの再設定
				SettingActivity.this.addListItem();
				// addListItem has already attached a new adapter, so these calls redraw a list
				// that is already current.
				SettingActivity.this.mAdapterApp.notifyDataSetChanged();
				SettingActivity.this.mAdapterApp.notifyDataSetChanged();
			}
		});
	}

	/**
	 * バックボタン処理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 戻るボタン押下時処理
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// setStreamVolume can throw SecurityException; catching it lets the screen change
			// below go ahead even when the volumes cannot be restored.
			try {
				// メディア音量を元に戻す
				this.mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, mDeviceVolumeMusic, 0);
				// The system stream returns to the saved SettingControlVolume, or to its maximum
				// when nothing was saved.
				int max_system = this.mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

				// システム効果音量を保存値に戻す
				this.mAudioManager.setStreamVolume(
						AudioManager.STREAM_SYSTEM, mCommon
								.globalValue(SettingActivity.this)
								.getValue("SettingControlVolume",
										max_system), 0);
				if(mDialog != null) mDialog = null;
			} catch (SecurityException excp) {
				// 音量設定の権限がない場合は何もしない
			}

			// MainViewSetting decides the destination: 0, which is also the default, opens the
			// transfer screen, and any other value opens the map screen.
			GlobalValue g = new GlobalValue(getApplicationContext());

			if (g.getValue("MainViewSetting", 0) == 0) {
				// 乗換画面へ遷移
				Intent intent =
						new Intent(getApplicationContext(),
								LifeRangerTransferActivity.class);

				// Activity立ち上げるにあたり、フラグを設定
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// 画面遷移
				startActivity(intent);

				// NEW_TASK with CLEAR_TOP brings the target to the top of its task, and finish
				// removes this screen so back does not return to it.
				finish();
			} else {
				// 地図画面へ遷移
				Intent intent =
						new Intent(getApplicationContext(),
								MainActivity.class);

				// Activity立ち上げるにあたり、フラグを設定
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// 画面遷移
				startActivity(intent);

				finish();
			}
		}

		// The superclass also receives the event, both for the back key after finish and for every
		// other key.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * リストビューのクリックリスナー
	 */
	private AdapterView.OnItemClickListener listViewClickEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// A new AlertCustomDialog is created for every click, including rows that never show
			// it, and the previous reference is simply replaced.
			if(mDialog != null) mDialog = null;
			mDialog = new AlertCustomDialog(SettingActivity.this);
			mDialog.setTitleSymbol(R.drawable.popup_icon_setting);

			// Each branch compares the clicked row's id with a SettingType value, so rows are
			// recognised by id, and position is used only to reach neighbouring rows.
			if (id == SettingType.HOME.getValue()) {
				// Navigationバーのホームボタンと共通化メニュー
				CommonPopupUtil.showHomeSettingMenuPopup(
					SettingActivity.this);

			} else if (id == SettingType.NIGHT_NODE.getValue()) {
				// 昼夜切替表示モード
				mDialog.setTitle(R.string.map_mode);
				// The row id is set as the dialog tag before the night-mode layout is added.
				mDialog.setTag((int) id);
				mDialog.addContentView(R.layout.dialog_setting_night_mode);
				mDialog.addNegativeButton(1,
						R.drawable.popup_bottom_btn_sel, R.string.cancel_non_eng);
				mDialog.addPositiveButton(0,
						R.drawable.popup_bottom_btn_sel, R.string.ok_non_eng, new View.OnClickListener() {
					@Override
					public void onClick(View v) {


						// The content view is fetched inside the OK handler because the time
						// picker is read from it only when mode 3 is chosen.
						View dialogView = mDialog.getCurrentContentView();


						NightModeSetting setting = mDialog.getNightModeSetting();
						GlobalValue globalValue = mCommon.globalValue(SettingActivity.this);

						// 昼夜切替表示モード
						globalValue.putValue("SettingDayMode", setting.getLastCheckedPosition());
						// The chosen mode is stored first and read back. Mode 0 also resets the
						// fixed-day value, mode 3 also saves the start and end time from the
						// picker, and any other mode stores only the mode.
						int viewMode = globalValue.getValue("SettingDayMode", 0);
						if ( viewMode == 0 ) {
							// 昼固定
							globalValue.putValue("SettingDayTimeDay", 0);
						} else if ( viewMode == 3 ) {
							// 時刻指定
							NightModeTimeScrollablePicker timePicker =
									(NightModeTimeScrollablePicker) dialogView.findViewById(R.id.timeSettingPicker);
							// ナイトモード開始時(時)
							globalValue.putValue(
									"SettingNightTimeHourStart", timePicker.getModeStartHour());
							// ナイトモード開始時(分)
							globalValue.putValue(
									"SettingNightTimeMinStart", timePicker.getModeStartMinute());
							// ナイトモード終了時(時)
							globalValue.putValue(
									"SettingNightTimeHourEnd", timePicker.getModeEndHour());
							// ナイトモード終了時(分)
							globalValue.putValue(
									"SettingNightTimeMinEnd", timePicker.getModeEndMinute());
						}

						StaticMapView.setMapStyle(false);

						mDialog.dismiss();
					}
				});
				mDialog.show();

			} else if (id == SettingType.HEADING_UP.getValue()) {
				// ヘディングアップ
				boolean headingUp = mCommon.globalValue(SettingActivity.this)
						.getValue("SettingHeadingUp", true);

				// The stored flag is inverted, then swapSwitchingImage flips only this row's icon,
				// so the list is not rebuilt.
				if (headingUp) {
					mCommon.globalValue(SettingActivity.this).putValue(
							"SettingHeadingUp", false);
				} else {
					mCommon.globalValue(SettingActivity.this).putValue(
							"SettingHeadingUp", true);
				}

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.VOLUME_GUIDE.getValue()) {
				// 音声案内設定
				if(!isLoginCheck) return;
				mDialog.setTitle(R.string.volume_guide_setting);
				mDialog.addContentView(R.layout.dialog_setting_voice_guide);
				mDialog.addNegativeButton(1,
						R.drawable.popup_bottom_btn_sel, R.string.cancel_non_eng);
				mDialog.addPositiveButton(0,
						R.drawable.popup_bottom_btn_sel, R.string.ok_non_eng, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View dialogView = mDialog.getCurrentContentView();

						ListView listView = (ListView) dialogView
								.findViewById(R.id.voiceGuideSettingList);
						CustomListViewAdapter adapter = (CustomListViewAdapter) listView
								.getAdapter();

						// 設定値保存
						for (int n = 0; n < adapter.getCount(); n++) {
							ListViewItem item = adapter.getItem(n);

							if (item.getPicture() == R.drawable.btn_tick_s) {
								mCommon.globalValue(SettingActivity.this)
										.putValue(
												GlobalValue.GLOBALVALUE_SETTING_VOLUME_GUIDE[n],
												true);
							} else {
								mCommon.globalValue(SettingActivity.this)
										.putValue(
												GlobalValue.GLOBALVALUE_SETTING_VOLUME_GUIDE[n],
												false);
							}
						}

						mDialog.dismiss();
					}
				});
				mDialog.show();

			} else if (id == SettingType.VOLUME_NAVI.getValue()) {

				if(!isLoginCheck) return;
				// ナビ音量設定
				final CommonPopopDialog dialogNaviVolume = new CommonPopopDialog(
						SettingActivity.this, CommonPopopDialog.Style.SEEK_BAR);
				dialogNaviVolume.setTitle(R.string.navi_volume_setting);
				dialogNaviVolume.setTitleIcon(R.drawable.popup_icon_setting);
				dialogNaviVolume
						.setContentImage(R.drawable.list_volume_popup_icon);
				// The seek bar covers 0 to the music stream maximum and starts at the current
				// stream volume, not at the saved SettingNaviVolume.
				dialogNaviVolume.setSeekBarMax(mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				dialogNaviVolume.setSeekBarProgress(mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC));
				dialogNaviVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					// mp and lock are shared by the worker thread started on each thumb release
					// and by the completion callback, so at most one sample player is held at a
					// time.
					MediaPlayer mp = null;
					final Object lock = new Object();
					int sbProgress = 0;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The stream changes only when the thumb is released, using the last
						// progress seen; dragging alone only updates sbProgress.
						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC, sbProgress, 0);

						// 音をだす。
						if (sbProgress > 0) {
							// The sample is created and started off the UI thread. A previous
							// player is released before a new one starts, and each player is
							// released when it finishes.
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Under the lock, an earlier player that is still held is
									// released before the next one is created, so quick successive
									// releases cut the previous sample off instead of overlapping
									// it.
									synchronized (lock) {
										if (mp != null) {
											mp.release();
											mp = null;
										}
										mp = MediaPlayer.create(SettingActivity.this, R.raw.s02_ao04);
										mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer m) {
												synchronized (lock) {
													// The identity check keeps a late completion of an
													// earlier player from releasing or clearing a newer
													// one.
													if (mp == m) {
														m.release();
														mp = null;
													}
												}
											}
										});
										mp.start();
									}
								}
							}).start();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Progress is only remembered here; the volume is applied in
						// onStopTrackingTouch.
						sbProgress = progress;
						seekBar.setProgress(progress);
					}
				});
				dialogNaviVolume.setButton1(SettingActivity.this
						.getString(R.string.cancel_non_eng),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Cancel restores the baseline, undoing any volume set while
								// dragging.
								mAudioManager.setStreamVolume(
										AudioManager.STREAM_MUSIC,
										mDeviceVolumeMusic, 0);
								dialogNaviVolume.dismiss();
							}
						});
				dialogNaviVolume.setButton2(SettingActivity.this
						.getString(R.string.ok_non_eng),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// OK does not set the stream again, since the last release already
								// did. It moves the baseline to the chosen value and saves it as
								// SettingNaviVolume.
								mDeviceVolumeMusic = dialogNaviVolume
										.getSeekBarProgress();
								mCommon.globalValue(SettingActivity.this)
										.putValue(
												"SettingNaviVolume",
												dialogNaviVolume
														.getSeekBarProgress());
								dialogNaviVolume.dismiss();
							}
						});
				dialogNaviVolume.show();
			} else if (id == SettingType.VOLUME_CONTROL.getValue()) {
				// 権限がなければ要求して終了
				if (!checkSystemWritePermission(CODE_WRITE_SETTINGS_PERMISSION)) return;

				// システム効果音の音量設定
				final int maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

				// 現在の保存されている値を取得する
				final int curVolume = mCommon.globalValue(SettingActivity.this)
						.getValue(
								"SettingControlVolume",
								maxVolume / 2);
				// The dialog starts from the saved SettingControlVolume, defaulting to half the
				// system maximum with integer division, so a maximum of 7 gives 3. curVolume is
				// kept for Cancel.
				final CommonPopopDialog dialogControlVolume = new CommonPopopDialog(
						SettingActivity.this, CommonPopopDialog.Style.SEEK_BAR);
				dialogControlVolume.setTitle(R.string.control_volume);
				dialogControlVolume.setTitleIcon(R.drawable.popup_icon_setting);
				dialogControlVolume
						.setContentImage(R.drawable.list_volume_popup_icon);
				dialogControlVolume.setSeekBarMax(maxVolume);
				dialogControlVolume.setSeekBarProgress(curVolume);
				dialogControlVolume
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							int sbProgress = 0;

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// The system stream is set on release, and a navigation sound
								// effect is played so the new level can be heard.
								mAudioManager.setStreamVolume(
										AudioManager.STREAM_SYSTEM, sbProgress, 0);
								// 音を鳴らす
								mAudioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_RIGHT);
							}

							@Override
							public void onStartTrackingTouch(SeekBar arg0) {
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {

								sbProgress = progress;
								seekBar.setProgress(progress);
							}
						});
				dialogControlVolume.setButton1(SettingActivity.this
						.getString(R.string.cancel_non_eng),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancel puts the stream back to the value the dialog opened with.
								mAudioManager.setStreamVolume(
										AudioManager.STREAM_SYSTEM, curVolume, 0);
								dialogControlVolume.dismiss();
							}
						});

				dialogControlVolume.setButton2(
						SettingActivity.this.getString(R.string.ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// OK only saves the progress, because the stream was already set
								// on release.
								mCommon.globalValue(SettingActivity.this)
										.putValue(
												"SettingControlVolume",
												dialogControlVolume
														.getSeekBarProgress());
								dialogControlVolume.dismiss();
							}
						});

				dialogControlVolume.show();
			} else if (id == SettingType.LANE_DIRECTION.getValue()) {
				if(!isLoginCheck) return;
				// 走行ルート上にあるレーン方向の案内のON/OFFを設定するチェックボックス
				boolean laneDirection = mCommon.globalValue(
						SettingActivity.this).getValue(
						"SettingNoticeLaneDirection", false);

				// Lane direction defaults to false, so the first click on an unset key stores
				// true.
				mCommon.globalValue(SettingActivity.this).putValue(
						"SettingNoticeLaneDirection",
						!laneDirection);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.AUTO_REROUTE.getValue()) {
				if(!isLoginCheck) return;
				// VICS情報による自動迂回のON/OFFを設定するチェックボックス
				boolean autoReRoute = mCommon.globalValue(
						SettingActivity.this).getValue(
						"SettingConsideringVicsAutoReroute",
						false);
				mCommon.globalValue(SettingActivity.this).putValue(
						"SettingConsideringVicsAutoReroute",
						!autoReRoute);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.VICS_INFO_VIEW.getValue()) {
				// VICS display defaults to false here, so the first click on an unset key turns it
				// on.
				boolean vicsInfoView = mCommon.globalValue(
						SettingActivity.this).getValue(
						"SettingViewVicsInfo", false);
				if (vicsInfoView) { // trueからfalse
					mCommon.globalValue(SettingActivity.this).putValue(
							"SettingViewVicsInfo", false);
				} else {
					mCommon.globalValue(SettingActivity.this).putValue(
							"SettingViewVicsInfo", true);
				}

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.ICON_3D.getValue()) {
				// 3Dアイコンは処理なし
			} else if (id == SettingType.NAVI_CALL.getValue()) {
				if(!isLoginCheck) return;

				// The navi-call and sound-off rows default to true, so the first click on an unset
				// key stores false.
				boolean useNaviCall = mCommon.globalValue(
						SettingActivity.this).getValue(
						"SettingUseNaviCall", true);
				if (useNaviCall) { // trueからfalse
					mCommon.globalValue(SettingActivity.this).putValue(
							"SettingUseNaviCall", false);
				} else {
					mCommon.globalValue(SettingActivity.this).putValue(
							"SettingUseNaviCall", true);
				}

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.NAVI_CALL_SOUND_OFF.getValue()) {
				if(!isLoginCheck) return;

				boolean naviCallSoundoff = mCommon.globalValue(
						SettingActivity.this).getValue(
						"SettingNaviCallSoundoff", true);
				if (naviCallSoundoff) { // trueからfalse
					mCommon.globalValue(SettingActivity.this).putValue(
							"SettingNaviCallSoundoff", false);
				} else {
					mCommon.globalValue(SettingActivity.this).putValue(
							"SettingNaviCallSoundoff", true);
				}

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.SCREEN_LIGHT.getValue()) {
				// 権限がなければ要求して終了
				if (!checkSystemWritePermission(CODE_WRITE_SETTINGS_PERMISSION)) return;

				int settings_brightness = 179;// 初期値。最大の明るさの70%
				// The dialog starts from the saved SettingBrightness. curBrightness is the value
				// that Cancel and a cancelled dialog restore.
				settings_brightness = mCommon.globalValue(SettingActivity.this)
						.getValue("SettingBrightness",
								179);

				final int curBrightness = settings_brightness;
				final CommonPopopDialog dialogControlVolume = new CommonPopopDialog(
						SettingActivity.this, CommonPopopDialog.Style.SEEK_BAR);
				dialogControlVolume.setTitleIcon(R.drawable.popup_icon_setting);
				dialogControlVolume.setTitle(R.string.screen_bright);
				dialogControlVolume.setContentImage(R.drawable.list_icon_bright);
				// 明るさは0〜255
				dialogControlVolume.setSeekBarMax(255);
				dialogControlVolume.setSeekBarProgress(curBrightness);
				dialogControlVolume
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onStartTrackingTouch(SeekBar arg0) {

							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {

								// The preview changes only this window, not the system setting.
								// Progress is divided by 255 and held at 0.1 or above, so progress
								// 10 gives 0.039, raised to 0.1, and 128 gives about 0.50.
								float brightness = progress / 255.0f;
								WindowManager.LayoutParams attr = getWindow()
										.getAttributes();
								if (brightness < 0.1f) {
									brightness = 0.1f;
								}
								attr.screenBrightness = brightness;
								getWindow().setAttributes(attr);
							}
						});
				dialogControlVolume.setButton1(SettingActivity.this
						.getString(R.string.cancel_non_eng),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// 元の明るさに戻す
								float brightness = curBrightness / 255.0f;
								// Cancel reapplies the opening value to the window with the same
								// 0.1 floor and writes it back to the system setting.
								WindowManager.LayoutParams attr = getWindow()
										.getAttributes();
								if (brightness < 0.1f) {
									brightness = 0.1f;
								}
								attr.screenBrightness = brightness;
								getWindow().setAttributes(attr);
								Settings.System.putInt(
										getContentResolver(),
										"screen_brightness", curBrightness);
								dialogControlVolume.dismiss();
							}
						});

				dialogControlVolume.setButton2(SettingActivity.this
						.getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 画面の明るさ（負の値は1とする）
						int settings_brightness = 0;
						// A progress below 0 is saved as 1; otherwise the progress is saved
						// unchanged, so 0 reaches the system setting as 0 while the window is
						// still held at 0.1.
						if (dialogControlVolume.getSeekBarProgress() < 0)
							settings_brightness = 1;
						else
							settings_brightness = dialogControlVolume
									.getSeekBarProgress();

						float brightness = settings_brightness / 255.0f;
						WindowManager.LayoutParams attr = getWindow()
								.getAttributes();
						if (brightness < 0.1f) {
							brightness = 0.1f;
						}
						attr.screenBrightness = brightness;
						getWindow().setAttributes(attr);
						// OK writes the value to the window, to the system brightness and to
						// SettingBrightness.
						Settings.System.putInt(
								getContentResolver(), "screen_brightness",
								settings_brightness);
						mCommon.globalValue(SettingActivity.this).putValue(
								"SettingBrightness",
								settings_brightness);
						dialogControlVolume.dismiss();
					}
				});
				dialogControlVolume.show();
				// Cancelling the dialog by other means, such as the back key, also restores the
				// opening brightness.
				dialogControlVolume
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {

								float brightness = curBrightness / 255.0f;
								WindowManager.LayoutParams attr = getWindow()
										.getAttributes();
								if (brightness < 0.1f) {
									brightness = 0.1f;
								}
								attr.screenBrightness = brightness;
								getWindow().setAttributes(attr);
								Settings.System.putInt(
										getContentResolver(),
										"screen_brightness", curBrightness);
								dialogControlVolume.dismiss();
							}
						});
				dialogControlVolume.show();
			} else if (id == SettingType.TRANSFER_SETTING_POPUP.getValue()) {
				// 乗換設定ダイアログ
				final Dialog fadeDialog = new Dialog(SettingActivity.this);
				fadeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				fadeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				fadeDialog.setContentView(View.inflate(SettingActivity.this, R.layout.dialog_transfer_setting, null));
				fadeDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

				final CheckedTextView checkTxtViewTransferSettingAirplane = (CheckedTextView) fadeDialog
						.findViewById(R.id.checkTxtView_transfer_setting_airplane);
				final CheckedTextView checkTxtViewTransferSettingBus = (CheckedTextView) fadeDialog
						.findViewById(R.id.checkTxtView_transfer_setting_bus);
				final CheckedTextView checkTxtViewTransferSettingTrain = (CheckedTextView) fadeDialog
						.findViewById(R.id.checkTxtView_transfer_setting_train);

				final CheckedTextView checkTxtViewTransferSettingStaionStart = (CheckedTextView) fadeDialog
						.findViewById(R.id.checkTxtView_transfer_setting_train_set_start_station);
				final CheckedTextView checkTxtViewTransferSettingStaionGoal = (CheckedTextView) fadeDialog
						.findViewById(R.id.checkTxtView_transfer_setting_train_set_goal_station);

				final CheckedTextView checkTxtViewTransferSettingTrainSigned = (CheckedTextView) fadeDialog
						.findViewById(R.id.checkTxtView_transfer_setting_train_seat_signed);
				final CheckedTextView checkTxtViewTransferSettingTrainFree = (CheckedTextView) fadeDialog
						.findViewById(R.id.checkTxtView_transfer_setting_train_seat_free);
				final CheckedTextView checkTxtViewTransferSettingTrainGreen = (CheckedTextView) fadeDialog
						.findViewById(R.id.checkTxtView_transfer_setting_train_seat_green);

				final ImageView imgViewExpressTrainOptDisable = (ImageView) fadeDialog
						.findViewById(R.id.imgView_transfer_setting_train_disable);

				// 初期値の設定
				GlobalValue globalValue = mCommon.globalValue(SettingActivity.this);
				// Each option starts from its stored flag and defaults to checked.
				checkTxtViewTransferSettingAirplane.setChecked(globalValue.getValue("TransferAirplane", true));
				checkTxtViewTransferSettingBus.setChecked(globalValue.getValue("TransferExpressBus", true));
				checkTxtViewTransferSettingTrain.setChecked(globalValue.getValue("TransferExpressTrain", true));

				checkTxtViewTransferSettingStaionStart.setChecked(globalValue.getValue("StationStart", true));
				checkTxtViewTransferSettingStaionGoal.setChecked(globalValue.getValue("StationGoal", true));

				// The seat type is stored as a TransferTrainSeatType ordinal and defaults to
				// SIGNED. FREE checks the free view, and any other value checks green.
				int surchargeKind = globalValue.getValue("TransferExpressTrainSigned",
						TransferTrainSeatType.SIGNED.ordinal());
				if (surchargeKind == TransferTrainSeatType.SIGNED.ordinal()) {
					checkTxtViewTransferSettingTrainSigned.setChecked(true);
					checkTxtViewTransferSettingTrainFree.setChecked(false);
					checkTxtViewTransferSettingTrainGreen.setChecked(false);
				} else if (surchargeKind == TransferTrainSeatType.FREE.ordinal()) {
					checkTxtViewTransferSettingTrainSigned.setChecked(false);
					checkTxtViewTransferSettingTrainFree.setChecked(true);
					checkTxtViewTransferSettingTrainGreen.setChecked(false);
				} else {
					checkTxtViewTransferSettingTrainSigned.setChecked(false);
					checkTxtViewTransferSettingTrainFree.setChecked(false);
					checkTxtViewTransferSettingTrainGreen.setChecked(true);
				}

				// リスナーの設定
				checkTxtViewTransferSettingAirplane.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// チェックのON/OFF切り替え
						CheckedTextView checkedView = (CheckedTextView) v;
						// Each listener flips its own view's checked state, since nothing else
						// toggles these views on click.
						checkedView.setChecked(!checkedView.isChecked());
					}
				});
				checkTxtViewTransferSettingBus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// チェックのON/OFF切り替え
						CheckedTextView checkedView = (CheckedTextView) v;
						checkedView.setChecked(!checkedView.isChecked());
					}
				});
				// The overlay that disables the seat options is shown when express trains are off,
				// both when the dialog opens and whenever the train option is toggled.
				if(checkTxtViewTransferSettingTrain.isChecked()) {
					imgViewExpressTrainOptDisable.setVisibility(View.GONE);
				} else {
					imgViewExpressTrainOptDisable.setVisibility(View.VISIBLE);
				}
				checkTxtViewTransferSettingTrain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// チェックのON/OFF切り替え
						CheckedTextView checkedView = (CheckedTextView) v;
						checkedView.setChecked(!checkedView.isChecked());

						final ImageView cTmp = imgViewExpressTrainOptDisable;
						if(checkedView.isChecked()) {
							cTmp.setVisibility(View.GONE);
						} else {
							cTmp.setVisibility(View.VISIBLE);
						}

					}
				});
				checkTxtViewTransferSettingStaionStart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// チェックのON/OFF切り替え
						CheckedTextView checkedView = (CheckedTextView) v;
						checkedView.setChecked(!checkedView.isChecked());
					}
				});
				checkTxtViewTransferSettingStaionGoal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// チェックのON/OFF切り替え
						CheckedTextView checkedView = (CheckedTextView) v;
						checkedView.setChecked(!checkedView.isChecked());
					}
				});
				checkTxtViewTransferSettingTrainSigned.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 特急利用時のみ座席種別を切り替える
						if (checkTxtViewTransferSettingTrain.isChecked()) {
							checkTxtViewTransferSettingTrainSigned.setChecked(true);
							checkTxtViewTransferSettingTrainFree.setChecked(false);
							checkTxtViewTransferSettingTrainGreen.setChecked(false);
							checkTxtViewTransferSettingTrainSigned.invalidate();
							checkTxtViewTransferSettingTrainFree.invalidate();
							checkTxtViewTransferSettingTrainGreen.invalidate();
						}
					}
				});
				checkTxtViewTransferSettingTrainFree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 特急利用時のみ座席種別を切り替える
						if (checkTxtViewTransferSettingTrain.isChecked()) {
							checkTxtViewTransferSettingTrainSigned.setChecked(false);
							checkTxtViewTransferSettingTrainFree.setChecked(true);
							checkTxtViewTransferSettingTrainGreen.setChecked(false);
							checkTxtViewTransferSettingTrainSigned.invalidate();
							checkTxtViewTransferSettingTrainFree.invalidate();
							checkTxtViewTransferSettingTrainGreen.invalidate();
						}
					}
				});
				checkTxtViewTransferSettingTrainGreen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 特急利用時のみ座席種別を切り替える
						if (checkTxtViewTransferSettingTrain.isChecked()) {
							checkTxtViewTransferSettingTrainSigned.setChecked(false);
							checkTxtViewTransferSettingTrainFree.setChecked(false);
							checkTxtViewTransferSettingTrainGreen.setChecked(true);
							checkTxtViewTransferSettingTrainSigned.invalidate();
							checkTxtViewTransferSettingTrainFree.invalidate();
							checkTxtViewTransferSettingTrainGreen.invalidate();
						}
					}
				});

				// ダイアログボタン(OK)リスナー
				fadeDialog.findViewById(R.id.dialog_ok).setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final CheckedTextView chkTxtViewAirplane = checkTxtViewTransferSettingAirplane;
						final CheckedTextView chkTxtViewBus = checkTxtViewTransferSettingBus;
						final CheckedTextView chkTxtViewTrain = checkTxtViewTransferSettingTrain;
						final CheckedTextView chkTxtViewStationStart = checkTxtViewTransferSettingStaionStart;
						final CheckedTextView chkTxtViewStationGoal = checkTxtViewTransferSettingStaionGoal;
						final CheckedTextView chkTxtViewTrainSigned = checkTxtViewTransferSettingTrainSigned;
						final CheckedTextView chkTxtViewTrainFree = checkTxtViewTransferSettingTrainFree;

						boolean airplaneValue = chkTxtViewAirplane.isChecked();
						boolean busValue = chkTxtViewBus.isChecked();
						boolean trainValue = chkTxtViewTrain.isChecked();
						boolean stationStartValue = chkTxtViewStationStart.isChecked();
						boolean stationGoalValue = chkTxtViewStationGoal.isChecked();
						// The saved seat type is the first checked view in the order signed, free,
						// green. With signed unchecked and free checked it is FREE; with neither
						// checked it is GREEN.
						int surchargeKind = (chkTxtViewTrainSigned.isChecked() ? TransferTrainSeatType.SIGNED
								: (chkTxtViewTrainFree.isChecked() ? TransferTrainSeatType.FREE
										: TransferTrainSeatType.GREEN)).ordinal();

						GlobalValue globalValueLocal = mCommon.globalValue(SettingActivity.this);

						// Values are written only on OK; Cancel closes the dialog and the stored
						// flags keep their old values.
						globalValueLocal.putValue("TransferAirplane", airplaneValue);
						globalValueLocal.putValue("TransferExpressBus", busValue);
						globalValueLocal.putValue("TransferExpressTrain", trainValue);
						globalValueLocal.putValue("TransferExpressTrainSigned", surchargeKind);
						globalValueLocal.putValue("StationStart", stationStartValue);
						globalValueLocal.putValue("StationGoal", stationGoalValue);

						fadeDialog.dismiss();
					}
				});

				//ダイアログボタン(Cancel)リスナ
				fadeDialog.findViewById(R.id.dialog_cancel).setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fadeDialog.dismiss();
					}
				});

				// ダイアログ表示
				fadeDialog.show();

			} else if (id == SettingType.USE_PLANE.getValue()) {
				// 飛行機
				boolean value = mGlobalValue.getValue("TransferAirplane", true);

				mGlobalValue.putValue("TransferAirplane", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.USE_EXPRESS_BUS.getValue()) {

				// 高速バス
				boolean value = mGlobalValue.getValue("TransferExpressBus", true);

				mGlobalValue.putValue("TransferExpressBus", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.USE_EXPRESS_TRAIN.getValue()) {

				// 特急
				boolean value = mGlobalValue.getValue("TransferExpressTrain", true);

				// value is the old state, so !value is the new one. The rows two to four positions
				// below are enabled or disabled to match, which relies on that layout of the list.
				mGlobalValue.putValue("TransferExpressTrain", !value);

				// 座席種別の有効/無効とチェック状況を更新
				mAdapterApp.setEnable(position + 2, !value);
				mAdapterApp.setEnable(position + 3, !value);
				mAdapterApp.setEnable(position + 4, !value);
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.TRAIN_SEAT_SIGNED.getValue()) {
				int posCmp = -1;

				// Disabled seat rows ignore clicks. posCmp stays -1 when no other row in the group
				// was checked.
				if (mAdapterApp.getItem(position).getEnable()) {
					// 項目の並び順に依存して前回選択位置を求める

					// 指定席
					mGlobalValue.putValue("T_SurchargeKind", 0);

					// mLastCheckedPositionTrainSeat holds a SettingType id, which is turned into a
					// position by offset. With signed at position p, free sits at p + 1 and green
					// at p + 2, and swapSwitchingImageForRadio clears that row's check.
					if (mLastCheckedPositionTrainSeat == SettingType.TRAIN_SEAT_FREE
							.getValue()) {
						posCmp = position + 1;
					} else if (mLastCheckedPositionTrainSeat == SettingType.TRAIN_SEAT_GREEN
							.getValue()) {
						posCmp = position + 2;
					}

					mLastCheckedPositionTrainSeat = SettingType.TRAIN_SEAT_SIGNED.getValue();
					mAdapterApp.swapSwitchingImageForRadio(view, position, posCmp);
					mAdapterApp.notifyDataSetChanged();
				}

			} else if (id == SettingType.TRAIN_SEAT_FREE.getValue()) {
				int posCmp = -1;

				if (mAdapterApp.getItem(position).getEnable()) {
					// 項目の並び順に依存して前回選択位置を求める

					// 自由席
					mGlobalValue.putValue("T_SurchargeKind", 1);

					// From the free row at p, signed is at p - 1 and green at p + 1.
					if (mLastCheckedPositionTrainSeat == SettingType.TRAIN_SEAT_SIGNED
							.getValue()) {
						posCmp = position - 1;
					} else if (mLastCheckedPositionTrainSeat == SettingType.TRAIN_SEAT_GREEN
							.getValue()) {
						posCmp = position + 1;
					}

					mLastCheckedPositionTrainSeat = SettingType.TRAIN_SEAT_FREE
							.getValue();
					mAdapterApp.swapSwitchingImageForRadio(view, position,
							posCmp);
					mAdapterApp.notifyDataSetChanged();
				}

			} else if (id == SettingType.TRAIN_SEAT_GREEN.getValue()) {

				int posCmp = -1;

				if (mAdapterApp.getItem(position).getEnable()) {
					// 項目の並び順に依存して前回選択位置を求める

					// グリーン席
					mGlobalValue.putValue("T_SurchargeKind", 2);

					// From the green row at p, signed is at p - 2 and free at p - 1.
					if (mLastCheckedPositionTrainSeat == SettingType.TRAIN_SEAT_SIGNED
							.getValue()) {
						posCmp = position - 2;
					} else if (mLastCheckedPositionTrainSeat == SettingType.TRAIN_SEAT_FREE
							.getValue()) {
						posCmp = position - 1;
					}

					mLastCheckedPositionTrainSeat = SettingType.TRAIN_SEAT_GREEN
							.getValue();
					mAdapterApp.swapSwitchingImageForRadio(view, position,
							posCmp);
					mAdapterApp.notifyDataSetChanged();
				}

			} else if (id == SettingType.GUIDE_SIGN_IMAGE.getValue()) {
				if(!isLoginCheck) return;
				// 高速道路（標識）画像のON/OFFを設定するチェックボックス
				boolean value = mGlobalValue.getValue(
						"GLOBALVALUE_GUIDE_SIGN_IMAGE", true);

				mGlobalValue.putValue("GLOBALVALUE_GUIDE_SIGN_IMAGE",
						!value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.MAP_POI.getValue()) {
				//地図用POI選択設定画面へ
				Intent intent = new Intent(SettingActivity.this, SymbolOnOffActivity.class);
				// Started on top of this screen without finishing it, so returning lands here
				// again and onResume refreshes the home row.
				startActivity(intent);
			} else if (id == SettingType.NAVI_TINGTONG.getValue()) {
				if(!isLoginCheck) return;
				// 案内・チャイム
				boolean value = mGlobalValue.getValue("SettingNaviTingTong", true);

				mGlobalValue.putValue("SettingNaviTingTong", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.NAVI_SPEED_CAUTION.getValue()) {
				if(!isLoginCheck) return;
				// 案内・速度注意
				boolean value = mGlobalValue.getValue("SettingNaviSpeedCaution", true);


				mGlobalValue.putValue("SettingNaviSpeedCaution", !value);


				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.NAVI_JOIN.getValue()) {
				if(!isLoginCheck) return;
				// 案内・合流
				boolean value = mGlobalValue.getValue("SettingNaviJoin", true);

				mGlobalValue.putValue("SettingNaviJoin", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.TRAIN_STATION_START.getValue()) {
				// 出発駅
				boolean value = mGlobalValue.getValue("StationStart", false);

				// StationStart and StationGoal default to false in these row handlers but to true
				// in the transfer dialog, so the two read an unset key differently.
				mGlobalValue.putValue("StationStart", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.TRAIN_STATION_GOAL.getValue()) {
				// 到着駅
				boolean value = mGlobalValue.getValue("StationGoal", false);

				mGlobalValue.putValue("StationGoal", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.SHINKANSEN.getValue()) {
				// 新幹線
				boolean value = mGlobalValue.getValue("T_Shinkansen", true);

				mGlobalValue.putValue("T_Shinkansen", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.LIMITED_EXPRESS.getValue()) {
				// 特急
				boolean value = mGlobalValue.getValue("T_LimitedExpress", true);

				mGlobalValue.putValue("T_LimitedExpress", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.PLANE.getValue()) {
				// 飛行機
				boolean value = mGlobalValue.getValue("T_Plane", true);

				mGlobalValue.putValue("T_Plane", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.HIGHWAY_BUS.getValue()) {
				// 高速バス
				boolean value = mGlobalValue.getValue("T_HighwayBus", true);

				mGlobalValue.putValue("T_HighwayBus", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.LOCAL_BUS.getValue()) {
				// 路線バス
				boolean value = mGlobalValue.getValue("T_LocalBus", true);

				mGlobalValue.putValue("T_LocalBus", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.SHIP.getValue()) {
				// フェリー
				boolean value = mGlobalValue.getValue("T_Ship", true);

				mGlobalValue.putValue("T_Ship", !value);

				// リストアイテムのチェック状況を更新
				mAdapterApp.swapSwitchingImage(view, position);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.IC.getValue()) {

				// IC
				mGlobalValue.putValue("T_TicketSystemType", 0);

				// リストアイテムのチェック状況を更新
				int posCmp = -1;
				// Selecting IC writes 0 and, when cash was the checked row, clears the row
				// directly below.
				if (mLastCheckedPositionTrainFare == SettingType.CASH
						.getValue()) {
					posCmp = position + 1;
				}
				mLastCheckedPositionTrainFare = SettingType.IC.getValue();
				mAdapterApp.swapSwitchingImageForRadio(view, position, posCmp);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.CASH.getValue()) {

				// 現金
				mGlobalValue.putValue("T_TicketSystemType", 1);

				// リストアイテムのチェック状況を更新
				int posCmp = -1;
				// Cash writes 1 and clears the IC row directly above if it was checked.
				if (mLastCheckedPositionTrainFare == SettingType.IC.getValue()) {
					posCmp = position - 1;
				}
				mLastCheckedPositionTrainFare = SettingType.CASH.getValue();
				mAdapterApp.swapSwitchingImageForRadio(view, position,
						posCmp);
				mAdapterApp.notifyDataSetChanged();

			} else if (id == SettingType.MAIN_TRANSFER.getValue()) {
				// 起動画面：乗換
				mGlobalValue.putValue("MainViewSetting", 0);

				// Selecting transfer writes 0, and when the map row was checked it is one position
				// below and gets cleared.
				int posCmp = -1;
				if (mLastCheckedPositionMainView == SettingType.MAIN_MAP
						.getValue()) {
					posCmp = position + 1;
				}
				mLastCheckedPositionMainView = SettingType.MAIN_TRANSFER.getValue();
				mAdapterApp.swapSwitchingImageForRadio(view, position,
						posCmp);
				mAdapterApp.notifyDataSetChanged();
			} else if (id == SettingType.MAIN_MAP.getValue()) {
				// 起動画面：マップ
				mGlobalValue.putValue("MainViewSetting", 1);

				// Map writes 1 and clears the transfer row one position above if it was checked.
				int posCmp = -1;
				if (mLastCheckedPositionMainView == SettingType.MAIN_TRANSFER
						.getValue()) {
					posCmp = position - 1;
				}
				mLastCheckedPositionMainView = SettingType.MAIN_MAP.getValue();
				mAdapterApp.swapSwitchingImageForRadio(view, position,
						posCmp);
				mAdapterApp.notifyDataSetChanged();
			}

		}
	};

	/**
	 * システム設定の書き込み権限を確認し、なければ要求する
	 * @param requestCode 要求コード
	 * @return 権限があればtrue
	 */
	private boolean checkSystemWritePermission(int requestCode) {
		// Returns whether writing system settings is allowed right now. From API 23 this uses
		// Settings.System.canWrite; earlier versions use the ordinary permission check. When
		// writing is not allowed, the request is started and false is returned, so the caller
		// stops and the user must tap the row again after granting.
		boolean retVal;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//Marshmallow以降は専用APIがある.
			retVal = Settings.System.canWrite(this);
		} else {
			// それ以前の場合には付与されているかを取得
			int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS);
			retVal = (result == PackageManager.PERMISSION_GRANTED);
		}

		if(!retVal){
			//権限取得してない場合には権限取得要求.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				// The package: URI opens the write-settings screen for this app.
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, requestCode);
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, requestCode);
			}
		}
		return retVal;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No result is acted on here; the permission is checked again on the next tap.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// 画面の明るさを設定する（下限0.1）
	private void setBrightness(int progress) {

		// Uses the same 0.1 floor as the brightness dialog: progress 0 gives 0.1 and 255 gives
		// 1.0.
		float brightness = (float) progress / 255.0f;
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		if (brightness < 0.1f) {
			brightness = 0.1f;
		}
		attr.screenBrightness = brightness;
		getWindow().setAttributes(attr);

	}

	private void initDrawerLayout() {

		// The value from viceNoticeOpenDB drives both the menu button background and the menu
		// adapter.
		int viceNoticeOpen = viceNoticeOpenDB();
		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Removing before adding keeps a single registration when onResume calls this repeatedly.
		this.drawerLayout.removeDrawerListener(drawerListener);
		this.drawerLayout.addDrawerListener(drawerListener);
		this.drawerView = findViewById(R.id.drawer);

		setDrawerLayout(drawerLayout);

		ImageView top_left_button = (ImageView) findViewById(R.id.top_left_button);

		boolean openVisitorFlag = false;

		// While the PJ shop menu is shown, the visitor flag follows EXTRA_CHECK_PJ_VISITOR, which
		// defaults to true.
		if (this.isShowingPjShopMenu()) {
			GlobalValue globalValue = new GlobalValue(
					this.getApplicationContext());
			boolean checkPjVisitorFlag = globalValue.getValue(
					"EXTRA_CHECK_PJ_VISITOR", true);
			if (checkPjVisitorFlag) {
				openVisitorFlag = true;
			}
		}
		boolean vicsFlag = false;
		// The VICS marker applies only when SIMPLICITY_FREE_FLAG is 1 and the notice value is 0.
		if(GlobalConfig.SIMPLICITY_FREE_FLAG == 1) {
			if(viceNoticeOpen == 0) {
				vicsFlag = true;
			}
		}
		int backgroundId;
		// Either flag switches the menu button to transfer_menu_vics.
		if(openVisitorFlag || vicsFlag) {
			backgroundId = R.drawable.transfer_menu_vics;
		} else {
			backgroundId = R.drawable.transfer_menu;
		}
		top_left_button.setBackground(this.getDrawable(backgroundId));
		top_left_button.setOnClickListener(this.onClickListener);


		ImageView titleLogo = (ImageView) findViewById(R.id.menu_title);
		titleLogo.setOnClickListener(this.onClickListener);
		if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI){
			titleLogo.setBackground(this.getResources().getDrawable(R.drawable.logo_icon_navi, null));
		}

		this.menuListView = (ListView) findViewById(R.id.list_menu);

		// メニューアダプター
		this.menuAdapter = null;
		// A menu adapter exists only for LIFE_RANGER and LIFE_RANGER_NAVI; for other app types the
		// list gets a null adapter. The fourth argument is true only in the LIFE_RANGER branch.
		if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
			this.menuAdapter = new MenuAdapter(this,
				viceNoticeOpen,
				this.menuRangerListData(),
				(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER ? true : false),
				isShowingPjShopMenu());
		} else if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
			this.menuAdapter = new MenuAdapter(this,
				viceNoticeOpen,
				this.menuNaviListData(),
				(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER ? true : false),
				isShowingPjShopMenu());
		}

		this.menuListView.setAdapter(this.menuAdapter);
		// A new click listener is attached on each resume, replacing the previous one.
		this.menuListView.setOnItemClickListener(new OnMenuClickListener());
	}

}
