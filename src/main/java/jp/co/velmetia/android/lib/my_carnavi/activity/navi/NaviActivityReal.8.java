package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuidePoint;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviUiState;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;

public class NaviActivityReal extends GeneralSupportActivity {

    /** ロガータグ */
    static final String LOG_TAG = String.format(Locale.JAPAN,
            "[ Debug_Navigation_%s ]", "NaviActivityReal");

    private NaviUiState mNaviUiState;
    private LinearLayout mNaviProgressLayout;
    private RelativeLayout mGuideInfoLayout;
    private ImageButton mHighwayViewButton;
    private boolean mIsStartedHighwayView;
    private LinearLayout mLaneGuideLayout;
    private boolean mIsLaneGuideVisible;
    private LinearLayout mNaviNearSearchLayout;

    /**
     * Static: once set by onVolumeCheck, the volume dialog is not shown again for any instance
     * until the process restarts.
     */
    private static boolean mVolumeCheck = false;
    private String CUSTOM_LAYER_TAG = "";
    private int volumeSize;
    /**
     * Stays false until the first onVolumeCheck; afterwards volumeSize is reused as is.
     */
    private boolean isFirstSettingVolume;
    private AudioManager audioManager;
    CommonPopopDialog mVolumeCheckDialog;
    private GlobalValue mGlobalValue;

    private boolean mVisibleViaLayer = false;       // 経由地アイコン表示有無

    protected boolean mIsCompassNorthUp;


