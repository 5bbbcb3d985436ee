/*
 * Builds the help list screen and routes each tapped row to another screen. onCreate sets the
 * layout, adds the top bar, fills the list from createListItem, then sets up the global menu.
 * createListItem decides which rows appear from the app type and the paid state in GlobalConfig,
 * and tags each row with one of the APPINFO_ constants. The click listener switches on the row id
 * against the same constants, so a row and its action are linked only by that shared number. The
 * unregistration row also starts MTILogSendThread, which sends a log request off the UI thread.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.etc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.AppInfoListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.CustomListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.item.ListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.MTIActLogSendProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_life.activity.etc.IconInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.etc.LoginPaymentActivity;
import jp.co.velmetia.android.lib.my_life.activity.etc.PackageInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.etc.RestoreLoginActivity;

/**
 * ヘルプ画面
 *
 */

public class AppInfoActivity extends GeneralSupportActivity {

	// リスト番号
	private final int APPINFO_CAUTION_DRIVING			= 0;
	/**
	 * These are instance fields, but final fields set from literals are constant expressions,
	 * which is what lets them serve as case labels in the click switch. Each value must stay
	 * distinct, or the switch will not compile.
	 */
	private final int APPINFO_INFO						= 1;
	private final int APPINFO_PAYMENT					= 2;
	private final int APPINFO_TRANS_LAW					= 3;
	private final int APPINFO_AGREEMENTATION			= 4;
	private final int APPINFO_GETTING_USER_INFO			= 5;
	private final int APPINFO_PRIVACY_PROTECTION		= 6;
	/**
	 * The values need not follow list order; 13 sits beside the other privacy row. A new row only
	 * needs an unused number and a matching case in the listener.
	 */
	private final int APPINFO_PRIVACY_PROTECTION_APP	= 13;

	private final int APPINFO_FAQ 					= 7;
	private final int APPINFO_ASK 					= 8;
	private final int APPINFO_CHANGE_DEVICE			= 9;
	private final int APPINFO_UNREGISTRATION		= 10;
	private final int APPINFO_MTI 					= 11;
	private final int APPINFO_SUPPORT_DEVICE		= 12;
	private final int APPINFO_ICON					= 14;
	private final int APPINFO_PROVIDE_SERVICE		= 15;
	private final int APPINFO_WEATHER_APP			= 16;

	private final int APPINFO_LOGIN_PAYMENT			= 17;
	private final int APPINFO_NOT_LOGIN_PAYMENT		= 18;
	private final int APPINFO_RESTORE_LOGIN			= 19;

