/*
 * Shows an incoming intercom call over the lock screen with a bright wake lock. The user can
 * answer with audio or video, open the door through the API, dismiss, and set microphone and
 * speaker volume. Video comes either from an RTSP stream played by IntercomVideoManager, when
 * show-video is on and EasyLinphone gives an RTSP URL, or from SIP video surfaces. hangUp is
 * guarded so it reaches EasyLinphone once, and a successful door opening hangs up and closes the
 * screen 5 seconds later.
 */
package ru.lorlatro.feelinintercomclient.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.Call;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.linphone.EasyLinphone;
import ru.lorlatro.feelinintercomclient.linphone.LinphoneService;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;
import ru.lorlatro.feelinintercomclient.utils.SeekBarListener;
import ru.lorlatro.feelinintercomclient.utils.UiUtils;

public class AVActivity extends BaseLinphoneActivity implements SensorEventListener {

    public static final String IS_VIDEO_CALL_EXTRA = "IS_VIDEO_CALL_EXTRA";
    /**
     * Extra key for the remote id; handleIntent stores it in remoteId, which openDoor sends to the
     * API and onResume passes to UiUtils.setupAddress.
     */
    public static final String REMOTE_ID_EXTRA = "REMOTE_ID_EXTRA";
    private static final int SENSOR_SENSITIVITY = 4;

    /**
     * Wake lock timeout in milliseconds: 300000 ms is 5 minutes, used for both the screen and the
     * proximity lock.
     */
    private static final int TIMEOUT = 300000;

    private Window mWindow;
    private PowerManager.WakeLock mWakeLock;
    private FrameLayout videoFrame;
    private SurfaceView mVideoView;
    private SurfaceView mCaptureView;
    private TextView hearLabel;
    /**
     * Set by initCallDismiss after a successful door opening, so endCallback does not finish the
     * screen before the 5-second timer does.
     */
    private boolean opendoorClicked;

    private LinearLayout onHangupLayout;
    private LinearLayout onNoHangupLayout;


    private String remoteId;
    private Timer timerDismiss;
    /**
     * Guard for hangUp so EasyLinphone.hangUp is called at most once through it, however many of
     * the dismiss, timer, end and destroy paths run.
     */
    private boolean isHangUp;
    private boolean isVideoCall;
    private Button buttonAnswerAuto;
    private ImageButton buttonOpenDoor;
    private ImageButton buttonDismiss;
    private ImageButton buttonAnswerAudio;
    private ImageButton buttonAnswerVideo;
    private Sensor mProximity;
    private PowerManager.WakeLock proximityWakeLock;
    private SensorManager mSensorManager;
    /**
     * RTSP address from EasyLinphone; when non-empty and show-video is on, it selects the RTSP
     * player over the SIP surfaces, and answering replaces it with the result of
     * acceptCallVideoRTSP.
     */
    private String urlRTSP;
    private IntercomVideoManager videoManager;
    VideoView videoView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity, such as
     * a service.
     */
    public static void start(Context context, boolean isVideoCall, String remoteId) {
        Intent intent = new Intent(context, AVActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IS_VIDEO_CALL_EXTRA, isVideoCall);
        intent.putExtra(REMOTE_ID_EXTRA, remoteId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wake lock and window flags are set before super.onCreate and setContentView so the
        // screen is lit and shown over the keyguard as the activity appears.
        initWakeLock();
        configWindow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av);
        // finish does not return from onCreate, so the remaining setup still runs when the splash
        // screen is started here.
        finishItAndStartSplashActivityIfLinphoneServiceIsNotReady();
        handleIntent();
        // initViews must run before videoPreview and initAudioVideoAnswer, which use the views and
        // urlRTSP it sets.
        initViews();
        initVolumes();
        initOpenDoorButton();
        initDismissCallButton();
        initAnswerAutoButton();
        initSpeakerphoneButton();
        initOnCallDismissButton();
        initOnCallAnswerAudioButton();
        initOnCallAnswerVideoButton();
        initOnCallOpenDoorButton();


        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        videoPreview();
        // With auto-answer on, the call is answered at once; initAudioVideoAnswer then mutes the
        // microphone until the user presses buttonAnswerAuto.
        if (PropertyUtil.getInstance().isAutoAnswer()) {
            initAudioVideoAnswer();
        }
    }

