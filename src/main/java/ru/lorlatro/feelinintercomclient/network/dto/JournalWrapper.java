/*
 * Envelope of the journal reply: Gson reads the entries from the "data" key and the two flags
 * beside them, and an absent flag or list stays null.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JournalWrapper {
    @SerializedName("success")
    private Boolean success;
    @SerializedName("error")
    private Boolean error;
    @SerializedName("data")
    private List<JournalDto> journal;

    public Boolean getSuccess() {
        return success;
    }

    public Boolean getError() {
        return error;
    }

    public List<JournalDto> getJournal() {
        return journal;
    }
}
