package com.valbevan.apps.kidsstore.data;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs AsyncTasks on a shared pool whose threads come from TaskThreadFactory.
 */
public class AsyncExecutor {

	private static final Executor executor = Executors.newCachedThreadPool(new TaskThreadFactory());

	public static void execute(AsyncTask task, Object... params) {
		task.executeOnExecutor(executor, params);
	}
}
