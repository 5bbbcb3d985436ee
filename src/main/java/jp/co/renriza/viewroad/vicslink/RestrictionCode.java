/*
 * Normalises a restriction code pair and derives an image key from it. Both constructors store the
 * code and detail code, and replace a detail code that is not allowed for its code with 255. They
 * then build the key "r_kisei_<code>-<detail>" once, and the object is not changed afterwards.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestrictionCode {
	private int code;
	private int detailCode;
	private String bitmap;
	private static final List<Integer> LIST1 = new ArrayList<Integer>();
	private static final List<Integer> LIST4 = new ArrayList<Integer>();
	private static final List<Integer> LIST6 = new ArrayList<Integer>();
	private static final List<Integer> LIST8 = new ArrayList<Integer>();
	/**
	 * Allowed detail codes per code: 1 and 8 allow 0 to 2, 4 allows 0 to 16, and 6 allows 0 to 5.
	 * A code with no entry accepts any detail code.
	 */
	private static final Map<Integer, List<Integer>> MAIN_LIST = new HashMap<Integer, List<Integer>>();
    
	static {
		LIST1.add(0);
		LIST1.add(1);
		LIST1.add(2);
		for (int i = 0; i < 17; i++) {
			LIST4.add(i);	
		}
		for (int i = 0; i < 6; i++) {
			LIST6.add(i);	
		}
		for (int i = 0; i < 3; i++) {
			LIST8.add(i);	
		}
		MAIN_LIST.put(1, LIST1);
		MAIN_LIST.put(4, LIST4);
		MAIN_LIST.put(6, LIST6);
		MAIN_LIST.put(8, LIST8);
	}
    
	public RestrictionCode(int code, int detailCode) {
		this.code = code;
		this.detailCode = detailCode;
		if (!detailCodeValid(this.code, this.detailCode)) {
			// For example, code 4 with detail 20 is outside 0..16, so the detail becomes 255 and
			// the key becomes "r_kisei_4-255".
			this.detailCode = 255;
		}
		buildClass(this.code, this.detailCode);
	}

	public RestrictionCode(String codeStr, String detailCodeStr) {
		// A string that does not parse, including null, leaves 0 here. For ("abc", "5") the code
		// is 0, which has no list, so the key is "r_kisei_0-5".
		int code = 0;
		int detailCode = 0;
		try {
			code = Integer.parseInt(codeStr);
		} catch (NumberFormatException e) {}
		try {
			detailCode = Integer.parseInt(detailCodeStr);
		} catch (NumberFormatException e) {}

		this.code = code;
		this.detailCode = detailCode;

		if (!detailCodeValid(this.code, this.detailCode)) {
			this.detailCode = 255;
		}
		buildClass(this.code, this.detailCode);
	}

	private void buildClass(int code, int detailCode) {
		StringBuffer sb = new StringBuffer(); 
		sb.append("r_kisei_").append(code).append("-").append(detailCode);
		this.bitmap = sb.toString();
	}

	public String getBitmap() {
		return this.bitmap;
	}

	public int getCode() {
		return this.code;
	}

	public int getDetailCode() {
		return this.detailCode;
	}
    
	public boolean detailCodeValid(int code, int detailCode) {
		List<Integer> l = MAIN_LIST.get(code);
		if(l == null){
			return true;
		}
		return MAIN_LIST.get(code).contains(detailCode);
	}

}
