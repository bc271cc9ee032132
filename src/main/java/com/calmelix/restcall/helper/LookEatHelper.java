/*
 * Holds screen-to-screen app state in static fields: user choices such as city, region and
 * location, cached server data such as feed, menu, leaderboard and gift lists, and navigation
 * flags. Most methods read or replace one field, so a value lasts for the process and any screen
 * sees whatever another wrote last. The gift part is more involved. cityGiftsList keeps one inner
 * list per category at the GIFT_*_TYPE index, the category getters apply filterString, and the
 * counter methods turn the sizes into countersArray in a tab order of their own. Fields are plain
 * statics with no synchronization.
 */
package com.calmelix.restcall.helper;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.AdapterView;

import com.calmelix.restcall.CameraActivity;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.SearchRestaurantActivity;
import com.calmelix.restcall.model.CityRegionResponse;
import com.calmelix.restcall.model.FeedItem;
import com.calmelix.restcall.model.FeedLikeUsersItem;
import com.calmelix.restcall.model.FilterTag;
import com.calmelix.restcall.model.FilterTagsCategory;
import com.calmelix.restcall.model.Gift;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.model.PushData;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.SocialCommentData;
import com.calmelix.restcall.model.socialMenu.MyDish;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;
import com.calmelix.restcall.model.socialMenu.SocialUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so there is one copy of each value per process, reached through the
 * class name, and it stays until a setter or init method replaces it.
 */
public class LookEatHelper {

    private static final String TAG = "LookEatHelper";

    private static String countryCode;

    /**
     * Both ids read 0 until their setters run, and the city name reads null.
     */
    private static int choosenRegionId;
    private static int choosenCityId;
    private static String choosenCity;

    private static String oldestFeedItemDateString;

    /**
     * Empty means no filter, and the gift getters then hand back stored lists. Any other text
     * makes them build filtered copies. initFilterString restores this start value.
     */
    private static String filterString = "";

    /**
     * Null until setUserLocation runs, and null again after clearUserLocation, so readers must
     * handle null.
     */
    private static Location userLocation;

    /**
     * Action strings for the two local broadcast helpers below. A receiver hears them only if it
     * registers for the same string.
     */
    public final static String GIFTS_RECEIVED_INTENT_FILTER = "com.wiswapp.restcall.gift.received";
    public static final String INIT_GIFTS_TABS_INTENT_FILTER = "com.wiswapp.restcall.gift.init.tabs";
    /**
     * Positions of each category inside cityGiftsList and myLocationGiftList, e.g. the birthday
     * list is element 1. countersArray uses a different order, see initTabsCountes.
     */
    private static final int GIFT_FUN_TYPE = 0;
    private static final int GIFT_BIRTHDAY_TYPE = 1;
    private static final int GIFT_MONEY_TYPE = 2;
    private static final int GIFT_STUDENTS_TYPE = 3;
    private static final int GIFT_ANNIVERSARY_TYPE = 4;

    /**
     * Last counted sizes per category. Each initTabsCountes call resets them to 0 and refills
     * them, and initGiftsSavedTabCounter reuses whatever they hold.
     */
    private static int fun = 0;
    private static int bithday = 0;
    private static int money = 0;
    private static int students = 0;

    // current selected tab
    private static int currentTab;

    /**
     * Saved scroll states for gift list views. They have no accessors and are read and written
     * directly as public fields.
     */
    public static Parcelable giftAroundSaveGiftsListViewState;
    public static Parcelable giftAroundListViewState;
    public static Parcelable giftAroundBithdayListViewState;
    public static Parcelable giftAroundMoneyListViewState;
    public static Parcelable giftAroundStudentsListViewState;
    public static Parcelable giftAroundAnniversaryListViewState;
    private static String locationCity;
    private static List<SocialDish> dishCategoryList;
    private static String dishDetailFrom;
    private static boolean restaurantInfoFromFeed;
    private static AdapterView.OnItemClickListener popularDishItemClickListener;
    private static int socialRestaurantId;
    private static MyDishesData myDishesData;
    private static List<MyDish> userLikedDishes = new ArrayList<>();
    private static Class lastClassBeforeCameraActivity;
    private static boolean tookPictureFromGallery;
    /**
     * Defaults to CameraActivity, so getActivityClassAfterSignIn returns that class until another
     * one is set.
     */
    private static Class<?> activityClassAfterSignIn = CameraActivity.class;

