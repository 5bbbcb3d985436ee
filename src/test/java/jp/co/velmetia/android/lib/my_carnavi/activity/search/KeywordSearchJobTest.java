package jp.co.velmetia.android.lib.my_carnavi.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.address.AddressMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.integration.IntegrationMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationParam;

/** Keyword search from the search screen to the tabbed result list; a keyword that also finds addresses; a keyword naming nothing; a free user's daily quota. */
public class KeywordSearchJobTest extends AppTestBase {

    /** The intent the drawer's "goal search" builds (GeneralSupportActivity.startActivitySearch). */
    public static Intent searchIntent() {
        NaviLocationData pos = new NaviLocationData("", 35.658, 139.701);
        pos.setFromPageType(2001);
        return new Intent().putExtra("INTERFACE_PARAM", pos).putExtra("EXTRA_FROM_MAP", true).putExtra("KEYBOARD", 1);
    }

    public static Activity search(Activity screen, String word) {
        EditText input = screen.findViewById(R.id.inputEditText);
        input.setText(word);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return screen;
    }

    @Test
    public void keywordOpensTheResultTabsWithTheStoresFound() throws Exception {
        Activity main = search(open(SearchMainActivity.class, searchIntent()), "ラーメン");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntegrationMainActivity.class.getName(), next.getComponent().getClassName());

        Activity result = open(IntegrationMainActivity.class, next);
        shadowOf(Looper.getMainLooper()).idle();
        ListView stores = result.findViewById(R.id.listView);
        await(() -> stores.getAdapter() != null && stores.getAdapter().getCount() > 0);
        String name = ((IntegrationListViewItem) stores.getAdapter().getItem(0)).getName();
        assertTrue(name, name.startsWith("ラーメン"));
    }

    @Test
    public void keywordFindingAddressesOpensFourTabsAndTheAddressTabOpensTheAddressSearch() throws Exception {
        for (String word : new String[] {"渋谷", "新宿"}) {
            Activity main = search(open(SearchMainActivity.class, searchIntent()), word);
            await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(word, ((IntegrationParam) next.getSerializableExtra("INTEGRATION_PARAM")).getAddressCount() > 0);

            Activity result = open(IntegrationMainActivity.class, next);
            TabWidget tabs = result.<TabHost>findViewById(android.R.id.tabhost).getTabWidget();
            assertEquals(4, tabs.getTabCount());
            tabs.getChildTabViewAt(3).performClick();
            await(() -> shadowOf(result).peekNextStartedActivity() != null);
            assertEquals(AddressMainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void keywordWithATimesSignStillFindsItsStores() throws Exception {
        Activity main = search(open(SearchMainActivity.class, searchIntent()), "ラーメン×餃子");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        IntegrationParam found = (IntegrationParam) shadowOf(main).getNextStartedActivity().getSerializableExtra("INTEGRATION_PARAM");
        assertTrue(found.getStoreCount() > 0);
    }

    @Test
    public void keywordNamingNothingFindsNoStoreStationOrStop() throws Exception {
        Activity main = search(open(SearchMainActivity.class, searchIntent()), "ｘｑｚｚ");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        IntegrationParam found = (IntegrationParam) shadowOf(main).getNextStartedActivity().getSerializableExtra("INTEGRATION_PARAM");
        assertEquals(0, found.getStoreCount() + found.getStationCount() + found.getBusCount() + found.getAddressCount());
    }

    @Test
    public void freeUserOverTheDailyQuotaGetsNoResultScreen() throws Exception {
        GlobalValue values = new GlobalValue(org.robolectric.RuntimeEnvironment.getApplication());
        values.putValue("GLOBALVALUE_GOOGLE_SEARCH_DAY", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        values.putValue("GLOBALVALUE_GOOGLE_SEARCH_CNT", GlobalConfig.GOOGLE_FREE_SEARCH_MAX);
        Activity main = search(open(SearchMainActivity.class, searchIntent()), "ラーメン");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
