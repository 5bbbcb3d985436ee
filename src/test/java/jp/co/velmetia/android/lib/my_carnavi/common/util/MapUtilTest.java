package jp.co.velmetia.android.lib.my_carnavi.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;

public class MapUtilTest {

	@Test
	public void distancesAgreeNearbyAndAzimuthRunsClockwiseFromNorth() {
		// 0.01 degree of latitude is about 1113 m; int coordinates are degrees times 10^7, as the
		// int datum helpers give them
		assertEquals(1113, MapUtil.getAboutMeterDistance(1397670000, 356800000, 1397670000, 356900000), 2);
		assertEquals((int) (MapUtil.getTokyoLatFromWgs84Double(139.7671, 35.6812) * 1E7),
				MapUtil.getTokyoLatFromWgs84(139.7671, 35.6812));
		LatLng a = new LatLng(35.68, 139.767);
		LatLng b = new LatLng(35.69, 139.777);
		assertEquals(MapUtil.getDistanceFromLatLngInKm(a, b) * 1000, MapUtil.getAboutMeterDistance(a, b), 2);

		assertEquals(0, MapUtil.GetAzimuth(139.0, 35.0, 139.0, 35.1), 0.01);
		assertEquals(90, MapUtil.GetAzimuth(139.0, 35.0, 139.1, 35.0), 0.1);
		assertEquals(270, MapUtil.GetAzimuth(139.1, 35.0, 139.0, 35.0), 0.1);

		// the matched point on a segment is the foot of the perpendicular, clamped to the ends
		LatLng start = new LatLng(35.0, 139.0);
		LatLng end = new LatLng(35.0, 139.01);
		assertEquals(139.005, MapUtil.getShortestPoint(start, end, new LatLng(35.001, 139.005)).longitude, 1e-9);
		assertEquals(end, MapUtil.getShortestPoint(start, end, new LatLng(35.0, 139.02)));
	}

	@Test
	public void routeCoordinatesAndDistanceTexts() {
		// degree, minute, second, 1/100 second as the route reply and the walk route store them
		assertEquals(35 + 40 / 60.0 + 52.32 / 3600.0, MapUtil.getDoubleDMStoDegree(35, 40, 52, 32), 1e-9);
		assertEquals(35 + 40 / 60.0 + 52.32 / 3600.0, MapUtil.getDoubleDMStoDegree("35", "40", "52.32"), 1e-9);

		assertEquals("850m", MapUtil.getConvertDistance(850));
		assertEquals("1.2km", MapUtil.getConvertDistance(1299));
		assertEquals("120", MapUtil.getDistanceStr(127, true));
		assertEquals("127", MapUtil.getDistanceStr(127, false));
		assertEquals("km", MapUtil.getDistanceUnit(1000));

		// walking 3.8 km/h over 3.8 km takes an hour
		assertEquals(60, MapUtil.getEstimatedTime(3.8, 3800));
	}
}
