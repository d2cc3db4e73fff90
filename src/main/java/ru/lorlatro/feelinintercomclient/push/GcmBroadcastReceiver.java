/*
 * Passes every broadcast it receives on to MyFirebaseMessagingService in this package by setting
 * the intent's component, starts it as a wakeful service so the device stays awake meanwhile, and
 * reports RESULT_OK.
 */
package ru.lorlatro.feelinintercomclient.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PushNotif", "start push service");
        ComponentName comp = new ComponentName(context.getPackageName(),
                MyFirebaseMessagingService.class.getName());
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }
}
