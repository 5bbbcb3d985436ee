package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;

/** The main map: pan, double-tap zoom (scale bar), compass and GPS button, and the centre address (100060) in main_address, asked once a drag ends. */
public class MainMapJobTest extends AppTestBase {

    private MainActivity map;
    private View mapView;
    private MapboxMap mapboxMap;
    private TextView address;

    private String shownAddress() {
        String text = address.getText().toString();
        return text.equals(map.getString(R.string.getting_address)) ? "" : text;
    }

    @Before
    public void open() throws Exception {
        map = openMap();
        address = map.findViewById(R.id.main_address);
        mapView = ((ViewGroup) map.findViewById(R.id.map_view_container)).getChildAt(0);
        ((com.mapbox.mapboxsdk.maps.MapView) mapView).getMapAsync(m -> mapboxMap = m);
        await(() -> mapboxMap != null && !shownAddress().isEmpty());
    }

    @Test
    public void panningMovesTheAddressDoubleTapZoomsCompassTurnsNorthAndGpsReturnsHere() throws Exception {
        String here = shownAddress();
        assertTrue(here, here.startsWith("東京都"));
        double lng = mapboxMap.getLatLng().getLongitude();

        drag(mapView, -mapView.getWidth() / 3f);
        assertTrue(mapboxMap.getLatLng().getLongitude() > lng);
        assertEquals(CameraMode.NONE, StaticMapView.locationComponent.getCameraMode());
        await(() -> !shownAddress().isEmpty() && !shownAddress().equals(here));
        String panned = shownAddress();

        // a double tap zooms in one level and the scale bar follows. Robolectric's GestureDetector sees no double tap
        // in touch events, so the tap goes to the map's tap detector as the platform detector would pass it on.
        String scale = ((TextView) map.findViewById(R.id.zoom_ration_distance)).getText().toString();
        double zoom = mapboxMap.getZoom();
        StandardGestureDetector taps = ((AndroidGesturesManager) ReflectionHelpers.getField(mapView, "gesturesManager")).getStandardGestureDetector();
        MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0);
        ((GestureDetector.OnDoubleTapListener) ReflectionHelpers.getField(taps, "innerListener")).onDoubleTap(tap);
        assertEquals(zoom + 1, mapboxMap.getZoom(), 0.01);
        await(() -> !((TextView) map.findViewById(R.id.zoom_ration_distance)).getText().toString().equals(scale));

        mapboxMap.setBearing(45);
        map.findViewById(R.id.map_compass_btn).performClick();
        assertEquals(0.0, mapboxMap.getBearing(), 0.01);

        map.findViewById(R.id.map_gps_signal_btn).performClick();
        assertNotEquals(CameraMode.NONE, StaticMapView.locationComponent.getCameraMode());
        await(() -> !shownAddress().isEmpty() && !shownAddress().equals(panned));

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
        drag(mapView, -mapView.getWidth() / 3f);
        assertEquals(CameraMode.NONE, StaticMapView.locationComponent.getCameraMode());
        await(() -> !shownAddress().isEmpty() && !shownAddress().equals(tracked));
        assertEquals(1, requests[0]);
    }
}
