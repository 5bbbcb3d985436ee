package jp.co.velmetia.android.lib.my_life.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityAsyncTaskTest {

	/** Records each callback with whether it ran on the main thread. */
	private static class RecordingTask extends PriorityAsyncTask<String, Integer, String> {
		final List<String> calls = new ArrayList<>();
		final CountDownLatch release = new CountDownLatch(1);
		final boolean block;

		RecordingTask(boolean block) {
			this.block = block;
		}

		private void record(String name) {
			synchronized (calls) {
				calls.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
			}
		}

		@Override
		protected void onPreExecute() {
			record("pre");
		}

		@Override
		protected String doInBackground(String... params) {
			record("background:" + params[0]);
			publishProgress(50);
			if (block) {
				try {
					release.await();
				} catch (InterruptedException e) {
					record("interrupted");
				}
			}
			return params[0] + "!";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			record("progress:" + values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			record("post:" + result);
		}

		@Override
		protected void onCancelled(String result) {
			record("cancelled:" + result);
			super.onCancelled(result);
		}

		@Override
		protected void onCancelled() {
			record("cancelled");
		}
	}

	private static void runUntilFinished(PriorityAsyncTask<?, ?, ?> task) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (task.getStatus() != PriorityAsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	@Test
	public void callbacksRunInAsyncTaskOrderOnTheirThreads() throws Exception {
		RecordingTask task = new RecordingTask(false);
		assertEquals(PriorityAsyncTask.Status.PENDING, task.getStatus());

		task.execute("a");
		assertEquals(PriorityAsyncTask.Status.RUNNING, task.getStatus());
		runUntilFinished(task);

		assertEquals(PriorityAsyncTask.Status.FINISHED, task.getStatus());
		assertEquals(Arrays.asList("pre@main", "background:a@worker", "progress:50@main", "post:a!@main"), task.calls);
		try {
			task.execute("b");
			throw new AssertionError("a task runs once");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void cancelInterruptsTheWorkerAndCallsOnCancelledInsteadOfPost() throws Exception {
		RecordingTask task = new RecordingTask(true);
		task.execute("c");
		long end = System.currentTimeMillis() + 5000;
		while (!task.calls.contains("background:c@worker") && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}

		assertTrue(task.cancel(true));
		assertTrue(task.isCancelled());
		runUntilFinished(task);

		assertEquals(Arrays.asList("pre@main", "background:c@worker", "interrupted@worker", "cancelled:c!@main", "cancelled@main"),
				task.calls);
	}
}
