/*
 * Holds two lists of picture URLs, read from JSON keys urlUsers and urlDishes, plus an int
 * socialMenuDishNum. The Java field names differ from those keys, and @SerializedName binds them.
 */
package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;
import com.calmelix.restcall.model.PdoBase;

import java.util.ArrayList;
import java.util.List;

public class RestaurantSocialMenuPicData extends PdoBase {
    /**
     * Both lists start empty, but the setters store whatever reference they get, including null.
     */
    @SerializedName("urlUsers")
    private List<String> usersPicUrls = new ArrayList<>();


    @SerializedName("urlDishes")
    private List<String> dishesPicUrls = new ArrayList<>();

    /**
     * Kept apart from the lists, so it need not equal dishesPicUrls.size().
     */
    @SerializedName("socialMenuDishNum")
    private int socialMenuDishNum = 0;

    public int getSocialMenuDishNum() {
        return socialMenuDishNum;
    }

    public void setSocialMenuDishNum(int socialMenuDishNum) {
        this.socialMenuDishNum = socialMenuDishNum;
    }


    public List<String> getUsersPicUrls() {
        return usersPicUrls;
    }

    public void setUsersPicUrls(List<String> usersPicUrls) {
        this.usersPicUrls = usersPicUrls;
    }

    public List<String> getDishesPicUrls() {
        return dishesPicUrls;
    }

    public void setDishesPicUrls(List<String> dishesPicUrls) {
        this.dishesPicUrls = dishesPicUrls;
    }
}
