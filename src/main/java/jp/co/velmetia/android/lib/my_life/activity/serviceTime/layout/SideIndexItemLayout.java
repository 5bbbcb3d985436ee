/*
 * A LinearLayout for one entry of the kana side index that adds only a performClick override,
 * which runs the base click handling and then always reports the click as handled.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 五十音インデックスの文字列LinearLayout
 */
public class SideIndexItemLayout extends LinearLayout {

	public SideIndexItemLayout(Context context) {
		super(context);
	}
	public SideIndexItemLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public SideIndexItemLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}
}
