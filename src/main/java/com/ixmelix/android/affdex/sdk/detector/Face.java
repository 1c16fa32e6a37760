/*
 * Holds the scores reported for one detected face and exposes them through four grouped views that
 * all read the name-to-score map given to the constructor. The landmark points are set separately,
 * after construction. Each score getter looks up a fixed name and unboxes the Float, so a name
 * absent from the map throws NullPointerException. The names match the classifier names that
 * Detector switches on and off.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.graphics.PointF;

import java.util.HashMap;

/**
 * The class implements an abstract view of a face and defines the set of data you can expect to receive for each
 * detected face.
 */
public class Face {

    /**
     * toString gives the constant name for Female and Male and an empty string for Unknown.
     */
    public enum Gender {
        Female,
        Male,
        Unknown;

        @Override
        public String toString() {
            switch(this) {
                case Female:
                    return "Female";
                case Male:
                    return "Male";
                default:
                    return "";
            }
        }
    }

    /**
     * Stored as passed, not copied, so later changes the caller makes to the map show through
     * every view.
     */
    private HashMap<String, Float> dataHashMap;
    /**
     * Null until setFacePoints is called; the getter returns this same array, not a copy.
     */
    private PointF[] facePoints;

    /**
     * The four views are inner instances bound to this Face, so they read its map at call time
     * rather than holding their own values.
     */
    public Emotions emotions = new Emotions();
    public Expressions expressions = new Expressions();
    public Measurements measurements = new Measurements();
    public Appearence appearence = new Appearence();

    public Face(HashMap<String, Float> hashMap) {
        dataHashMap = hashMap;
    }

    /** Returns a set of (x,y) coordinate pairs representing the position of certain facial landmarks in an image. */
    public PointF[] getFacePoints(){
        return facePoints;
    }

    void setFacePoints(PointF[] facePoints) {
        this.facePoints = facePoints;
    }

    /**
     * Contains result metrics for various emotions.
     */
    public class Emotions{
        public float getAnger() { return dataHashMap.get("Anger"); }
        public float getContempt() { return dataHashMap.get("Contempt"); }
        public float getDisgust() { return dataHashMap.get("Disgust"); }
        public float getEngagement() { return dataHashMap.get("Engagement"); }
        public float getFear() { return dataHashMap.get("Fear"); }
        public float getJoy() { return dataHashMap.get("Joy"); }
        public float getSadness() { return dataHashMap.get("Sadness"); }
        public float getSurprise() { return dataHashMap.get("Surprise"); }
        public float getValence() { return dataHashMap.get("Valence"); }
    }

    /**
     * Contains result metrics for various expressions.
     */
    public class Expressions{
        public float getAttention() { return dataHashMap.get("Attention"); }
        public float getBrowFurrow() { return dataHashMap.get("BrowFurrow"); }
        public float getBrowRaise() { return dataHashMap.get("BrowRaise"); }
        public float getChinRaiser() { return dataHashMap.get("ChinRaiser"); }
        public float getEyeClosure() { return dataHashMap.get("EyeClosure"); }
        public float getInnerBrowRaiser() { return dataHashMap.get("InnerBrowRaiser"); }
        public float getLipDepressor() { return dataHashMap.get("LipDepressor"); }
        public float getLipPress() { return dataHashMap.get("LipPress"); }
        public float getLipPucker() { return dataHashMap.get("LipPucker"); }
        public float getLipSuck() { return dataHashMap.get("LipSuck"); }
        public float getMouthOpen() { return dataHashMap.get("MouthOpen"); }
        public float getNoseWrinkler() { return dataHashMap.get("NoseWrinkler"); }
        public float getSmile() { return dataHashMap.get("Smile"); }
        public float getSmirk() { return dataHashMap.get("Smirk"); }
        public float getUpperLipRaiser() { return dataHashMap.get("UpperLipRaiser"); }
    }

    /**
     * Contains result metrics for various appearance metrics.
     */

    public class Appearence{
        /**
         * Splits the score into three bands: below -0.5 is Male, from -0.5 up to but not including
         * 0.5 is Unknown, and 0.5 or more is Female. For example, -0.8 gives Male, 0.2 gives
         * Unknown and exactly 0.5 gives Female.
         */
        public Gender getGender() {
            float gender = dataHashMap.get("Gender");
            if(gender < -0.5) {
                return Gender.Male;
            } else if(gender < 0.5) {
                return Gender.Unknown;
            } else {
                return Gender.Female;
            }
        }
    }

    /**
     * Contains result metrics for various facial expressions/features measurements.
     */
    public class Measurements  {
        /**
         * These values are read from the same map under their own names, although Detector has no
         * switch for them.
         */
        public float getInterOcularDistance() { return dataHashMap.get("InterOcularDistance"); }
        public float getYaw() { return dataHashMap.get("Yaw"); }
        public float getRoll() { return dataHashMap.get("Roll"); }
        public float getPitch() { return dataHashMap.get("Pitch"); }
    }
}
