package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;

/**
 * Not written yet: named only in DetectorModule's injects list.
 */
class PhotoDetector extends Detector {

    PhotoDetector(Context context) {
        // Passes the context to Detector; adds nothing of its own.
        super(context);
    }
}
