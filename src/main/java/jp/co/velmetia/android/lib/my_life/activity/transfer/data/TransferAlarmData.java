/*
 * Mutable holder of what an alarm shows: station names, a time, line name and line destination.
 * setData replaces all four at once, while each setter changes one. The Date is stored and
 * returned as the same reference, so a caller changing that Date later changes what this object
 * holds.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import java.io.Serializable;
import java.util.Date;

public class TransferAlarmData implements Serializable{

	private String stationNames;  //정차역
	private Date date;	//시간
	private String lineName;	//노선명
	private String lineDestination;	//행선지

	public void setData(String stationNames, Date date, String lineName, String lineDestination) {
		this.stationNames = stationNames;
		this.date = date;
		this.lineName = lineName;
		this.lineDestination = lineDestination;
	}

	public void setStationNamesData(String stationNames) {
		this.stationNames = stationNames;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public void setLineNameData(String lineName) {
		this.lineName = lineName;
	}

	public void setLineDestinationData(String lineDestination) {
		this.lineDestination = lineDestination;
	}

	public String getStationNames() {
		return stationNames;
	}

	public Date getDate()
	{
		return date;
	}

	public String getLineName() {
		return lineName;
	}

	public String getLineDestination() {
		return lineDestination;
	}

}
