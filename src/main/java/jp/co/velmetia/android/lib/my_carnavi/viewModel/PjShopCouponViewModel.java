/*
 * Holds a single PJStoreData for the coupon detail screen inside a CommonViewModel; setPjStoreData
 * stores it and getPjStoreData returns it, null until set.
 */
package jp.co.velmetia.android.lib.my_carnavi.viewModel;

import android.app.Application;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonViewModel;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;

/**
 * PJとお連携後のクーポン詳細画面
 */
public class PjShopCouponViewModel extends CommonViewModel {
    // 収集データ
    private PJStoreData pjStoreData;

    public PjShopCouponViewModel(Application application) {
        super(application);
    }

    public PJStoreData getPjStoreData() {
        return pjStoreData;
    }

    public void setPjStoreData(PJStoreData pjStoreData) {
        this.pjStoreData = pjStoreData;
    }

}
