package jp.co.velmetia.android.lib.my_carnavi.http.protocol.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.HashMap;

/** Wire layout of the search requests (the job tests run them against the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestProtocolsTest {

	private static byte[] sjisWithLength(String text) throws Exception {
		byte[] bytes = text.getBytes("SJIS");
		return ByteBuffer.allocate(2 + bytes.length).putShort((short) bytes.length).put(bytes).array();
	}

	@Test
	public void positionRequestsSendLongitudeBeforeLatitude() throws Exception {
		HashMap<String, String> map = new HashMap<>();
		map.put("longitude", "1397671234");
		map.put("latitude", "356812345");
		PositionToAddressProtocol address = new PositionToAddressProtocol();
		address.setData(map);
		ByteBuffer body = ByteBuffer.wrap(address.getSendData());
		assertEquals(1397671234, body.getInt());
		assertEquals(356812345, body.getInt());
		assertEquals(0, body.remaining());

		map.put("iconType", "21");
		map.put("radius", "3000");
		ScrollNearInfoProtocol near = new ScrollNearInfoProtocol();
		near.setData(map);
		body = ByteBuffer.wrap(near.getSendData());
		byte[] iconType = new byte[body.getShort()];
		body.get(iconType);
		assertEquals("21", new String(iconType, "SJIS"));
		assertEquals(1397671234, body.getInt());
		assertEquals(356812345, body.getInt());
		assertEquals(3000, body.getInt());
		assertEquals(0, body.remaining());
	}

	@Test
	public void codeRequestsSendTheirKeyAsLengthPrefixedSjis() throws Exception {
		HashMap<String, String> map = new HashMap<>();
		map.put("searchCode", "0312345678");
		map.put("mpoiId", "ChIJ51cu8IcbXWARiRtXIothAS4");

		TelSearchProtocol tel = new TelSearchProtocol();
		tel.setData(map);
		assertArrayEquals(sjisWithLength("0312345678"), tel.getSendData());
		PostSearchProtocol post = new PostSearchProtocol();
		post.setData(map);
		assertArrayEquals(sjisWithLength("0312345678"), post.getSendData());

		ShopMpoiGoogleSearchProtocol google = new ShopMpoiGoogleSearchProtocol();
		google.setData(map);
		assertArrayEquals(sjisWithLength("ChIJ51cu8IcbXWARiRtXIothAS4"), google.getSendData());
		ShopMpoiSearchProtocol mpoi = new ShopMpoiSearchProtocol();
		mpoi.setData(map);
		assertArrayEquals(sjisWithLength("ChIJ51cu8IcbXWARiRtXIothAS4"), mpoi.getSendData());
	}
}
