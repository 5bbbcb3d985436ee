/*
 * Draws a five-entry bottom menu (transfer search, timetable, run info, map, route map) and moves
 * between the screens behind it. onCreateView saves a copy of GlobalValue.GLOBAL_MENU_VALUE,
 * highlights the entry that matches menuType, and gives every entry layout one shared click
 * listener. A tap on the host activity's own entry does nothing. The transfer, timetable and route
 * map entries open a login web dialog when GlobalConfig.NaviVersionSpecificIsPaidUser() is false.
 * Any other tap writes the new MenuType to GLOBAL_MENU_VALUE, logs a Firebase event and starts the
 * target in a cleared task. When isRoute is set, onResume saves route-related values through
 * GlobalValue.
 */
package jp.co.velmetia.android.lib.my_life.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.etc.WebViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_life.activity.run_info.RunInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeSearchActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferRouteMapActivity;

public class GlobalMenuFragment extends Fragment {

    /**
     * Dialog built by loginPopUp. It is kept in a field so that onDestroy can dismiss it if it is
     * still showing when the fragment dies.
     */
    private AlertCustomDialog loginDialog;
    /**
     * Guard so only one login dialog opens at a time. loginPopUp sets it to true, and the dialog's
     * dismiss listener or onDestroy sets it back to false.
     */
    private  boolean isShow;

    /**
     * NONE and NO_DISPLAY hit the default branch in setMenuButton, so every entry stays in its off
     * state. getCurrentScreenName matches these constant names as plain strings.
     */
    public enum MenuType {
        NO_DISPLAY,    // 非表示
        NONE,          // ハイライトなし
        TRANSFER,      // 乗換検索
        TIMETABLE,     // 時刻表検索
        RUN_INFO,      // 運行情報
        MAP,           // 地図
        ROUTE_MAP,     // 路線図
    }

    /**
     * Set in onAttach. onResume casts it to Activity, so the host must be an Activity.
     */
    private Context mContext;

    // アクティビティメニュー
    private GlobalMenuFragment.MenuType menuType;
    /**
     * String form of GLOBAL_MENU_VALUE, taken before any tap changes it, so analytics reports the
     * screen the user is leaving. A null global becomes "null", which matches no branch in
     * getCurrentScreenName and falls back to fa_transfer_main.
     */
    private String mStateMenu;

    /**
     * Only the constructors set these three fields, and only onResume reads them. isKeyBoardCheck
     * becomes true only through the four-argument constructor.
     */
    private boolean isRoute = false;
    private boolean isKeyBoardCheck = false;
    private int indexKeyBoardShow = 0;

    /**
     * Routes by view id the same way as the listener built in setMenuButtonOnClickListener. It
     * skips the same-activity check and the analytics event, and starts the activity through the
     * fragment's own startActivity.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int viewId = v.getId();
                Intent intent = null;
                if (viewId == R.id.bottom_transfer_layout) {
                    // Non-paid users get the login popup instead of a screen change, and
                    // GLOBAL_MENU_VALUE is left as it was.
                    if (!GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                        loginPopUp(Objects.requireNonNull(getActivity()));
                        return;
                    }
                    GlobalValue.GLOBAL_MENU_VALUE = MenuType.TRANSFER;
                    intent = new Intent(getContext(), LifeRangerTransferActivity.class);
                } else if (viewId == R.id.bottom_timetable_layout) {
                    if (!GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                        loginPopUp(Objects.requireNonNull(getActivity()));
                        return;
                    }
                    GlobalValue.GLOBAL_MENU_VALUE = MenuType.TIMETABLE;
                    intent = new Intent(getContext(), ServiceTimeSearchActivity.class);
                } else if (viewId == R.id.bottom_runinfo_layout) {
                    GlobalValue.GLOBAL_MENU_VALUE = MenuType.RUN_INFO;
                    intent = new Intent(getContext(), RunInfoActivity.class);
                } else if (viewId == R.id.bottom_map_layout) {
                    GlobalValue.GLOBAL_MENU_VALUE = MenuType.MAP;
                    intent = new Intent(getContext(), MainActivity.class);
                } else if (viewId == R.id.bottom_route_map_layout) {
                    if (!GlobalConfig.NaviVersionSpecificIsPaidUser()) {
                        loginPopUp(Objects.requireNonNull(getActivity()));
                        return;
                    }
                    GlobalValue.GLOBAL_MENU_VALUE = MenuType.ROUTE_MAP;
                    intent = new Intent(getContext(), TransferRouteMapActivity.class);
                }
                if (null != intent) {
                    // NEW_TASK together with CLEAR_TASK makes the target the only activity in a
                    // fresh task, so Back does not return to the screen that was left.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // 画面遷移に失敗しても何もしない
            }
        }
    };

    /**
     * With no menu type, nothing is highlighted, and isRoute keeps its default of false.
     */
    public GlobalMenuFragment() {
        this.menuType = GlobalMenuFragment.MenuType.NONE;
    }

