package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * Lets the user choose a route type. OK sends ROUTE_CHOICE_TYPE with arg1 ROUTE_TYPE_VIADEST for
 * index 0 or ROUTE_TYPE_DESTINATION for index 1. arg2 is always 0.
 */
public class RouteChoiceDialog extends Dialog{
	// some constants
	public static final String LOG_LOCAL_TAG = "[***] ";
	public static final int ROUTE_CHOICE_TYPE = 100000;	

	/*
	 * This class displays the route selection screen form
	 * 
	 * */
	
	// identifies screen
	public static final int ROUTE_TYPE_VIADEST = 1;
	public static final int ROUTE_TYPE_DESTINATION = 2;

	private Context mContext = null;
	private Handler mHandler = new Handler();

	// all the radio button number	
	public static final int RADIO_BUTTON_COUNT = 2;
	private ArrayList<TextView> mTextViewArrayList = new ArrayList<TextView>();
	private ArrayList<RadioButton> mRadioButtonArrayList = new ArrayList<RadioButton>();
	
	// declare the required form components
	private Button mOkButton;
	private Button mCloseButton;

	// selected index
	private int choiceIndex = -1;

	// view click event handler
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// OK form
			if(view == mOkButton){
				// Only indexes 0 and 1 are mapped. Any other index makes OK close without sending.
				if(choiceIndex == 0){
					// handler
					mHandler.obtainMessage(ROUTE_CHOICE_TYPE, ROUTE_TYPE_VIADEST, 0).sendToTarget();
				}
				else if(choiceIndex == 1){
					// handler
					mHandler.obtainMessage(ROUTE_CHOICE_TYPE, ROUTE_TYPE_DESTINATION, 0).sendToTarget();
				}				
				
				// close the dialog
				dismiss();	
			}
			// close
			else if(view == mCloseButton){	
				// close the dialog
				dismiss();	
			}
			// other
			else{
				// set the radio button checks
				for(int i = 0 ; i < mRadioButtonArrayList.size(); i ++){
					// Every click rechecks all buttons, so only the clicked one stays checked.
					onChoiceChange(i,(view == mRadioButtonArrayList.get(i)));
					// selected a point
					if(view == mRadioButtonArrayList.get(i)){	
						choiceIndex = i;
					}
				}
			}
		}
	};

	/**
	 * Constructor
	 * @param context
	 */
	public RouteChoiceDialog(Context context, Handler handler) {
		// The handler passed in receives the result messages.
		super(context);
		mContext = context;
		mHandler = handler;
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_route_choice);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// components
		mOkButton = (Button) findViewById(R.id.okButton);
		mOkButton.setOnClickListener(onClickListener);		
		mCloseButton = (Button) findViewById(R.id.closeButton);
		mCloseButton.setOnClickListener(onClickListener);

		// set of radio buttons and textview
		for(int idx = 1; idx <= RADIO_BUTTON_COUNT; idx++){
			// set a TextArray variable
			mTextViewArrayList.add((TextView)findViewById(mContext.getResources().getIdentifier("radio" + idx + "TextView", "id" , mContext.getPackageName())));
			// set a RadioArray variable
			RadioButton radioButton = (RadioButton)findViewById(mContext.getResources().getIdentifier("radio" + idx + "RadioButton", "id" , mContext.getPackageName()));
			radioButton.setOnClickListener(onClickListener);
			mRadioButtonArrayList.add(radioButton);
		}
		
		// set the default checks
		onChoiceChange(0,true);
		// The first option is preselected, so OK always sends a message.
		choiceIndex = 0;
	}
	
	/**
	 * on value selected change
	 * 
	 * @param index
	 * @param state
	 */
	public void onChoiceChange(int index, boolean state){
		mTextViewArrayList.get(index).setTextColor(mContext.getResources().getColor((state==false) ? R.color.black : R.color.font_orange));
		// display settings
		mRadioButtonArrayList.get(index).setChecked(state);
    
	}
}
