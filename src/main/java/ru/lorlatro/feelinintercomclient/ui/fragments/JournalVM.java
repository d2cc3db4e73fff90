/*
 * Exposes one journal entry's date, title and photo to its row, and passes the bound entry to the
 * click callback when the row is tapped.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import android.view.View;

import androidx.core.util.Consumer;
import androidx.databinding.ObservableField;

import ru.lorlatro.feelinintercomclient.network.dto.JournalDto;

public class JournalVM {

    public final ObservableField<String> image = new ObservableField<>();
    public final ObservableField<String> time = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();

    private JournalDto model;
    private Consumer<JournalDto> clickEvent;

    public void bind(JournalDto item, Consumer<JournalDto> clickCallback) {
        this.clickEvent = clickCallback;
        this.model = item;
        // The entry's date goes into the field named time.
        this.time.set(item.getDate());
        this.title.set(item.getTitle());
        this.image.set(item.getPhoto());
    }

    public void click(View view) {
        // With a null callback, the click does nothing.
        if (clickEvent != null)
            clickEvent.accept(model);
    }

}
