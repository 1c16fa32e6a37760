package com.ixmelix.android.affdex.sdk.detector;

import com.ixmelix.android.affdex.sdk.Frame;

import javax.inject.Inject;

/**
 * A processor that is handed its frames one at a time, as VideoFileDetector decodes them.
 */
class FrameProcessor extends BaseProcessor {

    @Inject
    FrameProcessor() {
    }

    /**
     * Processes one frame; the timestamp is in seconds.
     */
    void pushFrame(Frame frame, float timestamp) {
        // Frames pushed before start() or after stop() are dropped by process.
        process(frame, timestamp);
    }
}
