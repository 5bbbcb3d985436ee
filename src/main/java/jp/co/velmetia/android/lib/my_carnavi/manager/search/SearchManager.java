/*
 * Runs place searches and keeps the app's local search records. HTTP searches run on a worker
 * HttpThread that writes results into the public result fields, then posts a completion message to
 * SearchHandler; that handler closes the progress dialog and forwards a success code or an error
 * to the caller's Handler. The database methods open a DatabaseManager for each call and switch on
 * a DATABASE_TYPE_* code to read, add, modify or remove history, refinement history, spots, routes
 * and ranking logs. When a table is full, each add first drops one row. onMoveMap fills a
 * NaviLocationData, builds the Intent for the next screen and records history and ranking entries.
 * The home point is kept as separate keys in the Common global store.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.HomeSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RoutePreviewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.navi.NaviActivityReal;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchData;
import jp.co.velmetia.android.lib.my_carnavi.manager.DatabaseManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_life.ActivityShowType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.DataReqKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkPreviewActivity;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.MyRoute;

/**
 * 検索文字列からの検索を行うクラス
 */
public class SearchManager {

    /**
     * Evaluates to "[ Debug_SearchManager ]"; Locale.JAPAN only fixes the formatting rules and
     * does not change this text.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "SearchManager");

    /**
     * Codes for the local database methods. Each method switches on these values. A code that a
     * method has no case for does nothing in modify and remove. In onDataReadDatabase and
     * onDataAddDatabase it leaves the cursor null before the final close.
     */
    public static final int DATABASE_TYPE_INTEGRATION_HISTORY = 10101;
    public static final int DATABASE_TYPE_SEARCH_HISTORY = 10201;
    public static final int DATABASE_TYPE_SEARCH_SPOT = 10202;
    public static final int DATABASE_TYPE_SEARCH_ROUTE = 10203;
    public static final int DATABASE_TYPE_SEARCH_MYLOG_RANKING = 90101;
    public static final int DATABASE_TYPE_SEARCH_MYLOG_BEST = 90102;

    /**
     * Request codes for onDataReadHttp. HttpThread switches on them, and SearchHandler sends the
     * same value as msg.what to the caller's Handler. Exceptions: the MPOI codes are mapped to
     * MsgWhat ordinals, and POSITION is sent by the worker thread itself.
     */
    public static final int HTTP_READ_TYPE_INTEGRATION = 20101;
    public static final int HTTP_READ_TYPE_INTEGRATION_MORE = 20102;
    public static final int HTTP_READ_TYPE_MAPPLE = 20103;
    public static final int HTTP_READ_TYPE_MAPPLE_MORE = 20104;

    public static final int HTTP_READ_TYPE_NEAR = 20201;
    public static final int HTTP_READ_TYPE_NEAR_GENRE = 20202;
    public static final int HTTP_READ_TYPE_NEAR_COUNT = 20203;

    public static final int HTTP_READ_TYPE_TEL = 20303;
    public static final int HTTP_READ_TYPE_ZIP = 20304;

    public static final int HTTP_READ_TYPE_ADDRESS_STEP10 = 20401;
    public static final int HTTP_READ_TYPE_ADDRESS_STEP20 = 20402;
    public static final int HTTP_READ_TYPE_ADDRESS_STEP30 = 20403;
    public static final int HTTP_READ_TYPE_ADDRESS_STEP40 = 20404;
    public static final int HTTP_READ_TYPE_ADDRESS_STEP50 = 20405;
    public static final int HTTP_READ_TYPE_ADDRESS_STEP60 = 20406;
    public static final int HTTP_READ_TYPE_ADDRESS_STEP70 = 20407;

    public static final int HTTP_READ_TYPE_ADDRESS = 20501;
    public static final int HTTP_READ_TYPE_ADDRESS_DIALOG = 20502;
    public static final int HTTP_READ_TYPE_POSITION = 20503;
    public static final int HTTP_READ_TYPE_MPOI = 20601;
    public static final int HTTP_READ_TYPE_MPOI_GOOGLE = 20602;
    public static final int HTTP_READ_TYPE_SCROLL_NEAR = 20701;
    public static final int HTTP_READ_TYPE_SCROLL_NEAR_SPOT = 20702;

    /* ランキング読み込み時のデータ種別 */
    public static final int DATA_TYPE_BEST = 0; // ランキングの位置データ指定
    public static final int DATA_TYPE_LIST = 1; // 履歴の位置データ指定

    /**
     * Value of msg.what on the completion message that HttpThread posts to SearchHandler. The
     * request code travels in arg1.
     */
    public static final int HTTP_STATUS_END = 0;

    /* 画面移動の種類 */
    public static final int MOVE_TYPE_ADDRESS = 90101;
    /**
     * The move codes are compared only inside onMoveMap. So MOVE_TYPE_ADDRESS sharing 90101 with
     * DATABASE_TYPE_SEARCH_MYLOG_RANKING causes no clash, because the two sets of codes never
     * reach the same switch.
     */
    public static final int MOVE_TYPE_HISTORY_LIST = 90201;
    public static final int MOVE_TYPE_HISTORY_SPOT = 90202;
    public static final int MOVE_TYPE_HISTORY_ROUTE = 90203;
    public static final int MOVE_TYPE_NEAR = 90301;
    public static final int MOVE_TYPE_ETC = 90401;
    /**
     * The negative of MOVE_TYPE_ETC. It marks the page the user came from as FROM_PAGE_FAMOUS. It
     * is not in the set of move types that record history and ranking.
     */
    public static final int MOVE_TYPE_ETC_FROM_FAMOUS = -90401;
    public static final int MOVE_TYPE_HOME = 90501;
    /**
     * Sets the same from-page type as ETC. It also adds the EXTRA_TRANSFER extra when the next
     * screen is RouteSettingViewActivity.
     */
    public static final int MOVE_TYPE_EKI = 90601;

    /**
     * Used to build DatabaseManager, UserLogDataBase, Intents and resource strings, and to reach
     * the global value store.
     */
    private Context mContext = null; // Context
    private Common mCommon = new Common(); // 共通クラス
    /**
     * The caller's Handler. It receives the forwarded result codes and error messages. For
     * POSITION it is the only receiver, and it is reached straight from the worker thread.
     */
    private Handler mHandler = null; // Handler
    /**
     * Points only at the most recently started thread. Earlier threads keep running and still post
     * their completion.
     */
    private HttpThread mHttpThread = null; // Thread
    /**
     * Created with Handler's no-argument constructor. That binds it to the Looper of the thread
     * that builds this SearchManager, so the manager must be built on a thread that has a Looper.
     */
    private SearchHandler mSearchHandler = new SearchHandler();

    /**
     * Written by HttpThread after the fetch and read by SearchHandler. The value 1 sends results
     * on to the caller; any other value becomes an ERR_MSG_SEARCH message.
     */
    private int mErrorType; // Http通信のエラーステータス
    private int mHttpResCode; // 前回のHttp通信のレスポンス
    /**
     * Last requested HTTP type. The running thread reports its own copy in arg1, not this field.
     */
    private int mDataReadHttpType = 0; // HTTP読み込みの種類(0:未定義)
    private int mDatabaseType = 0; // データベースの種類(0:未定義)
    /**
     * Last request parameters. HttpThread takes a reference to the map when it is created, so
     * changing the map afterwards still affects a thread that has not read it yet.
     */
    private HashMap<String, String> mMap = new HashMap<>(); // リクエストパラメータ(引数)
    /**
     * Replaced with a new list by each list-type request; it is not appended to. Callers read it
     * after their Handler receives the result code.
     */
    public ArrayList<HashMap<String, String>> resultArrayList = new ArrayList<>(); // リザルト(配列)
    /**
     * Set only by the ADDRESS and ADDRESS_DIALOG requests.
     */
    public String resultValue = ""; // リザルト(単一)
    /**
     * Set only by the POSITION request, from the "posThroughAddr" parameter.
     */
    public Point resultPoint = null;        // リザルト(地図データ位置情報)
    /**
     * True when the last request asked for a progress dialog. SearchHandler uses it with
     * isProgress to decide whether to drop a reply.
     */
    private boolean mProgressFlag; // プログレスフラグ

