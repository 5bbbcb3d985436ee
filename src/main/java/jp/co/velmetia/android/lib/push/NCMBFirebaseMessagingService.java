package jp.co.velmetia.android.lib.push;

/**
 * バックグラウンドでプッシュ通知を受信した場合に呼び出されるServiceです
 *
 */
public class NCMBFirebaseMessagingService extends com.nifcloud.mbaas.core.NCMBFirebaseMessagingService{
}
