/*
 * Turns a search response, given as a list of string maps keyed by "type", into an
 * IntegrationParam for either the combined search or the "more stores" follow-up.
 * getIntegrationData is the entry point and first saves the param's vehicle location in the
 * naviLocationData field. getIntegrationParseData then builds items and counts, and
 * getIntegrationDuplicateData moves stations and buses into their own lists. That method also
 * collapses the other items by name plus coordinates and sets their distances from the saved
 * location. getIntegrationSortData orders items as exact, prefix and other name matches, and in
 * "more stores" mode getIntegrationStoreMoreData appends only stores not already in the caller's
 * main list.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.StringUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;

/**
 * 検索データ管理クラス
 * 
 */
public class SearchDataManager {
    // ログ出力用タグ
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", SearchDataManager.class.getSimpleName());

    // 統合検索Data用定数
    public static final int SEARCH_TYPE_INTEGRATION = 1;

    // 統合検索(お店をもっと見る)Data用定数
    public static final int SEARCH_TYPE_INTEGRATION_MORE_STORE = 2;

    // フィールド
    private NaviLocationData naviLocationData = null;

    /**
     * コンストラクタ
     * 
     */
    public SearchDataManager() {

    }

    /**
     * 検索処理(まとめて検索)
     * 
     * @param type タイプ
     * @param param IntegrationParam
     * @param response レスポンス
     * @return IntegrationParam
     */
    public IntegrationParam getIntegrationData(int type, IntegrationParam param, ArrayList<HashMap<String, String>> response) {
    	// The caller's param is changed in place and returned, so its lists and counters are
    	// updated even if the return value is ignored.
    	IntegrationParam retParam = param;

    	// 自車位置データをセット（地図上の現在位置取得用）
    	naviLocationData = retParam.naviLocationData;

        // Any other type value falls to default, and the param comes back unchanged apart from the
        // saved location.
        switch (type) {
        case SEARCH_TYPE_INTEGRATION: // 統合検索
            if (response != null) {       	
            	// パースデータを取得
            	IntegrationParam integrationParam = getIntegrationParseData(type, response);
            	ArrayList<IntegrationItem> integrationParseDatas = integrationParam.integrationItem;
            	
            	// 駅とバスのみ（手入力用）
            	ArrayList<IntegrationItem> stationIntegrationParseDatas = integrationParam.stationItems;
            	ArrayList<IntegrationItem> busIntegrationParseDatas = integrationParam.busItems;

            	// パースデータから駅とバスを振り分け、それ以外の重複を除いたデータを取得
            	integrationParseDatas = getIntegrationDuplicateData(integrationParseDatas, stationIntegrationParseDatas, busIntegrationParseDatas);
            	
            	// 手入力文字列でソートなど
            	integrationParseDatas = getIntegrationSortData(param.getSearchValue(), integrationParseDatas);
            	
            	// 駅順でソート（手入力用）
            	Collections.sort(stationIntegrationParseDatas, new Comparator<IntegrationItem>() {
            		@Override
            		public int compare(IntegrationItem arg0, IntegrationItem arg1) {
            			return arg0.getIndex() - arg1.getIndex();
            		}
            	});
            	
            	// 手入力文字列でソートなど
            	busIntegrationParseDatas = getIntegrationSortData(param.getSearchValue(), busIntegrationParseDatas);

            	// 使用パラメータにセット
            	retParam.integrationItem = integrationParseDatas;
            	retParam.stationItems    = stationIntegrationParseDatas;
            	retParam.busItems        = busIntegrationParseDatas;

            	// 駅カウント
            	retParam.setStationCount(integrationParam.getStationCount());
            	// For a fresh result set, each category's current index restarts at 0.
            	retParam.setStationCurrentIndex(0);
            	
            	// お店カウント
            	retParam.setStoreOriginalCount(integrationParam.getStoreCount());
            	retParam.setStoreCount(integrationParam.getStoreCount());
                retParam.setStoreCurrentIndex(0);

            	// バスカウント
            	retParam.setBusOriginalCount(integrationParam.getBusCount());
            	retParam.setBusCount(integrationParam.getBusCount());
                retParam.setBusCurrentIndex(0);

            	// 住所カウント
            	retParam.setAddressCount(integrationParam.getAddressCount());

            } else {
                // 統合検索データ・カウント0クリア
                retParam.integrationItem.clear();
                retParam.stationItems.clear();
                retParam.busItems.clear();
                // With no response, the mixed list, stationItems, busItems and the station, store,
                // bus and address counts are reset.
                retParam.setStationCount(0);
                retParam.setStationCurrentIndex(0);
                retParam.setBusOriginalCount(0);
                retParam.setBusCount(0);
                retParam.setBusCurrentIndex(0);
                retParam.setStoreCount(0);
                retParam.setStoreCurrentIndex(0);
                retParam.setAddressCount(0);
            }
            break;

        case SEARCH_TYPE_INTEGRATION_MORE_STORE: // お店をもっと見る
            if (response != null) {
            	// パースデータを取得
            	IntegrationParam integrationParam = getIntegrationParseData(type, response);
            	// In this mode the parser fills only integrationItemMore, and only with Store
            	// rows. The station and bus lists passed next therefore get nothing added, and
            	// every item goes through the name+coordinate merge and distance step.
            	ArrayList<IntegrationItem> integrationParseDatas  = integrationParam.integrationItemMore;
            	
            	// パースデータから駅とバスを振り分け、それ以外の重複を除いたデータを取得
            	integrationParseDatas = getIntegrationDuplicateData(integrationParseDatas, integrationParam.stationItems, integrationParam.busItems);

            	// お店だけ
            	retParam.setStoreCount(retParam.getStoreCount());
            	
            	// 手入力文字列でソートなど
            	integrationParseDatas = getIntegrationSortData(param.getSearchValue(), integrationParseDatas);
            	
            	// 統合検索Param再セット
            	integrationParam = getIntegrationStoreMoreData(retParam, integrationParseDatas);

            	// お店だけ
            	retParam.setStoreCount(retParam.getStoreCount());
            	
            	// 使用パラメータにセット
            	retParam.integrationItem = integrationParam.integrationItem;
            	retParam.integrationItemMore = integrationParam.integrationItemMore;
            } else {
                // お店をもっと見るデータクリア
                retParam.integrationItemMore.clear();
            }
            break;

        default:
            break;
        }

        return retParam;
    }

