/*
 * A horizontal scroll view that only passes its constructors through and leaves fling empty, so on
 * release the content stops where the finger left it instead of coasting on; dragging and
 * programmatic scrolling still work.
 */
package jp.co.velmetia.android.lib.my_carnavi.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SideSlidingItemView extends HorizontalScrollView {

    public SideSlidingItemView(Context context) {
        super(context);
    }

    public SideSlidingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideSlidingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SideSlidingItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // フリングによるスクロールを無効化
    @Override
    public void fling(int velocityX) {
    }
}
