/*
 * Fetches map blocks from a server over HTTP, backed by a local block cache, on a provider worker
 * thread. readQue and onWork drive it as in the file provider; step mode requests each id alone.
 * getMapDataByAll splits the ids into those smapCache already holds and those fetched from the
 * server in one URL. A server reply is a counted list of records that bytes2blocks parses into
 * MapBlocks. When needsToCache and smapCache.cacheable() allow it, each payload is copied and
 * queued to the cache thread as COMMAND_ADD_SMAP, while ids served from cache are queued as
 * COMMAND_UPDATE_SMAP.
 */
package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.cache.SMCacheManager;
import jp.co.renriza.viewroad.vicslink.cache.SMCacheTask;
import jp.co.renriza.viewroad.vicslink.cache.SMSmapCache;
import jp.co.renriza.viewroad.vicslink.simplemap.ReqUrlQueue;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SMHttpProvider extends SMProvider {
	/**
	 * When false, getMapDataByAll skips the cache and sends every id to the server.
	 */
	private boolean cacheValid = true;
	/**
	 * Starts false and is copied from cacheValid at the start of getMapDataByAll; bytes2blocks
	 * writes to the cache only while this is true.
	 */
	private boolean needsToCache = false;
	private SMSmapCache smapCache;

	public SMHttpProvider(SimpleMap context, SMCacheManager cacheManager) {
		super(context);
		m_threadID = SThreadManager.SM_HTTP_PROVIDER;
		// The cache is taken from the manager once and shared by every later read and write.
		this.smapCache = cacheManager.getSmapCache();
	}

	@Override
	protected int onInit(){
		Log.i("SMHttpProvider", "onInit, thredid = " + getId());
		CommonLibrary.loadOpenRoadInfos(simpleMap);
		readQue();
		return 0;
	}

	@Override
	protected int onWork(SThreadTask task) {
		Log.d("SMHttpProvider", "onWork begin ");
		SMTask t = (SMTask)task;
		List<BlockId> blockIds = getValidBlockIds(t.bkidList);
		// Returns -1 without messaging when no task id is in the current unit set.
		if(blockIds == null || blockIds.isEmpty()){
			Log.d("SMHttpProvider", "onWork, block count = 0, end ");
			return -1;
		}

		try {
			// 1: ブロック単位で取得、それ以外: 一括取得
			if( t.getMapDataMode() == SMTask.MAP_DATA_STEP )
			{
				getMapDataByStep(blockIds, t.mCurScaleFactor);
			}
			else
			{
				getMapDataByAll(blockIds, t.mCurScaleFactor);
			}
            Log.d("SMHttpProvider", "onWork end ");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Sends one SMMsg per id and returns 0 even if an IllegalStateException was caught.
	 */
	int getMapDataByStep(List<BlockId> blockIds, int scaleFactor) {
		try {
			List<BlockId> tmpBlockIds = new ArrayList<BlockId>();
			for (BlockId bid : blockIds) {
				if (!isValidBlockIds(bid)){
					Log.d("SMHttpProvider", "onWork cancel(1) bid: " + bid);
					continue;
				}

				// The reused list is cleared first so each request names exactly one id.
				tmpBlockIds.clear();
				tmpBlockIds.add(bid);

				MapBlock[] blocks = doInBackground(createUrl(tmpBlockIds),
						scaleFactor, tmpBlockIds);
				// NULLチェック
				if (blocks == null || blocks.length == 0) {
					Log.d("SMHttpProvider", "onWork none block get, bid: "
							+ bid);
					continue;
				}

				// Checks the id in the response rather than the requested one, and only blocks[0]
				// is sent.
				if (!isValidBlockIds(blocks[0].getBId())) {
					Log.d("SMHttpProvider", "onWork cancel(2) bid: "
							+ blocks[0].getBId());
					continue;
				}
				List<MapBlock> bl = new ArrayList<MapBlock>();
				bl.add(blocks[0]);
				SMMsg msg = new SMMsg();
				msg.setmCurScaleFactor(scaleFactor);
				msg.setBlockList(bl);
				msg.setDoTaskStatus(SThreadMsg.DO_TASK_HOT);
				sendMsg(msg);
			}
			tmpBlockIds.clear();
			Log.d("SMHttpProvider", "onWork end ");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return 0;
	}

	int getMapDataByAll(List<BlockId> blockIds, int scaleFactor) {
		long start = System.currentTimeMillis();
        Log.i("SMHttpProvider", "getMapDataByAll - begin. ");
		
		try {
			// Snapshots cacheValid so bytes2blocks, called further down, knows whether to cache
			// server data.
			needsToCache = cacheValid;
			List<MapBlock> blocks = new ArrayList<MapBlock>();
			List<BlockId> loadSrvBids = new ArrayList<BlockId>();
			
			// Cache に存在するデータが取れる.
			int unitSizeX = drawCfg.getUnitSizeX();
			// For example, with blockIds {A, B, C} and only B cached, loadCacheBids is {B} and the
			// loop below makes loadSrvBids {A, C}.
			List<BlockId> loadCacheBids = smapCache.getExistsList(blockIds, unitSizeX);
			for(BlockId id: blockIds){
				// 【キャンセル】
				if (!isValidBlockIds(id)) {
					Log.d("SMHttpProvider", "onWork cancel(1) bid: " + id);
					continue;
				}
				
				if (cacheValid) {
					// Cacheの同期タイミングにより、
					// blockIds = cacheBids + loadSrvBids
					if (!loadCacheBids.contains(id)) {
						loadSrvBids.add(id);
					}
				}
				else {
					loadSrvBids.add(id);
				}
				
			}
			
			// Returns -2 with no message when there is nothing to load from either source.
			if (loadCacheBids.isEmpty() && loadSrvBids.isEmpty()) {
				return -2;
			}
			
			/////////////////////////////
			// キャッシュから取得
			/////////////////////////////
			if (loadCacheBids.size() > 0 && cacheValid) {
				// Cache ids are not rechecked in the loop above, so validity is checked per loaded
				// block here; a failed cache read returns -2 before any server request or message.
				MapBlock[] cacheBlocks = doInBackgroundByCache(loadCacheBids, scaleFactor);
				if(cacheBlocks == null) return -2;
				for (MapBlock b : cacheBlocks) {
					// 【キャンセル】
					if (!isValidBlockIds(b.getBId())) {
						Log.d("SMHttpProvider", "getMapDataByAll - cancel(3) bid: " + b.getBId());
						continue;
					}
					blocks.add(b);
				}
			}
			
			/////////////////////////////
			// サーバーから取得
			/////////////////////////////
			if (loadSrvBids.size() > 0) {
				MapBlock[] serverBlocks = doInBackground(createUrl(loadSrvBids), scaleFactor, loadSrvBids);
				// Returns -2 with no message, dropping any blocks already read from cache.
				if(serverBlocks == null) return -2;
				for (MapBlock b : serverBlocks) {
					// 【キャンセル】
					if (!isValidBlockIds(b.getBId())) {
						Log.d("SMHttpProvider", "getMapDataByAll - cancel(2) bid: " + b.getBId());
						continue;
					}
					blocks.add(b);
				}
				loadSrvBids.clear();
				
			}

			// UIスレッドに描画を依頼
			SMMsg msg = new SMMsg();
			msg.setmCurScaleFactor(scaleFactor);
			msg.setBlockList(blocks);
			msg.setDoTaskStatus(SThreadMsg.DO_TASK_HOT);
			sendMsg(msg);

			// cache用スレッドにキャッシュ設定。
			if (loadCacheBids.size() > 0 && cacheValid) {
				// Queues an update for the ids read from cache; any exception from addTask is
				// ignored, so the result is still 0.
				SMCacheTask cacheTask = new SMCacheTask(0, SMCacheTask.COMMAND_UPDATE_SMAP);
				cacheTask.setBlockIdList(loadCacheBids);
				cacheTask.setUnitSize(unitSizeX);
                try
                {
                    simpleMap.mSMCacheThread.addTask(cacheTask);
                }catch (Exception e)
                {
                }
			}
            long finishTime = System.currentTimeMillis() - start;
            Log.i("SMHttpProvider", "getMapDataByAll - end. processing time: "
					+ finishTime );
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public List<MapBlock> getMapData(List<BlockId> blockIds, int scaleFactor) {
        try {
	        List<MapBlock> blockAl = new ArrayList<MapBlock>();
	        for( BlockId bid : blockIds )
	        {
	            MapBlock[] blocks = doInBackground(createUrl(bid), scaleFactor, Collections.singletonList(bid) );
	            for(MapBlock b: blocks){
	                blockAl.add(b);
	            }
	        }
	        return blockAl;
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

	  protected String createUrl(List<BlockId> blockIds){
		  int size = blockIds.size();
		  BlockId[] bidArray = new BlockId[size];
		  for(int i=0; i<size; i++){
			  bidArray[i] = blockIds.get(i);
		  }
		  
		  int unitSize = drawCfg.getUnitSizeX();
		  // All ids are joined into one request path, unlike SMProvider.createUrl, which builds a
		  // path for one id.
		  String pathStr = ReqUrlQueue.genReqUrl(bidArray, unitSize);
		  return simpleMap.createLaboURL(pathStr, 2);
	  }

	/**
	 * ブロックデータを取得します
	 * 
	 * @param url 取得対象の url
	 * @param curScaleFactor 縮尺単位
	 * @return 実際に取得したブロックデータ
	 */
	private MapBlock [] doInBackground(String url, int curScaleFactor, List<BlockId> blockIds) {
		
		// URL生成
        String urlWithMapver;
        // Appends the map version; the separator depends on test mode.
        if (!CommonLibrary.isTestMode())
        {
            urlWithMapver = url+"@@"+CommonLibrary.getMapver();
        }else
        {
            urlWithMapver = url+"&"+CommonLibrary.getMapver();
        }
		Log.d("SMHttpProvider", "--doInBackground, url = " + urlWithMapver);

		byte bytes[] = null;
		// A new client is made for every call and shut down in the finally block.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet httpGet = null;

		try {
			httpGet = new HttpGet(urlWithMapver);
			
			HttpResponse httpResponse = client.execute(httpGet);

			int status = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 leaves bytes null, so bytes2blocks returns an id-only
			// block for every requested id.
			if (status == 200) {
				InputStream is = httpResponse.getEntity().getContent();

				// URL先レスポンスが取得できたた場合

				// 先頭4バイト（データ長）を読み込む
				byte[] wA = new byte[4];
				is.read(wA);
				// The prefix counts itself, so a prefix of 100 means 96 more bytes; those body
				// bytes, without the prefix, are what bytes2blocks parses.
				int len = Util.fourByte2int(wA);
				if (len != 0) {
					// A length of 1 to 3 cannot hold its own prefix; the IOException is caught
					// below and bytes stays null.
					if (len < 4) {
						throw new IOException("invalid data length: " + len);
					}
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					// Reads in chunks of at most 8192 bytes; if the stream ends early the array is
					// shorter, and checkRange rejects any record that runs past its end.
					for (int remaining = len - 4; remaining > 0;) {
						// 指定サイズ（残りの取得サイズ）を読み込む
						int readNum = is.read(buf, 0, Math.min(buf.length, remaining));

						if (readNum < 0) {
							break;
						}
						out.write(buf, 0, readNum);
						remaining -= readNum;
					}
					bytes = out.toByteArray();
				}
			} else {
				Log.e("SMHttpProvider", "!!!Response Error:" + status);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// abort and shutdown release the connection whether or not the request succeeded.
			if (httpGet != null)
				httpGet.abort();
			client.getConnectionManager().shutdown();
		}


		try {
			// 正しくバイトを取得してブロックデータを構成する
			return bytes2blocks(urlWithMapver , bytes, curScaleFactor, blockIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Cacheにあるデータから取得します
	 * 
	 * @param blockIds 取得対象のブロックID
	 * @param curScaleFactor 縮尺単位
	 * @return 実際に取得したブロックデータ
	 */
	private MapBlock [] doInBackgroundByCache(List<BlockId> blockIds, int curScaleFactor) {
		
		int unitSize = drawCfg.getUnitSizeX();
		int blockCount = blockIds.size();
		// One block per id in list order; an id with no cached bytes gets an id-only block.
		MapBlock[] blocks = new MapBlock[blockCount];

		int i=0;
		try {
			for(i=0; i<blockCount; i++){
				BlockId bid = blockIds.get(i);
				String path = ReqUrlQueue.genLocalPath(bid, unitSize);
				
				byte[] bytes = smapCache.load(path);
				if(bytes == null){
					blocks[i] = new MapBlock(curScaleFactor, bid.toString());
				}
				else {
					blocks[i] = new MapBlock(curScaleFactor, bid.toString(), bytes, 0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SMHttpProvider", "doInBackgroundByCache - error! e: " + e.getMessage() );
			// Any exception discards the whole batch and returns null.
			blocks = null;
		}
		
		return blocks;
	}
	
	/**
	 * 取得したバイト配列からブロックデータを構成する
	 * 
	 * @param url 取得対象の url
	 * @param bytes 取得したバイト配列
	 * @param curScaleFactor 縮尺単位
	 * @param blockIds 取得対象のブロックID
	 * @return 実際に取得したブロックデータ
	 */
	protected MapBlock[] bytes2blocks(String url, byte[] bytes, int curScaleFactor, List<BlockId> blockIds) {
		// 配列生成
		if (bytes == null) {
			// With no bytes, each requested id gets an id-only block; an empty id list gives null.
			if(blockIds.isEmpty()) return null;
			int size = blockIds.size();
			MapBlock[] blks = new MapBlock[size];
			for(int i=0; i< size; i++){
				blks[i] = new MapBlock( curScaleFactor, blockIds.get(i).toString());
			}
			return blks;
		}

		checkRange(bytes, 0, 4);
		// Body layout is a 4-byte block count, then per block a 4-byte blockSize, a 4-byte id
		// length, the id bytes and blockSize - 8 payload bytes.
		int totalSize = Util.fourByte2int(bytes);
		// Each record needs at least its two 4-byte headers, so a 100-byte body allows at most
		// (100 - 4) / 8 = 12 blocks.
		if (totalSize < 0 || totalSize > (bytes.length - 4) / 8) {
			throw new IndexOutOfBoundsException("invalid block count: " + totalSize);
		}
		int i = 4;
		
		boolean cacheable = needsToCache && smapCache.cacheable();
		LinkedHashMap<BlockId, byte[]> smapData = new LinkedHashMap<BlockId, byte[]>();
		// Mapblockの配列
		MapBlock[] mapBlocks = new MapBlock[totalSize];

		// 地図ブロック情報から処理にかかる
		for (int t = 0; t < totalSize; t++) {
			// ブロックデータサイズ
			checkRange(bytes, i, 8);
			int blockSize = Util.fourByte2int(bytes, i);
			// A blockSize under 8 would make the payload length negative.
			if (blockSize < 8) {
				throw new IndexOutOfBoundsException("invalid block size: " + blockSize);
			}

			// 地図ブロックID
			String bid = "";
			i += 4;
			int bidLen = Util.fourByte2int(bytes, i);
			i += 4;
			checkRange(bytes, i, bidLen);
			// The id is decoded with the platform default charset.
			bid = new String(bytes, i, bidLen);
			i += bidLen;
			checkRange(bytes, i, blockSize - 8);
			// The block gets the whole array plus the offset where its payload starts.
			mapBlocks[t] = new MapBlock(curScaleFactor, bid, bytes, i);

			if(cacheable){
				//キャッシュ用データの処理
				// ブロックデータサイズ
				checkRange(bytes, i, 4);
				// The cached copy starts at the payload offset, and its length is the 4-byte value
				// found there, so the copy keeps that length prefix.
				int lineBytesLen = Util.fourByte2int(bytes, i);
				checkRange(bytes, i, lineBytesLen);
				byte values[] = new byte[lineBytesLen];
				System.arraycopy(bytes, i, values, 0, lineBytesLen);
				smapData.put(new BlockId(bid), values);
			}

			// For blockSize 20 and id length 6, the record spans 4 + 4 + 6 + 12 = 26 bytes before
			// the next one.
			i += (blockSize - 8);
		}
		
		if(cacheable && smapData.size() > 0){
			SMCacheTask cacheTask = new SMCacheTask(0, SMCacheTask.COMMAND_ADD_SMAP);
			cacheTask.setSmapData(smapData);
			cacheTask.setUnitSize(drawCfg.getUnitSizeX());
			// Not caught locally; an exception here reaches doInBackground's catch and gives null.
			simpleMap.mSMCacheThread.addTask(cacheTask);
		}
		
		return mapBlocks;
	}

	private static void checkRange(byte[] bytes, int offset, int length) {
		// Comparing offset with bytes.length - length avoids the int overflow that offset + length
		// could cause.
		if (offset < 0 || length < 0 || offset > bytes.length - length) {
			throw new IndexOutOfBoundsException("offset: " + offset + ", length: " + length);
		}
	}
}
