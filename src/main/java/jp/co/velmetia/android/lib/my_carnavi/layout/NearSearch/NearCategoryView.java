/*
 * Lays out one icon per NearCategoryData constant, either as one horizontal strip or as a vertical
 * stack of horizontal row containers, and lets callers show only some rows by changing the view's
 * height. Construction reads the XML attributes and then builds the icon hierarchy;
 * setItemCountInRow rebuilds it later. Every onMeasure sizes the children, then
 * applyVisibleRowCount either writes a pending visible-row height into the layout params or
 * derives the visible row count from the measured height. Row height is maxContainerHeight divided
 * by the row count, so row sizing, dragging and getVisibleWeight all depend on the value given to
 * setMaxHeight.
 */
package jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.layout.SquareIcon;

/**
 * ＜目次＞<br>
 * 　周辺検索カテゴリレイアウト用View<br>
 */
public class NearCategoryView extends LinearLayout {
    private static final String TAG = "NearCategoryView";

    /** アイテム間（縦）の余白 */
    private float itemMarginVertical;
    /** アイテム間（横）の余白 */
    private float itemMarginHorizontal;

    /** 1行に表示するアイテム数 */
    private int itemCountInRow;

    /** 表示設定状態 */
    private boolean itemViewActivate;

    /** 可視高さ（行数） */
    private int visibleRowCount;

    /** 子コンテナの数 */
    private int subContainerCount;

    /** サイズ更新用フラグ */
    private boolean needVisibleHeightUpdate = false;

    /** view高さ */
    private int maxContainerHeight = -1;

    /** イベントリスナ */
    private ItemClickListener itemClickListener;

    /**
     * Receives the NearCategoryData ordinal of the tapped icon, read from the tag that
     * createIconView sets.
     */
    public interface ItemClickListener {
        void onItemClick(int itemId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec sizes are read and the modes are never consulted, so every result below is
        // capped by these numbers whatever the mode.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Returns {widest child, summed child heights plus vertical margins}, or in single-row mode
        // {summed child widths plus margins, tallest child}. Width and height are
        // clamped to the available size unless they are MATCH_PARENT.
        int[] childSize = calculateChildSize(availableWidth, availableHeight);

        // 幅設定
        final int measuredWidth;
        if (getLayoutParams().width != LayoutParams.MATCH_PARENT) {
            measuredWidth = Math.min(childSize[0], availableWidth);
        } else {
            // In multi-row mode each row container is then widened to this width, so its icons are
            // centred across the full width.
            measuredWidth = availableWidth;

            // 幅＝親に合わせるの場合は幾何を変更する
            resizeChildWidthToMatchParent(measuredWidth);
        }

        // 高さ設定（高さ＝親に合わせるの場合は子のサイズを無視）
        final int measuredHeight = getLayoutParams().height != LayoutParams.MATCH_PARENT
            ? Math.min(childSize[1], availableHeight)
            : availableHeight;

        // Padding is added to the content size, and the total is kept within the available size.
        int finalWidth = Math.min(measuredWidth + (getPaddingLeft() + getPaddingRight()), availableWidth);
        int finalHeight = Math.min(measuredHeight + (getPaddingTop() + getPaddingBottom()), availableHeight);
        setMeasuredDimension(finalWidth, finalHeight);

        DLog.d("onMeasure", "here");
        // 高さ即時更新
        applyVisibleRowCount();
    }

    /**
     * Each constructor delegates to initialize. This code-only constructor gets the defaults:
     * every category in one row, no margins and icons not activated.
     */
    public NearCategoryView(Context context) {
        super(context);
        initialize(context, null);
    }

    public NearCategoryView(Context context, AttributeSet attr) {
        super(context, attr);
        initialize(context, attr);
    }

    public NearCategoryView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initialize(context, attr);
    }

    private void initialize(Context context, AttributeSet attr) {
        // 属性値初期化
        initializeAttributeValue(context, attr);

        // コンテナ初期化、子Viewの追加
        initializeContainer();
    }

