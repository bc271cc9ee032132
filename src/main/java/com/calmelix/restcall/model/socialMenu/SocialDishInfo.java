/*
 * Gson fills a SocialDishInfo from the server's JSON, matching each field to the key named in its
 * SerializedName; the class only hands the values back.
 */
package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A community dish with its hash tags and the ratings users gave it.
 */
public class SocialDishInfo {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * All the tags arrive in one String, not as a list.
     */
    @SerializedName("hashTags")
    private String hashTags;
    /**
     * Stays null when the JSON has no userRatings key, since Gson leaves absent fields unset.
     */
    @SerializedName("userRatings")
    private List<SocialRating> userRatings;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHashTags() {
        return hashTags;
    }

    public List<SocialRating> getUserRatings() {
        return userRatings;
    }
}
