/*
 * Downloads the update APK in the background through InstallUtils.downloadApk and reports
 * COMPLETED or INCOMPLETE to the listener.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import android.content.Context;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.InstallUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.LogUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.NotOnlineException;

public class DownloadTask extends AsyncTaskBase {
	
	private Context context;
	
	public final static int INCOMPLETE = 0x0002;
	public final static int COMPLETED = 0x0001;
	
	public DownloadTask(Context context, AsyncTaskListener listener) {
		super(listener);
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		LogUtils.debug(DownloadTask.class, "doInBackground");
		try {
			boolean result = InstallUtils.downloadApk(context);
			if(result){
				return COMPLETED;
			} else {
				return INCOMPLETE;
			}

		} catch (NotOnlineException e) {
			// Being offline is not reported separately; the listener sees the same INCOMPLETE as a
			// failed download.
			return INCOMPLETE;
		}
	}
	
	/**
	 * These overrides only delegate to AsyncTaskBase, so the listener callbacks run unchanged.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
	}
}
