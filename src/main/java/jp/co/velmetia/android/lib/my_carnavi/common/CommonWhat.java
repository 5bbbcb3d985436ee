/*
 * Gives each handler message kind a fixed int for Message.what, taken from both ends of the int
 * range. Pause and resume count down from Integer.MAX_VALUE, and the error kinds count up from
 * Integer.MIN_VALUE.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

/** ハンドラーのメッセージタイプを決めるenumクラスです。 */
public enum CommonWhat {
	/** アクティビティの一時停止 */
	ACTIVITY_PAUSE {
		@Override
		public int getValue() {
			return Integer.MAX_VALUE;
		}
	},
	/** 上記の状態を戻す */
	ACTIVITY_RESUME {
		@Override
		public int getValue() {
			return Integer.MAX_VALUE - 1;
		}
	},
	/**
	 * Integer.MIN_VALUE is -2147483648, matching CommonHandler.ERR_MSG_SEARCH; the following
	 * constants add 1 through 5.
	 */
	ERR_MSG_SEARCH {
		@Override
		public int getValue() {
			return Integer.MIN_VALUE;
		}
	},
	ERR_MSG_ROUTE {
		@Override
		public int getValue() {
			return Integer.MIN_VALUE + 1;
		}
	},
	ERR_MSG_REROUTE {
		@Override
		public int getValue() {
			return Integer.MIN_VALUE + 2;
		}
	},
	/** ポップアップを表示しないエラー */
	ERR_MSG_NO_POPUP {
		@Override
		public int getValue() {
			return Integer.MIN_VALUE + 3;
		}
	},
	ERR_MSG_ROUTE_WALK {
		@Override
		public int getValue() {
			return Integer.MIN_VALUE + 4;
		}
	},
	/** 乗換経路探索のエラー。arg1にエラーの種類、arg2にエラー詳細コード */
	ERR_MSG_ROUTE_TRANSFER {
		@Override
		public int getValue() {
			return Integer.MIN_VALUE + 5;
		}
	},
	;

	/** アプリケーションの汎用Ｈａｎｄｌｅｒが扱う各種イベントの種類を示すメッセージコードです。　これはMessageクラスのwhatに代入して使います。 */
	public abstract int getValue();
}
