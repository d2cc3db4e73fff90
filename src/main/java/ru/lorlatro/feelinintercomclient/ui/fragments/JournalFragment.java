/*
 * Shows the journal for one intercom at a time. A spinner lists the addresses of the saved
 * intercoms, and each selection puts a new JournalAdapter for that intercom on the recycler view.
 * A progress bar shows until the first item arrives, and a nothing-found label appears when the
 * journal loads empty. Tapping an entry that has a photo opens PictureActivity with that photo.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.dto.JournalDto;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.ui.adapters.JournalAdapter;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

public class JournalFragment extends Fragment {

    private RecyclerView journalRecyclerView;
    private Spinner spinner;
    private ProgressBar journalLoader;
    private TextView nothingFound;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spinner = view.findViewById(R.id.spinnerAddressInJournal);
        journalRecyclerView = view.findViewById(R.id.rvJournal);
        journalLoader = view.findViewById(R.id.journalLoader);
        nothingFound = view.findViewById(R.id.tvNothingFound);

        setSpinner();
    }

    private void setSpinner() {
        // The addresses list is built in the same order as intercoms, so a spinner position
        // indexes straight into intercoms. With no intercoms the spinner is empty and no journal
        // is loaded.
        final List<Intercom> intercoms = PropertyUtil.getInstance().getIntercoms();
        final List<String> addresses = new ArrayList<>();
        for (int i = 0; i < intercoms.size(); i++) {
            addresses.add(intercoms.get(i).getAddress());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, addresses);
        // The closed spinner uses the platform item layout, while the drop-down list uses the
        // app's spinner_layout.
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection replaces the adapter, dropping the previous intercom's pages and
                // starting again from the first load.
                journalLoader.setVisibility(View.VISIBLE);
                // This fragment is the lifecycle owner, and getContext() must be a MainActivity
                // for the adapter's error dialog.
                journalRecyclerView.setAdapter(new JournalAdapter(JournalFragment.this, intercoms.get(position),
                        new PagedList.BoundaryCallback<JournalDto>() {
                            // This is reached when the loaded list is empty, which also happens
                            // when the adapter's loader fails and returns an empty page.
                            @Override
                            public void onZeroItemsLoaded() {
                                super.onZeroItemsLoaded();
                                nothingFound.setVisibility(View.VISIBLE);
                                journalLoader.setVisibility(View.GONE);
                            }

                            // Hides both indicators once the first item is in, including a
                            // nothing-found label left over from an earlier intercom.
                            @Override
                            public void onItemAtFrontLoaded(@NonNull JournalDto itemAtFront) {
                                super.onItemAtFrontLoaded(itemAtFront);
                                journalLoader.setVisibility(View.GONE);
                                nothingFound.setVisibility(View.GONE);
                            }

                            @Override
                            public void onItemAtEndLoaded(@NonNull JournalDto itemAtEnd) {
                                super.onItemAtEndLoaded(itemAtEnd);
                            }
                        }, journalDto -> {
                    // A null or empty photo string does nothing; otherwise the string is passed on
                    // under the key img.
                    if (!(journalDto.getPhoto() == null || journalDto.getPhoto().equals(""))) {
                        Intent intent = new Intent(getContext(), PictureActivity.class);
                        intent.putExtra("img", journalDto.getPhoto());
                        startActivity(intent);
                    }
                }, getContext()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
