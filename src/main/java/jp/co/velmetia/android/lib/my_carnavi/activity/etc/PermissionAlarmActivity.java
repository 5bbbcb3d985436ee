/*
 * Shows a terms-of-use consent screen in one of two variants, chosen by the "EXTRA_KEY_IS_NEWUSER"
 * extra. onCreate reads the extras and binds the views, and onResume fills in the texts and
 * attaches the button listeners. In both variants, agreeing writes "PermissionAlarm" = true to the
 * "setting" preferences. A new user is then returned to the caller with the caller-supplied result
 * code, while an existing user is sent to a top screen picked from the stored "MainViewSetting"
 * value. Declining either returns RESULT_CANCELED (new user) or opens an unregistration web page
 * (existing user).
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;

public class PermissionAlarmActivity extends Activity {

	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", PermissionAlarmActivity.class.getSimpleName());

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private Button agreeBtn;
	private Button otherBtn;

	private boolean mIsNewUser;
	private int mReturnCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permission_caution);

		// Defaults to true, so an intent without this extra gets the new-user variant.
		mIsNewUser = getIntent().getBooleanExtra("EXTRA_KEY_IS_NEWUSER", true);
		// With no extra the code is -1, which equals Activity.RESULT_OK, so such a caller receives
		// RESULT_OK on agreement.
		mReturnCode = getIntent().getIntExtra("EXTRA_KEY_RETURN_CODE", -1);

		this.textView1 = findViewById(R.id.permission_warning_content1);
		this.textView2 = findViewById(R.id.permission_warning_content2);
		this.textView3 = findViewById(R.id.permission_warning_content3);
		this.textView4 = findViewById(R.id.permission_warning_content4);
		this.agreeBtn = findViewById(R.id.permission_agree);
		this.otherBtn = findViewById(R.id.permission_other);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume, so texts and listeners are applied again on every resume, each time
		// replacing the previous listeners.
		if (mIsNewUser) {
			textView1.setText("本アプリのご利用に際しては、以下のサービス利用規約およびアプリケーション・プライバシーポリシーを必ず最後までお読みいただき、同意の上ご利用ください。");
			textView1.setVisibility(View.VISIBLE);
			textView2.setText("当社は、以下の目的で、各情報を取得します。");
			// The text is set but the view stays hidden in this variant.
			textView2.setVisibility(View.GONE);
			textView3.setText(R.string.help_permission_content);
			textView4.setText(R.string.help_permission_content2);
			agreeBtn.setText("同意してアプリを利用する");
			agreeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("PermissionAlarm", true);
					// commit writes synchronously, so the flag is stored before the result is
					// delivered and the screen closes.
					editor.commit();
					setResult(mReturnCode);
					finish();
				}
			});

			otherBtn.setText("同意しない（アプリの終了）");
			otherBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Closes without writing "PermissionAlarm", so the flag stays unset.
					setResult(Activity.RESULT_CANCELED);
					// アプリの終了
					finish();
				}
			});
		} else {
			textView1.setVisibility(View.GONE);
			textView2.setText("※このたび、本アプリの利用規約について、より分かりやすく改訂致しました。"
					+ "規約の変更内容については、下記のとおりですので、お読みの上でご同意いただけますようお願い致します。");
			textView2.setVisibility(View.VISIBLE);
			textView3.setText(R.string.help_permission_content);
			textView4.setText(R.string.help_permission_content2);
			agreeBtn.setText("同意してアプリを利用する");
			agreeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("PermissionAlarm", true);
					editor.commit();

					Context context = getApplicationContext();
					// Reports a view of the top screen before navigating to it.
					GoogleTrackerProc.SendView(context,
							R.string.tracker_top_screen, "", null);

					GlobalValue g = new GlobalValue(getApplicationContext());
					// A value of 0, also the default when unset, picks LifeRangerTransferActivity,
					// and 1 picks MainActivity.
					int tabValue = g.getValue("MainViewSetting", 0);
					Intent topIntent = null;
					if (tabValue == 0) {
						topIntent = new Intent(getApplicationContext(), LifeRangerTransferActivity.class);
					} else if (tabValue == 1) {
						topIntent = new Intent(getApplicationContext(), MainActivity.class);
					}

					topIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// "IS_USER" carries mIsNewUser, which is always false in this branch.
					topIntent.putExtra("IS_USER", mIsNewUser);
					startActivity(topIntent);
					finish();
				}
			});

			otherBtn.setText("同意しない（サービス解除）");
			otherBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PermissionAlarmActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.CATEGORY_SITE, WebViewActivity.SITE_UNREGISTRATION);
					// The activity is not finished, so leaving the web page returns to this
					// consent screen.
					startActivity(intent);
				}
			});
		}
	}
}
