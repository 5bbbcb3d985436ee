package jp.co.velmetia.android.lib.my_life;

public enum PopUpState {
	
	// 近く・住所探しの長押し画面からのポップアップ	
	POPUP_DATA,

	// ログイン画面
	LOGIN,

	// ホーム画面
	HOME,
	HOME_DETAIL,

	// 店舗、住所探しの「ポップイン」
	APP,
	
	// 削除ポップアップ その他ポップアップ表示中（閉じるボタン有り表示）
	CLOSE,
	//お知らせ画面
	NOTICE
}
