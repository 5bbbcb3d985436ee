/*
 * Collects accident records keyed by string and draws them onto an Android Canvas. add wraps each
 * record in an AccidentDrawObj that receives this container as a back reference; the display
 * settings (visibility, date mode, height, paint) are stored here as well. draw returns early when
 * hidden, when empty, or when the DrawConfig scale exceeds 9100. Writes and the draw-time copy
 * lock on the map itself, so the drawing runs outside the lock.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;
import jp.co.renriza.viewroad.vicslink.simplemap.FontPaint;

//VICS事故情報レコード
public class VicsAccidentInfo {
	
	private int accidentDateSHeight = 5;
	boolean accidentDateShowMode = false;
	private boolean accidentDateVisible = true;
	
	private FontPaint m_accidentPaint; // 事故情報文字描画用Paint
	
	private HashMap<String, AccidentDrawObj> accidentMap = new HashMap<String, AccidentDrawObj>();
	
	
	
	DrawConfig m_drawConfig;
	
	public VicsAccidentInfo(DrawConfig drawConfig){
		m_drawConfig = drawConfig;
	}
	
	/**
	 * A key that is already present returns false and keeps the existing object, so the first
	 * record for a key wins.
	 */
	public boolean add(String key,String createTime, String regulation,float screenX,float screenY){
		if(accidentMap.containsKey(key)){
			return false;
		}
		
		synchronized (accidentMap) {
			accidentMap.put(key, new AccidentDrawObj(this,createTime,regulation,screenX,screenY));
		}
		
		return true;
	}
	
	public HashMap<String, AccidentDrawObj> getAccidentMap(){
		return accidentMap;
	}

	public DrawConfig getDrawConfig() {
		return m_drawConfig;
	}
	
	public void clear(){
		synchronized (accidentMap) {
			accidentMap.clear();
		}
	}
	
	public boolean isAccidentsEmpty(){
		return accidentMap.isEmpty();
	}
	
	public boolean getAccidentDateShowMode(){
		return accidentDateShowMode;
	}
	
	public void setAccidentDateShowMode(boolean show){
		accidentDateShowMode = show;
	}
	
	public boolean getAccidentDateVisible() {
		return accidentDateVisible;
	}

	public void setAccidentDateVisible(boolean visible) {
		this.accidentDateVisible = visible;
	}

	public int getAccidentDateSHeight() {
		return accidentDateSHeight;
	}

	public void setAccidentDateSHeight(int height) {
		this.accidentDateSHeight = height;
	}

	public FontPaint getAccidentPaint() {
		return m_accidentPaint;
	}

	public void setAccidentPaint(FontPaint paint) {
		this.m_accidentPaint = paint;
	}
	
	
	public void draw(Canvas canvas){
		if (!accidentDateVisible) return;
		
		if (accidentMap.isEmpty()) return;
		
		// 縮尺が大きすぎる場合は描画しない
		if (m_drawConfig.getScale() > 9100) return;
		
		// Values are copied under the map lock so each AccidentDrawObj draws without holding it;
		// add and clear wait only for the copy, not for the drawing.
		List<AccidentDrawObj> listDraw = new ArrayList<AccidentDrawObj>();
		
		synchronized (accidentMap) {
			for (Map.Entry<String, AccidentDrawObj> entry : accidentMap.entrySet()) {
				listDraw.add(entry.getValue());
			}
		}
		
		for (AccidentDrawObj acci : listDraw) {
			acci.draw(canvas);
		}
		listDraw.clear();
	}
}
