/*
 * Static helpers for the map screens. One checks whether any connected network uses Wi-Fi or
 * cellular transport; the other decides the screen class from the pixel width of a bitmap resource
 * that Android picks by qualifier.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * SimplicityMapで使う汎用処理ユーティリティクラス.
 *
 */
public class SimplicityMapUtil {

    /**
     * インターネットの接続状態を確認する.
     *
     * @param context Contextクラス
     * @return インターネットの接続状態
     */
    public static boolean isIntenetConnected(Context context) {
        boolean connWifi = false;
        boolean connMobile = false;

        ConnectivityManager connectivity = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // An empty network array leaves both flags false. A connected network with neither Wi-Fi
        // nor cellular transport, such as ethernet only, does not count.
        Network[] networks = connectivity.getAllNetworks();
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
            // A network is skipped unless it reports connected and has capabilities.
            if (networkInfo != null && networkInfo.isConnected() && capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    connWifi = true;
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    connMobile = true;
                }
            }
        }

        // Both flags are already computed, so the non-short-circuit OR gives the same result as
        // ||.
        return connWifi | connMobile;
    }

    /**
     * アプリ起動中のandroidデバイスのスクリーン情報を取得する。
     *
     * @param context Contextクラス
     * @return XLargeMdpiタブレットか否か true:XLargeMdpi
     */
    public static boolean isXLargeMdpiTablet(Context context) {
        // TabletのXLargeのMdpiの場合、drawableディレクトリに見つからないものはdrawable-largeを採用する
        BitmapDrawable bitmapDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.what_res_used, null);
        // Only the width of the chosen resource variant decides the result: 5 pixels or more gives
        // true, 4 or fewer gives false.
        if (bitmapDrawable.getBitmap().getWidth() > 4) {
            return true;
        }

        return false;
    }

}