    /**
     * Sets itemCountInRow, the derived row count and the margins. The row count is the ceiling of
     * categories over items per row: 20 categories at 6 per row give 3 full rows and a remainder
     * of 2, so 4 rows. An itemCountInRow of 0 throws ArithmeticException at the modulo.
     */
    private void initializeAttributeValue(Context context, AttributeSet attr) {
        int categoryCount = NearCategoryData.values().length;

        // 属性値取得
        if (attr != null) {
            TypedArray a = context.obtainStyledAttributes(attr, R.styleable.NearCategoryView);

            // アイテム数取得
            itemCountInRow = a.getInt(
                    R.styleable.NearCategoryView_itemCountInRow,
                    NearCategoryData.values().length
            );

            // サブコンテナ数
            int surplusCount = categoryCount % itemCountInRow;
            subContainerCount = categoryCount / itemCountInRow;
            if (surplusCount != 0) {
                subContainerCount++;
            }

            // 余白取得
            float horizontal = a.getDimension(R.styleable.NearCategoryView_itemMargin, 0);
            // A non-zero itemMargin is used for both directions, and the separate horizontal and
            // vertical attributes are then ignored.
            if (horizontal != 0) {
                // 上下左右の余白サイズを同じにする場合
                itemMarginHorizontal = horizontal;
                itemMarginVertical = horizontal;
            } else {
                //　上下左右個別指定の場合
                itemMarginHorizontal = a.getDimension(R.styleable.NearCategoryView_itemMarginHorizontal, 0);
                itemMarginVertical = a.getDimension(R.styleable.NearCategoryView_itemMarginVertical, 0);
            }
            itemViewActivate = a.getBoolean(R.styleable.NearCategoryView_itemActivate, false);

            // 表示領域
            visibleRowCount = a.getInteger(R.styleable.NearCategoryView_visibleRowCount, subContainerCount);

            a.recycle();
        } else {
            itemMarginHorizontal = 0;
            itemMarginVertical = 0;
            itemViewActivate = false;
            // アイテム数はデフォルトで全カテゴリ数
            itemCountInRow = categoryCount;
            // サブコンテナ数
            int surplusCount = categoryCount % itemCountInRow;
            subContainerCount = categoryCount / itemCountInRow;
            if (surplusCount != 0) {
                subContainerCount++;
            }
            // Without attributes every row is visible, and here that is a single row.
            visibleRowCount = subContainerCount;
        }
        // 高さ更新用フラグ
        needVisibleHeightUpdate = true;
    }

