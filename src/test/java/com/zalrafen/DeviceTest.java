/*
 * Checks what a connected manager learns and does beyond biometrics: device information filled in
 * at initialization, finalize stopping and unbinding the service, a request sent before the
 * connection exists, hardware identifiers, preferences, the mobile data switch, screen-off and NFC
 * notices, torch and USB file access, and a BiometricsActivity subclass receiving
 * onBiometricsInitialized. Service state is driven by calls on StandInService or read from its
 * fields, and every reply is awaited while the main looper runs.
 */
package com.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrafen.biometrics.Biometrics.CloseReasonCode;
import com.zalrafen.biometrics.Biometrics.ResultCode;
import com.zalrafen.biometrics.Biometrics;
import com.zalrafen.biometrics.BiometricsActivity;
import com.zalrafen.biometrics.BiometricsManager;
import com.zalrafen.biometrics.DeviceFamily;
import com.zalrafen.biometrics.DeviceType;
import com.zalrafen.service.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Connecting, device information, preferences, notices; BiometricsActivity. */
public class DeviceTest extends ConnectedTest {

    @Test
    public void connectingFillsDeviceInfoAndFinalizeStopsTheService() {
        // ConnectedTest has already waited for the init reply, so initialized holds its code.
        assertEquals(ResultCode.OK, initialized.get());
        assertEquals("1.20.0", manager.getServiceVersion());
        assertEquals("ZR-STANDIN-0001", manager.getDeviceID());
        // Both spellings of the getter return the same ID.
        assertEquals(manager.getDeviceID(), manager.getDeviceId());
        assertEquals(DeviceFamily.CredenceTwo, manager.getDeviceFamily());
        assertEquals(DeviceType.CredenceTwoR5_FC, manager.getDeviceType());
        assertEquals(Biometrics.FingerprintScannerType.FAP45, manager.getFingerprintScannerType());
        assertTrue(manager.hasCardReader() && manager.hasIrisScanner() && manager.hasMRZReader());
        assertFalse(manager.hasUSBCamera());

        // With true, the shadow application records a stopped service as well as one unbound
        // connection.
        manager.finalizeBiometrics(true);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void requestMadeBeforeTheConnectionIsSentAfterTheConfiguration() throws Exception {
        // The card goes in first so the early connect can succeed once the request reaches the
        // service.
        service.insertCard(CardTest.ATR);
        // A fresh manager, not yet connected when the thread sends its request.
        BiometricsManager early = new BiometricsManager(RuntimeEnvironment.getApplication());
        AtomicReference<ResultCode> ready = new AtomicReference<>();
        early.initializeBiometrics((rc, api, jni) -> ready.set(rc));
        AtomicReference<Boolean> connected = new AtomicReference<>();
        // cardConnectSync blocks, so it runs on its own thread while the test thread lets the main
        // looper deliver the connection.
        new Thread(() -> connected.set(early.cardConnectSync(3000))).start();
        // The connection arrives only when the main looper idles, so the request is held until then.
        Thread.sleep(200);
        // await idles the main looper, which delivers the connection and then the held request.
        assertEquals(ResultCode.OK, await(ready));
        // The device ID is already filled in when the init reply arrives.
        assertEquals("ZR-STANDIN-0001", early.getDeviceID());
        assertTrue(await(connected));
    }

    @Test
    public void hardwareIdentifiersArrive() {
        AtomicReference<String[]> ids = new AtomicReference<>();
        // Only four of the six values are kept; androidId and bt are not checked.
        manager.getDeviceHardwareIdentifiers((serial, imei, androidId, wifi, bt, iccid) ->
                ids.set(new String[]{serial, imei, wifi, iccid}));
        String[] got = await(ids);
        assertEquals("ZR-STANDIN-0001", got[0]);
        // Only the shape of the IMEI and ICCID is checked, not their values.
        assertEquals(15, got[1].length());
        assertTrue(got[3].startsWith("89"));
    }

    @Test
    public void preferenceSetIsReadBackAndUnknownKeyFails() {
        AtomicReference<String> set = new AtomicReference<>();
        // The reply carries the stored value back, so "OK 7" confirms it was set.
        manager.setPreferences("volume", "7", (rc, key, value) -> set.set(rc + " " + value));
        assertEquals("OK 7", await(set));

        AtomicReference<String> got = new AtomicReference<>();
        manager.getPreferences("volume", (rc, key, value) -> got.set(rc + " " + value));
        assertEquals("OK 7", await(got));

        AtomicReference<ResultCode> unknown = new AtomicReference<>();
        // A key that was never set answers FAIL.
        manager.getPreferences("nothing", (rc, key, value) -> unknown.set(rc));
        assertEquals(ResultCode.FAIL, await(unknown));
    }

    @Test
    public void mobileDataSwitchAnswers() {
        AtomicReference<String> answer = new AtomicReference<>();
        // false turns mobile data off, as the reply message confirms.
        manager.switchMobileData(false, (rc, message) -> answer.set(rc + " " + message));
        assertEquals("OK Mobile data off", await(answer));
    }

    @Test
    public void screenOffClosesOpenCardReaderAndNfcNoticeArrives() {
        AtomicReference<CloseReasonCode> closed = new AtomicReference<>();
        AtomicReference<ResultCode> opened = new AtomicReference<>();
        // The open must be confirmed before screenOff, or there would be no open reader for it to
        // close.
        manager.cardOpenCommand(new Biometrics.CardReaderStatusListener() {
            public void onCardReaderOpen(ResultCode rc) { opened.set(rc); }
            public void onCardReaderClosed(ResultCode rc, CloseReasonCode reason) { closed.set(reason); }
        });
        assertEquals(ResultCode.OK, await(opened));
        // A screen-off on the service closes the open reader and reports SCREEN_OFF as the reason.
        service.screenOff();
        assertEquals(CloseReasonCode.SCREEN_OFF, await(closed));

        AtomicReference<String> nfc = new AtomicReference<>();
        // The listener is registered before nfcStatus is sent, so the notice reaches it.
        manager.updateNfcStatus((rc, status) -> nfc.set(status));
        service.nfcStatus("NFC on");
        assertEquals("NFC on", await(nfc));
    }

    @Test
    public void torchAndUsbFileAccessReachTheService() {
        manager.cameraTorchEnable(true);
        // The torch flag changes only after the looper runs the request, so the test polls it
        // instead of reading it once.
        assertTrue(Host.waitFor(() -> service.torch));
        manager.cameraTorchEnable(false);
        assertTrue(Host.waitFor(() -> !service.torch));

        manager.enableFileAccessOverUsb(true);
        assertTrue(Host.waitFor(() -> service.usbFileAccess));
        // A second manager connects after the change, and hasUSBFileAccessEnabling reports the
        // setting as it was at that connection.
        BiometricsManager again = new BiometricsManager(RuntimeEnvironment.getApplication());
        AtomicReference<ResultCode> connected = new AtomicReference<>();
        again.initializeBiometrics((rc, api, jni) -> connected.set(rc));
        assertEquals(ResultCode.OK, await(connected));
        assertTrue(again.hasUSBFileAccessEnabling());
    }

    /**
     * Reads the service version and product name inside onBiometricsInitialized, showing both are
     * available when it fires.
     */
    public static class Screen extends BiometricsActivity {
        final AtomicReference<String> version = new AtomicReference<>();

        @Override
        public void onBiometricsInitialized(ResultCode result, String sdkVersion, String requiredVersion) {
            version.set(result + " " + getServiceVersion() + " " + getProductName());
        }
    }

    @Test
    public void activitySubclassGetsOnBiometricsInitialized() {
        Host.bindStandIn();
        Screen screen = Robolectric.buildActivity(Screen.class, new Intent()).setup().get();
        // The product name and version in the expected text come from the service.
        assertEquals("OK 1.20.0 Zalrafen stand-in", await(screen.version));
    }
}
