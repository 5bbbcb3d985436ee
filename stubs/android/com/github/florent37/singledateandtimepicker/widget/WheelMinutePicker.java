// Stand-in for the single-date-and-time-picker library's WheelMinutePicker: a wheel of the minutes 0 to 59.
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelMinutePicker extends WheelPicker {

    private static final int MINUTES = 60;

    public WheelMinutePicker(Context context) {
        this(context, null);
    }

    public WheelMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> minutes = new ArrayList<>();
        for (int minute = 0; minute < MINUTES; minute++) {
            minutes.add(getFormattedValue(minute));
        }
        setAdapter(new Adapter(minutes));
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

    /** The current minute of the hour. */
    @Override
    public int getDefaultItemPosition() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /** The position of the minute, or 0 if it is not on the wheel. */
    public int findIndexOfMinute(int minute) {
        return minute >= 0 && minute < MINUTES ? minute : 0;
    }

    public int getCurrentMinute() {
        return getCurrentItemPosition();
    }
}
