package jp.co.renriza.viewroad.vicslink;

/**
 * Receiver
 */
public interface Receiver {

	/** 正常終了 */
	public void onXMLComplete(Object request);

	/** エラー発生 */
	public void httpDone();

}
