package jp.co.velmetia.android.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Developer test screen. It only shows its name.
 */
public class TestMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText(getClass().getSimpleName());
		setContentView(textView);
	}
}
