/*
 * Implements all three SeekBar callbacks with empty bodies, so a subclass overrides only the ones
 * it needs.
 */
package ru.lorlatro.feelinintercomclient.utils;

import android.widget.SeekBar;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

}
