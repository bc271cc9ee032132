/*
 * Holds one restaurant's settings as plain mutable properties on a PdoBase subclass, with a getter
 * and a setter for each field and no logic beyond storing and returning values. Setters keep
 * whatever they are given, null and negative numbers included, and getters return the stored
 * value, so nothing here checks ranges, formats or consistency between related fields. Many String
 * fields start as empty strings while others start as null, and numeric and boolean fields start
 * at zero and false, so a freshly built object reads differently field by field. Callers may fill
 * it through the setters in any order, since no method depends on another having run first.
 */
package com.calmelix.restcall.model;

public class Restaurant extends PdoBase {

    /**
     * These identity strings start as "" so their getters return a non-null value on a new object;
     * a setter given null replaces that default, and the getter then returns null.
     */
    private String name = "";
    private String address = "";
    private String city = "";
    private String code = "";
    /**
     * Held apart from code; setting one never changes the other.
     */
    private String codeProtected = "";
    /**
     * Defaults to 0; no unit or lower bound is enforced here, so a negative value is stored as is.
     */
    private int inactivityPeriod;
    /**
     * picture, webAddress, facebookAddress and message have no initializer, so they read as null
     * until set, unlike the empty-string fields above.
     */
    private String picture;
    private String webAddress;
    private String facebookAddress;
    private String message;
    /**
     * An int that defaults to 0 and is independent of the String validationType further down;
     * updating one leaves the other as it was.
     */
    private int validation;
    /**
     * Waiter calls and bill calls each get three parallel ints (time before elapsed, number of
     * calls in a period, and period duration), all 0 by default with no link enforced between
     * them.
     */
    private int callWaiterTimeBeforeElapsed;
    private int callBillTimeBeforeElapsed;
    private int callWaiterNumberOfCallInPeriod;
    private int callWaiterDurationOfPeriod;
    private int callBillNumberOfCallInPeriod;
    private int callBillDurationOfPeriod;
    /**
     * The screen and media URLs start as "", while their display times media1Time and media2Time
     * start at 0; they pair with the URLs only by name.
     */
    private String screenurl = "";
    private String media1url = "";
    private String media2url = "";
    private int media1Time;
    private int media2Time;
    /**
     * Stored as text, so a value such as "12" is kept exactly as given and never parsed as a
     * number here.
     */
    private String tableNumber = "";
    private String validationType = "";
    private String customBandeauColor = "";
    private String customBandeauBackground = "";
    /**
     * The explicit false matches the Java default, so leaving out the initializer would not change
     * behaviour.
     */
    private boolean openDetailsAutomatic = false;
    private int imageNumber;

    /**
     * Twelve option strings (four base labels, four Press variants, and Cancel plus CancelPress
     * for waiter and bill) all start as "".
     */
    private String optionCallWaiter = "";
    private String optionCallBill = "";
    private String optionFeedback = "";
    private String optionMenu = "";

    private String optionCallWaiterPress = "";
    private String optionCallBillPress = "";
    private String optionFeedbackPress = "";
    private String optionMenuPress = "";

    private String optionCallWaiterCancel = "";
    private String optionCallWaiterCancelPress = "";

    private String optionCallBillCancel = "";
    private String optionCallBillCancelPress = "";
    /**
     * Unlike the option strings above, this and optionMenuText have no initializer and read as
     * null until set.
     */
    private String optionFeedbackText;

    private String optionMenuText;

    /**
     * Seven button flags, all false until a setter turns them on; none depends on another.
     */
    private boolean buttonGift;
    private boolean buttonShare;
    private boolean buttonVip;
    private boolean buttonLike;
    private boolean buttonPictures;
    private boolean btnBookTable;
    private boolean btnBookEvent;

    /**
     * Defaults to 0; no unit is fixed in this class.
     */
    private int locationDistance;
    /**
     * Both start as null because they have no initializer.
     */
    private String backgroundConnectionUrl;
    private String homeTextIconColor;

    /**
     * Latitude and longitude default to 0.0, which reads the same as a stored coordinate of
     * exactly 0,0.
     */
    private double latitude;

    private double longitude;
    /**
     * The two media login flags and mediaAccessible are separate booleans; none is derived from
     * the others.
     */
    private boolean media1WithoutLogin;

    private boolean media2WithoutLogin;

    private boolean mediaAccessible;

    /**
     * The three restaurant feedback values are doubles, so a value such as 4.5 is kept exactly,
     * whereas the appUserFeedback fields below hold only whole numbers.
     */
    private double feedback0;

    private double feedback1;

    private double feedback2;

    private String freeDescription = "";

    private String languageCode;

    private int countGifts = 0;

    /**
     * A single free-form string kept alongside the per-day start and end fields; setting it
     * updates none of them.
     */
    private String openHours = "";

    private String menuLogoUrl = "";

