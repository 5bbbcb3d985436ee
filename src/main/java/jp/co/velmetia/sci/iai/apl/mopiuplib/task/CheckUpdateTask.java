/*
 * Foreground update check that reports an Integer code to the listener. It returns NETWORKERROR
 * when offline or when fetching the latest version fails. It returns NEEDUPDATE when a newer
 * version exists or the NTA check and handoff hold, and UNLESSUPDATE otherwise.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import android.content.Context;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.CheckUpdateUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.LogUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.NotOnlineException;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.SystemUtils;

public class CheckUpdateTask extends AsyncTaskBase {
	
	private Context context;
	
	public static final int NEEDUPDATE = 0x0101;
	public static final int UNLESSUPDATE = 0x0102;
	public static final int NETWORKERROR = 0x0103;
	
	public CheckUpdateTask(Context context, AsyncTaskListener listener) {
		super(listener);
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		LogUtils.debug(CheckUpdateTask.class, "doInBackground");
		
		// オンラインチェック
		if (!SystemUtils.isOnline(context)) {
			return NETWORKERROR;
		}
		
		// アップデートチェック
		try {
			// Unlike CheckUpdateService, there is no Android Market handoff test here, so a
			// strictly newer published code always yields NEEDUPDATE.
			if (CheckUpdateUtils.needUpdate(context)){
				return NEEDUPDATE;
				
			} else if (CheckUpdateUtils.needUpdateForNTA(context) && CheckUpdateUtils.isTransferredToNtaMarketUpdater(context)){
				return NEEDUPDATE;
				
			} else {
				return UNLESSUPDATE;
			}
		} catch (NotOnlineException e) {
			return NETWORKERROR;
		}
	}
}
