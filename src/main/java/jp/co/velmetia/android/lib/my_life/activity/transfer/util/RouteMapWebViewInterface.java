/*
 * Bridges a WebView page to native code: page JavaScript calls sendData, which forwards both
 * strings unchanged to the listener given at construction.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class RouteMapWebViewInterface {

    private WebInterfaceListener webInterfaceListener;


    private Context context;

    /**
     * Instantiate the interface and set the context
     */
    public RouteMapWebViewInterface(Context c, WebInterfaceListener obj) {
        this.webInterfaceListener = obj;
        this.context = c;
    }

    /**
     * Send Value
     */
    @JavascriptInterface
    public void sendData(String str, String str2) {
        // Runs on the WebView's JavaScript bridge thread, not the UI thread.
        webInterfaceListener.onDataReceived(str,str2);
    }

    public interface WebInterfaceListener {
        void onDataReceived(String str,String str2);
    }
}
