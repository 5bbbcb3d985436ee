/*
 * Builds a custom popup dialog on a form layout that has a title bar, a content container and a
 * bottom button bar. A content view is inflated and passed through operateContentUI, which reads
 * the layout id held by contentManager. For id 1 it wires the search box in place; for ids 3, 4,
 * 7, 8 and 10 it swaps the view for one built by a settings helper. The resulting view is added to
 * dialogContent and kept as the current content view. The text setters, setHint and the WebView
 * setup branch on the same stored id, so the id and the content must be set before they are
 * called. Buttons are created at runtime in dialogBottom; one added without a listener uses
 * btnClickListener, which dismisses the dialog or posts the current content view to the handler
 * stored by addPositiveButton.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.LoginActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.HomeSetting;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.HowToUseContent;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.NightModeSetting;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.StoreProfitSetting;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.VoiceGuideSetting;
import jp.co.velmetia.android.lib.my_life.activity.etc.LoginPaymentActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * ポップアップ用独自ダイアログ ( AlertCustomDialog ) <br>
 * <br>
 * [dialog_alert_form.xmlを基準] <br>
 * + dialog_title_bar ................ 一番上のタイトルバー <br>
 * + dialog_alert_content ............ 中のコンテントレイアウト <br>
 * + dialog_alert_button ............. ボトムボタングループバー <br>
 * <br>
 *
 * コンテンツ領域 <br>
 * + ベース..................WebView (テキスト、URL等の対応) <br>
 * + 検索........................EditText (フォーカスされたら、キーボードを呼び出す)　<br>
 *  <font color="red">※元となるレイアウトを変える場合、EditText、Button等では、要素ID as follow:</font> <br>
 *  　　EditText的要素ID：searchText <br>
 *  　　Button的要素ID：clearTextBtn <br>
 *  　　WebView的要素ID：webViews <br>
 * [詳細は『setContentWebViewURLメソッド』を見てください] <br>
 * <br>
 *
 * dialog_alert_button <br>
 * + ベース..................LinearLayout <br>
 * + 内蔵コントロール...Button <br>
 * <br>
 *　<font color="red">コンテンツ領域（EditText、Textを除く）の独自操作が必要な場合、<br>
 *　contentManger（フィールド一つ）の「LayoutResourceId」に項目を追加して、<br>
 *　このフィールドを通じてダイアログを操作する。</font><br>
 *　リスナーでも、処理できます。
 *
 */
public class AlertCustomDialog extends Dialog {

    /**
     * Evaluates to "[ Debug-AlertCustomDialog ]" and is used only as the tag for the log call in
     * the WebView setup.
     */
    private final String LOG_TAG = String.format(Locale.JAPAN,
            "[ Debug-%s ]", "AlertCustomDialog");
    // --------------------------------------------------
    // スタイルIDリスト
    // --------------------------------------------------
    public static final int DIALOG_STYLE_1 = 0; // タイトルボックス＋メッッージボックス Widh:3/5
    /**
     * Value 1 is the id for which setHint applies and operateContentUI wires the search box,
     * keyboard and clear button.
     */
    public static final int DIALOG_STYLE_2 = 1; // タイトルボックス＋入力ボックス Widh:3/5
    public static final int DIALOG_STYLE_3 = 2; // ラジオ ＋ QA ＋
                                                // タイトルボックス＋メッッージボックス
                                                // Widh:4/5
    public static final int DIALOG_STYLE_4 = 3; // やす旨 Widh:3/5
    public static final int DIALOG_STYLE_7 = 6; // マニュアル・広告ページ
    /**
     * Value 7 makes operateContentUI replace the content with the HowToUseContent view.
     */
    public static final int DIALOG_STYLE_8 = 7; // 地図モード変更（現在地・前回）
    /**
     * Value 9 shares the searchText branch with value 1 in both setContentText overloads.
     */
    public static final int DIALOG_STYLE_9 = 9; // テキスト１ＩＤ（SD登録）
    /**
     * Value 11 makes setContentText write into dialogMessage inside the current content view.
     */
    public static final int DIALOG_STYLE_10 = 11;   // 1年間フリー、半年後有料
    // コンテンツマネージャーオブジェクト
    private ContentManager contentManager = null;
    // DialogタグID
    private int dialgTag = -1;
    // ボタン押下時の通知先Handler
    private Handler handler = null;

    // WebView
    private WebView webView;

    /**
     * 初期生成
     * @param context
     */
    public AlertCustomDialog(Context context) {
        super(context);

        mContext = context;

        // Only touches outside the window are ignored; the dialog can still be cancelled by other
        // means, such as the back key.
        setCanceledOnTouchOutside(false);

        // 標準のタイトルバー隠す。
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature has to be requested before the content is set, because Android
        // rejects feature requests once content has been added; that is why this call comes
        // second.
        setContentView(R.layout.dialog_alert_form);

        // Guarded because getWindow can return null, and the transparent decor lets the form's own
        // rounded background show without the default frame.
        if (getWindow() != null) {
            // 外グローを透明
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }

        // No layout id is stored here, so with this constructor it is addContentView(int) that
        // records the id the setters later compare against.
        contentManager = new ContentManager();
    }

