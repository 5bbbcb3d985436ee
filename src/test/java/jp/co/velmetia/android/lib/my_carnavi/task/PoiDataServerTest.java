package jp.co.velmetia.android.lib.my_carnavi.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.AppTestBase;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;

/** The POI layer list (RealConfig.MAP_POI_URL) through PoiDataRunnable against the stand-in. */
public class PoiDataServerTest extends AppTestBase {

    @Test
    public void layersGetTheirDefaultVisibilityAndParkingStaysShown() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalValue values = new GlobalValue(context);
        values.putValue("aaaa@@@", false); // a setting the user already made is kept

        new PoiDataRunnable(context, RealConfig.MAP_POI_URL).run();

        assertTrue(values.getValue("GLOBALVALUE_MAP_POI", "").contains("Dobis"));
        assertFalse(values.getValue("aaaa@@@", true));
        assertTrue(values.getValue("acaa@@@", false));
        assertFalse(values.getValue("adaa@@@", true));
        assertTrue(values.getValue("Dtimes_parking", false)); // listed as hidden, kept visible
        assertFalse(values.getValue("Dobis", true));
    }
}
