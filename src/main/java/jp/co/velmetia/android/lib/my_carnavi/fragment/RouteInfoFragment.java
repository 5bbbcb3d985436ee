/*
 * Shows one route's summary (distance, start-to-arrival time range with duration, fee) and its
 * step list for the route type given in its arguments, and starts navigation from the start
 * button. onCreate reads the argument bundle, and onCreateView fills the views from RouteManager's
 * data for that type, falling back to the current navi route. The start button runs a chain of
 * checks: location permission, then a location-settings check through the Play services settings
 * client that sets the shared mGpsCheck flag. Only when both pass does it finish the host
 * activity, open the next screen with EXTRA_GO_TO_NAVI and store the route bytes as Base64. If the
 * settings check needs the user to resolve it, onActivityResult receives the outcome and calls
 * naviBtn to complete the same launch.
 */
package jp.co.velmetia.android.lib.my_carnavi.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Locale;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.RoutePreListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;

/**
 * One page of the route-info pager; RouteInfoPagerAdapter creates it and fills its argument
 * bundle.
 */
public class RouteInfoFragment extends Fragment {

    static final String LOG_TAG = "RouteInfoFragment";

    /**
     * Argument bundle keys read in onCreate; RouteInfoPagerAdapter writes the same keys when it
     * builds each page.
     */
    public static final String ROUTE_TYPE_KEY = "ROUTE_TYPE";
    public static final String NAIV_ENABLE_KEY = "NAIV_ENABLE";
    public static final String SHOW_OPTION_NAME_KEY = "SHOW_OPTION_NAME";
    public static final String SINGLE_TAB = "SINGLE_TAB";
    public static final String DEPARTURE = "DEPARTURE";
    public static final String TIME = "TIME";
    public static final String PAGE_NUM = "PAGE_NUM";

    /**
     * Route type index used to query RouteManager and to choose the arrows and option label; it
     * defaults to 2 when the argument is absent.
     */
    public int mRouteType;
    private boolean mIsNaviEnable;
    private boolean mIsShowOptionName;
    private boolean mIsSingleTab;
    private boolean mIsDeparture;

    /**
     * Reference time in milliseconds. It is the departure time when mIsDeparture is true and the
     * arrival time otherwise.
     */
    private long mTime;

    /**
     * Handed to the list adapter in onCreateView, so setHandler must be called before the view is
     * built.
     */
    private Handler mHandler;

    private Button mSlidingUpImage;

    private ListView mRouteList;
    private RelativeLayout mPagerView;

    private boolean permission;

    /**
     * Touch tracking for the list: total absolute travel on each axis since ACTION_DOWN, plus the
     * last pointer position.
     */
    private float xDistance, yDistance, lastX, lastY;
    /**
     * Static, so it is shared by every instance of this fragment. It is set when the
     * location-settings check succeeds or its resolution returns RESULT_OK.
     */
    protected static boolean mGpsCheck;
    /**
     * Request code passed with the location permission request.
     */
    public final int LOCATION_PERMISSION_REQUEST_STORAGE = 10001;
    /**
     * Request code for the settings-resolution intent sender; onActivityResult matches it.
     */
    public final int GPS_REQUSET_STORAGE = 10002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here, because the reads below call methods on the bundle
        // directly.
        Bundle args = getArguments();
        mRouteType = args.getInt(ROUTE_TYPE_KEY, 2);
        mIsNaviEnable = args.getBoolean(NAIV_ENABLE_KEY,true);
        mIsShowOptionName = args.getBoolean(SHOW_OPTION_NAME_KEY,false);
        mIsSingleTab = args.getBoolean(SINGLE_TAB,false);
        mIsDeparture = args.getBoolean(DEPARTURE,true);

        // A missing TIME reads as 0, so the current time is used instead.
        mTime = args.getLong(TIME);
        if (mTime <= 0) {
            Calendar calendar = Calendar.getInstance();
            mTime = calendar.getTimeInMillis();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_routeinfo, container, false);