    private static SocialCommentData socialCommentData;
    private static List<PushData> pushDataHistory;
    private static List<SocialUser> leaderboard;
    private static CityRegionResponse cityRegionResponse;
    private static boolean citySelected;
    private static String socialRestaurantName;

    private static boolean menuSocialModeSquare;
    private static List<MyDish> myPictures;
    private static List<MyDish> myComments;
    /**
     * Starts true and changes only through setMenuAroundFirstEntrance.
     */
    private static boolean menuAroundFirstEntrance = true;
    private static boolean doNotReloadRestaurantInfo;

    private static List<FeedItem> feedItemList;

    private static boolean locationListRestaurantObtained;

    // list of likes
    private static List<FeedLikeUsersItem> likesListFeed;

    // id for dish for feed activity
    private static int dishDetailIdFromFeed;
    /**
     * Same list-of-lists layout as cityGiftsList, but the category getters and counters in this
     * class read cityGiftsList, not this field.
     */
    private static List<List<GiftItem>> myLocationGiftList;
    private static List<Restaurant> myLocationRestaurantList;

    private static List<SocialAddDishCategory> socialAddDishCategories;


    /**
     * Starts as an empty outer list rather than null, so the category getters return null through
     * their isEmpty check until data is set.
     */
    private static List<List<GiftItem>> cityGiftsList = new ArrayList<>();
    // counters array for tabs
    private static int[] countersArray;

    /**
     * Both lists start empty, so getters and the clear methods work before any setter. Clearing
     * empties the current list object in place, so any holder of the same reference sees it
     * emptied too.
     */
    private static ArrayList<String> countriesList = new ArrayList<>();

    private static ArrayList<String> citiesList = new ArrayList<>();
    /**
     * Held weakly so this static field does not keep the activity alive after it is destroyed.
     */
    private static WeakReference<SearchRestaurantActivity> searchRestaurantActivity;

    private static boolean searchActivityFromCreateDish;
    private static String giftActivitySelectedMode;
    private static boolean userSelectedHisLocation;
    private static String searchCityActivityWillReturnListOf;

    private static boolean userPictureFromChooseGender;
    /**
     * Each list starts empty and is swapped whole by its setter. Nothing here copies or filters
     * one into the other.
     */
    private static List<Restaurant> restaurantsList = new ArrayList<>();
    private static List<Restaurant> allRestaurantsList = new ArrayList<>();


    private static SocialDish selectedDish;
    /**
     * Starts true, but isAddDishPicture also requires a selected dish.
     */
    private static boolean addDishPicture = true;

    private static List<FilterTagsCategory> tagsCategories;
    private static List<FilterTag> checkedTags;

    private static List<MenuDish> listTopDish = new ArrayList<>();
    private static SocialMenuData socialMenuData;
    private static SocialDishInfoData socialDishInfoData;


    public static boolean isMenuSocialModeSquare() {
        return menuSocialModeSquare;
    }

    public static void setMenuSocialModeSquare(boolean menuSocialModeSquare) {
        LookEatHelper.menuSocialModeSquare = menuSocialModeSquare;
    }

    public static boolean isUserPictureFromChooseGender() {
        return userPictureFromChooseGender;
    }

    public static void setUserPictureFromChooseGender(boolean userPictureFromChooseGender) {
        LookEatHelper.userPictureFromChooseGender = userPictureFromChooseGender;
    }

    public static boolean isRestaurantInfoFromFeed() {
        return restaurantInfoFromFeed;
    }

    public static void setRestaurantInfoFromFeed(boolean restaurantInfoFromFeed) {
        LookEatHelper.restaurantInfoFromFeed = restaurantInfoFromFeed;
    }

    public static String getDishDetailFrom() {
        return dishDetailFrom;
    }

    public static void setDishDetailFrom(String dishDetailFrom) {
        LookEatHelper.dishDetailFrom = dishDetailFrom;
    }

