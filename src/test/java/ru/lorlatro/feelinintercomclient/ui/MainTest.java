/*
 * Tests the main screen after login. Small helpers read a view's text and its visibility, and the
 * unread badge, which counts as absent unless its background view is visible. The tests check the
 * name and phone line, the menu buttons each account gets, the unread count and the push-token
 * registration. One test also checks resuming after the screen stopped and the Linphone service
 * shut down: the screen registers again, reloads the intercoms and shows the newer count.
 */
package ru.lorlatro.feelinintercomclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.linphone.LinphoneService;
import ru.lorlatro.feelinintercomclient.network.dto.AppealUpdate;
import ru.lorlatro.feelinintercomclient.network.dto.Read;
import ru.lorlatro.feelinintercomclient.network.repository.ApiRepository;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return host.top().findViewById(id).getVisibility();
    }

    private String badge() {
        // Returns null rather than stale text while bgUnread is hidden, so a wait for "3" cannot
        // pass on a hidden badge.
        return visibility(R.id.bgUnread) == View.VISIBLE ? text(R.id.tvUnread) : null;
    }

    @Test
    public void mainShowsTheUserSectionsBadgeAndSendsThePushToken() {
        host = Host.loggedIn(false);
        assertEquals("Иван Петров\n+79123456789", text(R.id.tvNamePhone));
        assertEquals(View.VISIBLE, visibility(R.id.btnJournal));
        assertEquals(View.VISIBLE, visibility(R.id.btnAppeals));
        host.waitFor("badge", () -> "3".equals(badge()), 10000);
        // The token counts as sent once any push request has action register-device and this
        // account's key number, 100200, as the sip parameter.
        host.waitFor("push token", () -> host.backend.requests("/push/push.php").stream().anyMatch(r ->
                "register-device".equals(r.params.get("action")) && "100200".equals(r.params.get("sip"))), 10000);
    }

    @Test
    public void anAccountWithoutNameOrMenusShowsItsKeyNumberOnly() {
        host = Host.atLogin();
        LoginActivity login = host.top();
        ((TextView) login.findViewById(R.id.keyInput)).setText("100300");
        ((TextView) login.findViewById(R.id.pwdInput)).setText("4321");
        login.findViewById(R.id.buttonLogin).performClick();
        host.waitFor("main", () -> host.top() instanceof MainActivity, 10000);
        // For account 100300 the line holds only the key number, and the journal and appeals
        // buttons are GONE, so they are out of the layout, not just invisible.
        assertEquals("100300", text(R.id.tvNamePhone));
        assertEquals(View.GONE, visibility(R.id.btnJournal));
        assertEquals(View.GONE, visibility(R.id.btnAppeals));
    }

    @Test
    public void comingBackAfterTheServiceStoppedRegistersAgainAndRefreshesTheBadge() {
        host = Host.loggedIn(false);
        host.waitFor("badge", () -> "3".equals(badge()), 10000);
        // Pausing and stopping the only screen lets the service shut down, which the next wait
        // confirms.
        host.topController().pause().stop();
        host.waitFor("service stopped with no screen left", () -> !LinphoneService.isReady(), 10000);
        // Another device reads an appeal meanwhile.
        ApiRepository.getApiRepository().appealUpdate("update",
                new AppealUpdate(112, null, Collections.singletonList(new Read(1)))).blockingGet();
        // Counts the intercom loads so far, so the wait below can tell a fresh load after the
        // restart from the first one.
        int loaded = host.backend.requests("/getIntercomsMobileApp.php").size();
        host.topController().restart().resume();
        host.waitFor("registered again", () -> LinphoneService.isReady()
                && host.backend.requests("/getIntercomsMobileApp.php").size() > loaded, 10000);
        // Appeal 112 was marked read through the API while the screen was stopped, so on return
        // the badge must drop from 3 to 2.
        host.waitFor("badge", () -> "2".equals(badge()), 10000);
        assertTrue(host.top() instanceof MainActivity);
    }
}
