/*
 * Wraps a frame processor with license checking, analytics sessions and optional method tracing,
 * and exposes per-classifier on/off switches. Construction builds a Dagger object graph from
 * getModules and injects the license and analytics helpers. The processor must then be supplied
 * through setProcessor before start, getPercentFaceDetected, the listener setters or any
 * classifier getter or setter are used, since each of those dereferences it. start validates the
 * license, opens an analytics session in test or production mode and starts the processor; stop
 * undoes this and is only legal while running. Classifier switches forward a name string that
 * matches the keys Face reads its scores from.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;

import com.ixmelix.android.affdex.sdk.Frame;

import dagger.ObjectGraph;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.security.auth.x500.X500Principal;

/**
 * The class lets you choose which classifiers to enable and disable. It also lets you register listeners that the
 * processor calls when information is available.
 *
 * @see ImageListener
 * @see FaceListener
 */
public abstract class Detector {

    /**
     * The class provides callbacks to notify applications when face detection starts and stops.
     */
    public interface FaceListener {
        void onFaceDetectionStarted();
        void onFaceDetectionStopped();
    }

    /**
     * Receives the faces found in one frame together with that frame and its time stamp.
     */
    public interface ImageListener {
        void onImageResults(List<Face> faces, Frame originalFrame, float timeStamp);
    }

    /**
     * @hide
     */
    private interface VideoListener {
        void onProcessingFinished();
    }

    static final String SDK_VERSION = "1.0";

    /**
     * Assigned by objectGraph.inject during construction; package-private so the injection adapter
     * can set it directly.
     */
    @Inject
    AnalyticsHelper analyticsHelper;

    @Inject
    LicenseHelper licenseHelper;

    /**
     * Always the application context, never the one passed in, so a short-lived Context given to
     * the constructor is not retained.
     */
    private final Context cntx;
    /**
     * True only between a completed start and the next stop; stop and reset both check it.
     */
    private boolean isRunning;
    /**
     * Null until setProcessor is called; the constructor never assigns it.
     */
    private BaseProcessor processor;
    private ObjectGraph objectGraph;

    Detector(Context context) {
        if (context == null) {
            throw new NullPointerException("null context argument provided");
        }
        // Must be assigned before getModules runs, because the DetectorModule built there captures
        // cntx.
        cntx = context.getApplicationContext();
        // Create the Dagger object graph.
        objectGraph = ObjectGraph.create(getModules().toArray());
        // Fills analyticsHelper and licenseHelper. getModules is an overridable call made from the
        // constructor, so an override runs before any subclass field initializers.
        objectGraph.inject(this);
    }

    /**
     * Returns a new list holding one DetectorModule over the application context; the method is
     * not final, so a subclass in this package may override it to add modules.
     */
    List<Object> getModules() {
        List<Object> result = new ArrayList<Object>();
        result.add(new DetectorModule(cntx));
        return result;
    }

    /**
     * Method tracing helpers that trace only when the profiling flag is on and the app is signed
     * with the Android debug certificate. With profilingFlag false as shown, startProfiling always
     * returns false without tracing.
     */
    static class DebugTools {
        static final boolean profilingFlag = false;
        static final String TRACE_FILENAME = "affdex-sdk";
        /**
         * Subject name compared with each signing certificate to recognise a debug-signed build.
         */
        private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

