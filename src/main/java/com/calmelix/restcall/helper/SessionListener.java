/*
 * Base for session callbacks, and its method does nothing unless overridden.
 */
package com.calmelix.restcall.helper;

public abstract class SessionListener {

    public void onDishLovedReceived(){

    }

}
