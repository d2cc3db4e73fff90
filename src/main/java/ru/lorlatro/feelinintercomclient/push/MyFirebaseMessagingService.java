/*
 * Handles Firebase push events. A new token is sent to the API once a server and key number are
 * stored. A push message, when LinphoneService is not ready and the app is registered, starts the
 * Linphone service and logs in with the stored account. A 10-second watchdog on its own
 * HandlerThread stops the service again unless the registered PhoneCallback reports an incoming
 * call first.
 */
package ru.lorlatro.feelinintercomclient.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ru.lorlatro.feelinintercomclient.linphone.EasyLinphone;
import ru.lorlatro.feelinintercomclient.linphone.LinphoneService;
import ru.lorlatro.feelinintercomclient.linphone.listener.PhoneCallback;
import ru.lorlatro.feelinintercomclient.network.model.Server;
import ru.lorlatro.feelinintercomclient.network.repository.ApiRepository;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Written by the PhoneCallback and read on the watchdog thread, so volatile makes the write
     * visible there.
     */
    private volatile boolean incomingReceived;

    @Override
    public void onNewToken(String s) {
        Log.i("PushNotif", "onNewToken");
        sendToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("PushNotif","onMessageReceived");
        if (LinphoneService.isReady()) {
            return;
        }
        login();
    }


    private void login() {
        Log.i("PushNotif","login");
        PropertyUtil propertyUtil = PropertyUtil.getInstance();
        if (!propertyUtil.isRegistered()) {
            return;
        }
        // Reset before arming the watchdog, so a call seen after an earlier push does not keep
        // this run alive.
        incomingReceived = false;
        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        // After 10000 ms the service is stopped unless a call came in; the thread quits either
        // way, so each push leaves no looper thread running.
        new Handler(handlerThread.getLooper()).postDelayed(() -> {
            if (!incomingReceived) {
                EasyLinphone.stopService(this);
            }
            handlerThread.quitSafely();
        }, 10000);
        // The service starts before credentials are checked, so with missing credentials only the
        // watchdog stops it.
        EasyLinphone.startService(this);
        String login = propertyUtil.getKeyNumber();
        String password = propertyUtil.getPassword();
        Server server = propertyUtil.getLastServer();
        String realm = server.getServer();
        String serverPort = server.getPort();
        // Realm becomes host:port, for example host and 5060 give host:5060; an empty host or port
        // makes it null, which skips the login below.
        if (!TextUtils.isEmpty(realm) && !TextUtils.isEmpty(serverPort)) {
            realm += ":" + serverPort;
        } else {
            realm = null;
        }

        if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(realm)) {
            EasyLinphone.addPhoneCallback(new PhoneCallback() {
                @Override
                public void incomingReceived() {
                    incomingReceived = true;
                }
            });
            EasyLinphone.setStartedFromPush();
            EasyLinphone.setAccount(login, password, realm);
            EasyLinphone.login();
        }
    }

    private void sendToken(String token) {
        Log.i("PushNotif","sendToken");
        PropertyUtil propertyUtil = PropertyUtil.getInstance();
        String realm = propertyUtil.getLastServer().getServer();
        String login = propertyUtil.getKeyNumber();
        if (TextUtils.isEmpty(realm) || TextUtils.isEmpty(login)) {
            return;
        }
        ApiRepository.getApiRepository().sendFireBaseToken(
                token
        )
                .subscribe(() -> {
                    Log.i("PushNotif", "sendedToken");
                }, Throwable::printStackTrace);

    }
}
