package com.qualefen.tap.sdk.android.model;

/**
 * 通常、ユーザを判別するときと使い分けるために
 * SID を送るときは State を判定して行う<br>
 * 例）
 * <pre>
 * if (SidState.INITIAL.equals(mDevice.getSidState())) {
 *     // 初めての画面 または リダイレクト無しでブラウザで開いた状態
 * }
 * if (SidState.BROWSER.equals(mDevice.getSidState())) {
 *     // リダイレクト後の画面
 * }
 * if (mDevice.getSidState() == SidState.OVERRIDDEN) {
 *     // リダイレクト後、ユーザに SID を上書きさせた（誰であるかわからない）状態
 * }
 * </pre>
 */ 
public final class SidState{
	private String state;

	/** 初めての起動画面時 */
	public static final SidState INITIAL  = new SidState(null);
	/** リダイレクトによるアクセスの場合 */
	public static final SidState BROWSER  = new SidState("1");
	/** SID を上書きさせた場合 */
	public static final SidState OVERRIDDEN = new SidState("2");
	
	private SidState(final String state){
		// A null state is stored as "0", so INITIAL reports "0" from getId and toString and maps
		// back to INITIAL through getState.
		this.state = (state == null ? "0" : state);
	}
	
	/**
	 * SID の Stateを取得
	 * @param state
	 * @return state : <code>SidState</code>
	 */
	public static SidState getState(final String state){
		if (state == null || state.equals("0")){
			return INITIAL;
		}
		if (state.equals("1")){
			return BROWSER;
		}
		if (state.equals("2")){
			return OVERRIDDEN;
		}
		
		// Unknown values fall back to INITIAL. equals is not overridden, so comparisons rely on
		// these three shared instances.
		return INITIAL;
	}
	
	/**
	 * SID の Stateを返す
	 * SID State
	 * 0 : INITIAL  
	 * 1 : BROWSER  
	 * 2 : OVERRIDDEN
	 * @return state : <code>String</code>
	 */
	public String getId(){
		return this.state;
	}
	
	/**
	 * SID の Stateを返す
	 */
	@Override
	public String toString(){
		return this.state;
	}
}
