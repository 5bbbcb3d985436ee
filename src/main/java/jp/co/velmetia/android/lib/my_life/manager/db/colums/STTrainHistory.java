/*
 * Uses the same codes as STBusHistory but has no rosen_type: the first two constants return 0, _id
 * and integration_code return 1, and integration_value returns 3.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

public enum STTrainHistory {
	st_history_train {
		public int getType() {
	        return 0;
	    }
	},
	st_history_train_v2 {
		public int getType() {
	        return 0;
	    }
	},
	_id {
		public int getType() {
	        return 1;
	    }
	},
	integration_value {
		public int getType() {
	        return 3;
	    }
	},
	integration_code {
		public int getType() {
	        return 1;
	    }
	};
	
	/**
	 *  0 : text
	 *  1 : integer
	 *  2 : real
	 *  3 : not null text
	 */
	public abstract int getType();
}
