/*
 * Contract with one configuration-retrieval method that may throw any Exception.
 */
package com.calmelix.restcall.fragment;

public interface RestcallRemoteConfiguration {
    void retrieveConfiguration() throws Exception;
}
