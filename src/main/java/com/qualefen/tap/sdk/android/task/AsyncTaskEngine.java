/*
 * Background job contract: prepare, run off the UI thread, then finish.
 */
package com.qualefen.tap.sdk.android.task;

public interface AsyncTaskEngine {
    public Void doInBackground(Void... data);
    public void onPostExecute(Void result);
    public void onPreExecute();
}
