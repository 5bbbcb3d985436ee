/*
 * Hands out one shared runner, creating a new one only when none exists or the previous one has
 * finished.
 */
package com.qualefen.tap.sdk.android.task;

import android.os.AsyncTask;

public class SingleAsyncTaskRunner extends AsyncTaskRunner {

    private static AsyncTaskRunner instance;

    private SingleAsyncTaskRunner(AsyncTaskEngine engine) {
        super(engine);
    }

    public static AsyncTaskRunner getInstance(AsyncTaskEngine engine){
        // While the current runner is pending or running, the engine argument is ignored and that
        // runner is returned; AsyncTask rejects a second execute.
        if(instance == null || instance.getStatus().equals(AsyncTask.Status.FINISHED)){
            instance = new SingleAsyncTaskRunner(engine);
        }
        return instance;
    }
}
