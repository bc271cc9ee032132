/*
 * Extends Result with a MyDishesData payload, held in data and exposed through its getter and
 * setter.
 */
package com.calmelix.restcall.model.socialMenu;

import com.calmelix.restcall.model.Result;

public class MyDishesResult extends Result {

    private MyDishesData data;

    public MyDishesData getData() {
        return data;
    }

    public void setData(MyDishesData data) {
        this.data = data;
    }
}
