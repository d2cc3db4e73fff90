/*
 * Wraps a single-appeal response, with Boolean success and error flags that are null when their
 * keys are missing, and the appeal read from the data key.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

public class AppealCreateWrapper {
    @SerializedName("success")
    private Boolean success;
    @SerializedName("error")
    private Boolean error;
    @SerializedName("data")
    private AppealCreateDto appeal;

    public Boolean getSuccess() {
        return success;
    }

    public Boolean getError() {
        return error;
    }

    public AppealCreateDto getAppeal() {
        return appeal;
    }
}
