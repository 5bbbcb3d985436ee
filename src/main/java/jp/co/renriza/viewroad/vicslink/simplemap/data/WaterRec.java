/*
 * Reads one water polygon from a binary map buffer and draws it as a fill plus an outline, both
 * paths built by MapBlock.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Canvas;
import android.graphics.Path;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

class WaterRec{
	byte dummyFlag;
	int Xs[];
	int Ys[];
	
	/**
	 * Layout is a flag byte, a two-byte count, then four-byte X and Y per point. For 3 points the
	 * result is offset+27, and a count of 0 leaves Xs and Ys unassigned.
	 */
	public int setupFromBuf(byte[] mapBinBuf,int offset){
		int pos = offset;
		dummyFlag=mapBinBuf[pos++];
		int size=Util.twoByte2int(mapBinBuf,pos); pos+=2;
		if(size>0){
			Xs=new int[size]; Ys=new int[size];
			for(int xyi=0;xyi<size;xyi++){
				Xs[xyi]=Util.fourByte2int(mapBinBuf,pos); pos+=4;
				Ys[xyi]=Util.fourByte2int(mapBinBuf,pos); pos+=4;
			}
		}
		return pos;
	}
	
	
	public void draw(Canvas canvas, MapBlock block, DrawConfig drawConfig, int screenx, int screeny){
		Path path = MapBlock.createPath(block, screenx, screeny, Xs, Ys);
		Path linePath = MapBlock.createLinePath(block, screenx, screeny, Xs, Ys, dummyFlag);
		// Without a fill path nothing is drawn, not even the outline.
		if( path == null ) return;
		canvas.drawPath(path, drawConfig.getWaterPaint());
		canvas.drawPath(linePath, drawConfig.getWaterlinePaint());
	}
}
