/*
 * Shows the comment thread of one appeal and lets the user post new comments to it. The appeal id
 * comes from the launching intent's "id" extra, or 0 when absent. On create it marks the appeal as
 * read and requests its comments; each sent message goes out through appealUpdate, and then the
 * whole list is reloaded through getComments. Requests run on an io thread, deliver on the main
 * thread, and are held in disposables so that onDestroy cancels any still pending.
 */
package ru.lorlatro.feelinintercomclient.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.dto.AppealComment;
import ru.lorlatro.feelinintercomclient.network.dto.AppealCreateWrapper;
import ru.lorlatro.feelinintercomclient.network.dto.AppealGet;
import ru.lorlatro.feelinintercomclient.network.dto.AppealUpdate;
import ru.lorlatro.feelinintercomclient.network.dto.Read;
import ru.lorlatro.feelinintercomclient.network.repository.ApiRepository;
import ru.lorlatro.feelinintercomclient.ui.adapters.AppealChatAdapter;

public class AppealChatActivity extends BaseActivity {
    private RecyclerView rvComment;
    private AppealChatAdapter appealChatAdapter;
    /**
     * Last list loaded by getComments; replaced as a whole on each load, and null when the server
     * sends no comment list.
     */
    private List<AppealComment> comments;
    /**
     * Kept apart from BaseActivity's compositeDisposable; this activity's requests go here and are
     * disposed in onDestroy before the base set.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    private TextInputEditText etMessage;
    private Button btnSend;
    private View toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_appeal_chat);
        toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.btnMenu).setOnClickListener(v -> onBackPressed());
        // getComments runs before configureAdapter. Its result callback uses appealChatAdapter and
        // rvComment, and it is delivered through the main thread only after onCreate returns, so
        // configureAdapter must stay inside this same onCreate.
        markAllAsReaded();
        getComments();
        configureView();
        configureAdapter();
    }

    /**
     * Marks the appeal as read when the chat opens. Nothing is done with the response, and a
     * failure is only printed.
     */
    private void markAllAsReaded(){
        Read read = new Read(1);
        ArrayList<Read> reads = new ArrayList<>();
        reads.add(read);
        disposables.add(ApiRepository.getApiRepository()
                .appealUpdate("update", new AppealUpdate(getIntent().getLongExtra("id", 0), null, reads))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {}, Throwable::printStackTrace));
    }

    private void configureView(){
        // Built once and reused by every send, so each posted message carries the same one-entry
        // list that markAllAsReaded sends.
        Read read = new Read(1);
        ArrayList<Read> reads = new ArrayList<>();
        reads.add(read);
        btnSend = findViewById(R.id.btnSend);
        etMessage = findViewById(R.id.etMessage);
        btnSend.setOnClickListener(view -> {
            // Only an exactly empty field is skipped; text of only spaces is sent as it stands.
            if (etMessage.getText().toString().equals("")){return;}
            disposables.add(ApiRepository.getApiRepository()
                    .appealUpdate("update", new AppealUpdate(getIntent().getLongExtra("id", 0), etMessage.getText().toString(), reads))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AppealCreateWrapper>() {
                        @Override
                        public void accept(AppealCreateWrapper appealCreateDto) throws Exception {
                            // On success the list is reloaded from the server rather than appended
                            // to locally, then the field is cleared and the keyboard hidden.
                            if (comments == null) comments = new ArrayList<>();
                            getComments();
                            etMessage.setText("");
                            hideKeyboard();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws
                                Exception {
                            // A failed send leaves the typed text in the field, so it can be sent
                            // again.
                            throwable.printStackTrace();
                            showAlertDialog(throwable);
                        }
                    }));
        });
    }



    private void configureAdapter(){
        rvComment = findViewById(R.id.rvComments);
        // The item click handler does nothing, so tapping a comment has no effect.
        appealChatAdapter = new AppealChatAdapter(this, item -> {

        });
        rvComment.setAdapter(appealChatAdapter);
        // reverseLayout is true, so position 0 is drawn at the bottom and the list grows upward
        // from there.
        rvComment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
    }


    private void getComments(){
        disposables.add(ApiRepository.getApiRepository()
                .appealGet("get", new AppealGet(getIntent().getLongExtra("id", 0)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( appealGetResponse-> {
                    // Only the first appeal of the response is read; its comment list goes to the
                    // adapter as it is, even when null.
                    comments = appealGetResponse.getAppeal().get(0).getComments();
                    appealChatAdapter.setItems(comments);
                    // An empty or missing thread shows the no_messages text through the shared
                    // error dialog.
                    if(comments == null || comments.isEmpty()){
                        showAlertDialog(getString(R.string.no_messages));
                    }
                    // With the reversed layout, this scrolls to the bottom item, position 0.
                    rvComment.smoothScrollToPosition(0);
                }, e -> {
                    showAlertDialog(e);
                    e.printStackTrace();
                }));
    }
    @Override
    protected void onDestroy() {
        // Cancels pending requests so that no callback touches views after the activity is gone;
        // super then disposes the base set.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private String getTimeString() {
        Calendar c = Calendar.getInstance();

        Date currentLocalTime = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-YY HH:mm");

        String localTime = sdf.format(currentLocalTime);
        return localTime;
    }

    private void hideKeyboard(){
        // Any failure is swallowed, for example when no view has focus and getCurrentFocus returns
        // null.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view =  getWindow().getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }catch (Exception e){}
    }
}
