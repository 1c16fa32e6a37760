/*
 * Encodes test clips with JCodec's SequenceEncoder. A Painter gives the grey of each pixel, which
 * is written to all three RGB channels. The file's path is returned for the decoder and detector
 * tests.
 */
package com.ixmelix.android.affdex.sdk;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;

/**
 * Encodes short grey clips for the tests, 64x48 at 5 frames a second.
 */
public final class TestClips {

    public static final int WIDTH = 64;
    public static final int HEIGHT = 48;

    /**
     * Gives the grey level (0 to 255) of a pixel of a frame.
     */
    public interface Painter {
        int grey(int frame, int x, int y);
    }

    private TestClips() {
    }

    public static String encode(File file, int frames, Painter painter) throws IOException {
        // At 5 frames a second, frame f is shown at f/5 s, so frame 3 decodes with a time stamp of
        // 600000 µs.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 5);
        for (int f = 0; f < frames; f++) {
            Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
            byte[] data = picture.getPlaneData(0);
            for (int i = 0; i < WIDTH * HEIGHT; i++) {
                // Pixel i sits at x = i % WIDTH, y = i / WIDTH, so i = 65 is (1,1). JCodec keeps
                // samples as signed bytes offset by -128, so grey 60 is stored as -68, and
                // FrameDecoder adds the 128 back.
                byte value = (byte) (painter.grey(f, i % WIDTH, i / WIDTH) - 128);
                data[3 * i] = value;
                data[3 * i + 1] = value;
                data[3 * i + 2] = value;
            }
            encoder.encodeNativeFrame(picture);
        }
        // Completes the container, so the clip can be read back.
        encoder.finish();
        return file.getPath();
    }
}
