package com.calmelix.restcall.model;

import java.util.Date;

/**
 * One push notification of the user's history. restaurantId is 0 for a message of the app
 * itself, which has no restaurant details.
 */
public class PushData {

    private String subject;
    private String content;
    private Date date;
    private int restaurantId;
    private String restaurantName;
    private String restaurantAddress;
    private String restaurantPicture;

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public Date getDate() {
        return date;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public String getRestaurantPicture() {
        return restaurantPicture;
    }
}
