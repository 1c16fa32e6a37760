package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;

import com.ixmelix.android.affdex.sdk.AffdexException;
import com.ixmelix.android.affdex.sdk.Frame;
import com.ixmelix.android.affdex.sdk.decoder.FrameDecoder;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Detects human emotions in video.
 * <p>Once you construct a VideoFileDetector, use {@link #setDetectSmile(boolean)} to indicate whether to detect smile and, for example, {@link #setDetectAnger(boolean)} to indicate whether to detect anger.
 * See this class' documentation for a full list of emotions and metrics that can be detected.
 * Then call {@link #start()}. All video frames will be processed synchronously before {@code start()} returns.
 * See {@link Detector} for additional details.
 *
 */
public class VideoFileDetector extends Detector  implements FrameDecoder.DecoderFrameListener, FrameDecoder.DecoderFinishedListener{

    @Inject FrameProcessor processor;
    @Inject FrameDecoder.FrameDecoderFactory decoderFactory;
    private FrameDecoder decoder;

    private String filePath;

    /**
     * Create a VideoFileDetector object with the given file path
     * @param c - The application context
     * @param videoFilePath - the absolute path to the video file
     */
    public VideoFileDetector(Context c, String videoFilePath){
        // The setProcessor call below reads processor, so it must already hold its injected value by
        // the time the constructor body reaches it.
        super(c);
        // Rejecting null here makes a bad path fail at construction instead of later inside
        // start().
        if (videoFilePath == null){
            throw new NullPointerException("filePath must not be null");
        }
        filePath = videoFilePath;
        setProcessor(processor);
    }

    /**
     * @see Detector#start()
     */
    @Override
    public void start() {
        // The base start runs first because processVideo pushes frames right away and keeps going
        // until decoding ends.
        super.start();
        try {
            processVideo(filePath);
        } catch (Exception e) {
            // Any failure, including IOException, is wrapped; start() declares no checked
            // exceptions.
            throw new AffdexException("failed to process video",e);
        }
    }

    /**
     * @see FrameDecoder.DecoderFrameListener#frameReady(byte[], int, int, Frame.COLOR_FORMAT, long, Frame.ROTATE)
     */
    @Override
    public void frameReady(byte[] frame, int width, int height, Frame.COLOR_FORMAT format, long timeStamp, Frame.ROTATE rotation) {
        Frame.ByteArrayFrame f = new Frame.ByteArrayFrame(frame, width, height, format);
        f.setTargetRotation(rotation);
        // Divides the timestamp by one million as a float, so 2,500,000 becomes 2.5f.
        processor.pushFrame(f, timeStamp/1e6f);
    }

    /**
     * @see FrameDecoder.DecoderFinishedListener#onProcessingFinished()
     */
    @Override
    public void onProcessingFinished() { }

    /**
     * decoder is only assigned in processVideo, so stop requires start to have run first.
     */
    @Override
    public void stop() {
        // stop the decoder
        decoder.stop();
        // then stop the detector
        super.stop();
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Reads the video file at videoPath and decodes the frames, pushing each decoded frame to the processor.
     *
     * @param videoPath - path to video file
     * @throws IOException
     */
    void processVideo(String videoPath) throws IOException {
        // Each call replaces decoder; listeners go on before extraction so every frame reaches
        // frameReady.
        decoder = decoderFactory.create(videoPath, 1);
        decoder.addFrameListener(this);
        decoder.addFinishedListener(this);

        decoder.extractMpegFrames();
    }

    /**
     * Reads the video file at videoPath with the given rotation and decodes the frames, pushing each decoded frame
     * to the processor.
     *
     * @param videoPath - path to video file
     * @throws IOException
     */
    void processVideo(String videoPath, Frame.ROTATE rotation) throws IOException {
        // Same as processVideo(String) but passes the given rotation to the factory; start() never
        // calls this one.
        decoder = decoderFactory.create(videoPath, rotation, 1);
        decoder.addFrameListener(this);
        decoder.addFinishedListener(this);

        decoder.extractMpegFrames();
    }
}
