package com.qualefen.tap.sdk.android.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.config.ConfigImpl;
import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.database.OfflineQueue;
import com.qualefen.tap.sdk.android.database.OfflineQueueContainer;
import com.qualefen.tap.sdk.android.logging.LoggerImpl;
import com.qualefen.tap.sdk.android.model.DeviceImpl;
import com.qualefen.tap.sdk.android.parameter.ParameterBuilder;
import com.qualefen.tap.sdk.android.parameter.Site;
import com.qualefen.tap.sdk.android.parameter.Trans;
import com.qualefen.tap.sdk.android.parameter.Uid;
import com.qualefen.tap.sdk.android.util.BeaconUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.start.ApacheHttpTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Beacons sent by the SDK to the collector stand-in (beacon.tap.example/sdk4a/beacon). */
@RunWith(ApacheHttpTestRunner.class)
public class BeaconServerTest extends AppTestBase {

    @Test
    public void acceptedBeaconIsNotQueuedAndRefusedBatchFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Config config = new ConfigImpl(new DeviceImpl(context, new LoggerImpl(false, false)));
        config.setOptIn(true);
        ParameterBuilder builder = new ParameterBuilder(config);
        builder.addParameter(new Site());
        builder.addParameter(new Uid());
        builder.addParameter(new Trans());
        builder.build();

        ResponseEngineFactory.getInstance(builder).doInBackground();
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        assertEquals(0, OfflineQueue.getOfflineData(db, 0, config.getLogger()).size());

        // a beacon of another site in the batch: the collector refuses the whole array
        OfflineQueueContainer batch = new OfflineQueueContainer();
        String url = "http://beacon.tap.example/sdk4a/beacon?ktr_site=tr0001";
        batch.add(new OfflineQueue(url, "{\"ktr_site\":\"tr0001\",\"ktr_uid\":\"u1\"}", "UA", 1.0, config.getLogger()));
        batch.add(new OfflineQueue(url, "{\"ktr_site\":\"tr0002\",\"ktr_uid\":\"u1\"}", "UA", 2.0, config.getLogger()));
        assertFalse(BeaconUtil.send(batch, 5000, config.getLogger()));
    }
}
