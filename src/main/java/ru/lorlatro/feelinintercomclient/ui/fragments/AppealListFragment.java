/*
 * Shows the user's appeal requests in a paged list with two ways out of it: the floating button
 * opens AppealCreateActivity to make a new request, and tapping a request opens AppealChatActivity
 * with its id. The list adapter is built when the view is created, with this fragment as its
 * lifecycle owner and the host context used for error dialogs.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.dto.AppealRequestDto;
import ru.lorlatro.feelinintercomclient.ui.AppealChatActivity;
import ru.lorlatro.feelinintercomclient.ui.AppealCreateActivity;
import ru.lorlatro.feelinintercomclient.ui.adapters.AppealRequestsAdapter;

public class AppealListFragment  extends Fragment {

    private RecyclerView rvAppealRequests;

    private FloatingActionButton newRequest;

    private AppealRequestsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appeal_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rvAppealRequests = view.findViewById(R.id.rvAppealRequests);
        newRequest = view.findViewById(R.id.btnNewRequest);
        super.onViewCreated(view, savedInstanceState);

        // This runs after both views are found, because configureAdapter needs rvAppealRequests.
        configureAdapter();

        newRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing in this fragment reloads the list when that screen closes.
                Intent intent = new Intent(getActivity(), AppealCreateActivity.class);
                startActivity(intent);
            }
        });
    }

    private void configureAdapter() {
        rvAppealRequests.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getContext() is handed to the adapter, which casts it to BaseActivity if a page fails,
        // so the host must be a BaseActivity.
        rvAppealRequests.setAdapter(new AppealRequestsAdapter(this, new PagedList.BoundaryCallback<AppealRequestDto>() {
            @Override
            public void onZeroItemsLoaded() {
                super.onZeroItemsLoaded();
            }

            @Override
            public void onItemAtFrontLoaded(@NonNull AppealRequestDto itemAtFront) {
                super.onItemAtFrontLoaded(itemAtFront);
            }

            @Override
            public void onItemAtEndLoaded(@NonNull AppealRequestDto itemAtEnd) {
                super.onItemAtEndLoaded(itemAtEnd);
            }
        }, appealRequestDto -> {
            Intent intent = new Intent(getContext(), AppealChatActivity.class);
            // The chat screen receives the request id under the key id and must read it under that
            // key.
            intent.putExtra("id", appealRequestDto.getId());
            startActivity(intent);
        }, getContext()));
    }

}
