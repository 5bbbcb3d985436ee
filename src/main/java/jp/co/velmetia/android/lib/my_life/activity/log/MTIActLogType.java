package jp.co.velmetia.android.lib.my_life.activity.log;

/**
 * ログタイプ列挙型.<br>
 */
public enum MTIActLogType
{
    /**
     * Order matters: MTIActLogThread sends each constant's ordinal.
     */
    ALL_LOG,            // 全ログ使う場合
    MY_SHOP_INSERT,     // 登録ログ使う場合
    MY_SHOP_READ,      // 閲覧ログを使う場合
}
