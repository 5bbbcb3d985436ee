package jp.co.velmetia.android.lib.my_carnavi.activity.map.handler;

import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.velmetia.android.lib.my_carnavi.activity.map.PjShopMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;

/**
 * 地元のお店画面のハンドラ。
 * Holds the screen weakly; a message carrying a PJStoreData opens route setting for that shop,
 * other messages go to the common error handling. Once the screen is gone messages are dropped.
 */
public class PjShopMapHandler extends CommonHandler {

    private final WeakReference<PjShopMapActivity> mActivity;

    public PjShopMapHandler(WeakReference<PjShopMapActivity> activity) {
        mActivity = activity;
        setContext(activity.get());
    }

    @Override
    public void handleMessage(Message msg) {
        PjShopMapActivity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (msg.obj instanceof PJStoreData) {
            activity.moveRouteSettingViewActivity((PJStoreData) msg.obj);
        } else {
            super.handleMessage(msg);
        }
    }
}
