/*
 * Resolves one map coordinate to a street address with a single blocking server request. The
 * caller sets the point with setRequestData, runs the object, then reads getAddress. run converts
 * the LatLng to integer coordinates, sends them through PositionToAddressProtocol via
 * HttpRequestManager and keeps the "address" field of the first parsed row. getAddress substitutes
 * a localized fallback string whenever no address was obtained, so it never returns null.
 */
package jp.co.velmetia.android.lib.my_carnavi.task;

import android.content.Context;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.search.PositionToAddressProtocol;

/**
 * 任意地点の住所を取得Runnable
 */
public class AddressRequestRunnable implements Runnable
{
    /**
     * 取得した住所
     */
    private String address;
    
    /**
    * コンテキスト
    */
   private Context context;
   
   /**
    * リクエスト用LatLng
    */
   private LatLng latLng;
    
   /**
    * コンストラクタ
    * @param context
    */
    public AddressRequestRunnable(Context context)
    {
        this.context = context;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // Without a point there is nothing to request, and address keeps whatever it already held.
        if (this.latLng == null) {
            return;
        }
        HashMap<String, String> data = new HashMap<String, String> (2);
        // Degrees are scaled to integer ten-millionths with truncation toward zero, e.g. 35.25
        // becomes 352500000; even 180 degrees gives 1,800,000,000, which fits in an int.
        data.put("longitude", 
                String.valueOf((int)(this.latLng.getLongitude() * 10000000)));
        data.put("latitude", 
                String.valueOf((int)(this.latLng.getLatitude() * 10000000)));

        ArrayList<HashMap<String, String>> dataList 
            = new ArrayList<HashMap<String,String>>();
        
        // 住所取得リクエスト
        PositionToAddressProtocol protocol = new PositionToAddressProtocol();
        protocol.setData(data);
        HttpRequestManager httpRequestManager = 
                new HttpRequestManager(protocol, false);
        byte[] bb = httpRequestManager.getRequestData();
        
        if (bb != null && bb.length > 0) {
            try {
                protocol.parseBytesData(dataList, bb);
            } catch (Exception e) {
            }
        }
        // Parse failures are swallowed, so an empty list means no response or an unparsable one; a
        // run that yields no rows leaves any earlier address in place.
        if (!dataList.isEmpty()) {
            this.address = dataList.get(0).get("address");
        }
    }
    /**
     * 住所取得にセットするONにするLatLng
     */
    public AddressRequestRunnable setRequestData(LatLng latLng)
    {
        this.latLng = latLng;
        return this;
    }
    /**
     * 住所の取得
     * @return　住所の取得
     */
    public String getAddress()
    {
        if (this.address == null || this.address.isEmpty()) {
            return context.getResources().getString(R.string.cannot_receive_address);
        }else {
            return this.address;
        }
    }
}
