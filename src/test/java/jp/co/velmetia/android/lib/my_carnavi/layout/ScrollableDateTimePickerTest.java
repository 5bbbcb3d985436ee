package jp.co.velmetia.android.lib.my_carnavi.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.widget.WheelDaysPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

@RunWith(RobolectricTestRunner.class)
public class ScrollableDateTimePickerTest {

	@Test
	public void fiveMinuteStepsCrossMidnightAndFarDatesRecentre() {
		ScrollableDateTimePicker picker = new ScrollableDateTimePicker(RuntimeEnvironment.getApplication());
		Calendar calendar = Calendar.getInstance();
		calendar.set(2026, Calendar.DECEMBER, 31, 23, 58, 0);
		picker.updateDate(calendar);

		picker.setPlusFiveMinutes();
		Calendar next = picker.getCalendar();
		assertEquals(2027, next.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, next.get(Calendar.MONTH));
		assertEquals(1, next.get(Calendar.DAY_OF_MONTH));
		assertEquals(3, next.get(Calendar.MINUTE));

		picker.setMinusFiveMinutes();
		assertEquals(31, picker.getCalendar().get(Calendar.DAY_OF_MONTH));
		assertEquals(58, picker.getCalendar().get(Calendar.MINUTE));

		calendar.add(Calendar.DATE, ScrollableDateTimePicker.DAYS_AFTER + 10);
		picker.updateDate(calendar);
		assertEquals(calendar.get(Calendar.DAY_OF_YEAR), picker.getCalendar().get(Calendar.DAY_OF_YEAR));
		assertEquals(calendar.get(Calendar.YEAR), picker.getDate().getYear() + 1900);
	}

	@Test
	public void pickerWithoutContainerDismisses() {
		CustomDatePicker picker = new CustomDatePicker(new TextView(RuntimeEnvironment.getApplication()), TransferTimeType.LEAVE, true);
		picker.dismiss();
		assertFalse(picker.isShowing());
	}

	@Test
	public void dayWheelGivesTheDateOfTheDayShown() {
		WheelDaysPicker picker = new WheelDaysPicker(RuntimeEnvironment.getApplication());
		Calendar today = Calendar.getInstance();
		Calendar shown = Calendar.getInstance();
		shown.setTime(picker.getCurrentDate());
		assertEquals(today.get(Calendar.YEAR), shown.get(Calendar.YEAR));
		assertEquals(today.get(Calendar.DAY_OF_YEAR), shown.get(Calendar.DAY_OF_YEAR));

		Calendar day = Calendar.getInstance();
		day.set(2027, Calendar.FEBRUARY, 10);
		picker.update(day);
		picker.updateDefaultDay();
		shown.setTime(picker.getCurrentDate());
		assertEquals(2027, shown.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, shown.get(Calendar.MONTH));
		assertEquals(10, shown.get(Calendar.DAY_OF_MONTH));
	}
}
