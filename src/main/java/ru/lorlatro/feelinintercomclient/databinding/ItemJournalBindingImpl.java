/*
 * Binds a journal list row to a JournalVM: the title and time observables fill two text views, the
 * image observable is loaded into the rounded image view with a placeholder drawable, and a click
 * on the root layout goes to the view model's click method. Setting a view model or an observable
 * change only sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes the
 * bits, rereads only the affected observables and updates the matching views. Local ids 0, 1 and 2
 * tie title, time and image together between updateRegistration and onFieldChange.
 */
package ru.lorlatro.feelinintercomclient.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.lorlatro.feelinintercomclient.BR;
import ru.lorlatro.feelinintercomclient.R;

public class ItemJournalBindingImpl extends ItemJournalBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private OnClickListenerImpl mViewModelClickAndroidViewViewOnClickListener;

    public ItemJournalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are collected: index 0 is the root LinearLayout, indexes 1 to 3 the image and
        // the two text views; at most three observable fields can be registered.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemJournalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.imageView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvEventTime.setTag(null);
        this.tvEventTitle.setTag(null);
        setRootTag(root);
        // Starts with only bit 0x10 set, so the first pass refreshes every view; with no view
        // model yet, texts are cleared, setUrl gets a null url with the placeholder and no click
        // listener is attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 sits in every mask used in executeBindings (0x19, 0x1a, 0x1c, 0x18), so
                // this single bit forces a full refresh.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only viewModel is accepted; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ru.lorlatro.feelinintercomclient.ui.fragments.JournalVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ru.lorlatro.feelinintercomclient.ui.fragments.JournalVM ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in every mask, so a new view model rereads title, time and image and
            // rebuilds the listener; for example 0x8 & 0x1c is nonzero, so the image reloads.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change under id 2, the image, sets bit 0x4; only mask 0x1c contains it, so the next
        // pass reloads just the image.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelImage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // field id 0 means the whole observable changed
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Other property ids return false and request no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTime(androidx.databinding.ObservableField<java.lang.String> ViewModelTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImage(androidx.databinding.ObservableField<java.lang.String> ViewModelImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change landing during the view updates
            // sets fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTimeGet = null;
        java.lang.String viewModelTitleGet = null;
        java.lang.String viewModelImageGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelImage = null;
        ru.lorlatro.feelinintercomclient.ui.fragments.JournalVM viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelTime = null;
        OnClickListenerImpl viewModelClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    // Re-registering, even with null, moves the observer under id 0 off any
                    // previous view model's title, so an old view model no longer marks this row
                    // dirty.
                    updateRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.time
                        viewModelTime = viewModel.time;
                    }
                    updateRegistration(1, viewModelTime);


                    if (viewModelTime != null) {
                        // read viewModel.time.get()
                        viewModelTimeGet = viewModelTime.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.image
                        viewModelImage = viewModel.image;
                    }
                    updateRegistration(2, viewModelImage);


                    if (viewModelImage != null) {
                        // read viewModel.image.get()
                        viewModelImageGet = viewModelImage.get();
                    }
            }
            // The listener depends only on the view model, so it is rebuilt for bits 0x8 and 0x10
            // alone.
            if ((dirtyFlags & 0x18L) != 0) {



                    if (viewModel != null) {

                            if (mViewModelClickAndroidViewViewOnClickListener == null) {
                                mViewModelClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                            }
                        // The view model is non-null in this branch, so the stored listener is
                        // used directly instead of the setValue result.
                        mViewModelClickAndroidViewViewOnClickListener.setValue(viewModel);
                        viewModelClickAndroidViewViewOnClickListener = mViewModelClickAndroidViewViewOnClickListener;
                    }
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // The placeholder R.drawable.icon is read from the image view's resources on each
            // image refresh and passed with the url to setUrl.
            ru.lorlatro.feelinintercomclient.utils.BindingAttributes.setUrl(this.imageView, viewModelImageGet, getDrawableFromResource(this.imageView, R.drawable.icon));
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // With a null view model the local listener stays null, which removes click handling
            // from the row.
            this.mboundView0.setOnClickListener(viewModelClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEventTime, viewModelTimeGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEventTitle, viewModelTitleGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ru.lorlatro.feelinintercomclient.ui.fragments.JournalVM value;
        public OnClickListenerImpl setValue(ru.lorlatro.feelinintercomclient.ui.fragments.JournalVM value) {
            this.value = value;
            // Null in, null out, so a cleared view model can clear the root's click listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked root view to the view model.
            this.value.click(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.time
        flag 2 (0x4L): viewModel.image
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
