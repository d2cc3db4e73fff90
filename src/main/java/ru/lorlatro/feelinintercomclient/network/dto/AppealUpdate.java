/*
 * Carries the request body for updateAppeal: the appeal id, a comment string and a list of read
 * markers. All three can be set through the constructor or changed afterwards with setters before
 * the object is sent.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppealUpdate {

    @SerializedName("id")
    private long id;
    @SerializedName("comment")
    private String comment;
    /**
     * Serialised under the key data, not readed. Each element writes its own readed field, giving
     * an array of objects.
     */
    @SerializedName("data")
    private List<Read> readed;

    public AppealUpdate(long id, String comment, List<Read> readed) {
        this.id = id;
        this.comment = comment;
        this.readed = readed;
    }

    public long getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReaded(List<Read> readed) {
        this.readed = readed;
    }

    public List<Read> getReaded() {
        return readed;
    }
}
