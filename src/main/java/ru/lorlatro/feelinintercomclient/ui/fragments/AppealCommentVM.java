/*
 * Holds the bindable fields for one chat comment row. Depending on isClient(), it fills either the
 * client's group of fields or the manager's, and it forwards row clicks with the bound comment.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import android.view.View;

import androidx.core.util.Consumer;
import androidx.databinding.ObservableField;

import ru.lorlatro.feelinintercomclient.App;
import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.dto.AppealComment;

public class AppealCommentVM {

    public final ObservableField<String> authorUser = new ObservableField<>();
    public final ObservableField<String> textUser = new ObservableField<>();
    public final ObservableField<String> timeAndDateUser = new ObservableField<>();
    public final ObservableField<String> author = new ObservableField<>();
    public final ObservableField<String> text = new ObservableField<>();
    public final ObservableField<String> timeAndDate = new ObservableField<>();
    /**
     * Tells the layout which group to show; it is true only when isClient() is exactly 1.
     */
    public final ObservableField<Boolean> isUser = new ObservableField<>();

    private AppealComment model;
    private Consumer<AppealComment> clickEvent;

    public void bind(AppealComment item, Consumer<AppealComment> clickCallback) {
        this.clickEvent = clickCallback;
        this.model = item;
        this.isUser.set(item.isClient() == 1);
        // Any value other than 1 goes to the manager group. Only the chosen group is written, so
        // the other group keeps whatever an earlier bind left in it.
        if (item.isClient() == 1) {
            // Author labels come from string resources through App's context, not from the comment
            // itself.
            this.authorUser.set(App.getContext().get().getString(R.string.you));
            this.textUser.set(item.getText());
            this.timeAndDateUser.set(item.getTimeAndDate());
        } else {
            this.author.set(App.getContext().get().getString(R.string.author_manager));
            this.text.set(item.getText());
            this.timeAndDate.set(item.getTimeAndDate());
        }
    }

    public void click(View view) {
        if (clickEvent != null)
            clickEvent.accept(model);
    }
}
