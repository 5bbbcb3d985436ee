/*
 * Keeps the PJ store list behind a map screen. initialize creates the PjStoreRepository and an
 * empty list, requestPjShopData starts a PjShopInfoRunnable through that repository and keeps the
 * returned AtmTask, and saveReceiveData copies the runnable's results into the list. sortStoreList
 * orders that list in place by the current sort type and hands it to an adapter. initialize must
 * run before requestPjShopData, since the repository is null until then.
 */
package jp.co.velmetia.android.lib.my_carnavi.viewModel;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.co.velmetia.android.lib.my_carnavi.activity.map.adapter.PjShopMapCategoryListAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonViewModel;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.repository.PjStoreRepository;
import jp.co.velmetia.android.lib.my_carnavi.task.PjShopInfoRunnable;

import kr.co.huve.AsynchronousTaskManager.AtmTask;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnStateChangeListener;

public class PjShopMapViewModel extends CommonViewModel {
    // 収集データ
    private ArrayList<PJStoreData> pjStoreDataList;
    // PJ店舗リポジトリ
    private PjStoreRepository repository;
    // PJ店舗情報リクエストタスク
    private PjShopInfoRunnable pjShopInfoRunnable;
    // PJ店舗リクエスタ
    private AtmTask pjStoreTask;
    // 並び替え
    private int sortType;

    // カテゴリー用のアダプター
    private PjShopMapCategoryListAdapter categoryAdapter;

    /**
     * Plain int constants with source-only retention, so nothing checks sortType at runtime; an
     * unset sortType is 0, which equals NONE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {
        int NONE = 0;
        int DISTANCE = 1;
        int NAME = 2;
    }

    public PjShopMapViewModel(Application application) {
        super(application);
    }

    // 初期化
    @Override
    public void initialize(LifecycleOwner lifecycleOwner, Handler uiHandler) {
        super.initialize(lifecycleOwner, uiHandler);
        repository = new PjStoreRepository(this);
        pjStoreDataList = new ArrayList<>();
    }

    /**
     * Each call replaces the stored runnable and task, so saveReceiveData reads only the most
     * recent request.
     */
    public void requestPjShopData(LatLng latLng, String keyword, int range,
                                  OnStateChangeListener stateChangeListener) {
        pjShopInfoRunnable = new PjShopInfoRunnable(latLng, keyword, range);
        pjStoreTask = repository.requestPjShopData(pjShopInfoRunnable,  stateChangeListener);
    }

    /**
     * Replaces the list with whatever the runnable holds when called, without merging; if no
     * request has been made the current list is kept.
     */
    public void saveReceiveData() {
        if (pjShopInfoRunnable != null) {
            pjStoreDataList = pjShopInfoRunnable.getPjStoreDataList();
        }
    }

    /**
     * 並び替え比較
     */
    private Comparator<PJStoreData> comparatorDistance = new Comparator<PJStoreData>() {
        @Override
        public int compare(PJStoreData s1, PJStoreData s2) {
            // Integer.compare gives ascending distance without subtraction overflow; distances 300
            // and 120 sort as 120 then 300.
            return Integer.compare(s1.getDistance(), s2.getDistance());
        }
    };

    private Comparator<PJStoreData> comparatorName = new Comparator<PJStoreData>() {
        @Override
        public int compare(PJStoreData s1, PJStoreData s2) {
            // String.compareTo is case-sensitive and orders by UTF-16 code units; a null store
            // name in s1 throws NullPointerException.
            return s1.getStoreName().compareTo(s2.getStoreName());
        }
    };

    /**
     * Sorts the shared list in place, so every holder of getPjStoreDataList sees the new order;
     * NONE or any unknown value leaves the order unchanged but still refreshes the adapter.
     */
    public void sortStoreList(PjShopMapCategoryListAdapter myListAdapter) {
        if (SortType.DISTANCE == sortType) {
            Collections.sort(getPjStoreDataList(), comparatorDistance);
        } else if (SortType.NAME == sortType) {
            Collections.sort(getPjStoreDataList(), comparatorName);
        }

        myListAdapter.changeDataSet(getPjStoreDataList());
    }


    /**
     * Returns the live list rather than a copy; changes made by callers affect later sorts.
     */
    public ArrayList<PJStoreData> getPjStoreDataList() {
        return pjStoreDataList;
    }

    public AtmTask getPjStoreTask() {
        return pjStoreTask;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public PjShopMapCategoryListAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    public void setCategoryAdapter(PjShopMapCategoryListAdapter categoryAdapter) {
        this.categoryAdapter = categoryAdapter;
    }
}
