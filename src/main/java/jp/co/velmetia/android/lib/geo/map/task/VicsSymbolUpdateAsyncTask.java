/*
 * Requests traffic symbol data for the visible bounds and shows it as an icon layer on the map.
 * doInBackground decodes a reply made of a length-prefixed time string followed by a
 * length-prefixed GeoJSON text. onPostExecute loads that text into "vics_symbol_source" and then
 * creates or re-shows "vics_symbol_layer". A null result hides the layer without removing it, and
 * the next successful result makes it visible again.
 */
package jp.co.velmetia.android.lib.geo.map.task;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.io.UnsupportedEncodingException;

import jp.co.velmetia.android.lib.geo.map.geometry.BoundingBox;
import jp.co.velmetia.android.lib.geo.map.geometry.LatLng;
import jp.co.velmetia.android.lib.geo.map.object.VicsData;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.VicsReqData;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.map.VicsRequestProtocol;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

public class VicsSymbolUpdateAsyncTask extends PriorityAsyncTask<LatLngBounds, Object, VicsData> {

    private MapboxMap mapboxMap;

    public VicsSymbolUpdateAsyncTask(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    @Override
    protected VicsData doInBackground(LatLngBounds... params) {
        if(params == null) {
            return null;
        }
        LatLngBounds latLngBounds = params[0];
        LatLng leftTop = new LatLng(latLngBounds.getLatNorth(), latLngBounds.getLonWest());
        LatLng rightBottom = new LatLng(latLngBounds.getLatSouth(), latLngBounds.getLonEast());
        BoundingBox boundingBox = new BoundingBox(leftTop, rightBottom);
        VicsReqData vicsReqData = new VicsReqData(boundingBox);

        // Built with true, unlike the no-argument constructor used by the line tasks.
        VicsRequestProtocol protocol = new VicsRequestProtocol(true);
        protocol.setData(vicsReqData);

        HttpRequestManager manager = new HttpRequestManager(protocol, false);
        byte[] retObj = manager.getRequestData();
        LogUtil.d("빅스심볼 업데이트", "retObj : " + retObj);
        VicsData vicsData = null;
        // Layout: a 2-byte time length vlen, vlen time bytes, a 4-byte JSON length, then the JSON
        // bytes, giving 6 bytes of fixed overhead.
        if(retObj != null && retObj.length >= 2)
        {
            vicsData = new VicsData();
            //  vics 시간
            short vlen = HttpUtil.byteArrayToShort(retObj, 0);
            // Requiring vlen to be at most length - 6 leaves room for the 2-byte prefix and the
            // 4-byte JSON length; a bad length returns null, which hides the layer.
            if(vlen < 0 || vlen > retObj.length - 6) {
                return null;
            }
            vicsData.vicsTime = new String(retObj, 2, vlen);

            //  vics json
            int vicsJsonStrLength = HttpUtil.byteArrayToInt(retObj, 2 + vlen);
            // The JSON must fit after the first 2 + vlen + 4 bytes; for example, a 100-byte reply
            // with vlen 10 allows up to 84 JSON bytes, ending exactly at byte 100.
            if(vicsJsonStrLength < 0 || vicsJsonStrLength > retObj.length - 6 - vlen) {
                return null;
            }
            try {
                // Decoded as Shift_JIS, while the time string above uses the platform default
                // charset.
                vicsData.symbols = new String(retObj, 2 + vlen + 4, vicsJsonStrLength, "SJIS");
            } catch (UnsupportedEncodingException e) { }
        }
        return vicsData;
    }

    @Override
    protected void onPostExecute(VicsData vicsData) {
        super.onPostExecute(vicsData);
        // Covers both a failed request and a rejected reply: the layer is hidden but kept, and its
        // source data is left unchanged.
        if(vicsData == null) {

            if(this.mapboxMap != null) {
                Layer labelLayer =mapboxMap.getLayer("vics_symbol_layer");
                if(labelLayer != null) {
                    labelLayer.setProperties(PropertyFactory.visibility("none"));
                }
            }
            return;
        }
        if(this.mapboxMap == null) {
            return;
        }

        //  add or update source
        Source source = mapboxMap.getSource("vics_symbol_source");
        if(source == null) {
            this.mapboxMap.addSource(new GeoJsonSource("vics_symbol_source", vicsData.symbols));
        } else {
            if(source instanceof GeoJsonSource) {
                ((GeoJsonSource)source).setGeoJson(vicsData.symbols);
            }
        }

        //  symbol label
        Layer latLabelLayer = this.mapboxMap.getLayer("vics_symbol_layer");
        if(latLabelLayer == null) {
            // The "{icon-image}" token takes each feature's icon-image property as the icon name.
            SymbolLayer symbolLayer = new SymbolLayer("vics_symbol_layer", "vics_symbol_source");
            symbolLayer.withProperties(
                    PropertyFactory.iconImage("{icon-image}"),
                    PropertyFactory.iconAllowOverlap(false));
            symbolLayer.setMinZoom(12);
            // Inserted below the annotations point layer, so markers draw on top of these symbols.
            this.mapboxMap.addLayerBelow(symbolLayer, "com.mapbox.annotations.points");
        } else {
            // Re-shows a layer that an earlier null result may have hidden; a newly created layer
            // keeps the default visibility.
            latLabelLayer.setProperties(PropertyFactory.visibility("visible"));
        }
    }
}
