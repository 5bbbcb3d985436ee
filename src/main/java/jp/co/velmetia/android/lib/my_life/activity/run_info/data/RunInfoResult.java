/*
 * Holds one parsed run-info response: the update-time string and the item list, both fixed at
 * construction. The list is stored as passed, so the getter returns that same list, and
 * RunInfoFragment reads both values to fill its adapter.
 */
package jp.co.velmetia.android.lib.my_life.activity.run_info.data;

import java.util.ArrayList;

/**
 * 運行情報 結果データ
 * 
 * 
 */
public class RunInfoResult {
	private final String dataUpdateTime;
	private final ArrayList<RunInfoListViewItem> runInfoListViewItem;

	/**
	 * コンストラクタ
	 * 
	 * @param dataUpdateTime
	 *            更新時間
	 * @param runInfoListviewItem
	 *            リストへ格納するデータ
	 */
	public RunInfoResult(String dataUpdateTime, ArrayList<RunInfoListViewItem> runInfoListviewItem) {
		this.dataUpdateTime = dataUpdateTime;
		this.runInfoListViewItem = runInfoListviewItem;
	}

	/**
	 * 更新時間を返す
	 * 
	 * @return 更新時間
	 */
	public String getDataUpdateTime() {
		return dataUpdateTime;
	}

	/**
	 * リストへ格納するためのデータを返す
	 * 
	 * @return リストデータ
	 */
	public ArrayList<RunInfoListViewItem> getRunInfoListViewItem() {
		return runInfoListViewItem;
	}
}
