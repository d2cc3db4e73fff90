/*
 * Declares what a journal list row binding exposes: one image view, two text views, the bindable
 * JournalVM slot and static factories. The inflate overloads without a component pass
 * DataBindingUtil's default component and inflate R.layout.item_journal; bind attaches to a view
 * already inflated from that layout. Subclasses supply setViewModel.
 */
package ru.lorlatro.feelinintercomclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.ui.fragments.JournalVM;

public abstract class ItemJournalBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final com.makeramen.roundedimageview.RoundedImageView imageView;

  @NonNull
  public final TextView tvEventTime;

  @NonNull
  public final TextView tvEventTitle;

  @Bindable
  protected JournalVM mViewModel;

  protected ItemJournalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.makeramen.roundedimageview.RoundedImageView imageView, TextView tvEventTime,
      TextView tvEventTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.tvEventTime = tvEventTime;
    this.tvEventTitle = tvEventTitle;
  }

  public abstract void setViewModel(@Nullable JournalVM viewModel);

  @Nullable
  public JournalVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemJournalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemJournalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated row is added to root or only uses it for layout
    // parameters.
    return ViewDataBinding.<ItemJournalBinding>inflateInternal(inflater, R.layout.item_journal, root, attachToRoot, component);
  }

  @NonNull
  public static ItemJournalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemJournalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and false, so the row is inflated detached and without parent layout parameters.
    return ViewDataBinding.<ItemJournalBinding>inflateInternal(inflater, R.layout.item_journal, null, false, component);
  }

  public static ItemJournalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemJournalBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from R.layout.item_journal, the layout id
    // given to the lookup.
    return (ItemJournalBinding)bind(component, view, R.layout.item_journal);
  }
}
