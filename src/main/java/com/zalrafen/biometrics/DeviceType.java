package com.zalrafen.biometrics;

/**
 * Device models, each tied to its fingerprint, camera and module hardware. Member order defines
 * the ordinals, so new models belong before Generic_Android to keep existing values stable.
 */
public enum DeviceType {

    /**
     * Credence One, Version 1 (Fingerprint only)
     */
    CredenceOneV1_F,

    /**
     * Credence One, Version 2 (with Fingerprint and Credence Camera)
     */
    CredenceOneV2_FC,

    /**
     * Credence One, Version 3 (with Fingerprint, Credence Camera, and Credence Module)
     */
    CredenceOneV3_FCM,

    /**
     * Credence One, Version 4 (with PAAMS Backend non-fingerprint uid reading)
     */
    CredenceOneV4_E,

    /**
     * Credence Two, Version 1 (Fingerprint only)
     */
    CredenceTwoV1_F,

    /**
     * Credence Two, Version 2 (Fingerprint and Credence Camera)
     */
    CredenceTwoV2_FC,

    /**
     * Credence Two, Revision 1 and 2 (Fingerprint only)
     */
    // Revision 1 or 2 should not have a PN53x. They should have a Fingerprint reader.
    CredenceTwoR1_2_F_only,

    /**
     * Credence Two, Revision 3 and 4 (Fingerprint and Iris, Credence Camera)
     */
    // Revision 3 should have a PN53x. They should also have a Fingerprint reader.
    CredenceTwoR3_4_FC,

    /**
     * Credence Two, Revision 5 (Fingerprint and Iris, Credence Camera)
     */
    // Revision 5 has a PN53x. It should also have a Fingerprint reader.
    CredenceTwoR5_FC,

    //  Revision 5 Fingerprint only
    CredenceTwoR5_F,

    /**
     * Trident One device type
     */
    TridentOne,

    /**
     * Trident Two device type
     */
    TridentTwo,

    /**
     * Starlight device type
     */
    Starlight,

    /**
     * CredenceTAB Version 1 - Fingerprint
     */
    CredenceTabV1_F,

    /**
     * CredenceTAB Verions 2 - Fingerprint and Credence Camera
     */
    CredenceTabV2_FC,

    /**
     * CredenceTAB Verions 3 - Fingerprint and Credence Module
     */
    CredenceTabV3_FM,

    /**
     * CredenceTAB Verions 4 - Fingerprint, Camera, and Credence Module
     */
    CredenceTabV4_FCM,

    /**
     * CredenceTAB Version 2 - Fingerprint
     */
    CredenceTab2_F,

    /**
     * CredenceTAB Verions 2 - Fingerprint and Credence Camera
     */
    CredenceTab2_FC,

    /**
     * CredenceTAB Verions 2 - Fingerprint and Credence Module
     */
    CredenceTab2_FM,

    /**
     * CredenceTAB Verions 2 - Fingerprint, Camera, and Credence Module
     */
    CredenceTab2_FCM,

    /**
     * CredenceECO (Fingerprint & Credence Camera)
     */
    CredenceECO_FC,

    /**
     * Ident2 device with fingerprint reader.
     */
    Ident2_F,

    /**
     * Twizzler device type.
     */
    Twizzler,

    /**
     * Generic Android device type
     */
    Generic_Android,

    /**
     * Invalid device, please check connected device
     */
    InvalidDevice,
}
