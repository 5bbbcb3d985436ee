/*
 * Holds one most recent VICS data blob in vics.dat, along with its metadata (zoom, center, canvas
 * size, receive time, byte size) in memory and in a text file. onInit reads the metadata file,
 * update writes the blob and replaces the in-memory metadata, and onPause saves the metadata only
 * when update has changed it. exists reports a cache hit only when the stored data is under a
 * minute old and was fetched for the same view. getCurrentSize reports the size recorded in the
 * metadata, not the file's size.
 */
package jp.co.renriza.viewroad.vicslink.cache;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.co.renriza.viewroad.vicslink.Util;

public class SMVicsCache extends SMDataCache{

	private static final String VICS_META_FILE = "vics_meta.txt";	// vics メタファイル
	private static final String VICS_DATA_FILE = "vics.dat";		// vics データファイル
	/**
	 * Age in milliseconds beyond which exists treats the cached data as stale.
	 */
	private static final long VICS_VALID_PERIOD = 60 * 1000;   		// VICS有効時間（1分）

	private String vicsMetaFilePath = null;
	private SMVicsMeta vicsMeta = null;
	private String vicsDataFilePath = null;
	/**
	 * Set by a successful update, it tells onPause the metadata must be saved; it is cleared after
	 * a successful save or by onClear.
	 */
	private boolean vicsDataUpdated = false;

	SMVicsCache(SMCacheManager manager, String cacheDirPath) {
		super(manager, cacheDirPath);

		this.vicsMetaFilePath = cacheDirPath + VICS_META_FILE;
		this.vicsDataFilePath = cacheDirPath + VICS_DATA_FILE;
	}

	public boolean isVicsDataUpdated() {
		return vicsDataUpdated;
	}

