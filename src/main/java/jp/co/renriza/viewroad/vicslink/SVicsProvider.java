/*
 * Fetches VICS traffic data for map blocks and hands the parsed result to listeners. For the
 * newest queued SVicsTask, onWork throttles by request time. createUrl2 then builds one request
 * URL and its cache metadata from the draw configuration. getVicsInfoImpl loads the bytes from the
 * local cache or an HTTP POST, parses them into SimpleMap's VicsInfo and applies them to the
 * blocks, and getVicsInfo wraps each result in an SVicsMsg for sendMsg. nVicsDataType is set per
 * task in onWork and read by the URL builders, so it must be set before they run.
 */
package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jp.co.renriza.viewroad.vicslink.cache.SMCacheManager;
import jp.co.renriza.viewroad.vicslink.cache.SMVicsCache;
import jp.co.renriza.viewroad.vicslink.cache.SMVicsMeta;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadRec;
import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class SVicsProvider extends SThreadBase {


	long lastTime = 0;
	int nVicsDataType = SimpleMap.VICS_DATA_NORMAL;


	SMCacheManager cacheMng;
	
	private SMVicsCache vicsCache = null;

	
	public SVicsProvider(SimpleMap simpleMap) {
		super(simpleMap);
		m_threadID = SThreadManager.SM_VICS_PROVIDER;
		cacheMng =  simpleMap.getCacheMng();
		vicsCache = cacheMng.getVicsCache();
	}
	
	// Only the most recently added task is processed; older pending ones are dropped.
	protected void readQue() {
		

		// Unlike the base drain, no BEGIN or END messages are sent, and exceptions from onWork
		// reach run's catch.
		while (true) {
			SThreadTask task = null;		
			
			synchronized (m_taskQue) {
				if( !m_taskQue.isEmpty() )
				{
					task = m_taskQue.pollFirst();
					m_taskQue.clear();
				}
				else
				{
					break;
				}
			}

			if( task != null )
			{
				onWork(task);
			}
		}

	}
	

	@Override
	protected int onWork(SThreadTask t) {
		SVicsTask task = (SVicsTask)t;
		nVicsDataType = task.getVicsDataType();
		
		long t1 = lastTime;
		// Example: tasks at 10000, 10500 and 11200 ms; the first runs, 10500 is skipped, and 11200
		// is skipped too, because the skip moved lastTime to 10500, leaving a 700 ms gap.
		if (t1 == 0) {
			lastTime = task.time;
		}
		else {
			long delta = task.time - lastTime;
			if (delta < 1000) { // requests arriving too frequently are skipped
				lastTime = task.time;
				return -1;
			}
			lastTime = task.time;
		}
		
		List<MapBlock> mapBlocks = task.mapBlocks;
		// lastTime is already updated here, so an empty task still delays the next one.
		if( mapBlocks==null || mapBlocks.size() == 0)
		{
			return -1;
		}
		
		getVicsInfo(mapBlocks, drawCfg);
		
		return 0;
	}

	int getVicsInfo(List<MapBlock> mapBlocks, DrawConfig drawConfig)
	{
		int rlt = 0;
		Vector<UrlInfo> vUrlInfo = new Vector<UrlInfo>();
		// createUrl2 adds at most one UrlInfo; a return of -2 (every block refreshed recently) and
		// a return of 0 with nothing added (no usable road IDs) both end here with -1.
		int rlt1 = createUrl2(mapBlocks, vUrlInfo);

		if( rlt1 != 0 || vUrlInfo.size() == 0)
			return -1;
		
		for(UrlInfo urlInfo:vUrlInfo) {			
			VicsInfo vicsInfo = getVicsInfoImpl(urlInfo, drawConfig);
			if( vicsInfo == null )
				continue;
			
			SVicsMsg msg = new SVicsMsg();
			msg.setVicsInfo(vicsInfo);
			// Listeners receive this through their own queues, as an SThreadTask whose rlt is the
			// message.
			sendMsg(msg);
		}
		
		vUrlInfo.clear();
		return rlt;
	}
	

	
	VicsInfo getVicsInfoImpl(UrlInfo url, DrawConfig drawConfig)
	{
		Vector<MapBlock> m_mapBlocks = url.m_mapBlocks;
		String m_url = url.m_url;
		byte[] vicsText = null;
		
		try {
			long t1 =0,t2 = 0;
			t1 = System.currentTimeMillis();
			
			// Cached bytes are used only when exists reports this metadata and isVicsDataUpdated
			// is true; otherwise the server is asked, and a non-null reply updates the cache.
			if (vicsCache.exists(url.vicsMeta) && vicsCache.isVicsDataUpdated()) {
				Log.i("SVicsProvider", "Vics Info start, from local cahche, metaData : " + url.vicsMeta.toString() );
				vicsText = vicsCache.load();
			}
			else {
				Log.i("SVicsProvider", "Vics Info start, from server, " + m_url);
				vicsText = sendRequest(m_url);
				if (vicsText != null) {
					vicsCache.update(vicsText, url.vicsMeta);
				}
			} 
			
			// Null from either source, such as a non-200 reply, yields no result.
			if( vicsText == null ) return null;
			
			t2 = System.currentTimeMillis();
			Log.i("SVicsProvider", "Vics info get, time = " + (t2 - t1) + " ms");
			
			
			long t3,t4,t5,t6;
			t3 = System.currentTimeMillis();
			
			
			// The accident CGI flag is set from the data type before parsing.
			VicsInfo vicsInfo = simpleMap.getVicsInfo();
			if(nVicsDataType == SimpleMap.VICS_DATA_NORMAL) {
			   vicsInfo.setAccidentCgi(true);
			}
			else {
				vicsInfo.setAccidentCgi(false);
			}
			vicsInfo.parseVicsInfo(vicsText);

			t4 = System.currentTimeMillis();

			Log.i("SVicsProvider", "Vics info parse, time = " + (t4 - t3) + " ms");
			
			t5 = System.currentTimeMillis();
			
			// The receive time stamped after doVics is what createUrl2 compares with now, through
			// a block's VicsInfo, to skip blocks refreshed within five seconds.
			vicsInfo.doVics(m_mapBlocks);
			
			vicsInfo.setReceiveTime(System.currentTimeMillis());
			
			t6 = System.currentTimeMillis();
			
			Log.i("SVicsProvider", "Vics doVics end, time = " + (t6 - t5) + " ms");
			
			// Only UrlInfo's own vector is cleared; the task's block list is a separate list.
			m_mapBlocks.clear();
			return vicsInfo;
		}
		catch(Exception e)
		{
			// Any parse or cache failure is printed and gives null, so that request sends no
			// message.
			e.printStackTrace();
			
			return null;
		}
		
	}
	

	
	byte[] sendRequest(String _url)
	{
		HttpPost httppost = null;
		DefaultHttpClient client = null;
		
		try{			
			long t1 = System.currentTimeMillis();
			// A new client is made per call, and its connection manager is shut down in finally.
			client = new DefaultHttpClient();				
			httppost = new HttpPost(_url);
			
			HttpResponse response = client.execute(httppost);
			
			if (response.getStatusLine().getStatusCode() == 200) {
				long t2 = System.currentTimeMillis();
				System.out.println("taro----get VicsInfo from server : " + (t2 - t1) + " ms");
				InputStream in = response.getEntity().getContent();
				// The body is decoded as UTF-16BE and only its first line is kept; getBytes
				// re-encodes it in the platform default charset. An empty body makes readLine
				// return null, and the resulting exception is caught, giving null.
				InputStreamReader isr = new InputStreamReader(in, "UTF-16BE");
				BufferedReader reader=new BufferedReader(isr);
				String str=reader.readLine();
				return str.getBytes();
			}
			else {
				Log.d("SVicsProvider", "!!!Response Error:"
						+ response.getStatusLine().getStatusCode());
			}
			return null;
		} 
		catch (ClientProtocolException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			if( httppost != null)
				httppost.abort();
			if( client != null )
				client.getConnectionManager().shutdown();
		}
		
		return null;
	
	}

	int createUrl2(List<MapBlock> mapBlocks, Vector<UrlInfo> mapUrl)
	{
		// Returns -1 for no blocks, -2 when normal mode finds no block to update, otherwise 0,
		// with mapUrl holding the request if one was built.
		if( mapBlocks == null || mapBlocks.size() == 0 )
			return -1;
		
		String url = simpleMap.getVicsUrlHead();

		// The metadata is filled from zoom, center and canvas size and keys the cache lookup in
		// getVicsInfoImpl.
		UrlInfo urlInfo = new UrlInfo();
		
		//set meta data
		urlInfo.vicsMeta.setZoomLevel(drawCfg.getZoomLevel());
		urlInfo.vicsMeta.setCenter(drawCfg.getCenterX(), drawCfg.getCenterY());
		urlInfo.vicsMeta.setCanvasSize(drawCfg.getCanvasWidth(), drawCfg.getCanvasHeight());
		
		if(nVicsDataType == SimpleMap.VICS_DATA_NORMAL) {
			for(MapBlock block:mapBlocks){
				VicsInfo vi = block.getVicsInfo();
				if( vi != null){
					long t = vi.getReceiveTime();
					long d = System.currentTimeMillis() - t;
					// Blocks whose VicsInfo arrived under 5000 ms ago are left out; a block with
					// no VicsInfo is always included.
					if( d < 5000 ){ 
						continue;
					}
				}
			    urlInfo.addBlocks(block);
			}
			
			if( urlInfo.m_mapBlocks.isEmpty() ){
				Log.i("SVicsProvider", "none avalible blocks update !!!");
				return -2;
			}
			
			// A scale above 9100 selects mode=1, otherwise mode=0.
			if(drawCfg.getScale() > 9100)
			{
				Log.i("SVicsProvider", "createUrl2, scale > 9100 !!!");
				url = url + "&mode=1";
			}
			else{
				url = url + "&mode=0";
			}
			
			url += "&range=";
			
			// The canvas is padded by 150 pixels on every side, then converted to geographic
			// coordinates, each truncated to an integer.
			int overshot = 150;
			
			float left = (int)drawCfg.toGeoX(0 - overshot);
			float bottom = (int)drawCfg.toGeoY(0 - overshot);
			float right = (int)drawCfg.toGeoX(drawCfg.getCanvasWidth() + overshot);
			float top  = (int)drawCfg.toGeoY(drawCfg.getCanvasHeight() + overshot);
			
			int level = drawCfg.getZoomLevel();
			
			double dt = 1;
			
			// Each side grows by the width or height divided by dt, so lower levels widen more.
			// For a width of 1000, level 3 gives dw 500 and a total width of 2000; level 1 gives
			// dw 2000 and a total of 5000; level 0 or below gives dw 5000.
			if( level >= 4 )
				dt  = 4;
			else if( level == 3)
				dt = 2;
			else if( level == 2)
				dt = 1;
			else if( level == 1)
				dt = 0.5 ;
			else
				dt = 0.2;
			
			double w = right - left, h = top - bottom;
			double dw, dh;
			dw = w / dt;
			dh = h / dt;
			left = (float)(left - dw);
			bottom = (float)(bottom - dh);
			right = (float)(right + dw);
			top = (float)(top + dh);
			
			// Written as left,bottom,right,top, each cast to int.
			url = url + (int)left;
			url = url + "," + (int)bottom;
			url = url + "," + (int)right ;
			url = url + "," + (int)top;
			
			urlInfo.m_url = simpleMap.createLaboURL(url,3);
			mapUrl.add( urlInfo);
			
			return 0;
		}
		else {
			 // Other data types request by road: distinct nonzero road IDs, taken from roads with
			 // nonzero link length across all blocks. Every block joins the UrlInfo whether or not
			 // it supplied an ID.
			 List<Integer> roadIdList = new ArrayList<Integer>();
			 for(MapBlock block:mapBlocks){
			    Iterator<RoadRec> roadIter = block.getRoadIter();

			    urlInfo.addBlocks(block);
			    while (roadIter.hasNext()) {
			    	RoadRec roadRec = roadIter.next();
			    				    	
			    	if( roadRec.getLinkLength()==0 )
			    		continue;
			    	
		        	int index = roadRec.getRoadId();
		        	if( !roadIdList.contains(index) && index != 0)
		        	{
		        		roadIdList.add(index);
		        	}
		        	
		        	// The cap ends only the current block's scan, so each later block can still
		        	// add one ID past 50; createUrlSpTime uses at most the first 49.
		        	if( roadIdList.size() >= 50)
		        		break;
			    }
			 }
			 
			 // With no usable road, 0 is returned and no UrlInfo is added, which getVicsInfo
			 // treats as nothing to fetch.
			 if( roadIdList.size() < 1 )
			 {
				 return 0;
			 }

			 url = createUrlSpTime(url, roadIdList);
			 
			 urlInfo.m_url = url;
			 mapUrl.add( urlInfo);
		}
		return 0;
	}
	
	String createUrlSpTime(String url, List<Integer> alist)
	{
		// IDs are appended straight after the given head, comma-separated; for example [12, 34,
		// 56] gives head + "12,34,56".
		int size = alist.size();
		
		if( size > 49)
			size = 49;
		
		
		for (int i = 0; i < size; i++) {
			url = url +  alist.get(i);
			
			if( i < size - 1 )
				url = url + ",";
		}
		
		// Data types above normal also get vtype and SimpleMap's sptime, each joined with
		// CommonLibrary's and-symbol.
		if( nVicsDataType > SimpleMap.VICS_DATA_NORMAL) {
			String ad = CommonLibrary.getAndSymbol();
			url = url + ad + "vtype=" + nVicsDataType;
			url = url + ad + "time=" + simpleMap.sptime;
		}
		
		// Null only for an empty list, which createUrl2 never passes.
		if( size==0 )
			return null;
		 
		return simpleMap.createLaboURL(url,3);
	}

	
	boolean getRect(MapBlock[] blocks, int[] rect)
	{
		// Collects the distinct start- and end-node mesh codes of roads with nonzero link length.
		List<Integer> alist = new ArrayList<Integer>();
		for(MapBlock block : blocks)
		{
		    Iterator<RoadRec> iter = block.getRoadIter();
			
		    while (iter.hasNext()) {
		    	RoadRec roadRec = iter.next();
		    				    	
		    	if( roadRec.getLinkLength() == 0 )
		    		continue;
		    	
		    	int i;
		    	
		    	i = roadRec.getStartNodeMeshCode();
		    	
		    	if( alist.contains(i) == false )
		    	{
		    		alist.add(i);
		    	}
		    	
		    	i = roadRec.getEndNodeMeshCode();
		    	if( alist.contains(i) == false )
		    	{
		    		alist.add(i);
		    	}

		    }
		}

		int[] itemVal = new int[4];
		String item = null;
		
		float maxx=0,maxy=0;
		float minx=180,miny=1800;
		
		for(Integer i : alist) {
			// Each code is zero-padded to six digits; digits 1-2 and 5 give x, and digits 3-4 and
			// 6 give y. For example, 533945 gives x = 53/1.5 + 4/12 ≈ 35.667 and y = 100 + 39 +
			// 5/8 = 139.625.
			item = String.format("%06d", i);
			itemVal[0] = Integer.parseInt(item.substring(0, 2));
			itemVal[1] = Integer.parseInt(item.substring(2, 4));
			itemVal[2] = Integer.parseInt(item.substring(4, 5));
			itemVal[3] = Integer.parseInt(item.substring(5, 6));
			
			float x, y;
			x = (itemVal[0]/1.5f) + itemVal[2]/12.0f;
			y = 100 + itemVal[1] + itemVal[3]/8.0f;
			
			
			if( y < miny )
				miny = y;
			
			if( y > maxy )
				maxy = y;
			
			if( x < minx )
				minx = x;
			
			if( x > maxx)
				maxx = x;
		}
		
		// rect holds min y, max x, max y and min x in that order, each multiplied by 3,600,000;
		// the method always returns true.
		rect[0] = (int)(miny*3600*1000);
		rect[1] = (int)(maxx*3600*1000);
		rect[2] = (int)(maxy*3600*1000);
		rect[3] = (int)(minx*3600*1000);
		return true;
	}

	
	/**
	 * One request: its URL, the cache metadata, and the blocks the parsed result is applied to.
	 */
	class UrlInfo
	{
		public String m_url = null;
		public SMVicsMeta vicsMeta = null;
		public Vector<MapBlock> m_mapBlocks = new Vector<MapBlock>();
		
		public UrlInfo()
		{
			vicsMeta = new SMVicsMeta();
		}
		
		void addBlocks(MapBlock block)
		{
			m_mapBlocks.add(block);
		}
	}
}
