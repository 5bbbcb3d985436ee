/*
 * Pairs a text string with a checked flag in a serializable bean. The no-argument constructor
 * leaves the text null and the flag false.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.io.Serializable;

public class NearMapResultData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sText;
	private boolean bChecked;

	public NearMapResultData() { }

	public NearMapResultData(String sText, boolean bChecked) {
		this.sText = sText;
		this.bChecked = bChecked;
	}

	/**
	 * 保存してある検索結果を取得
	 */
	public String getText() {
		return sText;
	}

	/**
	 * 指定結果を保存
	 */
	public void setText(String sText) {
		this.sText = sText;
	}

	/**
	 * 保存してあるチェック状態を取得
	 */
	public boolean getChecked() {
		return bChecked;
	}

	/**
	 * チェック状態を保存
	 */
	public void setChecked(boolean bChecked) {
		this.bChecked = bChecked;
	}

}
