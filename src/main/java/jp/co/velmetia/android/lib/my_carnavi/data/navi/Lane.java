package jp.co.velmetia.android.lib.my_carnavi.data.navi;

/**
 * 車線情報
 */
public class Lane {
	/** 車線総数 */
	short m_iLaneNum;
	/**  左から何番目の車線か */
	short m_iLaneDirection;
	/** 車線の分岐変化点 0:変化なし 1:変化あり */
	short m_iIsChange;
}
