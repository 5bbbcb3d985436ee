package jp.co.velmetia.android.lib.my_life.activity.transfer.protocol;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;

import kr.co.velvenix.ekispert.api.data.Route;

@RunWith(RobolectricTestRunner.class)
public class TransferReqProtocolTest {

	private static Route.Point point(int code, String name, double lat, double lng) {
		Route.Point point = new Route().new Point();
		point.station.code = code;
		point.station.name = name;
		point.geoPoint.lati_d = lat;
		point.geoPoint.longi_d = lng;
		return point;
	}

	private static String readString(ByteBuffer body) throws Exception {
		byte[] bytes = new byte[body.getInt()];
		body.get(bytes);
		return new String(bytes, "SJIS");
	}

	@Test
	public void requestCarriesPointsTimeConditionsAndSjisNames() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Calendar time = Calendar.getInstance();
		time.set(2026, Calendar.MARCH, 4, 9, 5, 0);
		Route.Point start = point(22828, "東京", 35.5, 139.75);
		Route.Point via = point(22566, "品川", 35.375, 139.625);
		Route.Point goal = point(22741, "横浜", 35.25, 139.5);
		TransferReqData req = LifeRangerStatic.GetTransferReqData_v2(context, time.getTimeInMillis(), TransferTimeType.ARRIVE,
				start, via, goal, true);

		TransferReqProtocol protocol = new TransferReqProtocol(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST_EKISPERT.ordinal());
		protocol.setContext(context);
		protocol.setLifeRangerId("LR-1");
		protocol.setTransferReqData(req);
		ByteBuffer body = ByteBuffer.wrap(protocol.getSendData());

		assertEquals(1397500000, body.getInt());
		assertEquals(355000000, body.getInt());
		assertEquals(1395000000, body.getInt());
		assertEquals(352500000, body.getInt());
		assertEquals(20260304, body.getInt());
		assertEquals(905, body.getInt());
		assertEquals(1, body.getShort()); // arrive
		for (int i = 0; i < 6; i++) {
			assertEquals(1, body.getShort()); // every transport allowed by default
		}
		assertEquals(0, body.getShort()); // cost type
		assertEquals(1, body.getShort()); // normal walking speed
		assertEquals(0, body.getShort()); // no commuter pass saved
		body.position(body.position() + 2 * 6); // fixed zeros, surcharge and ticket kinds (defaults 0)
		assertEquals(22828, body.getInt());
		assertEquals(22741, body.getInt());
		assertEquals(22566, body.getInt());
		assertEquals("東京", readString(body));
		assertEquals("横浜", readString(body));
		assertEquals("品川", readString(body));
		assertEquals(0, body.getInt()); // around search
		assertEquals("LR-1", readString(body));
		assertEquals("横浜", readString(body));
		assertEquals(0, body.getInt()); // re-search type
	}
}
