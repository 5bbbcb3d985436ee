package jp.co.velmetia.android.lib.my_life.activity.transfer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Root of a row with side buttons (layout_side_list). SideScrollAdapter sets its slide listener on this view, but
 * the row's clickable content takes the whole gesture. So the listener is handed the down (its starting point),
 * and a horizontal drag past the touch slop is taken from the content (which gets a cancel instead of a tap): the
 * rest of the gesture comes to this view and its listener, which slides the row. A tap still reaches the content,
 * and a row whose side content is hidden keeps the whole gesture for its content.
 */
public class SideSlideLayout extends LinearLayout {

    private OnTouchListener slideListener;
    private float downX, downY;

    public SideSlideLayout(Context context) {
        super(context);
    }

    public SideSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        slideListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            if (slideListener != null) {
                slideListener.onTouch(this, ev);
            }
            return false;
        }
        View side = ((ViewGroup) getChildAt(0)).getChildAt(1);
        float dx = Math.abs(ev.getX() - downX);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && side != null && side.getVisibility() == VISIBLE && side.getWidth() > 0
                && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY)) {
            // the list keeps the row's drag even if it turns a little vertical
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }
}
