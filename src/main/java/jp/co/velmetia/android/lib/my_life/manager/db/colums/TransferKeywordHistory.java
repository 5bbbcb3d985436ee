/*
 * Has the same shape as ServiceTimeHistory under other names. _id, the station code and the
 * station type return 1, the station name returns 3 for not-null text, and
 * transfer_keyword_history returns 0. getType is package-private.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

public enum TransferKeywordHistory {

    _id {
        public int getType() {
            return 1;
        }
    },

    transfer_keyword_history {
        public int getType() {
            return 0;
        }
    },

    transfer_keyword_station_name {
        public int getType() {
            return 3;
        }
    },

    transfer_keyword_station_code {
        public int getType() {
            return 1;
        }
    },

    transfer_keyword_station_type {
        public int getType() {
            return 1;
        }
    };

    /*
     *  0 : text
     *  1 : integer
     *  2 : real
     *  3 : not null text
     */
    abstract int getType();


}
