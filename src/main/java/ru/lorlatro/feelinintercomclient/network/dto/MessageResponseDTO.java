/*
 * Reply whose body is nested under "response", holding error and success as strings; either may be
 * null when the server leaves it out.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

public class MessageResponseDTO {
    @SerializedName("response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        @SerializedName("error")
        public String error;
        @SerializedName("success")
        public String success;
    }
}
