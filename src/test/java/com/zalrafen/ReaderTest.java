package com.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrafen.biometrics.ApduCommand;
import com.zalrafen.biometrics.Biometrics.CloseReasonCode;
import com.zalrafen.biometrics.Biometrics.ResultCode;
import com.zalrafen.biometrics.Biometrics;
import com.zalrafen.service.Host;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** The MRZ reader and the ePassport reader, with their notices and older names. */
public class ReaderTest extends ConnectedTest {
    /**
     * The two lines of a passport MRZ. The parse checks below expect fields cut from fixed
     * positions, such as document number L898902C3 from the start of the second line, then birth
     * date 740812 and sex F.
     */
    static final String[] MRZ = {
            "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
            "L898902C36UTO7408122F1204159ZE184226B<<<<<10"};

    @Test
    public void mrzOpensReadsAndCloses() {
        // Starts as empty text so the close callback can append to what the open callback wrote.
        // The final check expects both events, in that order.
        AtomicReference<String> events = new AtomicReference<>("");
        manager.openMRZ(new Biometrics.MRZStatusListener() {
            public void onMRZOpen(ResultCode rc) { events.set("open " + rc); }
            public void onMRZClose(ResultCode rc, CloseReasonCode code) { events.set(events.get() + ", closed " + code); }
        });
        // Waits for the open reply before a document is placed, so the read below goes to an open
        // reader.
        assertTrue(Host.waitFor(() -> events.get().equals("open OK")));

        service.placeDocument(MRZ);
        AtomicReference<String> parsed = new AtomicReference<>();
        manager.readMRZ((rc, status, image, raw, text) -> {
            // The raw text is the two lines joined by one newline, with no trailing newline.
            assertEquals(MRZ[0] + "\n" + MRZ[1], raw);
            parsed.set(text);
        });
        // Fields are separated by newlines. The surname is what comes before the first <<, and the
        // given names have their < filler turned into spaces.
        assertTrue(await(parsed).contains("Surname: ERIKSSON\nGiven names: ANNA MARIA\nDocument number: L898902C3\n"));
        assertTrue(parsed.get().contains("Date of birth: 740812\nSex: F\nDate of expiry: 120415\n"));

        manager.closeMRZ();
        assertTrue(Host.waitFor(() -> events.get().equals("open OK, closed NORMAL")));
    }

    @Test
    public void mrzReadWithNoDocumentFailsThroughTheOlderName() {
        AtomicReference<ResultCode> read = new AtomicReference<>();
        // The cast selects the older listener type. No document has been placed, so the read must
        // fail.
        manager.readMRZ((Biometrics.OnMrzReadListener) (rc, status, image, raw, text) -> read.set(rc));
        assertEquals(ResultCode.FAIL, await(read));
    }

    @Test
    public void documentAndPassportNoticesReachTheirListeners() {
        AtomicReference<String> document = new AtomicReference<>(), passport = new AtomicReference<>();
        manager.registerMRZDocumentStatusListener((previous, current) -> document.set(previous + ">" + current));
        manager.registerEPassportStatusListener((previous, current) -> passport.set(previous + ">" + current));
        service.placeDocument(MRZ);
        // 0>1 means the previous status was no document and the current one is a document present.
        assertEquals("0>1", await(document));
        service.placePassport(true);
        assertEquals("0>1", await(passport));

        // Cleared so that await only sees the notice delivered to the older listener registered
        // next.
        document.set(null);
        manager.registerMrzDocumentStatusListener((Biometrics.OnMrzDocumentStatusListener) (previous, current) ->
                document.set("older " + previous + ">" + current));
        // The cast passes null as the whole varargs array, which takes the document away, so the
        // status goes from 1 to 0.
        service.placeDocument((String[]) null);
        assertEquals("older 1>0", await(document));
    }

    @Test
    public void ePassportOpensAnswersAndCloses() {
        AtomicReference<String> events = new AtomicReference<>("");
        manager.ePassportOpenCommand(new Biometrics.EpassportReaderStatusListner() {
            public void onEpassportReaderOpen(ResultCode rc) { events.set("open " + rc); }
            public void onEpassportReaderClosed(ResultCode rc, CloseReasonCode code) { events.set(events.get() + ", closed " + code); }
        });
        assertTrue(Host.waitFor(() -> events.get().equals("open OK")));

        AtomicReference<ResultCode> none = new AtomicReference<>();
        // No passport has been placed yet, so even a valid READ BINARY is answered with FAIL.
        manager.ePassportCommand(new ApduCommand("00B00000"), false, (rc, sw1, sw2, data) -> none.set(rc));
        assertEquals(ResultCode.FAIL, await(none));

        service.placePassport(true);
        AtomicReference<byte[]> challenge = new AtomicReference<>();
        // GET CHALLENGE with Le 08 must return exactly eight data bytes once a passport is
        // present.
        manager.ePassportCommand(new ApduCommand("0084000008"), false, (rc, sw1, sw2, data) -> challenge.set(data));
        assertEquals(8, await(challenge).length);

        manager.ePassportCloseCommand();
        assertTrue(Host.waitFor(() -> events.get().equals("open OK, closed NORMAL")));
    }
}
