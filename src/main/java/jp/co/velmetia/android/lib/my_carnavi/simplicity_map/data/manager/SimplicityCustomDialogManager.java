/*
 * A themed dialog whose constructor picks and inflates one of three layouts by message type. Those
 * layouts are an alert with an OK button, a progress message with no button, and an error view
 * that splits its text on ":::" into a message and an optional code. Each wired OK button reports
 * to onClick, which dismisses the dialog. Listener setters only store callbacks; item clicks are
 * forwarded to the stored item listener, and key presses pass through onKeyDown, which can swallow
 * the search key on one device model.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class SimplicityCustomDialogManager extends Dialog
implements  View.OnClickListener,DialogInterface.OnCancelListener,AdapterView.OnItemClickListener{

	
	private DialogInterface.OnClickListener m_ClickListener;
	/**
	 * Callback that onItemClick forwards to; it is read without a null check, so it must be set
	 * before any item click is routed to this dialog.
	 */
	private AdapterView.OnItemClickListener m_ItemClickListener;
	
	/**
	 * Message-type codes compared in the constructor; only MORE_VOICE_SEARCH, VOICE_SEARCH and
	 * GO_TOP select a layout, and any other value leaves the dialog with no content view.
	 */
	public static final int MORE_VOICE_SEARCH = 10000;
	public static final int VOICE_SEARCH = 10001;
	public static final int SHOW_URL1_ON_BROWSER = 10002;
	public static final int SHOW_URL2_ON_BROWSER = 10002;
	public static final int APPLI_EXIT = 10004;
	public static final int CLOSE_DIALOG = 10005;
	public static final int GO_TOP = 10006;
	
    public static final int NO_SEARCH_WORD = -2;
    
    private Button m_Btn1,m_Btn2,m_Btn3;
    public CheckBox m_chk1;
    
    private short m_MsgeType;
    
    /**
     * The layout is chosen and its views wired inside the constructor, so the dialog is ready to
     * show as soon as it returns, which is how createCustomDialog uses it.
     */
    public SimplicityCustomDialogManager(Context context, int theme,short msgType,String msg,
    		boolean cancelable,Adapter adapter,DialogInterface.OnClickListener release) {
        super(context, theme);
        
        // When false, the back key cannot cancel the dialog, so alert and error dialogs close only
        // through their OK button and the progress dialog only through a caller's dismiss.
        this.setCancelable(cancelable);
        
        m_MsgeType = msgType;
        
        // The short msgType is widened to int for the case labels, e.g. 10006 (GO_TOP) reaches
        // HttpErrorShow.
        switch(m_MsgeType){
        case MORE_VOICE_SEARCH:{
        	AlertShow(msg);
        }
        break;
        case VOICE_SEARCH:{
        	ProgressShow(msg);
        }
        break;
        case GO_TOP:{
        	HttpErrorShow(msg);
        }
        default:break;
        }
    }
    
    /**
     * Alert layout: message text plus an OK button whose click comes back to onClick.
     */
    private void AlertShow(String msg){
    	
    	this.setContentView(R.layout.simplicity_map_custom_alert_dialog);
    	
    	LinearLayout back_img = (LinearLayout)this.findViewById(R.id.back_img);
        // Alpha 220 out of 255 leaves the background mostly opaque with a slight see-through.
        back_img.getBackground().setAlpha(220);
        
    	TextView textview = (TextView)this.findViewById(R.id.msg);
    	textview.setText(msg);
    	
    	m_Btn1 = (Button)this.findViewById(R.id.ok);
    	m_Btn1.setOnClickListener(this);
    }
    
    /**
     * No button is wired here, so this dialog stays up until a caller dismisses it or, if
     * cancelable, the user cancels it.
     */
    private void ProgressShow(String msg){
    	
    	this.setContentView(R.layout.simplicity_map_custom_progress_dialog);
    	
    	LinearLayout back_img = (LinearLayout)this.findViewById(R.id.back_img);
        back_img.getBackground().setAlpha(220);
        
    	TextView textview = (TextView)this.findViewById(R.id.msg);
    	textview.setText(msg);
    }
    
    private void HttpErrorShow(String str){
    	// str must be non-null; e.g. "Timeout:::E503" gives msg[0]="Timeout" and msg[1]="E503",
    	// while "Timeout" gives one element and the code view is hidden.
    	String[] msg = str.split(":::");
    	
    	this.setContentView(R.layout.simplicity_map_custom_error_dialog);
    	
    	LinearLayout back_img = (LinearLayout)this.findViewById(R.id.back_img);
        back_img.getBackground().setAlpha(220);
        
    	TextView tv = (TextView)this.findViewById(R.id.msg);
    	tv.setText(msg[0]);
    	
    	tv = (TextView)this.findViewById(R.id.error_code);
    	
    	if(msg.length > 1){
    		tv.setText(msg[1]);
    	}
    	else{
    		// GONE removes the code view from the layout, so no empty row is left.
    		tv.setVisibility(View.GONE);
    	}

    	m_Btn1 = (Button)this.findViewById(R.id.ok);
    	m_Btn1.setOnClickListener(this);
    	
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	m_ItemClickListener.onItemClick(parent, view, position, position);
	}
    
    public void onCancel(DialogInterface dialog) {
    	dialog.dismiss();
	}

	public void onClick(View v) {
		dismiss();
	}
	
	public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
		m_ClickListener = clickListener;
    }
	public void setOnItemClickListener(AdapterView.OnItemClickListener ItemClickListener) {
		m_ItemClickListener = ItemClickListener;
    }
	
    @Override  
    public boolean onKeyDown( int keyCode, KeyEvent event) {
    	
    	// IS03端末では検索キーを無効にする
    	if( android.os.Build.MODEL.equals( "IS03" ) ) { 
    		// Returning true consumes the key so the dialog does not pass it on.
    		if ( keyCode == 0x54) { return true; }
    	}
    	
        return super.onKeyDown( keyCode, event ); 
    }
}
