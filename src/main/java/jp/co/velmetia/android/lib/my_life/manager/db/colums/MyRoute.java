/*
 * Lists names for a route record, and each constant overrides getType. Every constant here returns
 * 0, which the code list at the end of the enum maps to text, so no entry gets an integer, real or
 * not-null code.
 */
package jp.co.velmetia.android.lib.my_life.manager.db.colums;

public enum MyRoute {
	/**
	 * myroute is declared before _id, so it has ordinal 0 and comes first in values().
	 */
	myroute {
		public int getType() {
	        return 0;
	    }
	},
	_id {
		public int getType() {
	        return 0;
	    }
	},
	title {
		public int getType() {
	        return 0;
	    }
	},
	saddress {
		public int getType() {
	        return 0;
	    }
	},
	taddress {
		public int getType() {
	        return 0;
	    }
	},
	gaddress {
		public int getType() {
	        return 0;
	    }
	},
	/**
	 * The coordinate constants also return 0, so by the enum's own code list they are typed as
	 * text, not real.
	 */
	slatitude {
		public int getType() {
	        return 0;
	    }
	},
	slongitude {
		public int getType() {
	        return 0;
	    }
	},
	tlatitude {
		public int getType() {
	        return 0;
	    }
	},
	tlongitude {
		public int getType() {
	        return 0;
	    }
	},
	glatitude {
		public int getType() {
	        return 0;
	    }
	},
	glongitude {
		public int getType() {
	        return 0;
	    }
	},
	type {
		public int getType() {
	        return 0;
	    }
	},
	route {
		public int getType() {
	        return 0;
	    }
	},
	checkID {
		public int getType() {
	        return 0;
	    }
	},
	ismpoi {
		public int getType() {
	        return 0;
	    }
	},
	mpoiId {
		public int getType() {
	        return 0;
	    }
	},
	
	/**
	 * @description : my_route 테이블에 길찾기 루트의 날짜를 기록하는 컬럼
	 */
	mylog_date {
		// Returns 0 like every other constant, so the date is coded as text.
		public int getType() {
			return 0;
		}
	},
	
	startCode {
        public int getType() {
            return 0;
        }
    },
    viaCode {
        public int getType() {
            return 0;
        }
    },
    goalCode {
        public int getType() {
            return 0;
        }
    },
    stationCodeAroundStart {
        public int getType() {
            return 0;
        }
    },
    stationCodeAroundGoal {
        public int getType() {
            return 0;
        }
    },
    startStationName {
        public int getType() {
            return 0;
        }
    },
    goalStationName {
        public int getType() {
            return 0;
        }
    },
    startStationLat {
        public int getType() {
            return 0;
        }
    },
    startStationLng {
        public int getType() {
            return 0;
        }
    },
    goalStationLat {
        public int getType() {
            return 0;
        }
    },
    goalStationLng {
        public int getType() {
            return 0;
        }
    },
    distanceToStartStation {
        public int getType() {
            return 0;
        }
    },
    /**
     * The semicolon after this last constant ends the list before the abstract method, which every
     * constant must implement; a new constant without a getType body would not compile.
     */
    distanceToGoalStation {
        public int getType() {
            return 0;
        }
    };
	
	/*
	 *  0 : text
	 *  1 : integer
	 *  2 : real
	 *  3 : not null text
	 */
	public abstract int getType();
}
