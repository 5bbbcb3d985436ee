// Stand-in for the huve AsynchronousTaskManager library: a task bound to a LifecycleOwner; work on a worker thread, listeners on the main looper while the owner lives.
package kr.co.huve.AsynchronousTaskManager;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;

public class AtmUiTask extends AtmTask {

    private final LifecycleOwner owner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AtmUiTask(Runnable work, LifecycleOwner owner, int taskId, AsynchronousTaskManager manager, Executor executor) {
        super(work, taskId, manager, executor);
        this.owner = owner;
    }

    /** Listeners run in order on the main looper, and not at all once the owner is destroyed. */
    @Override
    void deliver(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    callback.run();
                }
            }
        });
    }
}
