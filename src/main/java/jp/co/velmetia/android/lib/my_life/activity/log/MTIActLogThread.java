/*
 * Background thread that sends one activity log request. run builds an MTIActLogSendProtocol from
 * the context, the uuid and the log type's ordinal, then hands it to HttpRequestManager to perform
 * the request.
 */
package jp.co.velmetia.android.lib.my_life.activity.log;

import android.content.Context;

import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.MTIActLogSendProtocol;

public class MTIActLogThread extends Thread {
    String mUuid = "";
    Context mContext = null;
    MTIActLogType mLogType = MTIActLogType.ALL_LOG;

    public MTIActLogThread(Context context, String strUuid, MTIActLogType logType){
        mContext = context;
        mUuid = strUuid;
        mLogType = logType;
    }

    @Override
    public void run(){

        // With a null or empty uuid nothing is sent.
        if(mUuid == null || mUuid.isEmpty()){
            return;
        }
        //Httpリクエスト生成
        MTIActLogSendProtocol Protocol = new MTIActLogSendProtocol(mContext, mUuid, MTIActLogSendProtocol.QUALEFEN_ACT_LOG);

        // The ordinal is sent, so ALL_LOG is 0, MY_SHOP_INSERT is 1 and MY_SHOP_READ is 2.
        // Reordering the enum changes these values.
        Protocol.setActLogType(mLogType.ordinal());

        HttpRequestManager HttpManager = new HttpRequestManager(Protocol, true);
        HttpManager.getRequestData();
    }
}
