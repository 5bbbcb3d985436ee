/*
 * Runs one VICS traffic-info update for SimpleMap on a worker thread. It shows a progress dialog,
 * flags the map as busy, and waits until every on-screen unit has a loaded MapBlock. It then
 * either fetches and parses fresh VICS data over HTTP or reapplies the existing VicsInfo, and
 * stores the covered area into vicsMeshRect. Whatever happens, the finally block clears the busy
 * flags, dismisses the dialog and passes the VicsInfo to SimpleMap through its
 * VicsCompleteListener role.
 */
package jp.co.renriza.viewroad.vicslink;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequstVicsThread extends Thread {

    /**
     * This is the same SimpleMap object, held through its listener interface for the completion
     * callback.
     */
    private VicsCompleteListener vicsComplete;

    private SimpleMap mSimpleMap;
    private String requstUrl;
    private DrawConfig mDrawCfg = null;
    private List<MapBlock> mapBlocks;
    public int stopflg;
    ProgressDialog mMessage;
    private VicsInfo mvicsinfo = null;

    public RequstVicsThread(List<MapBlock> mapblocks, SimpleMap smap,
            String Posturl, DrawConfig mDrawCfg, VicsInfo vicsinfo) {
        super();
        mSimpleMap = smap;
        vicsComplete = smap;
        requstUrl = Posturl;
        mapBlocks = mapblocks;
        this.mDrawCfg = mDrawCfg;
        mvicsinfo = vicsinfo;
        stopflg = 0;
        // The dialog is bound to SimpleMap as its context and is shown through runOnUiThread
        // below.
        mMessage = new ProgressDialog(smap);
        mMessage.setMessage("渋滞情報取得中・・・");
    }

    @Override
    public void run() {
        try {
            System.out.println("trace Thread Url = " + requstUrl);
            // show() is posted to the UI thread because run executes on this worker thread.
            mSimpleMap.runOnUiThread(new Runnable() {
                public void run() {
                    mMessage.show();
                }
            });
            mSimpleMap.setVicsFlg(true);

            mSimpleMap.setThreadrun(1);
            int sleeptime = 0;
            // 現在画面のブロックがすべて揃うまで待つ（最大60秒）
            while (true) {
                // exitflg stays 1 only if every current unit ID matches some block's X and Y id. A
                // single missing unit sets it to 0 and the wait continues.
                int exitflg = 1;
                for (int i=0; i<mDrawCfg.getCurUnitIds().length; i++){
                    int j;
                    for (j=0; j<mapBlocks.size(); j++){
                        if (mDrawCfg.getCurUnitIds()[i].getXid() == mapBlocks.get(j).getBId().getXid() 
                                && mDrawCfg.getCurUnitIds()[i].getYid() == mapBlocks.get(j).getBId().getYid()){
                            break;
                        }
                    }
                    if (j==mapBlocks.size()){
                        exitflg = 0;
                    }
                }
                
                if (exitflg == 1) {
                    break;
                }
                // The loop polls every 100 ms. After 600 polls (60 000 ms) it proceeds anyway with
                // whatever blocks are loaded.
                sleep(100);
                sleeptime += 100;
                if (sleeptime >= 1000 * 60) {
                    break;
                }
            }
            // The constructor's URL only decides whether to fetch: a non-empty value triggers a
            // request, and an empty one reuses the current VicsInfo.
            if (requstUrl.equals("") == false) {
                mSimpleMap.setVicsFlg(true);
                //URLを作成
                mSimpleMap.getVicsInfo(mapBlocks);
                // The request goes to curVicsUrl, read after getVicsInfo(mapBlocks), not to the
                // URL given to the constructor.
                requstUrl = mSimpleMap.curVicsUrl;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                long t = System.currentTimeMillis();
                Log.i("RequstVicsThread", "Vics Info get Start, "
                        + requstUrl);
                HttpPost httpPost = new HttpPost(requstUrl);
                requstUrl = null;
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.i(
                            "RequstVicsThread",
                            "Vics Info get End, time = "
                                    + (System.currentTimeMillis() - t)
                                    + " ms");
                    HttpEntity entity = response.getEntity();
                    InputStream instream = entity.getContent();
                    // The body is decoded as UTF-16BE and only its first line is kept. The reader
                    // is closed and the client shut down even if reading throws.
                    Reader reader = new InputStreamReader(instream, "UTF-16BE");
                    BufferedReader bufferreader = new BufferedReader(reader);
                    String body;
                    try {
                        body = bufferreader.readLine();
                    } finally {
                        bufferreader.close();
                        httpClient.getConnectionManager().shutdown();
                    }
                    // The text is turned back into bytes in the platform default charset before
                    // parsing.
                    byte[] vicsfileinfo = body.getBytes();
                    mvicsinfo = mSimpleMap.getVicsInfo();
                    mvicsinfo.parseVicsInfo(vicsfileinfo);
                    Log.i("RequstVicsThread", "Vics doVics start");
                    t = System.currentTimeMillis();
                    mvicsinfo.doVics(mapBlocks);
                    Log.i("RequstVicsThread", "Vics doVics end, time = "
                            + (int) (System.currentTimeMillis() - t));
                }else{
                    // On a non-200 status nothing is parsed, but the area is still computed and
                    // the listener is still called.
                    Log.d("RequstVicsThread", "!!!Response Error:" + response.getStatusLine().getStatusCode());
                }
            } else {
                mvicsinfo.doVics(mapBlocks);
            }

            // The start values are the extremes, so the first matched block sets both the minimum
            // and the maximum.
            int leftUpX = Integer.MAX_VALUE;
            int leftUpY = Integer.MAX_VALUE;
            int rightDowngX = 0;
            int rightDowngY = 0;
            //VICS矩形エリアを求める
            for (int i=0; i<mDrawCfg.getCurUnitIds().length; i++){
                int j;
                for (j=0; j<mapBlocks.size(); j++){
                    if (mDrawCfg.getCurUnitIds()[i].getXid() == mapBlocks.get(j).getBId().getXid() 
                            && mDrawCfg.getCurUnitIds()[i].getYid() == mapBlocks.get(j).getBId().getYid()){
                        break;
                    }
                }
                if (j==mapBlocks.size()){
                    continue;
                }
                // Only each block's lower-left corner is compared; the far edge is covered by the
                // margin added below.
                int tempX = mapBlocks.get(j).getLeftDownX();
                int tempY = mapBlocks.get(j).getLeftDownY();
                if (leftUpX >= tempX) {
                    leftUpX = tempX;
                }
                if (leftUpY >= tempY) {
                    leftUpY = tempY;
                }
                if (rightDowngX <= tempX) {
                    rightDowngX = tempX;
                }
                if (rightDowngY <= tempY) {
                    rightDowngY = tempY;
                }
            }
            // The maximum grows by 600*scale and the minimum shrinks by 300*scale. With corners at
            // X 1000 and 1600 and scale 1, this gives left 700 and right 2200. If no unit matched,
            // left and bottom start from Integer.MAX_VALUE.
            rightDowngX += 600*mDrawCfg.getScale();
            rightDowngY += 600*mDrawCfg.getScale();
            leftUpX -= 300*mDrawCfg.getScale();
            leftUpY -= 300*mDrawCfg.getScale();
            mSimpleMap.vicsMeshRect.left = leftUpX;
            // bottom takes the smaller Y and top the larger, so in this rectangle top is greater
            // than bottom.
            mSimpleMap.vicsMeshRect.bottom = leftUpY;
            mSimpleMap.vicsMeshRect.right = rightDowngX;
            mSimpleMap.vicsMeshRect.top = rightDowngY;
            mSimpleMap.setThreadrun(0);
            mSimpleMap.setVicsFlg(false);
        } catch (ClientProtocolException e) {
            // Each handler resets the flags, and the finally block repeats the reset, so the flags
            // end cleared on every exit path.
            mSimpleMap.setThreadrun(0);
            mSimpleMap.setVicsFlg(false);
            e.printStackTrace();
        } catch (IOException e) {
            mSimpleMap.setThreadrun(0);
            mSimpleMap.setVicsFlg(false);
            e.printStackTrace();
        } catch (Exception e) {
            mSimpleMap.setThreadrun(0);
            mSimpleMap.setVicsFlg(false);
            e.printStackTrace();
        } finally {
            mSimpleMap.setThreadrun(0);
            mSimpleMap.setVicsFlg(false);
            mMessage.dismiss();
            // The listener is called on success and failure alike, with either the constructor's
            // VicsInfo or the one taken from SimpleMap.
            vicsComplete.vicsComplete(mvicsinfo);
            System.out.println("mMessage before cancel");
        }
    }
}
