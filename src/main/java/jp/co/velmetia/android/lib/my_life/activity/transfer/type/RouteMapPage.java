/*
 * Gives each of three route map pages a fixed Japanese tab label through the abstract getTabName,
 * which every constant overrides.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

public enum RouteMapPage
{
	DELAY_STATUS{
		@Override
		public String getTabName()
		{
			return "遅延状況表示";
		}
	},
	SEARCH_ROUTE{
		@Override
		public String getTabName()
		{
			return "乗換検索";
		}
	},
	TIMETABLE_ROUTE{
		@Override
		public String getTabName()
		{
			return "時刻表検索";
		}
	},
	;

	abstract public String getTabName();

}