    /**
     * Set only by onNearDataReadHttp and never reset. After one near request, its value stays in
     * force for every later reply.
     */
    private boolean isProgress;

    /**
     * コンストラクタ
     */
    public SearchManager(Context context, Handler handler) {
        // Keeps the default Common created at field setup.
        super();

        mContext = context;
        mHandler = handler;
    }

    /**
     * @param context
     * @param common
     * @param handler
     */
    public SearchManager(Context context, Common common, Handler handler) {
        // Replaces the default Common, so the home methods read and write through the Common that
        // is passed in.
        super();

        mContext = context;
        mCommon = common;
        mHandler = handler;
    }

    /**
     * [Http読み込み] <br>
     * ※データ読み込み毎のタイプを指定してください、 データ読み込み後はタブ毎のハンドラーにデータを送信する
     * @param httpType 読み込み種類
     * @param map リクエストパラメータ
     */
    public void onDataReadHttp(int httpType, HashMap<String, String> map) {
        // Always shows the progress dialog.
        onDataReadHttp(httpType, map, true);
    }

    public void onNearDataReadHttp(int httpType, HashMap<String, String> map, boolean progress) {
        // Stored before the request starts, so that SearchHandler sees this flag when the reply
        // comes back. It always calls the four-argument overload with isMenusName true, which
        // selects the three-argument dialog call.
        isProgress = progress;
        onDataReadHttp(httpType, map, true, progress);
    }


    /**
     * [Http読み込み] <br>
     * ※データ読み込み毎のタイプを指定してください、 データ読み込み後はタブ毎のハンドラーにデータを送信する
     * @param httpType 読み込み種類
     * @param map ｜ リクエストパラメータ
     * @param progress 表示の有無
     */
    public void onDataReadHttp(int httpType, HashMap<String, String> map, boolean progress) {

        // プログレスダイアログを表示
        ProgressCustomDialog.showProgressDialog(mContext, progress);

        // HttpThread copies the type and map when it is created, and SearchHandler takes the type
        // from the reply. A second request started before the first one's reply overwrites the
        // flag the first reply will see.
        mDataReadHttpType = httpType;
        mMap = map;
        mProgressFlag = progress;

        // Logs the whole request map.
        LogUtil.d("getIntegration", "map1 : " + mMap);

        // The thread must be created after the assignments above. Its field copies are taken
        // during construction, so creating it first would give it the previous type and map.
        mHttpThread = new HttpThread();
        mHttpThread.start();
    }

    /**
     * [Http読み込み] <br>
     * ※データ読み込み毎のタイプを指定してください、 データ読み込み後はタブ毎のハンドラーにデータを送信する
     * @param httpType 読み込み種類
     * @param map ｜ リクエストパラメータ
     * @param progress 表示の有無
     */
    public void onDataReadHttp(int httpType, HashMap<String, String> map, boolean progress, boolean isMenusName) {

        // progressV2 表示の有無判定
        if (isMenusName) {
            // The isMenusName form of the dialog call. When isMenusName is false, the call is the
            // same as the three-argument request.
            ProgressCustomDialog.showProgressDialog(mContext, progress,isMenusName);
        } else {
            // プログレスダイアログを表示
            ProgressCustomDialog.showProgressDialog(mContext, progress);
        }

        mDataReadHttpType = httpType;
        mMap = map;
        mProgressFlag = progress;

        // Same start sequence as the three-argument overload, but without the request-map log
        // line.
        mHttpThread = new HttpThread();
        mHttpThread.start();
    }

