/*
 * Runs doInBackground on a shared cached thread pool and posts its result through a main-looper
 * Handler to onPostExecute. execute calls onPreExecute synchronously on the calling thread before
 * queuing the work, so callers that touch views there must call execute on the main thread. If
 * doInBackground throws, the worker run ends and onPostExecute is not called for that task.
 */
package com.dradetor.mobile.utils.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background task: onPreExecute and onPostExecute run on the main thread, doInBackground on a
 * worker thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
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
