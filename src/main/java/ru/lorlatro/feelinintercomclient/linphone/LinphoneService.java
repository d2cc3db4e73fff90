/*
 * Runs the Linphone core inside an Android foreground service and passes core events on to
 * callbacks that the UI registers through static methods. onCreate stores the static instance,
 * starts the core through LinphoneManager with this service as its listener, and registers a
 * connectivity receiver. onDestroy unregisters the receiver, clears the callbacks, destroys the
 * core and resets the static state. onStartCommand posts the ongoing notification, and its tap
 * target is chosen from an activity-name extra. Registration and call state changes go to the
 * registered RegistrationCallback and PhoneCallback, incoming calls also open AVActivity, and
 * every other core event is only logged.
 */
package ru.lorlatro.feelinintercomclient.linphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Event;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.VersionUpdateCheckResult;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.linphone.listener.PhoneCallback;
import ru.lorlatro.feelinintercomclient.linphone.listener.RegistrationCallback;
import ru.lorlatro.feelinintercomclient.ui.AVActivity;
import ru.lorlatro.feelinintercomclient.ui.LoginActivity;
import ru.lorlatro.feelinintercomclient.ui.MainActivity;
import ru.lorlatro.feelinintercomclient.utils.NetworkUtil;

/**
 * Acts both as the service and as the CoreListener handed to LinphoneManager, so core callbacks
 * run on this instance while the UI-facing state stays in static fields.
 */
public class LinphoneService extends Service implements CoreListener {

    /**
     * Intent extra read by onStartCommand; its value must be the simple class name of
     * LoginActivity, MainActivity or AVActivity, otherwise the notification gets no tap action.
     */
    public static final String EXTRA_ACTIVITY_NAME = "EXTRA_ACTIVITY_NAME";

    /**
     * Both startForeground calls use this one ID, so the incoming-call notification replaces the
     * service notification instead of adding a second one.
     */
    private static final int FOREGROUND_ID = 123321;

    /**
     * Static because onBind returns null, so activities reach the service only through these
     * static setters; only one callback of each kind is held and a later add replaces the earlier
     * one.
     */
    private static RegistrationCallback sRegistrationCallback;
    private static PhoneCallback sPhoneCallback;
    /**
     * Set by setStartedFromPush and cleared only in onDestroy; while true, a call reaching End
     * stops the service.
     */
    private static boolean startedFromPush;
    /**
     * Non-null from onCreate until onDestroy; isReady reports this.
     */
    private static LinphoneService instance;

    /**
     * Reacts to connectivity broadcasts: a status of 0 is reported as disconnected, and any other
     * value is reported as connected and triggers a refresh of the core's registrations. All of
     * this sits inside the PhoneCallback null check, so with no PhoneCallback set neither the
     * notification nor the refresh happens.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int connectivityState = NetworkUtil.getConnectivityStatusString(context);

            if (sPhoneCallback != null) {
                switch (connectivityState) {
                    // 0 means no connection
                    case 0:
                        sPhoneCallback.networkStatusNotConnected();
                        break;
                    default:
                        sPhoneCallback.networkStatusConnected();
                        LinphoneManager.getCore().refreshRegisters();
                        break;
                }
            }


        }
    };

    /**
     * True only between onCreate and onDestroy, i.e. while the core started by LinphoneManager is
     * expected to exist.
     */
    public static boolean isReady() {
        return instance != null;
    }

    /**
     * Replaces any earlier registration callback; passing null has the same effect as
     * removeRegistrationCallback.
     */
    public static void addRegistrationCallback(RegistrationCallback sRegistrationCallback) {
        LinphoneService.sRegistrationCallback = sRegistrationCallback;
    }

    public static void removeRegistrationCallback() {
        if (sRegistrationCallback != null) sRegistrationCallback = null;
    }

    /**
     * Replaces any earlier phone callback; network status changes are also delivered only while
     * one is set.
     */
    public static void addPhoneCallback(PhoneCallback sPhoneCallback) {
        LinphoneService.sPhoneCallback = sPhoneCallback;
    }

    public static void removePhoneCallback() {
        if (sPhoneCallback != null) sPhoneCallback = null;
    }

    /**
     * Must be called before a call ends for that call to stop the service; the flag stays set
     * until the service is destroyed.
     */
    public static void setStartedFromPush() {
        startedFromPush = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The instance is stored before the core starts, and this service is passed as the
        // listener so core events arrive at the overrides below.
        instance = this;
        LinphoneManager.createAndStart(this, this);
        startBroadcast();
    }

