/*
 * Stores one record keyed by an int restaurant id, with a URL, creation and modification dates,
 * and automatic-show settings held as java.sql.Time values, ints and a flag. There is no logic
 * beyond get and set, and nothing checks that the two tranche times are in order or relates them
 * to automaticShowTime.
 */
package com.calmelix.restcall.model;

import java.sql.Time;
import java.util.Date;

public class Pub extends PdoBase {

    private int restaurantId;
    private boolean automaticShowLogin;
    private Date dtCreation;
    private Date dtModification;
    /**
     * The Time fields are null until set, and the int display and period values default to 0 with
     * no unit fixed here.
     */
    private Time automaticShowTime;
    private int automaticShowDisplayTime;
    private int automaticShowTranchePeriod;
    private Time automaticShowTrancheDtDebut;
    private Time automaticShowTrancheDtFin;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This getter uses a get prefix on a boolean, which JavaBeans naming accepts, so the property
     * is still automaticShowLogin.
     */
    public boolean getAutomaticShowLogin() {
        return automaticShowLogin;
    }

    public void setAutomaticShowLogin(boolean automaticShowLogin) {
        this.automaticShowLogin = automaticShowLogin;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public Time getAutomaticShowTime() {
        return automaticShowTime;
    }

    public void setAutomaticShowTime(Time automaticShowTime) {
        this.automaticShowTime = automaticShowTime;
    }

    public int getAutomaticShowDisplayTime() {
        return automaticShowDisplayTime;
    }

    public void setAutomaticShowDisplayTime(int automaticShowDisplayTime) {
        this.automaticShowDisplayTime = automaticShowDisplayTime;
    }

    public int getAutomaticShowTranchePeriod() {
        return automaticShowTranchePeriod;
    }

    public void setAutomaticShowTranchePeriod(int automaticShowTranchePeriod) {
        this.automaticShowTranchePeriod = automaticShowTranchePeriod;
    }

    public Time getAutomaticShowTrancheDtDebut() {
        return automaticShowTrancheDtDebut;
    }

    public void setAutomaticShowTrancheDtDebut(Time automaticShowTrancheDtDebut) {
        this.automaticShowTrancheDtDebut = automaticShowTrancheDtDebut;
    }

    public Time getAutomaticShowTrancheDtFin() {
        return automaticShowTrancheDtFin;
    }

    public void setAutomaticShowTrancheDtFin(Time automaticShowTrancheDtFin) {
        this.automaticShowTrancheDtFin = automaticShowTrancheDtFin;
    }

    /**
     * The four date accessors override methods that a supertype declares. They read and write
     * Pub's own fields, so calls made through the base type also reach these fields.
     */
    @Override
    public Date getDtModification() {
        return dtModification;
    }

    @Override
    public void setDtModification(Date dtModification) {
        this.dtModification = dtModification;
    }

    @Override
    public Date getDtCreation() {
        return dtCreation;
    }

    @Override
    public void setDtCreation(Date dtCreation) {
        this.dtCreation = dtCreation;
    }

}