    /**
     * 統合検索Data用パース
     * 
     * @param sType 検索タイプ
     * @param response レスポンス
     * @return 統合検索Data
     */
    private IntegrationParam getIntegrationParseData(int sType, ArrayList<HashMap<String, String>> response) {
        // The holder starts empty for each call, so nothing carries over between responses.
        IntegrationParam ret = new IntegrationParam();
        
        switch (sType) {
        case SEARCH_TYPE_INTEGRATION: // 統合検索
            
            int len = response.size();
            for (int idx = 0; idx < len; idx++) {
                HashMap<String, String> map = response.get(idx);
                // Each row's "type" picks what is built from it; rows with a missing or unlisted
                // type are skipped. Integer.parseInt throws NumberFormatException on a missing or
                // non-numeric latitude, longitude, index or mpoi, and that ends the whole parse.
                String type = map.get("type");

                if ("Station".equals(type)) {
                    IntegrationItem data = new IntegrationItem(
                            map.get("type"),
                            map.get("name"),
                            Integer.parseInt(map.get("latitude")),
                            Integer.parseInt(map.get("longitude")),
                            map.get("origin"),
                            Integer.parseInt(map.get("index")));
                    data.setEkispertCode(map.get("ekispertCode"));
                    ret.integrationItem.add(data);
                } else if ("StationCount".equals(type)) {
                    // When a count row has no "count" key, the string "0" is parsed instead. A
                    // non-numeric value still throws.
                    ret.setStationCount(Integer.parseInt(map.get("count") != null ? map.get("count") : "0"));

                } else if ("Store".equals(type)) {
                    // A missing or empty mpoiId is stored as "0", so the value passed here is
                    // never null or empty.
                    IntegrationItem data = new IntegrationItem(
                            map.get("type"),
                            map.get("name"),
                            map.get("genre"),
                            map.get("address"),
                            map.get("tel"),
                            Integer.parseInt(map.get("latitude")),
                            Integer.parseInt(map.get("longitude")),
                            map.get("origin"),
                            Integer.parseInt(map.get("mpoi")),
                            ((map.get("mpoiId") != null) && !(map.get("mpoiId").equals(""))) ? map.get("mpoiId") : "0",
                            map.get("price"));
                    ret.integrationItem.add(data);
                } else if ("StoreCount".equals(type)) {
                    ret.setStoreCount(Integer.parseInt(map.get("count") != null ? map.get("count") : "0"));

                } else if ("AddressCount".equals(type)) {
                    ret.setAddressCount(Integer.parseInt(map.get("count") != null ? map.get("count") : "0"));

                } else if ("Bus".equals(type)) {
                    IntegrationItem data = new IntegrationItem(
                            map.get("type"),
                            map.get("name"),
                            map.get("genre"),
                            Integer.parseInt(map.get("latitude")),
                            Integer.parseInt(map.get("longitude")),
                            "");
                    ret.integrationItem.add(data);
                } else if ("BusCount".equals(type)) {
                    ret.setBusCount(Integer.parseInt(map.get("count") != null ? map.get("count") : "0"));

                }
            }
            break;

        case SEARCH_TYPE_INTEGRATION_MORE_STORE: // お店をもっと見る
            // Only Store rows are read here. Count rows are ignored, so the returned holder's
            // counters stay at the values a new IntegrationParam has.
            for (int idx = 0; idx < response.size(); idx++) {
                HashMap<String, String> map = response.get(idx);
                if ("Store".equals(map.get("type"))) {
                    IntegrationItem data = new IntegrationItem(
                            map.get("type"),
                            map.get("name"),
                            map.get("genre"),
                            map.get("address"),
                            map.get("tel"),
                            Integer.parseInt(map.get("latitude")),
                            Integer.parseInt(map.get("longitude")),
                            map.get("origin"),
                            Integer.parseInt(map.get("mpoi")),
                            ((map.get("mpoiId") != null) && !(map.get("mpoiId").equals(""))) ? map.get("mpoiId") : "0",
                            map.get("price"));
                    ret.integrationItemMore.add(data);
                }
            }
            break;
        default:
            break;
        }

        return ret;
    }

