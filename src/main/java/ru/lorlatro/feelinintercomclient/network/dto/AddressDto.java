/*
 * Holds an address parsed by Gson from the keys flat, house, entrance, city, street and korp.
 * Fields are package-private, and there are no setters or constructors, so values come from
 * deserialisation or same-package code. Numbers are boxed Integers and stay null when a key is
 * missing. Equality and hashing cover all six fields.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AddressDto {
    @SerializedName("flat")
    Integer flat;
    @SerializedName("house")
    Integer house;
    @SerializedName("entrance")
    Integer entrance;
    @SerializedName("city")
    String city;
    @SerializedName("street")
    String street;
    @SerializedName("korp")
    String korp;

    public Integer getFlat() {
        return flat;
    }

    public Integer getHouse() {
        return house;
    }

    public Integer getEntrance() {
        return entrance;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getKorp() {
        return korp;
    }

    /**
     * Requires exactly the same class, so a subclass instance never equals an AddressDto.
     * Objects.equals treats two null fields as equal, so two empty addresses compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AddressDto that = (AddressDto) o;
        return Objects.equals(flat, that.flat) &&
                Objects.equals(house, that.house) &&
                Objects.equals(entrance, that.entrance) &&
                Objects.equals(city, that.city) &&
                Objects.equals(street, that.street) &&
                Objects.equals(korp, that.korp);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal addresses land in the same
        // hash bucket.
        return Objects.hash(flat, house, entrance, city, street, korp);
    }
}
