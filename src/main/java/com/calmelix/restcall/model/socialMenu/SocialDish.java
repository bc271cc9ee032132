package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;
import com.calmelix.restcall.model.PdoBase;

import java.util.List;

/**
 * A dish of a restaurant's community menu, with its pictures and counters. categoryId comes as a
 * String; callers compare it with the category ids as text or parse it.
 */
public class SocialDish extends PdoBase {

    @SerializedName("name")
    private String name;
    @SerializedName("categoryId")
    private String categoryId;
    @SerializedName("picturesArray")
    private List<String> picturesArray;
    @SerializedName("averageFeedback")
    private String averageFeedback;
    @SerializedName("likesNumber")
    private int likesNumber;
    @SerializedName("commentsNumber")
    private int commentsNumber;

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public List<String> getPicturesArray() {
        return picturesArray;
    }

    public String getAverageFeedback() {
        return averageFeedback;
    }

    public int getLikesNumber() {
        return likesNumber;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }
}