    public static List<SocialDish> getDishCategoryList() {
        return dishCategoryList;
    }

    public static void setDishCategoryList(List<SocialDish> dishCategoryList) {
        LookEatHelper.dishCategoryList = dishCategoryList;
    }

    public static String getOldestFeedItemDateString() {
        return oldestFeedItemDateString;
    }

    public static void setOldestFeedItemDateString(String oldestFeedItemDateString) {
        LookEatHelper.oldestFeedItemDateString = oldestFeedItemDateString;
    }

    public static List<FeedItem> getFeedItemList() {
        return feedItemList;
    }

    public static void setFeedItemList(List<FeedItem> feedItemList) {
        LookEatHelper.feedItemList = feedItemList;
    }

    public static boolean isLocationListRestaurantObtained() {
        return locationListRestaurantObtained;
    }

    public static void setLocationListRestaurantObtained(boolean locationListRestaurantObtained) {
        LookEatHelper.locationListRestaurantObtained = locationListRestaurantObtained;
    }

    /**
     * Returns null when no activity was ever set or when the garbage collector has already cleared
     * the reference, so callers must check the result.
     */
    public static SearchRestaurantActivity getSearchRestaurantActivity() {
        return searchRestaurantActivity != null ? searchRestaurantActivity.get() : null;
    }

    /**
     * Wraps each value in a fresh WeakReference. Passing null stores a reference whose get returns
     * null.
     */
    public static void setSearchRestaurantActivity(SearchRestaurantActivity searchRestaurantActivity) {
        LookEatHelper.searchRestaurantActivity = new WeakReference<>(searchRestaurantActivity);
    }

    public static List<FeedLikeUsersItem> getLikesListFeed() {
        return likesListFeed;
    }

    public static void setLikesListFeed(List<FeedLikeUsersItem> likesListFeed) {
        LookEatHelper.likesListFeed = likesListFeed;
    }

    public static int getDishDetailIdFromFeed() {
        return dishDetailIdFromFeed;
    }

    public static void setDishDetailIdFromFeed(int dishDetailIdFromFeed) {
        LookEatHelper.dishDetailIdFromFeed = dishDetailIdFromFeed;
    }

    public static String getSocialRestaurantName() {
        return socialRestaurantName;
    }

    public static void setSocialRestaurantName(String socialRestaurantName) {
        LookEatHelper.socialRestaurantName = socialRestaurantName;
    }

    public static boolean isSearchActivityFromCreateDish() {
        return searchActivityFromCreateDish;
    }

    public static void setSearchActivityFromCreateDish(boolean searchActivityFromCreateDish) {
        LookEatHelper.searchActivityFromCreateDish = searchActivityFromCreateDish;
    }

    public static String getGiftActivitySelectedMode() {
        return giftActivitySelectedMode;
    }

    public static void setGiftActivitySelectedMode(String giftActivitySelectedMode) {
        LookEatHelper.giftActivitySelectedMode = giftActivitySelectedMode;
    }

    public static boolean isUserSelectedHisLocation() {
        return userSelectedHisLocation;
    }

    public static void setUserSelectedHisLocation(boolean userSelectedHisLocation) {
        LookEatHelper.userSelectedHisLocation = userSelectedHisLocation;
    }

    public static String getSearchCityActivityWillReturnListOf() {
        return searchCityActivityWillReturnListOf;
    }

    public static void setSearchCityActivityWillReturnListOf(String searchCityActivityWillReturnListOf) {
        LookEatHelper.searchCityActivityWillReturnListOf = searchCityActivityWillReturnListOf;
    }

    public static List<List<GiftItem>> getMyLocationGiftList() {
        return myLocationGiftList;
    }

    public static void setMyLocationGiftList(List<List<GiftItem>> myLocationGiftList) {
        LookEatHelper.myLocationGiftList = myLocationGiftList;
    }

    public static List<Restaurant> getMyLocationRestaurantList() {
        return myLocationRestaurantList;
    }

    public static void setMyLocationRestaurantList(List<Restaurant> myLocationRestaurantList) {
        LookEatHelper.myLocationRestaurantList = myLocationRestaurantList;
    }

