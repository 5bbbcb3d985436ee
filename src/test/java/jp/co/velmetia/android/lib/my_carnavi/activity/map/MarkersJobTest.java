package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.view.ViewGroup;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.Test;

import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;

/** Landmark, parking and speed-camera markers around the visible map (900033), drawn by MapView.updateTotalMarkers. */
public class MarkersJobTest extends AppTestBase {

    private MapboxMap mapboxMap;

    /** MapView.updateLandMarkers creates a marker source only for a non-empty list from the reply. */
    private boolean hasFeatures(String source) {
        return mapboxMap.getSource(source) instanceof GeoJsonSource;
    }

    @Test
    public void theMainMapShowsTheMarkersAroundItsCentre() throws Exception {
        MainActivity map = openMap();
        MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id.map_view_container)).getChildAt(0);
        mapView.getMapAsync(m -> mapboxMap = m);
        await(() -> mapboxMap != null && hasFeatures("marker-source-land"));
        await(() -> hasFeatures("marker-source-parking"));
        // zoomed out to the widest landmark level, the view holds speed cameras too (the navigation map draws them)
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapboxMap.getCameraPosition().target, 13));
        await(() -> hasFeatures("marker-source-obis"));
    }
}
