package jp.co.velmetia.android.lib.my_carnavi.activity.navi;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mapbox.mapboxsdk.annotations.Marker;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuideSign;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.HighwayViewItem;
import jp.co.velmetia.android.lib.my_carnavi.layout.AutoRepeatButton;
import jp.co.velmetia.android.lib.my_carnavi.logic.HighwayViewListAdapter;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviUiState;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;

/**
 * Navigation screen that refreshes arrival time, remaining distance, progress, lane guide, guide
 * signs, guide images and the highway view list. Several updates depend on the guide index change
 * flags, so the call order below matters.
 */
public class NaviActivityReal extends GeneralSupportActivity {

    private TextView mNaviTimeAmPmTextView;          //到着時刻（AM，PM）
    private TextView mNaviTimeTextView;              //到着時刻（数値）
    private TextView mNaviDistanceTextView;          //残り距離（数値）
    private ImageView mNaviProgressBar;              //プログレスバー残り距離
    private boolean mIsTimeModeArrivalTime;          //到着時刻表示モード (true:到着時刻, false:残り時間)
    private boolean mIsDepartureTime;                //出発時刻表示モード (true:出発時刻, false:到着時刻)
    private boolean mIsLaneGuide;                    //レーンガイド有無
    private boolean mIsLaneGuideVisible;             //レーンガイド表示(最初はfalse)

    private RelativeLayout mAfterNextGuideLayout;    //n+1レイアウト(交差点名以外）
    private LinearLayout mLaneGuideLayout;           //レーン表示部分全体
    private ImageView[] mLaneGuideImgViewArray;      //レーンガイド画像

    private ImageView mAfterNextGuideDirectionImageView;    //矢印アイコンn+1
    private TextView mAfterNextGuideDistanceTextView;       //距離n+1（数字）
    private TextView mAfterNextGuideDistanceUnitTextView;   //単位n+1（ｍ、ｋｍ）

    private ImageView mNextGuideDirectionImageView;         //矢印アイコン
    private TextView mNextGuideDistanceTextView;            //交差点までの距離（数値）
    private TextView mNextGuideDistanceUnitTextView;        //交差点までの距離（単位）
    private TextView mNextGuideNameTextView;                //交差点名

    private int mNaviLeadTime;                       //出発時刻表示モードの時の目的地到着までの時間

    private StringBuffer mStringBuffer;

    protected ImageButton mMapCompassButton;        //コンパスアイコン
    private AutoRepeatButton mMapZoomInButton;
    List<Marker> poiGasMarkers;                     //画面内のGS_POIのリスト
    List<Marker> poiParkMarkers;                    //画面内の駐車場_POIのリスト
    List<Marker> poiConMarkers;                     //画面内のコンビニ_POIのリスト
    List<Marker> poiGoalParkMarkers;                        //目的地周辺の駐車場
    List<Marker> poiTempMarkers;                            //臨時駐車場
    Button btnNaviNearGas;
    Button btnNaviNearPark;
    Button btnNaviNearCon;

    //高速
    boolean mIsSetGuideDirectionImg;
    private long mHighwayViewScrolledTime;
    private Calendar mCalendar;

    private RelativeLayout mHighwayViewLayout;
    private ListView mHighwayViewListView;
    private HighwayViewListAdapter mHighwayViewListAdapter;
    private ImageView mDestinationFlagView;
    private ImageButton mHighwayViewButton;
    private boolean mIsHighwayViewScrolled;
    private boolean mIsStartedHighwayView;
    private boolean mIsHighwayViewLandscape;
    private NaviUiState mNaviUiState;
    private ViewGroup mImgViewCross;               //GuideSignView

    //GS, 駐車場を更新ためのフラグ
    boolean isPoiReflesh;
    int updateTotalDistance;
    int minDistanceReflesh;

    boolean isDemoGoalParkMarker;

    //HW入口画像
    private RelativeLayout mHwImageLayout;
    private TextView mHwDistanceTextView;

    //デモ
    protected boolean mIsDemo;

