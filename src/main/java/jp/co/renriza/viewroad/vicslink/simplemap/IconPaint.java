/*
 * Collects facility icon positions into per-type lists held by DrawConfig, then draws them as
 * bitmaps in a configurable priority order. setIconType must be called for each facility before
 * drawIcon, which walks the priority digits and draws each type's list. DrawConfig's old-icon
 * rectangle list is shared across all types. An icon whose box overlaps one already drawn is
 * skipped, so types earlier in the priority win.
 */
package jp.co.renriza.viewroad.vicslink.simplemap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class IconPaint {
	Paint mPaint;
	/**
	 * Facility type codes. They also serve as the digits of DrawConfig's facility priority number.
	 */
	static final int FACILITY_TYPE_SA = 2;
	static final int FACILITY_TYPE_PA = 3;
	static final int FACILITY_TYPE_JCT = 4;
	static final int FACILITY_TYPE_LUMP_IN = 5;
	static final int FACILITY_TYPE_LUMP_OUT = 6;
	static final int FACILITY_TYPE_IC_IN = 7;
	static final int FACILITY_TYPE_IC_OUT = 8;
	static final int FACILITY_TYPE_TG = 9;
	
	public IconPaint(int color){
		mPaint = new Paint();
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Codes above 100 are reduced by 100, so 102 and 2 both go to the SA list. Each entry is
	 * stored as "x,y,name", e.g. "10.5,20.0,name". Codes matching no case are dropped.
	 */
	public void setIconType(Canvas canvas, DrawConfig drawConfig,int code, String name, float x, float y){
		int faclityCode = 0;
		String iconInfo = String.valueOf(x) + "," + String.valueOf(y) + "," + name;
		if(code > 100){
			faclityCode = code - 100;
		}else{
			faclityCode = code;
		}
		switch(faclityCode){
			case FACILITY_TYPE_SA:
				drawConfig.getSaList().add(iconInfo);
				break;
			case FACILITY_TYPE_PA:
				drawConfig.getPaList().add(iconInfo);
				break;
			case FACILITY_TYPE_JCT:
				drawConfig.getJctList().add(iconInfo);
				break;
			case FACILITY_TYPE_LUMP_IN:
				drawConfig.getLmpEnterList().add(iconInfo);
				break;
			case FACILITY_TYPE_LUMP_OUT:
				drawConfig.getLmpExitList().add(iconInfo);
				break;
			case FACILITY_TYPE_IC_IN:
				drawConfig.getIcEnterList().add(iconInfo);
				break;
			case FACILITY_TYPE_IC_OUT:
				drawConfig.getIcExitList().add(iconInfo);
				break;		
			case FACILITY_TYPE_TG:
				drawConfig.getTollStationList().add(iconInfo);
				break;
			default:
				break;
		}
	}
	
	
	
	public void drawIcon(Canvas canvas, DrawConfig drawConfig){
		// Each decimal digit of the priority names one facility type, read left to right. For
		// example, 9243 draws toll gates, then SA, then JCT, then PA; digits 0 and 1 match no
		// case.
		String strFacilityPriority = String.valueOf(drawConfig.getFacilityPriority());
		for(int i = 0; i < strFacilityPriority.length(); i++){
			int priority = Integer.valueOf(String.valueOf(strFacilityPriority.charAt(i)));
			switch(priority){
				case FACILITY_TYPE_SA:
					drawIcon(canvas, drawConfig, drawConfig.getSaList(), drawConfig.getSaBitmap());
					break;
				case FACILITY_TYPE_PA:
					drawIcon(canvas, drawConfig, drawConfig.getPaList(), drawConfig.getPaBitmap());
					break;
				case FACILITY_TYPE_JCT:
					drawIcon(canvas, drawConfig, drawConfig.getJctList(), drawConfig.getJctBitmap());
					break;
				case FACILITY_TYPE_LUMP_IN:
					// Lump entry and exit share one bitmap, as do IC entry and exit.
					drawIcon(canvas, drawConfig, drawConfig.getLmpEnterList(), drawConfig.getLumpBitmap());
					break;
				case FACILITY_TYPE_LUMP_OUT:
					drawIcon(canvas, drawConfig, drawConfig.getLmpExitList(), drawConfig.getLumpBitmap());
					break;
				case FACILITY_TYPE_IC_IN:
					drawIcon(canvas, drawConfig, drawConfig.getIcEnterList(), drawConfig.getIcBitmap());
					break;		
				case FACILITY_TYPE_IC_OUT:
					drawIcon(canvas, drawConfig, drawConfig.getIcExitList(), drawConfig.getIcBitmap());
					break;
				case FACILITY_TYPE_TG:
					drawIcon(canvas, drawConfig, drawConfig.getTollStationList(), drawConfig.getTgBitmap());
					break;	
				default:
					break;
			}
		}
	}
	
	private void drawIcon(Canvas canvas,DrawConfig drawConfig, List<String> list, Bitmap bMap){
		
		for(int i = 0; i < list.size(); i++){
			String str = list.get(i);
			// Only the first two fields are read, so a comma inside the name does not change the
			// coordinates.
			String[] array = str.split(",");
			float startX = Float.valueOf(array[0]);
			float startY = Float.valueOf(array[1]);
			
			// The box is centered on (x, y). A 32x32 bitmap at (100, 50) spans 84..116
			// horizontally and 34..66 vertically.
			RectF iconRect = new RectF(startX - bMap.getWidth()/2, startY - bMap.getHeight()/2, 
					startX + bMap.getWidth()/2, startY + bMap.getHeight()/2);
			
			if(drawConfig.getOldIconRectList().size() > 0 && isCross(iconRect, drawConfig.getOldIconRectList())){
				continue;
			}
			
			canvas.drawBitmap(bMap, startX - bMap.getWidth()/2, startY - bMap.getHeight()/2, null);
			// Only drawn icons are recorded, so a skipped icon never blocks later ones.
			drawConfig.getOldIconRectList().add(iconRect);	
		}
	}
	
	private boolean isCross(RectF newRect, List<RectF> list){
		boolean flag = false;
		for(int n = 0; n < list.size(); n++){
			
			RectF oldrect = list.get(n);
			// RectF.intersect also shrinks newRect to the overlap when it returns true. That
			// rectangle is then discarded, because the icon is skipped.
			if(newRect.contains(oldrect) || newRect.intersect(oldrect)){
				flag = true;
				break;
			}
		}
		return flag;
	}
}
