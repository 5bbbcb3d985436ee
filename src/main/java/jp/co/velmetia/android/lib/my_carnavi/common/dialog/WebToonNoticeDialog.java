/*
 * Shows a URL in a fullscreen, title-less dialog holding a JavaScript-enabled WebView. A
 * WebViewClient routes every link the page follows: a URL containing close.aspx dismisses the
 * dialog, a URL carrying the ___target=_blank marker loses the marker and goes to an external app
 * through ACTION_VIEW, and any other URL is loaded in place. The shared progress dialog is shown
 * as each page starts and hidden when it finishes or fails. Non-empty console messages from the
 * page are sent as analytics events.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;

public class WebToonNoticeDialog extends Dialog
{
	private Context mContext;

	public WebToonNoticeDialog(Context context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Kept so the inner clients can show progress, start the external activity and send
		// tracking with the dialog's context.
		mContext =  context;
		setContentView(R.layout.dialog_web_toon_notice);
		WebView webViewWebToon = ((WebView)findViewById(R.id.webView_web_toon_notice));
		webViewWebToon.getSettings().setJavaScriptEnabled(true);
		webViewWebToon.setInitialScale(100);
		webViewWebToon.setWebViewClient(new WebToonActivityClient());
		webViewWebToon.setWebChromeClient(new WebToonChromeClient());
		webViewWebToon.loadUrl(url);
	}

	private class WebToonActivityClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// 混合Viewで外部ブラウザへ遷移するURL「___target=_blank」を処理
			if (url.contains("close.aspx")) {
				// The close check runs before processUrl, so a close.aspx URL that also carries
				// the target marker only dismisses the dialog.
				dismiss();
			} else if (!processUrl(url)) {
				view.loadUrl(url);
			}
			// Returning true tells the WebView the app has handled the URL, which is why ordinary
			// links are loaded explicitly above to keep them in this WebView.
			return true;
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			ProgressCustomDialog.showProgressDialog(mContext, false);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			ProgressCustomDialog.dismissProgressDialog();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			ProgressCustomDialog.dismissProgressDialog();
		}
	}

	/**
	 * 外部ブラウザを起動する
	 */
	private boolean processUrl(String url) {
		// 混合Viewで外部ブラウザへ遷移するURL「___target=_blank」を処理
		if (url.indexOf("___target=_blank") > -1) {
			// Every occurrence of the marker is removed, and it holds no regex metacharacters, so
			// replaceAll treats it literally; for example page?x=1___target=_blank becomes
			// page?x=1.
			String newUrl = url.replaceAll("___target=_blank", "");
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(newUrl)); 
			mContext.startActivity(i);
			return true;
		} else {
			return false;
		}
	}

	private class WebToonChromeClient extends WebChromeClient {

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

			// Null or empty messages are dropped without tracking; returning true here and below
			// marks each message as handled by this client.
			if (consoleMessage.message() == null ||
					consoleMessage.message().length() == 0)
				return  true;

			// Google Analytics EventTracking
			GoogleTrackerProc.SendEventWebToon(mContext, 5, null, consoleMessage.message());

			return true;
		}
	}
}
