/*
 * Gson target for one entry of a social feed: a dish picture or post with its author, restaurant,
 * city, rating, hashtag, creation date, and comment and like counts. Each field's @SerializedName
 * key equals its own name. Renaming a field therefore leaves the mapping intact, while changing a
 * key string changes which JSON property fills it. The accessors only read and write fields and
 * never derive one value from another.
 */
package com.calmelix.restcall.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FeedItem {
    /**
     * A key missing from the JSON leaves the field at its Java default after Gson builds the
     * object: 0 for ints, false for booleans, and null for strings and the date.
     */
    @SerializedName("id") private int id ;
    /**
     * The field is isPicture but the accessors are isPicture and setPicture. Bean-style tools
     * therefore see a property named picture, while Gson still reads the JSON key isPicture.
     */
    @SerializedName("isPicture") private boolean isPicture;
    @SerializedName("menuSocialDishId") int menuSocialDishId;
    @SerializedName("appUserId") int appUserId;
    @SerializedName("appUserPictureUrl") String appUserPictureUrl;
    @SerializedName("restaurantId") int restaurantId;
    @SerializedName("pictureUrl") String pictureUrl;
    @SerializedName("rating") int rating;
    @SerializedName("hashtag") String hashtag;
    @SerializedName("url") String url;
    /**
     * How the dtCreation text becomes a Date depends on the date format set on the Gson instance
     * that parses it.
     */
    @SerializedName("dtCreation") Date dtCreation;
    @SerializedName("dishName") String dishName;
    @SerializedName("appUserName") String appUserName;
    @SerializedName("restaurantName") String restaurantName;
    @SerializedName("cityName") String cityName;
    @SerializedName("dishId") int dishId;
    @SerializedName("dishPictureUrl") String dishPictureUrl;
    /**
     * Both counts are stored exactly as received; no setter keeps them in step with anything else.
     */
    @SerializedName("commentsNumber") int commentsNumber;
    @SerializedName("likesNumber") int likesNumber;
    /**
     * Same naming pattern as isPicture: the JSON key is isUserLikePic and the accessors are
     * isUserLikePic and setUserLikePic.
     */
    @SerializedName("isUserLikePic") boolean isUserLikePic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setPicture(boolean isPicture) {
        this.isPicture = isPicture;
    }

    public int getMenuSocialDishId() {
        return menuSocialDishId;
    }

    public void setMenuSocialDishId(int menuSocialDishId) {
        this.menuSocialDishId = menuSocialDishId;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserPictureUrl() {
        return appUserPictureUrl;
    }

    public void setAppUserPictureUrl(String appUserPictureUrl) {
        this.appUserPictureUrl = appUserPictureUrl;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getDtCreation() {
        return dtCreation;
    }

    public void setDtCreation(Date dtCreation) {
        this.dtCreation = dtCreation;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getDishId() {
        return dishId;
    }

    public void setDishId(int dishId) {
        this.dishId = dishId;
    }

    public String getDishPictureUrl() {
        return dishPictureUrl;
    }

    public void setDishPictureUrl(String dishPictureUrl) {
        this.dishPictureUrl = dishPictureUrl;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public int getLikesNumber() {
        return likesNumber;
    }

    public void setLikesNumber(int likesNumber) {
        this.likesNumber = likesNumber;
    }

    public boolean isUserLikePic() {
        return isUserLikePic;
    }

    /**
     * Only changes the flag and leaves likesNumber as it is. A caller that toggles a like must
     * adjust any count it shows.
     */
    public void setUserLikePic(boolean isUserLikePic) {
        this.isUserLikePic = isUserLikePic;
    }

}
