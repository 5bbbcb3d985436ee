package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.CheckUpdateUtils;
import stubserver.StubServer;
import stubserver.hosts.OtherHosts;

/**
 * The version check against the version file the updater host publishes
 * (GET http://updater.example/MKT00001/vault_versions/<package>.txt, first line = latest versionCode;
 * the stand-in publishes 1 for this app, whose manifest versionCode is 1).
 */
public class CheckUpdateTaskTest extends AppTestBase {

    private Context context;
    private PackageInfo installed;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
    }

    private int check() {
        return new CheckUpdateTask(context, new AsyncTaskBase.AsyncTaskListener() {}).doInBackground();
    }

    @Test
    public void newerPublishedVersionNeedsUpdate() {
        installed.versionCode = 0;
        assertEquals(CheckUpdateTask.NEEDUPDATE, check());
    }

    @Test
    public void equalVersionIsNoUpdate() throws Exception {
        assertEquals(1, CheckUpdateUtils.getLatestVersionCode(context));
        assertEquals(1, installed.versionCode);
        assertFalse(CheckUpdateUtils.needUpdate(context));
        assertEquals(CheckUpdateTask.UNLESSUPDATE, check());
    }

    @Test
    public void publishedMinusOneIsNoUpdate() throws Exception {
        StubServer.register("updater.example", ex -> {
            byte[] body = "-1\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        });
        try {
            // an installed code of -1 (unknown) would pass "current <= latest" without the -1 rule
            installed.versionCode = -1;
            assertEquals(-1, CheckUpdateUtils.getLatestVersionCode(context));
            assertFalse(CheckUpdateUtils.needUpdate(context));
            assertFalse(CheckUpdateUtils.needUpdateForNTA(context));
            assertEquals(CheckUpdateTask.UNLESSUPDATE, check());
        } finally {
            StubServer.register("updater.example", OtherHosts::handle);
        }
    }

    @Test
    public void offlineIsNetworkError() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(CheckUpdateTask.NETWORKERROR, check());
    }
}
