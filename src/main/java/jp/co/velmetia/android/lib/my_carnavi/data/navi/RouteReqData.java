/*
 * Holds the parameters of one route search request as a mutable, serializable bean. These are the
 * departure, via and destination points, and a search time kept both as milliseconds and as
 * separate year-to-minute fields. Transit options cover allowed transport kinds, seat type and
 * transfer keywords, and car options cover road type, route option, VICS use and GPS bytes. The
 * constructor assigns a user ID and three empty locations, and callers then fill the rest through
 * setters in any order. Setters store values as given, except the three location setters, which
 * swap null for an empty location, and clone gives a shallow copy.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferTrainSeatType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;

/**
 * ルート探索のリクエストデータ.
 */
public class RouteReqData implements Cloneable, Serializable  {
    /**
     * Protected rather than private, so subclasses and same-package classes can use it without the
     * accessors; it starts at 0.
     */
    protected int mAroundSearch;
    private boolean    mBlnOufuku                 = false;  // 往復ルート検索フラグ
    /**
     * Defaults to true, so a new request is a departure-time search until setBlnDeparture(false)
     * makes it an arrival-time search.
     */
    private boolean    mBlnDeparture              = true;  // 出発時刻検索フラグ
    private boolean    mIsStartWalk;
    /**
     * All three transport flags start true, so a fresh request allows airplanes, highway buses and
     * limited express trains until a setter turns one off.
     */
    private boolean    mUsableAirplane            = true;  // 飛行機利用フラグ
    private boolean    mUsableExpressBus          = true;  // 高速バス利用フラグ
    private boolean    mUsableExpressTrain        = true;  // 特急利用フラグ
    private boolean    mIsConsideringVics;
    /**
     * Starts null and may stay null; toString renders it through Arrays.toString, which prints
     * null for a null array.
     */
    private byte[]     mGpsDataBytes;
    private String     mRailMode;
    private String     mTransferEkiS;                      // 乗り換え出発検索キーワード
    private String     mTransferEkiG;                      // 乗り換え目的検索キーワード
    private String     mUserIdStr;
    /**
     * The year-to-minute fields are stored separately from mTimeMiliis, and setting one form does
     * not update the other.
     */
    private int        mDay;
    private int        mHour;
    private int        mMinute;
    private int        mMonth;
    private int        mRoadType;
    private int        mRouteOption;
    /**
     * Only this initializer assigns the field in this class, so getTransferSearchDistance returns
     * 1000.
     */
    private int        mTransferSearchDistance    = 1000;  // 乗り換え探索範囲
    /**
     * Stored as the ordinal of TransferTrainSeatType, so a stored or serialized number depends on
     * that enum's constant order; reordering the enum changes which seat type an existing number
     * denotes.
     */
    private int        mTrainSeatType             = TransferTrainSeatType.SIGNED.ordinal();
    private int        mYear;
    private long       mTimeMiliis;
    /**
     * The three locations are never null: the constructor creates empty ones and each setter
     * replaces a null argument with a new empty NaviLocationData.
     */
    private NaviLocationData mDeparture;
    private NaviLocationData mViaDest;
    private NaviLocationData mDestination;
    /**
     * 乗換検索についての種別.
     */
    private TransferTimeType transferTimeType;

    /**
     * デフォルトコンストラクタ.
     */
    public RouteReqData() {

        // Uses the globally configured UUID when it is non-null and non-empty; otherwise each new
        // request gets its own random UUID, so two requests built without a configured ID carry
        // different user IDs.
        if(GlobalConfig.UUID != null && GlobalConfig.UUID.length() > 0){
            this.setUserIdStr(GlobalConfig.UUID);
        }
        else{
            this.setUserIdStr(UUID.randomUUID().toString());
        }
        this.mIsConsideringVics = false;
        this.mGpsDataBytes = null;
        // Empty locations instead of null let callers read and fill the three points right after
        // construction without null checks.
        this.mDeparture = new NaviLocationData();
        this.mViaDest = new NaviLocationData();
        this.mDestination = new NaviLocationData();
        // 標準「指定なし」とする
        this.transferTimeType = TransferTimeType.NONE;
    }

    /**
     * 出発地を取得します.
     *
     * @return 出発地
     */
    public NaviLocationData getDeparture() {
        // Returns the stored instance itself, so changes made through the result alter this
        // request and any clone sharing it.
        return mDeparture;
    }