    private void initOnCallOpenDoorButton() {
        buttonOpenDoor = findViewById(R.id.buttonOpenDoor1);
        buttonOpenDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order here is tone, accept, door request, then hang-up; the API reply arrives
                // after EasyLinphone.hangUp has run, and this hang-up does not go through the
                // isHangUp guard.
                EasyLinphone.sendTone();
                EasyLinphone.acceptCall();
                openDoor(remoteId);
                EasyLinphone.hangUp();

            }
        });
    }

    private void initOnCallAnswerVideoButton() {
        buttonAnswerVideo = findViewById(R.id.buttonAnswerVideo);
        buttonAnswerVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isVideoCall = true;
                onHangupLayout.setVisibility(View.VISIBLE);
                onNoHangupLayout.setVisibility(View.GONE);
                initAudioVideoAnswer();
            }
        });
    }

    private void initOnCallAnswerAudioButton() {
        buttonAnswerAudio = findViewById(R.id.buttonAnswerAudio);
        buttonAnswerAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isVideoCall = false;
                onHangupLayout.setVisibility(View.VISIBLE);
                onNoHangupLayout.setVisibility(View.GONE);
                initAudioVideoAnswer();
            }
        });
    }

    private void initOnCallDismissButton() {
        buttonDismiss = findViewById(R.id.buttonDismiss);
        buttonDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls EasyLinphone.hangUp directly, so isHangUp stays false and onDestroy calls
                // it once more through hangUp.
                EasyLinphone.hangUp();
                finish();
            }
        });
    }

    @Override
    protected void onCallStateChanged(Call call, Call.State cstate, String message) {
        switch (cstate) {
            case End:
            case Error:
        }
    }

    private void finishItAndStartSplashActivityIfLinphoneServiceIsNotReady() {
        if (!LinphoneService.isReady()) {
            SplashActivity.start(this);
            finish();
        }
    }

    private void handleIntent() {
        remoteId = getIntent().getStringExtra(REMOTE_ID_EXTRA);
    }

    private void configWindow() {
        mWindow = getWindow();
        // setFlags with the same mask and values adds the three flags; clearConfigWindow removes
        // them in onDestroy.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private void initViews() {
         // Only one video path is wired, either videoView or mVideoView with mCaptureView; the
         // others stay null, so later code repeats the same show-video and urlRTSP test before
         // using them.
         urlRTSP = EasyLinphone.getUrlRTSP();
        if (PropertyUtil.getInstance().isShowVideo() && !TextUtils.isEmpty(urlRTSP)) {
            videoView = findViewById(R.id.videoLayout);
            videoView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.videoLayoutSIP).setVisibility(View.VISIBLE);
            mVideoView = findViewById(R.id.video_sip);
            mCaptureView = findViewById(R.id.video_preview);
        }
        videoFrame = findViewById(R.id.videoFrame);
        hearLabel = findViewById(R.id.hearLabel);
        onHangupLayout = findViewById(R.id.onHangUpLayout);
        onNoHangupLayout = findViewById(R.id.onNoHangupLayout);
    }

    private void initVolumes() {
        SeekBar microphoneVolumeBar = findViewById(R.id.microphoneVolume);
        // Progress is set in post, after the bar is attached; with auto-answer on, the microphone
        // is muted there as well.
        microphoneVolumeBar.post(() -> {
            microphoneVolumeBar.setProgress((int) EasyLinphone.getMicrophoneVolume());
            if (PropertyUtil.getInstance().isAutoAnswer()) {
                EasyLinphone.toggleMicro(false);
            }
        });
        microphoneVolumeBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is applied only when the user lets go of the thumb, not on each step; a
                // microphone that is off is then muted again.
                EasyLinphone.setMicrophoneVolume(seekBar.getProgress());
                if (!EasyLinphone.isMicrophoneEnabled()) {
                    EasyLinphone.toggleMicro(false);
                }
            }
        });
        SeekBar volumeBar = findViewById(R.id.volume);
        volumeBar.post(() -> volumeBar.setProgress((int) EasyLinphone.getVolume()));
        volumeBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EasyLinphone.setVolume(seekBar.getProgress());
            }
        });
    }

    private void initOpenDoorButton() {
        // The pre-answer open-door button sends the tone and requests the door without accepting
        // or hanging up the call.
        findViewById(R.id.buttonOpenDoor).setOnClickListener(view -> {
            EasyLinphone.sendTone();
            openDoor(remoteId);
        });
    }

    private void initDismissCallButton() {
        findViewById(R.id.buttonDismissCall).setOnClickListener(view -> {
            hangUp();
            finish();
        });
    }

    private void initAnswerAutoButton() {
        buttonAnswerAuto = findViewById(R.id.buttonAnswerAuto);
        // Shown only in the auto-answer flow, where the call is already accepted with the
        // microphone muted; pressing it unmutes, turns the speaker on, hides itself and shows the
        // microphone toggle.
        buttonAnswerAuto.setOnClickListener(view -> {
            EasyLinphone.toggleMicro(true);
            buttonAnswerAuto.setVisibility(View.GONE);
            hearLabel.setText(R.string.hear_you);
            EasyLinphone.enableSpeaker(true);
            initMicrophoneButton();
        });
    }

    private void openDoor(String remoteId) {
        showLoading();
        // showLoading is paired with hideLoading only on a reply; errors go to showAlertDialog,
        // and the subscription joins the inherited compositeDisposable.
        compositeDisposable.add(apiRepository.openDoor(
                remoteId
        )
                .subscribe(response -> {
                    hideLoading();
                    // Only the response is lowercased, so the success string resource must itself
                    // be lowercase to match; any other reply shows the failure toast.
                    if (TextUtils.equals(response.toLowerCase(), getString(R.string.openDoorSuccessResult))) {
                        Toast.makeText(getApplicationContext(), R.string.theDoorWasOpen, Toast.LENGTH_SHORT).show();
                        initCallDismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.theDoorWasNotOpen, Toast.LENGTH_SHORT).show();
                    }
                }, this::showAlertDialog)
        );
    }

    /**
     * Cancels an earlier timer, marks the door as opened so endCallback leaves the screen up, and
     * hangs up now; after 5000 ms the task, on the Timer's own thread, calls the guarded hangUp,
     * which then does nothing, and finishes.
     */
    private void initCallDismiss() {
        destroyCallDismiss();
        opendoorClicked = true;
        hangUp();
        Log.d("timerDismiss", "start");
        timerDismiss = new Timer();
        timerDismiss.schedule(new TimerTask() {
            @Override
            public void run() {
                opendoorClicked = true;
                destroyCallDismiss();
                hangUp();
                finish();
            }
        }, 5000);
    }

    private void destroyCallDismiss() {
        if (timerDismiss != null) {
            Log.d("timerDismiss", "stop");
            timerDismiss.cancel();
            timerDismiss = null;
        }
    }

    /**
     * A call end with no door opened hangs up through the guard and closes the screen; after a
     * door opening the timer closes it instead.
     */
    @Override
    protected void endCallback() {
        if (!opendoorClicked) {
            hangUp();
            finish();
        }
    }

    private void videoPreview() {
        if (PropertyUtil.getInstance().isShowVideo() && !TextUtils.isEmpty(urlRTSP)) {
            buttonAnswerVideo.setVisibility(View.GONE);
            Log.d("Log", urlRTSP + "");
            videoFrame.setVisibility(View.VISIBLE);
            videoManager = IntercomVideoManager.getInstance(this);
            videoManager.playVideo(videoView, urlRTSP);
        }
    }

    private void initAudioVideoAnswer() {
        // Auto-answer ignores isVideoCall: it always shows the video frame and answers with video,
        // then mutes the microphone and turns the speaker on until buttonAnswerAuto is pressed.
        if (PropertyUtil.getInstance().isAutoAnswer()) {
                videoFrame.setVisibility(View.VISIBLE);
                if (PropertyUtil.getInstance().isShowVideo() && !TextUtils.isEmpty(urlRTSP)) {
                    urlRTSP = EasyLinphone.acceptCallVideoRTSP();
                    videoManager = IntercomVideoManager.getInstance(this);
                    videoManager.playVideo(videoView, urlRTSP);
                } else {
                    // On the SIP path the call is accepted with video inside the callback passed
                    // to setAndroidVideoWindow, which returns false.
                    EasyLinphone.setAndroidVideoWindow(mVideoView, mCaptureView, msg -> {
                        EasyLinphone.acceptCallVideo();
                        return false;
                    });
                }

            buttonAnswerAuto.setVisibility(View.VISIBLE);
            EasyLinphone.toggleMicro(false);
            EasyLinphone.enableSpeaker(true);
        } else {
            // Manual video answer uses the same two video paths with microphone and speaker on;
            // audio answer uses acceptCall with the speaker off.
            if (isVideoCall) {
                videoFrame.setVisibility(View.VISIBLE);
                if (PropertyUtil.getInstance().isShowVideo() && !TextUtils.isEmpty(urlRTSP)) {
                    urlRTSP = EasyLinphone.acceptCallVideoRTSP();
                    videoManager = IntercomVideoManager.getInstance(this);
                    videoManager.playVideo(videoView, urlRTSP);
                } else {
                    EasyLinphone.setAndroidVideoWindow(mVideoView, mCaptureView, msg -> {
                        EasyLinphone.acceptCallVideo();

                        return false;
                    });
                }

                hearLabel.setText(R.string.hear_you);
                EasyLinphone.toggleMicro(true);
                EasyLinphone.enableSpeaker(true);
            } else {
                EasyLinphone.acceptCall();
                hearLabel.setText(R.string.hear_you);
                EasyLinphone.toggleMicro(true);
                EasyLinphone.enableSpeaker(false);
            }
            initMicrophoneButton();
        }
    }

    private void initMicrophoneButton() {
        final Button microphoneButton = findViewById(R.id.buttonMicro);
        microphoneButton.setVisibility(View.VISIBLE);
        // The caption names the action, not the state: an enabled microphone shows the turn-off
        // caption.
        microphoneButton.setText(getString(EasyLinphone.isMicrophoneEnabled() ? R.string.off_microphone_caption : R.string.on_microphone_caption));
        microphoneButton.setOnClickListener(view -> {
            EasyLinphone.toggleMicro(!EasyLinphone.isMicrophoneEnabled());
            microphoneButton.setText(getString(EasyLinphone.isMicrophoneEnabled() ? R.string.off_microphone_caption : R.string.on_microphone_caption));
        });
    }

    private void initSpeakerphoneButton() {
        final Button button = findViewById(R.id.speakerphone);
        try {
            // The caption likewise names the target mode, so with the speaker on it offers phone;
            // the try covers only setup, not exceptions in the click handler.
            button.setText(EasyLinphone.isEnabledSpeaker() ? getString(R.string.phone) : getString(R.string.speakerphone));
            button.setOnClickListener(view -> {
                EasyLinphone.enableSpeaker(!EasyLinphone.isEnabledSpeaker());
                button.setText(getString(EasyLinphone.isEnabledSpeaker() ? R.string.phone : R.string.speakerphone));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWakeLock() {
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and the timed acquire lets the
        // lock lapse by itself after TIMEOUT.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                AVActivity.class.getSimpleName());
        mWakeLock.acquire(TIMEOUT);
    }

    private void initProxymityWakeLock() {
        // The null check stops onResume from stacking a second lock; disableProximityWakeLock
        // resets the field so the next onResume builds a new one.
        if (proximityWakeLock != null) {
            return;
        }
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, AVActivity.class.getSimpleName());
        proximityWakeLock.acquire(TIMEOUT);
    }

    public void disableProximityWakeLock() {
        if (proximityWakeLock != null) {
            if (proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
            }
            proximityWakeLock = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EasyLinphone.onResume();
        initProxymityWakeLock();
        // Unregistered again in onPause.
        mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
        UiUtils.setupAddress(this, remoteId);
    }

    @Override
    protected void onPause() {
        // Errors from Linphone or the sensor are printed and swallowed so super.onPause still
        // runs.
        try {
            EasyLinphone.onPause();
            mSensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // All cleanup shares one try with an empty catch: a throw in any step silently skips the
        // steps after it, while super.onDestroy still runs.
        try {
            destroyCallDismiss();
            clearConfigWindow();
            // A lock past its TIMEOUT is no longer held, and releasing it would throw.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            disableProximityWakeLock();
            hangUp();
            EasyLinphone.onDestroy();
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    private void hangUp() {
        if (!isHangUp) {
            EasyLinphone.hangUp();
            isHangUp = true;
        }
    }

    private void clearConfigWindow() {
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * With SENSOR_SENSITIVITY 4, readings of 0 or -4 count as near and drop the proximity lock,
     * while 5 counts as far.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Reading within the sensitivity range: release the proximity wake lock
            if ((event.values[0] >= -SENSOR_SENSITIVITY) && (event.values[0] <= SENSOR_SENSITIVITY)) {
                disableProximityWakeLock();
            } else {
                // A far reading registers this listener again with the same sensor; the proximity
                // lock itself is only recreated on the next onResume.
                mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
