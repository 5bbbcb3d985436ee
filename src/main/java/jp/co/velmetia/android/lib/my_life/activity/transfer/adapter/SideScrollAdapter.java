package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * サイド用コンテンツつきのリストを提供するアダプタです<br>
 * 通常のリストに加え、左にスクロールすることで表示される<br>
 * サイド用コンテンツが設定されたリストを表示できます<br>
 *
 */
public abstract class SideScrollAdapter extends BaseAdapter {

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;

    /**
     * スクロールの終了位置判定（タッチしスクロールが終わった位置の「サイド用コンテンツ」の表示状態を格納します）<br>
     * 終了時にスクロールしておく位置として参照します
     */
    private boolean isMoveStateEnd;

    /**
     * スクロールの有無を判定する為の基準位置
     */
    private float criterion_coordinates = 0;

    /**
     * サイド用コンテンツつきのリストをスライドするオブジェクト<br>
     * タッチの位置移動を元にスクロールの挙動を決めます<br>
     */

    private android.view.View.OnTouchListener onSlideListener = new android.view.View.OnTouchListener() {
        /**
         * スライドのタッチイベントです
         *
         * @function onTouch
         * @param v<br>
         *            (View)<br>
         *            タッチを受け取る対象のview<br>
         * @param event<br>
         *            (MotionEvent)イベント情報<br>
         * @return key_Event(TRUE:イベント処理済, FALSE:イベント未処理)
         */
        @Override
        public boolean onTouch(android.view.View v, MotionEvent event) {
            // タグデータの取得
            ViewHolder viewHolder = (ViewHolder) v.getTag();

            // 移動後の位置情報を取得
            float x = event.getX();

            // The first touch stores an anchor X. Each move scrolls by anchor minus the current X,
            // then moves the anchor to X. For example, with anchor 200 and x 180, scrollBy(20)
            // shifts the row left and reveals the side content. Math.ceil rounds negative deltas
            // toward zero, so -2.5 scrolls by -2.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // タッチ開始時は、初期基準位置を設定
                criterion_coordinates = x;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // タッチ終了
                if (isMoveStateEnd) {
                    // サイド用コンテンツが表示状態のまま、処理が終了した場合は表示状態
                    // (スクロールアウトしたままの状態にしておく)
                    v.scrollTo(viewHolder.sideView.getWidth(), 0);
                } else {
                    // サイド用コンテンツが右に見えている状態の場合は、画面表示状態までスクロールさせる
                    Math.abs(criterion_coordinates - event.getX());
                    // If the last move left the side content fully shown (scrollX ≥ side width),
                    // the row stays scrolled by the side width. Otherwise it snaps back to 0.
                    v.scrollTo(0, 0);
                }
                //終了処理
                isMoveStateEnd = false;
                // The anchor and the end state are fields of the one listener that all rows share,
                // so they are reset after every gesture.
                criterion_coordinates = 0;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                //キャンセル時は初期位置に戻す
                v.scrollTo(0, 0);
                isMoveStateEnd = false;
                criterion_coordinates = 0;
            } else {
                // 動いている場合は、動きに応じてスクロールさせる
                if (criterion_coordinates > x) {
                    // X基準距離 > 移動後の位置の場合、右にスクロールイン
                    v.scrollBy((int) Math.ceil(criterion_coordinates - x), 0);
                } else if (criterion_coordinates < x) {
                    // X基準距離 < 移動後の位置の場合、左に移動
                    v.scrollBy((int) Math.ceil(criterion_coordinates - x), 0);
                }
                // 画面表示状態チェック
                // サイド用コンテンツが全て表示されている場合はtrue
                isMoveStateEnd = v.getScrollX() < viewHolder.sideView.getWidth() ? false : true;
                // 最後に移動した位置を基準にする
                criterion_coordinates = x;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    };

    /**
     * コンテンツのリスナ<br>
     * 通常のメインのアイテムがクリックされた場合のイベントメソッドです<br>
     * 本メソッドをオーバーライドするクラスで処理を記述します<br>
     *
     * @function onItemClicked
     * @param v        クリック対象のview
     * @param position listViewの位置
     */
    private View.OnClickListener onSideScrollContentClickListener = v -> {
        // The position comes from the container's tag, which getView sets on every bind. The
        // content view's parent must be container_sideList.
        onItemClicked(v, (Integer) ((View) v.getParent()).getTag());
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // サイド用コンテンツつきリスト表示用のViewがまだない場合は_____________________________________

            // LayoutInflaterを生成
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return null;
            }

            // Viewを生成
            view = inflater.inflate(R.layout.layout_side_list, null);
            if (view == null) {
                return null;
            }

            // 内部オブジェクトの保持
            viewHolder.container_sideList = (LinearLayout) view.findViewById(R.id.container_sideList);

            viewHolder.contentView = drawContentView(inflater, null, position);
            viewHolder.sideView = drawSideItemView(inflater, null, position);

            // The content view is added before the side view, so the side view lies to its right.
            // Because the content width is set to the parent width, the side view starts
            // off-screen and appears when the row scrolls left.
            viewHolder.container_sideList.addView(viewHolder.contentView);
            viewHolder.container_sideList.addView(viewHolder.sideView);

            // Viewを移し替え
            view.setTag(viewHolder);
        } else {
            // サイド用コンテンツつきリスト表示用のViewが既に作成されている場合はこれを再利用___________________

            // obj複製
            viewHolder = (ViewHolder) view.getTag();

            // 従来のViewを再利用
            drawContentView(inflater, viewHolder.contentView, position);
            // On reuse, the return values of both draw methods are ignored. Implementations must
            // update the view they are passed in place. This path uses the inflater stored when a
            // row was first created.
            drawSideItemView(inflater, viewHolder.sideView, position);
        }

