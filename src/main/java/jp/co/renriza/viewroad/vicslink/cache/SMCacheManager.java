/*
 * Keeps one shared cache manager that owns the on-disk cache root, a map cache under "smap", a
 * VICS cache under "vics" and a SQLite database in the root. createInstance builds the instance
 * once and applies the size limit again on every call. The first call with a positive size also
 * initializes both caches and compares the stored map version with CommonLibrary.getMapver(),
 * wiping both caches when they differ. The cache objects call back into the package-private
 * getters for the database, the byte limit and the display check. The worker thread uses
 * isOverMaxSize to decide when to evict.
 */
package jp.co.renriza.viewroad.vicslink.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.co.renriza.viewroad.vicslink.CommonLibrary;
import jp.co.renriza.viewroad.vicslink.SimpleMap;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;

public class SMCacheManager {

	private String 									className 			= null;
	
	/**
	 * Upper clamp applied in initialize, in megabytes; a request of 150 becomes 100.
	 */
	private static final int 						LIMIT_MAX_SIZE	 	= 100;						// 一箇所で保存可能なサイズ上限（MByte）
	private static final int 						LIMIT_MIN_SIZE	 	= 0;
	public 	static final int 						DEFAULT_SIZE	 	= 20;
	/**
	 * Byte limit derived in initialize from the clamped megabyte count; it stays 0 until then, and
	 * 0 disables both caches.
	 */
	private long 									maxSize 			= 0;								// 実際の上限値："byte"
	private static final String 					ROOT_DIR 			= "simplemap_cache";
	
	private String 									rootDirPath 		= SMDataCache.BLANK;
	private String 									smapDirPath 		= SMDataCache.BLANK;
	private String 									vicsDirPath			= SMDataCache.BLANK;
	
	/**
	 * Set only after the enabled first-time setup has run, so a first call with size 0 leaves it
	 * false and a later positive call still runs onInit and the version check.
	 */
	private boolean 								initialized 		= false;
	private static SMCacheManager 					instance			= null;							// Instance

	private SMSmapCache								smap 				= null;							// 地図キャッシュ
	private SMVicsCache								vics 				= null;							// VICSキャッシュ
	
	
	SimpleMap										simpleMap			= null;
	SQLiteDatabase									db					= null;

	private static final String 					SMAP_DIR			= "smap";						// フォルダ名
	private static final String 					VICS_DIR			= "vics";
	private static final String 					MAP_VER_FILE		= "map_ver.txt";					// キャッシュの地図バージョンファイル名

	//==========================================================================
	//	コンストラクタ
	//==========================================================================
	private SMCacheManager(SimpleMap activity){
		className = getClass().getSimpleName();
		
		simpleMap = activity;
		
		// ストレージにて、アプリ用サブフォルダ作成
		File cacheDir = simpleMap.getDir(ROOT_DIR, Context.MODE_PRIVATE);
		if(!cacheDir.exists()){
			cacheDir.mkdir();
		}
		
		// ルートディレクトリ
		rootDirPath = cacheDir.getAbsolutePath() + File.separatorChar;
		
		// SMAP ルートディレクトリ
		smapDirPath = rootDirPath + SMAP_DIR + File.separatorChar;
		// The cache objects are created before the database helper because opening the database
		// can run SMDBHelper.onUpgrade, which calls onClear and getCurrentSize, and getCurrentSize
		// dereferences smap and vics without a null check.
		smap = new SMSmapCache(this, smapDirPath);
		
		// VICS ルートディレクトリ
		vicsDirPath = rootDirPath + VICS_DIR + File.separatorChar;
		vics = new SMVicsCache(this, vicsDirPath);
		
		SMDBHelper dbHelper = new SMDBHelper(activity, rootDirPath, this);
		// Opening a writable database here creates the smap_info table on first run through
		// SMDBHelper.onCreate, or rebuilds it and clears the caches on a schema version change.
		db = dbHelper.getWritableDatabase();
	}

	//==========================================================================
	//	Instance 作成
	//==========================================================================
	public static SMCacheManager createInstance(SimpleMap activity, int cacheSize){
		// Only the first call builds the instance; later activity arguments are ignored, but their
		// cacheSize still resets the limit.
		if(instance == null){
			instance = new SMCacheManager(activity);
		}

		instance.initialize(cacheSize);
		
		return instance;
	}
	
