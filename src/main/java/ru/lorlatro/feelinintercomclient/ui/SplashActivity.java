/*
 * Shows a splash layout, makes sure five runtime permissions are granted, then loads the server
 * list and moves on to login. When anything is missing the system is asked for it, and the outcome
 * arrives in onRequestPermissionsResult. Full approval leads to getServers, while any denial
 * closes the app. getServers stores the servers and replaces this screen with LoginActivity.
 */
package ru.lorlatro.feelinintercomclient.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.USE_SIP;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static ru.lorlatro.feelinintercomclient.utils.RequestCodes.ASK_MULTIPLE_PERMISSIONS;

public class SplashActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkPermissions();
    }

    private void checkPermissions() {
        // Only permissions not yet granted go here, so the system dialog asks only for what is
        // missing.
        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> aPermissions = new ArrayList<>();

        aPermissions.add(RECORD_AUDIO);
        aPermissions.add(WRITE_EXTERNAL_STORAGE);
        aPermissions.add(CAMERA);
        aPermissions.add(USE_SIP);
        aPermissions.add(CALL_PHONE);

        for (String permission : aPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (listPermissionsNeeded.size() > 0) {
            // The enum ordinal is the request code, and onRequestPermissionsResult matches the
            // same ordinal to recognise this reply.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), ASK_MULTIPLE_PERMISSIONS.ordinal());
        } else {
            getServers();
        }
    }

    private void starLoginActivity() {
        LoginActivity.start(this);
        // Finishing removes the splash from the back stack, so Back from login does not return
        // here.
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == ASK_MULTIPLE_PERMISSIONS.ordinal()) {
            boolean isEverythingOkay = true;

            // Any single denial fails the whole set. An empty result array leaves the flag true
            // and proceeds to getServers.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isEverythingOkay = false;
                }
            }
            if (isEverythingOkay) {
                getServers();
            } else {
                Toast.makeText(this, R.string.permissionsError, Toast.LENGTH_SHORT).show();
                // Closes every activity of this task, not just the splash.
                finishAffinity();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void getServers() {
        // zip waits for both sources, so the splash lasts at least two seconds: servers arriving
        // at 500 ms are emitted at about 2000 ms, at 3000 ms they are emitted then. An error from
        // either source shows the dialog, and login is not started.
        compositeDisposable.add(Single.zip(
                apiRepository.getServers(),
                Single.just(0).delay(2000, TimeUnit.MILLISECONDS), (servers, delay) -> servers)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serverList -> {
                    PropertyUtil.getInstance().setServers(serverList);
                    starLoginActivity();
                }, this::showAlertDialog)
        );
    }
}
