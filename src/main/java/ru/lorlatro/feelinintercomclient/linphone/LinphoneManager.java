/*
 * Keeps one Linphone Core in a process-wide singleton. createAndStart copies two raw config
 * resources into the app's files directory and builds the core from them. It then attaches the
 * caller's listener, applies fixed media settings and starts a 20 ms timer that posts
 * core.iterate() to the main thread. getInstance and getCore hand out that shared core until
 * destroy cancels the timer, stops the core and clears the singleton; sExited then makes
 * getInstance report destruction. registerUserAuth replaces every account with one SIP identity
 * and proxy, and the volume methods apply values to AudioManager or the core and persist them
 * through PropertyUtil.
 */
package ru.lorlatro.feelinintercomclient.linphone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.AVPFMode;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.Factory;
import org.linphone.core.NatPolicy;
import org.linphone.core.ProxyConfig;
import org.linphone.core.Transports;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

/**
 * Manager of the low level LibLinphone stuff.
 */
public class LinphoneManager {
    /**
     * Set by createAndStart; cleared by doDestroy or by a failed core creation in
     * startLibLinphone.
     */
    private static LinphoneManager instance;
    /**
     * Set by destroy and reset only in the constructor, so getInstance can tell "destroyed" apart
     * from "never created".
     */
    private static boolean sExited;

    /**
     * basePath/linphonerc, passed as the second (factory) argument of createCore.
     */
    private final String mLinphoneFactoryConfigFile;
    /**
     * basePath/.linphonerc, passed as the first argument of createCore; both files are rewritten
     * from raw resources on each start.
     */
    public final String mConfigFile;

    private String basePath;
    private Core mCore;
    private CoreListener mCoreListener;
    private AudioManager mAudioManager;
    private Timer mTimer;

    /**
     * Only fixes paths and the audio service here; the core itself is built later by
     * startLibLinphone.
     */
    private LinphoneManager(Context context) {
        Factory.instance().setDebugMode(true, "sipclient");
        mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        // Resetting here lets a manager created after destroy behave as a fresh one.
        sExited = false;
        basePath = context.getFilesDir().getAbsolutePath();
        mLinphoneFactoryConfigFile = basePath + "/linphonerc";
        mConfigFile = basePath + "/.linphonerc";
    }

    /**
     * create  LinphoneManager.
     * @param listener
     */
    public static synchronized void createAndStart(Context context, CoreListener listener) {
        // A second creation without an intervening destroy is refused.
        if (instance != null) {
            throw new RuntimeException("Linphone Manager is already initialized");
        }
        instance = new LinphoneManager(context);
        // If copying or core creation fails, instance is set back to null inside startLibLinphone,
        // so this returns normally but getInstance then throws.
        instance.startLibLinphone(context, listener);
    }

    /**
     * @return the created LinphoneManager
     */
    public static synchronized LinphoneManager getInstance() {
        if (instance != null) return instance;
        if (sExited) {
            throw new RuntimeException("Linphone Manager was already destroyed.");
        }
        throw new RuntimeException("Linphone Manager should be created before accessed");
    }

    /**
     * set PushNotification RegistrationID.
     * @param pnTok push token
     */
    public static void setPushNotificationRegistrationID(String pnTok) {
        // Silently does nothing before creation or for a null token.
        if (instance == null)
            return;
        if (pnTok == null)
            return;
        if (getCore().getProxyConfigList().length > 0) {
            for (ProxyConfig proxyConfig : getCore().getProxyConfigList()) {
                // The same string is written to every proxy config, e.g. token "abc" gives
                // "pn-tok=abc;pn-silent=1".
                String pnParam = "pn-tok=" + pnTok + ";pn-silent=1";
                String contactParams = proxyConfig.getContactUriParameters();
                // A proxy config whose contact URI parameters already equal the push parameter is
                // left alone, so edit()/done() run only when the value changes.
                if (contactParams != null && contactParams.compareTo(pnParam) == 0) {
                    continue;
                }
                // Changes to a registered proxy config are bracketed by edit() and done().
                proxyConfig.edit();
                proxyConfig.setContactUriParameters(pnParam);
                proxyConfig.done();
            }
        }
    }

    /**
     * @return the LinPhone core
     */
    public static synchronized Core getCore() {
        return getInstance().mCore;
    }

