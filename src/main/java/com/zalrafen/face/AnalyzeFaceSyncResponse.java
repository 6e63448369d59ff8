package com.zalrafen.face;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zalrafen.biometrics.Biometrics;

import java.util.ArrayList;

/**
 * Synchronous counterpart of OnAnalyzeFaceImageListener; the fields mirror that callback's
 * arguments.
 */
public class AnalyzeFaceSyncResponse {
    /** Result code of analyze face method call. */
    public Biometrics.ResultCode resultCode;
    /** Rectangle defining face area found in image. */
    public RectF faceRect = new RectF();
    /** List of five face landmark points. */
    public ArrayList<PointF> landmark5 = new ArrayList<>();
    /** List of face landmark points. */
    public ArrayList<PointF> landmark68 = new ArrayList<>();
    /** Float array containing Roll, Pitch and Yaw results of head pose angle estimation. */
    public float[] headPoseEstimations = new float[3];
    /** Head pose directions for Roll, Pitch and Yaw results of head pose angle estimation. */
    public FaceEngine.HeadPoseDirection[] headPoseDirections = new FaceEngine.HeadPoseDirection[3];
    /** Estimated gender of face image. */
    public FaceEngine.Gender gender = FaceEngine.Gender.UNKNOWN;
    /** Estimated age of face image. */
    public int age = 0;
    /** Dominant emotion label. */
    public FaceEngine.Emotion dominantEmotion = FaceEngine.Emotion.UNKNOWN;
    /** Has glasses flag that results from face analysis. */
    public boolean hasGlasses = false;
    /** Image quality score of image. */
    public int imageQuality = 0;

    /**
     * Only the result code is set. Other fields keep their defaults: an empty rectangle and lists,
     * zeroed poses, UNKNOWN labels. headPoseDirections holds three nulls.
     */
    public AnalyzeFaceSyncResponse(Biometrics.ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Stores the given references as they are, with no copy or null check, so the caller's lists
     * and arrays become shared.
     */
    public AnalyzeFaceSyncResponse(
            Biometrics.ResultCode resultCode,
            RectF faceRect,
            ArrayList<PointF> landmark5,
            ArrayList<PointF> landmark68,
            float[] headPoseEstimations,
            FaceEngine.HeadPoseDirection[] headPoseDirections,
            FaceEngine.Gender gender,
            int age,
            FaceEngine.Emotion dominantEmotion,
            boolean hasGlasses,
            int imageQuality) {

        this.resultCode = resultCode;
        this.faceRect = faceRect;
        this.landmark5 = landmark5;
        this.landmark68 = landmark68;
        this.headPoseEstimations = headPoseEstimations;
        this.headPoseDirections = headPoseDirections;
        this.gender = gender;
        this.age = age;
        this.dominantEmotion = dominantEmotion;
        this.hasGlasses = hasGlasses;
        this.imageQuality = imageQuality;
    }
}
