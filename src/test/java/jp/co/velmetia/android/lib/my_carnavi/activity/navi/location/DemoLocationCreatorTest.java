package jp.co.velmetia.android.lib.my_carnavi.activity.navi.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.mapbox.mapboxcore.location.LocationEngineCallback;
import com.mapbox.mapboxcore.location.LocationEngineResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;

@RunWith(RobolectricTestRunner.class)
public class DemoLocationCreatorTest {

	/** A route read from reply bytes: 30 skipped bytes, a little-endian count, 8 bytes a point. */
	private static class ReplyRoute extends RouteData {
		ReplyRoute(int[][] lngLatDms) throws Exception {
			ByteBuffer bytes = ByteBuffer.allocate(32 + 8 * lngLatDms.length);
			bytes.position(30);
			bytes.put((byte) lngLatDms.length).put((byte) 0);
			for (int[] dms : lngLatDms) {
				// each coordinate is stored 1/100 second, second, minute, degree
				bytes.put((byte) dms[3]).put((byte) dms[2]).put((byte) dms[1]).put((byte) dms[0]);
				bytes.put((byte) dms[7]).put((byte) dms[6]).put((byte) dms[5]).put((byte) dms[4]);
			}
			createShapeData(bytes.array(), 0);
		}
	}

	// due north from 139°E 35°N: 35°00'03.60" and 35°00'07.20", about 111 m apart
	private static int[][] northRoute() {
		return new int[][] {
				{139, 0, 0, 0, 35, 0, 0, 0},
				{139, 0, 0, 0, 35, 0, 3, 60},
				{139, 0, 0, 0, 35, 0, 7, 20}};
	}

	@Test
	public void demoDriveFollowsTheRouteAndStopsAtItsEnd() throws Exception {
		DemoLocationCreator creator = new DemoLocationCreator();
		creator.setRoute(new ReplyRoute(northRoute()));
		creator.setDelay(1000);

		Location first = creator.next();
		assertEquals(DemoLocationCreator.PROVIDER, first.getProvider());
		assertEquals(139.0, first.getLongitude(), 1e-9);
		assertEquals(35.0 + DemoLocationCreator.DEMO_STEP_METER / 111000.0, first.getLatitude(), 0.00002);
		assertEquals(0, first.getBearing(), 0.01);
		assertEquals(DemoLocationCreator.DEMO_STEP_METER, first.getSpeed(), 0.01);

		Location last = first;
		for (int i = 0; i < 20; i++) {
			last = creator.next();
		}
		assertEquals(35.002, last.getLatitude(), 1e-9);
		assertEquals(0, last.getSpeed(), 0);

		// a new route starts again from its first point; a shorter delay drives faster
		creator.setRoute(new ReplyRoute(northRoute()));
		creator.setDelay(250);
		assertEquals(DemoLocationCreator.DEMO_STEP_METER * 4, creator.next().getSpeed(), 0.01);
	}

	@Test
	public void fixesFlowOnlyWhileActiveAndPlaying() throws Exception {
		final List<Location> fixes = new ArrayList<>();
		DemoLocationCreator creator = new DemoLocationCreator();
		creator.setListener(new LocationEngineCallback<LocationEngineResult>() {
			@Override
			public void onSuccess(LocationEngineResult result) {
				fixes.add(result.getLastLocation());
			}

			@Override
			public void onFailure(Exception exception) {
			}
		});
		creator.setRoute(new ReplyRoute(northRoute()));
		creator.setDelay(500);
		creator.activate();

		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(2, TimeUnit.SECONDS);
		assertEquals(0, fixes.size());

		creator.setDemoPlay(true);
		looper.idleFor(2, TimeUnit.SECONDS);
		assertEquals(4, fixes.size());
		assertTrue(fixes.get(3).getLatitude() > fixes.get(0).getLatitude());

		creator.deactivate();
		looper.idleFor(2, TimeUnit.SECONDS);
		assertEquals(4, fixes.size());
	}

}
