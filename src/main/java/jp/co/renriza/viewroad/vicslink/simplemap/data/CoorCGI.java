/*
 * Reads one x and one y coordinate from an XML document, either fetched by HTTP GET from a URL or
 * supplied as a stream. Both constructors hand the stream to parse. When no document is available,
 * both fields keep their default 0.0.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CoorCGI {
    public double x;
    public double y;
    public CoorCGI(String reqUrl) throws ClientProtocolException, IOException, XmlPullParserException {
        Log.d("CoorCGI", ":reqUrl= " + reqUrl);
        InputStream fileIn = getFromUrl(reqUrl);
        if (fileIn != null) {
            parse(fileIn);
        }
    }
    public CoorCGI(InputStream fileIn) throws XmlPullParserException, IOException {
        if (fileIn != null) {
            parse(fileIn);
        } else {
            Log.d("CoorCGI", "fileIn, parameter null");
        }
    }

    /**
     * Returns null for any status other than 200. The body is read fully into memory, so the
     * stream stays readable after the connection manager is shut down in finally.
     */
    private InputStream getFromUrl(String reqUrl) throws ClientProtocolException, IOException {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(reqUrl);
            HttpResponse response = httpClient.execute(request);
            int codeStatus = response.getStatusLine().getStatusCode();
            if (codeStatus == HttpURLConnection.HTTP_OK) {
                return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
            } else {
                Log.d("CoorCGI", "!!!Response Error:" + codeStatus);
                return null;
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    private void parse(InputStream in) throws XmlPullParserException, IOException {
     // XmlPullParserのファクトリの取得
        XmlPullParserFactory xmlPullParserFactory = 
            XmlPullParserFactory.newInstance();
        // ファクトリからXmlPullParserの取得
        XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
        // A null encoding lets the parser detect the encoding from the input.
        xmlPullParser.setInput(in, null);
        int eventType = xmlPullParser.getEventType();
 
        // Holds the most recent text event, which the next end tag reads, e.g. <x>1.5</x> sets x
        // to 1.5.
        String text = null;
        while (eventType != XmlPullParser.END_DOCUMENT){
            if (eventType == XmlPullParser.TEXT) {
                text = xmlPullParser.getText();
            } else if (eventType == XmlPullParser.END_TAG) {
                // Tag names match case-insensitively and at any depth, and a later x or y element
                // overwrites an earlier value.
                if (xmlPullParser.getName().equalsIgnoreCase("x")) {
                    // Non-numeric text throws NumberFormatException out of the constructor.
                    x = Double.parseDouble(text);
                } else if (xmlPullParser.getName().equalsIgnoreCase("y")) {
                    y = Double.parseDouble(text);
                }
            }
            eventType = xmlPullParser.next();
        }
    }
}
