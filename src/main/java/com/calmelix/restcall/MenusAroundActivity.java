package com.calmelix.restcall;

/**
 * The "restaurants around me" screen. Its flow (location, city search, filter, list) is the one of
 * MyFavoriteRestaurantsActivity.
 */
public class MenusAroundActivity extends MyFavoriteRestaurantsActivity {

    /**
     * Position of the restaurant last opened from the list, set by MenuAroundAdapter.
     */
    private int positionItemInList;

    public void setPositionIteminList(int position) {
        positionItemInList = position;
    }
}
