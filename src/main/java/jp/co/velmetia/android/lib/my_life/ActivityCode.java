package jp.co.velmetia.android.lib.my_life;

/**
 * アクティビティコード(どのアクティビティが起動されたか)
 */
public enum ActivityCode{
    //起動直後や不明
    NONE,
    // メイン画面表示
    MAIN,
    // ナビ画面表示
    NAVI
}
