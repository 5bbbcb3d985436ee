/*
 * Fetches traffic line data for a map bounding box, decodes the binary reply into coloured
 * polylines and an update-time string, and draws them as Mapbox line layers. doInBackground builds
 * the request from the LatLngBounds passed to execute and runs parseVicsData on the returned
 * bytes. onPostExecute hands the lines to addPolylineVicsLayer, which fills two GeoJSON sources,
 * one for line bodies and one for arrow heads, and creates or re-shows the layers that read them.
 * Per-colour layers are keyed by colours gathered in the shared CustomLayer.VICS_COLOR_LAYER, so
 * colours seen in earlier runs keep their layers. The handler is read when the result is posted,
 * so setHandler must be called before then for the update time to be sent.
 */
package jp.co.velmetia.android.lib.geo.map.task;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.geo.map.geometry.BoundingBox;
import jp.co.velmetia.android.lib.geo.map.geometry.LatLng;
import jp.co.velmetia.android.lib.geo.map.object.VicsData;
import jp.co.velmetia.android.lib.geo.map.object.VicsLine;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.VicsReqData;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.map.VicsRequestProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

public class Vics3UpdateAsyncTask extends PriorityAsyncTask<LatLngBounds, Object, VicsData> {

    /**
     * Draw target; when null, onPostExecute drops the result without drawing anything.
     */
    private MapboxMap mapboxMap;
    /**
     * Optional receiver of the update-time message; while it is null, no message is sent.
     */
    private Handler handler;

