/*
 * Orders SortRoad objects by ascending distance, so sorting with it puts distance 2 before 5.
 * Equal distances compare as 0.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.Comparator;

/**
 * リンク情報の距離比較クラス.<br>
 * リンク情報の距離を比較するクラス.<br>
 * 
 */
class CompRoadDistanse implements Comparator<SortRoad> {

    /**
     * @param obj1 比較対象1
     * @param obj2 比較対象2
     * @return 比較結果
     */
    public int compare(SortRoad obj1, SortRoad obj2) {
        if (obj2.getDistance() < obj1.getDistance()) {
            return 1;
        } else if (obj2.getDistance() == obj1.getDistance()) {
            return 0;
        } else {
            return -1;
        }
    }
}
