package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import android.os.Bundle;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;

/**
 * デモ走行画面
 * <p>
 * The navigation screen driven by DemoLocationCreator instead of GPS (started with "IS_DEMO"
 * true, plus "EXTRA_KEY_TIME" / "EXTRA_KEY_ARRIVE_TIME" as for real navigation). NaviActivityReal
 * switches the location connector to real navigation once the map style is loaded; right after
 * that this screen switches it back to demo mode, hands it the navigation route and the X1 delay,
 * starts the creator and applies the current play state. The creator stops when the screen goes.
 */
public class NaviActivityDemo extends NaviActivityReal {

    private static final String LOG_TAG = "NaviActivityDemo";

    /** 等速（X1）の更新間隔（ms） */
    private static final int DEMO_INTERVAL = 1000;

    @Override
    protected void initializeMap(Bundle savedInstanceState) {
        super.initializeMap(savedInstanceState);
        // Registered after the real screen's callbacks, so this runs after they have set up the
        // connector for real navigation.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                mapboxMap.getStyle(new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(Style style) {
                        startDemoLocation();
                    }
                });
            }
        });
    }

    private void startDemoLocation() {
        if (StaticMapView.locationEngineConnector == null || isFinishing()) {
            return;
        }
        DLog.d(LOG_TAG, "onMapReady(Demo)");
        StaticMapView.locationEngineConnector.setDemo(true);
        StaticMapView.locationEngineConnector.setDelay(DEMO_INTERVAL);
        StaticMapView.locationEngineConnector.setRoute(RouteManager.getInstance().getNaviRoute());
        StaticMapView.locationEngineConnector.activateDemoLocationCreator();
        StaticMapView.locationEngineConnector.setDemoDoing(mIsDemoPlay);
    }

    @Override
    protected void onDestroy() {
        if (StaticMapView.locationEngineConnector != null) {
            StaticMapView.locationEngineConnector.deactivateDemoLocationCreator();
        }
        super.onDestroy();
    }
}
