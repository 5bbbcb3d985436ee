/*
 * Downloads a POI definition text file and registers a visibility setting for each POI layer in
 * the app's shared GlobalValue store. run first saves the downloaded text under
 * GLOBALVALUE_MAP_POI and then parses that stored text, so the two private methods must run in
 * this order. Parsing builds one POI per line from fixed column positions. A layer's visibility is
 * written only when its shp id has no entry yet, so existing values are left alone.
 */
package jp.co.velmetia.android.lib.my_carnavi.task;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.POI;

/**
 * PoiDataRunnable : POI情報取得
 */
public class PoiDataRunnable implements Runnable
{
    private String address;
    
    private Context context;
    
    /**
     * コンストラクタ
     * @param context 
     * @param address
     */
    public PoiDataRunnable(Context context, String address)
    {
        this.address = address;
        this.context = context;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        GlobalValue globalValue = new Common().globalValue(context);
        this.downloadFiles(globalValue);
        this.globalValuePutLayerVisible(globalValue);
    }
    
    /**
     * ファイルダウンロード
     * @param globalValue アプリ内共通データ
     */
    private void downloadFiles(GlobalValue globalValue){
        BufferedReader br = null;
        try {
            URL url = new URL(address);
            br = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuilder sb = new StringBuilder();
            String str = null;
            while ((str = br.readLine()) != null) {
                // Each line is followed by SPLIT_DIV, so the text ends with one; the parser later
                // splits on the same separator.
                sb.append(str).append(RealConfig.SPLIT_DIV);
            }
            globalValue.putValue("GLOBALVALUE_MAP_POI", sb.toString());
            br.close();
        } catch (IOException e) {
            // On a network or read failure, null is stored in place of the text, replacing any
            // earlier download.
            globalValue.putValue("GLOBALVALUE_MAP_POI", null);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
    
    /**
     * グローバルバリューに登録されているPOI情報を配列にし、グローバルバリューにPOIのレイヤーの表示を設定
     * @param globalValue アプリ内共通データ
     */
    private void globalValuePutLayerVisible(GlobalValue globalValue) {
        String poiStr = globalValue.getValue("GLOBALVALUE_MAP_POI", null);
        ArrayList<POI> poiList = new ArrayList<POI>();
        if (poiStr != null && !poiStr.isEmpty()) {
            // String.split treats SPLIT_DIV and SPLIT_COMMA as regular expressions and drops
            // trailing empty pieces.
            for (String line: poiStr.split(RealConfig.SPLIT_DIV)) {
                String[] str = line.split(RealConfig.SPLIT_COMMA);
                POI poi = new POI();
                poi.visible = true;
                for (int i = 0; i < str.length; i++) {
                    // Strips the byte order mark character that can begin the first field of the
                    // file.
                    String val = str[i].replace("\ufeff", "");
                    switch (i) {
                        // レイヤー名
                        case 3:
                            poi.layerName = val;
                            break;
                        // Shp_id
                        case 4:
                            poi.shpId = val;
                            break;
                        // シンボル名
                        case 5:
                            poi.symbolNames = val.split(RealConfig.SPLIT_COLON);
                            break;
                        // フラグ
                        case 7:
                            // Column 7 is reached only on lines with at least eight fields, so
                            // shpId from column 4 is already set. The two listed ids ignore the
                            // flag and stay visible. For other ids, parseBoolean gives true only
                            // for "true" in any letter case.
                            if (!poi.shpId.equals("Dtimes_parking") && !poi.shpId.equals("Drepark_parking")) {
                                poi.visible = Boolean.parseBoolean(val);
                                break;
                            }
                            break;
                        default: 
                            break;
                    }
                }
                poiList.add(poi);
            }
        }
        
        for (POI poi: poiList) {
            // GlobalVauleへPOI情報を登録
            if (!globalValue.contains(poi.shpId)) {
                globalValue.putValue(poi.shpId, poi.visible);
            }
        }
    }
}
