/*
 * Fetches traffic line data for a map bounding box and passes the decoded lines and update time to
 * the library's MapView for drawing. The request and the binary parser match those in
 * Vics3UpdateAsyncTask; only the drawing step differs, since it delegates to MapView instead of
 * building Mapbox layers here.
 */
package jp.co.velmetia.android.lib.geo.map.task;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.geo.map.geometry.BoundingBox;
import jp.co.velmetia.android.lib.geo.map.geometry.LatLng;
import jp.co.velmetia.android.lib.geo.map.object.VicsData;
import jp.co.velmetia.android.lib.geo.map.object.VicsLine;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.VicsReqData;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.map.VicsRequestProtocol;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

public class VicsUpdateAsyncTask extends PriorityAsyncTask<LatLngBounds, Object, VicsData> {

	/**
	 * Draw target; when null, results are fetched but discarded.
	 */
	MapView mapView;
	
	public VicsUpdateAsyncTask(MapView newMap) {
		this.mapView = newMap;
	}
	
	@Override
	protected VicsData doInBackground(LatLngBounds... params) {
		LogUtil.d("VICS_통신", "통신 시작");
		if(params == null) {
			return null;
		}
		// Only the first bounds is used, and its north-west and south-east corners form the
		// request box.
		LatLngBounds latLngBounds = params[0];
		LatLng leftTop = new LatLng(latLngBounds.getLatNorth(), latLngBounds.getLonWest());
		LatLng rightBottom = new LatLng(latLngBounds.getLatSouth(), latLngBounds.getLonEast());
		BoundingBox boundingBox = new BoundingBox(leftTop, rightBottom);
		VicsReqData vicsReqData = new VicsReqData(boundingBox);
		
		VicsRequestProtocol protocol = new VicsRequestProtocol();
		protocol.setData(vicsReqData);
		
		HttpRequestManager manager = new HttpRequestManager(protocol, false);
		byte[] retObj = manager.getRequestData(); 
		LogUtil.d("VICS_통신", "받았을때");
		VicsData vicsData = null;
		// A null or empty body leaves the result null, and onPostExecute then keeps whatever lines
		// are already drawn.
		if(retObj != null && retObj.length > 0)
		{
			vicsData = new VicsData();
			parseVicsData(retObj, vicsData);
		}
		
		return vicsData;
	}

	@Override
	protected void onPostExecute(VicsData result) {
		super.onPostExecute(result);
		LogUtil.d("VICS_통신", "종료");
		if(result == null) {
			return;
		}

		if(this.mapView != null) {
			// The previous lines are cleared first so that lines absent from the new reply do not
			// remain; the time passed may be null when the reply carried no time record.
			this.mapView.removePolylineVics();
			this.mapView.addPolylineVics(result.lines , result.vicsTime);
		}
	}
	
	/**
	 * Walks the same record stream as Vics3UpdateAsyncTask.parseVicsData: a 2-byte skip count,
	 * then tagged records for coloured lines (0xFF01), two fixed 12-byte records (0xFF02 and
	 * 0xFF03) and the time string (0xFF04). A record shorter than its declared size stops parsing
	 * and keeps what was already read.
	 */
	private void parseVicsData(byte[] retObj, VicsData vicsData)
	{
		int length = retObj.length;
		if(length < 2) {
			return;
		}
		int idx = HttpUtil.byteArrayToShort(retObj, 0);
		if(idx < 0) {
			return;
		}
		idx += 2;
		byte[] type = new byte[2];
		while (idx + 2 <= length) {
			type[0] = retObj[idx++];
			type[1] = retObj[idx++];

			if (type[0] == (byte)0xFF && type[1] == (byte)0x01) {
				if(length - idx < 7) {
					return;
				}
				byte r1 = retObj[idx++];
				byte g1 = retObj[idx++];
				byte b1 = retObj[idx++];
				int vicsSize = HttpUtil.byteArrayToInt(retObj, idx);
				idx += 4;
				// Each point pair takes 8 bytes, so this caps the count by the bytes left.
				if(vicsSize > (length - idx) / 8) {
					return;
				}
				if(vicsSize > 0) {
					VicsLine vicsLine = new VicsLine();
					for (int i = 0; i < vicsSize; i++) {
						int lon = HttpUtil.byteArrayToInt(retObj, idx);
						idx += 4;
						int lat = HttpUtil.byteArrayToInt(retObj, idx);

						// The stored integers are in 1e-7 degree units with longitude first, so
						// 356000000 becomes 35.6.
						vicsLine.addLatLng(new com.mapbox.mapboxsdk.geometry.LatLng(lat / 1E07, lon / 1E07));

						idx += 4;
					}
					vicsLine.setLineColor(r1, g1, b1);
					vicsLine.calcLineAngle();
					vicsData.lines.add(vicsLine);
				}
			} else if (type[0] == (byte)0xFF && type[1] == (byte)0x02) {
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
			} else if (type[0] == (byte)0xFF && type[1] == (byte)0x03) {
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
			} else if (type[0] == (byte)0xFF && type[1] == (byte)0x04) {
				//VICS 정보 갱신 시간
				if(length - idx < 2) {
					return;
				}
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

}
