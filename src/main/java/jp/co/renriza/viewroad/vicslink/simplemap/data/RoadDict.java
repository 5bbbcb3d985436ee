/*
 * Loads a Shift-JIS CSV asset into two parallel static vectors, one of road ids and one of road
 * names, and looks names up by their shared index. initRoadDict must run before roadId2RoadName,
 * because the vectors stay null until a load succeeds.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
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
		InputStream in = null;
		try {
			in = assetManager.open(FILE_NAME);

			// The file is read in full, in 100 KB chunks, until the end of the stream.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[102400];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			String fileStr = new String(out.toByteArray(), "shift-jis");

			// Each line needs a comma with a decimal id before it; "12,Route A" gives id 12 and
			// name "Route A", and trim strips any trailing carriage return.
			String[] list = fileStr.split("\n");
			mDict = new Vector<String>(list.length);
			mindex = new Vector<Integer>(list.length);
			for (int i=0; i<list.length; i++) {
				int index =list[i].indexOf(','); 
				mDict.add(list[i].substring(index+1).trim());
				int roadId = Integer.valueOf(list[i].substring(0, index));
				mindex.add(roadId);
			}

		} catch (IOException e) {
			// Only I/O failures are caught here, and they leave the vectors as they were.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static String roadId2RoadName( int RoadId ) {
		// Linear scan in file order, so the first line with a matching id wins and null means that
		// no line has it.
		for(int i=0;i<mindex.size();i++){
			if( RoadId == mindex.elementAt( i ).intValue() ){
				return mDict.elementAt(i);
			}
		}
		return null;
	}
}
