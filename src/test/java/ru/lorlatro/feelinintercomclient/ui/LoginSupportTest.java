/*
 * Tests the help actions on the login screen: mailing the developers with a log attached, and
 * dialling support for the chosen city. installMailApp registers mail apps with Robolectric's
 * package manager so that a SENDTO query for mailto: finds them. The assertions read the intents
 * the app tried to start from host.external rather than from real activities. With two mail apps,
 * the app builds one chooser: the first app's SEND intent is the main target, and the other goes
 * in as an initial intent.
 */
package ru.lorlatro.feelinintercomclient.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Spinner;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;

@RunWith(RobolectricTestRunner.class)
public class LoginSupportTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    /**
     * Every test starts here; this also assigns host, which close() needs.
     */
    private LoginActivity loginScreen() {
        host = Host.atLogin();
        return host.top();
    }

    /**
     * Registers the entry under a SENDTO intent with a mailto: URI, the query the app makes to
     * find mail apps. The package name serves as the label, and <package>.Compose as the activity
     * name.
     */
    private void installMailApp(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = packageName;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Compose";
        shadowOf(host.app.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), info);
    }

    private void assertMailWithLog(Intent mail, String packageName) {
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(packageName, mail.getComponent().getPackageName());
        assertArrayEquals(new String[]{host.app.getString(R.string.support_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The log is shared as a content URI under the app's package at logs/logcat.txt; the
        // test's last line checks that the file exists in the cache directory.
        assertEquals(Uri.parse("content://" + Host.PACKAGE + "/logs/logcat.txt"),
                mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void writeToDevelopersOffersEveryMailAppTheLogFile() {
        LoginActivity login = loginScreen();
        installMailApp("org.example.mail");
        installMailApp("org.example.post");
        login.findViewById(R.id.buttonWriteToDevelopers).performClick();
        // Gives the click's work 100 ms to run before the recorded intents are read.
        host.run(100);
        assertEquals(1, host.external.size());
        Intent chooser = host.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // org.example.mail was installed first, so it is the chooser's main target, and
        // org.example.post is the single extra one.
        assertMailWithLog(chooser.getParcelableExtra(Intent.EXTRA_INTENT), "org.example.mail");
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertMailWithLog((Intent) others[0], "org.example.post");
        assertTrue(new File(host.app.getCacheDir(), "logs/logcat.txt").exists());
    }

    @Test
    public void withoutAMailAppOnlyAToastShows() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.buttonWriteToDevelopers).performClick();
        host.run(100);
        assertEquals(host.app.getString(R.string.msg_no_email_client), ShadowToast.getTextOfLatestToast());
        assertTrue(host.external.isEmpty());
    }

    @Test
    public void supportDialsTheSelectedCitysNumber() {
        LoginActivity login = loginScreen();
        ((Spinner) login.findViewById(R.id.citySelector)).setSelection(1);
        // Picks the second city and gives the selection 200 ms to take effect before the support
        // button reads it; that city's number is +78431234567.
        host.run(200);
        login.findViewById(R.id.buttonSupport).performClick();
        host.run(100);
        Intent dial = host.external.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+78431234567"), dial.getData());
    }
}
