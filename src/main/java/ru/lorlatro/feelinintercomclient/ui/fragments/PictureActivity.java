/*
 * Full-screen image viewer: onCreate inflates the layout, takes its image view and hands the "img"
 * extra to Picasso, which loads the picture into it asynchronously; configuration changes are
 * passed only to the superclass.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ru.lorlatro.feelinintercomclient.R;

/**
 * Shows full screen the photo whose URL comes in the "img" extra.
 */
public class PictureActivity extends Activity {
  ImageView iv;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_picture);
    iv = findViewById(R.id.img);
    String img = getIntent().getStringExtra("img");

    Picasso.get().load(img).into(iv);
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
}