    /**
     * 指定したレイアウトで生成
     * @param context
     * @param type
     */
    public AlertCustomDialog(Context context, int type) {
        super(context);

        mContext = context;

        setCanceledOnTouchOutside(false);

        // 標準のタイトルバー隠す。
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The same number serves both as the layout resource for the whole dialog and, just below,
        // as the stored layout id that the branches test.
        setContentView(type);

        if (getWindow() != null) {
            // 外グローを透明
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }

        contentManager = new ContentManager();
        contentManager.setLayoutResourceId(type);
    }

    public AlertCustomDialog(Context context, String type) {
        super(context);

        mContext = context;

        // ボトムボタングループが不要
        setCanceledOnTouchOutside(false);

        // 標準のタイトルバー隠す。
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The String argument is not read; it only selects this overload and its layout without a
        // bottom button bar.
        setContentView(R.layout.dialog_alert_form_no_bottom);
        if (getWindow() != null) {
            // 外グローを透明
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        contentManager = new ContentManager();
    }

    /**
     * ダイアログ幅を設定する
     */
    public void setDialogWidth(int width) {
        // Both values are in pixels and the height is always 400 whatever the content, so this
        // overrides the height the layout would otherwise wrap to.
        getWindow().setLayout(width, 400);
    }

    /**
     * 一番上部のタイトル
     * <p>
     * Overwrite parent method
     * </p>
     */
    @Override
    public void setTitle(int titleId) {
        // Stringリソースデータのマネージ
        Resources resources = getContext().getResources();
        // Resolves the resource and hands off to the CharSequence overload, so both overloads end
        // up writing into the form's own title view.
        setTitle(resources.getString(titleId));
    }

    /**
     * 一番上部、タイトルボックスに表示されるテキスト
     * <p>
     * Overwrite parent method
     * </p>
     */
    @Override
    public void setTitle(CharSequence titleText) {
        // The standard title is hidden by FEATURE_NO_TITLE, so the text goes into the dialogTitle
        // TextView, which the current layout must contain.
        TextView dialogTitleView = (TextView) findViewById(R.id.dialogTitle);
        dialogTitleView.setText(titleText);
    }

    /**
     * タイトルボックス左のアイコン表示可否
     */
    public void setTitleSymbolVisibility(boolean isVisibility) {

        // タイトルシンボルのアイコン登録
        ImageView titleSymbol = (ImageView) findViewById(R.id.infoImage);

        // true shows the icon; false uses GONE, so the icon also gives up its space and the title
        // moves over.
        if (isVisibility == true) {
            titleSymbol.setVisibility(View.VISIBLE);

        } else {
            titleSymbol.setVisibility(View.GONE);
        }
    }

    /**
     * タイトルシンボルのアイコンを設定して表示する
     * @param resourceId
     */
    public void setTitleSymbol(int resourceId) {

        // タイトルシンボルのアイコン登録
        ImageView titleSymbol = (ImageView) findViewById(R.id.infoImage);
        // Always makes the icon visible, undoing an earlier setTitleSymbolVisibility(false).
        titleSymbol.setVisibility(View.VISIBLE);
        titleSymbol.setImageResource(resourceId);
    }

    /**
     * タイトルバーの表示・非表示（INVISIBLE）
     */
    public void titleBarVisibility(boolean visibility) {
        RelativeLayout mTitleBarContainer = (RelativeLayout) findViewById(R.id.titleBarContainer);

        if(visibility == true) {
            mTitleBarContainer.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE keeps the bar's space in the layout; use titleBarGone(true) to collapse
            // it.
            mTitleBarContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * タイトルバーを「View.GONE」にするかどうか
     */
    public void titleBarGone(boolean visibility) {

        RelativeLayout mTitleBarContainer = (RelativeLayout) findViewById(R.id.titleBarContainer);

        // The flag is the reverse of titleBarVisibility: true collapses the bar with GONE and
        // false shows it.
        if(visibility == true) {
            mTitleBarContainer.setVisibility(View.GONE);

        } else {
            mTitleBarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * コンテンツトップ領域の背景変更メソッド。
     * 場所：タイトルバー下の一番上。
     */
    public void contentTopBackground(int resourceId) {

        View contentTop = findViewById(R.id.contentTop);
        // Not every layout has a contentTop view, so a missing one is skipped silently.
        if(contentTop != null){
            contentTop.setBackgroundResource(resourceId);
        }
    }

    /**
     * センターコンテンツビューを追加
     *
     * @param resourceId
     *            <p>
     *            レイアウトファイルのID
     *            </p>
     */
    public void addContentView(int resourceId) {

        // Inflated with no parent, so the root's own layout_ attributes are not applied;
        // addContentView then gives it MATCH_PARENT width and WRAP_CONTENT height.
        View view = View.inflate(getContext(), resourceId, null);
        // The id must be stored before the view is added, because operateContentUI reads it to
        // choose how to process the view.
        contentManager.setLayoutResourceId(resourceId);
        contentManager.setCurrentContentView(view);

        addContentView(view, null);
    }

    /**
     * センターコンテンツを追加
     *
     * @param view
     *            <p>
     *            コンテンツビュー<br>
     *            個別処理メソッドで新たなビューが作られた場合、そのビューを追加する。
     *            </p>
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {

        // Any exception during setup is caught here, and the view is then not added and nothing is
        // reported.
        try {
            // 個別処理で作られた新たなビュー
            View newHeadView = operateContentUI(view);
            // Replacement view from a settings helper, or null when the inflated view is kept as
            // it is.
            RelativeLayout dialogContentMessage = getDialogContentLayout();

            // A replacement becomes both the current content view and the view that is added.
            // Otherwise the current view stays as the caller set it, which addContentView(int)
            // does before calling here.
            if (newHeadView != null) {
                // ContentUIManager
                contentManager.setCurrentContentView(newHeadView);
                view = newHeadView;
            }

            // Caller-supplied params are used unchanged; without them the view spans the
            // container's width and wraps its height.
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);

            } else {
                view.setLayoutParams(params);
            }

            // Views are appended to dialogContent without removing earlier ones, so repeated calls
            // stack content in the same RelativeLayout.
            dialogContentMessage.addView(view);

        } catch (Exception e) {
        }
    }

    /**
     * 外から【検索テキスト】パーツ操作のメソッド
     */
    public void disableTextEdit() {

        // Requires a current content view containing both searchText and clearTextBtn, which in
        // practice means content added under id 1.
        View searchEdTextView = contentManager.getCurrentContentView()
                .findViewById(R.id.searchText);

        ((EditText) searchEdTextView).setInputType(InputType.TYPE_NULL);
        ((EditText) searchEdTextView).setClickable(false);
        ((EditText) searchEdTextView).setFocusable(false);

        // TYPE_NULL keeps the soft keyboard from editing and non-focusable stops the cursor;
        // hiding the clear button then stops the text from being erased.
        View clearTextBtnView = contentManager.getCurrentContentView()
                .findViewById(R.id.clearTextBtn);

        ((Button) clearTextBtnView).setVisibility(View.GONE);
    }

    /**
     * コンテンツ領域コンテナレイアウト
     *
     * @return
     */
    private RelativeLayout getDialogContentLayout() {
        return (RelativeLayout) findViewById(R.id.dialogContent);
    }

    /**
     * インプットボックスのヒントメッセージ
     *
     * @param resource
     *            <p>
     *            文字列のリソースID。
     *            </p>
     */
    public void setHint(int resource) {
        // Resolves the string and applies the same id 1 rule as the String overload.
        String dialogMessage = getContext().getString(resource);
        setHint(dialogMessage);
    }

    /**
     * インプットボックスのヒントメッセージ
     *
     * @param dialogMessage
     */
    public void setHint(String dialogMessage) {

        // The hint is only set when the stored id is 1; for any other id the call does nothing.
        if (contentManager.getLayoutResourceId() == 1) {
            TextView textView = (TextView) contentManager
                    .getCurrentContentView().findViewById(R.id.searchText);
            textView.setHint(dialogMessage);
        }
    }

    /**
     * コンテンツ領域のテキスト設定
     *
     * @param resource
     *            <p>
     *            文字列のリソースID。
     *            </p>
     */
    public void setContentText(int resource) {
        Resources resources = getContext().getResources();
        String dialogMessage = resources.getString(resource);

        setContentText(dialogMessage);
    }

    /**
     * コンテンツ領域のテキスト設定
     *
     * @param dialogMessage
     *            <p>
     *            今回のDialogに表示されるメッセージ
     *            </p>
     */
    public void setContentText(String dialogMessage) {

        // The branch depends on the stored id. For 0 and 11 the text goes into dialogMessage
        // inside the current content view, and for 1 and 9 into searchText. Any other id looks up
        // dialogMessage in the whole dialog.
        if (contentManager.getLayoutResourceId() == 0) {
            TextView textView = (TextView) contentManager
                    .getCurrentContentView().findViewById(R.id.dialogMessage);
            textView.setText(dialogMessage);

        } else if (contentManager.getLayoutResourceId() == 1 ||
        contentManager.getLayoutResourceId() == 9) {
            EditText editText = (EditText) contentManager.getCurrentContentView()
                    .findViewById(R.id.searchText);
            // setText replaces the whole field, including text the user has typed.
            editText.setText(dialogMessage);

            // カーサーの位置が最後迄
            editText.setSelection(dialogMessage.length());

        } else if (contentManager.getLayoutResourceId() == 11) {
            TextView textView = (TextView) contentManager
                    .getCurrentContentView().findViewById(R.id.dialogMessage);
            textView.setText(dialogMessage);

        } else {
            // Fallback for layouts whose message view is part of the form itself rather than added
            // content.
            TextView textView = (TextView) findViewById(R.id.dialogMessage);
            textView.setText(dialogMessage);
        }
    }

    /**
     * spannedがきた時の処理
     *
     * @param SpannedMessage
     *            <p>
     *            今回のDialogに表示されるメッセージ
     *            </p>
     */
    public void setContentText(Spanned SpannedMessage) {

        // Same branches as the String overload; the Spanned is passed to setText as a
        // CharSequence, so its styling spans are kept.
        if (contentManager.getLayoutResourceId() == 0) {
            TextView textView = (TextView) contentManager
                    .getCurrentContentView().findViewById(R.id.dialogMessage);
            textView.setText(SpannedMessage);

        } else if (contentManager.getLayoutResourceId() == 1 ||
        contentManager.getLayoutResourceId() == 9) {
            EditText editText = (EditText) contentManager.getCurrentContentView()
                    .findViewById(R.id.searchText);
            editText.setText(SpannedMessage);

            // カーサーの位置が最後迄
            editText.setSelection(SpannedMessage.length());

        } else if (contentManager.getLayoutResourceId() == 11) {
        	 TextView textView = (TextView) contentManager
                     .getCurrentContentView().findViewById(R.id.dialogMessage);
             textView.setText(SpannedMessage);

        } else {
            TextView textView = (TextView) findViewById(R.id.dialogMessage);
            textView.setText(SpannedMessage);
        }
    }

    /**
     * button1のテキストとアクション設定
     *
     * @param listener
     *            <p>
     *            各アクションリスター。
     *            </p>
     */
    public void setButton1(String text, View.OnClickListener listener) {

        // Uses the fixed button1 from the layout, not the buttons created by addButton, and
        // replaces any listener set on it before.
        Button button = (Button) findViewById(R.id.button1);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    /**
     * button2のテキストとアクション設定
     *
     * @param listener
     *            <p>
     *            各アクションリスター。
     *            </p>
     */
    public void setButton2(String text, View.OnClickListener listener) {

        Button button = (Button) findViewById(R.id.button2);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    /**
     * WebViewロード設定<br>
     *
     * URL指定
     */
    public void setContentWebViewURL(String url) {
        // Defaults to turning on the wide viewport.
        setContentWebViewURL(url, true);
    }

    /**
     * WebViewロード設定<br>
     *
     * Bundleインタンスから状態を復元
     */
    public void setContentWebViewURL(Bundle bundle) {
        setContentWebViewURL(bundle, true);
    }

    /**
     * WebViewのロード設定<br>
     * <br>
     * ①該当ページからの操作によりページからリンクされた他のページを開く。<br>
     *  <hr>
     * ②webViewClientのoverrideにより、URLの内容に応じてintent発行させる。
     * [set onPageStarted]<br>
     *
     * @param object
     *            <p>
     *            URL、またはBundle。
     *            </p>
     * @param isWideViewPort
     *            <p>
     *            ワイドビューポートを使うかどうか。
     *            </p>
     */
    public void setContentWebViewURL(final Object object, boolean isWideViewPort) {

        // Only stored id 6 sets anything up; for any other id the call does nothing and getWebView
        // keeps its earlier value.
        if (contentManager.getLayoutResourceId() == 6) {

            // In layout 6 contentTop has to be a ScrollView; it is final so that onPageFinished
            // can scroll it back to the top.
            final ScrollView contentTop = (ScrollView) findViewById(R.id.contentTop);

            // Stored in the field so that getWebView returns the same instance afterwards.
            setWebView((WebView) findViewById(R.id.webViews));

            // ページサイズ設定
            webView.getSettings().setLoadWithOverviewMode(true);
            // 倍幅（ワイドVew）Trueにしたら、横長すぎ。。。。
            // 倍幅（ワイドVew）Falseにしたら、Webページが自分の「表示サイズ」に合わせて小さくします。ただし、逆に「小さく」見えてしまいます。
            if (isWideViewPort) {
                // Passing false only skips this call; it does not switch off a wide viewport that
                // is already on.
                webView.getSettings().setUseWideViewPort(true);
            }

            // Logs the argument, either a URL or a Bundle, under LOG_TAG.
            DLog.d(LOG_TAG, "\uc6f9\ubdf0 \uc8fc\uc18c: " + object);
            // javascript主導
            webView.getSettings().setJavaScriptEnabled(true);

            // A String is loaded as a URL and a Bundle restores saved WebView state; for any other
            // type nothing is loaded, but the client below is still installed.
            if (object instanceof String) {
                webView.loadUrl((String) object);

            } else if (object instanceof Bundle) {
                webView.restoreState((Bundle) object);
            }

            // Every override below returns true, so the WebView does not navigate on its own; a
            // page loads only through the loadUrl call at the end.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    LogUtil.d("webViewUrl", url);

                    // mailto: emailアドレス へ
                    if (url.startsWith("mailto:")) {
                        // The checks run in order, so a mailto URL that also contains "Entry.go"
                        // is still treated as mail.
                        String mailto = url;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        MailTo mt = MailTo.parse(mailto);
                        // The subject wraps the app_name_other string and an inquiry label in
                        // corner brackets; the recipient comes from the parsed mailto address.
                        String mailSubject = "「" + mContext.getString(R.string.app_name_other) + "お問合せ" + "」";
                        String version = "unknown";
                        // When the package lookup fails the version stays "unknown" and the mail
                        // is still sent.
                        try {
                            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        // The body is a fixed template followed by the app version, the device
                        // model and the OS release, for support to read.
                        String mailBody = "◆qualefenID\n＜qualefenIDをお持ちの方はここに入力をお願いいたします。＞\n\n\n◆お問合せ内容\n＜ここにお問合せ内容をご記入ください。＞\n\n\n※この下の情報は編集しないでください。\nアプリバージョン : " + version +"\n機種  : "+ Build.MODEL + "\nOS バージョン : " + Build.VERSION.RELEASE;
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {mt.getTo()});
                        intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
                        intent.putExtra(Intent.EXTRA_TEXT, mailBody);
                        // The message/rfc822 type offers the intent to mail apps rather than to
                        // every app that can share text.
                        intent.setType("message/rfc822");
                        mContext.startActivity(intent);

                        // Reloads the current page after handing the link to the mail app.
                        webView.reload();
                        return true;
                    } else if (url.startsWith("tel:")) {
                        TelephonyManager tManager = (TelephonyManager) mContext
                                .getSystemService(Context.TELEPHONY_SERVICE);

                        // getPhoneCount exists only from API 23. On older devices, or with a count
                        // of 0, the tel link is consumed without dialing.
                        if (Build.VERSION.SDK_INT >= 23) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call itself.
                            if (tManager.getPhoneCount() != 0) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                        .parse(url));
                                mContext.startActivity(intent);

                            }
                        }
                        return true;
                    } else if(url.contains("Entry.go")){ //url にEntry.goだったらログイン画面へ行く
                        dismiss();

                        //mopita会員判定
                        if (GlobalConfig.isPaidQualefenOnlyUser()) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra(WebViewActivity.CATEGORY_SITE, 21);
                            mContext.startActivity(intent);
                        } else {
                            //カーナビタイムユーザーかmopita会員かチェック
                            if(GlobalConfig.isPaidUser()) {
                                //カーナビタイムユーザー
                                Intent intent = new Intent(mContext, LoginPaymentActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                //フリーライダー
                                sendAnalyticEvent("SC12_login_button", "ログインPOPUP画面");

                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                        return true;

                    } else if(url.contains("cancel.go")) {
                        dismiss();
                        return true;
                    }

                    // Runs only for URLs that none of the branches above handled.
                    boolean turn = processUrl(url);

                    // A URL that processUrl did not send outside is loaded in this same WebView,
                    // so ordinary links keep browsing inside the popup.
                    if (!turn) {
                        // リクエストさせる
                        webView.loadUrl(url);
                    }

                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url,
                        Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // プログレス表示開始(cancel非表示)
                    ProgressCustomDialog.showProgressDialog(getContext(), false);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // プログレス表示終了
                    ProgressCustomDialog.dismissProgressDialog();

                    // Scrolls the surrounding ScrollView back to the top so each new page starts
                    // at its beginning.
                    contentTop.scrollTo(0, 0);
                    contentTop.invalidate();

                }
            });
        }
    }

    /**
     * The event name is the label, with one parameter "ScreenName" set to the action; the login
     * branch sends "SC12_login_button".
     */
    protected void sendAnalyticEvent(String label, String action) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", action);
        firebaseAnalytics.logEvent(label, bundle);
    }

    /**
     * WebViewのオペレーション <br>
     * URLに「___target=_blank」が含まれる場合、それを取り除いて外部ブラウザで開く。
     *
     * @param url
     *            <p>
     *            URL。
     *            </p>
     * @return 処理した場合true
     */
    private boolean processUrl(String url) {

        // Starts as handled and is reset to false only when the marker is absent.
        boolean urlProcessed = true;

        int rtnCode = -1;
        rtnCode = url.indexOf("___target=_blank");

        if (rtnCode > -1) {
            // replaceAll takes a regex, but the marker has no regex metacharacters, so every
            // literal occurrence is removed; for example "page?a=1___target=_blank" becomes
            // "page?a=1".
            url = url.replaceAll("___target=_blank", "");

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // ACTION_VIEW lets the system choose an app for the cleaned URL, such as the browser.
            mContext.startActivity(i);

        } else {
            urlProcessed = false;
        }

        return urlProcessed;
    }

    /**
     * ダイアログを閉じるだけのHandler
     */
    Handler justDismissHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            dismiss();
        }
    };