    //ガイド画像
    private int mImageShowingType;       //表示中の画像(-1：なし, 0：表示中)
    private int mBaseImageGuideType;     //本線情報画像(-1：なし, 1：高速, 2：ETC, 3：SAPA)

    private boolean mIsMatchingGuideIdxChanged; //サブガイド_指数変更フラグ
    private boolean mIsMatchingMainGuideIdxChanged; //メインガイド_指数変更フラグ

    final SimpleDateFormat hh_mm_FORMAT;

    /**
     * Clears the adapter first, so a null highway list gives the ListView a null adapter instead
     * of leaving old items showing.
     */
    private void setHighwayViewData() {
        mHighwayViewListAdapter = null;

        ArrayList<HighwayViewItem> highwayViewItemList = RouteManager.getInstance().getFirstHighwayViewData();
        if (highwayViewItemList != null) {
            mHighwayViewListAdapter = new HighwayViewListAdapter(this, highwayViewItemList);
        }
        mHighwayViewListView.setAdapter(mHighwayViewListAdapter);
        changeHighwayViewListSelection();
        mIsHighwayViewScrolled = false;
        mHighwayViewListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records when the user touched the list. changeHighwayViewListSelection then
                // stops auto-scrolling to the last item for 10 seconds.
                mHighwayViewScrolledTime = System.currentTimeMillis();
                mIsHighwayViewScrolled = true;
                // Returning false lets the ListView still handle the gesture and scroll.
                return false;
            }
        });
    }

    /**
     * Keeps the last item (dataSize - 1) selected unless the user touched the list less than
     * 10,000 ms ago. For example, after a touch at t, auto-selection resumes on the first call at
     * t + 10 s or later, and the flag is cleared then. The arrow colour follows the last item's
     * getTrafficLevelPrev: 1 gives orange, 2 gives red, anything else gives the default.
     * Exceptions are swallowed, so the caller's update sequence carries on.
     */
    private void changeHighwayViewListSelection() {
        try {
            int dataSize = RouteManager.getInstance().getFirstHighwayViewDataSize();
            if (mIsHighwayViewScrolled) {
                //スクロールしてから10秒以上経過してたら対応する
                if (System.currentTimeMillis() - mHighwayViewScrolledTime >= 10000) {
                    if (mHighwayViewListView != null) {
                        if (dataSize > 0) {
                            mHighwayViewListView.setSelection(dataSize - 1);
                        }
                    }
                    mIsHighwayViewScrolled = false;
                }
            } else {
                if (mHighwayViewListView != null) {
                    if (dataSize > 0) {
                        mHighwayViewListView.setSelection(dataSize - 1);
                    }
                }
            }

            //矢印の色を変える
            if (mHighwayViewListView != null && dataSize > 0) {
                ImageView arrowImageView = ((ImageView) findViewById(R.id.highway_view_arrow));
                HighwayViewListAdapter adapter   = (HighwayViewListAdapter) mHighwayViewListView.getAdapter();
                if (arrowImageView != null && adapter != null) {
                    HighwayViewItem curItem = adapter.getItem(dataSize - 1);
                    if (curItem != null) {
                        if (curItem.getTrafficLevelPrev() == 1) {
                            arrowImageView.setImageResource(R.drawable.highway_arrow_orange);
                        } else if (curItem.getTrafficLevelPrev() == 2) {
                            arrowImageView.setImageResource(R.drawable.highway_arrow_red);
                        } else {
                            arrowImageView.setImageResource(R.drawable.highway_arrow);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Per-update refresh. updateLaneGuide must run before updateGuideInfo, because updateGuideInfo
     * reads mIsLaneGuide to decide whether to show the lane layout.
     */
    private void updateNaviInfo() {
        updateNaviDistance();
        updateNaviTime();
        // Posted to the progress bar's queue, so the progress is computed and applied on the UI
        // thread after this method returns.
        mNaviProgressBar.post(new Runnable() {

            @Override
            public void run() {
                // ルート走行率
                float progress = RouteManager.getInstance().getLeftNaviDistance() / RouteManager.getInstance().getTotalNaviDistance();
                updateNaviProgress(progress);
            }
        });
        if (mIsMatchingMainGuideIdxChanged) {
            updateLaneGuide();
        }
        updateGuideInfo();
        if (RouteManager.getInstance().isCurrentGuideHighway()) {
            // When the highway data set is replaced, the adapter is rebuilt and the scroll flag is
            // cleared, so the selection jumps straight to the last item.
            if (RouteManager.getInstance().updateHighwayViewData()) {
                setHighwayViewData();
                mIsHighwayViewScrolled = false;
            }
            if (mHighwayViewListAdapter != null) {
                mHighwayViewListAdapter.notifyDataSetChanged();
                changeHighwayViewListSelection();
                // 自動起動
                if (!mIsStartedHighwayView) {
                    startHighwayView();
                }
            }
        } else { //一般ルート
            if (mIsStartedHighwayView) {
                endHighwayView();
                // Redraws only when setRightTopUi reports that the state changed.
                if (mNaviUiState.setRightTopUi(0)) {
                    updateRightTopNaviUi();
                }
            }
        }
    }


    /**
     * 到着までの距離表示更新
     */
    private void updateNaviDistance() {
        // The cast to int truncates any fractional metres.
        final int naviDistance = (int) RouteManager.getInstance().getLeftNaviDistance();
        mStringBuffer.setLength(0);
        mStringBuffer.append(MapUtil.getDistanceStr(naviDistance, false)).append(" ").append(MapUtil.getDistanceUnit(naviDistance));
        mNaviDistanceTextView.setText(mStringBuffer.toString());

        // Refreshes POI markers each time the remaining distance drops by minDistanceReflesh since
        // the last refresh. For example, a baseline of 10000 with a step of 2000 refreshes at 8000
        // or less, and 8000 becomes the new baseline. This is disabled while on the highway.
        if (isPoiReflesh && updateTotalDistance - naviDistance >= minDistanceReflesh) {
            updateTotalDistance = naviDistance;
            naviRefreshMarker();
        }

        // Goal parking markers are requested on every update until the list is non-null.
        if (poiGoalParkMarkers == null) {
            naviGoalParkMarker();
        }
    }

    /**
     * 到着までの時間表示更新
     */
    private void updateNaviTime() {
        // mStringBuffer is shared by several methods, so it is cleared before each use.
        mStringBuffer.setLength(0);
        Calendar finishCalendar;
        if (mIsTimeModeArrivalTime) {
            // 到着時刻
            int naviTime = (int) RouteManager.getInstance().getLeftNaviTime();
            finishCalendar = Calendar.getInstance();
            finishCalendar.add(Calendar.SECOND, naviTime);

            // 目的地到着までの時間
            if (mNaviLeadTime == 0) {
                // The lead time is captured on the first call with a nonzero remaining time. A
                // value of 0 keeps it unset, and it is retried on the next call.
                mNaviLeadTime = naviTime;
            }

            // In demo mode the time comes from mCalendar. In departure mode it is mCalendar plus
            // the lead time. Otherwise mCalendar is shown unchanged.
            if(mIsDemo) {
                if (mIsDepartureTime) {
                    //到着時刻に変更
                    finishCalendar = Calendar.getInstance();
                    finishCalendar.setTimeInMillis(mCalendar.getTimeInMillis());
                    finishCalendar.add(Calendar.SECOND, mNaviLeadTime);
                } else {
                    finishCalendar = mCalendar;
                }
            }

            // 到着時刻
            int ampm = finishCalendar.get(Calendar.AM_PM);
            if (ampm == Calendar.AM) {
                mNaviTimeAmPmTextView.setText("am");
            } else {
                mNaviTimeAmPmTextView.setText("pm");
            }
            String text = hh_mm_FORMAT.format(finishCalendar.getTime());
            mNaviTimeTextView.setText(text);

        } else {
            // 残時間
            int naviTime = (int) RouteManager.getInstance().getLeftNaviTime();
            // The remaining minutes are floored. For example, 3725 s shows 1:02 and 3599 s shows
            // 0:59.
            int hour = (naviTime / 3600);
            int minute = (naviTime - hour * 3600) / 60;
            final int MINIMUM_NAVITIME_MINUTE = 1;
            // A minute value of 0 is shown as 1. So under 60 s shows 0:01, and 3610 s shows 1:01.
            if (minute == 0) {
                minute = MINIMUM_NAVITIME_MINUTE;
            }
            String text = String.format(Locale.JAPAN, "%d:%02d", hour, minute);
            mNaviTimeTextView.setText(text);
        }
    }

    /**
     * 案内情報更新
     */
    private void updateGuideInfo() {

        //n+1
        final int afterNextDistance = (int) RouteManager.getInstance().getLeftAfterNextGuideDistance();

        // A negative distance means there is no n+1 guide, and the previous text is kept.
        if (afterNextDistance > -1) {
            mStringBuffer.setLength(0);
            mStringBuffer.append(MapUtil.getDistanceStr(afterNextDistance, true)).append(MapUtil.getDistanceUnit(afterNextDistance));
            mAfterNextGuideDistanceTextView.setText(MapUtil.getDistanceStr(afterNextDistance, true));
            mAfterNextGuideDistanceUnitTextView.setText(MapUtil.getDistanceUnit(afterNextDistance));
        }

        //n
        final int nextDistance = (int) RouteManager.getInstance().getLeftNextMainGuideDistance();
        mStringBuffer.setLength(0);
        mStringBuffer.append(MapUtil.getDistanceStr(nextDistance, true)).append(MapUtil.getDistanceUnit(nextDistance));
        mNextGuideDistanceTextView.setText(MapUtil.getDistanceStr(nextDistance, true));
        mNextGuideDistanceUnitTextView.setText(MapUtil.getDistanceUnit(nextDistance));
        mNextGuideDistanceTextView.setTextColor(0xFFFFFF00);
        mNextGuideDistanceTextView.setShadowLayer(2.0f, 5.0f, 5.0f, Color.BLACK);
        mNextGuideDistanceUnitTextView.setTextColor(0xFFFFFF00);
        mNextGuideDistanceUnitTextView.setShadowLayer(2.0f, 5.0f, 5.0f, Color.BLACK);

        //レーンガイドの有無、近距離の場合は表示
        if (mIsLaneGuide) {
            //レーンガイド有無
            int laneMainGuideDistance = (int) RouteManager.getInstance().getLeftNextMainGuideDistance();
            // The lane guide is shown once, within 1050 m of the next main guide. It stays visible
            // until updateLaneGuide resets the flags.
            if (!mIsLaneGuideVisible && laneMainGuideDistance < 1050) {
                mIsLaneGuideVisible = true;
                mLaneGuideLayout.setVisibility(View.VISIBLE);
            }
        }

        // The road and intersection names change only when the sub guide index changes.
        if (mIsMatchingGuideIdxChanged) {
            //レベル別道路
            setRoadNameText();
            //交差点名
            mNextGuideNameTextView.setText(RouteManager.getInstance().getNextGuideName());
        }

        if (mIsMatchingMainGuideIdxChanged) {
            int afterNextDirectionImgResid = RouteManager.getInstance().getAfterNextMainGuideDirectionImgResid();
            // -1 means there is no n+1 guide, and -2 means the destination is next. Both hide the
            // n+1 layout, and -2 also shows the destination flag.
            if (afterNextDirectionImgResid == -1 || afterNextDirectionImgResid == -2) {
                mAfterNextGuideLayout.setVisibility(View.GONE);
                if (afterNextDirectionImgResid == -2) {
                    mDestinationFlagView.setVisibility(View.VISIBLE);
                }
            } else {
                mAfterNextGuideDirectionImageView.setImageResource(afterNextDirectionImgResid);
                mAfterNextGuideLayout.setVisibility(View.VISIBLE);
            }

            int directionImgResid;
            directionImgResid = RouteManager.getInstance().getNextMainGuideDirectionImgResid();
            mNextGuideDirectionImageView.setImageResource(directionImgResid);
            // While the destination flag is visible, the next-turn arrow is hidden.
            if(mDestinationFlagView.getVisibility() == View.VISIBLE) {
                mNextGuideDirectionImageView.setVisibility(View.INVISIBLE);
            }
            else {
                mNextGuideDirectionImageView.setVisibility(View.VISIBLE);
            }
        }

        //ガイドサインが存在する場合
        if(mImgViewCross != null && mIsSetGuideDirectionImg) {
            GuideSign guideSign = RouteManager.getInstance().getNextMainGuideSign();
            if(guideSign != null && RouteManager.getInstance().isDistance500Meter()) {
                if(!guideSign.equals(mImgViewCross.getTag())) {
                    View view = guideSign.getGuideSignView(this.getApplicationContext());
                    if(view != null) {
                        mImgViewCross.setTag(guideSign);
                        mImgViewCross.removeAllViews();
                        mImgViewCross.addView(view);
                    }
                }
            }
            else {
                mImgViewCross.setTag(null);
                mImgViewCross.removeAllViews();
            }

            // While a sign is shown, the n+1 layout is hidden. This runs after the main-guide
            // block, so it overrides the VISIBLE set there.
            if(mImgViewCross.getTag() != null) {
                mAfterNextGuideLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * レーンガイド更新
     */
    public void updateLaneGuide() {
        // Resets the flags and clears the images before deciding again. The layout stays GONE
        // until updateGuideInfo shows it near the guide point.
        int[] laneGuideImgIdArray;
        mIsLaneGuide = false;
        mIsLaneGuideVisible = false;

        if (mLaneGuideLayout.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < mLaneGuideImgViewArray.length; i++) {
                mLaneGuideImgViewArray[i].setBackground(null);
            }
            mLaneGuideLayout.setVisibility(View.GONE);
        }

        // Leaves mIsLaneGuide false for highway routes and for a null or empty id array.
        if (RouteManager.getInstance().isCurrentGuideHighway()) { //高速ルートはレーンガイド表示しない
            return;
        }
        //レーンガイドIDリスト読み込み
        laneGuideImgIdArray = RouteManager.getInstance().getLaneGuideImgIdArray();
        if (laneGuideImgIdArray == null || laneGuideImgIdArray.length <= 0) {
            return;
        }

        boolean isOk = setLaneGuideImg(laneGuideImgIdArray);
        mIsLaneGuide = isOk;
    }

    /**
     * Views beyond the id count are cleared, and ids beyond the view count are ignored. A -1 id
     * returns false, but views set before it keep their images.
     */
    private boolean setLaneGuideImg(int[] laneGuideImgIdArray) {
        try {
            for (int i = 0; i < mLaneGuideImgViewArray.length; i++) {
                if (i < laneGuideImgIdArray.length) {
                    if (laneGuideImgIdArray[i] == -1) {
                        return false;
                    }
                    mLaneGuideImgViewArray[i].setBackgroundResource(laneGuideImgIdArray[i]);
                } else {
                    mLaneGuideImgViewArray[i].setBackground(null);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Sets right-top state 1 and removes the nearby POI markers. Clearing isPoiReflesh stops the
     * distance-based refresh in updateNaviDistance.
     */
    private void startHighwayView() {
        mHighwayViewButton.setVisibility(View.VISIBLE);
        mIsStartedHighwayView = true;
        // UI制御
        if (mNaviUiState.setRightTopUi(1)) {
            updateRightTopNaviUi();
        }
        //近くのガソリンスタント、駐車場、コンビニを閉じる
        removeMarkerImg(poiGasMarkers, "106");
        removeMarkerImg(poiParkMarkers, "105");
        removeMarkerImg(poiConMarkers, "101");
        removeMarkerImg(poiTempMarkers, "22");

        isDemoGoalParkMarker = true;
        //GS, 駐車場を更新ためのフラグ
        isPoiReflesh = false;
    }

    /**
     * 高速道路を終了(NORMAL)
     */
    private void endHighwayView() {
        // 非表示
        mHighwayViewButton.setVisibility(View.GONE);
        btnNaviNearGas.setVisibility(View.VISIBLE);
        btnNaviNearPark.setVisibility(View.VISIBLE);
        btnNaviNearCon.setVisibility(View.VISIBLE);
        // UI制御
        mIsStartedHighwayView = false;

        // GS, 駐車場を更新のためのフラグ
        isPoiReflesh = true;
        // The baseline is reset to the current remaining distance, so the next refresh waits for
        // another minDistanceReflesh of travel.
        updateTotalDistance = (int) RouteManager.getInstance().getLeftNaviDistance();
        naviRefreshMarker();
    }

    private void showHighwayView() {
        mHighwayViewLayout.setVisibility(View.VISIBLE);
        mHighwayViewButton.setImageResource(R.drawable.highwayview_btn);
        mHighwayViewButton.setVisibility(View.VISIBLE);
        btnNaviNearGas.setVisibility(View.GONE);
        btnNaviNearPark.setVisibility(View.GONE);
        btnNaviNearCon.setVisibility(View.GONE);
        // The focal point is passed true only in landscape with the highway list visible.
        // hideHighwayView therefore always passes false.
        calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);
    }

    private void hideHighwayView() {
        mHighwayViewLayout.setVisibility(View.GONE);
        mHighwayViewButton.setImageResource(R.drawable.highwayview_btn_s);
        calcFocalPoint(mIsHighwayViewLandscape && mHighwayViewLayout.getVisibility() == View.VISIBLE);
    }

    private void setLeftTopUi() {
        RelativeLayout.LayoutParams compassBtnParams = (RelativeLayout.LayoutParams) mMapCompassButton.getLayoutParams();
        RelativeLayout.LayoutParams zoomInBtnParams = (RelativeLayout.LayoutParams) mMapZoomInButton.getLayoutParams();
        // addRule(verb, 0) removes that rule. Only in portrait with right-top state 1 and the
        // highway list visible do the compass and zoom buttons go below the list. Otherwise zoom
        // sits left, below the VICS time layout.
        if (mIsPortrait && mNaviUiState.getRightTopUi() == 1) {
            if (mHighwayViewLayout != null && mHighwayViewLayout.getVisibility() == View.VISIBLE) {
                compassBtnParams.addRule(RelativeLayout.BELOW, R.id.highway_view_layout);
                zoomInBtnParams.addRule(RelativeLayout.BELOW, R.id.highway_view_layout);
                zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            } else {
                compassBtnParams.addRule(RelativeLayout.BELOW, 0);
                zoomInBtnParams.addRule(RelativeLayout.BELOW, R.id.map_vics_time_layout);
                zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else {
            compassBtnParams.addRule(RelativeLayout.BELOW, 0);
            zoomInBtnParams.addRule(RelativeLayout.BELOW, R.id.map_vics_time_layout);
            zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            zoomInBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    /**
     * When the main guide index changes, the image type is recalculated. Range 8 gives none, and
     * the highway image is preferred over ETC. Once an image is showing, it stays until the next
     * index change.
     */
    private void doImageGuide(int nextDistance, int nextRealRange) {
        //表示中の画像
        final int IMGTYPE_NULL = -1;
        final int IMGTYPE_DETAILED = 0;

        int oldShowingImageType = mImageShowingType;

        //本線データが画像データを持っているか確認
        if (mIsMatchingMainGuideIdxChanged) {
            mBaseImageGuideType = -1;
            if (nextRealRange != 8) {
                String mockGuideHighwayImg = RouteManager.getInstance().getGuideHighwayImg();
                if (mockGuideHighwayImg != null && mockGuideHighwayImg.length() >= 0) {
                    mBaseImageGuideType = 1;
                } else {
                    String mockGuideETCImg = RouteManager.getInstance().getGuideETCImg();
                    if (mockGuideETCImg != null && mockGuideETCImg.length() >= 0) {
                        mBaseImageGuideType = 2;
                    }
                }
            }

            mImageShowingType = IMGTYPE_NULL;
        }

        // With no base image, SAPA is checked on every call and is shown at once, whatever the
        // distance.
        if (mBaseImageGuideType == IMGTYPE_NULL) {
            //SAPA対応
            if (nextRealRange != 8 && isGuideSAPA()) {
                //SAPAをセット(拡大誘導図用を流用)
                mBaseImageGuideType = 3;
                mImageShowingType = IMGTYPE_DETAILED;
                setGuideImage();
            } else {
                mImageShowingType = IMGTYPE_NULL;
            }
        } else if (mImageShowingType == IMGTYPE_NULL) {
            //画像有りの場合は表示条件確認
            decideImageShowingType(nextDistance, nextRealRange);
        }
        //本線データの距離の変化に併せてレイアウトを設定する
        updateImageShowingUi(nextDistance, oldShowingImageType);

        //数字を更新して表示する
        if (mImageShowingType == IMGTYPE_DETAILED) {
            mStringBuffer.setLength(0);
            mStringBuffer.append(MapUtil.getDistanceStr(nextDistance, true)).append(MapUtil.getDistanceUnit(nextDistance));
            mHwDistanceTextView.setText(mStringBuffer.toString());

            mHwDistanceTextView.setTextColor(Color.YELLOW);
            mHwDistanceTextView.setShadowLayer(2.0f, 4.0f, 4.0f, Color.BLACK);
        }
    }

    /**
     * The highway image shows below 540 m in range 2 and below 1050 m in any other range, and the
     * ETC image shows below 220 m. Each is shown only when updateGuideImage returns true.
     */
    private void decideImageShowingType(  int nextDistance, int nextRealRange) {
        //表示中の画像
        final int IMGTYPE_DETAILED = 0;

        //画像表示条件
        final int HWIMG_PATTERN1 = 1050; //[距離]
        final int HWIMG_PATTERN1E = 540;

        if (mBaseImageGuideType == 1) {
            if (nextRealRange == 2 && nextDistance < HWIMG_PATTERN1E) {
                if (updateGuideImage(RouteManager.getInstance().getGuideHighwayImg())) {
                    mImageShowingType = IMGTYPE_DETAILED;
                    setGuideImage();
                }
            }

            if (nextRealRange != 2 && nextDistance < HWIMG_PATTERN1) {
                if (updateGuideImage(RouteManager.getInstance().getGuideHighwayImg())) {
                    mImageShowingType = IMGTYPE_DETAILED;
                    setGuideImage();
                }
            }
        } else if (mBaseImageGuideType == 2) {
            if (nextDistance < 220) { //ETCの画像のみ
                if (updateGuideImage(RouteManager.getInstance().getGuideETCImg())) {
                    mImageShowingType = IMGTYPE_DETAILED;
                    setGuideImage();
                }
            }
        }
    }

    private void updateImageShowingUi(int nextDistance, int oldShowingImageType) {
        //サブガイドの表示パターン
        final int IMGTYPE_NULL = -1;
        final int IMGTYPE_SHOWING = 0;

        // Returns early when the showing type has not changed.
        if (mImageShowingType == oldShowingImageType) {
            return;
        }

        if (mImageShowingType == IMGTYPE_NULL) {
            // When hiding, right-top state 1 (highway view) is kept, and any other state is reset
            // to 0.
            if(mNaviUiState.getRightTopUi() != 1) {
                if (mNaviUiState.setRightTopUi(0)) {
                    updateRightTopNaviUi();
                }
            }
            mHwImageLayout.setVisibility(View.GONE);
        } else if (mImageShowingType == IMGTYPE_SHOWING) {
            mHwImageLayout.setVisibility(View.VISIBLE);
        }
    }
}
