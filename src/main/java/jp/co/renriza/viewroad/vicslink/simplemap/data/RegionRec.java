/*
 * Reads a ground region shape from a buffer, as a dummy flag, a point count and then X/Y pairs,
 * and draws it as a filled path plus an outline that depends on the dummy flag.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Canvas;
import android.graphics.Path;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

class RegionRec {
	/**
	 * ダミー属性/ダミー形状
	 * 0：本体
	 * 1：ダミー
	 */
	byte					dummyFlag;
	/** 形状データ座標 */
	int						[]Xs;
	int						[]Ys;
	
	/**
	 * setup from buffer.
	 * @return offset just past the read record
	 */
	public int setupFromBuf(byte[] buf, int start) {
		
		int bufSta = start;
		dummyFlag = buf[bufSta]; bufSta += 1; // [ 1]:ダミー属性
		int regionSize = Util.twoByte2int(buf, bufSta); bufSta += 2; // [16]形状ﾃﾞｰﾀ点数
		// With zero points Xs and Ys stay null and the record takes 3 bytes; with n points it
		// takes 3 + 8n bytes.
		if (regionSize > 0) {
			Xs = new int[regionSize];
			Ys = new int[regionSize];

			for (int i=0; i<regionSize; i++) {
				Xs[i] = Util.fourByte2int(buf, bufSta); bufSta += 4;
				Ys[i] = Util.fourByte2int(buf, bufSta); bufSta += 4;
			}
		}

		return bufSta;
	}


	public void draw(Canvas canvas, MapBlock mapBlock, DrawConfig drawConfig, int deltaX, int deltaY)
	{
		Path path = MapBlock.createPath(mapBlock, deltaX, deltaY, Xs, Ys);
		Path lineRec=MapBlock.createLinePath(mapBlock, deltaX, deltaY, Xs, Ys,dummyFlag);
		// The outline is drawn only when a fill path was built.
		if (path != null) {
			canvas.drawPath(path, drawConfig.getGroundPaint());
			canvas.drawPath(lineRec, drawConfig.getGroundlinePaint());
		}
	}
}
