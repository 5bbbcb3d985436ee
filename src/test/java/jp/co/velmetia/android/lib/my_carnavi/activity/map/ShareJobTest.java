package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/** Share on SNS: a map point picked with the crosshair goes out as a screenshot through the app's FileProvider. */
public class ShareJobTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test(timeout = 120000)
    public void aPointPickedOnTheMapIsSharedAsAScreenshot() throws Exception {
        MainActivity map = openMap();
        String waiting = map.getString(R.string.getting_address);
        await(() -> !text(map.getWindow().getDecorView(), R.id.main_address).equals(waiting)
                && !text(map.getWindow().getDecorView(), R.id.main_address).isEmpty());

        // pan the map a little: the crosshair appears in its centre
        ViewGroup mapView = (ViewGroup) ((ViewGroup) map.findViewById(R.id.map_view_container)).getChildAt(0);
        drag(mapView, -100);
        await(() -> !text(map.getWindow().getDecorView(), R.id.main_address).equals(waiting));
        String address = text(map.getWindow().getDecorView(), R.id.main_address);

        View crosshair = null;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            if (child.getClass() == View.class && child.isShown() && child.hasOnClickListeners()) crosshair = child;
        }
        assertNotNull(crosshair);
        crosshair.performClick();
        map.findViewById(R.id.container_markerSetting).findViewById(2).performClick(); // destination
        Intent picked = shadowOf(map).getNextStartedActivity();
        assertEquals(RouteSettingViewActivity.class.getName(), picked.getComponent().getClassName());

        RouteSettingViewActivity spot = open(RouteSettingViewActivity.class, picked);
        assertEquals(address, text(spot.getWindow().getDecorView(), R.id.route_setting_title));
        spot.findViewById(R.id.route_setting_sns_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent chooser = shadowOf(spot).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("SNS", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shot.getScheme());
        File file = new File(app.getCacheDir(), shot.getLastPathSegment());
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(png);
        View form = spot.findViewById(R.id.form);
        assertEquals(form.getWidth(), png.getWidth());
        assertEquals(form.getHeight(), png.getHeight());
    }

    @Test(timeout = 120000)
    public void sharingBeforeThePointHasAnAddressIsRefused() {
        Intent intent = new Intent(app, RouteSettingViewActivity.class); // a point with neither name nor address yet
        intent.putExtra("TYPE", 2);
        intent.putExtra("DATA", new NaviLocationData("", 35.6860, 139.6970, Projection.TOKYO));
        intent.putExtra("EXTRA_FROM_MAP", false);
        RouteSettingViewActivity spot = open(RouteSettingViewActivity.class, intent);
        assertEquals(spot.getString(R.string.getting_address), text(spot.getWindow().getDecorView(), R.id.route_setting_title));

        spot.findViewById(R.id.route_setting_sns_button).performClick();
        assertEquals(spot.getString(R.string.ready_sns_getting_address), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(spot).getNextStartedActivity());
    }
}
