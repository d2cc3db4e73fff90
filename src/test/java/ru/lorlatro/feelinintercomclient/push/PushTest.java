/*
 * Checks what a push does to an app whose process has ended after a login.
 * MyFirebaseMessagingService receives the message, and LinphoneService must start and register. It
 * then stops about ten seconds later unless a call holds it, while a service started by launching
 * the app and logging in stays. Further tests cover a push before any login, a new token reaching
 * the backend, and the c2dm receiver forwarding a broadcast to the messaging service.
 * registeredAndAsleep carries the same backend over to the new process so its recorded tokens stay
 * readable.
 */
package ru.lorlatro.feelinintercomclient.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.SipPeer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.linphone.LinphoneService;
import ru.lorlatro.feelinintercomclient.ui.AVActivity;
import ru.lorlatro.feelinintercomclient.ui.LoginActivity;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    /**
     * Logs in once, then ends the app's process, as a phone does after a while in the background.
     */
    private void registeredAndAsleep() {
        // Closing the logged-in host and starting Host.process() gives a fresh process. The
        // backend reference is copied so host.backend still points at the server that holds the
        // earlier login's data.
        host = Host.loggedIn(false);
        BackendServer backend = host.backend;
        host.close();
        host = Host.process();
        host.backend = backend;
    }

    /**
     * The empty bundle is enough: only the arrival of a message matters to these tests, not its
     * contents.
     */
    private static void push() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(new Bundle()));
    }

    @Test
    public void aPushStartsTheServiceLogsInAndStopsItAfterTenSecondsWithoutACall() {
        registeredAndAsleep();
        push();
        host.waitFor("registered", () -> LinphoneService.isReady() && SipPeer.core() != null, 5000);
        // 8000 ms after registration the service must still run, and it must stop within the next
        // 4000 ms, bracketing the ten-second timeout.
        host.run(8000);
        assertTrue(LinphoneService.isReady());
        host.waitFor("service stopped", () -> !LinphoneService.isReady(), 4000);
    }

    @Test
    public void aCallAfterThePushKeepsTheServiceUntilTheCallEndsAndOneTheAppStartsLaterStays() {
        registeredAndAsleep();
        push();
        host.waitFor("registered", () -> LinphoneService.isReady() && SipPeer.core() != null, 5000);
        assertTrue(SipPeer.ring("7001"));
        host.waitFor("call screen", () -> host.top() instanceof AVActivity, 5000);
        // An active call keeps the service running past 11000 ms. Hanging up then stops it within
        // 2000 ms.
        host.run(11000);
        assertTrue(LinphoneService.isReady());
        SipPeer.hangUp();
        host.waitFor("service stopped", () -> !LinphoneService.isReady(), 2000);

        // Launched from the launcher and logged in, the service must stay ready after a call ends,
        // unlike the one started by the push.
        host.launch(host.app.getPackageManager().getLaunchIntentForPackage(Host.PACKAGE));
        host.waitFor("login screen", () -> host.top() instanceof LoginActivity, 10000);
        host.logIn(false);
        assertTrue(SipPeer.ring("7001"));
        host.waitFor("call screen", () -> host.top() instanceof AVActivity, 5000);
        SipPeer.hangUp();
        host.run(1000);
        assertTrue(LinphoneService.isReady());
    }

    @Test
    public void aPushBeforeAnyLoginStartsNothing() {
        // No login has happened in this process, so the push must leave the service off.
        host = Host.process();
        push();
        host.run(1000);
        assertFalse(LinphoneService.isReady());
    }

    @Test
    public void aNewTokenReachesTheBackend() {
        registeredAndAsleep();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        // onNewToken must send the token to the backend, which lists it under the key 100200.
        host.waitFor("token stored", () -> host.backend.tokens("100200").contains("token-1"), 5000);
    }

    @Test
    public void theReceiverForwardsPushesToTheMessagingService() {
        host = Host.process();
        // A c2dm RECEIVE broadcast must make the receiver start MyFirebaseMessagingService with
        // the same extras; idling the main looper delivers the broadcast.
        host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host.app).peekNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), started.getComponent().getClassName());
        assertEquals("sender", started.getStringExtra("from"));
    }
}
