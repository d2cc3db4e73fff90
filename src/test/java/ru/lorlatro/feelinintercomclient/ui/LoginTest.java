/*
 * Tests the login form. type() fills the key and password fields and clicks the login button, and
 * the tests then check the outcome against the backend and against PropertyUtil's stored settings.
 * A correct pair stores the key, password, server, intercoms and user info, marks the account
 * registered and opens MainActivity. A wrong password leaves an error dialog and no registration,
 * and an empty field gives only a toast. The autologin test closes the host and launches the app
 * again, to see that the stored account goes straight to the main screen.
 */
package ru.lorlatro.feelinintercomclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    private LoginActivity loginScreen() {
        host = Host.atLogin();
        return host.top();
    }

    private static void type(LoginActivity login, String key, String password) {
        ((TextView) login.findViewById(R.id.keyInput)).setText(key);
        ((TextView) login.findViewById(R.id.pwdInput)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void loginRegistersStoresTheAccountAndOpensMain() {
        LoginActivity login = loginScreen();
        type(login, "100200", "1234");
        host.waitFor("main", () -> host.top() instanceof MainActivity, 10000);
        PropertyUtil properties = PropertyUtil.getInstance();
        assertEquals("100200", properties.getKeyNumber());
        assertEquals("1234", properties.getPassword());
        assertTrue(properties.isRegistered());
        assertEquals("127.0.0.1:18480", properties.getLastServer().getServer());
        assertEquals(2, properties.getIntercoms().size());
        assertEquals("Иван Петров", properties.getUserInfo().getName());
        // The login activity is destroyed once main opens, not just covered by it.
        assertTrue(login.isDestroyed());
    }

    @Test
    public void aRefusedRegistrationShowsIncorrectData() {
        LoginActivity login = loginScreen();
        type(login, "100200", "wrong");
        String incorrectData = host.app.getString(R.string.incorrectData);
        host.waitFor("error dialog", () -> incorrectData.equals(Host.dialogMessage()), 10000);
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(PropertyUtil.getInstance().isRegistered());
    }

    @Test
    public void emptyKeyOrPasswordOnlyToasts() {
        LoginActivity login = loginScreen();
        type(login, "", "1234");
        assertEquals(host.app.getString(R.string.emptyFieldsMessage), ShadowToast.getTextOfLatestToast());
        // Waiting a second shows that nothing moves on to the main screen after the toast.
        host.run(1000);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void autologinLogsInAgainOnTheNextStart() {
        LoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.autologinCheck)).setChecked(true);
        type(login, "100200", "1234");
        host.waitFor("main", () -> host.top() instanceof MainActivity, 10000);
        host.close();
        // No fields are typed after this relaunch, so MainActivity can only be reached through the
        // stored account with the autologin box set.
        host = Host.launchApp();
        // The longer limit also covers the splash's two-second delay before login runs.
        host.waitFor("main after restart", () -> host.top() instanceof MainActivity, 15000);
    }
}
