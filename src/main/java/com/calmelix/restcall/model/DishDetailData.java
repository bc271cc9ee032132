package com.calmelix.restcall.model;

import com.calmelix.restcall.model.socialMenu.MyDish;

/**
 * The detail of one of the user's social dishes, for its edit page: the dish as listed in
 * MyDish plus its author, category, like count, tags and the reason of a refusal.
 */
public class DishDetailData extends MyDish {

    private String appUserName;
    private String appUserPicture;
    private int categoryId;
    private int like;
    private String refusedReason;
    private String tags;

    public String getAppUserName() {
        return appUserName;
    }

    public String getAppUserPicture() {
        return appUserPicture;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getLike() {
        return like;
    }

    public String getRefusedReason() {
        return refusedReason;
    }

    public String getTags() {
        return tags;
    }
}
