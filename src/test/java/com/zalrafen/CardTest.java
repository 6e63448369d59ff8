/*
 * Exercises the card path of BiometricsManager against the service that ConnectedTest binds:
 * reader open and close notices, APDUs answered through a listener, through the sync call and
 * through the deprecated byte listener, connect and disconnect, card insertion notices, and the
 * eKTP read through both the manager and a BiometricsActivity subclass. Each test starts from a
 * connected manager, and the card state is set on the service with insertCard and removeCard
 * before the calls that need it. Replies arrive on the main looper, so every result is caught in
 * an AtomicReference and read through await or Host.waitFor.
 */
package com.zalrafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.zalrafen.biometrics.ApduCommand;
import com.zalrafen.biometrics.Biometrics.CloseReasonCode;
import com.zalrafen.biometrics.Biometrics.ResultCode;
import com.zalrafen.biometrics.Biometrics;
import com.zalrafen.biometrics.BiometricsActivity;
import com.zalrafen.biometrics.CardCommandResponse;
import com.zalrafen.service.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

/** The card reader, APDUs, connect and disconnect, the card notice and the eKTP read. */
public class CardTest extends ConnectedTest {
    /**
     * The answer-to-reset handed to insertCard; the read test expects its last four bytes back,
     * and the status listener expects it as upper-case hex.
     */
    static final byte[] ATR = {0x3B, 0x6E, 0x00, 0x00, 0x45, 0x4B, 0x54, 0x50};
    /**
     * Four header bytes, a length of 4, then four ASCII digit bytes; with a card inserted the
     * service answers status 90 00, and without one FAIL.
     */
    static final byte[] VERIFY_PIN = {0x00, 0x20, 0x00, 0x01, 0x04, '1', '2', '3', '4'};

    @Test
    public void readerOpensAndCloses() {
        AtomicReference<String> events = new AtomicReference<>("");
        // Open overwrites the text and close appends to it, so the final string shows both events
        // in the order they came.
        manager.cardOpenCommand(new Biometrics.CardReaderStatusListner() {
            public void onCardReaderOpen(ResultCode rc) { events.set("open " + rc); }
            public void onCardReaderClosed(ResultCode rc, CloseReasonCode reason) { events.set(events.get() + ", closed " + reason); }
        });
        assertTrue(Host.waitFor(() -> events.get().equals("open OK")));
        manager.cardCloseCommand();
        assertTrue(Host.waitFor(() -> events.get().equals("open OK, closed NORMAL")));
    }

    @Test
    public void apduAnsweredThroughListenerSyncAndDeprecatedForm() {
        service.insertCard(ATR);
        AtomicReference<String> answer = new AtomicReference<>();
        // The status words arrive as separate values; %02X%02X joins them, so 0x90 and 0x00 become
        // "9000".
        manager.cardCommand(new ApduCommand(VERIFY_PIN), false, (rc, sw1, sw2, data) ->
                answer.set(rc + String.format(" %02X%02X", sw1, sw2)));
        assertEquals("OK 9000", await(answer));

        // The sync form returns the response directly, or null once the timeout in milliseconds
        // runs out.
        CardCommandResponse read = manager.cardCommandSync(new ApduCommand((byte) 0, (byte) 0xB0, (byte) 0, (byte) 4, null), false, 3000);
        assertArrayEquals(new byte[]{0x45, 0x4B, 0x54, 0x50}, read.data);
        // An instruction the service does not handle answers with sw1 0x6D.
        CardCommandResponse unknown = manager.cardCommandSync(new ApduCommand("00EE0000"), false, 3000);
        assertEquals(0x6D, unknown.sw1);

        AtomicReference<byte[]> legacy = new AtomicReference<>();
        // The cast selects the deprecated overload, whose listener receives the response bytes and
        // returns them; here the reply is the whole ATR.
        manager.cardCommand(new ApduCommand("00B00000"), false, (Biometrics.OnCardCommandSyncResultListener) data -> {
            legacy.set(data);
            return data;
        });
        assertArrayEquals(ATR, await(legacy));

        // With the service gone the call times out, and the earlier response is not returned.
        manager.finalizeBiometrics(false);
        // The short 100 ms timeout keeps the test fast, since no reply can come after finalize.
        assertNull(manager.cardCommandSync(new ApduCommand(VERIFY_PIN), false, 100));
    }

