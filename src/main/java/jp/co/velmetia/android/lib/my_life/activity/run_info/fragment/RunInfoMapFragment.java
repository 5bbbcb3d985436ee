/*
 * Shows the route map page in a WebView with JavaScript enabled. onCreateView inflates the layout,
 * and initializeWebView sets up the settings, registers a RouteMapWebViewInterface and loads the
 * page. The listener given to that interface ignores every callback, so data the page sends back
 * has no effect here.
 */
package jp.co.velmetia.android.lib.my_life.activity.run_info.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.util.RouteMapWebViewInterface;

public class RunInfoMapFragment extends Fragment {

	/**
	 * ウェブビュー
	 */
	private WebView webView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_run_info_map, container, false);
		initializeFragment(view);
		return view;
	}

	private void initializeFragment(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		initializeWebView();
	}

	/**
	 * ウェブビュー初期化
	 */
	private void initializeWebView() {
		//コールバック実装
		RouteMapWebViewInterface.WebInterfaceListener listener = new RouteMapWebViewInterface.WebInterfaceListener() {
			@Override
			public void onDataReceived(String key, String data) { }
		};

		//JavascriptInterface経由でJSから受け取るインタフェースを作成
		RouteMapWebViewInterface webInterface = new RouteMapWebViewInterface(getContext(), listener);

		//JavaScriptを有効にする
		WebSettings webSettings = webView.getSettings();
		// Must be on before loading, or the page's script could not call the registered interface.
		webSettings.setJavaScriptEnabled(true);

		//WebViewにJavaScriptInterfaceを登録
		webView.addJavascriptInterface(webInterface, "subwayMap");

		//路線図ページを読み込む
		webView.loadUrl("https://test.transit-service.example/Subway_Map/traininfo_map.aspx");
	}
}
