/*
 * Result codes of a walking-route response, each constant returning its number; WalkData compares
 * the response's first int against SUCCESS's 100 before parsing further.
 */
package jp.co.velmetia.android.lib.my_life.activity.walk;

public enum WalkErrorCode {

	SUCCESS {
		@Override
		public int getValue() {
			return 100;
		}
	},
	FAIL_LONG_DISTANCE {
		@Override
		public int getValue() {
			return 200;
		}
	},
	FAIL_SHORT_DISTANCE {
		@Override
		public int getValue() {
			return 201;
		}
	},
	FAIL_SEARCH {
		@Override
		public int getValue() {
			return 300;
		}
	};

	// エラーコードを取得する
	public abstract int getValue();

}
