/*
 * Tests the door-opening home-screen widget. configuredWidget logs in, creates an OpenDoorWidget
 * through Robolectric's widget manager and opens the selection screen for that widget id. It then
 * types a name, taps the first of two intercoms and returns the widget view once the selection
 * screen reports RESULT_OK. shown reads which drawable resource the widget image was made from, so
 * tests can follow its colour. The tests check the name, the red-then-green image around a door
 * opening, the request parameters, log contents, the fallback name and the connection error.
 */
package ru.lorlatro.feelinintercomclient.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.ui.MainActivity;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Host host;
    private AppWidgetManager manager;
    /**
     * Kept from configuredWidget so that shown() can look up the current view, which updates may
     * replace.
     */
    private int widgetId;

    @After
    public void close() {
        host.close();
    }

    /**
     * Places the widget as a launcher does and picks the first intercom in its configure screen.
     */
    private View configuredWidget(String name) {
        host = Host.loggedIn(false);
        manager = AppWidgetManager.getInstance(host.app);
        int id = shadowOf(manager).createWidget(OpenDoorWidget.class, R.layout.open_door_widget);
        host.launch(new Intent(host.app, IntercomWidgetSelectActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        Activity select = host.top();
        ((TextView) select.findViewById(R.id.etWidgetName)).setText(name);
        RecyclerView list = select.findViewById(R.id.rv_intercoms);
        // Two rows, one for each of the account's two intercoms.
        host.waitFor("intercom rows", () -> list.getChildCount() == 2, 3000);
        list.getChildAt(0).performClick();
        host.waitFor("back on the main screen", () -> host.top() instanceof MainActivity, 3000);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        widgetId = id;
        return shadowOf(manager).getViewFor(id);
    }

    private int shown(int id) {
        // an update may put a new view in place of the old, its image not yet set
        Drawable image = ((ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.iv_widget)).getDrawable();
        // 0 means no image yet; it never equals a drawable id, so the waits keep polling.
        return image == null ? 0 : shadowOf(image).getCreatedFromResId();
    }

    @Test
    public void aConfiguredWidgetShowsItsNameAndOpensTheDoor() {
        View widget = configuredWidget("Мой подъезд");
        assertEquals("Мой подъезд", ((TextView) widget.findViewById(R.id.tvWidgetName)).getText().toString());

        widget.findViewById(R.id.iv_widget).performClick();
        host.waitFor("red while opening", () -> shown(widgetId) == R.drawable.red, 3000);
        String opened = host.app.getString(R.string.opened);
        host.waitFor("opened", () -> opened.equals(ShadowToast.getTextOfLatestToast()), 5000);
        host.waitFor("green again", () -> shown(widgetId) == R.drawable.green, 3000);
        Map<String, String> call = host.backend.requests("/openDoorMobileApp.php").get(0).params;
        assertEquals("100200", call.get("sip"));
        assertEquals("7001", call.get("intercom"));
        // No log line may contain sip=100200, the account's key written as a query parameter.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("sip=100200"));
        }
    }

    @Test
    public void withoutANameTheWidgetShowsTheIntercomsAndAnUnreachableServerIsAConnectionError() {
        View widget = configuredWidget("");
        // With an empty name, the widget shows the chosen intercom's own name, Подъезд 1.
        assertEquals("Подъезд 1", ((TextView) widget.findViewById(R.id.tvWidgetName)).getText().toString());

        BackendServer.stop();
        widget.findViewById(R.id.iv_widget).performClick();
        String error = host.app.getString(R.string.error_connection);
        host.waitFor("connection error", () -> error.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
