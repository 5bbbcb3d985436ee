/*
 * Lets the user choose the date and time for a VICS prediction and, once confirmed, stores them as
 * formatted strings in SimplicityMapGlobalConfig. onCreate fills the mYear to mSec fields from the
 * current time, rounds the minute to a five-minute step and fills the two display fields. Tapping
 * the date field opens a DatePicker dialog that edits a staged copy in the _m fields. Tapping the
 * time field opens a dialog whose step buttons edit mHour and mMin directly. The OK button checks
 * the whole selection against the current minute before writing it out and closing the screen.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;

/**
 * VICS予測日時指定画面
 */
public class SettingVicsPredictDetail extends GeneralFragmentActivity implements View.OnClickListener {
	/**
	 * Display fields for the chosen date (month, day and weekday) and time (hour:minute); tapping
	 * either opens the matching picker dialog in onClick.
	 */
	private EditText	 et_date;
	private EditText	 et_time;
	/**
	 * Rebuilt each time the time dialog opens, and used only by that dialog.
	 */
	public AlertDialog.Builder m_builder;

	/**
	 * The selection that OK commits. mMonth is 1-based, so every Calendar call and every
	 * getDateOfWeek call receives mMonth-1. mSec keeps the seconds read at open and is not changed
	 * afterwards.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDate = 0;
	private int mHour = 0;
	private int mMin = 0;
	private int mSec = 0;
	/**
	 * Staged date edited by the DatePicker; it is copied into mYear, mMonth and mDate only when
	 * the date dialog's OK passes the range check.
	 */
	private int _mYear = 0;
	private int _mMonth = 0;
	private int _mDate = 0;

	private Button btnOk;									//OKボタン
	private Button btnCancel;							//カンセルボタン

	/**
	 * Minutes move in steps of this size. A minute whose remainder by it is below
	 * TIME_PICKER_CHECK_INTERVAL rounds down, otherwise up: 12 becomes 10, 13 becomes 15.
	 */
	public static final int TIME_PICKER_INTERVAL = 5;
	public static final int TIME_PICKER_CHECK_INTERVAL = 3;	//Time interval 3

	/**
	 * Hour and minute fields inside the time dialog; they are reassigned each time that dialog is
	 * inflated, and setTime writes to them.
	 */
	private EditText et_Hour;					//Time hour
	private EditText et_Min;					//Time Minute

	/**
	 * Holds the moment the screen opened; onCreate moves it forward one day when rounding passes
	 * midnight.
	 */
	private Calendar mCal = null;		//Calendar type: get current time

