/*
 * Reads ICAO documents and smart cards from a chip placed on the service, and checks the
 * certificate calls. passport() fills a chip with fixed text fields, a portrait and two fingers,
 * then places it on the service. Each read test drives a read with the matching access data and
 * collects its stages through Stages, whose done reference is filled when the read ends or fails.
 * The results also go through Java serialization, to show that the document objects survive being
 * passed as Serializable extras. The certificate test finalizes the manager near its end, so its
 * last check relies on the service being gone.
 */
package com.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zalrafen.biometrics.Biometrics.CertificateOperationType;
import com.zalrafen.biometrics.Biometrics.ResultCode;
import com.zalrafen.biometrics.Biometrics;
import com.zalrafen.biometrics.RegisterSmartCardCertificateResponse;
import com.zalrafen.constants.ServiceConstants.ICAO.IcaoCertificateType;
import com.zalrafen.icao.FingerInfo;
import com.zalrafen.icao.GIdData;
import com.zalrafen.icao.ICAODocumentData;
import com.zalrafen.icao.ICAOReadIntermediateCode;
import com.zalrafen.service.StandInService;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** ICAO documents, smart cards and their certificates. */
public class IcaoTest extends ConnectedTest {

    /**
     * Every read test calls this first, and their access data and expected strings match the
     * fields set here, so a change to one needs the matching change to the other.
     */
    private StandInService.Chip passport() {
        StandInService.Chip chip = new StandInService.Chip();
        chip.documentNumber = "L898902C3";
        chip.dateOfBirth = "740812";
        chip.dateOfExpiry = "120415";
        chip.can = "123456";
        chip.name = "ANNA MARIA";
        chip.surname = "ERIKSSON";
        chip.nationality = "UTO";
        chip.personalNumber = "ZE184226B";
        chip.portrait = FaceTest.face(2);
        // Two fingers 100 pixels wide with different spacing; they come back as the DG3 or DG10
        // fingers.
        chip.fingers = new Bitmap[]{FingerprintTest.finger(6, 100), FingerprintTest.finger(9, 100)};
        service.placeChip(chip);
        return chip;
    }

    /** Collects the stages a read reports until it reports its last, or fails. */
    static class Stages implements Biometrics.ICAODocumentReadListener {
        final List<String> stages = new ArrayList<>();
        final AtomicReference<ICAODocumentData> done = new AtomicReference<>();
        /**
         * The stage code that ends a successful read; the read tests use DG11.
         */
        final ICAOReadIntermediateCode last;

        Stages(ICAOReadIntermediateCode last) {
            this.last = last;
        }

        public void onICAODocumentRead(ResultCode rc, ICAOReadIntermediateCode code, String hint, ICAODocumentData data) {
            // A successful stage is logged as its bare code, and a failed one adds the result and
            // hint, as in "BAC FAIL: ...".
            stages.add(code + (rc == ResultCode.OK ? "" : " " + rc + ": " + hint));
            // Finishing on failure too keeps await from waiting forever on a refused read; in that
            // case done holds whatever data the callback passed.
            if (rc != ResultCode.OK || code == last)
                done.set(data);
        }
    }

