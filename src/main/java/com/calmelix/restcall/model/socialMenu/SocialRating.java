package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One user's rating of a community dish. feedback is the mark 1 to 5, sent as text.
 */
public class SocialRating {

    @SerializedName("date")
    private Date date;
    @SerializedName("description")
    private String description;
    @SerializedName("feedback")
    private String feedback;
    @SerializedName("user")
    private SocialUser user;

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedback() {
        return feedback;
    }

    public SocialUser getUser() {
        return user;
    }
}
