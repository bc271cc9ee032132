package com.calmelix.restcall.model;

/**
 * A TemplateRequest answer with its data, typed by the TypeToken the request was given.
 */
public class TemplateRequestResult<T> extends TemplateRequestResultStatus {

    private T data;

    public T getData() {
        return data;
    }
}
