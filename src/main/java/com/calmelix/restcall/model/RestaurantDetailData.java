/*
 * Carries three text values of a restaurant (its name, its address and its picture URL) through
 * accessor pairs that store and return them unchanged, with no checks.
 */
package com.calmelix.restcall.model;

/**
 * The restaurant shown on top of the dish rating screen.
 */
public class RestaurantDetailData {

    private String name;
    private String address;
    private String pictureUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
