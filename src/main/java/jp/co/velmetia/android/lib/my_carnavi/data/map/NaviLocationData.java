/*
 * Holds one map point together with the search and screen context it came from, so it can be
 * passed between screens, serialized or cloned. Latitude and longitude are stored as degrees in
 * doubles and are read back raw, as integers scaled by 1e7, or converted by MapUtil from WGS84 to
 * Tokyo-datum values. A point at (0,0) is treated as unset by the Tokyo getters. Several setters
 * return this so calls can be chained. copyByValue and clone both produce a field-by-field copy
 * that shares String and Projection references with the source.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.map;

import java.io.Serializable;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;

public class NaviLocationData implements Serializable, Cloneable {

    /**
     * Java serialization stores this number with each instance; changing it makes instances
     * written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 7997416988225222696L;

    /**
     * mRosenName and mProvider are never set by any constructor, so they stay null until their
     * setters run; the other three strings start as "" (mName can be null if passed so).
     */
    private String mName, mAddress, mTelephone, mRosenName, mProvider;
    private double mLatitude, mLongitude;
    private boolean homeMode = false;
    private int callPageType = 0;



    /**
     * Values for callPageType, which otherwise stays 0.
     */
    public static final int CALL_PAGE_ROUTE_SETTING = 1;
    public static final int CALL_PAGE_ROUTE_PREVIEW = 2;



    /**
     * Holds one of the LOCATION_ constants below, or 0 if never set.
     */
    private int locationType   = 0;
    public static final int LOCATION_DEPARTURE = 1;
    public static final int LOCATION_DESTINATION = 2;
    public static final int LOCATION_VIADEST  = 3;

    private String searchValue = "";

    // 検索開始したページのID
    private int fromPageId = 0;

    /**
     * Kept beside fromPageId and copied with it; only the int is stored, so any value is accepted.
     */
    private int fromPageType = 0;

    //mpoi検索フラグ
    private String mpoiId = "";
    //精度
    private float mAccuracy = -1.0f;
    //0:非MPOI , 1:MPOI   2:MPOI子UIDあり
    private int mIsMpoi = 0;
    //false:通常データ, true:ニュース
    private boolean mIsNews = false;
    //駅コード
    private int mEkispertCode;




    public static final int FROM_PAGE_ADDRESS = 1001;    // 住所 画面
    public static final int FROM_PAGE_ETC = 4001;       // その他 画面
    /**
     * This is the negative of FROM_PAGE_ETC, so the two codes must stay distinct if either
     * changes.
     */
    public static final int FROM_PAGE_FAMOUS = -4001;
    public static final int FROM_PAGE_HISTORY_LIST = 2001; // 履歴リスト画面
    public static final int FROM_PAGE_HISTORY_SPOT = 2002; // 履歴地点詳細画面
    public static final int FROM_PAGE_HISTORY_ROUTE = 2003; // 履歴ルート詳細画面
    public static final int FROM_PAGE_NEAR = 3001; // 付近検索画面
    public static final int FROM_PAGE_HOME = 5001;//初期画面、ホーム設定

    /**
     * Leaves projection at WGS84, isBoundZoom and isAddLine at true, and every code field at 0.
     */
    public NaviLocationData () {
        mName = "";
        mLatitude = 0;
        mLongitude = 0;
        mAddress = "";
        mTelephone = "";
    }
    /**
     * Address and telephone become "" so getters return empty text rather than null after this
     * constructor.
     */
    public NaviLocationData(String name, double latitude, double longitude) {
        mName = name;
        this.mLatitude = latitude;
        this.mLongitude = longitude;

        mAddress = "";
        mTelephone = "";
    }

    /**
     * Runs the three-argument constructor first, then replaces the default WGS84 projection.
     */
    public NaviLocationData(String name, double latitude, double longitude,Projection projection) {
        this(name, latitude, longitude);
        this.projection = projection;
    }

    public NaviLocationData(String name, String address, double latitude, double longitude,Projection projection) {
        this(name, latitude, longitude);
        this.mAddress = address;
        this.projection = projection;
    }

    public NaviLocationData(String name, double latitude, double longitude, boolean isBoundZoom, Projection projection) {
        this(name, latitude, longitude);
        this.projection = projection;
        this.isBoundZoom = isBoundZoom;
    }

    /**
     * Builds a fresh instance with the no-arg constructor, then overwrites every field, so
     * defaults set there do not leak into the copy. Any new field must be added here too or the
     * copy will silently carry its default.
     */
    public NaviLocationData copyByValue() {
        NaviLocationData locationData = new NaviLocationData();

        locationData.mName = this.mName;
        locationData.mLatitude = this.mLatitude;
        locationData.mLongitude = this.mLongitude;
        locationData.mAddress = this.mAddress;
        locationData.mTelephone = this.mTelephone;
        locationData.mRosenName = this.mRosenName;
        locationData.mProvider = this.mProvider;
        locationData.homeMode = this.homeMode;
        locationData.callPageType = this.callPageType;
        locationData.locationType = this.locationType;
        locationData.searchValue = this.searchValue;
        locationData.fromPageId = this.fromPageId;
        locationData.fromPageType = this.fromPageType;
        locationData.mpoiId = this.mpoiId;
        locationData.mAccuracy = this.mAccuracy;
        locationData.mIsMpoi = this.mIsMpoi;
        locationData.mIsNews = this.mIsNews;
        locationData.mEkispertCode = this.mEkispertCode;
        locationData.isBoundZoom = this.isBoundZoom;
        locationData.isAddLine = this.isAddLine;
        locationData.projection = this.projection;

        return locationData;
    }

    @Override
    public String toString() {
        // isBoundZoom and isAddLine are not included in this text.
        return "NaviLocationData{" +
                "mName='" + mName + '\'' +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mAddress='" + mAddress + '\'' +
                ", mTelephone='" + mTelephone + '\'' +
                ", mRosenName='" + mRosenName + '\'' +
                ", mProvider='" + mProvider + '\'' +
                ", homeMode=" + homeMode +
                ", callPageType=" + callPageType +
                ", locationType=" + locationType +
                ", searchValue='" + searchValue + '\'' +
                ", fromPageId=" + fromPageId +
                ", fromPageType=" + fromPageType +
                ", mpoiId='" + mpoiId + '\'' +
                ", mAccuracy=" + mAccuracy +
                ", mIsMpoi=" + mIsMpoi +
                ", mIsNews=" + mIsNews +
                ", mEkispertCode=" + mEkispertCode +
                ", projection=" + projection +
                '}';
    }

    /**
     * @return Returns the mName.
     */
    public String getName() {
        return mName;
    }
    /**
     * Returns this so it can be chained with setEkispertCode, setBoundZoom and setAddLine.
     */
    public NaviLocationData setName(String mName) {
        this.mName = mName;
        return this;
    }

    /**
     * @return Returns the mLatitude.
     */
    public double getLatitude() {
        return mLatitude;
    }
    /**
     * @param latitude The latitude to set.
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }
    /**
     * @return Returns the mLongitude.
     */
    public double getLongitude() {
        return mLongitude;
    }
    /**
     * @param longitude The longitude to set.
     */
    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }
    /**
     * @return Returns the mAddress.
     */
    public String getAddress() {
        return mAddress;
    }
    /**
     * @param address The address to set.
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }
    /**
     * @return Returns the mTelephone.
     */
    public String getTelephone() {
        return mTelephone;
    }
    /**
     * @param telephone The telephone to set.
     */
    public void setTelephone(String telephone) {
        this.mTelephone = telephone;
    }

    public boolean isHomeMode() {
        return homeMode;
    }

    public void setHomeMode(boolean homeMode) {
        this.homeMode = homeMode;
    }

    public void setCallPageType(int callPageType) {
        this.callPageType = callPageType;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }


    public int getFromPageType() {
        return fromPageType;
    }

    public void setFromPageType(int fromPageType) {
        this.fromPageType = fromPageType;
    }


    public int getFromPageId() {
        return fromPageId;
    }

    public void setFromPageId(int fromPageId) {
        this.fromPageId = fromPageId;
    }


    public String getMpoiId() {
        return mpoiId;
    }

    public void setMpoiId(String mpoiId) {
        this.mpoiId = mpoiId;
    }

    public String getProvider(){
        return mProvider;
    }

    public void setProvider(String mProvider){
        this.mProvider=mProvider;
    }

    public int getLat() {
        // Scales degrees by 1e7 and truncates toward zero, e.g. 35.6812345 gives 356812345. Values
        // within ±180 degrees stay below the int limit of about 214.7 degrees.
        return (int) (mLatitude * 1E7);
    }

    public int getLng() {
        return (int) (mLongitude * 1E7);
    }

    public int getTokyoLat() {
        // (0,0) is taken as no position, and 0 is returned without calling MapUtil. The call
        // passes longitude first, then latitude.
        if (mLongitude == 0 && mLatitude == 0) {
            return 0;
        } else {
            return MapUtil.getTokyoLatFromWgs84(mLongitude, mLatitude);
        }
    }

    public int getTokyoLng() {
        if (mLongitude == 0 && mLatitude == 0) {
            return 0;
        } else {
            return MapUtil.getTokyoLngFromWgs84(mLongitude, mLatitude);
        }
    }

    /**
     * Same unset check as getTokyoLat, but keeps the fractional result as a double instead of an
     * int.
     */
    public double getTokyoLatDouble() {
        if (mLongitude == 0 && mLatitude == 0) {
            return 0;
        } else {
            return MapUtil.getTokyoLatFromWgs84Double(mLongitude, mLatitude);
        }
    }

    public double getTokyoLngDouble() {
        if (mLongitude == 0 && mLatitude == 0) {
            return 0;
        } else {
            return MapUtil.getTokyoLngFromWgs84Double(mLongitude, mLatitude);
        }
    }

    /**
     * ポイント情報
     *
     * @return
     */
    public LatLng getPoint() {
        // Builds a new object on each call, so changing it does not affect this location.
        return new LatLng(mLatitude, mLongitude);
    }

    /**
     * Same scaling and truncation as getLat and getLng.
     */
    public int getIntLatitude() { return (int) (mLatitude * 1E7);}
    public int getIntLongitude() { return (int) (mLongitude * 1E7); }

    public boolean isEqual(NaviLocationData data) {
        // Only the coordinates are compared, with exact double equality, so a name or address
        // difference is ignored and 35.0 vs 35.0000001 counts as different.
        return mLatitude == data.mLatitude && mLongitude == data.mLongitude;
    }

    /**
     * mAccuracy starts at -1.0f until this is called.
     */
    public void setAccuracy(float mAccuracy) {
        this.mAccuracy = mAccuracy;
    }

    public int getIsMpoi() {
        return mIsMpoi;
    }

    public void setIsMpoi(int mIsMpoi) {
        this.mIsMpoi = mIsMpoi;
    }

    public void setIsNews(boolean mIsNews) {
        this.mIsNews = mIsNews;
    }

    public boolean isNews() {
        return mIsNews;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow field copy, which works because the class implements
        // Cloneable.
        return super.clone();
    }

    /**
     * Package-private and defaulting to WGS84; the projection-taking constructors replace it.
     */
    Projection projection = Projection.WGS84;
    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public String getRosenName() {
        return mRosenName;
    }

    public void setRosenName(String mRosenName) {
        this.mRosenName = mRosenName;
    }

    public int getEkispertCode() {
        return mEkispertCode;
    }

    public NaviLocationData setEkispertCode(int mEkispertCode) {
        this.mEkispertCode = mEkispertCode;
        return this;
    }

    /**
     * Defaults to true and is only changed by the four-argument boolean constructor or
     * setBoundZoom.
     */
    private boolean isBoundZoom = true;
    public boolean isBoundZoom() {
        return isBoundZoom;
    }
    public NaviLocationData setBoundZoom(boolean isBoundZoom) {
        this.isBoundZoom = isBoundZoom;
        return this;
    }

    private boolean isAddLine = true;
    public boolean isAddLine() {
        return isAddLine;
    }

    public NaviLocationData setAddLine(boolean addLine) {
        this.isAddLine = addLine;
        return this;
    }

}