    /**
     * Removes any existing children before rebuilding, so repeated calls never duplicate icons.
     * Multi-row mode is chosen whenever itemCountInRow differs from the category count. That
     * includes values larger than the count, which give a single row container.
     */
    private void initializeContainer() {
        int categoryCount = NearCategoryData.values().length;

        // 既にViewが追加されていたら削除
        if (getChildCount() > 0) {
            removeAllViews();
        }

        // コンテナ作成
        if (itemCountInRow != categoryCount) {
            // 縦に追加
            setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < subContainerCount; i++) {
                LinearLayout subContainer = new LinearLayout(getContext());
                subContainer.setOrientation(HORIZONTAL);
                for (int j = 0; j < itemCountInRow; j++) {
                    int index = itemCountInRow * i + j;
                    // インデックスが終わったらアイコン数は足りているので追加処理終了
                    if (index == NearCategoryData.values().length) {
                        // The last row may be partial. At 6 per row, row 3 holds indices 18 and 19
                        // and stops when the index reaches 20.
                        break;
                    }
                    LinearLayout.LayoutParams params;
                    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // アイテム間余白の設定
                    if (itemMarginHorizontal > 0 && j > 0) {
                        // 最初は余白ナシ
                        params.setMarginStart((int)itemMarginHorizontal);
                    }
                    SquareIcon iconView = createIconView(index, params);
                    subContainer.addView(iconView);
                }
                // Rows are added without top margins; the gap between rows is set later by
                // resizeChildWidthToMatchParent.
                addView(subContainer);
            }
        } else {
            // アイコン数＝1列表示なので横に追加
            setOrientation(LinearLayout.HORIZONTAL);
            // In single-row mode the icons are direct children of this view, with no row
            // containers.
            for (int i = 0; i < categoryCount; i++) {
                LinearLayout.LayoutParams params;
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // アイテム間余白の設定
                if (itemMarginHorizontal > 0 && i > 0) {
                    // 最初は余白ナシ
                    params.setMarginStart((int)itemMarginHorizontal);
                }
                SquareIcon iconView = createIconView(i, params);
                addView(iconView);
            }
        }
    }

    /**
     * Measures every direct child (rows in multi-row mode, icons in single-row mode) with
     * unlimited height, so each reports its natural height. In multi-row mode it returns the
     * widest row and the summed heights plus itemMarginVertical for each gap. For example, 4 rows
     * of 100 px with a 10 px margin give 430.
     */
    private int[] calculateChildSize(int width, int height) {
        int heightSpecMode = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
        int widthSpecMode = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        int childCount = getChildCount();
        int[] size = new int[2];
        boolean singleRow = getOrientation() == HORIZONTAL;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // heightUsed (widthUsed in single-row mode) is the running total measured so far.
            measureChildWithMargins(child, widthSpecMode, singleRow ? size[0] : 0, heightSpecMode, singleRow ? 0 : size[1]);
            int widthSize = child.getMeasuredWidth();
            int heightSize = child.getMeasuredHeight();
            if (singleRow) {
                // Start margins count toward the strip width. For example, 20 icons of 50 px with
                // 8 px gaps give 1000 + 19 × 8 = 1152.
                size[0] = size[0] + widthSize + ((MarginLayoutParams) child.getLayoutParams()).getMarginStart();
                size[1] = Math.max(size[1], heightSize);
            } else {
                // 幅サイズは1番大きいものを使う
                size[0] = Math.max(size[0], widthSize);
                // 高さサイズはその合計
                size[1] = size[1] + heightSize;
            }
        }

        if (!singleRow && itemMarginVertical > 0 && childCount > 1) {
            // アイテム間（縦）余白を考慮したサイズ
            size[1] = (int)(size[1] + itemMarginVertical * (childCount-1));
        }
        return size;
    }

    /**
     * 可視高さ（行数）の適用
     */
    private void applyVisibleRowCount() {
        // 行あたりの高さ
        double rowHeight = maxContainerHeight / (double)subContainerCount;
        // rowHeight is maxContainerHeight split evenly over the rows. With 600 and 4 rows it
        // is 150, and visibleRowCount 2 sets the height to 300. Otherwise the row count is derived
        // back from the measured height, for example 320 / 150 truncates to 2, capped at maxRow.
        if (needVisibleHeightUpdate) {
            // コンテナの初期化，または可視項目数変更の場合
            getLayoutParams().height = (int)(rowHeight * visibleRowCount);
            // This runs from onMeasure, so it schedules another layout pass. Clearing the flag
            // right after stops that pass from resetting the height again, and lets the next
            // measure derive the row count instead.
            requestLayout();

            // 高さ更新終了
            needVisibleHeightUpdate = false;
        } else {
            // 現在の高さが0の場合（非表示）は visibleCount = 0 とする
            if (getMeasuredHeight() == 0) {
                visibleRowCount = 0;
            } else {
                // 最大行数
                int maxRow = (int) (maxContainerHeight / rowHeight);
                // 最大行数を超えた場合は最大行数
                visibleRowCount = getMeasuredHeight() / rowHeight > maxRow ? maxRow :
                        (int)(getMeasuredHeight() / rowHeight);
            }
        }
    }

    /**
     * 幅＝親に合わせるの場合の子Viewリサイズ処理
     */
    private void resizeChildWidthToMatchParent(int maxWidth) {
        // コンテナとアイテム数を比較
        if (itemCountInRow  != NearCategoryData.values().length) {
            // 幅＝全体に広げる場合には，先にコンテナの幅を親サイズに合わせる
            for (int i = 0; i < getChildCount(); i++) {
                // コンテナを全幅表示に変更
                LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(
                        maxWidth - (getPaddingStart() + getPaddingEnd()),
                        LayoutParams.WRAP_CONTENT
                );
                // In multi-row mode every direct child is a row LinearLayout, so this cast holds.
                // The check above excludes single-row mode, where the children are icons.
                LinearLayout subContainer = (LinearLayout)getChildAt(i);
                // アイテム間余白の設定
                if (itemMarginVertical != 0 && i > 0) {
                    subLayoutParams.topMargin = (int)itemMarginVertical;
                }
                // Fresh LayoutParams replace the old ones on every measure pass. Each row gets the
                // content width, and every row from the second on gets a top margin. CENTER
                // gravity then centres the icons within that width.
                subContainer.setLayoutParams(subLayoutParams);
                subContainer.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Builds the icon for the category at this ordinal and tags it with the ordinal for click
     * reporting. It shrinks the icon's LayoutParams when a full row would not fit the screen.
     */
    private SquareIcon createIconView(int position, LinearLayout.LayoutParams params) {
        SquareIcon iconView = new SquareIcon(getContext());
        Drawable drawable = NearCategoryData.values()[position].getDrawable(getContext());

        // イベントリスナ登録
        iconView.setOnClickListener(onClickListener);

        // 初期設定
        iconView.setActivated(itemViewActivate);

        iconView.setImageDrawable(drawable);
        // アイテムのインデックスを紐付ける
        iconView.setTag(position);

        // アイコン幅と数＋マージンの合計幅（使用可能な幅）を超えたらリサイズ
        iconView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so these are the icon's natural sizes. For
        // example, 120 px icons at 6 per row with 10 px margins total 770; with 720 available the
        // factor is about 0.935 and the width becomes 112. Only the icon is scaled; the margins
        // keep their size.
        float totalIconWidth = iconView.getMeasuredWidth() * itemCountInRow
                + itemMarginHorizontal * (itemCountInRow - 1);
        float availableWidth = calculateWidth();
        if (totalIconWidth > availableWidth) {
            // リサイズ
            float sizeCoefficient = availableWidth / totalIconWidth; // 縮小係数
            params.width = (int) (iconView.getMeasuredWidth() * sizeCoefficient);
            params.height = (int)(iconView.getMeasuredHeight() * sizeCoefficient);
        }
        iconView.setLayoutParams(params);
        return iconView;
    }

    /**
     * Starts from the full display width, not this view's width, and subtracts the padding. In
     * landscape it also subtracts the system navigation_bar_height dimension when that resource
     * exists.
     */
    private int calculateWidth() {
        // デバイスサイズ画面-ナビゲーションバー-パディングから算出
        int navigationBarHeight = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        int diviceWidth = getResources().getDisplayMetrics().widthPixels;
        return diviceWidth - navigationBarHeight
                - getPaddingLeft()
                - getPaddingRight();
    }

    /**
     * Grows the height by the given amount from the current laid-out height, capped at
     * maxContainerHeight. For example, a 300 px view with a 600 px maximum pulled by 400 becomes
     * 600. The change takes effect only after the requested layout pass.
     */
    public void pullUpContainer(float height) {
        float displayHeight = getHeight();
        float calculatedHeight = displayHeight + height;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = calculatedHeight > maxContainerHeight ? maxContainerHeight : (int)calculatedHeight;
        requestLayout();
    }

    /**
     * Shrinks the height, clamped at 0. Once the view is measured at 0, applyVisibleRowCount
     * reports 0 visible rows.
     */
    public void pushDownContainer(float height) {
        float displayHeight = getHeight();
        float calculatedHeight = displayHeight - height;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = calculatedHeight < 0 ? 0 : (int)calculatedHeight;
        requestLayout();
    }

    /**
     * One listener is shared by every icon. A missing tag falls back to index 0, and clicks are
     * dropped while no ItemClickListener is set.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                int index = view.getTag() == null ? 0 : (int)view.getTag();
                itemClickListener.onItemClick(index);
            }
        }
    };

    /**
     * Only stores the value. It neither requests layout nor recomputes visibleRowCount, so the new
     * row height is first used on the next measure or drag.
     */
    public void setMaxHeight(int height) {
        DLog.d("setMaxHeight", "calculatedHeight : " + height);
        maxContainerHeight = height;
    }

    public int getMaxContainerHeight() {
        return maxContainerHeight;
    }

    /**
     * 可視重み取得
     */
    public double getVisibleWeight() {
        // 現在の表示行数を取得
        double cntRow = getHeight() / getRowHeight();

        // Gives a fractional visible row count: a 225 px height with 150 px rows gives 1.5.
        return cntRow;
    }

    /**
     * 行数高さ取得
     */
    public double getRowHeight() {
        // 1行あたりの高さ取得
        double rowHeight = maxContainerHeight / (double)subContainerCount;

        // Returns a negative value while maxContainerHeight still holds its initial -1.
        return rowHeight;
    }

    /**
     * Rebuilds every icon for the new row width but leaves visibleRowCount unchanged, so it can
     * differ from the new row count. A value of 0 throws ArithmeticException.
     */
    public void setItemCountInRow(int itemCount) {

        // コンテナに対するサブコンテナ数
        int categoryCount = NearCategoryData.values().length;
        itemCountInRow = itemCount;
        int surplusCount = categoryCount % itemCountInRow;
        subContainerCount = categoryCount / itemCountInRow;
        if (surplusCount != 0) {
            subContainerCount++;
        }

        initializeContainer();
        requestLayout();
    }

    public int getItemCountInRow() {
        return itemCountInRow;
    }

    /**
     * Marks the height as pending and applies it at once, which needs LayoutParams already set on
     * this view. For example, 3 visible rows of 150 px set the height to 450. The flag is cleared
     * there, so the next measure reads the row count back from the measured height.
     */
    public void setVisibleRowCount(int count) {

        visibleRowCount = count;
        needVisibleHeightUpdate = true;
        applyVisibleRowCount();

    }

    public int getVisibleRowCount() {
        return visibleRowCount;
    }

    public int getRowCount() {
        return subContainerCount;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