	/**
	 * Set once in addListItem during onCreate; it is null until then.
	 */
	private CustomListViewAdapter listViewAdapter = null;


// ***************************************************************************************************************************
// public メソッド

// ---------------------------------------------------------------------------------------------------------------------------
	/**
	 * アクティビティ生成処理
	 * 
	 * @param savedInstanceState 保存情報
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because addTopBar and addListItem both look up views
		// inside it.
		setContentView(R.layout.activity_app_info);
		addTopBar();
		addListItem();
		// QUALEFEN_URL is a shared global filled at most once. It is read from RealConfig only while
		// still null, and later screens reuse it.
		if(GlobalConfig.QUALEFEN_URL == null) {
			GlobalConfig.QUALEFEN_URL = RealConfig.GetQualefenDomain(getApplicationContext());
		}
		// Runs last, after the list and top bar exist; the menu value is taken from GlobalValue.
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
	}

// ---------------------------------------------------------------------------------------------------------------------------

// ***************************************************************************************************************************
// private メソッド

// ---------------------------------------------------------------------------------------------------------------------------
	/**
	 * トップバー追加
	 */
	private void addTopBar() {
		// Inserts the shared top bar layout into the navigationBar view before the title and
		// button images are applied to it.
		insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		setTopBarTitleText(R.string.help);
		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		setTopBarBottomLineVisibility(true);
	}

// ---------------------------------------------------------------------------------------------------------------------------
	/**
	 * リスト項目追加
	 */
	private void addListItem() {
		ListView listView = (ListView)findViewById(R.id.helpListView);
		// The rows are built once here, so paid state and app type are read only when the screen
		// is created. A change while the screen is open does not alter the rows.
		listViewAdapter = new AppInfoListViewAdapter(this, createListItem(), new Handler());
		listView.setAdapter(listViewAdapter);
		// helpListViewClickEvent chooses its action from the item id, not the position.
		listView.setOnItemClickListener(helpListViewClickEvent);
	}

// ---------------------------------------------------------------------------------------------------------------------------
	/**
	 * リストアイテム作成
	 * 
	 * @return リストアイテム情報
	 */
	private ArrayList<ListViewItem> createListItem() {
		// Rows are appended in the order they are handed to the adapter: nine fixed rows, the
		// weather row for LIFE_RANGER only, the supported-device row, one payment row, restore,
		// unregistration and MTI. That gives 14 rows, or 15 for LIFE_RANGER.
		ArrayList<ListViewItem> listItem = new ArrayList<ListViewItem>();
		ListViewItem listViewItem = null;

		// The second argument is the APPINFO_ constant that the click switch expects to find as
		// this row's id.
		listViewItem = new ListViewItem(5, APPINFO_CAUTION_DRIVING, getString(R.string.navi_cation_title), false);
		listItem.add(listViewItem);

		listViewItem = new ListViewItem(5, APPINFO_ICON, getString(R.string.info_icon));
		listItem.add(listViewItem);

		listViewItem = new ListViewItem(5, APPINFO_TRANS_LAW, getString(R.string.commercial_transactions_low), false);
		listItem.add(listViewItem);

		listViewItem = new ListViewItem(5, APPINFO_AGREEMENTATION, getString(R.string.agreement), false);
		listItem.add(listViewItem);

		listViewItem = new ListViewItem(5, APPINFO_PROVIDE_SERVICE, getString(R.string.provide_service), false);
		listItem.add(listViewItem);

		listViewItem = new ListViewItem(5, APPINFO_GETTING_USER_INFO, getString(R.string.about_user_info_obtain), false);
		listItem.add(listViewItem);

		listViewItem = new ListViewItem(5, APPINFO_PRIVACY_PROTECTION, getString(R.string.protect_private_info), false);
		listItem.add(listViewItem);

		listViewItem = new ListViewItem(5, APPINFO_PRIVACY_PROTECTION_APP, getString(R.string.protect_private_info_app), false);
		listItem.add(listViewItem);

		listViewItem = new ListViewItem(5, APPINFO_ASK, getString(R.string.asked), false);
		listItem.add(listViewItem);

		// Only RealConfig.APP_TYPE equal to LIFE_RANGER adds the weather row; every other app type
		// leaves it out.
		if( RealConfig.APP_TYPE == AppType.LIFE_RANGER ) {
			listViewItem = new ListViewItem(5, APPINFO_WEATHER_APP, getString(R.string.weather_app), false);
			listItem.add(listViewItem);
		}

		listViewItem = new ListViewItem(5, APPINFO_SUPPORT_DEVICE, getString(R.string.support_device));
		listItem.add(listViewItem);

		// Exactly one payment row is added. A paid user gets the purchase-check row handled by
		// APPINFO_LOGIN_PAYMENT; anyone else gets the registration row that opens LoginActivity.
		if(GlobalConfig.isPaidUser()) {

			String strLoginpayment = getString(R.string.purchase_info_check);
			listViewItem = new ListViewItem(5, APPINFO_LOGIN_PAYMENT, strLoginpayment);
			listItem.add(listViewItem);
		} else {
			String strLoginpayment = getString(R.string.registration_user);
			listViewItem = new ListViewItem(5, APPINFO_NOT_LOGIN_PAYMENT, strLoginpayment);
			listItem.add(listViewItem);
		}

		// リストアイテムに復元を追加
		final String strRestoreText = getString(R.string.restore);
		listViewItem = new ListViewItem(5, APPINFO_RESTORE_LOGIN, strRestoreText);
		listItem.add(listViewItem);

		// リストアイテムに「退会手続きをする」を追加
		final String strUnregistrationText = getString(R.string.drop_out_user_info);
		// Tapping this row both sends a log request and opens the unregistration page; see the
		// APPINFO_UNREGISTRATION case in the listener.
		listViewItem = new ListViewItem(5, APPINFO_UNREGISTRATION, strUnregistrationText, false);
		listItem.add(listViewItem);

		listViewItem = new ListViewItem(5, APPINFO_MTI, getString(R.string.contract_mti), false);
		listItem.add(listViewItem);
		
		return listItem;
	}

// ---------------------------------------------------------------------------------------------------------------------------
	/**
	 * ヘルプ画面リストビュークリックイベント
	 */
	private AdapterView.OnItemClickListener helpListViewClickEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = null;
			// The intent starts as null, and each case that opens a screen builds its own intent.
			switch((int)id) {
				case APPINFO_ICON:
					// The icon row opens IconInfoActivity directly, with no extras.
					intent = new Intent(AppInfoActivity.this, IconInfoActivity.class);
					startActivity(intent);
					break;

				// 運転時の注意
				case APPINFO_CAUTION_DRIVING:
					// Most rows follow this pattern: WebViewActivity receives a CATEGORY_SITE
					// extra naming the page to load, taken from WebViewActivity's own constants.
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_HELP_CAUTION_DRIVING);
					startActivity(intent);
					break;

				// バージョン情報
				case APPINFO_INFO:
					intent = new Intent(AppInfoActivity.this, PackageInfoActivity.class);
					startActivity(intent);
					break;