    /**
     * 統合検索用重複チェック
     * 
     * @param items ArrayList<IntegrationItem>
     * @param stationItems 駅データ格納先
     * @param busItems バスデータ格納先
     * @return ArrayList<IntegrationItem>
     */
    private ArrayList<IntegrationItem> getIntegrationDuplicateData(ArrayList<IntegrationItem> items, ArrayList<IntegrationItem> stationItems, ArrayList<IntegrationItem> busItems) {
        // A null list is returned as-is without touching stationItems or busItems. Otherwise, if
        // station or bus items occur, those two lists must be non-null.
        if (items != null) {
            HashMap<String, IntegrationItem> disList = new HashMap<String, IntegrationItem>();

            // 重複チェック
            int size = items.size();
            for (int idx = 0; idx < size; idx++) {
                IntegrationItem item = items.get(idx);
                if ("Station".equals(item.getType())) {
                	// 駅のみ
                	stationItems.add(item);
                } else if ("Bus".equals(item.getType())) {
                	// バスのみ
                	busItems.add(item);
                	
                } else {
                	// 駅・バス以外
	                disList.put(item.getName() + item.getLatitude() + item.getLongitude(), item);
                }


            }
            // The caller's list object is reused: it is emptied here and refilled from the map
            // below, so the caller sees the merged items.
            items.clear();

            // 距離を算出
            IntegrationItem item;
            int baseLng = 0;
            int baseLat = 0;

            // 経路が設定されている場合、その経路の始点で再検索しているので、その時は
            // 自車位置データで距離計算すると矛盾が生じるので、基準点緯度・経度は自車位置ではなく
            // 経路の始点からの距離を基準に距離計算を行う
            if (naviLocationData != null) {
                // The base point is always given in the Tokyo datum. A location already in TOKYO
                // projection is used as-is; any other projection uses its Tokyo-converted getters.
                if (naviLocationData.getProjection() == Projection.TOKYO) {
                    baseLng = naviLocationData.getLng();
                    baseLat = naviLocationData.getLat();
                } else {
                    baseLng = naviLocationData.getTokyoLng();
                    baseLat = naviLocationData.getTokyoLat();
                }
            } else {
                baseLng = GpsManager.getInstance().getCurrentLocationData().getLng();
                baseLat = GpsManager.getInstance().getCurrentLocationData().getLat();
            }

            Set<Map.Entry<String, IntegrationItem>> entrySet = disList.entrySet();
            Iterator<Map.Entry<String, IntegrationItem>> it = entrySet.iterator();
            while (it.hasNext()) {
                Map.Entry<String, IntegrationItem> entry = it.next();
                item = disList.get(entry.getKey());
                if (item != null) {
                    // メートル
                    item.setDistance(MapUtil.getAboutMeterDistance(baseLng, baseLat, item.getLongitude(), item.getLatitude()));
                    items.add(item);
                }
            }
            // Stations and buses also get distances, even though the station list is later ordered
            // by index alone.
            for (IntegrationItem item_ : stationItems) {
            	// 駅
                item_.setDistance(MapUtil.getAboutMeterDistance(baseLng, baseLat, item_.getLongitude(), item_.getLatitude()));
            }
            for (IntegrationItem item_ : busItems) {
            	// バス
                item_.setDistance(MapUtil.getAboutMeterDistance(baseLng, baseLat, item_.getLongitude(), item_.getLatitude()));
            }
        }

        return items;
    }

