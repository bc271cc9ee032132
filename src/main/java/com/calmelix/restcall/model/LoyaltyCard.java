/*
 * Holds one loyalty card's settings and progress as plain fields with getters and setters and no
 * logic of its own. Unlike the other model types here it does not extend PdoBase and keeps its own
 * int id. No field is derived from another: the expire date is stored as given and is not computed
 * from the day count or the puncture dates.
 */
package com.calmelix.restcall.model;

import java.util.Date;

public class LoyaltyCard {
    private int id;
    private String code;
    /**
     * These int settings default to 0 and carry no range checks, and the class fixes no unit for
     * timeBetweenPunctures.
     */
    private int timeBetweenPunctures;
    private int numberOfPunctures;
    private int numberOfDaysUntilExpired;
    private String backgroundUrl;
    private String lastCardText;
    private String footerText;
    /**
     * Set explicitly to 0, the same value an int field gets anyway, so a new card starts with a
     * count of 0. Nothing stops the count going above numberOfPunctures or below zero.
     */
    private int cardAlreadyPunctured = 0;
    /**
     * The three dates are mutable java.util.Date objects, stored and returned by reference, so
     * changing a returned Date also changes the card's value. Each date is null until set.
     */
    private Date firstPuncturDate;
    private Date expireDate;
    private Date lastPuncturDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTimeBetweenPunctures() {
        return timeBetweenPunctures;
    }

    public void setTimeBetweenPunctures(int timeBetweenPunctures) {
        this.timeBetweenPunctures = timeBetweenPunctures;
    }

    public int getNumberOfPunctures() {
        return numberOfPunctures;
    }

    public void setNumberOfPunctures(int numberOfPunctures) {
        this.numberOfPunctures = numberOfPunctures;
    }

    public int getNumberOfDaysUntilExpired() {
        return numberOfDaysUntilExpired;
    }

    public void setNumberOfDaysUntilExpired(int numberOfDaysUntilExpired) {
        this.numberOfDaysUntilExpired = numberOfDaysUntilExpired;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getLastCardText() {
        return lastCardText;
    }

    public void setLastCardText(String lastCardText) {
        this.lastCardText = lastCardText;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public int getCardAlreadyPunctured() {
        return cardAlreadyPunctured;
    }

    public void setCardAlreadyPunctured(int cardAlreadyPunctured) {
        this.cardAlreadyPunctured = cardAlreadyPunctured;
    }

    public Date getFirstPuncturDate() {
        return firstPuncturDate;
    }

    public void setFirstPuncturDate(Date firstPuncturDate) {
        this.firstPuncturDate = firstPuncturDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public Date getLastPuncturDate() {
        return lastPuncturDate;
    }

    public void setLastPuncturDate(Date lastPuncturDate) {
        this.lastPuncturDate = lastPuncturDate;
    }
}
