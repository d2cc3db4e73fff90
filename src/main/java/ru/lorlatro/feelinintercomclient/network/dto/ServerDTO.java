/*
 * Describes one entry of the server list from getServers. Gson reads every field as a string,
 * including port, and only getters are exposed.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

public class ServerDTO {
    @SerializedName("city")
    private String city;
    @SerializedName("server")
    private String server;
    @SerializedName("link")
    private String link;
    /**
     * Kept as text, so nothing here parses or range-checks the port.
     */
    @SerializedName("port")
    private String port;
    @SerializedName("support_number")
    private String supportNumber;
    @SerializedName("oferta")
    private String oferta;

    public String getCity() {
        return city;
    }

    public String getServer() {
        return server;
    }

    public String getLink() {
        return link;
    }

    public String getPort() {
        return port;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public String getOferta() {
        return oferta;
    }
}