    /** Serializes the data as a Serializable extra would be, and reads it back. */
    @SuppressWarnings("unchecked")
    private static <T> T serializedCopy(T data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        // Reading back the bytes just written gives a new object graph, so later checks see only
        // what serialization kept.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    @Test
    public void passportReadReportsEachStageAndFillsTheDocument() throws Exception {
        passport();
        Stages read = new Stages(ICAOReadIntermediateCode.DG11);
        manager.readICAODocument("740812", "L898902C3", "120415", read);
        ICAODocumentData data = await(read.done);
        // Stages must arrive in this order, with DG11, the awaited last stage, at the end.
        assertEquals("[BAC, DG1, DG2, DG3, DG11]", read.stages.toString());
        assertEquals("ERIKSSON", data.DG1.getSurname());
        assertEquals("L898902C3", data.DG1.getDocumentNumber());
        assertEquals(80, data.DG2.getFaceImage().getHeight());
        FingerInfo finger = data.DG3.getFingers().get(1);
        assertEquals(2, finger.getPosition());
        assertEquals(100, finger.getBitmap().getWidth());
        // toString must list each finger's position and image width on their own lines.
        assertTrue(data.toString().contains("Finger Position: 1\nFinger Image Width: 100\n"));

        // The copy must keep the text fields, the face image and the finger bitmaps.
        ICAODocumentData copy = serializedCopy(data);
        assertEquals("ERIKSSON", copy.DG1.getSurname());
        assertEquals(80, copy.DG2.getFaceImage().getHeight());
        assertEquals(100, copy.DG3.getFingers().get(1).getBitmap().getWidth());
    }

    @Test
    public void wrongAccessDataFailAndTheCanOpensTheChip() {
        passport();
        Stages wrong = new Stages(ICAOReadIntermediateCode.DG11);
        // Only the third access value differs from the chip's, so BAC fails and no data group
        // stage follows.
        manager.readICAODocument("740812", "L898902C3", "990101", wrong);
        await(wrong.done);
        assertEquals("[BAC FAIL: Access denied: the access data do not open this chip]", wrong.stages.toString());

        Stages can = new Stages(ICAOReadIntermediateCode.DG11);
        // The chip's CAN, 123456, opens it through the other overload.
        manager.readICAODocument("123456", "/certs", true, can);
        assertEquals("ANNA MARIA", await(can.done).DG1.getName());
    }

    @Test
    public void smartCardReadsIntoGhanaIdAndIcaoData() throws Exception {
        passport();
        AtomicReference<GIdData> nid = new AtomicReference<>();
        // The listener cast picks the form whose data is GIdData, matching the "GhanaNID" type;
        // only the DG11 stage stores it.
        manager.readSmartCard("123456", "/certs", "GhanaNID", (Biometrics.GNIDReadListener) (rc, code, hint, data) -> {
            if (code == ICAOReadIntermediateCode.DG11)
                nid.set(data);
        });
        GIdData id = await(nid);
        assertEquals("ZE184226B", id.DG6.getNin());
        // The two chip fingers are named by position: right thumb first, then left thumb.
        assertEquals("Right Thumb", id.DG10.getFingers().get(0).getPositionName());
        assertEquals("Left Thumb", id.DG10.getFingers().get(1).getPositionName());
        GIdData copy = serializedCopy(id);
        assertEquals("ZE184226B", copy.DG6.getNin());
        assertEquals(id.DG2.getFaceImage().getWidth(), copy.DG2.getFaceImage().getWidth());
        assertEquals("Left Thumb", copy.DG10.getFingers().get(1).getPositionName());

        AtomicReference<ICAODocumentData> icao = new AtomicReference<>();
        // The same card read with the "GhanaICAO" type and the ICAO listener form gives
        // ICAODocumentData instead.
        manager.readSmartCard("123456", "/certs", "GhanaICAO", (Biometrics.GIcaoReadListener) (rc, code, hint, data) -> {
            if (code == ICAOReadIntermediateCode.DG11)
                icao.set(data);
        });
        assertEquals("UTO", await(icao).DG1.getNationality());
    }

    @Test
    public void certificatesRegisterWithinTheCallAndBuildTheTerminalRequest() {
        // Registration answers within the call through its response, without a listener.
        RegisterSmartCardCertificateResponse first = manager.registerSmartCardCertificates(
                IcaoCertificateType.csca, "GhanaNID", "csca.cer", new byte[]{1, 2, 3}, false);
        assertEquals(ResultCode.OK, first.resultCode);
        assertEquals("Certificate 0/GhanaNID/csca.cer registered (APPEND)", first.hint);
        // The same name again with REPLACE_EXISTING replaces the entry instead of appending a new
        // one.
        RegisterSmartCardCertificateResponse again = manager.registerSmartCardCertificates(
                IcaoCertificateType.csca, "GhanaNID", "csca.cer", new byte[]{4}, CertificateOperationType.REPLACE_EXISTING);
        assertEquals("Certificate 0/GhanaNID/csca.cer replaced (REPLACE_EXISTING)", again.hint);

        AtomicReference<String> request = new AtomicReference<>();
        manager.generateTerminalIsCertificate((rc, data, message) -> request.set(rc + " " + new String(data)));
        // The request ends in 4, the single byte of the replacing certificate, not the 1, 2, 3
        // registered first.
        assertEquals("OK TERMINAL-IS-REQUEST;0/GhanaNID/csca.cer=4", await(request));

        // With the service gone the call times out, and the earlier answer is not returned.
        manager.finalizeBiometrics(false);
        assertEquals(ResultCode.FAIL, manager.registerSmartCardCertificates(
                IcaoCertificateType.csca, "GhanaNID", "csca.cer", new byte[]{5}, false).resultCode);
    }
}
