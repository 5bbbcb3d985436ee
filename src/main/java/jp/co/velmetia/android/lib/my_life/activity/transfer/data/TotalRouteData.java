/*
 * Summary row for one candidate route, filled by TotalData.init(JordanData, Context) from a Hyouka
 * and its flattened sections, and shared by reference across TotalData's sorted arrays.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import java.io.Serializable;
import java.util.Arrays;

public class TotalRouteData implements Serializable {
	private static final long serialVersionUID = 1L;
	public int rowOrder;
	public int routeNo;
	public int routeTime;
	public String startDate;
	public String endDate;
	/**
	 * Non-walk section count minus one, floored at 0; icons is indexed by section number.
	 */
	public int routeInfo;
	public int fare;
	public int[] icons;
	public int[] iconUniques;

	@Override
	public String toString() {
		return "TotalRouteData{" +
				"rowOrder=" + rowOrder +
				", routeNo=" + routeNo +
				", routeTime=" + routeTime +
				", startDate='" + startDate + '\'' +
				", endDate='" + endDate + '\'' +
				", routeInfo=" + routeInfo +
				", fare=" + fare +
				", icons=" + Arrays.toString(icons) +
				", iconUniques=" + Arrays.toString(iconUniques) +
				'}';
	}
}
