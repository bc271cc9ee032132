package com.calmelix.restcall.model;

/**
 * The restaurant of loved dishes, keyed by its id in RestaurantAndDish: its name and whether its
 * title is written in white.
 */
public class RestaurantLoved {

    private String name;
    private boolean textColorWhite;

    public String getName() {
        return name;
    }

    public boolean isTextColorWhite() {
        return textColorWhite;
    }
}
