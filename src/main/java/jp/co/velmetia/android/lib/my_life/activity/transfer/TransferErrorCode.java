/*
 * Result codes of a transfer route search; each constant overrides getValue with a fixed number.
 * The codes are 100–101 for success, 201–210 for places that exist but allow no transfer, 300 for
 * a failed search and 999 for a failed parse.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

/**
 * 乗換え経路検索/乗換え案内 エラーコード
 */
public enum TransferErrorCode {
    // 成功
    SUCCESS
	{	@Override public int getValue() { return 100; }},
    // 成功（検索結果なし）
    SUCCESS_NO_RESULT
	{	@Override public int getValue() { return 101; }},
    // 出発地が存在するが乗換え不可
    FAIL_START_EXIST_NOT_TRANSFER
	{	@Override public int getValue() { return 201; }},
    // 目的地が存在するが乗換え不可
    FAIL_GOAL_EXIST_NOT_TRANSFER
	{	@Override public int getValue() { return 202; }},
    // 出発地、目的地がどちらも存在するが乗換え不可
    FAIL_START_GOAL_EXIST_NOT_TRANSFER
	{	@Override public int getValue() { return 203; }},

    /** 出発駅、到着駅がどちらも乗換え不可. */
    FAIL_START_GOAL_EKI_NOT_TRANSFER
	{	@Override public int getValue() { return 210; }},
    // 探索失敗
    FAIL_SEARCH_JORDAN {
        @Override
        public int getValue() {
            // Fixed code; getValue returns the same number on every call.
            return 300;
        }
    },
    // パース失敗
    FAIL_PARSING_JORDAN {
        @Override
        public int getValue() {
            return 999;
        }
    };

    /**
     * 自身のエラーコードを取得
     *
     * @return エラーコード
     */
    public abstract int getValue();
}