    public static boolean isDoNotReloadRestaurantInfo() {
        return doNotReloadRestaurantInfo;
    }

    public static void setDoNotReloadRestaurantInfo(boolean doNotReloadRestaurantInfo) {
        LookEatHelper.doNotReloadRestaurantInfo = doNotReloadRestaurantInfo;
    }

    public static boolean isMenuAroundFirstEntrance() {
        return menuAroundFirstEntrance;
    }

    public static void setMenuAroundFirstEntrance(boolean menuAroundFirstEntrance) {
        LookEatHelper.menuAroundFirstEntrance = menuAroundFirstEntrance;
    }

    public static List<MyDish> getMyPictures() {
        return myPictures;
    }

    public static void setMyPictures(List<MyDish> myPictures) {
        LookEatHelper.myPictures = myPictures;
    }

    public static List<MyDish> getMyComments() {
        return myComments;
    }

    public static void setMyComments(List<MyDish> myComments) {
        LookEatHelper.myComments = myComments;
    }


    public static boolean isCitySelected() {
        return citySelected;
    }

    public static void setCitySelected(boolean citySelected) {
        LookEatHelper.citySelected = citySelected;
    }

    public static String getLocationCity() {
        return locationCity;
    }

    public static void setLocationCity(String locationCity) {
        LookEatHelper.locationCity = locationCity;
    }

    public static CityRegionResponse getCityRegionResponse() {
        return cityRegionResponse;
    }

    public static void setCityRegionResponse(CityRegionResponse cityRegionResponse) {
        LookEatHelper.cityRegionResponse = cityRegionResponse;
    }

    public static List<SocialUser> getLeaderboard() {
        return leaderboard;
    }

    public static void setLeaderboard(List<SocialUser> leaderboard) {
        LookEatHelper.leaderboard = leaderboard;
    }

    public static List<PushData> getPushDataHistory() {
        return pushDataHistory;
    }

    public static void setPushDataHistory(List<PushData> pushDataHistory) {
        LookEatHelper.pushDataHistory = pushDataHistory;
    }

    public static SocialCommentData getSocialCommentData() {
        return socialCommentData;
    }

    public static void setSocialCommentData(SocialCommentData socialCommentData) {
        LookEatHelper.socialCommentData = socialCommentData;
    }

    public static Class<?> getActivityClassAfterSignIn() {
        return activityClassAfterSignIn;
    }

    public static void setActivityClassAfterSignIn(Class<?> activityClassAfterSignIn) {
        LookEatHelper.activityClassAfterSignIn = activityClassAfterSignIn;
    }

    public static boolean isTookPictureFromGallery() {
        return tookPictureFromGallery;
    }

    public static void setTookPictureFromGallery(boolean tookPictureFromGallery) {
        LookEatHelper.tookPictureFromGallery = tookPictureFromGallery;
    }

    public static Class getLastClassBeforeCameraActivity() {
        return lastClassBeforeCameraActivity;
    }

    public static void setLastClassBeforeCameraActivity(Class lastClassBeforeCameraActivity) {
        LookEatHelper.lastClassBeforeCameraActivity = lastClassBeforeCameraActivity;
    }

    public static List<MyDish> getUserLikedDishes() {
        return userLikedDishes;
    }

    public static void setUserLikedDishes(List<MyDish> userLikedDishes) {
        LookEatHelper.userLikedDishes = userLikedDishes;
    }

    public static MyDishesData getMyDishesData() {
        return myDishesData;
    }

    public static void setMyDishesData(MyDishesData myDishesData) {
        LookEatHelper.myDishesData = myDishesData;
    }

    public static int getSocialRestaurantId() {
        return socialRestaurantId;
    }

    public static void setSocialRestaurantId(int socialRestaurantId) {
        LookEatHelper.socialRestaurantId = socialRestaurantId;
    }

    /**
     * After this, getSocialDishInfoData returns null until a new value is set.
     */
    public static void initSocialDishInfoData() {
        LookEatHelper.socialDishInfoData = null;
    }

    public static SocialDishInfoData getSocialDishInfoData() {
        return socialDishInfoData;
    }

    public static void setSocialDishInfoData(SocialDishInfoData socialDishInfoData) {
        LookEatHelper.socialDishInfoData = socialDishInfoData;
    }

