package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;

public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback {
    private SlidingUpPanelLayout mSlidingUpPanel;
    private float firstYValue;
    private LinearLayout topLayoutOpenBtn;
    private LinearLayout topLayoutCloseBtn;
    /*
     * While the sliding panel is collapsed, a vertical swipe opens or closes the top layout:
     * upward by more than 200 closes it, downward by more than 300 opens it.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean is_panel_collapsed = !mSlidingUpPanel.isExpanded();
            if (is_panel_collapsed) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        firstYValue = event.getY();
                        break;
                    case MotionEvent.ACTION_UP: {
                        // Y grows downward, so start minus end is positive for an upward swipe, in
                        // view pixels: down at 500, up at 250 gives 250 > 200. It acts only while
                        // the close button shows.
                        if (firstYValue - event.getY() > 200 && topLayoutCloseBtn.getVisibility() == View.VISIBLE) {
                            topLayoutToggle();
                            return true;
                        }else if(firstYValue - event.getY() < -300 && topLayoutOpenBtn.getVisibility() == View.VISIBLE){
                            topLayoutToggle();
                            return true;
                        }
                    }
                        break;
                }
            }

            // Unconsumed events, short swipes included, go to default handling.
            return false;
        }
    };


}
