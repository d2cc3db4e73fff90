/*
 * Base for screens that need the SIP phone. On each start it counts the activity as visible, adds
 * a phone callback, and starts LinphoneService with the activity's name. If the service reports it
 * is not ready, it also logs in again with the saved key number, password and last server. After a
 * successful login it saves the credentials and reloads the intercom list. A failure not followed
 * by success within 500 ms shows the error and reopens login as a new task. Subclasses must supply
 * endCallback and may override onCallStateChanged.
 */
package ru.lorlatro.feelinintercomclient.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;

import org.linphone.core.Call;

import ru.lorlatro.feelinintercomclient.App;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.linphone.EasyLinphone;
import ru.lorlatro.feelinintercomclient.linphone.LinphoneService;
import ru.lorlatro.feelinintercomclient.linphone.listener.PhoneCallback;
import ru.lorlatro.feelinintercomclient.linphone.listener.RegistrationCallback;
import ru.lorlatro.feelinintercomclient.network.model.Server;
import ru.lorlatro.feelinintercomclient.utils.EndCallEvent;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;
import ru.lorlatro.feelinintercomclient.utils.RxBus;

public abstract class BaseLinphoneActivity extends BaseActivity {

    private ProgressDialog dialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Matched by App.minusCounter in onStop.
        App.plusCounterAndSetCurrentActivityName(getClass().getSimpleName());
        // Runs on every start, so a new PhoneCallback is handed to EasyLinphone each time the
        // activity becomes visible.
        initPhoneCallbackListener();

        Intent intentStartService = new Intent(Intent.ACTION_MAIN);
        intentStartService.setClass(this, LinphoneService.class);
        // The service receives the simple class name of whichever subclass started it.
        intentStartService.putExtra(LinphoneService.EXTRA_ACTIVITY_NAME, getClass().getSimpleName());
        startService(intentStartService);

        if (!LinphoneService.isReady()) {
            PropertyUtil propertyUtil = PropertyUtil.getInstance();
            String username = propertyUtil.getKeyNumber();
            String password = propertyUtil.getPassword();
            Server server = propertyUtil.getLastServer();
            // Stays null unless the saved server has both an address and a port; address A with
            // port 5060 gives "A:5060".
            String serverAddress = null;
            if (server != null) {
                String address = server.getServer();
                String port = server.getPort();
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(port)) {
                    serverAddress = address + ":" + port;
                }
            }
            RegistrationCallback callback = new RegistrationCallback() {
                // wait is true while a delayed failure report is pending; success is set once
                // registrationOk has run, and the delayed check reads it.
                boolean wait;
                boolean success;

                @Override
                public void registrationOk() {
                    success = true;
                    // Writes the stored autologin flag back unchanged, along with the credentials
                    // this login used.
                    boolean autologin = propertyUtil.isAutoLogin();
                    propertyUtil.setAutoLogin(autologin);
                    propertyUtil.setKeyNumber(username);
                    propertyUtil.setPassword(password);
                    propertyUtil.setRegistered(true);
                    // Replaces whatever CompositeDisposable the field held before the intercom
                    // request is added to it.
                    compositeDisposable = new CompositeDisposable();
                    compositeDisposable.add(apiRepository.getIntercoms()
                            .subscribe(intercoms -> {
                                propertyUtil.setIntercoms(intercoms);
                                // The loading indicator is hidden only when the intercom list
                                // arrives; an error goes to showAlertDialog instead.
                                hideLoading();
                            }, BaseLinphoneActivity.this::showAlertDialog));
                    // Passes null in place of this callback once registration has succeeded.
                    EasyLinphone.addRegistrationCallback(null);
                }

                @Override
                public void registrationFailed(String message) {
                    // Give a late successful registration a short grace period before reporting failure
                    if (!wait) {
                        wait = true;
                        new Handler().postDelayed(() -> {
                            // If registrationOk ran during the 500 ms, the failure is dropped;
                            // otherwise the error is shown and the callback is replaced with null.
                            if (!success) {
                                hideLoading();
                                showAlertDialog(message);
                                wait = false;
                                EasyLinphone.addRegistrationCallback(null);
                                // Leaves the current screen by opening login as the only activity
                                // in a new task.
                                LoginActivity.startNewTask(BaseLinphoneActivity.this);
                            }
                        }, 500);
                    }
                }
            };
            EasyLinphone.addRegistrationCallback(callback);
            EasyLinphone.setAccount(username, password, serverAddress);
            EasyLinphone.login();
        }
    }

    @Override
    protected void onStop() {
        App.minusCounter();
        super.onStop();
    }

    private void initPhoneCallbackListener() {
        // Built once per activity instance and reused across starts; it cannot be cancelled, so it
        // stays up until the network comes back.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.connection_recovery));
        }
        EasyLinphone.addPhoneCallback(new PhoneCallback() {
            @Override
            public void onCallStateChanged(Call call, Call.State cstate, String message) {
                BaseLinphoneActivity.this.onCallStateChanged(call, cstate, message);
            }

            @Override
            public void end() {
                // The subclass hook runs before EndCallEvent is posted on RxBus.
                endCallback();
                RxBus.post(new EndCallEvent());
            }

            @Override
            public void networkStatusNotConnected() {
                // Shown while the network is down and dismissed by networkStatusConnected below.
                dialog.show();
            }

            @Override
            public void networkStatusConnected() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Empty by default, so subclasses override it only if they react to call states.
     */
    protected void onCallStateChanged(Call call, Call.State cstate, String message) {
    }

    protected abstract void endCallback();
}
