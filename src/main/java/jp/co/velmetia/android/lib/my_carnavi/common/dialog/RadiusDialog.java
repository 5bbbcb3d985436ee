package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * Lets the user pick a search radius. OK sends RADIUS_CHANGE to the caller's handler, with arg1 as
 * the selected index and arg2 as its radius value.
 */
public class RadiusDialog extends Dialog{
	// some constants
	public static final String LOG_LOCAL_TAG = "[***] ";
	public static final int RADIUS_CHANGE = 100;

	/*
	 * This class displays the search radius change. The layout and radius values depend on the calling screen.
	 * */
	
	// identifies screen
	public static final int TYPE_NEAR_SEARCH = 1;
	public static final int TYPE_PJ_SHOP_SEARCH = 2;

	private Context mContext = null;
	private Handler mHandler = new Handler();

	// all the radio button number	
	public int RADIO_BUTTON_COUNT = 6;
	private ArrayList<TextView> mTextViewArrayList = new ArrayList<TextView>();
	private ArrayList<RadioButton> mRadioButtonArrayList = new ArrayList<RadioButton>();
	private ArrayList<RelativeLayout> mRadioButtonLayoutArrayList = new ArrayList<RelativeLayout>();

	// radius value of each radio button (default)
	private int [] mRadiusValue = {500, 1000, 2000, 5000, 10000, 20000};
	
	// selected index
	private int choiceIndex = -1;

	// caller type
	private int mType;

	// for the scroll view fitted
	private ScrollView mScrollView;

	// form components
	private Button mOkButton;
	private Button mCloseButton;

	// view click event handler
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// With nothing selected (choiceIndex -1), OK only closes. For example, picking the third
		// option sends arg1 2 and arg2 2000, or 20000 for TYPE_PJ_SHOP_SEARCH.
		public void onClick(View view) {
			// OK form
			if(view == mOkButton){		
				// transmits the radius
				if(choiceIndex >= 0){
					// handler
					mHandler.obtainMessage(RADIUS_CHANGE, choiceIndex, mRadiusValue[choiceIndex]).sendToTarget();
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
				int radioButtonCount = 0;
				// set a radio button check
				for(int i = 0 ; i < mRadioButtonArrayList.size(); i ++){
					// Selection is kept exclusive by hand: a click checks the clicked button and
					// unchecks every other one.
					boolean choiceValue;
					if(view == mRadioButtonArrayList.get(i)){	
						choiceValue = true;
					}else{
						choiceValue = false;
					}
					onChoiceChange(i, choiceValue);
					
					if(choiceValue != false){
						radioButtonCount++;
					}
					
					// selected a point
					if(view == mRadioButtonArrayList.get(i)){	
						choiceIndex = i;
					}	
				}
				
				// No radio button matched, so the click came from a row layout. The row with the
				// same index is selected.
				if(radioButtonCount == 0)
				{
					// set a radio button layout click checks
					for(int i = 0 ; i < mRadioButtonLayoutArrayList.size(); i ++){
						onChoiceChange(i , (view == mRadioButtonLayoutArrayList.get(i)));
						
						// selected a point
						if(view == mRadioButtonLayoutArrayList.get(i)){	
							choiceIndex = i;
						}	
					}
				}
				
			}
		}
	};

	/**
	 * Constructor
	 * @param context
	 */
	public RadiusDialog(Context context, Handler handler, int type) {
		// The passed handler replaces the default one, so all messages go to the caller.
		super(context);
		mContext = context;
		mHandler = handler;
		setCanceledOnTouchOutside(false);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set the flags
		mType = type;
		// if the caller is different, modify the layout and array
		if(mType == TYPE_PJ_SHOP_SEARCH){
			setContentView(R.layout.dialog_radius_pjstore);
			int [] radius = {2000, 10000, 20000};
			mRadiusValue = radius;
			// RADIO_BUTTON_COUNT must equal mRadiusValue.length and the number of radiusN rows in
			// the layout.
			RADIO_BUTTON_COUNT = 3;
		}
		else{		
			setContentView(R.layout.dialog_radius);
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// components
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		
		mOkButton = (Button) findViewById(R.id.okButton);
		mOkButton.setOnClickListener(onClickListener);
		
		mCloseButton = (Button) findViewById(R.id.closeButton);
		mCloseButton.setOnClickListener(onClickListener);

		// set of radio buttons and textview
		for(int idx = 1; idx <= RADIO_BUTTON_COUNT; idx++){
			// set a TextArray variable
			mTextViewArrayList.add((TextView)findViewById(mContext.getResources().getIdentifier("radius" + idx + "TextView", "id" , mContext.getPackageName())));
			// set a RadioArray variable
			RadioButton radioButton = (RadioButton)findViewById(mContext.getResources().getIdentifier("radius" + idx + "RadioButton", "id" , mContext.getPackageName()));
			// Views are found by name, e.g. idx 2 looks up "radius2TextView", "radius2RadioButton"
			// and "radius2Layout". The layout must define all three for each index.
			radioButton.setOnClickListener(onClickListener);
			mRadioButtonArrayList.add(radioButton);  

			// set a RadioArrayLayout variable
			RelativeLayout radioButtonLayout = (RelativeLayout)findViewById(mContext.getResources().getIdentifier("radius" + idx + "Layout", "id" , mContext.getPackageName()));
			radioButtonLayout.setOnClickListener(onClickListener);
			mRadioButtonLayoutArrayList.add(radioButtonLayout);
		}

		int mode = mContext.getResources().getConfiguration().orientation;
		// The initial height follows the current orientation. Callers invoke onScreenChange again
		// when the orientation changes.
		onScreenChange(mode);
	}

	/**
	 * screen orientation change event
	 * 
	 * @param mode
	 */
	public void onScreenChange(int mode){
		if(mode == Configuration.ORIENTATION_LANDSCAPE){
			if(mType == TYPE_PJ_SHOP_SEARCH){
				mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			}
			else{
				// In landscape, the standard list's height is capped at 285 raw pixels, not dp, so
				// it scrolls. The three-item list keeps wrap_content.
				mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 285));
			}			
		}
		else{	
			mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * on value selected change
	 * 
	 * @param index
	 * @param state
	 */
	public void onChoiceChange(int index, boolean state){
		// The selected row's text turns font_orange and all others turn black.
		mTextViewArrayList.get(index).setTextColor(mContext.getResources().getColor((state==false) ? R.color.black : R.color.font_orange));

		// display
		mRadioButtonArrayList.get(index).setChecked(state);		
	}

}
