/*
 * One picture posted for a dish, read from JSON through @SerializedName keys. It holds a date, a
 * restaurant id and name, a picture URL, a like count and a like flag, a link URL, a rating,
 * comment and commentRestaurant texts, a SocialUser and a ForeignUserEnum value. Most strings
 * start empty and foreignUser starts at LOOKEAT, while the date, restaurantId and user start null.
 * Getters and setters do no conversion.
 */
package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;
import com.calmelix.restcall.model.PdoBase;

import java.util.Date;

public class SocialPic extends PdoBase {

    /**
     * Bound to JSON key date although the field is named commentDate; renaming the field keeps
     * that key.
     */
    @SerializedName("date")
    private Date commentDate;

    @SerializedName("restaurantId")
    private String restaurantId;

    /**
     * This key alone uses underscores and must match the payload exactly; a dishPictureUrl key in
     * the JSON would not be read.
     */
    @SerializedName("dish_picture_url")
    private String dishPictureUrl = "";

    /**
     * Held as a String starting at "0", so callers must parse it before counting, and the setter
     * accepts any text.
     */
    @SerializedName("likesNumber")
    private String likesNumber = "0";

    @SerializedName("restaurantName")
    private String restaurantName = "";

    /**
     * The getter is isUserLikePic() and the setter is setUserLikePic(), while the JSON key keeps
     * the is prefix.
     */
    @SerializedName("isUserLikePic")
    private boolean isUserLikePic = false;

    @SerializedName("facebookOrInstagramLinkUrl")
    private String facebookOrInstagramLinkUrl = "";

    /**
     * Also a String that starts empty, unlike MyDish's int rating, which starts at 0.
     */
    @SerializedName("rating")
    private String rating = "";

    @SerializedName("comment")
    private String comment = "";

    @SerializedName("commentRestaurant")
    private String commentRestaurant = "";

    /**
     * Starts null, so code that reads user details must check getUser first.
     */
    @SerializedName("user")
    private SocialUser user = null;

    @SerializedName("foreignUser")
    private ForeignUserEnum foreignUser = ForeignUserEnum.LOOKEAT;

    public ForeignUserEnum getForeignUser() {
        return foreignUser;
    }

    public void setForeignUser(ForeignUserEnum foreignUser) {
        this.foreignUser = foreignUser;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentRestaurant() {
        return commentRestaurant;
    }

    public void setCommentRestaurant(String commentRestaurant) {
        this.commentRestaurant = commentRestaurant;
    }

    public SocialUser getUser() {
        return user;
    }

    public void setUser(SocialUser user) {
        this.user = user;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public Date getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(Date commentDate) {
        this.commentDate = commentDate;
    }

    public String getFacebookOrInstagramLinkUrl() {
        return facebookOrInstagramLinkUrl;
    }

    public void setFacebookOrInstagramLinkUrl(String facebookOrInstagramLinkUrl) {
        this.facebookOrInstagramLinkUrl = facebookOrInstagramLinkUrl;
    }

    public boolean isUserLikePic() {
        return isUserLikePic;
    }

    public void setUserLikePic(boolean userLikePic) {
        isUserLikePic = userLikePic;
    }

    public String getDishPictureUrl() {
        return dishPictureUrl;
    }

    public void setDishPictureUrl(String dishPictureUrl) {
        this.dishPictureUrl = dishPictureUrl;
    }

    public String getLikesNumber() {
        return likesNumber;
    }

    public void setLikesNumber(String likesNumber) {
        this.likesNumber = likesNumber;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }
}
