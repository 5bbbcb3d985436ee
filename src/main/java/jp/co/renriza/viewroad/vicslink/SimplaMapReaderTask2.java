package jp.co.renriza.viewroad.vicslink;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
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
import jp.co.renriza.viewroad.vicslink.simplemap.data.DataDivInfo;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadRec;
import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 接続先のデータ取得
 *
 */
public class SimplaMapReaderTask2 extends AsyncTask<String, Void, MapBlock[]>{

	SimpleMap m_simpleMap;
	int mCurScaleFactor;
	DrawConfig mDrawCfg;
	/**
	 * Set on the worker thread on any failure or non-200 response and read in onPostExecute; it is
	 * only ever set to true.
	 */
	boolean mException = false;
	
	public DrawConfig getmDrawCfg() {
		return mDrawCfg;
	}
	
	public void setmDrawCfg(DrawConfig mDrawCfg) {
		this.mDrawCfg = mDrawCfg;
	}


	public SimplaMapReaderTask2( SimpleMap simpleMap, int curScaleFactor ) {
		this.m_simpleMap = simpleMap;
		this.mCurScaleFactor = curScaleFactor;
	}
	
	
	/**
	 * URLからブロックIDを取り出す
	 */
	private String url2BlockId(String url){
		int len = ".php@dat=".length();
		// Takes the text between ".php@dat=" and "@@lev=", so a URL containing
		// "x.php@dat=12345@@lev=3" yields "12345"; if either marker is missing it returns null.
		int index = url.indexOf(".php@dat=");
		int index2 = url.indexOf("@@lev=");
		if ((-1 != index) && (-1 != index2)){
			return url.substring(index + len, index2);
		}
		return null;
	}
	
	/**
	 * 根據4byte數據中　分析出多個block.
	 */
	private MapBlock[] bytes2blocks(String url, byte[] out) {
		// A null body means there is no drawing data: one empty block is made locally at the
		// current scale for the id parsed from the URL, or null is returned if the URL holds no
		// id.
		if (out == null) {//無図情報。ローカルからブロックを作成する
			String id = url2BlockId(url);
			if (id == null) {
				return null;
			}
			MapBlock[] mapBlockArray = new MapBlock[] { new MapBlock(
					mCurScaleFactor, id) };
			return mapBlockArray;

		} else {
			if (out.length < 4) {
				throw new IllegalStateException("Invalid block data");
			}
			// Layout is a 4-byte block count, then for each block a 4-byte record size, a 4-byte
			// key length, the key bytes and the block body. Each block needs at least 8 header
			// bytes, so a count above (length - 4) / 8 cannot fit; with 100 bytes at most 12
			// blocks pass.
			int blockNum = Util.fourByte2int(out);
			if (blockNum < 0 || blockNum > (out.length - 4) / 8) {
				throw new IllegalStateException("Invalid block count");
			}
			
			MapBlock[] mapBlockArray = new MapBlock[blockNum];

			// --once block Data--
			int offsetCur = 4;

			for (int i = 0; i < blockNum; i++) {
				if (offsetCur > out.length - 8) {
					throw new IllegalStateException("Invalid block data");
				}
				// ①size（recordSize）
				int recordSize = Util.fourByte2int(out, offsetCur);
				offsetCur += 4;
				// ②key size
				int keySize = Util.fourByte2int(out, offsetCur);
				offsetCur += 4;
				// These checks keep key and body inside the array before anything is read.
				// recordSize covers the two header fields and the body but not the key, since the
				// cursor moves by keySize and then by recordSize - 8. For example, recordSize 20
				// with keySize 5 means 5 key bytes followed by 12 body bytes.
				if (keySize < 0 || keySize > out.length - offsetCur || recordSize < 8
						|| (long) recordSize - 8 > (long) out.length - offsetCur - keySize) {
					throw new IllegalStateException("Invalid block data");
				}
				// ③key string
				String keyString = new String(out, offsetCur, keySize);
				offsetCur += keySize;

				// MapBlock receives the whole array and the body's start offset and parses the
				// body from there.
				mapBlockArray[i] = new MapBlock(mCurScaleFactor, keyString,
						out, offsetCur);
				offsetCur += (recordSize - 8);
			}

			return mapBlockArray;
		}
	}
	
