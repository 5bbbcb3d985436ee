package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.renriza.viewroad.vicslink.HighwayNodeList;
import jp.co.renriza.viewroad.vicslink.SimpleMap;
import jp.co.renriza.viewroad.vicslink.SimpleMapListener;
import jp.co.renriza.viewroad.vicslink.data.Road;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadRec;
import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SearchResultData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.VicsStringData;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.SimplicityMapActivity;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment.AbstractActivityFragment;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;
import jp.co.velmetia.android.start.ApacheHttpTestRunner;

/** The highway simple map (behind the drawer's paid check), its highway freeword search (100070) and a found road's screens. */
@RunWith(ApacheHttpTestRunner.class)
public class HighwayMapJobTest extends AppTestBase {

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

    /** Two fingers at (x - spread, y) and (x + spread, y). */
    private static MotionEvent twoFingers(int action, float x, float y, float spread) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = x + (i == 0 ? -spread : spread);
            at[i].y = y;
        }
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The intent GeneralSupportActivity.startActivityEasyMap builds (no free campaign): it opens on the traffic
     * page, and the pager builds the map page next to it.
     */
    private static ActivityController<SimplicityMapActivity> openHighwayMap() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimplicityMapActivity.class);
        intent.putExtra("EXTRA_MOVE_SIMPLICITY_MAP", false);
        ActivityController<SimplicityMapActivity> host = Robolectric.buildActivity(SimplicityMapActivity.class, intent).setup();
        idle(400);
        return host;
    }

    /** The screen that the map page hosts. */
    private static EasyhighwaymapActivity easyMap(ActivityController<SimplicityMapActivity> host) {
        AbstractActivityFragment page = (AbstractActivityFragment) host.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + SimplicityType.MAP.ordinal());
        return (EasyhighwaymapActivity) page.getHostedActivity();
    }

    // the map's request threads are not bounded by the code
    @Test(timeout = 240000)
    public void mapShowsServerRoadsAndJams() throws Exception {
        ActivityController<SimplicityMapActivity> host = openHighwayMap();
        EasyhighwaymapActivity easy = easyMap(host);
        SimpleMap map = (SimpleMap) easy.getLocalActivityManager().getActivity("maptest");
        assertTrue(((ViewGroup) easy.findViewById(R.id.child)).indexOfChild(map.getWindow().getDecorView()) >= 0);

        // map blocks from getwtidata.php through the proxy, then the jams of their roads (multivicscgi)
        Object blockManager = ReflectionHelpers.getField(map, "mBlockManager");
        await(() -> !((List<?>) ReflectionHelpers.callInstanceMethod(blockManager, "getMapBlockList")).isEmpty());
        List<String> names = new ArrayList<>();
        for (Object block : (List<?>) ReflectionHelpers.callInstanceMethod(blockManager, "getMapBlockList")) {
            Iterator<RoadRec> roads = ((MapBlock) block).getRoadIter();
            while (roads.hasNext()) {
                names.add(roads.next().getRoadName());
            }
        }
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("自動車道")));
        VicsInfo vics = map.getVicsInfo();
        await(() -> map.getSimpleMapSV().getVicsInfo() == vics
                && !((List<?>) ReflectionHelpers.getField(vics, "vicsRoadInfo")).isEmpty());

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

        // two fingers spread apart in the map's upper left zoom in there: the place between them stays under them
        int scale = map.getDrawConfig().getScale();
        float mx = map.getDrawConfig().getCanvasWidth() / 4, my = map.getDrawConfig().getCanvasHeight() / 4;
        double placeY = map.getDrawConfig().toGeoY(my);
        map.getSimpleMapSV().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mx - 50, my, 0));
        Thread.sleep(200); // the map takes a pinch 150 ms after the first finger
        map.getSimpleMapSV().dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_2_DOWN, mx, my, 50));
        map.getSimpleMapSV().dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, mx, my, 100));
        assertTrue(map.getDrawConfig().getScale() < scale);
        assertEquals(placeY, map.getDrawConfig().toGeoY(my), map.getDrawConfig().getScale());

        host.pause().stop().destroy(); // ends the map's request threads
    }

    /** The range=left,bottom,right,top of each jam request the map sent (as it logs them), in order. */
    private static List<long[]> jamRangesAsked() {
        List<long[]> ranges = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SVicsProvider")) {
            int at = item.msg.startsWith("Vics Info start, from server") ? item.msg.indexOf("range=") : -1;
            if (at >= 0) {
                String[] r = item.msg.substring(at + "range=".length()).split("[^-0-9,]", 2)[0].split(",");
                ranges.add(new long[] {Long.parseLong(r[0]), Long.parseLong(r[1]), Long.parseLong(r[2]), Long.parseLong(r[3])});
            }
        }
        return ranges;
    }

    // the map's request threads are not bounded by the code
    @Test(timeout = 240000)
    public void zoomingOutAsksJamsNoFurtherAroundTheScreen() throws Exception {
        ActivityController<SimplicityMapActivity> host = openHighwayMap();
        SimpleMap map = (SimpleMap) easyMap(host).getLocalActivityManager().getActivity("maptest");

        // the map opens at level 3 and asks the jams of a range around what it shows; one level out (4), it asks
        // again for the new view, and the range around it grows by no more than at level 3
        await(() -> !jamRangesAsked().isEmpty());
        idle(1200); // the map drops a jam request that follows the one before within a second
        assertEquals(3, map.getDrawConfig().getZoomLevel());
        double shown = map.getDrawConfig().toGeoX(map.getDrawConfig().getCanvasWidth()) - map.getDrawConfig().toGeoX(0);
        int asked = jamRangesAsked().size();
        long[] atLevel3 = jamRangesAsked().get(asked - 1);
        assertTrue(map.setZoomLevel(4));
        await(() -> jamRangesAsked().size() > asked);
        double shownOut = map.getDrawConfig().toGeoX(map.getDrawConfig().getCanvasWidth()) - map.getDrawConfig().toGeoX(0);
        long[] atLevel4 = jamRangesAsked().get(asked);
        assertTrue(shownOut > shown);
        assertTrue((atLevel4[2] - atLevel4[0]) + " at level 4, " + (atLevel3[2] - atLevel3[0]) + " at level 3",
                (atLevel4[2] - atLevel4[0]) / shownOut <= (atLevel3[2] - atLevel3[0]) / shown);

        host.pause().stop().destroy(); // ends the map's request threads
    }

    // the search's and the text screen's request threads are not bounded by the code
    @Test(timeout = 240000)
    public void roadSearchOpensTheRoadsMapAndTextCongestion() throws Exception {
        // the road search page, started with the intent its tab builds (the tab is behind the same paid check)
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), Search.class)
                .putExtra("SimplicityType", SimplicityType.HIGHWAY_INFO.ordinal());
        Activity search = Robolectric.buildActivity(Search.class, tab).setup().get();
        search.findViewById(R.id.menu_main_keyword_search_btn).performClick(); // empty keyword: told, nothing sent
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(search).getNextStartedActivity());

        // a word that no facility of the roads holds: the search (100070) finds nothing, and the app says so
        EditText keyword = search.findViewById(R.id.common_input_keyword_text);
        keyword.setText("東名");
        search.findViewById(R.id.menu_main_keyword_search_btn).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != sending);
        assertEquals(search.getString(R.string.no_search_word), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        assertNull(shadowOf(search).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        keyword.setText("本町");
        search.findViewById(R.id.menu_main_keyword_search_btn).performClick();
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(HighmapSearchResultOfFreeWord.class.getName(), result.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(HighmapSearchResultOfFreeWord.class, result).setup().get();
        ListView rows = list.findViewById(R.id.simplicity_list);
        assertTrue(rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            assertTrue(((SearchResultData) rows.getAdapter().getItem(i)).getName().startsWith("本町"));
        }

        // a tap on a found road asks for its direction by the names of its two ends; down, then its highway
        // information, opens the road's map in that direction
        SearchResultData road = (SearchResultData) rows.getAdapter().getItem(0);
        rows.performItemClick(null, 0, 0);
        AlertDialog directions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(road.getName(), shadowOf(directions).getTitle().toString());
        CharSequence[] both = shadowOf(directions).getItems();
        assertEquals(2, both.length);
        assertTrue(both[0].toString().startsWith(list.getString(R.string.direction_up) + "(" + road.getUpName()));
        assertTrue(both[1].toString().startsWith(list.getString(R.string.direction_down) + "(" + road.getDownName()));
        shadowOf(directions).clickOnItem(1);
        directions.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(200);
        AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(kinds).clickOnItem(1);
        kinds.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(200);
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(HighwayInfo.class.getName(), map.getComponent().getClassName());
        assertEquals(road.getHwId(), map.getStringExtra("HW_ID"));
        assertEquals(1, map.getShortExtra("DIRECTION", (short) -1));

        while (java.time.Instant.now().getEpochSecond() % 300 > 280) { // the text and the strip are read in one 5-minute slot of jams
            Thread.sleep(1000);
        }
        // down, as text: the text congestion screen (vicsstringcgi) lists the road's jams and restrictions
        rows.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        for (int dialog = 0; dialog < 2; dialog++) { // down, then text: the first item
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle(200);
        }
        Intent text = shadowOf(list).getNextStartedActivity();
        assertEquals(VicsStringInfo.class.getName(), text.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(VicsStringInfo.class, text).setup().get();
        assertEquals(road.getName() + "(" + list.getString(R.string.direction_down) + ")", ((TextView) info.findViewById(R.id.comm_top_bar_title)).getText().toString());
        ListView lines = info.findViewById(R.id.lvVicsInfo);
        await(() -> lines.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        Map<String, Long> textJams = new LinkedHashMap<>(); // km/10 per section
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            int type = ((VicsStringData) lines.getAdapter().getItem(i)).getType();
            View line = lines.getAdapter().getView(i, null, lines);
            if (type == 4) {
                shown.add(((TextView) line.findViewById(R.id.vics_string_reg_text1)).getText() + " " + ((TextView) line.findViewById(R.id.vics_string_reg_text2)).getText());
            } else if (type == 2) {
                String at = ((TextView) line.findViewById(R.id.vics_string_con_text1)).getText().toString(), km = ((TextView) line.findViewById(R.id.vics_string_con_text2)).getText().toString();
                shown.add(at + " " + km);
                textJams.merge(at, Math.round(Double.parseDouble(km.replace("km", "")) * 10), Long::sum);
            }
        }
        assertTrue(shown.toString(), shown.stream().anyMatch(l -> l.matches(".+\uff5e.+ (車線規制|[0-9.]+km)")));

        // the strip map opens on the same road and direction: its sections run as the text's, with the same jams
        HighwayInfo strip = Robolectric.buildActivity(HighwayInfo.class, map).setup().get();
        assertFalse(strip.isFinishing());
        assertTrue(strip.getWindow().getDecorView().findViewById(android.R.id.content).getHeight() > 0);
        HighwayNodeList nodes = ReflectionHelpers.getField(strip, "highway");
        List<String> sections = new ArrayList<>();
        Map<String, Long> stripJams = new LinkedHashMap<>();
        for (int k = 0; k < nodes.getSectionCount(); k++) {
            sections.add(nodes.getHighWayNodeByIdx(k).getName() + "\uff5e" + nodes.getHighWayNodeByIdx(k + 1).getName());
            if (!nodes.getCongestions().get(k).getJamInfo().isEmpty()) {
                stripJams.put(sections.get(k), Math.round(Double.parseDouble(nodes.getCongestions().get(k).getJamLength()) * 10));
            }
        }
        for (String l : shown) {
            assertTrue(l + " " + sections, sections.contains(l.substring(0, l.lastIndexOf(' '))));
        }
        assertEquals(stripJams, textJams);
    }

    @Test
    public void predictionDateStaysWhenItsPickerIsConfirmedUnchanged() {
        // the prediction setting's date field opens a date picker; OK with the date left as it is keeps that date
        Activity setting = Robolectric.buildActivity(SettingVicsPredictDetail.class).setup().get();
        TextView date = setting.findViewById(R.id.txt_date);
        String today = date.getText().toString();
        date.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today, date.getText().toString());
    }
}
