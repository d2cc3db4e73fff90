/*
 * Supplies shared setup for the app's activities. onCreate gets the API repository and builds a
 * CompositeDisposable, a blocking spinner dialog and one reusable error dialog. Subclasses call
 * showLoading and hideLoading around their work, and route errors through showAlertDialog, which
 * turns an exception or a raw message into user text. Subclasses must call super.onCreate before
 * using either dialog, since both are created there; onDestroy disposes the shared disposable set.
 */
package ru.lorlatro.feelinintercomclient.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.disposables.CompositeDisposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.repository.ApiRepository;
import ru.lorlatro.feelinintercomclient.network.repository.IApiRepository;

/**
 * Общие методы и переменные для Активити.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected CompositeDisposable compositeDisposable;
    protected IApiRepository apiRepository;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiRepository = ApiRepository.getApiRepository();
        compositeDisposable = new CompositeDisposable();
        initProgressDialog();
        initAlertDialog();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        // Neither back nor a tap outside closes the spinner, so only hideLoading removes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initAlertDialog() {
        // One dialog serves every error; its null neutral-button listener just closes it.
        alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.errorApi))
                .setNeutralButton(getString(R.string.ok), null)
                .create();
    }

    /**
     * Показать диалог ошибки для исключения
     * @param throwable объект исключения
     */
    public void showAlertDialog(Throwable throwable) {
        // Each exception passed here is also recorded in Crashlytics as a non-fatal before the
        // message is chosen.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.recordException(throwable);
        String message;
        // Timeouts and unknown hosts both map to ioError. Otherwise the localized message is used,
        // falling back to getMessage when that is empty, and to unknownError when the result is
        // null.
        if (throwable instanceof SocketTimeoutException){
            message = getResources().getString(R.string.ioError);
        } else if (throwable instanceof UnknownHostException){
            message = getResources().getString(R.string.ioError);
        } else if (TextUtils.isEmpty(throwable.getLocalizedMessage())) {
            message = throwable.getMessage();
        } else {
            message = throwable.getLocalizedMessage();
        }
        if (message == null) {
            message = getString(R.string.unknownError);
        }
        showAlertDialog(message);
    }

    /**
     * Показать диалог ошибки с сообщением
     * @param message сообщение ошибки
     */
    public void showAlertDialog(String message) {
        // Hides the spinner first so that it does not stay above the error.
        hideLoading();
        // The raw texts "Forbidden" and "io error" are replaced with incorrectData and ioError;
        // any other message is shown as given.
        if (TextUtils.equals(message, "Forbidden")) {
            message = getString(R.string.incorrectData);
        } else if (TextUtils.equals(message, "io error")){
            message = getString(R.string.ioError);
        }
        // The single dialog is dismissed if it is open and shown again with the new text, so a
        // second error replaces the first rather than stacking on it.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog.setMessage(message);
        alertDialog.show();
    }


    public void showLoading() {
        progressDialog.show();
    }

    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

}
