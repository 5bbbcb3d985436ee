/*
 * Shows the lines of a transit course that carry service information, lets the user tick some of
 * them, and runs a detour route search built from the ticked lines. onCreate reads the course and
 * search parameters from the launching Intent. It keeps the lines that have information in
 * lineWithInformation and binds them to a TransferInformationAdapter. The search button gathers
 * the pattern lines tied to each ticked line and passes them to TransferAsyncTask. One
 * DetourHandler is shared by the adapter and the task, and it routes their messages to
 * handleMessage, which enables or disables the button or opens TransferPreviewSubActivity with the
 * result.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.TransferInformationAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.OperationLinePattern;
import kr.co.velvenix.ekispert.api.data.ResultSet;

/**
 * 迂回路一覧画面
 */
public class TransferDetourActivity extends GeneralSupportActivity {
    /** クラス名　ログ表示 */
    private final String LOG_TAG = "TransferDetourActivity";

    /**
     * Search button; handleMessage detaches and reattaches its listener, so clicks do nothing
     * while it is disabled.
     */
    private ImageButton btn_search_detour;
    // 迂回経路探索ボタンの親レイアウト.
    private RelativeLayout containerSearchDetourbtn;
    // 迂回路名(ContentsData)
    private String detourContents;
    // ListView宣言
    private ListView listView;

    /**
     * Built only when at least one line has information; the search click reads its check list.
     */
    private TransferInformationAdapter adapter;

    /**
     * Shared with the adapter and with every TransferAsyncTask started here; it holds this
     * activity only weakly.
     */
    private DetourHandler detourHandler;

    /**
     * Lines of course.route whose information is non-null, kept in route order; position i here is
     * row i of the adapter and of its check list.
     */
    private ArrayList<Line> lineWithInformation;

    // 乗換えに必要な情報
    private TransferReqData transferReqData;
    // 乗換え時間指定画面パラメータ：時間指定情報
    private TransferTimeType transferTimeType;
    // EXTRA_KEY_ROUTE_TYPE
    private int routeDataType;
    // EXTRA_KEY_ROUTE_NO
    private int routeNo;
    //Intent経由で渡される乗換え検索経路情報
    private Course course;
    // 乗換え経路検索Task
    private TransferAsyncTask transferAsyncTask;
    // GlovalTrackerのフラグ
    private boolean isFromTransferMenu;

    /*
     *                                  ライフサイクルイベント関連
     *
     * =======================================================================================
     */
    /**
     * アプリケーション開始時処理
     *
     * @param savedInstanceState
     * @return none
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializeActivity must run before initializeInformationField, which reads the course,
        // listView, detourHandler and lineWithInformation that it sets.
        setContentView(R.layout.activity_detour);

        // 画面初期化処理
        this.initializeActivity();
        // 情報の表示
        this.initializeInformationField();
        // Global Menuの初期化実行
        this.initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    /**
     * アプリケーション終了時処理
     *
     * @param none
     * @return none
     */
    @Override
    protected void onDestroy() {
        // The task is set only once a detour search has started; dismissing its dialog here stops
        // a progress dialog from outliving the screen.
        super.onDestroy();
        if (transferAsyncTask != null) {
            transferAsyncTask.dismissProgressDialog();
        }
    }

    /*
     *                                  privateメソッド（共通の処理をまとめたもの）
     *
     * =======================================================================================
     */
    /**
     * コンポーネント初期処理
     *
     * @param none
     * @return none
     */
    private void initializeActivity() {
        // The top-left button closes this screen and the top-right one jumps back to the map or
        // the transfer screen; all three buttons share one listener.
        ImageView btn_redo = (ImageView) this.findViewById(R.id.top_right_button);
        ImageView btn_back = (ImageView) this.findViewById(R.id.top_left_button);
        btn_search_detour = (ImageButton) this.findViewById(R.id.btn_search_detour);
        containerSearchDetourbtn = (RelativeLayout) this.findViewById(R.id.container_transferSearchButton);
        listView = (ListView) this.findViewById(R.id.listView);

        //------ リスナの設定 ------
        btn_search_detour.setOnClickListener(this.onClickListener);
        btn_redo.setOnClickListener(this.onClickListener);
        btn_back.setOnClickListener(this.onClickListener);

        // 前画面からパラメータ情報を取得
        final Intent intent = getIntent();
        // 時間指定種別情報
        transferTimeType = TransferTimeType.DetachFrom(getIntent());
        // 乗換えの必要な情報
        transferReqData = (TransferReqData) intent.getSerializableExtra("EXTRA_TRANSFER_REQ_DATA");
        // 遷移元画面の状態情報
        routeDataType = intent.getIntExtra("EXTRA_KEY_ROUTE_TYPE", RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal());
        // 地図画面からの遷移フラグ
        isFromMap = intent.getBooleanExtra("EXTRA_FROM_MAP", false);
        // 経路番号
        routeNo = intent.getIntExtra("EXTRA_KEY_ROUTE_NO", 0);
        // 迂回情報が含まれている経路情報を取得
        course = (Course) intent.getSerializableExtra(Key.PUT_DATA.name());
        // 乗換えメニューからの遷移フラグ
        isFromTransferMenu = intent.getBooleanExtra("EXTRA_TRANSFER_BOOLEAN", false);

        // 検索結果・状態通知用Handler
        detourHandler = new DetourHandler(this);
        // Must exist before initializeInformationField fills it and hands it to the adapter.
        lineWithInformation = new ArrayList<>();
    }


