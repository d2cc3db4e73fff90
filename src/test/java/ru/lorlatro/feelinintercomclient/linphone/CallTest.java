/*
 * Drives incoming intercom calls from ring to hang-up. SipPeer rings the logged-in app, and the
 * ring helper waits until an AVActivity is the host's top screen. Each test then presses that
 * screen's buttons and checks what SipPeer.call() and SipPeer.core() report: call state, DTMF,
 * microphone and video window. It also checks audio routing, the stored volume and when the screen
 * closes. Each test creates its own Host first, and the @After method closes it.
 */
package ru.lorlatro.feelinintercomclient.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import io.vov.vitamio.widget.VideoView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.SipPeer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.ui.AVActivity;
import ru.lorlatro.feelinintercomclient.ui.MainActivity;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Created by each test through Host.loggedIn(false) and closed in close().
     */
    private Host host;

    @After
    public void close() {
        host.close();
    }

    /**
     * Fails at once if SipPeer.ring returns false, which it does once the service has stopped (see
     * theServiceStopsOnceNoScreenIsLeft). It waits up to 5000 ms for the call screen, then runs
     * the host another 300 ms so the screen can finish setting up before the test reads its views.
     */
    private AVActivity ring(String intercom) {
        assertTrue(SipPeer.ring(intercom));
        host.waitFor("call screen", () -> host.top() instanceof AVActivity, 5000);
        host.run(300);
        return host.top();
    }

    private static String text(AVActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anIntercomRingsTheUserAnswersAndOpensTheDoor() {
        host = Host.loggedIn(false);
        AVActivity screen = ring("7001");
        // Intercom 7001 resolves through the backend to this address and name, which are shown
        // above the video.
        assertEquals("Москва, ул. Ленина, д. 10, подъезд 1", text(screen, R.id.tvAddress));
        assertEquals("Подъезд 1", text(screen, R.id.tv_name));
        VideoView video = screen.findViewById(R.id.videoLayout);
        // The stream path is built from the backend's address and the calling intercom's number.
        assertEquals("rtsp://" + host.backend.address() + "/live/7001", video.getVideoPath());
        // Alpha 1 marks the stream as shown; the screen keeps the video at alpha 0 until then.
        host.waitFor("the stream shows", () -> video.getAlpha() == 1f, 5000);

        // An audio answer must bring the call to StreamsRunning with the microphone on and show
        // the hang-up controls.
        screen.findViewById(R.id.buttonAnswerAudio).performClick();
        host.run(200);
        assertEquals(Call.State.StreamsRunning, SipPeer.call().getState());
        assertTrue(SipPeer.core().micEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.onHangUpLayout).getVisibility());

        screen.findViewById(R.id.buttonOpenDoor).performClick();
        String opened = host.app.getString(R.string.theDoorWasOpen);
        // Opening the door shows the toast and sends "#" as DTMF on the call.
        host.waitFor("door opened", () -> opened.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("#", SipPeer.call().getDtmfSent());
        host.run(300);
        // The call is released right after the door opens, but the screen stays on top
        // (assertSame). It goes back to MainActivity within the 7000 ms wait, which covers the
        // roughly 5 s delay.
        assertEquals(Call.State.Released, SipPeer.call().getState());
        assertSame(screen, host.top());
        host.waitFor("the screen closes 5 s later", () -> host.top() instanceof MainActivity, 7000);
    }

    @Test
    public void dismissAndTheIntercomHangingUpEndTheCallAndCloseTheScreen() {
        host = Host.loggedIn(false);
        AVActivity screen = ring("7001");
        // Dismiss releases the call and returns to MainActivity within 300 ms.
        screen.findViewById(R.id.buttonDismiss).performClick();
        host.run(300);
        assertEquals(Call.State.Released, SipPeer.call().getState());
        assertTrue(host.top() instanceof MainActivity);

        ring("7002");
        // This time the intercom side ends the call, and the screen must still close by itself.
        SipPeer.hangUp();
        host.waitFor("screen closed", () -> host.top() instanceof MainActivity, 3000);
    }

    @Test
    public void aCallerWithoutStreamIsAnsweredWithSipVideo() {
        host = Host.loggedIn(false);
        // Intercom 7099 has no stream, so the address line is gone and the SIP video area is
        // shown. Answering with video must enable call video and set the video_sip view as the
        // core's native window.
        AVActivity screen = ring("7099");
        assertEquals(View.GONE, screen.findViewById(R.id.tvAddress).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.videoLayoutSIP).getVisibility());
        screen.findViewById(R.id.buttonAnswerVideo).performClick();
        host.run(300);
        assertTrue(SipPeer.call().videoEnabled());
        assertSame(screen.findViewById(R.id.video_sip), SipPeer.core().getNativeVideoWindowId());
        assertEquals(Call.State.StreamsRunning, SipPeer.call().getState());
    }

    @Test
    public void autoAnswerTakesTheCallMutedUntilTheUserSpeaks() {
        host = Host.loggedIn(false);
        // Set before the ring, so the call is already StreamsRunning when the screen appears, with
        // the microphone off until buttonAnswerAuto is pressed.
        PropertyUtil.getInstance().setAutoAnswer(true);
        AVActivity screen = ring("7001");
        assertEquals(Call.State.StreamsRunning, SipPeer.call().getState());
        assertFalse(SipPeer.core().micEnabled());
        View speak = screen.findViewById(R.id.buttonAnswerAuto);
        assertEquals(View.VISIBLE, speak.getVisibility());
        speak.performClick();
        assertTrue(SipPeer.core().micEnabled());
        assertEquals(host.app.getString(R.string.hear_you), text(screen, R.id.hearLabel));

        TextView micro = screen.findViewById(R.id.buttonMicro);
        // The microphone button turns the mic off and changes its caption to the
        // on_microphone_caption string.
        micro.performClick();
        assertFalse(SipPeer.core().micEnabled());
        assertEquals(host.app.getString(R.string.on_microphone_caption), micro.getText().toString());
    }

    @Test
    public void theSpeakerTogglesAndTheVolumeIsStored() {
        host = Host.loggedIn(false);
        AVActivity screen = ring("7001");
        TextView speaker = screen.findViewById(R.id.speakerphone);
        speaker.performClick();
        // Speakerphone is switched through the system AudioManager, and the button caption becomes
        // the phone label.
        assertTrue(((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        assertEquals(host.app.getString(R.string.phone), speaker.getText().toString());

        SeekBar volume = screen.findViewById(R.id.volume);
        // The bar starts at 50. setProgress alone is not a touch, so the test calls
        // onStopTrackingTouch itself, which is where the screen stores the value.
        assertEquals(50, volume.getProgress());
        volume.setProgress(80);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(80f, PropertyUtil.getInstance().getVolume(), 0f);
    }

    @Test
    public void theServiceStopsOnceNoScreenIsLeft() {
        host = Host.loggedIn(false);
        // Finishing the only screen leaves no screen. The service is still ready after 1000 ms and
        // must stop within the next 4000 ms, after which a ring is refused.
        host.top().finish();
        host.run(1000);
        assertTrue(LinphoneService.isReady());
        host.waitFor("service stopped", () -> !LinphoneService.isReady(), 4000);
        assertFalse(SipPeer.ring("7001"));
    }

    @Test
    public void aScreenOpenPastTheWakeLockTimeoutStillHangsUpWhenClosed() {
        host = Host.loggedIn(false);
        AVActivity screen = ring("7001");
        // Advances the main looper six minutes, past the wake-lock timeout the test name refers
        // to. Closing the screen afterwards must still release the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        screen.finish();
        host.run(300);
        assertEquals(Call.State.Released, SipPeer.call().getState());
    }
}
