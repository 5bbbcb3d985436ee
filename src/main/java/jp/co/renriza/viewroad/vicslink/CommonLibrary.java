/*
 * Builds request URLs for a set of road-information endpoints, runs each request on a RequestThead
 * subclass, blocks the caller until it finishes, and passes the raw result to a list object whose
 * readResult parses it. Endpoint URLs are rebuilt from static proxy, islabo and test-flag settings
 * when an instance is created and when a setter changes them. It also decodes simple-map blocks
 * from bundled assets or over HTTP, and converts coordinates through a CoorCGI request. It keeps
 * the last GPS fix in static fields and loads an open-road table, from the server or a file cache,
 * into a shared static map.
 */
package jp.co.renriza.viewroad.vicslink;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import jp.co.renriza.viewroad.vicslink.simplemap.MapPoint;
import jp.co.renriza.viewroad.vicslink.simplemap.ReqUrlQueue;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;
import jp.co.renriza.viewroad.vicslink.simplemap.data.CoorCGI;
import jp.co.renriza.viewroad.vicslink.simplemap.data.DataDivInfo;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadRec;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 情報提供のライブラリクラス。
 */
public class CommonLibrary {
	/**
	 * Selects the URL scheme: false routes every request through the proxy with an islabo
	 * parameter, true sends it straight to testUrl.
	 */
	private static boolean TEST_FLG = false;
	/**
	 * Per-instance endpoint URLs, all derived in buildURL from the static proxy, islabo and
	 * testUrl values.
	 */
	private String facilityInfoCGI;
	private String roadInfoCGI = "";
	private String acdtRoadInfoCGI;
	private String spRoadInfoCGI;
	private String vicsTextInfoCGI = "";
	private String multiVicsTextInfoCGI = "";
	private String spJamTextInfoCGI;
	/**
	 * Sent as the islabo query parameter of every proxied request, including the static coordinate
	 * and open-road requests.
	 */
	private static short islabo = 1;
	private static String proxy = "http://proxy.example/proxy/getproxy.php";
	private static String testUrl = "http://203.0.113.10/traffic";
	private static String RealMapCoorUrl = "/traffic_map/RealmapCoor.php@mapver=20240901";
	private static String SimpleMapCoorUrl = "/traffic_map/SimplemapCoor.php@mapver=20240901";
	private static boolean LOCAL_FLG = false;
	/**
	 * Shared by every instance and by the static methods, keyed by road id; filled by
	 * loadOpenRoadInfos and read by isOpenRoadVisible.
	 */
	private static HashMap<Integer, OpenRoadInfo> openRoadInfoMap = new HashMap<Integer, OpenRoadInfo>();
	/** GPS位置をトラッキング用 */
	static Location lastLocation = null;
	/**
	 * The manager and listener are set by startGPSTrack and cleared by stopGPSTrack, which needs
	 * both to be non-null to unregister.
	 */
	static LocationManager locationManager = null;
	static LocationListener locationListener = null;
	/** 地図バージョン */
	private static final String mapver = "mapver=20240901";
	/** サービス名 */
	private static final String traffic = "traffic_sma";

	/**
	 * テストモードの取得
	 * @return テストモードの場合はtrue、通常の場合はfalse
	 */
	public static boolean isTestMode() {
		return TEST_FLG;
	}

	public static boolean isLocalMode() {
		return LOCAL_FLG;
	}

	public static String getTestUrl() {
		return testUrl;
	}

	public static void setTestUrl(String url) {
		testUrl = url;
	}

	public static String getProxy() {
		return proxy;
	}

	/**
	 * コンストラクタ。
	 */
	public CommonLibrary() {
		buildURL();
	}

	/**
	 * Non-test mode gives each endpoint the form proxy?islabo=N&url=/traffic_sma/<name>.do, so the
	 * real path travels inside the proxy's url parameter; test mode appends the endpoint name to
	 * testUrl. It has to run again after any change to proxy, islabo or the test flag, or the
	 * instance keeps its old URLs.
	 */
	private void buildURL()
	{
		if(!TEST_FLG )
		{
			// Every proxied endpoint shares this prefix and differs only in the suffix appended
			// below.
			facilityInfoCGI = proxy+"?islabo="+islabo+"&url="+"/"+traffic;
			roadInfoCGI = facilityInfoCGI;
			acdtRoadInfoCGI = facilityInfoCGI;
			spRoadInfoCGI = facilityInfoCGI;
			vicsTextInfoCGI = facilityInfoCGI;
			multiVicsTextInfoCGI = facilityInfoCGI;
			spJamTextInfoCGI = facilityInfoCGI;

			facilityInfoCGI += "/facilinfocgi.do";
			roadInfoCGI += "/roadinfocgi.do";
			acdtRoadInfoCGI += "/acdtroadinfocgi.do";
			spRoadInfoCGI += "/sproadinfocgi.do";
			vicsTextInfoCGI += "/vicsstringcgi.do";
			multiVicsTextInfoCGI += "/multivicsstringcgi.do";
			spJamTextInfoCGI += "/spvicsstringcgi.do";
		}
		else
		{
			facilityInfoCGI = testUrl + "/facilinfocgi.do";
			roadInfoCGI = testUrl + "/roadinfocgi.do";
			acdtRoadInfoCGI = testUrl + "/acdtroadinfocgi.do";
			spRoadInfoCGI = testUrl + "/sproadinfocgi.do";
			vicsTextInfoCGI = testUrl + "/vicsstringcgi.do";
			multiVicsTextInfoCGI = testUrl + "/multivicsstringcgi.do";
			spJamTextInfoCGI = testUrl + "/spvicsstringcgi.do";
		}
	}