    /**
     * 出発地を設定します.
     *
     * @param departure 出発地
     */
    public void setDeparture(NaviLocationData departure) {
        // A null argument becomes a fresh empty location, which keeps getDeparture from ever
        // returning null.
        if (departure == null) {
            departure = new NaviLocationData();
        }
        this.mDeparture = departure;
    }

    /**
     * 経由地を取得します.
     *
     * @return 経由地
     */
    public NaviLocationData getViaDest() {
        return mViaDest;
    }

    /**
     * 経由地を設定します.
     *
     * @param viaDest 経由地
     */
    public void setViaDest(NaviLocationData viaDest) {
        // Same null replacement as setDeparture, so clearing the via point stores an empty
        // location rather than null.
        if (viaDest == null) {
            viaDest = new NaviLocationData();
        }
        this.mViaDest = viaDest;
    }

    /**
     * 目的地を取得します.
     *
     * @return 目的地
     */
    public NaviLocationData getDestination() {
        return mDestination;
    }

    /**
     * 目的地を設定します.
     *
     * @param destination 目的地
     */
    public void setDestination(NaviLocationData destination) {
        if (destination == null) {
            destination = new NaviLocationData();
        }
        this.mDestination = destination;
    }

    /**
     * ユーザーIDを取得します.
     *
     * @return ユーザーID
     */
    public String getUserIdStr() {
        return mUserIdStr;
    }

    /**
     * ユーザーIDを設定します.
     *
     * @param userIdStr ユーザーID
     */
    public void setUserIdStr(String userIdStr) {
        this.mUserIdStr = userIdStr;
    }

    /**
     * ルートオプションを取得します.
     *
     * @return ルートオプション
     */
    public int getRouteOption() {
        return mRouteOption;
    }

    /**
     * ルートオプションを設定します.
     *
     * @param routeOption ルートオプション
     */
    public void setRouteOption(int routeOption) {
        this.mRouteOption = routeOption;
    }

    /**
     * vicsを考慮するか取得します.
     *
     * @return vicsを考慮するかどうか
     */
    public boolean isConsideringVics() {
        return mIsConsideringVics;
    }

    /**
     * vicsを考慮するか設定します.
     *
     * @param isConsideringVics vicsを考慮するか
     */
    public void setIsConsideringVics(boolean isConsideringVics) {
        this.mIsConsideringVics = isConsideringVics;
    }

    /**
     * 自車位置GPSデータのバイト配列を取得します.
     *
     * @return 自車位置GPSデータのバイト配列
     */
    public byte[] getGpsDataBytes() {
        // Returns the stored array itself; writing into it alters this request and any clone that
        // shares it.
        return mGpsDataBytes;
    }

    /**
     * 自車位置GPSデータのバイト配列を設定します.
     *
     * @param gpsDataBytes 自車位置GPSデータのバイト配列
     */
    public void setGpsDataBytes(byte[] gpsDataBytes) {
        // Stores the reference without copying, so later writes by the caller into the array show
        // up in this request.
        this.mGpsDataBytes = gpsDataBytes;
    }

    /**
     * 時刻(ミリ秒)を取得します.
     *
     * @return 時刻(ミリ秒)
     */
    public long getTimeMiliis() {
        return mTimeMiliis;
    }

    /**
     * 時刻(ミリ秒)を設定します.
     *
     * @param timeMiliis 時刻(ミリ秒)
     */
    public void setTimeMiliis(long timeMiliis) {
        this.mTimeMiliis = timeMiliis;
    }

    /**
     * @return the mYear
     */
    public int getYear() {
        return mYear;
    }

    /**
     * @param mYear the mYear to set
     */
    public void setYear(int mYear) {
        // No range check on any date or time part; every int is stored unchanged.
        this.mYear = mYear;
    }

    /**
     * @return the mMonth
     */
    public int getMonth() {
        return mMonth;
    }

    /**
     * @param mMonth the mMonth to set
     */
    public void setMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    /**
     * @return the mDay
     */
    public int getDay() {
        return mDay;
    }

    /**
     * @param mDay the mDay to set
     */
    public void setDay(int mDay) {
        this.mDay = mDay;
    }

    /**
     * @return the mHour
     */
    public int getHour() {
        return mHour;
    }

    /**
     * @param mHour the mHour to set
     */
    public void setHour(int mHour) {
        this.mHour = mHour;
    }

    /**
     * @return the mMinute
     */
    public int getMinute() {
        return mMinute;
    }

    /**
     * @param mMinute the mMinute to set
     */
    public void setMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    /**
     * 出発検索か判別します.
     *
     * @return 出発検索の場合はtrue、到着検索の場合はfalse
     */
    public boolean isBlnDeparture() {
        return mBlnDeparture;
    }

