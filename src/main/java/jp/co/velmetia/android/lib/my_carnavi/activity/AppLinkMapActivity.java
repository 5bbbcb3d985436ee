/*
 * A map screen with no behaviour of its own. onCreate only passes the saved state to MapActivity,
 * so all layout and map handling come from that superclass. Starting this class gives
 * MapActivity's behaviour under a separate activity name.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity;

import android.os.Bundle;

/**
 * AppLinkMapActivityクラス
 *
 *
 */
public class AppLinkMapActivity extends MapActivity {


// ***************************************************************************************************************************
// public メソッド

// ---------------------------------------------------------------------------------------------------------------------------
	/**
	 * アクティビティ生成処理
	 * 
	 * @param savedInstanceState 保存情報
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

// ---------------------------------------------------------------------------------------------------------------------------

// ***************************************************************************************************************************
}
