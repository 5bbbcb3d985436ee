package com.qualefen.tap.sdk.android.database;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** How the queued beacons are batched into requests when the offline queue is flushed. */
public class OfflineQueueContainerTest {

    private static OfflineQueue row(String url, String json) {
        return new OfflineQueue(url, json, "ua", "1", null);
    }

    @Test
    public void rowsAreBatchedPerUrlUpToTheLimit() {
        List<OfflineQueueContainer> batches = OfflineQueueContainer.convertToContainer(Arrays.asList(
                row("a", "{1}"), row("a", "{2}"), row("a", "{3}"), row("a", "{4}"), row("b", "{5}")), 3);

        assertEquals(3, batches.size());
        assertEquals("[{1},{2},{3}]", batches.get(0).getJson());
        assertEquals("[{4}]", batches.get(1).getJson());
        assertEquals("b", batches.get(2).getUrl());
        assertEquals("[{5}]", batches.get(2).getJson());
    }
}
