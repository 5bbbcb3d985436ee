package jp.co.velmetia.android.lib.my_life.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * AsyncTask-like base: onPreExecute on the calling (main) thread, doInBackground on a
 * background-priority worker thread, then onPostExecute or onCancelled on the main looper.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {

	public enum Status {
		PENDING,
		RUNNING,
		FINISHED,
	}

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(final Runnable r) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					r.run();
				}
			}, "PriorityAsyncTask #" + count.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	};

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(THREAD_FACTORY);

	private volatile Status mStatus = Status.PENDING;
	private final AtomicBoolean mCancelled = new AtomicBoolean(false);
	private final AtomicReference<Thread> mWorker = new AtomicReference<>();

	private static Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		if (mStatus == Status.FINISHED || !mCancelled.compareAndSet(false, true)) {
			return false;
		}
		Thread worker = mWorker.get();
		if (worker != null && mayInterruptIfRunning) {
			worker.interrupt();
		}
		return true;
	}

	@SafeVarargs
	public final PriorityAsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
		}
		mStatus = Status.RUNNING;

		onPreExecute();

		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				mWorker.set(Thread.currentThread());
				try {
					if (!isCancelled()) {
						result = doInBackground(params);
					}
				} finally {
					mWorker.set(null);
					Thread.interrupted();
					postResult(result);
				}
			}
		});
		return this;
	}

	private void postResult(final Result result) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isCancelled()) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
				mStatus = Status.FINISHED;
			}
		});
	}
}
