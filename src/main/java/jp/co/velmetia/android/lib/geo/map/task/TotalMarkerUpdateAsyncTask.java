/*
 * Fetches landmark, parking and orbis markers around the current map view and hands them to
 * MapView. onPreExecute takes a snapshot of the zoom, centre and bounds on the calling thread. If
 * MapView says landmarks are drawn at that zoom, doInBackground derives a search radius and
 * requests one binary response. It parses that response as three back-to-back sections, each
 * passing the next read index to the following parser. Unless the task was cancelled,
 * onPostExecute passes each list to updateLandMarkers.
 */
package jp.co.velmetia.android.lib.geo.map.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.geo.map.object.LandData;
import jp.co.velmetia.android.lib.geo.map.object.ObisData;
import jp.co.velmetia.android.lib.geo.map.object.ParkingData;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.map.MapLandOrbisParkingRequestProtocol;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

public class TotalMarkerUpdateAsyncTask extends PriorityAsyncTask<LatLngBounds, Object, HashMap<String, ArrayList<Object>>> {

    private MapView mapView;
    private double mapZoom;
    private LatLng latLng;
    private LatLngBounds latLngBounds;

    public TotalMarkerUpdateAsyncTask(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // 呼び出し側スレッドで取得
        mapZoom = mapView.getZoom();
        // doInBackground reads latLng and latLngBounds from these fields, never from MapView.
        latLng = mapView.getLatLng();
        latLngBounds = mapView.getLatLngBounds();
    }

    @Override
    protected HashMap<String, ArrayList<Object>> doInBackground(
            LatLngBounds... params) {

        if (mapView == null) {
            return null;
        }

        // 対角の2点から半径を求める
        LatLng[] diagonalPoint;
        // Bounds passed to execute take priority; with none, or a null one, the snapshot bounds
        // are used.
        if(params.length != 0 && params[0] != null){
            diagonalPoint = params[0].toLatLngs();
        }
        else{
            diagonalPoint = latLngBounds.toLatLngs();
        }

        // The distance in metres between the two diagonal corners is truncated and capped at
        // 20000: a 35412.7 m diagonal gives 35412, which becomes 20000.
        int radius = (int) diagonalPoint[0].distanceTo(diagonalPoint[1]);
        if (radius >= 20000) {
            radius = 20000;
        }

        // リクエストデータ
        StringBuilder strAdditUrl = new StringBuilder("&POS_X=")
                .append((int) (latLng.getLongitude() * 1E07))
                .append("&POS_Y=")
                .append((int) (latLng.getLatitude() * 1E07))
                .append("&RADIUS=").append(radius)
                .append("&LEVEL=").append(mapZoom)
                .append("&TYPE=1");

        // ランドマーク描画レベルの場合に処理
        if (mapView.isLandMarkDraw(mapZoom)) {
            // サービス受け渡し用のデータオブジェクト一次保存
            HashMap<String, ArrayList<Object>> readyDataObject = null;

            MapLandOrbisParkingRequestProtocol protocol = new MapLandOrbisParkingRequestProtocol();
            // The query string carries the centre in 1e-7-degree integers and the zoom as a
            // double; centre 35.25, 139.5 at zoom 14.5 with the capped radius gives
            // "&POS_X=1395000000&POS_Y=352500000&RADIUS=20000&LEVEL=14.5&TYPE=1".
            protocol.setAdditionalUrlStr(strAdditUrl.toString());

            HttpRequestManager requestManager = new HttpRequestManager(protocol, false);
            // キャンセルが判定される場合は、処理をbreakし、nullを戻す
            if (isCancelled()) {
                return null;
            }
            byte[] resData = requestManager.getRequestData();

            // A missing or empty response leaves readyDataObject null, so onPostExecute updates
            // nothing.
            if (resData != null && resData.length > 0) {
                ArrayList<Object> landDataList = new ArrayList<Object>();
                ArrayList<Object> parkingDataList = new ArrayList<Object>();
                ArrayList<Object> obisDataList = new ArrayList<Object>();

                int nextIndex = 0;
                // Each parser starts where the previous one stopped, so the response must hold the
                // landmark, parking and orbis sections in that order.
                nextIndex = parseLandMarkData(resData, nextIndex, landDataList);
                nextIndex = parseParkingData(resData, nextIndex, parkingDataList);
                parseOrbisData(resData, nextIndex, obisDataList);

                // These keys must match the ones onPostExecute reads.
                readyDataObject = new HashMap<String, ArrayList<Object>>();
                readyDataObject.put("LandData", landDataList);
                readyDataObject.put("ParkingData", parkingDataList);
                readyDataObject.put("ObisData", obisDataList);
            }

            return readyDataObject;
        }

        // Below the landmark zoom no request is made, and the null result makes onPostExecute skip
        // every update.
        return null;
    }

    @Override
    protected void onPostExecute(HashMap<String, ArrayList<Object>> result) {
        super.onPostExecute(result);

        if (result != null && mapView != null) {
            // A task cancelled after its request finished still drops its result here.
            if (!isCancelled()) {
                // 建物情報データ
                mapView.updateLandMarkers(new LandData(), result.get("LandData"));
                // 駐車場マーク
                mapView.updateLandMarkers(new ParkingData(), result.get("ParkingData"));
                // オービスマーク
                mapView.updateLandMarkers(new ObisData(), result.get("ObisData"));
            }
        }
    }

