/*
 * ViewPager whose touch paging can be switched off. While touchEnable is false, both touch hooks
 * return false without calling the superclass, so the pager neither intercepts nor handles
 * touches.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * タッチ操作の有効・無効を切り替えられるViewPager
 */
public class CommonViewPager extends ViewPager {

    /**
     * Starts as true, so the pager behaves as a normal ViewPager until setTouchEnable(false) is
     * called.
     */
    private boolean touchEnable = true;

    public CommonViewPager(Context context) {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     * タッチ不可の場合はスワイプを禁止する
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchEnable ? super.onTouchEvent(ev) : false;
    }

    /**
     * {@inheritDoc}
     * タッチ不可の場合はスワイプを禁止する
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEnable ? super.onInterceptTouchEvent(ev) : false;
    }

    /**
     * Viewpagerのタッチ可否
     * @return タッチ可否
     *           true： タッチ可能
     *           false：タッチ不可能
     */
    public boolean isTouchEnable() {
        return touchEnable;
    }

    /**
     * Viewpagerにタッチ可否を設定する
     * @param enable     true： タッチ可能
     *                   false：タッチ不可能
     */
	public void setTouchEnable(boolean enable) {
		// Takes effect from the next touch event.
		touchEnable = enable;
	}
}