    /**
     * destroy LinphoneManager.
     */
    public static synchronized void destroy() {
        // Does nothing when no manager exists, so sExited is only set when a live instance is torn
        // down.
        if (instance == null)
            return;
        sExited = true;
        instance.doDestroy();
    }

    /**
     * Enables or disables the speaker.
     */
    public static void enableSpeaker(boolean enable) {
        // Requires a live manager: instance is dereferenced without a check, as in setVolume and
        // isEnabledSpeaker.
        instance.mAudioManager.setSpeakerphoneOn(enable);
    }

    /**
     * get microphone volume value.
     * @return
     */
    public static float getMicrophoneVolume() {
        // Reading also reapplies the stored value to the core, so this getter needs a live core
        // too.
        float vol = PropertyUtil.getInstance().getMicVolume();
        setMicrophoneVolume(vol);
        return vol;
    }

    /**
     * set microphone volume value.
     */
    public static void setMicrophoneVolume(float volume) {
        // The stored value is divided by ten to get the gain in dB, e.g. 50 becomes 5 dB, while 50
        // itself is persisted.
        getCore().setMicGainDb(volume / 10f);
        PropertyUtil.getInstance().setMicVolume(volume);
    }

    /**
     * get LinPhone output volume.
     * @return
     */
    public static float getVolume() {
        float value = PropertyUtil.getInstance().getVolume();
        setVolume(value);
        return value;
    }

    /**
     * set LinPhone output volume.
     */
    public static void setVolume(float value) {
        int stream = AudioManager.STREAM_VOICE_CALL;
        // The value is read as a percentage of the stream maximum, e.g. 75 with a maximum of 7
        // gives 5.25, truncated to index 5.
        float percentage = value / 100f;
        int max = instance.mAudioManager.getStreamMaxVolume(stream);
        int index = (int) (max * percentage);
        instance.mAudioManager.setStreamVolume(stream, index, 0);
        PropertyUtil.getInstance().setVolume(value);
    }

    /**
     * check if loudspeaker is enabled.
     * @return
     */
    public static boolean isEnabledSpeaker() {
        return instance.mAudioManager.isSpeakerphoneOn();
    }

    /**
     * @return TRUE if the  LinphoneManager was exited
     */
    public static boolean issExited() {
        return sExited;
    }