    /**
     * Dynamically registered receiver for the connectivity action; it must be unregistered exactly
     * once in onDestroy, since unregistering an unknown receiver throws.
     */
    private void startBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent pendingIntent = null;

        if (intent != null) {
            String activityName = intent.getStringExtra(EXTRA_ACTIVITY_NAME);
            if (activityName != null) {
                Class activityClass = getCurrentVisibleClass(activityName);

                if (activityClass != null) {
                    Intent notificationIntent = new Intent(getApplicationContext(), activityClass);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    pendingIntent = PendingIntent.getActivity(this.getApplicationContext(),
                            0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
        }

        NotificationCompat.Builder builder;

        // Notification channels exist only from Android O on, so older versions use the
        // channel-less builder constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = createNotificationChannel();
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.service_title))
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        // Calling startForeground with the same ID each time updates the one notification.
        // START_NOT_STICKY means the system does not recreate the service after killing it, so it
        // returns only when something starts it again.
        startForeground(FOREGROUND_ID, builder.build());
        return START_NOT_STICKY;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = "feelinhome_service";
        String channelName = "Feelinhome service";
        if (notificationManager.getNotificationChannel(channelId) != null) {
            return channelId;
        }

        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        chan.setLightColor(getColor(R.color.colorPrimary));
        chan.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        chan.setImportance(NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(chan);
        return channelId;
    }


    /**
     * Maps a simple class name to its activity class and returns null for any other string,
     * including null; renaming one of these activities changes the value callers must pass in
     * EXTRA_ACTIVITY_NAME.
     */
    private Class getCurrentVisibleClass(String activityName) {
        if (TextUtils.equals(activityName, LoginActivity.class.getSimpleName())) return LoginActivity.class;
        else if (TextUtils.equals(activityName, MainActivity.class.getSimpleName()))
            return MainActivity.class;
        else if (TextUtils.equals(activityName, AVActivity.class.getSimpleName()))
            return AVActivity.class;
        else return null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
        removeAllCallback();
        LinphoneManager.destroy();
        instance = null;
        startedFromPush = false;
    }

    public void removeAllCallback() {
        removeRegistrationCallback();
        removePhoneCallback();
    }

    @Override
    public void onGlobalStateChanged(Core core, GlobalState state, String s) {

    }

    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String s) {
        if (sRegistrationCallback != null) {
            if (state == RegistrationState.None) {
                sRegistrationCallback.registrationNone();
            } else if (state == RegistrationState.Progress) {
                sRegistrationCallback.registrationProgress();
            } else if (state == RegistrationState.Ok) {
                sRegistrationCallback.registrationOk();
            } else if (state == RegistrationState.Cleared) {
                sRegistrationCallback.registrationCleared();
            } else if (state == RegistrationState.Failed) {
                sRegistrationCallback.registrationFailed(s);
            }
        }
    }

    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String s) {
        if (state == Call.State.IncomingReceived) {
            // Worked example: "sip:1001@host:5060" loses "@host:5060" to give "sip:1001", and the
            // greedy ".*:" then removes everything up to the last colon, leaving "1001".
            String remoteId = call.getRemoteAddressAsString();
            // strip the SIP scheme and domain, keeping only the user part
            remoteId = remoteId.replaceAll("@.*", "").replaceAll(".*:", "");

            // Above Android P the call screen is launched through a full-screen notification,
            // because starting activities from the background is restricted from Android 10 on;
            // the pending intent is also sent directly so the activity opens when the system
            // allows it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Intent fullScreenIntent = new Intent(this, AVActivity.class);
                fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fullScreenIntent.putExtra(AVActivity.IS_VIDEO_CALL_EXTRA, true);
                fullScreenIntent.putExtra(AVActivity.REMOTE_ID_EXTRA, remoteId);
                PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, 0,
                        fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Reuses the service channel, so the call notification shares its high importance.
                String channelId = createNotificationChannel();

                Notification notification =
                        new NotificationCompat.Builder(this, channelId)
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setCategory(NotificationCompat.CATEGORY_CALL)
                                .setFullScreenIntent(fullScreenPendingIntent, true).build();
                // Replaces the ongoing service notification with the call notification under the
                // same foreground ID.
                startForeground(FOREGROUND_ID, notification);

                // A cancelled pending intent is only logged; the call notification stays posted
                // and the call itself is unaffected.
                try {
                    fullScreenPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }

            } else {
                // On Android P and older the service starts AVActivity directly with the stripped
                // remote ID.
                AVActivity.start(this, true, remoteId);
            }
        }
        if (sPhoneCallback != null) {
            sPhoneCallback.onCallStateChanged(call, state, s);
            // States not listed fall to default and get only the generic callback above.
            switch (state) {
                case Idle:
                    Log.d("CoreListener", "onCallStateChanged: Idle");
                    sPhoneCallback.idle();
                    break;
                case IncomingReceived:
                    Log.d("CoreListener", "onCallStateChanged: IncomingReceived");
                    sPhoneCallback.incomingReceived();
                    break;
                case OutgoingInit:
                    Log.d("CoreListener", "onCallStateChanged: OutgoingInit");
                    sPhoneCallback.outgoingInit();
                    break;
                case OutgoingProgress:
                    Log.d("CoreListener", "onCallStateChanged: OutgoingProgress");
                    sPhoneCallback.outgoingProgress();
                    break;
                case OutgoingRinging:
                    Log.d("CoreListener", "onCallStateChanged: OutgoingRinging");
                    sPhoneCallback.outgoingRinging();
                    break;
                case OutgoingEarlyMedia:
                    Log.d("CoreListener", "onCallStateChanged: OutgoingEarlyMedia");
                    sPhoneCallback.outgoingEarlyMedia();
                    break;
                case Connected:
                    Log.d("CoreListener", "onCallStateChanged: Connected");
                    sPhoneCallback.connected();
                    break;
                case StreamsRunning:
                    Log.d("CoreListener", "onCallStateChanged: StreamsRunning");
                    sPhoneCallback.streamsRunning();
                    break;
                case Pausing:
                    Log.d("CoreListener", "onCallStateChanged: Pausing");
                    sPhoneCallback.pausing();
                    break;
                case Paused:
                    Log.d("CoreListener", "onCallStateChanged: Paused");
                    sPhoneCallback.paused();
                    break;
                case Resuming:
                    Log.d("CoreListener", "onCallStateChanged: Resuming");
                    sPhoneCallback.resuming();
                    break;
                case Referred:
                    Log.d("CoreListener", "onCallStateChanged: Referred");
                    sPhoneCallback.referred();
                    break;
                case Error:
                    Log.d("CoreListener", "onCallStateChanged: Error");
                    sPhoneCallback.error();
                    break;
                case End:
                    Log.d("CoreListener", "onCallStateChanged: End");
                    sPhoneCallback.end();
                    break;
                case PausedByRemote:
                    Log.d("CoreListener", "onCallStateChanged: PausedByRemote");
                    sPhoneCallback.pausedByRemote();
                    break;
                case UpdatedByRemote:
                    Log.d("CoreListener", "onCallStateChanged: UpdatedByRemote");
                    sPhoneCallback.updateByRemote();
                    break;
                case IncomingEarlyMedia:
                    Log.d("CoreListener", "onCallStateChanged: IncomingEarlyMedia");
                    sPhoneCallback.incomingEarlyMedia();
                    break;
                case Updating:
                    Log.d("CoreListener", "onCallStateChanged: Updating");
                    sPhoneCallback.updating();
                    break;
                case Released:
                    Log.d("CoreListener", "onCallStateChanged: Released");
                    sPhoneCallback.released();
                    break;
                case EarlyUpdatedByRemote:
                    Log.d("CoreListener", "onCallStateChanged: EarlyUpdatedByRemote");
                    sPhoneCallback.earlyUpdatedByRemote();
                    break;
                case EarlyUpdating:
                    Log.d("CoreListener", "onCallStateChanged: EarlyUpdating");
                    sPhoneCallback.earlyUpdating();
                    break;
                default:
                    break;
            }
        }
        // startedFromPush is cleared in onDestroy, so only a service started from a push stops
        // itself when a call ends.
        if ((state == Call.State.End) && startedFromPush) stopSelf();

    }

    @Override
    public void onNotifyPresenceReceived(Core core, Friend friend) {
        Log.d("CoreListener", "onNotifyPresenceReceived");
    }

    @Override
    public void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String s, PresenceModel presenceModel) {
        Log.d("CoreListener", "onNotifyPresenceReceivedForUriOrTel");
    }

    @Override
    public void onNewSubscriptionRequested(Core core, Friend friend, String s) {
        Log.d("CoreListener", "onNewSubscriptionRequested");
    }

    @Override
    public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod authMethod) {
        Log.d("CoreListener", "onAuthenticationRequested");
    }

    @Override
    public void onCallLogUpdated(Core core, CallLog callLog) {
        Log.d("CoreListener", "onCallLogUpdated");
    }

    @Override
    public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage chatMessage) {
        Log.d("CoreListener", "onMessageReceived");
    }

    @Override
    public void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage chatMessage) {
        Log.d("CoreListener", "onMessageReceivedUnableDecrypt");
    }

    @Override
    public void onIsComposingReceived(Core core, ChatRoom chatRoom) {
        Log.d("CoreListener", "onIsComposingReceived");
    }

    @Override
    public void onDtmfReceived(Core core, Call call, int i) {
        Log.d("CoreListener", "onDtmfReceived");
    }

    @Override
    public void onReferReceived(Core core, String s) {
        Log.d("CoreListener", "onReferReceived");
    }

    @Override
    public void onCallEncryptionChanged(Core core, Call call, boolean b, String s) {
        Log.d("CoreListener", "onCallEncryptionChanged");
    }

    @Override
    public void onTransferStateChanged(Core core, Call call, Call.State state) {
        Log.d("CoreListener", "onTransferStateChanged");
    }

    @Override
    public void onBuddyInfoUpdated(Core core, Friend friend) {
        Log.d("CoreListener", "onBuddyInfoUpdated");
    }

    @Override
    public void onCallStatsUpdated(Core core, Call call, CallStats callStats) {
        switch (callStats.getType()) {
            case Text:
                Log.d("CoreListener", "onCallStatsUpdated: Text");
                break;
            case Audio:
                Log.d("CoreListener", "onCallStatsUpdated: Audio");
                break;
            case Video:
                Log.d("CoreListener", "onCallStatsUpdated: Video");
                break;
            case Unknown:
                Log.d("CoreListener", "onCallStatsUpdated: Unknown");
                break;
            default:
                Log.d("CoreListener", "onCallStatsUpdated");
        }
    }

    @Override
    public void onInfoReceived(Core core, Call call, InfoMessage infoMessage) {
        Log.d("CoreListener", "onInfoReceived");
    }

    @Override
    public void onSubscriptionStateChanged(Core core, Event event, SubscriptionState subscriptionState) {
        Log.d("CoreListener", "onSubscriptionStateChanged");
    }

    @Override
    public void onNotifyReceived(Core core, Event event, String s, Content content) {
        Log.d("CoreListener", "onNotifyReceived");
    }

    @Override
    public void onSubscribeReceived(Core core, Event event, String s, Content content) {
        Log.d("CoreListener", "onSubscribeReceived");
    }

    @Override
    public void onPublishStateChanged(Core core, Event event, PublishState publishState) {
        Log.d("CoreListener", "onPublishStateChanged");
    }

    @Override
    public void onConfiguringStatus(Core core, ConfiguringState configuringState, String s) {
        Log.d("CoreListener", "onConfiguringStatus");
    }

    @Override
    public void onNetworkReachable(Core core, boolean b) {
        Log.d("CoreListener", "onNetworkReachable");
    }

    @Override
    public void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState logCollectionUploadState, String s) {
        Log.d("CoreListener", "onLogCollectionUploadStateChanged");
    }

    @Override
    public void onLogCollectionUploadProgressIndication(Core core, int i, int i1) {
        Log.d("CoreListener", "onLogCollectionUploadProgressIndication");
    }

    @Override
    public void onFriendListCreated(Core core, FriendList friendList) {
        Log.d("CoreListener", "onFriendListCreated");
    }

    @Override
    public void onFriendListRemoved(Core core, FriendList friendList) {
        Log.d("CoreListener", "onFriendListRemoved");
    }

    @Override
    public void onCallCreated(Core core, Call call) {
        Log.d("CoreListener", "onCallCreated");
    }

    @Override
    public void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult versionUpdateCheckResult, String s, String s1) {
        Log.d("CoreListener", "onVersionUpdateCheckResultReceived");
    }

    @Override
    public void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {
        Log.d("CoreListener", "onChatRoomStateChanged");
    }

    @Override
    public void onQrcodeFound(Core core, String s) {
        Log.d("CoreListener", "onQrcodeFound");
    }

    @Override
    public void onEcCalibrationResult(Core core, EcCalibratorStatus ecCalibratorStatus, int i) {
        Log.d("CoreListener", "onEcCalibrationResult");
    }

    @Override
    public void onEcCalibrationAudioInit(Core core) {
        Log.d("CoreListener", "onEcCalibrationAudioInit");
    }

    @Override
    public void onEcCalibrationAudioUninit(Core core) {
        Log.d("CoreListener", "onEcCalibrationAudioUninit");
    }
}
