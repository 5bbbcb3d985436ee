package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MenuManager;

/**
 * 高速道路情報の案内
 * <p>
 * Explains the highway information screens and opens the road search (Search). When a search
 * screen ends with RESULT_OK this screen closes as well.
 */
public class IntroInfo extends GeneralActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplicity_intro_info);

		findViewById(R.id.simplicity_intro_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(IntroInfo.this, Search.class), MenuManager.REQUEST_SUB_ACTIVITY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MenuManager.finishThisAndPrevActivity(requestCode, resultCode, this, 1);
	}
}
