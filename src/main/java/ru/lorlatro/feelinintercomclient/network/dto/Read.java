/*
 * Wraps a single int written under the readed key. AppealUpdate sends a list of these.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

public class Read {
    @SerializedName("readed")
    int read;

    public Read(int read) {
        this.read = read;
    }
}
