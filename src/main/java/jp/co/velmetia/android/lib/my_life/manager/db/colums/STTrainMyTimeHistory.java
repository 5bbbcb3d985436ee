/*
 * Follows the bus timetable history codes but has no div_name. The first two constants return 0,
 * from_eki_name, to_eki_name, rosen_name and time return 3 (not-null text), and _id, station_code
 * and direction_code return 1.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

public enum STTrainMyTimeHistory {
	st_history_train_mytime {
	    public int getType() {
	        return 0;
	    }
	},
	st_history_train_mytime_v2 {
	    public int getType() {
	        return 0;
	    }
	},
	_id {
	    public int getType() {
	        return 1;
	    }
	},
	from_eki_name {
	    public int getType() {
	        return 3;
	    }
	},
	to_eki_name {
	    public int getType() {
	        return 3;
	    }
	},
	rosen_name {
	    public int getType() {
	        return 3;
	    }
	},
	/**
	 * time is coded as not-null text here as well.
	 */
	time {
	    public int getType() {
	        return 3;
	    }
	},
	station_code {
	    public int getType() {
	        return 1;
	    }
	},
	direction_code {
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
