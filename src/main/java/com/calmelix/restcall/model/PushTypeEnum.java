/*
 * Maps each push type string to the activity class that handles it, and falls back to RESTAURANTS
 * for any other input.
 */
package com.calmelix.restcall.model;

import com.calmelix.restcall.GiftActivity;
import com.calmelix.restcall.MenusAroundActivity;
import com.calmelix.restcall.WaitingActivity;

public enum PushTypeEnum {
    /**
     * RESTAURANTS and MY_DISH both map to MenusAroundActivity.
     */
    RESTAURANTS("restaurants", MenusAroundActivity.class),
    RESTAURANT_ID("restaurant_id", WaitingActivity.class),
    DEALS("deals", GiftActivity.class),
    MY_DISH("my_dish", MenusAroundActivity.class);

    String value;
    Class clazz;

    PushTypeEnum(String value, Class clazz) {
        this.value = value;
        this.clazz = clazz;
    }

    public String getValue() {
        return value;
    }

    public Class getClazz() {
        return clazz;
    }

    /**
     * Does a linear, case-sensitive scan, so "deals" gives DEALS, while "Deals", an unknown string
     * or null all give RESTAURANTS, since equals returns false for a null argument.
     */
    public static PushTypeEnum fromString(String s) {
        for (PushTypeEnum pte : values()) {
            if (pte.value.equals(s)) {
                return pte;
            }
        }
        return RESTAURANTS;
    }
}
