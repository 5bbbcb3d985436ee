package jp.co.velmetia.sci.iai.apl.mopiuplib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.velmetia.sci.iai.apl.mopiuplib.task.AsyncTaskBase;
import jp.co.velmetia.sci.iai.apl.mopiuplib.task.CheckUpdateTask;
import jp.co.velmetia.sci.iai.apl.mopiuplib.task.DownloadTask;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.CheckUpdateUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.Configs;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.InstallUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.LogUtils;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.MessageUtils;

/**
 * アップデート促進Activity.
 * Its manifest entry carries the updater's meta-data (see Configs). It checks for a newer version,
 * asks the user, then downloads and installs it, or hands the update to the market app.
 */
public class UpdatePackageActivity extends Activity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.initialize(this);
		LogUtils.debug(UpdatePackageActivity.class, Configs.printConfig(this));
		checkUpdate();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	/**
	 * 最新バージョンの確認
	 */
	private void checkUpdate() {
		showProgress(MessageUtils.getMessage(MessageUtils.MSG_INITIALIZE_PROGRESS));
		new CheckUpdateTask(this, new AsyncTaskBase.AsyncTaskListener() {
			@Override
			public void onPostExecute(Integer result) {
				dismissProgress();
				if (isFinishing()) {
					return;
				}
				if (result == CheckUpdateTask.NEEDUPDATE) {
					showConfirmUpdate();
				} else if (result == CheckUpdateTask.UNLESSUPDATE) {
					CheckUpdateUtils.dismissUpdateNotification(UpdatePackageActivity.this);
					showError(MessageUtils.getMessage(MessageUtils.ERR_UNLESS_UPDATE));
				} else {
					showError(MessageUtils.getMessage(MessageUtils.ERR_NETWORK_ERROR));
				}
			}
		}).execute();
	}

	/**
	 * 更新確認ダイアログ: 更新する / あとで / キャンセル
	 */
	private void showConfirmUpdate() {
		final boolean toMarket = Configs.isEntrustUpdatingToAndroidMarket(this);
		String appName = Configs.getAppName(this);
		String message = toMarket
				? MessageUtils.getMessage(MessageUtils.MSG_CONFIRM_UPDATE_WITH_ANDROIDMARKETAPP, appName)
				: MessageUtils.getMessage(MessageUtils.MSG_CONFIRM_UPDATE, appName);
		new AlertDialog.Builder(this)
				.setTitle(MessageUtils.getMessage(MessageUtils.LBL_CONFIRM_UPDATE))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(MessageUtils.getMessage(MessageUtils.BTN_POSITIVE), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (toMarket) {
							startActivity(CheckUpdateUtils.getTransitionToAndroidMarketIntent(UpdatePackageActivity.this));
							finish();
						} else {
							download();
						}
					}
				})
				.setNeutralButton(MessageUtils.getMessage(MessageUtils.BTN_NEUTRAL), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// あとで: 一定時間チェックを中断する
						CheckUpdateUtils.suspendCheckUpdateService(UpdatePackageActivity.this);
						finish();
					}
				})
				.setNegativeButton(MessageUtils.getMessage(MessageUtils.BTN_NEGATIVE), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}

	/**
	 * ダウンロードしてインストール
	 */
	private void download() {
		showProgress(MessageUtils.getMessage(MessageUtils.MSG_DOWNLOAD_PROGRESS));
		new DownloadTask(this, new AsyncTaskBase.AsyncTaskListener() {
			@Override
			public void onPostExecute(Integer result) {
				dismissProgress();
				if (isFinishing()) {
					return;
				}
				if (result == DownloadTask.COMPLETED) {
					CheckUpdateUtils.dismissUpdateNotification(UpdatePackageActivity.this);
					InstallUtils.installApk(UpdatePackageActivity.this);
					finish();
				} else {
					showError(MessageUtils.getMessage(MessageUtils.ERR_DOWNLOAD_ERROR));
				}
			}
		}).execute();
	}

	private void showError(String message) {
		new AlertDialog.Builder(this)
				.setTitle(MessageUtils.getMessage(MessageUtils.LBL_CONFIRM_UPDATE))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(MessageUtils.getMessage(MessageUtils.BTN_NEGATIVE), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}

	private void showProgress(String message) {
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
