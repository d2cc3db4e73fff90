/*
 * Tests the appeals list and the chat of each appeal against the backend's /mobile/appeal.php. The
 * list must show ten appeals numbered downwards from 112, with unread ones in bold and counted on
 * the unread badge. Opening an appeal sends an "update" that marks it read and lists its comments.
 * The tests also send a comment, show errors when the backend is stopped, and handle an appeal
 * without comments. appeals(), row() and chat() chain the navigation the tests share.
 */
package ru.lorlatro.feelinintercomclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppealsTest {
    private Host host;

    @After
    public void close() {
        host.close();
    }

    /**
     * Logs in, opens the appeals section and waits until the adapter holds at least ten appeals.
     */
    private RecyclerView appeals() {
        host = Host.loggedIn(false);
        host.top().findViewById(R.id.btnAppeals).performClick();
        host.run(100);
        RecyclerView list = host.top().findViewById(R.id.rvAppealRequests);
        host.waitFor("appeals", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10, 10000);
        return list;
    }

    /**
     * RecyclerView only binds rows near the visible area, so the list is scrolled first and the
     * test waits for the view holder to exist.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        host.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A missing typeface counts as not bold.
     */
    private static boolean bold(View row, int id) {
        Typeface typeface = ((TextView) row.findViewById(id)).getTypeface();
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }

    /**
     * Opens the appeal at position and waits until exactly comments comments are listed.
     */
    private AppealChatActivity chat(RecyclerView list, int position, int comments) {
        row(list, position).performClick();
        host.waitFor("chat", () -> host.top() instanceof AppealChatActivity, 5000);
        RecyclerView rv = host.top().findViewById(R.id.rvComments);
        host.waitFor(comments + " comments", () -> rv.getAdapter().getItemCount() == comments, 10000);
        return host.top();
    }

    private List<BackendServer.Request> updates() {
        List<BackendServer.Request> found = new ArrayList<>();
        for (BackendServer.Request r : host.backend.requests("/mobile/appeal.php")) {
            if ("update".equals(r.params.get("action"))) found.add(r);
        }
        return found;
    }

    @Test
    public void unreadAppealsAreBoldAndOpeningOneMarksItReadAndListsItsComments() {
        RecyclerView list = appeals();
        TextView unread = host.top().findViewById(R.id.tvUnread);
        // The badge counts unread appeals: 3 here, matching the three bold rows.
        host.waitFor("badge 3", () -> "3".equals(unread.getText().toString()), 5000);
        List<String> boldNumbers = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            View row = row(list, i);
            // Rows run downwards from 112, e.g. row 2 shows 112 - 2 = 110. Number and title are
            // bold together.
            assertEquals("Заявка № " + (112 - i), ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
            assertEquals(bold(row, R.id.tvNumber), bold(row, R.id.tvTitle));
            if (bold(row, R.id.tvNumber)) {
                boldNumbers.add(((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("Заявка № 112", "Заявка № 110", "Заявка № 106"), boldNumbers);

        AppealChatActivity chat = chat(list, 0, 2);
        assertTrue(host.describe().contains("Заявка принята, мастер свяжется с вами."));
        assertEquals(1, updates().size());
        // Opening appeal 112 sends one update with its id and readed set to 1.
        assertTrue(updates().get(0).body.matches(".*\"id\":112.*\"readed\":1.*"));

        // Back on the main screen the badge drops to 2 and row 0 is no longer bold.
        chat.findViewById(R.id.btnMenu).performClick();
        host.waitFor("main", () -> host.top() instanceof MainActivity, 5000);
        host.waitFor("badge 2", () -> "2".equals(unread.getText().toString()), 5000);
        assertFalse(bold(row(list, 0), R.id.tvNumber));
    }

    @Test
    public void aCommentIsSentAndListedButAnEmptyOneIsNot() {
        AppealChatActivity chat = chat(appeals(), 0, 2);
        TextView message = chat.findViewById(R.id.etMessage);
        // An empty message is not sent: the only update is still the one that marked the appeal
        // read.
        chat.findViewById(R.id.btnSend).performClick();
        host.run(500);
        assertEquals(1, updates().size());

        message.setText("Когда придёт мастер?");
        chat.findViewById(R.id.btnSend).performClick();
        RecyclerView rv = chat.findViewById(R.id.rvComments);
        host.waitFor("3 comments", () -> rv.getAdapter().getItemCount() == 3, 10000);
        // The comment goes out in the second update, the input is cleared and the list grows to
        // three comments.
        assertTrue(updates().get(1).body.contains("\"comment\":\"Когда придёт мастер?\""));
        assertEquals("", message.getText().toString());
        host.waitFor("the comment shown", () -> host.describe().contains("Когда придёт мастер?"), 5000);
    }

    @Test
    public void aFailedPageLoadShowsTheError() {
        host = Host.loggedIn(false);
        // With the backend stopped, opening the section must show a connection error dialog.
        BackendServer.stop();
        host.top().findViewById(R.id.btnAppeals).performClick();
        host.waitFor("error dialog", () -> Host.dialogMessage() != null && Host.dialogMessage().contains("Failed to connect"), 10000);
    }

    @Test
    public void aChatOpenedWithoutConnectionShowsTheErrorAndTheAppRunsOn() {
        RecyclerView list = appeals();
        BackendServer.stop();
        // The chat screen opens even though loading fails. The extra 500 ms after the error dialog
        // lets any later failure surface.
        row(list, 0).performClick();
        host.waitFor("error dialog", () -> host.top() instanceof AppealChatActivity
                && Host.dialogMessage() != null && Host.dialogMessage().contains("Failed to connect"), 10000);
        host.run(500);
    }

    @Test
    public void anAppealWithoutCommentsSaysSo() {
        // Row 1 has no comments, so a no_messages dialog appears.
        chat(appeals(), 1, 0);
        String none = host.app.getString(R.string.no_messages);
        host.waitFor("no messages dialog", () -> none.equals(Host.dialogMessage()), 5000);
    }
}

