/*
 * Fetches safe-zone data for a circle of the given radius around a point and hands it to the
 * caller's Handler. doInBackground reads the whole response from the URL that MapView builds and
 * parses it as JSON with Gson into EmergencyData. It then tags the data with the query position.
 * onPostExecute sends it as a SETTING_TYPE_NEAR message and closes the non-cancelable progress
 * dialog opened in onPreExecute.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.geo.map.object.EmergencyData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

/**
 * セーフゾーン情報データ取得
 */
public class SafeZoneAsyncTask extends PriorityAsyncTask<Void, Object, EmergencyData> {
	
	ProgressCustomDialog progressCustomDialog;									// 通信中ダイアログ
	Activity activity;															// アクティビティ
	Handler handler;															// ハンドラ
	LatLng latLng;																// 緯度経度
	int radius;																	// 半径
	/**
	 * コンストラクタ
	 */
	public SafeZoneAsyncTask(Activity activity, Handler handler, LatLng latLng, int radius) {
		this.activity = activity;
		this.handler = handler;
		this.latLng = latLng;
		this.radius = radius;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressCustomDialog = new ProgressCustomDialog(activity);
		progressCustomDialog.setObject(this);
		progressCustomDialog.setCancelable(false);
		progressCustomDialog.show();
	}
	@Override
	protected EmergencyData doInBackground(Void... param) {
		String url = MapView.GetSafeZoneUrl(latLng, radius);
		InputStream is = null;
		EmergencyData result = null;
		try {
			is = new URL(url).openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            int c;
            StringBuilder json = new StringBuilder();
            // Reads one char at a time until end of stream, so the whole UTF-8-decoded body is
            // collected before parsing.
            while ((c = reader.read()) != -1) {
                json.append((char)c);
            }
            reader.close();
            result = new Gson().fromJson(json.toString(), EmergencyData.class);
            // If Gson returns null, as it does for an empty body, this line throws and the catch
            // leaves result null.
            result.latLng = new LatLng(latLng);
		} catch (Exception e) {
			Log.e("SafeZoneAsyncTask", "safe zone data could not be fetched", e);
		} finally {
			if (is != null) {
	            try {
	                is.close();
	            } catch (IOException e) {
	            }
	        }
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(EmergencyData result) {
		super.onPostExecute(result);
		// Without a handler the result is dropped, but the dialog is still closed.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = MsgWhat.SETTING_TYPE_NEAR.getValue();
			// obj may be null after a failed fetch, so the receiver must handle a null
			// EmergencyData.
			msg.obj = result;
			handler.sendMessage(msg);
		}
		
		if (progressCustomDialog != null) {
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}
	}
}
