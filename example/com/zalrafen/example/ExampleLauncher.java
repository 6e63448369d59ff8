package com.zalrafen.example;

import com.zalrafen.service.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example screen under Robolectric. It does only the host's part: the stand-in
 * service is bound for the service's component, and the main looper runs the replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    @Test
    public void run() {
        Host.bindStandIn();
        ExampleScreen screen = Robolectric.buildActivity(ExampleScreen.class).setup().get();
        // done turns true only after the preference has been read back, so a false result means
        // that whole chain never finished.
        if (!Host.waitFor(() -> screen.done))
            throw new AssertionError("the service did not answer");
    }
}
