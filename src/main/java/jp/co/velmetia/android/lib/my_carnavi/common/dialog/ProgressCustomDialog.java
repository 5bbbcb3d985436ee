/*
 * Keeps one shared progress dialog in a static field, so any caller can show or hide it without
 * holding a reference. The show methods create the dialog when the field is null, or show the
 * existing one again when it is hidden. dismissProgressDialog hides it and clears the field, so
 * the next show builds a new dialog with the caller's context. setCancelable ties the cancel
 * button and a cancel listener to the cancelable flag.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class ProgressCustomDialog extends Dialog{

	private static ProgressCustomDialog mProgress = null;
	
	public ProgressCustomDialog(Context context) {
		super(context);
				
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress_form);		       
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		
		// Hidden by default; only setCancelable(true) makes it visible.
		findViewById(R.id.btn_cancel).setVisibility(View.GONE);        
	}

	public static void showProgressDialog(Context context) {
		showProgressDialog(context, true);
	}
	
	public static void showProgressDialog(Context context, boolean isCancelable) {
		try{
			// A dialog that is already showing is left as is, including its cancelable flag. Any
			// exception while creating or showing drops the reference, so the next call starts
			// fresh.
			if(mProgress == null){
				mProgress = new ProgressCustomDialog(context);
				mProgress.setCancelable(isCancelable);
				mProgress.show();
			}
			else if(!mProgress.isShowing()){
				mProgress.setCancelable(isCancelable);
				mProgress.show();
			}
        } 
		catch(Exception e){        	
			mProgress = null;
        }
	}
	
	/**
	 * Same as the two-argument form, except that dialogStop true skips showing entirely.
	 */
	public static void showProgressDialog(Context context, boolean isCancelable, boolean dialogStop) {
		if(dialogStop==false){
			try{
				if(mProgress == null){
					mProgress = new ProgressCustomDialog(context);
					mProgress.setCancelable(isCancelable);
					mProgress.show();
				}
				else if(!mProgress.isShowing()){
					mProgress.setCancelable(isCancelable);
					mProgress.show();
				}
	        } 
			catch(Exception e){        	
				mProgress = null;
	        }
		}
	}
		
	public static void dismissProgressDialog() {
		try{
			if(mProgress != null){
				if(mProgress.isShowing()){
					mProgress.dismiss();
				}
				// Cleared even when the dialog was not showing, so a dismissed instance is never
				// reused.
				mProgress = null;
			}
	   	}
		catch(Exception e){        	
			mProgress = null;
        }
	}
	
	public static boolean getProgressShowing() {
		if(mProgress == null){
			return false;
		}
		else
		{
			return mProgress.isShowing();
		}
	}
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		
		if(flag){
			findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);        
			
			findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cancel button goes through dismissProgressDialog, which also clears
						// the shared field.
						dismissProgressDialog();
					}
				});
			
			setOnCancelListener(new OnCancelListener() {
		        @Override
		        public void onCancel(DialogInterface dialog) {
		        	// A cancel clears the shared field only if it still points to this dialog, so
		        	// a newer instance is not lost.
		        	if(mProgress == ProgressCustomDialog.this){
		        		mProgress = null;
		        	}
		         }
		      });
			
		}else{
			findViewById(R.id.btn_cancel).setVisibility(View.GONE);        
			setOnCancelListener(null);
		}		
	}
	
}
