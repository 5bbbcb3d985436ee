/*
 * Uses the shared custom alert dialog base and fills it with the time picker layout.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.content.Context;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class TimePickerDialog extends AlertCustomDialog {

	public TimePickerDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_time_picker);
	}
}
