/*
 * Maps the history columns to type codes: _id, station code and station type are integers (1), the
 * station name is not-null text (3), and service_time_history returns 0. getType has no access
 * modifier, so only code in this package can call it.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

/**
 * @description : 버스 전철 통합시각표 이력과 관련된 테이블 정보
 */
public enum ServiceTimeHistory {
    
    _id {
        public int getType() {
            return 1;
        }
    },
    
    service_time_history {
        public int getType() {
            return 0;
        }
    },
    
    service_time_station_name {
        public int getType() {
            return 3;
        }
    },
    
    service_time_station_code {
        public int getType() {
            return 1;
        }
    },
    
    service_time_station_type {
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
