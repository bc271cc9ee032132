package com.calmelix.restcall.dialog;

/**
 * Base of the app's dialogs.
 */
public abstract class RestcallDialog {

    /**
     * A screen that restarts its inactivity timers on every touch of the user.
     */
    public interface UserInteractionListener {
    }
}
