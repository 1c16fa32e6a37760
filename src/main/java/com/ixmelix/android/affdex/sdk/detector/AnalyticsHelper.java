package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import javax.inject.Inject;

/**
 * Keeps the detector's analytics session on the device. It sends nothing: the maker's analytics
 * service is not rebuilt here, so a session ends in one log line.
 */
class AnalyticsHelper {

    enum Mode { TEST, PRODUCTION }

    private static final String TAG = "AffdexAnalytics";

    private Mode mode;
    private long startTime;

    @Inject
    AnalyticsHelper() {
    }

    void startSession(Context context, Mode mode) {
        this.mode = mode;
        // elapsedRealtime is unaffected by wall-clock changes, so the logged length cannot jump or
        // go negative when the clock is reset.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Logs the package, the mode and the session's length, then clears the session.
     */
    void stopSession(Context context) {
        Log.i(TAG, context.getPackageName() + " " + mode + " session of "
                + (SystemClock.elapsedRealtime() - startTime) + " ms");
        mode = null;
    }
}