	/*
	 * 画面表示時の初期化処理.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_simplicity_map_vics_predict_detail);

		btnOk = (Button)findViewById(R.id.btn_ok);
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		et_date=(EditText)findViewById(R.id.txt_date);
		et_time=(EditText)findViewById(R.id.txt_time);

		mCal = Calendar.getInstance();

		mYear = mCal.get(Calendar.YEAR);		//get now year
		mMonth = mCal.get(Calendar.MONTH)+1;	//Calendar month is 0-based, so +1
		mDate   = mCal.get(Calendar.DAY_OF_MONTH);
		mHour   = mCal.get(Calendar.HOUR_OF_DAY);
		mMin    = mCal.get(Calendar.MINUTE);
		mSec    = mCal.get(Calendar.SECOND);

		// The global strings get the exact, unrounded current time, seconds included, as soon as
		// the screen opens and before the user confirms anything.
		SimplicityMapGlobalConfig.m_VicsPredictDate = String.valueOf(mYear) + "/" + EasyhighwaymapActivity.setDateTime(mMonth) + "/" + EasyhighwaymapActivity.setDateTime(mDate);
		SimplicityMapGlobalConfig.m_VicsPredictTime = EasyhighwaymapActivity.setDateTime(mHour) + ":" + EasyhighwaymapActivity.setDateTime(mMin) + ":" + EasyhighwaymapActivity.setDateTime(mSec);

		// getDateOfWeek is given a 0-based month, hence mMonth-1.
		et_date.setText(EasyhighwaymapActivity.setDateTime(mMonth) + "月" + EasyhighwaymapActivity.setDateTime(mDate) + "日" + "(" + EasyhighwaymapActivity.getDateOfWeek(mYear, mMonth-1, mDate) + ")");	// JANは0のため -1
		// Example: 17:42 has remainder 2 and becomes 17:40; 17:43 has remainder 3 and becomes
		// 17:45.
		if((mMin % TIME_PICKER_INTERVAL) < TIME_PICKER_CHECK_INTERVAL){		//Round the minute down to the interval
			mMin = mMin - (mMin % TIME_PICKER_INTERVAL);
		}else{	//Otherwise round up to the next interval
			mMin = mMin + (TIME_PICKER_INTERVAL - (mMin % TIME_PICKER_INTERVAL));
			// 23:58 rounds up to 60 minutes, which becomes 00:00; the hour wraps to 0, so the date
			// must advance too.
			if(mMin == 60){	//Carry over to the next hour
				mMin = 0;
				mHour = (mHour + 1) % 24;
				if(mHour == 0){	//Carry over to the next day
					// Calendar.add handles month and year ends, so 31 December rolls to 1 January,
					// and the date field is redrawn with the new day.
					mCal.add(Calendar.DATE, 1);
					mYear = mCal.get(Calendar.YEAR);
					mMonth = mCal.get(Calendar.MONTH)+1;
					mDate = mCal.get(Calendar.DAY_OF_MONTH);
					et_date.setText(EasyhighwaymapActivity.setDateTime(mMonth) + "月" + EasyhighwaymapActivity.setDateTime(mDate) + "日" + "(" + EasyhighwaymapActivity.getDateOfWeek(mYear, mMonth-1, mDate) + ")");
				}
			}
		}
		et_time.setText(EasyhighwaymapActivity.setDateTime(mHour) + ":" + EasyhighwaymapActivity.setDateTime(mMin));

		et_date.setOnClickListener(this);
		et_time.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		//Set date button calls dialog
		if(v == et_date){
			// Start the staged date from the current selection, so pressing OK without touching
			// the picker keeps it.
			_mYear = mYear;
			_mMonth = mMonth;
			_mDate = mDate;
			// 初始化日期选择框对象
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			//构造函数，带来的形参为项目上下文环境
			DatePicker dp = new DatePicker(this);
			//为日期选择框指定Layout
			builder.setView(dp);
			//设置对话框标题
			builder.setTitle(mYear + "年" + EasyhighwaymapActivity.setDateTime(mMonth) + "月" + EasyhighwaymapActivity.setDateTime(mDate) + "日" + "(" +EasyhighwaymapActivity.getDateOfWeek(mYear, mMonth-1, mDate)+ ")");
			//设置OK按钮
			builder.setNegativeButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						// The OK label sits on the negative button slot. The staged date is
						// accepted only when it is not later than the end of the month two months
						// ahead.
						public void onClick(DialogInterface dialog, int whichButton) {
							Calendar cal1 = Calendar.getInstance();
							// Upper limit: the last day of the month two months from now, at
							// 23:55. From 10 March the limit is 31 May 23:55; from 31 December it
							// is the last day of February.
							cal1.add(Calendar.MONTH, 2);
							cal1.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 55, 0);
							Calendar cal2 = Calendar.getInstance();
							// The chosen day at midnight. A day before today is not rejected here;
							// the main OK button's check catches a past date and time.
							cal2.set(_mYear, (_mMonth-1), _mDate, 00, 00, 00);
							if(cal2.after(cal1)){
								//AlertDialog.BuilderWindow composition
								AlertDialog.Builder builder = new AlertDialog.Builder(SettingVicsPredictDetail.this);
								builder.setTitle(R.string.vics_predict_setting);
								builder.setMessage(R.string.vics_date_alert1);
								builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
									}
								});
								//displayDialog
								AlertDialog alert = builder.create();
								alert.show();
								// On rejection the staged date is reset to the committed one, and
								// the display keeps its old text.
								_mYear = mYear;
								_mMonth = mMonth;
								_mDate = mDate;
							}else{
								mYear = _mYear;
								mMonth = _mMonth;
								mDate = _mDate;
								//Show the selected date
								et_date.setText(EasyhighwaymapActivity.setDateTime(mMonth)+"月"+EasyhighwaymapActivity.setDateTime(mDate)+"日"+"("+EasyhighwaymapActivity.getDateOfWeek(mYear, (mMonth-1), mDate)+")");
							}
						}
					});
			//设置Cancel按钮
			builder.setPositiveButton(getResources().getString(R.string.cancel), null);
			//创建日期时间选择框
			final AlertDialog alertDialog = builder.create();
			//显示对话框
			alertDialog.show();
			// 初始化日期监听事件
			dp.init(mYear, (mMonth-1), mDate, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// The picker reports a 0-based month, which is stored 1-based; the title of
					// the open dialog follows every change.
					_mYear = year;
					_mMonth = monthOfYear+1;
					_mDate = dayOfMonth;
					alertDialog.setTitle(_mYear+"年"+EasyhighwaymapActivity.setDateTime(_mMonth)+"月" + EasyhighwaymapActivity.setDateTime(_mDate) + "日" + "(" +EasyhighwaymapActivity.getDateOfWeek(year, (_mMonth-1), _mDate)+ ")");
				}
			});
		}

		//Set time button call dialog
		if(v == et_time){
			LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View textEntryView = factory.inflate(R.layout.activity_simplicity_map_custom_timepicker, null);

			//Center the picker contents
			LinearLayout vie = (LinearLayout)textEntryView.findViewById(R.id.custom_timepicker_dialog);
			// Gravity value 1 centres the picker contents horizontally.
			vie.setGravity(1);

			//Hour and minute buttons
			Button h_inc = (Button)textEntryView.findViewById(R.id.hour_inc);
			Button h_dec = (Button)textEntryView.findViewById(R.id.hour_dec);
			Button m_inc = (Button)textEntryView.findViewById(R.id.min_inc);
			Button m_dec = (Button)textEntryView.findViewById(R.id.min_dec);

			et_Hour = (EditText)textEntryView.findViewById(R.id.hour_input);
			et_Min = (EditText)textEntryView.findViewById(R.id.min_input);

			//Set the current time to default time
			et_Hour.setEnabled(false);
			// Both text fields are disabled, so the hour and minute change only through the four
			// step buttons.
			et_Min.setEnabled(false);
			et_Hour.setTextColor(Color.BLACK);
			et_Min.setTextColor(Color.BLACK);
			et_Hour.setText(EasyhighwaymapActivity.setDateTime(mHour));
			et_Min.setText(EasyhighwaymapActivity.setDateTime(mMin));

			// Snapshot for rollback: the step buttons change mHour and mMin at once, so Cancel and
			// the cancel listener put these values back.
			final int oldHour = mHour;
			final int oldMin = mMin;
			//Initialization dialog
			m_builder = new AlertDialog.Builder(this);
			m_builder.setView(textEntryView);
			//Set the title to current time
			m_builder.setTitle(EasyhighwaymapActivity.setDateTime(mHour)+":"+EasyhighwaymapActivity.setDateTime(mMin));
			//Press OK button processing
			m_builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				// mHour and mMin are already changed as the buttons are pressed. OK only copies
				// them into the time field, and Cancel restores the earlier values.
				public void onClick(DialogInterface dialog, int id) {
					//Show the chosen time
					et_time.setText(EasyhighwaymapActivity.setDateTime(mHour) + ":" + EasyhighwaymapActivity.setDateTime(mMin));
				}
			});
			//Press cancel button processing
			m_builder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					mHour = oldHour;
					mMin = oldMin;
				}
			});
			// Dismissing by back or by an outside touch restores the old time, just as the Cancel
			// button does.
			m_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					mHour = oldHour;
					mMin = oldMin;
				}
			});
			//create
			final AlertDialog alertDialog = m_builder.create();
			//Increases the number of hours
			h_inc.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// Hour steps wrap within 0..23 without touching the date, so 23 stepped up
					// becomes 0 on the same day.
					mHour = mHour+1;
					if(mHour == 24){
						mHour = 0;
					}
					setTime();
					alertDialog.setTitle(EasyhighwaymapActivity.setDateTime(mHour)+":"+EasyhighwaymapActivity.setDateTime(mMin));
				}
			});
			//Reduce the number of hours
			h_dec.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					mHour = mHour-1;
					if(mHour == -1){
						mHour = 23;
					}
					setTime();
					alertDialog.setTitle(EasyhighwaymapActivity.setDateTime(mHour) + ":" + EasyhighwaymapActivity.setDateTime(mMin));
				}
			});
			//Increase minutes
			m_inc.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// Minutes stay multiples of five, so they reach exactly 60, which wraps to 0
					// and carries into the hour; 23:55 stepped up becomes 00:00 on the same date.
					mMin = mMin+TIME_PICKER_INTERVAL;
					if(mMin == 60){
						mMin = 0;
						mHour = mHour+1;
						if(mHour == 24){
							mHour = 0;
						}
					}
					setTime();
					alertDialog.setTitle(EasyhighwaymapActivity.setDateTime(mHour) + ":" + EasyhighwaymapActivity.setDateTime(mMin));
				}
			});
			//Minutes is reduced
			m_dec.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// Going below zero gives 55 and borrows an hour; 00:00 stepped down becomes
					// 23:55 on the same date.
					mMin = mMin-TIME_PICKER_INTERVAL;
					if(mMin < 0){
						mMin = 60-TIME_PICKER_INTERVAL;
						mHour =mHour-1;
						if(mHour < 0){
							mHour = 23;
						}
					}
					setTime();
					alertDialog.setTitle(EasyhighwaymapActivity.setDateTime(mHour) + ":" + EasyhighwaymapActivity.setDateTime(mMin));
				}
			});
			//displayDialog
			alertDialog.show();
		}

		//Set OK button
		if(v == btnOk){
			//currenttime
			Calendar currCal = Calendar.getInstance();
			// With seconds zeroed, at 10:07:30 a choice of 10:05 falls before 10:07:00 and is
			// rejected, while 10:10 is accepted.
			currCal.set(Calendar.SECOND, 0);	//Seconds less than a minute
			//setdatetime
			Calendar predCal = Calendar.getInstance();
			// mMonth is 1-based here too, and seconds are fixed at 0 to match currCal.
			predCal.set(mYear, (mMonth - 1), mDate, mHour, mMin, 0);

			if(predCal.before(currCal)){
				// AlertDialog.BuilderWindow composition
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.vics_predict_setting);
				builder.setMessage(R.string.vics_date_alert2);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				//displayDialog
				AlertDialog alert = builder.create();
				alert.show();
			}else{
				// global variable time
				SimplicityMapGlobalConfig.m_VicsPredictDate = mYear + "/" + EasyhighwaymapActivity.setDateTime(mMonth) + "/" + EasyhighwaymapActivity.setDateTime(mDate);
				// The stored time carries mSec, the seconds read when the screen opened, not zero.
				SimplicityMapGlobalConfig.m_VicsPredictTime = EasyhighwaymapActivity.setDateTime(mHour) + ":" + EasyhighwaymapActivity.setDateTime(mMin) + ":" + EasyhighwaymapActivity.setDateTime(mSec);
				// Confirm->Completedialog destroy
				if(SimplicityMapGlobalConfig.m_VicsPredictDialog != null){
					SimplicityMapGlobalConfig.m_VicsPredictDialog.dismiss();
					SimplicityMapGlobalConfig.m_VicsPredictDialog = null;
				}
				finish();
			}
			// The tracker event is sent whether or not the selection was accepted.
			GoogleTrackerProc.SendEventEasyHighwayMap(getApplicationContext(), v, null, null);
		}

		//Set cancel button
		if(v == btnCancel){
			// Cancel leaves the global strings as onCreate set them, holding the unrounded time at
			// opening.
			finish();
		}
	}

	//Round the minute to the picker interval and refresh the picker fields
	private void setTime(){
		//Round down below the check interval, otherwise round up
		if((mMin%TIME_PICKER_INTERVAL) < TIME_PICKER_CHECK_INTERVAL){
			// A remainder below 3 is dropped: 42 becomes 40.
			mMin = mMin-(mMin%TIME_PICKER_INTERVAL);
		}else{
			// Otherwise the minute goes up to the next step: 43 becomes 45. Values already on a
			// five-minute step pass through unchanged.
			mMin = mMin-(mMin%TIME_PICKER_INTERVAL)+TIME_PICKER_INTERVAL;
		}
		//Carry over to the next hour
		if(mMin == 60){
			mHour = mHour+1;
		}
		//TextView will follow the change
		et_Hour.setText(EasyhighwaymapActivity.setDateTime(mHour));
		et_Min.setText(EasyhighwaymapActivity.setDateTime(mMin));
	}

	/*
	 * 画面終了時の後始末
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		et_date = null;
		et_time = null;
		btnOk = null;
		btnCancel = null;
		et_Hour = null;
		et_Min = null;

		EasyhighwaymapActivity.cleanupView(findViewById(R.id.setting_vicspredict_detail));

		if (SimplicityMapGlobalConfig.at != null) {
			if (SimplicityMapGlobalConfig.at.contains(this)) {
				SimplicityMapGlobalConfig.at.remove(this);
			}
		}
		// 激活GC
		System.gc();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Only delegates; the chosen date and time reach the global settings solely through the OK
	 * button branch of onClick.
	 */
	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
