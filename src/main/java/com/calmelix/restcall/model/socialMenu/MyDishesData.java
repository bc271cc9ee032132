/*
 * Pairs an int lastLikeDishes count with a list of MyDish entries under JSON keys lastLikeDishes
 * and dishes. The list starts empty rather than null, though setDishes can still store null.
 */
package com.calmelix.restcall.model.socialMenu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyDishesData {
    @SerializedName("lastLikeDishes")
    private int lastLikeDishes = 0;

    @SerializedName("dishes")
    private List<MyDish> dishes = new ArrayList<>();


    public int getLastLikeDishes() {
        return lastLikeDishes;
    }

    public void setLastLikeDishes(int lastLikeDishes) {
        this.lastLikeDishes = lastLikeDishes;
    }

    public List<MyDish> getDishes() {
        return dishes;
    }

    public void setDishes(List<MyDish> dishes) {
        this.dishes = dishes;
    }
}
