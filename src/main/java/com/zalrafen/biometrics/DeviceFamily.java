package com.zalrafen.biometrics;

/**
 * Defines the device's product family to which this device belongs to:
 * <ul>
 *  <li><em>CredenceOne</em>Device of the Credence ONE family</li>
 *  <li><em>CredenceTwo</em> Device of the Credence TWO family</li>
 *  <li><em>TridentOne</em> Device of the Trident ONE family</li>
 *  <li><em>TridentTwo</em> Device of the Trident TWO family</li>
 *  <li><em>CredenceTAB</em> Device of the CredenceTAB family</li>
 *  <li><em>CredenceECO</em> Device of the CredenceECO family</li>
 *  <li><em>Starlight</em> Device of the STARLIGHT family</li>
 *  <li><em>Twizzler</em> Device of the TWIZZLER family</li>
 *  <li><em>Generic_Android</em> Device of the GENERIC_ANDROID (non-Credence device) family</li>
 *  <li><em>InvalidDevice</em> Invalid device, please check connected device</li>
 * </ul>
 */
public enum DeviceFamily{
    /**
     * Member order defines each ordinal; reordering changes any stored or transmitted ordinal
     * values.
     */
    CredenceOne,
    CredenceTwo,
    TridentOne,
    TridentTwo,
    CredenceTAB,
    /**
     * CredenceTAB2 and Ident2 have no entry in the list above.
     */
    CredenceTAB2,
    CredenceECO,
    Starlight,
    Twizzler,
    Ident2,
    /**
     * Generic_Android and InvalidDevice stay last, after all Credence families.
     */
    Generic_Android,
    InvalidDevice
}
