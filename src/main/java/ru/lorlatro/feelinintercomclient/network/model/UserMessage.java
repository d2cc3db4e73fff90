/*
 * Holds the fields of a support message the user entered, fixed at construction with no setters.
 * ApiRepository.sendMessage reads each getter into a form part; nameMiddle is sent as
 * "father_name" and address as "adres".
 */
package ru.lorlatro.feelinintercomclient.network.model;

public class UserMessage {
    private String surname;
    private String name;
    private String nameMiddle;
    private String phone;
    private String address;
    private String subject;

    /**
     * Nothing is checked here, so any argument may be null.
     */
    public UserMessage(String surname, String name, String nameMiddle, String phone,
                       String address, String subject) {
        this.surname = surname;
        this.name = name;
        this.nameMiddle = nameMiddle;
        this.phone = phone;
        this.address = address;
        this.subject = subject;
    }

    public String getSurname() {
        return surname;
    }

    public String getName() {
        return name;
    }

    public String getNameMiddle() {
        return nameMiddle;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getSubject() {
        return subject;
    }
}
