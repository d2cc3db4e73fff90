/*
 * Builds the user's profile from a UserInfoDTO. Name and phone are copied, each menu entry becomes
 * a new MenuModel, and the address list is taken from the DTO. Menus or addresses missing in the
 * DTO leave empty lists rather than null, so callers can iterate without checks.
 */
package ru.lorlatro.feelinintercomclient.network.model;

import java.util.ArrayList;
import java.util.List;

import ru.lorlatro.feelinintercomclient.network.dto.AddressDto;
import ru.lorlatro.feelinintercomclient.network.dto.UserInfoDTO;

public class UserInfo {
    private final String name;
    private final String phone;
    private final List<MenuModel> menus = new ArrayList<>();
    private List<AddressDto> address = new ArrayList<>();

    /**
     * dto must not be null, because its name and phone are read without a check.
     */
    public UserInfo(UserInfoDTO dto) {
        this.name = dto.getName();
        this.phone = dto.getPhone();
        if (dto.getMenus() != null) {
            // Menu models keep the DTO's order, and only name, label, display flag and unread
            // value are carried over.
            for (int i = 0; i < dto.getMenus().size(); i++) {
                MenuModel menuModel = new MenuModel();
                menuModel.setName(dto.getMenus().get(i).getName());
                menuModel.setLabel(dto.getMenus().get(i).getLabel());
                menuModel.setDisplay(dto.getMenus().get(i).isDisplay());
                menuModel.setUnread(dto.getMenus().get(i).getUnread());
                menus.add(menuModel);
            }
        }

        if (dto.getAddress() != null) {
            // The empty default list stays only when the DTO has no address list; otherwise the
            // DTO's list is kept as returned.
            address = dto.getAddress();
        }
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it change this profile.
     */
    public List<MenuModel> getMenus() {
        return menus;
    }

    public List<AddressDto> getAddress() {
        return address;
    }
}
