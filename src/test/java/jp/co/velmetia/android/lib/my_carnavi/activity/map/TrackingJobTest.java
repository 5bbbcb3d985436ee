package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import kr.co.velvenix.google.event.tracking.type.Action;
import kr.co.velvenix.google.event.tracking.type.Category;
import kr.co.velvenix.google.event.tracking.type.Label;

/** Event tracking from the main map's buttons: Google Analytics hits and Firebase events. */
public class TrackingJobTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity map;

    @Before
    public void open() {
        map = openMap();
    }

    private List<Map<String, String>> hitsAfter(int before) {
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(app).getSentHits();
        return hits.subList(before, hits.size());
    }

    private static boolean firebaseLogged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(event + " ")) return true;
        }
        return false;
    }

    @Test
    public void nearSearchButtonOpensItsPanelAndIsTracked() {
        int before = GoogleAnalytics.getInstance(app).getSentHits().size();

        map.findViewById(R.id.map_nearsearch_btn).performClick();

        assertEquals(View.VISIBLE, map.findViewById(R.id.container_NearCategory).getVisibility());
        List<Map<String, String>> sent = hitsAfter(before);
        assertEquals(1, sent.size());
        Map<String, String> hit = sent.get(0);
        assertEquals(app.getString(Category.MAP_MENU.getId()), hit.get("&ec"));
        assertEquals(app.getString(Action.MAP_MENU_PRESSED.getId()), hit.get("&ea"));
        assertEquals(app.getString(Label._0001.getId()), hit.get("&el"));
        assertEquals(app.getString(kr.co.velvenix.google.event.tracking.R.string.LIFE_RANGER_NAVI), hit.get("&tid"));
        assertTrue(firebaseLogged(app.getString(R.string.sc02_syuhen_button)));
    }

    @Test
    public void gpsButtonWithoutPermissionAsksAndTracksNoMoveToHere() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int before = GoogleAnalytics.getInstance(app).getSentHits().size();

        map.findViewById(R.id.map_gps_signal_btn).performClick();

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(hitsAfter(before).isEmpty());
    }
}
