/*
 * Has three constants with codes: transfer_history_start returns 0, _id returns 1 and
 * integration_value returns 3, meaning not-null text.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

public enum TransferSHistory {
	transfer_history_start {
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
	};
	
	/**
	 *  0 : text
	 *  1 : integer
	 *  2 : real
	 *  3 : not null text
	 */
	public abstract int getType();
}
