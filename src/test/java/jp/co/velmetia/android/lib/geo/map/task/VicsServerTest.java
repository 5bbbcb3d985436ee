package jp.co.velmetia.android.lib.geo.map.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import org.junit.Test;

import jp.co.velmetia.android.lib.geo.map.object.VicsData;
import jp.co.velmetia.android.lib.geo.map.object.VicsLine;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;

/** VICS lines (900031) and symbols (900050) for a map box, fetched and parsed by the map tasks. */
public class VicsServerTest extends AppTestBase {

    static final LatLngBounds CITY = new LatLngBounds.Builder()
            .include(new LatLng(35.70, 139.70)).include(new LatLng(35.66, 139.76)).build();

    @Test
    public void linesLieInTheBox() {
        VicsData data = new Vics3UpdateAsyncTask(null).doInBackground(CITY);
        assertFalse(data.vicsTime.isEmpty());
        assertFalse(data.lines.isEmpty());
        for (VicsLine line : data.lines) {
            for (LatLng p : line.getPolylineOptions().getPoints()) {
                assertTrue(p.toString(), p.getLatitude() >= 35.65 && p.getLatitude() <= 35.71);
                assertTrue(p.toString(), p.getLongitude() >= 139.69 && p.getLongitude() <= 139.77);
            }
        }
    }

    @Test
    public void symbolsAreGeoJsonPointsInTheBox() {
        VicsData data = new VicsSymbolUpdateAsyncTask(null).doInBackground(CITY);
        FeatureCollection symbols = FeatureCollection.fromJson(data.symbols);
        assertFalse(symbols.features().isEmpty());
        for (Feature f : symbols.features()) {
            Point p = (Point) f.geometry();
            assertTrue(p.latitude() >= 35.65 && p.latitude() <= 35.71);
            assertFalse(f.getStringProperty("title").isEmpty());
            assertTrue(f.getStringProperty("contents").contains(f.getStringProperty("title")));
        }
    }
}
