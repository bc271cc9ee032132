package com.calmelix.restcall.model;

/**
 * The envelope of a TemplateRequest answer without its data: success and the error code.
 */
public class TemplateRequestResultStatus extends Result {

    private String error;

    public String getError() {
        return error;
    }
}