	/**
	 * The value is static, so it affects all later requests, but only this instance's endpoint
	 * URLs are rebuilt here.
	 */
	public void setServerisLabo(short param)
	{
		islabo = param;
		buildURL();
		Log.i("CommonLibrary", "setServerisLabo, islabo="+islabo);
	}

	static short getServerisLabo()
	{
		return islabo;
	}

	public void setProxyURL(String url)
	{
		proxy = url;
		buildURL();
		Log.i("CommonLibrary", "setProxyURL, proxy="+proxy);
	}

	/**
	 * Does not call buildURL, so existing instances keep their URLs until a setter or a new
	 * constructor rebuilds them.
	 */
	protected static void setTestFlag(boolean flag) {
		TEST_FLG = flag;
	}

	protected static boolean getTestFlag() {
		return TEST_FLG;
	}

	/**
	 * Non-test URLs sit inside the proxy's url= parameter, where the code writes @ and @@ in place
	 * of ? and &, as in the coordinate URLs below.
	 */
	protected static String getQuerySymbol() {
		return TEST_FLG ? "?" : "@";
	}

	protected static String getAndSymbol() {
		return TEST_FLG ? "&" : "@@";
	}

	/**
	 * 高速道路施設リスト情報の取得
	 * @param roadId プロトコルリストの経路id
	 * @param sectionId プロトコルリストの中の路線id
	 * @param sectionrouteDirection プロトコルリストの中の進行方向
	 * @return 成功時：高速道路施設リスト情報が含まれるオブジェクト
	 *         失敗時：null
	 */
	public FacilityList getFacilityList(int roadId, int sectionId, short sectionrouteDirection) {
		// The road request runs first and the facility request second on the same result object.
		// A failed parse of either one makes the result null.
		sectionrouteDirection = reverseDirection(sectionrouteDirection);
		// Both responses are read into this one object, and the facility parse decides whether the
		// caller gets it.
		FacilityList result = new FacilityList();
		RequestThead thead = new RoadInfoRequestThead(roadInfoCGI, roadId, sectionId, sectionrouteDirection);
		thead.start();
		waitThread(thead);
		result.readRoadResult(thead.getResult());
		thead = new RoadInfoRequestThead(facilityInfoCGI, roadId, sectionId, sectionrouteDirection);
		thead.start();
		waitThread(thead);
		// ステータスがエラーか解析エラーの場合、 getFacilityItemsはnullになる
		result.readFacilityInfoResult(thead.getResult());
		return result.getFacilityItems() == null ? null : result;
	}

