/*
 * Holds one shared map from string keys to Bitmaps, created on the first getInstance call. The
 * getter returns the live map, so callers add to it directly, and setPJStoreImgMap swaps in a
 * whole new map. The constructor is public, so separate instances with their own maps can also
 * exist.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.graphics.Bitmap;

import java.util.HashMap;

public class PJStoreImgManager {
    private static PJStoreImgManager mInstance;
    private HashMap<String, Bitmap> mPJStoreImgMap;

    public static PJStoreImgManager getInstance() {
        if (mInstance == null) {
            mInstance = new PJStoreImgManager();
        }
        return mInstance;
    }

    public PJStoreImgManager() {
        mPJStoreImgMap = new HashMap<>();
    }

    public HashMap<String, Bitmap> getPJStoreImgMap() {
        return mPJStoreImgMap;
    }

    public void setPJStoreImgMap(HashMap<String, Bitmap> pJStoreImgMap) {
        mPJStoreImgMap = pJStoreImgMap;
    }

}
