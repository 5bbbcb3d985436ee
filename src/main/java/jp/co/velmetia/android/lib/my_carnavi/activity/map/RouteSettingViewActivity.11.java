package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.custom.GoogleMpoiType;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.ScrollableNearActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.layout.NearSearch.NearCategoryData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeResultActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkPreviewActivity;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.jordan.xml.data.JordanData;
import kr.co.velvenix.jordan.xml.data.Rosen;

// Route settings screen on the map.
public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback {
    /**
     * This produces "[ Debug_RouteSettingViewActivity ]".
     */
    final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "RouteSettingViewActivity");

    private SearchManager mSearchManager;

    private TextView mTxtViewPointTitle,
            mTxtViewCalendar,//달력 자리
            mTxtViewDistance,//거리자리
            mTxtViewPointTel,//전화번호자리 아랫단
            mTxtViewPointSubtitle,//주소자리 아랫단
            mDestinationText;//목적지 자리 아랫단
    private ImageView
            mImgViewMpoiUp;

    /**
     * Starts false and becomes true once a preview screen has been launched from a search result.
     */
    private boolean isRefreshRequestTime = false;
    private NaviLocationData mCurrentLocationData;
    private Button mBtnMpoiUp, mShowInfoButton;

    private CustomDatePicker mCustomDatePicker;

    private RelativeLayout mRouteSettingBottomLayout;

    TransferReqData transferReqData;

    /**
     * Starts at 1, so address results take the type 1 path until this is changed.
     */
    private int mPointSetType = 1;

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive.
     */
    private class RouteSettingHandler extends CommonHandler {
        private final WeakReference<RouteSettingViewActivity> activity;

        public RouteSettingHandler(RouteSettingViewActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RouteSettingViewActivity activity = this.activity.get();

            // These checks come before any use of activity. Messages are dropped while paused,
            // after the activity has been collected, or while it is finishing.
            if (null == activity) return;
            if (true == mIsActivityPause) return;
            if (activity.isFinishing()) return;

            if (msg.what == CommonWhat.ERR_MSG_SEARCH.getValue()) {
                // For this one error code, the google details panel is hidden and the bottom panel
                // stops responding to taps.
                if (msg.arg1 == -2147483641) {
                    mRouteSettingBottomLayout.setOnClickListener(null);
                    findViewById(R.id.relativeLayout_google).setVisibility(View.GONE);
                }
            } else if (msg.what == MsgWhat.MSG_MULTI_ROUTE_RESULT.ordinal()) {
                if (msg.arg1 == 1) {
                    TransferTimeType destinationTimeType = activity.mCustomDatePicker.getTransferTimeType();
                    boolean isCurrentTime = mTxtViewCalendar.getText().toString().contains(getString(R.string.current_time));

                    // The picker time is used unless the type is FIRST_TIME or LAST_TIME or the
                    // calendar label shows the current-time text. In those cases the current clock
                    // time is sent instead.
                    long time = 0;
                    if (activity.mCustomDatePicker != null) {
                        time = activity.mCustomDatePicker.getTime();
                    }
                    if (destinationTimeType == TransferTimeType.FIRST_TIME
                            || destinationTimeType == TransferTimeType.LAST_TIME
                            || isCurrentTime) {
                        time = Calendar.getInstance().getTimeInMillis();
                    }

                    Intent intent = new Intent(activity, RoutePreviewActivity.class);

                    // This flag is true for every time type except ARRIVE.
                    intent.putExtra("EXTRA_KEY_ARRIVE_TIME",
                            destinationTimeType != TransferTimeType.ARRIVE);
                    intent.putExtra("EXTRA_KEY_TIME", time);
                    activity.startActivity(intent);
                    // Set only after a route preview screen has been started.
                    isRefreshRequestTime = true;
                }
            } else if (msg.what == MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal()) {
                if (msg.arg1 == 1) {
                    Intent i = new Intent(activity, TransferPreviewActivity.class);
                    // If a TransferPreviewActivity is already in the task, CLEAR_TOP removes the
                    // activities above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The transfer data is attached only when obj is a ResultSet. Otherwise the
                    // preview starts without it.
                    if (msg.obj instanceof ResultSet) {
                        i.putExtra("EXTRA_TRANSFER_DATA", (ResultSet) msg.obj);
                    }

                    // With no picker, LEAVE is attached as the time type.
                    if (getCustomDatePicker() == null) {
                        TransferTimeType.LEAVE.AttachTo(i);
                    } else {
                        getCustomDatePicker().getTransferTimeType().AttachTo(i);
                    }

                    // Unlike the multi-route branch, this defaults to now and uses the picker time
                    // only when a picker exists and the label is not the current-time text.
                    // FIRST_TIME and LAST_TIME do not force now here.
                    long time = Calendar.getInstance().getTimeInMillis();
                    boolean isCurrentTime = mTxtViewCalendar.getText().toString().contains(getString(R.string.current_time));
                    if (getCustomDatePicker() != null && !isCurrentTime) {
                        time = getCustomDatePicker().getTime();
                    }

                    i.putExtra("EXTRA_KEY_TIME", time);

                    i.putExtra("EXTRA_TRANSFER_REQ_DATA", transferReqData);
                    i.putExtra("EXTRA_FROM_MAP", true);
                    activity.startActivity(i);

                    isRefreshRequestTime = true;
                }
            } else if (msg.what == MsgWhat.MSG_SINGLE_WALK_ROUTE_RESULT.ordinal()) {
                if (msg.arg1 == 1) {
                    TransferTimeType destinationTimeType = activity.mCustomDatePicker.getTransferTimeType();
                    boolean isCurrentTime = mTxtViewCalendar.getText().toString().contains(getString(R.string.current_time));

                    long time = 0;
                    if (activity.mCustomDatePicker != null) {
                        time = activity.mCustomDatePicker.getTime();
                    }
                    if (destinationTimeType == TransferTimeType.FIRST_TIME
                            || destinationTimeType == TransferTimeType.LAST_TIME
                            || isCurrentTime) {
                        time = Calendar.getInstance().getTimeInMillis();
                    }

                    Intent intent = new Intent(activity, WalkPreviewActivity.class);

                    // A null time type also counts as not ARRIVE, which gives true.
                    intent.putExtra("EXTRA_KEY_ARRIVE_TIME",
                            destinationTimeType == null || destinationTimeType != TransferTimeType.ARRIVE);
                    intent.putExtra("EXTRA_KEY_TIME", time);
                    activity.startActivity(intent);
                    isRefreshRequestTime = true;
                }
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal()) {
                // The address defaults to the search manager's resultValue. msg.obj replaces it
                // only when arg1 equals the HTTP_READ_TYPE_ADDRESS ordinal.
                String resultAddress = activity.mSearchManager.resultValue;
                if (msg.arg1 == MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal()) {
                    resultAddress = String.valueOf(msg.obj);
                }

                // With type 5, only a non-empty address overwrites the title, the destination text
                // and the location name.
                if (activity.mPointSetType == 5) {
                    if (null != resultAddress && resultAddress.length() > 0) {
                        activity.mTxtViewPointTitle.setText(resultAddress);
                        mDestinationText.setText(resultAddress);
                        mCurrentLocationData.setName(resultAddress);
                    }
                }
                // With type 1, the title is set even when the address is null or empty, and the
                // subtitle is hidden. Type 3 shows the subtitle instead. Other types change only
                // the distance.
                if (activity.mPointSetType == 1) {
                    activity.mTxtViewPointTitle.setText(resultAddress);
                    if (activity.mTxtViewPointSubtitle.getVisibility() == View.VISIBLE) {
                        activity.mTxtViewPointSubtitle.setVisibility(View.GONE);
                    }
                } else if (activity.mPointSetType == 3) {
                    activity.mTxtViewPointSubtitle.setVisibility(View.VISIBLE);
                    activity.mTxtViewPointSubtitle.setText(resultAddress);
                }
                activity.updateDistance();
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal()) {
                // The stored point's address is set in place, and then the same object is passed
                // to settingDVD together with the what code.
                NaviLocationData tempNaviLocationData = RouteManager.getInstance().getPoint(1);
                tempNaviLocationData.setAddress(String.valueOf(msg.obj));
                settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal(), tempNaviLocationData);
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS_VIA.ordinal()) {
                NaviLocationData tempNaviLocationData = RouteManager.getInstance().getPoint(2);
                tempNaviLocationData.setAddress(String.valueOf(msg.obj));
                settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_VIA.ordinal(), tempNaviLocationData);
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal()) {
                NaviLocationData tempNaviLocationData = RouteManager.getInstance().getPoint(3);
                tempNaviLocationData.setAddress(String.valueOf(msg.obj));
                settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal(), tempNaviLocationData);
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_MPOI.ordinal() || msg.what == 20702) {
                DLog.d(LOG_TAG, "[인기스팟 검색] 결과 Route");
                // Details come from searchResultNearSpotData when it is set. Otherwise they come
                // from the first search result, and with no results nothing changes.
                if (null != searchResultNearSpotData) {
                    if ((null != searchResultNearSpotData.getAddress()) && searchResultNearSpotData.getAddress().length() > 0) {
                        // A subtitle that is already visible keeps its old text.
                        if (mTxtViewPointSubtitle.getVisibility() == View.GONE) {
                            mTxtViewPointSubtitle.setText(searchResultNearSpotData.getAddress());
                            mTxtViewPointSubtitle.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTxtViewPointSubtitle.setVisibility(View.GONE);
                    }

                    NaviLocationData currentNaviLocationData = GpsManager.getInstance().getCurrentLocationData();
                    // The arguments are in longitude, latitude order, and the current location
                    // uses its Tokyo coordinates.
                    int meterDistance = MapUtil.getAboutMeterDistance(
                            currentNaviLocationData.getTokyoLng(),
                            currentNaviLocationData.getTokyoLat(),
                            searchResultNearSpotData.getLongitude(),
                            searchResultNearSpotData.getLatitude());
                    mTxtViewDistance.setText(RangerNaviStatic.GetDistance(meterDistance, "km", "m"));

                    ((TextView) activity.findViewById(R.id.mpoi_open_day)).setText(getString(R.string.mpoi_open_day) + ": " + getTextToPreventBlank(searchResultNearSpotData.getBusinessDay(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_open_hour)).setText(getString(R.string.mpoi_open_hour) + ": " + getTextToPreventBlank(searchResultNearSpotData.getBusinessOpenTime(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_off_day)).setText(getString(R.string.mpoi_off_day) + ": " + getTextToPreventBlank(searchResultNearSpotData.getOffDay(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_price)).setText(getString(R.string.mpoi_preice) + ": " + getTextToPreventBlank(searchResultNearSpotData.getPrice(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_card)).setText(getString(R.string.mpoi_card) + ": " + getTextToPreventBlank(searchResultNearSpotData.getCardUse(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_parking)).setText(getString(R.string.mpoi_parking) + ": " + getTextToPreventBlank(searchResultNearSpotData.getParking(), getResources().getString(R.string.no_info)));
                    ((TextView) activity.findViewById(R.id.mpoi_cmd)).setText(getTextToPreventBlank(searchResultNearSpotData.getShopCmd(), getResources().getString(R.string.no_info)));
                    // URLs of two characters or fewer count as no image. The image view is made
                    // visible in both cases.
                    String url = searchResultNearSpotData.getImfUrl();
                    ImageView imageview = (ImageView) activity.findViewById(R.id.mpoi_imageview);
                    imageview.setVisibility(View.VISIBLE);
                    if (null != url && url.length() > 2) {
                        new DownloadImageTask(imageview).execute(url);
                    } else {
                        try {
                            imageview.setImageResource(R.drawable.no_img);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (null != activity.mSearchManager.resultArrayList && activity.mSearchManager.resultArrayList.size() > 0) {
                        ((TextView) activity.findViewById(R.id.mpoi_open_day)).setText(getString(R.string.mpoi_open_day) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("businessDay"), getResources().getString(R.string.no_info)));
                        ((TextView) activity.findViewById(R.id.mpoi_open_hour)).setText(getString(R.string.mpoi_open_hour) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("businessOpenTime"), getResources().getString(R.string.no_info)));
                        ((TextView) activity.findViewById(R.id.mpoi_off_day)).setText(getString(R.string.mpoi_off_day) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("offDay"), getResources().getString(R.string.no_info)));
                        // "price" is used only when the "prices" key is absent (null), not when it
                        // is empty.
                        String prices = activity.mSearchManager.resultArrayList.get(0).get("prices");
                        if (prices != null) {
                            ((TextView) activity.findViewById(R.id.mpoi_price)).setText(getString(R.string.mpoi_preice) + ": " + getTextToPreventBlank(prices, getResources().getString(R.string.no_info)));
                        } else {
                            ((TextView) activity.findViewById(R.id.mpoi_price)).setText(getString(R.string.mpoi_preice) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("price"), getResources().getString(R.string.no_info)));
                        }
                        ((TextView) activity.findViewById(R.id.mpoi_card)).setText(getString(R.string.mpoi_card) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("cardUse"), getResources().getString(R.string.no_info)));
                        ((TextView) activity.findViewById(R.id.mpoi_parking)).setText(getString(R.string.mpoi_parking) + ": " + getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("parking"), getResources().getString(R.string.no_info)));
                        ((TextView) activity.findViewById(R.id.mpoi_cmd)).setText(getTextToPreventBlank(activity.mSearchManager.resultArrayList.get(0).get("shopCmd"), getResources().getString(R.string.no_info)));
                        String url = activity.mSearchManager.resultArrayList.get(0).get("imfUrl");
                        ImageView imageview = (ImageView) activity.findViewById(R.id.mpoi_imageview);
                        imageview.setVisibility(View.VISIBLE);

                        if (null != url && url.length() > 2) {
                            new DownloadImageTask(imageview).execute(url);
                        } else {
                            try {
                                imageview.setImageResource(R.drawable.no_img);
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            } else if (msg.what == MsgWhat.HTTP_READ_TYPE_MPOI_GOOGLE.ordinal()) {
                ((TextView) findViewById(R.id.txtView_url)).setText(String.format(Locale.JAPAN, "%s%s%s", getString(R.string.bracket_open), getString(R.string.url), getString(R.string.bracket_close)));
                ((TextView) findViewById(R.id.txtView_open_hour)).setText(String.format(Locale.JAPAN, "%s%s%s", getString(R.string.bracket_open), getString(R.string.mpoi_open_hour), getString(R.string.bracket_close)));
                ((TextView) findViewById(R.id.txtView_tel)).setText(String.format(Locale.JAPAN, "%s%s%s", getString(R.string.bracket_open), getString(R.string.mpoi_tel), getString(R.string.bracket_close)));

                // Every result entry is applied in turn to the same views, so for each field the
                // last entry that has it wins. Each entry that carries IS_OPEN also calls
                // activeSlidingPanel and setHeightOfBottomPanel again.
                for (HashMap<String, String> hashMap : activity.mSearchManager.resultArrayList) {
                    if (hashMap.get(GoogleMpoiType.IS_OPEN.name()) != null) {
                        // A non-numeric IS_OPEN value makes parseInt throw out of handleMessage.
                        int tempStatusOpen = Integer.parseInt(hashMap.get(GoogleMpoiType.IS_OPEN.name()));
                        // 0 shows the closed label on a gray background and 1 shows the open
                        // label. Any other value hides the up controls and the google layout and
                        // removes the bottom panel's click listener.
                        if (tempStatusOpen == 0 || tempStatusOpen == 1) {
                            mImgViewMpoiUp.setVisibility(View.VISIBLE);
                            mBtnMpoiUp.setVisibility(View.VISIBLE);
                            mShowInfoButton.setVisibility(View.VISIBLE);
                            mShowInfoButton.setText(tempStatusOpen == 0 ? R.string.market_close : R.string.market_open);
                            mShowInfoButton.setBackgroundResource(tempStatusOpen == 0 ? R.drawable.location_info_gray_sel : R.drawable.location_info_sel);
                        } else {
                            mImgViewMpoiUp.setVisibility(View.GONE);
                            mBtnMpoiUp.setVisibility(View.GONE);
                            mShowInfoButton.setVisibility(View.INVISIBLE);
                            mRouteSettingBottomLayout.setOnClickListener(null);
                            findViewById(R.id.relativeLayout_google).setVisibility(View.GONE);
                        }

                        activeSlidingPanel();
                        setHeightOfBottomPanel();
                    }

                    String strSite = hashMap.get(GoogleMpoiType.SITE.name());
                    if (strSite != null && !strSite.isEmpty()) {
                        ((TextView) findViewById(R.id.txtView_google_site)).setText(strSite);
                        Linkify.addLinks(((TextView) findViewById(R.id.txtView_google_site)), Linkify.WEB_URLS);
                    } else {
                        ((TextView) findViewById(R.id.txtView_google_site)).setText(getString(R.string.no_info));
                    }

                    if (hashMap.get(GoogleMpoiType.COUNT_IMAGE.name()) != null) {
                        int imageCount = Integer.parseInt(hashMap.get(GoogleMpoiType.COUNT_IMAGE.name()));
                        LinearLayout ly = (LinearLayout) findViewById(R.id.linearLayout_google_img_container);

                        // The container is cleared and rebuilt only when imageCount is above 0. A
                        // count of 0 leaves the previous children in place.
                        if (ly != null && imageCount > 0) {
                            if (ly.getChildCount() != 0) {
                                ly.removeAllViews();
                            }

                            // This placeholder bitmap is decoded only to size each image slot, and
                            // it is recycled once all slots are added.
                            Bitmap imageResource = BitmapFactory.decodeResource(getResources(), R.drawable.no_img_google);
                            int padding = (int) getResources().getDimension(R.dimen.margin_base_half);

                            for (int i = 0; i < imageCount; i++) {
                                // Image URLs are read from the keys IMAGE_URL_0 to
                                // IMAGE_URL_(count - 1), and null or empty names are skipped.
                                String name = hashMap.get(GoogleMpoiType.IMAGE_URL_.name() + i);

                                if (name != null && !name.isEmpty()) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.width = imageResource.getWidth();
                                    params.height = imageResource.getHeight();

                                    // Every image except the last gets right-hand padding. The
                                    // index 0 test comes first, so a single image also gets
                                    // padding. For a count of 3, images 0 and 1 are padded and
                                    // image 2 is not. If the last index has an empty name it is
                                    // skipped, so the previous image keeps its padding.
                                    if (i == 0) {
                                        params.setMargins(0, 0, padding, 0);
                                    } else if (i == imageCount - 1) {
                                        params.setMargins(0, 0, 0, 0);
                                    } else {
                                        params.setMargins(0, 0, padding, 0);
                                    }

                                    ImageView imageItem = new ImageView(getApplicationContext());
                                    imageItem.setLayoutParams(params);
                                    imageItem.setScaleType(ImageView.ScaleType.FIT_XY);
                                    ly.addView(imageItem);

                                    new DownloadImageTask(imageItem).execute(name);
                                }
                            }
                            imageResource.recycle();
                        }
                    }

                    String strOpenTime = hashMap.get(GoogleMpoiType.OPEN_TIME.name());
                    if (strOpenTime != null && !strOpenTime.isEmpty()) {
                        ((TextView) findViewById(R.id.txtView_google_business_time)).setText(strOpenTime);
                    } else {
                        ((TextView) findViewById(R.id.txtView_google_business_time)).setText(getString(R.string.no_info));
                    }

                    String strTel = hashMap.get(GoogleMpoiType.TEL.name());
                    if (strTel != null && !strTel.isEmpty()) {
                        ((TextView) findViewById(R.id.txtView_google_tel)).setText(strTel);
                        // The tap listener and the point telephone line are set only when a number
                        // exists. Without one, the point telephone view keeps its previous state.
                        findViewById(R.id.txtView_google_tel).setOnClickListener(onClickListener);

                        mTxtViewPointTel.setVisibility(View.VISIBLE);
                        LogUtil.d("전화번호2", strTel);
                        mTxtViewPointTel.setText(strTel);
                    } else {
                        ((TextView) findViewById(R.id.txtView_google_tel)).setText(getString(R.string.no_info));
                    }
                }
            } else if (msg.what == MsgWhat.ERR_TYPE_NO_ERROR.ordinal()) {
                if (msg.obj instanceof STReqParams) {
                    STReqParams params = (STReqParams) msg.obj;

                    if (params.object instanceof JordanData) {
                        JordanData rosenData = (JordanData) params.object;
                        // Only the ROSEN depth opens the service-time screen. Other depths are
                        // ignored.
                        if (msg.arg1 == ViewDepth.ROSEN.ordinal()) {
                            Rosen rosen[] = rosenData.getRosens();

                            Intent intent = new Intent(RouteSettingViewActivity.this, ServiceTimeResultActivity.class);
                            // The Rosen array replaces params.object before params is put into the
                            // intent, so the PUT_REQ_PARAM extra carries the array rather than the
                            // JordanData.
                            params.object = rosen;

                            intent.putExtra(Key.PUT_KEYWORD.name(), params.keyword);
                            intent.putExtra(Key.PUT_ROSEN_NAME.name(), params.rosenName);
                            intent.putExtra(Key.PUT_DIV_NAME.name(), params.divName);
                            // The destination station name is always sent empty from this screen.
                            intent.putExtra(Key.PUT_TO_EKI_NAME.name(), "");

                            intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
                            intent.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
                            intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), params.type);
                            intent.putExtra(Key.PUT_REQ_PARAM.name(), params);
                            startActivity(intent);
                        }
                    } else if (params.object instanceof ResultSet) {
                        if (msg.arg1 == ViewDepth.ROSEN.ordinal()) {
                            Intent intent = new Intent(RouteSettingViewActivity.this, ServiceTimeResultActivity.class);
                            intent.putExtra(Key.PUT_KEYWORD.name(), params.keyword);
                            // A ResultSet request sends the station code in place of the rosen and
                            // div names.
                            intent.putExtra(Key.PUT_KEYWORD_CODE.name(), params.stationCode);

                            intent.putExtra(Key.PUT_SCREEN_DEPTH.name(), msg.arg1);
                            intent.putExtra(Key.PUT_DATA_TYPE.name(), msg.arg2);
                            intent.putExtra(Key.PUT_DATA_TYPE_OTHER.name(), params.type);
                            intent.putExtra(Key.PUT_REQ_PARAM.name(), params);
                            startActivity(intent);
                        }

                    }
                }
            } else if (msg.what == MsgWhat.NEAR_MAP_ADDRESS_TYPE.ordinal()) {

                String resultAddress = activity.mSearchManager.resultValue;

                if (msg.arg1 == MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal()) {
                    resultAddress = String.valueOf(msg.obj);
                }

                // This takes the map point under the view's centre. Before layout, the measured
                // size is 0 and the top-left corner is used.
                LatLng latLng = mMapboxMap.getProjection().fromScreenLocation(new PointF(mMapView.getMeasuredWidth() / 2, mMapView.getMeasuredHeight() / 2));
                Intent intent = new Intent(RouteSettingViewActivity.this, ScrollableNearActivity.class);
                intent.putExtra("EXTRA_CATEGORY_TYPE", NearCategoryData.CONVENIENCE);

                // The location is tagged with the TOKYO projection and an empty name.
                intent.putExtra("INTERFACE_PARAM", new NaviLocationData("", latLng.getLatitude(), latLng.getLongitude(), Projection.TOKYO));

                intent.putExtra("EXTRA_FROM_MAP", true);
                intent.putExtra("EXTRA_ADDRESS", resultAddress);
                startActivity(intent);
            } else if (msg.what == MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal()
                    || msg.what == MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal()
                    || msg.what == MsgWhat.ERR_MSG_NO_POPUP.ordinal()) {

                // Only errors whose obj is this activity are answered. The answer is posted
                // through this same handler, so it is handled later rather than inline.
                if (msg.obj instanceof RouteSettingViewActivity) {
                    Message message = this.obtainMessage();
                    message.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
                    message.obj = new AroundData();
                    this.sendMessage(message);
                }
            }
        }
    }

    /**
     * Only checks that the activity is still alive and then does nothing else.
     */
    private class GpsHandler extends Handler {
        private final WeakReference<RouteSettingViewActivity> activity;

        private GpsHandler(RouteSettingViewActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RouteSettingViewActivity activity = this.activity.get();

            if (null == activity) return;
            if (activity.isFinishing()) return;
        }
    };

    private SearchResultListViewItem searchResultNearSpotData;

    /**
     * Downloads only the first URL passed to execute and holds the target ImageView strongly until
     * it finishes.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // a failed download leaves the placeholder image in onPostExecute
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A null bitmap, from a failed download or data that could not be decoded, shows the
            // no_img placeholder.
            if (result == null) {
                bmImage.setImageResource(R.drawable.no_img);
            } else {
                bmImage.setImageBitmap(result);
            }
        }
    }

}