	/**
	 * 
	 * 分析出缓存和调用后台
	 */
	private MapBlock[] doInBackground_( String url ) throws IllegalStateException, IOException{
		MapBlock[] ret = null;
		/**
		 * if archive file then read archive file
		 */
		if (!url.startsWith("http://")){
			ret = doInBackground_file(url);
		}else{
			ret = doInBackground_http(url);
		}
		return ret;
	}
	/**
	 * from cache() map data
	 */
	private MapBlock[] doInBackground_file(String url) throws IllegalStateException, IOException{

		BlockPool.traceMem("Read map cache -- begin");
		

		AssetManager am = m_simpleMap.getAssets();
		// The path has the form "<unitSize>/.../<id>.imap": the leading directory is parsed as an
		// integer unit size, and the file name without its extension becomes the block id. A path
		// lacking these parts throws from substring or parseInt, which doInBackground catches.
		String strId = url.substring(url.lastIndexOf(File.separatorChar) + 1,url.indexOf(".imap"));
		String strUnitSize = url.substring(0, url.indexOf(File.separatorChar));
		int unitSize = Integer.parseInt(strUnitSize);
		
		MapBlock []mapBlocks = new MapBlock[1];
		
		InputStream is = null;
		try {
			is = am.open(url);
			//一次目抜き読み
			int dataSize = 0;
			byte[] lenB = new byte[4];
			is.read( lenB ); //レコードデータ長
			dataSize = Util.fourByte2int( lenB );
			
			//データ読出し
			byte[] out = null;
			
			// Unlike the HTTP path, the asset record is kept whole with its prefix, so the 4
			// length bytes are copied to the front and the block is built from offset 0. A length
			// of 0 leaves mapBlocks[0] null.
			if ( dataSize != 0 ) {
				out = new byte[dataSize];
				System.arraycopy(lenB, 0, out, 0, 4);
				int readSize = 4;
				while ( readSize < dataSize ) {
					readSize += is.read(out, readSize, dataSize - readSize);
				}
				System.out.println("doInBackground_file log " + url);
				// The block's zoom comes from the unit size in the path, not from mCurScaleFactor.
				mapBlocks[0] = new MapBlock( DataDivInfo.getZoomFactorByUnitSize(unitSize), strId.toString(), out, 0 );
			}
			
		} catch (IOException e) {
			// If the asset cannot be opened or read, an empty block for the same id at the current
			// scale is returned instead, so the caller still gets one block.
			mapBlocks[0] = new MapBlock(mCurScaleFactor, strId.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		BlockPool.traceMem("Read map cache -- end");
		
		return mapBlocks;
	
	}
	
	private static byte[] readBody(InputStream in, int size) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] buf = new byte[8192];
		int remaining = size;
		while ( remaining > 0 ) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if ( n < 0 ) throw new EOFException();
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	/**
	 * from web service
	 */
	private MapBlock[] doInBackground_http(String url) throws IllegalStateException, IOException{
		
		DefaultHttpClient client = new DefaultHttpClient();
		
		//add params
		HttpGet httpget = null;
		// The version goes after "@@", past the "@@lev=" marker, so url2BlockId still finds the id
		// in this extended URL when bytes2blocks needs it.
		String urlnew = url + "@@" + CommonLibrary.getMapver();
	    httpget = new HttpGet(urlnew);
		
		HttpResponse response = client.execute(httpget);

		byte[] out = null;
		int statusCode = response.getStatusLine().getStatusCode();
		if ( statusCode == 200 ) {
			InputStream inputStream = response.getEntity().getContent();
			//一次目抜き読み
			int dataSize = 0;
			byte[] len = new byte[4];
			inputStream.read(len); //レコードデータ長
			dataSize = Util.fourByte2int( len );
			
			//データ読出し
			if ( dataSize != 0 ) {
				if ( dataSize < 4 ) {
					httpget.abort();
					throw new IOException("Invalid data size: " + dataSize);
				}
				dataSize -= 4;//though：amount of data has substract first 4 length ( just body length )
				// With the prefix removed, the body starts directly with the block count that
				// bytes2blocks reads.
				out = readBody(inputStream, dataSize);
			}else {
				out = null;
			}
		}
		else {
			// A non-200 status flags an error but still passes null to bytes2blocks, so the map
			// also receives a locally built empty block.
			mException = true;
			Log.d("SimplaMapReaderTask2", "!!!Response Error:" + response.getStatusLine().getStatusCode());
		}
		
		httpget.abort();
		System.out.println("doInBackground_http log " + urlnew);
		return bytes2blocks(urlnew, out);
	}
	
	@Override
	protected MapBlock[] doInBackground(String... urls_) {
		
		if( urls_.length == 0 ) return null;

		MapBlock[] out = null;

		try {
			out = doInBackground_( urls_[0]);
		}
		catch(IllegalStateException e) {
			e.printStackTrace();
			mException = true;
		} catch (IOException e) {
			mException = true;
			e.printStackTrace();
		} catch (Exception e) {
			mException = true;
			e.printStackTrace();
		}
		
		return out;
	}
	
	@Override
    protected void onPostExecute(MapBlock [] result) {
		
		try {
			@SuppressWarnings("rawtypes")
			Class[] param = new Class[1];
			param[0] = MapBlock[].class;
			// onDataComplete2(MapBlock[]) must be public on the SimpleMap's runtime class. The
			// cast to Object passes the array as the single argument instead of spreading it as
			// varargs.
			Method m = m_simpleMap.getClass().getMethod("onDataComplete2", param ); 
			
			m.invoke( m_simpleMap, (Object)result);
			// The error callback runs only after the data callback. A failure to find or call
			// either method is caught and printed, which skips anything after it.
			if (mException){//deal occur error
				m = m_simpleMap.getClass().getMethod("onReadDataFromSeverError"); 
				m.invoke( m_simpleMap);
			}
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
	
	
	
	/**
	 * Returns 0 once traffic data has been parsed and applied to the blocks, -1 when createUrl
	 * yields no URL, -2 on a non-200 status, and -3 when an exception escapes. The network request
	 * runs synchronously on the calling thread.
	 */
	int getVicsInfo( MapBlock [] result, DrawConfig cfg ) {

		Vector< MapBlock > mapBlocks = new Vector< MapBlock>();

		for ( MapBlock block : result ) {
			mapBlocks.add(block);
		}
		
		String requstUrl = createUrl( result );
		Log.i("info", "vicsinfo requstUrl:" + requstUrl);
		if( requstUrl == null ) {
			return -1;
		}

		byte[] out = null;
		DefaultHttpClient client = new DefaultHttpClient();
		
		try {
			
			long t1 = System.currentTimeMillis();
			HttpPost httpget = new HttpPost(requstUrl);
			
			HttpResponse response = client.execute(httpget);
			int statusCode = response.getStatusLine().getStatusCode();
			
			if ( statusCode == 200 ) {
				long t2 = System.currentTimeMillis();
				int t3 = (int)(t2 - t1);
				System.out.println("trace----get VicsInfo from server : " + t3 + " ms");
				InputStream inputStream = response.getEntity().getContent();
				// The body is decoded as UTF-16BE and only its first line is used; getBytes then
				// re-encodes it in the platform default charset before parsing.
				InputStreamReader tmpISR = new InputStreamReader( inputStream, "UTF-16BE");
				BufferedReader bufferedreader = new BufferedReader(tmpISR);
				String source = bufferedreader.readLine();
				out = source.getBytes();
				
				VicsInfo info = m_simpleMap.getVicsInfo();
				info.parseVicsInfo(out);
				info.doVics(mapBlocks);
				long t4 = System.currentTimeMillis();
				int t5 = (int)(t4 - t1);
				System.out.println("trace----doVics : " + t5 + " ms");
			}
			else {
				Log.d("SimplaMapReaderTask2", "!!!Response Error:" + response.getStatusLine().getStatusCode());
				return -2;
			}
			
			mapBlocks.clear();
			return 0;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The client's connections are shut down on every path, including the returns inside
			// the try.
			client.getConnectionManager().shutdown();
		}

		return -3;
	}
	
	
	
	/**
	 * @param mapBlock : 描画地図データ
	 * @return リクエストURL
	 * 1.道路リクエストデータ作成（ROADID）
	 * 2.メッシュリクエストデータ作成（MESH）
	 */
	String createUrl( MapBlock [] mapBlock ) {
		String url = null;

		if( mapBlock == null || mapBlock.length == 0 ) return null;		
		// Lists with contains checks keep first-seen order and skip duplicates.
		List<Integer> roadids = new ArrayList<Integer>();
		List<Integer> meshes = new ArrayList<Integer>();
		
		//要描画路線ＩＤリスト取得（Road and Node リスト取得）		
		for ( MapBlock mb : mapBlock ) {

			Iterator<RoadRec> road_it = mb.getRoadIter();
			
			while ( road_it.hasNext() ) {
				RoadRec road_obj = road_it.next();
				//リンク長０の道路は対象外
				if ( road_obj.getLinkLength() == 0 )
					continue;
				
				// Roads with zero link length are already skipped here. A road id of 0 is not
				// requested, but both node mesh codes of every kept road are, even if 0.
				int roadid = road_obj.getRoadId();
				//no contain same road id
				if ( !roadids.contains(roadid) && roadid != 0 )
					roadids.add(roadid);

				int temp = road_obj.getStartNodeMeshCode();

				if ( !meshes.contains(temp) ) 
					meshes.add(temp);

				temp = road_obj.getEndNodeMeshCode();
				if ( !meshes.contains(temp) ) 
					meshes.add(temp);

			}

			
		}

		//create request url
		url = "";
		// Example: road ids 10 and 20 with mesh 5339 give "?road=10,20&meshno=5339". The "&"
		// relies on the road part coming first, and a URL missing either list is discarded below.
		int size = roadids.size();
		url += "http://traffic.example/traffic/multivicscgi.do?";

		for ( int i=0; i<size; ++i ) {

			if ( i == 0 ) url = url + "road=";

			url  = url + roadids.get(i);

			if (  i < size-1 )
				url = url + ",";
		}

		size = meshes.size();
		for ( int i=0; i<size; ++i ) {

			if ( i == 0 ) url = url + "&meshno=";

			url = url + meshes.get(i);
			
			if ( i < size-1 )
				url = url + ",";
		}
		
		// Both lists must be non-empty; otherwise null is returned and getVicsInfo reports -1.
		if ( roadids.size() == 0 || meshes.size() == 0 )
			url = null;
		
		return url;
	}
}