    /**
     * ボタンを追加する（リソース）
     *
     * @param dialogTag
     *            <p>
     *            ボタンのタグ。
     *            </p>
     * @param buttonStyle
     *            <p>
     *            追加ボタンのタイプ。
     *            </p>
     * @param buttonMessage
     *            <p>
     *            ボタン文字列のリソースID。
     *            </p>
     * @param listener
     *            <p>
     *            各アクションリスター。
     *            </p>
     */
    public void addPositiveButton(int dialogTag, int buttonStyle, int buttonMessage,
            View.OnClickListener listener) {

        // Resolves the label from resources and passes the listener through, so the click does not
        // reach btnClickListener.
        String message = getContext().getResources().getString(buttonMessage);
        addButton(dialogTag, message, listener);
    }

    /**
     * ボタンを追加する（文字列）
     *
     * @param dialogTag
     *            <p>
     *            ボタンのタグ。
     *            </p>
     * @param buttonStyle
     *            <p>
     *            追加ボタンのタイプ。
     *            </p>
     * @param buttonMessage
     *            <p>
     *            ボタンの文字列。
     *            </p>
     * @param listener
     *            <p>
     *            各アクションリスター。
     *            </p>
     */
    public void addPositiveButton(int dialogTag, int buttonStyle, String buttonMessage,
            View.OnClickListener listener) {

        addButton(dialogTag, buttonMessage, listener);
    }

