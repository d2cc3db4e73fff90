/*
 * Opens the new-appeal form from the main screen's appeals section. It fills the form, sends it
 * and inspects the "add" requests that reach /mobile/appeal.php on the backend. The tests check
 * that fields are pre-filled from the account and that the sent JSON holds the typed and account
 * values. They also check that the appeal number returned is shown in a dialog, that a recreated
 * screen gets no dialog, and which empty fields are marked. FIELDS and LAYOUTS are read together
 * by index.
 */
package ru.lorlatro.feelinintercomclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppealCreateTest {
    /**
     * Parallel arrays: FIELDS[i] is the input inside LAYOUTS[i], and marked() returns these
     * indices, so the two orders must stay aligned.
     */
    private static final int[] FIELDS = {R.id.etTitle, R.id.etText, R.id.etCity, R.id.etAddress, R.id.etHouse, R.id.etBuilding, R.id.etFlat};
    private static final int[] LAYOUTS = {R.id.lTitle, R.id.lText, R.id.lCity, R.id.lAddress, R.id.lHouse, R.id.lBuilding, R.id.lFlat};
    private Host host;
    private AppealCreateActivity form;

    @After
    public void close() {
        host.close();
    }

    /**
     * Logs in, opens the appeals section, then presses the new-request button and waits up to 5000
     * ms for the form.
     */
    private void openForm() {
        host = Host.loggedIn(false);
        host.top().findViewById(R.id.btnAppeals).performClick();
        host.run(100);
        host.top().findViewById(R.id.btnNewRequest).performClick();
        host.waitFor("form", () -> host.top() instanceof AppealCreateActivity, 5000);
        form = host.top();
    }

    private List<String> fields() {
        List<String> texts = new ArrayList<>();
        for (int id : FIELDS) {
            texts.add(((TextView) form.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private void type(int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * A field counts as marked when its TextInputLayout has a non-null error, e.g. an empty title
     * gives index 0.
     */
    private List<Integer> marked() {
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (((TextInputLayout) form.findViewById(LAYOUTS[i])).getError() != null) {
                marked.add(i);
            }
        }
        return marked;
    }

    /**
     * Filters the recorded requests by their "action" parameter.
     */
    private List<BackendServer.Request> adds() {
        List<BackendServer.Request> found = new ArrayList<>();
        for (BackendServer.Request r : host.backend.requests("/mobile/appeal.php")) {
            if ("add".equals(r.params.get("action"))) found.add(r);
        }
        return found;
    }

    @Test
    public void aSentAppealGetsItsNumberAndTheScreenCloses() {
        openForm();
        // Title and text start empty, while city, street, house, building and flat come filled
        // from the account.
        assertEquals(Arrays.asList("", "", "Москва", "ул. Ленина", "10", "1", "12"), fields());
        type(R.id.etTitle, "Сломан замок");
        type(R.id.etText, "Не закрывается дверь подъезда");
        form.findViewById(R.id.btnSend).performClick();
        // The backend answers with appeal number 113, and the dialog message ends with that
        // number.
        host.waitFor("dialog", () -> Host.dialogMessage() != null && Host.dialogMessage().endsWith("113"), 10000);
        assertEquals(host.app.getString(R.string.dialog_text) + "113", Host.dialogMessage());
        // The first "add" body must carry the typed title and text, the pre-filled address, and
        // the account's name and phone, none of which were typed.
        JsonObject sent = JsonParser.parseString(adds().get(0).body).getAsJsonObject();
        List<String> values = new ArrayList<>();
        for (String key : new String[]{"title", "text", "city", "street", "house", "korp", "flat", "name", "phone"}) {
            values.add(sent.get(key).getAsString());
        }
        assertEquals(Arrays.asList("Сломан замок", "Не закрывается дверь подъезда", "Москва", "ул. Ленина", "10", "1", "12",
                "Иван Петров", "+79123456789"), values);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the form back to MainActivity.
        host.waitFor("back to the list", () -> host.top() instanceof MainActivity, 5000);
    }

    @Test
    public void aScreenRotatedWhileSendingGetsNoAnswerOnTheOldOne() {
        openForm();
        type(R.id.etTitle, "Сломан замок");
        type(R.id.etText, "Не закрывается дверь подъезда");
        form.findViewById(R.id.btnSend).performClick();
        // as a rotation does
        host.topController().recreate();
        host.waitFor("sent", () -> adds().size() == 1, 5000);
        host.run(1000);
        assertFalse(String.valueOf(Host.dialogMessage()).startsWith(host.app.getString(R.string.dialog_text)));
    }

    @Test
    public void emptyRequiredFieldsAreMarkedUntilTypedInAndBuildingIsOptional() {
        openForm();
        type(R.id.etText, "Текст");
        type(R.id.etCity, "");
        type(R.id.etBuilding, "");
        type(R.id.etFlat, "");
        form.findViewById(R.id.btnSend).performClick();
        host.run(300);
        // title, city and flat
        assertEquals(Arrays.asList(0, 2, 6), marked());
        type(R.id.etCity, "Москва");
        // Typing into a field clears its mark at once, without another send.
        assertEquals(Arrays.asList(0, 6), marked());
        // While fields are marked, no "add" request goes out.
        assertTrue(adds().isEmpty());

        type(R.id.etTitle, "Тема");
        type(R.id.etFlat, "12");
        assertTrue(marked().isEmpty());
        form.findViewById(R.id.btnSend).performClick();
        host.waitFor("sent", () -> adds().size() == 1, 5000);
        // The empty building field is sent as an empty "korp" value.
        assertEquals("", JsonParser.parseString(adds().get(0).body).getAsJsonObject().get("korp").getAsString());
    }
}
