/*
 * Keeps a local cache of partner-store image files in step with the server. run reads the cached
 * version number from the private file PJ_IMG_VERSION_FILE, using 0 when the file is absent. It
 * then calls getPJStoreImg up to three times until one call reports success, and on success asks
 * Common to rebuild its image map. getPJStoreImg sends the current version, and if the server
 * answers with the same version no file is touched. Otherwise the images named in
 * PJ_IMG_NAMES_FILE are deleted, each image in the response is written as its own private file,
 * and the new name list is saved. The version file is written last, so an attempt that fails
 * leaves the old version to be requested again.
 */
package jp.co.velmetia.android.lib.my_carnavi.task;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJShopImageRequestProtocol;

/**
 * 提携店情報画像取得 Runnable
 */
public class PjShopDownloadRunnable implements Runnable
{
    /**
     * コンテキスト
     */
    private Context context;

    /**
     * コンストラクタ
     * @param context
     */
    public PjShopDownloadRunnable(Context context)
    {
        this.context = context;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        
        // 現在の提携店画像バージョン取得
        int nowVers = 0;
        try {
            InputStream fis = null;
            // openFileInput throws FileNotFoundException, an IOException, when the file was never
            // written, which leaves nowVers at 0.
            fis = context.openFileInput("PJ_IMG_VERSION_FILE");
            if (fis != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String text = null;
                while((text = bufferedReader.readLine()) != null) {
                    sb.append(text);
                }
                fis.close();
                nowVers = Integer.parseInt(sb.toString());
            }
        } catch (IOException e) {
            // FileNoneFound 
        }

        
        boolean res = false;
        
        // The loop stops at the first true result, so at most three requests are made.
        for (int i = 0; i < 3 && !res; i++) {
            // 提携店画像取得
            res = this.getPJStoreImg(nowVers);
        }
        
        if (res) {
            new Common().createPjImgMap(context);
        }
        
    }
    
    /**
     * 提携店画像取得
     * @param nowVers 現在の画像バージョン
     * @return 実行結果
     */
    private boolean getPJStoreImg(int nowVers)
    {
        boolean res = false;
        boolean flag = false;
        short imgVers = 0;
        String imgStrArr = "";
        try {
            // リクエスト
            PJShopImageRequestProtocol protocol = new PJShopImageRequestProtocol();
            protocol.setData((short)nowVers);
            HttpRequestManager httpRequestManager = new HttpRequestManager(protocol, false);
            byte[] responseBytes = httpRequestManager.getRequestData();
            
            if (responseBytes != null && responseBytes.length > 0) {
                // バージョン
                imgVers = HttpUtil.byteArrayToShort(responseBytes, 0);
                flag = true;
                if (nowVers == imgVers) {
                    // An unchanged version counts as success without writing any file; run still
                    // rebuilds the map afterwards.
                    return true;
                }
                // Cash削除
                InputStream fis = null;
                try {
                    fis = context.openFileInput("PJ_IMG_NAMES_FILE");
                    if (fis != null) {
                        InputStreamReader inputStreamReader = new InputStreamReader(fis);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder sb = new StringBuilder();
                        String text = null;

                        while ((text = bufferedReader.readLine()) != null) {
                            sb.append(text);
                        }
                        
                        fis.close();
                        imgStrArr = sb.toString();
                    }
                } catch (IOException e) {
                    // FileNoneFound
                }
                if (!"".equals(imgStrArr)) {
                    // The saved list ends with a comma, e.g. "a.png,b.png,", and split drops the
                    // trailing empty entry.
                    String[] imgArr = imgStrArr.split(",");
                    File filesDir = context.getFilesDir();
                    for (String imgName : imgArr) {
                        File del4Dat = new File(filesDir, imgName);
                        // Names come from a file, so each is resolved against the files directory
                        // and deleted only if it stays inside it.
                        if (isInDirectory(filesDir, del4Dat)) {
                            del4Dat.delete();
                        }
                    }
                }
                
                // イメージ件数
                int imgCnt = HttpUtil.byteArrayToInt(responseBytes, 2);
                int index = 6;
                imgStrArr = "";
                for (int i = 0; i < imgCnt; i++) {
                    // イメージファイル（ブロックマップ）
                    short fileSize = HttpUtil.byteArrayToShort(responseBytes, index);
                    index += 2;
                    String fileName = new String(responseBytes, index, fileSize, "SJIS");
                    
                    // イメージ
                    fileSize = HttpUtil.byteArrayToShort(responseBytes, index += fileSize);
                    byte[] fileData = Arrays.copyOfRange(responseBytes, index += 2, index += fileSize);

                    // イメージファイルBIN作成
                    try {
                        FileOutputStream  fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                        fos.write(fileData);
                        fos.close();
                        // Only files that were written go into the new list. A failed write clears
                        // flag, but the loop carries on with the next image.
                        imgStrArr += fileName + ",";
                    } catch (Exception e) {
                        // FileNoneFound
                        flag = false;
                    }
                }
                // イメージ配列
                FileOutputStream  fos = context.openFileOutput("PJ_IMG_NAMES_FILE", Context.MODE_PRIVATE);
                fos.write(imgStrArr.getBytes());
                fos.close();
            }
        } catch (Exception e) {
            // Any exception, including a read past the end of a short response, marks the attempt
            // failed so that run retries.
            flag = false;
        }
        // flag is true only for a non-empty response with every image saved. An empty or missing
        // response leaves it false and the version file unchanged.
        if (flag) {
            try {
                // イメージバージョンBIN作成
                FileOutputStream  fos = context.openFileOutput("PJ_IMG_VERSION_FILE", Context.MODE_PRIVATE);
                fos.write(String.valueOf(imgVers).getBytes());
                fos.close();
            } catch (Exception e) {
                // res is still false here, so a failed version write reports the whole attempt as
                // failed.
                return res;
            }
        }
        
        res = flag;
        return res;
    }

    /**
     * ファイルが指定ディレクトリ配下にあるか判定
     * @param dir ディレクトリ
     * @param file ファイル
     * @return 配下にある場合true
     */
    private static boolean isInDirectory(File dir, File file)
    {
        try {
            // Canonical paths resolve .. and symbolic links, and the trailing separator keeps a
            // sibling such as files2 from matching files. A path that cannot be resolved is
            // treated as outside, so that file is not deleted.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
