package jp.co.velmetia.android.lib.my_life.activity.serviceTime.type;

/**
 * 運行情報共通のキー
 */
public enum Key {
	/**
	 * 画面の深さ(ViewDepth型)
	 */
	VIEW_DEPTH_I,
	
	/**
	 * 駅・バス停検索か近傍検索化かのタイプ(Type型)
	 */
	TYPE_I,
	
	/**
	 * １回目SearchKeywordView選択時のキーワード
	 */
	KEYWORD_S,
	
	/**
	 * テキスト以外に選択したキーワードオブジェクト
	 */
	KEYWORD_O,
	
	/**
	 * １回目SearchKeywordView選択時の路線名
	 */
	KEYWORD_ROSEN_NAME_S,
	
	/**
	 * PutKeyword引数用キー
	 */
	PUT_KEYWORD,
	
	/**
	 * putRosenName引数用キー
	 */
	PUT_ROSEN_NAME,
	
	/**
	 * putScreenDepth引数用キー
	 */
	PUT_SCREEN_DEPTH,
	
	/**
	 * putDataType引数用キー
	 */
	PUT_DATA_TYPE,
	
	/**
	 * putDataTypeOther引数用キー
	 */
	PUT_DATA_TYPE_OTHER,
	
	/**
	 * putData引数用キー
	 */
	PUT_DATA,
	
	/**
	 * putReqParam引数用キー
	 */
	PUT_REQ_PARAM,
	
	/** 駅名・バス停名 */
	PUT_DIV_NAME,
	/** "行き"の駅名・バス停名 */
	PUT_TO_EKI_NAME,
	/** 検索した駅名・バス停名のコード*/ 
	PUT_KEYWORD_CODE,
	/** "行き"の駅・バス停名のコード*/
	PUT_TO_EKI_NAME_CODE,
	/** 上り・下り */
	PUT_DIRECTION,
	/** 選択した時刻の列車 (左から何番目か) */
	PUT_DEPARTURE_NUMBER,
	/** 選択した時刻 */
	PUT_SELECTED_TIME,
	/**
	 * Params.GetParams sizes its array by Key.values().length and indexes it by ordinal. Adding
	 * constants grows every array, and reordering moves the slots.
	 */
	;
	
}
