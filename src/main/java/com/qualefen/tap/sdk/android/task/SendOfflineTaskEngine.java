/*
 * Uploads stored offline beacons in the background, then trims the local store. doInBackground
 * computes a cutoff from the configured offline timeout. When the user has opted in, it loads
 * queued data from the device database, groups it into containers, posts each one through
 * BeaconUtil and deletes each container that was accepted. Old data is pruned whether or not the
 * user opted in, and the database is vacuumed when anything was sent or removed. All state comes
 * from the shared Config, which supplies the database helper, logger and limits.
 */
package com.qualefen.tap.sdk.android.task;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.database.OfflineQueue;
import com.qualefen.tap.sdk.android.database.OfflineQueueContainer;
import com.qualefen.tap.sdk.android.util.BeaconUtil;
import com.qualefen.tap.sdk.android.util.DateUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class SendOfflineTaskEngine implements AsyncTaskEngine {

    private Config config;

    public SendOfflineTaskEngine(Config config){
        this.config = config;
    }

    /**
     * Deletes the container's rows only after BeaconUtil reports an HTTP 200, so a failed upload
     * stays queued for the next run.
     */
    private boolean sendBeacon(OfflineQueueContainer container){
        boolean success;
        success = BeaconUtil.send(container, this.config.getSendInternalTimeout(), this.config.getLogger());
        if(success){
            this.config.getLogger().d("[SendOfflineTaskEngine] remove sent offline data : " + String.valueOf(container.size()));
            container.delete(this.config.getDevice().getDatabaseHelper());
        }
        return success;
    }


    @Override
    public Void doInBackground(Void... data) {
        boolean sent = false;
        Calendar start = DateUtil.now();
        // Steps back getOfflineLogTimeout() calendar days in Tokyo time; with 7, the cutoff is the
        // current instant minus seven days.
        start.add(Calendar.DATE, -this.config.getOfflineLogTimeout());
        this.config.getLogger().v("[SendOfflineTaskEngine] start_time : "
                + String.valueOf(start.getTimeInMillis() + " "
                + DateUtil.getFormat().format(start.getTime())));
        this.config.getLogger().v("[SendOfflineTaskEngine] optin : " + String.valueOf(this.config.getOptIn()));
        if(this.config.getOptIn()){
            List<OfflineQueueContainer> containers = OfflineQueueContainer.convertToContainer(
                    OfflineQueue.getOfflineData(
                            this.config.getDevice().getDatabaseHelper(),
                            start.getTimeInMillis(),
                            this.config.getLogger()),
                    this.config.getOfflineLogPerRequest());
            Iterator<OfflineQueueContainer> iterator = containers.iterator();
            this.config.getLogger().d("[SendOfflineTaskEngine] offline beacon count : " + String.valueOf(containers.size()));
            while(iterator.hasNext()){
                // OR-accumulates, so one accepted container is enough to trigger the vacuum below.
                sent |= sendBeacon(iterator.next());
                try {
                    // The pause also follows the last container; an interrupt is ignored and the
                    // loop carries on.
                    Thread.sleep(this.config.getOfflineBeaconInterval());
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        }
        this.config.getLogger().d("[SendOfflineTaskEngine] remove old offline data");
        // Runs even without opt-in, so the store stays bounded by getOfflineLogMax() and the
        // cutoff; any removed row counts as a change.
        if(OfflineQueue.deleteOldData(
                this.config.getDevice().getDatabaseHelper(),
                this.config.getOfflineLogMax(),
                start.getTimeInMillis(),
                this.config.getLogger()
        ) > 0){
            sent |= true;
        }
        if(sent){
            // Vacuums only after rows were deleted, either by a successful send or by pruning.
            this.config.getDevice().getDatabaseHelper().vacuum(this.config.getLogger());
        }
        // Called on every run, after all database work is done.
        DatabaseHelper.releaseMemory(this.config.getLogger());
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        this.config.getLogger().d("[SendOfflineTaskEngine] finished");
    }

    @Override
    public void onPreExecute() {
        this.config.getLogger().d("[SendOfflineTaskEngine] started");
    }
}
