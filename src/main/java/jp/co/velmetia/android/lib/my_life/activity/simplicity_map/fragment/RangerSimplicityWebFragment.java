/*
 * Shows a web page in a WebView tab instead of an embedded activity. onCreateView is replaced
 * entirely: it builds the WebView, loads url and wraps the view in a RelativeLayout. The address
 * comes from setUrl before creation, from saved state after recreation, or from loadUrl later, and
 * onSaveInstanceState writes it back under "url". isWebViewAvailable is true from view creation
 * until onDestroyView and gates loadUrl and getWebView, while the WebView object itself lives
 * until onDestroy. A click listener for the bottom-bar buttons opens the other app screens.
 */
package jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_life.activity.run_info.RunInfoActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeSearchActivity;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferRouteMapActivity;

/**
 * かんたん経路案内機能 渋滞・混雑情報 タブ
 */
public class RangerSimplicityWebFragment extends AbstractActivityFragment {

    /**
     * Last address requested through setUrl or loadUrl; links followed inside the page do not
     * change it.
     */
    String url = null;
    WebView webView = null;
    RelativeLayout returnLayout;
    boolean isWebViewAvailable;
    private LayoutInflater mLayoutInflater;

    // 下部バーの各ボタン押下時に対応する画面へ遷移する
    protected View.OnClickListener onClickBottomLayoutListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                Intent intent = null;
                int buttonId = v.getId();
                if (R.id.bottom_transfer_layout == buttonId) {
                    intent = new Intent(getActivity(), LifeRangerTransferActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (R.id.bottom_timetable_layout == buttonId) {
                    intent = new Intent(getActivity(), ServiceTimeSearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (R.id.bottom_runinfo_layout == buttonId) {
                    intent = new Intent(getActivity(), RunInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (R.id.bottom_map_layout == buttonId) {
                    intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (R.id.bottom_route_map_layout == buttonId) {
                    intent = new Intent(getActivity(), TransferRouteMapActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // Any exception from starting the activity is caught and dropped, so the user
                // stays on this tab.
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    };

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected Class<? extends Activity> getActivityClass() {
        // Never read in this class, because onCreateView below does not call the base version that
        // uses it.
        return null;
    }

    @Override
    protected int getActivityType() {
        return SimplicityType.WEB.ordinal();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * ライフサイクルイベント
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment instance can outlive its view, so a WebView left over from an earlier
        // onCreateView is destroyed before a new one replaces it.
        if (webView != null) {
            webView.destroy();
        }

        webView = new WebView(getActivity());

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first steps back through the page history and consumes the key; with no
                // history it returns false, so the activity handles Back.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        webView.setWebViewClient(new InnerWebViewClient());
        // This url is set through setUrl before the view is created, or restored from saved state.
        if (url == null && savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }
        webView.loadUrl(url);
        isWebViewAvailable = true;
        webView.getSettings().setJavaScriptEnabled(true);

        returnLayout = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        params.addRule(RelativeLayout.ABOVE, R.id.bottom_bar_layout);

        returnLayout.setLayoutParams(layoutParams);
        returnLayout.addView(webView);

        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        webView.setLayoutParams(params);

        return returnLayout;
    }

    /**
     * URLをロードする。
     */
    public void loadUrl(String url) {
        // Ignored, with url left unchanged, while no view exists, for example before onCreateView
        // or after onDestroyView.
        if (isWebViewAvailable) {
            WebView vw = getWebView();
            this.url = url;
            vw.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        // Lets the WebView resume its own processing along with the fragment.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public void onDestroyView() {
        // Marks the view as unusable but keeps the WebView object; that object is destroyed in
        // onDestroy or when the view is recreated.
        isWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        // Returns null between onDestroyView and the next onCreateView, even though the WebView
        // object still exists.
        return isWebViewAvailable ? webView : null;
    }

    private class InnerWebViewClient extends WebViewClient {
        /**
         * Loads each clicked link inside this same WebView and returns true to signal that the
         * load was handled here rather than by another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
