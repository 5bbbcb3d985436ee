/*
 * Shows in-app web pages in a WebView, picking the page, the title and the top bar buttons from an
 * integer site code in the launching intent. A private WebViewClient intercepts navigation. On the
 * SITE_WEBTOON screen it handles close and _blank links; on other screens it sends custom schemes,
 * mailto and tel links to other apps and loads everything else back into the WebView. During the
 * registration, cancellation and login-button flows, page URLs are lowercased and split on "?=&"
 * to read pageid and lrlogintoken2 values. These values set the mIsExit and mIs10009 flags that
 * processBackButton reads, save a received UUID, or start a payment login task. Cookies are
 * cleared at creation and flushed after page loads and on destroy.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.etc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.FileUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.qualefen.ApiUtils;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.asynctask.PaymentLoginAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler.PaymentLoginHandler;

// アプリ内WebViewのActivity
public class WebViewActivity extends GeneralSupportActivity {
	static final String LOG_TAG = WebViewActivity.class.getSimpleName();

	/**
	 * Values for the CATEGORY_SITE intent extra that onCreate switches on. A code that matches no
	 * case, including the -1 default used when the extra is missing, loads no page but still gets
	 * the top bar button images set after the switch.
	 */
	public static final int SITE_FREQUENTLY_ASKED_QUESTIONS = 0; // よくある質問
	public static final int SITE_COMMERCIAL_TRANSACTION_LOW = 1; //　特定商取引法に関する表記。
	public static final int SITE_MTI = 2; // 会社情報。
	public static final int SITE_PROTECTED_PRIVACY = 3; // 個人情報保護方針。
	public static final int SITE_HOW_TO_USE = 4; // 使い方。
	public static final int SITE_CHANGE_DEVICE = 10; // 機種変更機能。
	public static final int SITE_REGISTRATION = 11; // 初回登録。
	public static final int SITE_UNREGISTRATION = 12; // 退会登録。
	public static final int SITE_PROTECTED_PRIVACY_APP = 13; // アプリ内での個人情報保護。
	public static final int SITE_LOGIN = 14; // 課金ユーザ登録。
	public static final int SITE_APPINFO_AGREEMENTATION = 15; // 利用規約。
	public static final int SITE_NOTICE = 16; // お知らせ。
	public static final int SITE_HELP_CAUTION_DRIVING = 17; // 重要なお知らせ・ドライブ前に必ずお読み下さい。
	public static final int SITE_HELP_ASKING = 18; // お問い合わせフォーム。
	public static final int SITE_HELP_COMMERCIAL_LOW = 19; // 特定商取引法規約。
	public static final int SITE_HELP_OBTAIN_INFO = 20; // ユーザ情報取得。
	public static final int SITE_SETTING_PURCHASE_INFO = 21; // 購入情報設定。
	public static final int SITE_PROVIDE_SERVICE = 22; // サービス終了。
	public static final int SITE_WEATHER_APP = 23; // 天気アプリ。
	public static final int SITE_WEBTOON = 24; // ウェブトゥーン。
	public static final int SITE_LOGIN_BUTTON = 25; // 会員登録。
	public static final int SITE_PRIVACY_POLICY = 26; // 会員登録プライバシーポリシー。

	/**
	 * Intent extra keys: CATEGORY_SITE carries the site code, and SITE_URL carries the page
	 * address, which is read only for SITE_WEBTOON.
	 */
	public static String CATEGORY_SITE = "web"; // カテゴリインテントID。
	public static String SITE_URL = "site_url"; // アプリ内広告のURLインテントID。
	private Context mContext;
	/**
	 * Site code kept from onCreate; the client callbacks read it to decide how links, page starts
	 * and page finishes are handled.
	 */
	private int mSite;
	/**
	 * Page loaded for SITE_LOGIN_BUTTON.
	 */
	private String loginUrl = GlobalConfig.QUALEFEN_URL+"/login.aspx";
	private WebView mWebView = null;
	/**
	 * When true, processBackButton closes the screen instead of stepping back through WebView
	 * history; onPageFinished sets and clears it.
	 */
	private boolean mIsExit = false; // 退出ボタンのフラーグ

	private static String frequentlyAskedQuestions = "http://faq.support.example/category/show/1269"; // よくある質問
	private static String commercialTransactionLow = GlobalConfig.QUALEFEN_URL+"/HelpRow.aspx"; //　特定商取引法に関する表記。
	private static String mti =    "https://www.company.example/"; // 会社情報。
	private static String protectedPrivacy = "https://www.company.example/privacy/"; // 個人情報保護方針。
	private static String protectedPrivacyApp = GlobalConfig.QUALEFEN_URL+"/lp/MyCarNavi/pvcy.aspx"; // アプリ内での個人情報保護。
	public static String changeDeviceFunction = GlobalConfig.QUALEFEN_URL+"/restore.aspx"; // 機種変更機能。
	public static String supportDeviceUrl = GlobalConfig.QUALEFEN_URL+"/lp/MyCarNavi/ServiceDeviceList.aspx"; // 対応機種リスト。
	private static String registration = GlobalConfig.QUALEFEN_URL+"/entry.aspx"; // 初回登録。
	private static String unregistration = GlobalConfig.QUALEFEN_URL+"/cancel.aspx"; // 退会登録。

	public static final String HELP_CAUTION_DRIVING_URL = GlobalConfig.QUALEFEN_URL+"/help_caution_driving.aspx"; // モピタより重要なお知らせ・ドライブ前に必ずお読み下さい。
	public static final String HELP_ASKING_URL = GlobalConfig.QUALEFEN_URL+"/help_asked.aspx"; // お問い合わせフォーム。
	public static final String HELP_COMMERCIAL_LOW_URL = GlobalConfig.QUALEFEN_URL+"/help_commercial_low.aspx"; // 特定商取引法規約。
	public static final String HELP_USE_RULE_URL = GlobalConfig.QUALEFEN_URL+"/help_use_rule.aspx"; // モピタサービス利用規約。
	public static final String HELP_OBTAIN_INFO_URL = GlobalConfig.QUALEFEN_URL+"/help_obtain_info.aspx"; // ユーザ情報取得について。
	public static final String SETTING_PURCHASE_INFO_URL = GlobalConfig.QUALEFEN_URL+"/setting_purchase_info.aspx"; // 購入情報設定。
	/**
	 * onCreate uses this address instead of SETTING_PURCHASE_INFO_URL when RealConfig.APP_TYPE is
	 * AppType.LIFE_RANGER.
	 */
	public static final String SETTING_PURCHASE_INFO_URL2 =  GlobalConfig.QUALEFEN_URL+"/setting_purchase_info_lrnId.aspx"; // ライフレンジャー用の購入情報設定。
	public static final String NOTICE_URL = GlobalConfig.QUALEFEN_URL+"/notice_content.aspx"; // お知らせ。
	public static final String PROVIDE_SERVICE_URL = GlobalConfig.QUALEFEN_URL+"/service_info.aspx"; // サービス終了。
	public static final String WEATHER_APP_URL = GlobalConfig.QUALEFEN_URL+"/Tenki_Info.aspx"; // 天気アプリURL。
	public static final String QUESTION_URL = GlobalConfig.QUALEFEN_URL+"/mapinfo.aspx"; // 地図情報について。
	public static final String QUESTION_NAVI_URL = GlobalConfig.QUALEFEN_URL+"/mapinfo_car.aspx"; // ナビでご利用頂ける地図情報について。
	public static final String QUESTION_WALK_URL = GlobalConfig.QUALEFEN_URL+"/mapinfo_walk.aspx"; // 徒歩用でご利用頂ける地図情報について。
	public static final String QUESTION_URL_SAFE_URL = GlobalConfig.QUALEFEN_URL+"/mapinfo_home.aspx"; // 見守りＧＰＳでご利用頂ける地図情報について。
	public static final String EMERGENCY_URL = GlobalConfig.QUALEFEN_URL+"/tel171.aspx"; // 緊急時の案内。
	public static final String LOGIN_URL = GlobalConfig.QUALEFEN_URL+"/loginauth.aspx"; // ログイン認証。

	/**
	 * Set in onPageStarted when a registration page URL carries pageid=10009 and cleared when an
	 * entry.aspx URL starts; while it is set, processBackButton steps back one extra history
	 * entry.
	 */
	private boolean mIs10009 = false; // ページ10009のフラーグ。
	/**
	 * Lowercased URLs started while mIs10009 is set; the list is created when that state begins
	 * and dropped when entry.aspx loads.
	 */
	private ArrayList<String> arrlistUrl_10009 = null;
	/**
	 * Overlay shown for two seconds after the first SITE_WEBTOON page finishes loading.
	 */
	private View rightFlickView;
	private boolean isFirstWebToonPage = true;
	/**
	 * Sets up the layout and the WebView, then loads the page for the site code, so the client is
	 * attached before any load and sees the first page start and finish.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		mContext = this;

		rightFlickView = findViewById(R.id.view_right_flick);
		rightFlickView.setVisibility(View.GONE);

		CookieManager cookieManager = CookieManager.getInstance();
		// Clears cookies left from earlier sessions; the null callback means no completion notice
		// is wanted.
		cookieManager.removeAllCookies(null);
		insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

		// Chromeからデバッグするために。
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebActivityClient());
		// Falls back to -1 when the extra is absent, which matches no case below.
		int Url = getIntent().getIntExtra(CATEGORY_SITE, -1);

		mSite = Url;
		switch (Url) {
			case SITE_FREQUENTLY_ASKED_QUESTIONS: // よくある質問
				// 「よくある質問」に問い合わせる。
				setTopBarTitleText(R.string.frequently_asked_questions);
				mWebView.loadUrl(frequentlyAskedQuestions);
				break;
			case SITE_COMMERCIAL_TRANSACTION_LOW: // 特定商取引法に関する表記。
				setTopBarTitleText(R.string.commercial_transactions_low);
				mWebView.loadUrl(commercialTransactionLow);
				cookieManager.flush();
				break;
			case SITE_MTI: // 会社情報。
				setTopBarTitleText(R.string.contract_mti);
				mWebView.loadUrl(mti);
				break;
			case SITE_PROTECTED_PRIVACY: // 個人情報保護方針。
				setTopBarTitleText(R.string.protect_private_info);
				mWebView.loadUrl(protectedPrivacy);
				break;
			case SITE_HOW_TO_USE: // モピタナビの使い方について。
				// This branch only sets a title from the Help_HowToUse extra (0, 1 or 2) and loads
				// no URL; any other value leaves the title as it was.
				int size = getIntent().getIntExtra("Help_HowToUse", -1);
				switch (size) {
					case 0: // 地図表示コントロールの使い方。
						setTopBarTitleText(R.string.use_map_display_control);
						break;
					case 1: // 情報検索機能の使い方。
						setTopBarTitleText(R.string.use_search_function);
						break;
					case 2: // ナビゲーションの使い方。
						setTopBarTitleText(R.string.use_navigation);
						break;
				}
				break;
			case SITE_CHANGE_DEVICE: // 機種変更を案内。
				setTopBarTitleText(R.string.comport_changing_device);
				mWebView.loadUrl(changeDeviceFunction);
				break;
			case SITE_REGISTRATION: // 初回登録画面である場合のユーザ登録をする。
				setTopBarTitleText(R.string.registration_user);
				setTopBarRightButtonVisible(View.INVISIBLE);
				// Routes the top bar button to processBackButton, so it follows the same history
				// and exit rules as the hardware back key.
				setTopBarButtonClickListener(false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						processBackButton();
					}
				});
				// pageID=10000 is one of the exit page numbers in onPageFinished. If the finished
				// URL still carries it, the lowercased "pageid=10000" sets mIsExit, so back closes
				// the screen instead of going back.
				mWebView.loadUrl(registration+"?PhoneID="+GlobalConfig.UUID
						+"&DeviceID="+Build.MODEL
						+"&pageID=10000"
						+"&LRNInquiryId="+GlobalConfig.LIFERANGER_ID);
				cookieManager.flush();
				break;
			case SITE_UNREGISTRATION: // 退会登録。
				setTopBarTitleText(getString(R.string.drop_out_user_info));
				setTopBarRightButtonVisible(View.INVISIBLE);
				// pageID=20000 is also an exit page number in onPageFinished, so back closes the
				// screen on this first page.
				mWebView.loadUrl(unregistration+"?PhoneID="+GlobalConfig.UUID
						+"&DeviceID="+Build.MODEL
						+"&pageID=20000"
						+"&LRNInquiryId="+GlobalConfig.LIFERANGER_ID);
				cookieManager.flush();
				break;
			case SITE_PROTECTED_PRIVACY_APP:
				setTopBarTitleText(R.string.protect_private_info_app_title); // アプリ内での個人情報保護
				mWebView.loadUrl(protectedPrivacyApp);
				break;
			case SITE_LOGIN: // 会員登録。
				setTopBarTitleText(R.string.registration_user);
				setTopBarButtonClickListener(true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						processBackButton();
					}
				});
				// Loads the same registration URL as SITE_REGISTRATION, but SITE_LOGIN is not
				// among the sites onPageFinished parses. Every finished page therefore sets
				// mIsExit, and back closes the screen.
				mWebView.loadUrl(registration+"?PhoneID="+GlobalConfig.UUID
						+"&DeviceID="+Build.MODEL
						+"&pageID=10000"
						+"&LRNInquiryId="+GlobalConfig.LIFERANGER_ID);
				cookieManager.flush();
				break;
			case SITE_APPINFO_AGREEMENTATION: // モピタ利用規約を案内。
				setTopBarTitleText(R.string.agreement);
				mWebView.loadUrl(HELP_USE_RULE_URL);
				break;
			case SITE_NOTICE: // お知らせ。
				setTopBarTitleText(R.string.notice);
				setTopBarButtonClickListener(false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						processBackButton();
					}
				});
				// Each GlobalConfig value is appended in its string form, so the server receives
				// the user-type flags and identifiers as plain query text.
				mWebView.loadUrl(NOTICE_URL
						+"?user100="+GlobalConfig.IS_USER_100
						+"&user300="+GlobalConfig.IS_USER_300
						+"&user380="+GlobalConfig.IS_USER_380
						+"&user400="+GlobalConfig.IS_USER_LRN_IOS
						+"&user580="+GlobalConfig.IS_USER_580
						+"&site="+GlobalConfig.LIFERANGER_ID
						+"&lrnid="+GlobalConfig.UUID
						+"&LRNInquiryId="+GlobalConfig.LIFERANGER_ID);
				cookieManager.flush();
				break;
			case SITE_HELP_CAUTION_DRIVING:
				setTopBarTitleText(R.string.navi_cation_title); // 「重要なお知らせ・ドライブ前に必ずお読み下さい」画面
				mWebView.loadUrl(HELP_CAUTION_DRIVING_URL);
				break;
			case SITE_HELP_ASKING: // お問い合わせフォーム。
				setTopBarTitleText(R.string.asked);
				mWebView.loadUrl(HELP_ASKING_URL);
				break;
			case SITE_HELP_COMMERCIAL_LOW: // 特定商取引法規約。
				setTopBarTitleText(R.string.commercial_transactions_low);
				mWebView.loadUrl(HELP_COMMERCIAL_LOW_URL);
				break;
			case SITE_HELP_OBTAIN_INFO: // ユーザ情報取得について。
				setTopBarTitleText(R.string.about_user_info_obtain);
				mWebView.loadUrl(HELP_OBTAIN_INFO_URL);
				break;
			case SITE_SETTING_PURCHASE_INFO: // 購入情報設定。
				setTopBarTitleText(R.string.qualefen_purchase_info);
				if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
					mWebView.loadUrl(SETTING_PURCHASE_INFO_URL2+"?lrnid="+GlobalConfig.UUID);
				}
				else {
					mWebView.loadUrl(SETTING_PURCHASE_INFO_URL+"?lrnid="+GlobalConfig.UUID);
				}
				break;
			case SITE_PROVIDE_SERVICE: // サービス終了の案内。
				setTopBarTitleText(R.string.provide_service);
				mWebView.loadUrl(PROVIDE_SERVICE_URL);
				break;
			case SITE_WEATHER_APP: // 天気アプリ。
				setTopBarTitleText(R.string.weather_app_download);
				mWebView.loadUrl(WEATHER_APP_URL);
				break;
			case SITE_WEBTOON:
				// The comic screen hides the top bar and the global menu and loads the address
				// passed in SITE_URL.
				final String siteUrl = getIntent().getStringExtra(SITE_URL);
				findViewById(R.id.navigationBar).setVisibility(View.GONE);
				findViewById(R.id.global_menu).setVisibility(View.GONE);

				// Starts the page at 100 percent scale.
				mWebView.setInitialScale(100);
				mWebView.setWebChromeClient(new WebChromeClient(){
					@Override
					public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
						// Console messages act as a channel from the page. Each non-empty message
						// clears the ad container and is split on commas. "a,b" sends tracking
						// event 2 with "a" and passes "b" to initializeAdMobContainer; "a" sends
						// only the event; three or more parts do nothing after the clear.
						// Returning true marks the message as handled.
						if(consoleMessage.message() != null && consoleMessage.message().length() != 0) {
							String[] temp = null;
							temp = consoleMessage.message().split(",");
							clearAdMobAd(R.id.container_ad);
							if (temp.length == 2) {
								GoogleTrackerProc.SendEventWebToon(getApplicationContext(), 2, null, temp[0]);
								LogUtil.d("WebViewAd","here  : " + temp[1]);
								initializeAdMobContainer(temp[1], R.id.container_ad);
							}else if (temp.length == 1){
								GoogleTrackerProc.SendEventWebToon(getApplicationContext(), 2, null, temp[0]);
							}
						}
						return true;
					}
				});
				mWebView.loadUrl(siteUrl);
				break;
			case SITE_LOGIN_BUTTON :
				setTopBarTitleText(R.string.registration_user);
				setTopBarRightButtonVisible(View.INVISIBLE);
				mWebView.loadUrl(loginUrl);
				break;
			case SITE_PRIVACY_POLICY :
				setTopBarTitleText(R.string.privacy_web_from_entry); // プライバシーポリシー（会員登録画面からのみ利用）
				setTopBarRightButtonVisible(View.INVISIBLE);
				// Loads the company site address with page_id=17 appended.
				mWebView.loadUrl(mti+"?page_id=17");
				break;
		}

		// Runs for every site code after the switch, including codes that matched no case.
		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		setTopBarBottomLineVisibility(true);
	}

	@Override
	protected void onDestroy() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.flush();
		ProgressCustomDialog.dismissProgressDialog();
		super.onDestroy();
	}

	// 戻るボタン
	// 戻るボタンの処理。
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Consumes the back key and sends it through processBackButton; other keys go to the
		// default handling.
		switch (keycode) {
			case KeyEvent.KEYCODE_BACK:
				processBackButton();
				return true;
		}

		return super.onKeyDown(keycode, event);
	}
	// lastResponseUuid設定
	private String lastResponseUuid = "";
	/**
	 * lastResponseUuid holds the last lrlogintoken2 value that was processed. onPageFinished skips
	 * a token equal to it, so a token seen again on a later page does not trigger a second save or
	 * login task.
	 */
	public void setLastResponseUuid(String luid) {
		lastResponseUuid = luid;
	}
	
	// 戻るボタン　処理
	public void processBackButton() {
		// 退出ボタンのフラーグに　false　の場合に
		// 戻るボタンに上のページに戻るか、Webviewから抜けるか。
		if (!mIsExit) {
			// Webviewには戻るボタン処理
			if (mWebView.canGoBack()) {
				mWebView.goBack();

			} else {
				// With no WebView history left, back closes the screen.
				finish();
			}
		}
		else {
			finish();
		}

		// 初回登録のページにいる場合に、
		// 一つのページではなく、何ページを戻ってしまう。
		if (mIs10009) {
			// This runs after the branch above. On the registration screen in the 10009 state, one
			// back press can therefore step back two history entries.
			if (mSite == SITE_REGISTRATION) {
				mWebView.goBack();
			}
		}
	}

	/**
	 * Handles navigation and page events for the WebView; it reads and writes the activity's
	 * flags, so its behaviour depends on mSite.
	 */
	private class WebActivityClient extends WebViewClient {
		/**
		 * Returns true on every path, so the WebView never loads a clicked URL by itself. Every
		 * URL that should stay in the app is loaded again with view.loadUrl.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLスキームごとの遷移処理。
			boolean ret = false;
			if (mSite != SITE_WEBTOON) {
				// These schemes open through an ACTION_VIEW intent. If no app can handle one, it
				// is only logged, and the page stays where it was.
				if (url.startsWith("control-auoneidsetting:") ||
						url.startsWith("ast-servicestart:") ||
						url.startsWith("auonemkt:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						view.getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtil.d(LOG_TAG, "ActivityNotFoundException");
					}

				} else if (url.startsWith("mailto:")) {
					// MailTo.parse is used only for the recipient address; the subject and body
					// are built separately below.
					MailTo mt = MailTo.parse(url);
					String subject = "";
					String body = "";

					// お問い合わせフォーム
					if (mSite == WebViewActivity.SITE_HELP_ASKING ||
							mSite == WebViewActivity.SITE_HELP_COMMERCIAL_LOW) {
						// The inquiry screens replace any subject and body in the link with a
						// fixed subject and a template body. The template ends with the app
						// version, device model and OS release; the version stays "unknown" if the
						// package lookup fails.
						subject = "「" + getString(R.string.app_name_other) + "お問合せ」";

						String appVersionName = "unknown";
						try {
							PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
							appVersionName = packageInfo.versionName;
						} catch (PackageManager.NameNotFoundException e) {
						}
						body = "◆qualefenID\n＜qualefenIDをお持ちの方はここに入力をお願いいたします。＞\n\n\n" +
								"◆お問合せ内容\n＜ここにお問合せ内容をご記入ください。＞\n\n" +
								"\n" +
								"※この下の情報は編集しないでください。\n" +
								"アプリバージョン : " + appVersionName +"\n" +
								"機種  : " + Build.MODEL +"\n" +
								"OS バージョン : " + Build.VERSION.RELEASE;
					} else {
						// Takes the text after "subject=" or "body=" up to the next "&" and
						// percent-decodes it. For example, "mailto:x@y?subject=Hi%20there&body=ok"
						// gives the subject "Hi there" and the body "ok".
						if (url.contains("subject")) {
							subject = url.substring(url.indexOf("subject=") + "subject=".length());
							if (subject.contains("&")) {
								int splitPoint = subject.indexOf("&");
								subject = subject.substring(0, splitPoint);
							}
							subject = Uri.decode(subject);
						}
						if (url.contains("body")) {
							body = url.substring(url.indexOf("body=") + "body=".length());
							if (body.contains("&")) {
								int splitPoint = body.indexOf("&");
								body = body.substring(0, splitPoint);
							}
							body = Uri.decode(body);
						}
					}

					// Sends the mail through an ACTION_SEND chooser limited to mail-type handlers,
					// then reloads the current page.
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
					sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
							mt.getTo(),
					});
					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
					sendIntent.setType("message/rfc822");
					startActivity(sendIntent);
					view.reload();
				} else if (url.startsWith("tel:")) {
					// A dial screen opens only on API 23 or later and only when the device reports
					// at least one phone slot. Otherwise the link is consumed and nothing happens.
					TelephonyManager tel = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
					if(Build.VERSION.SDK_INT>=23){
						if(tel.getPhoneCount()!=0){
							Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
							startActivity(i);
						}
					}
				} else {
					// On these four screens, processUrl first checks for an external-browser
					// marker; only URLs it does not open are loaded in the WebView.
					if(mSite == SITE_NOTICE
							|| mSite == SITE_SETTING_PURCHASE_INFO
							|| mSite == SITE_WEATHER_APP
							|| mSite == SITE_UNREGISTRATION) {
						ret = processUrl(url);
						if (!ret) {
							view.loadUrl(url);
						}
					} else {
						view.loadUrl(url);
					}
				}

			} else {
				// On the comic screen, a URL containing close.aspx closes the activity. A URL
				// containing _blank opens externally; for URLs containing that social host string
				// it first sends tracking event 3 if the URL also contains "intent", and event 4
				// otherwise.
				if(url.contains("close.aspx")) {
					WebViewActivity.this.finish();
				}else if(url.contains("_blank")) {
					if(url.contains("twitter.com")) {
						if(url.contains("intent")) {
							GoogleTrackerProc.SendEventWebToon(getApplicationContext(), 3, null, null);
						}else {
							GoogleTrackerProc.SendEventWebToon(getApplicationContext(), 4, null, null);
						}
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else {
					view.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A progress dialog is shown for each page start; onPageFinished and onReceivedError
			// close it.
			ProgressCustomDialog.showProgressDialog(WebViewActivity.this, false);

			// クエリパラメータを取得する。
			if (mSite == SITE_REGISTRATION) {
				String sUrl = url.toLowerCase(); // パラメータキーを小文字に変換。
				if (!mIs10009) {
					StringTokenizer st = new StringTokenizer(sUrl, "?=&");
					while (st.hasMoreTokens()) {
						if (st.nextToken().equals("pageid")) {
							if (st.nextToken().equals("10009")) {
								mIs10009 = true;
								arrlistUrl_10009 = new ArrayList<String>(); 
								break;
							}
						}
					}
				}
				// While the state is set, each started URL is recorded and the title switches to
				// the privacy policy title.
				if (mIs10009) {
					arrlistUrl_10009.add(sUrl);
					setTopBarTitleText(R.string.privacy_web_from_entry); // プライバシーポリシー（会員登録画面からのみ利用）
				}
				// Reaching entry.aspx ends the state, restores the registration title and drops
				// the URL list.
				if (sUrl.contains("entry.aspx")) {
					mIs10009 = false;
					setTopBarTitleText(R.string.registration_user);
					arrlistUrl_10009 = null;
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Closes the progress dialog when a load fails, because onPageStarted opened one.
			ProgressCustomDialog.dismissProgressDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Each finished page closes the progress dialog and flushes cookies so login cookies
			// are kept.
			ProgressCustomDialog.dismissProgressDialog();
			
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.flush();
			// Shows the flick hint only after the first comic page finishes, then hides it on the
			// main thread 2000 ms later.
			if(mSite == SITE_WEBTOON && isFirstWebToonPage){
				rightFlickView.setVisibility(View.VISIBLE);
				isFirstWebToonPage = false;
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						rightFlickView.setVisibility(View.GONE);
					}
				},2000);
			}

			// 初回登録、退会登録、ログインの場合。
			if (SITE_REGISTRATION == mSite ||
					SITE_UNREGISTRATION == mSite ||
					SITE_LOGIN_BUTTON == mSite) {
				// The lowercased URL splits into alternating keys and values. Each token that is
				// not "pageid" resets mIsExit to false, so the flag ends true only when a listed
				// pageid is reached, which returns at once.
				String sUrl = url.toLowerCase(); // パラメータキーを小文字に変換。
				StringTokenizer st = new StringTokenizer(sUrl, "?=&");
				boolean historySent = false;
				while (st.hasMoreTokens()) {
					String name = st.nextToken();
					// A new login token is either saved as the UUID, through FileUtil and
					// GlobalConfig, when no UUID exists yet, or sent with GlobalConfig.MUID to a
					// PaymentLoginAsyncTask. In both cases it is then remembered as
					// lastResponseUuid.
					if(name.equals("lrlogintoken2")){
						LogUtil.d("로그인테스트","mSite : " + mSite);
						if(st.hasMoreTokens()){
							name = st.nextToken();
							String loginUuid = name.trim();
							LogUtil.d("token","loginUuid changed : " + !loginUuid.equals(lastResponseUuid));
							if(!loginUuid.equals(lastResponseUuid)){
								LogUtil.d("로그인 test" , "GlobalConfig.UUID empty : " + GlobalConfig.UUID.isEmpty());

								if(GlobalConfig.UUID.isEmpty()) {
									LogUtil.d("로그인 테스트 ", "그냥 로그인통신");
									loginUuid = name.trim();
									FileUtil fu = new FileUtil(getBaseContext());
									fu.saveUuid(name.trim());
									GlobalConfig.UUID = name.trim();

									GlobalConfig.paymentLoginChecking = false;

								}else {
									LogUtil.d("로그인 테스트 ", "구글 결제 후 로그인통신");

									PaymentLoginHandler googleLoginHandler =
											new PaymentLoginHandler((WebViewActivity) mContext);
									googleLoginHandler.setContext(mContext);
									PaymentLoginAsyncTask task =
											new PaymentLoginAsyncTask(mContext, googleLoginHandler);
									task.execute(loginUuid, GlobalConfig.MUID);
								}

								lastResponseUuid = loginUuid;
							}

						}
					}
					if (name.equals("pageid")) {
						String noToken = st.nextToken();

						if (noToken.equals("10000") || noToken.equals("10001") ||
								noToken.equals("10002") || noToken.equals("10003") ||
								noToken.equals("20000") || noToken.equals("20001") ||
								noToken.equals("20002") || noToken.equals("20003") ||
								noToken.equals("20004")) {
							mIsExit = true;

							// The completion pages below are acted on only while
							// GlobalConfig.paymentLoginChecking is false.
							if(!GlobalConfig.paymentLoginChecking) {
								LogUtil.d(LOG_TAG, "paymentLoginChecking : " + GlobalConfig.paymentLoginChecking);
								if(noToken.equals("20001")) {

									// A finished cancellation clears the global menu value and
									// restarts the app's launch activity in a fresh task.
									if (sUrl.indexOf("cancel_ok.aspx") > -1) {
										GlobalValue.GLOBAL_MENU_VALUE = null;
										Intent i = getBaseContext().getPackageManager()
												.getLaunchIntentForPackage(getBaseContext().getPackageName());
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(i);
									}

									// login_ok2 under pageid 20001 lets back move through history
									// again and marks the result as RESULT_CANCELED for the
									// caller.
									if (sUrl.indexOf("login_ok2.aspx") > -1) {
										mIsExit = false;
										Intent backIntent = new Intent();
										setResult(RESULT_CANCELED, backIntent);
									}

								}

								else if(noToken.equals("20004")) {
									// Both entry completion pages under pageid 20004 clear the
									// global menu value and restart the app in a fresh task.
									if (sUrl.indexOf("entry_ok.aspx") > -1) {
										mIsExit = false;
										GlobalValue.GLOBAL_MENU_VALUE = null;
										Intent i = getBaseContext().getPackageManager()
												.getLaunchIntentForPackage(getBaseContext().getPackageName());
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(i);
									}
									if (sUrl.indexOf("entry_ok2.aspx") > -1) {
										LogUtil.d("로그인테스트","로그인 cookie");
										mIsExit = false;
										GlobalValue.GLOBAL_MENU_VALUE = null;
										Intent i = getBaseContext().getPackageManager()
												.getLaunchIntentForPackage(getBaseContext().getPackageName());
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(i);
									}
								}
							}
							// Processing of this URL stops here, so the checks that follow do not
							// run for exit pages.
							return;
						}
					} else {
						mIsExit = false;
					}

					// Completion pages hide the top-left back button so the user cannot go back
					// into a finished flow.
					if (sUrl.indexOf("entry_ok.aspx") > -1 || // 登録・ログイン完了時は戻るボタンを隠す。
							sUrl.indexOf("entry_ok2.aspx") > -1 ||
							sUrl.indexOf("login_ok.aspx") > -1 ||
							sUrl.indexOf("login_ok2.aspx") > -1) {
						View topLeftBut = findViewById(R.id.top_left_button);
						((ImageButton) topLeftBut).setVisibility(View.INVISIBLE);
					}
					// historySent limits this to once per finished page. The match uses the
					// original, case-sensitive URL, not the lowercased copy.
					if (!historySent && url.indexOf("Login_OK.aspx")>-1){
						historySent = true;
						String cookieStr = CookieManager.getInstance().getCookie(url);
						String[] cookiesStr = cookieStr.split(";");
						// Takes the text after "=" in the cookie containing iai_mtisess; the value
						// stays empty if no cookie has that name or if it has no value part.
						String value = "";				
						for (String oneCookie : cookiesStr){
							oneCookie = oneCookie.trim();
							if (oneCookie.contains("iai_mtisess")){
								String[] oneCookieValue = oneCookie.split("=");
								LogUtil.d("CookieCheck", "oneCookieValue length : " + oneCookieValue.length);
								if (oneCookieValue.length > 1){
									value = oneCookieValue[1];
								}
							}
						}
						// Sends the session value with fixed market and apply ids; any exception
						// is caught, so the page flow continues if the request fails.
						try {
							Map<String, Object> params = new HashMap<>();
							params.put("mtisess", value);
							params.put("marketId", "MKT00001");
							params.put("applyId", "S00016");
							String resultCode = ApiUtils.callApi("https://api.market.example/apl/set_app_history", params).getResult().getCode();
							if ("I000".equals(resultCode) || "E001".equals(resultCode) || "E003".equals(resultCode)) {
							}
							else if ("E000".equals(resultCode)) {
							}
						} catch (Exception e) {

						}
					}
				}
			} else {
				// On every other screen, each finished page sets mIsExit, so back closes the
				// screen instead of going through history.
				mIsExit = true;
			}
		}
	}
	// ___target=_blank付きのURLは外部ブラウザで開く。
	private boolean processUrl(String url) {

		boolean ret = false;

		// 外部ブラウザ起動
		if (url.contains("___target=_blank")) {
			// Removes the marker before the browser opens the URL. For example,
			// "a.aspx?x=1&___target=_blank" becomes "a.aspx?x=1&". Returning true tells the caller
			// not to load the URL in the WebView.
			url = url.replaceAll("___target=_blank", "");
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			ret = true;
		}

		return ret;
	}
}
