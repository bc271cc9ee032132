/*
 * Persists app state in one private SharedPreferences file through static methods that first
 * refresh the shared handle and then read or write a key. Scalar settings are stored directly:
 * strings, ints, booleans, and doubles as raw long bits. Objects are stored as Gson JSON, either
 * as one string per key (the app user, the social user, and a loyalty card per current restaurant)
 * or as string sets (saved gifts, favourite restaurants and favourite feeds). Each set update
 * reads the stored set, edits a copy and writes the whole set back with commit. Most scalar writes
 * use apply.
 */
package com.calmelix.restcall.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.model.AppUser;
import com.calmelix.restcall.model.FeedItem;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.LoyaltyCard;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.socialMenu.SocialUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedPreferencesHelper {

    private static final String TAG = "SharedPreferencesHelper";
    private static final String PREFS_NAME = "MyPrefsFile";

    private static final String TABLE_MUMBER = "tableNumber";
    private static final String SPLASH_BACKGROUND_URL = "splash_background_url";
    private static final String SOCIAL_USER = "social_user";
    private static final String APP_USER = "app_user";
    private static final String USER_COUNTRY_CODE = "user_country_code";
    private static final String USER_CITY_ID = "user_city_id";
    private static final String USER_CITY = "user_city";
    private static final String USER_REGION_ID = "user_region_id";
    private static final String USER_IS_WOMEN = "user_is_women";
    private static final String USER_CHOOSE_SEX = "user_choose_sex";
    private static final String LONGITUDE = "Longitude";
    private static final String LATITUDE = "Latitude";
    private static final String FIRST_ENTRY = "firstEntry";
    private static final String SAVED_FEEDS_FAV_LIST = "saved_feeds_fav_list";
    private static final String SAVED_RESTAURANTS_FAV_LIST = "saved_restaurants_fav_list";
    private static final String SAVED_GIFT_LIST = "saved_gift_list";
    private static final String LOYALTY_CARD = "loyalty_card";
    private static final String TERMS_CONDITIONS = "terms_condition";

    /**
     * Reassigned by getMySharedPreferences at the start of nearly every public method, so each
     * method must call it before touching this field.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * The key is "loyalty_card_" plus the current restaurant's id, so each restaurant keeps its
     * own card. For example, restaurant 12 uses "loyalty_card_12". ScreenActivity.getRestaurant()
     * must return a restaurant, because its id is read directly.
     */
    public static void saveLoyaltyCard(LoyaltyCard loyaltyCard) {
        int restaurantId =ScreenActivity.getRestaurant().getId();
        getMySharedPreferences();
        String json = new Gson().toJson(loyaltyCard);
        setString("loyalty_card_" + restaurantId, json);
    }

    /**
     * Reads the card for the current restaurant only. It returns null when that restaurant has no
     * stored card.
     */
    public static LoyaltyCard getSavedLoyaltyCard() {
        int restaurantId=ScreenActivity.getRestaurant().getId();
        Gson gson = new Gson();
        String jsonImageInFormatString = getString("loyalty_card_" + restaurantId,null);

        LoyaltyCard loyaltyCard = null;
        if (jsonImageInFormatString != null) {
            loyaltyCard = gson.fromJson(jsonImageInFormatString, LoyaltyCard.class);
        }
        return loyaltyCard;
    }

    /**
     * Removes only the current restaurant's card, so cards saved for other restaurants stay.
     */
    public static void removeLoyaltyCard() {
        int restaurantId =ScreenActivity.getRestaurant().getId();
        String key="loyalty_card_"+restaurantId;
        removeKeyFromShared(key);
    }

    /**
     * The JSON text is the set element. Two gifts are merged only when their JSON is identical, so
     * the same gift with any changed field is stored twice.
     */
    public static void saveGift(GiftItem giftItem){
        getMySharedPreferences();
        String json = new Gson().toJson(giftItem);
        Set<String> giftSet = mSharedPreferences.getStringSet(SAVED_GIFT_LIST, new HashSet<String>());
        // The set returned by getStringSet must not be modified, so work on a copy.
        Set<String> set = new HashSet<>();
        set.addAll(giftSet);
        set.add(json);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(SAVED_GIFT_LIST, set);
        // commit writes synchronously, so a following read sees the new set.
        editor.commit();
    }

    /**
     * Matches by id, not by JSON text, so a stale copy of the gift is still found.
     */
    public static void deleateGift(GiftItem giftItem) {
        getMySharedPreferences();
        Gson gson = new Gson();
        Set<String> giftSet = mSharedPreferences.getStringSet(SAVED_GIFT_LIST, null);
        if (giftSet != null) {
            Set<String> set = new HashSet<>();
            set.addAll(giftSet);
            String tempForRemove = null;
            GiftItem gitftGson;
            for (String savedGift : set) {
                gitftGson = gson.fromJson(savedGift, GiftItem.class);
                // If several stored entries share the id, only the last one visited is remembered,
                // and only that one is removed.
                if (giftItem.getId() == gitftGson.getId()) {
                    tempForRemove = savedGift;
                }
            }
            // When nothing matched, tempForRemove is null and removing it leaves the set
            // unchanged, but the set is still written back.
            set.remove(tempForRemove);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putStringSet(SAVED_GIFT_LIST, set);
            editor.commit();
        }
    }

    /**
     * Same as the overload above, but it takes the id directly, so the caller needs no GiftItem
     * instance.
     */
    public static void deleateGift(int giftId) {
        getMySharedPreferences();
        Gson gson = new Gson();
        Set<String> giftSet = mSharedPreferences.getStringSet(SAVED_GIFT_LIST, null);
        if (giftSet != null) {
            Set<String> set = new HashSet<>();
            set.addAll(giftSet);
            String tempForRemove = null;
            GiftItem gitftGson;
            for (String savedGift : set) {
                gitftGson = gson.fromJson(savedGift, GiftItem.class);
                if (giftId == gitftGson.getId()) {
                    tempForRemove = savedGift;
                }
            }
            set.remove(tempForRemove);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putStringSet(SAVED_GIFT_LIST, set);
            editor.commit();
        }
    }

    public static void deleteAllSavedGifts(){
        removeKeyFromShared(SAVED_GIFT_LIST);
    }

    /**
     * Deserializes every stored JSON string. The order follows set iteration, not the order in
     * which gifts were saved.
     */
    public static ArrayList<GiftItem> getSavedGiftsList() {
        Gson gson = new Gson();
        List<GiftItem> savedGifts = new ArrayList<>();
        getMySharedPreferences();
        Set<String> giftsSet = mSharedPreferences.getStringSet(SAVED_GIFT_LIST, null);
        if (giftsSet != null) {
            for (String gift : giftsSet) {
                savedGifts.add(gson.fromJson(gift, GiftItem.class));
            }
            return (ArrayList) savedGifts;
        }
        // Unlike the feed and restaurant getters, this returns null rather than an empty list when
        // no gift set was ever stored.
        return null;
    }

    public static void printSavedGifts() {
        getMySharedPreferences();
        Set<String> giftsSet = mSharedPreferences.getStringSet(SAVED_GIFT_LIST, null);
        if (giftsSet !=null){
            for (String gift : giftsSet) {
                Log.d(TAG, gift);
            }
        }else Log.d(TAG, "No gift saved");
    }

    /**
     * No id check is made here, unlike saveFeed, so two differing JSON versions of the same
     * restaurant can both be stored.
     */
    public static void saveRestaurant(Restaurant restaurant){
        getMySharedPreferences();
        String json = new Gson().toJson(restaurant);
        Set<String> restaurantsSet = mSharedPreferences.getStringSet(SAVED_RESTAURANTS_FAV_LIST, new HashSet<String>());
        // The set returned by getStringSet must not be modified, so work on a copy.
        Set<String> set = new HashSet<>();
        set.addAll(restaurantsSet);
        set.add(json);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(SAVED_RESTAURANTS_FAV_LIST, set);
        editor.commit();
    }

    /**
     * Removes at most one entry whose id matches. The whole set is rewritten even when there is no
     * match.
     */
    public static void deleteRestaurant(Restaurant restaurant) {
        getMySharedPreferences();
        Gson gson = new Gson();
        Set<String> restaurantsSet = mSharedPreferences.getStringSet(SAVED_RESTAURANTS_FAV_LIST, null);
        if (restaurantsSet != null) {
            Set<String> set = new HashSet<>();
            set.addAll(restaurantsSet);
            String tempForRemove = null;
            Restaurant r;
            for (String savedR : set) {
                r = gson.fromJson(savedR, Restaurant.class);
                if (restaurant.getId() == r.getId()) {
                    tempForRemove = savedR;
                }
            }
            set.remove(tempForRemove);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putStringSet(SAVED_RESTAURANTS_FAV_LIST, set);
            editor.commit();
        }
    }

    /**
     * Saves the feed unless a feed with the same ID is already saved.
     * @param feedItem FeedItem to save
     */
    public static void saveFeed(FeedItem feedItem){
        getMySharedPreferences();
        Gson gson = new Gson();
        String json = gson.toJson(feedItem);

        Set<String> feedsSet = mSharedPreferences.getStringSet(SAVED_FEEDS_FAV_LIST, new HashSet<String>());
        // The set returned by getStringSet must not be modified, so work on a copy.
        Set<String> set = new HashSet<>();
        set.addAll(feedsSet);
        // Parses every stored feed to compare ids. A feed whose id is already present leaves the
        // stored set untouched, even if its other fields changed.
        for (String feed : set) {
            FeedItem feedToCompare = gson.fromJson(feed, FeedItem.class);
            if (feedToCompare.getId() == (feedItem.getId())) {
                return;
            }
        }
        set.add(json);

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putStringSet(SAVED_FEEDS_FAV_LIST, set);
        editor.commit();
    }

    /**
     * Id-based removal. It follows the same last-match rule as deleteRestaurant.
     */
    public static void deleteFeed(FeedItem feedItem) {
        getMySharedPreferences();
        Gson gson = new Gson();
        Set<String> feedSet = mSharedPreferences.getStringSet(SAVED_FEEDS_FAV_LIST, null);
        if (feedSet != null) {
            Set<String> set = new HashSet<>();
            set.addAll(feedSet);
            String tempForRemove = null;
            FeedItem feedToCompare;
            for (String savedFeed : set) {
                feedToCompare = gson.fromJson(savedFeed, FeedItem.class);
                if (feedItem.getId() == feedToCompare.getId()) {
                    tempForRemove = savedFeed;
                }
            }
            set.remove(tempForRemove);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putStringSet(SAVED_FEEDS_FAV_LIST, set);
            editor.commit();
        }
    }

    /**
     * Returns an empty list, never null, when nothing is saved, so callers can iterate without
     * checking.
     */
    public static ArrayList<FeedItem> getSavedFeedList(){
        Gson gson = new Gson();
        List<FeedItem> savedFeeds = new ArrayList<>();
        getMySharedPreferences();
        Set<String> feedsSet = mSharedPreferences.getStringSet(SAVED_FEEDS_FAV_LIST, null);
        if (feedsSet != null) {
            for (String feed : feedsSet) {
                savedFeeds.add(gson.fromJson(feed, FeedItem.class));
            }
            return (ArrayList) savedFeeds;
        }
        return new ArrayList<>();
    }

    public static void deleteAllSavedRestaurants(){
        removeKeyFromShared(SAVED_RESTAURANTS_FAV_LIST);
    }

    public static ArrayList<Restaurant> getSavedRestaurantsList() {
        Gson gson = new Gson();
        List<Restaurant> savedRestaurant = new ArrayList<>();
        getMySharedPreferences();
        Set<String> restaurantsSet = mSharedPreferences.getStringSet(SAVED_RESTAURANTS_FAV_LIST, null);
        if (restaurantsSet != null) {
            for (String restaurant : restaurantsSet) {
                savedRestaurant.add(gson.fromJson(restaurant, Restaurant.class));
            }
            return (ArrayList) savedRestaurant;
        }
        return new ArrayList<>();
    }

    /**
     * A linear scan that parses the whole favourites set on each call.
     */
    public static boolean isRestaurantInSavedList(int restaurantId){
        for (Restaurant restaurant : getSavedRestaurantsList()){
            if (restaurant.getId()==restaurantId) return true;
        }
        return false;
    }

    public static void printSavedRestaurants(){
        getMySharedPreferences();
        Set<String> restaurantsSet = mSharedPreferences.getStringSet(SAVED_RESTAURANTS_FAV_LIST, null);
        if (restaurantsSet !=null){
            for (String restaurant : restaurantsSet) {
                Log.d(TAG, restaurant);
            }
        }else Log.d(TAG, "No restaurants saved");
    }

    /**
     * Returns true only on the first call after install or after data is cleared. That first call
     * also stores false, so later calls return false.
     */
    public static boolean isFirstEntryToApp() {
        boolean isFirstEntry = getBoolean(FIRST_ENTRY, true);
        if (isFirstEntry) {
            setBoolean(FIRST_ENTRY, false);
        }
        return isFirstEntry;
    }

    public static String getUserCountryCode() {
        return getString(USER_COUNTRY_CODE, "");
    }

    public static void setUserCountryCode(String countryCode) {
        setString(USER_COUNTRY_CODE, countryCode);
    }

    /**
     * -1 means no city id has been stored. The region id below uses the same rule.
     */
    public static int getUserCityId() {
        return getInt(USER_CITY_ID, -1);
    }

    public static void setUserCityId(int userCityId) {
        setInt(USER_CITY_ID, userCityId);
    }

    public static int getUserRegionId() {
        return getInt(USER_REGION_ID, -1);
    }

    public static void setUserRegionId(int userRegionId) {
        setInt(USER_REGION_ID, userRegionId);
    }

    public static String getUserCity() {
        return getString(USER_CITY, "");
    }

    public static void setUserCity(String city) {
        setString(USER_CITY, city);
    }

    /**
     * An empty string means unset here, so storing "" as a city reads back as not saved.
     */
    public static boolean isCitySaved() {
        return !getUserCity().isEmpty();
    }

    public static void clearUserSavedCity() {
        removeKeyFromShared(USER_CITY);
    }

    public static boolean isCountryCodeSaved() {
        return !getUserCountryCode().isEmpty();
    }

    public static String getSplashBackgroundUrl() {
        return getString(SPLASH_BACKGROUND_URL, "");
    }

    public static void setSplashBackgroundUrl(String splashBackgroundUrl) {
        setString(SPLASH_BACKGROUND_URL, splashBackgroundUrl);
    }

    public static String getTableNumber() {
        return getString(TABLE_MUMBER, "");
    }

    public static void setTableNumber(String table) {
        setString(TABLE_MUMBER, table);
    }

    public static boolean isUserChooseSex() {
        return getBoolean(USER_CHOOSE_SEX, false);
    }

    public static void setUserChooseSex(boolean isChooseSex) {
        setBoolean(USER_CHOOSE_SEX, isChooseSex);
    }

    public static boolean isUserIsWomen() {
        return getBoolean(USER_IS_WOMEN, false);
    }

    /**
     * Also marks that the user has made a choice, so isUserChooseSex becomes true even when false
     * is stored.
     */
    public static void setUserIsWomen(boolean isWomen) {
        setBoolean(USER_IS_WOMEN, isWomen);
        setUserChooseSex(true);
    }

    /**
     * Returns 0 when no latitude is stored. getDouble gives 0 for a missing key.
     */
    public static double getLatitude() {
        return getDouble(LATITUDE);
    }

    public static void setLatitude(double lat) {
        setDouble(LATITUDE, lat);
        Log.d("location", "-----------------------------------------------");
        Log.d("location", "****New Latitude: " + getLatitude() + " ****");
        Log.d("location", "-----------------------------------------------");
    }

    public static double getLongitude() {
        return getDouble(LONGITUDE);
    }

    public static void setLongitude(double lon) {
        setDouble(LONGITUDE, lon);
        Log.d("location", "-----------------------------------------------");
        Log.d("location", "****New Longitude: " + getLongitude() + " ****");
        Log.d("location", "-----------------------------------------------");
    }

    /**
     * Stores 0 for both coordinates rather than removing the keys. isHaveLocationSaved treats 0 as
     * unset.
     */
    public static void clearLocation() {
        Log.d("location", "-----------------------------------------------");
        Log.d("location", "****Location cleared****");
        Log.d("location", "-----------------------------------------------");
        setLatitude(0);
        setLongitude(0);
    }

    /**
     * A zero on either axis counts as no location. For example, latitude 32.1 with longitude 0
     * returns false.
     */
    public static boolean isHaveLocationSaved() {
        return !(getLatitude() == 0 || getLongitude() == 0);
    }

    //region Basics calls
    private static void getMySharedPreferences() {
        // Re-fetches the same named private file on each call. The application context must
        // already be available.
        mSharedPreferences = RestCallApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void setBoolean(String key, boolean obj) {
        getMySharedPreferences();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, obj);
        // apply writes asynchronously, but the in-memory preferences update at once, so an
        // immediate get in this process sees the new value.
        editor.apply();
    }

    private static boolean getBoolean(String key, boolean defValue) {
        getMySharedPreferences();
        return mSharedPreferences.getBoolean(key, defValue);
    }

    private static void setDouble(final String key, final double value) {
        getMySharedPreferences();

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // SharedPreferences has no double type, so the 64 bits of the double are stored as a long
        // and are reversed exactly by getDouble. For example, 0.0 is stored as 0L.
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    private static double getDouble(final String key) {
        getMySharedPreferences();

        // A missing key yields 0 without converting the long default. The result is the same
        // value, 0.0.
        if (!mSharedPreferences.contains(key))
            return 0;

        return Double.longBitsToDouble(mSharedPreferences.getLong(key, 0));
    }

    private static void setInt(String key, int obj) {
        getMySharedPreferences();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, obj);
        editor.apply();
    }

    private static int getInt(String key, int defValue) {
        getMySharedPreferences();
        return mSharedPreferences.getInt(key, defValue);
    }

    private static void setString(String key, String obj) {
        getMySharedPreferences();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, obj);
        editor.apply();
    }

    private static String getString(String key, String defValue) {
        getMySharedPreferences();
        return mSharedPreferences.getString(key, defValue);
    }

    private static void removeKeyFromShared(String key) {
        getMySharedPreferences();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    //endregion

    private static void setObject(String key, Object obj) {
        getMySharedPreferences();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String objAsJson = new Gson().toJson(obj);
        editor.putString(key, objAsJson);
        // Unlike the scalar setters, object writes use commit, so the JSON is on disk when this
        // returns.
        editor.commit();
    }

    public static void setAppUser(AppUser appUser) {
        setObject(APP_USER, appUser);
    }

    /**
     * With nothing stored, the empty default string is parsed, which Gson turns into null.
     */
    public static AppUser getAppUser() {
        getMySharedPreferences();
        String appUserJson = mSharedPreferences.getString(APP_USER, "");

        Gson gson = new Gson();
        return gson.fromJson(appUserJson, AppUser.class);
    }


    public static void setSocialUser(SocialUser socialUser) {
        setObject(SOCIAL_USER, socialUser);
    }

    /**
     * Returns null when no social user is stored. isLookEatUserConnected relies on that null.
     */
    public static SocialUser getSocialUser() {
        getMySharedPreferences();
        String socialUserJson = mSharedPreferences.getString(SOCIAL_USER, "");

        Gson gson = new Gson();
        return gson.fromJson(socialUserJson, SocialUser.class);
    }

    /**
     * After this, getSocialUser returns null, and the user counts as signed out in
     * UserSignInHelper.
     */
    public static void removeSocialUser() {
        removeKeyFromShared(SOCIAL_USER);
    }

    public static void setTermsConditions(boolean termsConditions) {
        getMySharedPreferences();
        setBoolean(TERMS_CONDITIONS, termsConditions);
    }

    /**
     * Defaults to false until setTermsConditions stores a value.
     */
    public static boolean getTermsConditions() {
        getMySharedPreferences();
        return getBoolean(TERMS_CONDITIONS, false);
    }

}
