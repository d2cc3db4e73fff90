/*
 * Drives the adapter library in Robolectric through the app's AppealChatAdapter and a small paged
 * adapter. It covers filtering and sorting, binding through the merged mappers, dropping item
 * lists replaced before their diff ran, and filling rows from a data source and then a factory.
 * Each test gets a bare app process from Host and a RecyclerView set as an activity's content, so
 * rows are laid out and can be counted and read. Host.close then clears the process-wide state.
 */
package com.weltadex.databinding.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltadex.databinding.adapter.databinding.DbVariablesBinding;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lorlatro.feelinintercomclient.Host;
import ru.lorlatro.feelinintercomclient.databinding.ItemAppealChatBinding;
import ru.lorlatro.feelinintercomclient.network.dto.AppealComment;
import ru.lorlatro.feelinintercomclient.ui.adapters.AppealChatAdapter;
import ru.lorlatro.feelinintercomclient.ui.fragments.AppealCommentVM;

@RunWith(RobolectricTestRunner.class)
public class AdapterLibraryTest {
    /**
     * The first argument is the text a row's time view shows. The first test's filter keeps B and
     * C and drops A, as its assertion shows.
     */
    private static final AppealComment B = new AppealComment("б", 1, "2");
    private static final AppealComment A = new AppealComment("а", 0, "1");
    private static final AppealComment C = new AppealComment("в", 1, "3");

    private Host host;
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void screen() {
        host = Host.process();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Gives the items out of order and waits for all three before setting the comparator and
     * filter. It then checks that the adapter's list becomes B then C and that two rows are laid
     * out.
     */
    @Test
    public void itemsAreFilteredSortedAndBoundThroughTheMappers() {
        AppealChatAdapter adapter = new AppealChatAdapter(activity, comment -> { });
        list.setAdapter(adapter);
        adapter.setItems(Arrays.asList(C, A, B));
        host.waitFor("items", () -> adapter.getItemCount() == 3, 3000);
        adapter.setComparator(Comparator.comparing(AppealComment::getText));
        adapter.setFilter(comment -> comment.isClient() == 1);
        host.waitFor("client comments, sorted", () -> adapter.getItems().equals(Arrays.asList(B, C)), 3000);
        host.waitFor("rows", () -> list.getChildCount() == 2, 3000);

        // The first row is B's: its user-side views carry the text, and the parent of the other
        // author's view is hidden.
        ItemAppealChatBinding row = DataBindingUtil.getBinding(list.getChildAt(0));
        assertEquals("Вы", row.tvAuthorUser.getText().toString());
        assertEquals("б", row.tvTimeUser.getText().toString());
        assertEquals(View.GONE, ((View) row.tvAuthor.getParent()).getVisibility());
        // Inflating the library's own db_variables layout checks that the merged mapper
        // DataBindingUtil loads also reaches the library's bindings, not only the app's.
        assertTrue(DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.db_variables, null, false) instanceof DbVariablesBinding);
    }

    /**
     * Blocks the filter on a latch so the first list's work stalls, queues two more lists behind
     * it, then releases the latch. Only the last list may end up shown, and fewer than three diffs
     * may be dispatched.
     */
    @Test
    public void theLastItemsSetWinOverOnesStillWaiting() throws Exception {
        AppealChatAdapter adapter = new AppealChatAdapter(activity, comment -> { });
        CountDownLatch release = new CountDownLatch(1);
        adapter.setFilter(comment -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return true;
        });
        // A one-element array, since the anonymous listener cannot change a local int.
        int[] dispatched = {0};
        adapter.setDiffListener(new DiffRecyclerViewAdapter.DiffListener() {
            public void onPreCalcDiff() { }
            public void onPostCalcDiff() { }
            public void onPostDispatch() { dispatched[0]++; }
        });
        adapter.setItems(Arrays.asList(A));
        adapter.setItems(Arrays.asList(B));
        adapter.setItems(Arrays.asList(C));
        release.countDown();
        host.waitFor("the last items", () -> adapter.getItems().equals(Arrays.asList(C)), 3000);
        // Runs 300 ms more, so a late dispatch of an older list would show up in both checks
        // below.
        host.run(300);
        assertTrue(dispatched[0] < 3);
        assertEquals(Arrays.asList(C), adapter.getItems());
    }

    /**
     * Minimal paged adapter over the chat row layout with a page size of 10; its diff callback
     * uses equals for both identity and contents.
     */
    static class CommentsAdapter extends RecyclerViewDataSourceAdapter<AppealComment, AppealCommentVM> {
        CommentsAdapter(LifecycleOwner owner) {
            super(new DiffUtil.ItemCallback<AppealComment>() {
                public boolean areItemsTheSame(@NonNull AppealComment a, @NonNull AppealComment b) { return a.equals(b); }
                public boolean areContentsTheSame(@NonNull AppealComment a, @NonNull AppealComment b) { return a.equals(b); }
            }, owner, 10, ru.lorlatro.feelinintercomclient.R.layout.item_appeal_chat);
        }

        @Override
        protected void bindViewModel(AppealComment item, AppealCommentVM vm, int position) {
            vm.bind(item, null);
        }
    }

    /**
     * Serves the whole list in the first load, at position 0 with its full size as the total, and
     * serves any later range as a sub-list of the same list. With A and B, onResult(items, 0, 2)
     * gives two items out of two.
     */
    private static DataSource.Factory<Integer, AppealComment> source(List<AppealComment> items) {
        return new DataSource.Factory<Integer, AppealComment>() {
            @NonNull
            public DataSource<Integer, AppealComment> create() {
                return new PositionalDataSource<AppealComment>() {
                    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<AppealComment> callback) {
                        callback.onResult(items, 0, items.size());
                    }

                    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<AppealComment> callback) {
                        callback.onResult(items.subList(params.startPosition, params.startPosition + params.loadSize));
                    }
                };
            }
        };
    }

    /**
     * Fills the list from a bare data source first, then swaps in a factory over a one-item list.
     * The count drops from 2 to 1, and the one row shows C.
     */
    @Test
    public void aDataSourceAndAFactoryFillTheList() {
        CommentsAdapter adapter = new CommentsAdapter(activity);
        list.setAdapter(adapter);
        adapter.submitDataSource(source(Arrays.asList(A, B)).create());
        host.waitFor("rows from the data source", () -> list.getChildCount() == 2, 3000);
        adapter.submitDataSourceFactory(source(Arrays.asList(C)));
        host.waitFor("rows from the factory", () -> adapter.getItemCount() == 1 && list.getChildCount() == 1, 3000);
        ItemAppealChatBinding row = DataBindingUtil.getBinding(list.getChildAt(0));
        assertEquals("в", row.tvTimeUser.getText().toString());
    }
}
