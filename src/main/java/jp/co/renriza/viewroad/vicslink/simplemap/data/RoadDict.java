package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class RoadDict {
	
	static Vector<String> mDict;
	static Vector<Integer> mindex;
	public static final String FILE_NAME = "roadlist.csv";
	
	/**
	 * テキストファイル(asset)を読み込み、道路ID→道路名の辞書を設定する。
	 * @param assetManager asset管理クラス
	 */
	public static void initRoadDict(AssetManager assetManager) {
		try {
			InputStream in = assetManager.open(FILE_NAME);

			// The file is read with a single call into a 100 KB buffer, so anything past what that
			// call returns is dropped. An empty file returns -1, and the String constructor then
			// throws.
			byte[] buffer = new byte[102400];
			int fileSize = in.read(buffer);
			String fileStr = new String(buffer, 0, fileSize, "shift-jis");

			String[] list = fileStr.split("\n");
			mDict = new Vector<String>(list.length);
			mindex = new Vector<Integer>(list.length);
			for (int i=0; i<list.length; i++) {
				// Every line needs a comma. Without one, index is -1 and substring(0, -1) throws.
				// Only IOException is caught, so this and a NumberFormatException from a bad id
				// propagate.
				int index =list[i].indexOf(','); 
				mDict.add(list[i].substring(index+1).trim());
				int roadId = Integer.valueOf(list[i].substring(0, index));
				mindex.add(roadId);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear scan where the first matching id wins. Returns null when the id is absent. If
	 * initRoadDict never completed, mindex is null and this throws.
	 */
	public static String roadId2RoadName( int RoadId ) {
		for(int i=0;i<mindex.size();i++){
			if( RoadId == mindex.elementAt( i ).intValue() ){
				return mDict.elementAt(i);
			}
		}
		return null;
	}
}
