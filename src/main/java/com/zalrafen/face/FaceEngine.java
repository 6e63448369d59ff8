package com.zalrafen.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.zalrafen.biometrics.Biometrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each operation has an asynchronous form with a listener and a synchronous form that blocks up to
 * timeOutMS and returns a response object.
 */
public interface FaceEngine {
    /**
     * Asynchronous call to detect a face from given image bitmap.
     *
     * @param src Bitmap containing a face of which you want to confirm the existence of
     * @param callback Callback listener woken when face is detected or on error.
     * @see OnDetectFaceListener
     */
    void detectFace(Bitmap src, OnDetectFaceListener callback);

    /**
     * Asynchronous call to detect face in YUV 420 byte array.
     *
     * @param nv21Buff Array of NV21 bytes
     * @param previewWidth Width of NV21 frame
     * @param previewHeight Height of NV21 frame
     * @param callback Listener woken when face is available or on error
     * @see OnDetectFaceListener
     */
    void detectFace(
            byte[] nv21Buff,
            int previewWidth,
            int previewHeight,
            OnDetectFaceListener callback);

    /**
     * Asynchronous call to analyze a face image.
     *
     * @param src Source image to analyze
     * @param callback Callback listener woken on success or error
     *
     * @see OnAnalyzeFaceImageListener
     */
    void analyzeFace(Bitmap src, OnAnalyzeFaceImageListener callback);

    /**
     * Asynchronous call to analyze face in YUV 420 byte array.
     *
     * @param nv21Buff Array of NV21 bytes
     * @param previewWidth Width of NV21
     * @param previewHeight Height of NV21
     * @param callback Callback listener woken on success or error
     */
    void analyzeFace(
            byte[] nv21Buff,
            int previewWidth,
            int previewHeight,
            OnAnalyzeFaceImageListener callback);

    /**
     * Asynchronous call to create a face template from a {@link Bitmap}.
     *
     * @param src Source image containing a face
     * @param callback Callback listener woken on success or error
     * @see OnCreateFaceTemplateListener
     */
    void createFaceTemplate(Bitmap src, OnCreateFaceTemplateListener callback);

    /**
     * Create template from YUV 420 image array.
     * @param nv21Buff Array of NV21 bytes
     * @param previewWidth Width of NV21 frame
     * @param previewHeight height of NV21 frame
     * @param callback Listener awoken on success or error
     */
    void createFaceTemplate(
            byte[] nv21Buff,
            int previewWidth,
            int previewHeight,
            OnCreateFaceTemplateListener callback);

    /**
     * Asynchronous call to compare a probe face template against a gallery face template.
     * @param probeTemplate Probe template
     * @param galleryTemplate Gallery Template
     * @param callback Callback listener woken on success or error
     */
    void compareFace(
            byte[] probeTemplate,
            byte[] galleryTemplate,
            OnMatchFaceTemplatesListener callback);

    /**
     * Asynchronous call to verify the liveness of a face.
     *
     * @param imageUri Uri pointing to image resource
     * @param callback Listener woken when verification process completes
     *
     * @see OnVerifyFaceLiveness
     */
    void verifyFaceLiveness(Uri imageUri, OnVerifyFaceLiveness callback);

    /**
     * Synchronous call to detect a face.
     *
     * @param src {@link Bitmap} containing source image with a face to detect
     * @param timeOutMS Blocking time out
     * @return DetectFaceSyncResponse
     */
    DetectFaceSyncResponse detectFaceSync(Bitmap src, int timeOutMS);

    /**
     * Synchronous call to detect face in YUV 420 byte array.
     * @param nv21Buff Array of NV21 bytes
     * @param frameWidth Width of NV21 frame
     * @param frameHeight Height of NV21 frame
     * @param timeOutMS Blocking time out
     * @return DetectFaceSyncResponse
     */
    DetectFaceSyncResponse detectFaceSync(byte[] nv21Buff, int frameWidth, int frameHeight, int timeOutMS);

    /**
     * Synchronous call to analyze a face image
     *
     * @param src Source image to analyze
     * @param timeOutMS Blocking time out
     * @return AnalyzeFaceSyncResponse
     */
    AnalyzeFaceSyncResponse analyzeFaceSync(Bitmap src, int timeOutMS);

    /**
     * Synchronous call to analyze YUV 420 face image
     * @param nv21Buff Array of NV21 bytes
     * @param frameWidth Width of NV21 frame
     * @param frameHeight Height of NV21 frame
     * @param timeOutMS Blocking timeout
     * @return AnalyzeFaceSyncResponse
     */
    AnalyzeFaceSyncResponse analyzeFaceSync(
            byte[] nv21Buff,
            int frameWidth,
            int frameHeight,
            int timeOutMS);

