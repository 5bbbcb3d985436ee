/*
 * Shares a place through the system chooser, either as text or as an image of the screen with the
 * map in it. For an image, capture waits for the map to be ready and asks it for a snapshot. The
 * snapshot callback lays the snapshot at the map view's on-screen position, draws a drawing-cache
 * copy of rootView over it and writes a PNG into the cache directory. It then shares that file.
 * Only the image path stores title and address in fields, for the callback to read later. The file
 * name is fixed when the instance is built, so each capture by one instance overwrites the same
 * file.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.geo.map.MapView;

public class SnsSharingManager {
    private String title;
    private String address;
    private String mScreenShotFilePath;
    protected MapView mMapView;
    private View rootView;
    private String mScreenShotFileName;
    private Context mContext;

    /**
     * The file goes in the app cache directory, named from the current time in milliseconds with a
     * ".tmp" suffix.
     */
    public SnsSharingManager(View rootView, MapView mMapView, Context context) {
        mScreenShotFilePath = null;
        this.rootView = null;
        mScreenShotFileName = null;

        mScreenShotFilePath = context.getCacheDir() + "/";
        mContext = context;
        mScreenShotFileName = System.currentTimeMillis() + ".tmp";
        this.rootView = rootView;
        this.mMapView = mMapView;
    }

    /**
     * A true sharingType shares a screenshot and false shares text only. Only exceptions thrown
     * here are swallowed; the image is written later in the callback, which handles its own
     * errors.
     */
    public void capture(String title, String address, final boolean sharingType) {
        try {
            if (sharingType) {
                this.title = title;
                this.address = address;

                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(MapboxMap mapboxMap) {
                            DLog.d("Debug", "onMapReady");
                            mapboxMap.snapshot(callbackMap);
                        }
                    });
            } else {
                sendSns(title, address, false);
            }
        } catch (Exception e) {
            // 공유 실패는 무시한다.
        }
    }

    /**
     * SNS로 보낸다.
     */
    private void sendSns(String title, String address, boolean shareWithImage) {
        DLog.d("Debug", "sendSns ");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // Image shares send a stream reference and no text, so title and address are not put into
        // the intent on this path.
        if (shareWithImage) {
            // From N onward, the file is exposed through a FileProvider content URI. The authority
            // is chosen by app type and must match a provider the app declares. Before N, a plain
            // file URI is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri screenShotUri = null;
                if (AppType.LIFE_RANGER == AppTypeConfig.APP_TYPE) {
                    screenShotUri = FileProvider.getUriForFile(rootView.getContext(), "jp.co.velmetia.android.my_carnavi.provider", new File(mScreenShotFilePath + mScreenShotFileName));
                } else {
                    screenShotUri = FileProvider.getUriForFile(rootView.getContext(), "jp.co.velmetia.android.traininfo.provider", new File(mScreenShotFilePath + mScreenShotFileName));

                }
                DLog.d("Debug", "uri =  " + screenShotUri);

                sendIntent.putExtra(Intent.EXTRA_STREAM, screenShotUri);
                sendIntent.setType("image/*");
            } else {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mScreenShotFilePath + mScreenShotFileName)));
                sendIntent.setType("image/*");
            }
        } else {
            // Each part is added with a trailing newline only when it is non-empty, e.g. title "A"
            // and address "B" give "A\nB\n", and both empty give an empty text.
            StringBuilder shareText = new StringBuilder();
            shareText.append(title != null && !title.isEmpty() ? title : "");
            shareText.append(title != null && !title.isEmpty() ? "\n" : "");
            shareText.append(address != null && !address.isEmpty() ? address : "");
            shareText.append(address != null && !address.isEmpty() ? "\n" : "");
            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.JAPAN, "%s%s", shareText.toString(), ""));
            sendIntent.setType("text/*");
        }

        // The chooser is started from rootView's context, so rootView must be non-null here.
        rootView.getContext().startActivity(Intent.createChooser(sendIntent, "SNS"));

    }

    /**
     * 지도 스냅샷과 화면을 합성해 저장한 뒤 공유한다.
     */
    private MapboxMap.SnapshotReadyCallback callbackMap = new MapboxMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap bitmap) {
            try {
                DLog.d("Debug", "SnapshotReadyCallback ");
                Bitmap cameraBitmap = null;
                // Without a rootView nothing is drawn, written or shared.
                if (rootView != null) {

                    rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rootView.buildDrawingCache();
                    Bitmap bitmap1 = rootView.getDrawingCache();

                    // The canvas takes the size and pixel config of rootView's cached drawing.
                    cameraBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
                    View rootViewcanvas = mMapView.getRootView();
                    Rect statusBarFrame = new Rect();
                    rootViewcanvas.getWindowVisibleDisplayFrame(statusBarFrame);

                    Rect viewFrame = new Rect();
                    mMapView.getGlobalVisibleRect(viewFrame);

                    final Canvas canvas = new Canvas(cameraBitmap);
                    // The snapshot is drawn first, offset by the map view's global position minus
                    // the top of the window's visible frame. The rootView copy is drawn over it,
                    // so the snapshot shows only where that copy lets it through.
                    canvas.drawBitmap(bitmap, viewFrame.left, viewFrame.top - statusBarFrame.top, null);
                    canvas.drawBitmap(bitmap1, 0, 0, null);

                    File screenShotFile = new File(mScreenShotFilePath, mScreenShotFileName);
                    FileOutputStream fos = new FileOutputStream(screenShotFile);
                    // PNG is lossless, so the quality value of 90 does not change the output.
                    cameraBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

                    fos.flush();
                    fos.close();

                    if (bitmap1.isRecycled()) {
                        bitmap1.recycle();
                    }

                    if (cameraBitmap.isRecycled()) {
                        cameraBitmap.recycle();
                    }
                    // Sharing starts only after the file has been written and closed.
                    sendSns(title, address, true);
                }
            } catch (Exception e) {
                // Any failure while drawing or writing is only logged, and nothing is shared.
                DLog.d("Debug_Exception", e.getMessage());
            }
        }
    };

    /**
     * Exposes the same snapshot callback that capture uses, so it can be handed to a map's
     * snapshot call elsewhere.
     */
    public MapboxMap.SnapshotReadyCallback getCallBackMethod() {
        return callbackMap;
    }
}
