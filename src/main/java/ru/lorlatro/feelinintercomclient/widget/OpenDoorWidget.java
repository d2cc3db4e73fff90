/*
 * AppWidgetProvider for the door-opening widget. updateAppWidget draws the widget with its saved
 * label and sets the image to start OpenDoorWidgetIntentService with the widget id. It is called
 * from the provider's update callbacks and from the configuration activity. The other lifecycle
 * overrides only call the base class or are empty.
 */
package ru.lorlatro.feelinintercomclient.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import ru.lorlatro.feelinintercomclient.R;

public class OpenDoorWidget extends AppWidgetProvider {

    public static String  WIGET_ID = "wiget_id";

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.open_door_widget);
        // Слушатель нажатие кнопки

        Intent active = new Intent(context, OpenDoorWidgetIntentService.class);
        // Данная строка по сути является id кнопки
        active.putExtra(OpenDoorWidgetIntentService.EXTRA_WIDGET_ID, appWidgetId);
        // PendingIntents that differ only in extras count as the same one, so the request code is
        // set to the widget id to give each widget its own; FLAG_UPDATE_CURRENT refreshes the
        // extra in an existing one.
        active.setAction(OpenDoorWidgetIntentService.ACTION_CLICK);
        PendingIntent actionPendingIntent = PendingIntent.getService(context, appWidgetId,
                active, PendingIntent.FLAG_UPDATE_CURRENT);

        SharedPreferences sp = context.getSharedPreferences(IntercomWidgetSelectActivity.WIDGET_ADDR, Context.MODE_PRIVATE);
        // Uses a fixed label when the configuration activity has saved none for this id.
        String name = sp.getString(String.valueOf(appWidgetId), "Открыть домофон");
        views.setOnClickPendingIntent(R.id.iv_widget, actionPendingIntent);
        views.setTextViewText(R.id.tvWidgetName, name);
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id is redrawn independently from its own saved label.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Options such as size can change, so the click handler and label are set again on the new
        // views.
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }
}