    @Test
    public void apduWithNoCardFailsAndConnectNeedsACard() {
        AtomicReference<ResultCode> answer = new AtomicReference<>();
        // No card has been inserted, so the command answers FAIL and cardConnectSync returns
        // false.
        manager.cardCommand(new ApduCommand(VERIFY_PIN), false, (rc, sw1, sw2, data) -> answer.set(rc));
        assertEquals(ResultCode.FAIL, await(answer));
        assertFalse(manager.cardConnectSync(3000));

        service.insertCard(ATR);
        assertTrue(manager.cardConnectSync(3000));
        assertTrue(manager.cardDisconnectSync(3000));

        manager.finalizeBiometrics(false);
        // After finalizeBiometrics(false) connect gets no answer within 100 ms and returns false.
        assertFalse(manager.cardConnectSync(100));
    }

    @Test
    public void insertingACardReachesTheStatusListener() {
        AtomicReference<String> status = new AtomicReference<>();
        // The listener gets the ATR, or null on removal, and the previous and current status; the
        // expected 0>1 and 1>0 are the values the service reports.
        manager.registerCardStatusListener((atr, previous, current) -> status.set(atr + " " + previous + ">" + current));
        service.insertCard(ATR);
        assertEquals("3B6E0000454B5450 0>1", await(status));
        // Clearing the holder makes await wait for the removal notice instead of returning the
        // insertion one at once.
        status.set(null);
        service.removeCard();
        assertEquals("null 1>0", await(status));
    }

    /**
     * A minimal activity that records the result, hint and response length that onEKTPCardRead
     * receives.
     */
    public static class Screen extends BiometricsActivity {
        final AtomicReference<String> ektp = new AtomicReference<>();

        @Override
        public void onEKTPCardRead(ResultCode result, String hint, byte[] response) {
            ektp.set(result + " " + hint + " " + response.length);
        }
    }

    @Test
    public void ektpReadAndActivityShortcuts() {
        service.insertCard(ATR);
        AtomicReference<String> read = new AtomicReference<>();
        // The PIN comes back inside the status text, which lets the test tell this read apart from
        // the activity's.
        manager.ektpCardReadCommand(123456, new byte[]{1}, (rc, status, data) -> read.set(rc + " " + status));
        assertEquals("OK eKTP read with PIN 123456", await(read));

        Screen screen = Robolectric.buildActivity(Screen.class, new Intent()).setup().get();
        // The activity connects on its own; its shortcuts are called only after
        // biometricsInitialized reports true.
        assertTrue(Host.waitFor(screen::biometricsInitialized));
        screen.EKTPCardReadCommand(654321, new byte[]{1});
        assertEquals("OK eKTP read with PIN 654321 8", await(screen.ektp));
        // cardSyncCommand returns the CardCommandResponse directly instead of through a listener.
        assertEquals((byte) 0x90, screen.cardSyncCommand(new ApduCommand(VERIFY_PIN), false).sw1);
        AtomicReference<byte[]> legacy = new AtomicReference<>();
        screen.cardCommand(new ApduCommand("00B00000"), false, (Biometrics.OnCardCommandSyncResultListener) data -> { legacy.set(data); return data; });
        assertArrayEquals(ATR, await(legacy));
    }

    @Test
    public void apduCommandForms() {
        byte[] header = new ApduCommand((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, new byte[]{(byte) 0xA0, 0x01}).getCommandBytes();
        // The five-argument constructor puts the data length, 2, between the four header bytes and
        // the data.
        assertArrayEquals(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x02, (byte) 0xA0, 0x01}, header);
        // The hex form accepts lower-case digits and gives the same seven bytes.
        assertArrayEquals(header, new ApduCommand("00a40400" + "02A001").getCommandBytes());
        assertArrayEquals(header, new ApduCommand(header).getCommandBytes());

        ApduCommand cmd = new ApduCommand(header);
        // setResponse keeps the last two bytes as the status words and the rest as response: 11 22
        // 90 00 gives response 11 22 and sw1 0x90.
        cmd.setResponse(new byte[]{0x11, 0x22, (byte) 0x90, 0x00});
        assertArrayEquals(new byte[]{0x11, 0x22}, cmd.response);
        assertEquals((byte) 0x90, cmd.sw1);
        assertTrue(cmd.isSuccess());
        Parcel parcel = Parcel.obtain();
        cmd.writeToParcel(parcel, 0);
        // The read position is reset to the start so createFromParcel reads what writeToParcel
        // wrote.
        parcel.setDataPosition(0);
        assertTrue(ApduCommand.CREATOR.createFromParcel(parcel).isSuccess());
        parcel.recycle();
        // A one-byte response no longer counts as success.
        cmd.setResponse(new byte[]{0x6A});
        assertFalse(cmd.isSuccess());
    }
}
