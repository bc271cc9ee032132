/*
 * Abstract dialog base that adds a configuration-loaded flag and an abstract retrieveConfiguration
 * step for subclasses.
 */
package com.calmelix.restcall.dialog;

public abstract class RestcallRemoteDialog extends RestcallDialog{

    private boolean configurationLoaded = false;


    public void setConfigurationLoaded(){
        configurationLoaded = true;
    }

    public abstract void retrieveConfiguration() throws Exception;

    public void createDialog() {


    }
}