    /**
     * [ローカルデータベース読み込み] <br>
     * ※読み込み毎のタイプを指定してください
     * @param databaseType 読み込み種類
     * @return リスト
     */
    public ArrayList<HashMap<String, String>> onDataReadDatabase(int databaseType) {

        // Builds a list with one map per row for the chosen type. Every value is a String. Unknown
        // types return an empty list, but only after the close below is reached with cursor still
        // null.
        mDatabaseType = databaseType;
        ArrayList<HashMap<String, String>> resultArraylist = new ArrayList<>();

        // データベースの起動
        DatabaseManager database = new DatabaseManager(mContext);
        // Opened for each call and closed before return, so no connection stays open between
        // calls.
        database.open();

        Cursor cursor = null;
        int count = 0;

        // Each case walks its cursor from moveToFirst through getCount() rows. An empty cursor
        // gives no maps.
        switch (mDatabaseType) {
            case DATABASE_TYPE_INTEGRATION_HISTORY: // 絞り込み検索→絞り込み履歴データを取得

                //絞り込み履歴状態取得
                cursor = database.read("integration");
                if (cursor != null) {
                    cursor.moveToFirst();
                    for (count = 0; count < cursor.getCount(); count++) {
                        HashMap<String, String> map = new HashMap<>();
                        // Only the refinement ID and its value are copied. Both are trimmed
                        // without a null check.
                        map.put("integrationId", cursor.getString(cursor.getColumnIndex("_id")).trim());
                        map.put("integrationValue", cursor.getString(cursor.getColumnIndex("integration_value")).trim());
                        resultArraylist.add(map);
                        cursor.moveToNext();
                    }
                }
                break;

            case DATABASE_TYPE_SEARCH_HISTORY: // データリスト→履歴データを取得

                // 履歴状態取得
                cursor = database.read("history", "_id", false);
                // Rows come from "history" sorted on _id, with false passed as the sort flag. The
                // list keeps that cursor order.
                if (cursor != null) {
                    cursor.moveToFirst();
                    for (count = 0; count < cursor.getCount(); count++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", cursor.getString(cursor.getColumnIndex("title")).trim());
                        map.put("address", cursor.getString(cursor.getColumnIndex("address")).trim());
                        map.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")).trim());
                        map.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")).trim());
                        // tel is not trimmed, unlike the other fields. A null tell column becomes
                        // "".
                        map.put("tel", (cursor.getString(cursor.getColumnIndex("tell")) != null) ? cursor.getString(cursor.getColumnIndex("tell")) : "");
                        map.put("mpoi", (cursor.getString(cursor.getColumnIndex("ismpoi")) != null) ? cursor.getString(cursor.getColumnIndex("ismpoi")).trim() : "");
                        map.put("historyId", (cursor.getString(cursor.getColumnIndex("_id")) != null)
                                ? cursor.getString(cursor.getColumnIndex("_id")).trim() : "");
                        map.put("checkID", (cursor.getString(cursor.getColumnIndex("checkID")) != null) ? cursor.getString(cursor.getColumnIndex("checkID")).trim() : "");
                        // A null mpoiId becomes "0". The null check also covers checkID, historyId
                        // and mpoi, which become "".
                        map.put("mpoiId", (cursor.getString(cursor.getColumnIndex("mpoiId")) != null) ? cursor.getString(cursor.getColumnIndex("mpoiId")).trim() : "0");
                        resultArraylist.add(map);
                        cursor.moveToNext();
                    }
                }

                break;
            case DATABASE_TYPE_SEARCH_SPOT: // マイスポット

                // Same row shape as history, except the _id is put under "spotId" instead of
                // "historyId".
                cursor = database.read("myspot");
                if (cursor != null) {
                    cursor.moveToFirst();
                    for (count = 0; count < cursor.getCount(); count++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", cursor.getString(cursor.getColumnIndex("title")).trim());
                        map.put("address", cursor.getString(cursor.getColumnIndex("address")).trim());
                        map.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")).trim());
                        map.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")).trim());
                        map.put("tel", (cursor.getString(cursor.getColumnIndex("tell")) != null) ? cursor.getString(cursor.getColumnIndex("tell")) : "");
                        map.put("mpoi", (cursor.getString(cursor.getColumnIndex("ismpoi")) != null) ? cursor.getString(cursor.getColumnIndex("ismpoi")).trim() : "");
                        map.put("spotId", (cursor.getString(cursor.getColumnIndex("_id")) != null) ? cursor.getString(cursor.getColumnIndex("_id")).trim() : "");
                        map.put("mpoiId", (cursor.getString(cursor.getColumnIndex("mpoiId")) != null) ? cursor.getString(cursor.getColumnIndex("mpoiId")).trim() : "0");
                        map.put("checkID", (cursor.getString(cursor.getColumnIndex("checkID")) != null) ? cursor.getString(cursor.getColumnIndex("checkID")).trim() : "");
                        resultArraylist.add(map);
                        cursor.moveToNext();
                    }
                }
                break;
            case DATABASE_TYPE_SEARCH_ROUTE: // マイルート

                // Map keys are the MyRoute enum names, so callers look values up with
                // MyRoute.x.name() and not with literal strings.
                cursor = database.readMyRoute();
                if (cursor != null) {
                    cursor.moveToFirst();
                    for (count = 0; count < cursor.getCount(); count++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(MyRoute._id.name(), cursor.getString(cursor.getColumnIndex(MyRoute._id.name())).trim());
                        map.put(MyRoute.title.name(), cursor.getString(cursor.getColumnIndex(MyRoute.title.name())).trim());
                        map.put(MyRoute.saddress.name(), cursor.getString(cursor.getColumnIndex(MyRoute.saddress.name())).trim());
                        map.put(MyRoute.taddress.name(), cursor.getString(cursor.getColumnIndex(MyRoute.taddress.name())).trim());
                        map.put(MyRoute.gaddress.name(), cursor.getString(cursor.getColumnIndex(MyRoute.gaddress.name())).trim());
                        map.put(MyRoute.slatitude.name(), cursor.getString(cursor.getColumnIndex(MyRoute.slatitude.name())).trim());
                        map.put(MyRoute.slongitude.name(), cursor.getString(cursor.getColumnIndex(MyRoute.slongitude.name())).trim());
                        map.put(MyRoute.tlatitude.name(), cursor.getString(cursor.getColumnIndex(MyRoute.tlatitude.name())).trim());
                        map.put(MyRoute.tlongitude.name(), cursor.getString(cursor.getColumnIndex(MyRoute.tlongitude.name())).trim());
                        map.put(MyRoute.glatitude.name(), cursor.getString(cursor.getColumnIndex(MyRoute.glatitude.name())).trim());
                        map.put(MyRoute.glongitude.name(), cursor.getString(cursor.getColumnIndex(MyRoute.glongitude.name())).trim());
                        map.put(MyRoute.type.name(), cursor.getString(cursor.getColumnIndex(MyRoute.type.name())).trim());
                        map.put(MyRoute.checkID.name(), cursor.getString(cursor.getColumnIndex(MyRoute.checkID.name())).trim());
                        map.put(MyRoute.ismpoi.name(), cursor.getString(cursor.getColumnIndex(MyRoute.ismpoi.name())).trim());
                        map.put(MyRoute.mpoiId.name(), (cursor.getString(cursor.getColumnIndex(MyRoute.mpoiId.name())) != null)
                                ? cursor.getString(cursor.getColumnIndex(MyRoute.mpoiId.name())).trim() : "0");
                        map.put(MyRoute.mylog_date.name(), cursor.getString(cursor.getColumnIndex(MyRoute.mylog_date.name())).trim());
                        map.put(MyRoute.startCode.name(), (cursor.getString(cursor.getColumnIndex(MyRoute.startCode.name())) != null)
                                ? cursor.getString(cursor.getColumnIndex(MyRoute.startCode.name())).trim() : "0");
                        // In this list read, a null viaCode becomes "-1". onDataReadDatabaseRoute
                        // uses "0" for the same column.
                        map.put(MyRoute.viaCode.name(), (cursor.getString(cursor.getColumnIndex(MyRoute.viaCode.name())) != null)
                                ? cursor.getString(cursor.getColumnIndex(MyRoute.viaCode.name())).trim() : "-1");
                        map.put(MyRoute.goalCode.name(), (cursor.getString(cursor.getColumnIndex(MyRoute.goalCode.name())) != null)
                                ? cursor.getString(cursor.getColumnIndex(MyRoute.goalCode.name())).trim() : "0");
                        // 出発・目的地駅情報
                        if (cursor.getColumnIndex(MyRoute.stationCodeAroundStart.name()) != -1) {
                            // These five keys are added only when the cursor has a
                            // stationCodeAroundStart column; getColumnIndex returns -1 when it
                            // does not. Callers must therefore allow for them being absent.
                            map.put(MyRoute.stationCodeAroundStart.name(), (cursor.getString(cursor.getColumnIndex(
                                    MyRoute.stationCodeAroundStart.name())) != null)
                                    ? cursor.getString(cursor.getColumnIndex(MyRoute.stationCodeAroundStart.name())).trim() : "0");
                            map.put(MyRoute.distanceToStartStation.name(), (cursor.getString(cursor.getColumnIndex(
                                    MyRoute.distanceToStartStation.name())) != null)
                                    ? cursor.getString(cursor.getColumnIndex(MyRoute.distanceToStartStation.name())).trim()
                                    : "0");
                            map.put(MyRoute.startStationName.name(),
                                    (cursor.getString(cursor.getColumnIndex(MyRoute.startStationName.name())) != null)
                                            ? cursor.getString(cursor.getColumnIndex(MyRoute.startStationName.name())).trim()
                                            : "");
                            map.put(MyRoute.startStationLat.name(),
                                    (cursor.getString(cursor.getColumnIndex(MyRoute.startStationLat.name())) != null)
                                            ? cursor.getString(cursor.getColumnIndex(MyRoute.startStationLat.name())).trim()
                                            : "0");
                            map.put(MyRoute.startStationLng.name(),
                                    (cursor.getString(cursor.getColumnIndex(MyRoute.startStationLng.name())) != null)
                                            ? cursor.getString(cursor.getColumnIndex(MyRoute.startStationLng.name())).trim()
                                            : "0");
                        }
                        if (cursor.getColumnIndex(MyRoute.stationCodeAroundGoal.name()) != -1) {
                            // Goal-station keys follow the same rule: they are present only when
                            // the stationCodeAroundGoal column exists, and null values default to
                            // "0", or to "" for the name.
                            map.put(MyRoute.stationCodeAroundGoal.name(), (cursor.getString(cursor.getColumnIndex(
                                    MyRoute.stationCodeAroundGoal.name())) != null)
                                    ? cursor.getString(cursor.getColumnIndex(MyRoute.stationCodeAroundGoal.name())).trim() : "0");
                            map.put(MyRoute.distanceToGoalStation.name(), (cursor.getString(cursor.getColumnIndex(
                                    MyRoute.distanceToGoalStation.name())) != null)
                                    ? cursor.getString(cursor.getColumnIndex(MyRoute.distanceToGoalStation.name())).trim()
                                    : "0");
                            map.put(MyRoute.goalStationName.name(),
                                    (cursor.getString(cursor.getColumnIndex(MyRoute.goalStationName.name())) != null)
                                            ? cursor.getString(cursor.getColumnIndex(MyRoute.goalStationName.name())).trim()
                                            : "");
                            map.put(MyRoute.goalStationLat.name(),
                                    (cursor.getString(cursor.getColumnIndex(MyRoute.goalStationLat.name())) != null)
                                            ? cursor.getString(cursor.getColumnIndex(MyRoute.goalStationLat.name())).trim()
                                            : "0");
                            map.put(MyRoute.goalStationLng.name(),
                                    (cursor.getString(cursor.getColumnIndex(MyRoute.goalStationLng.name())) != null)
                                            ? cursor.getString(cursor.getColumnIndex(MyRoute.goalStationLng.name())).trim()
                                            : "0");
                        }
                        resultArraylist.add(map);
                        cursor.moveToNext();
                    }
                }
                break;

            case DATABASE_TYPE_SEARCH_MYLOG_RANKING: // ランキングデータ読み込み

                // Two passes go into one list. Pass 0 reads readMyLogRanking(true) and pass 1
                // reads readMyLogRanking(false). The previous cursor is closed before it is
                // replaced, and only the last one reaches the close after the switch.
                for (int index = 0; index < 2; index++) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = database.readMyLogRanking(index == 0);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        for (count = 0; count < cursor.getCount(); count++) {
                            HashMap<String, String> map = new HashMap<>();
                            // Marks the rows from each pass. Pass 0 rows get "0" (DATA_TYPE_BEST)
                            // and pass 1 rows get "1" (DATA_TYPE_LIST), and all pass 0 rows come
                            // before the pass 1 rows.
                            map.put("dataType", String.valueOf((index == 0) ? DATA_TYPE_BEST : DATA_TYPE_LIST));
                            map.put("mylogId", cursor.getString(cursor.getColumnIndex("mylog_id")).trim());
                            map.put("mylogCount", cursor.getString(cursor.getColumnIndex("mylog_count")).trim());
                            map.put("mylogDate", cursor.getString(cursor.getColumnIndex("mylog_date")).trim());
                            map.put("title", cursor.getString(cursor.getColumnIndex("title")).trim());
                            map.put("address", cursor.getString(cursor.getColumnIndex("address")).trim());
                            map.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")).trim());
                            map.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")).trim());
                            map.put("mpoiId", (cursor.getString(cursor.getColumnIndex("mpoiId")) != null)
                                    ? cursor.getString(cursor.getColumnIndex("mpoiId")).trim() : "0");
                            resultArraylist.add(map);
                            cursor.moveToNext();
                        }
                    }
                }
                break;

