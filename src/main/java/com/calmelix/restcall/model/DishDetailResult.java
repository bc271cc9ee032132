/*
 * Extends Result with one DishDetailData payload kept in data.
 */
package com.calmelix.restcall.model;

public class DishDetailResult extends Result {
    private DishDetailData data;

    public DishDetailData getData() {
        return data;
    }

    public void setData(DishDetailData data) {
        this.data = data;
    }

}
