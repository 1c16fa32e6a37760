/*
 * STAND-IN: the face analysis (face detection, landmarks and the emotion and expression models)
 * is the maker's native library, which can't be had. This plain replacement finds at most one
 * face, the bounding box of the pixels markedly brighter than the frame's mean, and computes each
 * metric asked for from that box's pixels.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Finds faces in an RGB frame and measures them.
 */
final class FaceAnalysis {

    /**
     * One face found: its metrics by name and its points in the frame as given.
     */
    static final class Result {
        final HashMap<String, Float> metrics = new HashMap<String, Float>();
        final PointF[] points;

        Result(PointF[] points) {
            this.points = points;
        }
    }

    /** How much brighter than the frame's mean a pixel must be to belong to a face. */
    private static final int MARGIN = 32;

    private FaceAnalysis() {
    }

    /**
     * Returns the faces in the frame, none in a flat frame, each with a value for every metric
     * named.
     */
    static List<Result> analyse(byte[] rgb, int width, int height, Collection<String> metrics) {
        List<Result> faces = new ArrayList<Result>();
        int pixels = width * height;
        int[] brightness = new int[pixels];
        long sum = 0;
        for (int i = 0; i < pixels; i++) {
            brightness[i] = ((rgb[3 * i] & 0xff) + (rgb[3 * i + 1] & 0xff) + (rgb[3 * i + 2] & 0xff)) / 3;
            sum += brightness[i];
        }
        int threshold = (int) (sum / pixels) + MARGIN;
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (brightness[y * width + x] > threshold) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return faces;
        }
        int boxWidth = right - left + 1;
        int boxHeight = bottom - top + 1;
        // Mean colour of the box, and the mean row of its bright pixels in each half for the roll.
        float red = 0, green = 0, blue = 0, leftRows = 0, leftCount = 0, rightRows = 0, rightCount = 0;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int i = y * width + x;
                red += rgb[3 * i] & 0xff;
                green += rgb[3 * i + 1] & 0xff;
                blue += rgb[3 * i + 2] & 0xff;
                if (brightness[i] > threshold) {
                    if (x < left + boxWidth / 2) {
                        leftRows += y;
                        leftCount++;
                    } else {
                        rightRows += y;
                        rightCount++;
                    }
                }
            }
        }
        int area = boxWidth * boxHeight;
        red /= area;
        green /= area;
        blue /= area;
        float light = (red + green + blue) / 3 / 255;
        float roll = leftCount == 0 || rightCount == 0 ? 0
                : (float) Math.toDegrees(Math.atan2(rightRows / rightCount - leftRows / leftCount, boxWidth / 2f));

        Result face = new Result(new PointF[] {
                new PointF(left, top), new PointF(right, top), new PointF(right, bottom), new PointF(left, bottom)});
        for (String metric : metrics) {
            float value;
            switch (metric) {
                case "Valence":
                    value = 200 * light - 100;
                    break;
                case "Gender":
                    value = (red - blue) / 255;
                    break;
                case "InterOcularDistance":
                    value = boxWidth / 3f;
                    break;
                case "Yaw":
                    value = 90f * (left + right + 1 - width) / (2 * width);
                    break;
                case "Pitch":
                    value = 90f * (top + bottom + 1 - height) / (2 * height);
                    break;
                case "Roll":
                    value = roll;
                    break;
                default:
                    value = 100 * light;
            }
            face.metrics.put(metric, value);
        }
        faces.add(face);
        return faces;
    }
}
