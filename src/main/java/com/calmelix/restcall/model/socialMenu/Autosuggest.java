package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;

/**
 * A dish name suggested while the user types one.
 */
public class Autosuggest {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
