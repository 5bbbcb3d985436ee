/*
 * Extends MapboxBridge into a map view that draws VICS lines and VICS symbols, landmark, parking
 * and OBIS marker layers, and a center-address label on a Mapbox map. Camera moves call
 * updateCameraTimer, whose one-second CountDownTimer collapses them into one call each of
 * updateVics, updateTotalMarkers and, when asked, onMapCenterChange. A java.util.Timer also calls
 * updateVics every three minutes as a periodic refresh. Each of these starts an async task after
 * cancelling the previous one if it is still running, while addPolylineVics and updateLandMarkers
 * take VICS lines and marker lists and draw them. Stored request bounds and the last requested
 * zoom decide whether a new request is needed, and the inherited activity field, set through
 * onResume(Activity), is needed for the UI-thread hops and the per-activity checks.
 */
package jp.co.velmetia.android.lib.geo.map;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.callback.StyleChangeCallback;
import jp.co.velmetia.android.lib.geo.map.object.LandData;
import jp.co.velmetia.android.lib.geo.map.object.ObisData;
import jp.co.velmetia.android.lib.geo.map.object.ParkingData;
import jp.co.velmetia.android.lib.geo.map.object.VicsLine;
import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.geo.map.task.TotalMarkerUpdateAsyncTask;
import jp.co.velmetia.android.lib.geo.map.task.VicsSymbolUpdateAsyncTask;
import jp.co.velmetia.android.lib.geo.map.task.VicsUpdateAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.HomeSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.navi.NaviActivityReal;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.POI;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkNaviActivity;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

import kr.co.velvenix.metabits.MapboxBridge;

public class MapView extends MapboxBridge {
    /**
     * Evaluates to "[ Debug_MapView ]" and tags every DLog call in this class.
     */
    final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", MapView.class.getSimpleName());
    /**
     * Zoom at or above which VICS lines are requested and the VICS button is shown; below it
     * updateVicsExec hides the button and removes the drawn lines.
     */
    public static final float VICS_VISIBLE_LEVEL = 12.0F;
    /**
     * Zoom at or above which VICS symbols are requested; checked separately from
     * VICS_VISIBLE_LEVEL even though both are 12.
     */
    public static final float VICS_SYMBOL_VISIBLE_LEVEL = 12.0F; //심볼
    /**
     * Minimum zoom of the landmark layer; it is also the lowest of the three marker levels, so
     * isLandMarkDraw reduces to zoom >= 13.0, and updateLandMarkers picks icon sizes relative to
     * it.
     */
    final float LANDMARK_VISIBLE_LEVEL = 13.0F;
    final float PARKING_VISIBLE_LEVEL = 15.2F;
    final float OBIS_VISIBLE_LEVEL = 13.85F;

    /**
     * Optional button group, shown at or above VICS_VISIBLE_LEVEL and made invisible below it;
     * while it is null those changes are skipped.
     */
    ViewGroup mViewVicsBtn;

    ViewGroup container;

    /**
     * Base width of a VICS polyline; addPolylineVics draws each line twice, first at twice this
     * width and then at this width.
     */
    static final int VICS_WIDTH = 2;
    /**
     * Candidate scale-bar lengths in meters, ascending; the scale methods pick the first one not
     * below the length that MIN_VIEW_WIDTH pixels cover, falling back to the last entry, 1000000.
     */
    static final double MAP_SCALE[] = {25, 50, 100, 200, 500,
            1000, 2000, 5000, 10000, 20000,
            50000, 100000, 200000, 500000, 1000000};
    /**
     * Reference scale-bar width in pixels, shared by getScaleViewText and getScaleViewWidth.
     */
    static final int MIN_VIEW_WIDTH = 200;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // * member valiables
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    Polygon vicsReqPolygon;
    Polygon vicsVisiblePolygon;

    public SparseArray<PJStoreData> pjStoreSparseArray = new SparseArray<>();
    /**
     * Polylines currently drawn for VICS, two per VicsLine; null when nothing is drawn.
     */
    List<Polyline> listVics;

    TextView txtViewAddress, txtViewTitle, txtViewVicsTime, tvCongestionLoading;
    MapHandler mapHandler;

    /**
     * Set by updateCameraTimer and read when cameraTimer finishes, to decide whether the center
     * address is looked up.
     */
    boolean isAddressUpdate = false;
    /**
     * Switches for VICS lines and VICS symbols; updateVicsExec reads both on every run, and
     * turning one off makes the next run remove lines or hide the symbol layer.
     */
    boolean isVicsDrawing = false;
    boolean isVicsSymbolDrawing = false;

    private boolean mIsDemoDoing;

    StyleChangeCallback styleChangeCallback;
    private OnTrafficVisibilityChangeListener listener;

    public boolean timesParkingVisible = true;
    public boolean reparkParkingVisible = true;
    public boolean obisVisible = true;

    /**
     * True between onPause and onResume; MapHandler drops address messages while it is set.
     */
    boolean isPause = false;

