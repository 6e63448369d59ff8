package com.zalrafen.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous biometric store. Every operation reports its outcome through its callback, with a
 * Status rather than by return value.
 */
public interface BiometricDatabase
{
    enum Status
    {
        /**
         * A valid SDK license is not present
         */
        LICENSE_ERROR(-2),

        UNKNOWN(-1),

        /**
         * Operation was successful
         */
        SUCCESS(0),

        /**
         * A write or read from the DB did not operate as expected
         */
        ERR_DB_READ_WRITE(1),

        /**
         * The Fingerprint record received contained an in-valid image
         */
        ERR_BAD_FINGERPRINT_DATA(2),

        /**
         * The Face record received contained an in-valid image
         */
        ERR_BAD_FACE_DATA(3),

        /**
         * The Iris record received contained an in-valid image
         */
        ERR_BAD_IRIS_DATA(4),

        /**
         * The GUID used for recall was not found
         */
        ERR_RECORD_NOT_FOUND(5),

        /**
         * The GUID entered has previously been used
         */
        ERR_RECORD_ALREADY_EXISTS(6),

        /**
         * A field was null when a data set was expected
         */
        ERR_NO_DATA(7),

        /**
         * The records passed to match or verify were valid, but no match was found.
         */
        NO_MATCH(8),

        /**
         * The Database API is not active
         */
        INACTIVE_API(9);

        private int value;
        private static Map<Integer, Status> valueMap = new HashMap<>();

        /**
         * Built after all the constants exist, so the integer-to-Status lookup covers every value
         * listed above.
         */
        static
        {
            for (Status status : values())
                valueMap.put(status.value, status);
        }

        Status(int value)
        {
            this.value = value;
        }

