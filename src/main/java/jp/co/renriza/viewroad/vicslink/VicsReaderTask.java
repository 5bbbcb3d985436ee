/*
 * Downloads VICS traffic data off the UI thread. doInBackground POSTs each given URL in turn with
 * one HTTP client and, for each 200 reply, parses the reply's first line into the VicsInfo taken
 * from the hosting SimpleMap activity. onPostExecute then runs on the UI thread and uses
 * reflection to hand the result to the activity's public onVicsReaded(VicsInfo) method. The static
 * format strings give path fragments for building those URLs, with a shorter form in test mode.
 */
package jp.co.renriza.viewroad.vicslink;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class VicsReaderTask extends AsyncTask<String, Void, VicsInfo> {
	
	Activity mainActivity = null;
	SimpleMap m_simpleMap = null;
	
	/**
	 * Computed once when the class initializes, so later changes to the values CommonLibrary
	 * returns are not picked up.
	 */
	static String VICS_URL_FORMAT = "/" + CommonLibrary.getTraffic() + "/multivicscgi.do?road=";
	static String SP_JAM_URL_FORMAT = "/" + CommonLibrary.getTraffic() + "/spmultivicscgi.do?road=";
	static String ACDT_VICS_URL_FORMAT = "/" + CommonLibrary.getTraffic() + "/acdtmultivicscgi.do?" + CommonLibrary.getMapver() + CommonLibrary.getAndSymbol() +"road=";
	
	public static String getVicsUrlFormat() {
		String ret;
		if ( !CommonLibrary.isTestMode() ) {
			ret = VICS_URL_FORMAT;
		} else {
			ret = "/multivicscgi.do?road=";
		}
		return ret;
	}
	
	public static String getSPJamUrlFormat() {
		String ret;
		if ( !CommonLibrary.isTestMode() ) {
			ret = SP_JAM_URL_FORMAT;
		} else {
			ret = "/spmultivicscgi.do?road=";
		}
		return ret;
	}
	
	/**
	 * The test-mode form writes a literal '&' where the production form uses getAndSymbol().
	 */
	public static String getAcdtVicsUrlFormat() {
		String ret;
		if ( !CommonLibrary.isTestMode() ) {
			ret = ACDT_VICS_URL_FORMAT;
		} else {
			ret = "/acdtmultivicscgi.do?" + CommonLibrary.getMapver() + "&road=";
		}
		return ret;
	}
	
	//************************************************************************
	// Constructor
	//************************************************************************
	public VicsReaderTask(Activity activity) {
		// VICS取得タスク
		mainActivity = activity;
		// The activity must be a SimpleMap, or this cast throws ClassCastException.
		m_simpleMap = ((SimpleMap)mainActivity);
	}
	
	//************************************************************************
	// 処理
	//************************************************************************
	@Override
	protected VicsInfo doInBackground(String... urls) {
		
		// One client serves every URL, which is why error replies consume their entity: that frees
		// the connection for the next POST.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		VicsInfo vicsInfo = null;
		
		try {
			// Any exception aborts the remaining URLs and makes the task return null; otherwise
			// the result is the VicsInfo from the last 200 reply, or null if there was none.
			for (int i = 0; i < urls.length; i++) {
				HttpPost httpPost = new HttpPost(urls[i]);
				HttpResponse httpResponse = httpClient.execute(httpPost);

				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if(statusCode == 200){
					InputStream httpStream = httpResponse.getEntity().getContent();
					InputStreamReader lineStream = new InputStreamReader(httpStream, Util.CHARSET);
					BufferedReader br = new BufferedReader(lineStream);
					// Only the first line is read. It is decoded as UTF-16BE and then re-encoded
					// with the platform default charset before parsing; an empty body gives a null
					// line, which ends the task through the exception handlers.
					String line = br.readLine();
					br.close();
					
					byte[] buffer = line.getBytes();
					vicsInfo = ((SimpleMap)mainActivity).getVicsInfo();
					vicsInfo.parseVicsInfo(buffer);
					
					System.out.println("Vics Url = " + urls[i]);
					
				} else {
					Log.d("VicsReaderTask", "!!!Response Error:" + httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getEntity() != null) {
						httpResponse.getEntity().consumeContent();
					}
				}
			}
			return vicsInfo;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the response stream has been closed and releases the client on every
			// path.
			httpClient.getConnectionManager().shutdown();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(VicsInfo vicsInfo) {
		try {
			// getMethod finds only public methods; a missing onVicsReaded or any error it throws
			// is only printed, and a null result is passed on unchanged.
			mainActivity.getClass()
					.getMethod("onVicsReaded", VicsInfo.class)
					.invoke(mainActivity, vicsInfo);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
}
