/*
 * Extends Result with a data list of SocialAddDishCategory entries, the same element type
 * SocialMenuData keeps under categories.
 */
package com.calmelix.restcall.model.socialMenu;

import com.calmelix.restcall.model.Result;

import java.util.List;

public class SocialCategoriesResult extends Result {


    private List<SocialAddDishCategory> data;

    public List<SocialAddDishCategory> getData() {
        return data;
    }

    public void setData(List<SocialAddDishCategory> data) {
        this.data = data;
    }
}
