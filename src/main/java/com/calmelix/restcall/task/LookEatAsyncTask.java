package com.calmelix.restcall.task;

import android.os.AsyncTask;

public abstract class LookEatAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    // Number of running tasks sharing the transparent progress bar
    protected static int runningTaskCount = 0;

    /**
     * Use this method for concurrent/parallel execution of multiple AsyncTasks
     */
    public void executeThreaded(Params... params) {
        // Runs on the shared pool so several tasks can overlap. A plain execute runs them one
        // after another.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

}
