// Stand-in for the single-date-and-time-picker library's WheelHourPicker: a wheel of the hours 0 to 23.
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelHourPicker extends WheelPicker {

    private static final int HOURS = 24;

    public WheelHourPicker(Context context) {
        this(context, null);
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> hours = new ArrayList<>();
        for (int hour = 0; hour < HOURS; hour++) {
            hours.add(getFormattedValue(hour));
        }
        setAdapter(new Adapter(hours));
        setSelectedItemPosition(getDefaultItemPosition());
    }

    @Override
    protected void onItemSelected(int position, Object item) {
    }

    @Override
    protected void onItemCurrentScroll(int position, Object item) {
    }

    @Override
    protected String getFormattedValue(Object value) {
        return String.format(getCurrentLocale(), "%02d", value);
    }

    /** The current hour of the day. */
    @Override
    public int getDefaultItemPosition() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** The position of the hour, or 0 if it is not on the wheel. */
    public int findIndexOfHour(int hour) {
        return hour >= 0 && hour < HOURS ? hour : 0;
    }

    public int getCurrentHour() {
        return getCurrentItemPosition();
    }
}
