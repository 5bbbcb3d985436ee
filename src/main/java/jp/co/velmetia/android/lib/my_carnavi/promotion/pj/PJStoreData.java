/*
 * Serializable record for one store, holding text details, opening hours, news fields, images and
 * a position stored as integers. Fields are public and also reachable through getters and setters.
 * Both non-empty constructors fill the same subset of fields and leave the rest at their defaults.
 * getLatLng and hashCode both turn the integer coordinates into degrees by dividing by 1E07, and
 * hashCode uses nothing but the coordinates.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.Serializable;

/**
 * PJの店舗情報
 */
public class PJStoreData implements Serializable {
    /**
     * Fixed so that serialized instances keep deserializing. Changing it makes stored or passed
     * instances fail to read back.
     */
    private static final long serialVersionUID = -394848252872374477L;
    /**
     * Most text fields default to "" rather than null. storeImgUrl, etc, newsImgUrl and the coupon
     * dates default to null.
     */
    public String storeCode = "";
    public String storeName = "";
    public String Tel = "";
    public String Address = "";
    public String weekdayHour = "";
    public String weekendHour = "";
    public String feature = "";
    public String zipcode = "";
    public String mapIconBig = "";
    public String mapIconSmall = "";
    public String storeIcon = "";
    public String storeDetailIcon = "";

    public int distance = 0;

    public String storeImgUrl;
    /**
     * Degrees times 10^7 as int. For example, 356812345 becomes 35.6812345 in getLatLng.
     */
    public int tokyoLatitude = 0;
    public int tokyoLongitude = 0;
    public boolean news = false;
    public String holidayHour = "";
    public String etcOpenHour = "";
    public String newsTitle = "";
    public String newsMessage = "";
    public String newsUrl = "";
    public String newsEtc = "";
    public String[] etc;
    /**
     * The image arrays are held by reference, and the copy constructor shares iconImg rather than
     * cloning it.
     */
    public byte[] storeImg = null;
    public byte[] iconImg = null;
    public byte[] newsImg = null;
    public String newsImgUrl;

    /**
     * Private unlike the other fields, so they are set only through the setters and are never
     * copied by either constructor.
     */
    private String couponStartDate;
    private String couponEndDate;


    public PJStoreData() {

    }

    /**
     * Copies only the fields assigned below. holidayHour, etcOpenHour, the news texts, etc,
     * storeImg, newsImg, both URLs and the coupon dates keep their defaults. A null argument
     * throws NullPointerException.
     */
    public PJStoreData(PJStoreData data) {
        storeCode = data.storeCode;
        storeName = data.storeName;
        Tel = data.Tel;
        Address = data.Address;
        feature = data.feature;
        weekdayHour = data.weekdayHour;
        weekendHour = data.weekendHour;
        distance = data.distance;
        tokyoLatitude = data.tokyoLatitude;
        tokyoLongitude = data.tokyoLongitude;
        news = data.news;
        zipcode = data.zipcode;
        mapIconBig = data.mapIconBig;
        mapIconSmall = data.mapIconSmall;
        storeIcon = data.storeIcon;
        storeDetailIcon = data.storeDetailIcon;
        iconImg = data.iconImg;
    }

    /**
     * Fills the same subset as the copy constructor, with tel and address going to the capitalised
     * fields Tel and Address.
     */
    public PJStoreData(String storeCode, String storeName, String tel,
                       String address, String weekdayHour, String weekendHour, String feature, int distance,
                       int tokyoLatitude, int tokyoLongitude, boolean news, String zipcode, String mapIconBig,
                       String mapIconSmall, String storeIcon, String storeDetailIcon, byte[] iconImg) {
        this.storeCode = storeCode;
        this.storeName = storeName;
        this.Tel = tel;
        this.Address = address;
        this.feature = feature;
        this.weekdayHour = weekdayHour;
        this.weekendHour = weekendHour;
        this.distance = distance;
        this.tokyoLatitude = tokyoLatitude;
        this.tokyoLongitude = tokyoLongitude;
        this.news = news;
        this.zipcode = zipcode;
        this.mapIconBig = mapIconBig;
        this.mapIconSmall = mapIconSmall;
        this.storeIcon = storeIcon;
        this.storeDetailIcon = storeDetailIcon;
        this.iconImg = iconImg;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }


    public String getWeekdayHour() {
        return weekdayHour;
    }

    public void setWeekdayHour(String weekdayHour) {
        this.weekdayHour = weekdayHour;
    }

    public String getWeekendHour() {
        return weekendHour;
    }

    public void setWeekendHour(String weekendHour) {
        this.weekendHour = weekendHour;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }


    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getStoreIcon() {
        return storeIcon;
    }

    public void setStoreIcon(String storeIcon) {
        this.storeIcon = storeIcon;
    }

    public void setStoreDetailIcon(String detailIcon) {
        this.storeDetailIcon = detailIcon;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getStoreImgUrl() {
        return storeImgUrl;
    }

    public void setStoreImgUrl(String storeImgUrl) {
        this.storeImgUrl = storeImgUrl;
    }

    public int getTokyoLatitude() {
        return tokyoLatitude;
    }

    public void setTokyoLatitude(int tokyoLatitude) {
        this.tokyoLatitude = tokyoLatitude;
    }

    public int getTokyoLongitude() {
        return tokyoLongitude;
    }

    public void setTokyoLongitude(int tokyoLongitude) {
        this.tokyoLongitude = tokyoLongitude;
    }

    public boolean isNews() {
        return news;
    }

    public void setNews(boolean news) {
        this.news = news;
    }

    public String getEtcOpenHour() {
        return etcOpenHour;
    }

    public void setEtcOpenHour(String etcOpenHour) {
        this.etcOpenHour = etcOpenHour;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsMessage() {
        return newsMessage;
    }

    public void setNewsMessage(String newsMessage) {
        this.newsMessage = newsMessage;
    }

    public byte[] getStoreImg() {
        return storeImg;
    }

    public void setStoreImg(byte[] storeImg) {
        this.storeImg = storeImg;
    }

    public byte[] getNewsImg() {
        return newsImg;
    }

    public void setNewsImg(byte[] newsImg) {
        this.newsImg = newsImg;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getNewsEtc() {
        return newsEtc;
    }

    public void setNewsEtc(String newsEtc) {
        this.newsEtc = newsEtc;
    }

    public String[] getEtc() {
        return etc;
    }

    public void setEtc(String[] etc) {
        this.etc = etc;
    }

    public String getHolidayHour() {
        return holidayHour;
    }

    public void setHolidayHour(String holidayHour) {
        this.holidayHour = holidayHour;
    }

    /**
     * Builds a new LatLng on each call from the scaled integers, with no altitude argument.
     */
    public LatLng getLatLng() {
        return new LatLng(tokyoLatitude / 1E07, tokyoLongitude / 1E07);
    }

    @Override
    public int hashCode() {
        // Mixes latitude, longitude, a fixed 0.0 altitude and a constant 1 with multiplier 31.
        // Stores at the same coordinates therefore hash alike whatever their other fields.
        final int prime = 31;
        long temp;
        temp = Double.doubleToLongBits(tokyoLatitude / 1E07);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(tokyoLongitude / 1E07);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        // 高度は常に0
        temp = Double.doubleToLongBits(0.0);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        // Worked case: with both coordinates 0, every folded term is 0, so the result is 1.
        result = prime * result + 1;
        return result;
    }


    public String getNewsImgUrl() {
        return newsImgUrl;
    }

    public void setNewsImgUrl(String newsImgUrl) {
        this.newsImgUrl = newsImgUrl;
    }

    public String getCouponStartDate() {
        return couponStartDate;
    }

    public void setCouponStartDate(String couponStartDate) {
        this.couponStartDate = couponStartDate;
    }

    public String getCouponEndDate() {
        return couponEndDate;
    }

    public void setCouponEndDate(String couponEndDate) {
        this.couponEndDate = couponEndDate;
    }
}
