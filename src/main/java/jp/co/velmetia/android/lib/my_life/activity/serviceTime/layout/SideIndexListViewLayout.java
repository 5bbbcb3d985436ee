/*
 * Builds a vertical side index beside a sectioned list and uses it both as a jump-to-section
 * scroller and as a scroll-position indicator. Once an adapter is set, the first onDraw measures
 * this layout, finds the list, the index column and the indicator image among its children, and
 * wires the touch and scroll listeners. It then fills the column with one label per section or,
 * when the sections do not fit, with an odd number of slots in which some labels are replaced by
 * "・" dots that each stand for several sections. The dot layout computed in init is shared state:
 * the touch listener maps a touch Y back through it to a section and scrolls the list via
 * selectSideIndex, and calculateTopOfIndex/calculateBottomOfIndex use it to place the translucent
 * indicator over the slots covering the visible rows. reset clears that state, and the column is
 * only rebuilt on a later draw after reset has run through setAdapterData or a configuration
 * change.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.halfbit.de.PinnedSectionListView;
import com.halfbit.de.data.PinnedListItem;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.STHeaderListAdapter;

/**
 * Description
 * ListViewの横に設置してスクローラー代わりになる
 * 表示更新時に本体リストが再描画された場合にバグが発生するので
 * 表示更新毎に以下のパラメータをリセットするのが望ましい
 * setAdapterData
 *
 */
public class SideIndexListViewLayout extends RelativeLayout {

    /**
     * Debug log tag text, formatted once with the Japanese locale.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", "ServiceTimeTableActivity");

    /**
     * サイドインデックス高さ
     */
    private int sideIndexMaxHeight;

    /**
     * サイドインデックス同じアイテムの高さ
     */
    private int sideIndexItemHeight;

    /**
     * サイドインデックスアイテム数
     */
    private int sideIndexMaxItemCount;

    /**表示しきれない、サイドインデックスアイテム数
     *
     */
    private int excessItemCount;

    /**
     * インデックス・（ドット）のインデックス番号
     */
    private int[] dotIndex;

    /**
     * インデックス・（ドット）の位置
     */
    private int currentDotIndex;

    /**
     * インデックス・（ドット）
     */
    private int dotItemCount;

    /**
     * インデックス・（ドット）が表示されたアイテム数
     */
    private int drownDotItem;

    /**
     * インデックス・（ドット）間の実際に表示できないインデックス数をインデックス・（ドット）間のインデックス数で割った商
     */
    private int amountOfPassIndex;

    /**
     * インデックス・（ドット）間の実際に表示できないインデックス数をインデックス・（ドット）間のインデックス数割った余り数もしくは、インデックス・（ドット）間のインデックス数
     */
    private int amountOfPassLastIndex;

    /**ListViewのその位置が・のかどうかをみる判定用フラッグ
     */
    private ArrayList<Boolean> isDotItemIndex;

    /**
     * アダプタ
     */
    private STHeaderListAdapter adapterObj;

    /**
     * サイドインデックスを内包するリストビュー
     */
    private PinnedSectionListView listView;

    /**
     * サイドインデックスレイアウト
     */
    private SideIndexItemLayout sideIndexItemLayout;

    /**
     * テキストビューアイテム
     */
    private TextView textView;

    /**
     * 初期フェードインしているサイドインデックスアイコン
     */
    private ImageView sideIndexIndicator;

    /**
     * 初期フェードインしているサイドインデックスアイコンの透明度
     */
    private final float SIDE_INDICATOR_ALPHA = .3f;

    /**
     * レイアウト寝具用のビューオブジェクト
     */
    private LayoutInflater inflater;

    /**
     * コンストラクタ
     *
     * @param context サイドインデックスに適応されるもの
     */
    public SideIndexListViewLayout(Context context) {
        // Delegates to the two-argument constructor, which already registers the touch listener
        // and resets the state; the two calls below then run a second time with the same effect.
        this(context, null);
        setOnTouchListener(this.onTouchListener);
        this.reset();
    }