	@Override
	void onInit() {
		if (!this.enabled || this.initialized) {
			return;
		}
		long start_time = System.currentTimeMillis();

		// A missing or unreadable metadata file leaves this newly built object in place.
		this.vicsMeta = new SMVicsMeta();
		loadVicsMeta();
		this.initialized = true;

		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "onInit - end. processing time: " + proc_time + "ms, " +
				"vics cache size: " + getCurrentSize());
	}

	@Override
	void onPause() {
		if (!cacheable()) {
			return;
		}
		long start_time = System.currentTimeMillis();
		// Metadata is written only here, so an update's metadata reaches the file at the next
		// pause, not when update runs.
		updateVicsMeta();
		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "onPause - end. processing time: " + proc_time + "ms");
	}

	@Override
	void onClear() {
		long start_time = System.currentTimeMillis();

		super.onClear();

		// Resetting the metadata and the flag stops a later onPause from writing metadata for data
		// that was cleared.
		if (this.vicsMeta != null) {
			this.vicsMeta.reset();
		}
		this.vicsDataUpdated = false;
		Log.i(this.className, "onClear, this.vicsDataUpdated = " + vicsDataUpdated);
		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "onClear - end. processing time: " + proc_time + "ms");
	}

	@Override
	long getCurrentSize() {
		return (this.vicsMeta != null)? this.vicsMeta.getDataSize() : 0;
	}

	/**
	 * Example: data received 30 s ago for the same zoom, center and canvas returns true; at 61 s
	 * old, or with any field different, it returns false.
	 */
	public boolean exists(SMVicsMeta vicsMeta) {
		if (!cacheable() || vicsMeta == null) {
			return false;
		}

		if ((System.currentTimeMillis() - this.vicsMeta.getReceiveTime()) > VICS_VALID_PERIOD) {
			return false;
		}
		if (this.vicsMeta.getZoomLevel() == vicsMeta.getZoomLevel() &&
				this.vicsMeta.getCenterX() == vicsMeta.getCenterX() &&
				this.vicsMeta.getCenterY() == vicsMeta.getCenterY() &&
				this.vicsMeta.getCanvasWidth() == vicsMeta.getCanvasWidth() &&
				this.vicsMeta.getCanvasHeight() == vicsMeta.getCanvasHeight()) {
			return true;
		}
		return false;
	}

	public byte[] load() {
		if (!cacheable()) {
			return null;
		}
		long start_time = System.currentTimeMillis();

		File file = new File(this.vicsDataFilePath);
		if (!file.exists()) {
			return null;
		}

		FileInputStream input = null;
		byte[] data = null;
		try {
			input = new FileInputStream(file);
			// The whole file is taken in one read; an empty file leaves data null.
			int length = (int)file.length(); //ファイルの長さ；byte
			if (length > 0) {
				data = new byte[length];
				input.read(data);
			}
			long proc_time = System.currentTimeMillis() - start_time;
			Log.i(this.className, "load - succeed. processing time: " + proc_time + "ms, " +
					"vics data size: " + length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(this.className, "load - failed! e: " + e.getMessage());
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

	public boolean update(byte[] data, SMVicsMeta vicsMeta) {
		if (!cacheable() || data == null || vicsMeta == null) {
			return false;
		}
		long start_time = System.currentTimeMillis();

		// vicsMetaを設定する
		vicsMeta.setReceiveTime(System.currentTimeMillis());
		vicsMeta.setDataSize(data.length);
		// ファイルに保存する
		boolean update = Util.writeBinary(this.vicsDataFilePath, data);
		if (update) {
			// The cache keeps the clone rather than the caller's object.
			this.vicsMeta = vicsMeta.clone();
			this.vicsDataUpdated = true;
			Log.i(this.className, "update, cache vics data is updated, this.vicsMeta = " + this.vicsMeta.toString());
		}
		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "update - end. processing time: " + proc_time + "ms, update: " + update + ", " +
				"vics data size: " + data.length);
		return update;
	}

	private boolean loadVicsMeta() {
		long start_time = System.currentTimeMillis();

		File file = new File(this.vicsMetaFilePath);
		if (!file.exists()) {
			return false;
		}

		FileInputStream input = null;
		BufferedReader reader = null;
		try {
			input = new FileInputStream(file);
			// Read as UTF-16BE, so the file must have been written in that encoding.
			reader = new BufferedReader(new InputStreamReader(input, "UTF-16BE"));

			// 1行目を読み込む
			String line = reader.readLine();
			if (line != null) {
				// 0:zoomLevel, 1:centerX, 2:centerY, 3:canvasWidth 4:canvasHeight 5:receiveTime 6:dataSize
				String[] str = line.split(",");
				// vicsMetaに設定
				this.vicsMeta.setZoomLevel(Integer.parseInt(str[0]));
				this.vicsMeta.setCenterX(Integer.parseInt(str[1]));
				this.vicsMeta.setCenterY(Integer.parseInt(str[2]));
				this.vicsMeta.setCanvasWidth(Integer.parseInt(str[3]));
				this.vicsMeta.setCanvasHeight(Integer.parseInt(str[4]));
				this.vicsMeta.setReceiveTime(Long.parseLong(str[5]));
				this.vicsMeta.setDataSize(Long.parseLong(str[6]));
			}
			long proc_time = System.currentTimeMillis() - start_time;
			Log.i(this.className, "loadVicsMeta - succeed. processing time: " + proc_time + "ms, " +
					"vics data size: " + this.vicsMeta.getDataSize());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(this.className, "loadVicsMeta - failed! e: " + e.getMessage());
			// A line with missing or bad fields fails here, leaving the fields parsed before it
			// already set.
			return false;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private boolean updateVicsMeta() {
		if (!this.vicsDataUpdated) {
			return false;
		}
		long start_time = System.currentTimeMillis();

		int zoomLevel = this.vicsMeta.getZoomLevel();
		int centerX = this.vicsMeta.getCenterX();
		int centerY = this.vicsMeta.getCenterY();
		int canvasWidth = this.vicsMeta.getCanvasWidth();
		int canvasHeight = this.vicsMeta.getCanvasHeight();
		long receiveTime = this.vicsMeta.getReceiveTime();
		long dataSize = this.vicsMeta.getDataSize();

		// ファイルに保存する
		StringBuilder builder = new StringBuilder();
		// Example line: "15,1000,2000,800,600,<receive ms>,4096".
		builder.append(zoomLevel)
				.append(",").append(centerX)
				.append(",").append(centerY)
				.append(",").append(canvasWidth)
				.append(",").append(canvasHeight)
				.append(",").append(receiveTime)
				.append(",").append(dataSize);
		boolean update = Util.writeText(this.vicsMetaFilePath, builder.toString());
		if (update) {
			// The flag stays set if the write fails, so the next onPause tries again.
			this.vicsDataUpdated = false;
		}
		long proc_time = System.currentTimeMillis() - start_time;
		Log.i(this.className, "updateVicsMeta - end. processing time: " + proc_time + "ms, update: " + update);
		return update;
	}

}
