/*
 * Fetches notice entries over HTTP on a worker thread and decides whether each one is shown as a
 * dialog, opened in a browser or suppressed. The decision uses the notice's date window, its
 * numeric type and a one-row display history kept in a database table. onNotice(String, int) sets
 * the static notiType and starts HttpThread, which stores the parsed list in static mMapList and
 * posts HTTP_THREAD_END to NoticeManagerHandler. That handler passes the entry at index notiType
 * to onDialogShowCheck. For the driving screen (notiType 1), the entry is kept in mDrivingNotice
 * and checked later through setDrivingNotice. Static fields are shared by every instance.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.NoticeDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.WebToonNoticeDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.StringUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.NoticeProtocol;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJDataManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreDetailActivity;

public class NoticeManager {
    /**
     * Formatted once; the tag reads "[ Debug_NoticeManager ]".
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "NoticeManager");

    /**
     * 公示タイプ
     * 0：起動時関連公示
     * 1：ドライブ関連公示
     */
    public static int notiType = 0;  // 0:スタート画面  1:ドライブ画面
    /**
     * Only consulted when notiType is 1; after a driving dialog is shown it is reset to false, so
     * each later driving dialog needs it set true again.
     */
    public static boolean isDrivingMapReady = false;  // ドライブマップ準備完了状態判定

    /**
     * Cleared by onNotice(String, int) and set true when a driving notice is held back because the
     * map is not ready or a driving dialog is already showing.
     */
    public static boolean isFinishedNoticeCheck = false; // リクエスト確認

    private Context mContext;  // 呼出元コンテキスト
    private Common mCommon = new Common();  // 汎用関数

    /**
     * Created in the constructor with the no-argument Handler constructor, so it binds to the
     * Looper of the constructing thread, and dialogs are built on that thread.
     */
    private NoticeManagerHandler mNoticeManagerHandler = null;
    /**
     * Receives PJDataManager value-push results and turns them into a store detail screen or an
     * error popup.
     */
    private ValuePushHandler mValuePushHandler = new ValuePushHandler();  // ValuePushハンドラ

    /**
     * Replaced wholesale by each HttpThread run; index 0 holds the start-screen notice and index 1
     * the driving notice, matching the values of notiType.
     */
    public static ArrayList<HashMap<String, String>> mMapList = new ArrayList<>(); // 取得結果リスト

    /**
     * WebToon Notice情報
     */
    public static HashMap<String, String> mWebToonNotice;
    /**
     * Set only when the response has two entries and both carry a non-empty URL; setDrivingNotice
     * needs it non-null.
     */
    public static HashMap<String, String> mDrivingNotice;


    // HTTP関連
    private final int HTTP_THREAD_END = 0;  // スレッド終了
    /**
     * Only set when the request returned no bytes.
     */
    private int mHttpResCode;  // HTTPレスポンスコード
    /**
     * 1 means success, -2001 means no response bytes, -2002 means the response could not be
     * parsed; written on the worker thread and read in the handler.
     */
    private int mErrorType;  // エラータイプ
    private final boolean RES_ARCHIVED = false;  // アーカイブ済みステータス

    /**
     * Static so a driving dialog that is still showing is kept across calls rather than replaced.
     */
    public static NoticeDialog noticeDialog = null;  // ドライブ画面公示ダイアログ
    Bundle savePopUpInstance;  // PopUpClose後の最終状態

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    WebView webView;


    /**
     * Each new manager clears the NoticeAppLock global value, which onDialogShowCheck sets again
     * only for type 4 notices.
     */
    public NoticeManager(Context context) {
        mContext = context;
        mNoticeManagerHandler = new NoticeManagerHandler();
        // 公示モジュールロック解除
        setAppLock(false);
    }



    /**
     * onNotice
     * フラグを初期化し、公示情報の取得を開始する
     */
    public void onNotice(String appVersion, int notiType) {

        // チェック完了フラグ初期化
        isFinishedNoticeCheck = false;
        // 公示からのフラグ設定
        NoticeManager.notiType = notiType;

        // The request runs off the calling thread; the result comes back only through
        // mNoticeManagerHandler.
        new HttpThread(appVersion).start();
    }

    /**
     * Rebuilds a notice dialog from saved popup state; type must be numeric or Integer.parseInt
     * throws, and the dialog goes to a local variable, so the static noticeDialog is left
     * unchanged.
     */
    public void onNotice(int activityData, Bundle popupSavedInstanceState, String url, String type) {
        if (url != null && type != null) {
            savePopUpInstance = popupSavedInstanceState;
            NoticeDialog noticeDialog = new NoticeDialog(mContext, savePopUpInstance, url, Integer.parseInt(type), notiType);
            noticeDialog.show();
        } else {
            DLog.d(LOG_TAG, "NoticeManager Type Is Null..");
        }
    }

    /**
     * httpリクエスト
     *
     * @param noticeMap リクエストパラメータ
     * @param callback  通信プロトコル
     * @return 公示情報リスト
     */
    private ArrayList<HashMap<String, String>> getNotice(HashMap<String, String> noticeMap, NoticeProtocol callback) {

        //解析結果格納
        ArrayList<HashMap<String, String>> mplst_selectedInfo = new ArrayList<>();
        HashMap<String, String> mpst_con = new HashMap<>();
        callback.setData(noticeMap);

        // getNotice returns an empty list on either failure, so callers see size 0 and post no
        // message.
        HttpRequestManager httpRequestManager = new HttpRequestManager(callback, RES_ARCHIVED);
        byte[] bytes = httpRequestManager.getRequestData();
        if (null != bytes && bytes.length > 0) {
            try {
                mplst_selectedInfo = callback.parseBytesData(bytes);
            } catch (Exception e) {
                mErrorType = -2002;
            }
        } else {
            mErrorType = -2001;
            mHttpResCode = httpRequestManager.getResponseCode();
        }
        return mplst_selectedInfo;
    }

    /**
     * onDialogShowCheck
     * URL、バージョン、タイプを比較し、ダイアログを出すかどうかを制御する
     *
     * @param mNotiMap 公示情報
     */
    private void onDialogShowCheck(HashMap<String, String> mNotiMap) {
        // The clock is formatted as a yyyyMMddHHmm number so it compares directly with startDate
        // and endDate, which must use the same digits; fields run from largest to smallest unit,
        // so numeric order is time order.
        Long currentTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis())));
        // Any missing or non-numeric key here throws before the window check; openCount only
        // matters for type 5.
        Integer openCount = Integer.parseInt(mNotiMap.get("openCount"));
        Long startDate = Long.parseLong(mNotiMap.get("startDate"));
        Long endDate = Long.parseLong(mNotiMap.get("endDate"));
        String toVersion = mNotiMap.get("notiVer");
        String notiType = mNotiMap.get("type");
        String qUrl = mNotiMap.get("url");

        // Both ends are inclusive, so a notice is still live in the minute equal to endDate.
        if (currentTime >= startDate && currentTime <= endDate) {
            // 有効範囲内
            if (StringUtil.getOnlyNumberString(notiType).length() > 0) {
                boolean isStatus = false;
                // Types 1, 2 and 5 consult the stored history, 3 always shows, 4 always shows and
                // also locks the app; any other number shows nothing.
                switch (Integer.parseInt(notiType)) {
                    case 1:
                        // 表示履歴で判定
                        isStatus = getNoticeCheck(qUrl, toVersion, notiType, openCount).equals("0");
                        break;
                    case 2:
                        // 表示履歴で判定
                        isStatus = getNoticeCheck(qUrl, toVersion, notiType, openCount).equals("0");
                        break;
                    case 3:
                        // 無限
                        isStatus = true;
                        break;
                    case 4:
                        // 無限、アプリロックON
                        setAppLock(true);
                        isStatus = true;
                        break;
                    case 5:
                        // n 回
                        isStatus = getNoticeCheck(qUrl, toVersion, notiType, openCount).equals("0");
                        break;
                    default:
                        break;
                }

                if (isStatus) {
                    // browserType is read from the mMapList entry at the static notiType, not from
                    // mNotiMap; value 1 hands the URL to an external ACTION_VIEW activity instead
                    // of a dialog.
                    if (Integer.parseInt(mMapList.get(NoticeManager.notiType).get("browserType")) == 1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(qUrl));
                        mContext.startActivity(intent);
                    } else {
                        // The new dialog replaces the instance the static field held before, unless a
                        // driving dialog is still showing.
                        if (this.notiType != 1 || noticeDialog == null || !noticeDialog.isShowing()) {
                            noticeDialog = new NoticeDialog(mContext, qUrl, toVersion, Integer.parseInt(notiType), this.notiType);
                        }
                        // ドライブ画面向けの処理
                        if (this.notiType == 1) {
                            // ダイアログが未表示の場合のみダイアログを表示させる
                            if (isDrivingMapReady && !noticeDialog.isShowing()) {
                                // Showing consumes the ready flag, so a second notice in the same
                                // map session waits for another ready signal.
                                noticeDialog.show();
                                isDrivingMapReady = false;
                            }
                            // マップ準備前は表示を保留する
                            else {
                                // This branch also runs when a driving dialog is already showing,
                                // not only when the map is unready.
                                isFinishedNoticeCheck = true;
                            }
                        } else {
                            // The start screen shows the dialog immediately, with no readiness
                            // gate.
                            noticeDialog.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * ダイアログ表示回数チェック
     *
     * @param url       公示URL
     * @param toVersion 公示バージョン
     * @param type      公示タイプ
     * @param openCount 最大表示回数
     * @return "0":表示する "1":表示しない
     */
    private String getNoticeCheck(String url, String toVersion, String type, int openCount) {
        // Returns "0" to show and "1" to suppress; every path except the final fall-through also
        // rewrites the history row.
        int notiVersion = 0;
        int old_open_count = 0;
        String old_notice_version = null;
        String old_is_expiration = null;
        String old_url = null;

        DatabaseManager mDatabaseManager = new DatabaseManager(this.mContext);
        mDatabaseManager.open();
        Cursor mCursor = null;

        // Only notiType 1 uses the driving table; 0 and any other value read noticehistory.
        if (notiType == 0) {
            mCursor = mDatabaseManager.read("noticehistory", "_id", false);
        } else if (notiType == 1) {
            mCursor = mDatabaseManager.read("noticedrivinghistory", "_id", false);
        } else {
            mCursor = mDatabaseManager.read("noticehistory", "_id", false);
        }
        // Only the first row is read; saveNoticeDataToDatabase keeps one row per table by
        // modifying that row when it exists.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            old_open_count = mCursor.getInt(mCursor.getColumnIndex("open_count"));
            old_notice_version = mCursor.getString(mCursor.getColumnIndex("notice_version"));
            old_is_expiration = mCursor.getString(mCursor.getColumnIndex("is_expiration"));
            old_url = mCursor.getString(mCursor.getColumnIndex("url"));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        mDatabaseManager.close();
        // A changed notice version restarts the display count from zero.
        if ((old_notice_version != null) && (!old_notice_version.equals(toVersion))) {
            old_open_count = 0;
        }

        // Example with openCount 3: stored count 2 gives 2 < 3, so 3 is saved and "0" is returned;
        // on the next check 3 >= 3 saves the expired flag "1" and returns "1".
        if (5 == Integer.parseInt(type)) {
            // n回表示のみ、openCount = n の時に expirationを更新する
            if (old_open_count >= openCount) {
                // 表示回数以上の場合
                saveNoticeDataToDatabase(url, toVersion, "1", old_open_count);
                return "1";
            } else {
                // 表示回数未満の場合
                saveNoticeDataToDatabase(url, toVersion, "0", old_open_count + 1);
                return "0";
            }
        } else {
            // With no usable history the notice is recorded as unexpired and shown.
            if (old_notice_version == null || old_is_expiration == null || old_url == null) {
                saveNoticeDataToDatabase(url, toVersion, "0", old_open_count);
                return "0";
            } else {
                // Versions are compared as integers with the dots removed, so "1.2.3" becomes 123.
                notiVersion = Integer.parseInt(toVersion.replace(".", ""));
            }
            // A stored version higher than the server's suppresses the notice and marks it
            // expired.
            if (Integer.parseInt(old_notice_version.replace(".", "")) > notiVersion) {
                saveNoticeDataToDatabase(url, toVersion, "1", old_open_count);
                return "1";
            }
            // A new URL or version resets the expiration flag to "0" so the notice shows;
            // otherwise the stored flag is returned unchanged.
            if (!old_url.equals(url) || !old_notice_version.equals(toVersion)) {
                saveNoticeDataToDatabase(url, toVersion, "0", old_open_count);
                old_is_expiration = "0";
            }
        }
        return old_is_expiration;
    }

    /**
     * 公示情報DBアップデート
     *
     * @param url          公示URL
     * @param toVersion    公示バージョン
     * @param isExpiration 期限切れフラグ
     * @param openCount    表示回数
     */
    private void saveNoticeDataToDatabase(String url, String toVersion, String isExpiration, int openCount) {
        // Writes only when notiType is 0 or 1; for 0 the noticehistory table is used, for 1 the
        // noticedrivinghistory table.
        DatabaseManager mDatabaseManager = new DatabaseManager(this.mContext);
        mDatabaseManager.open();
        ContentValues mValues = new ContentValues();
        mValues.put("url", url);
        mValues.put("notice_version", toVersion);
        mValues.put("is_expiration", isExpiration);
        mValues.put("open_count", openCount);

        Cursor mCursor = null;
        if (notiType == 0) {
            mCursor = mDatabaseManager.read("noticehistory", "_id", false);
            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    mDatabaseManager.modify("noticehistory", "_id", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("_id"))), mValues);
                } else {
                    mDatabaseManager.add("noticehistory", mValues);
                }
                mCursor.close();
            }
            mDatabaseManager.close();
        } else if (notiType == 1) {
            mCursor = mDatabaseManager.read("noticedrivinghistory", "_id", false);
            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    mDatabaseManager.modify("noticedrivinghistory", "_id", String.valueOf(mCursor.getInt(mCursor.getColumnIndex("_id"))), mValues);
                } else {
                    mDatabaseManager.add("noticedrivinghistory", mValues);
                }
                mCursor.close();
            }
            mDatabaseManager.close();
        }
    }

    /**
     * アプリロックフラグ値を設定する
     */
    private void setAppLock(boolean lockOnOff) {
        // Stored in the shared GlobalValue under "NoticeAppLock", where other screens can read it.
        GlobalValue mGv = mCommon.globalValue(mContext);
        mGv.putValue("NoticeAppLock", lockOnOff);
    }

    /**
     * showValuePushShop
     * 該当店舗の詳細画面に遷移させる
     */
    private void showValuePushShop() {
        Intent intent = new Intent(mContext, PJStoreDetailActivity.class);

        // 表示する店舗の情報を取得する
        PJStoreData extra = PJDataManager.getInstance().getShopCodeStoreData();
        intent.putExtra("STORE_DATA", extra);
        // News店舗なら、ニュースタブを選択状態で表示する
        if (extra.isNews()) {
            // Tab 2 opens the news tab and tab 1 the detail tab of PJStoreDetailActivity.
            intent.putExtra("TAB_MODE", 2);
        }
        // それ以外は詳細タブを選択状態で表示する
        else {
            intent.putExtra("TAB_MODE", 1);
        }

        mContext.startActivity(intent);
    }

    /**
     * ErrorPopup 表示
     *
     * @param errMsg エラーメッセージ
     */
    public void showErrorPopup(String errMsg) {
        final AlertCustomDialog dialog = new AlertCustomDialog(mContext);
        dialog.setTitle(R.string.error_popup_title);
        dialog.setTitleSymbol(R.drawable.popup_icon_info);
        dialog.addContentView(R.layout.dialog_content_type1);
        dialog.setContentText(errMsg);

        // The single OK button only dismisses the dialog.
        dialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows the WebToon dialog at most once per server version. Example: stored version 3 and
     * server version 4 give 3 < 4, so 4 is saved and the dialog shows; the next call sees 4 < 4
     * false and shows nothing.
     */
    public void setWebToonNotice() {
        if (mWebToonNotice == null) return;

        // requireNonNull throws if the entry lacks "type" or "notiVer"; both are parsed before the
        // type-0 early return.
        int webToon_notiType = Integer.parseInt(Objects.requireNonNull(mWebToonNotice.get("type")));
        GlobalValue mGv = new GlobalValue(mContext);
        int webToon_notiVer = Integer.parseInt(Objects.requireNonNull(mWebToonNotice.get("notiVer")));
        // The default of -1 lets any non-negative server version show on first launch.
        int webToon_localNotiVer = mGv.getValue("EXTRA_WEBTOON_NOTICE_VERSION", -1);

        if (webToon_notiType == 0) return;

        if (webToon_notiType == 1) {
            if (webToon_localNotiVer < webToon_notiVer) {
                WebToonNoticeDialog dialog = new WebToonNoticeDialog(mContext, mWebToonNotice.get("url"));
                // The version is saved before show(), so the dialog counts as seen even if it is
                // dismissed at once.
                mGv.putValue("EXTRA_WEBTOON_NOTICE_VERSION", webToon_notiVer);
                dialog.show();
            }
        }
    }

    /**
     * HTTP解析クラス
     */
    private class HttpThread extends Thread {
        String versionName;

        public HttpThread(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionName() {
            return versionName;
        }

        // 解析処理
        @Override
        public void run() {
            // エラー状態初期化
            mErrorType = 1;
            // mErrorType is reset to 1 above, so it means success unless getNotice overwrites it.
            mHttpResCode = 0;
            HashMap<String, String> noticeMap = new HashMap<>();
            noticeMap.put("VERSION_NAME", String.valueOf(getVersionName()));  // アプリバージョン情報

            // Http通信処理
            NoticeProtocol mNoticeProtocol = new NoticeProtocol();
            mMapList = getNotice(noticeMap, mNoticeProtocol);
            LogUtil.d("mMapList", "size : " + mMapList.size());

            // A single entry posts only on the start screen; two entries post on any screen but
            // need both URLs; any other size, including the empty list from a failure, posts
            // nothing.
            switch (mMapList.size()) {
                case 1: // 起動時
                    if ((mMapList.get(0) != null && mMapList.get(0).get("url") != null) &&
                            mMapList.get(0).get("url").length() > 0) {
                        if (notiType == 0) {
                            mNoticeManagerHandler.obtainMessage(HTTP_THREAD_END).sendToTarget();
                        }
                    }
                    break;

                case 2: // ドライブ向け

                    if ((mMapList.get(0) != null && mMapList.get(0).get("url") != null) &&
                            mMapList.get(0).get("url").length() > 0) {
                        if ((mMapList.get(1) != null && mMapList.get(1).get("url") != null) &&
                                mMapList.get(1).get("url").length() > 0) {
                            // ドライブ向け公示のURLがある場合のみ処理する
                            mDrivingNotice = mMapList.get(1);
                            // The handler then checks mMapList.get(notiType), so on the start
                            // screen the index 0 entry is still the one shown.
                            mNoticeManagerHandler.obtainMessage(HTTP_THREAD_END).sendToTarget();
                        }
                    }
                    break;
            }

            // ＜Notice Interface for WebToon＞
            if (mNoticeProtocol.mapWebToonNoti != null) {
                // A null WebToon map leaves the previous run's value in place.
                mWebToonNotice = mNoticeProtocol.mapWebToonNoti;
            }
        }

    }


    /**
     * Requires a prior HttpThread run to have set mDrivingNotice; with it still null,
     * onDialogShowCheck throws on the first map lookup.
     */
    public void setDrivingNotice(int notiType) {
        NoticeManager.notiType = notiType;
        onDialogShowCheck(mDrivingNotice);
    }


    private void setNoticeDialog(final Integer openCount,
                                 final Long startDate,
                                 final Long endDate,
                                 final String qUrl,
                                 final String toVersion,
                                 final String notiType) {

    }

    /**
     * 公示Handler
     */
    private class NoticeManagerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HTTP_THREAD_END:
                    // Runs on the handler's thread; a non-1 error type leaves the notice unshown,
                    // with no error popup.
                    if ((mErrorType == 1)) {
                        // 準備完了
                        onDialogShowCheck(mMapList.get(notiType));

                        // WebToon ダイアログ表示用
                        if (notiType == 0) {
                            setWebToonNotice();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * ValuePush処理用Handler
     */
    private class ValuePushHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                /** 店舗詳細画面に遷移 */
                case PJDataManager.VALUE_PUSH_SHOP_COMPLETE:
                    showValuePushShop();
                    break;

                /** エラー情報取得 */
                case PJDataManager.VALUE_PUSH_SHOP_ERROR:
                    CommonHandler mCommonHandler = new CommonHandler();
                    mCommonHandler.setContext(mContext);
                    String errStr = mContext.getResources().getString(R.string.error_1003);

                    // The generic error_1003 text is replaced by an HTTP-specific message only for
                    // HTTP errors, whose code arrives in arg2.
                    if (msg.arg1 == CommonHandler.ERR_TYPE_HTTP_ERROR) {
                        errStr = mCommonHandler.getSearchErrorMessage(msg.arg2);
                    }
                    showErrorPopup(errStr);
                    break;
            }
        }
    }
}
