package com.ixmelix.android.affdex.sdk.detector;

import android.graphics.PointF;

import com.ixmelix.android.affdex.sdk.Frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the face analysis on each frame, holds the enabled classifiers and the listeners, and
 * counts the frames that held a face.
 */
abstract class BaseProcessor {

    /**
     * The 15 expressions, the 9 emotions and Gender, as Detector and Face name them.
     */
    private static final Set<String> CLASSIFIERS = new LinkedHashSet<String>(Arrays.asList(
            "Attention", "BrowFurrow", "BrowRaise", "ChinRaiser", "EyeClosure", "InnerBrowRaiser",
            "LipDepressor", "LipPress", "LipPucker", "LipSuck", "MouthOpen", "NoseWrinkler", "Smile",
            "Smirk", "UpperLipRaiser",
            "Anger", "Contempt", "Disgust", "Engagement", "Fear", "Joy", "Sadness", "Surprise", "Valence",
            "Gender"));

    /**
     * The measurements that Face reads, asked for on every frame.
     */
    private static final List<String> MEASUREMENTS = Arrays.asList("InterOcularDistance", "Yaw", "Roll", "Pitch");

    /**
     * The insertion order decides the order in which metrics are asked for, and the set never
     * holds a name twice.
     */
    private final Set<String> enabled = new LinkedHashSet<String>();
    private Detector.ImageListener imageListener;
    private Detector.FaceListener faceListener;
    /**
     * False until start(), so process ignores frames that come before it.
     */
    private boolean running;
    private boolean faceShown;
    private int frames;
    private int framesWithFace;

    /**
     * An unknown name throws IllegalArgumentException even when only reading.
     */
    boolean getDetectClassifier(String name) {
        checkClassifier(name);
        return enabled.contains(name);
    }

    void setDetectClassifier(String name, boolean value) {
        checkClassifier(name);
        if (value) {
            enabled.add(name);
        } else {
            enabled.remove(name);
        }
    }

    private static void checkClassifier(String name) {
        if (!CLASSIFIERS.contains(name)) {
            throw new IllegalArgumentException("unknown classifier: " + name);
        }
    }

    void setImageListener(Detector.ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    void setFaceListener(Detector.FaceListener faceListener) {
        this.faceListener = faceListener;
    }

    /**
     * Begins a run with fresh counts.
     */
    void start() {
        reset();
        running = true;
    }

    /**
     * Ends the run: later frames are not processed.
     */
    void stop() {
        running = false;
    }

    /**
     * Clears the counts and the started/stopped state.
     */
    void reset() {
        frames = 0;
        framesWithFace = 0;
        faceShown = false;
    }

    /**
     * The percentage of frames processed since start() or reset() that held a face; 0 before any.
     */
    float getPercentFaceDetected() {
        // For example, 3 of 6 frames with a face gives 50.
        return frames == 0 ? 0 : 100f * framesWithFace / frames;
    }

    /**
     * Finds the faces in one frame and reports them to the listeners.
     */
    void process(Frame frame, float timestamp) {
        if (!running) {
            return;
        }
        // Any other Frame subclass throws ClassCastException here.
        Frame.ByteArrayFrame pixels = (Frame.ByteArrayFrame) frame;
        // A fresh list for each frame: the enabled classifiers, then the four measurements.
        List<String> metrics = new ArrayList<String>(enabled);
        metrics.addAll(MEASUREMENTS);
        List<Face> faces = new ArrayList<Face>();
        for (FaceAnalysis.Result result : FaceAnalysis.analyse(pixels.getByteArray(), frame.getWidth(), frame.getHeight(), metrics)) {
            Face face = new Face(result.metrics);
            PointF[] points = new PointF[result.points.length];
            for (int i = 0; i < points.length; i++) {
                points[i] = turn(result.points[i], frame);
            }
            face.setFacePoints(points);
            faces.add(face);
        }
        // Counted only while running. Frames without a face still add to the denominator.
        frames++;
        boolean faceFound = !faces.isEmpty();
        if (faceFound) {
            framesWithFace++;
        }
        // The image listener sees every processed frame, with an empty list when no face was
        // found.
        if (imageListener != null) {
            imageListener.onImageResults(faces, frame, timestamp);
        }
        // Fires only on a change, and faceShown starts false, so a first frame without a face
        // fires nothing. Faces in frames 1 to 3 give started at frame 1 and stopped at frame 4.
        if (faceFound != faceShown && faceListener != null) {
            if (faceFound) {
                faceListener.onFaceDetectionStarted();
            } else {
                faceListener.onFaceDetectionStopped();
            }
        }
        // Updated even with no face listener, so a listener set mid-run hears only the next
        // change.
        faceShown = faceFound;
    }

    /**
     * Gives a pixel's place in the frame as turned clockwise by its target rotation.
     */
    private static PointF turn(PointF point, Frame frame) {
        // The last pixel indexes. In a 40x30 frame, BY_90_CW maps (10,5) to (29-5, 10) = (24,10)
        // in a frame 30 wide and 40 tall.
        float right = frame.getWidth() - 1;
        float bottom = frame.getHeight() - 1;
        switch (frame.getTargetRotation()) {
            case BY_90_CW:
                return new PointF(bottom - point.y, point.x);
            case BY_180:
                return new PointF(right - point.x, bottom - point.y);
            case BY_90_CCW:
                // In a 40x30 frame, (10,5) goes to (5, 39-10) = (5,29).
                return new PointF(point.y, right - point.x);
            default:
                return point;
        }
    }
}
