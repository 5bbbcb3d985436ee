/*
 * Holds one text value as LiveData so observers of getAlarmText see each value passed to
 * setAlarmText.
 */
package jp.co.velmetia.android.lib.my_life;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * alarm text を表示するViewModel
 */
public class AlarmTextViewModel extends ViewModel {
    private final MutableLiveData<String> alarmText = new MutableLiveData<>();

    public MutableLiveData<String> getAlarmText() {
        return alarmText;
    }

    public void setAlarmText(String text) {
        // LiveData.setValue must be called on the main thread and notifies active observers at
        // once.
        alarmText.setValue(text);
    }
}
