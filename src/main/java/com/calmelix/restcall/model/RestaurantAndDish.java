/*
 * Bundles a list of MenuDish items with a map from Integer keys to RestaurantLoved entries; both
 * start empty, and the getters return the stored collections themselves, so changes made by
 * callers show up here.
 */
package com.calmelix.restcall.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestaurantAndDish {

    private List<MenuDish> dishes = new ArrayList<>();
    private Map<Integer, RestaurantLoved> restaurants = new HashMap<>();

    public List<MenuDish> getDishes() {
        return dishes;
    }

    public void setDishes(List<MenuDish> dishes) {
        this.dishes = dishes;
    }

    public Map<Integer, RestaurantLoved> getRestaurants() {
        return restaurants;
    }

    public void setRestaurants(Map<Integer, RestaurantLoved> restaurants) {
        this.restaurants = restaurants;
    }
}