            case DATABASE_TYPE_SEARCH_MYLOG_BEST: // ランキングデータ読み込み(ベストのみ)

                // Only the readMyLogRanking(true) set. It has no dataType key, but unlike the
                // ranking read it adds tel.
                cursor = database.readMyLogRanking(true);
                if (cursor != null) {
                    cursor.moveToFirst();
                    for (count = 0; count < cursor.getCount(); count++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("mylogId", cursor.getString(cursor.getColumnIndex("mylog_id")).trim());
                        map.put("mylogCount", cursor.getString(cursor.getColumnIndex("mylog_count")).trim());
                        map.put("mylogDate", cursor.getString(cursor.getColumnIndex("mylog_date")).trim());
                        map.put("title", cursor.getString(cursor.getColumnIndex("title")).trim());
                        map.put("address", cursor.getString(cursor.getColumnIndex("address")).trim());
                        map.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")).trim());
                        map.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")).trim());
                        map.put("tel", (cursor.getString(cursor.getColumnIndex("tell")) != null) ? cursor.getString(cursor.getColumnIndex("tell")) : "");
                        map.put("mpoiId", (cursor.getString(cursor.getColumnIndex("mpoiId")) != null)
                                ? cursor.getString(cursor.getColumnIndex("mpoiId")).trim() : "0");
                        resultArraylist.add(map);
                        cursor.moveToNext();
                    }
                }
                break;
        }

        // Closes whichever cursor the case left open. For the ranking case that is the second-pass
        // cursor.
        cursor.close();
        database.close();

        return resultArraylist;
    }

    /**
     * [ローカルデータベース読み込み] <br>
     * マイルートを1件読み込む
     * @param id データリスト→ID
     * @return ルート情報
     */
    public ContentValues onDataReadDatabaseRoute(String id) {

        // Stays empty when no route has the given id. Callers can test it with size() == 0.
        ContentValues cv = new ContentValues();

        // データベースの起動
        DatabaseManager database = new DatabaseManager(mContext);
        database.open();

        // Looks up a route in "myroute_v2" by _id. Only the first matching row is copied.
        Cursor c = database.readById("myroute_v2", MyRoute._id.name(), id);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            cv.put(MyRoute.title.name(), c.getString(c.getColumnIndex(MyRoute.title.name())).trim());
            cv.put(MyRoute.saddress.name(), c.getString(c.getColumnIndex(MyRoute.saddress.name())).trim());
            cv.put(MyRoute.taddress.name(), c.getString(c.getColumnIndex(MyRoute.taddress.name())).trim());
            cv.put(MyRoute.gaddress.name(), c.getString(c.getColumnIndex(MyRoute.gaddress.name())).trim());
            // Coordinates, type and ismpoi are read as ints here, while the list read gives
            // Strings. The ContentValues therefore match the column types for writing back with
            // modify.
            cv.put(MyRoute.slatitude.name(), c.getInt(c.getColumnIndex(MyRoute.slatitude.name())));
            cv.put(MyRoute.slongitude.name(), c.getInt(c.getColumnIndex(MyRoute.slongitude.name())));
            cv.put(MyRoute.tlatitude.name(), c.getInt(c.getColumnIndex(MyRoute.tlatitude.name())));
            cv.put(MyRoute.tlongitude.name(), c.getInt(c.getColumnIndex(MyRoute.tlongitude.name())));
            cv.put(MyRoute.glatitude.name(), c.getInt(c.getColumnIndex(MyRoute.glatitude.name())));
            cv.put(MyRoute.glongitude.name(), c.getInt(c.getColumnIndex(MyRoute.glongitude.name())));
            cv.put(MyRoute.type.name(), c.getInt(c.getColumnIndex(MyRoute.type.name())));
            // Includes the route blob, which the list read leaves out.
            cv.put(MyRoute.route.name(), c.getBlob(c.getColumnIndex(MyRoute.route.name())));
            cv.put(MyRoute.checkID.name(), c.getString(c.getColumnIndex(MyRoute.checkID.name())).trim());
            cv.put(MyRoute.ismpoi.name(), c.getInt(c.getColumnIndex(MyRoute.ismpoi.name())));
            cv.put(MyRoute.mpoiId.name(), c.getString(c.getColumnIndex(MyRoute.mpoiId.name())).trim());
            cv.put(MyRoute.startCode.name(), (c.getString(c.getColumnIndex(MyRoute.startCode.name())) != null)
                    ? c.getString(c.getColumnIndex(MyRoute.startCode.name())).trim() : "0");
            // A null viaCode becomes "0" here.
            cv.put(MyRoute.viaCode.name(), (c.getString(c.getColumnIndex(MyRoute.viaCode.name())) != null)
                    ? c.getString(c.getColumnIndex(MyRoute.viaCode.name())).trim() : "0");
            cv.put(MyRoute.goalCode.name(), (c.getString(c.getColumnIndex(MyRoute.goalCode.name())) != null)
                    ? c.getString(c.getColumnIndex(MyRoute.goalCode.name())).trim() : "0");
        }
        c.close();
        database.close();

        return cv;
    }

    /**
     * [ローカルデータベースに追加] <br>
     * 
     * @param databaseType
     * @param integrationValue
     * @param cv
     */
    public void onDataAddDatabase(int databaseType, String integrationValue, ContentValues cv) {

        // Adds one row to the table chosen by the type. Refinement history, search history and
        // spots skip the insert when a matching row already exists. Ranking only logs a row that
        // already exists. Routes are always inserted.
        mDatabaseType = databaseType;
        Cursor cursor = null;

        // データベースの起動
        DatabaseManager database = new DatabaseManager(mContext);
        database.open();

        switch (mDatabaseType) {

            case DATABASE_TYPE_INTEGRATION_HISTORY: // 絞り込み検索→絞り込み履歴データを追加

                // 既に同一データが存在するか確認
                cursor = database.readValue("integration", "integration_value", integrationValue);
                // A match on integration_value means the value is already saved, so nothing is
                // written. When there is no match, the check cursor is closed before it is reused.
                if (cursor == null || cursor.getCount() <= 0) {
                    //絞り込み履歴状態取得
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = database.read("integration");

                    // 絞り込み履歴最大保存数より削除
                    if (cursor.getCount() >= Common.MAX_INTEGRATION_COUNT) {
                        // At or above MAX_INTEGRATION_COUNT, the row at the cursor's first
                        // position is deleted before inserting. With exactly the maximum stored,
                        // one delete plus one add keeps the count at the maximum.
                        cursor.moveToFirst();
                        database.remove("integration", "_id", cursor.getString(cursor
                                .getColumnIndex("_id")).trim());
                    }

                    // Only cv is stored. integrationValue is used only for the duplicate check.
                    database.add("integration", cv);
                }
                break;

            case DATABASE_TYPE_SEARCH_HISTORY: // データリスト→履歴データを追加

                // 既に同一データが存在するか確認
                cursor = database.readValue("history", cv.getAsString("title"),
                        cv.getAsString("latitude"), cv.getAsString("longitude"));

                // History duplicates are matched on title, latitude and longitude together. The
                // same title at another point is stored as a new row.
                if (cursor == null || cursor.getCount() <= 0) {
                    // 履歴最大保存数より削除
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = database.read("history");

                    if (cursor.getCount() >= Common.MAX_HISTORY_COUNT) {
                        cursor.moveToFirst();

                        database.remove("history", "_id", cursor.getString(cursor
                                .getColumnIndex("_id")).trim());
                        // The ranking log rows that point at the evicted history _id are removed
                        // with it, so ranking reads do not point at a missing history entry.
                        database.remove("mylog", "mylog_id",
                                cursor.getString(cursor.getColumnIndex("_id")).trim(),
                                "mylog_type", String.valueOf(DatabaseManager.TYPE_MYLOG_RANKING));
                    }

                    // 履歴状態登録
                    database.add("history", cv);
                }
                break;

            case DATABASE_TYPE_SEARCH_MYLOG_RANKING: // ランキングデータ追加

                // Ranking needs the history row made by the SEARCH_HISTORY add. It takes that
                // row's _id as the log id. If no row matches, nothing is logged.
                cursor = database.readValue("history", cv.getAsString("title"),
                        cv.getAsString("latitude"), cv.getAsString("longitude"));
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Passes the already-open database, so the log insert happens inside this same
                    // connection before it closes.
                    this.onAddLogDatabase(database, DatabaseManager.TYPE_MYLOG_RANKING, cursor.getString(cursor.getColumnIndex("_id")).trim(), "");
                }
                break;

            case DATABASE_TYPE_SEARCH_SPOT: // マイスポット追加

                // 既に同一データが存在するか確認
                cursor = database.readValue("myspot", cv.getAsString("title"),
                        cv.getAsString("latitude"), cv.getAsString("longitude"));

                // Spots use the same title, latitude and longitude duplicate check and the same
                // evict-one rule as history. Evicting a spot does not touch the mylog table.
                if (cursor == null || cursor.getCount() <= 0) {
                    // マイスポット状態取得
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = database.read("myspot");

                    // 最大保存数より削除
                    if (cursor.getCount() >= Common.MAX_MYSPOT_COUNT) {
                        cursor.moveToFirst();
                        database.remove("myspot", "_id", cursor.getString(cursor
                                .getColumnIndex("_id")).trim());
                    }

                    // マイスポット登録
                    database.add("myspot", cv);
                }
                break;

            case DATABASE_TYPE_SEARCH_ROUTE: // マイルート追加

                // マイルート状態取得
                cursor = database.read("myroute_v2", "_id", true);

                // 最大保存数より削除
                if (cursor.getCount() >= Common.MAX_MYROUTE_COUNT) {
                    // Routes are not checked for duplicates. A full table drops its first row by
                    // ascending _id and that route's route-type log rows.
                    cursor.moveToFirst();
                    database.remove("myroute_v2", "_id", cursor.getString(cursor
                            .getColumnIndex("_id")).trim());
                    // Uses the cursor from before the insert, so the _id removed from mylog is the
                    // same one deleted from myroute_v2 just above.
                    database.remove("mylog", "mylog_id", cursor.getString(cursor
                            .getColumnIndex("_id")).trim(), "mylog_type",
                            String.valueOf(DatabaseManager.TYPE_MYLOG_ROUTE));
                }

                // マイルート登録
                database.add("myroute_v2", cv);

                // 登録後のマイルート取得
                cursor.close();
                // Read again after the insert, so the new row is included. With ascending _id
                // order, moveToLast lands on the route just added, and its _id becomes the log id.
                cursor = database.read("myroute_v2", "_id", true);
                if (cursor.getCount() > 0) {
                    // 追加したマイルートをマイログに登録
                    cursor.moveToLast();
                    this.onAddLogDatabase(database, DatabaseManager.TYPE_MYLOG_ROUTE, cursor.getString(cursor.getColumnIndex("_id")), "");
                }
                break;
        }

        // データベース終了
        cursor.close();
        database.close();
    }

    /**
     * Appends one mylog row with the current time. When the count for this logType reaches
     * MAX_MYLOG_COUNT, the row at the cursor's first position is removed first. The limit is
     * counted for each log type, not across the whole table.
     */
    public void onAddLogDatabase(DatabaseManager database, int logType, String logId, String logValue) {

        ContentValues cv = new ContentValues();
        cv.put("mylog_type", logType);
        cv.put("mylog_id", logId);
        cv.put("mylog_value", logValue);

        // Gives a fixed-width "yyyy-MM-dd HH:mm:ss" text. Because the fields run from largest to
        // smallest, sorting the text also sorts by time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        cv.put("mylog_date", String.valueOf(sdf.format(new Date(System.currentTimeMillis()))));

        // Counts only the rows of this logType, so ranking logs and route logs have separate
        // limits.
        Cursor cur = database.readById("mylog", "mylog_type", String.valueOf(logType));

        if (cur.getCount() >= Common.MAX_MYLOG_COUNT) {
            cur.moveToFirst();
            database.remove("mylog", "_id",
                    cur.getString(cur.getColumnIndex("_id")).trim());
        }

        // The insert happens before the cursor is closed. The cursor is used only for the count
        // and the row to evict.
        database.add("mylog", cv);
        cur.close();
    }

    /**
     * ローカルデータベースの変更
     */
    public void onDataModifyDatabase(int databaseType, String id, ContentValues cv) {
        // Updates the row whose _id equals id, in myspot or myroute_v2. Other types open and close
        // the database without writing.
        mDatabaseType = databaseType;

        // データベースの起動
        DatabaseManager database = new DatabaseManager(mContext);
        database.open();

        switch (mDatabaseType) {

            case DATABASE_TYPE_SEARCH_SPOT: // マイスポット

                // マイスポット状態変更
                database.modify("myspot", "_id", id, cv);
                break;

            case DATABASE_TYPE_SEARCH_ROUTE: // マイルート

                // マイルート変更
                database.modify("myroute_v2", "_id", id, cv);
                break;
            default:
                break;
        }
        database.close();
    }

    /**
     * ローカルデータベースの削除(一つ)
     */
    public void onDataRemoveByIdDatabase(int databaseType, String id) {

        // Deletes one row by _id. For history and routes it also removes the mylog rows of the
        // matching log type, so the logs follow the deleted entry.
        mDatabaseType = databaseType;

        // データベースの起動
        DatabaseManager database = new DatabaseManager(mContext);
        database.open();

        switch (mDatabaseType) {

            case DATABASE_TYPE_INTEGRATION_HISTORY: // 絞り込み検索→絞り込み履歴データを削除
                database.remove("integration", "_id", id);

                break;
            case DATABASE_TYPE_SEARCH_HISTORY: // データリスト→履歴データを削除

                database.remove("history", "_id", id);
                // Only ranking-type logs for this id are removed, so a route log that happens to
                // share the id number is kept.
                database.remove("mylog", "mylog_id", id,
                        "mylog_type", String.valueOf(DatabaseManager.TYPE_MYLOG_RANKING));

                break;
            case DATABASE_TYPE_SEARCH_SPOT: // マイスポット

                // データの削除
                database.remove("myspot", "_id", id);

                break;

            case DATABASE_TYPE_SEARCH_ROUTE: // マイルート

                database.remove("myroute_v2", "_id", id);
                // Only route-type logs are removed for a deleted route.
                database.remove("mylog", "mylog_id", id,
                        "mylog_type", String.valueOf(DatabaseManager.TYPE_MYLOG_ROUTE));

                break;
        }
        database.close();
    }

    /**
     * ローカルデータベースの削除(すべて)
     */
    public void onDataRemoveAllDatabase(int databaseType) {

        // Empties the chosen table in one call. Only that table is cleared; mylog rows are not
        // changed here.
        mDatabaseType = databaseType;

        // データベースの起動
        DatabaseManager database = new DatabaseManager(mContext);
        database.open();

        switch (mDatabaseType) {
            case DATABASE_TYPE_INTEGRATION_HISTORY: // 絞り込み検索→絞り込み履歴データを全て削除
                database.removeAll("integration");
                break;
            case DATABASE_TYPE_SEARCH_HISTORY: // データリスト→履歴データを全て削除
                database.removeAll("history");
                break;
            case DATABASE_TYPE_SEARCH_SPOT: // マイスポット
                database.removeAll("myspot");
                break;
            case DATABASE_TYPE_SEARCH_ROUTE: // マイルート
                database.removeAll("myroute_v2");
                break;
        }
        database.close();
    }

    /**
     * Builds the Intent through the nine-argument overload with no phone number and isMpoi 0, and
     * without the home usage log of the eight-argument form. It then swaps the target class by
     * route type. Extras, flags and the history writes already made are kept.
     */
    public Intent onMoveMap(int moveType, String name, String address, int latitude, int longitude, String mpoiId
            , int routeType, NaviLocationData fromNaviData) {
        Intent intent = this.onMoveMap(moveType, name, address, "", 0, mpoiId, latitude, longitude, fromNaviData);
        // ルート種別に応じて遷移先のプレビュー画面を切り替える
        if (RouteDataType.ROUTE_TYPE_WALK.ordinal() == routeType) {
            // Walk routes open WalkPreviewActivity. Any routeType not listed here keeps the class
            // the move type chose.
            intent.setClass(mContext, WalkPreviewActivity.class);
        } else if (RouteDataType.ROUTE_TYPE_TRANSFER.ordinal() == routeType
                || RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() == routeType
                || RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal() == routeType
                || RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() == routeType
                || RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() == routeType
                || RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == routeType) {
            // Every transfer type and transfer sort type goes to the same preview screen.
            intent.setClass(mContext, TransferPreviewActivity.class);
        }
        return intent;
    }

    public Intent onMoveMap(int moveType, String name, String address, int latitude, int longitude, String mpoiId
            , NaviLocationData fromNaviData) {
        // Passes an empty phone number, so the destination keeps its existing telephone.
        return this.onMoveMap(moveType, name, address, "", latitude, longitude, mpoiId, fromNaviData);
    }

    /**
     * Records a home-use entry in the user log when name equals the localized "home" string. It
     * then sets isMpoi to 0 and moves the coordinates after mpoiId to fit the nine-argument order.
     */
    public Intent onMoveMap(int moveType, String name, String address, String tel, int latitude, int longitude,
                            String mpoiId, NaviLocationData fromNaviData) {
        // ユーザーログの保存
        if (name.equals(mContext.getString(R.string.home))) {
            // The database is opened and closed only for this one note.
            UserLogDataBase db = new UserLogDataBase(mContext);
            db.open();
            db.createNote("actlogtime", UserLogDataBase.ID_USE_HOME);
            db.close();
        }
        // isMpoi is fixed at 0 here, so this entry point never marks the destination as mPOI.
        return this.onMoveMap(moveType, name, address, tel, 0, mpoiId, latitude, longitude, fromNaviData);
    }


    /**
     *
     * @param moveType 移動種別
     * @param name 名前
     * @param address 住所
     * @param tel 電話番号
     * @param isMpoi POI区分
     * @param mpoiId ID
     * @param latitude 緯度
     * @param longitude 経度
     * @param naviLocationData 目的地位置情報
     * @return Intent
     */
    public Intent onMoveMap(int moveType, String name, String address, String tel, int isMpoi, String mpoiId,
                            int latitude, int longitude,
                            NaviLocationData naviLocationData
    ) {
        // 移動種別毎に遷移元ページ種別を設定
        switch (moveType) {
            // Each move type sets the page the user came from. A value not listed leaves the
            // existing from-page of naviLocationData unchanged.
            case MOVE_TYPE_ADDRESS: // 複合検索
                LogUtil.d("onMoveMap 페이지이동", "1");
                naviLocationData.setFromPageType(NaviLocationData.FROM_PAGE_ADDRESS);
                break;

            case MOVE_TYPE_HISTORY_LIST: // 履歴(目的地)
                LogUtil.d("onMoveMap 페이지이동", "2");
                naviLocationData.setFromPageType(NaviLocationData.FROM_PAGE_HISTORY_LIST);
                break;
            case MOVE_TYPE_HISTORY_SPOT: // 履歴(スポット)
                LogUtil.d("onMoveMap 페이지이동", "3");
                naviLocationData.setFromPageType(NaviLocationData.FROM_PAGE_HISTORY_SPOT);
                break;
            case MOVE_TYPE_HISTORY_ROUTE: // 履歴(ルート)
                LogUtil.d("onMoveMap 페이지이동", "4");
                naviLocationData.setFromPageType(NaviLocationData.FROM_PAGE_HISTORY_ROUTE);
                break;
            case MOVE_TYPE_NEAR: // 近くで探す
                LogUtil.d("onMoveMap 페이지이동", "5");
                naviLocationData.setFromPageType(NaviLocationData.FROM_PAGE_NEAR);
                break;
            case MOVE_TYPE_ETC: // その他
                LogUtil.d("onMoveMap 페이지이동", "6");
                naviLocationData.setFromPageType(NaviLocationData.FROM_PAGE_ETC);
                break;
            case MOVE_TYPE_ETC_FROM_FAMOUS: // その他(FamousUp)
                LogUtil.d("onMoveMap 페이지이동", "7");
                naviLocationData.setFromPageType(NaviLocationData.FROM_PAGE_FAMOUS);
                break;
            case MOVE_TYPE_HOME: // 自宅
                LogUtil.d("onMoveMap 페이지이동", "8");
                naviLocationData.setFromPageType(NaviLocationData.FROM_PAGE_HOME);
                break;
            case MOVE_TYPE_EKI: // 駅
                LogUtil.d("onMoveMap 페이지이동", "9");
                // The station type shares FROM_PAGE_ETC. It is told apart later through
                // EXTRA_TRANSFER.
                naviLocationData.setFromPageType(NaviLocationData.FROM_PAGE_ETC);
                break;
        }

        // The NaviLocationData passed in is changed in place and then placed in the Intent.
        naviLocationData.setName(name);
        naviLocationData.setAddress(address);

        // 目的地編集
        if (!tel.equals("")) {
            naviLocationData.setTelephone(tel);
        } else {
            naviLocationData.setTelephone(naviLocationData.getTelephone());
        }

        // The int coordinates are divided by 1E7. For example, 356812345 becomes 35.6812345. The
        // undivided ints are what go into history below.
        double originLongitude = longitude / 1E7;
        double originLatitude = latitude / 1E7;
        // The projection is set before the coordinates, so the values are marked as
        // Projection.TOKYO.
        naviLocationData.setProjection(Projection.TOKYO);
        naviLocationData.setLatitude(originLatitude);
        naviLocationData.setLongitude(originLongitude);
        naviLocationData.setMpoiId(mpoiId);
        naviLocationData.setIsMpoi(isMpoi);

        Intent intent;
        // マイルートからルートプレビューページに遷移
        if (moveType == MOVE_TYPE_HISTORY_ROUTE) {
            // A route chosen from history opens the route preview in my-route mode.
            intent = new Intent(mContext, RoutePreviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_SHOW_TYPE", ActivityShowType.SHOW_MY_ROUTE.ordinal());
            intent.putExtra("EXTRA_KEY_NAVILOCATIONDATA", naviLocationData);

        } else if (moveType == MOVE_TYPE_NEAR) { // 近くで探すの履歴
            // Sets the map style before NaviActivityReal starts.
            StaticMapView.setMapStyle(true);
            intent = new Intent(mContext, NaviActivityReal.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_KEY_REROUTE_DATA", naviLocationData);
            // 再ルートかルート新規か
            if (naviLocationData.getLocationType() == 3) {
                // A location type of 3 asks NaviActivityReal for the via-destination reroute. Any
                // other value asks for the destination reroute.
                intent.putExtra("EXTRA_KEY_REROUTE", NaviActivityReal.EXTRA_REROUTE_VIADEST);
            } else {
                intent.putExtra("EXTRA_KEY_REROUTE", NaviActivityReal.EXTRA_REROUTE_DESTINATION);
            }

        } else {
            // Home mode opens the home setting screen. In that mode, the history block below is
            // skipped.
            if (naviLocationData.isHomeMode()) {
                intent = new Intent(mContext, HomeSettingViewActivity.class);

            } else {

                LogUtil.d("페이지 이동 설정", "RouteSettingViewActivity");

                intent = new Intent(mContext, RouteSettingViewActivity.class);

                // Only the station move type adds this flag.
                if (moveType == MOVE_TYPE_EKI) {
                    intent.putExtra("EXTRA_TRANSFER", true);
                }
            }
            // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target activity is
            // reused, and the activities above it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("TYPE", 2);
            intent.putExtra("DATA", naviLocationData);
        }

        // 自宅設定の場合には履歴登録しない
        if (!naviLocationData.isHomeMode() && moveType != -4001) {
            // 履歴状態登録
            ContentValues cv = new ContentValues();
            // Every single quote in the title is replaced with a backtick. For example, "Spot'A"
            // is stored as "Spot`A". The duplicate check uses this replaced title.
            cv.put("title", name.replaceAll("'", "`"));
            cv.put("address", address);
            cv.put("tell", tel);
            cv.put("latitude", latitude);
            cv.put("longitude", longitude);
            // Every new history row starts with checkID set to false.
            cv.put("checkID", Boolean.FALSE);

            // 無料ユーザー + その他検索の履歴登録の場合は無条件でmpoi=1とする
            if (!GlobalConfig.isPaidUser() && MOVE_TYPE_ETC == moveType) {
                // For non-paid users, ETC entries are always saved with ismpoi 1, whatever isMpoi
                // was passed.
                cv.put("ismpoi", 1);
            } else {
                cv.put("ismpoi", isMpoi);
            }
            cv.put("mpoiId", mpoiId);

            // 名称・住所検索、その他検索、駅の履歴登録
            if (moveType == MOVE_TYPE_ADDRESS || moveType == MOVE_TYPE_ETC || moveType == MOVE_TYPE_EKI) {
                // Writes history first, so the ranking add below finds the row and logs its _id.
                // If the entry already exists, the existing row is used.
                this.onDataAddDatabase(DATABASE_TYPE_SEARCH_HISTORY, name, cv);
            }

            // 名称・住所検索、その他検索、駅、履歴からの選択の場合はランキング登録
            if (moveType == MOVE_TYPE_ADDRESS || moveType == MOVE_TYPE_ETC || moveType == MOVE_TYPE_EKI || moveType == MOVE_TYPE_HISTORY_LIST) {
                // HISTORY_LIST is ranked but not added to history again, because the entry came
                // from an existing history row.
                this.onDataAddDatabase(DATABASE_TYPE_SEARCH_MYLOG_RANKING, name, cv);
            }
        }

        return intent;
    }

    /**
     * 「自宅」データ設定
     */
    public void setHome(String name) {
        // Changes only the name key and leaves the stored address, phone and coordinates as they
        // were.
        mCommon.globalValue(mContext).putValue("HomeName", name);
    }

    /**
     * Coordinates are stored as the same integers that onMoveMap receives, not as divided values.
     */
    public void setHome(String name, String address, String tel, int latitude, int longitude, String mpoiId) {
        mCommon.globalValue(mContext).putValue("HomeName", name);
        mCommon.globalValue(mContext).putValue("HomeAddress", address);
        mCommon.globalValue(mContext).putValue("HomeTel", tel);
        mCommon.globalValue(mContext).putValue("HomeLatitude", latitude);
        mCommon.globalValue(mContext).putValue("HomeLongitude", longitude);
        mCommon.globalValue(mContext).putValue("HomeMpoiId", mpoiId);
    }

    /**
     * 「自宅」データ読み込み
     */
    public HashMap<String, String> getHome() {
        // Every value comes back as a String. Missing keys give "" for text and "0" for the
        // coordinates and mpoiId.
        HashMap<String, String> map = new HashMap<>();
        map.put("HomeName", mCommon.globalValue(mContext).getValue("HomeName", ""));
        map.put("HomeAddress", mCommon.globalValue(mContext).getValue("HomeAddress", ""));
        map.put("HomeTel", mCommon.globalValue(mContext).getValue("HomeTel", ""));
        map.put("HomeLatitude", String.valueOf(mCommon.globalValue(mContext).getValue("HomeLatitude", 0)));
        map.put("HomeLongitude", String.valueOf(mCommon.globalValue(mContext).getValue("HomeLongitude", 0)));
        map.put("HomeMpoiId", String.valueOf(mCommon.globalValue(mContext).getValue("HomeMpoiId", "0")));

        return map;
    }

    /**
     * 「自宅」データ削除
     */
    public void removeHome() {
        // Removes all six home keys, so getHome then returns only the defaults.
        mCommon.globalValue(mContext).removeValue("HomeName");
        mCommon.globalValue(mContext).removeValue("HomeAddress");
        mCommon.globalValue(mContext).removeValue("HomeTel");
        mCommon.globalValue(mContext).removeValue("HomeLatitude");
        mCommon.globalValue(mContext).removeValue("HomeLongitude");
        mCommon.globalValue(mContext).removeValue("HomeMpoiId");
    }

    /**
     * Runs on the Looper that built the manager. It turns the worker's single completion message
     * into either the success code or an error message for mHandler.
     */
    private class SearchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // The check below drops a reply only when isProgress is false, mProgressFlag is true
            // and no dialog is showing. Example: after a plain onDataReadHttp(type, map) whose
            // dialog has already gone, the reply is ignored. A near request made with progress
            // false always gets through.
            super.handleMessage(msg);

            // プログレス非表示指定でない場合、またはプログレスが表示されている場合のみ通す
            if (!(!isProgress && mProgressFlag) || ProgressCustomDialog.getProgressShowing()) {

                // プログレスダイアログを非表示
                if (ProgressCustomDialog.getProgressShowing()) {
                    // Closes the dialog only when one is showing.
                    ProgressCustomDialog.dismissProgressDialog();
                }

                // Only a reported error type of 1 sends results on. A completion with any other
                // what and no error is dropped.
                if (mErrorType == 1) {
                    // 検索データ更新
                    if (msg.what == HTTP_STATUS_END) {
                        // The worker thread already told mHandler about POSITION, so success sends
                        // nothing more here. A failure still reaches the error branch.
                        if (msg.arg1 == HTTP_READ_TYPE_POSITION) {
                            // 位置検索は読み込み時に通知済み

                        } else if (msg.arg1 == HTTP_READ_TYPE_MPOI) {
                            // ハンドラーにデータを送信
                            mHandler.obtainMessage(MsgWhat.HTTP_READ_TYPE_MPOI.ordinal()).sendToTarget();

                        } else if (msg.arg1 == HTTP_READ_TYPE_MPOI_GOOGLE) {
                            // ハンドラーにデータを送信
                            mHandler.obtainMessage(MsgWhat.HTTP_READ_TYPE_MPOI_GOOGLE.ordinal()).sendToTarget();

                        } else {
                            // Any other request code is sent as msg.what, so the caller's Handler
                            // switches on the HTTP_READ_TYPE_* value and then reads the result
                            // fields.
                            mHandler.obtainMessage(msg.arg1).sendToTarget();
                        }

                    }

                } else { // Http通信にてエラーの場合
                    // arg1 carries the error type and arg2 the HTTP response code, both taken from
                    // the SearchData that the worker used.
                    Message error = mHandler.obtainMessage(MsgWhat.ERR_MSG_SEARCH.getValue(), mErrorType, mHttpResCode);
                    mHandler.sendMessage(error);

                }
            }
        }
    }

    /**
     * One fetch per instance. It writes the manager's result fields from this thread and then
     * posts the completion to SearchHandler.
     */
    public class HttpThread extends Thread {

        // Copied from the manager when the thread is created, so a later request does not change
        // what this thread runs or reports.
        private final int mDataReadHttpType = SearchManager.this.mDataReadHttpType;
        private final HashMap<String, String> mMap = SearchManager.this.mMap;

        @Override
        public void run() {

            // A new SearchData for each run, so the error type and response code read afterwards
            // come only from this request.
            SearchData searchData = new SearchData(mContext);

            // In run, mDataReadHttpType and mMap mean this thread's copies. resultArrayList,
            // resultValue, resultPoint, mErrorType and mHttpResCode are the manager's shared
            // fields.
            switch (mDataReadHttpType) {
                // 電話番号検索
                case HTTP_READ_TYPE_TEL: {
                    // Each list case stores the returned list directly in resultArrayList,
                    // replacing the previous reference.
                    LogUtil.d("서치데이터 HttpThread", "8");
                    // リザルト(配列)
                    resultArrayList = searchData.getTelData(mMap);
                    break;
                }
                // 郵便番号検索
                case HTTP_READ_TYPE_ZIP: {
                    LogUtil.d("서치데이터 HttpThread", "9");
                    resultArrayList = searchData.getZipData(mMap);
                    break;
                }
                // 住所検索ステップ10
                case HTTP_READ_TYPE_ADDRESS_STEP10: {
                    LogUtil.d("서치데이터 HttpThread", "10");
                    // Each address step has its own getter. The caller moves from step to step by
                    // sending the next code with the parameters it needs.
                    resultArrayList = searchData.getAddressStep10Data(mMap);
                    break;
                }

                // 住所検索ステップ20
                case HTTP_READ_TYPE_ADDRESS_STEP20: {
                    LogUtil.d("서치데이터 HttpThread", "11");
                    resultArrayList = searchData.getAddressStep20Data(mMap);
                    break;
                }

                // 住所検索ステップ30
                case HTTP_READ_TYPE_ADDRESS_STEP30: {
                    LogUtil.d("서치데이터 HttpThread", "12");
                    resultArrayList = searchData.getAddressStep30Data(mMap);
                    break;
                }

                // 住所検索ステップ40
                case HTTP_READ_TYPE_ADDRESS_STEP40: {
                    LogUtil.d("서치데이터 HttpThread", "13");
                    resultArrayList = searchData.getAddressStep40Data(mMap);
                    break;
                }

                // 住所検索ステップ50
                case HTTP_READ_TYPE_ADDRESS_STEP50: {
                    LogUtil.d("서치데이터 HttpThread", "14");
                    resultArrayList = searchData.getAddressStep50Data(mMap);
                    break;
                }

                // 住所検索ステップ60
                case HTTP_READ_TYPE_ADDRESS_STEP60: {
                    LogUtil.d("서치데이터 HttpThread", "15");
                    resultArrayList = searchData.getAddressStep60Data(mMap);
                    break;
                }

                // 住所検索ステップ70
                case HTTP_READ_TYPE_ADDRESS_STEP70: {
                    LogUtil.d("서치데이터 HttpThread", "16");
                    resultArrayList = searchData.getAddressStep70Data(mMap);
                    break;
                }

                // 住所データ
                case HTTP_READ_TYPE_ADDRESS: {
                    // There is no break, so ADDRESS continues into the ADDRESS_DIALOG case and
                    // runs the same getAddress fetch into resultValue.
                    LogUtil.d("서치데이터 HttpThread", "17");
                }
                // 住所データ(Dialog)
                case HTTP_READ_TYPE_ADDRESS_DIALOG: {
                    LogUtil.d("서치데이터 HttpThread", "18");
                    // The string result goes to resultValue, not to the list field.
                    resultValue = searchData.getAddress(mMap);
                    break;
                }

                // SearchPosition(HTTP)
                case HTTP_READ_TYPE_POSITION: {
                    LogUtil.d("서치데이터 HttpThread", "19");
                    // The position lookup takes only the "posThroughAddr" parameter from the map.
                    resultPoint = searchData.getPosition(mMap.get("posThroughAddr"));

                    // データ読み込み完了
                    if (null != mHandler) {
                        // Sent from this worker thread before the completion message, so the
                        // caller can receive it even when SearchHandler later drops the reply.
                        mHandler.obtainMessage(HTTP_READ_TYPE_POSITION).sendToTarget();
                    }
                    break;
                }

                // mPOIのデータ
                case HTTP_READ_TYPE_MPOI: {
                    LogUtil.d("서치데이터 HttpThread", "20");
                    // The results use the same list field. The caller learns they are ready
                    // through the MsgWhat.HTTP_READ_TYPE_MPOI code instead of this request code.
                    resultArrayList = searchData.getMpoi(mMap);
                    break;
                }

                // mPOIのデータ(Google)
                case HTTP_READ_TYPE_MPOI_GOOGLE: {
                    LogUtil.d("서치데이터 HttpThread", "21");
                    resultArrayList = searchData.getMpoiGoogle(mMap);
                    break;
                }

                // NearData(スクロール用)
                case HTTP_READ_TYPE_SCROLL_NEAR: {
                    LogUtil.d("서치데이터 HttpThread", "22");
                    // Both scroll variants fill the same list field. The caller knows which one
                    // came back from the forwarded request code.
                    resultArrayList = searchData.getScrollNearData(mMap);
                    break;
                }

                // Spotからのスクロール用
                case HTTP_READ_TYPE_SCROLL_NEAR_SPOT: {
                    LogUtil.d("서치데이터 HttpThread", "23");
                    resultArrayList = searchData.getScrollNearSpotData(mMap);
                    break;
                }

                // INTEGRATION(複合検索)
                case HTTP_READ_TYPE_INTEGRATION: {
                    LogUtil.d("서치데이터 HttpThread", "3");
                    // The first page and the "more" request have separate getters. Both replace
                    // resultArrayList, so the caller must join pages itself.
                    resultArrayList = searchData.getIntegrationData(mMap);
                    break;
                }

                // INTEGRATION(複合検索More)
                case HTTP_READ_TYPE_INTEGRATION_MORE: {
                    LogUtil.d("서치데이터 HttpThread", "4");
                    resultArrayList = searchData.getIntegrationDataMoreStore(mMap);
                    break;
                }
                // マップルのデータ
                case HTTP_READ_TYPE_MAPPLE: {
                    LogUtil.d("서치데이터 HttpThread", "1");
                    resultArrayList = searchData.getMappleData(mMap);
                    break;
                }
                // マップルのデータ(More)
                case HTTP_READ_TYPE_MAPPLE_MORE: {
                    LogUtil.d("서치데이터 HttpThread", "2");
                    resultArrayList = searchData.getMappleDataMoreStore(mMap);
                    break;
                }
                // NearData
                case HTTP_READ_TYPE_NEAR: {
                    LogUtil.d("서치데이터 HttpThread", "5");
                    // The code is read from the map under DataReqKey.searchCode. Putting the
                    // literal first in the comparison stops a missing key from throwing.
                    String searchCode = mMap.get(DataReqKey.searchCode.name());
                    if ("110".equals(searchCode) || "111".equals(searchCode)) {
                        // 検索コード110・111の場合はEkispertのデータを取得
                        resultArrayList = searchData.getNearData_Ekispert(mMap);
                    } else {
                        resultArrayList = searchData.getNearData(mMap);
                    }
                    break;
                }
                // NearDataのジャンル毎のデータ検索
                case HTTP_READ_TYPE_NEAR_GENRE: {
                    LogUtil.d("서치데이터 HttpThread", "6");
                    resultArrayList = searchData.getNearGenreData(mMap);
                    break;
                }
                // NearDataのジャンル別件数データ検索
                case HTTP_READ_TYPE_NEAR_COUNT: {
                    LogUtil.d("서치데이터 HttpThread", "7");
                    resultArrayList = searchData.getNearCountData(mMap);
                    break;
                }
                // An unknown code fetches nothing, but it still reports the new SearchData's error
                // state and posts a completion.
                default: {
                    break;
                }
            }

            // Read after every case, including POSITION and default, so SearchHandler always sees
            // this run's status.
            mErrorType = searchData.getErrorType();
            mHttpResCode = searchData.getHttpResCode();

            // 読み込み完了をハンドラーに通知
            Message msg = mSearchHandler.obtainMessage();
            // SearchHandler acts only on this what value, with arg1 telling which request
            // finished.
            msg.what = HTTP_STATUS_END;
            // Uses this thread's own copy, so a later request cannot change the code reported
            // here.
            msg.arg1 = mDataReadHttpType;
            // Posting through the handler brings the completion back to the Looper thread.
            mSearchHandler.sendMessage(msg);
        }
    }

}
