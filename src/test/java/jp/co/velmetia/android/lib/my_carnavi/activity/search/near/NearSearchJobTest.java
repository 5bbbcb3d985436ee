package jp.co.velmetia.android.lib.my_carnavi.activity.search.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.time.Duration;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchResultActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SquareItemEnum;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;

/** Category near search: convenience stores (110040) on opening, then stations (801100) and parking (100045) from the category bar. */
public class NearSearchJobTest extends AppTestBase {

    /** The drawer's "near" row (GeneralSupportActivity.startActivityAroundSearch). */
    private static ScrollableNearActivity open() {
        NaviLocationData location = new NaviLocationData();
        location.setLatitude(35.658);
        location.setLongitude(139.701);
        location.setProjection(Projection.TOKYO);
        Intent intent = new Intent().putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE)
                .putExtra("INTERFACE_PARAM", location).putExtra("EXTRA_FROM_MAP", false);
        return open(ScrollableNearActivity.class, intent);
    }

    /** The result list the screen keeps (its category pages hold lists under the same id). */
    private static ListView shownList(ScrollableNearActivity near) throws ReflectiveOperationException {
        java.lang.reflect.Field field = ScrollableNearActivity.class.getDeclaredField("listView");
        field.setAccessible(true);
        return (ListView) field.get(near);
    }

    private static String first(ListView list) {
        return ((SearchResultListViewItem) list.getAdapter().getItem(0)).getName();
    }

    @Test
    public void categoryListsPlacesAndStationsReplaceThem() throws Exception {
        ScrollableNearActivity near = open();
        ListView list = shownList(near);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(first(list), first(list).startsWith("コンビニ"));

        near.findViewById(SquareItemEnum.STATION.getIconDrawable()).performClick();
        await(() -> first(list), () -> list.getAdapter().getCount() > 0 && !first(list).startsWith("コンビニ"));

        near.findViewById(SquareItemEnum.PARKING.getIconDrawable()).performClick(); // places with a status, an id and a price (100045)
        await(() -> first(list), () -> list.getAdapter().getCount() > 0 && first(list).startsWith("駐車場"));
    }

    @Test
    public void everySpotFoundIsOnOneOfTheThreeSpotPages() throws Exception {
        ScrollableNearActivity near = open();
        ListView list = shownList(near);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        near.findViewById(SquareItemEnum.SPOT.getIconDrawable()).performClick();
        await(() -> first(list), () -> first(list).startsWith("観光"));
        near.findViewById(R.id.btn_showList).performClick(); // the spots' pages: 見る・遊ぶ, 食べる, 泊まる
        ((ViewPager) near.findViewById(R.id.viewpager)).setCurrentItem(2); // so all three pages are made
        shadowOf(Looper.getMainLooper()).idle();
        int onPages = 0;
        for (Fragment page : near.getSupportFragmentManager().getFragments()) {
            ListView pageList = page.getView() == null ? null : page.getView().findViewById(R.id.listView);
            onPages += pageList == null || pageList.getAdapter() == null ? 0 : pageList.getAdapter().getCount();
        }
        assertEquals(list.getAdapter().getCount(), onPages);
    }

    @Test
    public void nearListButtonAfterASearchFindingNothingStaysOnTheList() throws Exception {
        SearchResultParam none = new SearchResultParam(); // as SearchSettingManager passes a near search without results
        none.setSearchCode("110");
        SearchResultActivity result = open(SearchResultActivity.class,
                new Intent().putExtra("EXTRA_TYPE_PARAM", none).putExtra("EXTRA_TYPE_CALL_PAGE", 3));
        result.findViewById(R.id.nearListButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void freeUserTappingTheSearchFieldGetsTheLoginNotASearch() throws Exception {
        ScrollableNearActivity near = open();
        near.findViewById(R.id.inputEditText).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(near).getNextStartedActivity());
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.webViews)); // the login page
    }
}