    /**
     * 経路情報から迂回情報を持つ路線を抜き出して一覧に表示する
     *
     * @param none
     * @return none
     */
    private void initializeInformationField() {
        // 該当経路情報の更新
        if (course != null) {
            // Lines are collected only when the course has operation patterns, because the search
            // click can only build a detour from a matching pattern.
            if (course.operationLinePatterns != null) {
                // 経路情報が持つ路線情報から、迂回情報を持つ路線のみ引き抜く
                for (Line line : course.route.lines) {
                    if (line.information != null) {
                        lineWithInformation.add(line);
                    }
                }
            }

            // Reached only with a non-null course; an empty list here, like a null course, falls
            // through to the toast and finish below.
            if (lineWithInformation.size() > 0) {
                adapter = new TransferInformationAdapter(getApplicationContext(), detourHandler, lineWithInformation);
                listView.setAdapter(adapter);
                return;
            }
        }
        // finish() does not return from onCreate, so the global menu is still initialized before
        // the screen closes.
        Toast.makeText(getApplicationContext(), R.string.notify_none_information, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 画面用Handler
     *
     * @param msg
     */
    private void handleMessage(Message msg) {
        // Message codes are compared with MsgWhat ordinals, so senders must use ordinal() of the
        // same enum.
        if (msg.what == MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal()) {
            // 迂回路探索の結果書き出し
            if (msg.obj instanceof ResultSet) {
                // Only a ResultSet payload opens the preview; any other obj for this message is
                // ignored.
                Intent intent = new Intent(this, TransferPreviewSubActivity.class);      // インテント生成

                // The original request, route type and route number are passed on unchanged,
                // together with the result and the detour names saved when the search started.
                intent.putExtra("EXTRA_TRANSFER_REQ_DATA", transferReqData);
                intent.putExtra("EXTRA_KEY_ROUTE_TYPE", routeDataType);
                intent.putExtra("EXTRA_TRANSFER_DATA", (ResultSet) msg.obj);
                // 迂回路名のセット
                intent.putExtra("EXTRA_TRANSFER_DETOUR_LINE_NAME", detourContents);
                // 迂回フラグ
                intent.putExtra("EXTRA_TRANSFER_DETOUR", true);
                // routeNo
                intent.putExtra("EXTRA_KEY_ROUTE_NO", routeNo);
                // 時間指定度種別
                transferTimeType.AttachTo(intent);
                startActivity(intent);
            }
        } else if (msg.what == MsgWhat.DETOUR_MESSAGE.ordinal()) {
            // Restores the colour, enables the parent layout and reattaches the listener, undoing
            // the branch below.
            btn_search_detour.setBackgroundColor(getResources().getColor(R.color.top_bar_line));
            containerSearchDetourbtn.setEnabled(true);
            btn_search_detour.setOnClickListener(this.onClickListener);
            // 迂回路情報無しの場合
        } else if (msg.what == MsgWhat.NON_DETOUR_MESSAGE.ordinal()) {
            // 迂回路探索ボタンの無効化
            btn_search_detour.setBackgroundColor(getResources().getColor(R.color.transfer_search_disable));
            // 親レイアウト
            containerSearchDetourbtn.setEnabled(false);
            // With no listener, a click on the button neither searches nor sends the tracker
            // event.
            btn_search_detour.setOnClickListener(null);
        } else {
            // Any other message code is only logged, with a fixed label followed by the numeric
            // code.
            DLog.d(LOG_TAG, "\uc6b0\ud68c \uc5d0\ub7ec: " + msg.what);
        }
    }

    /*
     *                                  各種リスナ
     *
     * =======================================================================================
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every branch ends in the tracker event below, except the early return for a course
            // without operation patterns.
            int id = view.getId();
            // 前の画面に戻る
            if (R.id.top_left_button == id) {
                finish();

            } else if (R.id.top_right_button == id) {
                // メイン画面に遷移
                if (isFromMap) {
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the target and
                    // removes the screens above it in the task.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LifeRangerTransferActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                // 迂回路探索ボタン
            } else if (R.id.btn_search_detour == id) {

                // 迂回路探索
                // 経路情報を確認する
                final OperationLinePattern[] operationLinePatternArray = course.operationLinePatterns;

                // Without patterns no detour can be built, so the click does nothing, not even the
                // tracker event.
                if (operationLinePatternArray == null) {
                    return;
                }

                // checkList[i] tells whether row i is ticked; the loop below reads it and
                // lineWithInformation by the same index, so both must have the same length.
                boolean[] checkList = adapter.getCheckList();

                ArrayList<Integer> checkedLineCodeList = new ArrayList<Integer>();
                ArrayList<Line> checkedLineList = new ArrayList<Line>();

                StringBuilder detourLinesCode = new StringBuilder();
                StringBuilder detourLinesName = new StringBuilder();
                // 経路パターン分ループ
                for (OperationLinePattern operationLinePattern : operationLinePatternArray) {
                    // 選択した info line の経路パターンを探す
                    if (operationLinePattern.lines != null) {
                        for (int i = 0; i < checkList.length; i++) {
                            Line line = lineWithInformation.get(i);
                            // routeLineIndex is compared with line.index plus one, so a ticked
                            // line with index 2 matches the pattern whose routeLineIndex is 3.
                            if (checkList[i] && (line.index + 1 == operationLinePattern.routeLineIndex)) {
                                for (Line line2 : operationLinePattern.lines) {
                                    // 選択肢に同じものがなければ 線名を追加
                                    if (checkedLineCodeList.size() == 0 || checkedLineCodeList.indexOf(line2.code) == -1) {
                                        checkedLineCodeList.add(line2.code);
                                        checkedLineList.add(line2);
                                    }
                                }
                                // Each pattern is taken at most once, even when several ticked
                                // lines match it.
                                break;
                            }
                        }
                    }
                }

                // 選択したものを全てを並べる
                for (int i = 0; i < checkedLineCodeList.size(); i++) {
                    // For example, lines A (code 101) and B (code 205) give the names "A,B" and
                    // the codes "101:205".
                    Line showLine = checkedLineList.get(i);
                    int lineCode = checkedLineCodeList.get(i);

                    // 初回以外は「:」と「,」で接続
                    if (detourLinesCode.length() > 0) {
                        detourLinesName.append(",");
                        detourLinesCode.append(":");
                    }
                    // 線の名前
                    detourLinesName.append(showLine.name);
                    // 線のコード
                    detourLinesCode.append(lineCode);
                }

                // Both logs use a fixed label followed by the joined names or codes.
                DLog.d(LOG_TAG, "\uc6b0\ud68c \ub178\uc120: " + detourLinesName.toString());
                DLog.d(LOG_TAG, "\uc6b0\ud68c \ucf54\ub4dc: " + detourLinesCode.toString());

                // 迂回路探索
                transferReqData.setRedemandType(3);
                // The shared request object is changed in place, together with the redemand type
                // set just above, and the same object is later forwarded to the preview screen.
                transferReqData.setDetourData(detourLinesCode.toString());
                // Saved now so the result message, handled later, labels the detour with the names
                // used for this request.
                detourContents = detourLinesName.toString();

                // A new task is made for each click; the field keeps only the latest one, which is
                // the one onDestroy dismisses.
                transferAsyncTask = new TransferAsyncTask(TransferDetourActivity.this, detourHandler);
                transferAsyncTask.execute(transferReqData);
            }
            //---------------------------------------------------------------
            // イベント送信
            GoogleTrackerProc.SendEventRouteSearchResultTransfer(getApplicationContext(), view, null, isFromTransferMenu);
            //---------------------------------------------------------------
        }
    };

    /*
     *                                  内部クラス生成
     *
     * =======================================================================================
     */
    /**
     * 画面用Handler
     */
    private static class DetourHandler extends LifeRangerHandler {
        /**
         * A weak reference, so pending messages do not keep a destroyed activity alive; once it
         * has been collected, messages stop after super.handleMessage.
         */
        final WeakReference<TransferDetourActivity> activity;

        private DetourHandler(TransferDetourActivity activity) {
            this.activity = new WeakReference<TransferDetourActivity>(activity);
            this.setContext(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base handler always runs first, and the activity's own handler runs only if the
            // activity still exists.
            super.handleMessage(msg);
            TransferDetourActivity activity = this.activity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
