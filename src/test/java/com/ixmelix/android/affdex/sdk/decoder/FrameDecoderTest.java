/*
 * Tests FrameDecoder on a six-frame grey clip. The listeners record each callback as a text event,
 * along with one pixel's grey and the time stamp. The tests check order, frame step, how rotation
 * is passed on, stopping from inside a listener, and failure on a missing file.
 */
package com.ixmelix.android.affdex.sdk.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.android.affdex.sdk.Frame;
import com.ixmelix.android.affdex.sdk.TestClips;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrameDecoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String clip;
    private final List<String> events = new ArrayList<String>();
    private final List<Integer> greys = new ArrayList<Integer>();
    private final List<Long> times = new ArrayList<Long>();

    /** Six frames, each a flat grey 30 levels lighter than the one before. */
    @Before
    public void encodeClip() throws IOException {
        // Frame f is a flat 60 + 30f, so the greys run 60, 90 … 210, all within 0..255.
        clip = TestClips.encode(folder.newFile("clip.mp4"), 6, (frame, x, y) -> 60 + 30 * frame);
    }

    private FrameDecoder listenTo(final FrameDecoder decoder) {
        decoder.addFrameListener((frame, width, height, format, timeStamp, rotation) -> {
            events.add("frame " + width + "x" + height + " " + format + " " + rotation);
            // Index width*height/2 is 1536 for 64x48, the first pixel of row 24. Times 3 gives its
            // red byte, and & 0xff reads it unsigned.
            greys.add(frame[3 * (width * height / 2)] & 0xff);
            times.add(timeStamp);
        });
        decoder.addFinishedListener(() -> events.add("finished"));
        return decoder;
    }

    @Test
    public void handsOnEveryFrameInOrderThenFinishes() throws IOException {
        listenTo(new FrameDecoder.FrameDecoderFactory().create(clip, Frame.ROTATE.BY_180, 1)).extractMpegFrames();

        // Six frame events, then exactly one finished event.
        assertEquals(7, events.size());
        for (int i = 0; i < 6; i++) {
            assertEquals("frame 64x48 RGB BY_180", events.get(i));
            // The round trip stretches greys by about 1.1, so each frame is 33 levels lighter.
            assertEquals(33 * i, greys.get(i) - greys.get(0), 6);
            // At 5 fps the frames are 0.2 s apart, which is 200000 µs.
            assertEquals(200000L * i, (long) times.get(i));
        }
        assertEquals("finished", events.get(6));
    }

    @Test
    public void stepOfTwoHandsOnEveryOtherFrame() throws IOException {
        // The two-argument create passes NO_ROTATION, and step 2 keeps indices 0, 2 and 4 of 0..5.
        listenTo(new FrameDecoder.FrameDecoderFactory().create(clip, 2)).extractMpegFrames();

        assertEquals(3, greys.size());
        assertEquals("frame 64x48 RGB NO_ROTATION", events.get(0));
        for (int i = 0; i < 3; i++) {
            // Kept frames are 60 source levels apart, which is about 66 after the codec round
            // trip.
            assertEquals(66 * i, greys.get(i) - greys.get(0), 6);
        }
        assertEquals("finished", events.get(3));
    }

    @Test
    public void stopFromAListenerEndsTheRun() throws IOException {
        final FrameDecoder decoder = listenTo(new FrameDecoder.FrameDecoderFactory().create(clip, 1));
        // Listeners run in the order they were added, so frame 0 is recorded before stop(). The
        // decode loop then exits on its next check, and the finished listeners still run.
        decoder.addFrameListener((frame, width, height, format, timeStamp, rotation) -> decoder.stop());
        decoder.extractMpegFrames();

        assertEquals(1, greys.size());
        assertEquals("finished", events.get(1));
        assertEquals(2, events.size());
    }

    @Test
    public void missingFileThrowsIOException() {
        // Opening the missing file throws before any listener is called, so events stays empty.
        FrameDecoder decoder = listenTo(new FrameDecoder.FrameDecoderFactory().create(folder.getRoot() + "/none.mp4", 1));
        try {
            decoder.extractMpegFrames();
            throw new AssertionError("a missing file was decoded");
        } catch (IOException expected) {
            assertTrue(events.isEmpty());
        }
    }
}
