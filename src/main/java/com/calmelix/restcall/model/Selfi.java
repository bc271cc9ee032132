/*
 * Holds a restaurant's selfie settings as plain properties on a PdoBase subclass, storing an int
 * restaurantId and five text fields that start as empty strings. Setters store values without any
 * checks.
 */
package com.calmelix.restcall.model;

public class Selfi extends PdoBase {

    /**
     * Defaults to 0, and nothing here checks that the id matches an existing Restaurant.
     */
    private int restaurantId;
    /**
     * Passing null to any text setter replaces the empty-string default, after which the matching
     * getter returns null.
     */
    private String selfiFrameText = "";
    private String facebookPlaceId = "";
    private String input1Text = "";
    private String input2Text = "";
    private String selfiFirstTitle = "";

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getSelfiFrameText() {
        return selfiFrameText;
    }

    public void setSelfiFrameText(String selfiFrameText) {
        this.selfiFrameText = selfiFrameText;
    }

    public String getFacebookPlaceId() {
        return facebookPlaceId;
    }

    public void setFacebookPlaceId(String facebookPlaceId) {
        this.facebookPlaceId = facebookPlaceId;
    }

    public String getInput1Text() {
        return input1Text;
    }

    public void setInput1Text(String input1Text) {
        this.input1Text = input1Text;
    }

    public String getInput2Text() {
        return input2Text;
    }

    public void setInput2Text(String input2Text) {
        this.input2Text = input2Text;
    }

    public String getSelfiFirstTitle() {
        return selfiFirstTitle;
    }

    public void setSelfiFirstTitle(String selfiFirstTitle) {
        this.selfiFirstTitle = selfiFirstTitle;
    }
}
