package net.galnoren.android.task;

import android.os.AsyncTask;
import android.os.Build;

/**
 * <p>
 * API 10 以下では execute で、それ以降は THREAD_POOL_EXECUTOR で
 * タスクを実行する AsyncTask
 * </p>
 * 
 * <p>
 * こちらのアダプタを使う時は execute2 を使って下さい
 * </p>
 * 
 * @see android.os.AsyncTask
 */
public abstract class AsyncTaskOnExecutor<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Call this instead of execute. From API 11 up, execute runs tasks one at a time, so the
	 * thread pool is named here so tasks run in parallel.
	 */
	public AsyncTask<Params, Progress, Result> execute2(final Params... params) {
		// this method different betwwen Honeycomb or over a Honeycomb
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return super.execute(params);
		}
		else {
			return super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}
}
