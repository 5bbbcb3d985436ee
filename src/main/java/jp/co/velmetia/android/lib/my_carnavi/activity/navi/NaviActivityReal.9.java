package jp.co.velmetia.android.lib.my_carnavi.activity.navi;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;

import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;

/**
 *
 * 카네비 > 지도 > 지도 안내(경로 탐색 결과에 따른 경로 안내).
 *
 */
public class NaviActivityReal extends GeneralSupportActivity {

    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_Navigation_%s ]", NaviActivityReal.class.getSimpleName());

    final int OUTER_LINE_COLOR;
    final int INNER_LINE_COLOR;
    final int INNER_LINE_HIGHWAY_COLOR;
    final int PASSED_LINE_COLOR;
    final int OTHER_LINK_COLOR;

    private boolean isUpdate;
    private String CUSTOM_LAYER_TAG = "";
    private int volumeSize;

    /**
     * 음량 전용 설정 다이얼로그가 실행.
     */
    private void onVolumeSetting() {
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        final int streamMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final CommonPopopDialog volumeSettingDialog;

        // Reset so that any dismissal other than the OK button restores the volume that was active
        // when the dialog opened.
        this.isUpdate = false;

        volumeSettingDialog = new CommonPopopDialog(NaviActivityReal.this, CommonPopopDialog.Style.SEEK_BAR);
        volumeSettingDialog.setTitleIcon(R.drawable.popup_icon_setting);
        volumeSettingDialog.setTitle(R.string.navi_volume);
        volumeSettingDialog.setButton1(this.getString(R.string.cancel_non_eng));
        volumeSettingDialog.setButton2(this.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the SeekBar position as the saved navigation volume setting.
                new Common().globalValue(NaviActivityReal.this.getApplicationContext()).putValue("SettingNaviVolume", volumeSettingDialog.getSeekBarProgress());
                volumeSettingDialog.dismiss();

                // Set after dismiss() but before the dismiss listener runs, so the new volume is
                // kept.
                NaviActivityReal.this.isUpdate = true;
            }
        });

        volumeSettingDialog.setSeekBarMax(streamMaxVolume);
        volumeSettingDialog.setSeekBarProgress(streamMusicVolume);
        volumeSettingDialog.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            MediaPlayer mediaPlayer = null;
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is applied only when the drag ends, not on every progress step.
                // volumeSize tracks the value set here so the key listener can tell a hardware
                // change from a SeekBar change.
                NaviActivityReal.this.volumeSize = progress;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                // No sample is played at volume 0.
                if (progress > 0)
                    // 음량 설정 변경시 음원 확인을 위해 호출.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A sample that is still playing is released before a new one is
                            // created, so drags that end quickly do not overlap playback.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }

                            mediaPlayer = MediaPlayer.create(NaviActivityReal.this, R.raw.s02_ao04);
                            mediaPlayer.start();
                        }
                    }).start();
            }
        });

        volumeSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancel, back or outside touch leaves isUpdate false, so the stream volume and
                // volumeSize go back to their values from before the dialog.
                if (!NaviActivityReal.this.isUpdate) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMusicVolume, 0);
                    NaviActivityReal.this.volumeSize = streamMusicVolume;
                }
            }
        });

        volumeSettingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A differing stream volume means a hardware key changed it, so the SeekBar is
                // moved to match.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                    // 하드키 조작 확인.
                    if (volumeSize != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                        // SeekBar 조작을 하지 않은 경우.
                        volumeSize = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volumeSettingDialog.setSeekBarProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    }

                // Returning false lets the key continue to default handling, which is what changes
                // the stream volume.
                return false;
            }
        });
        volumeSettingDialog.show();
    }

    /**
     * 경로 탐색 완료후 ShapePoint 리스트 정보로 GeoJson 타입의 라인을 생성.
     *
     * @param shapePathVector : 경로 탐색 후 ShapePoint 경로 데이터 정보.
     * @param layerName       : 갱신할 경로 소스 이름.
     * @param startIndex      : 라인을 생성할 ShapePoint Index.
     */
    private void makePathRouteGeoJson(Vector<ShapePoint> shapePathVector, String layerName, int startIndex) {
        // Nothing is drawn until the map is available.
        if (null == mMapboxMap) {
            return;
        }

        FeatureCollection fc;
        List<Feature> features;
        List<com.mapbox.geojson.Point> mapboxPoints = null;
        List<com.mapbox.geojson.Point> highwayPoints = null;
        Source source = null;
        int i = 0;
        int routeOption = 0;
        RouteData route = null;

        // A null or empty layer name or shape vector leaves the source unchanged.
        if (layerName == null || layerName.isEmpty() || shapePathVector == null || shapePathVector.isEmpty())
            return;

        features = new ArrayList<>();

        for (ShapePoint shape : shapePathVector) {
            // i counts every point, including skipped ones, so startIndex is an index into the
            // full vector. Only the points after it belong to the current run.
            if (startIndex > i++) continue;

            com.mapbox.geojson.Point geoPoint;
            LatLng point;

            point = shape.getPoint();

            // When the run type switches, the current point is appended to the run being closed
            // and then starts the new run, so adjacent lines share that point and leave no gap.
            // For example, with points A, B normal, C, D highway and E normal, the type 8 line is
            // A-B-C, the type 1 line is C-D-E, and E opens a new normal run.
            if (shape.isHighway()) {
                if (mapboxPoints != null) {
                    mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude));
                    Feature feature = Feature.fromGeometry(
                            com.mapbox.geojson.LineString.fromLngLats(mapboxPoints));
                    // The type values 8, 1 and 9990 must match the filters set in addRouteLayer,
                    // or these features are drawn by no inner layer.
                    feature.addNumberProperty("type", 8); //inner line
                    features.add(feature);
                    mapboxPoints = null;
                }

                if (highwayPoints == null) {
                    highwayPoints = new ArrayList<>();
                }

                geoPoint = com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude);
                highwayPoints.add(geoPoint);
            } else {
                if (highwayPoints != null) {
                    highwayPoints.add(com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude));
                    Feature feature = Feature.fromGeometry(
                            com.mapbox.geojson.LineString.fromLngLats(highwayPoints));
                    feature.addNumberProperty("type", 1); //highway
                    features.add(feature);
                    highwayPoints = null;
                }

                if (mapboxPoints == null) {
                    mapboxPoints = new ArrayList<>();
                }

                geoPoint = com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude);
                mapboxPoints.add(geoPoint);
            }
        }

        //혹시 루프 끝났는데 남아있는게 있다면 넣어준다
        if (mapboxPoints != null) {
            Feature feature = Feature.fromGeometry(
                    LineString.fromLngLats(mapboxPoints));
            feature.addNumberProperty("type", 8);
            features.add(feature);
        }

        //시작 index가 0이면
        //0번 index ~ 1번 index 다른링크
        if (startIndex == 0) {
            // The vector needs at least two points here, otherwise get(1) throws
            // IndexOutOfBoundsException.
            mapboxPoints = new ArrayList<>(2);
            LatLng firstPoint = shapePathVector.get(0).getPoint();
            LatLng secondPoint = shapePathVector.get(1).getPoint();
            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(firstPoint.longitude, firstPoint.latitude));
            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(secondPoint.longitude, secondPoint.latitude));
            Feature feature = Feature.fromGeometry(
                    LineString.fromLngLats(mapboxPoints));
            feature.addNumberProperty("type", 9990);
            features.add(feature);
        }

        //현재 경로 옵션이 규제 코드에 해당하지 않으면
        //마지막 index ~ 마지막-1 index 다른링크
        routeOption = RouteManager.getInstance().getCurrentNaviRouteOption();
        route = RouteManager.getInstance()
                .getRouteData(RouteManager.getInstance().getCurrentNaviRouteOption());

        // Tests the bit of the regulation code at position routeOption. For example, with
        // routeOption 2 and code 5 (binary 101), (5 >> 2) & 1 is 1, so no end segment is drawn.
        // With code 1, the result is 0 and the end segment is added.
        if (route != null && ((route.getKiseiCode() >> routeOption) & 1) != 1) {
            mapboxPoints = new ArrayList<>(2);
            // The vector needs at least two points here, as with the start segment.
            LatLng lastPoint = shapePathVector.get(shapePathVector.size() - 1).getPoint();
            LatLng secondLastPoint = shapePathVector.get(shapePathVector.size() - 2).getPoint();
            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(lastPoint.longitude, lastPoint.latitude));
            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(secondLastPoint.longitude, secondLastPoint.latitude));
            Feature feature = Feature.fromGeometry(
                    LineString.fromLngLats(mapboxPoints));
            feature.addNumberProperty("type", 9990);
            features.add(feature);
        }

        //FeatureCollection으로 만들어서 source에 갱신
        source = mMapboxMap.getSource(layerName);
        // If the source has not been added yet (addRouteLayer not run), the built features are
        // discarded.
        if (source instanceof GeoJsonSource) {
            fc = FeatureCollection.fromFeatures(features);
            ((GeoJsonSource) source).setGeoJson(fc);
        }
        return;
    }

    /**
     * 경로 탐색 완료후 지나온 경로 표시.
     */
    private void makePassedPathRouteGeoJson(int startIndex) {
        if (null == mMapboxMap) {
            return;
        }

        int indexMatching = -1;
        Source source = null;
        Feature feature = null;
        List<com.mapbox.geojson.Point> mapboxPoints = null;

        // A negative startIndex is treated as the start of the route.
        if (startIndex < 0) startIndex = 0;

        indexMatching = RouteManager.getInstance().getMatchingShapeIdx();

        // A negative matching index skips the update, so the previously drawn passed line stays as
        // it is.
        if (indexMatching >= 0) {
            LatLng matchingPoint = RouteManager.getInstance().getMatchingPoint();
            Vector<ShapePoint> shapePathVector = RouteManager.getInstance().getNaviRoute()
                    .getShapePointVector();

            mapboxPoints = new ArrayList<>();

            // Clamps to the last shape index so get(i) stays in range.
            if (indexMatching > shapePathVector.size() - 1)
                indexMatching = shapePathVector.size() - 1;

            // Collects the shape points from startIndex up to the matched one, then ends at the
            // matched point so the line reaches the car's matched position. For example,
            // startIndex 0 and matching index 3 give 5 coordinates. If startIndex is beyond the
            // matching index, only the matched point is used.
            for (int i = startIndex; i <= indexMatching; i++) {
                LatLng point = shapePathVector.get(i).getPoint();
                mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(point.longitude, point.latitude));
            }

            mapboxPoints.add(com.mapbox.geojson.Point.fromLngLat(matchingPoint.longitude, matchingPoint.latitude));

            source = mMapboxMap.getSource("car-route-source-passed");
            if (source instanceof GeoJsonSource) {
                LineString lineString = LineString.fromLngLats(mapboxPoints);
                feature = Feature.fromGeometry(lineString);

                ((GeoJsonSource) source).setGeoJson(feature.toJson());
            }
        }

        return;
    }

    private void addRouteLayer() {
        Source source;
        LineLayer routeOuterLayer;
        LineLayer routeInnerLayer;
        LineLayer routeInnerHighwayLayer;
        LineLayer routeInnerViaLayer;
        LineLayer routeInnerViaHighwayLayer;
        LineLayer routeOtherLinkLayer;
        Source sourcePassedRoute;
        Layer passedRouteLayer;

        if (null == mMapboxMap) {
            return;
        }

        //경로 source 추가 : makePathRouteGeoJson 에서 갱신
        source = mMapboxMap.getSource("car-route-source");
        if (source == null) {
            mMapboxMap.addSource(new GeoJsonSource("car-route-source"));
        }

        source = mMapboxMap.getSource("car-route-via-source");
        if (source == null) {
            mMapboxMap.addSource(new GeoJsonSource("car-route-via-source"));
        }


        //레이어가 이미 생성된 경우 visible 설정만 맞춰준다.
        Layer outerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));
        if (outerLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " +  CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));

            // The outer layer has no filter, so it draws the 12px border under every feature in
            // the source, including type 9990 segments.
            routeOuterLayer = new LineLayer(CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG), "car-route-source");
            routeOuterLayer.setProperties(
                    PropertyFactory.lineWidth(12.0f),
                    PropertyFactory.lineColor(OUTER_LINE_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            // addLayerBelow puts each new layer directly under the anchor layer, so layers added
            // later sit above earlier ones. The outer layer added first ends up lowest and acts as
            // a border, and the passed layer added last is drawn on top.
            mMapboxMap.addLayerBelow(routeOuterLayer, "kr.co.velvenix.custom.shape");
        }
        else {
            DLog.d(LOG_TAG, "addRouteLayer (이미 있음) " +  CustomLayer.GetCustomName("car-route-outer-layer", CUSTOM_LAYER_TAG));
            outerLayer.setProperties(PropertyFactory.visibility("visible"));
        }

        Layer innerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
        if (innerLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " +  CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));

            //Add InnerLayer
            routeInnerLayer = new LineLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG), "car-route-source");
            routeInnerLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(INNER_LINE_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            routeInnerLayer.setFilter(eq(get("type"), 8)); //inner line
            mMapboxMap.addLayerBelow(routeInnerLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
            // On reuse, only the inner and highway layers get their colour re-applied. The other
            // layers keep the colour they were created with.
            innerLayer.setProperties(PropertyFactory.lineColor(INNER_LINE_COLOR));
            innerLayer.setProperties(PropertyFactory.visibility("visible"));
        }


        //Add InnerHighLayer
        Layer innerHighwayLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (innerHighwayLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " + CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
            routeInnerHighwayLayer = new LineLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG), "car-route-source");
            routeInnerHighwayLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(INNER_LINE_HIGHWAY_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            routeInnerHighwayLayer.setFilter(eq(get("type"), 1)); //highway
            mMapboxMap.addLayerBelow(routeInnerHighwayLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
            innerHighwayLayer.setProperties(PropertyFactory.lineColor(INNER_LINE_HIGHWAY_COLOR));
            innerHighwayLayer.setProperties(PropertyFactory.visibility("visible"));
        }


        //Add InnerViaLayer
        Layer viaInnerLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
        if (viaInnerLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " + CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
            routeInnerViaLayer = new LineLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG), "car-route-via-source");
            routeInnerViaLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(INNER_LINE_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.visibility("none")
            );
            routeInnerViaLayer.setFilter(eq(get("type"), 8)); //inner line
            mMapboxMap.addLayerBelow(routeInnerViaLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
            viaInnerLayer.setProperties(PropertyFactory.visibility("none"));
        }


        //Add InnerViaHighLayer
        Layer viaInnerHighwayLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
        if (viaInnerHighwayLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " + CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
            routeInnerViaHighwayLayer = new LineLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG), "car-route-via-source");
            routeInnerViaHighwayLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(INNER_LINE_HIGHWAY_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.visibility("none")
            );
            routeInnerViaHighwayLayer.setFilter(eq(get("type"), 1)); //highway
            mMapboxMap.addLayerBelow(routeInnerViaHighwayLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
            viaInnerHighwayLayer.setProperties(PropertyFactory.visibility("none"));
        }


        //Add OtherLinkLayer
        Layer otherLinkLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
        if (otherLinkLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer " + CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
            routeOtherLinkLayer = new LineLayer(CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG), "car-route-source");
            routeOtherLinkLayer.setProperties(
                    PropertyFactory.lineWidth(8.0f),
                    PropertyFactory.lineColor(OTHER_LINK_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            routeOtherLinkLayer.setFilter(eq(get("type"), 9990));//다른 링크
            mMapboxMap.addLayerBelow(routeOtherLinkLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-other-link-layer", CUSTOM_LAYER_TAG));
            otherLinkLayer.setProperties(PropertyFactory.visibility("visible"));
        }


        if (null == mMapboxMap.getSource("car-route-source-passed")) {
            sourcePassedRoute = new GeoJsonSource("car-route-source-passed");
            mMapboxMap.addSource(sourcePassedRoute);
        }

        Layer PassedLayer = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
        if (PassedLayer == null) {
            DLog.d(LOG_TAG, "addRouteLayer  " + CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
            passedRouteLayer = new LineLayer(CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG), "car-route-source-passed");
            // Width 8.4 is slightly wider than the 8px inner lines, so the passed line fully
            // covers the route beneath it.
            passedRouteLayer.setProperties(
                    PropertyFactory.lineWidth(8.4f),
                    PropertyFactory.lineColor(PASSED_LINE_COLOR),
                    PropertyFactory.lineJoin("round"),
                    PropertyFactory.lineCap("round")
            );
            mMapboxMap.addLayerBelow(passedRouteLayer, "kr.co.velvenix.custom.shape");
        } else {
            DLog.d(LOG_TAG, "addRouteLayer  (이미 있음) " + CustomLayer.GetCustomName("car-route-layer-passed", CUSTOM_LAYER_TAG));
            PassedLayer.setProperties(PropertyFactory.visibility("visible"));
        }
    }

}
