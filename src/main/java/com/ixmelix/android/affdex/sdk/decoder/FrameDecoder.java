package com.ixmelix.android.affdex.sdk.decoder;

import com.ixmelix.android.affdex.sdk.Frame;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Decodes the video track of a file frame by frame and hands each frame on to its listeners as
 * RGB bytes.
 */
public class FrameDecoder {

    /**
     * Receives each decoded frame. The time stamp is the frame's presentation time in microseconds.
     */
    public interface DecoderFrameListener {
        void frameReady(byte[] frame, int width, int height, Frame.COLOR_FORMAT format, long timeStamp, Frame.ROTATE rotation);
    }

    /**
     * Called once when decoding ends, at the end of the track or after stop().
     */
    public interface DecoderFinishedListener {
        void onProcessingFinished();
    }

    /**
     * Makes a decoder for a file. Dagger builds it through its @Inject constructor.
     */
    public static class FrameDecoderFactory {

        @Inject
        public FrameDecoderFactory() {
        }

        public FrameDecoder create(String path, int frameStep) {
            return create(path, Frame.ROTATE.NO_ROTATION, frameStep);
        }

        public FrameDecoder create(String path, Frame.ROTATE rotation, int frameStep) {
            return new FrameDecoder(path, rotation, frameStep);
        }
    }

    private final String path;
    private final Frame.ROTATE rotation;
    private final int frameStep;
    /**
     * Plain lists: add listeners before extractMpegFrames. Adding one from inside a listener while
     * the loop runs throws ConcurrentModificationException.
     */
    private final List<DecoderFrameListener> frameListeners = new ArrayList<DecoderFrameListener>();
    private final List<DecoderFinishedListener> finishedListeners = new ArrayList<DecoderFinishedListener>();
    /**
     * Volatile, so a stop() from another thread is seen by the decoding loop.
     */
    private volatile boolean stopped;

    FrameDecoder(String path, Frame.ROTATE rotation, int frameStep) {
        this.path = path;
        this.rotation = rotation;
        this.frameStep = frameStep;
    }

    public void addFrameListener(DecoderFrameListener listener) {
        frameListeners.add(listener);
    }

    public void addFinishedListener(DecoderFinishedListener listener) {
        finishedListeners.add(listener);
    }

    /**
     * Decodes the file synchronously. Every frameStep-th frame, starting with the first, goes to
     * the frame listeners; the finished listeners are called when the track ends or once stop() has
     * been called.
     *
     * @throws IOException if the file is missing or holds no video that can be decoded
     */
    public void extractMpegFrames() throws IOException {
        // A missing file throws here, before the try, so no listener is called at all.
        SeekableByteChannel channel = NIOUtils.readableChannel(new File(path));
        try {
            FrameGrab grab = FrameGrab.createFrameGrab(channel);
            PictureWithMetadata decoded;
            // The index counts every decoded frame, skipped ones too. stopped is checked before
            // the next frame is read, so stop() decodes no further frame.
            for (int index = 0; !stopped && (decoded = grab.getNativeFrameWithMetadata()) != null; index++) {
                // frameStep must be at least 1, since 0 throws ArithmeticException. With a step of
                // 2, six frames give frames 0, 2 and 4.
                if (index % frameStep == 0) {
                    handOn(decoded);
                }
            }
        } catch (JCodecException e) {
            // Wrapped so that callers handle a single checked exception type.
            throw new IOException("no video track to decode in " + path, e);
        } finally {
            channel.close();
        }
        // Reached only when the loop ends normally, at the end of the track or after stop(). An
        // exception skips the finished listeners.
        for (DecoderFinishedListener listener : finishedListeners) {
            listener.onProcessingFinished();
        }
    }

    private void handOn(PictureWithMetadata decoded) {
        Picture picture = decoded.getPicture();
        // The target is sized like the source and keeps its crop. cropped() then drops any
        // padding, so the sizes handed on are the cropped ones.
        Picture rgb = Picture.createCropped(picture.getWidth(), picture.getHeight(), ColorSpace.RGB, picture.getCrop());
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        rgb = rgb.cropped();
        // JCodec keeps pixel values as signed bytes offset by -128.
        byte[] pixels = rgb.getPlaneData(0);
        byte[] frame = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // The shift of +128 maps -128..127 onto 0..255 read unsigned: -128 becomes 0 and 127
            // becomes (byte) 255.
            frame[i] = (byte) (pixels[i] + 128);
        }
        // Seconds to microseconds, rounded: 0.2 s gives 200000.
        long timeStamp = Math.round(decoded.getTimestamp() * 1e6);
        for (DecoderFrameListener listener : frameListeners) {
            // Checked before each listener, so a listener that calls stop() keeps the later
            // listeners from seeing this frame.
            if (stopped) {
                return;
            }
            // Every listener gets the same array, so one listener's writes are seen by the next.
            listener.frameReady(frame, rgb.getWidth(), rgb.getHeight(), Frame.COLOR_FORMAT.RGB, timeStamp, rotation);
        }
    }

    /**
     * Ends decoding: no further frame is handed on. Safe to call from a listener.
     */
    public void stop() {
        stopped = true;
    }
}
