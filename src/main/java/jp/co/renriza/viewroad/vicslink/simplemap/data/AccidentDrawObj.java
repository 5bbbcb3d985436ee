/*
 * Draws one accident marker: a registered bitmap centered on the screen position of a map point,
 * with a time label beneath it. The owning VicsAccidentInfo supplies the DrawConfig, the label
 * offset, the display mode and the paint, so draw depends on that object's state when called.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

class AccidentDrawObj {
    public AccidentDrawObj(VicsAccidentInfo accidentInfo, String iconKey
            , String accidentDate, float x, float y) {
        this.m_accidentInfo = accidentInfo;
        this.iconKey = iconKey;
        this.accidentDate = accidentDate;
        this.x = x;
        this.y = y;
    }

    /**
     * 描画処理.<BR>
     * @param canvas
     */
    public void draw(Canvas canvas) {

        // With no icon key, or no bitmap registered for it, nothing is drawn, not even the label.
        if (iconKey == null) {
            return;
        }

        DrawConfig drawConfig = m_accidentInfo.getDrawConfig();
        Bitmap bitmap = drawConfig.getRegBitmap(iconKey);
        if (bitmap == null) {
            return;
        }

        // 座標の変更
        float screenX = (float) drawConfig.toScreenX(x);
        float screenY = (float) drawConfig.toScreenY(y);
        canvas.drawBitmap(bitmap, // 描画画像
                    screenX - bitmap.getWidth() / 2, // 描画画像のx座標
                    screenY - bitmap.getHeight() / 2, // 描画画像のy座標
                    null);
        float dx = screenX;
        // The label sits half the bitmap height below the icon center, plus the accident-date
        // height offset.
        float dy = screenY + bitmap.getHeight() / 2
                            + m_accidentInfo.getAccidentDateSHeight();

        String strDate;
        if (m_accidentInfo.getAccidentDateShowMode()) {
            // Expects a yyyyMMddHHmm string, where characters 8–9 are the hour and 10–11 the
            // minute, giving a label such as "12:30 ～ ".
            strDate = String.format("%s:%s ～ "
                    , accidentDate.substring(8, 10)
                    , accidentDate.substring(10, 12));
        } else {
            // Both values are whole minutes since the epoch, so their difference is the elapsed
            // minutes.
            long time = getNowTime() - getTime(accidentDate);
            strDate = String.format("%d 分経過", time);
        }

        m_accidentInfo.getAccidentPaint().drawAccidentText(canvas
                                        , strDate, dx, dy);
    }

    // 現在時刻(分単位)
    private long getNowTime() {
        return new Date().getTime() / 60000L;
    }

    // 日時文字列を分単位の時刻に変換する
    private long getTime(String date) {
        try {
            // Parsed in the device's default time zone. On a parse error the stack trace is
            // printed and 0 is returned.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyyMMddHHmm");
            Date paresDate = sdf.parse(date);
            return paresDate.getTime() / 60000L;
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        return 0;
    }

    VicsAccidentInfo m_accidentInfo;
    public  String iconKey;
    public  String  accidentDate;
    public  float x;
    public  float y;
}
