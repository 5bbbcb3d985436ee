/*
 * Shows a notice page in a WebView inside a transparent dialog that spans the window width, and
 * records whether the notice should appear again. The constructor loads either a URL or saved
 * WebView state, and the type decides which button rows are visible; TYPE_CHECK_ONE is saved as
 * expired straight away. The close button, the back key and page links that carry a marker all end
 * in dismiss, and the TYPE_CHECK_USER paths first write the tick state to a table chosen by
 * notiType. Links marked for the external browser go through processUrl. Each page load shows the
 * shared ProgressCustomDialog, which is hidden again when the page finishes or fails.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.manager.DatabaseManager;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.SimplicityMapActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferteikiMainActivity;

public class NoticeDialog extends Dialog{

	/*
	 * This class displays the news screen or information screen
	 *	 TYPE_CHECK_ONE					... Displayed once (close button only)
	 *	 TYPE_CHECK_USER				... Tick and close button, the user decides whether to show it again
	 *	 TYPE_ALWAYS					... Always displayed (close button only)
	 *	 TYPE_STOP						... No buttons, back key asks to exit the app
	 *	 TYPE_MAX_OPEN_COUNT			... Close button only
	 * */
		
	public static final int TYPE_CHECK_ONE			= 1;
	public static final int TYPE_CHECK_USER			= 2;
	public static final int TYPE_ALWAYS				= 3;
	public static final int TYPE_STOP				= 4;
	public static final int TYPE_MAX_OPEN_COUNT		= 5;

	/**
	 * Values written to is_expiration: CHECK_YES when the box was ticked at close, CHECK_NO
	 * otherwise.
	 */
	public static final String CHECK_YES = "1";
	public static final String CHECK_NO = "0";
	
	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "NoticeDialog");

	private Context mContext = null;
	private String mUrl = "";
	private String mVersion = ""; // notice version
	
	// web view component
	WebView webView;
	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	/**
	 * Assigned from webView right after the view is found, so both fields refer to the same view;
	 * onKeyDown uses this one for back navigation.
	 */
	private WebView mWebView = null;

	/**
	 * Tick state starts unticked and flips on each click of mCheckButton; it is persisted only for
	 * TYPE_CHECK_USER.
	 */
	private boolean mCheck = false;
	private Button mCheckButton;
	private Button mCloseButton;
	private LinearLayout mCheckLinearLayout;
	private LinearLayout mCloseLinearLayout;

	private int mType;
	/**
	 * Chooses the history table in saveNoticeDataToDatabase (0 or 1), and when it is 0 the
	 * constructor also sets the window's y offset.
	 */
	private int mNotiType;
	
	// view click event handler
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// tick
			if(view == mCheckButton){
				// Each click flips the state and swaps the background, so the drawable always
				// matches mCheck.
				if(mCheck == true){
					mCheck = false;
					mCheckButton.setBackgroundResource(R.drawable.btn_tick);
				}
				else{
					mCheck = true;
					mCheckButton.setBackgroundResource(R.drawable.btn_tick_s);
				}
			}
			// close
			else if(view == mCloseButton){
				// Only TYPE_CHECK_USER records the choice on close; TYPE_CHECK_ONE was already
				// saved in the constructor, and the other types save nothing.
				if(mType == TYPE_CHECK_USER){
					saveNoticeDataToDatabase(mUrl, mVersion, mCheck ? CHECK_YES : CHECK_NO);
				}
				dismiss();
			}
		}
	};
	
	// class add-method
	
	private class NoticeWebViewClient extends WebViewClient {
		/**
		 * Returns true in every case, so the WebView never navigates on its own. A URL that is not
		 * sent to the browser is loaded here explicitly and then checked for the cancel.go,
		 * SimpleMap.go and Transfer.go markers, each of which dismisses the dialog after any
		 * activity launch.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Decide whether the URL is handled here or opened in the external browser
			if( !processUrl(url) ){
				// it should perform only Load
				view.loadUrl(url);
				if (url.contains("cancel.go")) { // Close News
					dismiss();
					return true;
				}
				else if (url.contains("SimpleMap.go")) { // Move to simple map
					// Opens the simple map screen from the dialog's context with
					// EXTRA_MOVE_SIMPLICITY_MAP set to true.
					Intent intent = new Intent(getContext(), SimplicityMapActivity.class);					
					intent.putExtra("EXTRA_MOVE_SIMPLICITY_MAP", true);
					getContext().startActivity(intent);
					dismiss();
					return true;
				}
				else if (url.contains("Transfer.go")) { // Transfer	
					Intent intent = new Intent(getContext(), TransferteikiMainActivity.class);
					getContext().startActivity(intent);					
					dismiss();
				}
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		// page is loading
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Passing false makes the shared progress dialog non-cancelable with its cancel button
			// hidden; it stays up until onPageFinished or onReceivedError dismisses it.
			ProgressCustomDialog.showProgressDialog(mContext, false);
		}
		
		// error catch
		@Override
		public void onReceivedError(WebView view, int errorCode, String  description, String failingUrl){
			super.onReceivedError(view, errorCode, description, failingUrl);
			ProgressCustomDialog.dismissProgressDialog();
		}
		
		// when the page is complete
		@Override
		public void onPageFinished(WebView view, String url) {
			// remove progress dialog
			ProgressCustomDialog.dismissProgressDialog();
		}
	}
	
	private class NoticeWebChromeClient  extends WebChromeClient {
		/**
		 * A request for a new window takes its target from the last hit test. A marked target is
		 * opened externally and consumed; anything else falls back to the WebChromeClient default.
		 */
		@Override
		public boolean onCreateWindow (WebView view, boolean isDialog, boolean userGesture, Message message) {
			// collect the target url
			String url = view.getHitTestResult().getExtra();
			// performs the process
			if( processUrl(url) ){
				return true;
			}
			return super.onCreateWindow(view, isDialog, userGesture, message);
		}
	}
	
	
    /**
     * Constructor
     */
    public NoticeDialog(Context context, Object obj, String version, int type, int notiType) {
        super(context);
        mContext = context;
        mVersion = version;
        mType = type;
        mNotiType = notiType;
        // Touching outside does not close the dialog; only the buttons, the back key or page links
        // do.
        setCanceledOnTouchOutside(false);
        
        // Without a window, no layout or views are set up and the dialog dismisses itself, which
        // leaves mWebView null.
        if(getWindow() != null)
        {
	        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
	        
	        setContentView(R.layout.dialog_notice);
	
			// set the size of the dialog to match the parent layout
	    	int dialogWidth = 0;
			
			// On API 30 and above the width is the window bounds less the left and right
			// system-bar insets, e.g. bounds 1080 wide with insets 0 and 48 give 1032; older
			// versions use the raw display width in pixels.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				final WindowMetrics windowMetrics = getWindow().getWindowManager().getCurrentWindowMetrics();
				final WindowInsets windowInsets = windowMetrics.getWindowInsets();
				Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
				dialogWidth = windowMetrics.getBounds().width() - insets.left - insets.right;
			} else {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				dialogWidth = dm.widthPixels;
			}
			
			WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
			lpWindow.width = dialogWidth;
			// For notiType 0 the window gets a y offset of -100 from its gravity position; other
			// values keep the default.
			if(notiType == 0){
				lpWindow.y = -100;
			}
			getWindow().setAttributes(lpWindow);
			// no dimming behind the dialog
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// setting transparent
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// get web component
			setWebView((WebView) findViewById(R.id.webView));
			mWebView = getWebView();		
	        // settings	        
	        webView.getSettings().setJavaScriptEnabled(true);	// enable java script 
	        
	        // set the custom client
	        webView.setWebViewClient(new NoticeWebViewClient());
	    	webView.setWebChromeClient(new NoticeWebChromeClient());
	        // obj is either a URL to load, kept in mUrl for saving, or a Bundle of saved WebView
	        // state. With a Bundle or any other object, mUrl stays empty and saved records carry
	        // an empty url.
	        if(obj instanceof String){
	        	String url = (String)obj;
	        	webView.loadUrl(url);
	        	mUrl = url;
	        }
	        else if(obj instanceof Bundle){
	        	webView.restoreState((Bundle)obj);
	        }
	        
	        // component obtained
	        mCheckLinearLayout = (LinearLayout) findViewById(R.id.checkLinearLayout);
	        mCloseLinearLayout = (LinearLayout) findViewById(R.id.closeLinearLayout);
	        mCheckButton = (Button) findViewById(R.id.checkButton);
	        // Both buttons share onClickListener, which tells them apart by identity.
	        mCheckButton.setOnClickListener(onClickListener);
	        mCloseButton = (Button) findViewById(R.id.closeButton);
	        mCloseButton.setOnClickListener(onClickListener);
	        
	        // buttons show/hide
	        switch(type){
		        // Types outside 1 to 5 leave both rows as the layout defines them.
		        case TYPE_CHECK_ONE:			// Close button to display
		        	mCheckLinearLayout.setVisibility(View.GONE);
		        	mCloseLinearLayout.setVisibility(View.VISIBLE);
		        	// Save
		        	String isExpiration = "1"; // shown only once
		        	// TYPE_CHECK_ONE is marked expired as soon as it is built, before the user
		        	// closes it.
		        	saveNoticeDataToDatabase(mUrl, mVersion, isExpiration);
		        	break;
		        case TYPE_CHECK_USER:			// Display ticks and close button
		        	mCheckLinearLayout.setVisibility(View.VISIBLE);
		        	mCloseLinearLayout.setVisibility(View.VISIBLE);
		        	break;
		        case TYPE_ALWAYS:
		        	mCheckLinearLayout.setVisibility(View.GONE);
		        	mCloseLinearLayout.setVisibility(View.VISIBLE);
		        	break;
		        case TYPE_STOP:				// No button
		        	mCheckLinearLayout.setVisibility(View.GONE);
		        	mCloseLinearLayout.setVisibility(View.GONE);
		        	break;
		        case TYPE_MAX_OPEN_COUNT:		// Close button only
		        	mCheckLinearLayout.setVisibility(View.GONE);
		        	mCloseLinearLayout.setVisibility(View.VISIBLE);
		        	break;
	        }
        }
        else
        {
        	dismiss();
        }
    }
    
    /* (non-Javadoc)
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            // Back first steps through the WebView history. Only at the first page does it close
            // the dialog, saving the tick state for TYPE_CHECK_USER; for TYPE_STOP it asks to exit
            // the app instead of dismissing.
            if (mWebView.canGoBack()) {
                // Back to the previous web page
            	mWebView.goBack();
            }
            else {
            	// close the proceeding
                if(mType == TYPE_CHECK_USER){
                	// save the tick state
                	saveNoticeDataToDatabase(mUrl, mVersion, mCheck ? CHECK_YES : CHECK_NO);
                	// back proceeding
                	dismiss();
                }
                else if(mType == TYPE_STOP){
                	// end app by confirmation	
            		onDialogExit();
                }
                else{
                	// close the proceeding
                	dismiss();
                }
            }
            // Back is always consumed here, so Dialog's own back handling never runs; other keys
            // fall through to super.
            return true;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * save into the database
	 * @param url
	 * @param version
	 * @param isExpiration
	 */
	private void saveNoticeDataToDatabase(String url, String version, String isExpiration){
		// Keeps one record per table: if the cursor has any rows, the row at the first _id is
		// updated with url, notice_version and is_expiration, otherwise a new row is inserted.
		// notiType 0 writes noticehistory and 1 writes noticedrivinghistory; any other value, or a
		// null cursor, writes nothing, but the manager is still opened and closed.
		DatabaseManager manager = new DatabaseManager(mContext);
		manager.open();
		ContentValues contentValues = new ContentValues();
		contentValues.put("url", url);
		contentValues.put("notice_version", version);
		contentValues.put("is_expiration", isExpiration);
		
		if(mNotiType == 0){
			Cursor cursor = manager.read("noticehistory", "_id" ,false);
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					manager.modify("noticehistory", "_id", String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))), contentValues);
				}
				else{	//no record
					manager.add("noticehistory", contentValues);
				}
				cursor.close();
			}
		}
		else if(mNotiType == 1){
			Cursor cursor = manager.read("noticedrivinghistory", "_id" ,false);
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					manager.modify("noticedrivinghistory", "_id", String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))), contentValues);
				}
				else{	//no record
					manager.add("noticedrivinghistory", contentValues);
				}
				cursor.close();
			}
		}
		
		
		manager.close();
	}
	
	/**
	 * on dialog exit
	 */
	private void onDialogExit(){
		// Builds a yes/no confirmation. The negative button gets no listener here, and the
		// positive one closes the confirmation and then kills the whole process.
		final AlertCustomDialog applicationExitDialog = new AlertCustomDialog(mContext);
		applicationExitDialog.setTitleSymbol(R.drawable.popup_icon_info);
		applicationExitDialog.addContentView(R.layout.dialog_content_type1);
		applicationExitDialog.setTitle(R.string.appli_exit);
		applicationExitDialog.setContentText(mContext.getResources().getString(R.string.is_exit_mycarnavi));
		applicationExitDialog.addNegativeButton(1, R.drawable.popup_bottom_btn_sel, "いいえ");
		// click "yes" button
		applicationExitDialog.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, "はい", new View.OnClickListener() {
			public void onClick(View v) {
				// dismiss the dialog
				applicationExitDialog.dismiss();
				// finish the app
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		applicationExitDialog.show();
	}
	
	/**
	 * Opens a URL marked with "___target=_blank" in the external browser
	 * @param url 
	 * @return processed or not
	 */
	private boolean processUrl(String url){
		// Only URLs that contain the marker are handled: the marker is removed and the rest is
		// opened with ACTION_VIEW, e.g. page.html?id=3___target=_blank becomes page.html?id=3 and
		// the result is true. Other URLs return false untouched. replaceAll treats the marker as a
		// regex, which matches it literally because it has no special characters.
		boolean result = false;
		String url2 = "";
		if(url.indexOf("___target=_blank") > -1){
			 url2 = url.replaceAll("___target=_blank", "");
			// launches the external browser
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url2));
			mContext.startActivity(intent);
			result = true;
		}
		return result;
	}
}
