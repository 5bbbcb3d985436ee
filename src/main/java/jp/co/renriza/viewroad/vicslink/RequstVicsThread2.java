/*
 * Runs on its own thread to fetch traffic data for a set of map blocks and apply it to the map's
 * VicsInfo. run optionally shows a progress dialog and then calls getVicsInfo. getVicsInfo uses
 * createUrl2 to split the blocks into UrlInfo batches, each with one request URL. For each batch,
 * getVicsInfoImpl posts the URL through sendRequest, parses the reply, applies it to the batch's
 * blocks, and then onPostExecute notifies the map. The shared SimpleMap supplies URL heads, flags
 * and the VicsInfo object; mMessage exists only when auto jam mode is off.
 */
package jp.co.renriza.viewroad.vicslink;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadRec;
import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequstVicsThread2 extends Thread {

	/**
	 * These hold the blocks and drawing configuration captured at construction; createUrl2 also
	 * reads m_drawCfg directly for scale, zoom level and the screen-to-geo conversion.
	 */
	private List<MapBlock> m_mapBlocks;
	private DrawConfig m_drawCfg;

	public RequstVicsThread2(SimpleMap simpleMap, List<MapBlock> mapBlocks,
			DrawConfig drawCfg) {
		// Field initializers, including m_simpleMap = null and mMessage = null, run before this
		// body, so these assignments stand.
		m_simpleMap = simpleMap;
		this.m_mapBlocks = mapBlocks;
		this.m_drawCfg = drawCfg;
		// mMessage is created only when auto jam mode is off; run checks the same flag again
		// before showing or dismissing it.
		if (m_simpleMap.getAutoJamMode() != true) {
			// 自动实况情报显示不需要消息对话框的显示
			mMessage = new ProgressDialog(simpleMap);
			mMessage.setMessage("渋滞情報取得中・・・");
		}
	}

	/**
	 * 取得VICS情報【非同期】
	 */
	@Override
	public void run() {

		try {

			// 1.VICS情報取得

			// ダイアログを表示する
			if (m_simpleMap.getAutoJamMode() != true) {
				// In manual mode the map's flags are set before the fetch and reset in finally, so
				// they bracket the whole request even when getVicsInfo throws.
				m_simpleMap.setVicsFlg(true);
				m_simpleMap.setThreadrun(1);
				final ProgressDialog dialog = mMessage;
				// A ProgressDialog must be shown on the UI thread, so show is posted with
				// runOnUiThread; the final local copy lets the Runnable capture the dialog.
				m_simpleMap.runOnUiThread(new Runnable() {
					public void run() {
						dialog.show();
					}
				});
			}

			// The result code is ignored here; a thrown exception is printed by the catch, and the
			// finally block still runs.
			getVicsInfo(m_mapBlocks, m_drawCfg);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// ダイアログをクローズする
			// 自动实况情报显示不需要消息对话框的显示
			if (m_simpleMap.getAutoJamMode() != true) {
				final ProgressDialog dialog = mMessage;
				// mMessage is nulled right after posting, but the queued Runnable keeps its own
				// reference in dialog, so dismiss still reaches the dialog.
				m_simpleMap.runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				});

				mMessage = null;
				m_simpleMap.setVicsFlg(false);
				m_simpleMap.setThreadrun(0);
			}

			System.out.println("mMessage before cancel");

		}
	}

	/**
	 * VICS道路情報を取得する
	 * 
	 * @return 正常に完了した場合、”0” 以外の場合、”-1”
	 */
	int getVicsInfo(List<MapBlock> mapBlocks, DrawConfig drawCfg) {

		// createUrl2 returns -1 for no blocks and -2 when every block was refreshed under five
		// seconds ago; an empty list (no road yielded an ID) also ends here with -1.
		int ret = -1;

		Vector<UrlInfo> urlInfos = new Vector<UrlInfo>();
		ret = createUrl2(mapBlocks, urlInfos);
		if (ret != 0 || urlInfos.size() == 0) {
			// URLが生成できません。
			return -1;
		}

		// リクエストを送信する
		for (UrlInfo urlInfo : urlInfos) {
			// Batches are handled in order and vicsComplete is invoked after each one, so the map
			// is notified once per URL; a failed batch does not stop the following ones.
			getVicsInfoImpl(urlInfo, drawCfg);
			// 3.外部イベント
			onPostExecute(null);
		}

		urlInfos.clear();

		
		return 0;
	}

	/**
	 * Returns 0 on success, -1 when sendRequest gives null, and -3 when parsing or applying
	 * throws. Parsed data goes into the map's shared VicsInfo object rather than a new one.
	 */
	int getVicsInfoImpl(UrlInfo urlInfo, DrawConfig drawCfg) {
		Vector<MapBlock> m_mapBlocks = urlInfo.m_mapBlocks;
		String m_url = urlInfo.m_url;
		try {
			long startTime = System.currentTimeMillis();
			Log.i("RequstVicsThread2","Vics Info get Start, " + m_url);

			byte[] xmlByte = sendRequest(m_url);
			if (xmlByte == null) {
				// VICSデータの受信を失敗しました｡
				return -1;
			} else {

				/* 道路　VICSデータ更新 */

				startTime = System.currentTimeMillis();

				VicsInfo m_vicsInfo = m_simpleMap.getVicsInfo();

				m_vicsInfo.parseVicsInfo(xmlByte);

				Log.i("RequstVicsThread2","Vics info parse, "
						+ "time = " + (System.currentTimeMillis() - startTime)
						+ " ms");

				startTime = System.currentTimeMillis();

				// doVics applies the parsed data to this batch's blocks only, and setReceiveTime
				// then records when that happened.
				m_vicsInfo.doVics(m_mapBlocks);
				m_vicsInfo.setReceiveTime(System.currentTimeMillis());

				Log.i("RequstVicsThread2","Vics doVics end, " + "time = "
						+ (System.currentTimeMillis() - startTime) + " ms");

				// Clearing empties only this UrlInfo's own Vector; the blocks stay in the caller's
				// list.
				m_mapBlocks.clear();

			}

		} catch (Exception e) {
			e.printStackTrace();
			return -3;

		}

		return 0;

	}

	/**
	 * サーバーにリクエストを送信し、レスポンスは返す
	 * 
	 * 
	 */
	byte[] sendRequest(final String url) {
		// Sends a bodyless POST through a fresh client per call and returns null for any non-200
		// status or exception. Only the first line of the body is read, decoded as UTF-16BE and
		// turned back into bytes with the platform default charset. An empty body makes readLine
		// return null, and the resulting exception is caught by the generic catch.
		DefaultHttpClient httpClient = null;
		HttpPost httpPost = null;
		try {
			// パラメータ設定
			long start = System.currentTimeMillis();
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(url);
			// 送信
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.d("RequstVicsThread2", "!!!Response Error:"
						+ response.getStatusLine().getStatusCode());

				return null;
			}
			System.out.println("kenta----get VicsInfo from server : "
					+ (System.currentTimeMillis() - start) + " ms");

			BufferedReader reader = null;
			InputStream iS = response.getEntity().getContent();
			byte[] buf;
			InputStreamReader isr = new InputStreamReader(iS, "UTF-16BE");

			reader = new BufferedReader(isr);

			String str = reader.readLine();
			buf = str.getBytes();

			return buf;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// abort and shutdown run on every path; by the time a successful call returns, the
			// line is already copied into buf.
			if (httpPost != null) {
				httpPost.abort();
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}

		}
	}

	protected void onPostExecute(VicsInfo result) {

		try {
			// getMethod finds only a public vicsComplete(VicsInfo) on the runtime class of the
			// map; if it is absent, the exception is printed and nothing else happens. The call
			// runs on this worker thread.
			Method onPostExecuteMethod = m_simpleMap.getClass().getMethod(
					"vicsComplete", new Class[] { VicsInfo.class });
			onPostExecuteMethod.invoke(m_simpleMap, new Object[] { result });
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

	ProgressDialog mMessage = null;

	int createUrl2(List<MapBlock> mapBlocks, Vector<UrlInfo> urlInfos) {

		if (mapBlocks == null || (mapBlocks.size() == 0)) {
			return -1;
		}

		// Each URL is built by appending to this head; strings are immutable, so createUrl gets
		// the same head for every batch.
		String url = m_simpleMap.getVicsUrlHead();

		UrlInfo urlInfo = new UrlInfo();

		if (m_simpleMap.getAccidentDateVisible()) {
			// 规制情报有效期显示
			for (MapBlock mapBlock : mapBlocks) {
				VicsInfo vicsInfo = mapBlock.getVicsInfo();
				if (vicsInfo != null) {
					long recvTime = vicsInfo.getReceiveTime();
					// A block refreshed less than five seconds ago is skipped; a block without a
					// VicsInfo is always requested.
					if ((System.currentTimeMillis() - recvTime) < 5 * 1000) {
						// 更新频度５秒経てない
						continue;
					}
				}
				urlInfo.addBlocks(mapBlock);
			}
			if (urlInfo.m_mapBlocks.isEmpty()) {
				Log.i("RequstVicsThread2","none avalible blocks update !!!");
				return -2;
			}
			// A scale above 9100 selects mode=1, and anything else selects mode=0.
			if (m_drawCfg.getScale() > 9100) {
				Log.i("RequstVicsThread2","createUrl2, scale > 9100 !!!");
				url += "&mode=1";
			} else {
				url += "&mode=0";
			}
			url += "&range=";

			// Canvas corners (0,0) and (width,height) give the visible box, with the top edge
			// becoming yMax; each value is truncated to int before it is stored as a float.
			float xMin = (int) m_drawCfg.toGeoX(0);
			float yMax = (int) m_drawCfg.toGeoY(0);
			float xMax = (int) m_drawCfg.toGeoX(0
					+ m_drawCfg.getCanvasWidth());
			float yMin = (int) m_drawCfg.toGeoY(0
					+ m_drawCfg.getCanvasHeight());

			
			//周囲拡大
			double areaRatio = 0.2f;
			// The margin added on each side is the visible span divided by areaRatio. For a span
			// of 1000, level 2 (ratio 1.0) adds 1000 per side, level 4 or above adds 250, and
			// level 0 or below keeps 0.2 and adds 5000.
			int level= m_drawCfg.getZoomLevel();
			if (level >= 4){
				areaRatio = 4.0f;
			}else if (level == 3){
				areaRatio = 2.0f;
			}else if (level == 2){
				areaRatio = 1.0f;
			}else if (level == 1){
				areaRatio = 0.5f;
			}
			double xRange = (xMax - xMin) / areaRatio;
			xMin -= xRange;
			double yRange = (yMax - yMin) / areaRatio;
			yMax += yRange;
			xMax += xRange;
			yMin -= yRange;

			url += (int) xMin;
			url += ",";
			url += (int) yMax;
			url += ",";
			url += (int) xMax;
			url += ",";
			url += (int) yMin;

			// This branch always yields exactly one UrlInfo holding every block that was not
			// skipped.
			urlInfo.m_url = m_simpleMap.createLaboURL(url, 0);

			urlInfos.add(urlInfo);

			return 0;
		} else {
			// Road IDs and mesh codes are gathered without duplicates; a road ID of 0 is left out,
			// but its meshes are still added.
			List<Integer> roadIdArry = new ArrayList<Integer>();
			List<Integer> meshArry = new ArrayList<Integer>();

			for (MapBlock mapBlock : mapBlocks) {
				VicsInfo vicsInfo = mapBlock.getVicsInfo();
				if (vicsInfo != null) {
					long recvTime = vicsInfo.getReceiveTime();
					if ((System.currentTimeMillis() - recvTime) < 5 * 1000) {
						// 更新頻度5秒経てない
						continue;
					}
				}
				Iterator<RoadRec> itRodRec = mapBlock.getRoadIter();
				// The block joins the UrlInfo that is current when its roads start. If a 49-ID
				// split happens partway through a block, the next batch carries that block too.
				urlInfo.addBlocks(mapBlock);
				while (itRodRec.hasNext()) {
					RoadRec roadRec = itRodRec.next();
					if (roadRec.getLinkLength() == 0) {
						// リンク長0の道路はスキップ
						continue;
					}
					// ID
					int roadId = roadRec.getRoadId();
					if (!roadIdArry.contains(roadId) && roadId != 0) {
						roadIdArry.add(roadId);
					}
					// 始点
					int meshID = roadRec.getStartNodeMeshCode();
					if (!meshArry.contains(meshID)) {
						meshArry.add(meshID);
					}
					// 終点
					meshID = roadRec.getEndNodeMeshCode();
					if (!meshArry.contains(meshID)) {
						meshArry.add(meshID);
					}

					// 49件ごとにURLを分割する
					if (roadIdArry.size() >= 49) {
						urlInfo.m_url = createUrl(url, roadIdArry, meshArry);
						urlInfos.add(urlInfo);
						urlInfo = new UrlInfo();
						urlInfo.addBlocks(mapBlock);

						roadIdArry.clear();
						meshArry.clear();
					}
				}
			}

			// Leftover IDs form the last batch; with no IDs at all no UrlInfo is added, yet 0 is
			// still returned.
			if (roadIdArry.size() >= 1 && meshArry.size() >= 1) {
				urlInfo.m_url = createUrl(url, roadIdArry, meshArry);
				urlInfos.add(urlInfo);
			}

		}

		return 0;
	}

	/**
	 * Pairs one request URL with the blocks its response is applied to; m_url stays null until a
	 * builder sets it.
	 */
	class UrlInfo {
		public UrlInfo() {
			m_url = null;
			m_mapBlocks = new Vector<MapBlock>();
		}

		void addBlocks(MapBlock mapBlock) {
			m_mapBlocks.add(mapBlock);
		}

		public String m_url;
		public Vector<MapBlock> m_mapBlocks;
	}

	String createUrl(String url, List<Integer> roadIdArry,
			List<Integer> meshArry) {

		// The IDs are appended comma-separated straight after url, then &meshno= and the meshes:
		// IDs [10, 20] with meshes [533946, 533947] append 10,20&meshno=533946,533947. With no
		// IDs, null comes back before createLaboURL is called; with no meshes, &meshno= is
		// omitted.
		int roadIdArrySize = roadIdArry.size();
		for (int k = 0; k < roadIdArrySize; k++) {
			url += roadIdArry.get(k);
			if (k < (roadIdArrySize - 1)) {
				url += ",";
			}
		}

		int meshArrySize = meshArry.size();
		for (int k = 0; k < meshArrySize; k++) {
			if (k == 0) {
				url += "&meshno=";
			}
			url += meshArry.get(k);
			if (k < (meshArrySize - 1)) {
				url += ",";
			}
		}

		if (roadIdArrySize == 0) {
			return null;
		}

		url = m_simpleMap.createLaboURL(url, 0);

		return url;
	}

	boolean getRect(MapBlock mapBlock[], int[] rect) {

		// Gathers the distinct start and end meshes of every road with nonzero link length across
		// the blocks, then widens the bounds from each mesh. The starting values 180, 0, 0 and
		// 1800 are what rect receives when no mesh is found, and the method always returns true.
		float yMinVal = 0.0F;
		float xMaxVal = 0.0F;
		float yMaxVal = 0.0F;
		float xMinVal = 0.0F;

		xMinVal = 180.0F;
		yMaxVal = 0.0F;
		xMaxVal = 0.0F;
		yMinVal = 1800.0F;

		List<Integer> meshArry = new ArrayList<Integer>();
		for (MapBlock block : mapBlock) {

			Iterator<RoadRec> itRodRec = block.getRoadIter();

			while (itRodRec.hasNext()) {
				RoadRec roadRec = itRodRec.next();
				if (roadRec.getLinkLength() == 0) {
					// リンク長0の道路はスキップ
					continue;
				}
				// 始点
				int meshID = roadRec.getStartNodeMeshCode();
				if (!meshArry.contains(meshID)) {
					meshArry.add(meshID);
				}
				// 終点
				meshID = roadRec.getEndNodeMeshCode();
				if (!meshArry.contains(meshID)) {
					meshArry.add(meshID);
				}
			}
		}

		float lon;
		float lat;

		for (Iterator<Integer> i = meshArry.iterator(); i.hasNext();) {

			float[] a = new float[4];

			// %06d pads shorter codes, and the substrings read only the first six characters of a
			// longer one.
			String mshCode = String.format("%06d", i.next());

			a[0] = Integer.parseInt(mshCode.substring(0, 2));
			a[1] = Integer.parseInt(mshCode.substring(2, 4));
			a[2] = Integer.parseInt(mshCode.substring(4, 5));
			a[3] = Integer.parseInt(mshCode.substring(5, 6));

			// The mesh code is zero-padded to six digits. For 533946: latitude = 53 / 1.5 + 4 / 12
			// = 35.67 and longitude = 39 + 100 + 6 / 8 = 139.75. Latitude goes into the x bounds
			// and longitude into the y bounds.
			lat = (a[0] / 1.5F) + (a[2] / 12.0F);
			lon = a[1] + 100.0F + (a[3] / 8.0F);

			if (lon < yMinVal)
				yMinVal = lon;
			if (lon > yMaxVal)
				yMaxVal = lon;

			if (lat < xMinVal)
				xMinVal = lat;
			if (lat > xMaxVal)
				xMaxVal = lat;
		}

		// The degrees are scaled before the int cast, so fractional degrees are kept:
		// 139.75 becomes 139.75 * 3600 * 1000 = 503100000. The order is minimum longitude,
		// maximum latitude, maximum longitude, minimum latitude, and rect needs at least four
		// slots.
		rect[0] = (int) (yMinVal * 3600 * 1000);
		rect[1] = (int) (xMaxVal * 3600 * 1000);
		rect[2] = (int) (yMaxVal * 3600 * 1000);
		rect[3] = (int) (xMinVal * 3600 * 1000);
		return true;
	}

	SimpleMap m_simpleMap = null;

}
