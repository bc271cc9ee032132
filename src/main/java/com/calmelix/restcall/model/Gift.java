/*
 * Data holder for one gift of a restaurant, extending PdoBase. It carries a code, an order number,
 * admin and display flags, a display time of day, a description, a URL, details, and whether the
 * gift is already used.
 */
package com.calmelix.restcall.model;

import java.sql.Time;

public class Gift extends PdoBase {
    private String code;
    private int restaurantId;
    private int gift_order;
    private boolean showAdmin;
    /**
     * java.sql.Time extends java.util.Date and is used here for a time of day.
     */
    private Time displayTime;
    private int displayAtLogin;
    /**
     * Public static int codes 1, 2 and 3 sit beside the int displayAtLogin. This class never
     * checks displayAtLogin against them or uses them itself.
     */
    public static int NO_ACTIF_ACCUEIL=1;
    public static int ACTIF_ACCUEIL=2;
    public static int ACTIF_ACCUEIL_WITHOUT_PRINT=3;
    /**
     * tableGift and informationGift are independent booleans; nothing here stops both from being
     * true.
     */
    private boolean tableGift;
    private boolean informationGift;
    private String description;
    private String url;
    private String details;

    public boolean isAlreadyUsed() {
        return alreadyUsed;
    }

    public void setAlreadyUsed(boolean alreadyUsed) {
        this.alreadyUsed = alreadyUsed;
    }

    /**
     * Declared after its accessors; it stays false until setAlreadyUsed runs.
     */
    private boolean alreadyUsed;

    public int getGift_order() {
        return gift_order;
    }

    public void setGift_order(int gift_order) {
        this.gift_order = gift_order;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isShowAdmin() {
        return showAdmin;
    }
    public void setShowAdmin(boolean showAdmin) {
        this.showAdmin = showAdmin;
    }
    public Time getDisplayTime() {
        return displayTime;
    }
    public void setDisplayTime(Time displayTime) {
        this.displayTime = displayTime;
    }
    public int getDisplayAtLogin() {
        return displayAtLogin;
    }
    public void setDisplayAtLogin(int displayAtLogin) {
        this.displayAtLogin = displayAtLogin;
    }
    public boolean isTableGift() {
        return tableGift;
    }
    public void setTableGift(boolean tableGift) {
        this.tableGift = tableGift;
    }
    public boolean isInformationGift() {
        return informationGift;
    }
    public void setInformationGift(boolean informationGift) {
        this.informationGift = informationGift;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
