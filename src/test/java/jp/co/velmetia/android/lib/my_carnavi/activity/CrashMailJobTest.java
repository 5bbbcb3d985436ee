package jp.co.velmetia.android.lib.my_carnavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.PermissionAlarmActivity;
import stubserver.SmtpServer;

/** A crash on an app thread restarts MapActivity with the report; the restart mails it and the start goes on to the terms. */
public class CrashMailJobTest extends AppTestBase {

    @Test
    public void aCrashIsMailedAfterTheRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(MapActivity.class).setup();
        assertNotNull(nextStarted());
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash on an app thread");
        });
        crash.start();
        crash.join();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(MapActivity.class.getName(), restart.getComponent().getClassName());

        Robolectric.buildActivity(MapActivity.class, restart).setup();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(PermissionAlarmActivity.class.getName(), next.getComponent().getClassName());
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < 100 && bodies.isEmpty(); i++) {
            Thread.sleep(100);
            for (String mail : SmtpServer.received()) {
                MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mail.getBytes(StandardCharsets.UTF_8)));
                bodies.add((String) message.getContent());
            }
        }
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("java.lang.IllegalStateException: crash on an app thread"));
    }

    /** Lets the start run (server calls on worker threads) until it starts the next activity. */
    private static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }
}