    // 比較クラス
    private static final Comparator<IntegrationItem> comparatorDistance = new Comparator<IntegrationItem>() {
        @Override
        public int compare(IntegrationItem x, IntegrationItem y) {
            return (x.getDistance() - y.getDistance());
        }
    };
    /**
     * Sorts ascending by getConversionOrigin. It is used only for the exact-match group.
     */
    private static final Comparator<IntegrationItem> comparatorOrigin = new Comparator<IntegrationItem>() {
        @Override
        public int compare(IntegrationItem x, IntegrationItem y) {
            return (x.getConversionOrigin() - y.getConversionOrigin());
        }
    };
    /**
     * Sorts ascending by getConversionOriginHalf. It is used for the prefix-match and remaining
     * groups.
     */
    private static final Comparator<IntegrationItem> comparatorHalfOrigin = new Comparator<IntegrationItem>() {
        @Override
        public int compare(IntegrationItem x, IntegrationItem y) {
            return (x.getConversionOriginHalf() - y.getConversionOriginHalf());
        }
    };

    /**
     * 検索ソート用並び替え
     * 
     * @param searchWord 検索ワード
     * @param items ArrayList<IntegrationItem>
     * @return ArrayList<IntegrationItem>
     */
    private ArrayList<IntegrationItem> getIntegrationSortData(String searchWord, ArrayList<IntegrationItem> items) {
        // The list is sorted in place and the same object is returned; a null list comes back as
        // null.
        ArrayList<IntegrationItem> retItems = items;

        // Collections.sort is stable. Sorting everything by distance first means that, inside each
        // match group sorted below, items with equal keys stay nearest first.
        if (retItems != null) {
            // 距離でまずはソート
            Collections.sort(retItems, comparatorDistance);

            // 完全一致・前方一致に一度分けてからソートさせたいので、ここではひとまずフルワードに変換する
            //（ソートの際に完全一致・前方一致に分けている名前部分はひらがなor全角部分で行っている為)
            ArrayList<IntegrationItem> arrayListPerfect = new ArrayList<IntegrationItem>();
            ArrayList<IntegrationItem> arrayListForward = new ArrayList<IntegrationItem>();
            ArrayList<IntegrationItem> arrayListPartial = new ArrayList<IntegrationItem>();

            // searchWord must be non-null. Each half-width character is converted to full width
            // one at a time, and any other character is kept.
            char[] searchWordChar = searchWord.toCharArray();
            String searchWordFull = "";
            for (int idx = 0; idx < searchWordChar.length; idx++) {
                if (StringUtil.isHalfWord(searchWordChar[idx] + "")) {
                    searchWordFull += StringUtil.toFullChar(searchWordChar[idx] + "");
                } else {
                    searchWordFull += searchWordChar[idx];
                }
            }
            // The converted word is empty only when the input word was empty. In every other case
            // the full-width form replaces searchWord for the matching below.
            if (searchWordFull.length() > 0) {
                searchWord = searchWordFull;
            }

            // items の中を ●完全一致・●前方一致・●それ以外に分ける
            int size = items.size();
            for (int idx = 0; idx < size; idx++) {
                IntegrationItem item = items.get(idx);
                String name = item.getName();

                // 50音順表示として、フル版で並び替え
                // 完全一致のものをフル版で並び替え
                if (name.matches("(?i)" + searchWord)) {
                    arrayListPerfect.add(item);
                } else {
                    // 前方一致の判定 フル版でソートするようになったのでここはフル版で施行
                    String forwardCheck = name;
                    // The prefix test takes the first searchWord.length() characters of the name.
                    // For example, with the word "ＡＢ", the name "ＡＢＣ店" goes to the prefix group
                    // and "ＸＡＢ" goes to the remaining group. The remaining group gets every
                    // non-matching name, not only names that contain the word.
                    if (name.length() >= searchWord.length()) {
                        forwardCheck = name.substring(0, searchWord.length());
                    }
                    // 前方一致
                    if (forwardCheck.matches("(?i)" + searchWord)) {
                        arrayListForward.add(item);
                    } else {
                        arrayListPartial.add(item);
                    }
                }// else
            }// for

            // 完全一致のものは フル版で50音順の期待値があるので そのまま sortさせる
            // 前方一致の判定だけはフル版でみているので、sortの判定で出てくる order列も フル版で 50音順並び替え
            Collections.sort(arrayListPerfect, SearchDataManager.comparatorOrigin);

            // Exact matches are ordered by getConversionOrigin; prefix and remaining items are
            // ordered by getConversionOriginHalf. Each sort is stable, so equal keys keep the
            // earlier distance order.
            Collections.sort(arrayListForward, SearchDataManager.comparatorHalfOrigin);

            Collections.sort(arrayListPartial, SearchDataManager.comparatorHalfOrigin);

            // これですべて順番通りになったので戻す
            retItems.clear();
            // The list is rebuilt in group order: exact matches, then prefix matches, then the
            // rest.
            for (IntegrationItem tmp : arrayListPerfect)
                retItems.add(tmp);
            for (IntegrationItem tmp : arrayListForward)
                retItems.add(tmp);
            for (IntegrationItem tmp : arrayListPartial)
                retItems.add(tmp);

        }

        return retItems;
    }

