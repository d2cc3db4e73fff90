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
import ru.lorlatro.feelinintercomclient.ui.fragments.AppealCommentVM;

/**
 * Binding for R.layout.item_appeal_chat. The six TextViews come in pairs, one plain and one with
 * the User suffix. They are fixed at construction, and only the view model reference changes
 * afterward.
 */
public abstract class ItemAppealChatBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvAuthorUser;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTextUser;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeUser;

  /**
   * getViewModel reads this field. In the shown code only the subclass's setViewModel writes it,
   * and that setter also marks the binding dirty, so assigning the field directly would leave the
   * views stale.
   */
  @Bindable
  protected AppealCommentVM mViewModel;

  protected ItemAppealChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAuthor, TextView tvAuthorUser, TextView tvText, TextView tvTextUser,
      TextView tvTime, TextView tvTimeUser) {
    // The subclass passes the TextViews positionally, so their order must match the parameter list
    // here.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAuthor = tvAuthor;
    this.tvAuthorUser = tvAuthorUser;
    this.tvText = tvText;
    this.tvTextUser = tvTextUser;
    this.tvTime = tvTime;
    this.tvTimeUser = tvTimeUser;
  }

  public abstract void setViewModel(@Nullable AppealCommentVM viewModel);

  @Nullable
  public AppealCommentVM getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemAppealChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component set through DataBindingUtil, so custom adapters
    // registered there apply here as well.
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
  public static ItemAppealChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAppealChatBinding>inflateInternal(inflater, R.layout.item_appeal_chat, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAppealChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and unattached, so the caller must add the returned root to a view
    // hierarchy itself.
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
  public static ItemAppealChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAppealChatBinding>inflateInternal(inflater, R.layout.item_appeal_chat, null, false, component);
  }

  public static ItemAppealChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if some imported package refences
   * are broken. This usually comes up with setting up data binding in a large project. Do not use this
   * method unless you are familiar with the Data Binding compiler.
   */
  @Deprecated
  public static ItemAppealChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from item_appeal_chat.
    return (ItemAppealChatBinding)bind(component, view, R.layout.item_appeal_chat);
  }
}
