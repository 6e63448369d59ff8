/*
 * Defines the values passed to and from a device service: intent action and package strings, int
 * ids naming each API call, result and system-state codes, and string keys for request and result
 * fields. The int ids share one numeric space in ranges: 1 to 62 plus 98 and 99, 201 to 209 for
 * face, 300 to 303 for ICAO documents and 400 to 406 in the database list. The int arrays group
 * ids by biometric family using literal numbers, not the named constants. Nested classes scope
 * keys whose short names would clash, and three enums name license operations, license states and
 * providers. Everything is static and final, so no call order applies; both sides only need the
 * same numbers and strings.
 */
package com.zalrafen.constants;

/**
 * Credence service related constants.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ServiceConstants {

    /**
     * Service action for credence core services.
     */
    public final static String CREDENCE_SERVICE = "com.zalrafen.service.SERVICE";

    /**
     * Package name for credence core services.
     */
    public final static String CREDENCE_PACKAGE = "com.zalrafen.service";

    /**
     * Credence intent action for camera.
     */
    public final static String CREDENCE_IMAGE_CAPTURE = "com.zalrafen.camera.IMAGE_CAPTURE";

    /**
     * Service action for credence core algorithms.
     */
    public final static String ALGORITHMS_SERVICE = "com.zalrafen.algorithms.SERVICE";

    /**
     * Package name for credence core algorithms.
     */
    public final static String ALGORITHMS_PACKAGE = "com.zalrafen.algorithms";

    /**
     * Credence service class.
     */
    public final static String CREDENCE_SERVICE_CLASS = "com.zalrafen.service.CredenceService";

    /*
     * API constants
     */
    public static final int   GET_CONFIGURATION            = 1;
    // Each id names one API call; the general range runs from 1 to 62, and the face, ICAO and
    // database ids further down start at 201, 300 and 400, so a new general id below 201 must
    // still avoid 94 to 99, which ON_PAUSE, CANCEL_CAPTURE and the system-state notifications
    // take.
    public static final int   GET_HARDWARE_IDENTIFIER      = 2;
    // GRAB_FINGERPRINT_SYNC, id 49, carries the same name with a SYNC suffix; several calls come
    // in such pairs, e.g. COMPARE_FMD 17 and COMPARE_FMD_SYNC 53.
    public static final int   GRAB_FINGERPRINT             = 4;
    // IRIS_API_IDS holds this id as the literal 5, so changing the value here leaves that array
    // still holding 5.
    public static final int   CAPTURE_IRISES               = 5;
    // FINGERPRINT_API_IDS repeats 6 as a literal, so renumbering this constant must be copied
    // there by hand or the id drops out of the fingerprint group.
    public static final int   CONVERT_WSQ                  = 6;
    // Belongs to IRIS_API_IDS as the literal 7, and the output keys KIND7_LEFT_FILEPATH and
    // KIND7_RIGHT_FILEPATH share its KIND7 stem.
    public static final int   CONVERT_KIND7                = 7;
    // FACE_API_IDS holds 8 as a literal, placing face-quality requests in the face group although
    // the id sits in the general range.
    public static final int   GET_FACE_QUALITY             = 8;
    // Held as 9 in FINGERPRINT_API_IDS, the only fingerprint id besides 6 that lies below 16.
    public static final int   GET_FINGER_QUALITY           = 9;
    // Both 10 and the capture id 11 that follows appear in FACE_API_IDS.
    public static final int   FACE_CAMERA_PREVIEW          = 10;
    public static final int   FACE_CAMERA_CAPTURE          = 11;
    // CARD_COMMAND 12, with CARD_OPEN_COMMAND 24, CARD_CLOSE_COMMAND 27 and CARD_SYNC_COMMAND 47,
    // appears in none of the group arrays.
    public static final int   CARD_COMMAND                 = 12;
    public static final int   CHECK_ALGORITHM_LICENSES     = 13;
    public static final int   CONVERT_JPEG                 = 14;
    public static final int   ENABLE_FILE_ACCESS_OVER_USB  = 15;
    // 16 and 17 are held consecutively in FINGERPRINT_API_IDS, right after 6 and 9.
    public static final int   CONVERT_FMD                  = 16;
    public static final int   COMPARE_FMD                  = 17;
    public static final int   READ_NFC                     = 18;
    public static final int   NFC_STATUS_UPDATE            = 19;
    public static final int   ENROLL_BIOMETRICS            = 20;
    public static final int   MATCH_BIOMETRICS             = 21;
    public static final int   CARD_STATUS_CHANGE           = 22;
    public static final int   GET_CARD_STATUS              = 23;
    public static final int   CARD_OPEN_COMMAND            = 24;
    // Counted among the face ids as the literal 25 in FACE_API_IDS, while the FLASH_STATE key that
    // goes with it sits among the string keys.
    public static final int   CAMERA_FLASH_CONTROL         = 25;
    public static final int   READ_MRZ                     = 26;
    public static final int   CARD_CLOSE_COMMAND           = 27;
    public static final int   GET_PREFERENCES              = 28;
    public static final int   SET_PREFERENCES              = 29;
    public static final int   OPEN_MRZ                     = 30;
    public static final int   CLOSE_MRZ                    = 31;
    public static final int   EPASS_CARD_OPEN              = 32;
    public static final int   EPASS_CARD_COMMAND           = 33;
    public static final int   EPASS_CARD_CLOSE             = 34;
    public static final int   MRZ_STATUS_CHANGE            = 35;
    // CLOSE_FINGERPRINT 36 pairs with OPEN_FINGERPRINT 52; neither appears in FINGERPRINT_API_IDS.
    public static final int   CLOSE_FINGERPRINT            = 36;
    public static final int   SCARD_STATUS_CHANGE          = 37;
    // The reader ids 38 to 40 are general ids, kept apart from the ICAO document ids 300 to 303
    // and absent from ICAO_API_IDS.
    public static final int   ICAO_READER_OPEN             = 38;
    public static final int   ICAO_READER_READ             = 39;
    public static final int   ICAO_READER_CLOSE            = 40;
    // The literal 41 ends IRIS_API_IDS, so the iris group holds capture 5, conversion 7 and this
    // close call.
    public static final int   CLOSE_IRIS                   = 41;
    public static final int   DO_FW_UPDATE                 = 42;
    // 43 and 44, with their sync forms 54 and 55, share the BC_ prefix of the BC_FMD_TO_CCF and
    // BC_CCF_TO_FMD string keys, and all four appear in FINGERPRINT_API_IDS.
    public static final int   BC_CONVERT_FMD_TO_CCF        = 43;
    public static final int   BC_CONVERT_CCF_TO_FMD        = 44;
    // 45 and 46 follow 44 in FINGERPRINT_API_IDS.
    public static final int   CREATE_WSQ_IMAGE             = 45;
    public static final int   GET_NFIQ_SCORE               = 46;
    public static final int   CARD_SYNC_COMMAND            = 47;

    // Of the ids 48 to 57, every one except 49 to 52 is listed in FINGERPRINT_API_IDS.
    public static final int   DECOMPRESS_WSQ               = 48;
    public static final int   GRAB_FINGERPRINT_SYNC        = 49;
    public static final int   CARD_CONNECT_SYNC            = 50;
    public static final int   CARD_DISCONNECT_SYNC         = 51;
    public static final int   OPEN_FINGERPRINT             = 52;
    public static final int   COMPARE_FMD_SYNC             = 53;
    public static final int   BC_CONVERT_FMD_TO_CCF_SYNC   = 54;
    public static final int   BC_CONVERT_CCF_TO_FMD_SYNC   = 55;
    public static final int   CONVERT_FMD_SYNC             = 56;
    // 57 is the last literal of FINGERPRINT_API_IDS.
    public static final int   COMPARE_FMD_1_TO_N           = 57;
    // The _ID suffix keeps this int apart from the string key GET_PROVIDERS_DETAILS, which uses
    // the same stem; SWITCH_MOBILE_DATA_ID and SWITCH_MOBILE_DATA_FLAG follow the same split
    // between request id and key.
    public static final int   GET_PROVIDERS_DETAILS_ID = 58;
    public static final int   SWITCH_MOBILE_DATA_ID = 59;
    public static final int   CALIBRATE_FINGERPRINT = 60;
    // 61 and 62 close the general range; no int constant here takes a value from 63 to 93.
    public static final int   MANAGE_PROVIDER_LICENSE = 61;
    public static final int   MANAGE_PROVIDER_MULTIPLE_LICENSE = 62;

    // 98 and 99 sit just above the system-state notifications 94 to 97 declared further down.
    public static final int   ON_PAUSE = 98;
    public static final int   CANCEL_CAPTURE                 = 99;
    // Five license operations; if an ordinal is ever used in place of the constant,
    // GENERATE_LICENSE_REQUEST is 0 and GET_LICENSE_STATUS 4, and inserting a constant shifts
    // every later ordinal.
    public enum OperationType {
        GENERATE_LICENSE_REQUEST,
        REGISTER_LICENSE,
        DEACTIVATE_LICENCE, //remove particular provider license
        DEACTIVATE_ALL_LICENCE,
        GET_LICENSE_STATUS
    }
    /*
     * New SDK Constants
     */

    // FINGERPRINT API's ID
    public final static int[] FINGERPRINT_API_IDS = new int[] {
            6,  // convertWSQ
            9,  // getFingerQuality
            16, // convertFMD
            17, // compareFMD
            43, // convertFmdToCcf
            44, // convertCcfToFmd
            45, // convertToWsq
            46, // getNfiqScore
            48, // decompressWsq
            53, // compareFMDSync
            54, // convertFmdToCcfSync
            55, // convertCcfToFmdSync
            56, // convertFMDSync
            57  // compareFMD 1:N
    };

    // IRIS API's ID
    public final static int[] IRIS_API_IDS = new int[] {
            5,  // captureIrises
            7,  // convertKind7
            41  // close
    };

    // FACE API's ID
    public final static int[] FACE_API_IDS = new int[] {
            8,  // getFaceQuality
            10, // faceCameraPreview
            11, // faceCameraCapture
            25, // cameraFlashControl

            201, // detect
            202, // analyze
            203, // createTemplate
            204, // compare
            209, // verifyLiveness

            205, // detectSync
            206, // analyzeSync
            207, // createTemplateSync
            208  // compareSync
    };


    /*
    ICAO API's ID
     */
    public final static int[] ICAO_API_IDS = new int[] {
            300, // read
            301, // readSpecific
            302 // generate registration request
    };

    // The first three equal the literals 300, 301 and 302 in ICAO_API_IDS, in the same order as
    // that array's comments.
    public static final int READ_DOCUMENT = 300;
    public static final int READ_SPECIFIC_DOCUMENT = 301;
    public static final int GENERATE_IS_CERTIFICATE_REQUEST = 302;
    public static final int REGISTER_ICAO_CERTIFICATE = 303;

    /*
     *Database API's ID
     **/
    public final static int[] DATABASE_API_IDS = new int[] {
            400, // enroll
            401, // update
            402, // read
            403, // verify
            403, // verify overloaded
            404, // match
            405, // delete
            406  // matchFace
    };

    //-----------------------------------------------------------------
    // Result codes
    //-----------------------------------------------------------------
    public static final int RESULT_OK                      = 1;
    // Result codes begin at 1, so an int left at its default 0 matches none of them; 1 to 6 are
    // also API ids, so a number's meaning depends on whether it was read as a result or as a
    // request.
    public static final int RESULT_FAIL                    = 2;
    public static final int RESULT_INTERMEDIATE            = 3;
    public static final int RESULT_API_UNAVAILABLE         = 4;
    public static final int RESULT_WARNING                 = 5;
    public static final int RESULT_INVALID_INPUT_PARAMETERS= 6;

    //-----------------------------------------------------------------
    // Credence Service constants
    //-----------------------------------------------------------------

    /**
     * Notify active API that system is normal state
     */
    public static final int SYSTEM_NORMAL = 94;

    /**
     * Notify active API that system timed out(waiting for user input).
     */
    public final static int TIMED_OUT = 95;

    /**
     * Notify active API that screen is off.
     */
    public final static int SCREEN_OFF = 96;

    /**
     * Notify active API that system turned off.
     */
    public final static int SYSTEM_OFF = 97;


    /**
     * Device information constants.
     */
    public final static String VERSION_NAME         = "VERSION_NAME";
    // Each device-information key string equals its field name, and only the string reaches data
    // keyed by it; renaming a field keeps such data readable, while editing a string does not.
    public final static String VERSION_CODE         = "VERSION_CODE";
    public final static String DEVICE_ID            = "DEVICE_ID";
    public final static String DEVICE_SERIAL_NUMBER = "DEVICE_SERIAL_NUMBER";
    public final static String DEVICE_IMEI          = "DEVICE_IMEI";
    public final static String DEVICE_WIFI_MAC      = "DEVICE_WIFI_MAC";
    public final static String DEVICE_BT_MAC        = "DEVICE_BT_MAC";
    public final static String DEVICE_ANDROID_ID         = "DEVICE_ANDROID_ID";
    public final static String DEVICE_SIM_ICCID = "DEVICE_SIM_ICCID";
    public final static String PRODUCT_NAME         = "PRODUCT_NAME";

    /**
     * Device peripheral indication constants.
     */
    public final static String FINGERPRINT_SCANNER      = "FINGERPRINT_SCANNER";
    public final static String FINGERPRINT_SCANNER_TYPE = "FINGERPRINT_SCANNER_TYPE";
    // Unlike its neighbours, CARD_READER holds the shorter text CARD, so anything matching on the
    // key text must use CARD.
    public final static String CARD_READER              = "CARD";
    public final static String FACE_CAMERA              = "FACE_CAMERA";
    public final static String IRIS_SCANNER             = "IRIS_SCANNER";
    public final static String USB_CAMERA               = "USB_CAMERA";
    public final static String USB_FILE_ACCESS          = "USB_FILE_ACCESS";
    public final static String FMD_MATCHER              = "FMD_MATCHER";
    public final static String NFC_CARD                 = "NFC_CARD";
    public final static String MRZ_READER               = "MRZ_READER";
    public final static String EPASSPORT_READER         = "EPASSPORT_READER";

    /**
     * Device family, type
     */
    public final static String DEVICE_FAMILY = "DEVICE_FAMILY";
    public final static String DEVICE_TYPE = "DEVICE_TYPE";
    // Same stem as GET_PROVIDERS_DETAILS_ID, 58, but a string, so it works as a key and not as a
    // request id.
    public final static String GET_PROVIDERS_DETAILS            = "GET_PROVIDERS_DETAILS";
    public final static String SWITCH_DATA_STATUS_MESSAGE            = "SWITCH_DATA_STATUS_MESSAGE";
    /**
     * Algorithm constants.
     */
    public final static String RESULT_DETAILS = "RESULT_DETAILS";

    /**
     * Credence camera face constants.
     */
    public final static String FACE_FILEPATH = "FACE_FILEPATH";
    public final static String FACE_JPEG = "FACE_JPEG";
    public final static String FACE_PNG = "FACE_PNG";
    public final static String FACE_QUALITY = "FACE_QUALITY";
    public final static String USE_FLASH = "USE_FLASH";

    /**
     * Fingerprint acquisition profile constants.
     */
    public final static String NONE         = "NONE";
    // Together with NONE above these are strings; outside the nested types a bare NONE means that
    // string, while Provider.NONE is an enum constant and ICAO.NONE is the int -1, which shadows
    // the string inside ICAO.
    public final static String FAP10        = "FAP10";
    public final static String FAP20        = "FAP20";
    public final static String FAP30        = "FAP30";
    public final static String FAP45        = "FAP45";
    public final static String FAP50        = "FAP50";

    /**
     * Fingerprint constants.
     */
    public final static String SINGLE_FINGER = "SINGLE_FINGER";
    public final static String TWO_FINGERS = "TWO_FINGERS";
    public final static String TWO_FINGERS_SPLIT = "TWO_FINGERS_SPLIT";
    public final static String ROLL_SINGLE_FINGER = "ROLL_SINGLE_FINGER";
    public final static String FOUR_FINGERS              = "FOUR_FINGERS";
    public final static String FP_BITMAP = "FP_BITMAP";
    public final static String FP_BITMAP_ARRAY = "FP_BITMAP_ARRAY";
    public final static String FP_BITMAP_FINGER1 = "FP_BITMAP_FINGER1";
    public final static String FP_BITMAP_FINGER2 = "FP_BITMAP_FINGER2";
    public final static String FP_FILEPATH = "FP_FILEPATH";
    public final static String FP_FILEPATH_ARRAY = "FP_FILEPATH_ARRAY";
    public final static String FP_FINGER1_FILEPATH = "FP_FINGER1_FILEPATH";
    public final static String FP_FINGER2_FILEPATH = "FP_FINGER2_FILEPATH";
    public final static String FP_ISO   = "FP_ISO";
    public final static String FP_ISO_FINGER1 = "FP_ISO_FINGER1";
    public final static String FP_ISO_FINGER2 = "FP_ISO_FINGER2";
    public final static String FP_HINT  = "FP_HINT";

    /**
     * WSQ constants.
     */
    public final static String WSQ_FILEPATH        = "WSQ_FILEPATH";
    public final static String WSQ_BITRATE         = "WSQ_BITRATE";
    public final static String WSQ_ARRAY = "WSQ_ARRAY";
    public final static String WSQ_ARRAY_1 = "WSQ_ARRAY_1";
    public final static String WSQ_ARRAY_2 = "WSQ_ARRAY_2";

    /**
     * FP array constants.
     */
    public final static String FP_ARRAY = "FP_ARRAY";

    /**
     * Constant to pass finger quality value
     */
    public final static String FINGER_QUALITY = "FINGER_QUALITY";

    /**
     * Constant to pass finger NFIQ Score data
     */
    public final static String NFIQ_SCORE_DATA = "NFIQ_SCORE_DATA";

    /**
     * FP raw image constants.
     */
    public final static String FP_RAW_IMAGE = "FP_RAW_IMAGE";
    public final static String FP_RAW_IMAGE_HINT = "FP_RAW_IMAGE_HINT";
    public final static String FP_RAW_IMAGE_1 = "FP_RAW_IMAGE_1";
    public final static String FP_RAW_IMAGE_2 = "FP_RAW_IMAGE_2";

    /**
     * FMD constants.
     */
    public final static String FP_FMD = "FP_FMD";
    public final static String FP_FORMAT = "FP_FORMAT";
    public final static String FMD_DATA_1 = "FMD_DATA_1";
    public final static String FMD_DATA_2 = "FMD_DATA_2";
    public final static String FP_SCORE = "FP_SCORE";
    // Template format names whose text equals the field name.
    public final static String ANSI_378_2004 = "ANSI_378_2004";
    public final static String ISO_19794_2_2005 = "ISO_19794_2_2005";

    /**
     * Iris constants.
     */
    public final static String BOTH_EYES   				= "BOTH_EYES";
    public final static String LEFT_EYE                 = "LEFT_EYE";
    public final static String RIGHT_EYE                = "RIGHT_EYE";
    public final static String IRIS_LEFT_BITMAP         = "IRIS_LEFT_BITMAP";
    public final static String IRIS_RIGHT_BITMAP        = "IRIS_RIGHT_BITMAP";
    public final static String IRIS_LEFT_FILEPATH       = "IRIS_LEFT_FILEPATH";
    public final static String IRIS_RIGHT_FILEPATH      = "IRIS_RIGHT_FILEPATH";
    public final static String IRIS_STATUS              = "IRIS_STATUS";
    public final static String IRIS_QUALITY_LEFT        = "IRIS_QUALITY_LEFT";
    public final static String IRIS_QUALITY_RIGHT       = "IRIS_QUALITY_RIGHT";

    public final static String KIND7_LEFT_FILEPATH      = "KIND7_LEFT_FILEPATH";
    public final static String KIND7_RIGHT_FILEPATH     = "KIND7_RIGHT_FILEPATH";


    /**
     * Credence APDU constants.
     */
    public final static String APDU = "APDU";
    public final static String PROTOCOL_T0_T1 = "PROTOCOL_T0_T1";

    /**
     * Credence EMRTD constants.
     */
    public final static String NFC_DATA = "NFC_DATA";
    public final static String NFC_STATUS_STRING = "NFC_STATUS_STRING";

    /**
     * Persist Subject Identification
     */
    public final static String SUBJECT_NAME = "SUBJECT NAME";
    // Unlike most keys, these strings differ from their field names: SUBJECT_NAME, SUBJECT_ID and
    // STATUS_STRING hold text with a space, and the SUBJECT_ prefix is dropped from the rest, e.g.
    // SUBJECT_GPS is just GPS.
    public final static String SUBJECT_ID = "SUBJECT ID";
    public final static String STATUS_STRING = "STATUS STRING";
    public final static String SUBJECT_GPS = "GPS";
    public final static String SUBJECT_FPMATCH = "FPMATCH";
    public final static String SUBJECT_IRISMATCH = "IRISMATCH";
    public final static String SUBJECT_FACEMATCH = "FACEMATCH";
    public final static String SUBJECT_FACEIMAGE = "FACEIMAGE";

    /**
     * Credence CARD constants.
     */
    public final static String CARD_PREVIOUS_STATUS = "CARD_PREVIOUS_STATUS";
    public final static String CARD_CURRENT_STATUS = "CARD_CURRENT_STATUS";
    public final static String CARD_ATR = "CARD_ATR";

    /**
     * Credence Camera Flash constants.
     */
    public final static String FLASH_STATE = "FLASH_STATE";

    /**
     * MRZ constants.
     */
    public final static String MRZ_STATUS_STRING = "MRZ_STATUS_STRING";
    public final static String MRZ_DATA_RAW_STRING = "MRZ_DATA_RAW_STRING";
    public final static String MRZ_DATA_RAW_BYTES = "MRZ_DATA_RAW_BYTES";
    public final static String MRZ_DATA_PARSED_STRING = "MRZ_DATA_PARSED_STRING";
    public final static String MRZ_PREVIOUS_STATUS = "MRZ_PREVIOUS_STATUS";
    // The text MRZ_CURRENT_STATUS keeps the MRZ_ prefix shared with MRZ_PREVIOUS_STATUS, so a
    // lookup by text uses that form, not the field name.
    public final static String MR_CURRENT_STATUS = "MRZ_CURRENT_STATUS";

    /**
     * Preferences constants.
     */
    public final static String PREFERENCES_KEY        = "PREFERENCES_KEY";
    public final static String PREFERENCES_VALUE        = "PREFERENCES_VALUE";


    /*
    GPS COORDINATES
     **/
    public final static String LATITUDE        = "LATITUDE";
    public final static String LONGITUDE        = "LONGITUDE";

    /**
     * BioCryptics constants.
     */
    public final static String BC_FMD_TO_CCF_INPUT = "BC_FMD_TO_CCF_INPUT";
    // Only the CCF-to-FMD direction has size and resolution keys, each split into X and Y; the
    // FMD-to-CCF side has just an input and an output key.
    public final static String BC_FMD_TO_CCF_OUTPUT = "BC_FMD_TO_CCF_OUTPUT";
    public final static String BC_CCF_TO_FMD_INPUT = "BC_CCF_TO_FMD_INPUT";
    public final static String BC_CCF_TO_FMD_INPUT_SIZE_X = "BC_CCF_TO_FMD_INPUT_SIZE_X";
    public final static String BC_CCF_TO_FMD_INPUT_SIZE_Y = "BC_CCF_TO_FMD_INPUT_SIZE_Y";
    public final static String BC_CCF_TO_FMD_INPUT_RESOLUTION_X = "BC_CCF_TO_FMD_INPUT_RESOLUTION_X";
    public final static String BC_CCF_TO_FMD_INPUT_RESOLUTION_Y = "BC_CCF_TO_FMD_INPUT_RESOLUTION_Y";
    public final static String BC_CCF_TO_FMD_OUTPUT = "BC_CCF_TO_FMD_OUTPUT";

    /**
     * Innovatrics constants
     */
    public final static String INNOVATRICS_IDKIT_LICENSE_KEY = "INNOVATRICS_IDKIT_LICENSE_KEY";
    public final static String INNOVATRICS_ISO_LICENSE_KEY = "INNOVATRICS_ISO_LICENSE_KEY";

    /**
     * SDK version constants
     */
    public final static String CREDENCE_SDK_JAR_VERSION = "CREDENCE_SDK_JAR_VERSION";


    public static final String SWITCH_MOBILE_DATA_FLAG = "SWITCH_MOBILE_DATA_FLAG";


    /**************************CREDENCE LICENSE PROVIDER *****************************/
    public static final String PROVIDER = "PROVIDER";
    public static final String OPERATION_TYPE = "OPERATION_TYPE";
    public static final String INPUT_FILE_SIZE = "INPUT_FILE_SIZE";
    public static final String INPUT_FILE_NAME = "INPUT_FILE_NAME";
    public static final String INPUT_FILE_DATA = "INPUT_FILE_DATA";
    /**************************CREDENCE LICENSE CHECK CONSTANTS *****************************/
    public static final String RESPONSE_SIZE = "RESPONSE_SIZE";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_DETAILS = "RESPONSE_FILE_NAME";
    public static final String RESPONSE_FILE_DATA = "RESPONSE_FILE_DATA";
    public static final String RESPONSE_FILE_NAME = "RESPONSE_FILE_NAME";


    public static final String FINGERPRINT_PROVIDER = "FINGERPRINT_PROVIDER";
    public static final String FACE_PROVIDER = "FACE_PROVIDER";
    public static final String IRIS_PROVIDER = "IRIS_PROVIDER";
    public static final String ICAO_PROVIDER = "ICAO_PROVIDER";
    public static final String DATABASE_PROVIDER = "DATABASE_PROVIDER";
    public static final String FINGERPRINT_STATUS = "FINGERPRINT_STATUS";
    public static final String FACE_STATUS = "FACE_STATUS";
    public static final String ICAO_STATUS = "ICAO_STATUS";
    public static final String DATABASE_STATUS = "DATABASE_STATUS";

    public static final String DATA = "DATA";

    // Five states with NOT_AVAILABLE at ordinal 0 and INVALID at 4; ordinals change if constants
    // are inserted or reordered, while name() stays the same.
    public enum LicenseStatus {
        NOT_AVAILABLE,
        NOT_APPLICABLE,
        ACTIVATED,
        DEACTIVATED,
        INVALID
    }


    // Seven providers with NONE at ordinal 0; the trailing comma after the last constant is
    // allowed by Java and adds no constant.
    public enum Provider {
        NONE,
        CRYPTOVISION,
        LUNA,
        AWARE,
        NEUROTECHNOLOGY,
        INNOVATRICS,
        CREDENCE,

    }

    /**
     * Database constants.
     */
    public static class Database {
        /**
         * Message-position codes 0 to 3 are plain values, not bit flags: MSG_START is 0, so OR-ing
         * it with another code changes nothing, and MSG_START_END needs its own value 2.
         */
        public static final int    MSG_START       = 0;
        public static final int    MSG_END         = 1;
        public static final int    MSG_START_END   = 2;
        public static final int    MSG_MIDDLE      = 3;
        public static final String ID              = "ID";
        public static final String BIOMETRIC_TYPE  = "BIOMETRIC_TYPE";
        /**
         * Biometric type codes 0 to 2; an int never set defaults to 0 and so reads as FINGERPRINT.
         */
        public static final int    FINGERPRINT     = 0;
        public static final int    FACE            = 1;
        public static final int    IRIS            = 2;
        public static final String BIO_INDEX       = "BIO_INDEX";
        public static final String IMAGE_INDEX     = "IMAGE_INDEX";
        public static final String IMAGE_DATA      = "IMAGE_DATA";
        public static final String TEMPLATE_DATA   = "TEMPLATE_DATA";
        public static final String DPI             = "DPI";
        public static final String STATUS          = "STATUS";
        /**
         * Holds the same text as FaceEngine.MATCH_SCORE, so the two are interchangeable as keys.
         */
        public static final String MATCH_SCORE     = "MATCH_SCORE";

        public static final String FLAG = "FLAG";
    }

    /**
     * Constants for facial processing.
     */
    public static class FaceEngine {
        /**
         * 1200 here and FingerprintEngine's 1100 sit above every API id in this file, the highest
         * of which is 406.
         */
        public static final int    FACE_ENGINE_PROVIDER            = 1200;
        public static final String FACE_BITMAP_BYTES               = "FACE_BITMAP_BYTES";
        public static final String FACE_IMAGE_WIDTH                = "FACE_IMAGE_WIDTH";
        public static final String FACE_IMAGE_HEIGHT               = "FACE_IMAGE_HEIGHT";
        public static final String FACE_BITMAP                     = "FACE_BITMAP";
        public static final String FACE_RECT                       = "FACE_RECT";
        public static final String FACE_VIEW                       = "FACE_VIEW";
        public static final String FACE_LANDMARK5                  = "FACE_LANDMARK5";
        public static final String FACE_LANDMARK68                 = "FACE_LANDMARK68";
        public static final String HEAD_POSE_ESTIMATION            = "HEAD_POSE_ESTIMATION";
        public static final String HEAD_POSE_DIRECTION             = "HEAD_POSE_DIRECTION";
        public static final String HAS_GLASSES                     = "HAS_GLASSES";
        public static final String DOMINANT_EMOTION                = "DOMINANT_EMOTION";
        public static final String GENDER                          = "GENDER";
        public static final String AGE                             = "AGE";
        public static final String IMAGE_QUALITY                   = "IMAGE_QUALITY";
        public static final String TEMPLATE                        = "TEMPLATE";
        public static final String TEMPLATE_ONE                    = "TEMPLATE_ONE";
        public static final String TEMPLATE_TWO                    = "TEMPLATE_TWO";
        public static final String MATCH_SCORE                     = "MATCH_SCORE";

        // liveness related constants
        public static final String FACE_LIVENESS_VIDEO_URI   = "FACE_LIVENESS_VIDEO_URI";
        public static final String FACE_LIVENESS_RESULT   = "FACE_LIVENESS_RESULT";
        public static final String FACE_LIVENESS_STATUS   = "FACE_LIVENESS_STATUS";
        public static final String FACE_LIVENESS_PROGRESS   = "FACE_LIVENESS_PROGRESS";
        public static final String FACE_LIVENESS_SCORE   = "FACE_LIVENESS_SCORE";
        public static final String FACE_LIVENESS_SDK_RESULT   = "FACE_LIVENESS_SDK_RESULT";
        public static final String FACE_LIVENESS_BLINK_RESULT   = "FACE_LIVENESS_BLINK_RESULT";
    }

    /**
     * Constants for fingerprint processing.
     */
    public static class FingerprintEngine {
        public static final int    FP_ENGINE_PROVIDER            = 1100;
    }

    // face related constants
    public static final int DETECT = 201;
    // Plain face calls take 201 to 204 and their SYNC forms 205 to 208, four higher each, e.g.
    // ANALYZE 202 and ANALYZE_SYNC 206; FACE_API_IDS repeats all nine values from 201 to 209 as
    // literals.
    public static final int ANALYZE = 202;
    public static final int CREATE_TEMPLATE = 203;
    public static final int COMPARE = 204;
    // VERIFY_LIVENESS takes 209, after the sync block, so the plus-four pairing does not apply to
    // it.
    public static final int VERIFY_LIVENESS = 209;
    public static final int DETECT_SYNC = 205;
    public static final int ANALYZE_SYNC = 206;
    public static final int CREATE_TEMPLATE_SYNC = 207;
    public static final int COMPARE_SYNC = 208;


    /**
     * Constants for ICAO.
     */
    public static class ICAO {

        //Constants for access control
        public static final int NONE = -1;
        /**
         * BAC is 0 and NONE is -1, so an int left at 0 selects BAC rather than no access control;
         * PACE and EAC jump to 101 and 102.
         */
        public static final int BAC = 0;
        public static final int PACE = 101;
        public static final int EAC = 102;


        /**
         * Data-group codes equal their group number, DG1 = 1 up to DG12 = 12, so the number stands
         * for the group itself; they match API ids 1 to 12 only by value, since they sit in the
         * ICAO scope.
         */
        public static final int DG1 = 1;
        public static final int DG2 = 2;
        public static final int DG3 = 3;
        public static final int DG4 = 4;
        public static final int DG5 = 5;
        public static final int DG6 = 6;
        public static final int DG7 = 7;
        public static final int DG8 = 8;
        public static final int DG9 = 9;
        public static final int DG10 = 10;
        public static final int DG11 = 11;
        public static final int DG12 = 12;

        public static final String INTERMEDIATE_CODE = "INTERMEDIATE_CODE";
        /**
         * The text is ICAO_HINT, not HINT, which keeps it distinct from the text of FP_HINT.
         */
        public static final String HINT = "ICAO_HINT";
        public static final String CAN = "CAN";
        public static final String  SHARED_KEY = "SHARED_KEY";
        public static final String CERTIFICATES_PATH = "CERTIFICATES_PATH";
        public static final String CERTIFICATES_NAME = "CERTIFICATES_NAME";
        public static final String CERTIFICATES_DATA = "CERTIFICATES_DATA";
        public static final String CERTIFICATES_TYPE = "CERTIFICATES_TYPE";
        public static final String CERTIFICATES_OPERATION_TYPE = "CERTIFICATES_OPERATION_TYPE";
        public static final String IS_CERTIFICATE_REPLACED = "IS_CERTIFICATE_REPLACED";

        public static final String AUTHENTICATION_TYPE = "AUTHENTICATION_TYPE";
        public static final String IS_EAC_PERFORMED = "IS_EAC_PERFORMED";


        //Constants related to profile handling
        public static final String CARD_PROFILE = "CARD_PROFILE";
        /**
         * Profile codes start at 0 for the standard card, so an unset int selects it.
         */
        public static final int STANDARD_ICAO_CARD = 0;
        public static final int GHANA_NID_CARD = 1;
        public static final int GHANA_ICAO_CARD = 2;

        //Document keys
        public static final String DG_TO_READ = "DG_TO_READ";
        public static final String NAME = "NAME";
        public static final String MIDDLE_NAME = "MIDDLE_NAME";
        public static final String SURNAME = "SURNAME";
        public static final String DATE_OF_BIRTH = "DATE_OF_BIRTH";
        /**
         * Stored under the text EXPIRATION rather than the field name, so lookups by text use that
         * word.
         */
        public static final String DATE_OF_EXPIRY = "EXPIRATION";
        public static final String DOCUMENT_NUMBER = "DOCUMENT_NUMBER";
        public static final String PRIMARY_ID = "PRIMARY_ID";
        public static final String SECONDARY_ID = "SECONDARY_ID";
        public static final String DOCUMENT_CODE = "DOCUMENT_CODE";
        public static final String ISSUING_STATE = "ISSUING_STATE";
        public static final String NATIONALITY = "NATIONALITY";
        /**
         * Same text as FaceEngine.GENDER; the nested scopes keep the names apart, but not the
         * keys.
         */
        public static final String GENDER = "GENDER";
        public static final String OP_DATA_ONE = "OP_DATA_ONE";
        public static final String OP_DATA_TWO = "OP_DATA_TWO";
        public static final String FACE_IMAGE = "FACE_IMAGE";
        public static final String FP_IMAGE_BYTES = "FP_IMAGE_BYTES";
        public static final String FP_IMAGE_PATH = "FP_IMAGE_PATH";
        public static final String FP_IMAGE_WIDTH = "FP_IMAGE_WIDTH";
        public static final String FP_IMAGE_HEIGHT = "FP_IMAGE_HEIGHT";
        public static final String FP_POSITIONS = "FP_POSITIONS";
        public static final String FP_IMAGE = "FP_IMAGE";
        public static final String DG3_FP_DONE = "DG3_FP_DONE";
        public static final String DG3_STREET_ADDRESS = "DG3_STREET_ADDRESS" ;
        public static final String DG3_STREET_NUMBER = "DG3_STREET_NUMBER";
        public static final String DG3_ADDRESS_DESCRIPTION = "DG3_ADDRESS_DESCRIPTION";
        public static final String DG4_CITY = "DG4_CITY";
        public static final String DG4_ZIP = "DG4_ZIP";
        public static final String DG4_COUNTRY_OF_RESIDENCE = "DG4_COUNTRY_OF_RESIDENCE";
        public static final String FP_TEMPLATE_MINUTIAE = "FP_TEMPLATE_MINUTIAE";
        public static final String FP_TEMPLATE_POSITION = "FP_TEMPLATE_POSITION";
        public static final String DG10_FP_DONE = "DG10_FP_DONE";
        public static final String SIGNATURE_IMAGE = "SIGNATURE_IMAGE";
        public static final String NAME_OF_HOLDER = "NAME_OF_HOLDER";
        public static final String OTHER_NAMES = "OTHER_NAMES";
        public static final String  PERSONAL_NUMBER = "PERSONAL_NUMBER";
        public static final String FULL_DOB = "FULL_DOB";
        public static final String PLACE_OF_BIRTH = "PLACE_OF_BIRTH";
        public static final String PERMANENT_ADDRESS = "PERMANENT_ADDRESS";
        public static final String PHONE_NUMBER = "PHONE_NUMBER";
        public static final String PROFESSION = "PROFESSION";
        public static final String TITLE = "TITLE";
        public static final String PERSONAL_SUMMARY = "PERSONAL_SUMMARY";
        public static final String PROOF_OF_CITIZENSHIP = "PROOF_OF_CITIZENSHIP";
        public static final String OTHER_VALID_TD_NUMBERS = "OTHER_VALID_TD_NUMBERS";
        public static final String CUSTODY_INFORMATION = "CUSTODY_INFORMATION";
        public static final String ISSUING_AUTHORITY = "ISSUING_AUTHORITY";
        public static final String DATE_OF_ISSUE = "DATE_OF_ISSUE";
        public static final String NAME_OF_OTHER_PERSONS = "NAME_OF_OTHER_PERSONS";
        public static final String ENDORSEMENT_OBSERVATIONS = "ENDORSEMENT_OBSERVATIONS";
        public static final String TAX_EXIT_REQS = "TAX_EXIT_REQS";
        public static final String IMAGE_OF_FRONT = "IMAGE_OF_FRONT";
        public static final String IMAGE_OF_REAR = "IMAGE_OF_REAR";
        public static final String DATE_TIME_OF_PERSONALIZATION = "DATE_TIME_OF_PERSONALIZATION";
        public static final String PERSONALIZATION_SYSTEM_SERIAL_NUMBER = "PERSONALIZATION_SYSTEM_SERIAL_NUMBER";
        public static final String REPLACE_ALL = "REPLACE_ALL" ;
        public static final String REPLACE_EXISTING = "REPLACE_EXISTING";
        public static final String APPEND = "APPEND";

        /**
         * Constants are lower case, so name() and toString() give csca, ds, dv_and_cvca_link and
         * isTaCert, and valueOf only accepts those exact spellings.
         */
        public enum IcaoCertificateType {
            csca,
            ds,
            dv_and_cvca_link,
            isTaCert
        }


        }
}
