package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MySpotDataOfEasyMap;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;

@RunWith(RobolectricTestRunner.class)
public class SimplicityMapDataManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void mySpotsShareTheTableOfTheExistingDbManager() {
		SimplicityMapDataManager manager = new SimplicityMapDataManager(context);
		MySpotDataOfEasyMap spot = new MySpotDataOfEasyMap(1200, 3400, (short) 4);
		spot.setName("自宅付近");
		long id = manager.insertMySpot(spot);

		MySpotDataOfEasyMap stored = manager.getMySpotList().get(0);
		assertEquals(id, stored.getId());
		assertEquals(1200, stored.getX());
		assertEquals(3400, stored.getY());
		assertEquals(4, stored.getZoomLevel());

		SimplicityMapDBManager dbManager = new SimplicityMapDBManager(context);
		assertTrue(dbManager.checkDuplicateName("自宅付近"));
		assertTrue(manager.updateMySpotName(id, "会社"));
		assertFalse(dbManager.checkDuplicateName("自宅付近"));

		assertTrue(dbManager.removeMySpot(id));
		assertEquals(0, manager.getMySpotList().size());
		manager.clear();
	}

	@Test
	public void settingStatesAreSavedByTheirId() {
		SimplicityMapDataManager manager = new SimplicityMapDataManager(context);
		assertEquals(1, manager.getSettingState(1001, 1));

		int saved = SimplicityMapGlobalConfig.setting_data[1].state;
		SimplicityMapGlobalConfig.setting_data[1].state = 0; // 通行止め (1001)
		manager.saveSettingData();
		SimplicityMapGlobalConfig.setting_data[1].state = saved;

		assertEquals(0, new SimplicityMapDataManager(context).getSettingState(1001, 1));
		assertEquals(1, manager.getSettingState(1003, 1));
	}
}
