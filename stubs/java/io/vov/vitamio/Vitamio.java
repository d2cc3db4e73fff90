// Plain stand-in for the Vitamio SDK (not served), written for this project: there are no native
// libraries to unpack here, so the player is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