        TextView routeDistance = (TextView) view.findViewById(R.id.preview_route_distance);
        TextView routeLeadTime = (TextView) view.findViewById(R.id.preview_route_leadtime);
        TextView routeFee = (TextView) view.findViewById(R.id.preview_route_fee);
        TextView optionName = (TextView)view.findViewById(R.id.route_option_name);

        mPagerView = (RelativeLayout)view.findViewById(R.id.preview_route_info_layout);
        mSlidingUpImage = view.findViewById(R.id.preview_route_up_btn);
        // In landscape the arrow is hidden with INVISIBLE, so it still takes up layout space.
        // onConfigurationChanged uses GONE instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSlidingUpImage.setVisibility(View.INVISIBLE);
        } else {
            mSlidingUpImage.setVisibility(View.VISIBLE);
        }

        // ナビ開始ボタン
        ImageButton naviBut = (ImageButton) view.findViewById(R.id.preview_route_navi_start_btn);
        naviBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without both location permissions, it only requests them, and the user must tap
                // again after granting.
                if (!checkLocationPermission()) {
                    requestLocationPermission();
                } else {
                    // When the settings check has not yet passed, it only starts the check. A
                    // direct success sets the flag and waits for another tap, while a resolution
                    // dialog continues through onActivityResult.
                    if(!mGpsCheck){
                        startLocationUpdates();
                    }  else {
                        sendAnalyticEvent(getString(R.string.sc06_car_start_button), getString(R.string.fa_car_route));

                        // The host is finished before the next screen starts. The following calls
                        // still use getActivity() within this same click.
                        getActivity().finish();
                        // Marks this page's route as the one to navigate before the next screen
                        // opens.
                        RouteManager.getInstance().setNaviRouteData(mRouteType);
                        Intent intent;
                        // A MainViewSetting of 0, which is also the default, opens
                        // LifeRangerTransferActivity; any other value opens MainActivity.
                        if(new GlobalValue(getActivity()).getValue("MainViewSetting",0) == 0){
                            intent = new Intent(getActivity(), LifeRangerTransferActivity.class);
                        }else{
                            intent = new Intent(getActivity(), MainActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent.putExtra("EXTRA_GO_TO_NAVI", true);

                        startActivity(intent);
                        // The route's byte data is saved as Base64 under
                        // GLOBALVALUE_NAVI_INFO_DATA only when RouteManager returns some for this
                        // type.
                        if (RouteManager.getInstance().getRouteByteData(mRouteType) != null) {
                            new Common().globalValue(getActivity()).putValue(
                                    "GLOBALVALUE_NAVI_INFO_DATA",
                                    android.util.Base64.encodeToString(RouteManager.getInstance().getRouteByteData(mRouteType), android.util.Base64.DEFAULT));
                        }

                        GoogleTrackerProc.SendView(getActivity(), R.string.tracker_start_navi, "", null);

                        // Only this click path sends the route-search-result event; naviBtn stops
                        // after the view event.
                        GoogleTrackerProc.SendEventRouteSearchResultCar(
                                getActivity(), view, null, null, mRouteType);
                    }

                }

            }
        });

        // ナビ開始ボタン
        TextView naviStartBtnText = (TextView)view.findViewById(R.id.txtView_navi_start);
        // When navigation is disabled, the button is greyed out and can't be clicked, but it stays
        // visible.
        if( !mIsNaviEnable )
        {
            naviBut.setBackgroundResource(R.drawable.navi_start_btn_d);
            naviBut.setEnabled(false);
            naviStartBtnText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.navi_start_icon_d,0,0);
            naviStartBtnText.setTextColor(ContextCompat.getColor(getActivity(),R.color.cbcbcb));
        }

        // Arrows follow the adapter's page order 2, 0, 1, 4, 3. Type 2 is the first page, so it
        // has no left arrow, and type 3 is the last page, so it has no right arrow. Single-tab
        // mode hides both arrows.
        if( mIsSingleTab )
        {
            view.findViewById(R.id.preview_route_left_btn).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.preview_route_right_btn).setVisibility(View.INVISIBLE);
        }
        else {
            if (2 == mRouteType) {
                view.findViewById(R.id.preview_route_left_btn).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.preview_route_right_btn).setVisibility(View.VISIBLE);
            } else if (3 == mRouteType) {
                view.findViewById(R.id.preview_route_left_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.preview_route_right_btn).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.preview_route_left_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.preview_route_right_btn).setVisibility(View.VISIBLE);
            }
        }

        // The label mapping is 3 to route_distance, 0 to route_freeway, 1 to route_highway and 4
        // to route_easy. Any other type gets route_recommend.
        if(mIsShowOptionName)
        {
            if(3 == mRouteType)
            {
                optionName.setText(getString(R.string.route_distance));
            }else if(0 == mRouteType){
                optionName.setText(getString(R.string.route_freeway));
            }else if(1 == mRouteType){
                optionName.setText(getString(R.string.route_highway));
            }else if(4 == mRouteType){
                optionName.setText(getString(R.string.route_easy));
            }else{
                optionName.setText(getString(R.string.route_recommend));
            }

            optionName.setVisibility(View.VISIBLE);
        }


        // If there is no result for this type, it falls back to the route already set for
        // navigation.
        RouteData rdata = RouteManager.getInstance().getRouteData(mRouteType);
        if (rdata == null) {
            rdata = RouteManager.getInstance().getNaviRoute();
        }
        // With no route at all, the three fields show a placeholder and the method returns early.
        // No list adapter or touch listener is set, and mRouteList stays null.
        if (rdata == null) {
            routeDistance.setText(getResources().getString(R.string.alert_doing_navi_request));
            routeLeadTime.setText(getResources().getString(R.string.alert_doing_navi_request));
            routeFee.setText(getResources().getString(R.string.alert_doing_navi_request));
            return view;
        }else {
            routeDistance.setText(RangerNaviStatic.GetDistance(rdata.getRouteDistance(),
                    "km", "m"));

            Calendar cal = Calendar.getInstance();
            // Lead time is in seconds and is shown in whole minutes, with a minimum of 1. For
            // example, 45 s gives 0 and is shown as 1, and 5400 s gives 90.
            long leadtime = rdata.getLeadTime() / 60 == 0 ? 1 : rdata.getLeadTime() / 60;
            String leadtimeStr = RangerNaviStatic.GetTime(leadtime,
                    getResources().getString(R.string.ranger_navi_total_search_hour),
                    getResources().getString(R.string.ranger_navi_total_search_minute));

            // In arrival mode, the start is worked back from mTime. For example, with mTime at
            // 18:00 and a lead time of 5400 s, the departure is 16:30, and the end computed below
            // returns to 18:00.
            long departureTime = mIsDeparture ? mTime : mTime - rdata.getLeadTime() * 1000;
            cal.setTimeInMillis(departureTime);
            String startTimeStr = RangerNaviStatic.GetTime(
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    getString(R.string.ranger_navi_total_search_start_short));

            cal.setTimeInMillis(departureTime + rdata.getLeadTime() * 1000);
            String endTimeStr = RangerNaviStatic.GetTime(
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    getString(R.string.ranger_navi_total_search_arrival_short));

            // Produces text of the form "start ~ end(duration)".
            routeLeadTime.setText(String.format(Locale.JAPAN,"%s ~ %s(%s)",
                    startTimeStr,endTimeStr,leadtimeStr));

            routeFee.setText(RangerNaviStatic.GetYen(rdata.getFee(),
                    getResources().getString(R.string.japan_yen)));

            RoutePreListViewAdapter listAdapter = new RoutePreListViewAdapter(
                    getActivity(), rdata);
            listAdapter.setHandler(mHandler);
            mRouteList = (ListView)view.findViewById(R.id.preview_route_listview);
            mRouteList.setAdapter(listAdapter);
        }

        // It is reached only when the else branch above has assigned mRouteList.
        mRouteList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // On touch down, the counters reset and the parent is blocked from
                        // intercepting, so vertical drags scroll the list.
                        xDistance = yDistance = 0f;
                        lastX = event.getX();
                        lastY = event.getY();
                        //親ViewにTouchイベントをインターセプトさせない
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float curX = event.getX();
                        final float curY = event.getY();
                        xDistance += Math.abs(curX - lastX);
                        yDistance += Math.abs(curY - lastY);
                        lastX = curX;
                        lastY = curY;
                        //X軸の移動量がY軸の移動量より大きければSwipeとみなして親Viewへ伝える
                        if(xDistance > yDistance+10f){
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //親Viewへ伝える
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The event is always passed to the list's own handler, and true is returned so
                // the rest of the gesture keeps coming here.
                v.onTouchEvent(event);
                return true;
            }
        });

        return view;
    }

    /**
     * Repeats the start button's launch without its permission and settings checks or the final
     * search-result event. onActivityResult calls it once the settings resolution succeeds.
     */
    public void naviBtn(){
        sendAnalyticEvent(getString(R.string.sc06_car_start_button), getString(R.string.fa_car_route));

        getActivity().finish();
        RouteManager.getInstance().setNaviRouteData(mRouteType);
        Intent intent;
        if(new GlobalValue(getActivity()).getValue("MainViewSetting",0) == 0){
            intent = new Intent(getActivity(), LifeRangerTransferActivity.class);
        }else{
            intent = new Intent(getActivity(), MainActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("EXTRA_GO_TO_NAVI", true);

        startActivity(intent);
        if (RouteManager.getInstance().getRouteByteData(mRouteType) != null) {
            new Common().globalValue(getActivity()).putValue(
                    "GLOBALVALUE_NAVI_INFO_DATA",
                    Base64.encodeToString(RouteManager.getInstance().getRouteByteData(mRouteType), Base64.DEFAULT));
        }

        GoogleTrackerProc.SendView(getActivity(), R.string.tracker_start_navi, "", null);
    }


    /**
     * Null until onCreateView has run with route data present.
     */
    public ListView getRouteListView(){
        return mRouteList;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The view may not exist yet when the configuration changes, so the arrow is checked for
        // null first.
        if (mSlidingUpImage != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mSlidingUpImage.setVisibility(View.GONE);
            } else {
                mSlidingUpImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public RelativeLayout getPager() {
        return mPagerView;
    }

    public int getRouteType() {
        return mRouteType;
    }

    /**
     * Must be called before onCreateView for the list adapter to receive the handler.
     */
    public void setHandler(Handler handler){
        mHandler = handler;
    }

    public Button getSlidingUpImage() {
        return mSlidingUpImage;
    }

    /**
     * 指定された権限が許可されているかを確認し、未許可なら要求する
     * @return 権限OKか
     */
    protected boolean isExternalStoragePermissions(String maifestPermission) {
        boolean permission = true;
        // Below Android M it returns true without checking. Otherwise a missing permission starts
        // a request and returns false at once, before the user answers.
        int sdk = Build.VERSION.SDK_INT;
        if(sdk >= Build.VERSION_CODES.M ){
            int per = ContextCompat.checkSelfPermission(getContext(), maifestPermission);
            if(per != PackageManager.PERMISSION_GRANTED){
                permission = false;
                //許諾ダイアログの表示
                int REQ_EXTERNAL_STORAGE = 201;
                // Request code 201 matches the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions( getActivity(), new String[]{ maifestPermission }, REQ_EXTERNAL_STORAGE);
            }
        }
        return permission;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        int REQ_EXTERNAL_STORAGE = 201;
        // Only code 201 is handled here. Results for LOCATION_PERMISSION_REQUEST_STORAGE fall
        // through unchanged.
        if( requestCode == REQ_EXTERNAL_STORAGE){
            if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED ){
                // If the permission was denied and no rationale should be shown, the user has
                // chosen not to be asked again, so the app details settings screen opens instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    startActivity(new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getContext().getPackageName())));
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("gps1", "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the settings resolution started in startLocationUpdates is handled.
        if(requestCode == GPS_REQUSET_STORAGE) {
            LogUtil.d("gps2", "onActivityResult: ");
            if(resultCode == Activity.RESULT_OK) {
                LogUtil.d("onActivityResult", "gps OK");
                // After a RESULT_OK resolution, navigation starts straight away, without another
                // tap.
                mGpsCheck = true;

                naviBtn();
            } else {
                LogUtil.d("onActivityResult", "gps No");
            }
        }
    }

    /**
     * Firebase send event
     *
     * @param sc
     */
    protected void sendAnalyticEvent(String sc, String name) {
        // Logs an event named sc with the screen name as the ScreenName parameter.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", name);
        firebaseAnalytics.logEvent(sc, bundle);

    }

    protected boolean checkLocationPermission() {
        // True only when both fine and coarse location are granted.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void showPermissionErrorPopup(String message) {
        // The dialog has two buttons: one only dismisses it, the other opens the app details
        // settings screen. Cancelling also dismisses it.
        final AlertCustomDialog errorPopupDialog = new AlertCustomDialog(getContext());
        errorPopupDialog.setTitle(R.string.error_popup_title);
        errorPopupDialog.setTitleSymbol(R.drawable.popup_icon_info);
        errorPopupDialog.addContentView(R.layout.dialog_content_type1);
        errorPopupDialog.setContentText(message);

        errorPopupDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel,
                R.string.as_it_use, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorPopupDialog.dismiss();
                    }
                });

        errorPopupDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel,
                R.string.location_Setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getContext().getPackageName()));
                        startActivity(intent);
                        errorPopupDialog.dismiss();
                    }
                });

        errorPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                errorPopupDialog.dismiss();
            }
        });

        errorPopupDialog.show();
    }

    protected void startLocationUpdates() {
        // Asks whether the device's location settings meet a high-accuracy request. The listeners
        // are bound to the context cast to Activity, so this context must be an Activity.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(getContext()).checkLocationSettings(builder.build());

        task.addOnSuccessListener((Activity) getContext(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Success sets the flag only; navigation waits for the next button press.
                mGpsCheck = true;
            }
        });

        task.addOnFailureListener((Activity) getContext(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A resolvable failure opens the system dialog, and its result returns to
                // onActivityResult with GPS_REQUSET_STORAGE. Other failures leave mGpsCheck false.
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        startIntentSenderForResult(resolvable.getResolution().getIntentSender(), GPS_REQUSET_STORAGE, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException sendEx) {
                        LogUtil.e("onFailure", "에러" + e);
                    }
                }
            }
        });
    }

    protected void requestLocationPermission() {
        // Stored refusal flag, read here with a default of false.
        boolean locationPermission = new GlobalValue(getContext()).getValue("PERMISSION_REFUSAL_LOCATION", false);
        //이전에 거부했지만 다시 묻지 않음은 선택하지 않은 경우 다시 요청
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LogUtil.d("타단5", "requestLocationPermission: ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtil.d("타단6", "위치권한체크 ");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_STORAGE);
            }
            //이전에 거부한적있으면 거부팝업 나오게함
        } else if (locationPermission) {
            LogUtil.d("타단7", "requestLocationPermission: ");
            showPermissionErrorPopup(getString(R.string.permission_check_error));
        } else { //한번도 거부한적없는 것
            // Below Android M nothing is requested, since permissions are granted at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtil.d("타단8", "위치권한체크 ");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_STORAGE);
            }
        }
    }

}
