/*
 * Extends Result with a SocialMenuData payload in data, which stays null until set.
 */
package com.calmelix.restcall.model.socialMenu;

import com.calmelix.restcall.model.Result;

public class SocialMenuResult extends Result {


    private SocialMenuData data;

    public SocialMenuData getData() {
        return data;
    }

    public void setData(SocialMenuData data) {
        this.data = data;
    }

}
