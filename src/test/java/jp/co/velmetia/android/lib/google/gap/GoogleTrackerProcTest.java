package jp.co.velmetia.android.lib.google.gap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import kr.co.velvenix.google.event.tracking.GoogleParam;
import kr.co.velvenix.google.event.tracking.R;
import kr.co.velvenix.google.event.tracking.type.Action;
import kr.co.velvenix.google.event.tracking.type.Category;
import kr.co.velvenix.google.event.tracking.type.Label;

/** The hits GoogleTrackerProc builds, as the analytics stand-in receives them. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTrackerProcTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		GlobalConfig.frm1 = GlobalConfig.frm2 = GlobalConfig.frm3 = GlobalConfig.frm4 = GlobalConfig.frm5 = null;
	}

	private List<Map<String, String>> hits() {
		return GoogleAnalytics.getInstance(context).getSentHits();
	}

	@Test
	public void externalCallEventCarriesTheUserDimensionsAndOnlyTheFrmValuesThatAreSet() {
		GlobalConfig.frm1 = "line";
		GlobalConfig.frm2 = "";
		int before = hits().size();

		GoogleTrackerProc.SendEventExternalCalls(context, TagKey.EXTERNAL_TO_POINT_MAP, null);
		GoogleTrackerProc.SendEventExternalCalls(context, TagKey.MAP_SCOPE, null);

		List<Map<String, String>> sent = hits().subList(before, hits().size());
		assertEquals(1, sent.size());
		Map<String, String> hit = sent.get(0);
		assertEquals(context.getString(R.string.LIFE_RANGER_NAVI), hit.get("&tid"));
		assertEquals(context.getString(Category.EXTERNAL_CALL.getId()), hit.get("&ec"));
		assertEquals(context.getString(Action.EXTERNAL_CALL.getId()), hit.get("&ea"));
		assertEquals(context.getString(Label._201901_001.getId()), hit.get("&el"));
		assertEquals(context.getString(R.string.tracker_nologin), hit.get("&cd1"));
		assertEquals("0円", hit.get("&cd3"));
		assertEquals("line", hit.get("&cd9"));
		for (int index = 10; index <= 13; index++) {
			assertFalse("&cd" + index, hit.containsKey("&cd" + index));
		}
	}

	@Test
	public void screenViewKeepsEmptyDimensionsAndNeedsAName() {
		GoogleParam[] params = {new GoogleParam(4, "App"), new GoogleParam(9, "empty")};
		int before = hits().size();

		GoogleTrackerProc.SendView(context, "UA-1", "&cd", "", params);
		GoogleTrackerProc.SendView(context, "UA-1", "&cd", "Top", params);

		List<Map<String, String>> sent = hits().subList(before, hits().size());
		assertEquals(1, sent.size());
		assertEquals("UA-1", sent.get(0).get("&tid"));
		assertEquals("Top", sent.get(0).get("&cd"));
		assertEquals("App", sent.get(0).get("&cd4"));
		assertEquals("empty", sent.get(0).get("&cd9"));
	}
}
