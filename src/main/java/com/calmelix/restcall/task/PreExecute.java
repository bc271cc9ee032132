package com.calmelix.restcall.task;

/**
 * Interface, which mimics onPreExecute method of AsyncTask.
 *
 */
public interface PreExecute {

    /**
     * Takes and returns nothing, so any state lives in the implementor.
     */
    public void execute();

}
