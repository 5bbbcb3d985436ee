/*
 * Sends an autocomplete keyword request on a background thread: the first argument, cast to
 * String, is wrapped with request code 100300 and passed to HttpRequestManager, and the task
 * returns null.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search;

import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

public class AutoCompeteASyncTask extends PriorityAsyncTask<Object, String, Object> {


    @Override
    protected Object doInBackground(Object... obj) {

        String jsonData = (String) obj[0];

        AutoCompleteReqProtocol protocol = new AutoCompleteReqProtocol(100300, jsonData);
        HttpRequestManager hrm = new HttpRequestManager(protocol, false);
        hrm.getRequestData();
        return null;
    }
}
