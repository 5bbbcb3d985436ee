/*
 * Holds the link count and the Serial entries of one road's combined regulation info. doRecgInfo
 * must run before drawing: it passes the map blocks, road id, draw config and link count to each
 * Serial in list order, and drawRecgInfo then asks each Serial to draw itself on the canvas.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

/**
 * 個別リンクの統合規制情報
 */
class RegInfo{
	/**
	 * 個別リンク数
	 */
	private short linkNum;
	
	/**
	 * 統合コメント個別データのリスト
	 */
	private List<Serial> serialList = new ArrayList<Serial>();
	
	/**
	 * 統合コメント個別データのリストを取得
	 * @return
	 */
	public List<Serial> getSerialList() {
		return serialList;
	}
	public short getLinkNum() {
		return linkNum;
	}
	public void setLinkNum(short _linkNum) {
		linkNum = _linkNum;
	}
	private String roadid;
	public void doRecgInfo(List<MapBlock> refBlocks,String road,DrawConfig drawConfig)
	{
		roadid = road;
		//Serial
		for(int i = 0 ; i < serialList.size() ; i++)
		{
			
			serialList.get(i).doSerial(refBlocks,road, drawConfig,linkNum);
		}
	}
	
	
	
	public boolean drawRecgInfo(Canvas canvas,
									  DrawConfig drawConfig,
									  RectF areaRect) {
		int serialSize = serialList.size();
		for (int i=0;i<serialSize ;i++) {
				
			serialList.get(i).drawSerial2(canvas);
		}
		// Returns false whatever was drawn.
		return false;
	}
	

}
