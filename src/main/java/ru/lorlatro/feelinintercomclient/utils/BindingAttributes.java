/*
 * Static data binding adapters that layouts call through the "url"/"placeholder", "typeface" and
 * "visibility" attributes to load images with Picasso, set a bold or normal text style and show or
 * hide views.
 */
package ru.lorlatro.feelinintercomclient.utils;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BindingAttributes {
  @BindingAdapter(value = {"url", "placeholder"}, requireAll = false)
  public static void setUrl(ImageView view, String url, Drawable placeholder) {
    // A null or empty url skips Picasso and shows the placeholder directly; with no placeholder
    // either, the image is cleared.
    if (TextUtils.isEmpty(url)) {
      view.setImageDrawable(placeholder);
      return;
    }
    // Images appear without a fade and are scaled down by MaxSizeTextureTransformation to fit the
    // display size, capped at 2048 pixels.
    final RequestCreator picasso = Picasso.get().load(url);
    (placeholder == null ? picasso.noPlaceholder() : picasso.placeholder(placeholder))
        .noFade()
        .transform(new MaxSizeTextureTransformation(view.getContext()))
        .into(view);
  }

  @BindingAdapter(value = {"typeface"}, requireAll = false)
  public static void setTypeface(TextView textView, String typeface) {
    // Any value other than "bold", null included, gives the normal style.
    if (typeface == null) {
      typeface = "normal";
    }
    switch (typeface) {
      case "bold":
        textView.setTypeface(null, Typeface.BOLD);
        break;
      case "normal":
      default:
        textView.setTypeface(null, Typeface.NORMAL);
        break;

    }
  }

  @BindingAdapter(value = {"visibility"}, requireAll = false)
  public static void setVisibility(View view, boolean isVisibility) {
    if (!isVisibility) {
      view.setVisibility(View.GONE);
    } else {
      view.setVisibility(View.VISIBLE);
    }
  }
}
