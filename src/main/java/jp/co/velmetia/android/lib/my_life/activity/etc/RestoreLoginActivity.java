/*
 * Screen where the user types a restore token and starts a restore login. In onCreate the activity
 * creates a RestoreLoginHandler and wires up the views. A tap on the restore button reads the
 * token field and, if it is not empty, runs a RestoreLoginAsyncTask with that token, the activity
 * context and the shared handler.
 */
package jp.co.velmetia.android.lib.my_life.activity.etc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.asynctask.RestoreLoginAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.google.payment.handler.RestoreLoginHandler;

public class RestoreLoginActivity extends GeneralSupportActivity
{
	private final static String TAG = "RestoreLoginActivity";
	private RestoreLoginHandler restoreLoginHandler;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restore_login);
		// Keeps the activity in a field for the anonymous listener below, where `this` refers to
		// the listener and not to the activity.
		mContext = this;
		// One handler per activity instance, shared by every task started from the button.
		restoreLoginHandler = new RestoreLoginHandler(this);
		restoreLoginHandler.setContext(this);
		initView();
	}

	private void initView()
	{
		initTopBar();
		((TextView) findViewById(R.id.tv_restore_title)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_restore_login)).setOnClickListener(onClickListener);
	}

	private void initTopBar()
	{
		this.insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		this.setTopBarTitleText(getString(R.string.restore));
		this.setTopBarRightBtnBackground(R.drawable.transfer_close);
		this.setTopBarLeftBtnBackground(R.drawable.transfer_back);
		this.setTopBarBottomLineVisibility(true);
	}

	/**
	 * Set up as a field initializer, so the listener already exists when initView attaches it
	 * during onCreate.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
            if (v.getId() == R.id.btn_restore_login)
            {
            	EditText etRestoreToken = (EditText) findViewById(R.id.et_restore_token);
            	String restoreToken = etRestoreToken.getText().toString();
            	// Only a zero-length string is skipped, so a token made only of spaces is still
            	// sent.
            	if(!restoreToken.isEmpty())
            	{
            		// An AsyncTask instance can be executed only once, so each tap builds a new
            		// task.
            		new RestoreLoginAsyncTask(mContext, restoreLoginHandler).execute(restoreToken);
            	}
            }
		}
	};
}
