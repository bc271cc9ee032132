/*
 * Holds one user's profile for JSON mapping with Gson. Each field's @SerializedName key equals the
 * field name, so renaming a field in Java keeps the JSON key unchanged. The class only stores
 * values through plain getters and setters, with no checks or derived data; what PdoBase adds is
 * not shown here.
 */
package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;
import com.calmelix.restcall.model.PdoBase;

import java.util.Date;

public class SocialUser extends PdoBase {


    @SerializedName("appUserId")
    private String appUserId;
    @SerializedName("uniqueId")
    private String uniqueId;
    @SerializedName("phoneType")
    private String phoneType;
    @SerializedName("mail")
    private String mail;
    /**
     * Gson turns this into a Date using the date format its Gson instance is set up with; null
     * here means the key was absent or null.
     */
    @SerializedName("birthday")
    private Date birthday;
    /**
     * The three counts are primitives, so a missing JSON key or the five-argument constructor
     * leaves them at 0 rather than null, and 0 cannot be told apart from an explicit zero.
     */
    @SerializedName("nbPictures")
    private int nbPictures;
    @SerializedName("pushFrequency")
    private int pushFrequency;
    @SerializedName("points")
    private int points;
    @SerializedName("pictureUrl")
    private String pictureUrl;
    @SerializedName("name")
    private String name;


    // Every text field starts out with the value of its argument.
    public SocialUser(String name, String pictureUrl, String appUserId, String uniqueId, String phoneType) {
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.appUserId = appUserId;
        this.uniqueId = uniqueId;
        this.phoneType = phoneType;
    }

    /**
     * Gson can build instances through this no-argument constructor. It then sets by reflection
     * each field it finds in the JSON, and the rest stay null or 0.
     */
    public SocialUser() {
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }


    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }


    public int getPushFrequency() {
        return pushFrequency;
    }

    public void setPushFrequency(int pushFrequency) {
        this.pushFrequency = pushFrequency;
    }

    public int getNbPictures() {
        return nbPictures;
    }

    public void setNbPictures(int nbPictures) {
        this.nbPictures = nbPictures;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }
}