    /**
     * ボタンを追加する（文字列）
     * <p>押下時はHandlerへ通知する
     * </p>
     * @param dialogTag
     *            <p>
     *            ボタンのタグ。
     *            </p>
     * @param buttonStyle
     *            <p>
     *            追加ボタンのタイプ。
     *            </p>
     * @param buttonMessage
     *            <p>
     *            ボタンの文字列。
     *            </p>
     * @param handler
     *            <p>
     *            通知先Handler。
     *            </p>
     */
    public void addPositiveButton(int dialogTag, int buttonStyle, String buttonMessage,
            Handler handler) {

        // One handler is held for the whole dialog and a later call replaces it. The null listener
        // makes addButton use btnClickListener, which posts to this handler.
        this.handler = handler;
        addButton(dialogTag, buttonMessage, null);
    }

    /**
     * ボタンを追加する（リソース）
     * <p>押下時はHandlerへ通知する
     * </p>
     * @param dialogTag
     *            <p>
     *            ボタンのタグ。
     *            </p>
     * @param buttonStyle
     *            <p>
     *            追加ボタンのタイプ。
     *            </p>
     * @param buttonMessage
     *            <p>
     *            ボタン文字列のリソースID。
     *            </p>
     * @param handler
     *            <p>
     *            通知先Handler。
     *            </p>
     */
    public void addPositiveButton(int dialogTag, int buttonStyle, int buttonMessage,
            Handler handler) {

        // Same as the String overload once the label is resolved; the handler also receives
        // search-key messages from the id 1 search box.
        this.handler = handler;
        // Stringリソースデータのマネージ
        Resources resources = getContext().getResources();
        String message = resources.getString(buttonMessage);
        addButton(dialogTag, message, null);
    }

