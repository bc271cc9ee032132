/*
 * Extends Result with a RestaurantSocialMenuPicData payload in data, which stays null until set.
 */
package com.calmelix.restcall.model.socialMenu;

import com.calmelix.restcall.model.Result;

public class RestaurantSocialMenuPicsResult extends Result {

    private RestaurantSocialMenuPicData data;

    public RestaurantSocialMenuPicData getData() {
        return data;
    }

    public void setData(RestaurantSocialMenuPicData data) {
        this.data = data;
    }
}
