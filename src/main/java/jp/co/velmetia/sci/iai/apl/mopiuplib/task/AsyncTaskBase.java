/*
 * Binds an AsyncTask with an Integer result to a listener object. The task's pre-execute, cancel
 * and post-execute callbacks are forwarded to that listener on the UI thread.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.task;

import android.os.AsyncTask;

public abstract class AsyncTaskBase extends AsyncTask<Void, Void, Integer> {

	protected AsyncTaskListener listener;
	
	public AsyncTaskBase(AsyncTaskListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		listener.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		// The flag is set before the callback, so isCancelled() already returns true inside the
		// listener's onCancelled.
		listener.cancelled = true;
		listener.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		listener.onPostExecute(result);
	}
	
	public static abstract class AsyncTaskListener {
		
		private boolean cancelled;
		
		protected boolean isCancelled() {
			return cancelled;
		}

		public void onPreExecute() {
		}
		
		public void onCancelled() {
		}
		
		public void onPostExecute(Integer result) {
		}
	}
}