    /**
     * 出発検索か設定します.
     *
     * @param isBlnDeparture 出発検索の場合はtrue、到着検索の場合はfalse
     */
    public void setBlnDeparture(boolean isBlnDeparture) {
        this.mBlnDeparture = isBlnDeparture;
    }

    public void setRailMode(String railMode){
        mRailMode = railMode;
    }

    public boolean isUsableAirplane() {
        return mUsableAirplane;
    }

    public void setUsableAirplane(boolean isUsableAirplane) {
        this.mUsableAirplane = isUsableAirplane;
    }

    public boolean isUsableExpressBus() {
        return mUsableExpressBus;
    }

    public void setUsableExpressBus(boolean mUsableExpressBus) {
        this.mUsableExpressBus = mUsableExpressBus;
    }

    public boolean isUsableExpressTrain() {
        return mUsableExpressTrain;
    }

    public void setUsableExpressTrain(boolean mUsableExpressTrain) {
        this.mUsableExpressTrain = mUsableExpressTrain;
    }

    public int getTrainSeatType() {
        return mTrainSeatType;
    }

    /**
     * Takes a TransferTrainSeatType ordinal; any int is stored, including one that matches no
     * constant.
     */
    public void setTrainSeatType(int mTrainSeatType) {
        this.mTrainSeatType = mTrainSeatType;
    }

    public int getTransferSearchDistance() {
        return mTransferSearchDistance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field shallowly, so the clone shares the three NaviLocationData
        // objects and the GPS array with this request, and mutating a shared location through one
        // is seen by the other. Calling a location setter on the clone gives it its own reference.
        // Because the class implements Cloneable, this call does not throw
        // CloneNotSupportedException.
        return super.clone();
    }

    @Override
    public String toString() {
        // Lists every field, including the whole GPS byte array and the user ID, so the text grows
        // with the array length.
        return "RouteReqData{" +
                "mDeparture=" + mDeparture +
                ", mViaDest=" + mViaDest +
                ", mDestination=" + mDestination +
                ", mUserIdStr='" + mUserIdStr + '\'' +
                ", mRouteOption=" + mRouteOption +
                ", mIsConsideringVics=" + mIsConsideringVics +
                ", mGpsDataBytes=" + Arrays.toString(mGpsDataBytes) +
                ", mTimeMiliis=" + mTimeMiliis +
                ", mYear=" + mYear +
                ", mMonth=" + mMonth +
                ", mDay=" + mDay +
                ", mHour=" + mHour +
                ", mMinute=" + mMinute +
                ", mBlnOufuku=" + mBlnOufuku +
                ", mBlnDeparture=" + mBlnDeparture +
                ", mRailMode='" + mRailMode + '\'' +
                ", mUsableAirplane=" + mUsableAirplane +
                ", mUsableExpressBus=" + mUsableExpressBus +
                ", mUsableExpressTrain=" + mUsableExpressTrain +
                ", mTransferSearchDistance=" + mTransferSearchDistance +
                ", mTrainSeatType=" + mTrainSeatType +
                ", mTransferEkiS='" + mTransferEkiS + '\'' +
                ", mTransferEkiG='" + mTransferEkiG + '\'' +
                ", transferTimeType=" + transferTimeType +
                ", mAroundSearch=" + mAroundSearch +
                '}';
    }

    public String getTransferEkiG() {
        return mTransferEkiG;
    }

    public void setTransferEkiG(String transferEkiG) {
        this.mTransferEkiG = transferEkiG;
    }

    public String getTransferEkiS() {
        return mTransferEkiS;
    }

    public void setTransferEkiS(String transferEkiS) {
        this.mTransferEkiS = transferEkiS;
    }

    public TransferTimeType getTransferTimeType() {
        return transferTimeType;
    }

    /**
     * Unlike the location setters, this stores null as given, replacing the constructor default
     * NONE.
     */
    public void setTransferTimeType(TransferTimeType transferTimeType) {
        this.transferTimeType = transferTimeType;
    }

    public int getAroundSearch() {
        return mAroundSearch;
    }

    public void setAroundSearch(int mAroundSearch) {
        this.mAroundSearch = mAroundSearch;
    }

    public int getRoadType() {
        return mRoadType;
    }

    public void setRoadType(int mRoadType) {
        this.mRoadType = mRoadType;
    }

    public void setIsStartWalk(boolean isStartWalk) {
        mIsStartWalk = isStartWalk;
    }

    public boolean isStartWalk() {
        return mIsStartWalk;
    }
}
