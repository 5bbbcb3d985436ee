/*
 * Handles menu selection and activity finishing through static members shared by every caller.
 * setMIntent stores an Intent in m_Intent, which finishThisAndPrevActivity later starts when
 * returning to the top. requestKillProcess empties SimplicityMapGlobalConfig.at and sets it to
 * null, and finishThisAndPrevActivity also edits it. makeMenu adds no items, so itemSelected acts
 * only on the EXIT id.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public class MenuManager {

	/**
	 * finishThisAndPrevActivity checks for this request code, and results arriving with any other
	 * code are ignored.
	 */
	static public final int REQUEST_SUB_ACTIVITY = 10001;	//直前のactivityへ
	static public final int EASY_MAP	= Menu.FIRST;		// 簡易地図
	static public final int GOOGLE_MAP	= Menu.FIRST+1;		// 簡易GoogleMap
	static public final int VICS_STRING_INFO = Menu.FIRST+3;	// VICS文字情報
	static public final int OTHERS		= Menu.FIRST+4;		//　その他
	static public final int EXIT 		= Menu.FIRST+5;     // 終了

	static public final int NOTHING 		= Menu.FIRST+6;    // ダミー

	/**
	 * The menu ids are Menu.FIRST plus 0 to 6. HIGHWAY_INFO fills the +2 gap between GOOGLE_MAP
	 * and VICS_STRING_INFO.
	 */
	static public final int HIGHWAY_INFO = Menu.FIRST+2;	// 高速道路情報

	static final public int ACTIVITY_MAIN = 0;	//現在のactivityのレベルを検出
	static final public int ACTIVITY_SUB = 1;	//現在のactivityのレベルを検出

	/**
	 * These are static, so each holds one value for the whole process. m_Activity is the object
	 * removed from SimplicityMapGlobalConfig.at when a sub activity ends.
	 */
	static public int m_ActivityLevel;
	static public Activity m_Activity;

	static public Intent	m_Intent;		//遷移したいintentが存在していれば、ここに保存され、戻るときにインテントする

	static public final int RESULT_UNREG_SUCCESS = -2;


	/**
	 * 終了処理
	 * コンテキストはどちらでもいい
	 * @param context
	 */
	static public void requestKillProcess(Context context){

		// activity compliance table を空にする
		if( SimplicityMapGlobalConfig.at != null ) {
			SimplicityMapGlobalConfig.at.clear();
			SimplicityMapGlobalConfig.at = null;
		}
	}


	static public void setMIntent(Intent activityIntendid){
		m_Intent = activityIntendid;
	}

	/**
	 * 戻るあるいは、アプリ情報削除後の明示的な終了を行う
	 * @param requestCode リクエストコード　このActivityが検出するリクエストコードを判断する
	 * @param resultCode リザルトコード
	 * @param activity 対象Activity
	 * @param finishType
	 * アクティビティ終了タイプ（戻る）指定は下記。
	 * 0: top に戻る
	 * 1: 一つ前のactivity へ
	 */
	static public void finishThisAndPrevActivity(int requestCode, int resultCode, Activity activity, int finishType){


		// 呼び出し元からの戻ってきた通知かどうかの判定
		if ( requestCode ==  REQUEST_SUB_ACTIVITY ){
			// With RESULT_OK and ACTIVITY_SUB, this activity finishes with RESULT_OK, which its
			// caller then receives. With ACTIVITY_MAIN, it starts m_Intent if one is set,
			// finishes, and clears SimplicityMapGlobalConfig.at entirely.
			switch(resultCode){
			case Activity.RESULT_OK:
				//戻る処理を行う

				if ( finishType == ACTIVITY_SUB ) {		//サブアクティビティーに戻る（終了処理ではない）
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
					//コンプラ表からも削除する
					if ( SimplicityMapGlobalConfig.at != null ){
						if ( SimplicityMapGlobalConfig.at.contains(m_Activity) ){
							SimplicityMapGlobalConfig.at.remove(m_Activity);
						}
					}
				} else if ( finishType == ACTIVITY_MAIN ) {
					if ( m_Intent != null ){
						activity.startActivity(m_Intent);
					}
					activity.finish();
					//コンプラ表を削除
					if ( SimplicityMapGlobalConfig.at != null ){
						SimplicityMapGlobalConfig.at.clear();
					}
				}
				break;
			// Finishes without setting a result and removes only m_Activity.
			case RESULT_UNREG_SUCCESS:
				activity.finish();
				//コンプラ表からも削除する
				if ( SimplicityMapGlobalConfig.at != null) {
					if( SimplicityMapGlobalConfig.at.contains(m_Activity) ){
						SimplicityMapGlobalConfig.at.remove(m_Activity);
					}
				}
			default:
			}
		}

	}

	// メニュー項目は追加しない
	static public void makeMenu(Menu menu){
	}

	static public void itemSelected(MenuItem item, Activity activity){

		switch (item.getItemId()){

		case EXIT:
			activity.finish();
			requestKillProcess(activity);
			break;
		}
	}
}
