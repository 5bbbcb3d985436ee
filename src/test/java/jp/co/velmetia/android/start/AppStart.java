package jp.co.velmetia.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (no test): runs the app on Robolectric as a device would. It launches the manifest's MAIN/LAUNCHER
 * activity with the stand-in servers up, starts in turn each activity of the app that a screen starts (handing
 * results back to startActivityForResult callers), and writes target/start/NN-Screen.png and .txt (the texts shown)
 * for each resumed screen. -Dstart.press=id,id names the buttons a person presses when a screen waits for one
 * (default: the terms screen's "agree").
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final int MAX_SCREENS = 12;

    private static class Started {
        final Intent intent; final Activity caller; final int requestCode;
        Started(Intent intent, Activity caller, int requestCode) { this.intent = intent; this.caller = caller; this.requestCode = requestCode; }
    }

    @Test
    public void start() throws Exception {
        stubserver.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File out = new File("target/start");
        out.mkdirs();
        List<String> press = Arrays.asList(System.getProperty("start.press", "permission_agree").split(","));
        Deque<Started> queue = new ArrayDeque<>();
        queue.add(new Started(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1));
        for (int n = 1; n <= MAX_SCREENS && !queue.isEmpty(); n++) {
            Started next = queue.poll();
            ComponentName component = next.intent.getComponent();
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next.intent).setup().get();
            settle();
            String name = String.format("%02d-%s", n, type.getSimpleName());
            save(activity, new File(out, name));
            System.out.println("[start] " + name + (activity.isFinishing() ? " (finished)" : ""));
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null) { // the person taps "Allow" on the permission dialog
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                settle();
            }
            if (!activity.isFinishing()) {
                for (String id : press) {
                    int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
                    View button = res == 0 ? null : activity.findViewById(res);
                    if (button != null && button.isShown()) {
                        button.performClick();
                        settle();
                    }
                }
            }
            if (next.caller != null && next.requestCode >= 0 && activity.isFinishing()) {
                shadowOf(next.caller).receiveResult(next.intent, shadow.getResultCode(), shadow.getResultIntent());
                settle();
                collect(next.caller, queue);
            }
            collect(activity, queue);
        }
    }

    /** Queues the activities of this app that the screen has started. */
    private static void collect(Activity activity, Deque<Started> queue) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            ComponentName c = intent.resolveActivity(activity.getPackageManager());
            if (c != null && c.getPackageName().equals(activity.getPackageName())) {
                intent.setComponent(c);
                queue.add(new Started(intent, activity, started.requestCode));
            }
        }
    }

    /** Lets the main looper and the background work (server calls) run for a while, as time passes on a device. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    private static void save(Activity activity, File base) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(base + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter(base + ".txt", "UTF-8")) {
            texts(root, txt);
        }
    }

    private static void texts(View view, PrintWriter txt) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) txt.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), txt);
        }
    }
}
