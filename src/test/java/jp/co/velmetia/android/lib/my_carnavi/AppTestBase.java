package jp.co.velmetia.android.lib.my_carnavi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import stubserver.StubServer;

/** What the tests share: the stand-in servers, screens opened and left as the system does, waits, and the main map as the start opens it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final List<ActivityController<?>> resumed = new ArrayList<>();
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Opens a screen as the system does: the screen in front is paused first (it hands back the shared map view). */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        pauseFront();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        resumed.add(controller);
        opened.add(controller);
        return controller.get();
    }

    /** The main map as the start opens it (MapActivity: QUALEFEN_URL set, startMainActivity's intent) for an unpaid user who allowed location. */
    public static MainActivity openMap() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GlobalConfig.QUALEFEN_URL = RealConfig.GetQualefenDomain(app);
        Intent intent = new Intent(app, MainActivity.class).putExtra("IS_USER", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity map = open(MainActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return map;
    }

    private static void pauseFront() {
        for (ActivityController<?> c : resumed) {
            c.pause();
        }
        resumed.clear();
    }

    /** Leaves every screen opened (stop, destroy). */
    @After
    public void leave() {
        pauseFront();
        for (ActivityController<?> c : opened) {
            c.stop().destroy();
        }
        opened.clear();
        // The shared map lives as long as the process; Robolectric drops its queued start-up work after each
        // test, so the next test starts with a new map, as a new process would.
        try {
            for (String name : new String[] {"instance", "curMapStyleUrl"}) {
                java.lang.reflect.Field field = StaticMapView.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StaticMapView.locationComponent = null;
    }

    /** One finger dragged across a view from its centre by dx pixels. */
    public static void drag(View view, float dx) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        for (int i = 1; i <= 10; i++) touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, down);
        touch(view, MotionEvent.ACTION_UP, x + dx, y, down);
    }

    private static void touch(View view, int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        await(() -> "", done);
    }

    public static void await(Supplier<?> shown, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(shown.get()), done.getAsBoolean());
    }
}
