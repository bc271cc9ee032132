/*
 * A menu read from JSON: a name, a Restaurant, a list of SocialAddDishCategory categories and a
 * list of SocialDish dishes. The no-argument constructor leaves both lists empty and leaves name
 * and restaurant null. Every field has a plain getter and setter.
 */
package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;
import com.calmelix.restcall.model.PdoBase;
import com.calmelix.restcall.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class SocialMenuData extends PdoBase {
    @SerializedName("name")
    private String name;

    @SerializedName("restaurant")
    private Restaurant restaurant;

    @SerializedName("categories")
    private List<SocialAddDishCategory> categories = new ArrayList<>();

    @SerializedName("dishes")
    private List<SocialDish> dishes = new ArrayList<>();

    public SocialMenuData() {
    }

    /**
     * Stores the caller's list references, not copies. Later changes to those lists show through
     * getCategories and getDishes, and a null argument is kept as null.
     */
    public SocialMenuData(List<SocialAddDishCategory> categories, List<SocialDish> dishes) {
        this.categories = categories;
        this.dishes = dishes;
    }

    public List<SocialAddDishCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<SocialAddDishCategory> categories) {
        this.categories = categories;
    }

    public List<SocialDish> getDishes() {
        return dishes;
    }

    public void setDishes(List<SocialDish> dishes) {
        this.dishes = dishes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        this.restaurant = restaurant;
    }
}
