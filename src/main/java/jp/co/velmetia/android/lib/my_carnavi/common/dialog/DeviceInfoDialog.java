/*
 * Shows a transparent, titleless dialog that lists device facts as text, one "key = value" line
 * each. These are the board and brand names, the OS release, the width and height from the default
 * Display, and the pixel size and density from the resource display metrics.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class DeviceInfoDialog extends Dialog {
	
	private Context mContext;
	private TextView mTextView;
	
	/**
	 * @param context
	 */
	public DeviceInfoDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_device_info);
		// With the window background transparent, only the inflated layout itself is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		mTextView = (TextView) findViewById(R.id.textView);
		
		StringBuilder sb = new StringBuilder();

		// The size is read both from the Display and from DisplayMetrics, so both sources appear
		// in the text side by side.
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		mTextView.setText(
				sb.append("BOARD = " + Build.BOARD + "\n")
				.append("BRAND = " + Build.BRAND + "\n")
				.append("VERSION.RELEASE = " + Build.VERSION.RELEASE + "\n")
				.append("display.getWidth() = " + display.getWidth() + "\n")
				.append("display.getHeight() = " + display.getHeight() + "\n")
				.append("widthPixels = " + mContext.getResources().getDisplayMetrics().widthPixels + "\n")
				.append("heightPixels = " + mContext.getResources().getDisplayMetrics().heightPixels + "\n")
				.append("density = " + mContext.getResources().getDisplayMetrics().density + "\n")
				);

	}
}