    /**
     * パースメソッド（建設物）
     *
     * @return 次の読み取り位置
     */
    private int parseLandMarkData(byte[] byteData, int startIndex, ArrayList<Object> resultList) {

        // Each record has a 4-byte longitude, a 4-byte latitude, two unused 4-byte fields and a
        // 4-byte icon length, 20 bytes in all. Then come the icon bytes, a 4-byte time length and
        // the time text. The return value is the index after the last byte read.
        int index = startIndex;

        int poslon_cpu, poslat_cpu, iconlen_cpu, timelen_cpu;

        if (!hasBytes(byteData, index, 4)) {
            return index;
        }

        int iLandMarkDataCount = HttpUtil.byteArrayToInt(byteData, index);
        index += 4;

        // A zero or negative count ends the section just after the count field.
        if (iLandMarkDataCount <= 0)
            return index;

        for (int i = 0; i < iLandMarkDataCount; i++) {

            if (!hasBytes(byteData, index, 20)) {
                // A cut-off record stops this section, and the index returned is where reading
                // stopped.
                break;
            }

            // 経度
            poslon_cpu = HttpUtil.byteArrayToInt(byteData, index);
            index += 4;

            // 緯度
            poslat_cpu = HttpUtil.byteArrayToInt(byteData, index);
            index += 4;

            index += 4;// 未使用
            index += 4;// 未使用

            // アイコン用.
            iconlen_cpu = HttpUtil.byteArrayToInt(byteData, index);
            // Only records with a positive icon length reach the list; the others are passed over
            // after their 20 header bytes.
            index += 4;

            // アイコンがある場合のみ時刻を読み取り、登録する
            if (iconlen_cpu > 0) {
                if (!hasBytes(byteData, index, iconlen_cpu)) {
                    break;
                }
                byte[] mapIconByteData = new byte[iconlen_cpu];

                System.arraycopy(byteData, index, mapIconByteData, 0, iconlen_cpu);
                index += (iconlen_cpu);

                // decodeByteArray returns null for bytes it cannot decode, so a LandData may get a
                // null icon.
                Bitmap iconData = BitmapFactory.decodeByteArray(mapIconByteData, 0,
                        mapIconByteData.length);

                // 時刻用.
                if (!hasBytes(byteData, index, 4)) {
                    break;
                }
                timelen_cpu = HttpUtil.byteArrayToInt(byteData, index);
                index += 4;

                // A negative time length fails hasBytes, so the loop ends before a negative-size
                // array could be allocated.
                if (!hasBytes(byteData, index, timelen_cpu)) {
                    break;
                }
                byte[] timeByteData = new byte[timelen_cpu];
                System.arraycopy(byteData, index, timeByteData, 0, timelen_cpu);
                index += (timelen_cpu);
                // The time text is decoded with the platform default charset.
                String time = new String(timeByteData);

                // LatLng takes latitude first while the record holds longitude first; poslat
                // 352500000 becomes 35.25.
                resultList.add(new LandData(new LatLng(poslat_cpu
                        / 1E07, poslon_cpu
                        / 1E07),
                        iconData, time)
                );
            }
        }
        return index;
    }

    /**
     * パースメソッド（駐車場）
     *
     * @return 次の読み取り位置
     */
    private int parseParkingData(byte[] byteData, int startIndex, ArrayList<Object> resultList) {

        // Each parking record is a 4-byte longitude, a 4-byte latitude and two single vacancy
        // bytes, 10 bytes in all, and every complete record is added.
        int index = startIndex;

        if (!hasBytes(byteData, index, 4)) {
            return index;
        }

        int iLandMarkDataCount = HttpUtil.byteArrayToInt(byteData, index);
        index += 4;

        if (iLandMarkDataCount <= 0) {
            return index;
        }

        LatLng latLng;

        // 駐車場ランドマーク数分実行
        // 　データ数分作成、ごとに構造体作成処理
        for (int i = 0; i < iLandMarkDataCount; i++) {

            if (!hasBytes(byteData, index, 10)) {
                break;
            }

            int poslon_cpu = HttpUtil.byteArrayToInt(byteData, index);
            index += 4;
            int poslat_cpu = HttpUtil.byteArrayToInt(byteData, index);
            index += 4;

            byte svacant = byteData[index];
            index += 1;// 空状況
            byte lvacant = byteData[index];
            index += 1;// 空状況

            latLng = new LatLng(poslat_cpu / 1E07, poslon_cpu
                    / 1E07);
            resultList.add(new ParkingData(latLng, svacant, lvacant));
        }
        return index;
    }

    /**
     * パースメソッド（オービス）
     *
     * @return 次の読み取り位置
     */
    private int parseOrbisData(byte[] byteData, int startIndex, ArrayList<Object> resultList) {

        // Each orbis record is only a 4-byte longitude and a 4-byte latitude, 8 bytes per entry;
        // doInBackground ignores the returned index.
        int index = startIndex;

        if (!hasBytes(byteData, index, 4)) {
            return index;
        }

        int iLandMarkDataCount = HttpUtil.byteArrayToInt(byteData, index);
        index += 4;

        if (iLandMarkDataCount <= 0) {
            return index;
        }

        LatLng latLng;

        // オービス数分実行
        for (int i = 0; i < iLandMarkDataCount; i++) {

            if (!hasBytes(byteData, index, 8)) {
                break;
            }

            int poslon_cpu = HttpUtil.byteArrayToInt(byteData, index);
            index += 4;
            int poslat_cpu = HttpUtil.byteArrayToInt(byteData, index);
            index += 4;

            latLng = new LatLng(poslat_cpu / 1E07, poslon_cpu
                    / 1E07);
            resultList.add(new ObisData(latLng));
        }
        return index;
    }

    /**
     * The check is written as a subtraction so index + length cannot overflow. With 100 bytes,
     * index 96 passes for length 4 and fails for length 5, and any negative index or length fails.
     */
    private static boolean hasBytes(byte[] data, int index, int length) {
        return length >= 0 && index >= 0 && index <= data.length
                && length <= data.length - index;
    }
}
