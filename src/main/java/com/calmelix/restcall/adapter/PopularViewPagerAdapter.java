/*
 * Feeds a tabbed ViewPager: each page is a new TopDishPicturesFragment that gets the ClickInfo
 * callback from the constructor, while tab titles and tab counters come from the constructor's
 * arrays, read either in order or mirrored. The order depends on swipeDirection, which is set
 * through setSwipeDirection. Only DIRCTION_LTR reads the arrays in order; any other value,
 * including the default 0 before the setter runs, reads them back to front. updateCounters swaps
 * in a new counter array, which getCounterText reads on its next call.
 */
package com.calmelix.restcall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.calmelix.restcall.fragment.top_dish.TopDishPicturesFragment;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.tabs.SlidingTabLayout;

public class PopularViewPagerAdapter extends FragmentStatePagerAdapter implements SlidingTabLayout.TabCounters {

    public static final int DIRCTION_LTR = 2;
    public static final int DIRCTION_RTL = 1;
    private CharSequence Titles[]; // Titles of the tabs, passed in when the adapter is created
    private int numbOfTabs; // Number of tabs, passed in when the adapter is created
    private static final String TAG = "TabsViewPagerAdapter";
    // for RTL/LTR support
    private int swipeDirection;
    private ClickInfo clickInfo;

    private int[] countersArray = {0, 0, 0, 0};
    private boolean[] countersForTab = {true, true, true, true};

    public PopularViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, int[] countersArray, ClickInfo ci) {
        super(fm);

        this.Titles = mTitles;
        this.numbOfTabs = mNumbOfTabsumb;
        this.countersArray = countersArray;
        this.clickInfo = ci;
    }

    public void updateCounters(int[] countersArray) {
        this.countersArray = countersArray;
    }

    @Override
    public Fragment getItem(int position) {

        // Every branch builds the same kind of fragment with the same callback, so neither the
        // position nor the direction changes the page returned.
        if (position != 0) {
            TopDishPicturesFragment fragment = new TopDishPicturesFragment(clickInfo);
            return fragment;
        }
        if(swipeDirection == DIRCTION_LTR) {
            TopDishPicturesFragment fragment = new TopDishPicturesFragment(clickInfo);
            return fragment;
        }
        TopDishPicturesFragment fragment = new TopDishPicturesFragment(clickInfo);
        return fragment;

    }


    @Override
    public CharSequence getPageTitle(int position) {
        if(swipeDirection == DIRCTION_LTR) {
            return Titles[position];
        }
        // Mirrored lookup: with 4 tabs, position 0 reads Titles[3] and position 3 reads Titles[0],
        // so Titles must hold at least numbOfTabs entries.
        return Titles[numbOfTabs - position - 1];
    }

    // This method return the number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return numbOfTabs;
    }

    public void setSwipeDirection(int dir) {
        this.swipeDirection = dir;
        Log.d(TAG, "SWIPE DIRCTION: " + dir);
    }

    public int getCounterText(int pos) {
        if(swipeDirection == DIRCTION_LTR) {
            return countersArray[pos];
        }
        return countersArray[numbOfTabs - pos - 1];
    }

    /**
     * Returns true for either direction, so every tab is reported as having a counter.
     */
    public boolean isCounter(int pos) {
        if (swipeDirection == DIRCTION_LTR)
            return true;
        else {
            return true;
        }
    }

    public interface ClickInfo {
        public void onClickInfo(GiftItem gift);
    }
}