    /**
     * After this, hasSocialMenuData returns false until setSocialMenuData receives a non-null
     * value.
     */
    public static void initSocialMenuData() {
        LookEatHelper.socialMenuData = null;
    }

    public static boolean hasSocialMenuData() {
        return LookEatHelper.socialMenuData != null;
    }

    public static SocialMenuData getSocialMenuData() {
        return socialMenuData;
    }

    public static void setSocialMenuData(SocialMenuData socialMenuData) {
        LookEatHelper.socialMenuData = socialMenuData;
    }

    public static AdapterView.OnItemClickListener getPopularDishItemClickListener() {
        return popularDishItemClickListener;
    }

    public static void setPopularDishItemClickListener(AdapterView.OnItemClickListener popularDishItemClickListener) {
        LookEatHelper.popularDishItemClickListener = popularDishItemClickListener;
    }

    public static List<Restaurant> getRestaurantsList() {
        return restaurantsList;
    }

    public static void setRestaurantsList(List<Restaurant> restaurantsList) {
        LookEatHelper.restaurantsList = restaurantsList;
    }

    public static List<Restaurant> getAllRestaurantsList() {
        return allRestaurantsList;
    }

    public static void setAllRestaurantsList(List<Restaurant> allRestaurantsList) {
        LookEatHelper.allRestaurantsList = allRestaurantsList;
    }

    public static List<MenuDish> getTopDish() {
        return listTopDish;
    }

    public static void setTopDish(List<MenuDish> listTopDish) {
        LookEatHelper.listTopDish = listTopDish;
    }

    /**
     * Replaces the field with a new empty list instead of clearing it, so a list obtained earlier
     * from getTopDish keeps its items.
     */
    public static void initListTopDish() {
        LookEatHelper.listTopDish = new ArrayList<>();
    }

    public static List<FilterTag> getCheckedTags() {
        return checkedTags;
    }

    public static void setCheckedTags(List<FilterTag> checkedTags) {
        LookEatHelper.checkedTags = checkedTags;
    }

    public static List<FilterTagsCategory> getTagsCategories() {
        return tagsCategories;
    }

    public static void setTagsCategories(List<FilterTagsCategory> tagsCategories) {
        LookEatHelper.tagsCategories = tagsCategories;
    }

