/*
 * Maps weekday, Saturday and holiday to day-type codes 0, 1 and 2, matching the day-type field of
 * the train timetable request.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.type;

/**
 * 曜日タイプ
 */
public enum OperationType {
	
	/** 平日 */
	WEEKDAY{
		@Override
		public int getDayType() {
			return 0;
		}
	},
	/** 土曜日 */
	SATURDAY{
		@Override
		public int getDayType() {
			return 1;
		}
	},
	/** 休日 */
	HOLIDAY{
		@Override
		public int getDayType() {
			return 2;
		}
	},
	
	;
	
	/** タイプを取得(0～2) */
	public abstract int getDayType();
}
