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
