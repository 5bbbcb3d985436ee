/*
 * Pairs each bus history name with a type code from the list at the end. The first two constants
 * return 0, _id, integration_code and rosen_type return 1, and only integration_value returns 3,
 * meaning not-null text.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

public enum STBusHistory {
	st_history_bus {
	    public int getType() {
	        return 0;
	    }
	},
	st_history_bus_v2 {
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
	},
	rosen_type {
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
