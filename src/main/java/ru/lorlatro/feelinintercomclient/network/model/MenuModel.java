/*
 * Mutable menu entry with the same four fields as UserInfoDTO.MenuDTO, but with setters and no
 * JSON names. A new instance starts with null strings, false and 0.
 */
package ru.lorlatro.feelinintercomclient.network.model;

public class MenuModel {
    private String name;
    private String label;
    private boolean display;
    private int unread;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
