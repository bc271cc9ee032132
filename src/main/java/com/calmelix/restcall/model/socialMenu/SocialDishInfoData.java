/*
 * Groups one SocialDishInfo with a list of SocialPic entries, bound to JSON keys socialDishInfo
 * and socialDishPicsList. The info starts null and the list starts empty. Callers must null-check
 * getSocialDishInfo, but can iterate the list at once unless setSocialDishPicsList stored null.
 */
package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;
import com.calmelix.restcall.model.PdoBase;

import java.util.ArrayList;
import java.util.List;

public class SocialDishInfoData extends PdoBase {
    @SerializedName("socialDishInfo")
    private SocialDishInfo socialDishInfo = null;
    @SerializedName("socialDishPicsList")
    private List<SocialPic> socialDishPicsList = new ArrayList<>();

    public SocialDishInfo getSocialDishInfo() {
        return socialDishInfo;
    }

    public void setSocialDishInfo(SocialDishInfo socialDishInfo) {
        this.socialDishInfo = socialDishInfo;
    }

    public List<SocialPic> getSocialDishPicsList() {
        return socialDishPicsList;
    }

    public void setSocialDishPicsList(List<SocialPic> socialDishPicsList) {
        this.socialDishPicsList = socialDishPicsList;
    }
}
