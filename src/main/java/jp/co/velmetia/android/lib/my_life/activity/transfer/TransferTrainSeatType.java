/*
 * Lists train seat kinds: reserved, non-reserved, green, plus one more.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

/**
 * 列車座席種類
 */
public enum TransferTrainSeatType {

    /** 特指定席 */
    SIGNED,

    /** 自由席 */
    FREE,

    /** グリーン席 */
    GREEN,

    TransferTrainSeatType
}
