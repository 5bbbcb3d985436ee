// Stand-in for the NIFCLOUD mBaaS push service base class: no mBaaS account here; received pushes are written to the log.
package com.nifcloud.mbaas.core;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NCMBFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "NCMBFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "push received: " + remoteMessage.getData());
    }
}
