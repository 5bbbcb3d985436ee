/*
 * Holds title text styling for a notice popup, including alignment and line flag.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

public class AlertNewDiaglogTitleData
{

		public String text = "";
		public float fontSize = 14;
		public int alignment = 1;
		public int fontColor = 0xFFFFFFFF;
		public int lineOnOff = 1;//ライン表示フラグ
}