    /**
     * Bounds of the last VICS line request; null forces the next updateVicsExec to request again,
     * which initVicsRect relies on.
     */
    LatLngBounds vicsLatLngBoundsO = null;
    /**
     * Bounds of the last VICS symbol request, handled like vicsLatLngBoundsO.
     */
    LatLngBounds vicsSymbolLatLngBoundsO = null;
    /**
     * Zoom at the end of the last updateVicsExec run; any difference from the current zoom, even a
     * fractional one, forces both the line and the symbol request.
     */
    private double vicsZoomReqLv = 0;
    /**
     * Decoded once in init from R.drawable.pj_big_news and kept for the life of the view.
     */
    Bitmap bmpPjIcon;
    /**
     * Each constructor lets the superclass build the map first and then runs init.
     */
    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, MapboxMapOptions mapboxMapOptions) {
        super(context, mapboxMapOptions);
        init(context);
    }

    // Handlers ======================================================== Handlers
    private class MapHandler extends Handler {
        /**
         * Receives the PosToAddressAsyncTask result; it is built in init with the no-argument
         * Handler constructor, so it runs on the looper of the thread that constructs this view.
         */
        private Context context;

        MapHandler(Context av) {
            context = av;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Only the HTTP_READ_TYPE_ADDRESS message is handled: its obj, turned into a String (a
         * null obj becomes "null"), replaces the address text. While paused, every message is
         * dropped, so an address that arrives during a pause is lost rather than shown later.
         */
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);

            if (isPause) {
                return;
            }
            if (message.what == MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal()) {
                if (getTxtViewAddress() != null) {
                    getTxtViewAddress().setText(String.valueOf(message.obj));
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread, which is why updateVics hops to the UI thread;
     * passing true as isVicsPeriodic makes the run skip the bounds check and request again.
     */
    private class VicsTimerTask extends TimerTask {
        @Override
        public void run() {
            updateVics(false, true);
        }
    }

    /**
     * Created once in onCreate and released by stopVicsTimerTask from onDestroy.
     */
    Timer vicsTimer;
    VicsTimerTask vicsTimerTask;

    /**
     * One reference per task kind; starting a new one cancels the previous task only if its status
     * is still RUNNING.
     */
    private PosToAddressAsyncTask posToAddressAsyncTask;
    private VicsUpdateAsyncTask vicsUpdateAsyncTask;
    private VicsSymbolUpdateAsyncTask vicsSymbolUpdateAsyncTask;
    private TotalMarkerUpdateAsyncTask totalMarkerUpdateAsyncTask;


    // * Initilaize the object
    private void init(Context context) {
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        // ** object creation

        mapHandler = new MapHandler(context);

        //// PJ Bitmap resource
        Resources res = getResources();
        // Decoded once per view instance, not per drawing call.
        bmpPjIcon = BitmapFactory.decodeResource(res, R.drawable.pj_big_news);

        // Registers the listener defined near the end of this class, whose callback has an empty
        // body.
        setOnMapInitializeListener(onMapInitializeListener);
    }

    public boolean isPause() {
        return isPause;
    }

    public void setTrafficVisibilityListener(OnTrafficVisibilityChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the registered listener that traffic info is visible; updateVicsExec calls it on every
     * run while VICS drawing is on, and nothing happens without a listener.
     */
    public void updateVicsExecs() {
        if (listener != null) {
            listener.setTrafficInfoVisibility(true);
        }
    }


    /**
     * Starts the periodic VICS refresh: the first run is immediate, later ones come every 180000
     * ms (three minutes). The null check keeps a second onCreate from stacking another timer on
     * the first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (vicsTimer == null) {
            vicsTimer = new Timer();
            vicsTimerTask = new VicsTimerTask();
            vicsTimer.schedule(vicsTimerTask, 0, 180000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    /**
     * Stores the Activity in the inherited activity field, which updateVics and updateTotalMarkers
     * use for runOnUiThread and several methods test with instanceof, then runs the normal resume.
     */
    public void onResume(Activity activity) {
        this.activity = activity;
        onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing removes the VICS lines but leaves vicsLatLngBoundsO as it is, so after resume a
        // non-periodic update inside the same region at the same zoom does not request them again;
        // the next periodic run does.
        isPause = true;
        removePolylineVics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and purges the VICS timer so that it stops calling updateVics once the view is
        // destroyed.
        stopVicsTimerTask();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public TextView getTxtViewAddress() {
        return txtViewAddress;
    }

    public void setTxtViewAddress(TextView txtViewAddress) {
        this.txtViewAddress = txtViewAddress;
    }

    public void setTxtViewTitle(TextView txtViewTitle) {
        this.txtViewTitle = txtViewTitle;
    }


    /**
     * A null center is ignored; otherwise a new LatLng made from center is handed to the
     * superclass.
     */
    public void setCenter(LatLng center) {
        if (center == null) return;

        super.setLatLng(new LatLng(center));
    }

    /**
     * Passes a screen point offset from the middle of the view: x moves it left and y moves it
     * down. Example: a 1080 by 1920 view with x = 100 and y = 50 gives (440, 1010).
     */
    public void setCenter(LatLng center, double x, double y) {
        if (center == null) return;

        super.setLatLng(center, getWidth() * 0.5f - x, getHeight() * 0.5f + y);
    }

    public double getAzimuth() {
        return super.getDirection();
    }

    public void setAzimuth(double azimuth) {
        if (mapboxMap == null) return;

        mapboxMap.setBearing(azimuth);
    }

    /**
     * Levels outside the map's min to max zoom range are ignored rather than clamped; the camera
     * keeps its current center from getLatLng().
     */
    public void setZoom(double level) {
        if (mapboxMap == null) return;
        if ((mapboxMap.getMinZoomLevel() > level) || (mapboxMap.getMaxZoomLevel() < level)) return;

        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getLatLng(), (float) level));
    }

    /**
     * Fits the bounds with 100 pixels of padding and moves without animation; does nothing until
     * the map exists.
     */
    public void BoundboxZoom(LatLngBounds latLngBounds) {
        if( mapboxMap == null ) return;

        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds,100));
    }

    /**
     * Changes zoom by one level, animated over 100 ms.
     */
    public void zoomIn() {
        if (mapboxMap == null) return;

        mapboxMap.animateCamera(CameraUpdateFactory.zoomIn(), 100);
    }

    public void zoomOut() {
        if (mapboxMap == null) return;

        mapboxMap.animateCamera(CameraUpdateFactory.zoomOut(), 100);
    }


    public void setTxtViewVicsTime(TextView txtViewVicsTime) {
        this.txtViewVicsTime = txtViewVicsTime;
    }

    public void setTvCongestionLoading(TextView tvCongestionLoading) {
        this.tvCongestionLoading = tvCongestionLoading;
    }

    public boolean isVicsDrawing() {
        return isVicsDrawing;
    }

    public void setVicsDrawing(boolean vicsDrawing) {
        isVicsDrawing = vicsDrawing;
    }

    public boolean isVicsSymbolDrawing() {
        return isVicsSymbolDrawing;
    }

    public void setVicsSymbolDrawing(boolean vicsSymbolDrawing) {
        isVicsSymbolDrawing = vicsSymbolDrawing;
    }

    public Marker addMarker(MarkerOptions options) {
        if (mapboxMap == null) return null;

        return mapboxMap.addMarker(options);
    }

    /**
     * Returns null both when the map is missing and when options is empty, so callers get null,
     * not an empty list, in either case.
     */
    public List<Marker> addMarkers(List<MarkerOptions> options) {
        if (mapboxMap == null) return null;
        if (options.isEmpty()) return null;

        return mapboxMap.addMarkers(options);
    }

    public void remove(Marker marker) {
        if (mapboxMap == null) return;
        if (marker == null) return;

        mapboxMap.removeMarker(marker);
    }

    public void clear() {
        if (mapboxMap == null) return;

        mapboxMap.clear();
    }

    public List<Polyline> addPolylines(List<PolylineOptions> polylineOptionsList) {
        if (mapboxMap == null) return null;

        return mapboxMap.addPolylines(polylineOptionsList);
    }

    /**
     * Removes the polylines one by one; the list passed in is not cleared.
     */
    public void removePolylines(List<Polyline> polylineList) {
        if (mapboxMap == null) return;

        for (Polyline line : polylineList) {
            mapboxMap.removePolyline(line);
        }
    }

    /**
     * Forgets both stored VICS bounds, so the next updateVicsExec requests lines and symbols again
     * whatever the region, and cancels any VICS task that is still running.
     */
    public void initVicsRect() {
        vicsLatLngBoundsO = null;
        vicsSymbolLatLngBoundsO = null;

        if (vicsUpdateAsyncTask != null) {
            if (vicsUpdateAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                vicsUpdateAsyncTask.cancel(true);
            }
        }

        if (vicsSymbolUpdateAsyncTask != null) {
            if (vicsSymbolUpdateAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                vicsSymbolUpdateAsyncTask.cancel(true);
            }
        }
    }

    /**
     * VICS update.
     * Draws the VICS data.
     *
     * @param isVicsTimeInit the is vics time init
     */
    public void updateVics(final boolean isVicsTimeInit, final boolean isVicsPeriodic) {
        // Returns early without a map; otherwise the work runs on the UI thread through the
        // inherited activity, which must already be set through onResume(Activity). A true
        // isVicsPeriodic makes both parts skip the region check.
        if (mapboxMap == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateVicsExec(isVicsTimeInit, isVicsPeriodic);
            }
        });
    }

    public void updateVicsExec(final boolean isVicsTimeInit, final boolean isVicsPeriodic) {
        DLog.d(LOG_TAG, "updateVics ==========================================================");
        // Line part: while drawing is on, the listener is told traffic info is visible and, when
        // isVicsTimeInit is true, the time label is reset to "--:--" until new data arrives.
        if (isVicsDrawing()) {
            updateVicsExecs();
            if (isVicsTimeInit) {
                mapHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeVicsTimeText(isVicsDrawing(), "--:--");
                    }
                });
            }
            // At or above the visible level the button is shown and a request may be made; below
            // it the button is hidden and the current lines are removed instead.
            if (getZoom() >= VICS_VISIBLE_LEVEL) {
                mapHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewVicsBtn != null) {
                            if (mViewVicsBtn.getVisibility() != View.VISIBLE) {
                                mViewVicsBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                LatLng latLng = mapboxMap.getLatLng();
                // The current-view rectangle comes from the map center and getExtensionX(); it is
                // used only to test whether the stored request bounds still cover the view.
                LatLngBounds latLngBounds = LifeRangerStatic.GetCenterShiftExtensionRect(
                        latLng.getLongitude(), latLng.getLatitude(),
                        getExtensionX(), getExtensionX(), getExtensionX());

                // A new request is made when the zoom differs from vicsZoomReqLv, nothing has been
                // requested yet, the run is periodic, or the north-west or south-east corner of
                // the current rectangle lies outside the stored bounds. Example: a small pan that
                // keeps both corners inside at the same zoom only logs and skips the request.
                if (getZoom() != vicsZoomReqLv || (vicsLatLngBoundsO == null || isVicsPeriodic || !vicsLatLngBoundsO.contains(latLngBounds.getNorthWest()) || !vicsLatLngBoundsO.contains(latLngBounds.getSouthEast()))) {
                    if (isVicsPeriodic) {
                        DLog.d(LOG_TAG, "[정체 라인] 주기적인 업데이트인 경우에는 영역 포함여부 체크안함.");
                    }
                    if (getZoom() != vicsZoomReqLv) {
                        DLog.d(LOG_TAG, "[정체 라인] 줌 레벨이 변한 경우 다시 요청");
                    }
                    // The stored bounds are built with every extension argument one higher than in
                    // the check above, and these bounds are what the task is given.
                    vicsLatLngBoundsO = LifeRangerStatic.GetCenterShiftExtensionRect(
                            latLng.getLongitude(), latLng.getLatitude(),
                            getExtensionX() + 1, getExtensionX() + 1, getExtensionX() + 1);

                    // VICS 통신
                    if (vicsUpdateAsyncTask != null) {
                        // A still-running line task is cancelled before the new one starts, so
                        // only the latest request is in flight.
                        if (vicsUpdateAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                            vicsUpdateAsyncTask.cancel(true);
                        }
                    }
                    vicsUpdateAsyncTask = new VicsUpdateAsyncTask(this);
                    vicsUpdateAsyncTask.execute(vicsLatLngBoundsO);
                    LogUtil.d("VICS_통신", "첫 통신");

                    // The loading label is shown only in MainActivity and NaviActivityReal, and
                    // addPolylineVics hides it under the same check; tvCongestionLoading must have
                    // been set through setTvCongestionLoading for these activities.
                    if( activity instanceof MainActivity || activity instanceof NaviActivityReal) {
                        tvCongestionLoading.setVisibility(View.VISIBLE);
                    }

                } else {
                    DLog.d(LOG_TAG, "[정체 라인] 기존 영역에 현재 영역 포함");
                }
            } else {
                mapHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewVicsBtn != null) {
                            mViewVicsBtn.setVisibility(View.INVISIBLE);
                        }
                        removePolylineVics();
                    }
                });
            }
        } else {
            // With line drawing off, changeVicsTimeText gets false and shows "OFF", and any drawn
            // lines are removed.
            mapHandler.post(new Runnable() {
                @Override
                public void run() {
                    changeVicsTimeText(isVicsDrawing(), null);
                    removePolylineVics();
                }
            });

        }

        // Symbol part: at or above VICS_SYMBOL_VISIBLE_LEVEL it follows the same request rules as
        // the line part; below it nothing is changed for symbols.
        if (isVicsSymbolDrawing()) {
            if (getZoom() >= VICS_SYMBOL_VISIBLE_LEVEL) {
                LatLng latLng = mapboxMap.getLatLng();
                LatLngBounds latLngBounds = LifeRangerStatic.GetCenterShiftExtensionRect(
                        latLng.getLongitude(), latLng.getLatitude(),
                        getExtensionX(), getExtensionX(), getExtensionX());

                // Same test as for lines but against vicsSymbolLatLngBoundsO; both parts share
                // vicsZoomReqLv, which is updated only at the end of the method.
                if (getZoom() != vicsZoomReqLv || (vicsSymbolLatLngBoundsO == null || isVicsPeriodic || !vicsSymbolLatLngBoundsO.contains(latLngBounds.getNorthWest()) || !vicsSymbolLatLngBoundsO.contains(latLngBounds.getSouthEast()))) {
                    vicsSymbolLatLngBoundsO = LifeRangerStatic.GetCenterShiftExtensionRect(
                            latLng.getLongitude(), latLng.getLatitude(),
                            getExtensionX() + 1, getExtensionX() + 1, getExtensionX() + 1);

                    // VICS 통신
                    if (vicsSymbolUpdateAsyncTask != null) {
                        if (vicsSymbolUpdateAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                            vicsSymbolUpdateAsyncTask.cancel(true);
                        }
                    }
                    // The symbol task is given the MapboxMap itself, while the line task is given
                    // this view.
                    vicsSymbolUpdateAsyncTask = new VicsSymbolUpdateAsyncTask(mapboxMap);
                    vicsSymbolUpdateAsyncTask.execute(vicsSymbolLatLngBoundsO);
                } else {
                    DLog.d(LOG_TAG, "[정체 심볼] 기존 영역에 현재 영역 포함");
                    // This return skips the update of vicsZoomReqLv, which changes nothing because
                    // this branch is reached only when the zoom already equals it.
                    return;
                }
            }
        } else {
            // With symbols off, the "vics_symbol_layer" layer is hidden if the style has it.
            mapHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapboxMap != null) {
                        Layer l = mapboxMap.getLayer("vics_symbol_layer");
                        if (l != null) {
                            l.setProperties(PropertyFactory.visibility(Property.NONE));
                        }
                    }
                }
            });
        }
        // Recorded last so the next run can detect a zoom change; reached on every path except the
        // early return above.
        vicsZoomReqLv = getZoom();
    }

    /**
     * Removes every drawn VICS polyline and drops the list; calling it again, or before anything
     * is drawn, does nothing.
     */
    public void removePolylineVics() {
        if (mapboxMap == null) return;

        if (listVics != null && !listVics.isEmpty()) {
            for (Polyline l : listVics) {
                mapboxMap.removePolyline(l);
            }
            listVics.clear();
            listVics = null;
        }
    }

    /**
     * Draws VICS lines shifted sideways on screen by a zoom-dependent number of pixels, then
     * updates the time label and hides the loading label.
     */
    public void addPolylineVics(List<VicsLine> vicsList, String time) {
        if (mapboxMap == null) return;

        double zoom = getZoom();
        // Pixel offset chosen by zoom relative to MapConfig.LEVEL_INIT: 40 at LEVEL_INIT + 1 or
        // more, 25 from LEVEL_INIT, 15 from LEVEL_INIT - 1, and 10 below that.
        int xy = 10;

        if( zoom >= MapConfig.LEVEL_INIT+1 ) {
            xy = 40;
        } else if( zoom >= MapConfig.LEVEL_INIT ) {
            xy = 25;
        } else if( zoom >= MapConfig.LEVEL_INIT-1 ) {
            xy = 15;
        }

        // An empty list draws nothing but the time text is still set, and polylines already on the
        // map stay there.
        if (!vicsList.isEmpty()) {
            List<PolylineOptions> listPlOption = new ArrayList<>(vicsList.size());
            for (VicsLine vicsLine : vicsList) {
                // Each line is shifted, gets the source angle, and has arrow points appended
                // before both polylines take its points, so both polylines include the arrow.
                VicsLine destVicsLine = xyOffsetVicsLine(vicsLine, xy, xy);
                destVicsLine.lineAngle = vicsLine.lineAngle;
                addArrowPointToTrafficPath(destVicsLine);
                // First a polyline at twice VICS_WIDTH with the same points and no color set here,
                // then the one at VICS_WIDTH carrying the VicsLine's own color.
                listPlOption.add(new PolylineOptions().addAll(destVicsLine.getPolylineOptions().getPoints()).width(VICS_WIDTH*2));
                listPlOption.add(destVicsLine.getPolylineOptions().width(VICS_WIDTH));
            }
            // Assigned, not appended, so listVics holds only the polylines added by this call.
            listVics = mapboxMap.addPolylines(listPlOption);
            LogUtil.d("VICS_통신", "addPolyLine");
        }
        changeVicsTimeText(isVicsDrawing(), time);
        if( activity instanceof MainActivity || activity instanceof NaviActivityReal) {
            tvCongestionLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Shifts each segment of the line sideways on screen: every point is projected to pixels, the
     * segment from the previous point is moved offset pixels across its main direction, and the
     * moved pixels are projected back. Since screen y grows downward, each shift lands to the left
     * of the segment's direction of travel. The first segment adds its shifted start and end and
     * later ones add only their shifted end, so the result has as many points as the source, and a
     * one-point source yields no points.
     */
    private VicsLine xyOffsetVicsLine(VicsLine srcVicsLine, double offsetX, double offsetY) {
        VicsLine vicsLine = new VicsLine();
        List<LatLng> latLngList = srcVicsLine.getPolylineOptions().getPoints();
        PointF destPointF;
        int resultX = 0;
        int resultY = 0;
        // Last shift applied; it is reused when a point repeats the previous one so the repeated
        // end moves the same way, and its initial 0 means a repeat before any shift is left in
        // place.
        int dir = 0; //1 +x, 2 -x, 3 +y, 4 -y
        // Axis of the last non-diagonal shift: 0 after a mostly vertical segment (x was shifted),
        // 1 after a mostly horizontal one (y was shifted); an exact 45-degree segment shifts along
        // that same axis, and y is used first.
        int xyFlag = 1; //0 x, 1 y

        int listSize = latLngList.size();
        for (int i = 0; i < listSize; i++) {
            LatLng latLng = latLngList.get(i);
            destPointF = toScreenLocation(latLng);
            // Pixel positions are truncated to int, so all shifting happens in whole pixels.
            int x1 = (int) destPointF.x;
            int y1 = (int) destPointF.y;
            // x, y: previous point; x1, y1: current point
            int x = resultX;
            int y = resultY;
            int x2, y2;
            // resultX/resultY carry the unshifted current point into the next iteration as its
            // previous point; on the last point they keep the old one, since the loop ends there
            // anyway.
            if (i == listSize - 1) {
                x2 = resultX;
                y2 = resultY;
            } else {
                x2 = x1;
                y2 = y1;
            }

            // The first point only seeds the previous position; shifting starts with the first
            // segment.
            if (i > 0) {
                /* 맨끝 위아래, 좌우로 움직여야 끝 점이 사라지지않음 */
                if (x == x1 && y == y1) {
                    if (dir == 1) {
                        x += offsetX;
                        x1 += offsetX;
                    } else if (dir == 2) {
                        x -= offsetX;
                        x1 -= offsetX;
                    } else if (dir == 3) {
                        y += offsetY;
                        y1 += offsetY;
                    } else if (dir == 4) {
                        y -= offsetY;
                        y1 -= offsetY;
                    }
                }
                /* 대각선인 경우 */
                else if (Math.abs((x - x1)) == Math.abs((y - y1))) {
                    if (x < x1) {
                        if (y > y1) {
                            if (xyFlag == 0) { // x
                                x -= offsetX;
                                x1 -= offsetX;
                                dir = 2;
                            } else { // y
                                y -= offsetY;
                                y1 -= offsetY;
                                dir = 4;
                            }
                        } else {
                            if (xyFlag == 0) {
                                x += offsetX;
                                x1 += offsetX;
                                dir = 1;
                            } else {
                                y -= offsetY;
                                y1 -= offsetY;
                                dir = 4;
                            }
                        }
                    } else if (x > x1) {
                        if (y > y1) {
                            if (xyFlag == 0) {
                                x -= offsetX;
                                x1 -= offsetX;
                                dir = 2;
                            } else {
                                y += offsetY;
                                y1 += offsetY;
                                dir = 3;
                            }
                        } else {
                            if (xyFlag == 0) {
                                x += offsetX;
                                x1 += offsetX;
                                dir = 1;
                            } else {
                                y += offsetY;
                                y1 += offsetY;
                                dir = 3;
                            }
                        }
                    }
                } else if (Math.abs(x - x1) < Math.abs(y - y1)) {
                    if (y < y1) { //상
                        x += offsetX;
                        x1 += offsetX;
                        dir = 1;
                    } else if (y > y1) { //하
                        x -= offsetX;
                        x1 -= offsetX;
                        dir = 2;
                    }
                    xyFlag = 0;
                } else {
                    if (x < x1) {
                        y -= offsetY;
                        y1 -= offsetY;
                        dir = 4;
                    } else if (x > x1) {
                        y += offsetY;
                        y1 += offsetY;
                        dir = 3;
                    }
                    xyFlag = 1;
                }

                // Only the first segment adds its shifted start as well as its end.
                if (i == 1) {
                    vicsLine.addLatLng(fromScreenLocation(new PointF(x, y)));
                    vicsLine.addLatLng(fromScreenLocation(new PointF(x1, y1)));
                } else {
                    vicsLine.addLatLng(fromScreenLocation(new PointF(x1, y1)));
                }
            }
            resultX = x2;
            resultY = y2;
        }
        // Only the color and the angle are carried over from the source; other PolylineOptions
        // settings are not.
        vicsLine.polylineOptions.color(srcVicsLine.polylineOptions.getColor());
        vicsLine.lineAngle = srcVicsLine.lineAngle;
        return vicsLine;
    }

    /**
     * Appends two points after the last one to draw an arrow barb at the end, working in integers
     * of 1e-7 degree; the scaled values fit in int because 180 degrees gives 1.8e9. angle points
     * from the last point back toward the one before, so (dx, dy) is a unit step back along the
     * line. The first added point lies 600 units back and 300 to the side, the second 600 units
     * back on the line. Example: last (0,0) with the previous point to its east gives angle 0, so
     * the path goes on to (600,-300) and then (600,0). Lines with fewer than two points are left
     * unchanged.
     */
    public static void addArrowPointToTrafficPath(VicsLine vicsLine) {
        List<LatLng> traffic_path = vicsLine.getPolylineOptions().getPoints();
        int len = traffic_path.size();
        if (len >= 2) {
            double dy = 0;
            double dx = 0;
            final long ratio = 10000000L;
            LatLng lastGeoPoint = traffic_path.get(len - 1);
            LatLng beforeGeoPoint = traffic_path.get(len - 2);
            long x2 = (int) (beforeGeoPoint.getLongitude() * ratio);
            long y2 = (int) (beforeGeoPoint.getLatitude() * ratio);
            long x1 = (int) (lastGeoPoint.getLongitude() * ratio);
            long y1 = (int) (lastGeoPoint.getLatitude() * ratio);
            double angle = Math.atan2(y2 - y1, x2 - x1);

            dx = Math.cos(angle);
            dy = Math.sin(angle);
            long x4 = x1 - Math.round(-600 * dx - 300 * dy);
            long y4 = y1 - Math.round(-600 * dy + 300 * dx);
            long x5 = Math.round(-600 * dx + 300 * dy);
            long y5 = Math.round(300 * dx + 600 * dy);
            long x6 = x1 + Math.round(600 * dx);
            long y6 = y1 + Math.round(600 * dy);

            // LatLng takes latitude first, so the y values are passed first.
            LatLng geoPt4 = new LatLng((double) y4 / ratio, (double) x4 / ratio);
            LatLng geoPt5 = new LatLng( (double) y6 / ratio, (double) x6 / ratio);
            vicsLine.addLatLng(geoPt4);
            vicsLine.addLatLng(geoPt5);
        }
    }

    /**
     * Same construction on GeoJSON Points but with 800 and 400 units instead of 600 and 300; it
     * appends to the given list, which must therefore be modifiable, and Point.fromLngLat takes
     * longitude first.
     */
    private void addArrowPointToTrafficPath(List<Point> traffic_path) {
        int len = traffic_path.size();
        if (len >= 2) {
            double dy = 0;
            double dx = 0;
            final long ratio = 10000000L;
            Point lastGeoPoint = traffic_path.get(len - 1);
            Point beforeGeoPoint = traffic_path.get(len - 2);
            long x2 = (int) (beforeGeoPoint.longitude() * ratio);
            long y2 = (int) (beforeGeoPoint.latitude() * ratio);
            long x1 = (int) (lastGeoPoint.longitude() * ratio);
            long y1 = (int) (lastGeoPoint.latitude() * ratio);
            double angle = Math.atan2(y2 - y1, x2 - x1);

            dx = Math.cos(angle);
            dy = Math.sin(angle);
            long x4 = x1 - Math.round(-800 * dx - 400 * dy);
            long y4 = y1 - Math.round(-800 * dy + 400 * dx);
            long x5 = Math.round(-800 * dx + 400 * dy);
            long y5 = Math.round(400 * dx + 800 * dy);
            long x6 = x1 + Math.round(800 * dx);
            long y6 = y1 + Math.round(800 * dy);

            traffic_path.add(Point.fromLngLat((double) x4 / ratio, (double) y4 / ratio));
            traffic_path.add(Point.fromLngLat((double) x6 / ratio, (double) y6 / ratio));
        }
    }

    /**
     * Without a label it does nothing; otherwise drawing on with a non-empty time shows that time,
     * drawing on with a null or empty time shows "--:--", and drawing off shows "OFF".
     */
    public void changeVicsTimeText(boolean isVicsDrawing, String time) {
        if (txtViewVicsTime != null) {
            if (isVicsDrawing) {
                if (time != null && !time.isEmpty()) {
                    txtViewVicsTime.setText(time);
                    LogUtil.d("VICS_통신", "changeVicsTimeText 통신값 : " + time);
                } else {
                    txtViewVicsTime.setText("--:--");
                }
            } else {
                txtViewVicsTime.setText("OFF");
            }
        }
    }

    /**
     * Like updateVics, this needs the inherited activity for runOnUiThread; latLngBoundsSrc may be
     * null, as when cameraTimer calls it, and is handed to the task unchanged.
     */
    public void updateTotalMarkers(LatLngBounds latLngBoundsSrc) {
        if (mapboxMap == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTotalMarkersExec(latLngBoundsSrc);
            }
        });
    }

    /**
     * Cancels a still-running marker task, applies the three visibility flags to their layers, and
     * starts a new task only when isLandMarkDraw allows it at the current zoom.
     */
    public void updateTotalMarkersExec(LatLngBounds latLngBoundsSrc) {
        DLog.d(LOG_TAG, "updateTotalMarkers ==========================================================");
        if (totalMarkerUpdateAsyncTask != null) {
            if (totalMarkerUpdateAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                totalMarkerUpdateAsyncTask.cancel(true);
            }
        }

        visibleLayer("marker-layer-times", timesParkingVisible);
        // The repark parking layer is created in updateLandMarkers under the id
        // "marker-source-repark", so that id is used here.
        visibleLayer("marker-source-repark", reparkParkingVisible);
        visibleLayer("marker-layer-obis", obisVisible);

        if (this.isLandMarkDraw(getZoom())) {
            totalMarkerUpdateAsyncTask = new TotalMarkerUpdateAsyncTask(this);
            totalMarkerUpdateAsyncTask.execute(latLngBoundsSrc);
        }
    }

    /**
     * obj only selects the branch by its type; list must hold elements of that same type, because
     * the raw casts are unchecked and a wrong element fails with ClassCastException inside the
     * loop. A null or empty list returns early, so an empty result never clears an existing
     * source.
     */
    public void updateLandMarkers(Object obj, ArrayList<Object> list) {
        if (mapboxMap == null) return;
        if (list == null || list.isEmpty()) return;

        if (obj instanceof LandData) {
            ArrayList<LandData> listSrc = (ArrayList)list;

            List<Feature> listLandMarker = new ArrayList<>();
            Feature feature;
            for (LandData entry : listSrc) {
                // Each bitmap is registered as map image "3d-<id>" and the feature's "image"
                // property names it, so the layer's "{image}" token shows a separate icon per
                // feature.
                mapboxMap.addImage(String.format(Locale.JAPAN, "3d-%s", entry.id), entry.bitmap);
                feature = Feature.fromGeometry(Point.fromLngLat(entry.latLng.getLongitude(), entry.latLng.getLatitude()));
                feature.addStringProperty("image", String.format(Locale.JAPAN, "3d-%s", entry.id));
                listLandMarker.add(feature);
            }

            // The source is created on first use and its GeoJSON replaced afterwards; an existing
            // source with that id that is not a GeoJsonSource is left untouched.
            Source sourceLand = mapboxMap.getSource("marker-source-land");
            if (sourceLand == null) {
                GeoJsonSource geoJsonSource = new GeoJsonSource("marker-source-land", FeatureCollection.fromFeatures(listLandMarker));
                mapboxMap.addSource(geoJsonSource);
            } else if (sourceLand instanceof GeoJsonSource) {
                GeoJsonSource g = (GeoJsonSource) sourceLand;
                g.setGeoJson(FeatureCollection.fromFeatures(listLandMarker));
            }
            // Icon scale by zoom: up to 13.5 gives 0.75, up to 15 gives 1, above that 1.25.
            // Example: zoom 14.2 gives 1.
            float size;
            if (getZoom() <= LANDMARK_VISIBLE_LEVEL + 0.5) {
                size = 0.75f;
            } else if (getZoom() <= LANDMARK_VISIBLE_LEVEL + 2) {
                size = 1f;
            } else {
                size = 1.25f;
            }
            Layer l = mapboxMap.getLayer("marker-layer-land");
            // The layer is created once, below the "com.mapbox.annotations.points" layer and with
            // minimum zoom LANDMARK_VISIBLE_LEVEL; later calls only update its icon size.
            if (l == null) {
                SymbolLayer symbolLayer = new SymbolLayer("marker-layer-land", "marker-source-land").withProperties(PropertyFactory.iconImage("{image}"),
                        iconSize(size),
                        PropertyFactory.iconAllowOverlap(true));
                symbolLayer.setMinZoom(LANDMARK_VISIBLE_LEVEL);
                mapboxMap.addLayerBelow(symbolLayer, "com.mapbox.annotations.points");
            } else if (l instanceof SymbolLayer) {
                SymbolLayer s = (SymbolLayer) l;
                s.setProperties(iconSize(size));
            }
        } else if (obj instanceof ParkingData) {
            ArrayList<ParkingData> listSrc = (ArrayList)list;

            List<Feature> listLandMarker = new ArrayList<>();
            Feature feature;
            for (ParkingData entry : listSrc) {
                feature = Feature.fromGeometry(Point.fromLngLat(entry.latLng.getLongitude(), entry.latLng.getLatitude()));
                // Type 0 or 1 uses the b_251/b_252 images and type 2 the b_253/b_254 images,
                // chosen by state 0, 1 or 2. The "id" 6 property that the layer filter requires is
                // set only while that category's flag is on, so hidden categories, other types and
                // a state outside 0 to 2 with its flag off stay in the source but are not drawn; a
                // state outside 0 to 2 with its flag on gets the id but no image.
                int type = entry.type;
                int state = entry.state;
                if ((type == 0 || type == 1)) {
                    if (timesParkingVisible) {
                        if (state == 0) {
                            feature.addStringProperty("image", "b_251");
                        } else if (state == 1) {
                            feature.addStringProperty("image", "b_251_1");
                        } else if (state == 2) {
                            feature.addStringProperty("image", "b_252");
                        }
                        feature.addNumberProperty("id", 6);
                    }
                } else if (type == 2) {
                    if (reparkParkingVisible) {
                        if (state == 0) {
                            feature.addStringProperty("image", "b_253");
                        } else if (state == 1) {
                            feature.addStringProperty("image", "b_253_1");
                        } else if (state == 2) {
                            feature.addStringProperty("image", "b_254");
                        }
                        feature.addNumberProperty("id", 6);
                    }
                }
                listLandMarker.add(feature);
            }
            Source sourceLand = mapboxMap.getSource("marker-source-parking");
            if (sourceLand == null) {
                GeoJsonSource geoJsonSource = new GeoJsonSource("marker-source-parking", FeatureCollection.fromFeatures(listLandMarker));
                mapboxMap.addSource(geoJsonSource);
            } else if (sourceLand instanceof GeoJsonSource) {
                GeoJsonSource g = (GeoJsonSource) sourceLand;
                g.setGeoJson(FeatureCollection.fromFeatures(listLandMarker));
            }
            // Both parking layers are created together, and only when "marker-layer-times" is
            // missing; they read the same source with the same id == 6 filter and minimum zoom
            // PARKING_VISIBLE_LEVEL.
            Layer l = mapboxMap.getLayer("marker-layer-times");
            if (l == null) {
                SymbolLayer symbolLayer = new SymbolLayer("marker-layer-times", "marker-source-parking").withProperties(
                        PropertyFactory.iconImage("{image}"),
                        PropertyFactory.iconAllowOverlap(true));
                symbolLayer.setMinZoom(PARKING_VISIBLE_LEVEL);
                symbolLayer.setFilter(Expression.eq(Expression.get("id"), 6));

                mapboxMap.addLayerBelow(symbolLayer, "com.mapbox.annotations.points");

                symbolLayer = new SymbolLayer("marker-source-repark", "marker-source-parking").withProperties(
                        PropertyFactory.iconImage("{image}"),
                        PropertyFactory.iconAllowOverlap(true));
                symbolLayer.setMinZoom(PARKING_VISIBLE_LEVEL);
                symbolLayer.setFilter(Expression.eq(Expression.get("id"), 6));

                mapboxMap.addLayerBelow(symbolLayer, "com.mapbox.annotations.points");
            }
        } else if (obj instanceof ObisData) {
            ArrayList<ObisData> listSrc = (ArrayList)list;

            List<Feature> listLandMarker = new ArrayList<>();
            Feature feature;
            // OBIS features carry no properties; the layer draws every one of them with the fixed
            // "b_250" icon.
            for (ObisData entry : listSrc) {
                feature = Feature.fromGeometry(Point.fromLngLat(entry.latLng.getLongitude(), entry.latLng.getLatitude()));
                listLandMarker.add(feature);
            }
            Source sourceLand = mapboxMap.getSource("marker-source-obis");
            if (sourceLand == null) {
                GeoJsonSource geoJsonSource = new GeoJsonSource("marker-source-obis", FeatureCollection.fromFeatures(listLandMarker));
                mapboxMap.addSource(geoJsonSource);
            } else if (sourceLand instanceof GeoJsonSource) {
                GeoJsonSource g = (GeoJsonSource) sourceLand;
                g.setGeoJson(FeatureCollection.fromFeatures(listLandMarker));
            }

            Layer l = mapboxMap.getLayer("marker-layer-obis");
            // The OBIS source is updated in any activity, but its layer is created only while the
            // activity is NaviActivityReal.
            if (l == null && activity instanceof NaviActivityReal) { // 나비앱에서만 보여야함.
                SymbolLayer symbolLayer = new SymbolLayer("marker-layer-obis", "marker-source-obis").withProperties(PropertyFactory.iconImage("b_250"), PropertyFactory.iconAllowOverlap(true));
                symbolLayer.setMinZoom(OBIS_VISIBLE_LEVEL);
                mapboxMap.addLayerBelow(symbolLayer, "com.mapbox.annotations.points");
            }
        }
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Requests markers only when no bounds are stored yet or the current rectangle's north-west or
     * south-east corner leaves poiLatLngBoundsO; the stored bounds are rebuilt with each extension
     * argument one higher and passed to updateTotalMarkers. Unlike updateVicsExec, a change of
     * zoom alone does not cause a request.
     */
    public void updateLandMarkBoundary() {
        if (mapboxMap == null) return;
        LatLng latLng = mapboxMap.getLatLng();
        // 확장 폴리곤
        LatLngBounds latLngBounds = LifeRangerStatic.GetCenterShiftExtensionRect(latLng.getLongitude(), latLng.getLatitude(), getExtensionX(), getExtensionX(), getExtensionX());
        if (poiLatLngBoundsO == null || !poiLatLngBoundsO.contains(latLngBounds.getNorthWest()) || !poiLatLngBoundsO.contains(latLngBounds.getSouthEast())) {
            poiLatLngBoundsO = LifeRangerStatic.GetCenterShiftExtensionRect(latLng.getLongitude(), latLng.getLatitude(), getExtensionX() + 1, getExtensionX() + 1, getExtensionX() + 1);
            updateTotalMarkers(poiLatLngBoundsO);
        } else {
            return;
        }
    }

    /**
     * Bounds of the last marker request made through updateLandMarkBoundary; the
     * updateTotalMarkers(null) call from cameraTimer leaves it unchanged.
     */
    LatLngBounds poiLatLngBoundsO = null;

    /**
     * Timer for updating the map center address, VICS and markers.
     */
    final CountDownTimer cameraTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Runs one second after the last updateCameraTimer call: looks up the address if that
            // call asked for it and the map exists, then refreshes VICS as a non-periodic update
            // and markers with null bounds.
            if (isAddressUpdate) {
                if (mapboxMap != null) {
                    onMapCenterChange(getLatLng());
                }
            }
            updateVics(false, false);
            updateTotalMarkers(null);
        }
    };

    /**
     * Each call cancels the pending countdown and starts a new one, so a stream of calls less than
     * a second apart fires onFinish once, one second after the last call, and that call's
     * isAddress is the one used.
     */
    public void updateCameraTimer(boolean isAddress) {
        this.isAddressUpdate = isAddress;
        cameraTimer.cancel();
        cameraTimer.start();
    }

    /**
     * Safe to call more than once: each reference is nulled after cancelling, so onCreate can
     * create a new timer later.
     */
    public void stopVicsTimerTask() {
        if (vicsTimerTask != null) {
            vicsTimerTask.cancel();
            vicsTimerTask = null;
        }

        if (vicsTimer != null) {
            vicsTimer.cancel();
            vicsTimer.purge();
            vicsTimer = null;
        }
    }

    /**
     * The address is looked up only in MainActivity, RouteSettingViewActivity and
     * HomeSettingViewActivity; the first and last of these show the getting_address text first,
     * and any other activity returns without work.
     */
    public void onMapCenterChange(LatLng latLngSrc) {
        boolean isAddress = false;
        if (activity instanceof MainActivity) {
            isAddress = true;
            if (getTxtViewAddress() != null) {
                getTxtViewAddress().setText(getContext().getString(R.string.getting_address));
            }
        } else if (activity instanceof RouteSettingViewActivity) {
            isAddress = true;
        } else if (activity instanceof HomeSettingViewActivity) {
            isAddress = true;
            if (getTxtViewAddress() != null) {
                getTxtViewAddress().setText(getContext().getString(R.string.getting_address));
            }
        }
        if (isAddress) {
            if (posToAddressAsyncTask != null) {
                if (posToAddressAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                    posToAddressAsyncTask.cancel(true);
                }
            }
            // The task reports back through mapHandler with the ordinal of HTTP_READ_TYPE_ADDRESS,
            // the one message kind MapHandler handles; a still-running earlier lookup is cancelled
            // first.
            posToAddressAsyncTask = new PosToAddressAsyncTask(mapHandler, MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal());
            posToAddressAsyncTask.execute(latLngSrc);
        }
    }

    /**
     * True only for a route type inside the ROUTE_TYPE_FREEWAY to ROUTE_TYPE_EASY ordinal range
     * whose RouteData exists and whose getKiseiCode() has bit number mRouteType set. Example:
     * route type 2 in range with kiseiCode 5 (binary 101) gives 5 >> 2 = 1, so true; kiseiCode 3
     * (binary 011) gives 0, so false.
     */
    boolean isKiseiRoute(int mRouteType) {
        if (RouteDataType.ROUTE_TYPE_FREEWAY.ordinal() <= mRouteType && mRouteType <= RouteDataType.ROUTE_TYPE_EASY.ordinal()) {
            RouteData mData = RouteManager.getInstance().getRouteData(mRouteType);

            if (mData != null) {
                int kiseiCode = mData.getKiseiCode();
                if (((kiseiCode >> mRouteType) & 1) == 1) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Points MapHandler at a new Context; does nothing before init has created it.
     */
    public void setMapHandlerContext(Activity activity) {
        if (mapHandler != null) {
            mapHandler.setContext(activity);
        }
    }

    /**
     * Scale-bar length in meters: the meters that MIN_VIEW_WIDTH pixels cover at the center
     * latitude, rounded up to the next MAP_SCALE entry. Example: 3 meters per pixel gives 600
     * meters, and the first entry not below that is 1000. Returns 1 without a map.
     */
    public double getScaleViewText() {
        if (mapboxMap == null) return 1.0f;

        double width = mapboxMap.getProjection().getMetersPerPixelAtLatitude(getLatLng().getLatitude()) * MIN_VIEW_WIDTH;
        double scale = (MAP_SCALE.length > 0) ? MAP_SCALE[MAP_SCALE.length - 1] : 1;

        for (double temp : MAP_SCALE) {
            if (width <= temp) {
                scale = temp;
                break;
            }
        }
        return scale;
    }

    /**
     * Pixel width of a bar of the length getScaleViewText returns: MIN_VIEW_WIDTH times scale
     * divided by width, truncated. In the example above, 200 * 1000 / 600 gives 333; if width
     * exceeds the last entry the result is below 200. Returns 1 without a map.
     */
    public double getScaleViewWidth() {
        if (mapboxMap == null) return 1.0f;

        double width = mapboxMap.getProjection().getMetersPerPixelAtLatitude(getLatLng().getLatitude()) * MIN_VIEW_WIDTH;
        double scale = (MAP_SCALE.length > 0) ? MAP_SCALE[MAP_SCALE.length - 1] : 1;

        for (double temp : MAP_SCALE) {
            if (width <= temp) {
                scale = temp;
                break;
            }
        }

        return (int) (MIN_VIEW_WIDTH * scale / width);
    }

    /**
     * Returns null without a map, otherwise the bounds of the visible region.
     */
    public LatLngBounds getLatLngBounds() {
        if (mapboxMap == null) return null;

        return mapboxMap.getProjection().getVisibleRegion().latLngBounds;
    }

    public void setDemoDoing(boolean demo) {
        mIsDemoDoing = demo;
    }

    /**
     * Sets each POI symbol layer's visibility, then reloads the three parking/OBIS flags; the
     * flags reach the marker layers only on the next updateTotalMarkersExec. Layers are touched
     * only when their visibility actually changes.
     */
    public void updatePoiVisible(Activity activity) {
        boolean isWalk = false;
        boolean isNavi = false;
        boolean isTimesParking = false;
        boolean isReparkParking = false;
        boolean isObis = false;
        // The five flags are declared outside the loop, so once a POI sets one it stays set for
        // every later POI in poiLayers, and the result depends on list order. mapboxMap must exist
        // here, since getLayer is called on it directly.
        for (POI poi : StaticMapView.poiLayers) {
            if (StaticMapView.WALK_SHP_ID.equals(poi.shpId)) {
                isWalk = activity instanceof WalkNaviActivity;
                isNavi = activity instanceof NaviActivityReal;
            } else if ("Dtimes_parking".equals(poi.shpId)) {
                isTimesParking = activity instanceof NaviActivityReal;
            } else if ("Drepark_parking".equals(poi.shpId)) {
                isReparkParking = activity instanceof NaviActivityReal;
            } else if ("Dobis".equals(poi.shpId)) {
                isObis = activity instanceof NaviActivityReal;
            }

            for (String symbolName : poi.symbolNames) {
                Layer layer = mapboxMap.getLayer(symbolName);
                if (layer != null) {
                    // A set walk flag hides the layer, any of the navigation flags shows it, and
                    // otherwise the POI's own visible field decides.
                    if (isWalk) { //알카자르 도보에서는 걷기경로심볼만 나오도록
                        if (Property.VISIBLE.equals(layer.getVisibility().getValue())) {
                            layer.setProperties(visibility(Property.NONE));
                        }
                    } else if (isNavi || isTimesParking || isReparkParking || isObis) {
                        if (Property.NONE.equals(layer.getVisibility().getValue())) {
                            layer.setProperties(visibility(Property.VISIBLE));
                        }
                    } else {
                        if (poi.visible) {
                            if (Property.NONE.equals(layer.getVisibility().getValue())) {
                                layer.setProperties(visibility(Property.VISIBLE));
                            }
                        } else {
                            if (Property.VISIBLE.equals(layer.getVisibility().getValue())) {
                                layer.setProperties(visibility(Property.NONE));
                            }
                        }
                    }
                }
            }
        }
        // NaviActivityReal shows all three marker kinds; other activities read the stored
        // settings, defaulting to false when a key has no value.
        if (activity instanceof NaviActivityReal) {
            timesParkingVisible = true;
            reparkParkingVisible = true;
            obisVisible = true;
        } else {
            GlobalValue globalValue = new GlobalValue(getContext());
            timesParkingVisible = globalValue.getValue("Dtimes_parking", false);
            reparkParkingVisible = globalValue.getValue("Drepark_parking", false);
            obisVisible = globalValue.getValue("Dobis", false);
        }
    }

    /**
     * Same layer pass as updatePoiVisible(Activity); in NaviActivityReal the two parking flags
     * follow isParking instead of true, and the parking layers are updated at once rather than on
     * the next updateTotalMarkersExec.
     */
    public void updatePoiVisible(Activity activity, boolean isParking) {
        boolean isWalk = false;
        boolean isNavi = false;
        boolean isTimesParking = false;
        boolean isReparkParking = false;
        boolean isObis = false;
        for (POI poi : StaticMapView.poiLayers) {
            if (StaticMapView.WALK_SHP_ID.equals(poi.shpId)) {
                isWalk = activity instanceof WalkNaviActivity;
                isNavi = activity instanceof NaviActivityReal;
            } else if ("Dtimes_parking".equals(poi.shpId)) {
                isTimesParking = activity instanceof NaviActivityReal;
            } else if ("Drepark_parking".equals(poi.shpId)) {
                isReparkParking = activity instanceof NaviActivityReal;
            } else if ("Dobis".equals(poi.shpId)) {
                isObis = activity instanceof NaviActivityReal;
            }

            for (String symbolName : poi.symbolNames) {
                Layer layer = mapboxMap.getLayer(symbolName);
                if (layer != null) {
                    if (isWalk) { //알카자르 도보에서는 걷기경로심볼만 나오도록
                        if (Property.VISIBLE.equals(layer.getVisibility().getValue())) {
                            layer.setProperties(visibility(Property.NONE));
                        }
                    } else if (isNavi || isTimesParking || isReparkParking || isObis) {
                        if (Property.NONE.equals(layer.getVisibility().getValue())) {
                            layer.setProperties(visibility(Property.VISIBLE));
                        }
                    } else {
                        if (poi.visible) {
                            if (Property.NONE.equals(layer.getVisibility().getValue())) {
                                layer.setProperties(visibility(Property.VISIBLE));
                            }
                        } else {
                            if (Property.VISIBLE.equals(layer.getVisibility().getValue())) {
                                layer.setProperties(visibility(Property.NONE));
                            }
                        }
                    }
                }
            }
        }
        if (activity instanceof NaviActivityReal) {
            timesParkingVisible = isParking;
            reparkParkingVisible = isParking;
            obisVisible = true;
        } else {
            GlobalValue globalValue = new GlobalValue(getContext());
            timesParkingVisible = globalValue.getValue("Dtimes_parking", false);
            reparkParkingVisible = globalValue.getValue("Drepark_parking", false);
            obisVisible = globalValue.getValue("Dobis", false);
        }
        visibleLayer("marker-layer-times", timesParkingVisible);
        visibleLayer("marker-source-repark", reparkParkingVisible);
    }

    /**
     * Shows a POI's layers only when poi.visible is true and its shpId is not in shpIdList; every
     * other POI layer is hidden. The flags are then reloaded from GlobalValue without being
     * applied to their layers.
     */
    public void updatePoiVisible(ArrayList<String> shpIdList) {
        for (POI poi : StaticMapView.poiLayers) {
            for (String symbolName : poi.symbolNames) {
                Layer layer = mapboxMap.getLayer(symbolName);
                if (layer != null) {
                    if (poi.visible && !shpIdList.contains(poi.shpId)) {
                        if (Property.NONE.equals(layer.getVisibility().getValue())) {
                            layer.setProperties(visibility(Property.VISIBLE));
                        }
                    } else {
                        if (Property.VISIBLE.equals(layer.getVisibility().getValue())) {
                            layer.setProperties(visibility(Property.NONE));
                        }
                    }
                }
            }
        }
        GlobalValue globalValue = new GlobalValue(getContext());
        timesParkingVisible = globalValue.getValue("Dtimes_parking", false);
        reparkParkingVisible = globalValue.getValue("Drepark_parking", false);
        obisVisible = globalValue.getValue("Dobis", false);
    }

    /**
     * For code "105", "106" or "3", sets poi.visible to the opposite of visible for a fixed group
     * of shpId values; other codes change nothing, and a null code throws NullPointerException.
     * Only the field changes, so layers follow on a later updatePoiVisible call that reads
     * poi.visible.
     */
    public void updatePoiNearVisible(String code, boolean visible) {
        for (POI poi : StaticMapView.poiLayers) {
            if (code.equals("105")) {
                if (poi.shpId.equals("abcdc@@") || poi.shpId.equals("Dtimes_parking") || poi.shpId.equals("Drepark_parking")) {
                    poi.visible = !visible;
                }
            } else if (code.equals("106")) {
                if (poi.shpId.equals("ahaa@@@") || poi.shpId.equals("ahab@@@") || poi.shpId.equals("ahac@@@") || poi.shpId.equals("ahad@@@") || poi.shpId.equals("ahae@@@")) {
                    poi.visible = !visible;
                }
            } else if (code.equals("3")) {
                if (poi.shpId.equals("ahba@@@") || poi.shpId.equals("ahbb@@@") || poi.shpId.equals("ahbc@@@") || poi.shpId.equals("ahbd@@@") || poi.shpId.equals("ahbg@@@") || poi.shpId.equals("ahbj@@@")) {
                    poi.visible = !visible;
                }
            }
        }
    }

    public void setViewVicsBtn(ViewGroup vicsBtn) {
        mViewVicsBtn = vicsBtn;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        if (mapboxMap == null) return;

        mapboxMap.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        if (mapboxMap == null) return;

        mapboxMap.getUiSettings().setTiltGesturesEnabled(enabled);
    }

    /**
     * Does nothing without a map; the style change callback is invoked right after setStyleUrl
     * returns, within this same call.
     */
    public void setStyleUrl(String styleUrl) {
        DLog.d(LOG_TAG, "styleUrl = " +  styleUrl + ", mapboxMap = " + mapboxMap);
        if (mapboxMap != null) {
            mapboxMap.setStyleUrl(styleUrl);
            if (styleChangeCallback != null) {
                styleChangeCallback.callback();
            }
        }
    }

    public void notifyStyleAlreadyLoaded() {
        if (mapboxMap != null) {
            mapboxMap.notifyStyleAlreadyLoaded();
        }
    }

    /**
     * Sets both zoom limits, which setZoom then enforces by ignoring levels outside them; does
     * nothing without a map.
     */
    public void setZoomPreference(double minZoom, double maxZoom) {
        if (mapboxMap == null) return;

        mapboxMap.setMinZoomPreference(minZoom);
        mapboxMap.setMaxZoomPreference(maxZoom);
    }

    public void setStyleChangeCallback(StyleChangeCallback styleChangeCallback) {
        this.styleChangeCallback = styleChangeCallback;
    }

    /**
     * Builds the request URL from coordinates scaled by 1e7 and truncated to int, with SCALE
     * defaulting to 1000 when imgSize is zero or negative. Example: longitude 139.5, latitude 35.5
     * and imgSize 0 give CX=1395000000, CY=355000000 and SCALE=1000, give or take floating-point
     * truncation.
     */
    public static String GetSafeZoneUrl(LatLng ptSrc, int imgSize) {
        int x = (int)(ptSrc.getLongitude() * 1E7);
        int y = (int)(ptSrc.getLatitude() * 1E7);

        return String.format(Locale.JAPAN, "%s?CX=%d&CY=%d&SCALE=%d", RealConfig.GetSafeZoneSite(), x, y, imgSize<=0 ? 1000:imgSize);
    }

    /**
     * A missing layer is ignored, so calls made before the layer exists have no effect and are not
     * remembered.
     */
    public void visibleLayer(String layerName, boolean visible) {
        if (mapboxMap == null) return;

        Layer layer = mapboxMap.getLayer(layerName);
        if (layer != null) {
            layer.setProperties(visibility(visible ? Property.VISIBLE : Property.NONE));
        }
    }

    /**
     * Extension count passed to the bounds builder: 2 only when the tilt exceeds
     * MapConfig.TILT_NAVI_INIT and the zoom is 12.0 or lower, 1 in every other case.
     */
    private int getExtensionX() {
        int extensionX = 1;
        if( getTilt()>MapConfig.TILT_NAVI_INIT ) {
            if( getZoom()<=12.0 ) {
                extensionX = 2;
            } else if( getZoom()>13.0 ) {
                extensionX = 1;
            }
        }
        return extensionX;
    }

    /**
     * Whole steps of 1/36 degree between the visible region's northern edge and src, plus one.
     * Example: a 0.1-degree difference gives 3.6, truncated to 3, plus one is 4; getExtensionDownY
     * does the same with the southern edge.
     */
    private int getExtensionUpY(com.mapbox.mapboxsdk.geometry.LatLng src) {
        return (int) (Math.abs(mapboxMap.getProjection().getVisibleRegion().latLngBounds.getLatNorth() - src.getLatitude()) / 0.027777777777777776)+1;
    }

    private int getExtensionDownY(com.mapbox.mapboxsdk.geometry.LatLng src) {
        return (int) (Math.abs(mapboxMap.getProjection().getVisibleRegion().latLngBounds.getLatSouth() - src.getLatitude()) / 0.027777777777777776)+1;
    }


    /**
     * Registered in init; its callback has an empty body.
     */
    private MapboxMap.OnMapInitializeListener onMapInitializeListener = new MapboxMap.OnMapInitializeListener() {
        @Override
        public void onMapInitialize(MapboxMap map) {
        }
    };

    public void preventMapMoveEvent(boolean preventMapMove) {
        preventMapMoveEvent = preventMapMove;
    }

    /**
     * The lowest of the three levels is LANDMARK_VISIBLE_LEVEL, so this is true exactly when zoom
     * is at least 13.0: 13.5 gives true, 12.9 false.
     */
    public boolean isLandMarkDraw(double zoom) { // zoomLevel에 따라 cluster marker 의 보임 상태를 결정한다.
        if (zoom >= LANDMARK_VISIBLE_LEVEL || zoom >= PARKING_VISIBLE_LEVEL || zoom >= OBIS_VISIBLE_LEVEL) {
            return true;
        }
        return false;
    }

    /**
     * Implemented by the screen that owns this view; updateVicsExecs passes true on each VICS
     * update while line drawing is on.
     */
    public interface OnTrafficVisibilityChangeListener {
        void setTrafficInfoVisibility(boolean visible);
    }
}