    public Vics3UpdateAsyncTask(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    @Override
    protected VicsData doInBackground(LatLngBounds... params) {
        if(params == null) {
            return null;
        }
        // Only the first bounds is used, and its north-west and south-east corners become the
        // request's bounding box.
        LatLngBounds latLngBounds = params[0];
        LatLng leftTop = new LatLng(latLngBounds.getLatNorth(), latLngBounds.getLonWest());
        LatLng rightBottom = new LatLng(latLngBounds.getLatSouth(), latLngBounds.getLonEast());
        BoundingBox boundingBox = new BoundingBox(leftTop, rightBottom);
        VicsReqData vicsReqData = new VicsReqData(boundingBox);

        VicsRequestProtocol protocol = new VicsRequestProtocol();
        protocol.setData(vicsReqData);

        // The call returns the response bytes directly; a null or empty body leaves vicsData null,
        // so onPostExecute draws nothing and the lines already shown stay.
        HttpRequestManager manager = new HttpRequestManager(protocol, false);
        byte[] retObj = manager.getRequestData();
        LogUtil.d("빅스업데이트", "retObj : " + retObj);
        VicsData vicsData = null;
        if(retObj != null && retObj.length > 0)
        {
            vicsData = new VicsData();
            parseVicsData(retObj, vicsData);
        }
        return vicsData;
    }

    @Override
    protected void onPostExecute(VicsData vicsData) {
        super.onPostExecute(vicsData);

        //  vics 정보가 없으면 예외처리
        if(vicsData == null) {
            return;
        }
        if(this.mapboxMap == null) {
            return;
        }

        //  vics 그리기
        boolean isVicsDraw = mapboxMap.getUiSettings().isVicsDrawEnable();
        // The sources are refilled whether or not drawing is enabled. The flag sets the
        // visibility of the layers.
        addPolylineVicsLayer(vicsData.lines, isVicsDraw);

        //  vics 시간 갱신
        if(this.handler != null && isVicsDraw) {
            // The message is sent only while drawing is on; msg.obj is null if the reply carried
            // no 0xFF04 record.
            Message msg = handler.obtainMessage();
            msg.what = MsgWhat.VICS_UPDATE.getValue();
            msg.obj = vicsData.vicsTime;
            handler.sendMessage(msg);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    /**
     * Reads a 2-byte skip count at offset 0, jumps past it and the 2-byte header, then walks
     * records that each open with a two-byte tag. A record too short for its declared contents
     * ends the parse, and the lines already added are kept. A tag that matches none of the
     * branches consumes only its two bytes, and the loop resumes at the next byte pair.
     */
    private void parseVicsData(byte[] retObj, VicsData vicsData) {
        int length = retObj.length;
        if(length < 2) {
            return;
        }
        // Example: a header value of 4 starts the records at offset 6; a negative value stops
        // before any record is read.
        int idx = HttpUtil.byteArrayToShort(retObj, 0);
        if(idx < 0) {
            return;
        }
        idx += 2;
        byte[] type = new byte[2];
        // The bound guarantees both tag bytes exist; one trailing byte or none ends the loop.
        while (idx + 2 <= length) {

            type[0] = retObj[idx++];
            type[1] = retObj[idx++];

            if(type[0] == (byte) 0xFF && type[1] == (byte) 0x01) {

                // Room is needed for the three colour bytes plus the 4-byte point count.
                if(length - idx < 7) {
                    return;
                }
                byte r1 = retObj[idx++];
                byte g1 = retObj[idx++];
                byte b1 = retObj[idx++];
                int vicsSize = HttpUtil.byteArrayToInt(retObj, idx);
                idx += 4;
                // Each point is two 4-byte ints, so the count may not exceed the remaining bytes
                // divided by 8; for example, 20 bytes left allows at most 2 points. A negative
                // count passes this check but is then skipped by the test below.
                if(vicsSize > (length - idx) / 8) {
                    return;
                }
                if(vicsSize > 0) {
                    VicsLine vicsLine = new VicsLine();
                    for (int i = 0; i < vicsSize; i++) {
                        // Longitude comes first in each pair, and coordinates are integers in 1e-7
                        // degree units, so 1356000000 becomes 135.6.
                        int lon = HttpUtil.byteArrayToInt(retObj, idx);
                        idx += 4;
                        int lat = HttpUtil.byteArrayToInt(retObj, idx);

                        vicsLine.addLatLng(new com.mapbox.mapboxsdk.geometry.LatLng(lat / 1E07, lon / 1E07));

                        idx += 4;
                    }
                    vicsLine.setLineColor(r1, g1, b1);
                    vicsLine.calcLineAngle();
                    vicsData.lines.add(vicsLine);
                }

            } else if(type[0] == (byte) 0xFF && type[1] == (byte) 0x02) {
                //  three ints, not used
                if(length - idx < 12) {
                    return;
                }
                HttpUtil.byteArrayToInt(retObj, idx);
                idx += 4;
                HttpUtil.byteArrayToInt(retObj, idx);
                idx += 4;
                HttpUtil.byteArrayToInt(retObj, idx);
                idx += 4;

            } else if(type[0] == (byte) 0xFF && type[1] == (byte) 0x03) {
                //  three ints, not used
                if(length - idx < 12) {
                    return;
                }
                HttpUtil.byteArrayToInt(retObj, idx);
                idx += 4;
                HttpUtil.byteArrayToInt(retObj, idx);
                idx += 4;
                HttpUtil.byteArrayToInt(retObj, idx);
                idx += 4;

            } else if(type[0] == (byte) 0xFF && type[1] == (byte) 0x04) {
                //VICS 정보 갱신 시간
                if(length - idx < 2) {
                    return;
                }
                // A 2-byte length followed by that many bytes, decoded with the platform default
                // charset; a later 0xFF04 record overwrites an earlier one.
                short vlen = HttpUtil.byteArrayToShort(retObj, idx);
                idx += 2;
                if(vlen < 0 || vlen > length - idx) {
                    return;
                }
                String vicsTime = new String(retObj, idx, vlen);
                idx += vlen;

                vicsData.vicsTime = vicsTime;
            }
        }
    }


    /**
     * Both sources are rebuilt from scratch on every call, so lines missing from the new reply
     * disappear. An empty list yields empty collections, which clear the drawn lines instead of
     * leaving the old ones.
     */
    private void addPolylineVicsLayer(List<VicsLine> lines, boolean isVicsDraw) {
        List<Feature> vicsFeatureList = new ArrayList<>();
        List<Feature> vicsArrowFeatureList = new ArrayList<>();
        if(!lines.isEmpty()) {
            for (VicsLine vicsLine : lines) {
                //  vics line
                ArrayList<Point> tempPoint = new ArrayList<>();
                // GeoJSON takes longitude first, so each LatLng is reordered into Point form.
                for (com.mapbox.mapboxsdk.geometry.LatLng latLng : vicsLine.getPolylineOptions().getPoints()) {
                    tempPoint.add(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()));
                }
                Feature feature = Feature.fromGeometry(LineString.fromLngLats(tempPoint));
                // Masking with 0xFF turns the signed colour bytes into 0–255, so byte -1 gives 255
                // and the hex text ff. The "color" string drives lineColor, and the packed "vics"
                // int is the value the per-colour layer filters compare against.
                feature.addStringProperty("color", String.format(Locale.JAPAN, "#%02x%02x%02x", vicsLine.red & 0xFF, vicsLine.green & 0xFF, vicsLine.blue & 0xFF));
                feature.addNumberProperty("vics", Color.rgb(vicsLine.red & 0xFF, vicsLine.green & 0xFF, vicsLine.blue & 0xFF));
                vicsFeatureList.add(feature);
                // Each colour seen is recorded, with the same int as key and value; this
                // collection persists across calls and decides which per-colour layers the loops
                // below create.
                CustomLayer.VICS_COLOR_LAYER.append(Color.rgb(vicsLine.red & 0xFF, vicsLine.green & 0xFF, vicsLine.blue & 0xFF), Color.rgb(vicsLine.red & 0xFF, vicsLine.green & 0xFF, vicsLine.blue & 0xFF));

                //  arrow
                tempPoint = new ArrayList<>();
                // The arrow feature is a two-point segment near the line's end; a line with fewer
                // than two points adds no points and gives an empty LineString.
                addArrowPointToTrafficPath(vicsLine, tempPoint);
                feature = Feature.fromGeometry(LineString.fromLngLats(tempPoint));
                feature.addStringProperty("color", String.format(Locale.JAPAN, "#%02x%02x%02x", vicsLine.red & 0xFF, vicsLine.green & 0xFF, vicsLine.blue & 0xFF));
                feature.addNumberProperty("vics", Color.rgb(vicsLine.red & 0xFF, vicsLine.green & 0xFF, vicsLine.blue & 0xFF));
                vicsArrowFeatureList.add(feature);
            }
        }

        //  vics
        FeatureCollection trafficFeatureCollection = FeatureCollection.fromFeatures(vicsFeatureList);
        // An existing source has its data replaced in place instead of being added again under an
        // id that is already in use.
        Source source = mapboxMap.getSource("vics-source");
        if(source == null) {
            source = new GeoJsonSource("vics-source", trafficFeatureCollection.toJson());
            mapboxMap.addSource(source);
        } else {
            if(source instanceof GeoJsonSource) {
                ((GeoJsonSource)source).setGeoJson(trafficFeatureCollection.toJson());
            }
        }

        //  vics arrow
        FeatureCollection trafficArrowFeatureCollection = FeatureCollection.fromFeatures(vicsArrowFeatureList);
        source = mapboxMap.getSource("vics-arrow-source");
        if(source == null) {
            source = new GeoJsonSource("vics-arrow-source", trafficArrowFeatureCollection.toJson());
            mapboxMap.addSource(source);
        } else {
            if(source instanceof GeoJsonSource) {
                ((GeoJsonSource)source).setGeoJson(trafficArrowFeatureCollection.toJson());
            }
        }






        //  vics arrow layer
        Layer arrowLayer = mapboxMap.getLayer("vics-arrow-layer");
        if(arrowLayer == null) {
            // Colour comes from each feature's "color" property, and the layer is shown only from
            // zoom 12 upward.
            LineLayer line = new LineLayer("vics-arrow-layer", "vics-arrow-source");
            line.setMinZoom(12);
            line.setProperties(PropertyFactory.lineColor(Expression.get("color")), PropertyFactory.visibility(isVicsDraw ? "visible" : "none"));
            // Placed above the named custom shape layer; "vics-layer" is then stacked above this
            // one, so line bodies draw over the arrow heads.
            mapboxMap.addLayerAbove(line, "kr.co.velvenix.custom.shape");
        } else {
            arrowLayer.setProperties(PropertyFactory.visibility(isVicsDraw ? "visible" : "none"));
        }
        //  vics layer
        Layer vicsLayer =mapboxMap.getLayer("vics-layer");
        if(vicsLayer == null) {
            LineLayer line = new LineLayer("vics-layer", "vics-source");
            line.setMinZoom(12);
            line.setProperties(PropertyFactory.lineColor(Expression.get("color")), PropertyFactory.visibility(isVicsDraw ? "visible" : "none"));
            mapboxMap.addLayerAbove(line, "vics-arrow-layer");
        } else {
            vicsLayer.setProperties(PropertyFactory.visibility(isVicsDraw ? "visible" : "none"));
        }




        //  vics arrow
        for(int i = 0; i < CustomLayer.VICS_COLOR_LAYER.size(); i++) {
            int key = CustomLayer.VICS_COLOR_LAYER.keyAt(i);
            String layerId = String.format(Locale.JAPAN, "%s%s", "vics-arrow-layer", key);
            Layer layer = mapboxMap.getLayer(layerId);
            if(layer == null) {
                LineLayer line = new LineLayer(layerId, "vics-arrow-source");
                line.setMinZoom(12);
                line.setProperties(PropertyFactory.lineColor(Expression.get("color")), PropertyFactory.visibility(isVicsDraw ? "visible" : "none"));
                line.setFilter(Expression.eq(Expression.get("vics"), key));
                mapboxMap.addLayerAbove(line, "vics-layer");
            } else {
                layer.setProperties(PropertyFactory.visibility(isVicsDraw ? "visible" : "none"));
            }
        }

        //  vics
        for(int i = 0; i < CustomLayer.VICS_COLOR_LAYER.size(); i++) {
            int key = CustomLayer.VICS_COLOR_LAYER.keyAt(i);
            String layerId = String.format(Locale.JAPAN, "%s%s", "vics-layer", key);
            Layer layer = mapboxMap.getLayer(layerId);
            if(layer == null) {
                LineLayer line = new LineLayer(layerId, "vics-source");
                line.setMinZoom(12);
                line.setProperties(PropertyFactory.lineColor(Expression.get("color")), PropertyFactory.visibility(isVicsDraw ? "visible" : "none"));
                line.setFilter(Expression.eq(Expression.get("vics"), key));
                mapboxMap.addLayerAbove(line, "vics-layer");
            } else {
                layer.setProperties(PropertyFactory.visibility(isVicsDraw ? "visible" : "none"));
            }
        }
    }


    /**
     * Appends two points that lie behind and to one side of the line's last vertex, computed in
     * 1e-7 degree units from the direction of the final segment. length0 and length1 are the
     * offsets for the near and far points, and both are chosen by the current zoom.
     */
    private void addArrowPointToTrafficPath(VicsLine vicsLine, ArrayList<Point> tempPoint) {
        if(tempPoint == null) {
            return;
        }
        float length0 = 80.0f;
        float length1 = 380.0f;
        // Zoom bands: below 14 gives 80/380, 14 to under 15 gives 80/800, 15 to under 17 gives
        // 80/600, and 17 or more gives 70/280. Without a map the 80/380 defaults remain.
        if(mapboxMap != null) {
            double tempZoomLevel = mapboxMap.getZoom();
            if(tempZoomLevel < 17.0) {
                if(tempZoomLevel < 15.0) {
                    if(tempZoomLevel < 14.0) {
                        length0 = 80.0f;
                        length1 = 380.0f;
                    } else {
                        length0 = 80.0f;
                        length1 = 800.0f;
                    }
                } else {
                    length0 = 80.0f;
                    length1 = 600.0f;
                }
            } else {
                length0 = 70.0f;
                length1 = 280.0f;
            }
        }

        List<com.mapbox.mapboxsdk.geometry.LatLng> list = vicsLine.getPolylineOptions().getPoints();
        int trafficInfoCount = list.size();
        if(trafficInfoCount >= 2) {
            double angle;

            long arrowPointLastArrowLngE7;
            long arrowPointLastArrowLatE7;

            com.mapbox.mapboxsdk.geometry.LatLng pointAt = list.get(trafficInfoCount - 1);
            com.mapbox.mapboxsdk.geometry.LatLng point1 = list.get(trafficInfoCount - 2);
            int lon1 = (int) (point1.getLongitude() * 1E07);
            int lat1 = (int) (point1.getLatitude() * 1E07);
            int lon2 = (int) (pointAt.getLongitude() * 1E07);
            int lat2 = (int) (pointAt.getLatitude() * 1E07);

            // The angle points from the last vertex back toward the one before it, and the ±10
            // degree shifts turn the offsets off the line's axis.
            angle = Math.atan2(lat1 - lat2, lon1 - lon2);
            double l = Math.cos(angle - Math.toRadians(10));
            double l2 = Math.sin(angle + Math.toRadians(10));
            //  both arrow points are offset from the last point of the line
            arrowPointLastArrowLngE7 = Math.round(-(length1 * 2) * l - length1 * l2);
            arrowPointLastArrowLatE7 = Math.round(-(length1 * 2) * l2 + length1 * l);
            tempPoint.add(Point.fromLngLat((lon2 - arrowPointLastArrowLngE7) / 1E07, (lat2 - arrowPointLastArrowLatE7) / 1E07));
            arrowPointLastArrowLngE7 = Math.round(-(length0 * 2) * l - length0 * l2);
            arrowPointLastArrowLatE7 = Math.round(-(length0 * 2) * l2 + length0 * l);
            tempPoint.add(Point.fromLngLat((lon2 - arrowPointLastArrowLngE7) / 1E07, (lat2 - arrowPointLastArrowLatE7) / 1E07));
        }
    }
}
