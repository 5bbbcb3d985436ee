package jp.co.velmetia.android.lib.my_carnavi.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask に似た非同期処理。実行スレッドの優先度を指定できる。
 * <p>
 * execute() runs onPreExecute() on the calling thread, doInBackground() on a pool thread whose
 * priority is set to the constructor's value (android.os.Process thread priority: 0 is the
 * default, -1 slightly more favourable), then onPostExecute() on the main thread.
 *
 * @param <Params> 引数
 * @param <Progress> 進捗（未使用）
 * @param <Result> 結果
 */
public abstract class CustomAsyncTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private final int mThreadPriority;

	public CustomAsyncTask(int threadPriority) {
		mThreadPriority = threadPriority;
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final CustomAsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(mThreadPriority);
				final Result result = doInBackground(params);
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
