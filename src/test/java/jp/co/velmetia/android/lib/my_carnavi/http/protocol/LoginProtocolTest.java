package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class LoginProtocolTest {

	@Test
	public void requestCarriesUuidAppIdModelAndVersion() throws Exception {
		LoginProtocol protocol = new LoginProtocol(RuntimeEnvironment.getApplication(), "uuid-1");
		ByteBuffer body = ByteBuffer.wrap(protocol.getSendData());

		byte[] uuid = new byte[body.getShort()];
		body.get(uuid);
		assertArrayEquals("uuid-1".getBytes("SJIS"), uuid);
		assertEquals(1000, body.getInt());
		byte[] model = new byte[body.getShort()];
		body.get(model);
		assertEquals(android.os.Build.MODEL, new String(model, "SJIS"));
		byte[] version = new byte[body.getShort()];
		body.get(version);
		assertEquals("1", new String(version));
		assertEquals(700103, protocol.mProtocol);
	}

	@Test
	public void paidStatusFollowsTheRightFlags() throws Exception {
		LoginProtocol protocol = new LoginProtocol(RuntimeEnvironment.getApplication(), "u");
		GlobalConfig.IS_USER_300 = 0;
		assertFalse(protocol.isPaidUser(new byte[] {0, 0, 0, 0, 0}));
		assertTrue(protocol.isPaidUser(new byte[] {0, 1, 0, 0, 0}));
		assertEquals(1, GlobalConfig.IS_USER_300);
		// the iOS subscriber states 3 and 4 stand in the fourth byte for this app
		assertTrue(protocol.isPaidUser(new byte[] {0, 0, 0, 4, 0}));
		assertFalse(protocol.isPaidUser(new byte[] {0, 0, 0, 2, 3}));
		GlobalConfig.IS_USER_300 = 0; // a free user again for the tests that share this JVM
	}
}
