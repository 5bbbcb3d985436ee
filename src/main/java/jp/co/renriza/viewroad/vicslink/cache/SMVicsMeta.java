/*
 * Holds the last map view state (zoom, center, canvas size) together with a receive time and data
 * size, as plain fields with getters and setters. A new or reset instance has every field at zero,
 * and isReset checks for that state by adding the fields together. clone copies all seven fields,
 * and toString prints all seven.
 */
package jp.co.renriza.viewroad.vicslink.cache;

/**
 * 渋滞情報付きマップキャッシュメタデータクラス.<BR>
 */
public class SMVicsMeta {

    /** 最後に表示していた時のズームレベル. */
    private int zoomLevel;

    /** 最後に表示していた時のマップ中心座標(X) */
    private int centerX;

    /** 最後に表示していた時のマップ中心座標(Y) */
    private int centerY;

    /** 最後に表示していた時のキャンバス幅 */
    private int canvasWidth;

    /** 最後に表示していた時のキャンバス高さ */
    private int canvasHeight;

    /** データの取得時刻 */
    private long receiveTime;
    
    /**
     * Data size value. It is zeroed, copied and printed together with the view fields.
     */
    private long dataSize;

    /**
     * コンストラクタ.<BR>
     */
    public SMVicsMeta() {
        // These explicit zeros match reset, so a new instance and a reset one both satisfy
        // isReset.
        zoomLevel = 0;
        centerX = 0;
        centerY = 0;
        canvasWidth = 0;
        canvasHeight = 0;
        receiveTime = 0;
        dataSize = 0;
    }

    @Override
    public SMVicsMeta clone() {
        try {
            // The class does not declare Cloneable, so Object.clone throws
            // CloneNotSupportedException and the copy is built in the catch branch.
            return (SMVicsMeta) super.clone();
        }
        catch(CloneNotSupportedException e) {
            // Field-by-field copy. Any field added to the class must also be copied here, or the
            // clone will leave it at zero.
            SMVicsMeta ret = new SMVicsMeta();
            ret.setZoomLevel(zoomLevel);
            ret.setCenter(centerX, centerY);
            ret.setCanvasSize(canvasWidth, canvasHeight);
            ret.setReceiveTime(receiveTime);
            ret.setDataSize(dataSize);
            return ret;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For a new instance this gives "0, 0,0,0,0,0,0"; only the first separator carries a
        // space.
        sb.append(zoomLevel).append(", ").
        append(centerX).append(",").append(centerY).append(",").
        append(canvasWidth).append(",").append(canvasHeight).append(",").
        append(receiveTime).append(",").
        append(dataSize);
        return sb.toString();
    }

    /**
     * リセット.<BR>
     */
    public void reset() {
        setZoomLevel(0);
        setCenter(0, 0);
        setCanvasSize(0, 0);
        setReceiveTime(0);
        setDataSize(0);
    }

    /**
     * リセット済み判定.<BR>
     * @return リセット済みの場合true
     */
    public boolean isReset() {
        // The five int fields are summed in int arithmetic, then the two long fields are added in
        // long arithmetic. After construction or reset the sum is 0 and the method returns true.
        if ((zoomLevel + centerX + centerY
             + canvasWidth + canvasHeight
             + receiveTime
             + dataSize) == 0L) {
            return true;
        }
        return false;
    }

    /**
     * ズームレベルを取得する.<BR>
     * @return ズームレベル
     */
    public final int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * ズームレベルを設定する.<BR>
     * @param zoomLevel ズームレベル
     */
    public final void setZoomLevel(final int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * マップ中心座標(X)を取得する.<BR>
     * @return マップ中心座標(X)
     */
    public final int getCenterX() {
        return centerX;
    }

    /**
     * マップ中心座標(X)を設定する.<BR>
     * @param centerX マップ中心座標(X)
     */
    public final void setCenterX(final int centerX) {
        this.centerX = centerX;
    }

    /**
     * マップ中心座標(Y)を取得する.<BR>
     * @return マップ中心座標(Y)
     */
    public final int getCenterY() {
        return centerY;
    }

    /**
     * マップ中心座標(Y)を設定する.<BR>
     * @param centerY マップ中心座標(Y)
     */
    public final void setCenterY(final int centerY) {
        this.centerY = centerY;
    }

    /**
     * マップ中心座標を設定する.<BR>
     * @param centerX マップ中心座標(X)
     * @param centerY マップ中心座標(Y)
     */
    public final void setCenter(final int centerX, final int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * キャンバス幅を取得する.<BR>
     * @return キャンバス幅
     */
    public final int getCanvasWidth() {
        return canvasWidth;
    }

    /**
     * キャンバス幅を設定する.<BR>
     * @param canvasWidth canvasWidth
     */
    public final void setCanvasWidth(final int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    /**
     * キャンバス高さを取得する.<BR>
     * @return キャンバス高さ
     */
    public final int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * キャンバス高さを設定する.<BR>
     * @param canvasHeight canvasHeight
     */
    public final void setCanvasHeight(final int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    /**
     * キャンバスサイズを設定する.<BR>
     * @param canvasWidthX キャンバス幅
     * @param canvasHeightY キャンバス高さ
     */
    public final void setCanvasSize(final int canvasWidthX, final int canvasHeightY) {
        this.canvasWidth = canvasWidthX;
        this.canvasHeight = canvasHeightY;
    }

    /**
     * 取得時刻を取得する.<BR>
     * @return 取得時刻
     */
    public final long getReceiveTime() {
        return receiveTime;
    }

    /**
     * 取得時刻を設定する.<BR>
     * @param receiveTime 取得時刻
     */
    public final void setReceiveTime(final long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }
}
