/*
 * Lists every day of three calendar years, the previous, current and next, as Date items shown as
 * month, day and weekday. update() builds the list and resets defaultDate to now. The constructor
 * then selects that date through findIndexOfDate, which compares year, month and day only. Dates
 * given to listeners and getters are the stored items looked up by position.
 */
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 功能：以月日的方式进行滚动选择
 */
public class WheelMonthDayPicker extends WheelPicker {

    public static final int MIN_MONTH_DEFAULT = 1;
    public static final int MAX_MONTH_DEFAULT = 12;

    WheelPicker.Adapter adapter;

    /**
     * Never reassigned, so getDefaultItemPosition always returns 0; the initial selection comes
     * from defaultDate instead.
     */
    private int defaultIndex = 0;
    public Date defaultDate;
    private int maxDay;
    private int minMonth = MIN_MONTH_DEFAULT;
    private int maxMonth = MAX_MONTH_DEFAULT;
    public int lastScrollPosition;
    private OnMonthDaysSelectedListener onMonthDaysSelectedListener;
    private SimpleDateFormat simpleDateFormat;


    public WheelMonthDayPicker(Context context) {
        this(context, null);
    }

    public WheelMonthDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        simpleDateFormat = new SimpleDateFormat("M'月' d'日' '('EEE')'", getCurrentLocale());
        adapter = new Adapter();
        setAdapter(adapter);
        update();
        updateDefaultDate();
    }

    /**
     * 选中默认的日期
     */
    private void updateDefaultDate() {
        // A date with no matching item selects position 0, January 1 of the previous year.
        int position = findIndexOfDate(defaultDate);
        setSelectedItemPosition(position);
    }

    /**
     * 设置默认日期
     *
     * @param defaultDate 默认日期
     */
    public void setDefalutDate(Date defaultDate) {
        this.defaultDate = defaultDate;
        updateDefaultDate();
    }

    private Date convertItemToDay(int position) {
        return (Date) adapter.getItem(position);
    }

    /**
     * 获取指定日期所在的位置索引
     *
     * @param date 指定日期
     * @return 索引
     */
    @Override
    public int findIndexOfDate(Date date) {
        int count = adapter.getItemCount();
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);

        Calendar cl2 = Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            Date dt = (Date) adapter.getItem(i);
            cl2.setTime(dt);
            // Time of day is ignored, since the stored items keep the time at which update ran.
            if (cl.get(Calendar.MONTH) == cl2.get(Calendar.MONTH) &&
                    cl.get(Calendar.DAY_OF_MONTH) == cl2.get(Calendar.DAY_OF_MONTH) &&
                    cl.get(Calendar.YEAR) == cl2.get(Calendar.YEAR)) {
                return i;
            }
        }
        return 0;
    }

    public void update() {
        List<Date> dateList = new ArrayList<Date>();

        Calendar calendar = Calendar.getInstance();
        defaultDate = calendar.getTime();
        // Month 0 is January in Calendar, and the hour, minute and second of now are kept.
        calendar.set(calendar.get(Calendar.YEAR) - 1, 0, 1);

        // Each of the 36 passes reads the length of the month the calendar is on, then steps that
        // many days, ending on the first of the next month; maxDay is only scratch here.
        for (int j = 0; j < 12 * 3; j++) {
            maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < maxDay; i++) {
                dateList.add(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        adapter.setData(dateList);
        notifyDatasetChanged();
    }

    /**
     * 获取当前选中的月日的Date
     *
     * @return Date
     */
    public Date getCurrentMonthDayTime() {
        // The returned Date carries the time of day of the last update() call.
        return convertItemToDay(getCurrentItemPosition());
    }


    @Override
    protected void onItemSelected(int position, Object item) {
        if (onMonthDaysSelectedListener != null) {
            Date date = convertItemToDay(position);
            onMonthDaysSelectedListener.onMonthDaysSelected(this, position, date);
        }
    }

    @Override
    protected String getFormattedValue(Object value) {
        return simpleDateFormat.format(value);
    }

    public void setOnMonthDaysSelectedListener(OnMonthDaysSelectedListener onMonthDaysSelectedListener) {
        this.onMonthDaysSelectedListener = onMonthDaysSelectedListener;
    }

    @Override
    public int getDefaultItemPosition() {
        return defaultIndex;
    }

    @Override
    protected void onItemCurrentScroll(int position, Object item) {
        // Negative positions are wrapped by the item count. The listener gets the raw position but
        // the current item's date, and lastScrollPosition advances only while a listener is set.
        if (lastScrollPosition != (position < 0 ? position + adapter.getItemCount() : position)) {
            if (onMonthDaysSelectedListener != null) {
                onMonthDaysSelectedListener.onMonthDaysCurrentScrolled(this, position, convertItemToDay(getCurrentItemPosition()));
                if (position < 0) lastScrollPosition = position + adapter.getItemCount();
                else lastScrollPosition = position;
            }
        }
    }

    /**
     * 月日的监听
     */
    public interface OnMonthDaysSelectedListener{
        // 选择日期
        void onMonthDaysSelected(WheelMonthDayPicker picker, int position, Date date);

        // 滚动到了新的一天
        void onDaysCurrentNewDay(WheelMonthDayPicker picker);

        // 滚动中的日期
        void onMonthDaysCurrentScrolled(WheelMonthDayPicker picker, int position, Date date);
    }

}
