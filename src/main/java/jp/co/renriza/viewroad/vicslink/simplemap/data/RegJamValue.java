package jp.co.renriza.viewroad.vicslink.simplemap.data;

/**
 * VICS規制情報格納クラス
 *
 */
class RegJamValue
{
	/**
	 * 渋滞・旅行時間
	 */
	public VicsJamRec jamRec;
	/**
	 * 規制情報リンク
	 */
	public Serial serialRec;
}
