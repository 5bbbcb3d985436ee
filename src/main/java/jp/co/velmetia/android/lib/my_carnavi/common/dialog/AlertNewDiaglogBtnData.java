/*
 * Holds the text, font, color, size and click action of one notice-popup button; clickCommand
 * defaults to 1002, the CLOSE_PUPOP code.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

public class AlertNewDiaglogBtnData
{
	public static final int SHOW_URL_ON_BROWSER=1001;
	public static final int CLOSE_PUPOP=1002;
	public static final int APPLI_EXIT=1003;
	
	
		public String text = "";
		public float fontSize = 14;
		public int fontColor = 0xFFFFFFFF;
		public int bgColor = 0xFFAAAAAA;
		public int width= 200;
		public int height=36;
		public int clickCommand=1002;
		public String clickLinkURL="";
		
	
}
