package ru.lorlatro.feelinintercomclient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lorlatro.feelinintercomclient.ui.LoginActivity;

/**
 * The start command (README): the app launched by its host, printing each screen it reaches with
 * its texts, from the splash to Login with the cities from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Host host = Host.start();
        System.out.println(host.describe());
        host.waitFor("the login screen", () -> host.top() instanceof LoginActivity, 20000);
        host.run(500);
        System.out.println(host.describe());
        host.close();
    }
}
