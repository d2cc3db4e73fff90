/*
 * Tests the support form inside MainActivity. typePhone appends one character at a time so the
 * phone field's text watcher formats the number as typing would; type sets a field at once; submit
 * clicks send and returns the latest toast. The tests check the request to
 * /sendSupportMobileApp.php with its fields, the log attachment and the first intercom's address.
 * They also check that an empty intercom list sends an empty address, and that each missing or
 * short field is reported in turn without sending anything.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.ui.MainActivity;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private Host host;
    private MainActivity main;

    @After
    public void close() {
        host.close();
    }

    private void openSupport() {
        host = Host.loggedIn(false);
        main = host.top();
        main.findViewById(R.id.btnSupport).performClick();
        host.run(100);
    }

    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private void typePhone(String keys) {
        EditText phone = main.findViewById(R.id.etPhone);
        // Appending per key runs the watcher after every digit, as typing does; a single setText
        // would run it once.
        for (char key : keys.toCharArray()) {
            phone.append(String.valueOf(key));
        }
    }

    private String submit() {
        main.findViewById(R.id.btnSubmit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aSupportMessageIsSentWithTheLogAndTheBackendsAnswerShown() {
        openSupport();
        typePhone("79123456789");
        // the watcher also puts a space after the last group
        assertEquals("+7 912 345 67 89", ((TextView) main.findViewById(R.id.etPhone)).getText().toString().trim());
        type(R.id.etName, "Иван");
        type(R.id.etSurName, "Петров");
        type(R.id.etMessage, "Не работает домофон");
        submit();
        host.waitFor("answer", () -> "Ваше сообщение отправлено в службу поддержки".equals(ShadowToast.getTextOfLatestToast()), 10000);
        List<BackendServer.Request> sent = host.backend.requests("/sendSupportMobileApp.php");
        assertEquals(1, sent.size());
        BackendServer.Request request = sent.get(0);
        // The phone goes out as digits only, without the + and spaces the field shows, and adres
        // is the first intercom's address.
        assertEquals("Иван|Петров|79123456789|Не работает домофон|Москва, ул. Ленина, д. 10, подъезд 1",
                String.join("|", request.params.get("name"), request.params.get("surname"), request.params.get("phone"),
                        request.params.get("subject"), request.params.get("adres")));
        assertTrue(request.params.containsKey("file"));
        // The attached log's file name has the form logcat-<digits>.txt.
        assertTrue(request.body.matches("(?s).*filename=\"logcat-\\d+\\.txt\".*"));
        // The message field is cleared after a successful send.
        assertEquals("", ((TextView) main.findViewById(R.id.etMessage)).getText().toString());

        main.findViewById(R.id.btnPhoneCall).performClick();
        host.run(100);
        // Takes the last recorded intent, since earlier actions may have recorded others.
        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+74951234567", dial.getDataString());
    }

    @Test
    public void withoutIntercomsTheMessageGoesWithoutAnAddress() {
        host = Host.loggedIn(false);
        // The list is emptied after login but before the support screen opens, so that screen
        // reads an empty list.
        PropertyUtil.getInstance().setIntercoms(new ArrayList<>());
        main = host.top();
        main.findViewById(R.id.btnSupport).performClick();
        host.run(100);
        typePhone("79123456789");
        type(R.id.etName, "Иван");
        type(R.id.etMessage, "Не работает домофон");
        submit();
        host.waitFor("sent", () -> host.backend.requests("/sendSupportMobileApp.php").size() == 1, 10000);
        assertEquals("", host.backend.requests("/sendSupportMobileApp.php").get(0).params.get("adres"));
    }

    @Test
    public void eachCheckStopsTheMessageWithItsOwnToast() {
        openSupport();
        type(R.id.etMessage, "Текст");
        // The checks run in order: name, phone present, phone complete, subject. Each step fixes
        // one field and expects the next check's toast.
        assertEquals(main.getString(R.string.empty_name), submit());
        type(R.id.etName, "Иван");
        assertEquals(main.getString(R.string.empty_phone), submit());
        typePhone("7912345");
        assertEquals(main.getString(R.string.incorrect_phone), submit());
        // 7912345 followed by 6789 gives the full 11 digits, so the phone passes and the emptied
        // message is what fails.
        typePhone("6789");
        type(R.id.etMessage, "");
        assertEquals(main.getString(R.string.empty_subject), submit());
        host.run(300);
        // Waits so that a late request would show up; none may have been sent.
        assertTrue(host.backend.requests("/sendSupportMobileApp.php").isEmpty());
    }
}
