package jp.co.velmetia.android.lib.my_carnavi.data.search;

import java.util.ArrayList;

/**
 * あいうえお行グループ（assets/Hiragana.txt の1行: code, name, topValue, prefixes...）。getValue() は
 * その行に属する読みの先頭文字のリスト。
 */
public class HiraganaItem {

	private String code;
	private String name;
	private String topValue;
	private ArrayList<String> value;

	public HiraganaItem(String code, String name, String topValue, ArrayList<String> value) {
		this.code = code;
		this.name = name;
		this.topValue = topValue;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getTopValue() {
		return topValue;
	}

	public ArrayList<String> getValue() {
		return value;
	}
}
