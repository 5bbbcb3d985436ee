/*
 * Describes one point on a route's shape: its coordinate plus per-point data filled in through
 * setters. That data is the index of the guide it belongs to, distances to the next shape point
 * and to the next guide, a traffic level and a highway flag. Equality and hashing look only at the
 * coordinate, so two points with the same LatLng are equal even when every other field differs,
 * and a hash-based set keeps just one of them.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import java.io.Serializable;

import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;

/**
 * shapepoint情報.
 */
public class ShapePoint implements Serializable {
    /**
     * May be null; equals and hashCode both treat a null point as a value of its own.
     */
    private LatLng mPoint;
    /**
     * Starts at -1 until setIndexInGuide stores a guide index.
     */
    private int              mParentGuideIndex = -1;
    private float            mDistanceToNextShape = 0;
    private float            mDistanceToNextGuide = 0;
    private int              mTrafficLevel = 0;  // 道路の渋滞状態
    private boolean          mIsHighway = false; // 高速道路かどうか

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With one field the result is 31 plus the point's hash, or 31 when the point is null; it
        // must stay in step with equals, which compares only mPoint.
        result = prime * result + ((mPoint == null) ? 0 : mPoint.hashCode());
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // plain ShapePoint, even with the same point.
        if (getClass() != obj.getClass())
            return false;
        ShapePoint other = (ShapePoint) obj;
        if (mPoint == null) {
            if (other.mPoint != null)
                return false;
        } else if (!mPoint.equals(other.mPoint))
            return false;
        return true;
    }


    /**
     * 座標を取得
     */
    public LatLng getPoint() {
        return mPoint;
    }

    /**
     * 座標を設定
     */
    public void setPoint(LatLng point) {
        this.mPoint = point;
    }

    /**
     * このShapePointが所属している案内の番号を返す.
     *
     * @return 案内番号.
     */
    public int getIndexInGuide() {
        return mParentGuideIndex;
    }

    /**
     * このShapePointが所属している案内の番号を記録する.
     *
     * @param n 案内番号.
     */
    public void setIndexInGuide(int n) {
        mParentGuideIndex = n;
    }

    /**
     * 次のShapePointまでの距離を返す.
     *
     * @return 距離(m).
     */
    public float getDistanceToNextShape() {
        return mDistanceToNextShape;
    }

    /**
     * 次のShapePointまでの距離を記録する.
     *
     * @param distance 距離(m).
     */
    public void setDistanceToNextShape(float distance) {
        mDistanceToNextShape = distance;
    }

    /**
     * 道路の渋滞状態を返す.
     *
     * @return 道路の渋滞状態.
     */
    public int getTrafficLevel() {
        return mTrafficLevel;
    }

    /**
     * 道路の渋滞状態を記録する.
     *
     * @param tl 道路の渋滞状態.
     * @see #getTrafficLevel()
     */
    public void setTrafficLevel(int tl) {
        mTrafficLevel = tl;
    }

    /**
     * 次の案内までの距離を返す.
     *
     * @return 距離.
     */
    public float getDistanceToNextGuide() {
        return mDistanceToNextGuide;
    }

    /**
     * 次の案内までの距離を記録する.
     *
     * @param distance 距離.
     */
    public void setDistanceToNextGuide(float distance) {
        mDistanceToNextGuide = distance;
    }

    /**
     * このshapeが高速道路上にあるかどうかを返す.
     *
     * @return 高速道路上ならtrue.
     */
    public boolean isHighway() {
        return mIsHighway;
    }

    /**
     * このshapeが高速道路上にあるかどうかを記録する.
     *
     * @param is true:高速道路上.
     */
    public void setIsHighway(boolean is) {
        mIsHighway = is;
    }

    @Override
    public String toString() {
        return "ShapePoint{" +
                ", mPoint=" + mPoint +
                ", mParentGuideIndex=" + mParentGuideIndex +
                ", mDistanceToNextShape=" + mDistanceToNextShape +
                ", mDistanceToNextGuide=" + mDistanceToNextGuide +
                ", mTrafficLevel=" + mTrafficLevel +
                ", mIsHighway=" + mIsHighway +
                '}';
    }
}