    public GlobalMenuFragment(GlobalMenuFragment.MenuType menuType) {
        this.menuType = menuType;
    }

    /**
     * The boxed isRoute is unboxed on assignment, so a null argument throws NullPointerException.
     */
    public GlobalMenuFragment(GlobalMenuFragment.MenuType menuType, Boolean isRoute) {
        this.menuType = menuType;
        this.isRoute = isRoute;
    }

    /**
     * Only this constructor turns on isKeyBoardCheck. That makes onResume also store
     * indexKeyBoardShow under the host activity's class name.
     */
    public GlobalMenuFragment(GlobalMenuFragment.MenuType menuType, boolean isRoute, int indexKeyBoardShow) {
        this.menuType = menuType;
        this.isRoute = isRoute;
        this.isKeyBoardCheck = true;
        this.indexKeyBoardShow = indexKeyBoardShow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read before any listener can change the global, so it holds the menu that was active
        // when this view was built.
        mStateMenu = String.valueOf(GlobalValue.GLOBAL_MENU_VALUE);

        View view = inflater.inflate(R.layout.fragment_global_menu, container, false);

        setMenuButton(getActivity(), view);
        // The host activity is passed as context. The listener later compares its runtime class
        // with each entry's target class to spot taps on the current screen.
        setMenuButtonOnClickListener(getActivity(), view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With isRoute true, "GLOBAL_ROUTE_CLASS" holds the host's local class name and
        // "GLOBAL_ROUTE_CLASS_KEYBOARD_CHECK" holds the flag. When the flag is true, the keyboard
        // index is also stored under the class name itself as its key.
        if(isRoute) {
            Activity currentActivity = (Activity) mContext;
            // 値を保存
            GlobalValue globalValue = new GlobalValue(mContext);
            globalValue.putValue("GLOBAL_ROUTE_CLASS", currentActivity.getLocalClassName());
            globalValue.putValue("GLOBAL_ROUTE_CLASS_KEYBOARD_CHECK", isKeyBoardCheck);
            if(isKeyBoardCheck) {
                globalValue.putValue(currentActivity.getLocalClassName(), indexKeyBoardShow);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a login dialog that is still open so its window is not left behind. isShow and
        // isRoute are reset only in this case.
        if(loginDialog != null && loginDialog.isShowing()){
            loginDialog.dismiss();
            isShow = false;
            isRoute = false;
        }
    }

    /**
     * First sets all five entries to their off drawable and the disabled text color. Then the
     * switch gives only the entry for menuType its on drawable and highlight color. For example,
     * RUN_INFO leaves four entries off and turns runinfo_on on.
     */
    protected void setMenuButton(Context context, View view) {
        final ImageButton transferButton    = view.findViewById(R.id.bottom_transfer_button);
        final ImageButton timetableButton   = view.findViewById(R.id.bottom_timetable_button);
        final ImageButton runinfoButton     = view.findViewById(R.id.bottom_runinfo_button);
        final ImageButton mapButton         = view.findViewById(R.id.bottom_map_button);
        final ImageButton routeMapButton    = view.findViewById(R.id.bottom_route_map_button);
        final TextView transferText         = view.findViewById(R.id.bottom_transfer_text);
        final TextView timetableText        = view.findViewById(R.id.bottom_timetable_text);
        final TextView runinfoText          = view.findViewById(R.id.bottom_runinfo_text);
        final TextView mapText              = view.findViewById(R.id.bottom_map_text);
        final TextView routeMapText         = view.findViewById(R.id.bottom_route_map_text);

        //通常時
        transferButton.setBackground(getResources().getDrawable(
                R.drawable.navigation_off));

        timetableButton.setBackground(getResources().getDrawable(
                R.drawable.timetable_off));

        runinfoButton.setBackground(getResources().getDrawable(
                R.drawable.runinfo_off));

        mapButton.setBackground(getResources().getDrawable(
                R.drawable.map_icon_off));

        routeMapButton.setBackground(getResources().getDrawable(
                R.drawable.routemap_off));

        transferText.setTextColor(getResources().getColor(
                R.color.transfer_search_disable));

        timetableText.setTextColor(getResources().getColor(
                R.color.transfer_search_disable));

        runinfoText.setTextColor(getResources().getColor(
                R.color.transfer_search_disable));

        mapText.setTextColor(getResources().getColor(
                R.color.transfer_search_disable));

        routeMapText.setTextColor(getResources().getColor(
                R.color.transfer_search_disable));

        //選択中のメニュー

        switch (menuType) {
            case TRANSFER:
                transferButton.setBackground(getResources().getDrawable(
                        R.drawable.navigation_on));
                transferText.setTextColor(getResources().getColor(
                        R.color.transfer_icon_text));
                break;

            case TIMETABLE:
                timetableButton.setBackground(getResources().getDrawable(
                        R.drawable.timetable_on));
                timetableText.setTextColor(getResources().getColor(
                        R.color.transfer_icon_text));
                break;
            case RUN_INFO:
                runinfoButton.setBackground(getResources().getDrawable(
                        R.drawable.runinfo_on));
                runinfoText.setTextColor(getResources().getColor(
                        R.color.transfer_icon_text));
                break;

            case MAP:
                mapButton.setBackground(getResources().getDrawable(R.drawable.map_icon_on));
                mapText.setTextColor(getResources().getColor(
                        R.color.transfer_icon_text));
                break;

            case ROUTE_MAP:
                routeMapButton.setBackground(getResources().getDrawable(R.drawable.routemap_on));
                routeMapText.setTextColor(getResources().getColor(
                        R.color.transfer_icon_text));
                break;

            // NONE and NO_DISPLAY end up here, so every entry stays off.
            default:
                break;
        }
    }

    /**
     * One listener is shared by all five entry layouts and branches on the tapped view's id.
     * context is the host activity, used both for the same-screen check and for looking up
     * analytics strings.
     */
    protected void setMenuButtonOnClickListener(final Context context, View v) {
        final LinearLayout transferLayout = v.findViewById(R.id.bottom_transfer_layout);
        final LinearLayout timetableLayout = v.findViewById(R.id.bottom_timetable_layout);
        final LinearLayout runInfoLayout = v.findViewById(R.id.bottom_runinfo_layout);
        final LinearLayout mapLayout = v.findViewById(R.id.bottom_map_layout);
        final LinearLayout routeMapLayout = v.findViewById(R.id.bottom_route_map_layout);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int viewId = v.getId(); //タップ操作を実施したレイアウトのリソースIDを取得します。
                    Intent intent = null;
                    // Paid status is read once per tap, before branching, so all three gated
                    // entries use the same answer.
                    boolean isLoggedIn = GlobalConfig.NaviVersionSpecificIsPaidUser();
                    // A tap on the host's own entry returns before anything else: no popup, no
                    // analytics event, no restart.
                    if(isSameActivity(context, viewId)){
                        return;
                    }
                    if (viewId == R.id.bottom_transfer_layout) {
                        // Login-gated taps return here, so no analytics event is sent for them.
                        if (!isLoggedIn) {
                            loginPopUp(Objects.requireNonNull(getActivity()));
                            return;
                        }
                        GlobalValue.GLOBAL_MENU_VALUE = MenuType.TRANSFER;
                        intent = new Intent(getContext(), LifeRangerTransferActivity.class);
                    } else if (viewId == R.id.bottom_timetable_layout) {
                        if (!isLoggedIn) {
                            loginPopUp(Objects.requireNonNull(getActivity()));
                            return;
                        }
                        GlobalValue.GLOBAL_MENU_VALUE = MenuType.TIMETABLE;
                        intent = new Intent(getContext(), ServiceTimeSearchActivity.class);
                    } else if (viewId == R.id.bottom_runinfo_layout) {
                        GlobalValue.GLOBAL_MENU_VALUE = MenuType.RUN_INFO;
                        intent = new Intent(getContext(), RunInfoActivity.class);
                    } else if (viewId == R.id.bottom_map_layout) {
                        GlobalValue.GLOBAL_MENU_VALUE = MenuType.MAP;
                        intent = new Intent(getContext(), MainActivity.class);
                    } else if (viewId == R.id.bottom_route_map_layout) {
                        if (!isLoggedIn) {
                            loginPopUp(Objects.requireNonNull(getActivity()));
                            return;
                        }
                        GlobalValue.GLOBAL_MENU_VALUE = MenuType.ROUTE_MAP;
                        intent = new Intent(getContext(), TransferRouteMapActivity.class);
                    }
                    // The event name comes from the tapped entry and the screen name from the
                    // saved mStateMenu. For example, on the timetable screen a tap on run info
                    // logs sc00_footer_unkou_button with ScreenName fa_timetable.
                    sendAnalyticEvent(getAnalyticsEventName(viewId), getCurrentScreenName());
                    if (null != intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Any exception, including one from a null getContext() after detach, is
                        // swallowed by the catch below, and the user stays on the current screen.
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    // 画面遷移に失敗しても何もしない
                }
            }

            // Maps the tapped layout id to its analytics event-name string. An id outside the five
            // falls back to the transfer (navi) event name.
            private String getAnalyticsEventName(final int viewId) {
                if(viewId == R.id.bottom_transfer_layout){
                    return context.getString(R.string.sc00_footer_navi_button);
                } else if (viewId == R.id.bottom_timetable_layout) {
                    return context.getString(R.string.sc00_footer_jikoku_button);
                } else if (viewId == R.id.bottom_runinfo_layout) {
                    return context.getString(R.string.sc00_footer_unkou_button);
                } else if (viewId == R.id.bottom_map_layout) {
                    return context.getString(R.string.sc00_footer_map_button);
                } else if (viewId == R.id.bottom_route_map_layout) {
                    return context.getString(R.string.sc00_footer_rosen_button);
                }
                return context.getString(R.string.sc00_footer_navi_button);
            }
        };
        transferLayout.setOnClickListener(listener);
        timetableLayout.setOnClickListener(listener);
        runInfoLayout.setOnClickListener(listener);
        mapLayout.setOnClickListener(listener);
        routeMapLayout.setOnClickListener(listener);
    }

    /**
     * Uses an exact class equality check, so a subclass of the target activity does not count as
     * the same screen. For an unknown id, getActivityClassForViewId returns the context's own
     * class, which makes the result true, so such taps are ignored.
     */
    private boolean isSameActivity(final Context context, int viewId) {
        Class<?> mainActivityclass = getActivityClassForViewId(viewId, context);
        if(context.getClass().equals(mainActivityclass)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Mapping from layout id to target activity. It must stay in step with the branches in the
     * click listeners.
     */
    private Class<?> getActivityClassForViewId(final int viewId, final Context context){
        if(viewId == R.id.bottom_transfer_layout){
            return LifeRangerTransferActivity.class;
        } else if (viewId == R.id.bottom_timetable_layout) {
            return ServiceTimeSearchActivity.class;
        } else if (viewId == R.id.bottom_runinfo_layout) {
            return RunInfoActivity.class;
        } else if (viewId == R.id.bottom_map_layout) {
            return MainActivity.class;
        } else if (viewId == R.id.bottom_route_map_layout) {
            return TransferRouteMapActivity.class;
        }
        return context.getClass();
    }

    /**
     * Turns the saved menu name into an analytics screen name. For TRANSFER and MAP the string
     * depends on whether AppTypeConfig.APP_TYPE is LIFE_RANGER. For example, MAP gives fa_menu_map
     * in LIFE_RANGER and fa_transfer_main otherwise. Unmatched values fall back to
     * fa_transfer_main.
     */
    private String getCurrentScreenName() {
        if (Objects.equals(mStateMenu, "TRANSFER")) {
            if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
                return getString(R.string.fa_transfer_main);
            } else {
                return getString(R.string.fa_transfer_guide);
            }
        } else if (Objects.equals(mStateMenu, "TIMETABLE")) {
            return getString(R.string.fa_timetable);
        } else if (Objects.equals(mStateMenu, "RUN_INFO")) {
            return getString(R.string.fa_operation_info);
        } else if (Objects.equals(mStateMenu, "MAP")) {
            if(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER) {
                return getString(R.string.fa_menu_map);
            } else {
                return getString(R.string.fa_transfer_main);
            }
        } else if (Objects.equals(mStateMenu, "ROUTE_MAP")) {
            return getString(R.string.fa_route_map);
        }
        return getString(R.string.fa_transfer_main);
    }

    /**
     * Logs eventName with a bundle holding the single parameter "ScreenName".
     */
    protected void sendAnalyticEvent(String eventName, String screenName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", screenName);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * With no connection, it shows the no-internet popup and no dialog. Otherwise it builds the
     * login dialog on the UI thread, loading WebViewActivity.LOGIN_URL into a web view without a
     * title bar. isShow stops a second dialog from opening while one is showing.
     */
    private void loginPopUp(Activity context){
        if (!HttpUtil.isInternetConnected(context)) {
            CommonPopupUtil.showNoInternetErrorPopup(context);
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isShow) {
                        isShow = true;
                        loginDialog = new AlertCustomDialog(context, "");
                        loginDialog.titleBarGone(true);
                        loginDialog.addContentView(R.layout.dialog_content_type3);
                        loginDialog.setContentWebViewURL(WebViewActivity.LOGIN_URL);
                        loginDialog.show();
                        // The listener is attached after show(). Resetting isShow on dismiss lets
                        // a later tap open the dialog again.
                        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isShow = false;
                            }
                        });
                    }
                }
            });
        }
    }
}
