/*
 * Caches map image data per block and image type as files under cacheDirPath, with a SQLite table
 * smap_info recording each file's key, byte size and last access time. add writes the files and
 * inserts or updates their rows. update refreshes access times, getExistsList and load serve
 * reads, and deleteOldData evicts the oldest rows of blocks the manager no longer accepts.
 * currentSize holds the byte total: loadCacheSize seeds it and the write paths adjust it. The db
 * handle exists only after onInit fetches it from the manager, and the clearing flag turns every
 * public path off while onClear runs.
 */
package jp.co.renriza.viewroad.vicslink.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.ReqUrlQueue;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;

public class SMSmapCache extends SMDataCache {
	/**
	 * Caps deleteCount, so one deleteOldData pass selects at most 2000 rows.
	 */
	private static final int DELETE_MAX_COUNT = 2000;
	/**
	 * Fixed-width, zero-padded fields in one fixed time zone make access_time strings sort
	 * lexically in time order, which ORDER BY access_time in deleteOldData depends on.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	static {TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));}

	/**
	 * Running byte total of data_size, kept in memory and adjusted in place by add, deleteOldData
	 * and onClear instead of being requeried each time.
	 */
	private long currentSize = 0;
	/**
	 * True only while onClear runs; it makes cacheable() false so the other methods return early
	 * instead of touching rows being deleted.
	 */
	private boolean clearing = false;
	/**
	 * Row limit for deleteOldData; it stays 0 until setDeleteCount is called, and LIMIT 0 selects
	 * nothing.
	 */
	private int deleteCount = 0;

	protected SQLiteDatabase db = null;

	SMSmapCache(SMCacheManager manager, String cacheDirPath) {
		super(manager, cacheDirPath);
	}

