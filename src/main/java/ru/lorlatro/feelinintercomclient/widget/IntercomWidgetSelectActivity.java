/*
 * Configuration screen for the door-opening home-screen widget. It lists the stored intercoms, and
 * on a tap it saves an open-door URL in widget_prefs and a label in widget_address, both keyed by
 * the widget id. It then redraws the widget and returns RESULT_OK carrying that id. The activity
 * acts as both the list data source and the click listener for AdapterIntercomDefaultSelect.
 */
package ru.lorlatro.feelinintercomclient.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.api.Endpoint;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

public class IntercomWidgetSelectActivity extends Activity implements IntercomWidgetInterface, IntercomWidgetInterface.ItemViewListener {

    private int widgetId;
    private EditText widgetName;
    private List<Intercom> intercoms;
    /**
     * These preference files are read by OpenDoorWidget and OpenDoorWidgetIntentService; in both,
     * the key is the widget id written as a decimal string.
     */
    public final static String WIDGET_PREFS = "widget_prefs";
    public final static String WIDGET_ADDR = "widget_address";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercom_select);
        Bundle extras = getIntent().getExtras();
        widgetName = findViewById(R.id.etWidgetName);
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // The field starts at 0, which is also the value of INVALID_APPWIDGET_ID, so a launch
        // without extras takes this branch as well.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        initViews();
        // itemsCount dereferences this list, so it must be loaded before the RecyclerView lays out
        // its rows.
        getIntercoms();

    }

    private void initViews() {
        RecyclerView intercoms = findViewById(R.id.rv_intercoms);
        intercoms.setAdapter(new AdapterIntercomDefaultSelect(this));
        intercoms.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    public int itemsCount() {
        return intercoms.size();
    }

    @Override
    public void bindItemView(ItemView holder, int position) {
        holder.bind(intercoms.get(position));
        holder.setListener(this);
    }

    @Override
    public void onItemClick(int position, Intercom intercom) {
        writeId(intercom);
    }

    private void getIntercoms(){
        intercoms = PropertyUtil.getInstance().getIntercoms();
    }

    private void writeId(Intercom intercom) {
        PropertyUtil pUtil = PropertyUtil.getInstance();
        // The URL is joined from the last server, the stored key number and the tapped intercom's
        // id; with server s, key k and intercom i it reads Endpoint.HTTP + s + Endpoint.OPEN_DOOR
        // + "?sip=k&intercom=i".
        String url = Endpoint.HTTP + pUtil.getLastServer().getServer() + Endpoint.OPEN_DOOR + "?sip=" + pUtil.getKeyNumber() + "&intercom=" + intercom.getIntercom();
        Log.d("Service ", "intercom " + intercom.getIntercom());
        SharedPreferences sp = getSharedPreferences(WIDGET_PREFS, MODE_PRIVATE);
        // The service looks the URL up with the id from its intent extra, so this key must stay
        // String.valueOf(widgetId).
        sp.edit().putString(String.valueOf(widgetId), url).apply();
        sp = getSharedPreferences(WIDGET_ADDR, MODE_PRIVATE);
        // A typed name is used as the label when it is non-empty; otherwise the intercom's own
        // name is used.
        if (!TextUtils.isEmpty(widgetName.getText().toString())) {
            sp.edit().putString(String.valueOf(widgetId), widgetName.getText().toString()).apply();
        } else {
            sp.edit().putString(String.valueOf(widgetId), intercom.getName()).apply();
        }
        // A configuration activity has to push the widget's first update itself, after the label
        // has been saved.
        OpenDoorWidget.updateAppWidget(IntercomWidgetSelectActivity.this, AppWidgetManager.getInstance(this), widgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // RESULT_OK with EXTRA_APPWIDGET_ID tells the widget host the configuration succeeded.
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
