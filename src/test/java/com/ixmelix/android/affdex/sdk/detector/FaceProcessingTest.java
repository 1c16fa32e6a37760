/*
 * Drives face processing under Robolectric in four ways: a clip decoded by VideoFileDetector,
 * classifier name checks, point rotation through FrameProcessor, and Face's gender thresholds.
 * FaceAnalysis treats the bounding box of pixels brighter than the frame mean plus 32 as one face,
 * with its four corners as points. For example, a 24x16 box of 230 on a 64x48 ground of 60 gives a
 * mean of about 81, a threshold of 113, and one face.
 */
package com.ixmelix.android.affdex.sdk.detector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.ixmelix.android.affdex.sdk.Frame;
import com.ixmelix.android.affdex.sdk.TestClips;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceProcessingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<String>();

    /**
     * Joins the rounded points as x,y pairs in FaceAnalysis order: top-left, top-right,
     * bottom-right, bottom-left, after any turn.
     */
    private static String corners(Face face) {
        StringBuilder text = new StringBuilder();
        for (PointF point : face.getFacePoints()) {
            text.append(" ").append(Math.round(point.x)).append(",").append(Math.round(point.y));
        }
        return text.toString().trim();
    }

    @Test
    public void videoFramesReportTheBrightBoxAsAFace() throws Exception {
        // Frames 1 to 3 hold a bright 24x16 box at (16,16); frames 0, 4 and 5 are flat.
        String clip = TestClips.encode(folder.newFile("faces.mp4"), 6,
                (frame, x, y) -> frame >= 1 && frame <= 3 && x >= 16 && x < 40 && y >= 16 && y < 32 ? 230 : 60);
        VideoFileDetector detector = new VideoFileDetector(RuntimeEnvironment.getApplication(), clip);
        detector.setDetectSmile(true);
        detector.setDetectJoy(true);
        final List<Float> times = new ArrayList<Float>();
        final List<List<Face>> results = new ArrayList<List<Face>>();
        // Called once per processed frame, with the time stamp in seconds.
        detector.setImageListener((faces, frame, timeStamp) -> {
            times.add(timeStamp);
            results.add(faces);
        });
        detector.setFaceListener(new Detector.FaceListener() {
            @Override
            public void onFaceDetectionStarted() {
                // process() calls the image listener before the face listener, so the first box
                // frame (index 1) is already stored and this logs "started at 2".
                events.add("started at " + results.size());
            }

            @Override
            public void onFaceDetectionStopped() {
                events.add("stopped at " + results.size());
            }
        });

        // start() refuses every licence, so the run begins behind it.
        detector.getProcessor().start();
        detector.processVideo(clip);

        assertEquals(6, times.size());
        for (int i = 0; i < 6; i++) {
            // At 5 fps the times are 0, 0.2 … 1.0 s, and only frames 1 to 3 report one face.
            assertEquals(0.2f * i, times.get(i), 1e-4f);
            assertEquals(i >= 1 && i <= 3 ? 1 : 0, results.get(i).size());
        }
        Face face = results.get(2).get(0);
        // Smile and Joy both fall to FaceAnalysis's default of 100 × the box's mean light. A box
        // near 230 gives about 90, and the two values are equal.
        assertTrue(face.expressions.getSmile() > 50 && face.expressions.getSmile() <= 100);
        assertEquals(face.expressions.getSmile(), face.emotions.getJoy(), 1e-4f);
        // InterOcularDistance is boxWidth / 3, which is 24 / 3 = 8.
        assertEquals(8, face.measurements.getInterOcularDistance(), 1);
        // The box spans x 16..39 and y 16..31. NO_ROTATION leaves the points unchanged.
        assertEquals("16,16 39,16 39,31 16,31", corners(face));
        assertEquals(Arrays.asList("started at 2", "stopped at 5"), events);
        // Three of the six frames held the box: 100 × 3 / 6 = 50.
        assertEquals(50f, detector.getPercentFaceDetected(), 1e-4f);
    }

    @Test
    public void classifierRules() {
        VideoFileDetector detector = new VideoFileDetector(RuntimeEnvironment.getApplication(), "/no/video.mp4");
        try {
            // "Happiness" is not in BaseProcessor's classifier set, so checkClassifier throws.
            detector.getProcessor().setDetectClassifier("Happiness", true);
            throw new AssertionError("an unknown classifier was accepted");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        detector.setAllEmotions(true);
        assertTrue(detector.getDetectJoy());
        // Gender is kept apart from the nine emotions, so enabling them leaves it off.
        assertFalse(detector.getDetectGender());
    }

    @Test
    public void pointsAreTurnedByTheTargetRotation() {
        // A 40x30 frame with a bright box from (10,5) to (19,9).
        byte[] pixels = new byte[40 * 30 * 3];
        // Rows 5..9 and columns 10..19 are filled, since Arrays.fill excludes index 20. That is 50
        // pixels of 240 out of 1200, giving a mean of 10 and a threshold of 42, so only the box
        // counts.
        for (int y = 5; y <= 9; y++) {
            Arrays.fill(pixels, 3 * (y * 40 + 10), 3 * (y * 40 + 20), (byte) 240);
        }
        // A FrameProcessor used directly needs no licence, only start().
        FrameProcessor processor = new FrameProcessor();
        processor.setImageListener((faces, frame, timeStamp) -> events.add(corners(faces.get(0))));
        processor.start();
        // The values are used in declaration order, each on the same pixels.
        for (Frame.ROTATE rotation : Frame.ROTATE.values()) {
            Frame frame = new Frame.ByteArrayFrame(pixels, 40, 30, Frame.COLOR_FORMAT.RGB);
            frame.setTargetRotation(rotation);
            processor.pushFrame(frame, 0);
        }
        // With right = 39 and bottom = 29, corner (10,5) turns to (24,10) under BY_90_CW, (29,24)
        // under BY_180, and (5,29) under BY_90_CCW.
        assertEquals(Arrays.asList("10,5 19,5 19,9 10,9", "24,10 24,19 20,19 20,10",
                "29,24 20,24 20,20 29,20", "5,29 5,20 9,20 9,29"), events);
    }

    @Test
    public void genderThresholds() {
        // As asserted, values strictly below -0.5 give Male, 0.5 and above give Female, and
        // everything between gives Unknown.
        float[] values = {-0.51f, -0.5f, 0.49f, 0.5f};
        Face.Gender[] expected = {Face.Gender.Male, Face.Gender.Unknown, Face.Gender.Unknown, Face.Gender.Female};
        Face.Gender[] genders = new Face.Gender[values.length];
        for (int i = 0; i < values.length; i++) {
            HashMap<String, Float> map = new HashMap<String, Float>();
            map.put("Gender", values[i]);
            // The Face is built straight from a metrics map, with no frame.
            genders[i] = new Face(map).appearence.getGender();
        }
        assertArrayEquals(expected, genders);
    }
}
