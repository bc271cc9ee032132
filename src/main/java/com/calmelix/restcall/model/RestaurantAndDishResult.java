/*
 * Carries a RestaurantAndDish payload in a Result subclass; data stays null until setData runs.
 */
package com.calmelix.restcall.model;

public class RestaurantAndDishResult extends Result {
    private RestaurantAndDish data;

    public RestaurantAndDish getData() {
        return data;
    }

    public void setData(RestaurantAndDish data) {
        this.data = data;
    }
}
