/*
 * City server entry, built from a ServerDTO or directly, whose four fields are fixed at
 * construction. equals and hashCode cover all four fields, so the hash never changes and the entry
 * can serve as a set or map key.
 */
package ru.lorlatro.feelinintercomclient.network.model;

import java.util.Objects;

import ru.lorlatro.feelinintercomclient.network.dto.ServerDTO;

public class Server {
    private final String city;
    private final String server;
    private final String port;
    private final String supportNumber;

    /**
     * Copies the DTO's four values; a null dto throws NullPointerException.
     */
    public Server(ServerDTO dto) {
        this(dto.getCity(), dto.getServer(), dto.getPort(), dto.getSupportNumber());
    }

    public Server(String city, String server, String port, String supportNumber) {
        this.city = city;
        this.server = server;
        this.port = port;
        this.supportNumber = supportNumber;
    }

    public String getCity() {
        return city;
    }

    public String getServer() {
        return server;
    }

    public String getPort() {
        return port;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    /**
     * Two entries match only when city, server, port and support number all match, and two null
     * values count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Server that = (Server) o;
        return Objects.equals(city, that.city) &&
                Objects.equals(server, that.server) &&
                Objects.equals(port, that.port) &&
                Objects.equals(supportNumber, that.supportNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(city, server, port, supportNumber);
    }

    // The login spinner shows the city.
    @Override
    public String toString() {
        return city;
    }
}
