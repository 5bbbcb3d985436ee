/*
 * Gives each route history column a type code. The first two constants return 0, and the
 * integration_value columns with suffixes s, g and v return 3. _id and every latitude, longitude
 * and code column return 1, so coordinates are coded as integers rather than real.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

public enum TransferRouteHistory {
	transfer_history_route {
	    public int getType() {
	        return 0;
	    }
	},
	transfer_history_route_v2 {
	    public int getType() {
	        return 0;
	    }
	},
	
	_id {
	    public int getType() {
	        return 1;
	    }
	},
	integration_value_s {
	    public int getType() {
	        return 3;
	    }
	},
	integration_value_g {
	    public int getType() {
	        return 3;
	    }
	},
	integration_value_latitude_s {
		public int getType() {
	        return 1;
	    }
	},
	integration_value_longitude_s {
		public int getType() {
	        return 1;
	    }
	},
	integration_value_latitude_g {
		public int getType() {
	        return 1;
	    }
	},
	integration_value_longitude_g {
		public int getType() {
	        return 1;
	    }
	},
	integration_value_code_s {
		public int getType() {
	        return 1;
	    }
	},
	integration_value_code_g {
		public int getType() {
	        return 1;
	    }
	},
	integration_value_latitude_v {
		public int getType() {
	        return 1;
	    }
	},
	/**
	 * integration_value_v is declared between the latitude and longitude v constants, so its
	 * ordinal is not grouped with the other text columns.
	 */
	integration_value_v {
		public int getType() {
	        return 3;
	    }
	},
	integration_value_longitude_v {
		public int getType() {
	        return 1;
	    }
	},
	integration_value_code_v {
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
