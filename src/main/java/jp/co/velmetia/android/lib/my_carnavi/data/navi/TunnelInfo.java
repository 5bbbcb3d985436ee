/*
 * Holds one tunnel on a route: its start coordinate, the index of its first feature, a feature
 * count, a length and the index of its final feature. All of these stay zero until set.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import java.io.Serializable;

/**
 * トンネル情報を保有するクラス.
 */
public class TunnelInfo implements Serializable {

    private double mStartLongitude = 0.0;
    private double mStartLatitude = 0.0;
    private int mStartFeatureIdx = 0;
    private int mFeatureCount = 0;
    private int mLength = 0;
    private int mFinalFeatureIdx = 0;

    /**
     * The labels drop the Start prefix, so Longitude, Latitude and FeatureIdx report the start
     * values, while the final index is labelled m_FinalFeatureIdx.
     */
    @Override
    public String toString() {
        return "TunnelInfo [Longitude=" + mStartLongitude + ", Latitude="
                + mStartLatitude + ", FeatureIdx=" + mStartFeatureIdx + ", FeatureCount="
                + mFeatureCount + ", Length=" + mLength + ", m_FinalFeatureIdx="
                + mFinalFeatureIdx + "]";
    }

    public double getStartLongitude() {
        return mStartLongitude;
    }

    public void setStartLongitude(double longitude) {
        mStartLongitude = longitude;
    }

    /**
     * Stores the start latitude that toString reports next to the start longitude.
     */
    public void setStartLatitude(double latitude) {
        mStartLatitude = latitude;
    }

    public int getStartFeatureIdx() {
        return mStartFeatureIdx;
    }

    public void setStartFeatureIdx(int featureIdx) {
        mStartFeatureIdx = featureIdx;
    }

    public int getFeatureCount() {
        return mFeatureCount;
    }

    public void setFeatureCount(int featureCount) {
        mFeatureCount = featureCount;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        mLength = length;
    }

    public int getFinalFeatureIdx() {
        return mFinalFeatureIdx;
    }

    public void setFinalFeatureIdx(int finalFeatureIdx) {
        mFinalFeatureIdx = finalFeatureIdx;
    }

}
