/*
 * Plain holder for a regulation bitmap, a jam bitmap, the related road record and pixel and centre
 * positions; every field starts null or zero.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Bitmap;

/**
 * ビットマップ格納クラス
 *
 */
class RegJiyoBitMap
{
	/**
	 * 規制情報ビットマップデータ
	 */
	public Bitmap RegBmp = null;
	/**
	 *  渋滞情報ビットマップデータ
	 */
	public Bitmap JiyoBmp = null;
	
	/**
	 *「渋滞・旅行時間」
	 */
	public RoadRec RoadRec = null;
	float x_pixel = 0;
	float y_pixel = 0;
	/**
	 *  中心X
	 */
	public float jiyoX = 0;
	/**
	 *  中心Y
	 */
	public float jiyoY = 0;
}
