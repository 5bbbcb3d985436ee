package jp.co.velmetia.android.lib.my_carnavi.activity.navi.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mapbox.mapboxcore.location.LocationEngineCallback;
import com.mapbox.mapboxcore.location.LocationEngineResult;

import java.util.Vector;

import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;

/**
 * デモ走行の位置を作る。
 * <p>
 * While active and playing, every delay ms it moves DEMO_STEP_METER metres further along the
 * route's shape points and hands a fix to the listener (provider "DemoLocationCreator", in the
 * route's own Tokyo datum, with bearing and speed). A shorter delay therefore drives faster. At
 * the last shape point it stays there. setRoute starts again from the first point.
 */
public class DemoLocationCreator {

    public static final String PROVIDER = "DemoLocationCreator";

    /** 1回の更新で進む距離（m）: 1000 ms ごとなら時速 60 km */
    static final double DEMO_STEP_METER = 60000.0 / 3600.0;

    private static final int DEFAULT_DELAY = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationEngineCallback<LocationEngineResult> listener;

    private Vector<ShapePoint> shapePoints;

    /** 現在の区間（shapePoints[segment] → [segment + 1]） */
    private int segment;

    /** 区間の始点からの距離（m） */
    private double offsetInSegment;

    private int delay = DEFAULT_DELAY;

    private boolean isActive;

    private boolean isPlay;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isActive) {
                return;
            }
            if (isPlay) {
                Location location = next();
                if (location != null && listener != null) {
                    listener.onSuccess(LocationEngineResult.create(location));
                }
            }
            handler.postDelayed(this, delay);
        }
    };

    public void setListener(LocationEngineCallback<LocationEngineResult> listener) {
        this.listener = listener;
    }

    /**
     * @param route RouteData（経路形状点を使う）。それ以外は経路なし。
     */
    public void setRoute(Object route) {
        shapePoints = (route instanceof RouteData) ? ((RouteData) route).getShapePointVector() : null;
        segment = 0;
        offsetInSegment = 0;
    }

    /**
     * @param delay 更新間隔（ms）。0 以下は無視。
     */
    public void setDelay(int delay) {
        if (delay > 0) {
            this.delay = delay;
        }
    }

    public void setDemoPlay(boolean play) {
        isPlay = play;
    }

    public void activate() {
        if (!isActive) {
            isActive = true;
            handler.postDelayed(tick, delay);
        }
    }

    public void deactivate() {
        isActive = false;
        handler.removeCallbacks(tick);
    }

    /**
     * DEMO_STEP_METER 進めた位置。経路が無い（形状点が2点未満）なら null。
     */
    Location next() {
        if (shapePoints == null || shapePoints.size() < 2) {
            return null;
        }
        double rest = DEMO_STEP_METER;
        while (segment < shapePoints.size() - 1) {
            double length = MapUtil.getAboutMeterDistance(point(segment), point(segment + 1));
            if (offsetInSegment + rest <= length) {
                offsetInSegment += rest;
                break;
            }
            rest -= length - offsetInSegment;
            segment++;
            offsetInSegment = 0;
        }

        Location location = new Location(PROVIDER);
        int last = shapePoints.size() - 1;
        if (segment >= last) {
            // 目的地に到着: 最後の区間の向きのまま終点に留まる
            segment = last;
            offsetInSegment = 0;
            setPosition(location, point(last - 1), point(last), 1.0);
            location.setSpeed(0);
        } else {
            double length = MapUtil.getAboutMeterDistance(point(segment), point(segment + 1));
            double ratio = length > 0 ? offsetInSegment / length : 0;
            setPosition(location, point(segment), point(segment + 1), ratio);
            location.setSpeed((float) (DEMO_STEP_METER * 1000.0 / delay));
        }
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private LatLng point(int index) {
        return shapePoints.get(index).getPoint();
    }

    private static void setPosition(Location location, LatLng from, LatLng to, double ratio) {
        location.setLatitude(from.latitude + (to.latitude - from.latitude) * ratio);
        location.setLongitude(from.longitude + (to.longitude - from.longitude) * ratio);
        location.setBearing((float) MapUtil.GetAzimuth(from.longitude, from.latitude, to.longitude, to.latitude));
    }
}