				// 特定商取引法
				case APPINFO_TRANS_LAW:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_HELP_COMMERCIAL_LOW);
					startActivity(intent);
					break;

				// 利用規約
				case APPINFO_AGREEMENTATION:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_APPINFO_AGREEMENTATION);
					startActivity(intent);
					break;

				// 個人情報の取り扱い
				case APPINFO_GETTING_USER_INFO:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_HELP_OBTAIN_INFO);
					startActivity(intent);
					break;

				// 個人情報保護
				case APPINFO_PRIVACY_PROTECTION:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_PROTECTED_PRIVACY);
					startActivity(intent);
					break;

				case APPINFO_PRIVACY_PROTECTION_APP:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_PROTECTED_PRIVACY_APP);
					startActivity(intent);
					break;

				case APPINFO_FAQ:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_FREQUENTLY_ASKED_QUESTIONS);
					startActivity(intent);
					break;

				case APPINFO_ASK:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_HELP_ASKING);
					startActivity(intent);
					break;

				case APPINFO_SUPPORT_DEVICE:
					String supportDeviceUrl = WebViewActivity.supportDeviceUrl;

					// This row leaves the app. The URL held in WebViewActivity.supportDeviceUrl
					// goes to whatever app handles ACTION_VIEW, instead of loading inside
					// WebViewActivity.
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(supportDeviceUrl));
					startActivity(intent);
					break;

					// 機種変更にともなう手続について
				case APPINFO_CHANGE_DEVICE:
					String changeDeviceFunction = WebViewActivity.changeDeviceFunction;

					// Same flow as the supported-device case, using the URL in
					// WebViewActivity.changeDeviceFunction.
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(changeDeviceFunction));
					startActivity(intent);
					break;

					// 退会手続きをする
				case APPINFO_UNREGISTRATION:

					String uuid = GlobalConfig.UUID;
					// The log send runs on its own thread because HttpRequestManager makes a
					// network request. The thread is started and never joined, so the page below
					// opens without waiting for it. The 0 is passed through as the button value.
					new MTILogSendThread(getApplicationContext(), uuid, (short) 0).start();

					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_UNREGISTRATION);
					startActivity(intent);
					// One tap sends two separate tracker views, each with an empty label and a
					// null last argument.
					GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_unregisteration, "", null);
					GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_unregisteration_add, "", null);
					break;

				case APPINFO_MTI:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_MTI);
					startActivity(intent);
					break;

				case APPINFO_PROVIDE_SERVICE:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_PROVIDE_SERVICE);
					startActivity(intent);
					break;

				case APPINFO_WEATHER_APP:
					intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_WEATHER_APP);
					startActivity(intent);
					break;

				case APPINFO_LOGIN_PAYMENT:
					// Paid users who are on qualefen only get a web page. All other paid users get
					// LoginPaymentActivity.
					if (GlobalConfig.isPaidQualefenOnlyUser()) { // mopita有料会員のみ(Googleアカウント連携していない)
						intent = new Intent(AppInfoActivity.this, WebViewActivity.class);
						// The category here is the raw number 21, not a named WebViewActivity
						// constant.
						intent.putExtra(WebViewActivity.CATEGORY_SITE, 21);
					} else {
						intent = new Intent(AppInfoActivity.this, LoginPaymentActivity.class);
					}
					startActivity(intent);
					break;

				case APPINFO_NOT_LOGIN_PAYMENT:
					// Unpaid users go to LoginActivity, the screen with login, purchase and
					// restore options.
					intent = new Intent(AppInfoActivity.this, LoginActivity.class);
					startActivity(intent);
					break;

				case APPINFO_RESTORE_LOGIN:
					// Opens RestoreLoginActivity with no extras.
					intent = new Intent(AppInfoActivity.this, RestoreLoginActivity.class);
					startActivity(intent);
					break;

				// APPINFO_PAYMENT, and any id without its own case, does nothing on tap.
				case APPINFO_PAYMENT:
				default:
					break;
			}
		}
	};

	/**
	 * Carries the context, UUID and button value into a background thread. The thread builds an
	 * unregistration log protocol and sends it once; the result of the request is never read.
	 */
	class MTILogSendThread extends Thread {
		Context mContext;
		String mUuid;
		short button;

		public MTILogSendThread(Context c, String uuid, short inuButton) {
			mContext = c;
			mUuid = uuid;
			button = inuButton;
		}

		public void run() {
			// The QUALEFEN_ACT_LOG_UNREGISTRATION_POPUP code selects the log type, and
			// setUnregistrationOk stores the button value on the protocol.
			MTIActLogSendProtocol mtiAct = new MTIActLogSendProtocol(mContext, mUuid, Protocol.QUALEFEN_ACT_LOG_UNREGISTRATION_POPUP);
			mtiAct.setUnregistrationOk(button);

			// getRequestData sends the request on this background thread, and its return value is
			// discarded.
			HttpRequestManager httpRequest = new HttpRequestManager(mtiAct,true);
			httpRequest.getRequestData();
		}
	}

// ---------------------------------------------------------------------------------------------------------------------------

// ***************************************************************************************************************************
}
