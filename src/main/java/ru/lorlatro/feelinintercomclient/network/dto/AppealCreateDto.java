/*
 * Holds one full appeal as returned by the add, update and get calls, including its comment
 * thread. Gson fills the private fields and only getters are exposed. The primitives id and read
 * default to 0 and false when their keys are missing, while the strings and the comment list stay
 * null. equals and hashCode cover every field, including the nested comments.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class AppealCreateDto {
    @SerializedName("title")
    private String title;
    @SerializedName("date")
    private String date;
    @SerializedName("time")
    private String time;
    @SerializedName("id")
    private long id;
    /**
     * status is the raw value and statusText the readable form. Both are kept as strings here.
     */
    @SerializedName("status")
   private String status;
    @SerializedName("status_text")
    private String statusText;
    /**
     * The JSON key readed is mapped onto a boolean, so Gson expects true or false in this
     * response. AppealRequestDto keeps the same key as an int instead.
     */
    @SerializedName("readed")
    private boolean read;
    @SerializedName("text")
    private String text;
    /**
     * May be null when the key is absent. Comparing two appeals then relies on
     * AppealComment.equals for each element in order.
     */
    @SerializedName("comment")
    private List<AppealComment> comments;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean isRead() {
        return read;
    }

    public String getText() {
        return text;
    }

    public List<AppealComment> getComments() {
        return comments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppealCreateDto that = (AppealCreateDto) o;
        return id == that.id &&
                read == that.read &&
                Objects.equals(title, that.title) &&
                Objects.equals(date, that.date) &&
                Objects.equals(time, that.time) &&
                Objects.equals(status, that.status) &&
                Objects.equals(statusText, that.statusText) &&
                Objects.equals(text, that.text) &&
                Objects.equals(comments, that.comments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, date, time, id, status, statusText, read, text, comments);
    }
}