    /**
     * 閉じるボタンを作る（リソース追加）
     *
     * @param dialogTag
     *            <p>
     *            ボタンのタグ。
     *            </p>
     * @param buttonStyle
     *            <p>
     *            追加ボタンのタイプ。
     *            </p>
     * @param buttonId
     *            <p>
     *            リソースID。
     *            </p>
     */
    public void addNegativeButton(int dialogTag, int buttonStyle, int buttonId) {

        Resources resources = getContext().getResources();
        String buttonMessage = resources.getString(buttonId);
        // Negative buttons always get a listener that just closes the dialog; no handler is
        // notified.
        addButton(dialogTag, buttonMessage,
                new View.OnClickListener() {
                    public void onClick(View view) {
                        AlertCustomDialog.this.dismiss();
                    }
                });
    }

    /**
     * 閉じるボタンを作る（文字列追加）
     *
     * @param dialogTag
     *            <p>
     *            ボタンのタグ。
     *            </p>
     * @param buttonStyle
     *            <p>
     *            追加ボタンのタイプ。
     *            </p>
     * @param buttonMessage
     *            <p>
     *            ボタンの文字列。
     *            </p>
     */
    public void addNegativeButton(int dialogTag, int buttonStyle, String buttonMessage) {
        addButton(dialogTag, buttonMessage,
                new View.OnClickListener() {
                    public void onClick(View view) {
                        AlertCustomDialog.this.dismiss();
                    }
                });
    }

