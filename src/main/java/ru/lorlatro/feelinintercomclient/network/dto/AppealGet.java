/*
 * Serves as the request body for getAppeal and serialises to a single id field naming the appeal
 * to fetch.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

public class AppealGet {
    @SerializedName("id")
    private long id;

    public AppealGet(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
