/*
 * One journal entry as Gson reads it from the server: a date, a title and a photo, all kept as
 * strings.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class JournalDto {
    @SerializedName("date")
    private String date;
    @SerializedName("title")
    private String title;
    @SerializedName("photo")
    private String photo;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Two entries are equal when all three fields match, with nulls compared through
     * Objects.equals; hashCode hashes the same three fields, so equal entries always hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JournalDto that = (JournalDto) o;
        return Objects.equals(date, that.date) &&
                Objects.equals(title, that.title) &&
                Objects.equals(photo, that.photo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, title, photo);
    }
}
