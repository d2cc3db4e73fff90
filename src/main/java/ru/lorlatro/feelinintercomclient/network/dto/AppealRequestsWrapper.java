/*
 * Wraps the getAppeals response, with nullable Boolean success and error flags and a list of
 * appeal summaries under data. The list is null when that key is absent.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppealRequestsWrapper {
    @SerializedName("success")
    private Boolean success;
    @SerializedName("error")
    private Boolean error;
    @SerializedName("data")
    private List<AppealRequestDto> appealRequests;

    public Boolean getSuccess() {
        return success;
    }

    public Boolean getError() {
        return error;
    }

    public List<AppealRequestDto> getAppealRequests() {
        return appealRequests;
    }
}
