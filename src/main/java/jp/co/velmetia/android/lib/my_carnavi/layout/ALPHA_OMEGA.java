package jp.co.velmetia.android.lib.my_carnavi.layout;

/**
 * 夜間モード時刻の開始（START）・終了（END）。NightModeTimePicker のボタンのタグに使う。
 */
public enum ALPHA_OMEGA {
    START,
    END
}
