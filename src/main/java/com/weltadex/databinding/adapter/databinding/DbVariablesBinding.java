/*
 * Abstract binding for the db_variables layout that holds four bindable variables: a view model of
 * any type and click, long-click and context-menu listeners. Getters read the protected fields
 * directly, while the setters are left to a subclass, which is expected to store values into those
 * fields. The static inflate overloads create the layout through ViewDataBinding.inflateInternal,
 * and bind wraps a view that is already inflated. The overloads without a component delegate to
 * the deprecated ones, passing DataBindingUtil.getDefaultComponent().
 */
package com.weltadex.databinding.adapter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weltadex.databinding.adapter.R;

public abstract class DbVariablesBinding extends ViewDataBinding {
  /**
   * Written by the subclass setters and returned as stored by the getters, so each may be null
   * until a setter runs.
   */
  @Bindable
  protected Object mViewModel;

  @Bindable
  protected View.OnClickListener mOnClickListener;

  @Bindable
  protected View.OnLongClickListener mOnLongClickListener;

  @Bindable
  protected View.OnCreateContextMenuListener mOnCreateContextMenuListener;

  protected DbVariablesBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable Object viewModel);

  @Nullable
  public Object getViewModel() {
    return mViewModel;
  }

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  public abstract void setOnLongClickListener(@Nullable View.OnLongClickListener onLongClickListener);

  @Nullable
  public View.OnLongClickListener getOnLongClickListener() {
    return mOnLongClickListener;
  }

  public abstract void setOnCreateContextMenuListener(
      @Nullable View.OnCreateContextMenuListener onCreateContextMenuListener);

  @Nullable
  public View.OnCreateContextMenuListener getOnCreateContextMenuListener() {
    return mOnCreateContextMenuListener;
  }

  @NonNull
  public static DbVariablesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DbVariablesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With a null root and attachToRoot true there is no parent to attach to, so the caller should
    // pass a container whenever it wants the view attached.
    return ViewDataBinding.<DbVariablesBinding>inflateInternal(inflater, R.layout.db_variables, root, attachToRoot, component);
  }

  @NonNull
  public static DbVariablesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DbVariablesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated view is not attached anywhere and its layout params are
    // not taken from a container.
    return ViewDataBinding.<DbVariablesBinding>inflateInternal(inflater, R.layout.db_variables, null, false, component);
  }

  public static DbVariablesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DbVariablesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the binding registered for db_variables extends this class; a view
    // inflated from another layout would not be mapped here.
    return (DbVariablesBinding)bind(component, view, R.layout.db_variables);
  }
}
