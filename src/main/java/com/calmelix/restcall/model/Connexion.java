/*
 * Data holder for one connection, extending PdoBase with its own creation and modification dates.
 * It also carries a background connection URL, a token, a restaurant id and a table number.
 */
package com.calmelix.restcall.model;

import java.util.Date;

public class Connexion extends PdoBase {
    private String backgroundConnectionUrl;
    private String token;
    private Date dtCreation;
    private Date dtModification;

    public String getBackgroundConnectionUrl() {
        return backgroundConnectionUrl;
    }

    public void setBackgroundConnectionUrl(String backgroundConnectionUrl) {
        this.backgroundConnectionUrl = backgroundConnectionUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Despite the snake-case names, these accessors read and write the restaurantId field declared
     * at the bottom of the class, so this class has only one restaurant id.
     */
    public int getRestaurant_id() {
        return restaurantId;
    }

    public void setRestaurant_id(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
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
     * These fields are declared after the accessors that use them; field order has no effect on
     * behaviour.
     */
    private int restaurantId;
    private String tableNumber;


}