    /**
     * 返却用　検索データ再セット
     * 
     * @param retParam IntegrationParam
     * @param disResult 検索データ
     * @return IntegrationParam
     */
    private IntegrationParam getIntegrationStoreMoreData(IntegrationParam retParam, ArrayList<IntegrationItem> disResult) {
        // 一旦お店をもっと見る検索結果のデータクリア
        retParam.integrationItemMore.clear();

        // integrationItemMore was emptied just above, so each call replaces it. The keys use the
        // same name+latitude+longitude form as getIntegrationDuplicateData.
        HashMap<String, IntegrationItem> retDisList = new HashMap<String, IntegrationItem>();
        for (int idx = 0; idx < retParam.integrationItem.size(); idx++) {
            IntegrationItem dataTmp = retParam.integrationItem.get(idx);
            retDisList.put(dataTmp.getName() + dataTmp.getLatitude() + dataTmp.getLongitude(), dataTmp);
        }
        for (int idx = 0; idx < disResult.size(); idx++) {
            IntegrationItem dataTmp = disResult.get(idx);
            // For example, if the main list already has "Cafe" at a given position and disResult
            // has that entry plus "Bar", only "Bar" is added to both lists.
            if (retDisList.get(dataTmp.getName() + dataTmp.getLatitude() + dataTmp.getLongitude()) == null) {
                retParam.integrationItem.add(dataTmp);
                // お店をもっと見る検索結果は別保持にも一旦セット
                retParam.integrationItemMore.add(dataTmp);
            }
        }

        return retParam;
    }

}
