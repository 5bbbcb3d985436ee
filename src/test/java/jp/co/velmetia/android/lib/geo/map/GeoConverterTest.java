package jp.co.velmetia.android.lib.geo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Point;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

@RunWith(RobolectricTestRunner.class)
public class GeoConverterTest {

	// About 1 m in degrees at Tokyo's latitude.
	private static final double ONE_METRE = 1e-5;

	@Test
	public void mapPointsBecomeWgs84UnlessMarkedTokyo() {
		// Tokyo Station on the map (Tokyo datum). The WGS84 position lies about 350 m north-west
		// of it: +0.0032 degrees of latitude, -0.0032 of longitude.
		LatLng map = new LatLng(35.68, 139.76);

		NaviLocationData kept = GeoConverter.toNaviLocationData(map, Projection.TOKYO);
		assertEquals(Projection.TOKYO, kept.getProjection());
		assertEquals(35.68, kept.getLatitude(), 0);
		assertEquals(139.76, kept.getLongitude(), 0);

		NaviLocationData wgs = GeoConverter.toNaviLocationData(map, null);
		assertEquals(Projection.WGS84, wgs.getProjection());
		assertEquals("", wgs.getName());
		assertEquals(35.68323, wgs.getLatitude(), ONE_METRE * 10);
		assertEquals(139.75679, wgs.getLongitude(), ONE_METRE * 10);
	}

	@Test
	public void datumConversionsUndoEachOtherAndFeedTheMapInTokyoDatum() {
		NaviLocationData gps = new NaviLocationData("gps", 35.683226, 139.756791, Projection.WGS84);

		assertSame(gps, GeoConverter.toNaviLocationData(gps, Projection.WGS84));

		NaviLocationData tokyo = GeoConverter.toNaviLocationData(gps, Projection.TOKYO);
		assertEquals(Projection.TOKYO, tokyo.getProjection());
		NaviLocationData back = GeoConverter.toNaviLocationData(tokyo, Projection.WGS84);
		assertEquals(gps.getLatitude(), back.getLatitude(), ONE_METRE);
		assertEquals(gps.getLongitude(), back.getLongitude(), ONE_METRE);

		// The map always gets Tokyo-datum positions, whichever datum the data holds.
		LatLng onMap = GeoConverter.toLatLng(gps);
		assertEquals(tokyo.getLatitude(), onMap.getLatitude(), 0);
		assertEquals(tokyo.getLongitude(), onMap.getLongitude(), 0);
		assertEquals(35.68, onMap.getLatitude(), ONE_METRE * 10);
		assertEquals(139.76, onMap.getLongitude(), ONE_METRE * 10);

		// A WGS84 point in degrees times 10^7 (the contact-address search) also lands in Tokyo datum.
		LatLng fromPoint = GeoConverter.toLatLng(new Point(1397567910, 356832260), Projection.WGS84);
		assertEquals(tokyo.getLatitude(), fromPoint.getLatitude(), ONE_METRE);
		assertEquals(tokyo.getLongitude(), fromPoint.getLongitude(), ONE_METRE);
	}
}
