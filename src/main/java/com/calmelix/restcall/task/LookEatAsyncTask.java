package com.calmelix.restcall.task;

import android.os.AsyncTask;

import java.lang.reflect.Array;
import java.util.Arrays;

public abstract class LookEatAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    // Number of running tasks sharing the transparent progress bar
    protected static int runningTaskCount = 0;

    /**
     * Use this method for concurrent/parallel execution of multiple AsyncTasks
     */
    public void executeThreaded(Params... params) {
        // Raw subclasses get their arguments as an Object[] and cast it to the arguments' own
        // array type (String[], Integer[]), so they are handed over as one.
        Class<?> type = String.class;
        for (Object param : params) {
            if (param != null) {
                type = param.getClass();
                break;
            }
        }
        params = (Params[]) Arrays.copyOf(params, params.length, (Class) Array.newInstance(type, 0).getClass());
        // Runs on the shared pool so several tasks can overlap. A plain execute runs them one
        // after another.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

}
