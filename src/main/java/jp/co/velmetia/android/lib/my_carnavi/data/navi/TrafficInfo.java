/*
 * Holds one traffic congestion segment on a route: a position, a length, start and next-segment
 * values, a congestion level, and two progress flags. The flags record whether its voice
 * announcement has played and whether the segment has been reached. A copy constructor duplicates
 * every field, so a copy's flags can change without touching the source.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import java.io.Serializable;

public class TrafficInfo implements Serializable{
    private double       mLatitude;
    private double       mLongitude;
    private int          mLength;
    private int          mStartAt;
    private int          mNextTraffic;
    private int          mTrafficLevel;
    private boolean      mIsAnnounced; //渋滞音声を再生済みかどうかのフラグ
    private boolean      mIsPassing; //渋滞に到達済みかどうかのフラグ

    /**
     * Copies all eight fields one by one; every field is primitive, so the copy shares nothing
     * with src. A null src throws NullPointerException on the first field read.
     */
    public TrafficInfo(TrafficInfo src) {
        mLatitude=src.mLatitude;
        mLongitude=src.mLongitude;
        mLength=src.mLength;
        mStartAt=src.mStartAt;
        mNextTraffic=src.mNextTraffic;
        mTrafficLevel=src.mTrafficLevel;
        mIsAnnounced=src.mIsAnnounced;
        mIsPassing=src.mIsPassing;
    }

    /**
     * Sets every field to zero or false, the same values Java would assign by default.
     */
    public TrafficInfo() {
        mLatitude=0.0;
        mLongitude=0.0;
        mLength=0;
        mStartAt=0;
        mNextTraffic=0;
        mTrafficLevel=0;
        mIsAnnounced=false;
        mIsPassing=false;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int mLength) {
        this.mLength = mLength;
    }

    public int getStartAt() {
        return mStartAt;
    }

    public void setStartAt(int startAt) {
        this.mStartAt = startAt;
    }

    public int getNextTraffic() {
        return mNextTraffic;
    }

    public void setNextTraffic(int nextTraffic) {
        this.mNextTraffic = nextTraffic;
    }

    public int getTrafficLevel() {
        return mTrafficLevel;
    }

    public void setTrafficLevel(int trafficLevel) {
        this.mTrafficLevel = trafficLevel;
    }

    public boolean isAnnounced() {
        return mIsAnnounced;
    }

    /**
     * The copy constructor carries this flag over, so take a copy before changing it if the
     * earlier state must be kept.
     */
    public void setIsAnnounced(boolean isAnnounced) {
        this.mIsAnnounced = isAnnounced;
    }

    public boolean isPassing() {
        return mIsPassing;
    }

    public void setIsPassing(boolean isPassing) {
        this.mIsPassing = isPassing;
    }

    @Override
    public String toString() {
        return "TrafficInfo{" +
                "mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mLength=" + mLength +
                ", mStartAt=" + mStartAt +
                ", mNextTraffic=" + mNextTraffic +
                ", mTrafficLevel=" + mTrafficLevel +
                ", mIsAnnounced=" + mIsAnnounced +
                ", mIsPassing=" + mIsPassing +
                '}';
    }
}
