package jp.co.velmetia.android.lib.my_carnavi.activity.map.custom;

/**
 * Google地点詳細（100401）の結果キー。SearchDataParse.getMpoiGoogle がこの name() をキーに値を入れ、
 * RouteSettingViewActivity が読む。IMAGE_URL_ には画像の番号（0 から）を付けて使う。
 */
public enum GoogleMpoiType {
    IS_OPEN,
    COUNT_IMAGE,
    IMAGE_URL_,
    SITE,
    OPEN_TIME,
    TEL
}
