/*
 * Offers a wheel of "minutes before" choices: every minute from 1 up to one less than the step,
 * then multiples of the step through 60, each shown with the suffix 分前. initAdapter builds the
 * labels together with a parallel list of minute values at the same positions, then selects a
 * middle default. The selection and scroll callbacks parse the minute back out of the label text,
 * while the current minute is read from the parallel list by position.
 */
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class WheelAlarmMinutePicker extends WheelPicker {

    /**
     * 默认的间隔分钟数
     */
    public static final int STEP_MINUTES_DEFAULT = 18;

    /**
     * 最小分钟数
     */
    public static final int MIN_MINUTES = 1;

    /**
     * 最大分钟数
     */
    public static final int MAX_MINUTES = 60;

    private int defaultMinuteIndex;// 默认选中的分钟索引
    private int stepMinutes = STEP_MINUTES_DEFAULT;// 分钟的步长

    private Adapter adapter;
    private OnAlarmMinuteSelectedListener onMinuteSelectedListener;

    private ArrayList<Integer> minuteArray = new ArrayList<>();

    public int lastScrollPosition;
    private int currentMinute; // 当前选中的分钟

    public WheelAlarmMinutePicker(Context context) {
        this(context, null);
    }

    public WheelAlarmMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    /**
     * With the default step of 18, the loop adds 1 to 18 one apart, then 36 and 54; the next
     * value, 72, passes 60, giving 20 entries. Each call rebuilds both lists from scratch and
     * resets the default index.
     */
    private void initAdapter() {
        List<String> minuteList = new ArrayList<>();
        minuteArray.clear();
        int step = 0;
        for (int i = MIN_MINUTES; i <= MAX_MINUTES; i = i + step) {
            step = i < stepMinutes ? MIN_MINUTES : stepMinutes;
            minuteList.add(i + "分前");
            minuteArray.add(i);
        }
        adapter = new Adapter(minuteList);
        setAdapter(adapter);
        // The cast applies to the ceil result, so this is plain integer halving: 20 entries give
        // 20 / 2 - 1 = 9.
        defaultMinuteIndex = (int) Math.ceil(minuteList.size()) / 2 - 1;
        setSelectedItemPosition(defaultMinuteIndex);
        // The index is used as an item position, matching getDefaultItemPosition; with the default
        // list, 9 selects the 10-minute entry.
        updateDefaultMinute();
    }

    public void setOnAlarmMinuteSelectedListener(OnAlarmMinuteSelectedListener onMinuteSelectedListener) {
        this.onMinuteSelectedListener = onMinuteSelectedListener;
    }

    @Override
    protected void onItemSelected(int position, Object item) {
        // The listener runs before currentMinute is updated, so calling getCurrentMinute inside it
        // returns the previous choice.
        if (onMinuteSelectedListener != null) {
            onMinuteSelectedListener.onMinuteSelected(this, position, convertItemToMinute(item));
        }
        currentMinute = minuteArray.get(position);
    }

    @Override
    protected void onItemCurrentScroll(int position, Object item) {
        // Negative positions are wrapped by the item count before comparing, so each distinct item
        // fires once per arrival, but the listener still gets the unwrapped position.
        // lastScrollPosition starts at 0, so reaching the first item before any other scroll fires
        // nothing.
        if (lastScrollPosition != (position < 0 ? position + adapter.getItemCount() : position)) {
            if (onMinuteSelectedListener != null) {
                onMinuteSelectedListener.onMinuteCurrentScrolled(this, position, convertItemToMinute(item));
            }
            if (position < 0) lastScrollPosition = position + adapter.getItemCount();
            else lastScrollPosition = position;
        }
    }

    /**
     * 根据分钟来找出索引
     *
     * @param minute 分钟数
     * @return 索引
     */
    public int findIndexOfMinute(int minute) {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            Object obj = adapter.getItemText(i);
            // Returns the index of the last entry not above the given minute. With the default
            // list, 20 first meets 36 at index 18, so it returns 17, the 18-minute entry.
            if (minute < Integer.valueOf(obj.toString().split("分前")[0])) {
                return i - 1;
            }
        }
        // Minutes below the first entry give -1; minutes at or past the last entry fall through to
        // the last index.
        return count - 1;
    }

    @Override
    protected String getFormattedValue(Object value) {
        return String.valueOf(value);
    }

    private void updateDefaultMinute() {
        setSelectedItemPosition(defaultMinuteIndex);
    }

    /**
     * 设置默认的分钟
     *
     * @param index 分钟索引
     */
    public void setDefaultMinuteIndex(int index) {
        // initAdapter overwrites this index, so a later setStepMinutes call replaces it with the
        // middle of the new list.
        this.defaultMinuteIndex = index;
        updateDefaultMinute();
    }

    /**
     * 设置分钟的步长
     *
     * @param stepMinutes 分钟的步长
     */
    public void setStepMinutes(int stepMinutes) {
        // Accepts steps from 1 to 59 and ignores any other value. A step of 1 gives all 60
        // minutes, with default index 29, which is minute 30.
        if (stepMinutes < MAX_MINUTES && stepMinutes > MIN_MINUTES - 1) {
            this.stepMinutes = stepMinutes;
            initAdapter();
        }
    }

    @Override
    public int getDefaultItemPosition() {
        return defaultMinuteIndex;
    }

    private int convertItemToMinute(Object obj) {
        String minuteStr = String.valueOf(obj).split("分前")[0];
        return Integer.valueOf(minuteStr);
    }

    /**
     * 滚动选择器的监听
     */
    public interface OnAlarmMinuteSelectedListener {
        // 选择后
        void onMinuteSelected(WheelAlarmMinutePicker picker, int position, int minute);

        // 选择中
        void onMinuteCurrentScrolled(WheelAlarmMinutePicker picker, int position, int minute);

        // 滚动到了新的小时
        void onMinuteScrolledNewHour(WheelAlarmMinutePicker picker);

    }

    /**
     * 获取选中的分钟数
     */
    public int getCurrentMinute() {
        // Stays 0 until an item is selected or setCurrentMinute is called.
        return currentMinute;
    }

    public void setCurrentMinute(int currentMinute) {
        this.currentMinute = currentMinute;
    }
}
