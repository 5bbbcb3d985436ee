package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import android.location.Location;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.NoticeManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;

public class NaviActivityReal extends GeneralSupportActivity {
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_Navigation_%s ]", "NaviActivityReal");

    GeoJsonSource guideBubbleSource;
    private Feature guideBubbleFeature;
    private String CUSTOM_LAYER_TAG = "";

    private final MainHandler mHandler;

    private final GpsHandler mGpsHandler;

    private GlobalValue mGlobalValue;

    boolean isShowNotice = false;

    private int mRouteStartType;

    private int highwayViewLandWidth;

    protected boolean mIsDemo;



    protected int mNaviStep;

    /** デモ */
    protected boolean mIsDemoPlay;
    private ImageView mDestinationFlagView;
    private ViewGroup mImgViewCross;

    /**
     * 経路レイヤー表示切替メソッド
     */
    private void setVisibleRouteLayer(boolean isShow) {
        if (null == mMapboxMap) {
            return;
        }
        DLog.d(LOG_TAG, "setVisibleRouteLayer " + isShow);

        // Layer ids must be built with the same tag used when the layers were added. Layers that
        // do not exist are skipped, so this is safe to call before drawing.
        Layer routeLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG));
        if (routeLayer != null) {
            routeLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer markerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", CUSTOM_LAYER_TAG));
        if (markerLayer != null) {
            markerLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer guideMarkerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide-marker-layer", CUSTOM_LAYER_TAG));
        if (guideMarkerLayer != null) {
            guideMarkerLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer guideBubbleLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG));
        if (guideBubbleLayer != null) {
            guideBubbleLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteLayerOuter = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerOuter != null) {
            carRouteLayerOuter.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteLayerInner = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerInner != null) {
            carRouteLayerInner.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteLayerInnerHighway = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerInnerHighway != null) {
            carRouteLayerInnerHighway.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteViaLayerInner = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
        if (carRouteViaLayerInner != null) {
            carRouteViaLayerInner.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }


        Layer carRouteViaLayerInnerHighway = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (carRouteViaLayerInnerHighway != null) {
            carRouteViaLayerInnerHighway.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteOtherLinkLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
        if (carRouteOtherLinkLayer != null) {
            carRouteOtherLinkLayer.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }

        Layer carRouteLayerPassed = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
        if (carRouteLayerPassed != null) {
            carRouteLayerPassed.setProperties(isShow ? PropertyFactory.visibility(Property.VISIBLE) : PropertyFactory.visibility(Property.NONE));
        }
    }

    /**
     * 経路レイヤー解除メソッド
     */
    private void removeRouteLayer() {
        if (null == mMapboxMap) {
            return;
        }
        DLog.d(LOG_TAG, "removeRouteLayer ");
        // Missing layers are skipped, so repeated calls do nothing further.
        Layer routeLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG));
        if (routeLayer != null) {
            mMapboxMap.removeLayer(routeLayer);
        }

        Layer markerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", CUSTOM_LAYER_TAG));
        if (markerLayer != null) {
            mMapboxMap.removeLayer(markerLayer);
        }
        Layer guideMarkerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide-marker-layer", CUSTOM_LAYER_TAG));
        if (guideMarkerLayer != null) {
            mMapboxMap.removeLayer(guideMarkerLayer);
        }
        Layer guideBubbleLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG));
        if (guideBubbleLayer != null) {
            mMapboxMap.removeLayer(guideBubbleLayer);
        }

        Layer carRouteLayerOuter = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerOuter != null) {
            mMapboxMap.removeLayer(carRouteLayerOuter);
        }
        Layer carRouteLayerInner = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerInner != null) {
            mMapboxMap.removeLayer(carRouteLayerInner);
        }
        Layer carRouteLayerInnerHighway = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (carRouteLayerInnerHighway != null) {
            mMapboxMap.removeLayer(carRouteLayerInnerHighway);
        }
        Layer carRouteViaLayerInner = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
        if (carRouteViaLayerInner != null) {
            mMapboxMap.removeLayer(carRouteViaLayerInner);
        }
        Layer carRouteViaLayerInnerHighway = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (carRouteViaLayerInnerHighway != null) {
            mMapboxMap.removeLayer(carRouteViaLayerInnerHighway);
        }

        Layer carRouteOtherLinkLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
        if (carRouteOtherLinkLayer != null) {
            mMapboxMap.removeLayer(carRouteOtherLinkLayer);
        }

        Layer carRouteLayerPassed = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
        if (carRouteLayerPassed != null) {
            mMapboxMap.removeLayer(carRouteLayerPassed);
        }

    }

    /**
     * 経路データ、各種ソース解除メソッド
     */
    private void removeRouteSource() {
        if (null == mMapboxMap) {
            return;
        }
        // Source ids are used as they stand, but layer ids go through GetCustomName. Remove the
        // layers first, because a source still used by a layer cannot be removed.
        if(null != mMapboxMap.getSource("setRoute-to-goal-source")) {
            mMapboxMap.removeSource("setRoute-to-goal-source");
        }
        if(null != mMapboxMap.getSource("marker-source")) {
            mMapboxMap.removeSource("marker-source");
        }
        if(null != mMapboxMap.getSource("guide-marker-source")) {
            mMapboxMap.removeSource("guide-marker-source");
        }
        if(null != mMapboxMap.getSource("guide_bubble_source")) {
            mMapboxMap.removeSource("guide_bubble_source");
        }
        if(null != mMapboxMap.getSource("car-route-source")) {
            mMapboxMap.removeSource("car-route-source");
        }
        if(null != mMapboxMap.getSource("car-route-via-source")) {
            mMapboxMap.removeSource("car-route-via-source");
        }
        if(null != mMapboxMap.getSource("car-route-source-passed")) {
            mMapboxMap.removeSource("car-route-source-passed");
        }
    }

    /**
     * ルートデータは使わず出発地→目的地までのラインレイヤーを追加
     */
    private void addStart2GoalDotLayer(LatLng departurePoint, NaviLocationData goalPointData) {

        // The demo subclass never draws the straight departure-to-goal line.
        if (this instanceof NaviActivityDemo) {
            return;
        }
        if (null == mMapboxMap) {
            return;
        }

        // Without both end points, nothing is drawn or updated.
        if (departurePoint != null && goalPointData != null) {
            List<Point> route = new ArrayList<>(2);
            route.add(Point.fromLngLat(departurePoint.longitude, departurePoint.latitude));
            route.add(Point.fromLngLat(goalPointData.getLongitude(), goalPointData.getLatitude()));

            // Reuses an existing source so repeated calls move the line instead of adding a
            // duplicate id.
            Source source = mMapboxMap.getSource("setRoute-to-goal-source");

            if (source == null) {
                /* 新規追加 */
                source = new GeoJsonSource("setRoute-to-goal-source", LineString.fromLngLats(route));
                mMapboxMap.addSource(source);
            } else if (source instanceof GeoJsonSource) {
                /* 変更を反映 */
                ((GeoJsonSource) source).setGeoJson(LineString.fromLngLats(route));
            }

            /* 出発地、目的地間ラインレイヤー */
            Layer routeLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG));
            if (routeLayer == null) {
                /* 新規追加 */
                LineLayer layer = new LineLayer(CustomLayer.GetCustomName("setRoute-to-goal-layer", CUSTOM_LAYER_TAG), "setRoute-to-goal-source")
                        .withProperties(PropertyFactory.lineColor(0xC8FF0000), PropertyFactory.lineWidth(2f));
                // Placed below the named shape layer, so the straight line draws beneath it.
                mMapboxMap.addLayerBelow(layer, "kr.co.velvenix.custom.shape");
            } else {
                /* 可視設定 */
                routeLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
            }
        }
    }

    /** 案内吹き出しレイヤー追加 */
    private void addGuideBubbleLayer() {
        // Unlike the other map helpers, this does not check mMapboxMap for null, so callers must.
        // The source reference is kept so addGuideBubble can push updates.
        Source source = mMapboxMap.getSource("guide_bubble_source");
        if (source == null) {
            /* 新規追加 */
            source = guideBubbleSource = new GeoJsonSource("guide_bubble_source", guideBubbleFeature);
            mMapboxMap.addSource(source);
        } else if (source instanceof GeoJsonSource) {
            /* 変更を反映 */
            guideBubbleSource = (GeoJsonSource) source;
            ((GeoJsonSource) source).setGeoJson(guideBubbleFeature);
        }

        Layer guideBubbleLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG));
        if (guideBubbleLayer == null) {
            /* 新規追加 */
            guideBubbleLayer = new SymbolLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG), "guide_bubble_source")
                    .withProperties(PropertyFactory.iconImage("{image}")
                            , PropertyFactory.iconAllowOverlap(true)
                    );

            // Added on top of the style with overlap allowed, so the bubble is never hidden by
            // other symbols.
            mMapboxMap.addLayer(guideBubbleLayer);
        }
    }

    /**
     * 案内吹き出し追加メソッド
     */
    private void addGuideBubble() {

        int drawable = RouteManager.getInstance().getNextMainGuideDirectionImgResid();
        // Maps the next guide arrow to its bubble drawable. The straight-to-goal arrow gives -1
        // instead of a drawable id, and any arrow not listed gives the straight bubble.
        int dBubble = R.drawable.arrow_bigleft == drawable ? R.drawable.driving_bubble_bigleft
                : R.drawable.arrow_left == drawable ? R.drawable.driving_bubble_left
                        : R.drawable.arrow_slightleft == drawable ? R.drawable.driving_bubble_slightleft
                                : R.drawable.arrow_bigright == drawable ? R.drawable.driving_bubble_bigright
                                        :R.drawable.arrow_right == drawable ? R.drawable.driving_bubble_right
                                                :R.drawable.arrow_slightright == drawable ? R.drawable.driving_bubble_slightright
                                                        :R.drawable.straight_to_goal == drawable ? -1
                                                                : R.drawable.driving_bubble_straight;
        LatLng point = RouteManager.getInstance().getNextMainGuidePoint();
        if (point != null) {
            // The image name is the drawable id as a string, read by the "{image}" token in the
            // bubble layer. The old feature is rebuilt at the new point with the same properties.
            // guideBubbleFeature must be non-null. A null guide point leaves the bubble unchanged.
            guideBubbleFeature.addStringProperty("image", String.valueOf(dBubble));
            JsonObject obj = guideBubbleFeature.properties();
            if (obj != null) {
                guideBubbleFeature = Feature.fromGeometry(Point.fromLngLat(point.longitude, point.latitude), obj);
                /* 変更を反映 */
                if (null != guideBubbleSource) {
                    guideBubbleSource.setGeoJson(guideBubbleFeature);
                }
            }
        }
    }

    private void settingPrepareRouteData(int routeType, int mode) {

        // Only mode 1 stores prepare data.
        if (mode != 1) {
            return;
        }
        boolean isPrepareSetting = false;
        // Route types 2, 3 and 6 always qualify. Type 4 qualifies only when processAutoRerouteData
        // returns true, and that call is made only for type 4.
        if (routeType == 2
                || routeType == 3
                || routeType == 6
                || (routeType == 4 && RouteManager.getInstance().processAutoRerouteData())) {
            isPrepareSetting = true;
        }
        if (isPrepareSetting) {
            byte[] naviInfoData =
                    RouteManager.getInstance().getRouteByteData(
                            RouteDataType.ROUTE_TYPE_PREPARE.ordinal());

            // Null or empty prepare data leaves any earlier stored value in place.
            if (naviInfoData != null && naviInfoData.length > 0) {
                // Base64.DEFAULT wraps lines, so the reader must decode with compatible flags.
                new Common().globalValue(NaviActivityReal.this).putValue("GLOBALVALUE_NAVI_INFO_DATA", Base64.encodeToString(naviInfoData, Base64.DEFAULT));
            }
        }
    }

    /**
     * 現在地表示の余白を設定（高速案内表示時は右側を空ける）
     */
    protected void calcFocalPoint(boolean isHighwayView) {
        // With no map or no location component, the padding is left as it was.
        if (null != mMapboxMap && null != StaticMapView.locationComponent) {
            Display display = getWindowManager().getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            int rightPadding = isHighwayView ? highwayViewLandWidth : 0;
            // Padding order is left, top, right, bottom. The top is a quarter of the longer screen
            // side: for 1920x1080 it is 480, which pushes the current-location marker lower on the
            // map. The right side is reserved for the highway panel only when it is shown.
            int[] padding = {0, Math.max(size.x, size.y) / 4, rightPadding, 0};
            StaticMapView.locationComponent.setPadding(padding);
        }
    }

    protected void onLocationMatching(Location location) {

        // From the log text, steps 1000 and 4000 mean a route start or a re-route. Once drawing
        // finishes the step becomes 2000, so this branch runs once per route or re-route. Step
        // 2000 then handles every later update.
        if (mNaviStep == 1000 || mNaviStep == 4000) {
        	/* ルート描画 */
            DLog.d(LOG_TAG, "NAVI_ROUTE_START or NAVI_ROUTE_RE ");
            onRouteChanged();
            createPathRoute();
            /* 経路描画完了のタイミング */
            GpsManager.getInstance().setObserverHandler(!mIsDemo ? mGpsHandler : null);
            /* 次案内情報更新 */
            RouteManager.getInstance().calcNaviInfo();
            if (mRouteStartType == 1 && RouteManager.getInstance().getRoadTypeOfCurrentGuide() != 8) {
                showNormalRoadRoutePopup();
            }
            // View changes are posted to the handler. The destination flag view must already
            // exist, while the cross view may be null.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setHighwayViewData();
                    mDestinationFlagView.setVisibility(View.GONE);
                    if (null != mImgViewCross) {
                        mImgViewCross.setTag(null);
                        mImgViewCross.removeAllViews();
                    }


                }
            });
            /**コンパスボタン更新**/
            updateCompassMode();

            if (null != StaticMapView.locationEngineConnector) {
                // Seeds the matched location with the route's first shape point, so the marker
                // starts on the route before the first real fix is matched. The route must have at
                // least one shape point here. The bearing is the first route angle negated.
                LatLng firstPoint = ((ShapePoint) RouteManager.getInstance().getNaviRoute().getShapePointVector().firstElement()).getPoint();
                Location firstLocation = new Location("first");
                firstLocation.setLongitude(firstPoint.longitude);
                firstLocation.setLatitude(firstPoint.latitude);
                firstLocation.setBearing(-RouteManager.getInstance().getFirstRouteAngle());
                StaticMapView.locationEngineConnector.setMatchedLocation(firstLocation);
            }
            // Sent before the step becomes 2000, so the first guide update follows the drawn
            // route.
            mHandler.sendEmptyMessage(10001);
            mNaviStep = 2000;
        } else if (mNaviStep == 3000) {
            GpsManager.getInstance().setObserverHandler(null);
            // Step 3000 detaches the GPS observer and sends -10001 on every update while in that
            // step.
            mHandler.sendEmptyMessage(-10001);
        } else if (mNaviStep == 2000 && location != null) {
            if (RouteManager.getInstance().isPassedViaDestThisTime() && !mIsDemo) {
                // Once the via point is passed, its stored coordinates are reset to 0. Demo runs
                // leave them untouched.
                mGlobalValue.putValue("NaviInfoViaDestLng", 0);
                mGlobalValue.putValue("NaviInfoViaDestLat", 0);
            }
            RouteManager.getInstance().calcNaviInfo();
            // Clears any queued 10001 before sending a fresh one, so a burst of location updates
            // leaves at most one pending update.
            while (mHandler.hasMessages(10001)) {
                mHandler.removeMessages(10001);
            }
            mHandler.sendEmptyMessage(10001);
            if (RouteManager.getInstance().isDestinationArrival()) {
                mHandler.sendEmptyMessage(20000);
                // A demo only stops playback and stays in step 2000. A real run moves to step
                // 5000, so 20000 is not sent again on later updates.
                if (mIsDemo) {
                    mIsDemoPlay = false;
                } else {
                    mNaviStep = 5000;
                }
            }
        } else if (mNaviStep == 5000) {
            DLog.d(LOG_TAG, "\uc8fc\ud589 \uc885\ub8cc");
            if (null != StaticMapView.locationEngineConnector) {
                // After arrival, every update turns navi off on the connector.
                StaticMapView.locationEngineConnector.setNavi(false);
            }
        }
    }


    public void showDrivingNoticeDialog() {
        if ( isShowNotice ) {
            LogUtil.d("noticeDialog", "show");
            // If the notice check is already finished, the dialog shows now and the flag is reset.
            // Otherwise only map readiness is recorded.
            if ( NoticeManager.isFinishedNoticeCheck ) {
                NoticeManager.noticeDialog.show();
                NoticeManager.isFinishedNoticeCheck = false;
            } else {
                NoticeManager.isDrivingMapReady = true;
            }
            // Cleared either way, so each request is handled once.
            isShowNotice = false;
        }

    }

}