    /**
     * <pre> 右上UI表示 </pre>
     */
    private void showRightTopUi(int i, boolean z) {
        // 0 selects the guide info panel and 1 the highway view. Any other value changes no panel,
        // but z still applies.
        if (i == 0) {
            mGuideInfoLayout.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            showHighwayView();
        }
        // 経路案内進捗表示
        if (z) {
            mNaviProgressLayout.setVisibility(View.VISIBLE);
            // The highway view button appears only after the highway view has been started.
            if (mIsStartedHighwayView) {
                mHighwayViewButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * <pre> 右上UI非表示 </pre>
     */
    private void hideRightTopUi(int i, boolean z) {
        // Layouts become INVISIBLE and keep their space, while the highway button becomes GONE.
        if (i == 0) {
            mGuideInfoLayout.setVisibility(View.INVISIBLE);
        } else if (i == 1) {
            hideHighwayView();
        }
        // 経路案内進捗非表示
        if (z) {
            mNaviProgressLayout.setVisibility(View.INVISIBLE);
            if (mIsStartedHighwayView) {
                mHighwayViewButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * <pre> 右上UI更新 </pre>
     */
    private void updateRightTopNaviUi() {
        // 1 means only the top right panel type changed: the previous panel is hidden and the new
        // one shown, and the progress display is left as it is. Values other than 0 and 1 change
        // nothing.
        if (mNaviUiState.getChanged() == 1) {
            if (mNaviUiState.getUiMode() == 0) {
                // 経路案内中UIの非表示状態から表示
                hideRightTopUi(mNaviUiState.getPrevRightTopUi(), false);
                showRightTopUi(mNaviUiState.getRightTopUi(), false);

                setLeftTopUi();

            }
        } else if (mNaviUiState.getChanged() == 0) {
            if (mNaviUiState.getUiMode() == 1) {
                // ルート設定開始時：最寄り施設検索表示、経路案内中UI非表示
                showNaviNearSearchUI();

                // Route setting start: the progress display is hidden together with the panel.
                hideRightTopUi(mNaviUiState.getRightTopUi(), true);

                // 車線案内非表示
                mLaneGuideLayout.setVisibility(View.INVISIBLE);
            } else {
                // ルート設定終了時：経路案内中UI表示
                // 最寄り施設検索非表示
                mNaviNearSearchLayout.setVisibility(View.INVISIBLE);
                // 右上UI表示
                showRightTopUi(mNaviUiState.getRightTopUi(), true);
                // 車線案内表示
                if (mIsLaneGuideVisible) mLaneGuideLayout.setVisibility(View.VISIBLE);
            }
            setLeftTopUi();
        }
    }

    /**
     * <pre> ナビ設定ダイアログ表示 </pre>
     */
    private void onNaviSettingShow() {
        LinearLayout settingView = (LinearLayout) View.inflate(this, R.layout.dialog_navi_setting,
                null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(settingView);

        final RadioGroup upRadioGroup = (RadioGroup) settingView.findViewById(R.id.upRadioGroup);
        final RadioGroup nightRadioGroup = (RadioGroup) settingView.findViewById(R.id.nightRadioGroup);
        final RadioButton northUpRadioButton = (RadioButton) settingView
                .findViewById(R.id.northUpRadioButton);
        RadioButton headingUpRadioButton = (RadioButton) settingView.findViewById(R.id.headingUpRadioButton);
        final RadioButton dayModeRadioButton = (RadioButton) settingView.findViewById(R.id.dayRadioButton);
        final RadioButton nightModeRadioButton = (RadioButton) settingView.findViewById(R.id.nightRadioButton);

        // The radio buttons start from the current compass and day/night state, so OK with no
        // change leaves both settings as they are.
        if (mIsCompassNorthUp) {
            northUpRadioButton.setChecked(true);
        } else {
            headingUpRadioButton.setChecked(true);
        }
        if (Style.NIGHT_MODE) {
            nightModeRadioButton.setChecked(true);
        } else {
            dayModeRadioButton.setChecked(true);
        }

        // Opens volume settings while keeping this dialog open.
        settingView.findViewById(R.id.tv_navi_volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVolumeSetting();
            }
        });

        settingView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // changeCompassMode is called only when the chosen orientation differs from the
                // current one, so confirming without a change leaves the mode as it is.
                if (mIsCompassNorthUp && upRadioGroup.getCheckedRadioButtonId() == R.id.headingUpRadioButton) {
                    changeCompassMode();
                } else if (!mIsCompassNorthUp && upRadioGroup.getCheckedRadioButtonId() == R.id.northUpRadioButton) {
                    changeCompassMode();
                }

                // 昼夜モード設定（1：昼、2：夜）
                if (nightRadioGroup.getCheckedRadioButtonId() == R.id.dayRadioButton) {
                    if (Style.NIGHT_MODE) {
                        mGlobalValue.putValue("SettingDayMode", 1);
                    }
                } else {
                    if (!Style.NIGHT_MODE) {
                        mGlobalValue.putValue("SettingDayMode", 2);
                    }
                }
                StaticMapView.setMapStyle(true);

                dialog.dismiss();
            }
        });

        settingView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without applying any radio selection.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    protected void removePathRouteLayer() {
        DLog.d(LOG_TAG, "removePathRouteLayer");
        // Map changes are posted to the UI thread. Nothing is done when the map is not yet
        // available.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (NaviActivityReal.this.mMapboxMap != null) {
                    // The route layer is hidden before it is removed.
                    setVisibleRouteLayer(false);
                    removeRouteLayer();
                }
            }
        });
    }

    protected void createPathRoute() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 経由地表示制御
                NaviActivityReal.this.mVisibleViaLayer = false;

                addRouteLayer();
                makePathRouteGeoJson(
                        RouteManager.getInstance().getNaviRoute().getShapePointVector(),
                        "car-route-source",
                        0);
                // The via segment is built only when a via location exists. It starts at the via
                // destination's index in the shape point vector.
                if (RouteManager.getInstance().hasViaLocation()) {
                    makePathRouteGeoJson(RouteManager.getInstance().getNaviRoute().getShapePointVector(),
                            "car-route-via-source",
                            RouteManager.getInstance().getNaviRouteViaDestShapeIndex());
                }
                // The passed part of the route restarts at index 0 for a freshly built route.
                makePassedPathRouteGeoJson(0);

                // マーカ表示
                createRouteMarker();

                // 始点・終点の点描画
                addStart2GoalDotLayer(RouteManager.getInstance().getMatchingPoint(),
                        RouteManager.getInstance().getPoint(3));

                // 案内吹き出しイメージ設定
                HashMap<String, Bitmap> guideImageIDList = new HashMap<>();

                // 直左画像設定
                guideImageIDList.put(String.valueOf(R.drawable.arrow_bigleft),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_bigleft));
                // 左画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_left),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_left));
                // やや左画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_slightleft),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_slightleft));
                // 直右画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_bigright),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_bigright));
                // 右画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_right),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_right));
                // やや右画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_slightright),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_slightright));
                // 直進画像設定
                guideImageIDList.put(String.valueOf(R.drawable.driving_bubble_straight),
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.driving_bubble_straight));
                // The bitmaps are decoded in any case, but they are registered only while a map
                // exists.
                if (NaviActivityReal.this.mMapboxMap != null) {
                    NaviActivityReal.this.mMapboxMap.addImages(guideImageIDList);
                }

                RouteManager.getInstance().findMainGuidePoint();
                addGuideBubbleLayer();
                addGuideBubble();

            }
        });
    }

    /**
     * <pre>ルートマーカを作成する</pre>
     */
    private void createRouteMarker() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Without a map, neither images nor markers are created.
                if (NaviActivityReal.this.mMapboxMap == null) {
                    return;
                }

                // 始点マーカ
                NaviActivityReal.this.mMapboxMap.addImage("marker-image-start",
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.map_marker_departure));

                // 経由地マーカ
                NaviActivityReal.this.mMapboxMap.addImage("marker-image-via",
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.map_marker_viadest));

                // 終点マーカ
                NaviActivityReal.this.mMapboxMap.addImage("marker-image-goal",
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.map_marker_destination));

                // 案内地点マーカ
                NaviActivityReal.this.mMapboxMap.addImage("marker-image-guide",
                        BitmapFactory.decodeResource(NaviActivityReal.this.getResources(),
                                R.drawable.guide_point1));

                List<Feature> featureList = new ArrayList<>();
                Feature feature;

                // 始点マーカ
                NaviLocationData departureData = RouteManager.getInstance()
                        .getNaviRouteReqData().getDeparture();
                if (departureData.getProjection() == Projection.WGS84) {
                    feature = Feature.fromGeometry(Point.fromLngLat(departureData.getTokyoLngDouble(),
                            departureData.getTokyoLatDouble()));
                } else {
                    feature = Feature
                            .fromGeometry(Point.fromLngLat(departureData.getLongitude(), departureData.getLatitude()));
                }
                feature.addStringProperty("image", "marker-image-start");
                featureList.add(feature);

                // 終点マーカ
                NaviLocationData destinationData = RouteManager.getInstance()
                        .getNaviRouteReqData().getDestination();
                if (destinationData.getProjection() == Projection.WGS84) {
                    feature = Feature.fromGeometry(
                            Point.fromLngLat(destinationData.getTokyoLngDouble(), destinationData.getTokyoLatDouble()));
                } else {
                    feature = Feature.fromGeometry(
                            Point.fromLngLat(destinationData.getLongitude(), destinationData.getLatitude()));
                }
                feature.addStringProperty("image", "marker-image-goal");
                featureList.add(feature);

                // 経由地マーカ（経由地情報が存在する場合のみ作成）
                NaviLocationData viaData = RouteManager.getInstance().getNaviRouteReqData()
                        .getViaDest();
                // A via point counts as present only when its latitude is positive; with zero or a
                // negative value, no via marker is added.
                if (viaData.getLat() > 0) {
                    if (viaData.getProjection() == Projection.WGS84) {
                        feature = Feature
                                .fromGeometry(Point.fromLngLat(viaData.getTokyoLngDouble(), viaData.getTokyoLatDouble()));
                    } else {
                        feature = Feature
                                .fromGeometry(Point.fromLngLat(viaData.getLongitude(), viaData.getLatitude()));
                    }
                    feature.addStringProperty("image", "marker-image-via");
                    featureList.add(feature);
                }

                // ルートマーカソース
                Source markerSource = NaviActivityReal.this.mMapboxMap.getSource("marker-source");
                // A missing source is created; an existing GeoJsonSource gets its data replaced. A
                // source of another type under this id is left unchanged.
                if (markerSource == null) {
                    NaviActivityReal.this.mMapboxMap.addSource(new GeoJsonSource("marker-source",
                            FeatureCollection.fromFeatures(featureList).toJson()));
                } else if (markerSource instanceof GeoJsonSource) {
                    ((GeoJsonSource) markerSource).setGeoJson(FeatureCollection.fromFeatures(featureList).toJson());
                }

                // ルートマーカレイヤ
                if (NaviActivityReal.this.mMapboxMap.getLayer(CustomLayer.GetCustomName("marker-layer", NaviActivityReal.this.CUSTOM_LAYER_TAG)) == null) {
                    SymbolLayer markerLayer = new SymbolLayer(
                            CustomLayer.GetCustomName("marker-layer", NaviActivityReal.this.CUSTOM_LAYER_TAG), "marker-source")
                            .withProperties(PropertyFactory.iconImage("{image}"),
                                    PropertyFactory.iconAllowOverlap(true));
                    DLog.d(LOG_TAG, "CustomLayer.MARKER_LAYER");
                    NaviActivityReal.this.mMapboxMap.addLayer(markerLayer);
                }

                // The source already holds the serialized JSON string, so clearing the list does
                // not change the markers shown.
                featureList.clear();
                List<Feature> guidePointFeatureList = new ArrayList<>();

                // 主要案内地点マーカ用 Featureリスト作成
                for (GuidePoint guidePoint : RouteManager.getInstance().getNaviRoute().getGuidePointVector()) {

                    if (guidePoint.isMainGuide()) {

                        // 主要案内地点マーカ
                        feature = Feature.fromGeometry(Point.fromLngLat(guidePoint.getPoint().longitude,
                                guidePoint.getPoint().latitude));
                        feature.addStringProperty("image", "marker-image-guide");
                        guidePointFeatureList.add(feature);
                    }
                }

                // 主要案内地点マーカ用 ソース
                Source guidePointSource = NaviActivityReal.this.mMapboxMap.getSource("guide-marker-source");
                if (guidePointSource == null) {
                    NaviActivityReal.this.mMapboxMap.addSource(new GeoJsonSource("guide-marker-source",
                            FeatureCollection.fromFeatures(guidePointFeatureList).toJson()));
                } else if (guidePointSource instanceof GeoJsonSource) {
                    ((GeoJsonSource) guidePointSource).setGeoJson(FeatureCollection.fromFeatures(guidePointFeatureList).toJson());
                }

                // 主要案内地点マーカ用 レイヤ
                if (NaviActivityReal.this.mMapboxMap.getLayer(CustomLayer.GetCustomName("guide-marker-layer", NaviActivityReal.this.CUSTOM_LAYER_TAG)) == null) {
                    SymbolLayer markerLayer = new SymbolLayer(
                            CustomLayer.GetCustomName("guide-marker-layer", NaviActivityReal.this.CUSTOM_LAYER_TAG), "guide-marker-source")
                            .withProperties(PropertyFactory.iconImage("{image}"),
                                    PropertyFactory.iconAllowOverlap(true));
                    DLog.d(LOG_TAG, "CustomLayer.GUIDE_MARKER_LAYER");
                    // Guide point markers are placed below the named layer rather than on top of
                    // the stack.
                    NaviActivityReal.this.mMapboxMap.addLayerBelow(markerLayer,
                            "kr.co.velvenix.custom.shape");
                }
            }
        });
    }

    /**
     * 案内音声のボリュームを設定し、初回のみ音量が小さければ確認ダイアログを表示する
     */
    private void onVolumeCheck() {
        // ボリューム取得
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 最大ボリューム
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 初回は最大の75%未満なら75%に引き上げる
        if (!isFirstSettingVolume) {
            // Only the first call picks the target level: below 75% of the maximum it is raised to
            // 75%, truncated to an int (max 15 gives 11.25, so 11). Later calls reapply the stored
            // volumeSize.
            float volumeThreshold = (maxVolume * 0.75f);
            if (currentVolume < volumeThreshold) {
                volumeSize = (int) (volumeThreshold);
            } else {
                volumeSize = currentVolume;
            }
        }
        // Flag 0 sets the level without showing the system volume UI. This runs on every call, so
        // a level the user changed in between is overwritten with volumeSize.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSize, 0);

        isFirstSettingVolume = true;

        // 初回のみ、音量が最大の90%以下なら確認ダイアログを表示
        if (!mVolumeCheck && (currentVolume <= (maxVolume * 0.9))) {
            mVolumeCheckDialog = new CommonPopopDialog(NaviActivityReal.this, CommonPopopDialog.Style.YES_NO);
            mVolumeCheckDialog.setTitle(R.string.alert_volume_title);
            mVolumeCheckDialog.setTitleIcon(R.drawable.popup_icon_setting);
            mVolumeCheckDialog.setContentText(R.string.alert_volume_content);
            mVolumeCheckDialog.setButton1(getString(R.string.cancel));
            mVolumeCheckDialog.setButton2(getString(R.string.alert_volume_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVolumeCheckDialog.dismiss();
                            onVolumeSetting();
                        }
                    });
            mVolumeCheckDialog.show();
        }
        mVolumeCheck = true;
    }

}
