/*
 * Represents one comment on an appeal, either parsed from JSON or built with the constructor. The
 * author flag stays the raw int from is_client, and the timestamp stays an unparsed string.
 * Equality and hashing use all three fields, which lets AppealCreateDto compare its comment lists.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppealComment {
    @SerializedName("text")
    private String text;
    @SerializedName("is_client")
    private int isClient;
    @SerializedName("datetime")
    private String timeAndDate;

    public AppealComment(String text, int isClient, String timeAndDate) {
        this.text = text;
        this.isClient = isClient;
        this.timeAndDate = timeAndDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppealComment that = (AppealComment) o;
        return isClient == that.isClient &&
                Objects.equals(text, that.text) &&
                Objects.equals(timeAndDate, that.timeAndDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, isClient, timeAndDate);
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the int from is_client rather than a boolean, so callers must compare it against a
     * value themselves.
     */
    public int isClient() {
        return isClient;
    }

    public String getTimeAndDate() {
        return timeAndDate;
    }
}
