/*
 * Collects a new appeal from a form, prefilled from the first address of the stored user, and
 * submits it with the appealAdd request. Title, text, city, street, house and flat must be
 * non-blank after trimming. If any of them is blank, checkFill marks the blank fields and nothing
 * is sent, and a TextWatcher on each of those fields clears its mark once it is edited. On a
 * successful reply, the new appeal is marked as read through a second request and a dialog shows
 * its id; pressing Ok closes the screen. Requests run on an io thread, deliver on the main thread,
 * and are held in disposables for onDestroy to cancel.
 */
package ru.lorlatro.feelinintercomclient.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toolbar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.dto.AddressDto;
import ru.lorlatro.feelinintercomclient.network.dto.AppealAdd;
import ru.lorlatro.feelinintercomclient.network.dto.AppealCreateDto;
import ru.lorlatro.feelinintercomclient.network.dto.AppealCreateWrapper;
import ru.lorlatro.feelinintercomclient.network.dto.AppealUpdate;
import ru.lorlatro.feelinintercomclient.network.dto.Read;
import ru.lorlatro.feelinintercomclient.network.model.UserInfo;
import ru.lorlatro.feelinintercomclient.network.repository.ApiRepository;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

public class AppealCreateActivity extends BaseActivity {

    /**
     * This is the platform android.widget.Toolbar, so it is installed with setActionBar and read
     * back with getActionBar.
     */
    private Toolbar toolbar;
    private Button sendBtn;
    private TextInputEditText etTitle, etText, etCity, etAddress, etHouse,
            etFlat, etBuilding;
    /**
     * Wrappers of the inputs above, with matching names; checkFill puts the error text and error
     * background on them, and the watchers take them off.
     */
    private TextInputLayout lTitle, lAddress, lBuilding, lCity, lHouse, lFlat, lText;
    /**
     * This activity's own request set, apart from BaseActivity.compositeDisposable; onDestroy
     * disposes both.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_create_appeal);
        toolbar = findViewById(R.id.appealToolbar);
        setActionBar(toolbar);
        // Hides the title text and shows the up arrow; its android.R.id.home click is turned into
        // going back by onOptionsItemSelected.
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        configureView();
    }

    private void configureView(){
        sendBtn = findViewById(R.id.btnSend);
        etTitle = findViewById(R.id.etTitle);
        etText = findViewById(R.id.etText);
        etCity = findViewById(R.id.etCity);
        etAddress = findViewById(R.id.etAddress);
        etHouse = findViewById(R.id.etHouse);
        etFlat = findViewById(R.id.etFlat);
        etBuilding = findViewById(R.id.etBuilding);
        // Every tap runs sendAppeal, which validates the fields again before any request is made.
        sendBtn.setOnClickListener(view -> {
            sendAppeal();
        });

        // getAddress reads element 0 of the stored user's address list on each call, so this
        // prefill needs that list to have at least one entry. Flat, building and house are objects
        // turned to text with toString, and each must be non-null here.
        if (getAddress() != null) {
            etFlat.setText(getAddress().getFlat().toString());
            etAddress.setText(getAddress().getStreet());
            etCity.setText(getAddress().getCity());
            etBuilding.setText(getAddress().getKorp().toString());
            etHouse.setText(getAddress().getHouse().toString());
        }
        // The layouts are found, and the watchers attached, only after the prefill, so the setText
        // calls above fire no watcher. A watcher fired that early would use layout fields that are
        // still null.
        lTitle = findViewById(R.id.lTitle);
        lAddress = findViewById(R.id.lAddress);
        lBuilding = findViewById(R.id.lBuilding);
        lCity = findViewById(R.id.lCity);
        lHouse = findViewById(R.id.lHouse);
        lFlat = findViewById(R.id.lFlat);
        lText = findViewById(R.id.lText);
        setTextListeners();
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

    private void sendAppeal(){
       // Blank means empty after trim, so a value of two spaces fails too, and building is the one
       // field left optional. Example: with title "  " and every other field filled, checkFill
       // marks only lTitle and no request is made.
       if(etTitle.getText().toString().trim().equals("") ||
            etText.getText().toString().trim().equals("") ||
             etAddress.getText().toString().trim().equals("")||
             etCity.getText().toString().trim().equals("") ||
             etHouse.getText().toString().trim().equals("") ||
             etFlat.getText().toString().trim().equals("")) {
           checkFill();
           return;
       }

            // Values are sent untrimmed, as typed. The user's name and phone come from the stored
            // user info, not from the form.
            disposables.add(ApiRepository.getApiRepository()
                    .appealAdd("add", new AppealAdd(
                            etTitle.getText().toString(),
                            etText.getText().toString(),
                            getUserInfo().getName(),
                            getUserInfo().getPhone(),
                            etCity.getText().toString(),
                            etAddress.getText().toString(),
                            etHouse.getText().toString(),
                            etBuilding.getText().toString(),
                            etFlat.getText().toString()
                    ))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AppealCreateWrapper>() {
                        @Override
                        public void accept(AppealCreateWrapper appealCreateDtoWrapper) throws Exception {
                            AppealCreateDto appealCreateDto = appealCreateDtoWrapper.getAppeal();
                            // A reply without an appeal object ends here silently: no dialog
                            // appears, the keyboard stays up and the screen stays open.
                            if (appealCreateDto == null){
                                return;
                            }
                            long createdId = appealCreateDto.getId();
                            hideKeyboard();
                            // The long id is narrowed to int to match markAllAsReaded's Integer
                            // parameter. That request runs on its own, and the dialog does not
                            // wait for its result.
                            markAllAsReaded((int) createdId);
                            // This dialog is built fresh each time, unlike BaseActivity's reused
                            // error dialog. Its message is the dialog_text string with the id
                            // appended, so id 42 shows that text followed by 42.
                            new AlertDialog.Builder(AppealCreateActivity.this)
                                    .setTitle(R.string.success)
                                    .setMessage(getString(R.string.dialog_text) + createdId)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // Closing the dialog also closes the form and returns
                                            // to the previous screen.
                                            finish();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }, throwable -> {
                        // Failures go to BaseActivity.showAlertDialog, which records the error and
                        // shows a readable message; the form keeps its contents for another try.
                        showAlertDialog(throwable);
                    }));
    }

    @Override
    protected void onDestroy() {
        // Drops pending add or mark-as-read requests so their callbacks do not run on a destroyed
        // activity; super then disposes the base set.
        disposables.dispose();
        super.onDestroy();
    }

    private UserInfo getUserInfo() {
        // Read from the PropertyUtil singleton on each call; sendAppeal calls it twice, once for
        // the name and once for the phone.
        return PropertyUtil.getInstance().getUserInfo();
    }

    private AddressDto getAddress() {
        return PropertyUtil.getInstance().getUserInfo().getAddress().get(0);
    }

    private void hideKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view =  getWindow().getCurrentFocus();
            // Exceptions are swallowed, including the case where no view has focus, so hiding the
            // keyboard never stops the success dialog from showing.
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }catch (Exception e){}
    }

    /**
     * Marks each required field that is empty after trimming with an error and the error
     * background. Building is not checked. Marks are removed by the watchers from setTextListeners.
     */
    private void checkFill(){
        if (etTitle.getText().toString().trim().equals("")) {
            lTitle.setError(getString(R.string.title_error));
            lTitle.setBackgroundResource(R.drawable.bg_appeal_error);
        }
        if (etText.getText().toString().trim().equals("")) {
            lText.setError(getString(R.string.text_error));
            lText.setBackgroundResource(R.drawable.bg_appeal_error);
        }
        if (etFlat.getText().toString().trim().equals("")) {
            lFlat.setError(getString(R.string.flat_error));
            lFlat.setBackgroundResource(R.drawable.bg_appeal_error);
        }
        if (etHouse.getText().toString().trim().equals("")) {
            lHouse.setError(getString(R.string.house_error));
            lHouse.setBackgroundResource(R.drawable.bg_appeal_error);
        }
        if (etAddress.getText().toString().trim().equals("")) {
            lAddress.setError(getString(R.string.street_error));
            lAddress.setBackgroundResource(R.drawable.bg_appeal_error);
        }
        if (etCity.getText().toString().trim().equals("")) {
            lCity.setError(getString(R.string.city_error));
            lCity.setBackgroundResource(R.drawable.bg_appeal_error);
        }
    }

