/*
 * Per-block drawing data: a block id, sorted maps of road and node label info keyed by strings,
 * and two Paths that accumulate geometry. Getters return the live maps and Paths, so changes made
 * through them alter this object. Setters replace a whole map, while the add methods insert one
 * key or append path contours.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Path;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 電子住所マップ描画情報クラス.<br>
 * マップ描画情報保持.<br>
 */
public class BlockInfo {
    // メッシュコード
    private String blockId = null;
    // 道路情報1(リンクのレコード番号をキー、リンクの名前をリストで持つ)
    private Map<String, Map<String, List<FontRectInfo>>> mapRoadInfos = new TreeMap<String, Map<String, List<FontRectInfo>>>();
    // ノード情報(ノードのレコード番号をキー、リンクの名前を持つ)
    private Map<String, FontRectInfo> mapNodeIconInfos = new TreeMap<String, FontRectInfo>();
    // パス系ビットマップレコーダ
    private Path centerPaths = new Path();
    // ポリライン系ビットマップレコーダ
    private Path polyLinePaths = new Path();
    // リンク名表示保持リスト
    private Map<String, FontRectInfo> lstRoadNameList = new TreeMap<String, FontRectInfo>();
    // ノード名表示保持リスト
    private Map<String, FontRectInfo> lstNodeNameList = new TreeMap<String, FontRectInfo>();

    /**
     * @return blockId
     */
    public String getBlockId() {
        return blockId;
    }

    /**
     * @param blockId セットする blockId
     */
    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    /**
     * @return mapRoadInfos
     */
    public Map<String, Map<String, List<FontRectInfo>>> getMapRoadInfos() {
        // Returns the live TreeMap. Its keys sort as strings, so "10" comes before "9".
        return mapRoadInfos;
    }

    /**
     * @param mapRoadInfos セットする mapRoadInfos
     */
    public void setMapRoadInfos(Map<String, Map<String, List<FontRectInfo>>> mapRoadInfos) {
        // Replaces the map reference; the argument is stored as given, not copied.
        this.mapRoadInfos = mapRoadInfos;
    }

    /**
     * @param key
     * @param mapRoadInfos
     */
    public void addMapRoadInfos(String key, Map<String, List<FontRectInfo>> mapRoadInfos) {
        // put replaces any inner map already stored under the same key.
        this.mapRoadInfos.put(key, mapRoadInfos);
    }

    /**
     * @return mapNodeIconInfos
     */
    public Map<String, FontRectInfo> getMapNodeIconInfos() {
        return mapNodeIconInfos;
    }

    /**
     * @param mapNodeIconInfos セットする mapNodeIconInfos
     */
    public void setMapNodeIconInfos(Map<String, FontRectInfo> mapNodeIconInfos) {
        this.mapNodeIconInfos = mapNodeIconInfos;
    }

    /**
     * @param key key mapNodeIconInfos
     * @param mapNodeIconInfos セットする mapNodeIconInfos
     */
    public void addMapNodeIconInfos(String key, FontRectInfo mapNodeIconInfos) {
        // An existing entry with the same key is replaced.
        this.mapNodeIconInfos.put(key, mapNodeIconInfos);
    }

    /**
     * @return centerPaths
     */
    public Path getCenterPaths() {
        return centerPaths;
    }

    /**
     * @param centerPaths セットする centerPaths
     */
    public void addCenterPaths(Path centerPaths) {
        // Path.addPath copies the argument's contours into the accumulated path, so later changes
        // to the argument do not reach it.
        this.centerPaths.addPath(centerPaths);
    }

    /**
     * @return polyLinePaths
     */
    public Path getPolyLinePaths() {
        return polyLinePaths;
    }

    /**
     * @param polyLinePaths セットする polyLinePaths
     */
    public void addPolyLinePaths(Path polyLinePaths) {
        // Accumulates into the polyline path the same way addCenterPaths does for the center path.
        this.polyLinePaths.addPath(polyLinePaths);
    }

    /**
     * @return lstRoadNameList
     */
    public Map<String, FontRectInfo> getLstRoadNameList() {
        return lstRoadNameList;
    }

    /**
     * @param lstRoadNameList セットする lstRoadNameList
     */
    public void setLstRoadNameList(Map<String, FontRectInfo> lstRoadNameList) {
        // Replaces the whole road-name map; earlier entries are not merged in.
        this.lstRoadNameList = lstRoadNameList;
    }

    /**
     * @return lstNodeNameList
     */
    public Map<String, FontRectInfo> getLstNodeNameList() {
        return lstNodeNameList;
    }

    /**
     * @param lstNodeNameList セットする lstNodeNameList
     */
    public void setLstNodeNameList(Map<String, FontRectInfo> lstNodeNameList) {
        // Replaces the whole node-name map; earlier entries are not merged in.
        this.lstNodeNameList = lstNodeNameList;
    }

}