    private synchronized void startLibLinphone(Context context, CoreListener coreListener) {
        try {
            // The openh264 library is loaded explicitly only below Lollipop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                System.load(context.getApplicationInfo().nativeLibraryDir + "/libopenh264.so");
            }
            try {
                // openFileOutput truncates, so both config files are replaced by the packaged
                // defaults on every start.
                copyAssetsFromPackage(context);
                mCore = Factory.instance().createCore(mConfigFile, mLinphoneFactoryConfigFile, context);
                mCore.addListener(coreListener);
                mCoreListener = coreListener;

                initLibLinphone(context);

                // Iterate the core on the main thread every 20 ms
                TimerTask lTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Posting to the main looper means iterate(), and the listener callbacks
                        // it fires, always run on the main thread.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> {
                            // Ticks already posted when doDestroy clears mCore see null here and
                            // skip.
                            if (mCore != null) {
                                mCore.iterate();
                            }
                        });
                    }
                };
                mTimer = new Timer("Linphone Scheduler");
                // First run immediately, then every 20 ms until mTimer.cancel().
                mTimer.schedule(lTask, 0, 20);
            } catch (Exception e) {
                e.printStackTrace();
                // No manager is kept without a core, so getInstance reports it and it can be
                // created again.
                instance = null;
            }
        } catch (Exception e) {
            // Failures outside the inner block, such as the native library load, are only printed,
            // leaving instance set with a null core.
            e.printStackTrace();
        }
    }

    private void copyAssetsFromPackage(Context context) throws IOException {
        // Only file names are passed because openFileOutput writes into getFilesDir, which is
        // where basePath points.
        copyFromPackage(context, R.raw.linphonerc_default, new File(mConfigFile).getName());
        copyFromPackage(context, R.raw.linphonerc_factory, new File(mLinphoneFactoryConfigFile).getName());
    }

    /**
     * The existence check uses the full target path, but the copy goes to the files directory
     * under the bare name, so both agree only for paths inside that directory.
     */
    public void copyIfNotExist(Context context, int ressourceId, String target) throws IOException {
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists()) {
            copyFromPackage(context, ressourceId, lFileToCopy.getName());
        }
    }

    public void copyFromPackage(Context context, int ressourceId, String target) throws IOException {
        FileOutputStream lOutputStream = context.openFileOutput(target, Context.MODE_PRIVATE);
        InputStream lInputStream = context.getResources().openRawResource(ressourceId);
        int readByte;
        byte[] buff = new byte[8048];
        while ((readByte = lInputStream.read(buff)) != -1) {
            lOutputStream.write(buff, 0, readByte);
        }
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }

    public void registerUserAuth(String user, String password, String ipPort) {
        // Clearing first leaves exactly one account and one credential after this call.
        mCore.clearAllAuthInfo();
        mCore.clearProxyConfig();

        Transports lTransports = mCore.getTransports();
        lTransports.setUdpPort(-1);
        mCore.setTransports(lTransports);

        // E.g. user "100" and ipPort "host:5060" give identity "sip:100@host:5060" and proxy
        // "sip:host:5060".
        String identity = "sip:" + user + "@" + ipPort;
        String proxy = "sip:" + ipPort;

        Address identityAddr = Factory.instance().createAddress(identity);

        // ipPort is used as the credential's domain, with no userid, ha1 or realm.
        AuthInfo authInfo = Factory.instance().createAuthInfo(user, null, password, null, null, ipPort);
        ProxyConfig proxyConfig = mCore.createProxyConfig();

        proxyConfig.setIdentityAddress(identityAddr);
        proxyConfig.setServerAddr(proxy);
        proxyConfig.setAvpfMode(AVPFMode.Enabled);
        proxyConfig.setAvpfRrInterval(0);
        proxyConfig.enableQualityReporting(false);
        proxyConfig.setQualityReportingCollector(null);
        proxyConfig.setQualityReportingInterval(0);
        proxyConfig.enableRegister(true);
        // Push is disallowed on the proxy config, though the token is still written to its contact
        // parameters below.
        proxyConfig.setPushNotificationAllowed(false);
        mCore.enableVideoDisplay(true);
        mCore.enableVideoPreview(true);
        mCore.addProxyConfig(proxyConfig);

        mCore.addAuthInfo(authInfo);
        mCore.setDefaultProxyConfig(proxyConfig);
        // The same STUN server is set on the core and on its NAT policy; only STUN is enabled,
        // with ICE and TURN off.
        mCore.setStunServer("stun.linphone.org");
        NatPolicy lNatPolicy = mCore.getNatPolicy();
        lNatPolicy.enableTurn(false);
        lNatPolicy.enableIce(false);
        lNatPolicy.enableStun(true);
        lNatPolicy.setStunServer("stun.linphone.org");

        mCore.setNatPolicy(lNatPolicy);
        mCore.enableIpv6(false);
        mCore.start();

        // Runs after addProxyConfig so the new proxy gets the push parameters; a null token leaves
        // it unchanged.
        LinphoneManager.setPushNotificationRegistrationID(FirebaseInstanceId.getInstance().getToken());
    }

    private void doDestroy() {
        try {
            // The timer is cancelled first so no further iterate ticks are scheduled against a
            // stopping core.
            mTimer.cancel();
            mCore.removeListener(mCoreListener);
            mCore.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Clear the references even if an exception has been raised
            mCore = null;
            // With sExited already true, later getInstance calls report destruction rather than
            // "not created".
            instance = null;
        }
    }

    /**
     * Runs once, right after createCore, before the iterate timer starts.
     */
    private synchronized void initLibLinphone(Context context) {
        setUserAgent(context);
        mCore.setNetworkReachable(true);
        mCore.enableEchoCancellation(true);
        mCore.enableEchoLimiter(true);
        mCore.enableAdaptiveRateControl(true);
        //Bandwidth management
        mCore.setUploadBandwidth(128);
        mCore.setDownloadBandwidth(512);
        mCore.setPreferredFramerate(10f);
        //DTMF
        mCore.setUseRfc2833ForDtmf(true);
        mCore.setUseInfoForDtmf(false);
        //Enable video
        mCore.enableVideoPreview(true);
        mCore.enableVideoDisplay(true);
        mCore.enableVideoCapture(true);
    }

    private void setUserAgent(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName == null) {
                // Falls back to the numeric versionCode when the package has no versionName.
                versionName = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            }
            mCore.setUserAgent("SipClient", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
