/*
 * Runs the launch screen: it settles location permission, records the deep-link or intent
 * parameters that started the app, plays an intro animation and sends a login request whose binary
 * reply it decodes into GlobalConfig statics and stored preferences. Control runs from onCreate,
 * directly or through the permission result or the error popup, into onStartAppActivity. That
 * method loads the UUID, starts background downloads and starts LoginThread, which reports back
 * through LoginHandler. The isAnimation and isConnect flags coordinate the login and the
 * animation, so whichever of the two finishes last calls startApplication. startApplication then
 * opens PermissionAlarmActivity or the main screen, and startLifeRangerMainActivity picks that
 * screen and its extras from the URI path that checkStartFrom saved.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity;

import static jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil.byteArrayToInt;
import static jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil.byteArrayToShort;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.ads.mediationtestsuite.utils.DataStore;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.ErrorCatcher.CrashMailService;
import jp.co.velmetia.android.lib.ErrorCatcher.ErrorCatcher;
import jp.co.velmetia.android.lib.TestMainActivity;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.PermissionAlarmActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.ExternalMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.TestSetting;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertNewDiaglogBtnData;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertNewDiaglogTitleData;
import jp.co.velmetia.android.lib.my_carnavi.common.util.FileUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.MTIActLogSendProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.DatabaseManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.thread.LoginThread;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJUtils;
import jp.co.velmetia.android.lib.my_carnavi.task.PjShopDownloadRunnable;
import jp.co.velmetia.android.lib.my_carnavi.task.PoiDataRunnable;
import jp.co.velmetia.android.lib.my_carnavi.type.AsynchronousTaskType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;

import kr.co.huve.AsynchronousTaskManager.AsynchronousTaskManager;

/**
 * Suppresses the inspection for ignored return values, such as the boolean from File.createNewFile
 * in parseNoticeNew.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class MapActivity extends Activity {

    /**
     * Produces a tag of the form "[ Debug_MapActivity ]" for DLog calls.
     */
    final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", MapActivity.class.getSimpleName());

    /**
     * checkAppRunCount flags the rate popup on every sixth launch, as long as the launch count is
     * still below APP_RATE_LIMITE_COUNT.
     */
    private final int APP_RATE_FREQUENCY = 6;
    /**
     * Because the count must stay below 19, the popup is flagged only on launches 6, 12 and 18,
     * and launch 24 is already past the limit.
     */
    private final int APP_RATE_LIMITE_COUNT = 19;
    private int count = 0;

    /**
     * Holds the q= value from a geo: URI, and startLifeRangerMainActivity passes it on as
     * CONTACT_ADDR. The empty string means no address was given.
     */
    private String mAddress = "";

    private RelativeLayout relTransferIntro;

    /**
     * Created when the field is initialised so LoginThread can post to it. The handler holds this
     * activity only through a weak reference.
     */
    private final LoginHandler loginHandler = new LoginHandler(this);
    protected FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Request code that onActivityResult checks; a RESULT_OK under it restarts the login thread.
     */
    public static final int LOGIN_REQUEST = 1;
    /**
     * Request code used when PermissionAlarmActivity is started for a result for a non-paying
     * user.
     */
    public static final int PERMISSION_REQUEST = 2;

    /**
     * Set by either login parser from the userState byte. It decides which branch startApplication
     * takes and whether LoginHandler retries with an external token.
     */
    protected boolean mIsUser;
    /**
     * Read from the MainViewSetting preference in onCreate, before the animation starts. A value
     * of 0 makes startLoadingAnimations2 show the transfer intro layout.
     */
    public int mainVIewId;

    /**
     * Used as the request code for the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSION_REQUEST_STORAGE = 100;

    private ImageView imgTrain;
    private ImageView imgBus;
    private ImageView imgBuild;
    private ImageView imgMtn;
    private ImageView imgRoad;
    private ImageView imgStop;
    private ImageView imgCross;

    /**
     * The display, screen size and two animations are kept as fields so onConfigurationChanged can
     * detach their listeners and start the intro again.
     */
    private Display display;
    private Point size;
    private TranslateAnimation mtnAnim;
    private TranslateAnimation busAnim;

    /**
     * The mExternal fields below are filled by checkStartFrom from the query of the launching URI.
     * Each stays null when its parameter is missing.
     */
    protected String mExternalUuid = null;
    protected String mExternalLat = null;
    protected String mExternalLng = null;
    protected String mExterName = null;

    /**
     * Path part of the launching VIEW URI, for example "/map". startLifeRangerMainActivity routes
     * on it, and null means no deep-link routing.
     */
    protected String getPath = null;

    protected String mExternalStartLat = null;
    protected String mExternalStartLng = null;
    protected String mExternalEndLat = null;
    protected String mExternalEndLng = null;

    /**
     * Holds the no_ads query parameter. When it equals "true", parsingLoginResult saves an empty
     * ad id for every AdManager constant.
     */
    protected String  mExternalNoAds = null;

    /**
     * Set true only in startLoadingAnimations2 and cleared when the bus animation ends. While it
     * is true, a finished login waits for the animation.
     */
    protected boolean isAnimation = false;
    /**
     * Reset to false each time a login starts and set true when a login result is accepted. The
     * bus animation's end listener checks it before it calls startApplication.
     */
    protected boolean isConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Installed before any other startup work so that an exception thrown later in onCreate
        // also reaches ErrorCatcher.
        Thread.setDefaultUncaughtExceptionHandler(new ErrorCatcher(this));
        LogUtil.d("앱 기동", "MapActivity create");

        // Both permission states are read here, and the branch below starts the app directly only
        // when both are granted.
        int check1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int check2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        // 크래시 메일 처리
        if (this.getIntent() != null && this.getIntent().getStringExtra("EXTRA_CRASH_REPORT") != null) {
            // A crash report left by an earlier run arrives as this extra, and the report is
            // mailed in the background.
            this.collectErrorMessage(getApplicationContext(), this.getIntent().getStringExtra("EXTRA_CRASH_REPORT"));

        }

        // GMS 미설치 또는 GMS 업데이트가 필요한 경우를 체크
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);

        // Created only once per instance; sendDefaultAnalyticEvent calls into this object and
        // would fail if it were still null.
        if (this.mFirebaseAnalytics == null) {
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        }
        // mainVIewId must be read before onStartAppActivity, because startLoadingAnimations2 reads
        // it as soon as the intro starts.
        GlobalValue view = new GlobalValue(MapActivity.this);
        mainVIewId = view.getValue("MainViewSetting", 0);

        // When PERMISSION_FLAG is set or both location permissions are granted, the app starts at
        // once. Otherwise checkPermission asks first, and onStartAppActivity later runs from the
        // permission result or the popup buttons. checkStartFrom runs on every path so the intent
        // parameters are always recorded.
        if(GlobalConfig.PERMISSION_FLAG) {
            checkStartFrom(getIntent());
            onStartAppActivity();
        } else if (check1 == PackageManager.PERMISSION_GRANTED && check2 == PackageManager.PERMISSION_GRANTED) {
            checkStartFrom(getIntent());
            onStartAppActivity();
        } else {
            checkPermission();
            checkStartFrom(getIntent());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches an existing instance, only its parameters are re-read. Login
        // and navigation are not restarted from here.
        DLog.d(LOG_TAG, "[외부 연동 Null]   onNewIntent");
        // 외부 연동 처리
        checkStartFrom(intent);
    }


    /**
     * Loaded from PERMISSION_REFUSAL_LOCATION, which onRequestPermissionsResult sets after a
     * denial. Once set, the guidance popup is shown instead of a new system request.
     */
    boolean refusalLocation = false;
    /**
     * Branches are tested in order: already granted does nothing; rationale allowed for both
     * permissions asks again; a stored earlier refusal shows the error popup; rationale allowed
     * for fine location only asks again; everything else asks for the first time.
     */
    private void checkPermission() {

        Common common = new Common();
        refusalLocation = common.globalValue(getApplicationContext()).getValue("PERMISSION_REFUSAL_LOCATION", false);
        LogUtil.d("checkPermission", "refusalLocation: " + refusalLocation);
        // locationPermission
        if (ContextCompat.checkSelfPermission(MapActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MapActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) {

            // 퍼미션이 이미 허가됨
            LogUtil.d("Map checkPermission", " 퍼미션 허가");

        } else if(ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this,Manifest.permission.ACCESS_FINE_LOCATION)
                && ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

            // 재요청
            LogUtil.d("Map checkPermission", "reCall: ");
            // Both permissions go in one request, and the result array follows this order.
            // onRequestPermissionsResult relies on index 0 being fine location and index 1 being
            // coarse location.
            MapActivity.this.requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSION_REQUEST_STORAGE);
        } else if(refusalLocation){
            // 이미 권한을 거부한 경우 안내 팝업 표시
            showErrorPopup(getString(R.string.permission_check_error));
            LogUtil.d("Map checkPermission", "이미 권한 거부 두번 당함: ");
        } else if(ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this,Manifest.permission.ACCESS_FINE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

            MapActivity.this.requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSION_REQUEST_STORAGE);
        } else if(refusalLocation) {

            showErrorPopup(getString(R.string.permission_check_error));

        }else {
            // 권한 요청
            MapActivity.this.requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSION_REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location request code is handled here, and other codes fall through without
        // action.
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_STORAGE :
                // The length check guards the indexing, and an empty result, such as a cancelled
                // dialog, falls to the denial branch.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are granted, so normal startup continues.
                    onStartAppActivity();
                } else {

                    LogUtil.d("권한", "허용안함 grantResults : " + grantResults.length);
                    LogUtil.d("권한", "허용안함 requestCode : " + requestCode);
                    if (grantResults.length > 1) {
                        LogUtil.d("권한", "허용안함 grantResult1 : " + grantResults[0]);
                        LogUtil.d("권한", "허용안함 grantResult2 : " + grantResults[1]);
                    }

                    // If the system would still show a rationale after this denial, the refusal is
                    // stored. The next launch then shows the guidance popup instead of asking
                    // again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            && ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        LogUtil.d("checkPermission", "권한 거부: ");
                        Common common = new Common();
                        common.globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        LogUtil.d("Activity_권한", "권한 거부 (대략적 허용): ");
                        Common common = new Common();
                        common.globalValue(getApplicationContext()).putValue("PERMISSION_REFUSAL_LOCATION", true);
                    }
                    // After a denial the app still starts, only without location access.
                    checkStartFrom(getIntent());
                    onStartAppActivity();
                }
                break;
        }
    }

    /**
     * Shows a dialog with the given message and two buttons, and both buttons continue startup.
     * The first button only continues. The second also opens this app's system settings page.
     * Cancelling the dialog ends the whole process.
     */
    public void showErrorPopup(String errorMessage) {

        final AlertCustomDialog errorPopupDialog = new AlertCustomDialog(MapActivity.this);
        errorPopupDialog.setTitle(R.string.error_popup_title);
        errorPopupDialog.setTitleSymbol(R.drawable.popup_icon_info);
        errorPopupDialog.addContentView(R.layout.dialog_content_type1);

        errorPopupDialog.setContentText(errorMessage);

        errorPopupDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.as_it_use, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent is re-read before startup, in the same way as in the other start
                // paths.
                checkStartFrom(getIntent());
                onStartAppActivity();
                errorPopupDialog.dismiss();
            }
        });

        errorPopupDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.location_Setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Startup begins before the settings page opens, so the login and the intro are
                // already running underneath it.
                errorPopupDialog.dismiss();
                onStartAppActivity();

                // 앱 상세 설정 화면으로 이동
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The "package:" URI points the details screen at this app; it opens 1500
                        // ms after the click.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        startActivity(intent);

                    }
                }, 1500);

            }
        });

        // Cancelling, with the back key or by touching outside, finishes every activity in this
        // task affinity and then terminates the process.
        errorPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                errorPopupDialog.dismiss();
                ActivityCompat.finishAffinity(MapActivity.this);
                System.exit(0);
            }
        });
        errorPopupDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Back does more than close this screen: every activity in the affinity is finished and
        // the process exits.
        super.onBackPressed();

        ActivityCompat.finishAffinity(this);
        System.exit(0);

    }

    /**
     * Starts the main startup sequence. It sets the intro layout for the app type, sets default
     * analytics parameters, reads the server domain and stored flags, and counts the launch. It
     * then loads the UUID, starts the POI and shop-image tasks, starts the login thread and
     * finally the animation that matches the app type.
     */
    protected void onStartAppActivity() {

        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
            this.setContentView(R.layout.activity_intro2);
        } else {
            this.setContentView(R.layout.activity_intro);
        }

        // Applies the stored login status to analytics before this run's login finishes, so values
        // from the previous run are reported until startApplication refreshes them.
        sendDefaultAnalyticEvent();

        // 접속 URL 설정
        GlobalConfig.QUALEFEN_URL = RealConfig.GetQualefenDomain(getApplicationContext());
        // 스스키노
        GlobalConfig.SUSUKINO_STORE_MENU_EASTER_EGG = new GlobalValue(getApplicationContext()).getValue("EXTRA_EASTER_EGG_KEY", false);
        // The intent is read again here because this method can be reached from paths that did not
        // read it first.
        checkStartFrom(getIntent());

        checkAppRunCount();

        // The UUID has to be read from file before startLoginRequestThread, because LoginThread
        // receives GlobalConfig.UUID when it is created.
        FileUtil fileUtil = new FileUtil(this);

        // uuid 취득
        GlobalConfig.UUID = fileUtil.getUuid();

        // Each task is registered under the ordinal of its AsynchronousTaskType and started
        // immediately with active().
        AsynchronousTaskManager.getInstance().createTask(new PoiDataRunnable(getApplicationContext(),
                RealConfig.MAP_POI_URL), AsynchronousTaskType.REQUEST_POI.ordinal()).active();

        AsynchronousTaskManager.getInstance().createTask(new PjShopDownloadRunnable(getApplicationContext()),
                AsynchronousTaskType.DOWNLOAD_PJ_SHOP_IMAGE.ordinal()).active();

        // Login runs alongside the animation; LoginHandler and the bus animation listener decide
        // together when startApplication runs.
        startLoginRequestThread();

        // For app types other than these two, no animation runs and isAnimation stays false, so
        // startApplication runs as soon as the login result arrives.
        if (RealConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            this.startLoadingAnimations();
        } else if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
            this.startLoadingAnimations2();
        }
    }

    /**
     * Picks the next screen from mIsUser (or the IsPaidMode test flag) and the PermissionAlarm
     * preference. A non-paying user who has not seen the alarm screen opens
     * PermissionAlarmActivity for a result, and this activity stays open. A paying user in the
     * same state opens it and this activity finishes. With the preference set, the main screen
     * opens and this activity finishes. The method always returns true.
     */
    protected boolean startApplication() {

        boolean isAPPStartEnable = true;

        SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
        boolean permissionAlarm = pref.getBoolean("PermissionAlarm", false);

        LogUtil.d("로그인 test", "TestSetting.IsPaidMode : " + TestSetting.IsPaidMode);
        LogUtil.d("로그인 test", "mIsUser: " + mIsUser);

        // Called again here because LoginHandler has just stored the fresh pay-user flag, and
        // parsingLoginResult has stored pay_value.
        sendDefaultAnalyticEvent();

        if (!this.mIsUser && !TestSetting.IsPaidMode) {
            if (!permissionAlarm) {
                Intent intent = new Intent(getApplicationContext(), PermissionAlarmActivity.class);
                intent.putExtra("EXTRA_KEY_IS_NEWUSER", true);
                startActivityForResult(intent, PERMISSION_REQUEST);
            } else {
                startLifeRangerMainActivity();
                finish();
            }
        } else {
            if (!permissionAlarm) {
                Intent intent = new Intent(getApplicationContext(), PermissionAlarmActivity.class);
                intent.putExtra("EXTRA_KEY_IS_NEWUSER", false);
                startActivity(intent);
                finish();
            } else {
                startLifeRangerMainActivity();
                finish();
            }
        }

        // 샵 코드 로그 전송
        new ShopCodeLogSendThread(MapActivity.this, GlobalConfig.UUID).start();

        return isAPPStartEnable;
    }

    /**
     * Reads the stored pay-user flag and pay_value and sets them as default parameters on every
     * later Firebase event. The local mIsUser hides the field of the same name, so this method
     * reflects the stored value only.
     */
    protected void sendDefaultAnalyticEvent() {
        GlobalValue globalValue = new GlobalValue(getApplicationContext());

        boolean mIsUser = globalValue.getValue("GLOBALVALUE_PAY_USER", false);
        // "0円" is the default when no pay_value has been stored yet.
        String charging = globalValue.getValue("pay_value", "0円");

        Bundle userProperties = new Bundle();
        userProperties.putString("LoginStatus", getString(mIsUser ? R.string.tracker_login : R.string.tracker_nologin));
        userProperties.putString("UserStatus", getString(mIsUser ? R.string.tracker_top_screen_member : R.string.tracker_top_screen_no_member));
        userProperties.putString("ChargingStatus", charging);
        userProperties.putString("Platform", "Android");
        this.mFirebaseAnalytics.setDefaultEventParameters(userProperties);

    }

    /**
     * Logs one event whose name is screenView, with a single ScreenName parameter set to value.
     * The FirebaseAnalytics instance is obtained from DataStore.getContext() instead of this
     * activity.
     */
    protected void sendAnalyticEvent(String screenView, String value) {
        FirebaseAnalytics mtrfirebaseAnalytics = FirebaseAnalytics.getInstance(DataStore.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName",value);
        mtrfirebaseAnalytics.logEvent(screenView,bundle);
    }

    /**
     * measure(0, 0) measures with UNSPECIFIED specs, so the views report their natural size before
     * layout. On a 1080 px screen with a 200 px car, the car view moves from -200 to 1080 and the
     * train view moves the other way, each for 4000 ms, repeating forever. Both views must have an
     * AnimationDrawable background, or the casts below throw ClassCastException.
     */
    protected void startLoadingAnimations() {
        ImageView train = (ImageView) findViewById(R.id.intro_train);
        ImageView car = (ImageView) findViewById(R.id.intro_car);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        car.measure(0, 0);
        train.measure(0, 0);
        TranslateAnimation train_animation = null;
        TranslateAnimation car_animation = null;
        train_animation = new TranslateAnimation(-car.getMeasuredWidth(), size.x, 0, 0);
        car_animation = new TranslateAnimation(size.x, -train.getMeasuredWidth(), 0, 0);
        train_animation.setRepeatCount(Animation.INFINITE);
        train_animation.setRepeatMode(Animation.RESTART);
        car_animation.setRepeatCount(Animation.INFINITE);
        car_animation.setRepeatMode(Animation.RESTART);
        train_animation.setDuration(4000);
        car_animation.setDuration(4000);
        car.startAnimation(train_animation);
        train.startAnimation(car_animation);
        AnimationDrawable frameAnimation = (AnimationDrawable) train.getBackground();
        frameAnimation.start();
        AnimationDrawable frameAnimation2 = (AnimationDrawable) car.getBackground();
        frameAnimation2.start();
        sendAnalyticEvent(getString(R.string.sc02_Top_screen_launches), getString(R.string.fa_top_startup));
    }

    /**
     * Sets isAnimation before anything else, so a login that finishes while the intro plays does
     * not start the app early. The analytics screen name is sc02 only when mainVIewId is 0 and the
     * layout contains transfer_intro; otherwise it is sc08.
     */
    protected void startLoadingAnimations2() {
        isAnimation = true;
        relTransferIntro = (RelativeLayout) findViewById(R.id.transfer_intro);
        if(mainVIewId == 0) {
            if(relTransferIntro != null) {
                relTransferIntro.setVisibility(View.VISIBLE);

                sendAnalyticEvent(getString(R.string.sc02_Top_screen_launches), getString(R.string.fa_top_startup));
            } else {
                sendAnalyticEvent(getString(R.string.sc08_Top_screen_launches), getString(R.string.fa_top_startup));
            }
        } else {
            sendAnalyticEvent(getString(R.string.sc08_Top_screen_launches), getString(R.string.fa_top_startup));
        }
        // 애니메이션 정의
        imgTrain = (ImageView) findViewById(R.id.intro_train);
        imgBus = (ImageView) findViewById(R.id.intro_bus);
        imgBuild = (ImageView) findViewById(R.id.intro_building);
        imgMtn = (ImageView) findViewById(R.id.intro_mountain);
        imgRoad = (ImageView) findViewById(R.id.intro_road);
        imgStop = (ImageView) findViewById(R.id.intro_stop);
        imgCross = (ImageView) findViewById(R.id.intro_cross);
        display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        // Layout units derived from screen width; on a 1080 px screen size_replace is 360 and
        // size_three is 108.
        int size_replace = size.x/3;
        int size_three = size.x/10;

        imgTrain.measure(0, 0);
        imgBus.measure(0, 0);
        imgBuild.measure(0, 0);
        imgMtn.measure(0, 0);
        imgRoad.measure(0, 0);
        imgStop.measure(0, 0);
        imgCross.measure(0, 0);

        // The stop sign sits above the road, aligned to the right edge and inset by a third of the
        // screen width. Its -15 bottom margin makes it overlap the road slightly.
        RelativeLayout.LayoutParams stopposition = new RelativeLayout.LayoutParams(imgStop.getLayoutParams());
        stopposition.addRule(RelativeLayout.ABOVE, R.id.intro_road);
        stopposition.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        stopposition.setMargins(0, 0, size_replace, -15);
        imgStop.setLayoutParams(stopposition);
        imgStop.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams position2 = new RelativeLayout.LayoutParams(imgTrain.getLayoutParams());
        position2.addRule(RelativeLayout.ABOVE, R.id.intro_road);
        position2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The train starts inset by size_three plus a quarter of the crossing's width. Its
        // negative bottom margin equal to its own height places it below the road line, and
        // trainAnim later lifts it by that same height.
        position2.setMargins(size_three+imgCross.getMeasuredWidth()/4, 0, 0, -imgTrain.getMeasuredHeight());
        imgTrain.setLayoutParams(position2);

        RelativeLayout.LayoutParams position3 = new RelativeLayout.LayoutParams(imgCross.getLayoutParams());
        position3.addRule(RelativeLayout.ALIGN_TOP, R.id.intro_road);
        position3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        position3.setMargins(size_three, 0, 0, 0);
        imgCross.setLayoutParams(position3);
        imgCross.setVisibility(View.VISIBLE);


        // The mountain slides from half its width to a fifth of its width off the left edge; a 500
        // px mountain moves from -250 to -100.
        mtnAnim = new TranslateAnimation(-imgMtn.getMeasuredWidth()/2, -imgMtn.getMeasuredWidth()/5, 0, 0);
        TranslateAnimation buildAnim = new TranslateAnimation(imgBuild.getMeasuredWidth()/2, 0, 0, 0);

        // The bus moves from its own width to the right, back past the stop position. With a 200
        // px bus on a 1080 px screen it goes from 200 to -145 (-360 + 200 + 15).
        busAnim = new TranslateAnimation(imgBus.getMeasuredWidth(), -size_replace + imgBus.getMeasuredWidth() + 15, 0, 0);

        TranslateAnimation trainAnim = new TranslateAnimation(0, 0, 0, -imgTrain.getMeasuredHeight());
        // The scale is taken about the top-left corner because no pivot is given, and runs from
        // 40% to full size over the same 4000 ms.
        Animation scaleAnim = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f);
        scaleAnim.setDuration(4000);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(trainAnim);
        set.addAnimation(scaleAnim);

        // setAnimation attaches the set so it starts on the train's first drawn frame, which comes
        // once the train is made visible below.
        imgTrain.setAnimation(set);
        imgMtn.startAnimation(mtnAnim);
        imgBuild.startAnimation(buildAnim);
        imgBus.startAnimation(busAnim);

        // Fill-after and duration are set after the start calls. They still take effect because
        // the animations only begin on the next drawn frame.
        set.setFillAfter(true);
        mtnAnim.setFillAfter(true);
        buildAnim.setFillAfter(true);
        busAnim.setFillAfter(true);

        mtnAnim.setDuration(4000);
        buildAnim.setDuration(4000);
        busAnim.setDuration(4000);
        trainAnim.setDuration(4000);

        imgMtn.setVisibility(View.VISIBLE);
        imgBuild.setVisibility(View.VISIBLE);
        imgBus.setVisibility(View.VISIBLE);
        imgTrain.setVisibility(View.VISIBLE);

        // 애니메이션 종료 시 로그인이 끝났으면 앱 시작
        busAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                isAnimation = false;

                if (isConnect) {

                    startApplication();
                }
            }
        });
    }

    /**
     * Runs only for configuration changes the activity handles itself, and only for the
     * LIFE_RANGER type. Listeners are removed before cancel() because cancelling a started
     * animation reports its end, which would otherwise call startApplication. The intro is then
     * rebuilt, and a fresh bus listener is attached.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
            if (mtnAnim != null) {
                mtnAnim.setAnimationListener(null);
            }
            if (busAnim != null) {
                busAnim.setAnimationListener(null);
            }

            if (imgMtn != null) {
                if (imgMtn.getAnimation() != null) {
                    imgMtn.getAnimation().cancel();
                    imgMtn.clearAnimation();
                }
                imgMtn.setVisibility(View.INVISIBLE);
            }
            if (imgBuild != null) {
                if (imgBuild.getAnimation() != null) {
                    imgBuild.getAnimation().cancel();
                    imgBuild.clearAnimation();
                }
                imgBuild.setVisibility(View.INVISIBLE);
            }
            if (imgBus != null) {
                if (imgBus.getAnimation() != null) {
                    imgBus.getAnimation().cancel();
                    imgBus.clearAnimation();
                }
                imgBus.setVisibility(View.INVISIBLE);
            }
            if (imgTrain != null) {
                if (imgTrain.getAnimation() != null) {
                    imgTrain.getAnimation().cancel();
                    imgTrain.clearAnimation();
                }
                imgTrain.setVisibility(View.INVISIBLE);
            }

            this.startLoadingAnimations2();

        }
    }

    /**
     * Records deep-link data from the intent. A geo: URI yields only the q= address. Other VIEW
     * URIs yield the token, coordinates, name, route endpoints and the frm1 to frm5 values for
     * GlobalConfig. Without URI data, or without ACTION_VIEW, only the token extra is read. Fields
     * from an earlier intent are not cleared unless they are assigned again here.
     */
    private void checkStartFrom(Intent intent) {

        if (intent == null) {
            DLog.d(LOG_TAG, "[외부 연동 Null] ");
            return;
        }
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {

            Uri data = intent.getData();

            if (data != null) {

                // Stored for every VIEW URI, geo included, and later used for screen routing.
                this.getPath = data.getPath();

                if ("geo".equals(intent.getScheme())) {

                    DLog.d(LOG_TAG, "[외부 연동 SNS or Calendar] " + data.toString());

                    // getQuery returns the decoded query; for "geo:0,0?q=Shibuya&z=12" the loop
                    // takes "Shibuya" from the first parameter starting with q=.
                    String tempData = data.getQuery();
                    if (tempData != null && tempData.contains("q=") ) {
                        for (String param : tempData.split("&")) {
                            if (param.startsWith("q=")) {
                                this.mAddress = param.substring(2);
                                break;
                            }
                        }
                    }
                } else {
                    // getQueryParameter works only on hierarchical URIs, so this branch expects
                    // URIs of that form.
                    this.mExternalUuid = data.getQueryParameter("token");
                    this.mExternalLat = data.getQueryParameter("lat");
                    this.mExternalLng = data.getQueryParameter("lng");
                    this.mExterName = data.getQueryParameter("name");
                    this.mExternalStartLat = data.getQueryParameter("startlat");
                    this.mExternalStartLng = data.getQueryParameter("startlng");
                    this.mExternalEndLat = data.getQueryParameter("endlat");
                    this.mExternalEndLng = data.getQueryParameter("endlng");
                    GlobalConfig.frm1 = data.getQueryParameter("frm1");
                    GlobalConfig.frm2 = data.getQueryParameter("frm2");
                    GlobalConfig.frm3 = data.getQueryParameter("frm3");
                    GlobalConfig.frm4 = data.getQueryParameter("frm4");
                    GlobalConfig.frm5 = data.getQueryParameter("frm5");

                    // A non-empty token counts as a weather launch; failing that, a non-empty lat
                    // counts as an SNS launch. No event is sent otherwise.
                    if (this.mExternalUuid != null && ! this.mExternalUuid.isEmpty() ) {
                        GoogleTrackerProc.SendEventExternalLauncher(this.getApplicationContext(),
                                TagKey.EXTERNAL_WEATHER_LAUNCHER, null);
                    } else if (this.mExternalLat != null && ! this.mExternalLat.isEmpty()) {
                        GoogleTrackerProc.SendEventExternalLauncher(this.getApplicationContext(),
                                TagKey.EXTERNAL_SNS_LAUNCHER, null);
                    }

                    DLog.d(LOG_TAG, "[외부 연동(그외)] ");
                }

                // Opaque URIs such as geo: ones would make getQueryParameter throw
                // UnsupportedOperationException, hence this check.
                if (! data.isOpaque() ) {
                    this.mExternalNoAds = data.getQueryParameter("no_ads");
                }

            } else {
                // With no data URI, mExternalUuid is overwritten by the token extra, which is null
                // when the extra is absent.
                this.mExternalUuid = intent.getStringExtra("token");
            }

        } else {
            this.mExternalUuid = intent.getStringExtra("token");
        }

    }

    /**
     * Increments and persists the launch counter, and flags the rate popup on launches 6, 12 and
     * 18. The flag is only ever set to true here and never cleared.
     */
    private void checkAppRunCount() {

        GlobalValue globalValue = new GlobalValue(getApplicationContext());
        GlobalConfig.appRunCount = globalValue.getValue("EXTRA_APP_RUN_COUNT", 0);
        GlobalConfig.appRunCount++;
        globalValue.putValue("EXTRA_APP_RUN_COUNT", GlobalConfig.appRunCount);

        if (GlobalConfig.appRunCount < APP_RATE_LIMITE_COUNT) {
            if (GlobalConfig.appRunCount % APP_RATE_FREQUENCY == 0) {
                GlobalConfig.isActiveAppRatePopUp = true;
            }
        }

    }

    // 로그인 결과 파싱
    public void parsingLoginResult(byte[] resultData) throws Exception {

        // The LIFE_RANGER_NAVI type uses a different layout, parsed by parsingLoginResultLRN.
        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            parsingLoginResultLRN(resultData);
            return;
        }

        // Bytes 0 to 4 are pay flags. Each GlobalConfig flag is reset to 0 before its byte is
        // checked, so a stale value from an earlier login is cleared. Any set flag also stores
        // VALUEPUSH_LOGINTYPE as true.
        byte payUser = resultData[0];
        GlobalConfig.IS_USER_100 = 0;
        if(payUser == 1) {
            GlobalConfig.IS_USER_100 = 1;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        }
        byte payUser_300 = resultData[1];
        GlobalConfig.IS_USER_300 = 0;
        if(payUser_300 == 1) {
            GlobalConfig.IS_USER_300 = 1;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        }
        byte payUser_380 = resultData[2];
        GlobalConfig.IS_USER_380 = 0;
        if(payUser_380 == 1) {
            GlobalConfig.IS_USER_380 = 1;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        }
        byte payUser_580 = resultData[3];
        GlobalConfig.IS_USER_580 = 0;
        if(payUser_580 == 1) {
            GlobalConfig.IS_USER_580 = 1;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        }
        byte payUser_IOS = resultData[4];
        LogUtil.d("과금테스트", "userState : " + payUser_IOS);
        LogUtil.d("과금테스트", "IS_USER_LRN_IOS : " + GlobalConfig.IS_USER_LRN_IOS);
        GlobalConfig.IS_USER_LRN_IOS = 0;
        // This byte accepts 1, 3 or 4; any other value leaves IS_USER_LRN_IOS at 0.
        if(payUser_IOS == 1) {
            GlobalConfig.IS_USER_LRN_IOS = 1;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        } else if(payUser_IOS == 3) {
            GlobalConfig.IS_USER_LRN_IOS = 3;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        } else if(payUser_IOS == 4) {
            GlobalConfig.IS_USER_LRN_IOS = 4;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        }
        // Byte 5 is not read. The app-version length sits at offset 6, and its bytes are skipped
        // because appVersion comes from PackageManager instead.
        int size_app = byteArrayToShort(resultData, 6);

        String appVersion = "";
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
        }

        // The map-version length follows the skipped app-version bytes; with size_app 5 it is read
        // at offset 13.
        int nextPos = 8 + size_app;
        int size_map = byteArrayToShort(resultData, nextPos);
        nextPos += 2;

        String mapVersion = "";
        try {
            mapVersion = new String(resultData, nextPos, size_map, "SJIS");
        } catch (UnsupportedEncodingException e) {
        }
        nextPos += size_map;
        int size_route = byteArrayToShort(resultData, nextPos);
        nextPos += 2;

        String routeVersion = "";
        try {
            routeVersion = new String(resultData, nextPos, size_route, "SJIS");
        } catch (UnsupportedEncodingException e) {
        }
        nextPos += size_route;
        this.setAppVersion(appVersion, mapVersion, routeVersion);

        // A 4-byte count precedes entries of 4 bytes plus two length-prefixed fields, all skipped.
        // One entry with lengths 3 and 5 moves the cursor 4 + 4 + 2 + 3 + 2 + 5 = 20 bytes.
        int vodafoneSIZE = byteArrayToInt(resultData, nextPos);
        nextPos += 4;
        if (vodafoneSIZE > 0) {
            for (int i = 0; i < vodafoneSIZE; i++) {
                nextPos += 4;
                int vodafoneData_START_SIZE = byteArrayToShort(resultData, nextPos);
                nextPos += 2;
                nextPos += vodafoneData_START_SIZE;
                int vodafoneData_END_SIZE = byteArrayToShort(resultData, nextPos);
                nextPos += 2;
                nextPos += vodafoneData_END_SIZE;
            }
        }

        // 사용하지 않는 필드 건너뜀
        nextPos += 2 + byteArrayToShort(resultData, nextPos);
        nextPos += 4;
        nextPos += 1;
        nextPos += 1;

        File directory = getDir("notice", Context.MODE_PRIVATE);

        // 데이터가 없는 경우도 있음
        nextPos = parseNoticeNew(resultData, nextPos, new File(directory.getAbsolutePath() + "/noticeNew.txt"), getResources().getDisplayMetrics().densityDpi) + 4;

        // The stored ZEUS value is replaced only when this length is non-zero, and the MUID
        // assignment further down replaces it again in any case.
        int zeusLength = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        if (zeusLength > 0) {
            String zeusNumber = "";
            try {
                zeusNumber = new String(resultData, nextPos, zeusLength, "SJIS");
            } catch (UnsupportedEncodingException e) {
            }
            GlobalConfig.ZEUS = zeusNumber;
        }
        nextPos += zeusLength;

        // uuid
        int uuid_SIZE = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        try {
            String uuid = new String(resultData, nextPos, uuid_SIZE, "SJIS");
            // 빈 값이나 미로그인 값이 아닐 때만 저장
            if (!uuid.trim().equals("") && !"NotData_NoLogin".equals(uuid)) {

                LogUtil.d("로그인 test", "saveUuid : " + uuid);
                FileUtil fileUtil = new FileUtil(this);
                fileUtil.saveUuid(uuid);
                GlobalConfig.UUID = uuid;
            }
        } catch (UnsupportedEncodingException e) {
        }
        nextPos += uuid_SIZE;

        // muid
        int muid_SIZE = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        try {
            // The chained assignment gives MUID and ZEUS the same decoded string.
            GlobalConfig.ZEUS = GlobalConfig.MUID = new String(resultData, nextPos, muid_SIZE, "SJIS");
            LogUtil.d("로그인 테스트" , "muid : " + GlobalConfig.MUID + ", zeus : " + GlobalConfig.ZEUS);
        } catch (UnsupportedEncodingException e) {
        }
        nextPos += muid_SIZE;

        // liferanger id
        int lifeid_SIZE = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        try {
            String lifeid = new String(resultData, nextPos, lifeid_SIZE, "SJIS");
            // 값이 없으면 저장된 값을 쓰고, 그것도 없으면 새로 생성
            if (lifeid.trim().equals("") || "NotData_NoLogin".equals(lifeid) || "2".equals(lifeid)) {

                FileUtil fileUtil = new FileUtil(MapActivity.this);
                lifeid = fileUtil.getLifeid();

                if (lifeid.trim().equals("") || "NotData_NoLogin".equals(lifeid) || "2".equals(lifeid)) {
                    fileUtil.saveLifeid("free_" + UUID.randomUUID().toString());
                    lifeid = fileUtil.getLifeid();
                }
            }
            GlobalConfig.LIFERANGER_ID = lifeid;
            RealConfig.LIFERANGER_ID = lifeid;
        } catch (UnsupportedEncodingException e) {
        }
        nextPos += lifeid_SIZE;

        // Only the first byte of this 4-byte field is read. mIsUser is true only when that byte is
        // exactly 1.
        byte userState = resultData[nextPos];
        LogUtil.d("로그인 test", "userState last : " + userState);
        nextPos += 4;
        this.mIsUser = userState == 0x01;

        Common common = new Common();
        // Stores the 4-byte notice version under GLOBALVALUE_NOTICE_VERSION_NEW.
        common.globalValue(getApplicationContext()).putValue("GLOBALVALUE_NOTICE_VERSION_NEW", byteArrayToInt(resultData, nextPos));
        nextPos += 4;

        // GAP area flag
        int getGapFlag = byteArrayToInt(resultData, nextPos);
        nextPos += 4;
        if (getGapFlag == 0) {
            GlobalConfig.GAP_FALG = 0;
        } else if (getGapFlag == 1) {
            GlobalConfig.GAP_FALG = 1;
        }

        GlobalConfig.SIMPLICITY_FREE_FLAG = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        GlobalConfig.SIMPLICITY_ENQUETE_ACTIVE_COUNT = byteArrayToShort(resultData,nextPos);
        nextPos+=2;
        int enqueteURLByteSize = byteArrayToShort(resultData,nextPos);
        nextPos+=2;
        // Unlike the SJIS fields, the enquete URL is decoded with the platform default charset.
        GlobalConfig.SIMPLICITY_ENQUETE_URL = new String(resultData,nextPos,enqueteURLByteSize);
        nextPos+=enqueteURLByteSize;
        GlobalConfig.SIMPLICITY_AI_ACTIVE_FLAG = byteArrayToShort(resultData,nextPos);
        nextPos+=2;

        // admob
        short admobOptionCount = byteArrayToShort(resultData, nextPos);
        nextPos += 2;

        final AdManager[] admobTypes = AdManager.values();
        LogUtil.d("admobIdList", "optionCount : " + admobOptionCount);

        HashMap<Integer, String> idArrMap = new HashMap<Integer, String>();
        HashMap<Integer, Integer> periodArrMap = new HashMap<Integer, Integer>();

        int cnt = 0;
        for (int i = 0; i < admobOptionCount; i++) {
            short screen = byteArrayToShort(resultData, nextPos);
            nextPos += 2;
            short period = byteArrayToShort(resultData, nextPos);
            nextPos += 2;
            short displayFlag = byteArrayToShort(resultData, nextPos);
            nextPos += 2;
            short adSize = byteArrayToShort(resultData, nextPos);
            nextPos += 2;
            String adId = new String(resultData, nextPos, adSize);
            nextPos += adSize;

            if (1 == displayFlag) {

                LogUtil.d("admobIdList", "screenId : " + screen + ", adID : " + adId + ", cnt : " + cnt);
                idArrMap.put(screen - 1, adId);
                periodArrMap.put(screen - 1, (int)period);
                cnt++;
            }
        }

        // mopub (읽고 건너뜀)
        short mopubOptionCount = byteArrayToShort(resultData, nextPos);
        nextPos += 2;

        LogUtil.d("mopubIdList", "optionCount : " + mopubOptionCount);

        for (int i = 0; i < mopubOptionCount; i++) {
            short screenId = byteArrayToShort(resultData, nextPos);
            nextPos += 2;
            short adType = byteArrayToShort(resultData, nextPos);
            nextPos += 2;
            short displayFlag = byteArrayToShort(resultData, nextPos);
            nextPos += 2;
            short adSize = byteArrayToShort(resultData, nextPos);
            nextPos += 2;
            String adId = new String(resultData, nextPos, adSize);
            nextPos += adSize;
        }

        // PAYMENT EXPIRATION DATE
        int yearLength = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        GlobalConfig.PAYMENT_EXPIRATION_DATE = new String(resultData, nextPos, yearLength);
        nextPos += yearLength;

        LogUtil.d("로그인", "resultDataLength : " + resultData.length + ", pos : " + nextPos + ", period : " + yearLength);
        LogUtil.d("로그인", "date : " + GlobalConfig.PAYMENT_EXPIRATION_DATE);

        // Two 4-byte limits for free searches, stored as read.
        GlobalConfig.GOOGLE_FREE_SEARCH_MAX = byteArrayToInt(resultData, nextPos);
        nextPos += 4;

        GlobalConfig.GOOGLE_FREE_SEARCH_NEAR_MAX = byteArrayToInt(resultData, nextPos);
        nextPos += 4;

        LogUtil.d("로그인", "GOOGLE_FREE_SEARCH_MAX : " + GlobalConfig.GOOGLE_FREE_SEARCH_MAX + ", GOOGLE_FREE_SEARCH_NEAR_MAX : " + GlobalConfig.GOOGLE_FREE_SEARCH_NEAR_MAX);

        LogUtil.d("MapActivity", "adTypes.length : " + admobTypes.length + ", idArrMap.size : " + idArrMap.size());

        // Saves one id per AdManager constant, by ordinal. A constant with no kept record gets
        // null from the map, and no_ads="true" saves "" for every constant instead.
        for (int i = 0; i < admobTypes.length; i++) {

            if ("true".equals(mExternalNoAds)) {
                admobTypes[i].saveId(this, "");  // 광고없음
            } else {
                admobTypes[i].saveId(this, idArrMap.get(i));
            }
        }

        // The first set flag wins, in this order: 100, 300, 380, 580, then IOS value 1, then IOS
        // values 3 or 4.
        String payValue = getString(R.string.tracker_000);

        if(GlobalConfig.IS_USER_100 == 1 ){
            payValue = getString(R.string.tracker_100);
        }else if(GlobalConfig.IS_USER_300 == 1){
            payValue = getString(R.string.tracker_300);
        }else if (GlobalConfig.IS_USER_380 == 1) {
            payValue = getString(R.string.tracker_380);
        }else if(GlobalConfig.IS_USER_580 == 1){
            payValue = getString(R.string.tracker_580);

        } else if(GlobalConfig.IS_USER_LRN_IOS == 1) {
            payValue = getString(R.string.tracker_IOS);
        } else if(GlobalConfig.IS_USER_LRN_IOS == 3 || GlobalConfig.IS_USER_LRN_IOS == 4) {
            payValue = getString(R.string.tracker_AOS);
        }


        // A non-paying result stores tracker_000 whatever the pay flags say.
        Common common2 = new Common();
        common2.globalValue(getApplicationContext()).putValue("pay_value", !this.mIsUser ? getString(R.string.tracker_000) : payValue);

        GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_top_screen,  "(LR)", null);

        LogUtil.d("로그인", "resultDataLength2 : " + resultData.length + ", pos : " + nextPos);


        // Three 4-byte flags follow, in a fixed order.
        GlobalConfig.IS_BILL_30 = byteArrayToInt(resultData, nextPos);
        nextPos += 4;
        GlobalConfig.IS_BILL_90 = byteArrayToInt(resultData, nextPos);
        nextPos += 4;
        GlobalConfig.IS_NOTICE = byteArrayToInt(resultData, nextPos);
        nextPos += 4;

        LogUtil.d("로그인", "isBill30: " + GlobalConfig.IS_BILL_30 + ", isBill90: " + GlobalConfig.IS_BILL_90 + ", isNotice: " + GlobalConfig.IS_NOTICE);

        // This is the only field checked against the buffer length. A zero length, or one that
        // runs past the end, leaves NOTICE_TEXT empty instead of throwing.
        int textLength = byteArrayToShort(resultData, nextPos);
        nextPos += 2;

        String noticeText = "";
        LogUtil.d("로그인", "noticeTextLength: " + textLength);
        if (textLength > 0 && nextPos + textLength <= resultData.length) {
            try {
                noticeText = new String(resultData, nextPos, textLength, "SJIS");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("로그인", "noticeText 변환 오류");
            }
        } else {
            LogUtil.w("로그인", "noticeText 길이가 비정상적이거나 데이터가 부족함");
        }
        GlobalConfig.NOTICE_TEXT = noticeText;

        LogUtil.d("로그인", "noticeText: " + GlobalConfig.NOTICE_TEXT);

    }


    // 로그인 결과 파싱 (LIFE RANGER Navi)

    public void parsingLoginResultLRN(byte[] resultData) throws Exception {

        int nextPos = 0;

        byte payUser = resultData[nextPos];
        nextPos += 1;
        GlobalConfig.IS_USER_100 = 0;
        if(payUser == 1) {
            GlobalConfig.IS_USER_100 = 1;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        }
        byte payUser_300 = resultData[nextPos];
        nextPos += 1;
        GlobalConfig.IS_USER_300 = 0;
        if(payUser_300 == 1) {
            GlobalConfig.IS_USER_300 = 1;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        }
        byte payUser_380 = resultData[nextPos];
        nextPos += 1;
        GlobalConfig.IS_USER_380 = 0;
        if(payUser_380 == 1) {
            GlobalConfig.IS_USER_380 = 1;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        }
        // After the three one-byte flags this byte is the IOS flag, which accepts 1, 3 or 4.
        byte payUser_IOS = resultData[nextPos];
        nextPos += 1;

        GlobalConfig.IS_USER_LRN_IOS = 0;
        if(payUser_IOS == 1) {
            GlobalConfig.IS_USER_LRN_IOS = 1;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);

        } else if(payUser_IOS == 3) {
            GlobalConfig.IS_USER_LRN_IOS = 3;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        } else if(payUser_IOS == 4) {
            GlobalConfig.IS_USER_LRN_IOS = 4;

            Common common = new Common();
            common.globalValue(this).putValue("VALUEPUSH_LOGINTYPE", true);
        }

        // 사용하지 않는 1바이트 건너뜀
        nextPos += 1;

        // With bytes 0 to 4 used, the app-version length is read at offset 5 and its bytes are
        // skipped.
        int size_app = byteArrayToShort(resultData, nextPos);
        nextPos += 2;

        String appVersion = "";
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
        }

        nextPos += size_app;
        int size_map = byteArrayToShort(resultData, nextPos);
        nextPos += 2;

        String mapVersion = "";
        try {
            mapVersion = new String(resultData, nextPos, size_map, "SJIS");
        } catch (UnsupportedEncodingException e) {
        }
        nextPos += size_map;
        int size_route = byteArrayToShort(resultData, nextPos);
        nextPos += 2;

        String routeVersion = "";
        try {
            routeVersion = new String(resultData, nextPos, size_route, "SJIS");
        } catch (UnsupportedEncodingException e) {
        }
        nextPos += size_route;
        this.setAppVersion(appVersion, mapVersion, routeVersion);

        // Skips the same counted block of entries that the other layout skips.
        int vodafoneSIZE = byteArrayToInt(resultData, nextPos);
        nextPos += 4;
        if (vodafoneSIZE > 0) {
            for (int i = 0; i < vodafoneSIZE; i++) {
                nextPos += 4;
                int vodafoneData_START_SIZE = byteArrayToShort(resultData, nextPos);
                nextPos += 2;
                nextPos += vodafoneData_START_SIZE;
                int vodafoneData_END_SIZE = byteArrayToShort(resultData, nextPos);
                nextPos += 2;
                nextPos += vodafoneData_END_SIZE;
            }
        }

        // 사용하지 않는 필드 건너뜀
        nextPos += 2 + byteArrayToShort(resultData, nextPos);
        nextPos += 4;
        nextPos += 1;
        nextPos += 1;

        File directory = getDir("notice", Context.MODE_PRIVATE);

        // 데이터가 없는 경우도 있음
        nextPos = parseNoticeNew(resultData, nextPos, new File(directory.getAbsolutePath() + "/noticeNew.txt"), getResources().getDisplayMetrics().densityDpi) + 4;

        int zeusLength = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        if (zeusLength > 0) {
            String zeusNumber = "";
            try {
                zeusNumber = new String(resultData, nextPos, zeusLength, "SJIS");
            } catch (UnsupportedEncodingException e) {
            }
            GlobalConfig.ZEUS = zeusNumber;
        }
        nextPos += zeusLength;

        // uuid
        int uuid_SIZE = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        try {
            String uuid = new String(resultData, nextPos, uuid_SIZE, "SJIS");
            // 빈 값이나 미로그인 값이 아닐 때만 저장
            if (!uuid.trim().equals("") && !"NotData_NoLogin".equals(uuid)) {

                FileUtil fileUtil = new FileUtil(this);
                fileUtil.saveUuid(uuid);
                GlobalConfig.UUID = uuid;
            }
        } catch (UnsupportedEncodingException e) {
        }
        nextPos += uuid_SIZE;

        // muid
        int muid_SIZE = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        try {
            GlobalConfig.ZEUS = GlobalConfig.MUID = new String(resultData, nextPos, muid_SIZE, "SJIS");
            LogUtil.d("로그인 muid" , "MUID : " + GlobalConfig.MUID + ", ZEUS : " + GlobalConfig.ZEUS);
        } catch (UnsupportedEncodingException e) {
        }
        nextPos += muid_SIZE;

        // liferanger id
        int lifeid_SIZE = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        try {
            // The server value is stored as received, blank or sentinel included, without the
            // fallback the other layout uses.
            GlobalConfig.LIFERANGER_ID = new String(resultData, nextPos, lifeid_SIZE, "SJIS");
            RealConfig.LIFERANGER_ID = GlobalConfig.LIFERANGER_ID;

        } catch (UnsupportedEncodingException e) {
        }
        nextPos += lifeid_SIZE;

        byte userState = resultData[nextPos];
        // As in the other layout, only the first byte of a 4-byte field decides mIsUser.
        nextPos += 4;

        LogUtil.d("로그인 test", "userState : " + userState);
        this.mIsUser = userState == 1 ? true : false;

        // IOS value 1 has priority here, then 300, 380 and 100; IOS 3 or 4 are checked last, and
        // "0円" is used when no flag is set.
        String pay_value = "0円";
        if(GlobalConfig.IS_USER_LRN_IOS == 1) {
            pay_value = "IOS課金";
        } else {
            if (GlobalConfig.IS_USER_300 == 1) {
                pay_value = "300円";
            } else if (GlobalConfig.IS_USER_380 == 1) {
                pay_value = "200円";
            } else if (GlobalConfig.IS_USER_100 == 1) {
                pay_value = "191円";
            } else if (GlobalConfig.IS_USER_LRN_IOS == 3 || GlobalConfig.IS_USER_LRN_IOS == 4) {
                pay_value = getString(R.string.tracker_AOS);
            }
        }

        Common common = new Common();
        common.globalValue(getApplicationContext()).putValue("GLOBALVALUE_NOTICE_VERSION_NEW", byteArrayToInt(resultData, nextPos));
        nextPos += 4;

        GlobalConfig.SIMPLICITY_FREE_FLAG = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        GlobalConfig.SIMPLICITY_ENQUETE_ACTIVE_COUNT = byteArrayToShort(resultData,nextPos);
        nextPos+=2;
        int enqueteURLByteSize = byteArrayToShort(resultData,nextPos);
        nextPos+=2;
        GlobalConfig.SIMPLICITY_ENQUETE_URL = new String(resultData,nextPos,enqueteURLByteSize);
        nextPos+=enqueteURLByteSize;
        GlobalConfig.SIMPLICITY_AI_ACTIVE_FLAG = byteArrayToShort(resultData,nextPos);
        nextPos+=2;

        // PAYMENT EXPIRATION DATE
        int yearLength = byteArrayToShort(resultData, nextPos);
        nextPos += 2;
        GlobalConfig.PAYMENT_EXPIRATION_DATE = new String(resultData, nextPos, yearLength);
        nextPos += yearLength;

        LogUtil.d("로그인", "date : " + GlobalConfig.PAYMENT_EXPIRATION_DATE);

        Common common2 = new Common();
        // pay_value is stored regardless of mIsUser, unlike the other layout.
        common2.globalValue(getApplicationContext()).putValue("pay_value", pay_value);

        GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_top_screen,  "(LRN)", null);

        LogUtil.d("로그인", "resultDataLength2 : " + resultData.length + ", pos : " + nextPos);


        GlobalConfig.IS_BILL_30 = byteArrayToInt(resultData, nextPos);
        nextPos += 4;
        GlobalConfig.IS_BILL_90 = byteArrayToInt(resultData, nextPos);
        nextPos += 4;
        GlobalConfig.IS_NOTICE = byteArrayToInt(resultData, nextPos);
        nextPos += 4;

        LogUtil.d("로그인", "isBill30: " + GlobalConfig.IS_BILL_30 + ", isBill90: " + GlobalConfig.IS_BILL_90 + ", isNotice: " + GlobalConfig.IS_NOTICE);

        int textLength = byteArrayToShort(resultData, nextPos);
        nextPos += 2;

        String noticeText = "";
        LogUtil.d("로그인", "noticeTextLength: " + textLength);
        if (textLength > 0 && nextPos + textLength <= resultData.length) {
            try {
                noticeText = new String(resultData, nextPos, textLength, "SJIS");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("로그인", "noticeText 변환 오류");
            }
        } else {
            LogUtil.w("로그인", "noticeText 길이가 비정상적이거나 데이터가 부족함");
        }
        GlobalConfig.NOTICE_TEXT = noticeText;

        LogUtil.d("로그인", "noticeText: " + GlobalConfig.NOTICE_TEXT);

    }



    /**
     * Stores the three version strings in GlobalValue under app_ver, map_ver and route_ver.
     */
    protected void setAppVersion(String aAppVersion, String aMapDbVersion, String aRouteDbVersion) {
        Common common = new Common();
        GlobalValue globalValue = common.globalValue(getApplicationContext());
        globalValue.putValue("app_ver", aAppVersion);
        globalValue.putValue("map_ver", aMapDbVersion);
        globalValue.putValue("route_ver", aRouteDbVersion);
    }

    /**
     * Clears isConnect first so a result from an earlier login cannot start the app, then hands
     * LoginThread the UUID current at this moment.
     */
    protected void startLoginRequestThread() {

        this.isConnect = false;

        LoginThread loginThread = new LoginThread(this, this.loginHandler, GlobalConfig.UUID);
        loginThread.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A successful LOGIN_REQUEST logs in again. For PERMISSION_REQUEST, RESULT_OK logs in
        // again only for a non-paying user; that login's handler then calls startApplication
        // again, since the animation has finished. A cancelled result closes this activity.
        switch (requestCode) {
            case LOGIN_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 다시 로그인
                    this.startLoginRequestThread();

                }
                break;

            case PERMISSION_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if(!mIsUser) {
                        this.startLoginRequestThread();

                    }
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads a 4-byte notice count, then walks each notice record to return the position just after
     * it. When the count is positive the file is created if needed, and its first line is read as
     * comma-separated integers; a non-numeric entry throws NumberFormatException. Button sizes
     * scale by density/240, so 100 at 480 dpi becomes 200.
     */
    protected int parseNoticeNew(byte[] dataArray, int startPos, File file, float density) throws IOException {
        int nextPos = startPos;
        int noticeCount = HttpUtil.byteArrayToInt(dataArray, nextPos);
        nextPos += 4;

        if (noticeCount > 0) {
            BufferedReader br = null;
            String line = null;
            if (file.exists() == false) {
                file.createNewFile();
            }
            br = new BufferedReader(new FileReader(file));
            line = br.readLine();
            br.close();
            ArrayList<Integer> readIds = new ArrayList<Integer>();

            if (line != null && line.length() > 0) {
                String ids[] = line.split(",");

                int size = ids.length;
                for (int i = 0; i < size; i++) {
                    readIds.add(Integer.parseInt(ids[i]));
                }
            }
            AlertNewDiaglogTitleData titleData = null;
            AlertNewDiaglogBtnData btnData[] = null;
            for (int i = 0; i < noticeCount; i++) {
                // Each notice begins with a 4-byte id and then a length-prefixed SJIS title.
                int id = HttpUtil.byteArrayToInt(dataArray, nextPos);
                nextPos += 4;
                // 타이틀
                titleData = new AlertNewDiaglogTitleData();
                int size = HttpUtil.byteArrayToShort(dataArray, nextPos);
                nextPos += 2;

                titleData.text = new String(dataArray, nextPos, size, "SJIS");
                nextPos += size;
                titleData.fontSize = HttpUtil.byteArrayToInt(dataArray, nextPos);
                nextPos += 4;
                titleData.alignment = HttpUtil.byteArrayToInt(dataArray, nextPos);
                nextPos += 4;
                int r = HttpUtil.byteArrayToInt(dataArray, nextPos);
                nextPos += 4;
                int g = HttpUtil.byteArrayToInt(dataArray, nextPos);
                nextPos += 4;
                int b = HttpUtil.byteArrayToInt(dataArray, nextPos);
                nextPos += 4;

                // The colour is built as opaque ARGB by addition, so r=255, g=128, b=0 gives
                // 0xFFFF8000. Each component must be 0 to 255, or it carries into the next
                // channel.
                titleData.fontColor = 0xFF000000 + (r << 16) + (g << 8) + b;
                titleData.lineOnOff = HttpUtil.byteArrayToInt(dataArray, nextPos);
                nextPos += 4;
                size = HttpUtil.byteArrayToShort(dataArray, nextPos);
                nextPos += 2;

                // 클릭 URL은 사용하지 않음
                new String(dataArray, nextPos, size, "SJIS");

                nextPos += size;
                int btnCount = HttpUtil.byteArrayToInt(dataArray, nextPos);
                nextPos += 4;
                // The button count comes from the reply, and each button record is read in a fixed
                // field order.
                btnData = new AlertNewDiaglogBtnData[btnCount];
                for (int k = 0; k < btnCount; k++) {
                    btnData[k] = new AlertNewDiaglogBtnData();
                    // Height and width are scaled from a 240-dpi base to the device density and
                    // truncated to int.
                    btnData[k].height = (int) (HttpUtil.byteArrayToInt(dataArray, nextPos) * density / 240f);
                    nextPos += 4;
                    btnData[k].width = (int) (HttpUtil.byteArrayToInt(dataArray, nextPos) * density / 240f);
                    nextPos += 4;
                    r = HttpUtil.byteArrayToInt(dataArray, nextPos);
                    nextPos += 4;
                    g = HttpUtil.byteArrayToInt(dataArray, nextPos);
                    nextPos += 4;
                    b = HttpUtil.byteArrayToInt(dataArray, nextPos);
                    nextPos += 4;

                    btnData[k].bgColor = 0xFF000000 + (r << 16) + (g << 8) + b;
                    btnData[k].clickCommand = HttpUtil.byteArrayToInt(dataArray, nextPos);
                    nextPos += 4;
                    size = HttpUtil.byteArrayToShort(dataArray, nextPos);
                    nextPos += 2;

                    btnData[k].clickLinkURL = new String(dataArray, nextPos, size, "SJIS");
                    nextPos += size;
                    r = HttpUtil.byteArrayToInt(dataArray, nextPos);
                    nextPos += 4;
                    g = HttpUtil.byteArrayToInt(dataArray, nextPos);
                    nextPos += 4;
                    b = HttpUtil.byteArrayToInt(dataArray, nextPos);
                    nextPos += 4;
                    btnData[k].fontColor = 0xFF000000 + (r << 16) + (g << 8) + b;
                    btnData[k].fontSize = HttpUtil.byteArrayToInt(dataArray, nextPos);
                    nextPos += 4;
                    size = HttpUtil.byteArrayToShort(dataArray, nextPos);
                    nextPos += 2;

                    btnData[k].text = new String(dataArray, nextPos, size, "SJIS");
                    nextPos += size;
                }
            }
        }

        return nextPos;
    }

    /**
     * A local mainVIewId hides the field. The NAVI type forces it to 1 and saves that value, while
     * other types read the saved setting. Only 0 and 1 create an intent, so any other saved value
     * leaves intent null and setFlags throws. The URI path then adds extras and may swap in
     * ExternalMainActivity.
     */
    private void startLifeRangerMainActivity() {

        int mainVIewId;

        Intent intent = null;

        if (AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
            mainVIewId = 1;
            GlobalValue globalValue = new GlobalValue(this);
            globalValue.putValue("MainViewSetting", mainVIewId);
        } else {
            GlobalValue globalValue = new GlobalValue(this);
            mainVIewId = globalValue.getValue("MainViewSetting", 0);
        }

        if (mainVIewId == 0) {
            intent = new Intent(getApplicationContext(), LifeRangerTransferActivity.class);
        } else if (mainVIewId == 1) {

            intent = new Intent(getApplicationContext(), MainActivity.class);
        }
        // The new screen becomes the root of a fresh task, replacing this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if ( this.mAddress != null && ! "".equals(this.mAddress)) {
            intent.putExtra("CONTACT_ADDR", this.mAddress);
        }

        TagKey tagKey = null;

        // Without a saved path the intent opens as built, with no external extras or tracking
        // event.
        if (this.getPath != null) {

            if ("/appstart".equals(this.getPath)) {

                if (this.mExternalLat != null && ! this.mExternalLat.isEmpty()
                    && this.mExternalLng != null && ! this.mExternalLng.isEmpty()) {

                    if (mainVIewId == 1) {
                        // Replaces the intent built above, so only the extras added after this
                        // point reach ExternalMainActivity.
                        intent = new Intent(getApplicationContext(), ExternalMainActivity.class);
                    }
                    intent.putExtra("EXTRA_SNS_IS", true);
                    intent.putExtra("EXTRA_SNS_LAT", this.mExternalLat);
                    intent.putExtra("EXTRA_SNS_LNG", this.mExternalLng);
                    tagKey = TagKey.EXTERNAL_TO_SNS;
                }
            } else if ("/transfer".equals(this.getPath)) {
                intent.putExtra("EXTRA_TRANSFER_IS", true);
                tagKey = TagKey.EXTERNAL_TO_TRANSFER;
            } else if ("/nearsearch".equals(this.getPath)) {
                intent.putExtra("EXTRA_SCROLL_NEAR_IS", true);
                tagKey = TagKey.EXTERNAL_TO_NEAR_SEARCH;
            } else if ("/jamsimple".equals(this.getPath)) {
                intent.putExtra("EXTRA_JAM_SIMPLE_IS", true);
                tagKey = TagKey.EXTERNAL_TO_JAM_SIMPLE;
            } else if ("/traintimetable".equals(this.getPath)) {
                intent.putExtra("EXTERNAL_TRAIN_TIME_TABLE_IS", true);
                tagKey = TagKey.EXTERNAL_TO_TRAIN_TIME;
            } else if ("/bustimetable".equals(this.getPath)) {
                intent.putExtra("EXTERNAL_BUS_TIME_TABLE_IS", true);
                tagKey = TagKey.EXTERNAL_TO_BUS_TIME;
            } else if ("/railwayinfo".equals(this.getPath)) {
                intent.putExtra("EXTERNAL_RUN_INFO_IS", true);
                tagKey = TagKey.EXTERNAL_TO_RUN_TIME_INFO;
            } else if ("/addresssearch".equals(this.getPath)) {
                intent.putExtra("EXTERNAL_ADDRESS_SEARCH_IS", true);
                tagKey = TagKey.EXTERNAL_TO_ADDERSS_SEARCH;
            } else if ("/reghome".equals(this.getPath)) {
                intent.putExtra("EXTERNAL_REG_HOME_IS", true);
                tagKey = TagKey.EXTERNAL_TO_REG_HOME;
            } else if ("/navitop".equals(this.getPath)) {
                intent.putExtra("EXTERNAL_NAVI_SEARCH_IS", true);
                tagKey = TagKey.EXTERNAL_TO_NAVI_SEARCH;
            } else if ("/map".equals(this.getPath)) {
                if (mainVIewId == 1) {
                    // As with /appstart, a view setting of 1 swaps in a new ExternalMainActivity
                    // intent, and the extras added earlier are not carried over.
                    intent = new Intent(getApplicationContext(), ExternalMainActivity.class);
                }
                if (this.mExternalLat != null && ! this.mExternalLat.isEmpty()
                        && this.mExternalLng != null && ! this.mExternalLng.isEmpty()) {

                    intent.putExtra("EXTRA_SNS_LAT", this.mExternalLat);
                    intent.putExtra("EXTRA_SNS_LNG", this.mExternalLng);
                }
                intent.putExtra("EXTERNAL_MAP_IS", true);
                tagKey = TagKey.EXTERNAL_TO_MAP;
            } else if ("/evacuate".equals(this.getPath)) {
                if (this.mExternalLat != null && ! this.mExternalLat.isEmpty()
                        && this.mExternalLng != null && ! this.mExternalLng.isEmpty()) {

                    intent.putExtra("EXTRA_SNS_LAT", this.mExternalLat);
                    intent.putExtra("EXTRA_SNS_LNG", this.mExternalLng);
                }
                intent.putExtra("EXTERNAL_EVACUATE_IS", true);
                tagKey = TagKey.EXTERNAL_TO_EVACUATE;
            } else if ("/spotsearch".equals(this.getPath)) {
                intent.putExtra("EXTRANAL_SPOT_SEARCH_IS", true);
                tagKey = TagKey.EXTERNAL_TO_SPOT_SEARCH;
            } else if ("/point_map".equals(this.getPath)) {
                // These values go on without empty checks and may be null when the URI lacked
                // them.
                intent.putExtra("EXTRA_SNS_LAT", this.mExternalLat);
                intent.putExtra("EXTRA_SNS_LNG", this.mExternalLng);
                intent.putExtra("EXTRA_MAP_NAME", this.mExterName);
                intent.putExtra("EXTERNAL_POINT_MAP_IS", true);
                tagKey = TagKey.EXTERNAL_TO_POINT_MAP;
            } else if ("/navisearch".equals(this.getPath)) {
                intent.putExtra("EXTRA_NAVI_PREVIEW_START_LAT",this.mExternalStartLat);
                intent.putExtra("EXTRA_NAVI_PREVIEW_START_LNG",this.mExternalStartLng);
                intent.putExtra("EXTRA_NAVI_PREVIEW_END_LAT",this.mExternalEndLat);
                intent.putExtra("EXTRA_NAVI_PREVIEW_END_LNG",this.mExternalEndLng);
                intent.putExtra("EXTRANAL_NAVI_PREVIEW_IS", true);
            }

            // tagKey stays null for /navisearch and for unrecognised paths, and that null is
            // passed to SendEventExternalCall.
            if (tagKey == TagKey.EXTERNAL_TO_POINT_MAP) {

                GoogleTrackerProc.SendEventExternalCalls(getApplicationContext(), tagKey, null);
            } else {

                GoogleTrackerProc.SendEventExternalCall(getApplicationContext(), tagKey, null);
            }

        }

        // Set last, so it is present on whichever intent was finally chosen.
        intent.putExtra("IS_USER", this.mIsUser);

        this.startActivity(intent);

    }

    /**
     * Opens TestMainActivity as a new task on top of any cleared activities.
     */
    private void startTestMainActivity() {

        Intent intent = new Intent(getApplicationContext(), TestMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * Compares the enquete count in the first vicsnotice row with the active count from the login
     * reply. When they differ, surveyState and aiActiveCount are reset to 0 and the new count is
     * saved on that row. An empty table gets a new row with _id 0. It relies on parsingLoginResult
     * having set the count first.
     */
    private void initializeEnqueteData() {
        ContentValues values = new ContentValues();
        DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
        databaseManager.open();
        Cursor cursor = databaseManager.read("vicsnotice");
        LogUtil.d("curseCount",cursor.getCount()+"");
        if (cursor.getCount() > 0){
            cursor.moveToFirst();

            int enqueCount = cursor.getInt(cursor.getColumnIndex("enqueteCount"));
            int maxId = cursor.getInt(cursor.getColumnIndex("_id"));
            if (GlobalConfig.SIMPLICITY_ENQUETE_ACTIVE_COUNT != enqueCount ) {

                values.put("surveyState",0);
                values.put("aiActiveCount",0);
                values.put("enqueteCount",GlobalConfig.SIMPLICITY_ENQUETE_ACTIVE_COUNT);

                databaseManager.modify("vicsnotice", "_id"
                        , String.valueOf(maxId), values);
            }
            cursor.close();
        }else {
            values.put("enqueteCount",GlobalConfig.SIMPLICITY_ENQUETE_ACTIVE_COUNT);
            values.put("_id",0);
            databaseManager.add("vicsnotice", values);
            cursor.close();
        }
        databaseManager.close();

    }

    /**
     * The outer background task only schedules a second task of the same type, which sends the
     * report through CrashMailService.
     */
    private void collectErrorMessage(Context context, String message) {
        AsynchronousTaskManager.getInstance().createTask(() ->
                AsynchronousTaskManager.getInstance().createTask(() ->
                        CrashMailService.getInstance().sendMail(message), AsynchronousTaskType.UNCAUGHT_REPORT.ordinal()).active()
                , AsynchronousTaskType.UNCAUGHT_REPORT.ordinal()).active();
    }

    /**
     * Receives LoginThread results on the thread of the Looper it was created with. The weak
     * reference lets a closed activity be garbage-collected; once that happens, messages are
     * dropped.
     */
    private class LoginHandler extends CommonHandler {

        private final WeakReference<MapActivity> mWeakActivity;

        private LoginHandler(final MapActivity activity) {
            this.mWeakActivity = new WeakReference<MapActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            final MapActivity activity = this.mWeakActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Code -2001 shows the exit popup with the message CommonHandler maps from arg1.
                case -2001:

                    CommonHandler commonHandler = new CommonHandler();
                    commonHandler.setContext(activity);
                    CommonPopupUtil.showAppExitPopup(activity, commonHandler.getEtcErrorMessage(msg.arg1), false);

                    break;
                // Code 1 carries the raw reply bytes in msg.obj.
                case 1:

                    byte[] resultData = (byte[]) msg.obj;
                    LogUtil.d("로그인 test", "result.length : " + resultData.length);

                    try {
                        activity.parsingLoginResult(resultData);
                        // Skipped when parsing throws, because it shares the try block.
                        initializeEnqueteData();
                    } catch (Exception e) {
                        LogUtil.d("로그인 test", "파싱 에러");
                    }

                    // If the reply is for a non-paying user and a token came from outside, the
                    // token becomes the UUID and login runs once more. Clearing the token to ""
                    // stops a third attempt, so the second reply takes the else branch.
                    if (!activity.mIsUser && activity.mExternalUuid != null && !activity.mExternalUuid.isEmpty()) {
                        GlobalConfig.UUID = activity.mExternalUuid;
                        activity.mExternalUuid = "";
                        activity.startLoginRequestThread();
                    } else {
                        LogUtil.d("로그인 test", "mIsUser : " + activity.mIsUser);

                        GlobalValue val = new GlobalValue(activity);
                        // Stored before startApplication because sendDefaultAnalyticEvent reads
                        // this flag from GlobalValue.
                        val.putValue("GLOBALVALUE_PAY_USER", activity.mIsUser);

                        // If the intro is still running, the bus animation's end listener sees
                        // this flag and starts the app.
                        isConnect = true;

                        if (!isAnimation) {
                            activity.startApplication();
                        }
                    }


                    break;
            }
        }

    }
    /**
     * Sends the shop code tied to a UUID on its own thread, so the network request stays off the
     * UI thread.
     */
    private class ShopCodeLogSendThread extends Thread {

        Context mContext = null;

        String mUuid = null;

        ShopCodeLogSendThread(Context context, String uuid) {

            mContext = context;
            mUuid  = uuid;
        }

        @Override
        public void run() {

            // Nothing is sent when the UUID is null or empty. getRequestData runs the request
            // synchronously on this thread.
            if (mUuid != null && ! mUuid.isEmpty()) {

                MTIActLogSendProtocol protocol = new MTIActLogSendProtocol(mContext, mUuid, Protocol.SEND_SHOP_CODE);
                protocol.setShopCode(PJUtils.getPJShopCode(getApplicationContext()));

                new HttpRequestManager(protocol, false).getRequestData();
            }
        }
    }
}
