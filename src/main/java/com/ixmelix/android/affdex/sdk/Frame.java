package com.ixmelix.android.affdex.sdk;

/**
 * An image handed to a processor, with the rotation that turns it upright.
 */
public abstract class Frame {

    /**
     * The byte layout of a frame's pixels.
     */
    public enum COLOR_FORMAT {
        /** Three bytes a pixel, red, green then blue, row by row. */
        RGB
    }

    /**
     * The clockwise turn that brings a frame upright.
     */
    public enum ROTATE {
        NO_ROTATION,
        BY_90_CW,
        BY_180,
        BY_90_CCW
    }

    private final int width;
    private final int height;
    /**
     * Left at NO_ROTATION unless set, so BaseProcessor reports face points exactly as found.
     */
    private ROTATE targetRotation = ROTATE.NO_ROTATION;

    Frame(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ROTATE getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(ROTATE rotation) {
        targetRotation = rotation;
    }

    /**
     * A frame whose pixels are held in a byte array.
     */
    public static class ByteArrayFrame extends Frame {

        private final byte[] byteArray;
        private final COLOR_FORMAT colorFormat;

        /**
         * BaseProcessor reads the array as three bytes a pixel, so an RGB frame needs width *
         * height * 3 bytes.
         */
        public ByteArrayFrame(byte[] frame, int width, int height, COLOR_FORMAT format) {
            super(width, height);
            // The array is kept as given, not copied, so later writes to it show through
            // getByteArray.
            byteArray = frame;
            colorFormat = format;
        }

        public byte[] getByteArray() {
            return byteArray;
        }
    }
}
