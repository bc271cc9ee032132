package com.calmelix.restcall.task;

import android.os.AsyncTask;

/**
 * Same parallel execution as LookEatAsyncTask, but without the shared running task count.
 */
public abstract class RestcallAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Use this method for concurrent/parallel execution of multiple AsyncTasks
     */
    public void executeThreaded(Params... params) {
        this.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

}
