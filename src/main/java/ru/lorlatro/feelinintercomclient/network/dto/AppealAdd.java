/*
 * Request body for a new appeal: its title and text, the author's name and phone, and the address
 * parts. Gson writes each field under the key in its SerializedName.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

public class AppealAdd {
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("city")
    private String city;
    @SerializedName("street")
    private String street;
    @SerializedName("house")
    private String house;
    @SerializedName("korp")
    private String korp;
    @SerializedName("flat")
    private String flat;

    /**
     * Arguments follow the field order and are all strings; with Gson's default settings a null
     * argument is left out of the JSON.
     */
    public AppealAdd(String title, String text, String name, String phone, String city,
                     String street, String house, String korp, String flat) {
        this.title = title;
        this.text = text;
        this.name = name;
        this.phone = phone;
        this.city = city;
        this.street = street;
        this.house = house;
        this.korp = korp;
        this.flat = flat;
    }
}
