/*
 * Extends Result with a SocialDishInfoData payload in data, read and replaced through its getter
 * and setter.
 */
package com.calmelix.restcall.model.socialMenu;

import com.calmelix.restcall.model.Result;

public class SocialDishInfoResult extends Result {

    private SocialDishInfoData data;

    public SocialDishInfoData getData() {
        return data;
    }

    public void setData(SocialDishInfoData data) {
        this.data = data;
    }


}
