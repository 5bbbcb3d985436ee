/*
 * Serves map blocks from files in the app's assets on a provider worker thread. onInit loads
 * open-road info and then runs readQue, which hands the queued task to onWork. onWork keeps only
 * the task's block ids found in drawCfg's current unit ids and reads each one's asset. Each read
 * parses the asset path for its unit size and block id, reads a length-prefixed byte record and
 * wraps it in a MapBlock. The blocks go back through sendMsg with DO_TASK_HOT status, while
 * getMapData does the same reads synchronously and returns a list.
 */
package jp.co.renriza.viewroad.vicslink;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;
import jp.co.renriza.viewroad.vicslink.simplemap.data.DataDivInfo;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;

public class SMFileProvider extends SMProvider{
	public SMFileProvider(SimpleMap context) {
		super(context);
		// Marks this worker with the file-provider thread constant; SMHttpProvider sets its own
		// constant the same way.
		m_threadID = SThreadManager.SM_FILE_PROVIDER;
	}

	@Override
	protected int onInit(){
		Log.i("SMFileProvider", "onInit, thredid = " + getId());
		// Road info is loaded before readQue starts running queued tasks.
		CommonLibrary.loadOpenRoadInfos(simpleMap);
		readQue();
		return 0;
	}

	@Override
	protected int onWork(SThreadTask task) {
		Log.d("SMFileProvider", "onWork begin ");
		SMTask t = (SMTask)task;
		List<BlockId> blockIds = getValidBlockIds(t.bkidList);
		// Returns -1 without sending any message when none of the task's ids is in the current
		// unit set.
		if(blockIds == null || blockIds.isEmpty()){
			Log.d("SMFileProvider", "onWork block cnt = 0, end ");
			return -1;
		}
		try{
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
		}catch (IllegalStateException e){
			e.printStackTrace();
		}

		// Returns 0 even when an IllegalStateException was caught above.
		return 0;
	}

	/**
	 * Each id is checked with isValidBlockIds before its read, and each returned block after it,
	 * so ids that leave the current unit set during the loop are skipped. Returns 0 when the loop
	 * ends and -1 when an IOException or IllegalStateException escapes.
	 */
	int getMapDataByStep(List<BlockId> blockIds, int scaleFactor) {
		try {
			for (BlockId bid : blockIds) {
				// 【キャンセル】
				if (!isValidBlockIds(bid)) {
					Log.i("SMFileProvider", "onWork cancel(1) bid: " + bid);
					continue;
				}

				// doInBackground returns a one-element array whose element stays null when the
				// asset's length prefix is 0; the null check below drops it.
				MapBlock[] blocks = doInBackground(createUrl(bid), scaleFactor);
				if (blocks == null || blocks.length == 0) {
					Log.d("SMFileProvider", "onWork none block get, bid: " + bid);
					continue;
				}

				List<MapBlock> blockAl = new ArrayList<MapBlock>();
				for (MapBlock b : blocks) {
					// 【キャンセル】
					if (b == null || !isValidBlockIds(b.getBId())) {
						Log.i("SMFileProvider", "onWork cancel(2) bid: " + bid);
						continue;
					}
					blockAl.add(b);
				}
				if (blockAl.isEmpty()) {
					continue;
				}

				SMMsg msg = new SMMsg();
				msg.setmCurScaleFactor(scaleFactor);
				msg.setBlockList(blockAl);
				msg.setDoTaskStatus(SThreadMsg.DO_TASK_HOT);
				sendMsg(msg);
			}
			Log.d("SMFileProvider", "onWork block end ");
			return 0;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Same filtering as getMapDataByStep, but all surviving blocks go into one list.
	 */
	int getMapDataByAll(List<BlockId> blockIds, int scaleFactor) {
		try {
			List<MapBlock> blockAl = new ArrayList<MapBlock>();
			for (BlockId bid : blockIds) {
				// 【キャンセル】
				if (!isValidBlockIds(bid)) {
					Log.i("SMFileProvider", "onWork cancel(1) bid: " + bid);
					continue;
				}
				
				MapBlock[] blocks = doInBackground(createUrl(bid), scaleFactor);
				for (MapBlock b : blocks) {
					// 【キャンセル】
					if (b == null || !isValidBlockIds(b.getBId())) {
						Log.i("SMFileProvider", "onWork cancel(2) bid: " + bid);
						continue;
					}
					blockAl.add(b);
				}
			}

			SMMsg msg = new SMMsg();
			msg.setmCurScaleFactor(scaleFactor);
			msg.setBlockList(blockAl);
			msg.setDoTaskStatus(SThreadMsg.DO_TASK_HOT);
			// The message is sent even if every block was skipped, carrying an empty list.
			sendMsg(msg);

			Log.d("SMFileProvider", "onWork block end ");
			return 0;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Synchronous read with no current-unit filtering; returns null if an exception escapes.
	 */
	@Override
	public List<MapBlock> getMapData(List<BlockId> blockIds, int scaleFactor ) {
		try {
			List<MapBlock> blockAl = new ArrayList<MapBlock>();
			for (BlockId bid : blockIds) {
				MapBlock[] blocks = doInBackground(createUrl(bid), scaleFactor);
				for (MapBlock b : blocks)
					if (b != null)
						blockAl.add(b);
			}
			return blockAl;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * ブロックデータを取得します
	 *
	 * @param url 取得対象の url
	 * @param scaleFactor 縮尺単位
	 * @return 実際に取得したブロックデータ
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	private MapBlock[] doInBackground(String url, int scaleFactor )
			throws IllegalStateException, IOException
	{
		BlockPool.traceMem("Read map cache -- begin");
		AssetManager am = simpleMap.getAssets();
		// パスからブロックIDとユニットサイズを取り出す
		String bid = url.substring(url.lastIndexOf(File.separatorChar)+1, url.indexOf(".imap"));
		// The unit size is the number before the first separator, 16 in that example.
		int unitSize = Integer.parseInt(url.substring(0, url.indexOf(File.separatorChar)));
		
		// The single slot stays null when the record's length prefix is 0.
		MapBlock[] blocks = new MapBlock[1];
		InputStream is = null;
        try {
			is = am.open(url);
            byte[] wA = new byte[4];
			is.read(wA);
            // The first 4 bytes give the record's total length, including these 4 bytes.
            int len = Util.fourByte2int(wA);

            if (len != 0) {
                byte[] bytes = new byte[len];

                // 先頭4バイト（データ長）をコピーする
                System.arraycopy(wA, 0, bytes, 0, 4);
                // 残りのデータを読み込む
                for(int i=4; i<len; ){
                    // read may return fewer bytes than asked, so the loop repeats until len bytes
                    // are in, and stops early at end of stream.
                    int readNum = is.read(bytes, i, len-i);
                    i += readNum;
                    
                    if(readNum< 0){
                        break;
                    }
                }
                // The zoom factor comes from the path's unit size, not from the scaleFactor
                // argument.
                blocks[0] = new MapBlock(DataDivInfo.getZoomFactorByUnitSize(unitSize), bid.toString(), bytes, 0);
            }

        }catch(IOException e) {
            // If opening or reading the asset fails, the caller gets a block built only from
            // scaleFactor and the id.
            blocks[0] = new MapBlock(scaleFactor, bid);
        }finally {
            if (is != null) {
                try { is.close(); } catch (IOException e) { }
            }
        }
		BlockPool.traceMem("Read map cache -- end");
		return blocks;
	}
}