	/**
	 * Polls every 100 ms until the request thread reports it has finished, so every getter here
	 * blocks its calling thread for the whole request. An interrupt is printed and polling simply
	 * goes on.
	 */
	private void waitThread(RequestThead thead) {
		while (thead.isFinished() == false) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * サービスエリアまたはパーキングエリアリスト（SAPAリスト）情報の取得。
	 * @param roadId 経路ID
	 * @param sectionId 路線ID
	 * @param sectionRouteDirection 進行方向
	 * @return 成功時：SAPAリスト情報が含まれるオブジェクト
	 *         失敗時：null
	 */
	public SAPAFacilityList getSAPAFacilityList(int roadId, int sectionId,
			short sectionRouteDirection) {
		// The UI direction is swapped to the server's convention before the request; see
		// reverseDirection.
		sectionRouteDirection = reverseDirection(sectionRouteDirection);
		RequestThead thead = new RoadInfoRequestThead(facilityInfoCGI, roadId,
				sectionId, sectionRouteDirection);
		thead.start();
		waitThread(thead);
		// readResult returning false, for an error status or unparseable data, turns into a null
		// return.
		SAPAFacilityList list = new SAPAFacilityList();
		if (list.readResult(thead.getResult())) {
			return list;
		} else {
			return null;
		}
	}

	/**
	 * サービスエリアまたはパーキングエリアリスト（SAPAリスト）情報の取得。
	 * @param roadId 経路ID
	 * @param sectionRouteDirection 進行方向
	 * @return 成功時：SAPAリスト情報が含まれるオブジェクト
	 *         失敗時：null
	 */
	public SAPAFacilityList getSAPAFacilityList(int roadId,
			short sectionRouteDirection) {
		// Same as the overload above, but the request carries no section id.
		sectionRouteDirection = reverseDirection(sectionRouteDirection);
		RequestThead thead = new RoadInfoRequestThead(facilityInfoCGI, roadId,
				sectionRouteDirection);
		thead.start();
		waitThread(thead);
		SAPAFacilityList list = new SAPAFacilityList();
		if (list.readResult(thead.getResult())) {
			return list;
		} else {
			return null;
		}
	}

	/**
	 * 所要時間の取得.
	 * @param roadId リクエスト経路ID
	 * @param nodeId1 ノードID1
	 * @param nodeId2 ノードID2
	 * @param sectionRouteDirection 路線進行方向
	 * @return　所要時間
	 */
	public String getArrivalTime(int roadId, int nodeId1, int nodeId2,
			short sectionRouteDirection) {
		// Fetches the whole node list for the road and direction, then works out the time between
		// the two node ids from it; null when the list cannot be parsed.
		sectionRouteDirection = reverseDirection(sectionRouteDirection);
		RequestThead thead = new RoadInfoRequestThead(roadInfoCGI, roadId,
				sectionRouteDirection);
		thead.start();
		waitThread(thead);
		HighwayNodeList nodes = new HighwayNodeList();
		if (nodes.readResult(thead.getResult())) {
			return nodes.getRequiredTimeFromFacilityId(nodeId1, nodeId2);
		} else {
			return null;
		}
	}

	/**
	 * 交通情報付き接続施設リスト情報の取得。
	 * @param roadId リクエスト経路ID
	 * @param sectionRouteDirection 路線進行方向
	 * @return　交通情報付き接続施設リスト
	 */
	public HighwayNodeList getHighwayNodeList(int roadId, short sectionRouteDirection)
	{
		sectionRouteDirection = reverseDirection(sectionRouteDirection);
		RequestThead thead = new RoadInfoRequestThead(roadInfoCGI, roadId,
				sectionRouteDirection);
		thead.start();
		waitThread(thead);
		HighwayNodeList nodes = new HighwayNodeList();
		if (nodes.readResult(thead.getResult())) {
			return nodes;
		} else {
			return null;
		}
	}

	/**
	 * 交通情報付き接続施設リスト情報の取得。
	 * @param roadId リクエスト経路ID
	 * @param sectionRouteDirection 路線進行方向
	 * @param acdtVisible 事故日時を表示するか
	 * @return　交通情報付き接続施設リスト
	 */
	public HighwayNodeList getHighwayNodeList(int roadId, short sectionRouteDirection, boolean acdtVisible)
	{
		// Uses the accident endpoint instead of the plain road endpoint.
		sectionRouteDirection = reverseDirection(sectionRouteDirection);
		RequestThead thead = new RoadInfoRequestThead(acdtRoadInfoCGI, roadId,
				sectionRouteDirection);
		thead.start();
		waitThread(thead);
		HighwayNodeList nodes = new HighwayNodeList();
		// The flag is set before readResult is called on the response.
		nodes.setAccidentDateVisible(acdtVisible);
		if (nodes.readResult(thead.getResult())) {
			return nodes;
		} else {
			return null;
		}
	}

	/**
	 * 交通情報付き接続施設リスト情報の取得。
	 * @param roadId リクエスト経路ID
	 * @param sectionRouteDirection 路線進行方向
	 * @return　交通情報付き接続施設リスト
	 */
	public HighwayNodeList getSPHighwayNodeList(int roadId, short sectionRouteDirection,  String ipAddr)
	{
		sectionRouteDirection = reverseDirection(sectionRouteDirection);
		// The caller's address string is passed on to the request thread as an extra parameter.
		RequestThead thead = new RoadInfoRequestThead(spRoadInfoCGI, roadId,
				sectionRouteDirection, ipAddr);
		thead.start();
		waitThread(thead);
		HighwayNodeList nodes = new HighwayNodeList();
		if (nodes.readResult(thead.getResult())) {
			return nodes;
		} else {
			return null;
		}
	}

	/**
	 * 交通情報付き接続施設リスト情報の取得。
	 * @param roadId リクエスト経路ID
	 * @param sectionId 路線ID
	 * @param sectionRouteDirection 路線進行方向
	 * @return　交通情報付き接続施設リスト
	 */
	public HighwayNodeList getHighwayNodeList(int roadId, int sectionId,
			short sectionRouteDirection) {
		sectionRouteDirection = reverseDirection(sectionRouteDirection);
		RequestThead thead = new RoadInfoRequestThead(roadInfoCGI, roadId, sectionId,
				sectionRouteDirection);
		thead.start();
		waitThread(thead);
		HighwayNodeList nodes = new HighwayNodeList();
		if (nodes.readResult(thead.getResult())) {
			return nodes;
		} else {
			return null;
		}
	}
	/**
	 * 混雑の情報取得。
	 * @param startId リクエスト経路ID
	 * @param streamType 路線進行方向
	 * @return　混雑の情報
	 */
	public CongestionList getCongestion(int startId, short streamType) {
		// Congestion and restriction lists come from the same road endpoint as the node lists;
		// only the parsing class differs.
		streamType = reverseDirection(streamType);
		RequestThead thread = new RoadInfoRequestThead(roadInfoCGI, startId,
				streamType);
		thread.start();
		waitThread(thread);
		CongestionList congestionList = new CongestionList();
		if (congestionList.readResult(thread.getResult())) {
			return congestionList;
		} else {
			return null;
		}
	}

	/**
	 * 交通規制の情報取得。
	 * @param startId リクエスト経路ID
	 * @param streamType 路線進行方向
	 * @return　交通規制の情報
	 */
	public RestrictionList getRestriction(int startId, short streamType) {
		streamType = reverseDirection(streamType);
		RequestThead thread = new RoadInfoRequestThead(roadInfoCGI, startId,
				streamType);
		thread.start();
		waitThread(thread);
		RestrictionList restrictionList = new RestrictionList();
		if (restrictionList.readResult(thread.getResult())) {
			return restrictionList;
		} else {
			return null;
		}
	}


	/**
	 * Decodes a buffer that starts with a 4-byte block count, followed by records made of a 4-byte
	 * length, a 4-byte id length, the id bytes and the block body. Every count, offset and length
	 * is range-checked, and any violation throws IllegalArgumentException.
	 */
	private MapBlock[] bytes2blocks(int zoomFactor, byte[] data)
	{
		if(data == null || data.length < 4)
		{
			throw new IllegalArgumentException("block data too short");
		}
		int size = Util.fourByte2int(data);
		// Each record needs at least its two 4-byte header fields, which bounds the count; a
		// 20-byte buffer allows at most (20-4)/8 = 2 blocks.
		if(size < 0 || size > (data.length - 4) / 8)
		{
			throw new IllegalArgumentException("invalid block count: " + size);
		}
		MapBlock[] blocks = new MapBlock[size];

		int off = 4;
		for(int i=0; i<size; i++)
		{
			if(off < 0 || off > data.length - 8)
			{
				throw new IllegalArgumentException("invalid block offset: " + off);
			}
			int recordLength = Util.fourByte2int(data, off);
			off += 4;

			int sId = Util.fourByte2int(data, off);
			off += 4;

			if(sId < 0 || sId > data.length - off)
			{
				throw new IllegalArgumentException("invalid block id length: " + sId);
			}
			// Decoded with the platform default charset.
			String idStr = new String(data, off, sId);
			off += sId;

			// MapBlock is given the whole buffer and the offset where its body starts.
			blocks[i] = new MapBlock(zoomFactor, idStr, data, off);

			// The next record starts recordLength - 8 bytes after the end of the id, so a record
			// begun at 4 with a 3-byte id and recordLength 20 ends at 15 + 20 - 8 = 27. The sum is
			// done in long so a huge length cannot wrap past the bounds check.
			long next = (long) off + (long) recordLength - 8L;
			if(next < 0 || next > data.length)
			{
				throw new IllegalArgumentException("invalid block length: " + recordLength);
			}
			off = (int) next;
		}

		return blocks;
	}

	/**
	 * Loads one asset per map unit covering the given rectangle, each asset named by the URL that
	 * would be used for an HTTP fetch. The returned array always has one slot per unit id.
	 */
	public MapBlock[] getSimpleMapData(AssetManager mgr, int zoomLevel, int lLongitude, int tLatitude, int rLongitude, int bLatitude)
	{
		byte[] data = null;
		BlockId[] bIds = DataDivInfo.genUnitIds(zoomLevel, lLongitude, tLatitude, rLongitude, bLatitude);
		MapBlock[] blocks = new MapBlock[bIds.length];
		for(int cnt = 0; cnt<bIds.length; cnt++)
		{
			String url = ReqUrlQueue.genReqUrl(bIds[cnt], DataDivInfo.getUnitSize(zoomLevel));
			InputStream stream = null;
			try
			{
				int size;

				stream = mgr.open(url);
				// The first 4 bytes hold the block's total size, header included.
				byte[] blockSize = new byte[4];
				stream.read(blockSize);
				size = Util.fourByte2int(blockSize);
				// A size of 0 leaves this slot null; callers such as getSimplemapRoadList skip
				// null slots.
				if(size != 0)
				{

					// Drops the 4 header bytes already read, so a header of 100 leads to 96 body
					// bytes.
					size -= 4;

					data = new byte[size];
					int index = 0;
					// read may return fewer bytes than asked, so this loops until the body is
					// complete.
					while(index < size)
					{
						index += stream.read(data, index, size-index);
					}

					blocks[cnt] = new MapBlock(DataDivInfo.getZoomFactor(zoomLevel), bIds[cnt].toString(), data, 0);
				}
			}
			catch(IOException e)
			{
				// A missing or unreadable asset yields an empty block built from the zoom factor
				// and id alone, instead of a null slot.
				blocks[cnt] = new MapBlock(DataDivInfo.getZoomFactor(zoomLevel), bIds[cnt].toString());
			}
			catch(Exception e)
			{
				blocks[cnt] = new MapBlock(DataDivInfo.getZoomFactor(zoomLevel), bIds[cnt].toString());
			}
			finally
			{
				// Runs on success and failure alike, so each opened asset stream is closed.
				closeQuietly(stream);
			}
		}

		return blocks;
	}

	/**
	 *  指定した範囲の道路情報を取得します。<BR>
	 *  <BR>
	 *  return: Vector<RoadRec>, 道路情報のリスト
	 */
	public Vector<RoadRec> getSimplemapRoadList(AssetManager mgr, int zoomLevel, int lLongitude, int tLatitude, int rLongitude, int bLatitude)
	{
		// getSimpleMapData always returns an array with one slot per map unit.
		MapBlock[] blocks = getSimpleMapData(mgr, zoomLevel, lLongitude, tLatitude, rLongitude, bLatitude);
		if(blocks != null)
		{
			Vector<RoadRec> roadList = new Vector<RoadRec>();
			for(int i=0; i<blocks.length; i++)
			{
				if(blocks[i] != null)
				{
					// Roads from every non-null block are merged into one list in unit order.
					roadList.addAll(blocks[i].getRoads());
				}
			}
			return roadList;
		}

		return null;
	}

	/**
	 * 簡易地図情報の取得
	 * @param url リクエストURL
	 * @param zoomLevel ズームレベル
	 * @return 成功時：簡易地図情報が含まれるオブジェクト
	 *         失敗時：null
	 */
	private MapBlock[] getSimpleMapDataByUrl(String url, int zoomLevel) {
		// Each call builds its own HTTP client and shuts its connection manager down in finally,
		// so no connection is shared between calls.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);

		HttpResponse response = null;
		try {
			response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				Log.d("HingWayTest", "!!!Response Error:" + status);
				return null;
			}
			InputStream stream = response.getEntity().getContent();
			byte[] bl = new byte[4];
			stream.read(bl);
			// Like the asset path, the leading 4 bytes give the total size including themselves; 0
			// makes the method return null.
			int blockSize = Util.fourByte2int(bl);
			if(blockSize != 0)
			{
				blockSize -= 4;
				if(blockSize < 0)
				{
					Log.d("HingWayTest", "!!!Invalid block size:" + blockSize);
					return null;
				}

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int remaining = blockSize;
				// Reads at most 4096 bytes at a time and never more than is still owed, and a
				// premature end of stream returns null rather than a short buffer.
				while(remaining > 0)
				{
					int len = stream.read(buf, 0, Math.min(buf.length, remaining));
					if(len < 0)
					{
						Log.d("HingWayTest", "!!!Unexpected end of data");
						return null;
					}
					out.write(buf, 0, len);
					remaining -= len;
				}
				byte[] lData = out.toByteArray();

				// The body is parsed as a multi-block buffer by bytes2blocks; any exception it
				// throws is printed and null is returned.
				return bytes2blocks(DataDivInfo.getZoomFactor(zoomLevel), lData);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e)
		{
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * HTTP counterpart of the asset loader: one request per map unit, keeping only the first block
	 * of each response. A slot stays null when its request fails or returns no blocks.
	 */
	public MapBlock[] getSimpleMapData(int zoomLevel, int lLongitude, int tLatitude, int rLongitude, int bLatitude)
	{
		BlockId[] bIds = DataDivInfo.genUnitIds(zoomLevel, lLongitude, tLatitude, rLongitude, bLatitude);
		MapBlock[] blocks = new MapBlock[bIds.length];
		for(int cnt = 0; cnt<bIds.length; cnt++)
		{
			MapBlock[] subBlocks = getSimpleMapDataByUrl(ReqUrlQueue.genReqUrl(bIds[cnt], DataDivInfo.getUnitSize(zoomLevel)), zoomLevel);
			if(subBlocks != null && subBlocks.length > 0)
			{
				blocks[cnt] = subBlocks[0];
			}
		}

		return blocks;
	}
	/**
	 * GPS位置情報の取得を始める
	 * @param context アプリケーションのコンテキスト
	 */
	public static void startGPSTrack(Context context) {
		// The listener keeps only the newest fix; a disabled provider clears it, so
		// getGPSCoordinate returns null until a new fix arrives.
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				lastLocation = location;
			}

			@Override
			public void onProviderDisabled(String provider) {
				lastLocation = null;
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Updates come from the GPS provider at most every 1000 ms and only after a move of 30 m
		// or more.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 30, locationListener);
	}

	/**
	 * GPS位置情報の取得を終わる
	 */
	public static void stopGPSTrack() {
		// Calling it before startGPSTrack, or twice, does nothing, because both references must
		// still be set.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
			locationListener = null;
			lastLocation = null;
		}
	}

	/**
	 * 位置情報の取得
	 * @param context アプリケーションのコンテキスト
	 * @return 成功時：緯経度の値を持つ MapPoint クラス
	 *         失敗時：null
	 */
	public static MapPoint getGPSCoordinate(Context context) {
		// The context argument is not read; the result depends only on the fix stored by the
		// listener, and the point is built as longitude, latitude.
		if (lastLocation != null) {
			double lLongitude = lastLocation.getLongitude();
			double tLatitude = lastLocation.getLatitude();
			return new MapPoint(lLongitude, tLatitude);
		}
		return null;
	}

	/**
	 * Asks the coordinate service to convert a latitude and longitude and returns its x and y as a
	 * MapPoint; any exception is printed and null is returned.
	 */
	public static MapPoint getSimpleMapCoordinate(double tLatitude, double lLongitude) {
		// HTTPリクエストを送信。
		try {
			// コマンド情報を送信し、結果を受け取る。
			CoorCGI coorcgi = null;
			String strUrl;
			if (CommonLibrary.getTestFlag()) {
				strUrl = testUrl + "/SimplemapCoor.php?" + mapver + "&lat=%f&lon=%f";
				// Outside local mode the test URL's first /traffic segment is turned into
				// /traffic_map.
				if(!isLocalMode())
					strUrl = strUrl.replaceFirst("/traffic", "/traffic_map");
			}
			else {
				strUrl = proxy+"?islabo="+islabo+"&url="+SimpleMapCoorUrl + "@@lat=%f@@lon=%f";
			}
			// Locale.US keeps a dot as the decimal separator whatever the device locale is;
			// latitude fills the first %f and longitude the second.
			String url = String.format(Locale.US, strUrl, tLatitude, lLongitude);

			coorcgi = new CoorCGI(url);
			return new MapPoint(coorcgi.x, coorcgi.y);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static MapPoint getRealCoordinate(int lLongitude, int tLatitude) {
		// HTTPリクエストを送信。
		try {
			// コマンド情報を送信し、結果を受け取る。
			CoorCGI coorcgi = null;
			String url;
			if (CommonLibrary.getTestFlag()) {
				url = testUrl + "/RealmapCoor.php?" + mapver + "&lat=%f&lon=%f";
			}
			else {
				url = proxy+"?islabo="+islabo+"&url="+RealMapCoorUrl + "@@lat=%f@@lon=%f";
			}

				// The integer arguments are widened to double to fit the %f placeholders, again
				// with latitude first.
				String urlString = String.format(Locale.US, url, (double) tLatitude, (double) lLongitude);
				coorcgi = new CoorCGI(urlString);
			return new MapPoint(coorcgi.x, coorcgi.y);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 道路の混雑時の文字情報
	 * 複数接続施設の混雑時の文字情報を取得する、混雑の文字情報が一個のみが表示する。
	 * @param roadId リクエスト経路id
	 * @param facilityId1 リクエスト施設1
	 * @param facilityId2 リクエスト施設2
	 * @param inLinkNo 流入路no
	 * @return 情報データ
	 */
	public VicsStringList getSPJamString(int roadId, short inLinkNo,
			short facilityId1, short facilityId2, String ipAddr) {
		// The action code is set before the request is made, and the list is returned even when
		// parsing fails, so callers must check its status.
		ResponseCode.setActionCode("076");
		RequestThead thead = new VicsStringInfoRequestThread(spJamTextInfoCGI, roadId, inLinkNo,
				facilityId1, facilityId2, ipAddr);
		thead.start();
		waitThread(thead);
		VicsStringList list = new VicsStringList();
		list.setRoadid(roadId);
		if (!list.readResult(thead.getResult())) {
			Log.v("VicsStringList", "Status = " + list.getStatus());
		}
		return list;
	}

	/**
	 * ・高速路線のVICS文字情報の取得。
	 * 複数接続施設のVICS文字情報を取得する、VICS文字情報が一個のみが表示する。
	 * @param roadId リクエスト経路id
	 * @param facilityId1 リクエスト施設1
	 * @param facilityId2 リクエスト施設2
	 * @param inLinkNo 流入路no
	 * @return 情報データ
	 */
	public VicsStringList getVicsString(int roadId, short inLinkNo,
			short facilityId1, short facilityId2) {
		ResponseCode.setActionCode("060");
		RequestThead thead = new VicsStringInfoRequestThread(vicsTextInfoCGI, roadId, inLinkNo,
				facilityId1, facilityId2);
		thead.start();
		waitThread(thead);
		VicsStringList list = new VicsStringList();
		list.setRoadid(roadId);
		if (!list.readResult(thead.getResult())) {
			Log.v("VicsStringList", "Status = " + list.getStatus());
		}
		return list;
	}

	/**
	 * ・VICS文字情報文字列を一括して取得.<BR>
	 * ・通IFをアクセスする前に入力したパラメータを検出する<BR>
	 * ・各通信処理の結果を取得して、戻り値で結果コードを返す.<BR>
	 *
	 * @param roadsectionlist 経路セクションリスト情報
	 */
	public MultiVicsStringList getVicsStringList(
			RoadSectionList roadsectionlist) {
		// invalidCheck fills multiVics[0] and its return value decides whether any request is
		// sent.
		ResponseCode.setActionCode("070");
		MultiVicsStringList multiVicsStringList = null;
		String error_other = ResponseCode.CERROR_OTHER;
		int nErrorOther = Util.toInt(error_other);
		MultiVicsStringList[] multiVics = new MultiVicsStringList[1];
		int nOkCount = invalidCheck(roadsectionlist, multiVics);
		multiVicsStringList = multiVics[0];
		// -1 (empty input) and -2 (no valid section) both return the list already marked with
		// errors, without any network call.
		if (nOkCount < 0) {
			return multiVicsStringList;
		}
		try {
			RequestThead thead = new MultiVicsStringInfoRequestThread(multiVicsTextInfoCGI, roadsectionlist);
			thead.start();
			waitThread(thead);
			if (!multiVicsStringList.readResult(thead.getResult())) {
				Log.v("MultiVicsStringList", "Status = " + multiVicsStringList.getStatus());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the request or parse marks every entry with the generic error
			// code.
			multiVicsStringList.setErrorToAll(0, nErrorOther);
		}

		return multiVicsStringList;
	}

	/**
	 * 無効値チェック.<BR>
	 * @param roadsectionlist 経路セクションリスト情報
	 * @param multiVics MVICS文字列リスト情報
	 */
	private int invalidCheck(RoadSectionList roadsectionlist,
			MultiVicsStringList[] multiVics) {
		// Checks each section and writes an error code into the matching result slot. Failing
		// items also get the error code written into their own road id, which changes the caller's
		// list. Returns -1 for a null or empty list, -2 when no item passed, else 0.
		int nOkCount = 0;
		int nErrorNull = Integer.parseInt(ResponseCode.CERROR_INPUT_PARAM_NULL);
		int nErrorParam = Integer.parseInt(ResponseCode.CERROR_INPUT_PARAM_FORMAT);
		if (roadsectionlist == null || roadsectionlist.getSectionList() == null
				|| roadsectionlist.getSectionList().length == 0) {
			// リンク／ノードリストがnullである場合
			MultiVicsStringList multiVicsStringList = new MultiVicsStringList(1);
			multiVics[0] = multiVicsStringList;
			multiVicsStringList.setRoadidToAllVicsItems(nErrorNull);
			multiVicsStringList.setStatus(nErrorNull);
			return -1;
		}

		RoadSectionList.roadsectionitem roadSectionItems[] = roadsectionlist.getSectionList();
		int vcnt = roadSectionItems.length;
		MultiVicsStringList multiVicsStringList = new MultiVicsStringList(vcnt);
		multiVics[0] = multiVicsStringList;
		for (int i = 0; i < vcnt; i++) {
			RoadSectionList.roadsectionitem item = roadSectionItems[i];
			if (null == item) {
				// リンク／ノードリストの要素がnullである場合
				multiVicsStringList.setRoadidToVicsItemAt(i, nErrorNull);
				multiVicsStringList.setStatusToVicsItemAt(i, nErrorNull);
				continue;
			} else {
				if (item.getRoadid() < 0) {
					// 経路IDが0より小さい場合
					multiVicsStringList.setRoadidToVicsItemAt(i, nErrorParam);
					multiVicsStringList.setStatusToVicsItemAt(i, nErrorParam);
					item.setRoadid(nErrorParam);
					continue;
				}
				// Start and end ids are compared only when both are non-negative; with ids 5 and 5
				// the item is rejected, while -1 and -1 passes this check.
				if (item.getStartfacilityid() >= 0 && item.getEndfacilityid() >= 0) {
					if (item.getStartfacilityid() == item.getEndfacilityid()) {
						// 開始施設と終了施設が同じである場合
						multiVicsStringList.setRoadidToVicsItemAt(i, nErrorParam);
						multiVicsStringList.setStatusToVicsItemAt(i, nErrorParam);
						item.setRoadid(nErrorParam);
						continue;
					}
				}
				// Only directions -1 to 2 are accepted; 3 or -2 is rejected.
				if (item.getDirection() < -1 || item.getDirection() > 2) {
					// 方向が不正な値である場合
					multiVicsStringList.setRoadidToVicsItemAt(i, nErrorParam);
					multiVicsStringList.setStatusToVicsItemAt(i, nErrorParam);
					item.setRoadid(nErrorParam);
					continue;
				}
			}
			// Only items that pass every check have their own road id copied into the result and
			// count towards nOkCount.
			multiVicsStringList.setRoadidToVicsItemAt(i, item.getRoadid());
			nOkCount++;
		}
		return nOkCount == 0 ? -2 : 0;
	}

	/**
	 * Emptying the map makes the next loadOpenRoadInfos call fetch the table again.
	 */
	public static synchronized void clearOpenRoadInfos()
	{
		openRoadInfoMap.clear();
	}

	/**
	 * Fills openRoadInfoMap from the server, or from the OPEN_FILE cache when the server gives
	 * nothing. Returns 1 if already loaded, 0 on success, -1 when no source can be read or a
	 * version does not match, -3 for a bad status and -2 for any exception.
	 */
	public static synchronized int loadOpenRoadInfos(Activity activity)
	{
		Log.i("CommonLibrary", "loadOpenRoadInfos begin");

		if( !openRoadInfoMap.isEmpty() )
		{
			Log.i("CommonLibrary", "loadOpenRoadInfos has been gotten!!!" );

			Log.i("CommonLibrary", "loadOpenRoadInfos end");

			return 1;
		}

		InputStream in = null;
		BufferedReader isr = null;
		try
		{
			int roadId;
			String roadName;
			int openFlag;
			boolean mapverBool = true;

			String url ="";
			if(!TEST_FLG)
			{
				url = proxy+"?islabo="+islabo+"&url="+"/"+ traffic;
				url += "/openroad.do"+"@"+mapver;
			}else{
				url = testUrl + "/openroad.do" +"?"+ mapver;
			}

			/* 1. URLから接続       */
			in = Util.sendRequest(url);
			boolean readFromServer = false;
			if(in != null)
			{
				Log.i("CommonLibrary", "Open road, got open road info from server ");

				// A server response is written to the cache file and then decoded from the same
				// bytes as UTF-16BE.
				byte[] b = saveOpenRoadInfo(activity, in, "OPEN_FILE");
				if( b != null )
				{
					ByteArrayInputStream bis = new ByteArrayInputStream(b);
					isr = new BufferedReader(new InputStreamReader(bis, "UTF-16BE"));
					readFromServer = true;
				}
				else
				{
					Log.e("CommonLibrary", "Open road, can not get open road info from server ");
				}
			}

			/* 2.キャッシュから接続     */
			if( (in==null) || (!readFromServer))
			{
				isr = Util.openFile(activity, "OPEN_FILE");
				if(isr == null)
				{
					Log.e("CommonLibrary", "Open road, can not read cache ");
				}
				Log.i("CommonLibrary", "Open road, got open road info from cache ");
			}

			if( isr == null )
			{
				Log.e("CommonLibrary", "Open road, failed and exist");

				return -1;
			}


			// 1．responsecode    8桁
			int status = Util.readInt(isr, 8);
			// On a bad status the cache file is deleted only when it was the source; a bad server
			// response leaves the cache alone.
			if (status != 9300000) {
				Log.e("CommonLibrary", "Open road, invalide status = " + status);
				isr.close();

				if( !readFromServer )
				{
					if( !activity.deleteFile("OPEN_FILE") )
					{
						Log.e("CommonLibrary", "Open road, can not delete cache ");
					}
				}

				return -3;
			}

			// 2．openroadcount 2桁
			int corridorCnt = Util.readInt(isr, 2);
			// 3．mapverion
			Util.readString(isr, 4);
			// 4～：CORRIDORINFO
			for (int i = 0; i < corridorCnt; i++) {

				// Each record is a 6-digit road id, 14 characters of name, a 1-digit flag and an
				// 8-character version.
				roadId = Util.readInt(isr, 6);

				roadName = Util.readString(isr, 14);

				openFlag = Util.readInt(isr, 1);

				// For cached data the stored flag is replaced by the 14-character name field
				// compared with the current time: 1 once that time is reached, 0 before it,
				// negative on bad input.
				if( !readFromServer )
				{
					openFlag = getOpenflagFromCahce(roadName);
				}

				String mapver2 = Util.readString(isr, 8);

				// Only records whose version starts with this six-character prefix are kept; the
				// first mismatch stops the loop.
				if( "202409".equals(mapver2.substring(0,6)))
				{
					openRoadInfoMap.put(roadId, new OpenRoadInfo(roadId, roadName, openFlag, mapver2));
					Log.i("CommonLibrary", "(" + (i + 1) + ")Open road info , " + roadId + ", " + roadName + ", " + openFlag + ", " + mapver2);
				}
				else
				{
					mapverBool = false;
					if(readFromServer)
					{
						Log.e("CommonLibrary", "Open road mapVer is invalide, currrent mapver=20240901, server mapVer = " +  mapver2);
					}
					else{
						Log.e("CommonLibrary", "Open road mapVer is invalide, currrent mapver=20240901, cache mapVer = " +  mapver2);
					}

					break;
				}
			}

			isr.close();

			if(mapverBool == false)
			{
				// On a mismatch, records kept before it are discarded and the cache file removed,
				// so the next load starts from the server again.
				openRoadInfoMap.clear();
				activity.deleteFile("OPEN_FILE");
				Log.i("CommonLibrary", "Open road info , cache is deleted");
				return -1;
			}else{
				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();

			return -2;
		} finally {
			// Closing twice is tolerated, so these close the reader and stream even when an
			// earlier return already closed the reader.
			closeQuietly(isr);
			closeQuietly(in);
			Log.i("CommonLibrary", "loadOpenRoadInfos end");
		}
	}

	/**
	 * Ignores null and prints, rather than rethrows, a failure to close.
	 */
	private static void closeQuietly(Closeable c)
	{
		if(c != null)
		{
			try
			{
				c.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Not synchronized, unlike the loader and clear methods; an unknown road or any flag other
	 * than 1 counts as not visible.
	 */
	public static boolean isOpenRoadVisible(int roadId)
	{
		OpenRoadInfo orInfo = openRoadInfoMap.get(roadId);

		if(orInfo == null)
			return false;

		return orInfo.open == 1;
	}

	static byte[] saveOpenRoadInfo(Activity activity, InputStream in, String fileName)
	{
		byte bOK[] = null;

		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte buf[] = new byte[1024];
			int len;

			// Reads the stream to its end into memory before anything is written to the file.
			while((len = in.read(buf)) >= 0)
			{
				out.write(buf, 0, len);
			}

			// Set before the file write, so an IOException from writing still returns the
			// downloaded bytes; only a failure while reading yields null.
			bOK = out.toByteArray();

			Util.writeFile(activity, fileName, bOK);

			Log.i("CommonLibrary", "Open road, write cache scccess ");
		}
		catch (IOException e)
		{
			Log.e("CommonLibrary", "Open road, can not write cache ");
			e.printStackTrace();
		}

		return bOK;
	}

	static int getOpenflagFromCahce(String strCreateTime)
	{
//		返回值：
//		-1:  strCreateTime的格式不对或则为空
//		0: 次のこの路線を確認
//		1：表示
//		-2:异常发生

		if( strCreateTime == null || strCreateTime.length() != 14)
		{
			return -1;
		}

		try
		{
			Date dateNow = new Date();
			// The current time is formatted in the same 14-digit yyyyMMddHHmmss layout as the
			// argument, so the two can be compared field by field.
			String dateNowStr = (new SimpleDateFormat("yyyyMMddHHmmss")).format(dateNow);

			return dateCompare(dateNowStr, strCreateTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A non-numeric value makes the parse in dateCompare throw, which ends up here as -2.
			return -2;
		}
	}

	/**
	 * A 14-digit value is too large for an int, so the first 8 and last 6 digits are compared
	 * separately. For example 12345679 against 12345678 gives 1 at once, and equal first halves
	 * fall through to the last six digits, where equal values also give 1.
	 */
	static int dateCompare(String currentDate, String preDate)
	{
		int nCurrentDate = Integer.parseInt(currentDate.substring(0, 8));
		int nPreDate = Integer.parseInt(preDate.substring(0, 8));

		if(nCurrentDate > nPreDate)
		{
			return 1;
		}
		else if((nCurrentDate == nPreDate) && (Integer.parseInt(currentDate.substring(8, 14)) >= Integer.parseInt(preDate.substring(8, 14)))){
			return 1;
		}

		// Reached only when the current value is earlier than the given one.
		return 0;
	}

	/**
	 * サーババージョン情報を取得します。
	 * @return バージョン情報
	 */
	public static String getMapver() {
		return mapver;
	}

	/**
	 * サービス名 を取得します。
	 *
	 */
	public static String getTraffic() {
		return traffic;
	}

	/**
	 * 進行方向の変換
	 * @param sectionrouteDirection UI側の進行方向
	 * @return サーバー側の進行方向
	 */
	private short reverseDirection(short sectionrouteDirection) {
		// Swaps 0 and 1 and passes any other value through, so 0 becomes 1, 1 becomes 0 and 2
		// stays 2.
		if (sectionrouteDirection == 0) {
			return 1;
		} else if (sectionrouteDirection == 1) {
			return 0;
		} else {
			return sectionrouteDirection;
		}
	}
}
