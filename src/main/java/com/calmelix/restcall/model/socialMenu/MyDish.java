/*
 * One dish a user posted, read from JSON through @SerializedName keys. It holds the dish id, name
 * and date; the restaurant's id, name, address and logo; a picture URL; a feedback flag; a
 * SocialDishStatusEnum status; an int rating; and a comment. Each field has a plain getter and
 * setter, and MyDishesData holds a list of these.
 */
package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;
import com.calmelix.restcall.model.PdoBase;

import java.util.Date;

public class MyDish extends PdoBase {
    /**
     * Every key here equals its field name except isFeedback. The annotations pin the JSON keys,
     * so renaming a Java field leaves the wire format unchanged.
     */
    @SerializedName("menuSocialDishId")
    private int menuSocialDishId;
    @SerializedName("name")
    private String name = "";

    /**
     * Starts null, as do restaurantId and comment, while the other strings start empty.
     */
    @SerializedName("date")
    private Date date = null;
    @SerializedName("restaurantId")
    private String restaurantId;
    @SerializedName("restaurantName")
    private String restaurantName = "";
    @SerializedName("restaurantAddress")
    private String restaurantAddress = "";
    @SerializedName("restaurantLogo")
    private String restaurantLogo = "";
    @SerializedName("pictureUrl")
    private String pictureUrl = "";
    /**
     * JSON key isFeedback is bound to the field feedback, read through isFeedback(). This and the
     * next three fields have package access, so code in this package can read them directly.
     */
    @SerializedName("isFeedback")
    boolean feedback;
    @SerializedName("status")
    SocialDishStatusEnum status = SocialDishStatusEnum.WaitForFeedback;
    @SerializedName("rating")
    int rating = 0;
    @SerializedName("comment")
    String comment;

    public int getMenuSocialDishId() {
        return menuSocialDishId;
    }

    public void setMenuSocialDishId(int menuSocialDishId) {
        this.menuSocialDishId = menuSocialDishId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public String getRestaurantLogo() {
        return restaurantLogo;
    }

    public void setRestaurantLogo(String restaurantLogo) {
        this.restaurantLogo = restaurantLogo;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public SocialDishStatusEnum getStatus() {
        return status;
    }

    public void setStatus(SocialDishStatusEnum status) {
        this.status = status;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }
}
