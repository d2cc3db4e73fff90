package ru.lorlatro.feelinintercomclient.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentActions {

    // Opens the dialer on the current city's support number.
    public static Intent createDialActionSupportIntent() {
        return new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + PropertyUtil.getInstance().getCurrentSupport()));
    }
}
