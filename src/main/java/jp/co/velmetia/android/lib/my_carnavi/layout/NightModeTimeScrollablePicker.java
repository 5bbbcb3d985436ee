/*
 * Wheel-style time-range picker: four scroll wheels select the start and end hour and minute of
 * night mode. The constructor first reads styling into fields, then inflates the layout and finds
 * the wheels. It then installs touch blockers, positions the wheels at the stored settings and
 * finally pushes the styling to all four wheels through updatePicker. The picker switches between
 * a covered, read-only state set by removeAllFocus and an active state set by visibleSelector, and
 * the touch listeners consult the isCover flag that those two methods set. Callers read the chosen
 * values through the getMode* getters.
 */
package jp.co.velmetia.android.lib.my_carnavi.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.github.florent37.singledateandtimepicker.widget.WheelHourPicker;
import com.github.florent37.singledateandtimepicker.widget.WheelMinutePicker;
import com.github.florent37.singledateandtimepicker.widget.WheelPicker;

import java.util.Arrays;
import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;

/**
 * 夜間モード—Picker画面（ドラムロール）
 */
public class NightModeTimeScrollablePicker extends RelativeLayout {

    /**
     * Layout
     */
    private View myPickerView;

    /**
     * Context
     */
    private Context mContext;

    /**
     * Second argument to getValue when initData loads the four times, giving 18:00 to 6:00.
     */
    public static final String DEFAULT_TIME_HOUR_START = "18";
    public static final String DEFAULT_TIME_MIN_START = "0";
    public static final String DEFAULT_TIME_HOUR_END = "6";
    public static final String DEFAULT_TIME_MIN_END = "0";
    /**
     * Colours for the centre item text: SELECTED_TEXT_COLOR while the picker is active and
     * DEFAULT_TEXT_COLOR while it is covered.
     */
    private final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private final int SELECTED_TEXT_COLOR = Color.BLACK;

    /**
     * 初期値
     */
    private int initStartHour, initStartMinute, initEndHour, initEndMinute;

    /**
     *  其余變數
     */
    private int textColor, selectorColor, coverColor, textSize, selectedTextColor, selectorHeight, visibleItemCount;
    /**
     * isCover starts false, so touches are accepted until removeAllFocus first sets it;
     * visibleSelector clears it again.
     */
    private boolean isCurved, isCycle, isTextBold, isCover, isEmphasize;

    /**
     * The wheels are looked up by id after inflation and are still null while init runs, which is
     * why updatePicker checks for null.
     */
    private WheelHourPicker startHourPicker;
    private WheelMinutePicker startMinutePicker;
    private WheelHourPicker endHourPicker;
    private WheelMinutePicker endMinutePicker;
    /**
     * dtSelector is the selection band that takes selectorColor and is hidden while covered;
     * testView receives the cover colour.
     */
    private View dtSelector;
    private View testView;

    /**
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public NightModeTimeScrollablePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init only sets fields. The setters it calls that invoke updatePicker find the wheels
        // still null and do nothing, so the styling reaches the wheels through the updatePicker
        // call at the end of this constructor.
        init(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            myPickerView = inflater.inflate(R.layout.dialog_night_mode_scrollable_picker, null);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            myPickerView = inflater.inflate(R.layout.dialog_night_mode_scrollable_picker, null);
        }
        addView(myPickerView);

        // These lookups go through this view rather than myPickerView; they find the wheels
        // because the inflated layout has just been added as a child.
        startHourPicker = (WheelHourPicker) findViewById(R.id.startHoursPicker);
        startMinutePicker = (WheelMinutePicker) findViewById(R.id.startMinutesPicker);
        endHourPicker = (WheelHourPicker) findViewById(R.id.endHoursPicker);
        endMinutePicker = (WheelMinutePicker) findViewById(R.id.endMinutesPicker);
        dtSelector = findViewById(R.id.dtSelector);
        testView = findViewById(R.id.test);

        //時間の初期設定
        initializeReference(context);

        //Pickerの更新
        updatePicker();
        // Must follow the lookups above, because it colours dtSelector.
        updateViews();
    }

    /**
     *
     * @param context
     */
    public NightModeTimeScrollablePicker(Context context) {
        this(context, null);
    }