        // タグに位置情報を持たせる
        viewHolder.container_sideList.setTag(position);

        // コンテンツ部分にクリックイベントを登録
        viewHolder.contentView.setOnClickListener(onSideScrollContentClickListener);

        // スライド処理の追加
        view.setOnTouchListener(onSlideListener);
        // スクロール位置情報の初期化
        view.scrollTo(0, 0);

        // コンテンツViewの幅を設定
        viewHolder.contentView.getLayoutParams().width = parent.getWidth();
        // 再レイアウト
        view.requestLayout();

        // Every bind resets the scroll to 0, so a recycled row does not keep the revealed side of
        // its previous position.
        return view;
    }

    /**
     * サイド用コンテンツつきリストのコンテンツ部分の{@link View}を生成するメソッドです<br>
     * 実装時は新規生成または再利用する{@link View}にデータを適用し返却します<br>
     *　何をViewとして表示するか設定してください
     *
     * @function drawContentView
     * @param inflater    (LayoutInflater)
     * @param convertView 利用可能な古い {@link View}（新規生成時はnull）
     * @param position    (int)<br>
     *                    表示するアイテム番号<br>
     * @return contentView {@link ListView} のメインコンテンツ {@link View}
     */
    protected abstract View drawContentView(LayoutInflater inflater, View convertView, int position);

    /**
     * サイド用コンテンツつきリストのサイド部分の{@link View}を生成するメソッドです<br>
     * 実装時は新規生成または再利用する{@link View}にデータを適用し返却します<br>
     *　何をViewとして表示するか設定してください
     *
     * @function drawSideItemView
     * @param inflater    (LayoutInflater)
     * @param convertView 利用可能な古い {@link View}（新規生成時はnull）
     * @param position    (int)<br>
     *                    表示するアイテム番号<br>
     * @return sideView {@link ListView} のサイドコンテンツ {@link View}
     */
    protected abstract View drawSideItemView(LayoutInflater inflater, View convertView, int position);

    /**
     * コンテンツ部分がタップされた際の処理を記述してください<br>
     * 実装時にオーバーライドしてください<br>
     *
     * @function onItemClicked
     * @param v (View)
     *          クリック対象のview
     * @param position
     *          listViewの位置
     */
    protected abstract void onItemClicked(View v, int position);

    /**
     * サイド用リストの {@link View} を保持する {@link ViewHolder} 型
     */
    private static class ViewHolder {

        /**
         * サイドコンテンツを含む{@link View}全体を格納する{@link View}
         */
        private LinearLayout container_sideList;

        /**
         * サイドコンテンツ以外の{@link View}を保持する{@link View}
         */
        private View contentView;

        /**
         * サイドコンテンツの{@link View}を保持する{@link View}
         */
        private View sideView;
    }
}
