/*
 * Copies the restaurant details carried by a gift into a Restaurant and opens the restaurant info
 * screen for it. The chosen listener, either the caller's or a default built here, does not travel
 * in the intent. It is parked in the RestcallSession singleton before the activity starts, where
 * the opened screen can read it. The default listener shows the meal fragment, and when that
 * fragment closes it restores the status bar and replaces MenuHelper's dish, category and menu
 * lists with empty ones.
 */
package com.calmelix.restcall.helper;

import android.app.Activity;
import android.content.Intent;

import com.calmelix.restcall.RestaurantInfoActivity3;
import com.calmelix.restcall.fragment.menudish.FragmentMeal;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.Restaurant;

import java.util.ArrayList;

public class RestaurantInfoHelper {

    /**
     * Convenience overload that uses the default listener bound to this activity.
     */
    public static void infoForGift(Activity activity, GiftItem value) {
        infoForGift(activity, getListener(activity), value);
    }

    /**
     * Fields are copied one by one, and any Restaurant field not set here keeps its default value.
     */
    public static void infoForGift(Activity activity, DialogHelper.RestaurantInfoDialogAbstractListener listener, GiftItem value) {
        Restaurant restaurant = new Restaurant();
        restaurant.setFacebookAddress(value.getRestaurantFacebookUrl());
        restaurant.setAddress(value.getRestaurantAddress());
        restaurant.setCity(value.getRestaurantCity());
        restaurant.setId(value.getRestaurantId());
        restaurant.setMenuLogoUrl(value.getRestaurantLogoUrl());
        // If reading or setting a coordinate throws, the exception is dropped and the remaining
        // fields are still copied, so longitude can end up set while latitude is not.
        try {
            restaurant.setLongitude(value.getRestaurantLongitude());
            restaurant.setLatitude(value.getRestaurantLatitude());
        }catch(Exception e) {

        }
        restaurant.setName(value.getRestaurantName());
        // The gift's open-hours text goes into the free description, while getOpenHours below
        // fills openHours.
        restaurant.setFreeDescription(value.getRestaurantOpenHours());
        restaurant.setPhone(value.getRestaurantPhone());
        restaurant.setWebAddress(value.getRestaurantWebSiteUrl());
        // The logo URL fills both the menu logo and the picture.
        restaurant.setPicture(value.getRestaurantLogoUrl());
        restaurant.setMedia1Time(value.getMedia1Time());
        restaurant.setMedia1url(value.getMedia1url());
        restaurant.setMedia1WithoutLogin(value.isMedia1WithoutLogin());
        restaurant.setMedia2Time(value.getMedia2Time());
        restaurant.setMedia2url(value.getMedia2url());
        restaurant.setMedia2WithoutLogin(value.isMedia2WithoutLogin());
        restaurant.setBtnBookEvent(value.isRestaurantBtnBookEvent());
        restaurant.setBtnBookTable(value.isRestaurantBtnBookTable());
        restaurant.setOpenHours(value.getOpenHours());
        restaurant.setCountGifts(value.getRestaurantNumOfGifts());
        restaurant.setOpenHourSundayStart(value.getOpenHourSundayStart());
        restaurant.setOpenHourSundayEnd(value.getOpenHourSundayEnd());
        restaurant.setOpenHourMondayStart(value.getOpenHourMondayStart());
        restaurant.setOpenHourMondayEnd(value.getOpenHourMondayEnd());
        restaurant.setOpenHourTuesdayStart(value.getOpenHourTuesdayStart());
        restaurant.setOpenHourTuesdayEnd(value.getOpenHourTuesdayEnd());
        restaurant.setOpenHourWednesdayStart(value.getOpenHourWednesdayStart());
        restaurant.setOpenHourWednesdayEnd(value.getOpenHourWednesdayEnd());
        restaurant.setOpenHourThursdayStart(value.getOpenHourThursdayStart());
        restaurant.setOpenHourThursdayEnd(value.getOpenHourThursdayEnd());
        restaurant.setOpenHourFridayStart(value.getOpenHourFridayStart());
        restaurant.setOpenHourFridayEnd(value.getOpenHourFridayEnd());
        restaurant.setOpenHourSaturdayStart(value.getOpenHourSaturdayStart());
        restaurant.setOpenHourSaturdayEnd(value.getOpenHourSaturdayEnd());
        restaurant.setMenuBackgroundUrl(value.getMenuBackgroundUrl());

        openRestaurantsInfoActivity(activity, restaurant, listener);
    }

    private static DialogHelper.RestaurantInfoDialogAbstractListener getListener(final Activity activity) {
        return new DialogHelper.RestaurantInfoDialogAbstractListener() {
            @Override
            public void openMenuPage(final boolean hasData) {
                // hasData is a field of the abstract listener; it is recorded before the fragment
                // is shown.
                this.hasData = hasData;
                FragmentMeal fragmentMeal = new FragmentMeal();
                fragmentMeal.show(activity);
                fragmentMeal.setExitListener(new FragmentMeal.MenuFragmentExitListener() {
                    @Override
                    public void onFragmentClose() {
                        UIHelper.setOrangeStausBar(activity);
                        // Only the dish, category and menu lists are emptied, so the next menu
                        // starts from empty while gifts and the dictionary stay as they are.
                        initMenuHelper();
                    }
                });
            }

            private void initMenuHelper() {
                MenuHelper.listMenuDish = new ArrayList<>();
                MenuHelper.listMenuCategory = new ArrayList<>();
                MenuHelper.listMenu = new ArrayList<>();
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
    }

    private static void openRestaurantsInfoActivity(Activity activity, Restaurant restaurant, DialogHelper.RestaurantInfoDialogAbstractListener listener) {
        Intent intent = new Intent(activity, RestaurantInfoActivity3.class);
        // Intent extras must be Serializable or Parcelable, so Restaurant has to be one of them
        // for this to compile.
        intent.putExtra("restaurant_to_info", restaurant);

        // Set before startActivity so it is in place when the screen starts; each call overwrites
        // the previous listener.
        RestcallSession.getInstance().setRestaurantInfoDialogAbstractListener(listener);

        activity.startActivity(intent);
    }
}
