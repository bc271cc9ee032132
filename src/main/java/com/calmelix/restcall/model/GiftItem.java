/*
 * Holds one gift record together with a copy of its restaurant's details, as plain fields with a
 * getter and a setter for each and no logic beyond storing and returning values. Nothing here
 * validates, links or derives fields. The free-text open-hours strings, the fourteen per-day start
 * and end strings and the two media slots are each set and read on their own. String fields start
 * as null, except the per-day hours and the menu background, which start as empty strings.
 */
package com.calmelix.restcall.model;

public class GiftItem extends PdoBase {
    /**
     * This int key is 0 until setRestaurantId is called, and nothing here checks that it agrees
     * with restaurantName or the other restaurant fields.
     */
    private int restaurantId;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * The accessors are isMoneyGift and setMoneyGift, so under JavaBeans naming the property is
     * moneyGift. Code that maps by field name sees isMoneyGift instead, while code that maps by
     * accessor sees moneyGift.
     */
    private boolean isMoneyGift;

    /**
     * Both restaurant button flags read false until a setter changes them.
     */
    private boolean restaurantBtnBookTable;
    private boolean restaurantBtnBookEvent;
    /**
     * openHours and restaurantOpenHours are separate free-text fields. Neither is filled from the
     * other or from the per-day fields below, so keeping them consistent is left to whoever sets
     * them.
     */
    private String openHours;

    /**
     * Plain count with no bounds check; 0 is both the default and a possible real value.
     */
    private int restaurantNumOfGifts;

    private String restaurantName;
    private String restaurantAddress;
    private String restaurantCity;
    /**
     * The coordinates default to 0.0, so a gift whose coordinates were never set reports 0.0, 0.0.
     * That reading cannot be told apart from a point actually stored at those values.
     */
    private double restaurantLatitude;
    private double restaurantLongitude;
    private String restaurantLogoUrl;
    private String restaurantWebSiteUrl;
    private String restaurantFacebookUrl;
    private String restaurantPhone;
    private String restaurantOpenHours;

    /**
     * Each day has a start and an end string initialised to empty rather than null, so its getters
     * return "" until set. The class does not parse these strings, check their format or check
     * that the start comes before the end.
     */
    private String openHourSundayStart = "";
    private String openHourSundayEnd = "";

    private String openHourMondayStart = "";
    private String openHourMondayEnd = "";

    private String openHourTuesdayStart = "";
    private String openHourTuesdayEnd = "";

    private String openHourWednesdayStart = "";
    private String openHourWednesdayEnd = "";

    private String openHourThursdayStart = "";
    private String openHourThursdayEnd = "";

    private String openHourFridayStart = "";
    private String openHourFridayEnd = "";

    private String openHourSaturdayStart = "";
    private String openHourSaturdayEnd = "";

    /**
     * This URL starts as an empty string, while the other URL fields start as null.
     */
    private String menuBackgroundUrl = "";

    /**
     * Slots 1 and 2 mirror each other as a URL, an int time and a flag. The times have no unit or
     * range fixed here and default to 0, and the flags default to false.
     */
    private String media1url;
    private int media1Time;
    private boolean media1WithoutLogin;

    private int media2Time;
    private String media2url;
    private boolean media2WithoutLogin;

    /**
     * Free-form string with no format check; it is null until setCode is called.
     */
    private String code;

    public boolean isRestaurantBtnBookEvent() {
        return restaurantBtnBookEvent;
    }

    public void setRestaurantBtnBookEvent(boolean restaurantBtnBookEvent) {
        this.restaurantBtnBookEvent = restaurantBtnBookEvent;
    }

    public boolean isRestaurantBtnBookTable() {
        return restaurantBtnBookTable;
    }

    public void setRestaurantBtnBookTable(boolean restaurantBtnBookTable) {
        this.restaurantBtnBookTable = restaurantBtnBookTable;
    }

    public String getOpenHours() {
        return openHours;
    }

    public void setOpenHours(String openHours) {
        this.openHours = openHours;
    }

    public int getRestaurantNumOfGifts() {
        return restaurantNumOfGifts;
    }

    public void setRestaurantNumOfGifts(int restaurantNumOfGifts) {
        this.restaurantNumOfGifts = restaurantNumOfGifts;
    }

    /**
     * With the lower-case url suffix on these accessors, JavaBeans naming gives the property
     * media1url, while its siblings are media1Time and media1WithoutLogin; the same pattern holds
     * for slot 2.
     */
    public String getMedia1url() {
        return media1url;
    }

    public void setMedia1url(String media1url) {
        this.media1url = media1url;
    }

    public int getMedia1Time() {
        return media1Time;
    }

    public void setMedia1Time(int media1Time) {
        this.media1Time = media1Time;
    }

    public boolean isMedia1WithoutLogin() {
        return media1WithoutLogin;
    }

    public void setMedia1WithoutLogin(boolean media1WithoutLogin) {
        this.media1WithoutLogin = media1WithoutLogin;
    }

    public int getMedia2Time() {
        return media2Time;
    }

    public void setMedia2Time(int media2Time) {
        this.media2Time = media2Time;
    }

    public String getMedia2url() {
        return media2url;
    }

    public void setMedia2url(String media2url) {
        this.media2url = media2url;
    }

    public boolean isMedia2WithoutLogin() {
        return media2WithoutLogin;
    }

