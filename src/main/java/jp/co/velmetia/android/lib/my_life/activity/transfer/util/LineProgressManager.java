/*
 * Moves a current-position icon down a transfer route list according to the clock. A Handler on
 * the main looper keeps reposting one Runnable. While the ListView is unmeasured, the Runnable
 * polls every UPDATE_DELAY ms and resizes the list to the summed height of its rows. Once the list
 * is sized, lineProgressUpdate compares each Line's departure and arrival times with now and hands
 * off to the start, in-progress or end placement helper. setViewPosition marks the icon as placed
 * and slows polling to DEFAULT_DELAY, and a periodic tick clears that mark so placement is redone.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferStopListData;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.Route;

public class LineProgressManager {
    /**
     * Used both as the polling delay once the icon has been placed and as the pause between a
     * finished fade-in and the next fade-out.
     */
    private final int DEFAULT_DELAY = 1000; // 初期描画・アニメーション遅延時間
    /**
     * Polling delay used while the ListView has not yet been resized, so the list height is
     * re-measured quickly after layout.
     */
    private final int UPDATE_DELAY = 100; // 更新待機時間
    /**
     * When true, the icon advances in INTERVAL-sized steps between points; when false it sits on
     * fixed points and jumps to a midpoint once a minute has passed.
     */
    private boolean NAVI_SMOOTH_MODE = true; // 動作モード
    private boolean isAnimationRunning = false; // true:raymondがアニメーション中, false:raymondがアニメーション停止中
    /**
     * Created lazily on the main looper by activeLineProgress; update() posts to it without a null
     * check, so activeLineProgress has to run before update() is called directly.
     */
    private Handler drawHandler;

    /**
     * Cached pass times of the stops on one line, rebuilt by setStopTimeData only when the line
     * index being shown changes.
     */
    private TransferStopListData stopListData;

    private Context context;
    /**
     * Source of the per-line departure and arrival times; a null course or route yields zero lines
     * and so no placement.
     */
    private Course course;

    // アイコン移動の間隔(ミリ秒)
    private int INTERVAL = 1500;

    // 演算で求められたラインプログレスの高さ
    private int calculatedHeight;

    // true:listViewの描画まで完了, false:描画されていない
    private boolean isDrawnView;
    // true:raymondの描画まで完了, false:描画されていない
    private boolean isDrawnIcon;
    // true:更新処理の完了, false:更新中
    private boolean isFinish;
    // runnableの再起動時間
    private int delayTime;

    // ラインプログレスアイコン(raymond)
    private LinearLayout naviIcon;
    /**
     * Shown and hidden together with the icon by showProgressIcon and hideProgressIcon.
     */
    private View descriptionContainer;
    private ListView listView;
    /**
     * Root view searched for the icon; activeLineProgress does nothing while it is null.
     */
    private View parent;
    // 演算で求められたアイコンX座標
    private Float calculatedIconX;

    /** 更新処理 */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run does one of three things. If the list is not yet resized, it measures the
            // list and polls fast. Once the list is resized but the icon is not placed, it places
            // the icon. Once the icon is placed, it waits for the tick to clear isDrawnIcon so
            // that a later run places it again.
            if (!isFinish()) {
                // One Calendar snapshot serves both the placement time and the tick test. The tick
                // passes when whole seconds × 1000 is a multiple of INTERVAL: with 1500, 3000 %
                // 1500 == 0, so seconds 0, 3, 6 and so on qualify. With a 1000 ms delay, the icon
                // is therefore re-placed roughly every three seconds.
                Calendar cal = Calendar.getInstance();

                // 初期起動(ListView未描画時)
                if (!isDrawnView()) {
                    // runnableを短間隔で設定
                    setDelayTime(UPDATE_DELAY);
                    // Clearing the icon flag here makes sure the icon is placed again once the
                    // list has its new height.
                    setIsDrawnIcon(false);
                    updateListViewHeight();
                }

                // ListView描画完了・Raymond描画未完了
                if (isDrawnView() && !isDrawnIcon() && getNaviIcon() != null) { lineProgressUpdate(getNaviIcon(), cal.getTimeInMillis()); }
                // ListView描画完了・Raymond描画完了
                else if (isDrawnView() && (cal.get(Calendar.SECOND) * 1000) % INTERVAL == 0) { setIsDrawnIcon(false); }

                // 更新処理が継続または動作中(resume時) recursive
                if (!isFinish()) {
                    // Reposts only while not finished; after stop() the chain ends at its next
                    // run, because run() checks the flag both on entry and before posting.
                    getDrawHandler().postDelayed(this, getDelayTime());
                }
            }
        }
    };

    /**
     * Together with fadeOutListener this forms an endless fade loop: the end of a fade-in waits
     * DEFAULT_DELAY and then starts a fade-out, and the end of a fade-out starts a fade-in at
     * once.
     */
    private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) {
            // isAnimationRunning is cleared by hideProgressIcon, and that is what stops the loop
            // at the next animation end.
            if (isAnimationRunning && getNaviIcon() != null) {
                getNaviIcon().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                        anim.setAnimationListener(fadeOutListener);
                        getNaviIcon().startAnimation(anim);
                    }
                }, DEFAULT_DELAY);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
    };
    private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Same flag check as in fadeInListener; without it the fade-in would restart after the
            // icon has been hidden.
            if (isAnimationRunning && getNaviIcon() != null) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                anim.setAnimationListener(fadeInListener);
                getNaviIcon().startAnimation(anim);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
    };

    // コンストラクタ
    public LineProgressManager(Context context,
                               Course course,
                               View parent,
                               ListView listView) {
        // parent is dereferenced here, so the constructor needs a non-null parent even though
        // activeLineProgress checks it again later.
        this.descriptionContainer = parent.findViewById(R.id.naviIconDescription);
        this.context = context;
        this.course = course;
        this.parent = parent;
        this.listView = listView;
    }

    /**
     * Entry point: ensures a Handler exists, looks up the icon under parent, then starts polling
     * through update().
     */
    public void activeLineProgress() {
        if (getParent() == null || getContext() == null) { return; }

        // Handlerの存在チェック
        if (getDrawHandler() == null) {
            // The main looper is used so that every posted run touches views on the UI thread.
            setDrawHandler(new Handler(getContext().getMainLooper()));
        }

        // The icon is looked up again on each activation rather than once in the constructor.
        setNaviIcon((LinearLayout)getParent().findViewById(R.id.transfer_navi_icon));

        update();
    }

    // 他経路へ移行
    public void restart() {
        // Clears the finished and drawn flags so the next run re-measures the list, then goes
        // through full activation, including the Handler check and the icon lookup.
        setFinish(false);
        setIsDrawnView(false);

        activeLineProgress();
    }

    // 新規開始
    public void update() {
        // Posts the first run immediately; later runs repost themselves. Resetting isDrawnView
        // forces the list to be re-measured before any icon placement.
        setFinish(false);
        setIsDrawnView(false);

        // 更新処理を実施
        getDrawHandler().post(runnable);
    }

    // 終了処理
    public void stop() {
        // Only sets flags; the icon's visibility and fade loop are left unchanged, and the run
        // already posted ends the chain when it sees isFinish.
        setFinish(true);
        setIsDrawnView(false);
    }

    // ListView高さ調整
    private void updateListViewHeight() {
        int height = 0;
        // getChildCount counts the row views currently attached to the ListView, so the summed
        // height covers only those rows.
        int num = getListView().getChildCount();

        if (num == 0 || getListView() == null) { return; }

        // 各子ViewのHeight計測・累計
        for (int i = 0; i < num; i++) {
            final View v = getListView().getChildAt(i);
            height += v.getBottom() - v.getTop();
        }

        // Total height is the rows plus one divider between each pair: three rows of 200 px with 2
        // px dividers give 600 + 2 × 2 = 604.
        setCalculatedHeight(height + (getListView().getDividerHeight() * (num - 1)));

        // The height is applied in a posted callback, and isDrawnView becomes true only there.
        // Until then, the polling run keeps measuring at UPDATE_DELAY.
        getListView().post(() -> {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT
                    , getCalculatedHeight());
            getListView().setLayoutParams(params);
            getListView().requestLayout();

            setIsDrawnView(true);
        });
    }

    // ラインプログレス更新
    private void lineProgressUpdate(LinearLayout raymond, long now) {
        // Places the icon on the first line whose timing matches now; lines already travelled,
        // other than the last, fall through to the next one.
        int num = getListView().getChildCount();

        if (num == 0) { return; }

        Course course = this.getCourse();
        // A null course, route or line array gives routeSize 0, which never equals a non-zero
        // child count, so nothing is placed.
        Route route = (course != null && course.route != null) ? course.route : null;
        Line[] lines = (route != null && route.lines != null) ? route.lines : null;
        int routeSize = (lines == null) ? 0 : lines.length;

        // アイコンX座標の固定
        if (getCalculatedIconX() == null) {
            // The icon X is computed once from the first row and then reused for every placement.
            View initializedLine = getListView().getChildAt(0);

            // 現在位置アイコン系を取得
            View header = initializedLine.findViewById(R.id.imgView_total_route_section_icon_header);
            View llHeader = initializedLine.findViewById(R.id.linearLayout_icon_header);

            if (header != null && llHeader != null) {
                // アイコンのXをヘッダーアイコンの中央に変更
                float adjustedIconLeft = ((header.getRight() - header.getLeft()) / 2) - ((raymond.getRight() - raymond.getLeft()) / 2);
                // Centres the icon horizontally on the header icon: a 40 px header and a 24 px
                // icon give 40/2 − 24/2 = 8, so X = header layout left + header left + 8.
                setCalculatedIconX(llHeader.getLeft() + header.getLeft() + adjustedIconLeft);
            }
        }

        // リスト内の路線・検索結果の路線数一致
        if (num == routeSize) {
            // Placement runs only when there is exactly one list row per line, so row i belongs to
            // lines[i].
            for (int i = 0; i < routeSize; i++) {
                Line line = lines[i];

                if (line.departureState == null ||
                        line.departureState.getDate() == null ||
                        line.arrivalState == null ||
                        line.arrivalState.getDate() == null) {
                    // A line lacking either time is skipped and cannot receive the icon.
                    continue;
                }

                // 乗車時刻・降車時刻取得
                long getOnTime = line.departureState.getDate().getTime();
                long getOffTime = line.arrivalState.getDate().getTime();

                // 取得できないリストは表示しない
                if (getListView().getChildAt(i) == null) { continue; }

                // Branch order matters. The arrival case is checked only for the last line, a
                // future departure puts the icon at that line's start, and a line in progress
                // interpolates. A departure exactly equal to now, or a finished non-last line,
                // matches no branch, so the loop moves on. Each helper returns true once it has
                // found its row views, which ends the loop.
                if (i == routeSize - 1 && now > getOffTime) {
                    // 最終路線アイコン配置 + ライン表示終了
                    if (setIconRouteEnd(raymond, getOffTime, now, i)) { break; }
                } else if (getOnTime > now) {
                    // 路線乗車開始アイコン配置
                    if (setIconRouteStart(raymond, i)) { break; }
                } else if (getOnTime < now && getOffTime > now) {
                    // 路線乗車アイコン進行
                    if (setIconRouteProgress(raymond, getOnTime, getOffTime, now, routeSize, i)) { break; }
                }
            }
        }
    }

    // 経路の最初の見出しのアイコン配置
    private boolean setIconRouteStart(ViewGroup raymond, int num) {
        // Handles a line not yet boarded. Returns true when the row has its header views, which
        // stops the caller's loop even if the icon was only hidden.
        View selectedRoute = getListView().getChildAt(num);

        // ヘッダー取得
        View header = selectedRoute.findViewById(R.id.imgView_total_route_section_icon_header);
        View headerLayout = selectedRoute.findViewById(R.id.linearLayout_icon_header);

        // ヘッダーアイコン取得
        if (header != null && headerLayout != null) {
            // 選択行の上から、アイコンの上までの位置
            int deltaTop = header.getTop() + headerLayout.getTop();

            // 最初の乗車文字列はアイコンを隠す
            if (num == 0) {
                // Before the first line departs, no icon is shown at all.
                hideProgressIcon();
            }
            // アイコンを表示し、初出の縦線の上端に配置
            else {
                // For a later line, the icon waits at the top of that line's header icon, the
                // transfer point.
                setViewPosition(header, raymond, selectedRoute.getTop() + deltaTop);
            }

            return true;
        }

        return false;
    }

    // 経路の到着の末尾アイコン配置
    private boolean setIconRouteEnd(ViewGroup raymond, long getOffTime, long now, int num) {
        // Handles the last line after arrival: the icon rests on the row's tail icon.
        View selectedRoute = getListView().getChildAt(num);

        // フッター取得
        View relativeBottom = selectedRoute.findViewById(R.id.relativeLayout_bottom);
        if (relativeBottom != null) {
            View footer = relativeBottom.findViewById(R.id.imgView_total_route_section_icon_tail);
            View footerLayout = relativeBottom.findViewById(R.id.linearLayout_icon_tail);

            // フッターアイコン取得
            if (footer != null && footerLayout != null) {
                // 選択行の上から、フッターレイアウトの上までの位置
                int deltaTop = selectedRoute.getTop() + relativeBottom.getTop() + footerLayout.getTop();

                // deltaTop adds the row, bottom-section and tail-layout offsets to reach the tail
                // icon's top in list coordinates.
                setViewPosition(footer, raymond, deltaTop + footer.getTop());

                // 到着時刻から1分経過(00 - 59秒)後、アイコンの非表示と画面の更新を終了
                if (getOffTime + 60 * 1000 < now) {
                    // Ends the session once more than a minute has passed: with arrival at
                    // 10:00:00, a run at 10:01:00.001 hides the icon and stops polling.
                    hideProgressIcon();
                    stop();
                }

                return true;
            }
        }

        return false;
    }

    // 経路の乗車アイコン配置
    private boolean setIconRouteProgress(ViewGroup raymond, long getOnTime, long getOffTime, long now, int routeSize, int num) {
        // Handles the line in progress. With a visible stop list, the icon moves stop to stop
        // using the pass times from setStopTimeData. Without one, it moves down the row in
        // proportion to elapsed ride time. Returns true once the required views exist, so the
        // caller stops at this line.
        View selectedRoute = getListView().getChildAt(num);

        // 経由テーブル取得
        ViewGroup stop = selectedRoute.findViewById(R.id.linearLayout_stop_list);

        // ヘッダー・フッター取得
        View header = selectedRoute.findViewById(R.id.imgView_total_route_section_icon_header);
        View headerLayout = selectedRoute.findViewById(R.id.linearLayout_icon_header);
        View relativeBottom = selectedRoute.findViewById(R.id.relativeLayout_bottom);

        if (stop != null && header != null && headerLayout != null) {
            // アイコン表示
            if (num == 0 || getNaviIcon().getVisibility() == View.INVISIBLE) {
                // The icon is forced visible on the first line or after an earlier hide.
                showProgressIcon();
            }

            // 経由駅数計測
            if (stop.getVisibility() == View.VISIBLE) {
                // 経由駅数
                int stopSize = stop.getChildCount();

                // 事前にクラスに経由駅一覧の通過時間を保管
                setStopTimeData(stop, getOnTime, getOffTime,  stopSize, num);

                // Walks the stops in order. Passed stops other than the last match no branch, so
                // the loop continues to the first stop still ahead, or to the last stop once it is
                // passed.
                for (int i = 0; i < stopSize; i++) {
                    // 経由駅を取得
                    View selectedStop = stop.getChildAt(i);

                    // テーブル・経由駅フッターアイコン
                    View stopTail = selectedStop.findViewById(R.id.imgView_total_route_section_icon_tail);
                    View tail = relativeBottom.findViewById(R.id.imgView_total_route_section_icon_tail);
                    // フッターアイコンのレイアウトを取得
                    View tailLayout = relativeBottom.findViewById(R.id.linearLayout_icon_tail);

                    // 経由駅テーブルの開始Y座標
                    float routeTop = (float)(selectedRoute.getTop() + stop.getTop());
                    // 経由駅Y座標の基準
                    float stopTop = routeTop;

                    // 駅の通過時刻取得
                    TransferStopListData list = this.getStopListData();
                    // Holds one pass time per stop, indexed like the stop rows, because
                    // setStopTimeData filled it from the same stop table.
                    long time = list.get(i);

                    // 最終経由駅を通過済み
                    if (i == stopSize - 1 && now > time) {
                        // The last stop is passed. The icon travels from that stop's tail icon
                        // toward the next line's header icon, or toward the row's own tail icon on
                        // the last line.
                        float top = stopTop + selectedStop.getTop() + stopTail.getTop();

                        // ライン描画のアニメーション化を行う
                        if (NAVI_SMOOTH_MODE) {

                            // フッターアイコンが取得できたなら
                            if (tail != null && tailLayout != null) {

                                // 経路の最後の駅でないなら
                                if (num != routeSize - 1) {
                                    // 次の経路の開始Y座標を作成
                                    View nextRoute = getListView().getChildAt(num + 1);

                                    // 次経路の始点アイコン
                                    View nextRouteHeader = nextRoute.findViewById(R.id.imgView_total_route_section_icon_header);
                                    // 次経路のヘッダーレイアウト
                                    View nextRouteHeaderLayout = nextRoute.findViewById(R.id.linearLayout_icon_header);

                                    // 次経路のTop → 次経路のヘッダーの上 → 次経路ヘッダーアイコンの上
                                    float bottom = (float)(nextRoute.getTop() + nextRouteHeaderLayout.getTop() + nextRouteHeader.getTop());
                                    // INTERVAL単位の分割数を計算
                                    long gap = (getStopListData().getArrivalTime() - time) / (long) INTERVAL;
                                    // 経由駅単位時間のTopを取得
                                    float span = (bottom - top) / (float) gap;

                                    // Finds the INTERVAL step that contains now. For example, 60 s
                                    // from last stop to arrival with INTERVAL 1500 gives gap 40,
                                    // and 400 px to cover gives span 10. At 4 s past the stop, now
                                    // falls in step j = 2, so the icon sits 20 px below top. When
                                    // now is beyond every step, nothing moves and the method still
                                    // returns true.
                                    for (int j = 0; j < gap; j++) {
                                        if (now < time + INTERVAL * (j + 1)) {
                                            setViewPosition(stopTail, raymond, (top + span * j));

                                            return true;
                                        }
                                    }

                                }
                                else {
                                    // On the last line, the travel target is the row's own tail
                                    // icon instead of the next row's header.
                                    float routeBottomTop = (float) (selectedRoute.getTop() + relativeBottom.getTop()
                                            + tailLayout.getTop() + tail.getTop());
                                    // INTERVAL単位の分割数を計算
                                    long gap = (getStopListData().getArrivalTime() - time) / (long) INTERVAL;
                                    // 経由駅単位時間のTopを取得
                                    float span = (routeBottomTop - top) / (float) gap;

                                    for (int j = 0; j < gap; j++) {
                                        if (now < time + INTERVAL * (j + 1)) {
                                            setViewPosition(stopTail, raymond, (top + span * j));

                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                        // カクカク表示
                        else {
                            // その駅で1分以上滞在している
                            if (now > time + 60 * 1000) {
                                // 最終経路なら到着駅のフッターアイコンとの中間に配置
                                if (num == routeSize - 1) {
                                    // In non-smooth mode, after more than a minute past the last
                                    // stop, the icon goes halfway to the row's tail icon here, or
                                    // halfway to the next line's header icon below; otherwise it
                                    // stays on the stop.
                                    if (tail != null && tailLayout != null) {
                                        setViewPosition(stopTail, raymond
                                                , top + (selectedRoute.getTop() + relativeBottom.getTop() + tailLayout.getTop() + tail.getTop()
                                                        - top) / 2.0f);
                                    }
                                }
                                else {
                                    // 次の経路の開始Y座標を作成
                                    View nextRoute = getListView().getChildAt(num + 1);

                                    // 次経路の始点アイコン
                                    View nextRouteHeader = nextRoute.findViewById(R.id.imgView_total_route_section_icon_header);
                                    // 次経路のヘッダーレイアウト
                                    View nextRouteHeaderLayout = nextRoute.findViewById(R.id.linearLayout_icon_header);

                                    setViewPosition(stopTail, raymond, top + (nextRouteHeader.getTop() + nextRoute.getTop()
                                                                                 + nextRouteHeaderLayout.getTop() - top) / 2.0f);
                                }
                            }
                            else { setViewPosition(stopTail, raymond, top); }
                        }

                        return true;
                    }
                    // 経由駅に到着していない かつ 経由駅リスト最初の項目でない
                    else if (i > 0 && time > now) {
                        // 現在経由駅より手前の経由駅を基準
                        View beforeStop = stop.getChildAt(i - 1);

                        // 手前の駅の経由駅フッターアイコン
                        View beforeStopTail = beforeStop.findViewById(R.id.imgView_total_route_section_icon_tail);

                        // Stop i is still ahead. The icon moves from the previous stop's tail icon
                        // (top) to this stop's tail icon (bottom), timed from the previous stop's
                        // pass time.
                        float top = stopTop + beforeStop.getTop() + beforeStopTail.getTop();
                        float bottom = stopTop + selectedStop.getTop() + stopTail.getTop();

                        if (NAVI_SMOOTH_MODE) {
                            // 経由駅単位時間のTopを取得
                            long gap = (time - getStopListData().get(i - 1)) / (long) INTERVAL;
                            // gap is the number of INTERVAL steps between the two pass times; if
                            // they are less than one INTERVAL apart, gap is 0 and the loop does
                            // not run.
                            float span = (bottom - top) / (float) gap;

                            for (int j = 0; j < gap; j++) {
                                long beforeStopTime = getStopListData().get(i - 1);
                                if (now < beforeStopTime + INTERVAL * (j + 1)) {
                                    setViewPosition(beforeStopTail, raymond, (top + span * j));

                                    return true;
                                }
                            }
                        }
                        // カクカク表示
                        else {
                            // その駅で1分以上滞在している
                            long beforeStopTime = getStopListData().get(i - 1);
                            if (beforeStopTime + 60 * 1000 < now) {
                                // In non-smooth mode, the icon sits halfway between the two stops
                                // once more than a minute has passed since the previous stop, and
                                // otherwise on the previous stop.
                                setViewPosition(beforeStopTail, raymond, top + (bottom - top) / 2.0f);

                                return true;
                            }
                            else {
                                setViewPosition(beforeStopTail, raymond, top);

                                return true;
                            }
                        }

                        // Reached when smooth mode finds no step containing now; the icon keeps
                        // its previous position.
                        return true;
                    }
                    // 次の経由駅に到着していない かつ 最初の経由駅 = 乗車中の駅
                    else if (i == 0 && time > now) {
                        // The first stop is still ahead, so the icon travels from the line's
                        // header icon to the first stop's tail icon, timed from boarding.
                        if (NAVI_SMOOTH_MODE) {
                            // ヘッダーアイコン(スタート用)のY座標を作成
                            float top = (float) (selectedRoute.getTop() + header.getTop() + headerLayout.getTop());
                            // 最初の経由駅のY座標
                            float bottom = stopTop + selectedStop.getTop() + stopTail.getTop();
                            // 経由駅単位時間のTopを取得
                            long gap = (time - getOnTime) / (long) INTERVAL;
                            float span = (bottom - top) / (float) gap;

                            for (int j = 0; j < gap; j++) {
                                if (now < getOnTime + INTERVAL * (j + 1)) {
                                    setViewPosition(header, raymond, (top + span * j));

                                    return true;
                                }
                            }
                        }
                        else {
                            // その駅で1分以上滞在している(00 - 59秒以降)
                            if (getOnTime + 60 * 1000 <= now) {
                                // In non-smooth mode after a minute on board, the icon sits
                                // halfway between the header icon's bottom and the top of the stop
                                // table.
                                setViewPosition(header, raymond
                                        , selectedRoute.getTop() + header.getBottom() + (float)(selectedRoute.getTop() + stop.getTop() - (selectedRoute.getTop() + header.getBottom())) / 2.0f);
                            }
                            else {
                                setViewPosition(header, raymond, selectedRoute.getTop() + header.getTop());
                            }
                        }

                        return true;
                    }
                }

                // Also returned when the stop table has no children, or when no stop branch
                // matched.
                return true;
            }
            // 経由駅なし
            else {
                // アイコンのY座標
                float iconY;

                // アニメーションが有効
                if (NAVI_SMOOTH_MODE) {
                    // Number of INTERVAL steps in the ride: a 5-minute ride with INTERVAL 1500
                    // gives 300000 / 1500 = 200 steps.
                    long time = (getOffTime - getOnTime) / INTERVAL;
                    float top = selectedRoute.getTop() + header.getTop() + headerLayout.getTop();

                    // INTERVAL毎にアイコン位置を算出
                    for (int i = 0; i < time; i++) {
                        // 最終の経路ならアイコンの動きを最後の経路アイコンで終了
                        if (num == routeSize - 1) {
                            // On the last line, the bottom section's height is excluded so the
                            // icon ends at the tail rather than at the row bottom. The position is
                            // set on every step up to the current one, so the final placement is
                            // the step that contains now.
                            iconY = top + (float)(selectedRoute.getBottom() - selectedRoute.getTop()
                                    - (relativeBottom.getBottom() - relativeBottom.getTop())) / (float) time * i;
                            setViewPosition(header, raymond, iconY);
                            // 現在の区間にnowが含まれているか
                            if (now < getOnTime + INTERVAL * (i + 1)) {
                                setViewPosition(header, raymond, iconY);
                                return true;
                            }
                        }
                        else {
                            // iconY here is the per-step distance. A 400 px row over 200 steps
                            // moves 2 px per step, so 30 s after boarding (step 20) the icon sits
                            // 40 px below the header.
                            iconY = (float)(selectedRoute.getBottom() - selectedRoute.getTop()) / (float) time;
                            // 現在の区間にnowが含まれているか
                            if (now < getOnTime + INTERVAL * (i + 1)) {
                                setViewPosition(header, raymond, top + iconY * i);
                                return true;
                            }
                        }
                    }

                }
                // アニメーションなし
                else {
                    // 乗車時間を1分以上経過(00秒以降)
                    if (getOnTime + 60 * 1000 < now) {
                        // In non-smooth mode after a minute on board, the icon jumps to the middle
                        // of the row, or to the middle of the row minus its bottom section on the
                        // last line.
                        float routeTop = selectedRoute.getTop() + header.getTop() + headerLayout.getTop();

                        // 最終経路ならアイコンの移動を最後の経路アイコンの中心で終了
                        if (num == routeSize - 1) {
                            setViewPosition(header, raymond, routeTop +
                                    (float)(selectedRoute.getBottom() - selectedRoute.getTop() - (relativeBottom.getBottom() - relativeBottom.getTop())) / 2);
                        }
                        else {
                            // 経路の上端 + (経路の長さ / 2)の位置のY座標
                            setViewPosition(header, raymond, routeTop + (float)(selectedRoute.getBottom() - selectedRoute.getTop()) / 2);
                        }
                    }
                    else {
                        // 乗車から1分以内
                        long startTime = getOnTime;
                        // Within the first minute, the icon stays at the header. Exactly one
                        // minute after boarding falls in neither range and leaves the icon where
                        // it was.
                        long endTime = getOnTime + 60 * 1000;

                        if (startTime < now && now < endTime) {
                            float routeTop = header.getTop() + headerLayout.getTop();
                            setViewPosition(header, raymond, selectedRoute.getTop() + routeTop);
                        }
                    }
                }

                return true;
            }
        }

        // false means the row lacks its stop table or header views, letting the caller try the
        // next line.
        return false;
    }

    // アイコンの描画
    private void setViewPosition(View header, ViewGroup raymond, float posY) {
        // The first argument only serves as a size reference: its height centres the icon
        // vertically on it. A 40 px reference and a 24 px icon shift posY down by 20 − 12 = 8.
        if (header == null || raymond == null) { return; }

        // 現在位置アイコンを行の上端 + 自身のサイズの半分上にセット
        // アイコン ずらす長さ : Raymondサイズ(高さ)の半分
        posY = posY + (float)((header.getBottom() - header.getTop()) / 2 - (raymond.getBottom() - raymond.getTop()) / 2);

        // Every placement reuses the X fixed in lineProgressUpdate.
        raymond.setX(getCalculatedIconX());
        raymond.setY(posY);

        // Raymond表示座標が一致した場合
        if (raymond.getX() == getCalculatedIconX() && raymond.getY() == posY) {
            // Once the icon reports the requested coordinates, polling slows to DEFAULT_DELAY.
            // isDrawnIcon then blocks further placement until the runnable's tick clears it.
            showProgressIcon();

            // 描画完了としてフラグを書き換え
            setDelayTime(DEFAULT_DELAY);
            setIsDrawnIcon(true);
        }
    }

    // 経由駅の途中途中の時刻算出
    private void setStopTimeData(ViewGroup stop, long getOnTime, long getOffTime, int stopSize, int selectedRouteNum) {
        // 路線ごとに一度だけ実施
        if (getStopListData() == null || getStopListData().getLineNum() != selectedRouteNum) {
            // 路線番号・到着時刻を登録
            setStopListData(new TransferStopListData(selectedRouteNum, getOffTime));

            // 次の駅の時刻までを1分以内に取り詰めるための補正値
            int addLimitTime = 0;

            // Each stop's displayed time becomes epoch millis near the boarding time, stored in
            // stop order.
            for (int i = 0; i < stopSize; i++) {
                // 経由駅を取得
                View selectedStop = stop.getChildAt(i);
                // 経由駅の時刻をミリ秒に変換
                long time = getTimeMillisFromHHss(selectedStop, getOnTime);

                getStopListData().add(time);
            }

            // 先頭の駅と終着駅までの駅を抜き出し、到着予定時刻が同じ駅を抜き出す
            int addTime = 0;

            // 先頭の駅の時刻と一致する
            if (getOnTime == getStopListData().getFirstItem()) {
                // Counts how many stops share a minute so they can be spread across it. If the
                // first stop equals boarding, the leading stops equal to it are counted. Else, if
                // the last equals arrival, the trailing stops equal to arrival are counted,
                // excluding index 0. Otherwise, adjacent equal pairs are counted from the start up
                // to the first pair that differs.
                for (int i = 0; i < getStopListData().getSize(); i++) {
                    if (getOnTime == getStopListData().get(i)) {
                        addTime++;
                    } else {
                        break;
                    }
                }
            }
            // 駅の時刻と最後の駅の時刻・到着時刻が一致する
            else if (getOffTime == getStopListData().getLastItem()) {
                for (int i = getStopListData().getSize() - 1; i > 0; i--) {
                    if (getOffTime == getStopListData().get(i)) {
                        addTime++;
                    } else {
                        break;
                    }
                }
            }
            // 先頭の駅・到着時刻の駅以外で、時刻が横並びに一致するリレーション行を抜き出す
            else {
                for (int i = 1; i < getStopListData().getSize(); i++) {
                    if (getStopListData().get(i - 1).equals(getStopListData().get(i))) {
                        addTime++;
                    } else {
                        break;
                    }
                }
            }

            // timeAdd splits one minute into addTime + 1 slots: two stops sharing the boarding
            // minute give 60000 / 3 = 20000 ms.
            int lastItem = getStopListData().getSize() - 1;
            // 乗車～降車までを1分以内に詰め込む
            int timeAdd = 60 * 1000 / (addTime + 1);

            // 先頭駅の時刻と一致するなら
            if (getOnTime == getStopListData().getFirstItem()) {
                // Leading duplicates of the boarding time become boarding + 20 s, boarding + 40 s
                // and so on, so their pass times lie after boarding and the interpolation gaps are
                // positive.
                for (int i = 0; i < getStopListData().getSize(); i++) {
                    if (getOnTime == getStopListData().get(i)) {
                        addLimitTime++;
                        getStopListData().set(i, getOnTime + timeAdd * addLimitTime);
                    } else {
                        break;
                    }
                }
            }
            // 到着時刻と一致するなら末尾から補正
            else if (getOffTime == getStopListData().getLastItem()) {
                // Trailing duplicates of the arrival time are spread within the minute after
                // arrival, and the stored arrival moves past them. For stops 10:05, 10:10, 10:10
                // with arrival 10:10, timeAdd is 20000: the last stop becomes 10:10:20, the middle
                // one 10:10:00, and the arrival 10:10:40.
                for (int i = lastItem; i >= 0; i--) {
                    if (getOffTime == getStopListData().get(i)) {
                        addLimitTime++;
                        if (i == lastItem) {
                            getStopListData().setArrivalTime(getOffTime
                                    + (60 * 1000 - timeAdd * addLimitTime));
                            addLimitTime++;
                        }
                        getStopListData().set(i, getOffTime
                                + (60 * 1000 - timeAdd * addLimitTime));
                    } else {
                        break;
                    }
                }
            }
            // 最初の時刻でない駅が横並びで重なる
            else {
                // Each adjacent equal pair, scanned from the end, pushes the later stop forward by
                // 60000 − timeAdd × the running count. Scanning backward means each comparison
                // uses the earlier stop before it is changed: [10:03, 10:03] gives timeAdd 30000,
                // so the second stop becomes 10:03:30.
                for (int i = lastItem; i > 0; i--) {
                    if (getStopListData().get(i).equals(getStopListData().get(i - 1))) {
                        addLimitTime++;
                        getStopListData().set(i,
                                getStopListData().get(i) + (60 * 1000 - timeAdd * addLimitTime));
                    }
                }
            }
        }
    }

    // HH:ssの時刻文字列を計算用のミリ秒に変換
    private long getTimeMillisFromHHss(View selectedStop, long getOnTime) {
        Calendar cal = Calendar.getInstance();

        TextView stopTime = (TextView) selectedStop.findViewById(R.id.txtView_via_time);
        // A text shorter than five characters returns 0.
        if (stopTime.getText().length() >= 5) {
            // Characters 0–1 are read as the hour and 3–4 as minutes; seconds and millis carry
            // over from the boarding time.
            int hh = Integer.parseInt(String.valueOf(stopTime.getText().subSequence(0, 2)));
            int ss = Integer.parseInt(String.valueOf(stopTime.getText().subSequence(3, 5)));

            cal.setTime(new Date(getOnTime));
            cal.set(Calendar.HOUR_OF_DAY, hh);
            cal.set(Calendar.MINUTE, ss);

            // 最初の入力値のほうが大きい(日付をまたぐ) + 1日
            if (getOnTime > cal.getTimeInMillis()) {
                // A time earlier than boarding is taken as the next day: boarding at 23:50 and a
                // stop shown as 00:05 give 00:05 on the following date.
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }

            return cal.getTimeInMillis();
        }

        return 0;
    }

    // アイコンの非表示
    public void hideProgressIcon() {
        // アニメーションをキャンセル
        isAnimationRunning = false;
        // Clearing the flag before the animation lets the fade listeners see it and stop the loop.
        getNaviIcon().clearAnimation();

        if (getNaviIcon().getVisibility() == View.VISIBLE) {
            getNaviIcon().setVisibility(View.INVISIBLE);
        }

        if (this.descriptionContainer.getVisibility() == View.VISIBLE) {
            this.descriptionContainer.setVisibility(View.GONE);
        }
    }

    // アイコンの表示
    public void showProgressIcon() {
        // Only an INVISIBLE icon is made visible; a GONE icon is left unchanged.
        if (getNaviIcon().getVisibility() == View.INVISIBLE) {
            getNaviIcon().setVisibility(View.VISIBLE);
        }

        if (this.descriptionContainer.getVisibility() != View.VISIBLE) {
            this.descriptionContainer.setVisibility(View.VISIBLE);
        }

        // アニメーション未実行なら開始
        if (!isAnimationRunning) {
            // raymondのアニメーションを開始
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            anim.setAnimationListener(fadeInListener);
            getNaviIcon().startAnimation(anim);
            // Set here until hideProgressIcon clears it, so repeated calls don't restart the fade loop.
            isAnimationRunning = true;
        }
    }

    // アイコン表示中か
    public boolean isShowIcon() {
        return (getNaviIcon().getVisibility() == View.VISIBLE) ? true : false;
    }

    /**
     * get/set
     * */
    private Handler getDrawHandler() {
        return drawHandler;
    }

    private void setDrawHandler(Handler drawHandler) {
        this.drawHandler = drawHandler;
    }

    private int getCalculatedHeight() {
        return calculatedHeight;
    }

    private void setCalculatedHeight(int calculatedHeight) {
        this.calculatedHeight = calculatedHeight;
    }

    private boolean isDrawnView() {
        return isDrawnView;
    }

    private void setIsDrawnView(boolean isDrawnView) {
        this.isDrawnView = isDrawnView;
    }

    private boolean isDrawnIcon() {
        return isDrawnIcon;
    }

    private void setIsDrawnIcon(boolean isDrawnIcon) {
        this.isDrawnIcon = isDrawnIcon;
    }

    private boolean isFinish() {
        return isFinish;
    }

    private void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    private LinearLayout getNaviIcon() {
        return naviIcon;
    }

    private void setNaviIcon(LinearLayout naviIcon) {
        this.naviIcon = naviIcon;
    }

    private ListView getListView() {
        return listView;
    }

    private void setListView(ListView listView) {
        this.listView = listView;
    }

    private View getParent() {
        return parent;
    }

    private void setParent(View parent) {
        this.parent = parent;
    }

    private Float getCalculatedIconX() {
        return calculatedIconX;
    }

    private void setCalculatedIconX(Float calculatedIconX) {
        this.calculatedIconX = calculatedIconX;
    }

    private int getDelayTime() {
        return delayTime;
    }

    private void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    private Context getContext() {
        return context;
    }

    private Course getCourse() {
        return course;
    }

    public TransferStopListData getStopListData() {
        return stopListData;
    }

    public void setStopListData(TransferStopListData stopListData) {
        this.stopListData = stopListData;
    }

    /**
     * Switches between stepped movement and fixed points with minute midpoints; takes effect at
     * the next placement.
     */
    public void setNAVI_SMOOTH_MODE(boolean NAVI_SMOOTH_MODE) {
        this.NAVI_SMOOTH_MODE = NAVI_SMOOTH_MODE;
    }

    /**
     * Sets both the step length and the tick used to re-place the icon. It must be positive,
     * because it is used as an integer divisor and modulus, and 0 throws ArithmeticException.
     */
    public void setINTERVAL(int INTERVAL) {
        this.INTERVAL = INTERVAL;
    }
}