    /**
     * ボタンの文字色設定
     *
     * @param buttonID ボタンID
     * @param textColorId 文字色ID
     */
    public void setButtonTextColor(int buttonID, int textColorId) {

        // Matches buttons by the dialogTag given to addButton, which stores it as the view tag.
        // For example, after addPositiveButton(2, ...), a call to setButtonTextColor(2, colorId)
        // recolors that button, and every button sharing tag 2.
        LinearLayout dialogBottomLayout = getDialogBottomLayout();

        if (dialogBottomLayout != null) {

            for (int i = 0; i < dialogBottomLayout.getChildCount(); i++) {

                try {
                    Button button = (Button) dialogBottomLayout.getChildAt(i);
                    // A child that is not a Button, or that has no numeric tag, throws here and is
                    // skipped by the catch.
                    int buttonStyle = Integer.parseInt(button.getTag().toString());

                    if (buttonStyle == buttonID) {
                        button.setTextColor(getContext().getResources().getColor(textColorId));
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * ボタン追加メソッド
     *
     * @param dialogTag
     *            <p>
     *            ボタンのタグ。
     *            </p>
     * @param text
     *            <p>
     *            ボタンのテキスト。
     *            </p>
     * @param listener
     *            <p>
     *            各アクションリスター。nullの場合はbtnClickListener。
     *            </p>
     */
    protected void addButton(int dialogTag, String text,
            final View.OnClickListener listener) {

        // Any exception stops this one button from being added; for example, the no-bottom form
        // has no dialogBottom, so addView cannot run.
        try {
            Resources resources = getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            LinearLayout bottomLayout = getDialogBottomLayout();

            Button newBtn = new Button(getContext());

            newBtn.setBackground(getContext().getResources().getDrawable(R.drawable.shape_popup_button));
            // Stored as an Integer and read back as text by setButtonTextColor.
            newBtn.setTag(dialogTag);
            newBtn.setTextColor(getContext().getResources().getColor(R.color.white));
            newBtn.setGravity(Gravity.CENTER);
            newBtn.setText(text);
            newBtn.setMaxLines(1);

            // Converts 8 dp to pixels, using 160 dpi as the baseline; at 480 dpi that is 3.0 × 8 =
            // 24 px, and the 4 dp margin below is 12 px.
            int padding = (int) (metrics.densityDpi / 160.0f * 8);
            newBtn.setPadding(padding, padding, padding, padding);

            if (listener == null) {
                newBtn.setOnClickListener(btnClickListener);

            } else {
                newBtn.setOnClickListener(listener);
            }

            int margin = (int) (metrics.densityDpi / 160.0f * 4);
            // Zero width with weight 1 makes every added button take an equal share of the row, so
            // two buttons each get half minus margins.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(margin, 0, margin, 0);
            newBtn.setLayoutParams(params);
            // Buttons are appended in call order, so the first button added appears first in the
            // row.
            bottomLayout.addView(newBtn);

        } catch (Exception e) {

        }
    }

    protected LinearLayout getDialogBottomLayout() {
        return (LinearLayout) findViewById(R.id.dialogBottom);
    }

    /**
     * 背景リソースを指定してボタンビューを作る
     *
     * @param buttonStyle
     *            <p>
     *            背景リソースID。
     *            </p>
     * @return レイアウトボタン
     */
    protected Button getButtonLayout(int buttonStyle) {

        // Returns a detached button with only its background set; the caller must add it to a
        // layout.
        Button button = new Button(getContext());
        button.setBackgroundResource(buttonStyle);
        return button;
    }

    /**
     * コンテンツUIを別途処理をする。
     *
     * @param view
     *            <p>
     *            コンテンツビュー。
     *            </p>
     * @return 新たに作られたビュー（無い場合null）
     */
    private View operateContentUI(final View view) {

        // Stays null for id 1, which changes the given view in place, and for any unknown id; the
        // other cases return a view built by a helper over the dialog's decor view.
        View rtnView = null;

        final int layoutResourceId;
        layoutResourceId = contentManager.getLayoutResourceId();
        switch (layoutResourceId) {
        case 1:

            final EditText searchText = (EditText) view.findViewById(R.id.searchText);

            // Asks for the soft keyboard to be shown when the window gets focus, so the search box
            // is ready to type into.
            Window window = getWindow();

            // キーボードを表示する
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            final Button btnClearText = (Button) view.findViewById(R.id.clearTextBtn);

            // Any change shows the clear button, and an empty result hides it again: typing "a"
            // shows it, and deleting back to "" hides it.
            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // クリアテキストボタン
                    if (!btnClearText.isShown()) {
                        btnClearText.setVisibility(View.VISIBLE);
                    }

                    if (s.length() == 0) {
                        btnClearText.setVisibility(View.GONE);
                    }
                }

            });

            // Hides the button, then clears the text; the resulting empty change keeps it hidden
            // through the watcher.
            btnClearText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    btnClearText.setVisibility(View.GONE);

                    searchText.setText("");
                }
            });

             searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                 // Only the keyboard's search action is consumed, and only when a handler is set.
                 // Returning false leaves other actions to default handling.
                 public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {

                     boolean isConsumed = false;
                     if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                         if (AlertCustomDialog.this.handler != null) {
                             // Sends the EditText's parent with the default what of 0, unlike
                             // button clicks, which send the current content view with
                             // HISTORY_EDIT_EXEC.
                             View view = (View) exampleView.getParent();
                             Message msg = AlertCustomDialog.this.handler.obtainMessage();
                             msg.obj = view;
                             AlertCustomDialog.this.handler.sendMessage(msg);
                             isConsumed = true;
                         }
                     }

                     return isConsumed;
                 }
             });

            break;

        case 3:

            // The helper is built over the decor view, and its view replaces the inflated one as
            // the dialog's content.
            VoiceGuideSetting soundSetting = new VoiceGuideSetting(getWindow().getDecorView());
            rtnView = soundSetting.getView();
            break;

        case 4:

            // Kept in the public field so that getNightModeSetting can return it later; it stays
            // null for every other id.
            nightModeSetting = new NightModeSetting(getWindow().getDecorView(), 1);
            rtnView = nightModeSetting.getView();
            break;

        case 7:

            HowToUseContent howToUseContent = new HowToUseContent(getWindow().getDecorView());
            rtnView = howToUseContent.getView();
            break;

        case 8:

            boolean isPayUser = false;
            GlobalValue globalValue = new GlobalValue(mContext);
            // Reads the paid flag stored under "GLOBALVALUE_PAY_USER", defaulting to false, and
            // unboxes it to a boolean.
            isPayUser = (boolean) globalValue
                    .getValue("GLOBALVALUE_PAY_USER", false);

            homeSetting = new HomeSetting(getWindow().getDecorView(), justDismissHandler, isPayUser);
            // Replaces any earlier dismiss listener so that home mode is switched off whenever
            // this popup closes, whether by a button or by justDismissHandler.
            setOnDismissListener(new OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    homeSetting.setHomeMode(false);
                }
            });
            rtnView = homeSetting.getView();
            break;

        case 10:

            // Case 10 returns the StoreProfitSetting view, built over the decor view like the
            // other helpers.
            StoreProfitSetting storeProfitSetting = new StoreProfitSetting(getWindow().getDecorView());
            rtnView = storeProfitSetting.getView();
            break;

        default:
            break;
        }

        return rtnView;
    }

    /**
     * ボタンアクション <br>
     * Handlerが設定されていればコンテンツViewをメッセージで通知し、<br>
     * 無ければダイアログを閉じる。
     */
    protected View.OnClickListener btnClickListener = new View.OnClickListener() {
        // Without a handler the dialog closes. With one, the dialog stays open, the current
        // content view is posted, and the handler decides what happens next.
        public void onClick(View view) {

            if (AlertCustomDialog.this.handler == null) {
                dismiss();

            } else {
                View contentView = contentManager.getCurrentContentView();
                Message msg = AlertCustomDialog.this.handler.obtainMessage();
                // The what code is the ordinal of HISTORY_EDIT_EXEC, so handlers must compare
                // against that ordinal.
                msg.what = MsgWhat.HISTORY_EDIT_EXEC.ordinal();
                msg.obj = contentView;
                AlertCustomDialog.this.handler.sendMessage(msg);
            }
        }
    };

    /**
     * 現在の表示コンテンツViewを返す
     *
     * @return ビュー
     */
    public View getCurrentContentView() {
        // May be null for the (Context, int) constructor when no content has been added through
        // addContentView(int).
        return contentManager.getCurrentContentView();
    }

    /**
     * @return tag
     */
    public int getTag() {
        // Starts at -1 and is separate from the per-button tags used by addButton.
        return dialgTag;
    }

    /**
     * @param tag
     *            セットする tag
     */
    public void setTag(int tag) {
        this.dialgTag = tag;
    }

    public NightModeSetting nightModeSetting = null;

    /**
     * Assigned only by case 8 and read by the dismiss listener that case installs.
     */
    public HomeSetting homeSetting = null;

    /**
     * Set in every constructor; the WebView client and case 8 use it to start activities and read
     * settings.
     */
    private Context mContext;

    public NightModeSetting getNightModeSetting() {
        return nightModeSetting;
    }

    /**
     * Null until setContentWebViewURL runs with stored id 6 or setWebView is called.
     */
    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
