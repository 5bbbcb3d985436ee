/*
 * Repository for the shop map view model that submits store-data work as a UI task through
 * CommonRepository. The task is tagged with the PJ_STORE_DATA type number, and the caller's
 * listener follows its state.
 */
package jp.co.velmetia.android.lib.my_carnavi.repository;

import jp.co.velmetia.android.lib.my_carnavi.common.CommonRepository;
import jp.co.velmetia.android.lib.my_carnavi.type.AsynchronousTaskType;
import jp.co.velmetia.android.lib.my_carnavi.viewModel.PjShopMapViewModel;

import kr.co.huve.AsynchronousTaskManager.AtmUiTask;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnStateChangeListener;

public class PjStoreRepository extends CommonRepository {

    private PjShopMapViewModel viewModel;

    public PjStoreRepository(PjShopMapViewModel viewModel) {
        super(viewModel);
        this.viewModel = viewModel;
    }

    public AtmUiTask requestPjShopData(Runnable runnable, OnStateChangeListener listener) {
        // The ordinal depends on the declaration order in AsynchronousTaskType, so reordering that
        // enum changes the number passed here.
        return super.requestUiTask(runnable, AsynchronousTaskType.PJ_STORE_DATA.ordinal(), listener);
    }

}
