/*
 * Mutable holder for one text label: the string, its anchor point, its rectangle, an optional
 * bitmap and facility-name placement codes.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class FontRectInfo {
    public String text;
    public float x;
    public float y;
    public RectF curRet;
    public Bitmap bitmap = null;
    public int facilityNamePosition = 0;
    public int facilityNameDirection = 0;
}
