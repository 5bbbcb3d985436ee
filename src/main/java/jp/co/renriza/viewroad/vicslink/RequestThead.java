package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

/**
 * サーバと通信を行うクラス<br>
 * （親クラス）
 */
public class RequestThead extends Thread implements Receiver {
    /** スレッド終了判定フラグ */
    protected boolean finish;

    /** API処理結果 */
    protected Object result;

    /** サーバURL */
    protected String url;

    /** タイムアウト時間 */
    private int m_timeout = 10000;

    /**
     * 現況情報問い合わせ通信の開始<br>
     *
     * @param url
     *            リクエストするURL
     */
    protected void xmlReadStart(String url) {

        // finish is cleared before the task starts, so isFinished reports false until
        // onXMLComplete or httpDone runs.
        finish = false;
        XmlReaderTask task = new XmlReaderTask(this, url, 0);
        task.execute();
    }

    /**
     * 現況情報問い合わせ通信の開始<br>
     *
     * @param url
     *            リクエストするURL
     * @param timeout
     *            タイムアウト時間
     */
    protected void xmlReadStart(String url, int timeout) {

        finish = false;
        XmlReaderTask task = new XmlReaderTask(this, url, 0, timeout);
        task.execute();
    }

    /**
     * スレッド終了状態取得<br>
     *
     * @return 終了フラグ(true:終了, false:処理中）
     */
    public boolean isFinished() {
        return finish;
    }

    /**
     * 通信結果の取得<br>
     *
     * @return result
     */
    public Object getResult() {
        return result;
    }

    /**
     * 通信完了(正常終了）通知<br>
     *
     * @param xmlWriter
     *            レスポンスの戻り値
     */
    public void onXMLComplete(Object xmlWriter) {

        finish = true;
        // result is replaced only on success. After httpDone it still holds whatever value it had
        // before.
        result = xmlWriter;
        Log.i("RequestThead", "success finished ");
    }

    /**
     * 通信完了(異常終了）通知<br>
     *
     */
    public void httpDone() {
        // 異常終了
        finish = true;
        // finish is true on both paths, so callers must check getResult to tell success from
        // error.
        Log.i("RequestThead", "error occured");
    }

    /**
     * タイムアウト時間取得処理
     * @return タイムアウト値
     */
    protected int getTimeout() {
        // Defaults to 10000. xmlReadStart(url, timeout) passes its argument to the task rather
        // than this field.
        return m_timeout;
    }

    /**
     * タイムアウト時間設定処理
     * @param timeout タイムアウト値
     */
    protected void setTimeout(int timeout) {
        m_timeout = timeout;
    }
}
