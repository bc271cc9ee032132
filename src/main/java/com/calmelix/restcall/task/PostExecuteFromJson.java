package com.calmelix.restcall.task;

import org.json.JSONObject;

/**
 * Callback invoked with the JSON result of a request.
 *
 */
public interface PostExecuteFromJson {

    public void execute(JSONObject result);

    /**
     * Takes no result, unlike execute, which receives the JSON.
     */
    public void finish();

}
