/*
 * Turns an AppealRequestDto into the labelled strings and the bold-or-normal style of one request
 * row, and marks the request as read when its row is tapped.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import android.view.View;

import androidx.core.util.Consumer;
import androidx.databinding.ObservableField;

import ru.lorlatro.feelinintercomclient.network.dto.AppealRequestDto;

public class AppealRequestVM {

    public final ObservableField<String> date = new ObservableField<>();
    public final ObservableField<String> time = new ObservableField<>();
    public final ObservableField<String> number = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    /**
     * status starts empty, and is empty again for a request without status text.
     */
    public final ObservableField<String> status = new ObservableField<>("");
    /**
     * Holds a text style name, either bold or normal, for the layout to apply.
     */
    public final ObservableField<String> textStyle = new ObservableField<>("normal");

    private AppealRequestDto model;
    private Consumer<AppealRequestDto> clickEvent;

    public void bind(AppealRequestDto item, Consumer<AppealRequestDto> clickCallback) {
        this.clickEvent = clickCallback;
        this.model = item;
        this.date.set(item.getDate());
        this.time.set(item.getTime());
        // For example, id 42 gives Заявка № 42, and a title Лифт gives Тема: Лифт.
        this.number.set("Заявка № " + item.getId());
        this.title.set("Тема: " + item.getTitle());
        if (item.getStatusText() != null) {
            this.status.set("Статус " + item.getStatusText());
        } else {
            this.status.set("");
        }
        // A value of 0 means unread. A recycled row's view model may still hold bold.
        textStyle.set(item.isReaded() == 0 ? "bold" : "normal");
    }

    public void click(View view) {
        // Only the in-memory DTO and this row's style change here. The read flag is set before the
        // callback runs, so the callback already sees 1.
        textStyle.set("normal");
        model.setReaded(1);
        if (clickEvent != null)
            clickEvent.accept(model);
    }
}
