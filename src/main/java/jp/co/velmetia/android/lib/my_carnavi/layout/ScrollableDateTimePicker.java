package jp.co.velmetia.android.lib.my_carnavi.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日付・時・分のスクロール選択。
 * <p>
 * Three wheels: the day (DAYS_BEFORE days before to DAYS_AFTER days after the day the wheel was
 * last centred on, shown as "M/d(曜)"), the hour and the minute. A date outside that span centres
 * the day wheel on it again. The time wheels can be hidden for date-only choices
 * (first / last train).
 */
public class ScrollableDateTimePicker extends LinearLayout {

    /**
     * 選択日時の変更通知
     */
    public interface Listener {
        void onDateChanged(String displayed, Date date);
    }

    static final int DAYS_BEFORE = 30;

    static final int DAYS_AFTER = 180;

    private static final String[] WEEK = {"日", "月", "火", "水", "木", "金", "土"};

    private final NumberPicker mDayPicker;

    private final NumberPicker mHourPicker;

    private final NumberPicker mMinutePicker;

    /** 日付ホイールの先頭日（0:00） */
    private Calendar mFirstDay;

    public ScrollableDateTimePicker(Context context) {
        this(context, null);
    }

    public ScrollableDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mDayPicker = createPicker(context, 0, DAYS_BEFORE + DAYS_AFTER, 2);
        mHourPicker = createPicker(context, 0, 23, 1);
        mMinutePicker = createPicker(context, 0, 59, 1);
        mHourPicker.setFormatter(TWO_DIGITS);
        mMinutePicker.setFormatter(TWO_DIGITS);
        reset();
    }

    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.JAPAN, "%02d", value);
        }
    };

    private NumberPicker createPicker(Context context, int min, int max, float weight) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        return picker;
    }

    /**
     * 表示する日時を設定する。
     */
    public void updateDate(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int index = mFirstDay == null ? -1 : daysBetween(mFirstDay, day);
        if (index < 0 || index > DAYS_BEFORE + DAYS_AFTER) {
            mFirstDay = (Calendar) day.clone();
            mFirstDay.add(Calendar.DATE, -DAYS_BEFORE);
            setDayLabels();
            index = DAYS_BEFORE;
        }
        mDayPicker.setValue(index);
        mHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    /**
     * 現在日時に戻す。
     */
    public void reset() {
        mFirstDay = null;
        updateDate(Calendar.getInstance());
    }

    public void setPlusFiveMinutes() {
        addMinutes(5);
    }

    public void setMinusFiveMinutes() {
        addMinutes(-5);
    }

    private void addMinutes(int minutes) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.MINUTE, minutes);
        updateDate(calendar);
    }

    /**
     * 時・分のホイールの表示切替（false で日付のみ）。
     */
    public void setTimePickerVisible(boolean visible) {
        mHourPicker.setVisibility(visible ? VISIBLE : GONE);
        mMinutePicker.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 選択中の日時（秒以下は 0）。
     */
    public Calendar getCalendar() {
        Calendar calendar = (Calendar) mFirstDay.clone();
        calendar.add(Calendar.DATE, mDayPicker.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
        calendar.set(Calendar.MINUTE, mMinutePicker.getValue());
        return calendar;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    private void setDayLabels() {
        String[] labels = new String[DAYS_BEFORE + DAYS_AFTER + 1];
        Calendar day = (Calendar) mFirstDay.clone();
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.format(Locale.JAPAN, "%d/%d(%s)", day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH), WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
            day.add(Calendar.DATE, 1);
        }
        mDayPicker.setDisplayedValues(labels);
    }

    private static int daysBetween(Calendar from, Calendar to) {
        Calendar day = (Calendar) from.clone();
        int days = 0;
        if (!day.after(to)) {
            while (day.before(to) && days <= DAYS_BEFORE + DAYS_AFTER + 1) {
                day.add(Calendar.DATE, 1);
                days++;
            }
            return day.getTimeInMillis() == to.getTimeInMillis() ? days : -1;
        }
        return -1;
    }
}