    public void setMedia2WithoutLogin(boolean media2WithoutLogin) {
        this.media2WithoutLogin = media2WithoutLogin;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public boolean isMoneyGift() {
        return isMoneyGift;
    }

    public void setMoneyGift(boolean isMoneyGift) {
        this.isMoneyGift = isMoneyGift;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * setImageUrl is not next to this getter; it sits after the restaurant accessors but writes
     * the same field.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Every restaurant field from here down is a copy carried on the gift, so two gifts from the
     * same restaurant each hold their own values, and updating one does not update the other.
     */
    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }


    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public String getRestaurantCity() {
        return restaurantCity;
    }

    public void setRestaurantCity(String restaurantCity) {
        this.restaurantCity = restaurantCity;
    }

    public double getRestaurantLatitude() {
        return restaurantLatitude;
    }

    public void setRestaurantLatitude(double restaurantLatitude) {
        this.restaurantLatitude = restaurantLatitude;
    }

    public double getRestaurantLongitude() {
        return restaurantLongitude;
    }

    public void setRestaurantLongitude(double restaurantLongitude) {
        this.restaurantLongitude = restaurantLongitude;
    }

    public String getRestaurantLogoUrl() {
        return restaurantLogoUrl;
    }

    public void setRestaurantLogoUrl(String restaurantLogoUrl) {
        this.restaurantLogoUrl = restaurantLogoUrl;
    }

    public String getRestaurantWebSiteUrl() {
        return restaurantWebSiteUrl;
    }

    public void setRestaurantWebSiteUrl(String restaurantWebSiteUrl) {
        this.restaurantWebSiteUrl = restaurantWebSiteUrl;
    }

    public String getRestaurantFacebookUrl() {
        return restaurantFacebookUrl;
    }

    public void setRestaurantFacebookUrl(String restaurantFacebookUrl) {
        this.restaurantFacebookUrl = restaurantFacebookUrl;
    }

    public String getRestaurantPhone() {
        return restaurantPhone;
    }

    public void setRestaurantPhone(String restaurantPhone) {
        this.restaurantPhone = restaurantPhone;
    }

    public String getRestaurantOpenHours() {
        return restaurantOpenHours;
    }

    public void setRestaurantOpenHours(String restaurantOpenHours) {
        this.restaurantOpenHours = restaurantOpenHours;
    }

    /**
     * Stores the value as given, including null or an empty string.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns "" for a day that was never set, so callers can test for emptiness. A day that was
     * set to null returns null, so callers that allow null input should check for both.
     */
    public String getOpenHourSundayStart() {
        return openHourSundayStart;
    }

    /**
     * Stores the value as given, with no trimming or format check; the same holds for every
     * per-day setter below.
     */
    public void setOpenHourSundayStart(String openHourSundayStart) {
        this.openHourSundayStart = openHourSundayStart;
    }

    public String getOpenHourSundayEnd() {
        return openHourSundayEnd;
    }

    public void setOpenHourSundayEnd(String openHourSundayEnd) {
        this.openHourSundayEnd = openHourSundayEnd;
    }

    public String getOpenHourMondayStart() {
        return openHourMondayStart;
    }

    public void setOpenHourMondayStart(String openHourMondayStart) {
        this.openHourMondayStart = openHourMondayStart;
    }

    public String getOpenHourMondayEnd() {
        return openHourMondayEnd;
    }

    public void setOpenHourMondayEnd(String openHourMondayEnd) {
        this.openHourMondayEnd = openHourMondayEnd;
    }

    public String getOpenHourTuesdayStart() {
        return openHourTuesdayStart;
    }

    public void setOpenHourTuesdayStart(String openHourTuesdayStart) {
        this.openHourTuesdayStart = openHourTuesdayStart;
    }

    public String getOpenHourTuesdayEnd() {
        return openHourTuesdayEnd;
    }

    public void setOpenHourTuesdayEnd(String openHourTuesdayEnd) {
        this.openHourTuesdayEnd = openHourTuesdayEnd;
    }

    public String getOpenHourWednesdayStart() {
        return openHourWednesdayStart;
    }

    public void setOpenHourWednesdayStart(String openHourWednesdayStart) {
        this.openHourWednesdayStart = openHourWednesdayStart;
    }

    public String getOpenHourWednesdayEnd() {
        return openHourWednesdayEnd;
    }

    public void setOpenHourWednesdayEnd(String openHourWednesdayEnd) {
        this.openHourWednesdayEnd = openHourWednesdayEnd;
    }

    public String getOpenHourThursdayStart() {
        return openHourThursdayStart;
    }

    public void setOpenHourThursdayStart(String openHourThursdayStart) {
        this.openHourThursdayStart = openHourThursdayStart;
    }

    public String getOpenHourThursdayEnd() {
        return openHourThursdayEnd;
    }

    public void setOpenHourThursdayEnd(String openHourThursdayEnd) {
        this.openHourThursdayEnd = openHourThursdayEnd;
    }

    public String getOpenHourFridayStart() {
        return openHourFridayStart;
    }

    public void setOpenHourFridayStart(String openHourFridayStart) {
        this.openHourFridayStart = openHourFridayStart;
    }

    public String getOpenHourFridayEnd() {
        return openHourFridayEnd;
    }

    public void setOpenHourFridayEnd(String openHourFridayEnd) {
        this.openHourFridayEnd = openHourFridayEnd;
    }

    public String getOpenHourSaturdayStart() {
        return openHourSaturdayStart;
    }

    public void setOpenHourSaturdayStart(String openHourSaturdayStart) {
        this.openHourSaturdayStart = openHourSaturdayStart;
    }

    public String getOpenHourSaturdayEnd() {
        return openHourSaturdayEnd;
    }

    public void setOpenHourSaturdayEnd(String openHourSaturdayEnd) {
        this.openHourSaturdayEnd = openHourSaturdayEnd;
    }

    /**
     * Returns "" until set, unlike getImageUrl, which returns null until set.
     */
    public String getMenuBackgroundUrl() {
        return menuBackgroundUrl;
    }

    public void setMenuBackgroundUrl(String menuBackgroundUrl) {
        this.menuBackgroundUrl = menuBackgroundUrl;
    }
}