	@Override
	void onInit() {
		if (!this.enabled || this.initialized) {
			return;
		}
		long start_time = System.currentTimeMillis();

		this.db = this.manager.getDatabase();
		this.initialized = true;

		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "onInit - end. processing time: " + proc_time + "ms");
	}

	@Override
	void onClear() {
		long start_time = System.currentTimeMillis();

		this.clearing = true;

		super.onClear();

		long delete_count = 0;
		if (this.db != null) {
			try {
				// A null where-clause removes every row; the size is reset only after the delete
				// succeeds, so a failure keeps the old total.
				delete_count = this.db.delete("smap_info", null, null);
				this.currentSize = 0;
			} catch(Exception e) {
				e.printStackTrace();
				Log.e(this.className, "onClear - error! e: " + e.getMessage());
			}
		}

		this.clearing = false;

		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "onClear - end. processing time: " + proc_time + "ms, " +
				"delete count: " + delete_count);
	}

	@Override
	void onPause() {
	}

	@Override
	long getCurrentSize() {
		return this.currentSize;
	}

	/**
	 * Clamps to DELETE_MAX_COUNT, for example 5000 becomes 2000 while 150 stays 150.
	 */
	void setDeleteCount(int count) {
		// 上限を超える場合は上限値を設定する
		if (count > DELETE_MAX_COUNT) {
			this.deleteCount = DELETE_MAX_COUNT;
		} else {
			this.deleteCount = count;
		}
	}

	@Override
	public boolean cacheable() {
		if (!super.cacheable() || this.clearing) {
			return false;
		}
		return true;
	}

	/**
	 * Keeps a block only when both its row and its file at genLocalPath exist, so a row whose file
	 * has gone counts as absent; this costs one query per block, and bad input returns an empty
	 * list.
	 */
	public List<BlockId> getExistsList(List<BlockId> list, int imgType) {
		List<BlockId> exists_list = new ArrayList<BlockId>();
		if (!cacheable() || list == null || list.size() < 1) {
			return exists_list;
		}
		long start_time = System.currentTimeMillis();

		try {
			for (BlockId bid : list) {
				String data_key = bid2DataKey(bid, imgType);
				String[] bind_params = {data_key};
				String query = "SELECT data_key, data_size FROM smap_info WHERE data_key = ?";
				Cursor cursor = this.db.rawQuery(query, bind_params);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						String deleteFilePath = this.cacheDirPath + ReqUrlQueue.genLocalPath(bid, imgType);
						File file = new File(deleteFilePath);
						if(file.exists()){
							exists_list.add(bid);
						}
					}
					cursor.close();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.e(this.className, "getExistsList - error! e: " + e.getMessage());
		}

		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "getExistsList - end. processing time: " + proc_time + "ms, " +
				"exists count: " + exists_list.size());
		return exists_list;
	}

	/**
	 * The file starts with a 4-byte length that counts itself: a header giving 100 yields a
	 * 100-byte array holding the header plus 96 read bytes, and the header stays in the result. A
	 * missing file, a length of 0 or less, or a file ending early gives null.
	 */
	public byte[] load(String data_path) {
		if (!cacheable() || isBlank(data_path)) {
			return null;
		}
		FileInputStream input = null;
		byte[] data = null;
		try {
			input = new FileInputStream(this.cacheDirPath + data_path);
			byte[] length_byte = new byte[4];
			input.read(length_byte);
			int length = Util.fourByte2int(length_byte);
			if (length > 0) {
				int offset = 0;
				data = new byte[length];
				System.arraycopy(length_byte, 0, data, offset, length_byte.length);
				offset += 4;

				// read may return fewer bytes than requested, so it loops until the array is full.
				while (offset < length) {
					int read = input.read(data, offset, (length - offset));
					if (read < 0) {
						// ファイルが途中で終わっている
						data = null;
						break;
					}
					offset += read;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(this.className, "load - error! e: " + e.getMessage());
			data = null;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	void loadCacheSize() {
		if (!cacheable()) {
			return;
		}
		long start_time = System.currentTimeMillis();

		try {
			String query = "SELECT SUM(data_size) FROM smap_info";
			Cursor cursor = this.db.rawQuery(query, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					this.currentSize = cursor.getLong(0);
				}
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.e(this.className, "loadCacheSize - error! e: " + e.getMessage());
		}

		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "loadCacheSize - end. processing time: " + proc_time + "ms, " +
				"smap total size: " + getCurrentSize() + "byte, " +
				"cache size: " + this.manager.getCurrentSize() + "byte");
	}

	/**
	 * Each entry gets its file written first, then its row inserted, updated or removed, with
	 * currentSize moved by the same amount; one entry's exception is logged and the loop goes on.
	 */
	void add(Map<BlockId, byte[]> map, int imgType) {
		if (!cacheable() || map == null || map.size() < 1 || imgType == 0) {
			return;
		}
		long start_time = System.currentTimeMillis();

		String access_time = formatTime(System.currentTimeMillis());
		String data_key = null;
		ContentValues values = new ContentValues();
		int add_count = 0;
		for (BlockId bid : map.keySet()) {
			try {
				byte[] data = map.get(bid);
				String file_path = this.cacheDirPath + ReqUrlQueue.genLocalPath(bid, imgType);
				// ディレクトリ
				String dir_path = file_path.substring(0, file_path.lastIndexOf(File.separatorChar));
				File dir = new File(dir_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// ファイル
				boolean write_data = writeBinary(file_path, data);
				// A failed write may leave a partial file, so it is deleted before the row is
				// handled.
				if(!write_data){
					File deleteFile = new File(file_path);
					if(deleteFile.exists()){
						deleteFile.delete();
					}
				}
				data_key = bid2DataKey(bid, imgType);
				String[] bind_params = {data_key};
				long data_size = data.length;
				Cursor cursor = this.db.rawQuery("SELECT data_key, data_size FROM smap_info WHERE data_key = ?", bind_params);
				boolean exists = false;
				if (cursor != null) {
					if (cursor.moveToNext()) {
						exists = true;
						// With the file gone, the old row is removed too, so the table never
						// points at a missing file.
						if (!write_data) {
							// ファイル書込できない場合は、削除
							this.db.delete("smap_info", "data_key = ?", bind_params);
							this.currentSize = this.currentSize - cursor.getLong(1);
						} else {
							// レコードがある場合はデータを更新する
							values.put("data_size", data_size);
							values.put("access_time", access_time);
							this.db.update("smap_info", values, "data_key = ?", bind_params);
							// Example: old size 500, new size 800, so currentSize rises by 300.
							this.currentSize = this.currentSize - cursor.getLong(1) + data_size;
						}
					}
					cursor.close();
				}
				if (write_data && !exists) {
					// レコードがない場合はデータを追加する
					values.put("data_key", data_key);
					values.put("data_size", data_size);
					values.put("access_time", access_time);
					this.db.insert("smap_info", null, values);
					this.currentSize = this.currentSize + data_size;
				}
				// values is reused, and after an insert it still holds data_key; without clearing,
				// the next update would overwrite that row's key with the previous block's key.
				values.clear();
				// Counts every entry that reached this point, including those whose file write
				// failed.
				add_count++;
			} catch(Exception e) {
				e.printStackTrace();
				Log.e(this.className, "add - error! add count: " + add_count + ", data key: " + data_key + ", e: " + e.getMessage());
			}
		}
		// The caller's map is emptied here.
		map.clear();

		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "add - end. processing time: " + proc_time + "ms, " +
				"add count: " + add_count);
	}

	/**
	 * Changes only access_time, marking the blocks as recently used so deleteOldData reaches them
	 * later; a key with no row updates nothing, and the caller's list is cleared.
	 */
	void update(List<BlockId> list, int imgType) {
		if (!cacheable() || list == null || list.size() < 1 || imgType == 0) {
			return;
		}
		long start_time = System.currentTimeMillis();

		String access_time = formatTime(System.currentTimeMillis());
		String data_key = null;
		ContentValues values = new ContentValues();
		int update_count = 0;
		for (BlockId bid : list) {
			try {
				data_key = bid2DataKey(bid, imgType);
				String[] bind_params = {data_key};
				values.put("access_time", access_time);
				this.db.update("smap_info", values, "data_key = ?", bind_params);
				values.clear();
				update_count++;
			} catch(Exception e) {
				e.printStackTrace();
				Log.e(this.className, "update - error! data key: " + data_key + ", update count: " + update_count + ", e: " + e.getMessage());
			}
		}
		list.clear();

		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "update - end. processing time: " + proc_time + "ms, " +
				"update count: " + update_count);
	}

	/**
	 * Reads the deleteCount oldest rows but deletes the file, the row and the size only for blocks
	 * that manager.isValidBlockIds rejects, so blocks still in use survive however old they are.
	 * An exception ends the pass at that row.
	 */
	void deleteOldData() {
		if (!cacheable()) {
			return;
		}
		long start_time = System.currentTimeMillis();

		long delete_count = 0;
		long delete_size = 0;
		String data_key = null;
		String query = "SELECT data_key, data_size, access_time FROM smap_info ORDER BY access_time ASC LIMIT " + this.deleteCount;

		try {
			Cursor cursor = this.db.rawQuery(query, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					data_key = cursor.getString(0);
					long data_size = cursor.getLong(1);

					BlockId bid = dataKey2Bid(data_key);
					// The image type is the text before the first underscore, so "3_12_7_…" gives
					// 3.
					int imgType = Integer.parseInt(data_key.substring(0, data_key.indexOf("_")));

					if (!this.manager.isValidBlockIds(bid, imgType)) {
						String deleteFilePath = this.cacheDirPath + dataKey2DataPath(data_key);
						File file = new File(deleteFilePath);
						if(file.exists()){
							file.delete();
						}
						String[] bind_params = {data_key};
						this.db.delete("smap_info", "data_key = ?", bind_params);
						this.currentSize = this.currentSize - data_size;
						delete_size = delete_size + data_size;
						delete_count++;
					}
				}
				cursor.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.e(this.className, "deleteOldData - error! data key: " + data_key + ", delete count: " + delete_count + "/" + this.deleteCount +
					", e: " + e.getMessage());
		}

		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "deleteOldData - end. processing time: " + proc_time + "ms, " +
				"delete count: " + delete_count + "/" + this.deleteCount + ", " +
				"delete size: " + delete_size + "byte");
	}

	/**
	 * Reverses dataKey2DataPath: "3/12/7/A_B.imap" becomes "3_12_7_A_B".
	 */
	public static String dataPath2DataKey(String data_path) {
		data_path = data_path.substring(0, data_path.indexOf(".imap"));
		String[] sa = data_path.split(File.separator);
		return sa[0] + "_" + sa[1] + "_" + sa[2] + "_" + sa[3];
	}

	/**
	 * Example: "3_12_7_A_B" becomes "3/12/7/A_B.imap"; the key must split into at least five
	 * parts.
	 */
	public static String dataKey2DataPath(String data_key) {
		String[] sa = data_key.split("_");
		return sa[0] + File.separatorChar + sa[1] + File.separatorChar + sa[2] + File.separatorChar + sa[3] + "_" + sa[4] + ".imap";
	}

	/**
	 * Example: imgType 3, xid 12345, yid 7 gives "3_12_7_" followed by the block id's text. The
	 * two short parts become directory levels in dataKey2DataPath.
	 */
	public static String bid2DataKey(BlockId bid, int imgType) {
		return imgType + "_" + cutNumber(bid.getXid(), 2) + "_" + cutNumber(bid.getYid(), 2) + "_" + bid;
	}

	/**
	 * Rebuilds the block id from parts 3 and 4, so a round trip only works when the id's text
	 * contains exactly one underscore.
	 */
	public static BlockId dataKey2Bid(String data_key) {
		String[] sa = data_key.split("_");
		data_key = sa[3] + "_" + sa[4];
		return new BlockId(data_key);
	}

	/**
	 * Keeps the leading characters: (12345, 2) gives "12", (7, 2) gives "7", and (-123, 2) gives
	 * "-1".
	 */
	public static String cutNumber(int x, int digit) {
		String str = String.valueOf(x);
		return (str.length() > digit)? str.substring(0, digit) : str;
	}

	public static String formatTime(long time) {
		return TIME_FORMAT.format(new Date(time));
	}

}
