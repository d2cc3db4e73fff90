/*
 * Tests the event journal on the main screen. openJournal logs in, presses the journal button and
 * returns its RecyclerView; row scrolls a position into view and waits until it has a bound
 * holder. The first test checks the address spinner, and that scrolling to the end pulls pages
 * until all 23 events are loaded. It then checks the paging parameters sent to the backend, that a
 * click on row 3 stays on MainActivity, and that the first row opens PictureActivity with its
 * photo. Other tests cover an intercom with no events and a failed load.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.ui.MainActivity;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JournalTest {
    private Host host;
    /**
     * Set by openJournal or by the test itself, and read by the lambdas that wait on its views.
     */
    private MainActivity main;

    @After
    public void close() {
        host.close();
    }

    private RecyclerView openJournal() {
        host = Host.loggedIn(false);
        main = host.top();
        main.findViewById(R.id.btnJournal).performClick();
        host.run(100);
        return main.findViewById(R.id.rvJournal);
    }

    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only requests a layout; the holder exists once the list has laid out that
        // position, hence the wait.
        host.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void journalPagesThroughTheEventsAndOpensTheirPhotos() {
        RecyclerView list = openJournal();
        Spinner spinner = main.findViewById(R.id.spinnerAddressInJournal);
        assertEquals(Arrays.asList("Москва, ул. Ленина, д. 10, подъезд 1", "Москва, ул. Ленина, д. 10, калитка"),
                Arrays.asList(spinner.getItemAtPosition(0), spinner.getItemAtPosition(1)));
        View loader = main.findViewById(R.id.journalLoader);
        host.waitFor("first page, loader gone", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() >= 10 && loader.getVisibility() == View.GONE, 10000);
        // Each poll scrolls to the last loaded row, which asks for the next page, until the count
        // reaches 23: pages of 10, 10 and 3.
        host.waitFor("all pages", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 23;
        }, 10000);
        // The extra time lets any further page request arrive, so a fourth call would show in the
        // check below.
        host.run(300);
        List<String> pages = new ArrayList<>();
        for (BackendServer.Request r : host.backend.requests("/mobile/journal.php")) {
            assertEquals("7001", r.params.get("intercom"));
            pages.add(r.params.get("from") + "/" + r.params.get("count"));
        }
        // from counts pages, not rows: 0, 1 and 2, each asking for 10, always for intercom 7001.
        assertEquals(Arrays.asList("0/10", "1/10", "2/10"), pages);
        assertEquals(23, list.getAdapter().getItemCount());

        row(list, 3).performClick();
        host.run(300);
        assertTrue(host.top() instanceof MainActivity);

        View first = row(list, 0);
        ImageView rowImage = first.findViewById(R.id.imageView);
        // the backend's photo is 32x24, the placeholder icon 48x48
        host.waitFor("row photo", () -> ((RoundedDrawable) rowImage.getDrawable()).getSourceBitmap().getHeight() == 24, 5000);
        first.performClick();
        host.waitFor("photo screen", () -> host.top() instanceof PictureActivity, 5000);
        String photo = "http://" + host.backend.address() + "/photos/7001-23.png";
        assertEquals(photo, host.top().getIntent().getStringExtra("img"));
        ImageView image = host.top().findViewById(R.id.img);
        host.waitFor("photo", () -> image.getDrawable() != null, 10000);
    }

    @Test
    public void anIntercomWithoutEventsShowsNothingFoundUntilAnotherIsChosen() {
        RecyclerView list = openJournal();
        Spinner spinner = main.findViewById(R.id.spinnerAddressInJournal);
        View nothingFound = main.findViewById(R.id.tvNothingFound);
        host.waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000);
        // The false argument turns off animation; entry 1 is the intercom that has no events.
        spinner.setSelection(1, false);
        host.waitFor("nothing found", () -> nothingFound.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.journalLoader).getVisibility());
        spinner.setSelection(0, false);
        host.waitFor("nothing found hidden", () -> nothingFound.getVisibility() == View.GONE, 10000);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aFailedLoadShowsTheErrorOnTheMainScreen() {
        host = Host.loggedIn(false);
        main = host.top();
        BackendServer.stop();
        main.findViewById(R.id.btnJournal).performClick();
        host.waitFor("error dialog", () -> Host.dialogMessage() != null && Host.dialogMessage().contains("Failed to connect"), 10000);
        // After the failed load, the empty-list message in main is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNothingFound).getVisibility());
    }
}
