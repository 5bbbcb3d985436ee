/*
 * Time-range picker with stepper buttons: four EditText fields hold the start and end hour and
 * minute of night mode, and each field has its own plus and minus AutoRepeatButton. On
 * construction the layout is inflated and every button is wired to one of four shared listeners,
 * which tell start from end by the tag set on the button. The fields are then filled from stored
 * global settings, and range filters are attached. A button press reads its field, steps the value
 * with wrap-around in changeTime and writes it back, while InputFilterMinMax limits what can be
 * typed. Callers read the current text through the getMode* getters and reload the stored values
 * with reset.
 */
package jp.co.velmetia.android.lib.my_carnavi.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.util.StringUtil;

/**
 * 夜間モード—Picker画面
 */
public class NightModeTimePicker extends RelativeLayout {
    //xml
    private AutoRepeatButton start_hour_plus;
    /**
     * Start and end hour and minute fields, each stepped by the plus and minus buttons declared
     * beside it and also editable by typing.
     */
    private EditText start_hour_display;
    private AutoRepeatButton start_hour_minus;
    private AutoRepeatButton start_min_plus;
    private EditText start_min_display;
    private AutoRepeatButton start_min_minus;
    private AutoRepeatButton end_hour_plus;
    private EditText end_hour_display;
    private AutoRepeatButton end_hour_minus;
    private AutoRepeatButton end_min_plus;
    private EditText end_min_display;
    private AutoRepeatButton end_min_minus;
    //Context
    private Context mContext = null;
    //View
    private View myPickerView;
    /**
     * Second argument to getValue in initData for each of the four setting keys, giving 18:00 to
     * 6:00 as the initial range.
     */
    public static final String DEFAULT_TIME_HOUR_START = "18";
    public static final String DEFAULT_TIME_MIN_START = "0";
    public static final String DEFAULT_TIME_HOUR_END = "6";
    public static final String DEFAULT_TIME_MIN_END = "0";
    /**
     * Selectors for changeTime: TIME_HOUR and TIME_MIN choose the wrap range (0–23 or 0–59), and
     * CAL_PLUS and CAL_MINUS choose the direction. They are constant variables, which is why they
     * can serve as switch case labels even though they are instance fields.
     */
    public final int TIME_HOUR = 1;
    public final int TIME_MIN = 2;
    public final int CAL_PLUS = 1;
    public final int CAL_MINUS = 2;

    public NightModeTimePicker(Context context) {
        this(context, null);
    }