    /**
     * コンストラクタ
     * @param context サイドインデックスに適応されるもの
     * @param attrs レイアウトXMLのattrs
     */
    public SideIndexListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The shared touch listener is set on this outer layout too, but here only its ACTION_UP
        // fade-out branch applies, because index mapping is limited to the sideIndexItemLayout id.
        setOnTouchListener(this.onTouchListener);
        // reset leaves sideIndexMaxHeight at 0, which is what lets the first onDraw after an
        // adapter is set build the index column.
        this.reset();

    }

    /**
     * コンストラクタ
     * @param context  サイドインデックスに適応されるもの
     * @param attrs レイアウトXMLのattrs
     * @param defStyle
     */
    public SideIndexListViewLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this.onTouchListener);
        this.reset();

    }


    /**
     * 描画レイアウト
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // sideIndexMaxHeight doubles as a built flag, so the column is built once per reset, and
        // nothing happens until setAdapterData supplies an adapter; the child lookups below expect
        // the list, the index column and the indicator ids inside this layout.
        if ((this.sideIndexMaxHeight == 0) && (this.adapterObj != null)) {
            // The full height of this layout is the space available for index slots.
            this.sideIndexMaxHeight = this.getHeight();
            /**リストビューインスタンス生成
             */
            this.listView = (PinnedSectionListView) this.findViewById(R.id.pinnedSectionListView);
            this.sideIndexItemLayout = (SideIndexItemLayout) this.findViewById(R.id.sideIndexItemLayout);
            /**初期フェードインしているサイドインデックスアイコンのインスタンス生成
             */
            this.sideIndexIndicator = (ImageView) this.findViewById(R.id.side_index_indicator);

            // Kept so drawItemView and drawDotItemView can inflate slot labels.
            this.inflater = LayoutInflater.from(getContext());


            // サイドインデックスのタッチをリスナーする
            this.sideIndexItemLayout.setOnTouchListener(this.onTouchListener);

            /**スクローラーによるListViewアイテムの表示位置変化をリスナーする
             */
            this.listView.setOnScrollListener(this.onScrollListener);


            //インデックス＞・＞インデックスを表示する際のインデックスを設定
            for (int indexItem = 0; indexItem< this.sideIndexMaxItemCount;indexItem++){

                // The loop bound is read from the field on every pass: reset sets it to 1, so the
                // first pass treats slot 0 as both first and last, draws section 0 and runs init,
                // which raises sideIndexMaxItemCount so later passes fill the remaining slots. The
                // first slot always shows section 0 and the last slot always shows the final
                // section.
                if (indexItem ==0 || indexItem == (this.sideIndexMaxItemCount -1)){

                    if (indexItem == 0){
                        this.drawItemView(indexItem);
                    }else {
                        // The last slot ignores the dot compression and labels the final section
                        // directly, e.g. section 29 when there are 30.
                        this.drawItemView(getAdapterData().sectionNumber.size()-1);
                    }

                    // init measures textView, so it can only run after the first drawItemView has
                    // inflated a label; the zero-height check keeps it to that single call.
                    if (this.sideIndexItemHeight == 0) {
                        this.init();
                    }
                    continue;
                }

                // With no excess every section has its own slot and slot index equals section
                // index. With excess, dots go on slots starting at currentDotIndex, and each label
                // slot shows its index shifted by the sections already hidden behind the dots
                // drawn above it.
                if (this.excessItemCount > 0){
                    if(this.excessItemCount >0 && this.dotIndex.length > 0){
                        //インデックス・（ドット）の位置を現すものがある場合
                        //ドットが表示されるべき位置か

                        if(indexItem == this.currentDotIndex){
                            // ドットが表示されるべき場合
                            // ドット（インデックス）を取り合はずすことで、ドットの次に表示すべきものを特定
                            // ドットアイテムの描画
                            this.drawDotItemView(indexItem);

                            // ドットが最後かどうか
                            // ドットアイテムの位置の計算
                            int dotPosition;
                            // The next dot goes two slots down so a label sits between dots; after
                            // the last dot currentDotIndex stays on that slot, and since slots
                            // only increase no later slot matches it again.
                            if(this.drownDotItem < this.dotItemCount ){
                                //ドットが最後以外だった場合
                                dotPosition = this.currentDotIndex + 2;
                            }else{
                                // ドットが最後だった場合
                                dotPosition = this.currentDotIndex;
                            }
                            // ドットアイテムの位置の更新
                            this.currentDotIndex = dotPosition;
                        }else{
                            //  ドットがすでに表示された場合 or 表示されるべきでない場合
                            if((this.drownDotItem== this.dotItemCount)){

                                //実際に、インデックスアイテムの表示件数が最大表示件数より大きい時
                                if(this.amountOfPassLastIndex != 0){
                                    //最後のインデックスの表示位置
                                    // 最後のインデックスの番号「amountOfPassLastIndex」数を入れるようにしている
                                    int showPosition = (this.amountOfPassIndex * (this.drownDotItem -1)) + this.amountOfPassLastIndex;
                                    // インデックスアイテムの描画
                                    this.drawItemView((showPosition+ indexItem));
                                }else{
                                    // After the last dot with no remainder, each dot hid
                                    // amountOfPassIndex sections beyond its own slot, so the shift
                                    // is amountOfPassIndex times the dot count; with a remainder
                                    // (branch above) the last dot contributes
                                    // amountOfPassLastIndex instead.
                                    int showPosition = this.amountOfPassIndex* this.drownDotItem;
                                    // インデックスアイテムの描画
                                    this.drawItemView(showPosition+ indexItem);
                                }

                            }else{
                                // Before the last dot the shift is amountOfPassIndex per dot drawn
                                // so far, e.g. with one hidden section per dot, slot 2 below the
                                // dot at slot 1 shows section 3.
                                int showPosition = this.amountOfPassIndex * this.drownDotItem;
                                // インデックスアイテムの描画
                                this.drawItemView(showPosition+ indexItem);
                            }
                        }
                    }
                }else{
                    // ドットではない通常の場合
                    this.drawItemView(indexItem);
                }

            }//for-loop
        }
    }



    /**
     * 設定変更レイアウト
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // reset empties the column and zeroes sideIndexMaxHeight so the next onDraw rebuilds it
        // for the new height; the list is then scrolled back to the adapter's selected time index,
        // passing the height of the list's first item.
        this.reset();

        if (this.getAdapterData() != null && this.getListView() != null) {
            this.listView.scrollToItem(this.getAdapterData().getSelectedTimeIndex(),
                    this.getListView().getHeightofListViewItem(listView, 0));
        }
    }

    /**スクローラー本体のORリストビューのスクロール状態の変化をリスナーする
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        // Cancels a running fade when the user starts dragging the list and starts the one-second
        // fade once scrolling stops; this listener is only attached in onDraw after
        // sideIndexIndicator has been found.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                SideIndexListViewLayout.this.sideIndexIndicator.clearAnimation();
            }

            if (scrollState == SCROLL_STATE_IDLE) {
                SideIndexListViewLayout.this.startFadeOut();
            }
        }

        /**リストビューの表示アイテムの数に応じて高さが変わる
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // The indicator spans from the top of the first visible row to the bottom of the last
            // visible row, both measured in index-column pixels, so it grows with the number of
            // visible rows.
            float top                  = calculateTopOfIndex(firstVisibleItem);
            float bottom               = calculateBottomOfIndex(firstVisibleItem + (visibleItemCount - 1));
            int   calculatedItemHeight = (int) (bottom - top);

            // The fade-out ends by hiding the indicator, so every scroll makes it visible again
            // and restores SIDE_INDICATOR_ALPHA.
            if (SideIndexListViewLayout.this.sideIndexIndicator.getVisibility() == INVISIBLE) {
                SideIndexListViewLayout.this.sideIndexIndicator.setVisibility(VISIBLE);
            }

            SideIndexListViewLayout.this.sideIndexIndicator.setY(top);
            SideIndexListViewLayout.this.sideIndexIndicator.setAlpha(SIDE_INDICATOR_ALPHA);
            // The indicator keeps its own layout params from this RelativeLayout; only its height changes.
            SideIndexListViewLayout.this.sideIndexIndicator.getLayoutParams().height =
                    ((calculatedItemHeight < SideIndexListViewLayout.this.sideIndexItemHeight)
                            ? SideIndexListViewLayout.this.sideIndexItemHeight
                            : calculatedItemHeight);
            // The layout params height is changed in place, so requestLayout is needed for it to
            // take effect; the height is never below one slot.
            SideIndexListViewLayout.this.sideIndexIndicator.requestLayout();

        }
    };

    /**サイドインデックスのタッチ処理
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        /**
         * リストビューインデックスのタッチ処理
         * @param view
         * @param motionEvent
         * @return
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The slot under the finger is floor(y / slot height), e.g. y 880 with 50 px slots is
            // slot 17; touches outside the slot range are not mapped.
            if (view.getId() == R.id.sideIndexItemLayout) {
                //サイドバーインデクスをクリック、スライドしている時の
                //インデクスを指している座標から一意な位置を算出する
                //現在、タッチされたアイテムが何番目のを表している
                int index = (int) Math.floor(motionEvent.getY() / SideIndexListViewLayout.this.sideIndexItemHeight);
                /**スライドやクリックかによって一意な座標がずれるので、一意な一意な実際にリストアイテムの位置に変換する
                 */

                if (index >= 0
                        && index < SideIndexListViewLayout.this.sideIndexMaxItemCount) {
                    // With dots, the slot is turned back into a section by adding the sections
                    // hidden behind the dots above it; dots are checked top-down and the first
                    // matching case ends the loop.
                    if ((SideIndexListViewLayout.this.excessItemCount>0) && SideIndexListViewLayout.this.dotIndex.length != 0){
                        for (int d=0;d<SideIndexListViewLayout.this.dotIndex.length;d++){
                            // A touch below the last dot gets all hidden sections added, e.g. slot
                            // 18 with 9 dots hiding 1 each and 3 on the last maps to 18 + 1×8 + 3
                            // = 29. This test does not depend on d, so it is settled on the first
                            // pass.
                            if (SideIndexListViewLayout.this.dotIndex[SideIndexListViewLayout.this.dotIndex.length-1]<index){
                                if(SideIndexListViewLayout.this.amountOfPassLastIndex == 0){
                                    int movePosition = index + (SideIndexListViewLayout.this.amountOfPassIndex * SideIndexListViewLayout.this.dotIndex.length);
                                    SideIndexListViewLayout.this.selectSideIndex(movePosition);
                                }else{
                                    int movePosition = index + (SideIndexListViewLayout.this.amountOfPassIndex * (SideIndexListViewLayout.this.dotIndex.length -1)) + SideIndexListViewLayout.this.amountOfPassLastIndex;
                                    SideIndexListViewLayout.this.selectSideIndex(movePosition);
                                }
                                break;
                            }
                            //タッチ位置がドット番号の位置と一致した場合
                            if((SideIndexListViewLayout.this.dotIndex[d] == index)){
                                // 実質的に中心近辺にいるか上下か
                                int movePosition = (SideIndexListViewLayout.this.amountOfPassIndex * d)+index  ;
                                // A touch on a dot picks one of its sections from the position
                                // inside the slot: the slot is split into bands, one per section
                                // the dot covers, using the remainder count for the last dot. E.g.
                                // dot 8 at slot 17, 50 px slots, 3 on the last dot: base 8 + 17 =
                                // 25, band 50 / 4 = 12 px, and a touch 30 px into the slot adds
                                // 2.5, selecting section 27.
                                if(SideIndexListViewLayout.this.amountOfPassLastIndex != 0 && SideIndexListViewLayout.this.dotIndex[SideIndexListViewLayout.this.dotIndex.length-1]== index){
                                    double getPix = Math.floor(motionEvent.getY() % SideIndexListViewLayout.this.sideIndexItemHeight);
                                    // Both operands are int, so the band width is truncated before
                                    // it becomes a double.
                                    double getPixCount = SideIndexListViewLayout.this.sideIndexItemHeight/(SideIndexListViewLayout.this.amountOfPassLastIndex+1);
                                    double moveIndex = (getPix/getPixCount);
                                    SideIndexListViewLayout.this.selectSideIndex((int)Math.floor(movePosition+ moveIndex));
                                }else{
                                    double getPix = Math.floor(motionEvent.getY() % SideIndexListViewLayout.this.sideIndexItemHeight);
                                    double getPixCount = SideIndexListViewLayout.this.sideIndexItemHeight/(SideIndexListViewLayout.this.amountOfPassIndex + 1);

                                    double moveIndex = (getPix/getPixCount);
                                    SideIndexListViewLayout.this.selectSideIndex((int)Math.floor((movePosition + moveIndex)));
                                }
                                break;
                            }
                            // タッチ位置が対象のドットより小さい場合
                            if(SideIndexListViewLayout.this.dotIndex[d] > index){
                                // A touch on a label above dot d is shifted only by the d dots
                                // above it, e.g. slot 2 with dot 0 at slot 1 maps to 2 + 1 = 3.
                                int movePosition = index + (SideIndexListViewLayout.this.amountOfPassIndex * d );
                                SideIndexListViewLayout.this.selectSideIndex(movePosition);
                                break;
                            }

                        }
                    }else{
                        // Without dots, slots and sections correspond one to one.
                        int movePosition = index;
                        SideIndexListViewLayout.this.selectSideIndex(movePosition);
                    }
                }

                // performClick on ACTION_DOWN routes the touch through the view's click handling
                // and accessibility event.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.performClick();
                }
            }

            // Returning true for down and move events keeps the gesture arriving here; the release
            // starts the fade and returns false.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                startFadeOut();
                return false;
            }

            return true;
        }

    };


    /**
     *
     * 選択したアイテムの位置までリストをスクロール
     */
    public void selectSideIndex(int index) {
        // Only the upper bound is clamped, to the last section; the chosen sectionNumber entry is
        // turned into a list position by the adapter, and the list jumps straight to that header.
        int size = this.getAdapterData().sectionNumber.size() - 1;
        int moveIndex;

            if (index > size) {
                moveIndex = size;
            }else{
                moveIndex = index;
            }
            this.getListView().directScrollToHeader(
                    this.getAdapterData().getIndexFromHeaderIndex(this.getAdapterData().sectionNumber.get(moveIndex)));
    }

    //Listが表示されたタイミングで、初期が半透明なサイドインデックスアイコンをフェードアウト
    public void startFadeOut() {
        if (this.sideIndexIndicator != null) {
            // Fades the indicator from full to zero animation alpha over 1000 ms;
            // animationListener hides it when done, and onScrollStateChanged clears the animation
            // if a drag starts first.
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setAnimationListener(this.animationListener);
            anim.setDuration(1000);
            this.sideIndexIndicator.startAnimation(anim);
        }
    }

    /**アニメーション完了したら、表示を消す*/
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        public void onAnimationStart(Animation a) {//not used
        }

        public void onAnimationRepeat(Animation a) {//not used
        }

        // Hiding the indicator here is what makes the next onScroll set it visible again;
        // clearAnimation drops the finished animation from the view.
        public void onAnimationEnd(Animation a) {
            if (SideIndexListViewLayout.this.sideIndexIndicator != null) {
                SideIndexListViewLayout.this.sideIndexIndicator.setVisibility(INVISIBLE);
                SideIndexListViewLayout.this.sideIndexIndicator
                        .clearAnimation();
            }
        }
    };

    private void reset() {
        // Removing the slot labels and recreating isDotItemIndex keep the flags in step with the
        // column, one flag per section, which the position calculations check by comparing sizes.
        if (this.sideIndexItemLayout != null && this.sideIndexItemLayout.getChildCount() > 0) {
            this.sideIndexItemLayout.removeAllViews();

        }
        if (this.sideIndexIndicator != null) {
            this.sideIndexIndicator.clearAnimation();

        }

        this.drownDotItem = 0;

        // Zero marks the column as not built, which onDraw checks before building.
        this.sideIndexMaxHeight = 0;
        this.sideIndexItemHeight = 0;
        this.amountOfPassLastIndex = 0;
        // Set to 1, not 0, so onDraw's slot loop starts with exactly one pass, enough to draw the
        // first label and call init.
        this.sideIndexMaxItemCount = 1;
        this.isDotItemIndex = new ArrayList<Boolean>();
    }

    //Ｘ行のサイドインデックスが同時に表示できるように、インデックスのテキストビューとその上下左右余白、ListViewItemの余白をとって、
    //一つのテキストビューの高さを計算する。表示可能な最大数、実際のインデックスアイテム数
    private void init() {

        // measure(0, 0) passes unspecified measure specs, so the label reports its natural height,
        // which becomes the height of every slot.
        this.textView.measure(0, 0); // 未計測でも領域を予約
        this.sideIndexItemHeight = this.textView.getMeasuredHeight(); //インデックスアイテム表示したものの高さを保存


        //まず、インデックスアイテムが一斉に表示できる場合と表示できない場合
        if (this.sideIndexItemHeight * this.getAdapterData().sectionNumber.size()
                <= this.sideIndexMaxHeight) {
            // Everything fits: the expression reduces to the section count, so every section gets
            // a slot.
            double value = Math.floor(this.sideIndexItemHeight * this.getAdapterData().sectionNumber.size() / this.sideIndexItemHeight);
            this.sideIndexMaxItemCount = (int) value;
        } else {
            // Not everything fits: the slot count is the number of whole slots in the height, less
            // one if even, so it is always odd and has a middle slot, e.g. 1000 px of 50 px slots
            // gives 20, used as 19.
            if (((int) Math.floor(this.sideIndexMaxHeight / this.sideIndexItemHeight)) % 2 == 0) {//割り切れる場合
                this.sideIndexMaxItemCount = (int) Math.floor(this.sideIndexMaxHeight / this.sideIndexItemHeight) - 1;
            } else {//割り切れない場合
                double value = Math.floor(this.sideIndexMaxHeight / this.sideIndexItemHeight);
                this.sideIndexMaxItemCount = (int) value;
            }

        }

        // Sections that cannot have their own slot; zero or less when everything fits, and the dot
        // setup below only runs when it is positive.
        this.excessItemCount = this.getAdapterData().sectionNumber.size() - this.sideIndexMaxItemCount;


        // excessItemCount > 0 =実際に、インデックスアイテムの表示件数が最大表示件数より大きい時
        if(this.excessItemCount >0){
            //「・」"dotItemCountMax"の最大表示数
            int dotItemCountMax =(this.sideIndexMaxItemCount -1)/2;

            // excessItemCount >= dotItemCountMax の場合
            if(this.excessItemCount >=dotItemCountMax){
                // Dots sit on every other slot between the fixed first and last slots, so at most
                // (slots - 1) / 2 fit, e.g. 9 for 19 slots. Counting down from that maximum, the
                // first count that divides the excess is used with no remainder; reaching 2
                // instead fixes the count at the maximum and adds the leftover to the last dot.
                // E.g. excess 12, max 9 gives 6 dots of 2; excess 11 gives 9 dots of 1 with 1 + 2
                // = 3 on the last.
                for(int i = dotItemCountMax ; i >0 ; i--){

                    if(i==2){//最後の値である2だった場合

                        //「・」の表示数はdotItemCountMax分に固定
                        this.dotItemCount = dotItemCountMax;

                        this.amountOfPassIndex = (int) Math.floor(this.excessItemCount / dotItemCountMax);

                        // 割り切れない余りを最後の・に加える
                        this.amountOfPassLastIndex = (this.amountOfPassIndex + (this.excessItemCount % dotItemCountMax));
                        break;
                    }

                    // インデックスアイテムの表示件数が割り切れる場合
                    if(this.excessItemCount % i == 0){
                        //・一つあたりのインデックス数を保存
                        this.amountOfPassIndex = this.excessItemCount / i;
                        //表示する「・」の数を保存
                        this.dotItemCount = i ;
                        break;
                    }

                }
            }else{
                // excessItemCount < dotItemCountMax の場合
                if(this.excessItemCount > 0  && !(this.excessItemCount >= dotItemCountMax)) {
                    //・一つあたりのインデックス数を保存
                    this.amountOfPassIndex = 1;
                    //表示する「・」の数を保存
                    if(this.excessItemCount%dotItemCountMax !=0) {
                        // Fewer hidden sections than possible dots: each dot hides one section,
                        // and since the excess is below the maximum this remainder equals the
                        // excess, e.g. excess 3 with max 9 gives 3 dots.
                        this.dotItemCount = this.excessItemCount % dotItemCountMax;
                    }else{this.dotItemCount =dotItemCountMax;

                    }
                }
            }
            //表示するインデックス数が奇数の場合
            //半分で・が中心の位置になる
            //ドットの上下はIndexが交互に表示される為、ドットの位置は2つずつ進む
            int centerIndex =(this.sideIndexMaxItemCount-1)/2;
            // Dots are centred on the middle slot, two slots apart: 19 slots (middle 9) with 9
            // dots start at 9 - 8 = 1 and fill 1, 3, ..., 17; with 6 dots they start at 9 - 1 - 4
            // = 4 and fill 4 to 14.
            if(this.dotItemCount%2 == 1){
                this.currentDotIndex = (centerIndex - ((this.dotItemCount-1)/2)*2);
            }else{
                //偶数の場合は中心の一つ上を基準にする
                this.currentDotIndex = (centerIndex -1 - ((this.dotItemCount/2-1)*2));
            }

            // drawDotItemView fills dotIndex with the slots actually used, in drawing order, for
            // the touch listener to map back.
            this.drownDotItem = 0;

            this.dotIndex = new int[this.dotItemCount];

        }

    }


    /**インデックスアイテムの描画
     */
    private void drawItemView(int indexItem) {

        // Each label is a fresh inflation; the last one stays in textView, which init measures.
        this.textView = (TextView) this.inflater
                .inflate(R.layout.side_index_item_v2, null);

        if (String.valueOf(adapterObj.sectionNumber.get(indexItem)) != null) {
            this.textView.setText(String.valueOf(adapterObj.sectionNumber
                    .get(indexItem)));
            this.sideIndexItemLayout.addView(this.textView);
            // false marks a section that has its own slot.
            isDotItemIndex.add(false);
        }
    }

    // ドットは切替インデックス
    private void drawDotItemView(int index) {

        // The slot is stored before the count is raised, so dotIndex[d] is the slot of dot d.
        this.dotIndex[this.drownDotItem] = index;
        this.drownDotItem++;
        this.textView = (TextView) this.inflater
                .inflate(R.layout.side_index_item_v2, null);
        this.textView.setText("・");

        this.sideIndexItemLayout.addView(this.textView);

        //ドットが最大表示数でないばあい
        if(this.drownDotItem < this.dotItemCount ){
            // One true flag per section the dot covers, amountOfPassIndex + 1, or
            // amountOfPassLastIndex + 1 for the last dot when there is a remainder. With one false
            // per label, the list ends with one flag per section, e.g. 10 labels plus 8×2 + 4 dot
            // flags = 30 for 30 sections.
            for(int i=0;i<this.amountOfPassIndex +1;i++){
                this.isDotItemIndex.add(true);
            }
        }else{
            if(this.amountOfPassLastIndex == 0){
                for(int i=0;i<this.amountOfPassIndex +1;i++){
                    this.isDotItemIndex.add(true);
                }
            }else{
                for(int i=0;i<this.amountOfPassLastIndex + 1;i++){
                    this.isDotItemIndex.add(true);
                }
            }

        }
    }

    /**指示されたidxの場合の滑り台原点からの距離を計算
     */
    public float calculateTopOfIndex(int idx) {
        // Returns the pixel offset in the index column where the list row at idx begins; 0 when
        // the adapter has no item there or while the column is not fully built, that is when the
        // flag count differs from the section count.
        float top = 0;
        PinnedListItem item = adapterObj.getItem(idx);
        if (item == null) {
            return 0;
        }
        int itemsAmount = this.adapterObj.sectionNumber.size();

        int sectionPosition = item.sectionPosition;
        int listPosition = item.listPosition;
        if (this.isDotItemIndex != null && this.isDotItemIndex.size() == itemsAmount) {
            //・でないインデックスの原点からの位置を求められる数値＝＞indexだけのアイテムの数
            for (int i = 0; i < sectionPosition; i++) {
                // Each earlier section adds one slot height if it has its own label or ends a dot
                // group (true followed by false), so a whole dot group counts once. E.g. a label
                // at section 0 and a dot over 1 and 2: a row in section 3 starts 100 px down with
                // 50 px slots.
                if (this.isDotItemIndex.get(i) && !this.isDotItemIndex.get(i + 1)) {
                    // この場合、同じインデクスのアイテムが最終なので、＋＝1加算
                    top += this.sideIndexItemHeight;
                } else {
                    //インデクスアイテムの場合
                    if (!this.isDotItemIndex.get(i)) {
                        // アイテムの高さを加算する
                        top += this.sideIndexItemHeight;
                    }
                }
            }
            //そのインデックスにおいて、itemのＩｄｘ＊　その数からのアイテムの高さを決める
            if (this.isDotItemIndex.get(sectionPosition)) {
                //同じインデクスが二つを以内なら、一番前から一つ目のを求める。
                //
                int sectionPositionTmp = sectionPosition;
                // For a row behind a dot, walk back to the first section of its dot group, whose
                // sectionIndexNum is the base for the row's offset.
                if (this.isDotItemIndex.get(sectionPositionTmp - 1)) {
                    //最初から、最初のインデックスまで見ていきながら、
                    for(int i = sectionPositionTmp-1;i>= 0;i--){
                        if(!this.isDotItemIndex.get(i)){//・以外だった場合、最初の・に合わせる
                            sectionPositionTmp = i+1;
                            break;
                        }
                        // 何もなかった場合
                        if( i==0){
                            sectionPositionTmp = 0;
                            break;
                        }
                    }

                }
                //先から番号をながめて、同じインデク数の加算それを全体のアイテム分の数で割る
                // 上記の個数を特定し
                int sumAmount =0;
                // Sums the row counts of all sections in the group; the walk stops at the next
                // section that has its own label.
                for(int i = sectionPositionTmp ;this.isDotItemIndex.get(i);i++){
                    sumAmount += this.adapterObj.sectionItemCountList.get(i);
                }
                // listPosition- セレクションさんの元の数だけでいいとわかる。
                // 余ったアイテム分の高さを割り当てて、描画。

                top += ((this.sideIndexItemHeight / sumAmount) * (listPosition - this.adapterObj.sectionIndexNum.get(sectionPositionTmp)));

            } else {
                // The offset within the slot is the row's distance from sectionIndexNum of its
                // section or group start, times slot height divided by the row count in integer
                // division; e.g. a 50 px slot over 10 rows steps 5 px, so offset 7 adds 35 px.
                int sumAmount = this.adapterObj.sectionItemCountList.get(item.sectionPosition);
                top += ((this.sideIndexItemHeight / sumAmount) * (listPosition - this.adapterObj.sectionIndexNum.get(sectionPosition)));
            }

        }

        return top;

    }


    /**指示されたidxの場合の滑り台すべてのアイテムの去る高さを計算する
     */
    public float calculateBottomOfIndex(int idx) {
        // Same walk as calculateTopOfIndex, but one more row is counted so the result is the
        // bottom edge of the row at idx; with the 5 px step above, offset 7 ends 40 px into the
        // slot.
        float top = 0;
        PinnedListItem item = adapterObj.getItem(idx);
        if (item == null) {
            return 0;
        }
        int itemsAmount = this.adapterObj.sectionNumber.size();

        int sectionPosition = item.sectionPosition;
        int listPosition = item.listPosition;
        if (this.isDotItemIndex != null &&  this.isDotItemIndex.size() == itemsAmount ) {
            //・でないインデックスの原点からの位置を求められる数値＝＞indexだけのアイテムの数
            for (int i = 0; i < sectionPosition; i++) {
                if (this.isDotItemIndex.get(i)&&
                        !this.isDotItemIndex.get(i+1)){
                    // この場合、同じインデクスのアイテムが最終なので、＋＝1加算
                    top += this.sideIndexItemHeight;
                }else{
                    //インデクスアイテムの場合
                    if(!this.isDotItemIndex.get(i)){
                        // アイテムの高さを加算する
                        top += this.sideIndexItemHeight;
                    }
                }
            }
            //そのインデックスにおいて、itemのＩｄｘ＊　その数からのアイテムの高さを決める
            if(this.isDotItemIndex.get(sectionPosition)){
                //同じインデクスが二つを以内なら、一番前から一つ目のを求める。
                //
                int sectionPositionTmp = sectionPosition;
                // The first test is already known true here; only the previous section decides
                // whether to walk back to the group start.
                if(this.isDotItemIndex.get(sectionPositionTmp) && this.isDotItemIndex.get(sectionPositionTmp -1 )){
                    //最初から、最初のインデックスまで見ていきながら、
                    for(int i = sectionPositionTmp-1;i>= 0;i--){
                        if(!this.isDotItemIndex.get(i)){//・以外だった場合、最初の・に合わせる
                            sectionPositionTmp = i+1;
                            break;
                        }
                        // 何もなかった場合
                        if( i==0){
                            sectionPositionTmp = 0;
                            break;
                        }
                    }

                }
                //先から番号をながめて、同じインデク数の加算それを全体のアイテム分の数で割る
                // 上記の個数を特定し
                int sumAmount = 0;

                for(int i = sectionPositionTmp ;this.isDotItemIndex.get(i);i++){
                    sumAmount += this.adapterObj.sectionItemCountList.get(i);
                }
                // The +1 is what makes this the row's bottom edge instead of its top.
                top += ((this.sideIndexItemHeight/sumAmount) * (listPosition-this.adapterObj.sectionIndexNum.get(sectionPositionTmp)+1));

            }else{
                int sumAmount =  this.adapterObj.sectionItemCountList.get(item.sectionPosition);
                top += ( (this.sideIndexItemHeight/sumAmount) * (listPosition - this.adapterObj.sectionIndexNum.get(sectionPosition)+1));

            }

        }

        return top;

    }

    public void setAdapterData(STHeaderListAdapter data) {
        // Resetting before storing makes the next onDraw rebuild the column for the new data.
        this.reset();
        this.adapterObj = data;
    }

    public STHeaderListAdapter getAdapterData() {
        return this.adapterObj;
    }

    public PinnedSectionListView getListView() {
        return this.listView;
    }

    public void setListView(PinnedSectionListView listView) {
        // The next column build in onDraw replaces this with the child found by id.
        this.listView = listView;
    }

}
