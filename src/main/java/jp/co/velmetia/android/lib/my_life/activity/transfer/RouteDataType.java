/*
 * Lists the route kinds used across car, walking and transfer search results; code refers to them
 * by enum constant or ordinal.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

public enum RouteDataType {

    // 高速+有料道路優先
    ROUTE_TYPE_FREEWAY,
    // 高速優先
    ROUTE_TYPE_HIGHWAY,
    // 速度重視
    ROUTE_TYPE_RECOMMEND,
    // 料金・距離重視
    ROUTE_TYPE_DISTANCE,
    // 距離重視
    ROUTE_TYPE_EASY,
    // 乗換検索
    ROUTE_TYPE_TRANSFER,
    // 乗換型
    ROUTE_TYPE_ARRIVAL_TIME_SORT,
    ROUTE_TYPE_GUIDE_TIME_SORT,
    ROUTE_TYPE_CHARGE_SORT,
    ROUTE_TYPE_TRANSFER_SORT,

    ROUTE_TYPE_LAST_TIME_SORT,
    // 歩き
    ROUTE_TYPE_WALK,
    // 空配列
    ROUTE_TYPE_PREPARE,
    // 乗換 V2
    ROUTE_TYPE_TRANSFER_V2,

    ROUTE_TYPE_MY_CLIP;

}
