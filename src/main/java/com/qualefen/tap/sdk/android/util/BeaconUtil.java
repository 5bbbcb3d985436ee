/*
 * Posts one beacon over HTTP and reports whether the server answered 200. The container overload
 * wraps the container's JSON in a POST to its URL and passes its user agent to the request
 * overload. That overload builds a fresh client with the given timeouts, executes once and shuts
 * the client down.
 */
package com.qualefen.tap.sdk.android.util;

import com.qualefen.tap.sdk.android.database.OfflineQueueContainer;
import com.qualefen.tap.sdk.android.logging.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BeaconUtil {

    /**
     * Returns false without sending if the body cannot be encoded as UTF-8.
     */
    public static boolean send(OfflineQueueContainer container, int timeout, Logger logger){
        HttpPost request = new HttpPost(container.getUrl());
        logger.d("[BeaconUtil] beacon will sent to " + container.getUrl());
        logger.d("[BeaconUtil] data : " + container.getJson());
        try {
            request.setEntity(new StringEntity(container.getJson(), "text/plain", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logger.e(e.getMessage());
            return false;
        }
        // The request header declares the body as JSON.
        request.setHeader("Content-type", "application/json");
        return send(request, container.getUserAgent(), timeout, logger);
    }

    /**
     * Any status other than 200, including other 2xx codes, and any exception during execution
     * yield false; nothing is retried here.
     */
    public static boolean send(HttpUriRequest request, String userAgent, int timeout, Logger logger){
        boolean success;
        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();
        registry.register(new Scheme("https", ssf, 443));
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // The same value, in milliseconds, bounds both connecting and waiting for data.
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        httpParams.setParameter("http.useragent", userAgent);
        try {
            success = false;
            HttpResponse response = httpClient.execute(request);
            StatusLine status = response.getStatusLine();
            if(status.getStatusCode() != HttpStatus.SC_OK){
                logger.e("[BeaconUtil] beacon failed : status code " + String.valueOf(status.getStatusCode()));
            }
            else {
                success = true;
                logger.d("[BeaconUtil] beacon has sent successfully : " + request.getURI());
                logger.v("[BeaconUtil] status code : " + String.valueOf(status.getStatusCode()));
                logger.v("[BeaconUtil] response body : " + response.toString());
            }
        } catch(Exception e){
            logger.e("[BeaconUtil] offline beacon failed : " + e.getMessage());
            success = false;
        } finally {
            // Runs on success and failure alike, so each call releases its own client's
            // connections; a client is never reused between calls.
            httpClient.getConnectionManager().shutdown();
        }
        return success;
    }
}
