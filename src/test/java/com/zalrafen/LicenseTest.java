/*
 * Checks that each licence call on the manager reports refusal. Provider details list no provider
 * as activated, registering a licence fails with a provider and status for each API, a batch of
 * licence files fails file by file, and the algorithm licence check fails. Every call is
 * asynchronous, and its callback value is read through await.
 */
package com.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrafen.biometrics.Biometrics.ResultCode;
import com.zalrafen.biometrics.LicenseOperationResult;
import com.zalrafen.biometrics.LicensedApiStatus;
import com.zalrafen.constants.ServiceConstants.LicenseStatus;
import com.zalrafen.constants.ServiceConstants.OperationType;
import com.zalrafen.constants.ServiceConstants.Provider;
import com.util.FileToShare;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Licences, which the stand-in always refuses. */
public class LicenseTest extends ConnectedTest {

    @Test
    public void providerDetailsArriveNoneActivated() {
        AtomicReference<String> json = new AtomicReference<>();
        manager.getProviderDetails((rc, list) -> json.set(list));
        // The JSON is matched as text, so key order and spacing in the service's output matter.
        assertTrue(await(json).contains("{\"provider\":\"AWARE\",\"status\":\"NOT_AVAILABLE\"}"));
        // No provider entry may carry an activated status.
        assertTrue(!json.get().contains("ACTIVATED\""));
    }

    @Test
    public void registeringALicenceIsRefusedWithEachApisOwnStatus() {
        AtomicReference<LicensedApiStatus> status = new AtomicReference<>();
        AtomicReference<String> details = new AtomicReference<>();
        manager.manageProviderLicense(Provider.AWARE, OperationType.REGISTER_LICENSE, "key", new byte[]{1},
                (rc, message, apiStatus, data) -> {
                    details.set(rc + " " + message);
                    status.set(apiStatus);
                });
        LicensedApiStatus s = await(status);
        assertEquals("FAIL Licence operation 1 refused: this device holds no licence", details.get());
        // Each of the five APIs reports a different provider, so a getter that read the wrong
        // field would fail one of these checks.
        assertEquals(Provider.CRYPTOVISION, s.getFingerprintAPIProvider());
        assertEquals(LicenseStatus.NOT_AVAILABLE, s.getFingerprintAPIProviderLicenseStatus());
        assertEquals(Provider.LUNA, s.getFaceAPIProviderType());
        assertEquals(LicenseStatus.NOT_APPLICABLE, s.getFaceAPIProviderLicenseStatus());
        assertEquals(Provider.AWARE, s.getIrisAPIProviderType());
        assertEquals(LicenseStatus.DEACTIVATED, s.getIrisAPIProviderLicenseStatus());
        assertEquals(Provider.NEUROTECHNOLOGY, s.getIcaoAPIProviderType());
        assertEquals(LicenseStatus.INVALID, s.getIcaoAPIProviderLicenseStatus());
        assertEquals(Provider.INNOVATRICS, s.getDatabaseAPIProviderType());
        assertEquals(LicenseStatus.NOT_AVAILABLE, s.getDatabaseAPIProviderLicenseStatus());
    }

    @Test
    public void multipleLicenceFilesAreEachRefused() {
        AtomicReference<List<LicenseOperationResult>> results = new AtomicReference<>();
        manager.manageProviderMultipleLicense(Provider.AWARE, OperationType.REGISTER_LICENSE,
                Arrays.asList(new FileToShare("a.lic", new byte[]{1}), new FileToShare("b.lic", new byte[]{2})),
                (rc, list) -> results.set(list));
        List<LicenseOperationResult> list = await(results);
        // One result per file, in the order given, so the second result names b.lic.
        assertEquals(2, list.size());
        for (LicenseOperationResult r : list)
            assertEquals(ResultCode.FAIL, r.getmResultCode());
        assertEquals("b.lic", list.get(1).getmFileName());
    }

    @Test
    public void algorithmLicenceCheckIsRefused() {
        AtomicReference<ResultCode> result = new AtomicReference<>();
        // The listener takes only the result code, so a method reference to set fits it.
        manager.checkAlgorithmLicenses(result::set);
        assertEquals(ResultCode.FAIL, await(result));
    }
}
