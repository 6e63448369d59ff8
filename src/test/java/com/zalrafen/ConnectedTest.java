package com.zalrafen;

import com.zalrafen.biometrics.Biometrics;
import com.zalrafen.biometrics.BiometricsManager;
import com.zalrafen.service.Host;
import com.zalrafen.service.StandInService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

/** A BiometricsManager connected to the service stand-in, as an app has it after onInitialized. */
@RunWith(RobolectricTestRunner.class)
public abstract class ConnectedTest {
    protected StandInService service;
    protected BiometricsManager manager;
    protected final AtomicReference<Biometrics.ResultCode> initialized = new AtomicReference<>();

    @Before
    public void connect() {
        // Binds the service before the manager connects, so initializeBiometrics has something to
        // reach.
        service = Host.bindStandIn();
        manager = new BiometricsManager(RuntimeEnvironment.getApplication());
        manager.initializeBiometrics((rc, api, jni) -> initialized.set(rc));
        // Every subclass test therefore starts after onInitialized has fired.
        assertTrue("not connected", Host.waitFor(() -> initialized.get() != null));
    }

    /** Waits until the holder is set by a reply and returns what it holds. */
    protected static <T> T await(AtomicReference<T> holder) {
        // A null holder means no reply yet, so callbacks must store a non-null value.
        assertTrue("no reply", Host.waitFor(() -> holder.get() != null));
        return holder.get();
    }
}
