/*
 * Application subclass that installs MultiDex and keeps a weak reference to the base context and a
 * Handler in static fields. It stops the Linphone service once no tracked screen is open. Screens
 * call plusCounterAndSetCurrentActivityName and minusCounter to maintain a static counter, and an
 * EndCallEvent on RxBus can also trigger the stop. Every stop is posted with a 3000 ms delay after
 * all pending handler tasks are cleared, so a later increment cancels a stop that is still
 * waiting.
 */
package ru.lorlatro.feelinintercomclient;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import ru.lorlatro.feelinintercomclient.linphone.EasyLinphone;
import ru.lorlatro.feelinintercomclient.ui.AVActivity;
import ru.lorlatro.feelinintercomclient.utils.EndCallEvent;
import ru.lorlatro.feelinintercomclient.utils.RxBus;

public class App extends Application {
    /**
     * Used as a postDelayed delay in milliseconds, so a stop runs three seconds after it is
     * scheduled.
     */
    private static final int HANG_UP_DELAY_COUNT = 3000;
    private static WeakReference<Context> context;

    private Disposable endCallCatcher;
    private static int counter;
    private static String currentActivityName;
    private static Handler handler;

    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(base);
        // Weakly held, so context.get() can return null by the time a delayed stop runs.
        context = new WeakReference<>(base);
        // Created here on the thread that attaches the application, and every static method below
        // dereferences it, so they must not run before this point.
        handler = new Handler();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iniEndCallHandler();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (endCallCatcher != null && !endCallCatcher.isDisposed()) {
            endCallCatcher.dispose();
        }
    }

    private void iniEndCallHandler() {
        endCallCatcher = RxBus.register(EndCallEvent.class, endCallEvent -> {
            if (counter == 0) {
                // Clearing all pending tasks first leaves at most one queued stop. This handler
                // schedules the stop only when no tracked screen is open, and unlike minusCounter
                // it does not check which screen was last.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> {
                    EasyLinphone.addPhoneCallback(null);
                    EasyLinphone.stopService(context.get());
                }, HANG_UP_DELAY_COUNT);
            }
        });
    }

    public static WeakReference<Context> getContext() {
        return context;
    }



    /**
     * Also cancels any stop waiting from minusCounter or an end-call event, so opening a screen
     * within the delay keeps the service running.
     */
    public static void plusCounterAndSetCurrentActivityName(String activityName) {
        counter = counter + 1;
        Log.i("TAGTAG", "plus = " + counter);
        currentActivityName = activityName;
        handler.removeCallbacksAndMessages(null);
    }

    public static void minusCounter() {
        counter = counter - 1;
        Log.i("TAGTAG", "minus = " + counter);
        handler.removeCallbacksAndMessages(null);
        // Example: the counter is 1 and minusCounter drops it to 0 while the last screen is not
        // AVActivity. Three seconds later the callback is cleared and the service is stopped,
        // unless a plus call arrives first.
        handler.postDelayed(() -> {
            // The counter and screen name are read when the task runs, not when it is posted.
            if (counter == 0 && !TextUtils.equals(currentActivityName, AVActivity.class.getSimpleName())) {
                EasyLinphone.addPhoneCallback(null);
                EasyLinphone.stopService(context.get());
            }
        }, HANG_UP_DELAY_COUNT);
    }
}
