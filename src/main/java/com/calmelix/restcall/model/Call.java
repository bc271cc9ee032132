/*
 * Plain data holder for one call from a table. It extends PdoBase and overrides the creation and
 * modification date accessors with its own fields. It carries a call type, a phone connection id,
 * and two independent copies of the restaurant id and the table number.
 */
package com.calmelix.restcall.model;

import java.util.Date;

public class Call extends PdoBase {

    private String call_type;
    private int restaurant_id;
    private String table_number;
    private int phone_connection_id;
    private Date dtCreation;
    private Date dtModification;

    public Call() {
    }

    /**
     * The type text is stored in call_type but exposed through getType and setType.
     */
    public String getType() {
        return call_type;
    }

    public void setType(String call_type) {
        this.call_type = call_type;
    }

    public int getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(int restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getTable_number() {
        return table_number;
    }

    public void setTable_number(String table_number) {
        this.table_number = table_number;
    }

    public int getPhone_connection_id() {
        return phone_connection_id;
    }

    public void setPhone_connection_id(int phone_connection_id) {
        this.phone_connection_id = phone_connection_id;
    }

    @Override
    public Date getDtCreation() {
        return dtCreation;
    }

    @Override
    public void setDtCreation(Date dtCreation) {
        this.dtCreation = dtCreation;
    }

    @Override
    public Date getDtModification() {
        return dtModification;
    }

    @Override
    public void setDtModification(Date dtModification) {
        this.dtModification = dtModification;
    }

    /**
     * tableNumber and restaurantId are separate fields from table_number and restaurant_id.
     * Calling setTable_number does not change what getTableNumber returns, and the same holds for
     * the two restaurant id accessors.
     */
    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    private int restaurantId;
    private String tableNumber;


}