    /**
     * Sends an intent with only the action set through LocalBroadcastManager, so it reaches
     * receivers inside this app's process only. The context serves only to obtain the manager.
     */
    public static void sendBroadcastGiftReceive(Context context) {
        Intent intent = new Intent(GIFTS_RECEIVED_INTENT_FILTER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Delivered the same way as sendBroadcastGiftReceive, but with the tab-initialization action.
     */
    public static void sendBrodcastInitTabs(Context context) {
        Intent intent = new Intent(INIT_GIFTS_TABS_INTENT_FILTER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * With a Hebrew locale the given tab is kept, and any other locale forces tab 0. For example,
     * initCurrentTab(context, 3) stores 3 under Hebrew and 0 otherwise.
     */
    public static void initCurrentTab(Context context, int currentTab) {
        if (UIHelper.isHebrewLocale(context.getResources())) {
            LookEatHelper.currentTab = currentTab;
        } else {
            LookEatHelper.currentTab = GIFT_FUN_TYPE;
        }
    }

    public static int getCurrentTab() {
        return currentTab;
    }

    public static void setCurrentTab(int currentTab) {
        LookEatHelper.currentTab = currentTab;
    }

    public static ArrayList<String> getCitiesList() {
        return citiesList;
    }

    public static void setCitiesList(ArrayList<String> citiesList) {
        LookEatHelper.citiesList = citiesList;
    }

    public static void clearCitiesList() {
        LookEatHelper.citiesList.clear();
    }

    public static ArrayList<String> getCountriesList() {
        return countriesList;
    }

    public static void setCountriesList(ArrayList<String> countriesList) {
        LookEatHelper.countriesList = countriesList;
    }

    public static void clearCountriesList() {
        LookEatHelper.countriesList.clear();
    }

    /**
     * Restores the empty filter, so the gift getters return stored lists unchanged again.
     */
    public static void initFilterString() {
        LookEatHelper.filterString = "";
    }

    /**
     * Takes effect on the next gift getter or initTabsCountes() call. Lists already returned are
     * not filtered again.
     */
    public static void setFilterString(String filterString) {
        LookEatHelper.filterString = filterString;
    }



    public static Location getUserLocation() {
        return userLocation;
    }

    public static void setUserLocation(Location userLocation) {
        LookEatHelper.userLocation = userLocation;
    }

    public static void clearUserLocation() {
        LookEatHelper.userLocation = null;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static void setCountryCode(String countryCode) {
        LookEatHelper.countryCode = countryCode;
    }

    public static String getChoosenCity() {
        return choosenCity;
    }

    public static void setChoosenCity(String choosenCity) {
        LookEatHelper.choosenCity = choosenCity;
    }

    public static int getChoosenCityId() {
        return choosenCityId;
    }

    public static void setChoosenCityId(int choosenCityId) {
        LookEatHelper.choosenCityId = choosenCityId;
    }

    public static int getChoosenRegionId() {
        return choosenRegionId;
    }

    public static void setChoosenRegionId(int choosenRegionId) {
        LookEatHelper.choosenRegionId = choosenRegionId;
    }

    public static List<SocialAddDishCategory> getSocialAddDishCategories() {
        return socialAddDishCategories;
    }

    public static void setSocialAddDishCategories(List<SocialAddDishCategory> socialAddDishCategories) {
        LookEatHelper.socialAddDishCategories = socialAddDishCategories;
    }

    /**
     * Returns the same outer list object that setAllGiftsList stored, so changes made through it
     * change the cached gifts.
     */
    public static List<List<GiftItem>> getAllGiftsList() {
        // Return unfiltered list
        return cityGiftsList;
    }

    /**
     * Null is accepted. The category getters then return null and initTabsCountes() yields all
     * zeros. The logged size counts category lists, not gifts.
     */
    public static void setAllGiftsList(List<List<GiftItem>> cityGiftsList) {
        LookEatHelper.cityGiftsList = cityGiftsList;
        Log.d(TAG, "cityGiftsList updated!!!");
        if (LookEatHelper.cityGiftsList != null) {
            Log.d(TAG, "cityGiftsList size: " + LookEatHelper.cityGiftsList.size());
        }
    }

    /**
     * Resets to an empty outer list, so every category getter returns null until setAllGiftsList
     * supplies data.
     */
    public static void initGiftsList() {
        LookEatHelper.cityGiftsList = new ArrayList<>();
    }



    /**
     * Returns null when there is no outer list or it has no slot at index 0. A null or empty
     * filter returns the stored inner list itself, and any other filter returns a new list of
     * matches.
     */
    public static ArrayList<GiftItem> getFunGift() {
        if (cityGiftsList == null || cityGiftsList.isEmpty() || cityGiftsList.size() <= GIFT_FUN_TYPE) {
            return null;
        }
        if (filterString == null || filterString.isEmpty()) {
            // The cast requires the stored inner list to be an ArrayList at runtime. Any other
            // List type throws ClassCastException here.
            return (ArrayList<GiftItem>) cityGiftsList.get(GIFT_FUN_TYPE);
        }
        return (ArrayList<GiftItem>) performFilterForList(filterString, cityGiftsList.get(GIFT_FUN_TYPE));
    }

    /**
     * Same flow as getFunGift for index 1, so it needs at least two inner lists. An outer list of
     * size 1 returns null.
     */
    public static ArrayList<GiftItem> getBirthdayGift() {
        if (cityGiftsList == null || cityGiftsList.isEmpty() || cityGiftsList.size() <= GIFT_BIRTHDAY_TYPE) {
            return null;
        }
        if (filterString.isEmpty()) {
            return (ArrayList<GiftItem>) cityGiftsList.get(GIFT_BIRTHDAY_TYPE);
        }
        return (ArrayList<GiftItem>) performFilterForList(filterString, cityGiftsList.get(GIFT_BIRTHDAY_TYPE));
    }

    /**
     * Same flow for index 2, which needs at least three inner lists.
     */
    public static ArrayList<GiftItem> getMoneyGift() {
        if (cityGiftsList == null || cityGiftsList.isEmpty() || cityGiftsList.size() <= GIFT_MONEY_TYPE) {
            return null;
        }
        if (filterString.isEmpty()) {
            return (ArrayList<GiftItem>) cityGiftsList.get(GIFT_MONEY_TYPE);
        }
        return (ArrayList<GiftItem>) performFilterForList(filterString, cityGiftsList.get(GIFT_MONEY_TYPE));
    }

    /**
     * Same flow for index 3, which needs all four inner lists. An outer list of size 3 returns
     * null.
     */
    public static ArrayList<GiftItem> getStudentsGift() {
        if (cityGiftsList == null || cityGiftsList.isEmpty() || cityGiftsList.size() <= GIFT_STUDENTS_TYPE) {
            return null;
        }
        if (filterString.isEmpty()) {
            return (ArrayList<GiftItem>) cityGiftsList.get(GIFT_STUDENTS_TYPE);
        }
        return (ArrayList<GiftItem>) performFilterForList(filterString, cityGiftsList.get(GIFT_STUDENTS_TYPE));
    }

    /**
     * Reads the saved gifts from SharedPreferencesHelper on each call instead of from
     * cityGiftsList, then applies the same filter. A null result from storage is passed on as
     * null.
     */
    public static ArrayList<GiftItem> getSavedGifts() {
        ArrayList<GiftItem> saveGiftsList = SharedPreferencesHelper.getSavedGiftsList();
        if (saveGiftsList == null) {
            return null;
        }
        if (filterString.isEmpty()) {
            return saveGiftsList;
        }
        return (ArrayList<GiftItem>) performFilterForList(filterString, saveGiftsList);
    }

    /**
     * Counts the given list directly and ignores filterString, and a missing category slot counts
     * as 0. Example: inner sizes [5, 2, 7, 1] for fun, birthday, money and students give
     * countersArray {5, 7, 1, 2}.
     */
    public static void initTabsCountes(List<List<GiftItem>> list) {

        fun = 0;
        bithday = 0;
        money = 0;
        students = 0;
        if (!(list == null || list.isEmpty())) {
            if (list.size() > GIFT_FUN_TYPE) {
                fun = list.get(GIFT_FUN_TYPE).size();
            }
            if (list.size() > GIFT_BIRTHDAY_TYPE) {
                bithday = list.get(GIFT_BIRTHDAY_TYPE).size();
            }
            if (list.size() > GIFT_MONEY_TYPE) {
                money = list.get(GIFT_MONEY_TYPE).size();
            }
            if (list.size() > GIFT_STUDENTS_TYPE) {
                students = list.get(GIFT_STUDENTS_TYPE).size();
            }
        }
        // This order (fun, money, students, birthday) is not the GIFT_*_TYPE index order. Readers
        // of getTabsCountersArray must use this order.
        countersArray = new int[]{fun, money, students, bithday};
    }

    /**
     * Counts through the category getters, so the result follows the current filterString, and a
     * getter that returns null counts as 0. With filter "piz" and two matching fun gifts, fun
     * becomes 2 whatever the full list size.
     */
    public static void initTabsCountes() {
        fun = 0;
        bithday = 0;
        money = 0;
        students = 0;

        ArrayList<GiftItem> funGift = getFunGift();
        if (funGift != null) {
            fun = funGift.size();
        }
        ArrayList<GiftItem> birthdayGift = getBirthdayGift();
        if (birthdayGift != null) {
            bithday = birthdayGift.size();
        }
        ArrayList<GiftItem> moneyGift = getMoneyGift();
        if (moneyGift != null) {
            money = moneyGift.size();
        }
        ArrayList<GiftItem> studentsGift = getStudentsGift();
        if (studentsGift != null) {
            students = studentsGift.size();
        }
        countersArray = new int[]{fun, money, students, bithday};
    }

    /**
     * Rebuilds the array from the counts left by the last initTabsCountes call without counting
     * again. Before any such call all four values are 0.
     */
    public static void initGiftsSavedTabCounter() {
        countersArray = new int[]{fun, money, students, bithday};
        Log.d(TAG, countersArray.toString());
    }

    /**
     * Returns the stored array itself, so a caller's writes to it change later results. A new zero
     * array is returned only before any counter init has run.
     */
    public static int[] getTabsCountersArray() {
        if (countersArray != null) {
            return countersArray;
        }
        return new int[] {0, 0, 0, 0};
    }

    /**
     * Keeps a gift when its title, description or restaurant name contains the filter, ignoring
     * case by upper-casing both sides. For example, filter "piz" matches title "Pizza Night"
     * because "PIZZA NIGHT" contains "PIZ". All three fields must be non-null.
     */
    private static List<GiftItem> performFilterForList(String filterString, List<GiftItem> list) {
        List<GiftItem> filteredList = new ArrayList<GiftItem>();
        for (GiftItem giftItem : list) {
            String title = giftItem.getTitle();
            String description = giftItem.getDescription();
            String restaurantName = giftItem.getRestaurantName();
            if (title.toUpperCase().contains(filterString.toUpperCase()) ||
                    description.toUpperCase().contains(filterString.toUpperCase()) ||
                    restaurantName.toUpperCase().contains(filterString.toUpperCase()) ) {
                filteredList.add(giftItem);
            }
        }
        // A new ArrayList in source order with the source list untouched. Its runtime type is what
        // lets callers cast it to ArrayList.
        return filteredList;
    }

    /**
     * Converts the saved money gifts of the restaurant held by ScreenActivity into Gift objects.
     * Returns null when nothing is saved and an empty list when none match.
     * ScreenActivity.getRestaurant() must be non-null, as its id is read first.
     */
    public static List<Gift> getSavedMoneyGiftsForRestaurant() {
        List<Gift> giftList = new ArrayList<>();
        ArrayList<GiftItem> giftItemList = SharedPreferencesHelper.getSavedGiftsList();
        int restaurantId = ScreenActivity.getRestaurant().getId();
        if (giftItemList != null) {
            for (GiftItem giftItem : giftItemList) {
                // Keeps only money gifts whose restaurant id equals the current restaurant's id.
                if (giftItem.isMoneyGift() && restaurantId == giftItem.getRestaurantId()) {
                    Gift gift = new Gift();
                    gift.setId(giftItem.getId());
                    gift.setDt_creation(giftItem.getDt_creation());
                    gift.setDt_modification(giftItem.getDt_modification());
                    gift.setRestaurantId(restaurantId);
                    gift.setUrl(giftItem.getImageUrl());
                    // Fields do not map by name: the item's title becomes the gift description,
                    // its description becomes the details, and its image URL becomes the url.
                    gift.setDescription(giftItem.getTitle());
                    gift.setDetails(giftItem.getDescription());
                    gift.setCode("");
                    gift.setTableGift(false);
                    giftList.add(gift);
                }
            }
            return giftList;
        }
        return null;
    }


    public enum DishDetailPageType {MENU_DETAIL, TOP_DISH_DETAIL}

    /**
     * Builds a new list on each call holding fourteen fixed two-letter codes in fixed order. It
     * does not depend on countriesList or countryCode.
     */
    public static List<String> getCountriesForTest() {
        ArrayList<String> list = new ArrayList<>();
        list.add("US");
        list.add("IL");
        list.add("FR");
        list.add("AR");
        list.add("AM");
        list.add("BE");
        list.add("BA");
        list.add("KE");
        list.add("KW");
        list.add("ML");
        list.add("PA");
        list.add("TR");
        list.add("TH");
        list.add("SY");
        return list;

    }

    public static SocialDish getSelectedDish() {
        return selectedDish;
    }

    public static void setSelectedDish(SocialDish selectedDish) {
        LookEatHelper.selectedDish = selectedDish;
    }

    /**
     * True only when the flag is set and a dish is selected. With the default flag of true, the
     * result simply follows whether setSelectedDish received a non-null dish.
     */
    public static boolean isAddDishPicture() {
        return addDishPicture && getSelectedDish() != null;
    }

    public static void setAddDishPicture(boolean addDishPicture) {
        LookEatHelper.addDishPicture = addDishPicture;
    }
}
