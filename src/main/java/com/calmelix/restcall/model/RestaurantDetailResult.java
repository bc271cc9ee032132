/*
 * Carries a RestaurantDetailData payload in a Result subclass; data stays null until setData runs.
 */
package com.calmelix.restcall.model;

public class RestaurantDetailResult extends Result {

    private RestaurantDetailData data;

    public RestaurantDetailData getData() {
        return data;
    }

    public void setData(RestaurantDetailData data) {
        this.data = data;
    }
}
