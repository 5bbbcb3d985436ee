/*
 * Shows an image and measures itself as a square whose side is the larger of the width and height
 * the image view would otherwise take.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareIcon extends AppCompatImageView {

    public SquareIcon(Context context) {
        super(context);
    }

    public SquareIcon(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public SquareIcon(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int iLen = getMeasuredWidth();
        int iLen2 = getMeasuredHeight();
        // A measured 40 by 60 view becomes 60 by 60, which can exceed the parent's width
        // constraint.
        int x = Math.max(iLen, iLen2);
        setMeasuredDimension(x, x);
    }
}