    /**
     *
     * @param context
     * @param attrs
     */
    public NightModeTimeScrollablePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Text and selector colours come from the SingleDateAndTimePicker attributes in the XML,
        // falling back to the picker colour resources. Sizes come from dimension resources, and
        // the remaining options are fixed. The TypedArray is recycled once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleDateAndTimePicker);
        Resources resources = getResources();
        textColor = typedArray.getColor(R.styleable.SingleDateAndTimePicker_picker_textColor, ContextCompat.getColor(context, R.color.picker_default_text_color));
        selectorColor = typedArray.getColor(R.styleable.SingleDateAndTimePicker_picker_selectorColor, ContextCompat.getColor(context, R.color.picker_default_selector_color));
        selectorHeight = resources.getDimensionPixelSize(R.dimen.textSize_large);
        coverColor = Color.parseColor("#60737373");
        textSize = resources.getDimensionPixelSize(R.dimen.textSize_medium);
        setSelectedTextColor(SELECTED_TEXT_COLOR);
        setIsCyclic(true);
        setCurved(false);
        // setVisibleItemCount, setIsCyclic and setIsEmphasize only store their value; it reaches
        // the wheels on the next updatePicker call.
        setVisibleItemCount(5);
        setSelectTextBold(true);
        setIsEmphasize(true);
        typedArray.recycle();
    }

    /**
     * 初期設定
     * @param context
     */
    private void initializeReference(Context context) {
        mContext = context;
        // Each wheel gets a listener like this one. It consumes every touch while isCover is true,
        // so a covered wheel cannot be scrolled; returning false otherwise lets the wheel handle
        // the touch itself.
        startHourPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //カバー表示中はタッチを無効化
                if (isCover) { return true; }
                return false;
            }
        });
        startMinutePicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //カバー表示中はタッチを無効化
                if (isCover) { return true; }
                return false;
            }
        });
        endHourPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //カバー表示中はタッチを無効化
                if (isCover) { return true; }
                return false;
            }
        });
        endMinutePicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //カバー表示中はタッチを無効化
                if (isCover) { return true; }
                return false;
            }
        });
        //時間の初期設定
        initData();
    }

    /**
     * 时间的初始设定
     */
    public void initData() {
        // The four stored settings are read as integers, and the init* fields keep them so that
        // removeAllFocus can return to them later.
        try {
            initStartHour = Integer.parseInt(new Common().globalValue(mContext).getValue("SettingNightTimeHourStart", DEFAULT_TIME_HOUR_START));
            initStartMinute = Integer.parseInt(new Common().globalValue(mContext).getValue("SettingNightTimeMinStart", DEFAULT_TIME_MIN_START));
            initEndHour = Integer.parseInt(new Common().globalValue(mContext).getValue("SettingNightTimeHourEnd", DEFAULT_TIME_HOUR_END));
            initEndMinute = Integer.parseInt(new Common().globalValue(mContext).getValue("SettingNightTimeMinEnd", DEFAULT_TIME_MIN_END));
        } catch (Exception ex) {
            // If any one of the four fails to parse, all four become 0 (00:00 to 00:00) rather
            // than the defaults.
            initStartHour = 0;
            initStartMinute = 0;
            initEndHour = 0;
            initEndMinute = 0;
        }
        // 인덱스 위치로 초기화
        startHourPicker.setSelectedItemPosition(startHourPicker.findIndexOfHour(initStartHour));
        // Wheel positions are indexes into each wheel's item list, so each hour or minute value is
        // converted with findIndexOfHour or findIndexOfMinute first.
        startMinutePicker.setSelectedItemPosition(startMinutePicker.findIndexOfMinute(initStartMinute));
        endHourPicker.setSelectedItemPosition(endHourPicker.findIndexOfHour(initEndHour));
        endMinutePicker.setSelectedItemPosition(endMinutePicker.findIndexOfMinute(initEndMinute));
    }

    /**
     * 再取得-Data
     */
    public void reset() {
        // Re-reads the stored settings and repositions the wheels; the cover state and colours are
        // left as they are.
        initData();
    }

    /**
     *  Remove all focus
     * @param context
     */
    public void removeAllFocus(Context context) {
        //カバーを表示
        dtSelector.setVisibility(View.INVISIBLE);
        // Covering hides the selection band, paints the cover colour and, through isCover, blocks
        // touches.
        testView.setBackgroundColor(coverColor);
        isCover = true;
        //初期値の位置に戻す
        startHourPicker.setSelectedItemPosition(startHourPicker.findIndexOfHour(initStartHour));
        // Scrolling done since the last initData or reset is discarded, so while the picker is
        // covered the getters report the loaded times.
        startMinutePicker.setSelectedItemPosition(startMinutePicker.findIndexOfMinute(initStartMinute));
        endHourPicker.setSelectedItemPosition(endHourPicker.findIndexOfHour(initEndHour));
        endMinutePicker.setSelectedItemPosition(endMinutePicker.findIndexOfMinute(initEndMinute));
        //選択文字の強調を解除
        setSelectTextBold(false);
        // Both setters call updatePicker, so the plain style reaches the wheels at once.
        setSelectedTextColor(DEFAULT_TEXT_COLOR);
    }

    /**
     * カバーを外して選択を有効にする
     */
    public void visibleSelector() {
        //カバーを非表示
        dtSelector.setVisibility(View.VISIBLE);
        // A fully transparent background removes the cover tint. The wheels keep their positions,
        // so the user starts from the loaded values that removeAllFocus restored.
        testView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        isCover =false;
        setSelectTextBold(true);
        setSelectedTextColor(SELECTED_TEXT_COLOR);
    }

    /**
     *
     */
    public void updatePicker() {
        // Pushes every stored style field to all four wheels; it does nothing until all four have
        // been found, as is the case during init.
        if (startHourPicker != null && startMinutePicker != null && endMinutePicker != null && endHourPicker != null) {
            List<WheelPicker> pickers = Arrays.asList(startHourPicker, startMinutePicker, endMinutePicker, endHourPicker);
            for (WheelPicker picker : pickers) {
                picker.setSelectItemEmphasize(isEmphasize);
                picker.setSelectTextBold(isTextBold);
                picker.setItemTextColor(textColor);
                picker.setSelectedItemTextColor(selectedTextColor);
                picker.setItemTextSize(textSize);
                picker.setVisibleItemCount(visibleItemCount);
                picker.setCurved(isCurved);
                picker.setLayerType(LAYER_TYPE_SOFTWARE, null);
                picker.setCyclic(getIsCycle());
            }
        }
    }

    /**
     *
     */
    private void updateViews() {
        dtSelector.setBackgroundColor(selectorColor);
    }

    /**
     *
     * @param curved
     */
    public void setCurved(boolean curved) {
        // Only the flag is stored; the wheels receive it on the next updatePicker call, while
        // requestLayout and invalidate act on this container.
        isCurved = curved;
        requestLayout();
        invalidate();
    }

    /**
     *
     * @param selectTextBold
     */
    public void setSelectTextBold(boolean selectTextBold) {
        // Once the wheels exist, the change takes effect immediately through updatePicker.
        isTextBold = selectTextBold;
        updatePicker();
    }

    /**
     *
     * @param visibleItemCount
     */
    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
    }

    /**
     *
     * @param selectedTextColor
     */
    public void setSelectedTextColor(int selectedTextColor) {
        // Like setSelectTextBold, this applies to the wheels at once through updatePicker.
        this.selectedTextColor = selectedTextColor;
        updatePicker();
    }

    /**
     *
     * @param izCyclic
     */
    public void setIsCyclic(boolean izCyclic) {
        this.isCycle = izCyclic;
    }

    /**
     *
     * @param isEmphasize
     */
    public void setIsEmphasize(boolean isEmphasize) {
        this.isEmphasize = isEmphasize;
    }

    /**
     *
     * @return
     */
    public boolean getIsCycle() {
        return isCycle;
    }

    /**
     * 時取得
     * @return
     */
    public String getModeStartHour(){ return String.valueOf(startHourPicker.getCurrentHour()); }

    /**
     * 分取得
     * @return
     */
    public String getModeStartMinute(){ return String.valueOf(startMinutePicker.getCurrentMinute()); }

    /**
     * 時取得
     * @return
     */
    public String getModeEndHour(){ return String.valueOf(endHourPicker.getCurrentHour()); }

    /**
     * 分取得
     * @return
     */
    public String getModeEndMinute(){ return String.valueOf(endMinutePicker.getCurrentMinute()); }
}
