/*
 * Holds text drawing settings: a size, an "R G B" color string, a typeface family and a style. The
 * setters accept small integer codes or names and fall back to defaults. getColorInt and
 * getTypeface turn the stored values into Android color and Typeface values on each call.
 */
package jp.co.renriza.viewroad.vicslink;

import android.graphics.Color;
import android.graphics.Typeface;

public class Font {

	private static final Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
	
	private static final String DEFAULT_COLOR = "255 255 255";
	
	private static final int DEFAULT_COLOR_INT = Color.rgb(255, 255, 255); 
	
	private static final String SYNTAX = " ";

	private float size;
	
	private String color;
	
	private Typeface typeface;
	
	private int style;
	
	public void setSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		
		// An unset color reads as white.
		return color == null ? DEFAULT_COLOR : color;
	}

	public int getColorInt(){
		
		int colorInt = DEFAULT_COLOR_INT;
		
		try{
			// "255 0 0" gives red. Fewer than three space-separated parts or a non-number falls
			// back to white.
			String[] colorStrs = getColor().split(SYNTAX);
			colorInt = Color.rgb(Integer.parseInt(colorStrs[0]), Integer.parseInt(colorStrs[1]), Integer.parseInt(colorStrs[2]));
		}catch(Exception e){
			colorInt = DEFAULT_COLOR_INT;
		}

		
		return colorInt;
	}

	public void setTypeface(int typeface) {
		
		// Codes outside 0 to 3 fall back to the default family.
		switch(typeface){
		case 0:
			this.typeface = Typeface.DEFAULT;
			break;
		case 1:
			this.typeface = Typeface.SANS_SERIF;
			break;
		case 2:
			this.typeface = Typeface.SERIF;
			break;
		case 3:
			this.typeface = Typeface.MONOSPACE;
			break;
		default:
			this.typeface = DEFAULT_TYPEFACE;
		}
			
	}
	
	public void setTypeface(String typeface) {

		// Matching is case-sensitive, and the argument must not be null because equals is called
		// on it.
		if (typeface.equals("normal")) {
			this.typeface = Typeface.DEFAULT;
		} else if (typeface.equals("sans")) {
			this.typeface = Typeface.SANS_SERIF;
		} else if (typeface.equals("serif")) {
			this.typeface = Typeface.SERIF;
		} else if (typeface.equals("monospace")) {
			this.typeface = Typeface.MONOSPACE;
		} else {
			this.typeface = DEFAULT_TYPEFACE;
		}
	}

	public Typeface getTypeface() {

		// Combines the stored family and style into a new Typeface each time.
		return Typeface.create(typeface, style);
	}
	
	public void setStyle(int style) {

		switch (style) {
		case 0:
			this.style = Typeface.NORMAL;
			break;
		case 1:
			this.style = Typeface.BOLD;
			break;
		case 2:
			this.style = Typeface.ITALIC;
			break;
		case 3:
			this.style = Typeface.BOLD_ITALIC;
			break;
		default:
			this.style = Typeface.NORMAL;
		}
	}
	
	public int getStyle() {

		return this.style;
	}
	
	public float fontSizePlus(){
		this.size += 1;
		// This clamp only takes effect when size was below -1 before the increment.
		if(size < 0){
			size = 0;
		}
		
		return size;
	}
	
	public float fontSizeMinus(){
		this.size -= 1;
		// Size never ends at or below 0 here: 1 becomes 0 and is reset to 1, while 1.5 becomes 0.5
		// and stays.
		if(size <= 0){
			size = 1;
		}
		return size;
	}
}
