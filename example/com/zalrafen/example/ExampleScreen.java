package com.zalrafen.example;

import com.zalrafen.biometrics.BiometricsActivity;

/**
 * An app screen: once the biometric service is connected it prints the device information, then
 * stores a preference and prints it as read back.
 */
public class ExampleScreen extends BiometricsActivity {
    /**
     * Written from a service callback and read by the launcher's wait condition; volatile makes
     * the write visible to that check.
     */
    volatile boolean done;
    /**
     * Guards against a second OK result, since initialization is requested from both onCreate and
     * onStart.
     */
    private boolean started;

    @Override
    public void onBiometricsInitialized(ResultCode result, String sdkVersion, String requiredVersion) {
        // onCreate and onStart both initialize, so the result can arrive more than once.
        if (result != ResultCode.OK || started)
            return;
        // Set before any work, so an OK that arrives later returns at the check above and does
        // nothing.
        started = true;
        System.out.println("Service version: " + getServiceVersion());
        System.out.println("Device ID:       " + getDeviceID());
        System.out.println("Product:         " + getProductName());
        System.out.println("Family / type:   " + getDeviceFamily() + " / " + getDeviceType());
        System.out.println("Peripherals:     fingerprint " + hasFingerprintScanner()
                + " (" + getFingerprintScannerType() + "), iris " + hasIrisScanner()
                + ", card " + hasCardReader() + ", NFC " + hasNFCCardReader()
                + ", MRZ " + hasMRZReader() + ", USB camera " + hasUSBCamera());
        // The read is started inside the set callback, so it always runs after the store has
        // answered, whatever rc holds.
        setPreferences("greeting", "hello", (rc, key, value) ->
                getPreferences("greeting", (getRc, getKey, stored) -> {
                    // getKey and stored are bound by position to the data and message arguments of
                    // onPreferences.
                    System.out.println("Preference read back: " + getKey + " = " + stored + " (" + getRc + ")");
                    // Set last, after printing, so the launcher stops waiting only once the
                    // read-back has been printed.
                    done = true;
                }));
    }
}
