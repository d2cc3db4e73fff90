/*
 * Tests the intercom section of the main screen. It opens doors through /openDoorMobileApp.php,
 * plays, switches and hides camera streams in the shared VideoView, and reacts to connectivity
 * broadcasts and to leaving and returning to the section. It also checks landscape layout and the
 * overlay-permission dialog. Views are always looked up on the current top activity, because
 * navigation and rotation replace the views. Each test creates its own Host, and the @After method
 * closes it.
 */
package ru.lorlatro.feelinintercomclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.vov.vitamio.widget.VideoView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.dto.IntercomDTO;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

@RunWith(RobolectricTestRunner.class)
public class IntercomsTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    /**
     * Looked up on each call, so the result follows whatever activity is on top at that moment.
     */
    private View view(int id) {
        return host.top().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.intercoms_list);
    }

    /**
     * Waits until the list has more than row children before pressing the button in that row.
     */
    private void click(int row, int button) {
        host.waitFor("intercom rows", () -> list() != null && list().getChildCount() > row, 5000);
        list().getChildAt(row).findViewById(button).performClick();
    }

    private String stream(String intercom) {
        return "rtsp://" + host.backend.address() + "/live/" + intercom;
    }

    /**
     * Logs in, starts the first intercom's camera and waits until the VideoView has 7001's stream
     * path and is shown.
     */
    private VideoView firstCameraPlaying() {
        host = Host.loggedIn(false);
        VideoView video = (VideoView) view(R.id.videoLayout);
        click(0, R.id.btnCamera);
        host.waitFor("first stream", () -> stream("7001").equals(video.getVideoPath()) && video.getAlpha() == 1f, 10000);
        return video;
    }

    /**
     * Applies the new qualifiers and delivers a configuration change to the top activity instead
     * of recreating it.
     */
    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        host.topController().configurationChange(host.app.getResources().getConfiguration());
    }

    @Test
    public void theListShowsTheIntercomsAndLockOpensTheDoor() {
        host = Host.loggedIn(false);
        // Each row is described as its name and then its indented address.
        assertTrue(host.describe(), host.describe().contains("Подъезд 1\n  Москва, ул. Ленина, д. 10, подъезд 1"));
        assertTrue(host.describe().contains("Калитка"));
        click(0, R.id.btnLock);
        String opened = host.app.getString(R.string.theDoorWasOpen);
        host.waitFor("door opened", () -> opened.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The door request for row 0 carries intercom 7001.
        assertEquals("7001", host.backend.requests("/openDoorMobileApp.php").get(0).params.get("intercom"));
    }

    @Test
    public void aStoredIntercomTheAccountDoesNotOwnStaysShut() {
        host = Host.loggedIn(false);
        PropertyUtil properties = PropertyUtil.getInstance();
        List<Intercom> stored = properties.getIntercoms();
        // Adds an intercom the backend does not give this account to the stored list. Leaving the
        // section and returning rebuilds the list, so the added intercom appears as row 2, and its
        // door must stay shut.
        stored.add(new Intercom(new Gson().fromJson("{\"id\": 3, \"intercom\": \"7003\", \"name\": \"Подъезд 2\"}", IntercomDTO.class)));
        properties.setIntercoms(stored);
        view(R.id.btnSettings).performClick();
        host.run(100);
        view(R.id.btnMyDom).performClick();
        click(2, R.id.btnLock);
        String notOpened = host.app.getString(R.string.theDoorWasNotOpen);
        host.waitFor("door not opened", () -> notOpened.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void cameraPlaysSwitchesAndStopsTheStream() {
        VideoView video = firstCameraPlaying();
        assertEquals(View.VISIBLE, view(R.id.videoContainer).getVisibility());
        // Another row's camera switches the stream. Pressing the same row again hides the video
        // container and sets alpha back to 0.
        click(1, R.id.btnCamera);
        host.waitFor("second stream", () -> stream("7002").equals(video.getVideoPath()), 10000);
        click(1, R.id.btnCamera);
        assertEquals(View.GONE, view(R.id.videoContainer).getVisibility());
        assertEquals(0f, video.getAlpha(), 0);
    }

    @Test
    public void theStreamHidesWithoutConnectionAndReloadsWhenItReturns() {
        VideoView video = firstCameraPlaying();
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the connectivity broadcast hides the stream. Restoring the saved
        // network info and broadcasting again reloads it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor("stream hidden", () -> video.getAlpha() == 0f, 5000);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor("stream reloaded", () -> video.getAlpha() == 1f, 10000);
    }

    @Test
    public void leavingTheSectionEndsTheStreamAndBackThereACameraPlaysAgain() {
        VideoView video = firstCameraPlaying();
        // Going to settings ends the stream. Back in the section, the VideoView is looked up again
        // and must play once more.
        view(R.id.btnSettings).performClick();
        host.run(100);
        assertEquals(0f, video.getAlpha(), 0);
        view(R.id.btnMyDom).performClick();
        host.run(100);
        VideoView again = (VideoView) view(R.id.videoLayout);
        click(0, R.id.btnCamera);
        host.waitFor("stream again", () -> stream("7001").equals(again.getVideoPath()) && again.getAlpha() == 1f, 10000);
    }

    @Test
    public void landscapeHidesTheToolbarAndWithVideoTheList() {
        host = Host.loggedIn(false);
        click(0, R.id.btnCamera);
        // In landscape the toolbar is hidden, and with a camera open the list is hidden too.
        // Portrait brings both back.
        rotate("+land");
        assertEquals(View.GONE, view(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, view(R.id.intercoms_list).getVisibility());
        rotate("+port");
        assertEquals(View.VISIBLE, view(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.intercoms_list).getVisibility());
    }

    @Test
    public void withoutTheOverlayPermissionADialogLeadsToItsSettings() {
        host = Host.loggedIn(false);
        // Without the overlay permission a dialog shows after login. Its positive button opens the
        // overlay permission settings for this package, which the host records in external.
        assertEquals(host.app.getString(R.string.permission_overlay), Host.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        Intent settings = host.external.get(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + Host.PACKAGE, settings.getDataString());
    }

    @Test
    public void withTheOverlayPermissionNoDialogShows() {
        // Set before login so that no dialog is shown at all.
        ShadowSettings.setCanDrawOverlays(true);
        host = Host.loggedIn(false);
        assertNull(Host.dialogMessage());
    }
}
