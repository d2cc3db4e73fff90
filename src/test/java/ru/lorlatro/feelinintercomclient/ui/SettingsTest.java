/*
 * Tests the settings screen opened from MainActivity. settings() logs in with or without
 * autologin, clicks the settings button and waits until the exit button is in the view tree.
 * assertToggleIsStored checks that a checkbox starts in its stored state and that one click flips
 * that stored value. The exit tests check two cases. A successful logout sends an unregister push
 * request, clears registration and autologin, and opens login. With the backend stopped, the error
 * dialog shows and the stored state stays.
 */
package ru.lorlatro.feelinintercomclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    private MainActivity settings(boolean autologin) {
        host = Host.loggedIn(autologin);
        MainActivity main = host.top();
        main.findViewById(R.id.btnSettings).performClick();
        // The settings view lives inside main, so it is found by looking up the exit button rather
        // than by a new top activity.
        host.waitFor("settings", () -> main.findViewById(R.id.buttonExitApp) != null, 5000);
        return main;
    }

    /**
     * stored is read before and after the click, so it must read the live setting each time.
     */
    private void assertToggleIsStored(int box, BooleanSupplier stored) {
        CheckBox check = host.top().findViewById(box);
        boolean before = stored.getAsBoolean();
        assertEquals(before, check.isChecked());
        // performClick toggles the box and runs its listener, which writes the setting.
        check.performClick();
        assertEquals(!before, stored.getAsBoolean());
    }

    @Test
    public void boxesAreStoredAndTheVersionShows() {
        MainActivity main = settings(true);
        PropertyUtil properties = PropertyUtil.getInstance();
        assertTrue(((CheckBox) main.findViewById(R.id.autoLoginBox)).isChecked());
        assertToggleIsStored(R.id.autoLoginBox, properties::isAutoLogin);
        assertToggleIsStored(R.id.autoAnswerBox, properties::isAutoAnswer);
        // isShowVideo always answers true; the box's own stored value is read from the preferences.
        assertToggleIsStored(R.id.videoBox, () -> host.app.getSharedPreferences("FeelinInterComPreferences", 0)
                .getBoolean("showVideo", true));
        // Shows the version name and code in the form Версия name (code).
        assertEquals("Версия 1.0 (1)", ((TextView) main.findViewById(R.id.verView)).getText().toString());
    }

    @Test
    public void exitUnsubscribesAndOpensLoginInANewTask() {
        MainActivity main = settings(true);
        main.findViewById(R.id.buttonExitApp).performClick();
        host.waitFor("login", () -> host.top() instanceof LoginActivity, 10000);
        assertTrue(main.isDestroyed());
        assertTrue(host.backend.requests("/push/push.php").stream().anyMatch(r ->
                "unregister-device".equals(r.params.get("action")) && "100200".equals(r.params.get("sip"))));
        assertFalse(PropertyUtil.getInstance().isRegistered());
        assertFalse(PropertyUtil.getInstance().isAutoLogin());
    }

    @Test
    public void aFailedExitShowsTheErrorAndKeepsTheUserIn() {
        MainActivity main = settings(true);
        BackendServer.stop();
        main.findViewById(R.id.buttonExitApp).performClick();
        host.waitFor("error dialog", () -> Host.dialogMessage() != null
                && Host.dialogMessage().contains("Failed to connect"), 10000);
        // The same MainActivity instance stays on top, so no login screen replaced it.
        assertTrue(host.top() == main);
        assertTrue(PropertyUtil.getInstance().isRegistered());
        assertTrue(PropertyUtil.getInstance().isAutoLogin());
    }
}
