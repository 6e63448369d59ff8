/*
 * STAND-IN for the host's part under Robolectric: on a device the system hands the service's
 * binder to an app that binds it; here the stand-in's binder is handed over for the service's
 * component, and replies are waited for by idling the main looper.
 */
package com.zalrafen.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

public final class Host {
    private Host() {
    }

    /** Creates the stand-in and makes it the service that binding com.zalrafen.service reaches. */
    public static StandInService bindStandIn() {
        StandInService service = Robolectric.setupService(StandInService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.zalrafen.service", "com.zalrafen.service.SERVICE"),
                service.onBind(null));
        return service;
    }

    /** Idles the main looper, where replies are delivered, until done holds; false after 5 s. */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
