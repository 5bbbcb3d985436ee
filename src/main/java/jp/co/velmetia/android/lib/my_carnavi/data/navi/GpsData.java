package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import android.location.Location;

import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;

/**
 * ＧＰＳの位置データクラス
 *
 */
public class GpsData {
    /**
     * 経度
     */
    private double mLongitude;

    /**
     * 緯度
     */
    private double mLatitude;

    /**
     * 速度(m/s)
     */
    private float mSpeedMS = 0;

    /**
     * 方位
     */
    private int mAzimuth = 0;

    /**
     * GPS位置精度
     */
    private int mAccuracy = 100;

    /**
     * 計測時刻
     */
    private long mTime;

    /**
     * コンストラクタ
     */
    public GpsData() {
        // 経度の初期値
        mLongitude = 0l;

        // 緯度の初期値
        mLatitude = 0l;
    }

    /**
     * コンストラクタ
     *
     * @param location 位置オブジェクト
     */
    public GpsData(Location location) {
        // Bearing and accuracy are truncated to int, so 359.7 degrees becomes 359 and 4.9 m
        // becomes 4.
        mLongitude = location.getLongitude();
        mLatitude = location.getLatitude();
        mSpeedMS = location.getSpeed();
        mAzimuth = (int)location.getBearing();
        mAccuracy = (int)location.getAccuracy();
        mTime = location.getTime();
    }

    /**
     * コンストラクタ
     *
     * @param lon 経度
     * @param lat 緯度
     * @param speed 速度
     * @param bearing 方位
     * @param accuracy 精度
     */
    public GpsData(double lon, double lat, float speed, float bearing, float accuracy) {
        // This constructor leaves mTime at 0 until setTime is called.
        mLongitude = lon;
        mLatitude = lat;
        mSpeedMS = speed;
        mAzimuth = (int)bearing;
        mAccuracy = (int)accuracy;
    }

    /**
     * 経度を取得
     *
     * @return 経度
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 緯度を取得
     *
     * @return 緯度
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * 経度を取得（日本測地系）
     *
     * @return 経度
     */
    public int getLongitudeTokyo97() {
        // The conversion needs both coordinates, so each Tokyo getter passes longitude and
        // latitude together.
        return MapUtil.getTokyoLngFromWgs84(mLongitude, mLatitude);
    }

    /**
     * 緯度を取得（日本測地系）
     *
     * @return 緯度
     */
    public int getLatitudeTokyo97() {
        return MapUtil.getTokyoLatFromWgs84(mLongitude, mLatitude);
    }

    /**
     * 経度を取得（日本測地系）
     *
     * @return 経度
     */
    public double getLongitudeTokyo97Double() {
        // The Double variants return the converted value without the int truncation of the getters
        // above.
        return MapUtil.getTokyoLngFromWgs84Double(mLongitude, mLatitude);
    }

    /**
     * 緯度を取得（日本測地系）
     *
     * @return 緯度
     */
    public double getLatitudeTokyo97Double() {
        return MapUtil.getTokyoLatFromWgs84Double(mLongitude, mLatitude);
    }

    /**
     * 速度(m/s)を取得
     *
     * @return 速度(m/s)
     */
    public float getSpeedMS() {
        return mSpeedMS;
    }

    /**
     * 速度(km/h)を取得
     *
     * @return 速度(km/h)
     */
    public int getSpeedKmH() {
        // 1 m/s is 3.6 km/h, truncated toward zero, e.g. 13.9 m/s gives 50.04, returned as 50.
        return (int) (mSpeedMS * 3.6f);
    }

    /**
     * 方位を取得
     *
     * @return 方位
     */
    public int getAzimuth() {
        return mAzimuth;
    }

    /**
     * 位置精度を取得
     *
     * @return 位置精度
     */
    public int getAccuracy() {
        return mAccuracy;
    }

    /**
     * 計測時刻を取得
     *
     * @return 計測時刻
     */
    public long getTime() {
        return mTime;
    }

    /**
     * 計測時刻を設定
     *
     * @param time 計測時刻
     */
    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public String toString() {
        // The azimuth is written under the label mSensorBearing.
        return "GpsData{" +
                "mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", mSpeedMS=" + mSpeedMS +
                ", mSensorBearing=" + mAzimuth +
                ", mAccuracy=" + mAccuracy +
                ", mTime=" + mTime +
                '}';
    }
}
