package ru.lorlatro.feelinintercomclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;

import ru.lorlatro.feelinintercomclient.App;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.linphone.EasyLinphone;
import ru.lorlatro.feelinintercomclient.linphone.LinphoneService;
import ru.lorlatro.feelinintercomclient.linphone.listener.RegistrationCallback;
import ru.lorlatro.feelinintercomclient.network.model.Server;
import ru.lorlatro.feelinintercomclient.utils.IntentActions;
import ru.lorlatro.feelinintercomclient.utils.LogUtil;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

/**
 * Login screen: the user picks a city server from the saved list, then enters a key number and
 * password and can tick autologin. On each start it starts LinphoneService, sets a registration
 * callback and logs in at once if autologin is saved. Logging in sets the SIP account to the
 * chosen server's address and port and asks EasyLinphone to register. A successful registration
 * saves the inputs, fetches the intercoms and then the user info, and opens MainActivity.
 * loginPermission makes the callback ignore results until autologin is on or the user has pressed
 * login.
 */
public class LoginActivity extends BaseActivity {

    private PropertyUtil propertyUtil;

    private Spinner citySelector;
    private EditText keyInput;
    private EditText pwdInput;
    private CheckBox autologinCheck;

    /**
     * Reset from the saved autologin flag in create and set to true by login.
     */
    private boolean loginPermission;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * CLEAR_TASK together with NEW_TASK makes login the only activity left in the task.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        propertyUtil = PropertyUtil.getInstance();
        citySelector = findViewById(R.id.citySelector);
        keyInput = findViewById(R.id.keyInput);
        pwdInput = findViewById(R.id.pwdInput);
        autologinCheck = findViewById(R.id.autologinCheck);
        Button buttonLogin = findViewById(R.id.buttonLogin);
        Button buttonSupport = findViewById(R.id.buttonSupport);

        findViewById(R.id.buttonWriteToDevelopers).setOnClickListener(v ->
                LogUtil.emailTo(this, getString(R.string.support_email), getString(R.string.email_support)));

        citySelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A city choice is saved, with its support number, as soon as it is picked, even
                // before any login.
                propertyUtil.setCurrentSupport(((Server) citySelector.getSelectedItem()).getSupportNumber());
                propertyUtil.setLastServer((Server) citySelector.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (propertyUtil.getServers() != null) {
            // Both the closed spinner view and its dropdown rows are stretched to MATCH_PARENT in
            // each dimension.
            ArrayAdapter<Server> adapter = new ArrayAdapter<Server>(this,
                    R.layout.spinner_layout, propertyUtil.getServers()) {

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    return v;
                }

                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    return v;
                }
            };
            adapter.setDropDownViewResource(R.layout.spinner_layout_dropdown);
            citySelector.setAdapter(adapter);
            Server lastServer = propertyUtil.getLastServer();
            if (!TextUtils.isEmpty(lastServer.getCity())) {
                // ArrayAdapter.getPosition uses equals, so the saved Server has to equal one in
                // the list for it to be selected again.
                citySelector.setSelection(adapter.getPosition(lastServer));
            }
        }

        String keyNumber = propertyUtil.getKeyNumber();
        if (keyNumber != null) {
            keyInput.setText(keyNumber);
        }
        String password = propertyUtil.getPassword();
        if (password != null) {
            pwdInput.setText(password);
        }
        autologinCheck.setChecked(propertyUtil.isAutoLogin());

        buttonLogin.setOnClickListener(v -> login());
        buttonSupport.setOnClickListener(v -> startActivity(IntentActions.createDialActionSupportIntent()));
    }

    private void create() {
        startService();
        // Each start resets the gate, so without autologin, results are ignored until the user
        // presses login.
        loginPermission = propertyUtil.isAutoLogin();
        RegistrationCallback callback = new RegistrationCallback() {
            boolean wait;
            boolean success;

            @Override
            public void registrationOk() {
                if (loginPermission) {
                    success = true;
                    // Saves what the fields and checkbox hold when registration succeeds, not when
                    // login was pressed.
                    propertyUtil.setAutoLogin(autologinCheck.isChecked());
                    propertyUtil.setKeyNumber(keyInput.getText().toString());
                    propertyUtil.setPassword(pwdInput.getText().toString());
                    propertyUtil.setRegistered(true);
                    // Replaces the shared CompositeDisposable; both requests below are added to
                    // it.
                    compositeDisposable = new CompositeDisposable();
                    compositeDisposable.add(apiRepository.getIntercoms()
                            .subscribe(intercoms -> {
                                propertyUtil.setIntercoms(intercoms);
                                // User info is requested only after the intercom list has been
                                // stored, so the two requests run one after the other.
                                getUserInfo();
                            }, LoginActivity.this::showAlertDialog));
                }
            }

            @Override
            public void registrationFailed(String message) {
                // Give a late successful registration a short grace period before reporting failure
                if (loginPermission && !wait) {
                    wait = true;
                    new Handler().postDelayed(() -> {
                        if (!success) {
                            hideLoading();
                            showAlertDialog(message);
                            wait = false;
                        }
                    }, 500);
                }
            }

            // Completes the login chain: the user info is stored, loading is hidden and the next
            // screen opens.
            private void getUserInfo() {
                compositeDisposable.add(apiRepository.getUserInfo()
                        .subscribe(userInfo -> {
                            propertyUtil.setUserInfo(userInfo);
                            hideLoading();
                            startNextActivity();
                        }, e -> {
                            showAlertDialog(e);
                            e.printStackTrace();
                        }));
            }
        };
        // Set before the possible autologin below, so the result of that login reaches this
        // callback.
        EasyLinphone.addRegistrationCallback(callback);
        if (propertyUtil.isAutoLogin()) {
            login();
        }
    }

    private void startService() {
        Intent intentStartService = new Intent(Intent.ACTION_MAIN);
        intentStartService.setClass(this, LinphoneService.class);
        intentStartService.putExtra(LinphoneService.EXTRA_ACTIVITY_NAME, getClass().getSimpleName());
        startService(intentStartService);
    }

    private void login() {
        String key = keyInput.getText().toString();
        String password = pwdInput.getText().toString();
        // No city selected gives the emptyCity message whatever the fields hold; with a city, an
        // empty key or password gives emptyFieldsMessage.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(password) && citySelector.getSelectedItem() != null) {
            showLoading();
            // The account address is the selected server's address and port joined with ":".
            EasyLinphone.setAccount(key, password,
                    ((Server) citySelector.getSelectedItem()).getServer()
                            + ":" + ((Server) citySelector.getSelectedItem()).getPort());
            // Opens the gate only after the account is set and just before registration starts.
            loginPermission = true;
            EasyLinphone.login();
        } else if (citySelector.getSelectedItem() == null) {
            Toast.makeText(this, R.string.emptyCity, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.emptyFieldsMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void startNextActivity() {
        propertyUtil.setRegistered(true);
        MainActivity.start(this);
        // Finishing removes login from the back stack once MainActivity is open.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.plusCounterAndSetCurrentActivityName(getClass().getSimpleName());
        // Runs on every start, so the service is started and a new callback set each time the
        // screen becomes visible.
        create();
    }

    @Override
    protected void onStop() {
        App.minusCounter();
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Passes null in place of this screen's callback, so registration results no longer reach
        // a destroyed activity.
        EasyLinphone.addRegistrationCallback(null);
        super.onDestroy();
    }
}
