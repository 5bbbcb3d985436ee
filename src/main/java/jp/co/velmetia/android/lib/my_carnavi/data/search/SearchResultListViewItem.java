/*
 * Holds one row of a nearby-spot search result list: name, coordinates, straight-line distance and
 * its display text, gas-station fields and shop details. Rows come either from the positional
 * constructors, which differ only in whether genre and tel are supplied, or from a map of strings
 * keyed by AroundKey constant names, which parses the numeric fields and formats the distance.
 * Most fields have setters, but rowType, gasBrandId, gasPrice and parkingStatus can only be set
 * through a constructor.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

import java.io.Serializable;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;

/**
 *<b>周辺店舗検索結果一覧データクラス</b>
 *<p>
 *
 */
public class SearchResultListViewItem implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape and a change
     * to the fields can make previously serialized rows fail to deserialize.
     */
    private int rowType; //行描画種別
    private int rowId;   //行ID
    private String name; //名称/店名
    private int latitude; //緯度
    private int longitude; //経度
    private int distance; //直線距離
    private String printDistance; //表示用直線距離
    /**
     * Given by every positional constructor but has no setter; the map constructor always sets it
     * to an empty string.
     */
    private String gasBrandId;

    ////[ガソリンスタンドのみ]///////////////////////////
    private int gasPrice;         //ガソリン価格
    private String parkingStatus; //駐車場ステータス
    ///////////////////////////////////////////////////

    private String genre;  //ジャンル名
    private String tel;    //電話番号

    /**
     * The shop detail fields below are filled only by the map constructor or their setters; the
     * positional constructors leave them null.
     */
    private String address;
    private String businessDay;
    private String businessOpenTime;
    private String offDay;
    private String price;
    private String cardUse;
    private String parking;
    private String shopCmd;
    private String imfUrl;

    /**
     * Leaves every field at its default, 0 for the ints and null for the strings; rowType,
     * gasBrandId, gasPrice and parkingStatus have no setters and so stay 0 or null.
     */
    public SearchResultListViewItem() {

    }


    public SearchResultListViewItem(
            int rowType, int rowId, String name, int latitude, int longitude, int distance, String printDistance,
            String gasBrandId, int gasPrice, String parkingStatus
    ) {
        super();
        this.rowType = rowType;
        this.rowId = rowId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.printDistance = printDistance;
        this.gasBrandId = gasBrandId;
        this.gasPrice = gasPrice;
        this.parkingStatus = parkingStatus;

    }
    

    /**
     * Same as the ten-argument constructor plus genre; tel and the shop detail fields stay null.
     */
    public SearchResultListViewItem(
            int rowType, int rowId, String name, int latitude, int longitude, int distance, String printDistance,
            String gasBrandId, int gasPrice, String parkingStatus, String genre
    ) {
        super();
        this.rowType = rowType;
        this.rowId = rowId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.printDistance = printDistance;
        this.gasBrandId = gasBrandId;
        this.gasPrice = gasPrice;
        this.parkingStatus = parkingStatus;
        this.genre = genre;
    
    }

    /**
     * Adds tel to the eleven-argument form; address and the other shop details still stay null.
     */
    public SearchResultListViewItem(
            int rowType, int rowId, String name, int latitude, int longitude, int distance, String printDistance,
            String gasBrandId, int gasPrice, String parkingStatus, String genre, String tel
    ) {
        super();
        this.rowType = rowType;
        this.rowId = rowId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.printDistance = printDistance;
        this.gasBrandId = gasBrandId;
        this.gasPrice = gasPrice;
        this.parkingStatus = parkingStatus;
        this.genre = genre;
        this.tel = tel;
    
    }

    /**
     * スポット情報マップからの生成
     */
    public SearchResultListViewItem(HashMap<String, String> spotData, int resultId) {
        // Numeric keys must be present and hold decimal integers: Integer.parseInt throws
        // NumberFormatException on a missing key (null) or on text such as "12.5", so one bad
        // latitude, longitude or distance fails the whole row. Missing string keys simply leave
        // their field null.
        super();

        rowType = 1;
        rowId = resultId;
        this.name = spotData.get(AroundKey.name.name());
        this.latitude = Integer.parseInt(spotData.get(AroundKey.latitude.name()));
        this.longitude = Integer.parseInt(spotData.get(AroundKey.longitude.name()));
        this.distance = Integer.parseInt(spotData.get(AroundKey.distance.name()));
        // The distance text is parsed a second time rather than reusing this.distance; for a map
        // value of "350", distance becomes 350 and printDistance is whatever
        // MapUtil.getConvertDistance returns for 350.
        this.printDistance = MapUtil.getConvertDistance(Integer.parseInt(spotData.get(AroundKey.distance.name())));
        // Map-built rows carry no gas-station data: brand and parking status are empty strings and
        // price is 0, not null.
        this.gasBrandId = "";
        this.gasPrice = 0;
        this.parkingStatus = "";
        this.genre = spotData.get(AroundKey.genre.name());
        this.address = spotData.get(AroundKey.address.name());
        this.tel = spotData.get(AroundKey.tel.name());


        this.businessDay = spotData.get(AroundKey.businessDay.name());
        this.businessOpenTime = spotData.get(AroundKey.businessOpenTime.name());
        this.offDay = spotData.get(AroundKey.offDay.name());
        this.price = spotData.get(AroundKey.price.name());
        this.cardUse = spotData.get(AroundKey.cardUse.name());
        this.parking = spotData.get(AroundKey.parking.name());
        this.shopCmd = spotData.get(AroundKey.shopCmd.name());
        this.imfUrl = spotData.get(AroundKey.imfUrl.name());


    }

    /**
     * @return the rowType
     */
    public int getRowType() {
        return rowType;
    }


    /**
     * @return the rowId
     */
    public int getRowId() {
        return rowId;
    }


    /**
     * @param rowId the rowId to set
     */
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }


    /**
     * @return the name
     */
    public String getName() {
        return name;
    }


    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * @return the latitude
     */
    public int getLatitude() {
        return latitude;
    }


    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }


    /**
     * @return the longitude
     */
    public int getLongitude() {
        return longitude;
    }


    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }


    /**
     * @return the distance
     */
    public int getDistance() {
        return distance;
    }


    /**
     * @param distance the distance to set
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }


    /**
     * @return the printDistance
     */
    public String getPrintDistance() {
        // Returns the text supplied at construction or by setPrintDistance; changing distance with
        // setDistance does not refresh it.
        return printDistance;
    }


    /**
     * @return the gasBrandId
     */
    public String getGasBrandId() {
        return gasBrandId;
    }


    /**
     * @return the gasPrice
     */
    public int getGasPrice() {
        return gasPrice;
    }


    /**
     * @return the parkingStatus
     */
    public String getParkingStatus() {
        return parkingStatus;
    }


    /**
     * @return the genre
     */
    public String getGenre() {
        return genre;
    }


    /**
     * @param genre the genre to set
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }


    /**
     * @return the tel
     */
    public String getTel() {
        return tel;
    }


    /**
     * @param tel the tel to set
     */
    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Like the other shop details, imfUrl is taken from the map as text with no format check.
     */
    public String getImfUrl() {
        return imfUrl;
    }

    public void setImfUrl(String imfUrl) {
        this.imfUrl = imfUrl;
    }

    public String getBusinessDay() {
        return businessDay;
    }

    public void setBusinessDay(String businessDay) {
        this.businessDay = businessDay;
    }

    public String getBusinessOpenTime() {
        return businessOpenTime;
    }

    public void setBusinessOpenTime(String businessOpenTime) {
        this.businessOpenTime = businessOpenTime;
    }

    public String getOffDay() {
        return offDay;
    }

    public void setOffDay(String offDay) {
        this.offDay = offDay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCardUse() {
        return cardUse;
    }

    public void setCardUse(String cardUse) {
        this.cardUse = cardUse;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public String getShopCmd() {
        return shopCmd;
    }

    public void setShopCmd(String shopCmd) {
        this.shopCmd = shopCmd;
    }

    /**
     * 表示用距離 設定
     */
    public void setPrintDistance(String printDistance) {
        // Sets only the display text; distance is left unchanged, so the two can disagree if a
        // caller updates just one.
        this.printDistance = printDistance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Lists fields from rowType through tel only; address, the business-day, opening-time,
     * off-day, price, card, parking and shop fields and imfUrl are left out of the string.
     */
    @Override
    public String toString() {
        return "SearchResultListViewItem{" +
                "rowType=" + rowType +
                ", rowId=" + rowId +
                ", name='" + name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", distance=" + distance +
                ", printDistance='" + printDistance + '\'' +
                ", gasBrandId='" + gasBrandId + '\'' +
                ", gasPrice=" + gasPrice +
                ", parkingStatus='" + parkingStatus + '\'' +
                ", genre='" + genre + '\'' +
                ", tel='" + tel + '\'' +
                '}';
    }
}
