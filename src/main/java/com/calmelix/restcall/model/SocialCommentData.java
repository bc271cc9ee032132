/*
 * Holds the dish and restaurant details that travel together as one mutable object: a dish id,
 * name and picture URL, a restaurant id, name, address and picture URL, a dish detail id, an
 * upload flag and a NameActivity value. The constructor fills every field in one call. After that,
 * each field has a plain getter and setter, and no method checks or derives a value.
 */
package com.calmelix.restcall.model;

public class SocialCommentData {

    /**
     * Three constants that are stored as given; nothing in this class branches on them.
     */
    public enum NameActivity {
        CREATE_DISH, MY_DISHES, DISH_DETAIL
    }

    private String dishPicUrl;
    private String restaurantId;
    private String dishName, dishId, dishDetailId;
    /**
     * The false initializer never shows, because the only constructor always assigns this flag
     * from its argument.
     */
    private boolean fromUploadPicture = false;
    private String restaurantName, restaurantAddress, restaurantPictureUrl;
    private NameActivity nameActivity;

    /**
     * The parameter order differs from the field declaration order: dishId comes before dishName
     * and dishPicUrl, the four restaurant values follow, and dishDetailId comes after the flag.
     * Most parameters are String, so the compiler cannot catch swapped arguments. Callers must
     * pass them in exactly this order.
     */
    public SocialCommentData(String dishId,
                             String dishName,
                             String dishPicUrl,
                             String restaurantId, String restaurantName, String restaurantAddress, String restaurantPictureUrl,
                             boolean fromUploadPicture,
                             String dishDetailId,
                             NameActivity nameActivity) {
        this.dishId = dishId;
        this.dishName = dishName;
        this.dishPicUrl = dishPicUrl;
        this.restaurantId = restaurantId;
        this.restaurantName = restaurantName;
        this.restaurantAddress = restaurantAddress;
        this.restaurantPictureUrl = restaurantPictureUrl;
        this.fromUploadPicture = fromUploadPicture;
        this.dishDetailId = dishDetailId;
        this.nameActivity = nameActivity;
    }

    public String getDishPicUrl() {
        return dishPicUrl;
    }

    public void setDishPicUrl(String dishPicUrl) {
        this.dishPicUrl = dishPicUrl;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getDishId() {
        return dishId;
    }

    public void setDishId(String dishId) {
        this.dishId = dishId;
    }

    public String getDishDetailId() {
        return dishDetailId;
    }

    public void setDishDetailId(String dishDetailId) {
        this.dishDetailId = dishDetailId;
    }

    public boolean isFromUploadPicture() {
        return fromUploadPicture;
    }

    public void setFromUploadPicture(boolean fromUploadPicture) {
        this.fromUploadPicture = fromUploadPicture;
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

    public String getRestaurantPictureUrl() {
        return restaurantPictureUrl;
    }

    public void setRestaurantPictureUrl(String restaurantPictureUrl) {
        this.restaurantPictureUrl = restaurantPictureUrl;
    }

    public NameActivity getNameActivity() {
        return nameActivity;
    }

    public void setNameActivity(NameActivity nameActivity) {
        this.nameActivity = nameActivity;
    }
}
