package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;

/**
 * Not written yet: named only in DetectorModule's injects list.
 */
class FrameDetector extends Detector {

    FrameDetector(Context context) {
        // Passes the context to Detector; adds nothing of its own.
        super(context);
    }
}
