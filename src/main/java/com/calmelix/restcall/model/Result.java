package com.calmelix.restcall.model;

/**
 * The success flag every server answer carries. Subclasses add the typed data, and the error
 * where they read it.
 */
public class Result {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
