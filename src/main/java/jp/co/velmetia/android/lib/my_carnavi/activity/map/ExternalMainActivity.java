/*
 * Runs the inherited SNS and external-connection parameter checks on the launching intent in
 * onCreate, and again on each new intent, so a reused instance also handles fresh parameters.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.content.Intent;
import android.os.Bundle;

public class ExternalMainActivity extends MainActivity {
	/**
	 * onCreate イベント
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checkSnsParameter(getIntent());
		checkOutConnectParameter(getIntent());
	}

	/**
	 * onNewIntent イベント
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Checks the intent passed in, not getIntent(), which may still be the original.
		checkSnsParameter(intent);
		checkOutConnectParameter(intent);
	}
}
