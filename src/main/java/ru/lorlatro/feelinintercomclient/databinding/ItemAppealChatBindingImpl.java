/*
 * Binds an AppealCommentVM to the item_appeal_chat layout: seven observable fields feed six text
 * views, an isUser flag decides what the two linear layouts receive for visibility, and one click
 * listener on both layouts forwards to the view model's click. Each change is recorded as a bit in
 * mDirtyFlags under the binding's lock: bits 0x1 to 0x40 match local field ids 0 to 6 in
 * onFieldChange, 0x80 marks a new view model from setViewModel, and 0x100 is set by invalidateAll.
 * executeBindings, run by the library after requestRebind, takes and clears the flags. It then
 * re-reads and re-registers only the fields whose bit, or 0x80 or 0x100, is set, and pushes those
 * values to the views.
 */
package ru.lorlatro.feelinintercomclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.lorlatro.feelinintercomclient.BR;
import ru.lorlatro.feelinintercomclient.utils.BindingAttributes;

/**
 * Concrete binding for item_appeal_chat: the abstract parent holds the six text view fields and
 * mViewModel, and this class adds the two layouts, the dirty flags and the listener wiring.
 */
public class ItemAppealChatBindingImpl extends ItemAppealChatBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null means the layout has no included layouts and no extra id-only views, so mapBindings
        // has nothing beyond the tagged views to collect.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * mboundView1 and mboundView5 are the two layouts whose visibility follows isUser and which
     * share one click listener.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    // variables
    private OnClickListenerImpl mViewModelClickAndroidViewViewOnClickListener;

    public ItemAppealChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of nine views, indexed as the casts in the
        // private constructor expect.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemAppealChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable fields this binding can listen to, matching registration
        // slots 0 to 6 used by updateRegistration and onFieldChange; the six text views come from
        // array slots 2, 6, 4, 8, 3 and 7.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Each view's tag was used to locate it during mapping; clearing it leaves the bound views
        // untagged.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.tvAuthor.setTag(null);
        this.tvAuthorUser.setTag(null);
        this.tvText.setTag(null);
        this.tvTextUser.setTag(null);
        this.tvTime.setTag(null);
        this.tvTimeUser.setTag(null);
        // Stores this binding on the root view so a later bind on that view returns it.
        setRootTag(root);
        // Java runs the mDirtyFlags initializer (all bits set) after super() returns, so this call
        // replaces that value with just 0x100 and schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x100, so the next pass re-reads
                // every field and updates every view.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a change is recorded that executeBindings has not yet taken.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only viewModel is handled here. Any other id returns false and changes nothing, and an
        // object of the wrong type for viewModel throws ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((ru.lorlatro.feelinintercomclient.ui.fragments.AppealCommentVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The model is stored before 0x80 is set so the pass scheduled here reads the new object; 0x80
     * is in every mask, so all fields are re-read and re-registered against it, or unregistered
     * when it is null.
     */
    public void setViewModel(@Nullable ru.lorlatro.feelinintercomclient.ui.fragments.AppealCommentVM ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Notifies listeners of the @Bindable viewModel property before the rebind is requested.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 isUser, 1 authorUser, 2
        // timeAndDateUser, 3 textUser, 4 text, 5 author, 6 timeAndDate. A true return tells the
        // library the binding is dirty and a rebind is needed; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsUser((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelAuthorUser((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelTimeAndDateUser((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelTextUser((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelAuthor((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelTimeAndDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * An ObservableField reports its own set() with BR._all, so that is the id this check expects;
     * the bit set is 1 shifted by the slot, here 0x1 for slot 0.
     */
    private boolean onChangeViewModelIsUser(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsUser, int fieldId) {
        // Only fieldId _all marks the field dirty. Any other id returns false and leaves the flags
        // untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2.
     */
    private boolean onChangeViewModelAuthorUser(androidx.databinding.ObservableField<java.lang.String> ViewModelAuthorUser, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4.
     */
    private boolean onChangeViewModelTimeAndDateUser(androidx.databinding.ObservableField<java.lang.String> ViewModelTimeAndDateUser, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8.
     */
    private boolean onChangeViewModelTextUser(androidx.databinding.ObservableField<java.lang.String> ViewModelTextUser, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10.
     */
    private boolean onChangeViewModelText(androidx.databinding.ObservableField<java.lang.String> ViewModelText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20.
     */
    private boolean onChangeViewModelAuthor(androidx.databinding.ObservableField<java.lang.String> ViewModelAuthor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40.
     */
    private boolean onChangeViewModelTimeAndDate(androidx.databinding.ObservableField<java.lang.String> ViewModelTimeAndDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass uses one model even if setViewModel runs meanwhile.
        ru.lorlatro.feelinintercomclient.ui.fragments.AppealCommentVM viewModel = mViewModel;
        java.lang.String viewModelAuthorUser = null;
        java.lang.String viewModelTextUser = null;
        java.lang.Boolean viewModelIsUser = null;
        boolean viewModelIsUserBoolean = false;
        java.lang.String viewModelText = null;
        OnClickListenerImpl viewModelClickAndroidViewViewOnClickListener = null;
        java.lang.String viewModelAuthor = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsUser1 = null;
        boolean f_isUserNot = false;
        java.lang.String viewModelTimeAndDate = null;
        java.lang.String viewModelTimeAndDateUser = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAuthorUser1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelText1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTextUser1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAuthor1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTimeAndDate1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTimeAndDateUser1 = null;

        // 0x1ff covers all nine bits; with no bit set nothing is read and no view is touched.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 is the isUser bit 0x1 plus 0x80 and 0x100. Example: only isUser changed, flags
            // 0x1, so this block runs, the other field blocks skip, and below only the visibility
            // calls run.
            if ((dirtyFlags & 0x181L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isUser
                        viewModelIsUser1 = viewModel.isUser;
                    }
                    // Registering slot 0 with the current field replaces any earlier listener on
                    // that slot; with a null model it passes null and the slot stops listening.
                    updateRegistration(0, viewModelIsUser1);


                    // If the model or its isUser field is null, viewModelIsUser stays null and
                    // safeUnbox turns it into false, so f_isUserNot becomes true.
                    if (viewModelIsUser1 != null) {
                        // read viewModel.isUser.get()
                        viewModelIsUser = viewModelIsUser1.get();
                    }


                    // read safeUnbox(viewModel.isUser.get())
                    viewModelIsUserBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsUser);
                    // read !safeUnbox(viewModel.isUser.get())
                    f_isUserNot = !viewModelIsUserBoolean;
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.authorUser
                        viewModelAuthorUser1 = viewModel.authorUser;
                    }
                    updateRegistration(1, viewModelAuthorUser1);


                    if (viewModelAuthorUser1 != null) {
                        // read viewModel.authorUser.get()
                        viewModelAuthorUser = viewModelAuthorUser1.get();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timeAndDateUser
                        viewModelTimeAndDateUser1 = viewModel.timeAndDateUser;
                    }
                    updateRegistration(2, viewModelTimeAndDateUser1);


                    if (viewModelTimeAndDateUser1 != null) {
                        // read viewModel.timeAndDateUser.get()
                        viewModelTimeAndDateUser = viewModelTimeAndDateUser1.get();
                    }
            }
            // 0x180 is only the model and invalidate bits, since the listener depends on the model
            // object alone, not on any field.
            if ((dirtyFlags & 0x180L) != 0) {



                        // The listener object is created once and reused; setValue returns null
                        // when the model is null, so the layouts get a null listener instead of
                        // one holding a null model.
                        if (viewModel != null) {
                            // read (viewModel)::click
                            viewModelClickAndroidViewViewOnClickListener = (((mViewModelClickAndroidViewViewOnClickListener == null) ? (mViewModelClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelClickAndroidViewViewOnClickListener).setValue(viewModel));
                        }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textUser
                        viewModelTextUser1 = viewModel.textUser;
                    }
                    updateRegistration(3, viewModelTextUser1);


                    if (viewModelTextUser1 != null) {
                        // read viewModel.textUser.get()
                        viewModelTextUser = viewModelTextUser1.get();
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.text
                        viewModelText1 = viewModel.text;
                    }
                    updateRegistration(4, viewModelText1);


                    if (viewModelText1 != null) {
                        // read viewModel.text.get()
                        viewModelText = viewModelText1.get();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.author
                        viewModelAuthor1 = viewModel.author;
                    }
                    updateRegistration(5, viewModelAuthor1);


                    if (viewModelAuthor1 != null) {
                        // read viewModel.author.get()
                        viewModelAuthor = viewModelAuthor1.get();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timeAndDate
                        viewModelTimeAndDate1 = viewModel.timeAndDate;
                    }
                    updateRegistration(6, viewModelTimeAndDate1);


                    if (viewModelTimeAndDate1 != null) {
                        // read viewModel.timeAndDate.get()
                        viewModelTimeAndDate = viewModelTimeAndDate1.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x180L) != 0) {
            // api target 1

            this.mboundView1.setOnClickListener(viewModelClickAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(viewModelClickAndroidViewViewOnClickListener);
        }
        // mboundView1 receives the negation and mboundView5 the flag itself, so exactly one of the
        // two gets true.
        if ((dirtyFlags & 0x181L) != 0) {
            // api target 1

            BindingAttributes.setVisibility(this.mboundView1, f_isUserNot);
            BindingAttributes.setVisibility(this.mboundView5, viewModelIsUserBoolean);
        }
        // Each view update uses the same mask as the block that read its value, so a view is
        // touched only when its field, the model, or invalidateAll changed.
        if ((dirtyFlags & 0x1a0L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAuthor, viewModelAuthor);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAuthorUser, viewModelAuthorUser);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvText, viewModelTimeAndDate);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTextUser, viewModelTimeAndDateUser);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, viewModelText);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTimeUser, viewModelTextUser);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Model the click is forwarded to; replaced by setValue on each rebind that follows a
         * model change.
         */
        private ru.lorlatro.feelinintercomclient.ui.fragments.AppealCommentVM value;
        public OnClickListenerImpl setValue(ru.lorlatro.feelinintercomclient.ui.fragments.AppealCommentVM value) {
            this.value = value;
            // Returning null lets executeBindings hand null to setOnClickListener when there is no
            // model.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the stored model's click method.
            this.value.click(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
