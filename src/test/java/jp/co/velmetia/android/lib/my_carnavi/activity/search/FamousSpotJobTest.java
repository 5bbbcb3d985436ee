package jp.co.velmetia.android.lib.my_carnavi.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.integration.IntegrationMappleMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/** Tourist-spot search (100410) to its result list, then the spot's guidebook detail (100082). */
public class FamousSpotJobTest extends AppTestBase {

    /** The intent of the drawer's "spot" row (GeneralSupportActivity.startActivityNear). */
    static Intent spotIntent() {
        return new Intent().putExtra("INTERFACE_PARAM", new NaviLocationData("", 35.658, 139.701)).putExtra("EXTRA_FROM_MAP", true);
    }

    @Test
    public void keywordListsSpotsAndTheSpotShowsItsDetail() throws Exception {
        Activity famous = open(FamousSpotActivity.class, spotIntent());
        KeywordSearchJobTest.search(famous, "高尾");
        await(() -> shadowOf(famous).peekNextStartedActivity() != null);
        Intent next = shadowOf(famous).getNextStartedActivity();
        assertEquals(IntegrationMappleMainActivity.class.getName(), next.getComponent().getClassName());

        Activity result = open(IntegrationMappleMainActivity.class, next);
        ListView list = result.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Intent spot = shadowOf(result).getNextStartedActivity();
        assertEquals(RouteSettingViewActivity.class.getName(), spot.getComponent().getClassName());

        Activity detail = open(RouteSettingViewActivity.class, spot);
        // Guidebook ids of digits only are detailed by 100082, other ids by 100401 (RouteSettingViewActivity.settingUi)
        TextView hours = detail.findViewById(R.id.mpoi_open_hour);
        TextView placeHours = detail.findViewById(R.id.txtView_google_business_time);
        await(() -> hours.getText() + " / " + placeHours.getText(),
                () -> hours.getText().toString().contains(":00") || placeHours.getText().toString().contains(":00"));
        assertTrue(((TextView) detail.findViewById(R.id.route_setting_title)).getText().toString().startsWith("高尾"));
    }

    @Test
    public void blankKeywordSearchesNothing() throws Exception {
        Activity famous = open(FamousSpotActivity.class, spotIntent());
        KeywordSearchJobTest.search(famous, "  ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(famous).getNextStartedActivity());
    }
}
