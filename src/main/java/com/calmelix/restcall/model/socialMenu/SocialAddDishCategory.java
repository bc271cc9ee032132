package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;

/**
 * A dish category of the community menu. selected is the user's choice on screen; it is not part
 * of the server data.
 */
public class SocialAddDishCategory {

    @SerializedName("id")
    private int id;
    @SerializedName("categoryName")
    private String categoryName;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
