/*
 * User profile as Gson reads it: name, phone, the menu entries and the addresses, with each menu
 * entry held in the nested MenuDTO.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoDTO {
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    /**
     * Null rather than empty when the reply has no "menus" key.
     */
    @SerializedName("menus")
    private List<MenuDTO> menus;
    @SerializedName("address")
    private List<AddressDto> address;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public List<MenuDTO> getMenus() {
        return menus;
    }

    public List<AddressDto> getAddress() {
        return address;
    }

    /**
     * Unlike the outer fields, display and unread are primitives, so a missing key reads as false
     * or 0 instead of null.
     */
    public static class MenuDTO {
        @SerializedName("name")
        private String name;
        @SerializedName("label")
        private String label;
        @SerializedName("display")
        private boolean display;
        @SerializedName("unread")
        private int unread;

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public boolean isDisplay() {
            return display;
        }

        public int getUnread() {
            return unread;
        }
    }
}
