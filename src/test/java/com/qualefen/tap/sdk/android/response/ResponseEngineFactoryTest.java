package com.qualefen.tap.sdk.android.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.config.ConfigImpl;
import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.database.OfflineQueue;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.logging.LoggerImpl;
import com.qualefen.tap.sdk.android.model.DeviceImpl;
import com.qualefen.tap.sdk.android.parameter.Optflg;
import com.qualefen.tap.sdk.android.parameter.ParameterBuilder;
import com.qualefen.tap.sdk.android.parameter.Site;
import com.qualefen.tap.sdk.android.parameter.Trans;
import com.qualefen.tap.sdk.android.parameter.Uid;
import com.qualefen.tap.sdk.android.parameter.Url;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A beacon built from the settings in res/values/beacon_sdk.xml, as the engine factory routes it. */
@RunWith(RobolectricTestRunner.class)
public class ResponseEngineFactoryTest {

    private Context context;
    private Config config;
    private ParameterBuilder builder;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        config = new ConfigImpl(new DeviceImpl(context, new LoggerImpl(false, false)));
        builder = new ParameterBuilder(config);
        builder.addParameter(new Site());
        builder.addParameter(new Uid());
        builder.addParameter(new Url());
        builder.addParameter(new Optflg());
    }

    @Test
    public void offlineBeaconIsQueuedWithItsParameters() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        builder.addParameter(new Trans());
        builder.build();

        ResponseEngineFactory.getInstance(builder).doInBackground();

        List<OfflineQueue> queued = OfflineQueue.getOfflineData(DatabaseHelper.getInstance(context), 0, config.getLogger());
        assertEquals(1, queued.size());
        // version 2: only the site goes in the query, the rest travels in the JSON body
        assertEquals("http://beacon.tap.example/sdk4a/beacon?ktr_site=tr0001", queued.get(0).getUrl());
        JSONObject json = new JSONObject(queued.get(0).getJson());
        assertEquals("tr0001", json.getString("ktr_site"));
        assertEquals(config.getUid(), json.getString("ktr_uid"));
        assertEquals("0", json.getString("__trans"));
        assertEquals("0", json.getString("__optflg"));
        assertFalse(queued.get(0).getUserAgent().isEmpty());
    }

    @Test(expected = BeaconException.class)
    public void beaconWithoutTransIsRefused() throws Exception {
        builder.build();
        ResponseEngineFactory.getInstance(builder);
    }
}
