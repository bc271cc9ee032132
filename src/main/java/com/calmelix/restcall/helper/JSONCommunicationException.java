package com.calmelix.restcall.helper;

import org.json.JSONObject;

/**
 * A server answer with success false: the error code it gave and the whole answer, whose data
 * may tell more (the next allowed call time, for example).
 */
public class JSONCommunicationException extends Exception {

    private final JSONObject json;

    public JSONCommunicationException(String error, JSONObject json) {
        super(error);
        this.json = json;
    }

    /**
     * @return the server's error code
     */
    public String getException() {
        return getMessage();
    }

    public JSONObject getJSON() {
        return json;
    }
}
