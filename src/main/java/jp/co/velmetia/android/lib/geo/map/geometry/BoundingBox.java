/*
 * An immutable latitude/longitude rectangle, stored as four edge values (north, east, south, west)
 * that the constructor sets once. Union, intersect and fromLatLngs never modify an existing box;
 * each builds a new one through the four-value constructor, which also recomputes the validity
 * flag. The same four edges drive the contains and include tests, Parcel and Serializable
 * transport, and value-based equals and hashCode. Every comparison is plain numeric, with no
 * wrapping across the ±180 longitude line.
 */
package jp.co.velmetia.android.lib.geo.map.geometry;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/** 緯度経度の矩形（バウンディングボックス）を表すモデルクラスです. */
public final class BoundingBox implements Parcelable, Serializable {
    private static final long serialVersionUID = 7121099263200405916L;

    /**
     * Android Parcelable hook; unpacking goes through readFromParcel, so a parceled box is rebuilt
     * by the normal constructor.
     */
    public static final Parcelable.Creator<BoundingBox> CREATOR =
            new Parcelable.Creator<BoundingBox>() {
                @Override
                public BoundingBox createFromParcel(final Parcel in) {
                    return readFromParcel(in);
                }

                @Override
                public BoundingBox[] newArray(final int size) {
                    return new BoundingBox[size];
                }
            };

    private final double mLatNorth;
    private final double mLonEast;
    private final double mLatSouth;
    private final double mLonWest;
    private final boolean mIsValid;

    /**
     * バウンディングボックスを生成します.
     *
     * @param latNorth 北側の緯度
     * @param lonEast  右側の経度
     * @param latSouth 南側の緯度
     * @param lonWest  左側の経度
     */
    public BoundingBox(final double latNorth, final double lonEast,
                       final double latSouth, final double lonWest) {
        mLatNorth = latNorth;
        mLonEast = lonEast;
        mLatSouth = latSouth;
        mLonWest = lonWest;
        // The comparisons are strict, so a box with zero width or height is marked not valid. So
        // is one given with west 170 and east -170, which crosses the ±180 line. The box is still
        // built either way.
        mIsValid = lonWest < lonEast && latNorth > latSouth;
    }

    /**
     * バウンディングボックスを生成します.
     *
     * @param latLngNW 北西の緯度経度
     * @param latLngSE 南東の緯度経度
     */
    public BoundingBox(final LatLng latLngNW, final LatLng latLngSE) {
        // North and west come from the NW corner, and south and east from the SE corner, to fit
        // the (north, east, south, west) argument order.
        this(latLngNW.getLatitude(), latLngSE.getLongitude(),
                latLngSE.getLatitude(), latLngNW.getLongitude());
    }

    /**
     * 北側の緯度を返します.
     *
     * @return 北側の緯度
     */
    public double getLatNorth() {
        return mLatNorth;
    }

    /**
     * 南側の緯度を返します.
     *
     * @return 南側の緯度
     */
    public double getLatSouth() {
        return mLatSouth;
    }

    /**
     * 東側の経度を返します.
     *
     * @return 東側の経度
     */
    public double getLonEast() {
        return mLonEast;
    }

    /**
     * 西側の経度を返します.
     *
     * @return 西側の経度
     */
    public double getLonWest() {
        return mLonWest;
    }

    /**
     * 中心緯度経度を返します.
     *
     * @return 中心緯度経度
     */
    public LatLng getCenter() {
        // Plain mean of opposite edges: for north 40, south 20, east 140 and west 130, the center
        // is (30, 135).
        return new LatLng((mLatNorth + mLatSouth) / 2, (mLonEast + mLonWest) / 2);
    }

    /**
     * 緯度経度がバウンディングボックス範囲内かどうか
     *
     * @param latLng 緯度経度
     * @return true:存在、false:存在しない
     */
    public boolean contains(final LatLng latLng) {
        double lat = latLng.getLatitude();
        double lon = latLng.getLongitude();

        // The bounds are strict, so a point lying exactly on an edge or corner is reported as
        // outside.
        return lat < mLatNorth && lat > mLatSouth
                && lon < mLonEast && lon > mLonWest;
    }

    /**
     * 引数のバウンディングボックスの範囲を含む最小範囲の表すインスタンスを生成して返却します。
     *
     * @param latNorth 北側の緯度
     * @param lonEast  右側の経度
     * @param latSouth 南側の緯度
     * @param lonWest  左側の経度
     * @return 引数のバウンディングボックスの範囲を含む最小範囲の表すインスタンス
     */
    public BoundingBox union(double latNorth, double lonEast,
                             double latSouth, double lonWest) {
        // Keeps the larger north and east and the smaller south and west. For example, N10 E10 S0
        // W0 united with N5 E20 S-5 W5 gives N10 E20 S-5 W0.
        return new BoundingBox(
                mLatNorth < latNorth ? latNorth : mLatNorth,
                mLonEast < lonEast ? lonEast : mLonEast,
                mLatSouth > latSouth ? latSouth : mLatSouth,
                mLonWest > lonWest ? lonWest : mLonWest
        );
    }