	//==========================================================================
	//	内部初期化
	//==========================================================================
	private void initialize(int cacheSize){
		long start = System.currentTimeMillis();
		
		// Clamps to 0..100 MB, then converts: 20 gives 20 * 1048576 = 20971520 bytes. MEGA_BYTE is
		// a long, so the product is computed as a long.
		if(cacheSize > LIMIT_MAX_SIZE){
			cacheSize = LIMIT_MAX_SIZE;
		}else if(cacheSize < LIMIT_MIN_SIZE){
			cacheSize = LIMIT_MIN_SIZE;
		}
		maxSize = cacheSize * SMDataCache.MEGA_BYTE;
		
		// The map cache's delete count scales with the megabyte setting, e.g. 20 MB gives 2000.
		smap.setDeleteCount(cacheSize * 100);
		
		// Any setting of 1 MB or more enables both caches; 0 or negative input disables them
		// without removing stored data.
		boolean enabled = maxSize > 0;
		smap.setEnalbled(enabled);
		vics.setEnalbled(enabled);
		
		// 1回目のみの処理
		if(enabled && !initialized){
			smap.onInit();
			vics.onInit();
			
			// バージョンチェック
			String newVersion = CommonLibrary.getMapver();
			String oldVersion = loadCacheVersion();
			// A missing or unreadable version file yields null, which never equals the current
			// version, so the caches are cleared. The new version is written first; onClear
			// empties only the smap and vics folders, so map_ver.txt in the root survives it.
			if(!newVersion.equals(oldVersion)){
				updateCacheVersion(newVersion);
				onClear();
			}
			
			initialized = true;
		}
		
		long end = System.currentTimeMillis();
		long time = end - start;
		Log.i(className, "initialize - end. processing time: " + time  + "ms, cache max size: " + getMaxSize());
	}
	
	//==========================================================================
	//	SMSmapCache 返却
	//==========================================================================
	public SMSmapCache getSmapCache(){
		return smap;
	}
	
	//==========================================================================
	//	SMVicsCache 返却
	//==========================================================================
	public SMVicsCache getVicsCache(){
		return vics;
	}
	
	//==========================================================================
	//	onPause
	//==========================================================================
	public void onPause(){
		long start = System.currentTimeMillis();
		
		if(smap != null){
			smap.onPause();
		}
		if(vics != null){
			vics.onPause();
		}
		
		long end = System.currentTimeMillis();
		long time = end - start;
		Log.i(className, "onPause - end. processing time: " + time  + "ms");
	}
	
	//==========================================================================
	//	onClear
	//==========================================================================
	public void onClear(){
		long start = System.currentTimeMillis();
		
		if(smap != null){
			smap.onClear();
		}
		if(vics != null){
			vics.onClear();
		}
		
		String cacheSize = getCurrentSize() + "byte/" + getMaxSize() + "byte";
		
		long end = System.currentTimeMillis();
		long time = end - start;
		Log.i(className, "onClear - end. processing time: " + time  + "ms, cache size: " + cacheSize);
	}
	
	//==========================================================================
	//	現在のキャッシュサイズ取得
	//==========================================================================
	public long getCurrentSize(){
		// Sum of both caches' own totals; unlike onPause and onClear this assumes both caches
		// exist, which the constructor sets up before anything else can call it.
		return smap.getCurrentSize() + vics.getCurrentSize();
	}
	
	//==========================================================================
	//	DB 取得
	//==========================================================================
	SQLiteDatabase getDatabase(){
		return db;
	}
	
	//==========================================================================
	//	最大サイズ取得
	//==========================================================================
	long getMaxSize(){
		return maxSize;
	}
	
	//==========================================================================
	//	サイズ 比較
	//==========================================================================
	boolean isOverMaxSize(){
		// Strictly greater: a cache exactly at the limit is not over it, while with a limit of 0
		// any stored byte counts as over.
		return getCurrentSize() > maxSize;
	}
	
	//==========================================================================
	//	表示範囲確認
	//==========================================================================
	boolean isValidBlockIds(BlockId sid, int minUnitSize){
		// True only when the current horizontal unit size equals minUnitSize and sid equals, by
		// equals, one of the unit ids currently in view; a size mismatch returns false before the
		// list is scanned.
		if(simpleMap.getDrawConfig().getUnitSizeX() != minUnitSize){
			return false;
		}
		
		for(BlockId bid : simpleMap.getDrawConfig().getCurUnitIds()){
			if(bid.equals(sid)){
				return true;
			}
		}
		
		return false;
	}
	
	//==========================================================================
	//	キャッシュデータのmap_verを取得
	//==========================================================================
	private String loadCacheVersion(){
		// Reads only the first line, decoding with the same UTF-16BE charset that writeText uses;
		// returns null when the file is absent or the read fails.
		String cacheVersion = null;
		
		String filePath = rootDirPath + MAP_VER_FILE;
		 
		File file = new File(filePath);
		
		if(file.exists()){
			FileInputStream is = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			
			try{
				is = new FileInputStream(file);
				isr = new InputStreamReader(is, SMDataCache.CHARSET);
				br = new BufferedReader(isr);
				cacheVersion = br.readLine();
				
				Log.i(className, "loadCacheVersion - succeed. cache version: " + cacheVersion);
			}
			catch(Exception e){
				e.printStackTrace();
				Log.e(className, "loadCacheVersion - failed! e: " + e.getMessage());
			}
			finally{
				if(br != null){
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return cacheVersion;
	}

	//==========================================================================
	//	キャッシュデータのmap_verを更新
	//==========================================================================
	private boolean updateCacheVersion(String version){
		boolean result = false;
		
		String filePath = rootDirPath + MAP_VER_FILE;
		// Overwrites map_ver.txt with the version as its whole content, with no line terminator;
		// the result is logged and returned, but initialize does not check it.
		result = SMDataCache.writeText(filePath, version);
		
		Log.i(className, "updateCacheVersion - end. update: " + result + ", cache version: " + version);
		
		return result;
	}
}
