/*
 * Downloads the host app's update APK into app-private file storage, checks it, and hands it to
 * the system package installer. The public downloadApk clears the old temporary file, builds the
 * URL as the Configs download base URL plus "<package>.apk", and passes the Configs timeouts to
 * the private overload. That overload streams the response into TEMP_FILENAME and keeps the file
 * only if the archive's package name and signatures match the installed app. installApk opens that
 * same path, so it belongs after a download that returned true. No network, or any exception
 * during transfer, raises NotOnlineException; a non-200 status, an interruption or a mismatch
 * returns false.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class InstallUtils {
    
    /**
     * The stream is copied in chunks of this many bytes per read.
     */
    private static final int BUFFER_SIZE = 4096;
    
    /**
     * The file name is relative to the app's files directory and is shared by the download,
     * verify, install and remove steps.
     */
    public final static String TEMP_FILENAME = "herpestidae";
    
    /**
     * Sends an ACTION_VIEW intent with the APK MIME type for the temporary file;
     * FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity Context.
     */
    public static void installApk(Context context) {
        LogUtils.debug(InstallUtils.class, String.format("start install"));

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                Uri.fromFile(new File(getInstallApkFileName(context, TEMP_FILENAME))),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true only when the file was fetched with status 200 and passed the signature check.
     */
    public static boolean downloadApk(Context context) throws NotOnlineException {
        removeTempFile(context);

        final String baseUrl = Configs.getDownloadBaseUrl(context);
        final String fileName = getApkFileName(context);
        final int connectionTimeout = Configs.getConnectionTimeout(context);
        final int soTimeout = Configs.getSoTimeout(context);
        return downloadApk(context,
                baseUrl + fileName, TEMP_FILENAME, connectionTimeout, soTimeout);
    }

    /**
     * Context.deleteFile reports a missing file through its return value, which is ignored here,
     * so calling this with no file present does nothing.
     */
    public static void removeTempFile(Context context) {
        context.deleteFile(TEMP_FILENAME);
    }

    private static boolean downloadApk(
            Context context,
            String url,
            String tempFile,
            int connectionTimeout,
            int soTimeout) throws NotOnlineException {
        LogUtils.debug(InstallUtils.class, String.format("start download: url [%s], tempFileName [%s]", url, tempFile));
        // Connectivity is checked before any client is created, so offline devices fail fast with
        // NotOnlineException.
        if (!SystemUtils.isOnline(context)) {
            LogUtils.debug(InstallUtils.class, "not online");
            throw new NotOnlineException();
        }

        // ダウンロード実行
        DefaultHttpClient httpClient = new DefaultHttpClient();

        // パラメータ設定
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, soTimeout);
        // This turns off the "Expect: 100-continue" handshake.
        params.setBooleanParameter("http.protocol.expect-continue", false);
        params.setParameter("http.useragent", Configs.getUserAgent(context));

        // GET開始
        HttpGet request = new HttpGet(url);
        FileOutputStream out = null;
        InputStream is = null;
        try {
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                int statusCode = response.getStatusLine().getStatusCode();
                LogUtils.debug(InstallUtils.class, "" + statusCode);
                return false;
            }

            // ファイルダウンロード
            try {
                final byte buffer[] = new byte[BUFFER_SIZE];
                context.deleteFile(tempFile);
                out = context.openFileOutput(tempFile, Context.MODE_WORLD_READABLE);
                is = response.getEntity().getContent();
                int length;
                int size = 0;
                while ((length = is.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    size += length;
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.debug(InstallUtils.class, "Length [" + length + "]");
                    }
                    // Sleeping for zero milliseconds serves as an interruption check between
                    // chunks: if the thread was interrupted, the partial file is deleted, the
                    // interrupt flag is restored for the caller, and the method returns false.
                    try {
                        Thread.sleep(0L);
                    } catch (InterruptedException e) {
                        LogUtils.debug(InstallUtils.class, "interrupted");
                        Thread.currentThread().interrupt();
                        context.deleteFile(tempFile);
                        return false;
                    }
                }
                LogUtils.debug(InstallUtils.class, "Size [" + size + "](" + response.getStatusLine() + ")");
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                    }
                }
                if (is != null) try {is.close();} catch (Exception e) {}
            }
            // getPackageArchiveInfo parses the file just written; a package-name or signature
            // mismatch deletes it and returns false.
            if (!hasInstalledSignatures(context, context.getFileStreamPath(tempFile).getAbsolutePath())) {
                LogUtils.debug(InstallUtils.class, "package or signature mismatch");
                context.deleteFile(tempFile);
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e("InstallUtils", "Error", e);
            throw new NotOnlineException(e);
        } finally {
            // The connection manager is shut down on every exit path, including the early returns.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Arrays.equals requires both signature arrays to have the same length and order, with each
     * element equal. An archive that does not parse, has no signatures, or names a different
     * package fails before the installed package is queried.
     */
    private static boolean hasInstalledSignatures(Context context, String apkPath) {
        final PackageManager pm = context.getPackageManager();
        final PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            final PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String getApkFileName(Context context) {
        return context.getPackageName() + ".apk";
    }
    
    private static String getInstallApkFileName(Context context, String tempfilename) {
        return context.getFileStreamPath(tempfilename).getAbsolutePath();
    }
    
}
