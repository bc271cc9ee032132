/*
 * Maps each action constant to the text it is known by, and turns such text back into a constant.
 * fromString walks the constants in declaration order and compares without regard to case, so the
 * first match wins. Unknown or null text comes back as INCONNU rather than null.
 */
package com.calmelix.restcall.model;

public enum ActionEnum {
    CALL_WAITER("callWaiter"),
    CALL_BILL("callBill"),
    NB_CONNECTES("nbConnectes"),
    RESTAURANT("restaurant"),
    INCONNU("inconnu"),
    CALL_MEAL_READY("callMealReady"),
    CATEGORIES("categories"),
    LOGIN_BY_CODE("loginByCode"),
    LOGIN_BY_QRCODE("loginByQRCode"),
    FORCE_LOGOUT("forceLogout"),
    CANCEL_CALL_BILL_FROM_DALPAK("cancelCallBillFromDalpak"),
    CANCEL_CALL_WAITER_FROM_DALPAK("cancelCallWaiterFromDalpak"),
    CANCEL_CALL_WAITER("cancelCallWaiter"),
    CANCEL_CALL_BILL("cancelCallBill"),
    DELETE_DISH("deleteDish"),
    EDIT("edit"),
    VALIDATE_PHONE("validationPhone"),
    UNVALIDATE_PHONE("unvalidationPhone"),
    PUB("pub"),
    PUB_TO_TABLE("pubToTable"),
    MENU_DISH("menuDish"),
    MENU_CATEGORY("menuCategory"),
    MENU("menu"),
    GIFT("gift"),
    GIFT_GUEST("gift_guest"),
    GIFT_TO_TABLE("giftToTable"),
    VALIDATE_GIFT("validateGift"),
    VIP_SETTING("vipSetting"),
    FEEDBACK_RESTAURANT("feedbackRestaurant"),
    GIFT_AROUND_CITY("giftAroundCity"),
    GIFT_AROUND_COUNTRY("giftAroundCountry"),
    GIFT_AROUND("giftAround"),
    GIFT_AROUND_LOCATION("giftAroundLocation"),
    GIFT_AROUND_RESTAURANT("giftAroundRestaurant"),
    SELFI("selfi"),
    LOYALTY_CARD("loyaltyCard"),
    LOYALTY_CARD_STAUS("loyaltyCardStats"),
    RESTAURANT_AROUND_LOCATION("restaurantAroundLocation"),
    RESTAURANT_AROUND_CITY("restaurantAroundCountryCity"),
    MENU_DATA("menu"),
    RESTAURANT_IMAGES("restaurantAroundImages"),
    MENU_DICTIONARIES("menuDictionaries"),
    MENU_DICTIONARY("menuDictionary"),
    ALL_TAGS("tagsAll"),
    RESTAURANT_TAGS("tagsRestaurant"),
    BOOK_A_TABLE("bookTable"),
    BOOK_EVENT("bookEvent"),
    TOP_DISHES("topDishes"),
    SOCIAL("social"),
    SOCIAL_DISH_INFO("info"),
    SOCIAL_PIC_LIKE("like"),
    SOCIAL_PIC_UNLIKE("unlike"),
    USER_SIGNUP("userSignUp"),
    USER_SIGNIN_GOOGLE_PLUS("signInGooglePlus"),
    USER_LOGIN("userLogIn"),
    AUTOSUGGEST("autosuggest"),
    UPLOAD("upload"),
    GET_BY_ID("getById"),
    FEEDBACK("feedback"),
    REPORT("report"),
    USER_DISHES("myDishes"),
    USER_DISH("myDish"),
    USER_LIKE_DISHES("likeDishes"),;

    /**
     * This is the text form of the constant. Not every value is unique: MENU and MENU_DATA both
     * hold "menu".
     */
    private String value;

    private ActionEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Linear scan over values() with equalsIgnoreCase. "CALLBILL" and "callbill" both give
     * CALL_BILL. "menu" gives MENU because MENU is declared before MENU_DATA, so this method never
     * yields MENU_DATA.
     */
    public static ActionEnum fromString(String action) {
        if (action != null) {
            for (ActionEnum ae : ActionEnum.values()) {
                if (action.equalsIgnoreCase(ae.value)) {
                    return ae;
                }
            }
        }
        // Null, an empty string, text that matches no value, and the literal "inconnu" all end
        // here, so callers cannot tell these cases apart.
        return INCONNU;
    }
}
