/*
 * Static helpers for activities: one fills the address and name views from the stored intercom
 * list, the other hides the soft keyboard.
 */
package ru.lorlatro.feelinintercomclient.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.List;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.ui.BaseActivity;

public class UiUtils {

    public static void setupAddress(BaseActivity baseActivity, String intercom) {
        TextView tvAddress = baseActivity.findViewById(R.id.tvAddress);
        TextView name = baseActivity.findViewById(R.id.tv_name);
        if(tvAddress == null){
            return;
        }
        // The stored JSON is read and parsed on every call; the first intercom whose id equals the
        // argument wins, and TextUtils.equals treats two nulls as equal.
        List<Intercom> intercoms = PropertyUtil.getInstance().getIntercoms();
        String addreess = "";
        String nameText = "";
        for (Intercom i: intercoms) {
            if(TextUtils.equals(intercom, i.getIntercom())){
                addreess = i.getAddress();
                nameText = i.getName();
                break;
            }
        }
        // No match, or a match with an empty address, hides both views instead of showing blank
        // text.
        if(TextUtils.isEmpty(addreess)) {
            tvAddress.setVisibility(View.GONE);
            if (name != null) {
                name.setVisibility(View.GONE);
            }
            return;
        }
        tvAddress.setText(addreess);
        if (name != null) {
            name.setText(nameText);
        }
    }

    public static void closeKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, a throwaway View supplies a window token so the call needs
            // no null check.
            view = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
