package com.calmelix.restcall.dialog;

/**
 * Base of the app's dialogs.
 */
public abstract class RestcallDialog {

    /**
     * Told of every touch of the user, so that it can restart its inactivity timers.
     */
    public interface UserInteractionListener {
        void onUserInteraction();
    }
}
