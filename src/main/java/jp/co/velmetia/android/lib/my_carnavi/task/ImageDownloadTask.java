/*
 * Downloads one image from a URL on a background thread. When decoding succeeds, it hands the
 * Bitmap to the given Handler as an IMAGE_DOWNLOAD_FROM_URL message whose arg1 carries the
 * caller's list index.
 */
package jp.co.velmetia.android.lib.my_carnavi.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

/**
 * 画像URLからダウンントして、ハンドラへイメージを送るスレッド
 * 
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap>
{
    
    /** 送信先ハンドラ */
    private Handler handler;
    
    /**
     * List index echoed back in arg1. It is -1 when execute was not given exactly two arguments,
     * and the second argument must parse as an int when given.
     */
    private int arrayIndex;
    
    /**
     * コンストラクタ
     * 
     * @param handler
     */
    public ImageDownloadTask(Handler handler)
    {
        this.handler = handler;
    }
    
    @Override
    protected Bitmap doInBackground(String... params)
    {
        // 引数として、第2引数にはArrayListのIndex値を指定する
        if (params.length == 2)
            this.arrayIndex = Integer.parseInt(params[1]);
        else
            this.arrayIndex = -1;
        
        String url = params[0];
        
        Bitmap bmp = null;
        
        try
        {
            InputStream stream = new URL(url).openStream();
            try
            {
                // decodeStream returns null for data it cannot decode; that null, like any network
                // exception, suppresses the message below.
                bmp = BitmapFactory.decodeStream(stream);
            }
            finally
            {
                stream.close();
            }
        }
        catch (Exception e)
        {
        }
        
        return bmp;
    }
    
    @Override
    protected void onPostExecute(Bitmap result)
    {
        if (result != null)
        {
            Message.obtain(handler, MsgWhat.IMAGE_DOWNLOAD_FROM_URL.ordinal(),
                    arrayIndex, 0, result).sendToTarget();
        }
    }
    
}
