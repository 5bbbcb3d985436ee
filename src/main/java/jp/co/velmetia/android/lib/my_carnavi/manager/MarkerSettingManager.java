/*
 * Builds a row of marker icons for departure, destination and, in via mode, a via point inside a
 * supplied LinearLayout, and reports taps to an optional listener. uiSetting inflates one of two
 * layouts depending on isViaMode, adds the result to the container, and replaces each icon's view
 * ID with a TYPE_ constant. The shared click listener then passes the tapped view's ID straight
 * through as the marker type.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.manager.base.BaseSettingManager;

public class MarkerSettingManager extends BaseSettingManager {

    /**
     * Left null by the first constructor, in which case taps are ignored.
     */
    private OnMarkerClickListener onMarkerClickListener;
    /**
     * Read only in uiSetting; the listener-only constructor leaves it false, so no via icon is set
     * up.
     */
    private boolean isViaMode;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkerType {

    }

    /**
     * These values become view IDs in uiSetting, so they must stay distinct from each other.
     */
    public static final int TYPE_DEPARTURE = 0;
    public static final int TYPE_VIADEST = 1;
    public static final int TYPE_DESTINATION = 2;

    public interface OnMarkerClickListener {
        void onMarkerClick(@MarkerType int markerType);
    }

    public MarkerSettingManager(LinearLayout container, boolean isViaMode) {
        super(container, 0);
        this.isViaMode = isViaMode;
    }

    public MarkerSettingManager(LinearLayout container, OnMarkerClickListener onMarkerClickListener) {
        super(container, 0);
        this.onMarkerClickListener = onMarkerClickListener;
    }

    public MarkerSettingManager(LinearLayout container, boolean isViaMode, OnMarkerClickListener onMarkerClickListener) {
        super(container, 0);
        this.onMarkerClickListener = onMarkerClickListener;
        this.isViaMode = isViaMode;
    }

    @Override
    public void uiSetting() {
        View view = null;
        if (isViaMode) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_marker_setting_via_mode, container, false);
            ImageView imgViaMarker = view.findViewById(R.id.via_marker);
            imgViaMarker.setVisibility(View.VISIBLE);
            imgViaMarker.setOnClickListener(onClickListener);
            // The layout ID is replaced after findViewById, so R.id.via_marker no longer finds
            // this view afterwards.
            imgViaMarker.setId(TYPE_VIADEST);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_marker_setting, container, false);
        }

        ImageView imgDestinationMarker = view.findViewById(R.id.destination_marker);
        ImageView imgDepartureMarker = view.findViewById(R.id.departure_marker);
        container.addView(view);

        // View IDをマーカー種別として使い、クリック時にそのまま通知する
        imgDepartureMarker.setOnClickListener(onClickListener);
        imgDepartureMarker.setId(TYPE_DEPARTURE);

        imgDestinationMarker.setOnClickListener(onClickListener);
        imgDestinationMarker.setId(TYPE_DESTINATION);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // For example, tapping the destination icon yields id 2, which arrives as
            // TYPE_DESTINATION.
            int id = v.getId();
            if (onMarkerClickListener != null) {
                onMarkerClickListener.onMarkerClick(id);
            }
        }
    };

}
