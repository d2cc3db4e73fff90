/*
 * Started service that opens a door when a widget image is tapped. Each start reads the widget id
 * from the intent. A background thread then turns that widget red, sends the URL stored for the id
 * in widget_prefs through ApiRepository, shows a toast with the result, waits half a second and
 * turns the widget green. The static workIds set holds the ids being handled, so repeat taps on
 * the same widget are ignored until the first one finishes.
 */
package ru.lorlatro.feelinintercomclient.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.repository.ApiRepository;
import ru.lorlatro.feelinintercomclient.network.repository.IApiRepository;

public class OpenDoorWidgetIntentService extends Service {

    // Изменение цвета и возврат обратно всегда одним и тем же id
    public static final String EXTRA_WIDGET_ID = "url";
    /**
     * Action that OpenDoorWidget sets on the click intent; EXTRA_WIDGET_ID is the key under which
     * the widget id travels as an int.
     */
    public static final String ACTION_CLICK = "OPEN";
    CompositeDisposable disposable;
    /**
     * Static, so it is shared by every start and thread; the concurrent set makes add an atomic
     * check-and-insert.
     */
    private static Set<Integer> workIds = ConcurrentHashMap.newKeySet();
    int id;

    public OpenDoorWidgetIntentService() {
        id = -1;
    }

    protected IApiRepository apiRepository;


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A missing extra gives 0.
        id = intent.getExtras().getInt(EXTRA_WIDGET_ID);
        Log.d("Service ", "onComplete2 id " + id);
        String ids = "";
        for (Integer i: workIds){
            ids = ids + i + " ";
        }
        Log.d("Service ", "onComplete2 ids " + ids);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // add returns false when the id is already present, so a second tap on the same
                // widget while its request is still running does nothing.
                if(!workIds.add(id)){
                    Log.d("Service ", "onComplete2 return" );
                    return;
                }
                paintRed();
                SharedPreferences sp = getApplicationContext().getSharedPreferences(IntercomWidgetSelectActivity.WIDGET_PREFS, Context.MODE_PRIVATE);
                // An id with no saved URL yields an empty string.
                String url = sp.getString(String.valueOf(id), "");

                disposable = new CompositeDisposable();
                apiRepository = ApiRepository.getApiRepository();
                try {
                    // blockingAwait runs the request on this thread and rethrows its error, so
                    // both outcomes reach the try/catch.
                    apiRepository.openDoorByUrl(url).blockingAwait();
                    // Toasts have to be shown from a thread with a looper, so they are posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(()->
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.opened), Toast.LENGTH_LONG).show());
                } catch (Throwable throwable) {
                    new Handler(Looper.getMainLooper()).post(()->
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.error_connection), Toast.LENGTH_LONG).show());
                    throwable.printStackTrace();
                }
                try {
                    // Keeps the red image visible for at least 500 ms after the request ends.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                paintGreen();
                // The id is removed only after the widget is green, so the next tap on it starts a
                // new request.
                workIds.remove(id);
                Log.d("Service ", "onComplete2 " + id);
            }
        }.start();
        // The service asks to stop as soon as the thread has started; the request goes on running
        // on that thread.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    private void paintGreen(){
        Log.d("Service ", "onComplete green");
        // Switches the image to the green drawable on the widget whose id is held in the id field.
        RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.open_door_widget);
        rv.setImageViewResource(R.id.iv_widget, R.drawable.green);
        AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(id, rv);
    }

    void paintRed(){
        Log.d("Service ", "onComplete red");
        // Same as paintGreen, but with the red drawable.
        RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.open_door_widget);
        rv.setImageViewResource(R.id.iv_widget, R.drawable.red);
        AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(id, rv);
        try {
            Thread.sleep(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
