/*
 * Mutable holder for the update checker's persisted state, loaded and saved as a whole by
 * UpdaterInfoDao.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.domain;

public class UpdaterInfo {

	/**
	 * 自動更新チェックを一時停止するフラグ
	 */
	public boolean checkSuspended = false;
	
	/**
	 * チェックを一時中断した時間
	 */
	public long checkSuspendedAt = -1L;
	
	/**
	 * Marketから取得したアプリか否かのフラグ
	 */
	public boolean fromMarket = false;
	
	/**
	 * 初回起動時のバージョンコード
	 */
	public int firstTimeVersionCode = 0;
}
