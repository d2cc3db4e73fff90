/*
 * Subclass of AppCompatRadioButton with the three standard view constructors, each passing its
 * arguments straight to the superclass, so it can be created in code or inflated from XML with a
 * style.
 */
package ru.lorlatro.feelinintercomclient.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButtonWithCounter extends AppCompatRadioButton {
  public RadioButtonWithCounter(Context context) {
    super(context);
  }

  public RadioButtonWithCounter(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RadioButtonWithCounter(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void drawCounter() {

  }

  private void setCounter(int count) {

  }
}