    private String menuBackgroundUrl = "";

    /**
     * Fourteen per-day strings, a start and an end for each day from Sunday to Saturday, all start
     * as "" and are stored without any time-format check.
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

    private String phone = "";

    /**
     * False until set, like the other flags.
     */
    private boolean fullMenu;

    /**
     * The three app-user feedback counters are ints defaulting to 0.
     */
    private int appUserFeedback0;

    private int appUserFeedback1;

    private int appUserFeedback2;
    /**
     * Static, so one value is shared by every Restaurant instead of being stored per object.
     */
    public static String DEFAULT_IMAGE = "default";

    public String getOpenHours() {
        return openHours;
    }

    /**
     * Stores the string as given; the per-day open-hour fields are left untouched.
     */
    public void setOpenHours(String openHours) {
        this.openHours = openHours;
    }

    public boolean isBtnBookTable() {
        return btnBookTable;
    }

    public void setBtnBookTable(boolean btnBookTable) {
        this.btnBookTable = btnBookTable;
    }

    public boolean isBtnBookEvent() {
        return btnBookEvent;
    }

    public void setBtnBookEvent(boolean btnBookEvent) {
        this.btnBookEvent = btnBookEvent;
    }

    /**
     * Returns the stored count; it is not computed from any other field.
     */
    public int getCountGifts() {
        return countGifts;
    }

