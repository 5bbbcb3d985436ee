/*
 * Runs a date and time selection panel for searches, built either as a TimePickerDialog or
 * inflated inline into a supplied LinearLayout with slide and fade animations. The chosen instant
 * lives in time as epoch milliseconds and the search mode in transferTimeType. Confirming reads
 * both back from the picker and the radio group, rewrites txtViewCalendar through the
 * RangerNaviStatic formatters, and posts MULTI_TOTAL_ROUTE_REQUEST to an optional Handler.
 * Choosing a radio button shows or hides the time wheel and the five-minute buttons. The flags
 * flag, layoutFlag and dialogFlag order the inline entry and exit animations, and the container is
 * emptied when the exit ends.
 */
package jp.co.velmetia.android.lib.my_life.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.TimePickerDialog;
import jp.co.velmetia.android.lib.my_carnavi.layout.DateTimePicker;
import jp.co.velmetia.android.lib.my_carnavi.layout.ScrollableDateTimePicker;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeTableActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;

public class CustomDatePicker {
    final String LOG_TAG = "CustomDatePicker";
    /**
     * Picker type codes compared with CURRENT_PICKER_TYPE; they are instance fields, so each
     * picker carries its own copy.
     */
    public final int ORIGINAL_PICKER_TYPE = 0;
    public final int SCROLL_PICKER_TYPE = 1;
    /**
     * Read while the picker is being built and again on confirm to choose which picker to query,
     * so it should be set before createDatePicker and left alone while the panel is open.
     */
    public int CURRENT_PICKER_TYPE = SCROLL_PICKER_TYPE;
    private TimePickerDialog alertCustomDialog;
    /**
     * Selected instant in epoch milliseconds. Every constructor sets it to now, createDatePicker
     * seeds the picker from it, and Complete or Search overwrite it with the picker's value.
     */
    private long time;
    private TransferTimeType transferTimeType;
    private TextView txtViewCalendar;
    private Button btn_currentTime;
    // btn_plus 5min
    private Button btn_plus_five_minute;
    // btn_minus 5min
    private Button btn_minus_five_minute;
    private RadioGroup radioGroupTransferTime;
    /**
     * Date-only mode: the radio group is hidden, the inline panel hides its time wheel, the label
     * is formatted by GetDateFormatWithoutTime with no mode text, and Complete or Search broadcast
     * a local "dateChange" intent.
     */
    private boolean isTimeType;
    private DateTimePicker dateTimePicker;
    private ScrollableDateTimePicker scrollableDateTimePicker;
    /**
     * The same Calendar passed to updateDate when the picker is built; on confirm its millis are
     * overwritten with time and it is reused to format the label, so a caller that supplied it
     * sees it change.
     */
    private Calendar calendar;
    /**
     * Optional receiver; when set, each confirm sends it an empty message whose what is the
     * ordinal of MULTI_TOTAL_ROUTE_REQUEST.
     */
    private Handler handler;
    /**
     * True while no exit animation is running. Starting an exit sets it false and the end of
     * slideDown sets it true again, so repeated taps during the 500 ms exit start only one.
     */
    private boolean flag = true;
    /**
     * True until slideUp has built the entry animation; the layout listener animates only while it
     * is true, and the end of the exit resets it so the next inflate animates again.
     */
    private boolean layoutFlag = true;
    /**
     * Set true by slideUp and false when the exit ends, so it tracks whether the inline panel is
     * showing; the dialog path never touches it.
     */
    private boolean dialogFlag = false;
    private boolean timeFlag = true;
    private Animation animationSlide;
    private Animation animationFade;
    /**
     * Wall-clock time when the entry slide was built, used to measure how far the entry had got
     * when the panel is closed.
     */
    private long percentAni;
    /**
     * Panel height taken in slideUp; closing before the 500 ms entry ends scales it down to the
     * part already slid in, and slideDown derives its start offset from it.
     */
    private long viewHight;
    private boolean isMain = false;
    /**
     * Stored by createDatePicker so that dismiss can pass it to finishPicker.
     */
    private Context mContext;
    /**
     * Set only by createDatePicker(Context, boolean); after the one-argument overload it stays
     * false, so labels in LifeRangerTransferActivity get the landscape line break before the mode
     * text.
     */
    private boolean mIsPortrait;
    private TextView txtComplete;
    private TextView txtClose;
    /**
     * Host container for the inline panel; inflated content is added to it and removed when the
     * exit ends.
     */
    private LinearLayout datePickerView;
    private TextView txtSearch;

    /**
     * Inline picker without main styling: isMain stays false and time starts at now.
     */
    public CustomDatePicker(LinearLayout linearLayout,TextView txtViewCalendar, TransferTimeType transferTimeType, boolean isTimeType) {
        this.txtViewCalendar = txtViewCalendar;
        this.transferTimeType = transferTimeType;
        this.isTimeType = isTimeType;
        this.time = Calendar.getInstance().getTimeInMillis();
        this.datePickerView = linearLayout;
    }

    /**
     * Same as the four-argument constructor, but isMain is passed through to every label
     * formatter.
     */
    public CustomDatePicker(LinearLayout linearLayout, TextView txtViewCalendar, TransferTimeType transferTimeType, boolean isTimeType, boolean isMain) {
        this.txtViewCalendar = txtViewCalendar;
        this.transferTimeType = transferTimeType;
        this.isTimeType = isTimeType;
        this.time = Calendar.getInstance().getTimeInMillis();
        this.datePickerView = linearLayout;
        this.isMain = isMain;
    }

