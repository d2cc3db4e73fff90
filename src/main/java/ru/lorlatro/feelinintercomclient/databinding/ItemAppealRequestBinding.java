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
import ru.lorlatro.feelinintercomclient.ui.fragments.AppealRequestVM;

/**
 * Binding for R.layout.item_appeal_request. It holds five TextViews fixed at construction and
 * leaves setViewModel to the implementing class.
 */
public abstract class ItemAppealRequestBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * getViewModel returns this field unchanged. It stays null until something assigns it.
   */
  @Bindable
  protected AppealRequestVM mViewModel;

  protected ItemAppealRequestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, TextView time, TextView tvNumber, TextView tvStatus, TextView tvTitle) {
    // Arguments arrive positionally in the order date, time, tvNumber, tvStatus, tvTitle, so
    // reordering the parameters changes which view each field refers to.
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.time = time;
    this.tvNumber = tvNumber;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewModel(@Nullable AppealRequestVM viewModel);

  @Nullable
  public AppealRequestVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemAppealRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if some imported package refences
   * are broken. This usually comes up with setting up data binding in a large project. Do not use this
   * method unless you are familiar with the Data Binding compiler.
   */
  @NonNull
  @Deprecated
  public static ItemAppealRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAppealRequestBinding>inflateInternal(inflater, R.layout.item_appeal_request, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAppealRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if some imported package refences
   * are broken. This usually comes up with setting up data binding in a large project. Do not use this
   * method unless you are familiar with the Data Binding compiler.
   */
  @NonNull
  @Deprecated
  public static ItemAppealRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so the caller must add the returned root to a view
    // hierarchy.
    return ViewDataBinding.<ItemAppealRequestBinding>inflateInternal(inflater, R.layout.item_appeal_request, null, false, component);
  }

  public static ItemAppealRequestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if some imported package refences
   * are broken. This usually comes up with setting up data binding in a large project. Do not use this
   * method unless you are familiar with the Data Binding compiler.
   */
  @Deprecated
  public static ItemAppealRequestBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from item_appeal_request.
    return (ItemAppealRequestBinding)bind(component, view, R.layout.item_appeal_request);
  }
}
