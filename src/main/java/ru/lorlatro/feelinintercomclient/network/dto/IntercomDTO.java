/*
 * Read-only form of an intercom as the server sends it. Gson fills the fields by reflection, and
 * since each is boxed or a String, a key missing from the reply leaves its field null rather than
 * zero.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

public class IntercomDTO {
    @SerializedName("id")
    private Long id;
    @SerializedName("intercom")
    private String intercom;
    @SerializedName("name")
    private String name;
    @SerializedName("relay")
    private Long relay;
    @SerializedName("address")
    private String address;
    @SerializedName("rtsp")
    private String rtsp;

    public Long getId() {
        return id;
    }

    public String getIntercom() {
        return intercom;
    }

    public String getName() {
        return name;
    }

    public Long getRelay() {
        return relay;
    }

    public String getAddress() {
        return address;
    }

    public String getRtsp() {
        return rtsp;
    }
}
