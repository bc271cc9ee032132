package com.calmelix.restcall.task;

/**
 * Interface, which mimics onPostExecute method of AsyncTask.
 *
 */
public interface PostExecute {

    /**
     * Takes no result, so any data must come from the implementing object.
     */
    public void execute();

}
