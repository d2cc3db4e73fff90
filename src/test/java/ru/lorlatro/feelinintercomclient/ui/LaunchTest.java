/*
 * Robolectric tests of app start-up. Each test builds a Host, drives the first screen and checks
 * where it leads. The @After hook closes that host so the next test starts fresh. One test times
 * the path from SplashActivity to LoginActivity and checks the city list the splash filled. One
 * stops the backend server first and expects an error dialog on the splash. One denies the camera
 * permission and expects a toast and a finishing activity.
 */
package ru.lorlatro.feelinintercomclient.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Each test assigns this before use, and close() calls it unconditionally, so every test must
     * create a host.
     */
    private Host host;

    @After
    public void close() {
        host.close();
    }

    @Test
    public void splashLoadsTheCitiesAndOpensLoginAfterTwoSeconds() {
        long started = System.currentTimeMillis();
        host = Host.start();
        assertTrue(host.top() instanceof SplashActivity);
        host.waitFor("login", () -> host.top() instanceof LoginActivity, 10000);
        // The time is measured from before Host.start(), so this checks that the login screen
        // appeared no sooner than 2000 ms after launch.
        assertTrue(System.currentTimeMillis() - started >= 2000);
        Spinner cities = host.top().findViewById(R.id.citySelector);
        // The backend supplies two cities, and Москва is the selected one when the login screen
        // opens.
        assertEquals(2, cities.getCount());
        assertEquals("Москва", cities.getSelectedItem().toString());
    }

    @Test
    public void anUnreachableBackendShowsTheErrorDialogOnTheSplash() {
        BackendServer.stop();
        host = Host.launchApp();
        host.waitFor("error dialog", () -> Host.dialogMessage() != null
                && Host.dialogMessage().contains("Failed to connect"), 10000);
        ShadowAlertDialog dialog = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(host.app.getString(R.string.errorApi), dialog.getTitle().toString());
        assertTrue(host.top() instanceof SplashActivity);
    }

    @Test
    public void missingPermissionsAreAskedForAndARefusalEndsTheApp() {
        host = Host.process();
        // The permission is denied before the launch so that the splash finds the camera
        // permission missing and asks for it.
        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
        host.launch(new Intent(host.app, SplashActivity.class));
        SplashActivity splash = host.top();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Robolectric does not answer the request by itself, so the test passes the refusal back
        // through the activity's callback with the same request code.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(host.app.getString(R.string.permissionsError), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
