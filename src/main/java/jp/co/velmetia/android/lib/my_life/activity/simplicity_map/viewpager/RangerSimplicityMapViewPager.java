/*
 * Pager that takes over touch events only near its left and right edges, so gestures anywhere else
 * reach the page content.
 */
package jp.co.velmetia.android.lib.my_life.activity.simplicity_map.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * かんたん経路案内機能画面のページャー UIクラス
 */
public class RangerSimplicityMapViewPager extends ViewPager {

    /** pagerがスクロールを反応するしきい値 */
    final int PAGER_SCROLL_THRESHOLD = 10;

    /**
     * @see ViewPager#ViewPager(Context, AttributeSet)
     */
    public RangerSimplicityMapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        // With a width of 1080, touches at x ≤ 10 or x ≥ 1070 are intercepted for paging; any
        // other x is passed on to the child.
        if (x <= PAGER_SCROLL_THRESHOLD
                || x >= getWidth() - PAGER_SCROLL_THRESHOLD) {
            return true;
        }
        return false;
    }
}