        /**
         * Maps a wire integer back to its Status. An integer with no Status, or a lookup that
         * throws, gives UNKNOWN.
         */
        public static Status valueOf(int val)
        {
            try
            {
                Status status = valueMap.get(val);
                return status != null ? status : UNKNOWN;
            }
            catch (Exception e)
            {
                return UNKNOWN;
            }
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * The same callback type serves both enroll overloads, single-record and array.
     */
    interface OnEnrollCallback
    {
        /**
         * Event fired when a database enroll request has completed.
         *
         * @param status One of {@link Status} values indicating either success or what issue caused the error.
         * @param guid The GUID of the enrolled record.
         */
        void onEnroll(Status status, int guid);
    }

    /**
     * Read returns fingerprint and iris data as arrays but face as a single record, matching the
     * shape of the array enroll.
     */
    interface OnReadCallback
    {
        /**
         * Event fired when database read request has completed.
         *
         * @param status One of {@link Status} values indicating either success or what issue caused the error.
         * @param fingerprintData The Fingerprint records for this read request.
         * @param faceRecord The face record for this read request.
         * @param irisData The iris records for this read request.
         */
        void onRead(Status status, FingerprintRecord[] fingerprintData, FaceRecord faceRecord, IrisRecord[] irisData);
    }

    interface OnDeleteCallback
    {
        /**
         * Event fired when the database delete request has completed.
         *
         * @param status One of {@link Status} values indicating either success or what issue caused the error.
         */
        void onDelete(Status status);
    }

    interface OnVerifyCallback
    {
        /**
         * Event fired when the database verify request has completed.
         *
         * @param status One of {@link Status} values indicating either success or what issue caused the error.
         * @param match A record of the match counts and scores
         */
        void onVerify(Status status, MatchItem match);
    }

    /**
     * Match searches without a GUID and can report several candidates. Verify checks against one
     * given GUID and reports a single MatchItem.
     */
    interface OnMatchCallback
    {
        /**
         * Event fired when the database match request has completed.
         *
         * @param status One of {@link Status} values indicating either success or what issue caused the error.
         * @param matchResult A results list of the match counts and scores
         */
        void onMatch(Status status, ArrayList<MatchItem> matchResult);
    }

    /**
     * Enroll new biometric data into the database.
     *
     * @param guid         Specific GUID for record
     * @param fingerprints A legal fingerprint record used for enroll
     * @param face         A legal face record used for enroll
     * @param irises       A legal iris record used for enroll
     * @param enrollCB     Callback registered for enroll responses {@link OnEnrollCallback#onEnroll(Status, int)}
     */
    void enroll(int guid, FingerprintRecord[] fingerprints, FaceRecord face, IrisRecord[] irises, OnEnrollCallback enrollCB);

    /**
     * Enroll new biometric data into the database.
     *
     * @param guid                Specific GUID for record
     * @param fingerprintRecord   A legal fingerprint record used for enroll
     * @param faceRecord          A legal face record used for enroll
     * @param irisRecord          A legal iris record used for enroll
     * @param enrollCB         Callback registered for enroll responses {@link OnEnrollCallback#onEnroll(Status, int)}
     */
    void enroll(int guid, FingerprintRecord fingerprintRecord, FaceRecord faceRecord, IrisRecord irisRecord, OnEnrollCallback enrollCB);

    /**
     * Read biometric records for a specific id.
     *
     * @param guid     A valid guid to read (obtained from enroll)
     * @param readCB   Callback registered for read responses {@link com.zalrafen.database.BiometricDatabase.OnReadCallback#onRead(Status, FingerprintRecord[], FaceRecord, IrisRecord[])}.
     */
    void read(int guid, OnReadCallback readCB);

    /**
     * Verify data in the database for a match to the provided record(s).
     *
     * @param guid       A valid guid to verify (result from enroll operation)
     * @param fingerPrintRecord A fingerprint record to test against data in the database
     * @param faceRecord A face record to test against data in the database
     * @param irisRecord A iris record to test against data in the database
     * @param verifyCB   Callback registered for database verify request {@link BiometricDatabase.OnVerifyCallback#onVerify(Status, MatchItem)}
     */
    void verify(int guid, FingerprintRecord fingerPrintRecord, FaceRecord faceRecord, IrisRecord irisRecord, OnVerifyCallback verifyCB);

    /**
     * Verify data in the database for a match to the provided record(s).
     *
     * @param guid       A valid guid to verify (result from enroll operation)
     * @param fingerPrintRecords Fingerprint record to test against data in the database
     * @param faceRecord A face record to test against data in the database
     * @param irisRecords A iris record to test against data in the database
     * @param verifyCB   Callback registered for database verify request {@link BiometricDatabase.OnVerifyCallback#onVerify(Status, MatchItem)}
     */
    void verify(int guid, FingerprintRecord[] fingerPrintRecords, FaceRecord faceRecord, IrisRecord[] irisRecords, OnVerifyCallback verifyCB);

    /**
     * Match data in the database for a match to the provided record(s).
     *
     * @param fingerPrintRecord A record lacking GUID with fingerprint image(s) to test against data in the database
     * @param faceRecord A record lacking GUID with face image to test against data in the database
     * @param irisRecord A record lacking GUID with Iris image(s) to test against data in the database
     * @param matchCB   Callback registered for database match request {@link BiometricDatabase.OnMatchCallback#onMatch(Status, ArrayList)}
     */
    void match(FingerprintRecord fingerPrintRecord, FaceRecord faceRecord, IrisRecord irisRecord, OnMatchCallback matchCB);

    /**
     * Match data in the database for a match to the provided record(s).
     *
     * @param fingerPrintRecords A record lacking GUID with fingerprint image(s) to test against data in the database
     * @param faceRecord A record lacking GUID with face image to test against data in the database
     * @param irisRecords A record lacking GUID with Iris image(s) to test against data in the database
     * @param matchCB   Callback registered for database match request {@link BiometricDatabase.OnMatchCallback#onMatch(Status, ArrayList)}
     */
    void match(FingerprintRecord[] fingerPrintRecords, FaceRecord faceRecord, IrisRecord[] irisRecords, OnMatchCallback matchCB);

    /**
     * Delete request for the provided GUID.
     * @param guid A valid id to delete
     * @param deleteCB Response {@link BiometricDatabase.OnDeleteCallback#onDelete(Status)}
     */
    void delete(int guid, BiometricDatabase.OnDeleteCallback deleteCB);
}
