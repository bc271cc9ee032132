/*
 * Supplies the gift fragments, tab titles and tab counters for a pager with a fixed number of
 * tabs. Page order depends on swipeDirection. For DIRCTION_LTR the pages are the all-gifts, money,
 * students and birthday fragments. For any other value the order is reversed. Titles and counters
 * follow the same mirroring by reading index NumbOfTabs - position - 1. Every page fragment gets
 * the same ClickInfo callback.
 */
package com.calmelix.restcall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.calmelix.restcall.fragment.gifts.around.GiftAroundBirthdayFragment;
import com.calmelix.restcall.fragment.gifts.around.GiftAroundMoneyFragment;
import com.calmelix.restcall.fragment.gifts.around.GiftAroundStudentsFragment;
import com.calmelix.restcall.fragment.gifts.around.GiftsAroundFragment;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.tabs.SlidingTabLayout;

public class TabsViewPagerAdapter extends FragmentStatePagerAdapter implements SlidingTabLayout.TabCounters {

    private static final String TAG = "TabsViewPagerAdapter";
    private CharSequence[] Titles; // Titles of the tabs, passed in when the adapter is created
    private int NumbOfTabs; // Number of tabs, passed in when the adapter is created
    /**
     * Stays 0 until setSwipeDirection is called. Every check compares only with DIRCTION_LTR, so 0
     * behaves like DIRCTION_RTL.
     */
    private int swipeDirection;
    public static final int DIRCTION_RTL = 1;
    public static final int DIRCTION_LTR = 2;

    private int[] countersArray = {0, 0, 0, 0};

    private boolean[] countersForTab = {true, true, true, true};
    private ClickInfo clickInfo;

    public interface ClickInfo {
        void onClickInfo(GiftItem giftItem);
    }

    /**
     * The title and counter arrays are kept by reference. Each must have at least numbOfTabs
     * entries, or the mirrored index goes out of bounds.
     */
    public TabsViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int numbOfTabs, int[] counterArray, ClickInfo giftItem) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = numbOfTabs;
        this.countersArray = counterArray;
        this.clickInfo = giftItem;

    }

    /**
     * Swaps in a new array. getCounterText reads it on its next call, with the same mirroring.
     */
    public void updateCounters(int[] counterArray) {
        this.countersArray = counterArray;
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Each direction's order is the other reversed: position 0 for LTR gives the same fragment
        // type as position 3 otherwise. Positions above 3 fall to the birthday fragment.
        switch (position) {
            case 0:
                if (swipeDirection == DIRCTION_LTR) {
                    Log.d(TAG, "Return GiftsAroundFragment for position: " + position + " swipe dir:" + swipeDirection);
                    return new GiftsAroundFragment(clickInfo);
                } else {
                    Log.d(TAG, "Return GiftAroundPersonalZoneFragment for position: " + position + " swipe dir:" + swipeDirection);
                    return new GiftAroundBirthdayFragment(clickInfo);
                }
            case 1:
                if (swipeDirection == DIRCTION_LTR) {
                    Log.d(TAG, "Return GiftAroundBirthdayFragment for position: " + position + " swipe dir:" + swipeDirection);
                    return new GiftAroundMoneyFragment(clickInfo);
                } else {
                    Log.d(TAG, "Return GiftAroundAnniversaryFragment for position: " + position + " swipe dir:" + swipeDirection);
                    return new GiftAroundStudentsFragment(clickInfo);
                }
            case 2:
                if (swipeDirection == DIRCTION_LTR) {
                    Log.d(TAG, "Return GiftAroundMoneyFragment for position: " + position);
                    return new GiftAroundStudentsFragment(clickInfo);
                } else {
                    Log.d(TAG, "Return GiftAroundStudentsFragment for position: " + position);
                    return new GiftAroundMoneyFragment(clickInfo);
                }

            case 3:
                if (swipeDirection == DIRCTION_LTR) {
                    Log.d(TAG, "Return GiftAroundStudentsFragment for position: " + position);
                    return new GiftAroundBirthdayFragment(clickInfo);
                } else {
                    Log.d(TAG, "Return GiftAroundMoneyFragment for position: " + position);
                    return new GiftsAroundFragment(clickInfo);
                }

            default:
                return new GiftAroundBirthdayFragment(clickInfo);
        }
    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {

        if (swipeDirection == DIRCTION_LTR) {

            return Titles[position];
        } else {
            // With 4 tabs and a non-LTR direction, position 0 reads Titles[3] and position 3 reads
            // Titles[0].
            return Titles[NumbOfTabs - position - 1];
        }
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    /**
     * getItem, getPageTitle and getCounterText read this on every call, so it should be set before
     * the pager asks for pages.
     */
    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
        Log.d(TAG, "SWIPE DIRCTION: " + swipeDirection);
    }


    /**
     * Mirrored like the titles. With 4 tabs, not LTR, position 1 reads countersArray[2].
     */
    public int getCounterText(int position) {
        if (swipeDirection == DIRCTION_LTR) {
            return countersArray[position];

        } else {
            return countersArray[NumbOfTabs - position - 1];
        }
    }


    /**
     * Every tab shows a counter, whatever the position.
     */
    public boolean isCounter(int position) {
        return true;
    }
}
