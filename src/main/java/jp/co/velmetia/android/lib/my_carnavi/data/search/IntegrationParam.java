/*
 * Carries the input and result-paging state of one integrated search as a Serializable bean with
 * no logic of its own. Callers fill the map center, search text and type, area code, home or work
 * address and coordinates, center coordinates and a near-order string through setters. Stations,
 * stores and buses each get a parallel group of int counters and one boolean flag, addresses get
 * only a total, and four public lists hold IntegrationItem rows. Every counter starts at 0 and
 * every flag at false, and the class never checks or links these values, so keeping totals,
 * indexes and lists consistent is the callers' job.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/**
 *<b>統合検索パラメータクラス</b>
 *<p>
 */
public class IntegrationParam
    implements
        Serializable {

    /**
     * Fixed at 1, so adding a field keeps older serialized instances readable, with the new field
     * left at its default; changing the number makes those older streams fail with
     * InvalidClassException. Serializing an instance also writes naviLocationData and every list
     * element, so NaviLocationData and IntegrationItem must be Serializable as well or writeObject
     * throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;
    
    // 地図中心位置情報
    public NaviLocationData naviLocationData;
    
    // 検索値
    private String searchValue;

    // 検索タイプ
    private int searchType;

    // 設定画面タイプ
    private int settingType;

    // 地域コード
    private String searchAreaCode;

    // 自宅/職場住所
    private String homeAddress;

    // 自宅/職場緯度
    private int homeLatitude;

    // 自宅/職場経度
    private int homeLongitude;

    // 中心点緯度
    private int latitude;

    // 中心点経度
    private int longitude;

    // 近い順
    private String orderByNear;
    
    // 検索件数・currentIndex
    private int stationCount = 0;
    /**
     * The station paging values below are independent ints: nothing here keeps start at or below
     * end, or the current index at or below stationCount, and negative or out-of-range values are
     * stored as given.
     */
    private int stationCurrentIndex = 0;
    private int stationStartIndex = 0;
    private int stationEndIndex = 0;
    /**
     * Set separately from stationCurrentIndex; the two are not synchronized here, so a caller that
     * changes one must update the other itself if both are read.
     */
    private int stationIndexCount = 0;
    private int stationMoreButtonIndex = 0;
    /**
     * Starts false and stays so until setStationSortDistance is called; like the other two
     * SortDistance flags it is read through an is- accessor rather than get-.
     */
    private boolean stationSortDistance = false;
    /**
     * Stores keep two totals, this one and storeCount, each set on its own; neither is derived
     * from the other here, so updating one leaves the other unchanged.
     */
    private int storeOriginalCount = 0;
    private int storeCount = 0;
    private int storeCurrentIndex = 0;
    private int storeStartIndex = 0;
    private int storeEndIndex = 0;
    private int storeIndexCount = 0;
    private int storeMoreButtonIndex = 0;
    private boolean storeSortDistance = false;
    /**
     * Addresses have only this total: there are no current, start, end, index-count, more-button
     * or sort fields for them, unlike the other three groups.
     */
    private int addressCount = 0;
    /**
     * The bus group repeats the store layout, a second total beside busCount followed by the same
     * paging values and flag, all zero or false on construction.
     */
    private int busOriginalCount = 0;
    private int busCount = 0;
    private int busCurrentIndex = 0;
    private int busStartIndex = 0;
    private int busEndIndex = 0;
    private int busIndexCount = 0;
    private int busMoreButtonIndex = 0;
    private boolean busSortDistance = false;
    
    /**
     * The four lists are public and created with the object, so they are empty rather than null
     * until callers add to them or assign a new list; there are no accessors, and callers read and
     * change them directly, so a list obtained from one caller is the same object every other
     * caller sees.
     */
    public ArrayList<IntegrationItem> integrationItem = new ArrayList<>();
    public ArrayList<IntegrationItem> integrationItemMore = new ArrayList<>();
    /**
     * Station and bus rows live in their own lists, separate from integrationItem and
     * integrationItemMore; nothing in this class copies rows between the four lists.
     */
    public ArrayList<IntegrationItem> stationItems = new ArrayList<>();
    public ArrayList<IntegrationItem> busItems = new ArrayList<>();

    /**
     * 検索値 取得
     */
    public String getSearchValue() {
        return searchValue;
    }

    /**
     * 検索値 設定
     */
    public void setSearchValue(String searchValue) {
        // Stores the given reference as is; null and empty strings are accepted, and the other
        // String setters behave the same way.
        this.searchValue = searchValue;
    }

    /**
     * 検索タイプ 取得
     */
    public int getSearchType() {
        return searchType;
    }

    /**
     * 検索タイプ 設定
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * 設定画面タイプ 取得
     */
    public int getSettingType() {
        return settingType;
    }

    /**
     * 設定画面タイプ 設定
     */
    public void setSettingType(int settingType) {
        this.settingType = settingType;
    }

    /**
     * 地域コード 取得
     */
    public String getSearchAreaCode() {
        return searchAreaCode;
    }

    /**
     * 地域コード 設定
     */
    public void setSearchAreaCode(String searchAreaCode) {
        this.searchAreaCode = searchAreaCode;
    }

    /**
     * 自宅/職場住所 取得
     */
    public String getHomeAddress() {
        return homeAddress;
    }

    /**
     * 自宅/職場住所 設定
     */
    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    /**
     * 自宅/職場緯度 取得
     */
    public int getHomeLatitude() {
        return homeLatitude;
    }

    /**
     * 自宅/職場緯度 設定
     */
    public void setHomeLatitude(int homeLatitude) {
        // Coordinates are plain ints stored without range checks; their unit and scale are
        // whatever the caller uses, and 0 is both the default and a storable value, so an unset
        // coordinate can't be told apart from a real 0.
        this.homeLatitude = homeLatitude;
    }

    /**
     * 自宅/職場経度 取得
     */
    public int getHomeLongitude() {
        return homeLongitude;
    }

    /**
     * 自宅/職場経度 設定
     */
    public void setHomeLongitude(int homeLongitude) {
        this.homeLongitude = homeLongitude;
    }

    /**
     * 中心点緯度 取得
     */
    public int getLatitude() {
        return latitude;
    }

    /**
     * 中心点緯度 設定
     */
    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    /**
     * 中心点経度 取得
     */
    public int getLongitude() {
        return longitude;
    }

    /**
     * 中心点経度 設定
     */
    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    /**
     * 近い順 取得
     */
    public String getOrderByNear() {
        return orderByNear;
    }

    /**
     * 近い順 設定
     */
    public void setOrderByNear(String orderByNear) {
        // The near-order setting is a String rather than a boolean, and the value is stored
        // without checking its content.
        this.orderByNear = orderByNear;
    }

    /**
     * 駅・空港の合計件数　取得
     */
    public int getStationCount() {
        return stationCount;
    }

    /**
     * 駅・空港の合計件数　設定
     */
    public void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

    /**
     * 駅・空港の表示した件数　取得
     */
    public int getStationCurrentIndex() {
        return stationCurrentIndex;
    }

    /**
     * 駅・空港の表示した件数　設定
     */
    public void setStationCurrentIndex(int stationCurrentIndex) {
        // Overwrites the current index directly; the class never increments it or compares it with
        // stationCount.
        this.stationCurrentIndex = stationCurrentIndex;
    }

    /**
     * 駅・空港のヘッダー部分の開始位置　取得
     */
    public int getStationStartIndex() {
        return stationStartIndex;
    }

    /**
     * 駅・空港のヘッダー部分の開始位置　設定
     */
    public void setStationStartIndex(int stationStartIndex) {
        this.stationStartIndex = stationStartIndex;
    }

    /**
     * 駅・空港のヘッダー部分の終了位置　取得
     */
    public int getStationEndIndex() {
        return stationEndIndex;
    }

    /**
     * 駅・空港のヘッダー部分の終了位置　設定
     */
    public void setStationEndIndex(int stationEndIndex) {
        this.stationEndIndex = stationEndIndex;
    }

    /**
     * 駅・空港の表示件数カウント　取得
     */
    public int getStationIndexCount() {
        return stationIndexCount;
    }

    /**
     * 駅・空港の表示件数カウント　設定
     */
    public void setStationIndexCount(int stationIndexCount) {
        this.stationIndexCount = stationIndexCount;
    }

    /**
     * 駅・空港の「スポットをもっと見る」ボタン位置　取得
     */
    public int getStationMoreButtonIndex() {
        return stationMoreButtonIndex;
    }

    /**
     * 駅・空港の「スポットをもっと見る」ボタン位置　設定
     */
    public void setStationMoreButtonIndex(int stationMoreButtonIndex) {
        this.stationMoreButtonIndex = stationMoreButtonIndex;
    }

    /**
     * 駅・空港の「もっと見る」クリック状態　取得
     */
    public boolean isStationSortDistance() {
        return stationSortDistance;
    }

    /**
     * 駅・空港の「もっと見る」クリック状態　設定
     */
    public void setStationSortDistance(boolean stationSortDistance) {
        this.stationSortDistance = stationSortDistance;
    }

    /**
     * 店舗の市区町村コードでの合計件数　取得
     */
    public int getStoreOriginalCount() {
        return storeOriginalCount;
    }

    /**
     * 店舗の市区町村コードでの合計件数　設定
     */
    public void setStoreOriginalCount(int storeOriginalCount) {
        this.storeOriginalCount = storeOriginalCount;
    }

    /**
     * 店舗の中心点からの合計件数　取得
     */
    public int getStoreCount() {
        return storeCount;
    }

    /**
     * 店舗の中心点からの合計件数　設定
     */
    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    /**
     * 店舗の表示した件数　取得
     */
    public int getStoreCurrentIndex() {
        return storeCurrentIndex;
    }

    /**
     * 店舗の表示した件数　設定
     */
    public void setStoreCurrentIndex(int storeCurrentIndex) {
        this.storeCurrentIndex = storeCurrentIndex;
    }

    /**
     * 店舗のヘッダー部分開始位置　取得
     */
    public int getStoreStartIndex() {
        return storeStartIndex;
    }

    /**
     * 店舗のヘッダー部分開始位置　設定
     */
    public void setStoreStartIndex(int storeStartIndex) {
        this.storeStartIndex = storeStartIndex;
    }

    /**
     * 店舗のヘッダー部分終了位置　取得
     */
    public int getStoreEndIndex() {
        return storeEndIndex;
    }

    /**
     * 店舗のヘッダー部分終了位置　設定
     */
    public void setStoreEndIndex(int storeEndIndex) {
        this.storeEndIndex = storeEndIndex;
    }

    /**
     * 店舗の表示された件数カウント　取得
     */
    public int getStoreIndexCount() {
        return storeIndexCount;
    }

    /**
     * 店舗の表示された件数カウント　設定
     */
    public void setStoreIndexCount(int storeIndexCount) {
        this.storeIndexCount = storeIndexCount;
    }

    /**
     * 店舗の「店舗をもっと見る」ボタンの位置　取得
     */
    public int getStoreMoreButtonIndex() {
        return storeMoreButtonIndex;
    }

    /**
     * 店舗の「店舗をもっと見る」ボタンの位置　設定
     */
    public void setStoreMoreButtonIndex(int storeMoreButtonIndex) {
        this.storeMoreButtonIndex = storeMoreButtonIndex;
    }

    /**
     * 店舗の「もっと見る」クリック状態　取得
     */
    public boolean isStoreSortDistance() {
        return storeSortDistance;
    }

    /**
     * 店舗の「もっと見る」クリック状態　設定
     */
    public void setStoreSortDistance(boolean storeSortDistance) {
        this.storeSortDistance = storeSortDistance;
    }

    /**
     * 地名の合計件数　取得
     */
    public int getAddressCount() {
        return addressCount;
    }

    /**
     * 地名の合計件数　設定
     */
    public void setAddressCount(int addressCount) {
        this.addressCount = addressCount;
    }

    /**
     * バスの市区町村コードの合計件数　取得
     */
    public int getBusOriginalCount() {
        return busOriginalCount;
    }

    /**
     * バスの市区町村コードの合計件数　設定
     */
    public void setBusOriginalCount(int busOriginalCount) {
        this.busOriginalCount = busOriginalCount;
    }

    /**
     * バスの中心点数での合計件数　取得
     */
    public int getBusCount() {
        return busCount;
    }

    /**
     * バスの中心点数での合計件数　設定
     */
    public void setBusCount(int busCount) {
        this.busCount = busCount;
    }

    /**
     * バスの表示した件数カウント　取得
     */
    public int getBusCurrentIndex() {
        return busCurrentIndex;
    }

    /**
     * バスの表示した件数カウント　設定
     */
    public void setBusCurrentIndex(int busCurrentIndex) {
        this.busCurrentIndex = busCurrentIndex;
    }

    /**
     * バスのヘッダー部分開始位置　取得
     */
    public int getBusStartIndex() {
        return busStartIndex;
    }

    /**
     * バスのヘッダー部分開始位置　設定
     */
    public void setBusStartIndex(int busStartIndex) {
        this.busStartIndex = busStartIndex;
    }


    /**
     * バスのヘッダー部分終了位置　取得
     */
    public int getBusEndIndex() {
        return busEndIndex;
    }

    /**
     * バスのヘッダー部分終了位置　設定
     */
    public void setBusEndIndex(int busEndIndex) {
        this.busEndIndex = busEndIndex;
    }


    /**
     * バスの表示された件数カウント　取得
     */
    public int getBusIndexCount() {
        return busIndexCount;
    }

    /**
     * バスの表示された件数カウント　設定
     */
    public void setBusIndexCount(int busIndexCount) {
        this.busIndexCount = busIndexCount;
    }


    /**
     * バスの「バスをもっと見る」ボタンの位置　取得
     */
    public int getBusMoreButtonIndex() {
        return busMoreButtonIndex;
    }

    /**
     * バスの「バスをもっと見る」ボタンの位置　設定
     */
    public void setBusMoreButtonIndex(int busMoreButtonIndex) {
        this.busMoreButtonIndex = busMoreButtonIndex;
    }

    /**
     * バスの「もっと見る」クリック状態　取得
     */
    public boolean isBusSortDistance() {
        return busSortDistance;
    }

    /**
     * バスの「もっと見る」クリック状態　設定
     */
    public void setBusSortDistance(boolean busSortDistance) {
        // Only the flag changes; the bus counters and busItems are left as they are.
        this.busSortDistance = busSortDistance;
    }

    /**
     * Builds a debug string from naviLocationData and most scalar fields in declaration order; the
     * four item lists are not included, and naviLocationData appears through its own toString, or
     * as null when unset.
     */
    @Override
    public String toString() {
        return "IntegrationParam{" +
                "naviLocationData=" + naviLocationData +
                ", searchValue='" + searchValue + '\'' +
                ", searchType=" + searchType +
                ", searchAreaCode='" + searchAreaCode + '\'' +
                ", homeAddress='" + homeAddress + '\'' +
                ", homeLatitude=" + homeLatitude +
                ", homeLongitude=" + homeLongitude +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", orderByNear='" + orderByNear + '\'' +
                ", stationCount=" + stationCount +
                ", stationCurrentIndex=" + stationCurrentIndex +
                ", stationStartIndex=" + stationStartIndex +
                ", stationEndIndex=" + stationEndIndex +
                ", stationIndexCount=" + stationIndexCount +
                ", stationMoreButtonIndex=" + stationMoreButtonIndex +
                ", stationSortDistance=" + stationSortDistance +
                ", storeOriginalCount=" + storeOriginalCount +
                ", storeCount=" + storeCount +
                ", storeCurrentIndex=" + storeCurrentIndex +
                ", storeStartIndex=" + storeStartIndex +
                ", storeEndIndex=" + storeEndIndex +
                ", storeIndexCount=" + storeIndexCount +
                ", storeMoreButtonIndex=" + storeMoreButtonIndex +
                ", storeSortDistance=" + storeSortDistance +
                ", addressCount=" + addressCount +
                ", busOriginalCount=" + busOriginalCount +
                ", busCount=" + busCount +
                ", busCurrentIndex=" + busCurrentIndex +
                ", busStartIndex=" + busStartIndex +
                ", busEndIndex=" + busEndIndex +
                ", busIndexCount=" + busIndexCount +
                ", busMoreButtonIndex=" + busMoreButtonIndex +
                ", busSortDistance=" + busSortDistance +
                '}';
    }
}