    private void setTextListeners(){
        // Each of the six watched fields follows one pattern. Any text change, typing or deleting,
        // restores the normal bg_appel_text background and turns the error off, which also removes
        // the error line. Marks come back only on the next failed send. Building has no watcher
        // because checkFill never marks it.
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lTitle.setBackgroundResource(R.drawable.bg_appel_text);
                lTitle.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lText.setBackgroundResource(R.drawable.bg_appel_text);
                lText.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lAddress.setBackgroundResource(R.drawable.bg_appel_text);
                lAddress.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etFlat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lFlat.setBackgroundResource(R.drawable.bg_appel_text);
                lFlat.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lHouse.setBackgroundResource(R.drawable.bg_appel_text);
                lHouse.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lCity.setBackgroundResource(R.drawable.bg_appel_text);
                lCity.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Marks the newly created appeal as read. The response is ignored, and a failure is only
     * printed.
     */
    private void markAllAsReaded(Integer createdId){
        Read read = new Read(1);
        ArrayList<Read> reads = new ArrayList<>();
        reads.add(read);
        // Passes null where the chat screen passes message text, so this update carries only the
        // one-entry read list.
        disposables.add(ApiRepository.getApiRepository()
                .appealUpdate("update", new AppealUpdate(createdId, null, reads))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {}, Throwable::printStackTrace));
    }
}