        /**
         * Reads the package's signatures, parses each as an X.509 certificate and returns true at
         * the first whose subject equals DEBUG_DN; an unknown package name or an unparseable
         * certificate leaves the result false.
         */
        private static boolean isDebuggable(Context ctx) {
            boolean debuggable = false;

            try
            {
                PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),PackageManager.GET_SIGNATURES);
                Signature signatures[] = pinfo.signatures;

                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                for ( int i = 0; i < signatures.length; i++ )
                {
                    ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
                    // The flag is overwritten for each certificate, so the break is what keeps a
                    // true result; without it a later non-debug certificate would set it back to
                    // false.
                    debuggable =  cert.getSubjectX500Principal().equals(DEBUG_DN);
                    if ( debuggable )
                        break;
                }
            }
            catch (PackageManager.NameNotFoundException e )
            {
                //debuggable variable will remain false
            }
            catch (CertificateException e )
            {
                //debuggable variable will remain false
            }
            return debuggable;
        }

        static void stopProfiling() {
            Debug.stopMethodTracing();
        }

        /**
         * isProfilingEnabled is tested first, so with the flag off the signature lookup never
         * runs.
         */
        static boolean startProfiling(Context cntx) {
            if (isProfilingEnabled() && isDebuggable(cntx)) {
                Debug.startMethodTracing(TRACE_FILENAME);
                return true;
            }
            return false;
        }

        static boolean isProfilingEnabled() {
            return profilingFlag;
        }
    }

    /**
     * Order matters here. The license is validated before the analytics mode is read from it.
     * isRunning is set only after processor.start returns, so if any earlier step throws, the
     * detector stays not running and stop refuses. start does not check isRunning, so a second
     * call repeats every step.
     */
    public void start() {
        // Initialize profiler
        DebugTools.startProfiling(cntx);

        // Check license validity and initialize analytics for the current detector session.
        licenseHelper.validateLicense();

        // A test license opens a test-mode analytics session; any other license opens a production
        // one.
        AnalyticsHelper.Mode analyticsMode = licenseHelper.getLicense().isTestLicense() ? AnalyticsHelper.Mode.TEST : AnalyticsHelper.Mode.PRODUCTION;
        analyticsHelper.startSession(cntx, analyticsMode);

        // Start the processor.
        processor.start();
        isRunning = true;
    }

    /**
     * Undoes start in reverse: tracing stops, isRunning is cleared before the processor is
     * stopped, and the analytics session is closed last.
     */
    public void stop() {
        if (!isRunning) {
            throw new IllegalStateException("must call start() before stop()");
        }
        // Stop profiler
        DebugTools.stopProfiling();
        isRunning = false;

        processor.stop();

        analyticsHelper.stopSession(cntx);
    }

    /**
     * Does nothing unless the detector is running and a processor is set; otherwise forwards to
     * processor.reset.
     */
    protected void reset() {
        if (isRunning) {
            if (processor != null) {
                processor.reset();
            }
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Forwarded to the processor; throws NullPointerException if no processor has been set.
     */
    public float getPercentFaceDetected() {
        return processor.getPercentFaceDetected();
    }

    /**
     * Null is rejected here rather than passed on to licenseHelper.
     */
    public void setLicensePath(String licensePath) {
        if (licensePath == null) {
            throw new NullPointerException("licensePath must be non-null");
        }
        licenseHelper.setLicensePath(licensePath);
    }

    /**
     * Hands the reader to licenseHelper.parseLicense at once; the license is validated later, in
     * start.
     */
    public void setLicenseStream(Reader reader) {
        if (reader == null) {
            throw new NullPointerException("Reader object must be non-null");
        }
        licenseHelper.parseLicense(reader);
    }

    public void setFaceListener(FaceListener faceListener) {
        // Forwarded straight to the processor, so a listener set before setProcessor would throw
        // instead of being kept.
        processor.setFaceListener(faceListener);
    }

    public void setImageListener(ImageListener imageListener) {
        processor.setImageListener(imageListener);
    }

    /**
     * Applies one value to all 15 expression switches; the emotion switches and Gender are left
     * unchanged.
     */
    public void setAllExpressions(boolean value) {
        setDetectAttention(value);
        setDetectBrowFurrow(value);
        setDetectBrowRaise(value);
        setDetectChinRaiser(value);
        setDetectEyeClosure(value);
        setDetectInnerBrowRaiser(value);
        setDetectLipDepressor(value);
        setDetectLipPress(value);
        setDetectLipPucker(value);
        setDetectLipSuck(value);
        setDetectMouthOpen(value);
        setDetectNoseWrinkler(value);
        setDetectSmile(value);
        setDetectSmirk(value);
        setDetectUpperLipRaiser(value);
    }

    /**
     * Each getter and setter pair forwards a fixed classifier name to the processor; the names are
     * the same keys that Face.Expressions reads scores from.
     */
    public boolean getDetectAttention() {
        return processor.getDetectClassifier("Attention");
    }

    public void setDetectAttention(boolean detectAttention) {
        processor.setDetectClassifier("Attention", detectAttention);
    }

    public boolean getDetectBrowFurrow() {
        return processor.getDetectClassifier("BrowFurrow");
    }

    public void setDetectBrowFurrow(boolean detectBrowFurrow) {
        processor.setDetectClassifier("BrowFurrow", detectBrowFurrow);
    }

    public boolean getDetectBrowRaise() {
        return processor.getDetectClassifier("BrowRaise");
    }

    public void setDetectBrowRaise(boolean detectBrowRaise) {
        processor.setDetectClassifier("BrowRaise", detectBrowRaise);
    }

    public boolean getDetectChinRaiser() {
        return processor.getDetectClassifier("ChinRaiser");
    }

    public void setDetectChinRaiser(boolean detectChinRaiser) {
        processor.setDetectClassifier("ChinRaiser", detectChinRaiser);
    }

    public boolean getDetectEyeClosure() {
        return processor.getDetectClassifier("EyeClosure");
    }

    public void setDetectEyeClosure(boolean detectEyeClosure) {
        processor.setDetectClassifier("EyeClosure", detectEyeClosure);
    }

    public boolean getDetectInnerBrowRaiser() {
        return processor.getDetectClassifier("InnerBrowRaiser");
    }

    public void setDetectInnerBrowRaiser(boolean detectInnerBrowRaise) {
        processor.setDetectClassifier("InnerBrowRaiser", detectInnerBrowRaise);
    }

    public boolean getDetectLipDepressor() {
        return processor.getDetectClassifier("LipDepressor");
    }

    public void setDetectLipDepressor(boolean detectLipDepressor) {
        processor.setDetectClassifier("LipDepressor", detectLipDepressor);
    }

    public boolean getDetectLipPress() {
        return processor.getDetectClassifier("LipPress");
    }

    public void setDetectLipPress(boolean detectLipPress) {
        processor.setDetectClassifier("LipPress", detectLipPress);
    }

    public boolean getDetectLipPucker() {
        return processor.getDetectClassifier("LipPucker");
    }

    public void setDetectLipPucker(boolean detectLipPucker) {
        processor.setDetectClassifier("LipPucker", detectLipPucker);
    }

    public boolean getDetectLipSuck() {
        return processor.getDetectClassifier("LipSuck");
    }

    public void setDetectLipSuck(boolean detectLipSuck) {
        processor.setDetectClassifier("LipSuck", detectLipSuck);
    }

    public boolean getDetectMouthOpen() {
        return processor.getDetectClassifier("MouthOpen");
    }

    public void setDetectMouthOpen(boolean detectMouthOpen) {
        processor.setDetectClassifier("MouthOpen", detectMouthOpen);
    }

    public boolean getDetectNoseWrinkler() {
        return processor.getDetectClassifier("NoseWrinkler");
    }

    public void setDetectNoseWrinkler(boolean detectNoseWrinkle) {
        processor.setDetectClassifier("NoseWrinkler", detectNoseWrinkle);
    }

    public boolean getDetectSmile() {
        return processor.getDetectClassifier("Smile");
    }

    public void setDetectSmile(boolean detectSmile) {
        processor.setDetectClassifier("Smile", detectSmile);
    }

    public boolean getDetectSmirk() {
        return processor.getDetectClassifier("Smirk");
    }

    public void setDetectSmirk(boolean detectSmirk) {
        processor.setDetectClassifier("Smirk", detectSmirk);
    }

    public boolean getDetectUpperLipRaiser() {
        return processor.getDetectClassifier("UpperLipRaiser");
    }

    public void setDetectUpperLipRaiser(boolean detectUpperLipRaise) {
        processor.setDetectClassifier("UpperLipRaiser", detectUpperLipRaise);
    }

    /**
     * Applies one value to all 9 emotion switches; the expression switches and Gender are left
     * unchanged.
     */
    public void setAllEmotions(boolean value) {
        setDetectAnger(value);
        setDetectContempt(value);
        setDetectDisgust(value);
        setDetectEngagement(value);
        setDetectFear(value);
        setDetectJoy(value);
        setDetectSadness(value);
        setDetectSurprise(value);
        setDetectValence(value);
    }

    /**
     * The names used by the emotion switches match the keys that Face.Emotions reads.
     */
    public boolean getDetectAnger() {
        return processor.getDetectClassifier("Anger");
    }

    public void setDetectAnger(boolean detectAnger) {
        processor.setDetectClassifier("Anger", detectAnger);
    }

    public boolean getDetectContempt() {
        return processor.getDetectClassifier("Contempt");
    }

    public void setDetectContempt(boolean detectContempt) {
        processor.setDetectClassifier("Contempt", detectContempt);
    }

    public boolean getDetectDisgust() {
        return processor.getDetectClassifier("Disgust");
    }

    public void setDetectDisgust(boolean detectDisgust) {
        processor.setDetectClassifier("Disgust", detectDisgust);
    }

    public boolean getDetectEngagement() {
        return processor.getDetectClassifier("Engagement");
    }

    public void setDetectEngagement(boolean detectEngagement) {
        processor.setDetectClassifier("Engagement", detectEngagement);
    }

    public boolean getDetectFear() {
        return processor.getDetectClassifier("Fear");
    }

    public void setDetectFear(boolean detectFear) {
        processor.setDetectClassifier("Fear", detectFear);
    }

    public boolean getDetectJoy() {
        return processor.getDetectClassifier("Joy");
    }

    public void setDetectJoy(boolean detectJoy) {
        processor.setDetectClassifier("Joy", detectJoy);
    }

    public boolean getDetectSadness() {
        return processor.getDetectClassifier("Sadness");
    }

    public void setDetectSadness(boolean detectSadness) {
        processor.setDetectClassifier("Sadness", detectSadness);
    }

    public boolean getDetectSurprise() {
        return processor.getDetectClassifier("Surprise");
    }

    public void setDetectSurprise(boolean detectSurprise) {
        processor.setDetectClassifier("Surprise", detectSurprise);
    }

    public boolean getDetectValence() {
        return processor.getDetectClassifier("Valence");
    }

    public void setDetectValence(boolean detectValence) {
        processor.setDetectClassifier("Valence", detectValence);
    }

    /**
     * Gender is left out of both bulk setters and must be switched on its own; Face.Appearence
     * turns its score into a Gender value.
     */
    public boolean getDetectGender() {
        return processor.getDetectClassifier("Gender");
    }

    public void setDetectGender(boolean detectGender) {
        processor.setDetectClassifier("Gender", detectGender);
    }

    Context getContext() {
        return cntx;
    }

    BaseProcessor getProcessor() {
        return processor;
    }

    /**
     * Only assigns the field; replacing a processor while running neither stops the old one nor
     * starts the new one.
     */
    void setProcessor(BaseProcessor baseProcessor) {
        this.processor = baseProcessor;
    }

    /**
     * Returns the graph built in the constructor.
     */
    ObjectGraph getObjectGraph() {
        return objectGraph;
    }

}
