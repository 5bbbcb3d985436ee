/*
 * Shows a plain system alert whose message is the STORE_DATA string extra, with one Accept button
 * that finishes the activity.
 */
package jp.co.velmetia.android.lib.my_carnavi.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ShopDialog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	Bundle extras = getIntent().getExtras();
    	// getString yields null if the extra is absent or not a String.
    	String strMessage = extras.getString("STORE_DATA");
    	
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    	alertDialogBuilder.setTitle("Message");
    	alertDialogBuilder.setMessage(strMessage);
    	alertDialogBuilder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			finish();
    		}
    	});
    	alertDialogBuilder.create();
    	alertDialogBuilder.show();
    }
}
