package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.SimpleMap;
import jp.co.renriza.viewroad.vicslink.SimpleMapListener;
import jp.co.renriza.viewroad.vicslink.data.Road;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadRec;
import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SearchResultData;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.SimplicityMapActivity;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment.AbstractActivityFragment;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;
import jp.co.velmetia.android.start.ApacheHttpTestRunner;
import stubserver.StubServer;

/** The highway simple map (behind the drawer's paid check) and its highway freeword search (100070). */
@RunWith(ApacheHttpTestRunner.class)
public class HighwayMapJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** As SimplifiedMapJobTest: the host's system context must answer the SDK sandbox's package name. */
    @Before
    public void systemContext() throws Exception {
        Context base = ((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext();
        Context system = base.createConfigurationContext(base.getResources().getConfiguration());
        Object pm = ReflectionHelpers.callStaticMethod(ActivityThread.class, "getPackageManager");
        Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
        Object sandboxAware = Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm},
                (proxy, m, args) -> "getSdkSandboxPackageName".equals(m.getName()) ? "com.android.sdksandbox" : m.invoke(pm, args));
        ReflectionHelpers.setField(system, "mPackageManager", ReflectionHelpers.callConstructor(Class.forName("android.app.ApplicationPackageManager"),
                ReflectionHelpers.ClassParameter.from(Class.forName("android.app.ContextImpl"), system), ReflectionHelpers.ClassParameter.from(ipm, sandboxAware)));
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", system);
    }

    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            idle(200);
        }
        return false;
    }

    // the map's request threads and the search's thread are not bounded by the code
    @Test(timeout = 240000)
    public void mapShowsServerRoadsAndJamsAndFreewordFindsHighways() throws Exception {
        // the intent GeneralSupportActivity.startActivityEasyMap builds (no free campaign): it opens on the traffic
        // page, and the pager builds the map page next to it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimplicityMapActivity.class);
        intent.putExtra("EXTRA_MOVE_SIMPLICITY_MAP", false);
        ActivityController<SimplicityMapActivity> host = Robolectric.buildActivity(SimplicityMapActivity.class, intent).setup();
        SimplicityMapActivity screen = host.get();
        idle(400);
        AbstractActivityFragment page = (AbstractActivityFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + SimplicityType.MAP.ordinal());
        EasyhighwaymapActivity easy = (EasyhighwaymapActivity) page.getHostedActivity();
        SimpleMap map = (SimpleMap) easy.getLocalActivityManager().getActivity("maptest");
        assertTrue(((ViewGroup) easy.findViewById(R.id.child)).indexOfChild(map.getWindow().getDecorView()) >= 0);

        // map blocks from getwtidata.php through the proxy, then the jams of their roads (multivicscgi)
        Object blockManager = ReflectionHelpers.getField(map, "mBlockManager");
        assertTrue(waitFor(() -> !((List<?>) ReflectionHelpers.callInstanceMethod(blockManager, "getMapBlockList")).isEmpty()));
        List<String> names = new ArrayList<>();
        for (Object block : (List<?>) ReflectionHelpers.callInstanceMethod(blockManager, "getMapBlockList")) {
            Iterator<RoadRec> roads = ((MapBlock) block).getRoadIter();
            while (roads.hasNext()) {
                names.add(roads.next().getRoadName());
            }
        }
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("自動車道")));
        VicsInfo vics = map.getVicsInfo();
        assertTrue(waitFor(() -> map.getSimpleMapSV().getVicsInfo() == vics
                && !((List<?>) ReflectionHelpers.getField(vics, "vicsRoadInfo")).isEmpty()));

        // the background areas from the app's assets, and a tap on a shown road: the map hands its listener the
        // road named from the app's road list (assets/roadlist.csv) as the served block names it
        for (String layer : new String[] {"waterRecs", "regionRecs", "roadPartRecs", "roadAllRecs"}) {
            assertFalse(layer, ((List<?>) ReflectionHelpers.getField(map, layer)).isEmpty());
        }
        MapBlock shown = map.getSimpleMapSV().getCurDrawData().get(0);
        RoadRec road = shown.getRoadIter().next();
        float x = (float) map.getDrawConfig().toScreenX(shown.getLeftDownX() + (road.Xs[0] + road.Xs[1]) / 2);
        float y = (float) map.getDrawConfig().toScreenY(shown.getLeftDownY() + (road.Ys[0] + road.Ys[1]) / 2);
        Road[][] tapped = new Road[1][];
        map.setSimpleMapListener((SimpleMapListener) Proxy.newProxyInstance(SimpleMapListener.class.getClassLoader(), new Class<?>[] {SimpleMapListener.class},
                (proxy, m, args) -> m.getName().equals("onSelectroad") ? tapped[0] = (Road[]) args[0] : m.invoke(easy, args)));
        map.getSimpleMapSV().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.getSimpleMapSV().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(road.getRoadName(), ReflectionHelpers.getField(tapped[0][0], "roadName"));

        // the road search page, started with the intent its tab builds (the tab is behind the same paid check)
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), Search.class)
                .putExtra("SimplicityType", SimplicityType.HIGHWAY_INFO.ordinal());
        Activity search = Robolectric.buildActivity(Search.class, tab).setup().get();
        search.findViewById(R.id.menu_main_keyword_search_btn).performClick(); // empty keyword: told, nothing sent
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.common_input_keyword_text)).setText("東名");
        search.findViewById(R.id.menu_main_keyword_search_btn).performClick();
        Intent[] result = new Intent[1];
        assertTrue(waitFor(() -> (result[0] = shadowOf(search).getNextStartedActivity()) != null));
        assertEquals(HighmapSearchResultOfFreeWord.class.getName(), result[0].getComponent().getClassName());
        Activity list = Robolectric.buildActivity(HighmapSearchResultOfFreeWord.class, result[0]).setup().get();
        ListView rows = list.findViewById(R.id.simplicity_list);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            found.add(((SearchResultData) rows.getAdapter().getItem(i)).getName());
        }
        assertTrue(found.toString(), found.contains("東名IC") && found.contains("東名SA"));

        // the strip map of a found interchange's road, started with the intent the direction and type dialogs build
        SearchResultData ic = (SearchResultData) rows.getAdapter().getItem(found.indexOf("東名IC"));
        Intent strip = new Intent(list, HighwayInfo.class).putExtra("DIRECTION", (short) 0)
                .putExtra("HW_NAME", ic.getHwName()).putExtra("HW_ID", ic.getHwId());
        HighwayInfo info = Robolectric.buildActivity(HighwayInfo.class, strip).setup().get();
        assertFalse(info.isFinishing());
        assertTrue(info.getWindow().getDecorView().findViewById(android.R.id.content).getHeight() > 0);
        host.pause().stop().destroy(); // ends the map's request threads
    }
}
