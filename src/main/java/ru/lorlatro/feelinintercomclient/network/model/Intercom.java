/*
 * Client-side model of one intercom, filled once by copying every field of an IntercomDTO and read
 * through getters only. A null DTO leaves all fields null. toString returns just the name.
 */
package ru.lorlatro.feelinintercomclient.network.model;

import java.io.Serializable;

import ru.lorlatro.feelinintercomclient.network.dto.IntercomDTO;

public class Intercom implements Serializable {

    private Long id;
    private String intercom;
    private String name;
    private Long relay;
    private String address;
    private String rtsp;

    public Intercom(IntercomDTO dto) {
        // Passing null does not throw; it produces an object whose six fields are all null.
        if (dto == null) {
            return;
        }
        this.id = dto.getId();
        this.intercom = dto.getIntercom();
        this.name = dto.getName();
        this.relay = dto.getRelay();
        this.address = dto.getAddress();
        this.rtsp = dto.getRtsp();
    }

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

   @Override
    public String toString() {
        // Gives null when the DTO was null or carried no name.
        return name;
    }
}
