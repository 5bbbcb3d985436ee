/*
 * Adapts an AsyncTaskEngine to Android's AsyncTask, forwarding each lifecycle callback to the
 * engine it was built with.
 */
package com.qualefen.tap.sdk.android.task;

import android.os.AsyncTask;

public class AsyncTaskRunner extends AsyncTask<Void, Integer, Void> {

    private AsyncTaskEngine engine;

    public AsyncTaskRunner(AsyncTaskEngine engine){
        this.engine = engine;
    }

    @Override
    protected Void doInBackground(Void... data) {
        // The arguments given to execute are dropped; the engine is called with empty varargs.
        return this.engine.doInBackground();
    }

    @Override
    public void onPostExecute(Void result) {
        this.engine.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        this.engine.onPreExecute();
    }
}
