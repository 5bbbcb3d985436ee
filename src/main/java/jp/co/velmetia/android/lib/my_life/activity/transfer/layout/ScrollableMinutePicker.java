/*
 * Wraps a single alarm-minute wheel in a RelativeLayout and inflates a layout that puts a selector
 * band behind the wheel. Construction first reads style attributes and fixed defaults into fields.
 * It then inflates the layout, sizes and colours the selector, and pushes every field onto the
 * wheel through updatePicker. The setters for curve, text size and colours reapply all fields
 * through updatePicker. setMinute and updateAlarmMinutePicker move the wheel's current minute
 * directly.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.github.florent37.singledateandtimepicker.widget.WheelAlarmMinutePicker;
import com.github.florent37.singledateandtimepicker.widget.WheelPicker;

import java.util.Collections;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.layout.ScrollableDateTimePicker;

public class ScrollableMinutePicker extends RelativeLayout {
  
  public static final boolean IS_CYCLIC_DEFAULT = false;
  public static final boolean IS_CURVED_DEFAULT = true;
  
  private static final int VISIBLE_ITEM_COUNT_DEFAULT = 5;
  /**
   * Opaque black in ARGB; init uses it as the selected-item text colour.
   */
  private final int SELECTED_TEXT_COLOR = 0xFF000000;
  
  private WheelAlarmMinutePicker minutesPicker;
  
  private boolean isCurved;
  private boolean isCyclic;
  private boolean isTextBold;
  private boolean isEmphasize;
  
  private ScrollableDateTimePicker.Listener listener;
  private View dtSelector;
  
  private int selectorColor;
  private int selectorHeight;
  
  private int selectedTextColor;
  private int textColor;
  private int textSize;
  private int visibleItemCount;
  
  public ScrollableMinutePicker(Context context) {
      this(context, null);
  }
  
  public ScrollableMinutePicker(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
  }
  
  public ScrollableMinutePicker(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      
      // init runs before inflation, so minutesPicker is still null here. The updatePicker calls
      // that init triggers only store values and invalidate, and the wheel receives them at the
      // updatePicker call below.
      init(context, attrs);

      inflate(context, R.layout.alarm_minute_picker, this);
      
      minutesPicker = findViewById(R.id.alarmMinutesPicker);
      dtSelector = findViewById(R.id.dtSelector);
      
      // Overrides the inflated selector height with the wheelSelectorHeight dimension read in
      // init.
      ViewGroup.LayoutParams layoutParams = dtSelector.getLayoutParams();
      layoutParams.height = selectorHeight;
      dtSelector.setLayoutParams(layoutParams);
      
      minutesPicker.setOnAlarmMinuteSelectedListener(new WheelAlarmMinutePicker.OnAlarmMinuteSelectedListener() {
          @Override
          public void onMinuteCurrentScrolled(WheelAlarmMinutePicker picker, int minute, int position) {
          
          }
          
          @Override
          public void onMinuteScrolledNewHour(WheelAlarmMinutePicker picker) {
          
          }
          
          @Override
          public void onMinuteSelected(WheelAlarmMinutePicker picker, int minute, int position) {
              minutesPicker.setSelectedItemPosition(minute);
              minutesPicker.setCurrentMinute(minute + 1);
          }
      });
      // Applies every stored field to the now-inflated wheel, then colours the selector band with
      // the attribute colour.
      updatePicker();
      updateViews();
  }
  
  /**
   * Resets the wheel to its default item and keeps the current minute as that index plus one, so a
   * default index of 4 gives minute 5.
   */
  public void updateAlarmMinutePicker() {
      minutesPicker.setSelectedItemPosition(minutesPicker.getDefaultItemPosition());
      minutesPicker.setCurrentMinute(minutesPicker.getDefaultItemPosition() + 1);
      
  }
  
  @Override
  public void setEnabled(boolean enabled) {
      // ViewGroup.setEnabled does not reach child views, so the wheel is enabled or disabled
      // directly as well.
      super.setEnabled(enabled);
      minutesPicker.setEnabled(enabled);
  }
  
  public void setCurved(boolean curved) {
      isCurved = curved;
      updatePicker();
  }
  
  public void setTextSize(int textSize) {
      this.textSize = textSize;
      updatePicker();
  }
  
  public int getTextSize() {
      return textSize;
  }
  
  public void setSelectedTextColor(int color) {
      selectedTextColor = color;
      updatePicker();
  }
  
  public void setTextColor(int color) {
      this.textColor = color;
      updatePicker();
  }
  
  /**
   * Pushes every styling field onto the wheel at once. Any setter that calls it therefore also
   * applies values stored earlier by setSelectTextBold or setIsEmphasize.
   */
  private void updatePicker() {
      // This is false while init runs, because the wheel is not yet inflated.
      if (minutesPicker != null) {
          for (WheelPicker picker : Collections.singletonList(minutesPicker)) {
              picker.setSelectItemEmphasize(isEmphasize);
              picker.setSelectTextBold(isTextBold);
              picker.setItemTextColor(textColor);
              picker.setSelectedItemTextColor(selectedTextColor);
              picker.setItemTextSize(textSize);
              picker.setVisibleItemCount(visibleItemCount);
              picker.setCurved(isCurved);
              picker.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
              picker.setCyclic(isCyclic);
          }
      }
      
      if (minutesPicker != null) {
          minutesPicker.setVisibility(VISIBLE);
      }
      
      invalidate();
  }
  
  private void updateViews() {
      dtSelector.setBackgroundColor(selectorColor);
  }
  
  public void setListener(ScrollableDateTimePicker.Listener listener) {
      this.listener = listener;
  }
  
  /**
   * Only stores the flag; it reaches the wheel at the next updatePicker call, for example from
   * setTextColor or setCurved.
   */
  public void setSelectTextBold(boolean isTextBold) {
      this.isTextBold = isTextBold;
  }
  
  public int getMinute() {
      return minutesPicker.getCurrentMinute();
  }
  
  public void setMinute(int minute) {
      // Accepts 1 to 60 inclusive; 0 or 61, for example, leave the wheel unchanged.
      if (minute < 1 || minute > 60) {
          return;
      }
      int index = minutesPicker.findIndexOfMinute(minute);
      
      // A minute the wheel does not list gives -1 and is ignored, so the current minute and the
      // position change together or not at all.
      if (index != -1) {
          minutesPicker.setCurrentMinute(minute);
          minutesPicker.setSelectedItemPosition(index);
      }
  }
  
  /**
   * Like setSelectTextBold, this only stores the flag until the next updatePicker call.
   */
  public void setIsEmphasize(boolean isEmphasize) {
      this.isEmphasize = isEmphasize;
  }
  
  private void init(Context context, AttributeSet attrs) {
      // Only the selector colour and the curved flag come from XML attributes; text colours, size,
      // visible count and cyclic mode are fixed below.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleDateAndTimePicker);
      Resources resources = getResources();
      
      selectorColor = typedArray.getColor(
              R.styleable.SingleDateAndTimePicker_picker_selectorColor,
              ContextCompat.getColor(context, R.color.picker_default_selector_color));
      
      selectorHeight = resources.getDimensionPixelSize(R.dimen.wheelSelectorHeight);
      
      isCurved = typedArray.getBoolean(
              R.styleable.SingleDateAndTimePicker_picker_curved, IS_CURVED_DEFAULT);
      
      isCyclic = IS_CYCLIC_DEFAULT;
      
      visibleItemCount = VISIBLE_ITEM_COUNT_DEFAULT;
      textColor = 0xFF000000;
      textSize = resources.getDimensionPixelSize(R.dimen.textSize_large);
      
      setSelectedTextColor(SELECTED_TEXT_COLOR);
      
      setCurved(isCurved);
      
      setSelectTextBold(true);
      setIsEmphasize(true);
      
      // Must stay after every attribute read, because the array cannot be used once it is
      // recycled.
      typedArray.recycle();
  }
}
