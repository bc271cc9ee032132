/*
 * Names each service the app calls and pairs it with the server base it goes to. Constants given
 * only a service name fall back to JSonHelper.URL_EXTRANET. The rest are given
 * JSonHelper.URL_COMET_SERVER plus a path. Several constants share a path: CALL, CANCEL_WAITER,
 * VIP and VIP_SETTING all use the call path, while SELFI and SELFI_UPLOAD share a service name but
 * go to different paths.
 */
package com.calmelix.restcall.helper;

public enum ServiceEnum{
    RESTAURANT("restaurant", JSonHelper.URL_COMET_SERVER+"restaurant"), CONNECTION("connection"), FEEDBACK("feedback"), MENU_DISH("menuDish", JSonHelper.URL_COMET_SERVER+"restaurant"),
    FEEDBACK_CONF("feedbackRestaurant"), CANCEL_WAITER("cancelCallWaiter", JSonHelper.URL_COMET_SERVER+"call"), CALL("call", JSonHelper.URL_COMET_SERVER+"call"),
    LOGIN("login", JSonHelper.URL_COMET_SERVER+"login"),VIP_SETTING( "vipSetting", JSonHelper.URL_COMET_SERVER+"call" ),VIP( "vip", JSonHelper.URL_COMET_SERVER+"call" ),
    GIFT_AROUND("gift", JSonHelper.URL_COMET_SERVER + "giftAround"), SELFI("selfi", JSonHelper.URL_COMET_SERVER+"selfi"), SELFI_UPLOAD("selfi", JSonHelper.URL_COMET_SERVER+"upload"),
    RESTAURANT_AROUND("restaurant_around", JSonHelper.URL_COMET_SERVER + "restaurantAround"), MENU_DATA("menu", JSonHelper.URL_COMET_SERVER + "menu"), USER("user", JSonHelper.URL_COMET_SERVER + "user"),
    BOOKING( "booking",JSonHelper.URL_COMET_SERVER+"booking"), PLAN_EVENT("plan_event", JSonHelper.URL_COMET_SERVER+"bookEvent"), TAGS("tag", JSonHelper.URL_COMET_SERVER+"tag"),
    RESTAURANT_SOCIAL_INFO("restaurantInfo", JSonHelper.URL_COMET_SERVER+"restaurantInfo"), SOCIAL_MENU("socialMenu", JSonHelper.URL_COMET_SERVER+"socialMenu"),
    SOCIAL_DISH_DETAIL("socialDishDetail", JSonHelper.URL_COMET_SERVER+"socialDishDetail"), ME("me", JSonHelper.URL_COMET_SERVER + "me");

String serviceUrl;
    String serverUrl;

    /**
     * Constants with one argument, such as CONNECTION or FEEDBACK, take the extranet server.
     */
    ServiceEnum(String serviceUrl) {
        this.serviceUrl = serviceUrl;
        this.serverUrl = JSonHelper.URL_EXTRANET;
    }
    ServiceEnum(String serviceUrl, String serverUrl) {
        this.serviceUrl = serviceUrl;
        this.serverUrl = serverUrl;
    }
    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
