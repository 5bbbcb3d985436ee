package jp.co.velmetia.android.lib.my_carnavi.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 押し続けるとクリックを繰り返すボタン（ズーム・時刻の＋－）。
 * With setIsRepeat(true), holding the button clicks it once after REPEAT_START_DELAY and then
 * every REPEAT_INTERVAL until it is released. A short tap is one ordinary click; a hold that has
 * already repeated gives no extra click on release.
 */
public class AutoRepeatButton extends Button {

	private static final long REPEAT_START_DELAY = 400;

	private static final long REPEAT_INTERVAL = 100;

	private boolean mIsRepeat = false;

	private boolean mRepeated = false;

	private final Runnable mRepeatClick = new Runnable() {
		@Override
		public void run() {
			if (isPressed() && isEnabled()) {
				mRepeated = true;
				performClick();
				postDelayed(this, REPEAT_INTERVAL);
			}
		}
	};

	public AutoRepeatButton(Context context) {
		super(context);
	}

	public AutoRepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoRepeatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsRepeat(boolean isRepeat) {
		mIsRepeat = isRepeat;
		if (!isRepeat) {
			removeCallbacks(mRepeatClick);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsRepeat) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mRepeated = false;
			removeCallbacks(mRepeatClick);
			postDelayed(mRepeatClick, REPEAT_START_DELAY);
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mRepeatClick);
			if (mRepeated) {
				// the held clicks already happened: release without one more click
				setPressed(false);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mRepeatClick);
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mRepeatClick);
		super.onDetachedFromWindow();
	}
}