    public NightModeTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so inflation and wiring happen once per instance whichever
     * constructor is used.
     */
    public NightModeTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * myPickerView must be inflated and added before initializeReference runs, because every view
     * lookup there goes through it.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            myPickerView = inflater.inflate(R.layout.dialog_night_mode_picker, null);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            myPickerView = inflater.inflate(R.layout.dialog_night_mode_picker, null);
        }
        addView(myPickerView);
        initializeReference(context);
    }

    /**
     * The context is kept for the settings reads in initData. Each button is tagged START or END
     * so that a single listener per action (hour plus, hour minus, minute plus, minute minus) can
     * serve both rows.
     */
    private void initializeReference(Context context) {
        mContext = context;
        //start
        start_hour_plus = (AutoRepeatButton)myPickerView.findViewById(R.id.start_hour_plus);
        start_hour_plus.setIsRepeat(true);
        start_hour_plus.setTag(ALPHA_OMEGA.START);
        start_hour_plus.setOnClickListener(hour_plus_listener);
        start_hour_display = (EditText)myPickerView.findViewById(R.id.start_hour_display);
        start_hour_minus = (AutoRepeatButton)myPickerView.findViewById(R.id.start_hour_minus);
        start_hour_minus.setIsRepeat(true);
        start_hour_minus.setTag(ALPHA_OMEGA.START);
        start_hour_minus.setOnClickListener(hour_minus_listener);
        start_min_plus = (AutoRepeatButton)myPickerView.findViewById(R.id.start_min_plus);
        start_min_plus.setIsRepeat(true);
        start_min_plus.setTag(ALPHA_OMEGA.START);
        start_min_plus.setOnClickListener(min_plus_listener);
        start_min_display = (EditText)myPickerView.findViewById(R.id.start_min_display);
        start_min_minus = (AutoRepeatButton)myPickerView.findViewById(R.id.start_min_minus);
        start_min_minus.setIsRepeat(true);
        start_min_minus.setTag(ALPHA_OMEGA.START);
        start_min_minus.setOnClickListener(min_minus_listener);
        //finish
        end_hour_plus = (AutoRepeatButton)myPickerView.findViewById(R.id.end_hour_plus);
        end_hour_plus.setIsRepeat(true);
        end_hour_plus.setTag(ALPHA_OMEGA.END);
        end_hour_plus.setOnClickListener(hour_plus_listener);
        end_hour_display = (EditText)myPickerView.findViewById(R.id.end_hour_display);
        end_hour_minus = (AutoRepeatButton)myPickerView.findViewById(R.id.end_hour_minus);
        end_hour_minus.setIsRepeat(true);
        end_hour_minus.setTag(ALPHA_OMEGA.END);
        end_hour_minus.setOnClickListener(hour_minus_listener);
        end_min_plus = (AutoRepeatButton)myPickerView.findViewById(R.id.end_min_plus);
        end_min_plus.setIsRepeat(true);
        end_min_plus.setTag(ALPHA_OMEGA.END);
        end_min_plus.setOnClickListener(min_plus_listener);
        end_min_display = (EditText)myPickerView.findViewById(R.id.end_min_display);
        end_min_minus = (AutoRepeatButton)myPickerView.findViewById(R.id.end_min_minus);
        end_min_minus.setIsRepeat(true);
        end_min_minus.setTag(ALPHA_OMEGA.END);
        end_min_minus.setOnClickListener(min_minus_listener);
        //時間の初期設定
        initData();
        // Filters are installed after initData here, so the values loaded at construction are set
        // without passing through InputFilterMinMax; reset runs the two steps in the opposite
        // order.
        initFilterNumericDigit();
    }

    /**
     * Dataの初期設定
     */
    public void initData() {
        // Each field shows the stored setting string unchanged; with nothing stored the defaults
        // give 18, 0, 6 and 0. When this runs from reset the filters are already active, and
        // TextView.setText passes new text through them, so a stored value that is out of range or
        // not numeric ends up as empty text.
        start_hour_display.setText(new Common().globalValue(mContext).getValue("SettingNightTimeHourStart", DEFAULT_TIME_HOUR_START));
        start_min_display.setText(new Common().globalValue(mContext).getValue("SettingNightTimeMinStart", DEFAULT_TIME_MIN_START));
        end_hour_display.setText(new Common().globalValue(mContext).getValue("SettingNightTimeHourEnd", DEFAULT_TIME_HOUR_END));
        end_min_display.setText(new Common().globalValue(mContext).getValue("SettingNightTimeMinEnd", DEFAULT_TIME_MIN_END));
    }

    /**
     * 最大最小値の設定
     */
    private void initFilterNumericDigit() {
        // Each field gets a single InputFilterMinMax: 0–23 for hours and 0–59 for minutes.
        // setFilters replaces whatever filters the EditText had, so repeated calls reset the
        // filter set rather than adding to it.
        try {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(4);
            start_hour_display.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23)});
            start_min_display.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
            end_hour_display.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23)});
            end_min_display.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59)});
        } catch (Exception e) {
        }
    }

    /**
     * 번호-digit-입력-제한-필터
     */
    class InputFilterMinMax implements InputFilter {
        /**
         * Rejects an edit unless the text that the edit would leave parses to a number within the
         * bounds. Example with 0–23: "2" then typing "5" gives 25 and is refused, while
         * "2" then "3" gives 23 and is kept.
         */
        private int min;
        private int max;
        /**
         * Bounds are inclusive and may be given in either order, because isInRange treats the
         * smaller one as the lower end.
         */
        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }
        /**
         * Both bounds go through Integer.parseInt, so a non-numeric bound throws
         * NumberFormatException from the constructor.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate value is the current text with dstart..dend replaced by source.
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()).toString();
                // An edit that empties the field is accepted, so the user can clear it before
                // typing a new value; the getters then return an empty string.
                if (result.length() == 0)
                    return null;
                // Text that is not a plain integer, such as a lone "-" or a number too large for
                // int, throws here and falls through to rejection. Leading zeros are accepted, for
                // example "05" parses to 5.
                int input = Integer.parseInt(result);
                if (this.isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {}
            // Returning an empty string replaces the inserted text with nothing, so a typed
            // character that would break the range is dropped.
            return "";
        }
        /**
         * True when c lies between a and b inclusive, whichever of the two is larger; for example
         * isInRange(0, 23, 5) and isInRange(23, 0, 5) are both true, and isInRange(0, 59, 60) is
         * false.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    /**
     * 再取得-Data
     */
    public void reset() {
        // Discards unsaved edits by reloading the stored settings, after first replacing each
        // field's filters with fresh ones.
        initFilterNumericDigit();
        initData();
    }

    /**
     * キーボードを閉じてフォーカスを外す
     * @param context
     */
    public void removeAllFocus(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(NightModeTimePicker.this.getWindowToken(), 0);
        // The keyboard is hidden for this view's window before focus is dropped from each field;
        // the text in the fields is left as it is.
        start_hour_display.clearFocus();
        start_min_display.clearFocus();
        end_hour_display.clearFocus();
        end_min_display.clearFocus();
    }

    /**
     * 상승-버튼-리스너
     */
    View.OnClickListener hour_plus_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The tag set in initializeReference chooses the row: START targets the start
                // field and any other tag targets the end field. The field is focused before its
                // text is replaced. An exception from a missing tag or from changeTime is caught
                // and ignored below, which leaves the field unchanged.
                if (view.getTag().equals(ALPHA_OMEGA.START)) {
                    start_hour_display.requestFocus();
                    start_hour_display.setText(changeTime(TIME_HOUR, CAL_PLUS, start_hour_display.getText().toString()));
                } else {
                    end_hour_display.requestFocus();
                    end_hour_display.setText(changeTime(TIME_HOUR, CAL_PLUS, end_hour_display.getText().toString()));
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 감소-버튼-리스너
     */
    View.OnClickListener hour_minus_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Same START/END dispatch as hour_plus_listener; stepping down from 0 wraps to 23.
                if (view.getTag().equals(ALPHA_OMEGA.START)) {
                    start_hour_display.requestFocus();
                    start_hour_display.setText(changeTime(TIME_HOUR, CAL_MINUS, start_hour_display.getText().toString()));
                } else {
                    end_hour_display.requestFocus();
                    end_hour_display.setText(changeTime(TIME_HOUR, CAL_MINUS, end_hour_display.getText().toString()));
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 상승-버튼-리스너
     */
    View.OnClickListener min_plus_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Same dispatch for the minute fields; stepping up from 59 wraps to 0.
                if (view.getTag().equals(ALPHA_OMEGA.START)) {
                    start_min_display.requestFocus();
                    start_min_display.setText(changeTime(TIME_MIN, CAL_PLUS, start_min_display.getText().toString()));
                } else {
                    end_min_display.requestFocus();
                    end_min_display.setText(changeTime(TIME_MIN, CAL_PLUS, end_min_display.getText().toString()));
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 감소-버튼-리스너
     */
    View.OnClickListener min_minus_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Same dispatch; stepping a minute field down from 0 wraps to 59.
                if (view.getTag().equals(ALPHA_OMEGA.START)) {
                    start_min_display.requestFocus();
                    start_min_display.setText(changeTime(TIME_MIN, CAL_MINUS, start_min_display.getText().toString()));
                } else {
                    end_min_display.requestFocus();
                    end_min_display.setText(changeTime(TIME_MIN, CAL_MINUS, end_min_display.getText().toString()));
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Get시작시
     * @return
     */
    public String getModeStartHour(){ return start_hour_display.getText().toString(); }

    /**
     * Get시작분
     * @return
     */
    public String getModeStartMinute(){ return start_min_display.getText().toString(); }

    /**
     * Get마감시
     * @return
     */
    public String getModeEndHour(){ return end_hour_display.getText().toString(); }

    /**
     * Get마감분
     * @return
     */
    public String getModeEndMinute(){ return end_min_display.getText().toString(); }

    /**
     * 시간-이동-처리
     * @param timeFormat
     * @param calculation
     * @param currentValue
     * @return
     */
    private String changeTime(int timeFormat, int calculation, String currentValue) {
        // The trimmed text is reduced by StringUtil.getOnlyNumberString. If that leaves nothing,
        // no step is taken and "0" is returned, so plus or minus on a blank field shows 0.
        String onlyNumber = StringUtil.getOnlyNumberString(currentValue.trim());
        if (onlyNumber.length() <= 0) {
            return String.valueOf(0);
        }
        // Parsing throws for a digit string too long for int; the calling listeners catch that.
        int value = Integer.parseInt(onlyNumber);
        switch (timeFormat) {
            case TIME_HOUR:
                switch (calculation) {
                    case CAL_PLUS:
                        // Hours wrap upward: 22 becomes 23 and 23 becomes 0, and any value of 23
                        // or more goes to 0 on plus.
                        value = value < 23 ? value + 1 : 0;
                        break;
                    case CAL_MINUS:
                        // 0 wraps to 23; any other value drops by one, for example 6 becomes 5.
                        value = value > 0 ? value - 1 : 23;
                        break;
                }
                break;
            case TIME_MIN:
                switch (calculation) {
                    case CAL_PLUS:
                        // Minutes wrap over 0–59 in the same way: 58 becomes 59, and 59 becomes 0.
                        value = value < 59 ? value + 1 : 0;
                        break;
                    case CAL_MINUS:
                        // 0 wraps to 59 on minus.
                        value = value > 0 ? value - 1 : 59;
                        break;
                }
                break;
        }
        // The result has no leading zero (5, not 05), which matches the form of the stored
        // defaults.
        return String.valueOf(value);
    }
}