    /**
     * Synchronous call to create a face template
     *
     * @param src Source image containing a face
     * @param timeOutMS Blocking time out
     * @return CreateFaceTemplateSyncResponse
     */
    CreateFaceTemplateSyncResponse createFaceTemplateSync(Bitmap src, int timeOutMS);

    /**
     * Synchronous call to create a face template from YUV 420 byte array of face image.
     * @param nv21Buff Array of NV21 bytes.
     * @param frameWidth Width of NV21 frame
     * @param frameHeight Height of NV21 frame
     * @param timeOutMS Blocking time out
     * @return CreateFaceTemplateSyncResponse
     */
    CreateFaceTemplateSyncResponse createFaceTemplateSync(
            byte[] nv21Buff,
            int frameWidth,
            int frameHeight,
            int timeOutMS);

    /**
     * Synchronous call to compare a probe face template against a gallery face template.
     *
     * @param probeTemplate Probe template
     * @param galleryTemplate Gallery template
     * @param timeOutMS Blocking time out.
     * @return CompareFaceSyncResponse
     */
    CompareFaceSyncResponse compareFaceSync(
            byte[] probeTemplate,
            byte[] galleryTemplate,
            int timeOutMS);

    /**
     * Values 0 through 7 are contiguous, and UNKNOWN is 7 rather than -1 as in the other enums.
     */
    enum Emotion {
        ANGER(0),
        DISGUST(1),
        FEAR(2),
        HAPPY(3),
        NEUTRAL(4),
        SAD(5),
        SURPRISED(6),
        UNKNOWN(7);

        private static Map<Integer, Emotion> valueLookup = new HashMap<>();

        static {
            for (Emotion emo : Emotion.values()) {
                valueLookup.put(emo.value, emo);
            }
        }

        private int value;

        Emotion(int val) {

            value = val;
        }

        /**
         * Unlike IrisRecord.Position.valueOf, an unmatched int returns null, not UNKNOWN.
         */
        public static Emotion valueOf(int idx) {

            return valueLookup.get(idx);
        }

        public int getValue() {

            return value;
        }
    }

    /**
     * There is no constant for 0, so valueOf(0) returns null.
     */
    enum Gender {
        UNKNOWN(-1),
        FEMALE(1),
        MALE(2);

        private static Map<Integer, Gender> valueLookup = new HashMap<>();

        static {
            for (Gender g : Gender.values()) {
                valueLookup.put(g.value, g);
            }
        }

        private int value;

        Gender(int i) {

            value = i;
        }

        /**
         * Returns null for any int outside -1, 1 and 2.
         */
        public static Gender valueOf(int idx) {

            return valueLookup.get(idx);
        }

        public int getValue() {

            return value;
        }
    }

    enum HeadPoseDirection {
        UNKNOWN(-1),
        STRAIGHT(0),
        TILT_LEFT(1),
        TILT_RIGHT(2),
        UP(3),
        DOWN(4),
        LEFT(5),
        RIGHT(6);

        private static Map<Integer, HeadPoseDirection> valueLookup = new HashMap<>();

        static {
            for (HeadPoseDirection d : HeadPoseDirection.values()) {
                valueLookup.put(d.value, d);
            }
        }

        private int value;

        HeadPoseDirection(int i) {

            value = i;
        }

        /**
         * Returns null for any int outside -1 through 6, so callers must check before use.
         */
        public static HeadPoseDirection valueOf(int idx) {

            return valueLookup.get(idx);
        }

        public int getValue() {

            return value;
        }
    }

    interface OnDetectFaceListener {
        void onDetectFace(Biometrics.ResultCode resultCode, RectF faceRect);
    }

    interface OnAnalyzeFaceImageListener {
        void onFaceAnalyzed(
                Biometrics.ResultCode resultCode,
                RectF faceRect,
                ArrayList<PointF> landmarks5,
                ArrayList<PointF> landmarks68,
                float[] headPoseEstimations,
                HeadPoseDirection[] headPoseDirections,
                Gender gender,
                int age,
                Emotion dominantEmotion,
                boolean hasGlasses,
                int imageQuality);
    }

    interface OnCreateFaceTemplateListener {
        void onCreateFaceTemplate(Biometrics.ResultCode resultCode, byte[] template);
    }

    interface OnMatchFaceTemplatesListener {
        void onMatchFaceTemplates(Biometrics.ResultCode resultCode, int score);
    }

    /**
     * isLive is reported alongside the score and the threshold it was judged against.
     */
    interface OnVerifyFaceLiveness {
        void onVerifyFaceLiveness(
                Biometrics.ResultCode resultCode,
                String livenessAlertMessage,
                String headPoseAngleAlertMessage,
                int livenessScore,
                int livenessThreshold,
                boolean isLive);
    }

}
