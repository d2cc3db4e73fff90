/*
 * Concrete binding for db_variables whose only bound view is the root. The constructor maps that
 * one view, takes the layout tag off it, marks the root and calls invalidateAll. invalidateAll
 * sets a dirty bit and asks for a rebind. setVariable routes each BR id to its matching setter.
 * The setters only store values and set no dirty bit. executeBindings takes and clears the flags
 * under the lock and pushes nothing to any view.
 */
package com.weltadex.databinding.adapter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weltadex.databinding.adapter.BR;

public class DbVariablesBindingImpl extends DbVariablesBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final View mboundView0;

  /**
   * Starts with all bits set, but the constructor's invalidateAll replaces this with 0x10 before
   * any binding pass can run.
   */
  private long mDirtyFlags = -1L;

  public DbVariablesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private DbVariablesBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0);
    // mapBindings was asked for one slot, and index 0 holds the root view.
    this.mboundView0 = (View) bindings[0];
    // Removes the layout tag that was used to choose this binding, so the view is not matched to a
    // layout a second time.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single bit 0x10 marks a full rebind; hasPendingBindings reports true until
        // executeBindings resets the flags to 0.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.onCreateContextMenuListener == variableId) {
      setOnCreateContextMenuListener((android.view.View.OnCreateContextMenuListener) variable);
    }
    else if (BR.onClickListener == variableId) {
      setOnClickListener((android.view.View.OnClickListener) variable);
    }
    else if (BR.onLongClickListener == variableId) {
      setOnLongClickListener((android.view.View.OnLongClickListener) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel(variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setOnCreateContextMenuListener(
      @Nullable android.view.View.OnCreateContextMenuListener OnCreateContextMenuListener) {
    // Only stores the value: no dirty bit is set and no rebind is requested, so nothing in the
    // view changes when it is called.
    this.mOnCreateContextMenuListener = OnCreateContextMenuListener;
  }

  @Override
  public void setOnClickListener(@Nullable android.view.View.OnClickListener OnClickListener) {
    this.mOnClickListener = OnClickListener;
  }

  @Override
  public void setOnLongClickListener(
      @Nullable android.view.View.OnLongClickListener OnLongClickListener) {
    this.mOnLongClickListener = OnLongClickListener;
  }

  @Override
  public void setViewModel(@Nullable Object ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing under the same lock as invalidateAll means a full-rebind request made
      // during the swap is either seen here or left pending.
      dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The binding was built with zero local fields, so there are no observed fields whose changes
    // could arrive here.
    return false;
  }
}
