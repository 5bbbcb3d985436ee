/*
 * Callback interface through which the map reports a finished scroll, a selected facility and that
 * facility's info.
 */
package jp.co.renriza.viewroad.vicslink;

public interface CallbackListener {

	public void onScrollEnd(int centerPosXZ, int centerPosYZ, short distance);

	public void onSelectFacility(int posXZ, int posYZ, short kind);
	public void onSelectFacilityInfo(int id, int kind, short[] roads_idx_list);
}
