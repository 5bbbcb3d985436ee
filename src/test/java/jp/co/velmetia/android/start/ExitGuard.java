package jp.co.velmetia.android.start;

import java.security.Permission;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part (no test): on a device System.exit ends the app's process, not the device. Under the tests and the
 * start the app shares the JVM with the test runner, so an exit of the app's own is turned into an exception in the
 * code that called it, and the run goes on. An uncaught-exception handler the app installs ends with its process
 * too, so after each test the JVM's own handler is put back. Registered as the surefire run listener (pom.xml).
 */
public class ExitGuard extends RunListener {

    private Thread.UncaughtExceptionHandler jvmHandler;

    @Override
    public void testFinished(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Override
    public void testRunStarted(Description description) {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                throw new SecurityException("the app ended its process: System.exit(" + status + ")");
            }
        });
    }
}
