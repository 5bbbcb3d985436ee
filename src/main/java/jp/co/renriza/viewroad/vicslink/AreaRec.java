/*
 * Holds one map area polygon decoded from a byte buffer and draws it as a path on an Android
 * Canvas. setupFromBuf must run before draw, since it fills the vertex arrays; with no vertices,
 * draw does nothing. draw converts vertices to screen space through DrawConfig plus the
 * DataDivInfo origin, and picks a paint from the area type code; the object's own center and
 * scale, set by setDrawInfo, feed only toScreenX and toScreenY.
 */
package jp.co.renriza.viewroad.vicslink;

import android.graphics.Canvas;
import android.graphics.Path;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;
import jp.co.renriza.viewroad.vicslink.simplemap.data.DataDivInfo;

class AreaRec 
{
	byte dummyFlag;
	
	int Xs[];
	int Ys[];
	
	float width;
	float height;
	
	double mScale = 1.0;
	
	int mCenterX = 0;
	int mCenterY = 0;

	public AreaRec(float width, float height) 
	{

		this.width = width;
		this.height = height;
		
	}

	public void setDrawInfo(int centerX, int centerY, double scale) 
	{
		synchronized(this){
			this.mCenterX = centerX;
			this.mCenterY = centerY;
			this.mScale = scale;
		}
	}
	
	//大至のX座標（画面上のX座標
	public double toScreenX(double tmpX) 
	{
		// Maps a world X to pixels: the offset from the center, divided by the scale, shifted to
		// the screen middle; center 1000, scale 2 and width 400 turn 1100 into 250.
		synchronized(this){
			return (tmpX - mCenterX) / mScale + (width / 2.0);
		}
	}

	//大至のY座標（画面上のY座標
	public double toScreenY(double tmpY) 
	{
		// The subtraction is reversed for Y because screen Y grows downward while world Y grows
		// upward.
		synchronized(this){
			return (mCenterY - tmpY) / mScale + (height / 2.0);
		}
	}
	
	
	/**
	 * Layout is one flag byte, a two-byte count, then count pairs of four-byte X and Y. Returns
	 * the offset after the record, so count 3 read from pos gives pos + 27. A count of zero leaves
	 * Xs and Ys unset.
	 */
	public int setupFromBuf(byte[] buf, int pos)
	{
		int npos=pos;
		this.dummyFlag=buf[npos++];
		int count=Util.twoByte2int(buf,npos);
		npos+=2;
		if(count>0){
			this.Xs=new int[count];
			this.Ys=new int[count];
			for(int i=0;i<count;i++)
			{
				this.Xs[i]=Util.fourByte2int(buf,npos);npos+=4;
				this.Ys[i]=Util.fourByte2int(buf,npos);npos+=4;
			}
		}
		return npos;
	}
	
	public void draw(Canvas canvas, DrawConfig config, int areaType) 
	{
		Path tmpPath = createPath(config, DataDivInfo.getLDCoorX(), DataDivInfo.getLDCoorY(), this.Xs, this.Ys);

		if(tmpPath != null)
		{
			// Type codes not listed here build a path but draw nothing.
			if(areaType == 1010)
				canvas.drawPath(tmpPath, config.getWaterlinePaint());
			else if(areaType == 1020){
				canvas.drawPath(tmpPath, config.getWaterPaint());
			}
			else if(areaType == 2010)
				canvas.drawPath(tmpPath, config.getGroundlinePaint());
			else if(areaType == 2020)
				canvas.drawPath(tmpPath, config.getGroundPaint());
			else if(areaType == 3010 || areaType == 3110)
				canvas.drawPath(tmpPath, config.getRoadLinePaint());
			else if(areaType == 3020 || areaType == 3120)
				canvas.drawPath(tmpPath, config.getRoadBaselinePaint());
			else if(areaType == 3030 || areaType == 3130)
				canvas.drawPath(tmpPath, config.getRoadOutlinePaint());
			tmpPath.close();
		}
	}

	public Path createPath(DrawConfig config, int ldinfoX, int ldinfoY, int xs[], int ys[]) 
	{
		if(xs == null || xs.length == 0)
			return null;

		// Vertices are stored relative to the DataDivInfo origin, which is added before
		// conversion. ys must be at least as long as xs.
		float sXs = (float) config.toScreenX(xs[0] + ldinfoX);
		float sYs = (float) config.toScreenY(ys[0] + ldinfoY);

		Path l_path = new Path();

		//パスの初期位置に移動
		l_path.moveTo(sXs, sYs);

		//パスを描画
		for(int i = 1; i < xs.length; i++)
		{
			float sXe = (float) config.toScreenX(xs[i]  + ldinfoX);
			float sYe = (float) config.toScreenY(ys[i]  + ldinfoY);
			l_path.lineTo(sXe, sYe);
		}

		return l_path;
	}


	
}
