/*
 * Callbacks a map view uses to tell its host about server read errors, facility and road
 * selections, and the end of a resize or scroll together with the resulting map range.
 */
package jp.co.renriza.viewroad.vicslink;

import jp.co.renriza.viewroad.vicslink.data.Road;
import jp.co.renriza.viewroad.vicslink.simplemap.MapRange;

public interface SimpleMapListener {

	/**
	 * <b>サーバからのデータ読込エラー通知</b>
	 */
	public void onReadDataFromServerError();
	
	public abstract void onSelectFacility(jp.co.renriza.viewroad.vicslink.data.Facility[] fac);	// 施設指定受信
	
	public void onSelectroad(Road[] obje);	// 道路指定受信
	
	public void onResizeEnd(MapRange mapRange); // リサイズ処理完了通知
	
	public void onScrollEnd(MapRange mapRange); // スクロール処理完了通知
}
