/*
 * Receives location engine results through an inner callback and forwards positions to the map's
 * LocationComponent and to registered LocationEngineListener objects. With navigation off, each
 * fix is converted from WGS84 to Tokyo coordinates and pushed as it is. With navigation on, fixes
 * within the accuracy limit are snapped to the route by RouteManager, and the snapped copy held in
 * mMatchedLocation is pushed instead; a failed match that RouteManager flags as a reroute notifies
 * listeners and clears that copy. The same callback is handed to the demo creator, and the demo
 * setters forward values only when demo mode is already set, so setDemo must be called before
 * them.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.navi.location;

import android.location.Location;

import com.mapbox.mapboxcore.location.LocationEngineCallback;
import com.mapbox.mapboxcore.location.LocationEngineListener;
import com.mapbox.mapboxcore.location.LocationEngineResult;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GpsData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;

public class LocationEngineConnector {
    /**
     * Serves both as the log tag and as the provider name of mMatchedLocation.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "LocationEngineConnector");

    private LocationComponent locationComponent;
    /**
     * A copy-on-write list lets listeners be added or removed while onSuccess is iterating,
     * without a ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<LocationEngineListener> locationListeners;
    private LocationEngineCallback<LocationEngineResult> locationEngineCallback;

    /**
     * Selects which branch of onSuccess handles each fix: route matching when true, plain
     * coordinate conversion when false.
     */
    private boolean isNavi = false;

    // 매칭 좌표를 따로 보관하고 있는다.
    private Location mMatchedLocation = new Location(LOG_TAG);
    // 이전 위치 정보
    private Location lastLocation = new Location("last_location");

    /**
     * In navigation mode this drops every fix whose provider is not DemoLocationCreator and makes
     * route matching use the Tokyo projection instead of WGS84.
     */
    private boolean isDemo;
    private boolean isDemoDoing;
    private int delay;
    private DemoLocationCreator demoLocationCreator = new DemoLocationCreator();
    /**
     * Kept as an untyped object and handed to the demo creator only when demo mode is on.
     */
    private Object route;

    // 재검색 시 30으로 갱신된다.
    private int reRouteMinDistance = 0;
    /**
     * Once true, the next accepted fix raises reRouteMinDistance to 30; clearing the flag later
     * never sets it back to 0 within this class.
     */
    private boolean isReroute;

    /**
     * The callback built here is shared with the demo creator and is also the one returned by
     * getLocationEngineCallback, so both sources of fixes go through the same onSuccess.
     */
    public LocationEngineConnector(LocationComponent locationComponent) {
        this.locationComponent = locationComponent;
        locationListeners = new CopyOnWriteArrayList<>();
        locationEngineCallback = new GeoLocationEngineCallback();
        demoLocationCreator.setListener(locationEngineCallback);
    }

    final class GeoLocationEngineCallback implements LocationEngineCallback<LocationEngineResult> {

        @Override
        public void onSuccess(LocationEngineResult result) {
            Location location = result.getLastLocation();

            // Only a fix at exactly (0, 0) is rejected; a fix with just one zero coordinate still
            // passes.
            if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
                DLog.d(LOG_TAG, "======================================================");
                DLog.d(LOG_TAG, "[ onSuccess location = " + location.toString());

                // Demo fixes are kept out of GpsManager, so it records only real positions.
                if (!location.getProvider().equals("DemoLocationCreator")) {
                    // Geo GPS 데이터 및 GPS 방향 저장
                    GpsManager.getInstance().onLocationChanged(location);
                }

                if (isNavi()) {
                    // While a demo runs in navigation mode, real fixes are ignored so that they do
                    // not fight with the simulated ones.
                    if (isDemo() && !location.getProvider().equals("DemoLocationCreator")) {
                        return;
                    }
                    // mMatchedLocation.setBearing을 위한 최초매칭
                    if (mMatchedLocation.getLongitude() <= 0 || mMatchedLocation.getLatitude() <= 0) {
                        DLog.d(LOG_TAG, "최초 매칭 좌표 설정_경로 첫번째 데이터 및 각도");
                        // Seeding needs an active navigation route that has at least one shape
                        // point.
                        LatLng firstPoint = RouteManager.getInstance().getNaviRoute().getShapePointVector().firstElement().getPoint();
                        mMatchedLocation.setLongitude(firstPoint.longitude);
                        mMatchedLocation.setLatitude(firstPoint.latitude);
                        mMatchedLocation.setBearing(-RouteManager.getInstance().getFirstRouteAngle());
                    }

                    // 위치 정확도 허용 범위
                    float threshold = 75;

                    // Geo GPS 데이터
                    // 현재 속도, 베어링 정확도 및 타임스탬프가 설정되어 있다.
                    if (location.getAccuracy() <= threshold) {
                        // Location accuracy is in metres, so a fix reporting 80 m is dropped with
                        // no update and no listener call, while one reporting 75 m is accepted.
                        GpsData gpsData = new GpsData(location);
                        if (isReroute()) {
                            reRouteMinDistance = 30;
                        }

                        // 위치 값 설정
                        boolean isMatched = RouteManager.getInstance().calcRouteMatchingPoint(gpsData, reRouteMinDistance,
                                isDemo() ? Projection.TOKYO : Projection.WGS84);

                        // The matching point is read even when isMatched is false, so
                        // mMatchedLocation is still moved on a failed match but is not pushed to
                        // the map or listeners.
                        LatLng currentPoint = RouteManager.getInstance().getMatchingPoint();

                        if (currentPoint != null) {

                            mMatchedLocation.setLongitude(currentPoint.longitude);
                            mMatchedLocation.setLatitude(currentPoint.latitude);
                            mMatchedLocation.setTime(location.getTime());
                            mMatchedLocation.setSpeed(location.getSpeed());
                            mMatchedLocation.setAccuracy(location.getAccuracy());
                            mMatchedLocation.setBearing(-RouteManager.getInstance().getRouteAngle());

                                // 매칭 성공 시 도로 위 좌표 업데이트
                                if (isMatched) {
                                    DLog.d(LOG_TAG, "맵매칭 성공 mMatchedLocation = " + mMatchedLocation);

                                    // 현재 위치를 재설정하는 경우, 기존 Location 정보가 아닌 재설정 위치로 강제 업데이트를 해야한다.
                                    // 강제 재설정이 아니라면 기존 Location 정보에 의해 재설정 위치는 무시되고 일반적인 위치변화로 인식한다.
                                    locationComponent.updateLocation(mMatchedLocation, true);
                                    // 재설정 / 매칭 위치 관련 이벤트 호출
                                    if (locationListeners.size() > 0) {
                                        // Listeners receive the shared mMatchedLocation object
                                        // itself, which the next fix will overwrite.
                                        for (LocationEngineListener listener : locationListeners) {
                                            listener.onLocationChanged(mMatchedLocation);
                                        }
                                    }
                                } else {
                                    DLog.d(LOG_TAG, "맵매칭 실패");
                                    // 재검색 확인
                                    if (RouteManager.getInstance().isReroute()) {
                                        // After onReroute, zeroing the matched copy makes the next
                                        // fix reseed it from the route's first point and first
                                        // angle.
                                        for (LocationEngineListener listener : locationListeners) {
                                            listener.onReroute();
                                        }
                                        DLog.d(LOG_TAG, "위치 초기화");
                                        // 위치 초기화
                                        initMatchedLocation();
                                    }
                                }
                        }
                    }
                } else {
                    DLog.d(LOG_TAG, "일반 지도 화면 좌표 매칭 ");
                    // WGS84 좌표를 도쿄 좌표계로 변환
                    double longitude = MapUtil.getTokyoLngFromWgs84Double(location.getLongitude(), location.getLatitude());
                    double latitude = MapUtil.getTokyoLatFromWgs84Double(location.getLongitude(), location.getLatitude());

                    // This overwrites the engine's own Location object in place rather than a
                    // copy.
                    location.setLongitude(longitude);
                    location.setLatitude(latitude);

                    // 현재 위치를 재설정하는 경우, 기존 Location 정보가 아닌 재설정 위치로 강제 업데이트를 해야한다.
                    // 강제 재설정이 아니라면 기존 Location 정보에 의해 재설정 위치는 무시되고 일반적인 위치변화로 인식한다.
                    locationComponent.updateLocation(location, true);
                    // 재설정 / 매칭 위치 관련 이벤트 호출
                    if (locationListeners.size() > 0) {
                        for (LocationEngineListener listener : locationListeners) {
                            listener.onLocationChanged(location);
                        }
                    }
                }
            }
        }

        /**
         * Failures are ignored, so the last pushed position simply stays on screen.
         */
        @Override
        public void onFailure(Exception exception) {
            // Called when an error has occurred while polling for the current location
        }
    }

    public LocationEngineCallback<LocationEngineResult> getLocationEngineCallback() {
        return locationEngineCallback;
    }

    public void addLocationEngineListener(LocationEngineListener listener) {
        // A listener that is already registered is not added a second time, so it is never
        // notified twice per fix.
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }

    public void removeLocationEngineListener(LocationEngineListener listener) {
        if (locationListeners.contains(listener)) {
            locationListeners.remove(listener);
        }
    }

    public boolean isNavi() {
        return isNavi;
    }

    public void setNavi(boolean navi) {
        isNavi = navi;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setDemo(boolean demo) {
        isDemo = demo;
    }

    public boolean isDemoDoing() {
        return isDemoDoing;
    }

    public void setDemoDoing(boolean demoDoing) {
        isDemoDoing = demoDoing;
        // Forwarded only in demo mode; if setDemo(true) comes later, the demo creator never
        // receives this value.
        if (isDemo()) {
            demoLocationCreator.setDemoPlay(isDemoDoing);
        }
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
        if (isDemo()) {
            demoLocationCreator.setDelay(delay);
        }
    }

    public Object getRoute() {
        return route;
    }

    public void setRoute(Object route) {
        this.route = route;
        if (isDemo()) {
            demoLocationCreator.setRoute(route);
        }
    }

    public void activateDemoLocationCreator() {
        if (isDemo()) {
            demoLocationCreator.activate();
        }
    }

    public void deactivateDemoLocationCreator() {
        if (isDemo()) {
            demoLocationCreator.deactivate();
        }
    }

    // 위치 강제 재탐색에 대한 최초 위치 값을 설정함
    public void forceUpdateLocation(Location location) {
        DLog.d(LOG_TAG, "forceUpdateLocation " + mMatchedLocation.toString());
        // Outside navigation mode this method does nothing at all.
        if (isNavi()) {
            if (mMatchedLocation.getLongitude() <= 0 || mMatchedLocation.getLatitude() <= 0) {
                DLog.d(LOG_TAG, "최초 매칭 좌표 설정_경로 첫번째 데이터 및 각도");
                LatLng firstPoint = RouteManager.getInstance().getNaviRoute().getShapePointVector().firstElement().getPoint();
                mMatchedLocation.setLongitude(firstPoint.longitude);
                mMatchedLocation.setLatitude(firstPoint.latitude);
                mMatchedLocation.setBearing(-RouteManager.getInstance().getFirstRouteAngle());
            }

            // A non-null location is never applied and only triggers seeding; a null location
            // re-sends the current matched copy to listeners but not to the LocationComponent.
            if (location == null && mMatchedLocation.getLongitude() > 0 && mMatchedLocation.getLatitude() > 0) {
                for (LocationEngineListener listener : locationListeners) {
                    listener.onLocationChanged(mMatchedLocation);
                }
            }
        }

    }

    // 매칭 좌표 초기화
    public void initMatchedLocation() {
        // Zero marks the copy as unmatched, because both seeding checks treat any coordinate at or
        // below 0 as unset.
        mMatchedLocation.setLongitude(0);
        mMatchedLocation.setLatitude(0);
    }

    // 매칭 좌표를 외부에서 주어진 위치로 갱신한다.
    public void setMatchedLocation(Location location) {
        if (location == null)
            return;
        // Copies every field of the given location, including its provider, time, speed and
        // bearing.
        mMatchedLocation.set(location);
    }

    public boolean isReroute() {
        return isReroute;
    }

    public void setReroute(boolean reroute) {
        isReroute = reroute;
    }
}
