/*
 * Scales bitmaps by size factors through a single shared instance, which getInstance creates
 * lazily under a class lock.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.graphics.Bitmap;

/**
 * 画像をリサイズするだけのクラス
 */
public class ResizeImageManager {

    private static ResizeImageManager instance;

    public static ResizeImageManager getInstance() {
        if (instance == null) {
            synchronized (ResizeImageManager.class) {
                if (instance == null) {
                    instance = new ResizeImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * width and height are scale factors, not pixels: 200×100 with 0.5 and 0.5 gives 100×50,
     * truncated by the int cast, with filtering on.
     */
    public Bitmap resizeBitmapImage(Bitmap bitmap, double width, double height) {
        int reqWidth = (int) (bitmap.getWidth() * width);
        int reqHeight = (int) (bitmap.getHeight() * height);

        bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        return bitmap;
    }
}
