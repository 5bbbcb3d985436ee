/*
 * Base class for the file caches under the manager's root. It stores the cache folder path, the
 * owning manager and the enabled and initialized flags, and leaves size reporting, start-up and
 * pause handling to subclasses. cacheable reports true only when the manager has enabled the cache
 * and initialized is also set. Its static helpers write text or bytes to files, delete folder
 * trees and measure sizes. onClear empties a folder through a shell rm, falling back to deleting
 * and recreating it.
 */
package jp.co.renriza.viewroad.vicslink.cache;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.renriza.viewroad.vicslink.Util;

public abstract class SMDataCache {
	public static final String 	BLANK		= "";
	/**
	 * Shared by writeText and the manager's version reader, so stored text must be read back with
	 * this charset.
	 */
	public static final String 	CHARSET		= "UTF-16BE";
	public static final String 	COMMA		= ",";
	public static final String 	UNDERLINE	= "_";
	/**
	 * Falls back to "\n" when the property is not set.
	 */
	public static final String 	NEW_LINE	= System.getProperty("line.separator", "\n");
	public static final long 	SECOND		= 1000L;
	public static final long 	MEGA_BYTE	= 1024L * 1024L;
	
	protected String 			className 	= null;
	
	protected String 			cacheDirPath		= BLANK;
	
	protected boolean 			enabled				= false;
	protected boolean 			initialized			= false;
	
	protected SMCacheManager 	manager 			= null;

	//==========================================================================
	//	コンストラクタ
	//==========================================================================
	SMDataCache(SMCacheManager manager, String path) {
		className = getClass().getSimpleName();
		
		this.manager 		= manager;
		this.cacheDirPath 	= path;
	}
	
	//==========================================================================
	//	現在のキャッシュサイズ取得
	//==========================================================================
	abstract long getCurrentSize();
	
	//==========================================================================
	//	初期化
	//==========================================================================
	abstract void onInit();
	
	//==========================================================================
	//	終了処理
	//==========================================================================
	abstract void onPause();
	
	//==========================================================================
	//	削除処理
	//==========================================================================
	void onClear(){
		if(Util.isBlank(cacheDirPath)){
			return;
		}
		
		File file = new File(cacheDirPath);
		if (file.exists()){
			// 配下削除は "*" 指定（フォルダ自体の削除を避けるため）
			String path = cacheDirPath + "*";
			boolean result = execRmCommand(path);
			// If the shell could not be started, the folder is removed with Util.deleteFile and
			// recreated empty; when the folder did not exist it is simply created.
			if(!result){
				Util.deleteFile(file);
				file.mkdir();
			}
        }
		else{
			file.mkdir();
		}
	}
	
	//==========================================================================
	//	有効/無効設定
	//==========================================================================
	void setEnalbled(boolean enabled){
		this.enabled = enabled;
	}
	
	//==========================================================================
	//	cacheable
	//==========================================================================
	public boolean cacheable(){
		// Both flags must be true; the manager sets enabled, so a cache under a 0 MB limit is
		// never cacheable.
		return enabled && initialized;
	}

	//==========================================================================
	//	rmコマンドファイル削除
	//==========================================================================
	public static boolean execRmCommand(String path){
		boolean result = false;
		Process process = null;
		
		try{
			// Running through sh -c lets the shell expand the "*" in path into the folder's
			// entries.
			String cmd = "rm -fr " + path;
			String[] command = {"sh", "-c", cmd};
			// exec returns once the process is started; the call then waits for it to end. true means
			// rm was launched, not that every file was removed.
			process = Runtime.getRuntime().exec(command);
			result = true;
			// Nothing is sent to rm, so its input stream is closed at once; the finally block
			// closes the other two streams and destroys the process whether or not waitFor
			// completed.
			process.getOutputStream().close();
			process.waitFor();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(process != null){
				try {
					process.getInputStream().close();
					process.getErrorStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				process.destroy();
			}
		}
		
		return result;
	}
	
	//==========================================================================
	//	テキストファイル保存
	//==========================================================================
	public static boolean writeText(String filename, String text){
		
		FileOutputStream fos = null;
		boolean result = false;
		
		try {
			// Passing false opens the file in overwrite mode, so it holds only this text
			// afterwards; a failure logs the message and returns false.
			fos = new FileOutputStream(filename, false);
			fos.write(text.getBytes(CHARSET));
			fos.flush();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("SMDataCache", "writeText - error! e: " + e.getMessage());
		}
		finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	//==========================================================================
	//	バイナリファイル保存
	//==========================================================================
	public static boolean writeBinary(String filename, byte[] data){
		
		FileOutputStream fos = null;
		boolean result = false;
		
		try {
			fos = new FileOutputStream(filename, false);
			fos.write(data);
			fos.flush();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("SMDataCache", "writeBinary - error! e: " + e.getMessage());
		}
		finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * 指定された階層以下のファイル/フォルダを削除します。<BR>
	 * <p><INDENT><BLOCKQUOTE>
	 * 指定されたパスが「存在しないとき」は、ただちにリターンします。<BR>
	 * </BLOCKQUOTE></INDENT></p>
	 * 
	 * @param file パス指定するFileクラスのオブジェクト
	 */
	//------------------------------------------------------------------------------
	public static void deleteFile(File file) {
		if (!file.exists()) {
			return;
		}

		// Children are deleted before their folder because File.delete only removes an empty
		// folder; a file or folder that fails to delete is skipped without notice.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] list = file.listFiles();
			for (int i = 0; i < list.length; i++) {
				deleteFile(list[i]);
			}

			file.delete();
		}
	}
	
	//------------------------------------------------------------------------------
	/**
	 * 指定されたパスのファイルサイズとサブフォルダのサイズを合計して返します。<BR>
	 * 
	 * @param path パス指定するFileクラスのオブジェクト
	 * @return long ファイルサイズ
	 */
	//------------------------------------------------------------------------------
	public static long getDirSize(File path) {
		long dirSize = 0;

		if (path != null && path.exists()) {
			if (path.isFile()) {
				dirSize += path.length();
			} else if (path.isDirectory()) {
				File[] fileList = path.listFiles();
				// Adds plain file lengths and recurses into subfolders; a null or missing path
				// gives 0. For example, files of 100 and 200 bytes plus a subfolder holding 50
				// bytes give 350.
				for (File file : fileList) {
					if (file.isFile()) {
						dirSize += file.length();
					} else {
						dirSize += getDirSize(file);
					}
				}
			}
		}

		return dirSize;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * 指定されたパスのファイルサイズを返します。<BR>
	 * 
	 * @param path パス指定するStringのオブジェクト
	 * @return long ファイルサイズ
	 */
	//------------------------------------------------------------------------------
	public static long getFileSize(String path) {
		long size = 0;
		
		File file = new File(path);
		// A missing file gives 0 rather than an error.
		if(file.exists()){
			size = file.length();
		}
		
		return size;
	}
	
	//==========================================================================
	//	null オブジェクトの簡易チェック
	//==========================================================================
	public static boolean isBlank(String value){
		// Only null and the empty string count as blank; a string of spaces does not.
		return null == value || BLANK.equals(value);
	}
}
