package jp.co.velmetia.android.lib.my_life.activity.simplicity_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Calendar;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity.EasyhighwaymapActivity;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment.AbstractActivityFragment;
import stubserver.StubServer;

/** The simplified map: its traffic web page, and the section map hosted in its second page. */
@RunWith(RobolectricTestRunner.class)
public class SimplifiedMapJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * The map page embeds an activity (LocalActivityManager); the host launches it with its system context, whose
     * package manager is asked for the SDK sandbox's name, which Robolectric's package manager does not answer.
     */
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

    static Fragment page(SimplicityMapActivity screen, int position) {
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    @Test
    public void opensOnTheTrafficPageOfThisMonth() {
        // as the drawer's "easy map" builds it (SIMPLICITY_FREE_FLAG off)
        SimplicityMapActivity screen = Robolectric.buildActivity(SimplicityMapActivity.class,
                new Intent().putExtra("EXTRA_MOVE_SIMPLICITY_MAP", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        WebView web = (WebView) ((ViewGroup) page(screen, 0).getView()).getChildAt(0);
        assertEquals(RealConfig.GetVicsSite(screen, Calendar.getInstance().get(Calendar.MONTH) + 1), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getMeasuredHeight() > 0); // measured on the screen (a WebView here has no frame)
    }

    @Test
    public void trafficPageKeepsItsPageWhenTheScreenIsRecreated() {
        ActivityController<SimplicityMapActivity> controller = Robolectric.buildActivity(SimplicityMapActivity.class,
                new Intent().putExtra("EXTRA_MOVE_SIMPLICITY_MAP", false)).setup();
        controller.recreate(); // a rotation: the pager's fragments come back from saved state
        shadowOf(Looper.getMainLooper()).idle();
        SimplicityMapActivity screen = controller.get();
        WebView web = (WebView) ((ViewGroup) page(screen, 0).getView()).getChildAt(0);
        assertEquals(RealConfig.GetVicsSite(screen, Calendar.getInstance().get(Calendar.MONTH) + 1), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sectionMapPageOpensOnlyInTheFreeCampaignForUnpaidUsers() {
        SimplicityMapActivity web = Robolectric.buildActivity(SimplicityMapActivity.class,
                new Intent().putExtra("EXTRA_MOVE_SIMPLICITY_MAP", false)).setup().get();
        ViewPager pager = web.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem()); // refused: the login offer instead
        assertNotNull(ShadowDialog.getLatestDialog());

        // startActivityEasyMap and the tab check read the campaign flag that the login reply sets
        GlobalConfig.SIMPLICITY_FREE_FLAG = 1;
        try {
            SimplicityMapActivity screen = Robolectric.buildActivity(SimplicityMapActivity.class,
                    new Intent().putExtra("EXTRA_MOVE_SIMPLICITY_MAP", true)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
            AbstractActivityFragment map = (AbstractActivityFragment) page(screen, 1);
            assertNotNull(map.getView());
            assertTrue(map.getHostedActivity() instanceof EasyhighwaymapActivity);
        } finally {
            GlobalConfig.SIMPLICITY_FREE_FLAG = 0;
        }
    }
}
