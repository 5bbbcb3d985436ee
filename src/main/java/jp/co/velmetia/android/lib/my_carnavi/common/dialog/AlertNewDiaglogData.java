/*
 * Bundles one notice popup: its id, title data, content URL and buttons; btnNumber is stored as
 * given, separately from the array.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

public class AlertNewDiaglogData
{
	public int noticeID;
	public String contentUrl;
	public AlertNewDiaglogTitleData titleData;
	public int btnNumber; //ボタンの数
	public AlertNewDiaglogBtnData [] btnDataArr ;
	
	public AlertNewDiaglogData(int noticeID,  AlertNewDiaglogTitleData titleData,String contentUrl ,int btnNumber,  AlertNewDiaglogBtnData []btnDataArr  ){
		this.noticeID=noticeID ;
		this.titleData=titleData ;
		this.contentUrl=contentUrl ;
		this.btnNumber=btnNumber;
		this.btnDataArr=btnDataArr;
	}
}
