/*
 * Holds one alarm action: the time it was set, its index, and alarm data for this alarm and the
 * following one. All values are fixed by the constructor and read only through getters, and
 * toString reports just the index and setting time.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import java.io.Serializable;

public class TransferAlarmActionData implements Serializable {

	private int index;
	private long settingTime;
	private TransferAlarmData alarmData;
	private TransferAlarmData nextAlarmData;

	public TransferAlarmActionData(long settingTime, int index, TransferAlarmData alarmData, TransferAlarmData nextAlarmData) {
		super();
		this.settingTime = settingTime;
		this.index = index;
		this.alarmData = alarmData;
		this.nextAlarmData = nextAlarmData;
	}

	public int getIndex() {
		return index;
	}

	public long getSettingTime() {
		return settingTime;
	}

	public TransferAlarmData getAlarmData()
	{
		return alarmData;
	}

	public TransferAlarmData getNextAlarmData() {
		return nextAlarmData;
	}

	@Override
	public String toString() {
		return "인덱스: " + index + ", 설정 시간: " + settingTime;
	}

}
