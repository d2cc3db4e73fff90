/*
 * Summarises one appeal in the list returned by getAppeals. status is a boxed Integer and stays
 * null when missing. statusText is read from the key stats_text. readed is an int that defaults to
 * 0, and its setter lets a caller change the read flag on the local copy.
 */
package ru.lorlatro.feelinintercomclient.network.dto;

import com.google.gson.annotations.SerializedName;

public class AppealRequestDto {
    @SerializedName("title")
    private String title;
    @SerializedName("date")
    private String date;
    @SerializedName("time")
    private String time;
    @SerializedName("number")
    private long number;
    @SerializedName("id")
    private long id;
    @SerializedName("status")
    private Integer status;
    @SerializedName("stats_text")
    private String statusText;
    @SerializedName("readed")
    private int readed;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public long getNumber() {
        return number;
    }

    public long getId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public int isReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}