    public void setCountGifts(int countGifts) {
        this.countGifts = countGifts;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * No format check is applied, so any string, null included, is stored.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFreeDescription() {
        return freeDescription;
    }

    public void setFreeDescription(String freeDescription) {
        this.freeDescription = freeDescription;
    }

    public String getMenuLogoUrl() {
        return menuLogoUrl;
    }

    public void setMenuLogoUrl(String menuLogoUrl) {
        this.menuLogoUrl = menuLogoUrl;
    }

    public String getMenuBackgroundUrl() {
        return menuBackgroundUrl;
    }

    public void setMenuBackgroundUrl(String menuBackgroundUrl) {
        this.menuBackgroundUrl = menuBackgroundUrl;
    }

    public boolean isMediaAccessible() {
        return mediaAccessible;
    }

    /**
     * Sets only this flag; media1WithoutLogin and media2WithoutLogin keep their own values.
     */
    public void setMediaAccessible(boolean mediaAccessible) {
        this.mediaAccessible = mediaAccessible;
    }

    public boolean isMedia2WithoutLogin() {
        return media2WithoutLogin;
    }

    public void setMedia2WithoutLogin(boolean media2WithoutLogin) {
        this.media2WithoutLogin = media2WithoutLogin;
    }

    public boolean isMedia1WithoutLogin() {
        return media1WithoutLogin;
    }

    public void setMedia1WithoutLogin(boolean media1WithoutLogin) {
        this.media1WithoutLogin = media1WithoutLogin;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * No range check: 200.0 would be stored even though it lies outside the usual latitude range.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getHomeTextIconColor() {
        return homeTextIconColor;
    }

    public void setHomeTextIconColor(String homeTextIconColor) {
        this.homeTextIconColor = homeTextIconColor;
    }

    public String getBackgroundConnectionUrl() {
        return backgroundConnectionUrl;
    }

    public void setBackgroundConnectionUrl(String backgroundConnectionUrl) {
        this.backgroundConnectionUrl = backgroundConnectionUrl;
    }

    public int getLocationDistance() {
        return locationDistance;
    }

    /**
     * Accepts any int, including 0 and negative values.
     */
    public void setLocationDistance(int locationDistance) {
        this.locationDistance = locationDistance;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Returns null until set, since this field has no initializer.
     */
    public String getOptionFeedbackText() {
        return optionFeedbackText;
    }

    public void setOptionFeedbackText(String optionFeedbackText) {
        this.optionFeedbackText = optionFeedbackText;
    }

    public void setOptionMenuText(String optionMenuText) {
        this.optionMenuText = optionMenuText;
    }

    public String getOptionMenuText() {
        return optionMenuText;
    }

    public String getName() {
        return name;
    }

    /**
     * Passing null here replaces the default "", after which getName returns null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getScreenurl() {
        return screenurl;
    }

    public void setScreenurl(String screenurl) {
        this.screenurl = screenurl;
    }

    public String getMedia1url() {
        return media1url;
    }

    public void setMedia1url(String media1url) {
        this.media1url = media1url;
    }

    public String getMedia2url() {
        return media2url;
    }

    public void setMedia2url(String media2url) {
        this.media2url = media2url;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public int getValidation() {
        return validation;
    }

    /**
     * Changes only the int validation; validationType is unaffected.
     */
    public void setValidation(int validation) {
        this.validation = validation;
    }

    public int getCallWaiterTimeBeforeElapsed() {
        return callWaiterTimeBeforeElapsed;
    }

    public void setCallWaiterTimeBeforeElapsed(int callWaiterTimeBeforeElapsed) {
        this.callWaiterTimeBeforeElapsed = callWaiterTimeBeforeElapsed;
    }

    public int getCallBillTimeBeforeElapsed() {
        return callBillTimeBeforeElapsed;
    }

    public void setCallBillTimeBeforeElapsed(int callBillTimeBeforeElapsed) {
        this.callBillTimeBeforeElapsed = callBillTimeBeforeElapsed;
    }

    public int getCallWaiterNumberOfCallInPeriod() {
        return callWaiterNumberOfCallInPeriod;
    }

    /**
     * Nothing ties this count to the period duration: storing 3 calls with a duration of 0 is
     * accepted.
     */
    public void setCallWaiterNumberOfCallInPeriod(int callWaiterNumberOfCallInPeriod) {
        this.callWaiterNumberOfCallInPeriod = callWaiterNumberOfCallInPeriod;
    }

    public int getCallWaiterDurationOfPeriod() {
        return callWaiterDurationOfPeriod;
    }

    public void setCallWaiterDurationOfPeriod(int callWaiterDurationOfPeriod) {
        this.callWaiterDurationOfPeriod = callWaiterDurationOfPeriod;
    }

    public int getCallBillNumberOfCallInPeriod() {
        return callBillNumberOfCallInPeriod;
    }

    public void setCallBillNumberOfCallInPeriod(int callBillNumberOfCallInPeriod) {
        this.callBillNumberOfCallInPeriod = callBillNumberOfCallInPeriod;
    }

    public int getCallBillDurationOfPeriod() {
        return callBillDurationOfPeriod;
    }

    public void setCallBillDurationOfPeriod(int callBillDurationOfPeriod) {
        this.callBillDurationOfPeriod = callBillDurationOfPeriod;
    }

    public String getValidationType() {
        return validationType;
    }

    /**
     * Stored independently of the int validation field.
     */
    public void setValidationType(String validationType) {
        this.validationType = validationType;
    }

    public String getCustomBandeauColor() {
        return customBandeauColor;
    }

    public void setCustomBandeauColor(String customBandeauColor) {
        this.customBandeauColor = customBandeauColor;
    }

    public String getCustomBandeauBackground() {
        return customBandeauBackground;
    }

    public void setCustomBandeauBackground(String customBandeauBackground) {
        this.customBandeauBackground = customBandeauBackground;
    }

    public String getOptionCallWaiter() {
        return optionCallWaiter;
    }

    public void setOptionCallWaiter(String optionCallWaiter) {
        this.optionCallWaiter = optionCallWaiter;
    }

    public String getOptionCallBill() {
        return optionCallBill;
    }

    public void setOptionCallBill(String optionCallBill) {
        this.optionCallBill = optionCallBill;
    }

    public String getOptionFeedback() {
        return optionFeedback;
    }

    public void setOptionFeedback(String optionFeedback) {
        this.optionFeedback = optionFeedback;
    }

    public String getOptionMenu() {
        return optionMenu;
    }

    public void setOptionMenu(String optionMenu) {
        this.optionMenu = optionMenu;
    }

    /**
     * Returns "" on a new object, whatever code holds.
     */
    public String getCodeProtected() {
        return codeProtected;
    }

    public void setCodeProtected(String codeProtected) {
        this.codeProtected = codeProtected;
    }

    public int getInactivityPeriod() {
        return inactivityPeriod;
    }

    /**
     * A negative period is stored as given.
     */
    public void setInactivityPeriod(int inactivityPeriod) {
        this.inactivityPeriod = inactivityPeriod;
    }

    public String getOptionCallWaiterPress() {
        return optionCallWaiterPress;
    }

    public void setOptionCallWaiterPress(String optionCallWaiterPress) {
        this.optionCallWaiterPress = optionCallWaiterPress;
    }

    public String getOptionCallBillPress() {
        return optionCallBillPress;
    }

    public void setOptionCallBillPress(String optionCallBillPress) {
        this.optionCallBillPress = optionCallBillPress;
    }

    public String getOptionFeedbackPress() {
        return optionFeedbackPress;
    }

    public void setOptionFeedbackPress(String optionFeedbackPress) {
        this.optionFeedbackPress = optionFeedbackPress;
    }

    public String getOptionMenuPress() {
        return optionMenuPress;
    }

    public void setOptionMenuPress(String optionMenuPress) {
        this.optionMenuPress = optionMenuPress;
    }

    public String getOptionCallWaiterCancel() {
        return optionCallWaiterCancel;
    }

    public void setOptionCallWaiterCancel(String optionCallWaiterCancel) {
        this.optionCallWaiterCancel = optionCallWaiterCancel;
    }

    public String getOptionCallBillCancel() {
        return optionCallBillCancel;
    }

    public void setOptionCallBillCancel(String optionCallBillCancel) {
        this.optionCallBillCancel = optionCallBillCancel;
    }

    /**
     * Reads false until setButtonGift(true) runs.
     */
    public boolean isButtonGift() {
        return buttonGift;
    }

    public void setButtonGift(boolean buttonGift) {
        this.buttonGift = buttonGift;
    }

    public boolean isButtonShare() {
        return buttonShare;
    }

    public void setButtonShare(boolean buttonShare) {
        this.buttonShare = buttonShare;
    }

    public boolean isButtonVip() {
        return buttonVip;
    }

    public void setButtonVip(boolean buttonVip) {
        this.buttonVip = buttonVip;
    }

    public boolean isButtonLike() {
        return buttonLike;
    }

    public void setButtonLike(boolean buttonLike) {
        this.buttonLike = buttonLike;
    }

    public boolean isButtonPictures() {
        return buttonPictures;
    }

    public void setButtonPictures(boolean buttonPictures) {
        this.buttonPictures = buttonPictures;
    }

    /**
     * Returns 0 on a new object even when media1url is set.
     */
    public int getMedia1Time() {
        return media1Time;
    }

    public void setMedia1Time(int media1Time) {
        this.media1Time = media1Time;
    }

    public int getMedia2Time() {
        return media2Time;
    }

    public void setMedia2Time(int media2Time) {
        this.media2Time = media2Time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOptionCallWaiterCancelPress() {
        return optionCallWaiterCancelPress;
    }

    public void setOptionCallWaiterCancelPress(String optionCallWaiterCancelPress) {
        this.optionCallWaiterCancelPress = optionCallWaiterCancelPress;
    }

    public String getOptionCallBillCancelPress() {
        return optionCallBillCancelPress;
    }

    public void setOptionCallBillCancelPress(String optionCallBillCancelPress) {
        this.optionCallBillCancelPress = optionCallBillCancelPress;
    }

    /**
     * Returns the stored value, null by default; DEFAULT_IMAGE is not substituted here.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getFacebookAddress() {
        return facebookAddress;
    }

    public void setFacebookAddress(String facebookAddress) {
        this.facebookAddress = facebookAddress;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * False on a new object.
     */
    public boolean isOpenDetailsAutomatic() {
        return openDetailsAutomatic;
    }

    public void setOpenDetailsAutomatic(boolean openDetailsAutomatic) {
        this.openDetailsAutomatic = openDetailsAutomatic;
    }

    /**
     * Returns "" until set; like the other day fields, the value is returned exactly as stored.
     */
    public String getOpenHourSundayStart() {
        return openHourSundayStart;
    }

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

    /**
     * The Saturday start accessors sit before Friday's, but the order has no effect on behaviour.
     */
    public String getOpenHourSaturdayStart() {
        return openHourSaturdayStart;
    }

    public void setOpenHourSaturdayStart(String openHourSaturdayStart) {
        this.openHourSaturdayStart = openHourSaturdayStart;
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

    public String getOpenHourSaturdayEnd() {
        return openHourSaturdayEnd;
    }

    public void setOpenHourSaturdayEnd(String openHourSaturdayEnd) {
        this.openHourSaturdayEnd = openHourSaturdayEnd;
    }

    public boolean isFullMenu() {
        return fullMenu;
    }

    public void setFullMenu(boolean fullMenu) {
        this.fullMenu = fullMenu;
    }

    /**
     * Returns 0 on a new object.
     */
    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    /**
     * Returns 0.0 until set.
     */
    public double getFeedback0() {
        return feedback0;
    }

    public void setFeedback0(double feedback0) {
        this.feedback0 = feedback0;
    }

    public double getFeedback1() {
        return feedback1;
    }

    public void setFeedback1(double feedback1) {
        this.feedback1 = feedback1;
    }

    public double getFeedback2() {
        return feedback2;
    }

    public void setFeedback2(double feedback2) {
        this.feedback2 = feedback2;
    }

    public int getAppUserFeedback0() {
        return appUserFeedback0;
    }

    /**
     * Takes an int, so a caller holding 4.5 must convert it first; a plain cast truncates it to 4.
     */
    public void setAppUserFeedback0(int appUserFeedback0) {
        this.appUserFeedback0 = appUserFeedback0;
    }

    public int getAppUserFeedback1() {
        return appUserFeedback1;
    }

    public void setAppUserFeedback1(int appUserFeedback1) {
        this.appUserFeedback1 = appUserFeedback1;
    }

    public int getAppUserFeedback2() {
        return appUserFeedback2;
    }

    /**
     * Stored without a range check, like the other two counters.
     */
    public void setAppUserFeedback2(int appUserFeedback2) {
        this.appUserFeedback2 = appUserFeedback2;
    }
}
