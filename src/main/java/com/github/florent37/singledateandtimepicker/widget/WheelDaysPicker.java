/*
 * Shows one wheel label per day of a single month, each formatted as day number and weekday.
 * update() lays out the current month, and update(Calendar) lays out the given calendar's month.
 * Both record the day before the first label, and every date handed to listeners or getCurrentDate
 * is counted from that day plus the position. defaultIndex holds the zero-based day of the
 * reference date, and the wheel moves to it only through updateDefaultDay.
 */
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 只提供日期选择
 */
public class WheelDaysPicker extends WheelPicker {
    Adapter adapter;
    private int maxDay;
    public int defaultIndex;
    private OnDaysSelectedListener onDaysSelectedListener;

    public int lastScrollPosition;

    private SimpleDateFormat simpleDateFormat;

    /**
     * The day before the first label; the label at position i is this day plus i + 1 days.
     */
    private Calendar dayBeforeFirst;

    public WheelDaysPicker(Context context) {
        this(context, null);
    }

    public WheelDaysPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        simpleDateFormat = new SimpleDateFormat("dd'日' '('EEE')'", getCurrentLocale());

        adapter = new Adapter();
        setAdapter(adapter);
        update();
        updateDefaultDay();
    }

    public WheelDaysPicker setDayFormatter(SimpleDateFormat simpleDateFormat){
        // Rebuilds the labels through update(), which lays out the current month and resets
        // defaultIndex to today without moving the selection.
        this.simpleDateFormat = simpleDateFormat;
        update();
        return this;
    }

    @Override
    protected void onItemSelected(int position, Object item) {
        if (onDaysSelectedListener != null) {
            String days = (String) item;
            Date date = convertItemToDay(position);
            onDaysSelectedListener.onDaysSelected(this, position, days, date);
        }
    }

    @Override
    protected String getFormattedValue(Object value) {
        return simpleDateFormat.format(value);
    }

    public void setOnDaysSelectedListener(OnDaysSelectedListener onDaysSelectedListener) {
        this.onDaysSelectedListener = onDaysSelectedListener;
    }

    @Override
    public int getDefaultItemPosition() {
        return defaultIndex;
    }

    @Override
    protected void onItemCurrentScroll(int position, Object item) {
        if (lastScrollPosition != (position < 0 ? position + adapter.getItemCount() : position)) {
            if (onDaysSelectedListener != null) {
                // lastScrollPosition advances only while a listener is set, and the date comes
                // from the wheel's current item rather than from the reported position.
                onDaysSelectedListener.onDaysCurrentScrolled(this, position, convertItemToDay(getCurrentItemPosition()));
                if (position < 0) lastScrollPosition = position + adapter.getItemCount();
                else lastScrollPosition = position;
            }
        }
    }

    public Date getCurrentDate() {
        return convertItemToDay(super.getCurrentItemPosition());
    }

    /**
     * 选择并滚动到默认的那一天
     */
    public void updateDefaultDay() {
        setSelectedItemPosition(defaultIndex);
    }

    public void setDefaultItemPosition(int defaultIndex) {
        // Only stores the index: update and update(Calendar) overwrite it, and the wheel moves
        // only on updateDefaultDay.
        this.defaultIndex = defaultIndex;
    }

    public void setMaxDay(Calendar calendar) {
        // Works on day 1 of the calendar's year and month, so getActualMaximum gives that month's
        // length, for example 30 for a 30-day month. The argument is only read.
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.DAY_OF_MONTH, 1);
        temp.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        temp.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        maxDay = temp.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getMaxDay() {
        return this.maxDay;
    }
    
    public void update() {
        List<String> dateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        // maxDay is filled only while it is still 0, so after setMaxDay or update(Calendar) the
        // stored month length is kept even when the current month differs.
        if (maxDay == 0) {
            maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        this.defaultIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        // Stepping back day-of-month days lands on the last day of the previous month. On the
        // 15th, defaultIndex is 14 and 15 days are subtracted, so the loop then yields the 1st
        // through the maxDay-th.
        calendar.add(Calendar.DAY_OF_MONTH, -(this.defaultIndex + 1));
        dayBeforeFirst = (Calendar) calendar.clone();

        for (int i = 0; i < maxDay; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dateList.add(getFormattedValue(calendar.getTime()));
        }

        adapter.setData(dateList);
        notifyDatasetChanged();
    }


    public void update(Calendar calendar) {
        List<String> dateList = new ArrayList<>();
        setMaxDay(calendar);
        this.defaultIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        // This moves the caller's calendar, and after the loop it sits on day maxDay of its month.
        calendar.add(Calendar.DAY_OF_MONTH, -(this.defaultIndex + 1));
        dayBeforeFirst = (Calendar) calendar.clone();

        for (int i = 0; i < maxDay; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dateList.add(getFormattedValue(calendar.getTime()));
        }

        // Puts the caller's calendar back on its original day of month, since defaultIndex + 1 is
        // that day.
        calendar.set(Calendar.DAY_OF_MONTH, getDefaultItemPosition() + 1);
        adapter.setData(dateList);
        notifyDatasetChanged();
    }

    public int findIndexOfDays(int day) {
        int count = adapter.getItemCount();
        String str;
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            str = adapter.getItemText(i);
            try {
                // Labels hold only day and weekday, so only DAY_OF_MONTH of the parsed date is
                // compared. A label that fails to parse leaves the calendar at its previous value,
                // and 0 is returned when no label matches.
                calendar.setTime(simpleDateFormat.parse(str));
            } catch (ParseException e) {
            }
            if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
                return i;
            }
        }
        return 0;
    }

    private Date convertItemToDay(int position) {
        // The labels carry no month or year, so the date is counted from the day the list starts
        // at, as the labels were built.
        Calendar calendar = (Calendar) dayBeforeFirst.clone();
        // With dayBeforeFirst on the last day of the previous month, position 14 yields the 15th.
        calendar.add(Calendar.DAY_OF_MONTH, position + 1);
        return calendar.getTime();
    }

    public int getItemSize(){
        return adapter.getItemCount();
    }

    /**
     * 天的监听
     */
    public interface OnDaysSelectedListener {
        // 选择日期
        void onDaysSelected(WheelDaysPicker picker, int position, String name, Date date);

        // 滚动到了新的一天
        void onDaysCurrentNewDay(WheelDaysPicker picker);

        // 滚动中的日期
        void onDaysCurrentScrolled(WheelDaysPicker picker, int position, Date date);
    }

}