    /**
     * 引数のバウンディングボックスの範囲を含む最小範囲の表すインスタンスを生成して返却します。
     *
     * @param bb バウンディングボックス
     * @return 引数のバウンディングボックスの範囲を含む最小範囲の表すインスタンス
     */
    public BoundingBox union(BoundingBox bb) {
        return union(
                bb.getLatNorth(),
                bb.getLonEast(),
                bb.getLatSouth(),
                bb.getLonWest()
        );
    }

    /**
     * 両方のバウンディングに含まれる経度緯度領域を包括するバウンディングボックスを生成して返却します。
     *
     * @param latNorth 北側の緯度
     * @param lonEast  右側の経度
     * @param latSouth 南側の緯度
     * @param lonWest  左側の経度
     * @return 両方のバウンディングに含まれる経度緯度領域を包括するバウンディングボックスを生成して返却します。
     */
    public BoundingBox intersect(double latNorth, double lonEast,
                                 double latSouth, double lonWest) {
        // Keeps the smaller north and east and the larger south and west. Disjoint boxes are not
        // rejected: N10 E10 S0 W0 with N30 E30 S20 W20 yields N10 E10 S20 W20, whose north lies
        // below its south, so its validity flag is false.
        return new BoundingBox(
                Math.min(mLatNorth, latNorth),
                Math.min(mLonEast, lonEast),
                Math.max(mLatSouth, latSouth),
                Math.max(mLonWest, lonWest)
        );
    }

    /**
     * 両方のバウンディングに含まれる経度緯度領域を包括するバウンディングボックスを生成して返却します。
     *
     * @param bb バウンディングボックス
     * @return 両方のバウンディングに含まれる経度緯度領域を包括するバウンディングボックスを生成して返却します。
     */
    public BoundingBox intersect(BoundingBox bb) {
        return intersect(
                bb.getLatNorth(),
                bb.getLonEast(),
                bb.getLatSouth(),
                bb.getLonWest()
        );
    }

    /**
     * 引数のバウンディングボックスが、対象バウンディングボックス以内に収まっているかどうかを判定します。
     *
     * @param bb バウンディングボックス
     * @return true:収まっている、false:収まっていない
     */
    public boolean include(BoundingBox bb) {
        // The bounds are inclusive, unlike contains, so an identical box or one sharing an edge
        // counts as included.
        return (
                bb.mLatNorth <= mLatNorth &&
                        bb.mLatSouth >= mLatSouth &&
                        bb.mLonEast <= mLonEast &&
                        bb.mLonWest >= mLonWest
        );
    }

    /**
     * 引数の緯度経度のリストを包括するバウンディングボックスを生成します.
     *
     * @param latLngs 緯度経度のリスト
     * @return リストを包括するバウンディングボックス
     */
    public static BoundingBox fromLatLngs(
            final List<? extends LatLng> latLngs) {
        // Each bound starts at the opposite extreme so the first point replaces all four.
        // Coordinates outside ±90 or ±180 still widen the box.
        double minLat = 90;
        double minLon = 180;
        double maxLat = -90;
        double maxLon = -180;
        for (LatLng pos : latLngs) {
            double lat = pos.getLatitude();
            double lon = pos.getLongitude();
            minLat = Math.min(minLat, lat);
            minLon = Math.min(minLon, lon);
            maxLat = Math.max(maxLat, lat);
            maxLon = Math.max(maxLon, lon);
        }

        // An empty list leaves the seeds untouched and returns the inverted box north -90, east
        // -180, south 90, west 180. A single point gives a box of zero size, and a null list
        // throws in the loop.
        return new BoundingBox(maxLat, maxLon, minLat, minLon);
    }

    private static BoundingBox readFromParcel(final Parcel in) {
        // Reads in the same north, east, south, west order that writeToParcel uses; changing only
        // one side scrambles the edges. The validity flag is not stored but is recomputed by the
        // constructor.
        double latNorth = in.readDouble();
        double lonEast = in.readDouble();
        double latSouth = in.readDouble();
        double lonWest = in.readDouble();
        return new BoundingBox(latNorth, lonEast, latSouth, lonWest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeDouble(mLatNorth);
        out.writeDouble(mLonEast);
        out.writeDouble(mLatSouth);
        out.writeDouble(mLonWest);
    }

    @Override
    public int hashCode() {
        // Folds the bit patterns of all four edges, the same values equals compares, so equal
        // boxes hash alike.
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(mLatNorth);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mLatSouth);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mLonEast);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mLonWest);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BoundingBox other = (BoundingBox) obj;
        // Compares bit patterns rather than numeric values, so NaN equals NaN while 0.0 and -0.0
        // differ, in step with hashCode.
        if (Double.doubleToLongBits(mLatNorth) != Double
                .doubleToLongBits(other.mLatNorth)) {
            return false;
        }
        if (Double.doubleToLongBits(mLatSouth) != Double
                .doubleToLongBits(other.mLatSouth)) {
            return false;
        }
        if (Double.doubleToLongBits(mLonEast) != Double
                .doubleToLongBits(other.mLonEast)) {
            return false;
        }
        if (Double.doubleToLongBits(mLonWest) != Double
                .doubleToLongBits(other.mLonWest)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Produces text such as "N:10.0; E:20.0; S:0.0; W:5.0".
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("N:").append(mLatNorth).append("; ");
        strBuff.append("E:").append(mLonEast).append("; ");
        strBuff.append("S:").append(mLatSouth).append("; ");
        strBuff.append("W:").append(mLonWest);

        return strBuff.toString();
    }
}