    /**
     * With no container, datePickerView stays null, and createDatePickerView reads it.
     */
    public CustomDatePicker(TextView txtViewCalendar, TransferTimeType transferTimeType, boolean isTimeType) {
        this.txtViewCalendar = txtViewCalendar;
        this.transferTimeType = transferTimeType;
        this.isTimeType = isTimeType;
        this.time = Calendar.getInstance().getTimeInMillis();
    }

    public TransferTimeType getTransferTimeType() {
        return transferTimeType;
    }

    public void setTransferTimeType(TransferTimeType transferTimeType) {
        this.transferTimeType = transferTimeType;
    }

    public RadioGroup getRadioGroupTransferTime() {
        return radioGroupTransferTime;
    }

    public void setRadioGroupTransferTime(RadioGroup radioGroupTransferTime) {
        this.radioGroupTransferTime = radioGroupTransferTime;
    }

    public long getTime() {
        return time;
    }

    /**
     * Changes only the value the next createDatePicker seeds from; a picker already built keeps
     * showing its own value.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public TextView getTxtViewCalendar() {
        return txtViewCalendar;
    }

    public void setTxtViewCalendar(TextView txtViewCalendar) {
        this.txtViewCalendar = txtViewCalendar;
    }

    public TimePickerDialog getAlertCustomDialog() {
        return alertCustomDialog;
    }

    public void setAlertCustomDialog(TimePickerDialog alertCustomDialog) {
        this.alertCustomDialog = alertCustomDialog;
    }

    public void setDateTimePicker(DateTimePicker dateTimePicker) {
        this.dateTimePicker = dateTimePicker;
    }

    public DateTimePicker getDateTimePicker() {
        return dateTimePicker;
    }

    public ScrollableDateTimePicker getScrollableDateTimePicker() {
        return scrollableDateTimePicker;
    }

    public void setScrollableDateTimePicker(ScrollableDateTimePicker scrollableDateTimePicker) {
        this.scrollableDateTimePicker = scrollableDateTimePicker;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Builds the inline panel from the current time value. txtSearch and btn_currentTime are
     * assigned inside createDatePickerView, so the activity checks below must come after it.
     */
    public void createDatePicker(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTime());
        createDatePickerView(context, calendar);
        mContext = context;
        if (context instanceof RouteSettingViewActivity) {
            txtSearch.setVisibility(View.GONE);
        }
        if(context instanceof ServiceTimeTableActivity){
            txtSearch.setVisibility(View.GONE);
            // Overrides the label chosen during the build; if the user later picks another radio
            // button, the shared listener sets the label again.
            btn_currentTime.setText(context.getResources().getString(R.string.current_time_date));
        }
    }


    /**
     * Inline build that records the orientation first so the confirm handlers format labels for
     * it; unlike the one-argument overload it leaves the Search button visible for every activity.
     */
    public void createDatePicker(Context context, boolean isPortrait) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTime());
        mIsPortrait = isPortrait;
        createDatePickerView(context, calendar);
        mContext = context;
    }

    /**
     * Takes effect only for pickers built after the call, because the type is read while building.
     */
    public void setPickerTypeToScroll() {
        this.CURRENT_PICKER_TYPE = SCROLL_PICKER_TYPE;
    }

    public void setPickerTypeToOriginal() {
        this.CURRENT_PICKER_TYPE = ORIGINAL_PICKER_TYPE;
    }

    /**
     * Re-renders the label for a new orientation from time and transferTimeType without touching
     * the picker. The mode text is the type's string in portrait, that string after a "\n" in
     * landscape, and empty in date-only mode.
     */
    public void onConfigurationChanged(Context context, boolean isPortrait) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTime());
        // The label counts as showing "now" only if its text contains the current_time resource
        // string; any other label falls to the branches below.
        if (getTxtViewCalendar() != null && getTxtViewCalendar().getText().toString().contains(context.getString(R.string.current_time))) {
            getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendar.getTime()
                    , context.getString(R.string.ranger_navi_total_search_month)
                    , context.getString(R.string.ranger_navi_total_search_day)
                    , !isTimeType() ? isPortrait ? context.getString(getTransferTimeType().getStringId())
                            : "\n" + context.getString(getTransferTimeType().getStringId()) : ""
                    , isMain));
        } else if (getTxtViewCalendar() != null) {
            // First-time and last-time modes are matched by their string resource ids and
            // formatted without the portrait/landscape line break.
            if (getTransferTimeType().getStringId() == TransferTimeType.LAST_TIME.getStringId()
                    || getTransferTimeType().getStringId() == TransferTimeType.FIRST_TIME.getStringId()) {
                getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearTime(calendar.getTime()
                        , context.getString(R.string.ranger_navi_total_search_month)
                        , context.getString(R.string.ranger_navi_total_search_day)
                        , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                        , isMain));
            } else {
                getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYear(calendar.getTime()
                        , context.getString(R.string.ranger_navi_total_search_month)
                        , context.getString(R.string.ranger_navi_total_search_day)
                        , !isTimeType() ? isPortrait ? context.getString(getTransferTimeType().getStringId())
                                : "\n" + context.getString(getTransferTimeType().getStringId()) : ""
                        , isMain));
            }
        }
    }

    /**
     * dialog表示用
     *
     * @param context
     * @param calendar
     * @param btId
     */
    private void createDatePicker(Context context, Calendar calendar, int btId) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        setCalendar(calendar);

        // Closing the old dialog first keeps only one dialog showing and referenced by
        // alertCustomDialog.
        if (getAlertCustomDialog() != null) {
            getAlertCustomDialog().dismiss();
        }
        TimePickerDialog dialog = new TimePickerDialog(context);

        setAlertCustomDialog(dialog);

        // タイトルを設定
        dialog.setTitle(R.string.datetime_setting);
        dialog.setTitleSymbol(R.drawable.popup_icon_home);
        dialog.setTitleSymbol(R.drawable.popup_icon_time);

        // The content layout chosen here has to contain the picker that the matching branch below
        // looks up by id.
        if (CURRENT_PICKER_TYPE == SCROLL_PICKER_TYPE) {
            dialog.addContentView(R.layout.dialog_scrollable_time_expends);
        } else if (CURRENT_PICKER_TYPE == ORIGINAL_PICKER_TYPE) {
            dialog.addContentView(R.layout.dialog_time_expends);
        }
        // When LifeRangerStatic reports a navigation bar and getOrientation returns 0, the window
        // is widened to the content's measured width plus the navigation bar height, with wrapped
        // height.
        if (LifeRangerStatic.hasNavigationBar((Activity) context) && LifeRangerStatic.getOrientation((Activity) context) == 0) {
            View dialogContentView = dialog.getCurrentContentView();
            // Measuring without constraints yields the content's natural width, which a view not
            // yet laid out would otherwise report as zero.
            dialogContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int measuredWidth = dialogContentView.getMeasuredWidth();
            dialog.getWindow().setLayout(measuredWidth + LifeRangerStatic.getNavigationBarHeight(context), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (CURRENT_PICKER_TYPE == SCROLL_PICKER_TYPE) {
            ScrollableDateTimePicker scrollableDateTimePicker = (ScrollableDateTimePicker) dialog.findViewById(R.id.ScrollableDataPicker);
            scrollableDateTimePicker.updateDate(calendar);
            setScrollableDateTimePicker(scrollableDateTimePicker);
        } else if (CURRENT_PICKER_TYPE == ORIGINAL_PICKER_TYPE) {
            DateTimePicker dateTimePicker = (DateTimePicker) dialog.findViewById(R.id.DateTimePicker);
            dateTimePicker.updateDate(calendar);
            setDateTimePicker(dateTimePicker);
        }


        // In date-only mode the group is hidden but still checked with the current mode's id, so
        // confirm reads a valid mode back from it.
        RadioGroup rdGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup_option);
        if (isTimeType()) {
            rdGroup.setVisibility(View.GONE);
        }
        // The group is checked before the change listener is attached below, so the listener does
        // not run for this first selection; the block after the listeners sets label and
        // visibility by hand instead.
        rdGroup.check(getTransferTimeType().getId());
        setRadioGroupTransferTime(rdGroup);
        RadioButton rdBtnFirstTimeTransfer = (RadioButton) dialog.findViewById(R.id.radioBtn_first_time_transfer);
        RadioButton rdBtnLastTimeTransfer = (RadioButton) dialog.findViewById(R.id.radioBtn_last_time_transfer);
        RadioButton rdBtnArrive = (RadioButton) dialog.findViewById(R.id.radioBtn_arrive);
        RadioButton rdBtnLeave = (RadioButton) dialog.findViewById(R.id.radioBtn_leave);
        btn_currentTime = (Button) dialog.findViewById(R.id.btn_currentTime);
        // btn_plus 5min
        btn_plus_five_minute = (Button) dialog.findViewById(R.id.btn_plus_five_minute);
        // btn_minus 5min
        btn_minus_five_minute = (Button) dialog.findViewById(R.id.btn_minus_five_minute);
        txtClose = (TextView) dialog.findViewById(R.id.date_dialog_close_tv);
        txtComplete = (TextView) dialog.findViewById(R.id.date_dialog_complete_tv);
        rdBtnFirstTimeTransfer.setOnCheckedChangeListener(onCheckedChangeListener);
        rdBtnLastTimeTransfer.setOnCheckedChangeListener(onCheckedChangeListener);
        rdBtnArrive.setOnCheckedChangeListener(onCheckedChangeListener);
        rdBtnLeave.setOnCheckedChangeListener(onCheckedChangeListener);

        boolean isFirstTime = rdBtnFirstTimeTransfer.isChecked();
        boolean isLastTime = rdBtnLastTimeTransfer.isChecked();

        // First-time and last-time modes pick only a day, so the time wheel and the five-minute
        // buttons are hidden; arrive or leave show them.
        if (isFirstTime == true || isLastTime == true) {
            btn_currentTime.setText(context.getResources().getString(R.string.current_time_day));
            scrollableDateTimePicker.setTimePickerVisible(false);
            goneFiveMinBtn();
        } else {// ArriveもしくはLeaveが選択されている
            btn_currentTime.setText(context.getResources().getString(R.string.current_time));
            scrollableDateTimePicker.setTimePickerVisible(true);
            visibleFiveMinBtn();
        }
        // 「現在」ボタン押下振る舞い追加
        btn_currentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScrollableDateTimePicker().reset();
            }
        });
        // 「+5分」ボタン押下振る舞い追加
        btn_plus_five_minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScrollableDateTimePicker().setPlusFiveMinutes();
            }
        });
        // 「-5分」ボタン押下振る舞い追加
        btn_minus_five_minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScrollableDateTimePicker().setMinusFiveMinutes();
            }
        });
        // 「キャンセル」ボタン押下振る舞い追加
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 「完了」ボタン押下振る舞い追加
        txtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first; the picker views are still readable afterwards because
                // only the dialog window is dismissed.
                getAlertCustomDialog().dismiss();

                // スクロールタイプのカレンダーを選択している場合
                if (CURRENT_PICKER_TYPE == SCROLL_PICKER_TYPE) {
                    getScrollableDateTimePicker().clearFocus();
                    setTime(getScrollableDateTimePicker().getDate().getTime());
                }
                // ボタンタイプのカレンダーを選択している場合
                else if (CURRENT_PICKER_TYPE == ORIGINAL_PICKER_TYPE) {
                    getDateTimePicker().clearFocus();
                    setTime(getDateTimePicker().getCalendar().getTimeInMillis());
                }
                // Maps the checked radio id to a mode. Any other id, including -1 when nothing is
                // checked, falls back to LEAVE.
                if (getRadioGroupTransferTime() != null) {
                    int id = getRadioGroupTransferTime().getCheckedRadioButtonId();
                    if (R.id.radioBtn_leave == id) {
                        setTransferTimeType(TransferTimeType.LEAVE);
                    } else if (R.id.radioBtn_arrive == id) {
                        setTransferTimeType(TransferTimeType.ARRIVE);
                    } else if (R.id.radioBtn_first_time_transfer == id) {
                        setTransferTimeType(TransferTimeType.FIRST_TIME);
                    } else if (R.id.radioBtn_last_time_transfer == id) {
                        setTransferTimeType(TransferTimeType.LAST_TIME);
                    } else {
                        setTransferTimeType(TransferTimeType.LEAVE);
                    }
                }
                if (getTxtViewCalendar() != null) {
                    // Reuses the shared calendar instance: setting its millis from time is what
                    // makes the label match the confirmed value.
                    Calendar calendarSelected = getCalendar();
                    calendarSelected.setTimeInMillis(getTime());
                    // Label choice: first-time or last-time uses GetDateFormatWithoutYearTime;
                    // otherwise a selected minute different from now uses GetDateFormatWithoutYear
                    // and the same minute uses GetDateFormatWithoutYearNowTime. Example: picked
                    // 10:05:40 while the clock reads 10:05:10 gives the same minute, so the
                    // NowTime variant is used.
                    if (getTransferTimeType() == TransferTimeType.FIRST_TIME || getTransferTimeType() == TransferTimeType.LAST_TIME) {
                        getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearTime(calendarSelected.getTime()
                                , context.getString(R.string.ranger_navi_total_search_month)
                                , context.getString(R.string.ranger_navi_total_search_day)
                                , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                                , isMain));
                    } else {
                        // Only LifeRangerTransferActivity hosts split the mode text by
                        // orientation, using mIsPortrait; other hosts always append it without a
                        // line break.
                        if (context instanceof LifeRangerTransferActivity) {
                            if (timeCompareWith(calendarSelected.getTime(), Calendar.getInstance().getTime())) {
                                getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYear(calendarSelected.getTime()
                                        , context.getString(R.string.ranger_navi_total_search_month)
                                        , context.getString(R.string.ranger_navi_total_search_day)
                                        , !isTimeType() ? mIsPortrait ? context.getString(getTransferTimeType().getStringId())
                                                : "\n" + context.getString(getTransferTimeType().getStringId()) : ""
                                        , isMain));
                            } else {
                                getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendarSelected.getTime()
                                        , context.getString(R.string.ranger_navi_total_search_month)
                                        , context.getString(R.string.ranger_navi_total_search_day)
                                        , !isTimeType() ? mIsPortrait ? context.getString(getTransferTimeType().getStringId())
                                                : "\n" + context.getString(getTransferTimeType().getStringId()) : ""
                                        , isMain));
                            }
                        } else {
                            if (timeCompareWith(calendarSelected.getTime(), Calendar.getInstance().getTime())) {
                                getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYear(calendarSelected.getTime()
                                        , context.getString(R.string.ranger_navi_total_search_month)
                                        , context.getString(R.string.ranger_navi_total_search_day)
                                        , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                                        , isMain));
                            } else {
                                getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendarSelected.getTime()
                                        , context.getString(R.string.ranger_navi_total_search_month)
                                        , context.getString(R.string.ranger_navi_total_search_day)
                                        , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                                        , isMain));
                            }
                        }
                    }
                }
                // Sent after the label is updated, so a receiver that reads the label or getTime
                // sees the confirmed values.
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal());
                }
            }
        });
        dialog.show();
    }

    /*
     * dialogでないView表示用
     */
    private void createDatePickerView(final Context context, Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        setCalendar(calendar);

        RelativeLayout relativeLayout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_scrollable_time_expends, null);
        datePickerView.addView(relativeLayout);

        RadioGroup rdGroup = (RadioGroup) datePickerView.findViewById(R.id.radioGroup_option);

        if (CURRENT_PICKER_TYPE == SCROLL_PICKER_TYPE) {
            ScrollableDateTimePicker scrollableDateTimePicker = (ScrollableDateTimePicker) datePickerView.findViewById(R.id.ScrollableDataPicker);
            scrollableDateTimePicker.updateDate(calendar);
            setScrollableDateTimePicker(scrollableDateTimePicker);
        } else if (CURRENT_PICKER_TYPE == ORIGINAL_PICKER_TYPE) {
            DateTimePicker dateTimePicker = (DateTimePicker) datePickerView.findViewById(R.id.DateTimePicker);
            dateTimePicker.updateDate(calendar);
            setDateTimePicker(dateTimePicker);
        }

        // The entry animation is set up on a layout pass because slideUp needs the panel's
        // measured height, which is zero before layout. Once slideUp clears layoutFlag, the
        // listener removes itself; if picker_view is missing, slideUp returns null and the
        // listener stays.
        datePickerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (layoutFlag) {
                    animationSlide = slideUp((LinearLayout) datePickerView.findViewById(R.id.picker_view));
                    animationFade = setFadeIn((LinearLayout) datePickerView.findViewById(R.id.picker_back_view), context);

                    if (animationSlide != null) {
                        datePickerView.findViewById(R.id.picker_view).setAnimation(animationSlide);
                    }
                    if (animationFade != null) {
                        datePickerView.findViewById(R.id.picker_back_view).setAnimation(animationFade);
                    }
                    if (!layoutFlag) {
                        v.removeOnLayoutChangeListener(this);
                    }
                }
            }
        });

        // Tapping the backdrop runs the same exit as finishPicker and leaves time and mode
        // unchanged.
        datePickerView.findViewById(R.id.picker_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    flag = false;
                    // Milliseconds since the entry slide started. Below 500 the panel is only
                    // partly in, so viewHight shrinks to that share: height 600 tapped at 200 ms
                    // gives 600 * 200 / 500 = 240. Multiplying before dividing keeps the long
                    // arithmetic from truncating to zero.
                    long percent = System.currentTimeMillis() - percentAni;
                    if (percent < 500) {
                        viewHight = viewHight * percent / 500;
                    }
                    // Both entry animations have to exist here; they are created by the layout
                    // listener above.
                    animationFade.cancel();
                    animationSlide.cancel();
                    setFadeOut((LinearLayout) datePickerView.findViewById(R.id.picker_back_view), context);
                    slideDown((LinearLayout) datePickerView.findViewById(R.id.picker_view));
                }
            }
        });

        RadioButton rdBtnFirstTimeTransfer = (RadioButton) datePickerView.findViewById(R.id.radioBtn_first_time_transfer);
        RadioButton rdBtnLastTimeTransfer = (RadioButton) datePickerView.findViewById(R.id.radioBtn_last_time_transfer);
        RadioButton rdBtnArrive = (RadioButton) datePickerView.findViewById(R.id.radioBtn_arrive);
        RadioButton rdBtnLeave = (RadioButton) datePickerView.findViewById(R.id.radioBtn_leave);
        btn_currentTime = (Button) datePickerView.findViewById(R.id.btn_currentTime);
        // btn_plus 5min
        btn_plus_five_minute = (Button) datePickerView.findViewById(R.id.btn_plus_five_minute);
        // btn_minus 5min
        btn_minus_five_minute = (Button) datePickerView.findViewById(R.id.btn_minus_five_minute);
        txtClose = (TextView) datePickerView.findViewById(R.id.date_dialog_close_tv);
        txtSearch = (TextView) datePickerView.findViewById(R.id.data_search_text);
        txtComplete = (TextView) datePickerView.findViewById(R.id.date_dialog_complete_tv);
        rdBtnFirstTimeTransfer.setOnCheckedChangeListener(onCheckedChangeListener);
        rdBtnLastTimeTransfer.setOnCheckedChangeListener(onCheckedChangeListener);
        rdBtnArrive.setOnCheckedChangeListener(onCheckedChangeListener);
        rdBtnLeave.setOnCheckedChangeListener(onCheckedChangeListener);

        // Checked after the listeners are attached, so a change runs the listener. check() does
        // nothing when that button is already checked, so the blocks below also set label and
        // visibility directly.
        rdGroup.check(getTransferTimeType().getId());
        setRadioGroupTransferTime(rdGroup);

        // Date-only mode hides the time wheel, the mode choice and the five-minute buttons; the
        // block below is skipped in this mode.
        if(isTimeType()){
            scrollableDateTimePicker.setTimePickerVisible(false);
            rdGroup.setVisibility(View.GONE);
            goneFiveMinBtn();
        }

        if (!isTimeType()) {
            boolean isFirstTime = rdBtnFirstTimeTransfer.isChecked();
            boolean isLastTime = rdBtnLastTimeTransfer.isChecked();
            if (isFirstTime == true || isLastTime == true) {
                btn_currentTime.setText(context.getResources().getString(R.string.current_time_day));
                scrollableDateTimePicker.setTimePickerVisible(false);
                goneFiveMinBtn();
            } else {// ArriveもしくはLeaveが選択されている
                btn_currentTime.setText(context.getResources().getString(R.string.current_time));
                scrollableDateTimePicker.setTimePickerVisible(true);
                visibleFiveMinBtn();
            }
        }
        // 「現在」ボタン押下振る舞い追加
        btn_currentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScrollableDateTimePicker().reset();
            }
        });
        // 「+5分」ボタン押下振る舞い追加
        btn_plus_five_minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScrollableDateTimePicker().setPlusFiveMinutes();
            }
        });
        // 「-5分」ボタン押下振る舞い追加
        btn_minus_five_minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScrollableDateTimePicker().setMinusFiveMinutes();
            }
        });
        // 「キャンセル」ボタン押下振る舞い追加
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Search and Complete share their steps; only Search also clicks the transfer screen's
        // search button at the end.
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date-only broadcast goes out before the new time is read and stored, so a
                // receiver that reads getTime on delivery may still see the old value.
                if (isTimeType()) {
                    Intent intent = new Intent("dateChange");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                // The exit animation starts before the values are read; this works because the
                // panel's views are removed only when slideDown's animation ends.
                if (flag) {
                    flag = false;
                    long percent = System.currentTimeMillis() - percentAni;
                    if (percent < 500) {
                        viewHight = viewHight * percent / 500;
                    }
                    animationFade.cancel();
                    animationSlide.cancel();
                    setFadeOut((LinearLayout) datePickerView.findViewById(R.id.picker_back_view), context);
                    slideDown((LinearLayout) datePickerView.findViewById(R.id.picker_view));
                }
                // スクロールタイプのカレンダーを選択している場合
                if (CURRENT_PICKER_TYPE == SCROLL_PICKER_TYPE) {
                    getScrollableDateTimePicker().clearFocus();
                    setTime(getScrollableDateTimePicker().getDate().getTime());
                }
                // ボタンタイプのカレンダーを選択している場合
                else if (CURRENT_PICKER_TYPE == ORIGINAL_PICKER_TYPE) {
                    getDateTimePicker().clearFocus();
                    setTime(getDateTimePicker().getCalendar().getTimeInMillis());
                }
                if (getRadioGroupTransferTime() != null) {
                    int id = getRadioGroupTransferTime().getCheckedRadioButtonId();
                    if (R.id.radioBtn_leave == id) {
                        setTransferTimeType(TransferTimeType.LEAVE);
                    } else if (R.id.radioBtn_arrive == id) {
                        setTransferTimeType(TransferTimeType.ARRIVE);
                    } else if (R.id.radioBtn_first_time_transfer == id) {
                        setTransferTimeType(TransferTimeType.FIRST_TIME);
                    } else if (R.id.radioBtn_last_time_transfer == id) {
                        setTransferTimeType(TransferTimeType.LAST_TIME);
                    } else {
                        setTransferTimeType(TransferTimeType.LEAVE);
                    }
                }
                if (getTxtViewCalendar() != null) {
                    Calendar calendarSelected = getCalendar();
                    calendarSelected.setTimeInMillis(getTime());
                    // Date-only mode formats the label without mode text or orientation handling.
                    if (isTimeType()) {
                        getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutTime(calendarSelected.getTime()
                                , context.getString(R.string.ranger_navi_total_search_month)
                                , context.getString(R.string.ranger_navi_total_search_day)
                                , isMain));
                    } else {
                        if (getTransferTimeType() == TransferTimeType.FIRST_TIME || getTransferTimeType() == TransferTimeType.LAST_TIME) {
                            getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearTime(calendarSelected.getTime()
                                    , context.getString(R.string.ranger_navi_total_search_month)
                                    , context.getString(R.string.ranger_navi_total_search_day)
                                    , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                                    , isMain));
                        } else {
                            if (context instanceof LifeRangerTransferActivity) {
                                if (timeCompareWith(calendarSelected.getTime(), Calendar.getInstance().getTime())) {
                                    getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYear(calendarSelected.getTime()
                                            , context.getString(R.string.ranger_navi_total_search_month)
                                            , context.getString(R.string.ranger_navi_total_search_day)
                                            , !isTimeType() ? mIsPortrait ? context.getString(getTransferTimeType().getStringId())
                                                    : "\n" + context.getString(getTransferTimeType().getStringId()) : ""
                                            , isMain));
                                } else {
                                    getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendarSelected.getTime()
                                            , context.getString(R.string.ranger_navi_total_search_month)
                                            , context.getString(R.string.ranger_navi_total_search_day)
                                            , !isTimeType() ? mIsPortrait ? context.getString(getTransferTimeType().getStringId())
                                                    : "\n" + context.getString(getTransferTimeType().getStringId()) : ""
                                            , isMain));
                                }
                            } else {
                                if (timeCompareWith(calendarSelected.getTime(), Calendar.getInstance().getTime())) {
                                    getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYear(calendarSelected.getTime()
                                            , context.getString(R.string.ranger_navi_total_search_month)
                                            , context.getString(R.string.ranger_navi_total_search_day)
                                            , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                                            , isMain));
                                } else {
                                    getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendarSelected.getTime()
                                            , context.getString(R.string.ranger_navi_total_search_month)
                                            , context.getString(R.string.ranger_navi_total_search_day)
                                            , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                                            , isMain));
                                }
                            }
                        }
                    }
                }
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal());
                }
                // Search also presses the transfer screen's search button, except from
                // TransferPreviewActivity or when no transfer screen is open. Otherwise it does the
                // same as Complete.
                if (!(context instanceof TransferPreviewActivity) && LifeRangerTransferActivity.tvSearchBtn != null) {
                    LifeRangerTransferActivity.tvSearchBtn.performClick();
                }
            }
        });
        // 「完了」ボタン押下振る舞い追加
        txtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTimeType()) {
                    Intent intent = new Intent("dateChange");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                if (flag) {
                    flag = false;
                    long percent = System.currentTimeMillis() - percentAni;
                    if (percent < 500) {
                        viewHight = viewHight * percent / 500;
                    }
                    animationFade.cancel();
                    animationSlide.cancel();
                    setFadeOut((LinearLayout) datePickerView.findViewById(R.id.picker_back_view), context);
                    slideDown((LinearLayout) datePickerView.findViewById(R.id.picker_view));
                }
                // スクロールタイプのカレンダーを選択している場合
                if (CURRENT_PICKER_TYPE == SCROLL_PICKER_TYPE) {
                    getScrollableDateTimePicker().clearFocus();
                    setTime(getScrollableDateTimePicker().getDate().getTime());
                }
                // ボタンタイプのカレンダーを選択している場合
                else if (CURRENT_PICKER_TYPE == ORIGINAL_PICKER_TYPE) {
                    getDateTimePicker().clearFocus();
                    setTime(getDateTimePicker().getCalendar().getTimeInMillis());
                }
                if (getRadioGroupTransferTime() != null) {
                    int id = getRadioGroupTransferTime().getCheckedRadioButtonId();
                    if (R.id.radioBtn_leave == id) {
                        setTransferTimeType(TransferTimeType.LEAVE);
                    } else if (R.id.radioBtn_arrive == id) {
                        setTransferTimeType(TransferTimeType.ARRIVE);
                    } else if (R.id.radioBtn_first_time_transfer == id) {
                        setTransferTimeType(TransferTimeType.FIRST_TIME);
                    } else if (R.id.radioBtn_last_time_transfer == id) {
                        setTransferTimeType(TransferTimeType.LAST_TIME);
                    } else {
                        setTransferTimeType(TransferTimeType.LEAVE);
                    }
                }
                if (getTxtViewCalendar() != null) {
                    Calendar calendarSelected = getCalendar();
                    calendarSelected.setTimeInMillis(getTime());
                    if (isTimeType()) {
                        getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutTime(calendarSelected.getTime()
                                , context.getString(R.string.ranger_navi_total_search_month)
                                , context.getString(R.string.ranger_navi_total_search_day)
                                , isMain));
                    } else {
                        if (getTransferTimeType() == TransferTimeType.FIRST_TIME || getTransferTimeType() == TransferTimeType.LAST_TIME) {
                            getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearTime(calendarSelected.getTime()
                                    , context.getString(R.string.ranger_navi_total_search_month)
                                    , context.getString(R.string.ranger_navi_total_search_day)
                                    , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                                    , isMain));
                        } else {
                            if (context instanceof LifeRangerTransferActivity) {
                                if (timeCompareWith(calendarSelected.getTime(), Calendar.getInstance().getTime())) {
                                    getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYear(calendarSelected.getTime()
                                            , context.getString(R.string.ranger_navi_total_search_month)
                                            , context.getString(R.string.ranger_navi_total_search_day)
                                            , !isTimeType() ? mIsPortrait ? context.getString(getTransferTimeType().getStringId())
                                                    : "\n" + context.getString(getTransferTimeType().getStringId()) : ""
                                            , isMain));
                                } else {
                                    getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendarSelected.getTime()
                                            , context.getString(R.string.ranger_navi_total_search_month)
                                            , context.getString(R.string.ranger_navi_total_search_day)
                                            , !isTimeType() ? mIsPortrait ? context.getString(getTransferTimeType().getStringId())
                                                    : "\n" + context.getString(getTransferTimeType().getStringId()) : ""
                                            , isMain));
                                }
                            } else {
                                if (timeCompareWith(calendarSelected.getTime(), Calendar.getInstance().getTime())) {
                                    getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYear(calendarSelected.getTime()
                                            , context.getString(R.string.ranger_navi_total_search_month)
                                            , context.getString(R.string.ranger_navi_total_search_day)
                                            , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                                            , isMain));
                                } else {
                                    getTxtViewCalendar().setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendarSelected.getTime()
                                            , context.getString(R.string.ranger_navi_total_search_month)
                                            , context.getString(R.string.ranger_navi_total_search_day)
                                            , !isTimeType() ? context.getString(getTransferTimeType().getStringId()) : ""
                                            , isMain));
                                }
                            }
                        }
                    }
                }
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal());
                }
            }
        });
    }

    /*
     * ラヂオボタン用Listner
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (isChecked) {
                if (R.id.radioBtn_first_time_transfer == id) {
                    btn_currentTime.setText(buttonView.getContext().getResources().getString(R.string.current_time_day));
                    scrollableDateTimePicker.setTimePickerVisible(false);
                    goneFiveMinBtn();
                } else if (R.id.radioBtn_last_time_transfer == id) {
                    btn_currentTime.setText(buttonView.getContext().getResources().getString(R.string.current_time_day));
                    scrollableDateTimePicker.setTimePickerVisible(false);
                    goneFiveMinBtn();
                } else if (R.id.radioBtn_arrive == id) {
                    btn_currentTime.setText(buttonView.getContext().getResources().getString(R.string.current_time));
                    scrollableDateTimePicker.setTimePickerVisible(true);
                    // The net result for arrive is the five-minute buttons visible, the same as
                    // for leave.
                    goneFiveMinBtn();
                    visibleFiveMinBtn();
                } else if (R.id.radioBtn_leave == id) {
                    btn_currentTime.setText(buttonView.getContext().getResources().getString(R.string.current_time));
                    scrollableDateTimePicker.setTimePickerVisible(true);
                    visibleFiveMinBtn();
                }
            }
        }
    };

    /**
     * Returns the color's resource id, not a resolved color value.
     */
    private int getColor() {
        return R.color.font_orange;
    }

    /**
     * Reports only the dialog path; for the inline panel use getDialogFlag.
     */
    public boolean isShowing() {
        return getAlertCustomDialog() != null && getAlertCustomDialog().isShowing();
    }

    /**
     * Closes and forgets any dialog, then starts the inline exit only while the container still
     * has children. The inline exit uses mContext, so createDatePicker must have run first.
     */
    public void dismiss() {
        if (getAlertCustomDialog() != null) {
            getAlertCustomDialog().dismiss();
            setAlertCustomDialog(null);
        }
        if (datePickerView != null && datePickerView.getChildCount() > 0) {
            finishPicker(mContext);
        }
    }

    @Override
    public String toString() {
        return "CustomDatePicker{" +
                "alertCustomDialog=" + alertCustomDialog +
                ", time=" + time +
                ", txtViewCalendar=" + txtViewCalendar +
                ", dateTimePicker=" + (CURRENT_PICKER_TYPE == SCROLL_PICKER_TYPE ? scrollableDateTimePicker : dateTimePicker) +
                ", calendar=" + calendar +
                ", handler=" + handler +
                '}';
    }

    public boolean isTimeType() {
        return isTimeType;
    }

    /**
     * 分単位で比較し、異なる場合にtrueを返す。
     */
    private boolean timeCompareWith(Date calenDarTime, Date curTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPANESE);
        return !sdf.format(calenDarTime).equals(sdf.format(curTime));
    }

    /**
     * Slides from one panel height below to its resting place over 500 ms and keeps the final
     * position. It records the start time and height for later interruption, clears layoutFlag and
     * sets dialogFlag. A null view returns null and records nothing.
     */
    private Animation slideUp(LinearLayout view) {
        if (view != null) {
            dialogFlag = true;
            percentAni = System.currentTimeMillis();
            TranslateAnimation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            viewHight = view.getHeight();
            layoutFlag = false;
            return animation;
        }
        return null;
    }

    /**
     * Loads the fade_in resource animation; the view is only checked for null and is not otherwise
     * used.
     */
    private Animation setFadeIn(LinearLayout view, Context context) {
        if (view != null) {
            return AnimationUtils.loadAnimation(context, R.anim.fade_in);
        }
        return null;
    }

    /**
     * Starts fading from how far the entry had got, measured over one second and capped at 1.
     * Closing 300 ms after entry fades from 0.3 to 0; closing after a second or more fades from 1,
     * always over 500 ms.
     */
    private void setFadeOut(LinearLayout view, Context context) {
        Float alphaPercent = (System.currentTimeMillis() - percentAni) / 1000f > 1 ? 1 : (System.currentTimeMillis() - percentAni) / 1000f;
        AlphaAnimation alpha = new AlphaAnimation(alphaPercent, 0);
        alpha.setDuration(500);
        view.startAnimation(alpha);
    }

    /**
     * Start offset is 0 when viewHight still equals the height (entry finished); otherwise it is
     * height minus viewHight minus 50. With height 600 and viewHight 240 it starts at 310 and ends
     * at 600, one full height down.
     */
    private void slideDown(LinearLayout view) {
        float valViewHight = viewHight == view.getHeight() ? 0 : view.getHeight() - viewHight - 50;
        TranslateAnimation animation = new TranslateAnimation(0, 0, valViewHight, view.getHeight());
        animation.setDuration(500);
        animation.setFillAfter(true);

        // The listener added below removes the panel and resets all three flags when the slide
        // ends, which makes the panel ready to be shown again.
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeView();
                flag = true;
                layoutFlag = true;
                dialogFlag = false;
            }
        });
    }

    /**
     * Removes every child of the container, not only the inflated panel.
     */
    public void removeView() {
        datePickerView.removeAllViews();
    }

    private void visibleFiveMinBtn() {
        // btn_minus 5min
        btn_minus_five_minute.setVisibility(View.VISIBLE);
        // btn_plus 5min
        btn_plus_five_minute.setVisibility(View.VISIBLE);
    }

    private void goneFiveMinBtn() {
        // btn_minus 5min
        btn_minus_five_minute.setVisibility(View.GONE);
        // btn_plus 5min
        btn_plus_five_minute.setVisibility(View.GONE);
    }

    /**
     * Public entry to the inline exit, doing the same as a backdrop tap. It does nothing while an
     * exit is already running, and it needs the entry animations created by the layout listener.
     */
    public void finishPicker(Context context) {
        if (flag) {
            flag = false;
            long percent = System.currentTimeMillis() - percentAni;
            if (percent < 500) {
                viewHight = viewHight * percent / 500;
            }
            animationFade.cancel();
            animationSlide.cancel();
            setFadeOut((LinearLayout) datePickerView.findViewById(R.id.picker_back_view), context);
            slideDown((LinearLayout) datePickerView.findViewById(R.id.picker_view));
        }
    }

    /**
     * True from the start of the entry slide until the exit animation ends.
     */
    public boolean getDialogFlag() {
        return dialogFlag;
    }
}
