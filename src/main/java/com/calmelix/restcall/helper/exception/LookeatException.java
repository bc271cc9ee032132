/*
 * Checked exception that carries only a message, passed unchanged to Exception.
 */
package com.calmelix.restcall.helper.exception;

public class LookeatException extends Exception {
    public LookeatException(String message) {
        super(message);
    }
}
