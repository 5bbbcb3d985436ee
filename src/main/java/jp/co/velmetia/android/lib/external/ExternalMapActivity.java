/*
 * Runs a login-only form of the map screen that reports paid status to its caller and then closes.
 * onStartAppActivity shows the variant's intro layout, initialises Mapbox and shared state, reads
 * the stored UUID and starts a LoginThread. That thread's reply arrives on LoginHandler, which
 * parses it. If the first login is not a paid user, it retries once with an externally supplied
 * UUID. It then saves the paid flag, sets the result and finishes through startApplication.
 * Message -2001 shows an exit popup instead.
 */
package jp.co.velmetia.android.lib.external;

import android.os.Message;

import com.mapbox.mapboxsdk.Mapbox;

import java.lang.ref.WeakReference;
import java.util.Locale;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.MapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.FileUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.thread.LoginThread;

public class ExternalMapActivity extends MapActivity {
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", ExternalMapActivity.class.getSimpleName());


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStartAppActivity() {
        // LIFE_RANGER uses activity_intro2 and every other variant uses activity_intro. The
        // animation chosen below follows the same variant split, and a null variant starts no
        // animation.
        if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER){
            setContentView(R.layout.activity_intro2);
        } else{
            setContentView(R.layout.activity_intro);
        }
        GlobalConfig.QUALEFEN_URL = RealConfig.GetQualefenDomain(getApplicationContext());

        // GpsManager.initialize reads Mapbox's context; a cold start from another app has not set it yet.
        Mapbox.getInstance(getApplicationContext(), getString(R.string.geo_map_access_token));
        new Common().applicationInitialize(getApplicationContext());
        // The UUID must be set before startLoginRequestThread, which passes GlobalConfig.UUID into
        // the LoginThread constructor.
        GlobalConfig.UUID = new FileUtil(this).getUuid();
        startLoginRequestThread();

        if( RealConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI){
            startLoadingAnimations();
        }
        else if( RealConfig.APP_TYPE == AppType.LIFE_RANGER ){
            startLoadingAnimations2();
        }


    }

    @Override
    public void onBackPressed() {
       // Finishes without calling super. If the login reply has not arrived yet, setResult has not
       // run and the caller gets Android's default cancelled result.
       finish();
    }

    @Override
    protected void startLoginRequestThread() {
        LoginThread ret= new LoginThread(this, new LoginHandler(this), GlobalConfig.UUID);
        ret.start();
    }

    /**
     * Overrides the launch step so that it only finishes this activity, returning true.
     */
    @Override
    protected boolean startApplication()
    {
        finish();
        return true;
    }


    private class LoginHandler extends CommonHandler {

        /**
         * If get() returns null, handleMessage ignores the message.
         */
        private final WeakReference<ExternalMapActivity> mWeakActivity;

        private LoginHandler(ExternalMapActivity activity) {
            mWeakActivity = new WeakReference<ExternalMapActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExternalMapActivity activity = mWeakActivity.get();
            if(activity != null) {
                // what 1 carries the raw login reply bytes in obj.
                if (msg.what == 1) {
                    byte[] protocolData = (byte[]) msg.obj;

                    try {
                        // Parse exceptions are caught and ignored. mIsUser then keeps whatever
                        // value it already had, and the flow below continues.
                        activity.parsingLoginResult(protocolData);
                    } catch (Exception e) {

                    }

                    // 비유료 회원이면 외부에서 받은 UUID로 다시 로그인
                    if (!activity.mIsUser && activity.mExternalUuid != null && !activity.mExternalUuid.isEmpty()) {
                        DLog.d("외부 로그인 체크 ","" + activity.mExternalUuid);
                        GlobalConfig.UUID = activity.mExternalUuid;
                        // Clearing mExternalUuid before the retry makes the next reply fail this
                        // check. So the retry happens at most once per external UUID.
                        activity.mExternalUuid = "";

                        activity.startLoginRequestThread();
                        return;
                    } else {
                        GlobalValue globalValue = new GlobalValue(activity);
                        globalValue.putValue("GLOBALVALUE_PAY_USER", activity.mIsUser);
                        // A paid user gives ActivityResultCode.RESULT_OK (99999); any other user
                        // gives RESULT_CANCELED (100000).
                        activity.setResult(activity.mIsUser ? ActivityResultCode.RESULT_OK : ActivityResultCode.RESULT_CANCELED);
                        // Under LIFE_RANGER, startApplication is not called here while isAnimation
                        // is true. Under LIFE_RANGER_NAVI it is called immediately.
                        ExternalMapActivity.this.isConnect = true;
                        if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
                            if (!ExternalMapActivity.this.isAnimation) {
                                activity.startApplication();
                            }
                        } else if (RealConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI) {
                            activity.startApplication();
                        }
                    }

                }else if(msg.what == -2001){
                    CommonHandler commonHandler = new CommonHandler();
                    commonHandler.setContext(activity);

                    // arg1 carries the error number that getEtcErrorMessage turns into text. A
                    // fresh CommonHandler, given the activity as context, is used only for this
                    // lookup.
                    String message = commonHandler.getEtcErrorMessage(msg.arg1);

                    CommonPopupUtil.showAppExitPopup(ExternalMapActivity.this, message, false);

                }

            }

        }
    }
}
