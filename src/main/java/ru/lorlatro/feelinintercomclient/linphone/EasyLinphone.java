/*
 * Lets the app's screens drive SIP calls through static methods: it starts and stops
 * LinphoneService, passes callbacks on to it, and acts on the core's current call, microphone,
 * speaker, volume and video windows. Account details and video views sit in static fields.
 * setAccount must come before login's registration step runs. The views given to
 * setAndroidVideoWindow are reattached by onResume, detached by onPause and forgotten by
 * onDestroy. getUrlRTSP links the current call to a stored intercom by the caller's SIP user name.
 */
package ru.lorlatro.feelinintercomclient.linphone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import org.linphone.core.Call;
import org.linphone.core.Core;

import ru.lorlatro.feelinintercomclient.linphone.listener.PhoneCallback;
import ru.lorlatro.feelinintercomclient.linphone.listener.RegistrationCallback;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

/**
 * Static facade over LinphoneService and LinphoneManager. Everything that needs the core does
 * nothing (or answers false, 0 or null) while the service is not ready.
 */
public class EasyLinphone {
    /**
     * DTMF digit the intercom opens the door on.
     */
    private static final char OPEN_DOOR_TONE = '#';
    /**
     * Milliseconds between login's checks for a ready service; with 100, a service that becomes
     * ready at 350 ms is seen on the fifth run, at about 400 ms.
     */
    private static final int LOGIN_RETRY_DELAY = 100;

    /**
     * Read only when login's posted task registers, so a setAccount call made after login() but
     * before the service is ready still takes effect.
     */
    private static String sUser, sPassword, sServerAddress;
    /**
     * Kept so that onResume can give the same views back to the core after onPause cleared them.
     */
    private static SurfaceView sRemoteView, sPreviewView;

    public static void startService(Context context) {
        context.startService(new Intent(context, LinphoneService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, LinphoneService.class));
    }

    public static void addPhoneCallback(PhoneCallback callback) {
        LinphoneService.addPhoneCallback(callback);
    }

    public static void addRegistrationCallback(RegistrationCallback callback) {
        LinphoneService.addRegistrationCallback(callback);
    }

    public static void setStartedFromPush() {
        LinphoneService.setStartedFromPush();
    }

    /**
     * Only stores the values; nothing is sent until login reaches its registration step.
     */
    public static void setAccount(String user, String password, String serverAddress) {
        sUser = user;
        sPassword = password;
        sServerAddress = serverAddress;
    }

    /**
     * The service is created later on the main looper, so this re-posts itself every
     * LOGIN_RETRY_DELAY ms until the service is ready, then registers on the main thread.
     */
    public static void login() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!LinphoneService.isReady()) {
                    handler.postDelayed(this, LOGIN_RETRY_DELAY);
                    return;
                }
                LinphoneManager.getInstance().registerUserAuth(sUser, sPassword, sServerAddress);
            }
        });
    }

    /**
     * Null both when the service is not ready and when the core has no call, so each call action
     * below does nothing in either case.
     */
    private static Call currentCall() {
        return LinphoneService.isReady() ? LinphoneManager.getCore().getCurrentCall() : null;
    }

    public static void acceptCall() {
        Call call = currentCall();
        if (call != null) call.accept();
    }

    public static void acceptCallVideo() {
        Call call = currentCall();
        if (call != null) call.acceptWithVideo();
    }

    public static void hangUp() {
        Call call = currentCall();
        if (call != null) call.terminate();
    }

    public static void sendTone() {
        Call call = currentCall();
        if (call != null) call.sendDtmf(OPEN_DOOR_TONE);
    }

    public static void toggleMicro(boolean enable) {
        if (LinphoneService.isReady()) LinphoneManager.getCore().enableMic(enable);
    }

    public static boolean isMicrophoneEnabled() {
        return LinphoneService.isReady() && LinphoneManager.getCore().micEnabled();
    }

    public static void enableSpeaker(boolean enable) {
        if (LinphoneService.isReady()) LinphoneManager.enableSpeaker(enable);
    }

    public static boolean isEnabledSpeaker() {
        return LinphoneService.isReady() && LinphoneManager.isEnabledSpeaker();
    }

    public static float getVolume() {
        return LinphoneService.isReady() ? LinphoneManager.getVolume() : 0;
    }

    public static void setVolume(float value) {
        if (LinphoneService.isReady()) LinphoneManager.setVolume(value);
    }

    public static float getMicrophoneVolume() {
        return LinphoneService.isReady() ? LinphoneManager.getMicrophoneVolume() : 0;
    }

    public static void setMicrophoneVolume(float volume) {
        if (LinphoneService.isReady()) LinphoneManager.setMicrophoneVolume(volume);
    }

    /**
     * Gives the core both windows and calls back once the remote view has been laid out.
     */
    public static void setAndroidVideoWindow(SurfaceView remote, SurfaceView preview, Handler.Callback callback) {
        sRemoteView = remote;
        sPreviewView = preview;
        // Attaches the new views at once if the service is ready; if not, they wait in the fields
        // for the next onResume.
        onResume();
        remote.post(() -> callback.handleMessage(Message.obtain()));
    }

    public static void onResume() {
        attachWindows(sRemoteView, sPreviewView);
    }

    public static void onPause() {
        // Null windows detach the surfaces from the core, while the fields keep the views for
        // onResume.
        attachWindows(null, null);
    }

    public static void onDestroy() {
        // Detaches first, then clears the fields, so a later onResume passes null windows to the
        // core.
        onPause();
        sRemoteView = null;
        sPreviewView = null;
    }

    private static void attachWindows(SurfaceView remote, SurfaceView preview) {
        // Without a ready core nothing is attached, and only the fields record the views.
        if (!LinphoneService.isReady()) return;
        Core core = LinphoneManager.getCore();
        core.setNativeVideoWindowId(remote);
        core.setNativePreviewWindowId(preview);
    }

    /**
     * @return the rtsp of the stored intercom whose SIP id is the current call's remote user, or
     * null
     */
    public static String getUrlRTSP() {
        Call call = currentCall();
        if (call == null) return null;
        String remoteId = call.getRemoteAddress().getUsername();
        for (Intercom intercom : PropertyUtil.getInstance().getIntercoms()) {
            // TextUtils.equals treats two nulls as equal, and if several intercoms share an id the
            // first one in the list wins.
            if (TextUtils.equals(remoteId, intercom.getIntercom())) return intercom.getRtsp();
        }
        return null;
    }

    /**
     * Accepts the call; the video comes from the intercom's RTSP stream.
     */
    public static String acceptCallVideoRTSP() {
        acceptCall();
        return getUrlRTSP();
    }
}
