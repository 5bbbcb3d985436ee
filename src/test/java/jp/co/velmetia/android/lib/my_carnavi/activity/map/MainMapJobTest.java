package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import stubserver.StubServer;

/** The main map: pan, double-tap zoom (scale bar), compass and GPS button, and the centre address (100060) in main_address, asked once a drag ends. */
@RunWith(RobolectricTestRunner.class)
public class MainMapJobTest {

    private Application app;
    private MainActivity map;
    private View mapView;
    private MapboxMap mapboxMap;
    private TextView address;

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

    private String shownAddress() {
        String text = address.getText().toString();
        return text.equals(map.getString(R.string.getting_address)) ? "" : text;
    }

    /** The main map as the start opens it for an unpaid user who allowed location. */
    @Before
    public void open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("IS_USER", false);
        map = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        address = map.findViewById(R.id.main_address);
        mapView = ((ViewGroup) map.findViewById(R.id.map_view_container)).getChildAt(0);
        ((com.mapbox.mapboxsdk.maps.MapView) mapView).getMapAsync(m -> mapboxMap = m);
        waitFor(() -> mapboxMap != null && !shownAddress().isEmpty());
    }

    private void touch(int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        mapView.dispatchTouchEvent(event);

        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** One finger dragged across the map by dx pixels. */
    private void drag(float dx) {
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, x + dx * i / 10, y, down);
        touch(MotionEvent.ACTION_UP, x + dx, y, down);
    }

    @Test
    public void panningMovesTheAddressDoubleTapZoomsCompassTurnsNorthAndGpsReturnsHere() throws Exception {
        String here = shownAddress();
        assertTrue(here, here.startsWith("東京都"));
        double lng = mapboxMap.getLatLng().getLongitude();

        drag(-mapView.getWidth() / 3f);
        assertTrue(mapboxMap.getLatLng().getLongitude() > lng);
        assertEquals(CameraMode.NONE, StaticMapView.locationComponent.getCameraMode());
        waitFor(() -> !shownAddress().isEmpty() && !shownAddress().equals(here));
        String panned = shownAddress();

        // a double tap zooms in one level and the scale bar follows. Robolectric's GestureDetector sees no double tap
        // in touch events, so the tap goes to the map's tap detector as the platform detector would pass it on.
        String scale = ((TextView) map.findViewById(R.id.zoom_ration_distance)).getText().toString();
        double zoom = mapboxMap.getZoom();
        StandardGestureDetector taps = ((AndroidGesturesManager) ReflectionHelpers.getField(mapView, "gesturesManager")).getStandardGestureDetector();
        MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0);
        ((GestureDetector.OnDoubleTapListener) ReflectionHelpers.getField(taps, "innerListener")).onDoubleTap(tap);
        assertEquals(zoom + 1, mapboxMap.getZoom(), 0.01);
        waitFor(() -> !((TextView) map.findViewById(R.id.zoom_ration_distance)).getText().toString().equals(scale));

        mapboxMap.setBearing(45);
        map.findViewById(R.id.map_compass_btn).performClick();
        assertEquals(0.0, mapboxMap.getBearing(), 0.01);

        map.findViewById(R.id.map_gps_signal_btn).performClick();
        assertNotEquals(CameraMode.NONE, StaticMapView.locationComponent.getCameraMode());
        waitFor(() -> !shownAddress().isEmpty() && !shownAddress().equals(panned));

        // the first drag out of tracking ends it and asks once for the new centre's address
        String tracked = shownAddress();
        int[] requests = {0};
        address.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                requests[0] += s.toString().equals(map.getString(R.string.getting_address)) ? 1 : 0;
            }
            @Override public void afterTextChanged(Editable s) { }
        });
        drag(-mapView.getWidth() / 3f);
        assertEquals(CameraMode.NONE, StaticMapView.locationComponent.getCameraMode());
        waitFor(() -> !shownAddress().isEmpty() && !shownAddress().equals(tracked));
        assertEquals(1, requests[0]);
    }

    @Test
    public void gpsButtonWithoutLocationPermissionAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        map.findViewById(R.id.map_gps_signal_btn).performClick();
        assertNotNull(shadowOf(map).getLastRequestedPermission());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
    }
}
