/*
 * Keeps two static lists of string-to-string maps, one returned by getTrainCache and one by
 * getBusCache; both are created when LazyHolder is first loaded and handed out by reference, so
 * every caller shares and mutates the same lists.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *<b>周辺路線看板表示電車バス通信データ保持クラス</b>
 *<p>
 */
public class NearStopCache {


    /**
     * 電車Cache 取得
     */
    public static ArrayList<HashMap<String, String>> getTrainCache() {
        return LazyHolder.trainCacheData;
    }

    /**
     * バスCache 取得
     */
    public static ArrayList<HashMap<String, String>> getBusCache() {
        return LazyHolder.busCacheData;
    }

    private static class LazyHolder {
        private static ArrayList<HashMap<String, String>> trainCacheData = new ArrayList<>();
        private static ArrayList<HashMap<String, String>> busCacheData = new ArrayList<>();
    }
}
