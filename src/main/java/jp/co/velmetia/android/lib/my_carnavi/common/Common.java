/*
 * Rebuilds app-wide state when the application is recreated after a forced stop.
 * onApplicationForcedFinish runs applicationInitialize first and then createPjImgMap.
 * applicationInitialize fills inherited path, screen and UUID fields, primes the route and GPS
 * singletons, and resets settings. createPjImgMap reads a comma-separated list of image names from
 * an app-private file, loads each named file from the files directory, resizes it by name and
 * screen density, and hands the resulting map to PJStoreImgManager.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.activity.etc.SettingActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.util.FileUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.ScreenUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreImgManager;

/**
 * SOUND_PATH, IMAGE_PATH, isUsingLargeMdpi and UUID are not declared here; they are inherited from
 * GlobalConfig or its supertypes.
 */
public class Common extends GlobalConfig {

	public Common() {
	}
	
	public GlobalValue globalValue(Context context) {
		return new GlobalValue(context);
	}
	
	/** アプリケーションの強制終了後の再生成時に呼び出し */
	public void onApplicationForcedFinish(Context context) {
		
		// 共通初期化処理
		applicationInitialize(context);	
		// PJ販促画像初期化処理
		createPjImgMap(context);
	}
	
	/** アプリケーション共通の初期化処理 */
    public void applicationInitialize(Context context) {
		//音声ファイルを格納
		SOUND_PATH = context.getDir("sound", Context.MODE_PRIVATE).getAbsolutePath() + "/";
		// Both paths end in a slash so a file name can be appended directly.
		IMAGE_PATH = context.getDir("image", Context.MODE_PRIVATE).getAbsolutePath() + "/";

		// デバッグ用
		TestSetting.initialize();
		
		//大きいMdpi画面かどうか
		isUsingLargeMdpi = ScreenUtil.isUsingLargeMdpi(context);
		
		// RouteManagerに各種値をセット
		RouteManager.getInstance().setContext(context);
		// GpsManagerの初期化
		GpsManager.getInstance().initialize(context);
		
		// 各種設定値を初期化
		SettingActivity.resetSettingValue(context, this.globalValue(context).getValue("SettingInitializaion", true));
		
		// UUID取得
		UUID = new FileUtil(context).getUuid();
    }
	
	// 販促画像読み込み
	public void createPjImgMap(Context context) {
		// The map is passed to PJStoreImgManager at the end, even if it is empty.
		HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
		// ファイル名リスト取得
		String pjNameString = "";
		// If the name list cannot be opened or read, for example because the file does not exist,
		// pjNameString stays empty and no image is loaded.
		try {
			InputStream inputStream = context.openFileInput("PJ_IMG_NAMES_FILE");
			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				while ((receiveString = bufferedReader.readLine()) != null ) {
					stringBuilder.append(receiveString);
				}
				inputStream.close();
				pjNameString = stringBuilder.toString();
			}
		} catch ( Exception e ) {
		}
		
		if ( !"".equals(pjNameString) ) {
			String[] pjNameArray = pjNameString.split(",");
			for (String fileName : pjNameArray) {
				// 画像準備			
		        File imgFile = new File(context.getFilesDir(), fileName);
		        int size = (int) imgFile.length();
				byte[] data = new byte[size];
				BufferedInputStream bi = null;
				try {
					bi = new BufferedInputStream(new FileInputStream(imgFile));
					bi.read(data, 0, data.length);
					bi.close();
			        BitmapFactory.Options opt = new BitmapFactory.Options();
					// Images are treated as 240 dpi sources and scaled to the screen density on
					// decode. For example, on a 480 dpi screen a 30x30 file decodes to 60x60.
					opt.inDensity = 240;
					opt.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
					opt.inScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
					opt.inScaled = true;
			        // decodeByteArray returns null for data it cannot decode. getWidth then
			        // throws, the catch below swallows it, and that file is left out of the map.
			        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, size, opt);
					// ファイル名によって画像サイズを設定
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					
					// Names are checked in this order, so a name containing both "mini" and "big"
					// gets 42x47. A name matching none of them keeps its decoded size.
					if ( fileName.contains("mini") ) {
						width = 42;
						height = 47;
					} else if ( fileName.contains("big") ) {
						width = 54;
						height = 60;
					} else if ( fileName.contains("icon1") ) {
						width = 60;
						height = 60;
					}
					// For example, "x_big" on a 480 dpi screen becomes 108x120. A name without a
					// size keyword is doubled on top of the density scaling, so a 30x30 file ends
					// at 120x120. A name containing "icon2" is never doubled.
					if ( context.getResources().getDisplayMetrics().densityDpi >= 480 &&
							!fileName.contains("icon2") ) {
						width *= 2;
						height *= 2;
					}
					
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					map.put(fileName, bitmap);
				} catch ( Exception e ) {
				}
			}
		}
		PJStoreImgManager.getInstance().setPJStoreImgMap(map);
	}
}
