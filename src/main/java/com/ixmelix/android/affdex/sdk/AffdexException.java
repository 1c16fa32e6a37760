package com.ixmelix.android.affdex.sdk;

/**
 * Thrown when the SDK cannot carry out a request, for example when the licence is refused or a
 * video can't be processed. It is unchecked, so the public calls declare no exceptions.
 */
public class AffdexException extends RuntimeException {

    public AffdexException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so a wrapped IOException or JSONException still shows in the stack trace.
     */
    public AffdexException(String message, Throwable cause) {
        super(message, cause);
    }
}
