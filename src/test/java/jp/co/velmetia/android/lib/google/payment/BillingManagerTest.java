package jp.co.velmetia.android.lib.google.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.ProductDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BillingManager and GoogleBillingUtil against the Play Billing stand-in, which sells nothing. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void connectingLoadsBothPasses() {
		BillingManager manager = new BillingManager(activity);
		assertEquals(BillingManager.connectStatusTypes.waiting, manager.connectStatus);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(BillingManager.connectStatusTypes.connected, manager.connectStatus);
		List<String> productIds = new ArrayList<>();
		for (ProductDetails details : manager.mProductDetails) {
			productIds.add(details.getProductId());
		}
		assertEquals(Arrays.asList(manager.googleBillingUtil.stringItem30days(),
				manager.googleBillingUtil.stringItem90days()), productIds);
	}

	@Test
	public void buyingBeforeTheStoreHasAnsweredOnlyReportsTheConnection() {
		BillingManager manager = new BillingManager(activity);

		manager.googleBillingUtil.purchase30Days(manager);

		assertEquals("商品が見つかりませんでした。接続状態 : waiting", ShadowToast.getTextOfLatestToast());
	}
}
