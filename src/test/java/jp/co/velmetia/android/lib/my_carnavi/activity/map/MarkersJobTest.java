package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import stubserver.StubServer;

/** Landmark, parking and speed-camera markers around the visible map (900033), drawn by MapView.updateTotalMarkers. */
@RunWith(RobolectricTestRunner.class)
public class MarkersJobTest {

    private MapboxMap mapboxMap;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** MapView.updateLandMarkers creates a marker source only for a non-empty list from the reply. */
    private boolean hasFeatures(String source) {
        return mapboxMap.getSource(source) instanceof GeoJsonSource;
    }

    @Test
    public void theMainMapShowsTheMarkersAroundItsCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity map = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("IS_USER", false)).setup().get();
        MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id.map_view_container)).getChildAt(0);
        mapView.getMapAsync(m -> mapboxMap = m);
        waitFor(() -> mapboxMap != null && hasFeatures("marker-source-land"));
        waitFor(() -> hasFeatures("marker-source-parking"));
        // zoomed out to the widest landmark level, the view holds speed cameras too (the navigation map draws them)
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapboxMap.getCameraPosition().target, 13));
        waitFor(() -> hasFeatures("marker-source-obis"));
    }
}
