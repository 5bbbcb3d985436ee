package jp.co.velmetia.android.lib.my_carnavi.activity.search.telzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import org.junit.Test;

import java.time.Duration;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.KeywordSearchJobTest;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;

/**
 * Phone and postcode search. No screen calls onSetting(10202/10203), so the test drives the search screen's
 * SearchSettingManager as its handler does for those codes (SearchMainActivity: onMoveActivity, then startActivity).
 */
public class TelZipSearchJobTest extends AppTestBase {

    private Intent search(int type, String code) throws InterruptedException {
        Activity main = open(SearchMainActivity.class, KeywordSearchJobTest.searchIntent());
        Intent[] moved = new Intent[1];
        SearchSettingManager[] manager = new SearchSettingManager[1];
        manager[0] = new SearchSettingManager(main, new Common(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                moved[0] = manager[0].onMoveActivity(msg.what);
            }
        });
        manager[0].onSetting(type, new NaviLocationData("", 35.658, 139.701), code);
        for (int i = 0; i < 40 && moved[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return moved[0];
    }

    @Test
    public void phoneNumberListsThePlaceAndOpensItOnTheMap() throws Exception {
        Intent intent = search(SearchSettingManager.SETTING_TYPE_TEL, "023-1234-5678");
        assertEquals(TelZipActivity.class.getName(), intent.getComponent().getClassName());
        Activity telZip = open(TelZipActivity.class, intent);
        ListView list = telZip.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        await(() -> shadowOf(telZip).peekNextStartedActivity() != null);
        Intent point = shadowOf(telZip).getNextStartedActivity();
        assertEquals(RouteSettingViewActivity.class.getName(), point.getComponent().getClassName());
        assertTrue(((NaviLocationData) point.getSerializableExtra("DATA")).getName().contains("02312345678"));
    }

    @Test
    public void postcodeTooShortFindsNothingAndStays() throws Exception {
        assertNull(search(SearchSettingManager.SETTING_TYPE_ZIP, "16"));
    }
}
