package com.calmelix.restcall.model;

import com.calmelix.restcall.model.socialMenu.SocialUser;

import java.util.Date;

/**
 * The user of the table side: the social user's identity (unique id, name, birthday, push
 * frequency) plus the wedding date, the city and the Firebase push token.
 */
public class AppUser extends SocialUser {

    private Date wedding;
    private String city;
    private String firebaseToken;

    public Date getWedding() {
        return wedding;
    }

    public void setWedding(Date wedding) {
        this.wedding = wedding;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }
}
