/*
 * Shows the user's dishes in three tabs (comments, saved dishes, pictures) hosted in a ViewPager.
 * On every resume it reads the cached MyDishesData from LookEatHelper and splits the dishes into
 * feedback entries and picture entries. It orders the pictures by status and stores both lists
 * back into LookEatHelper before building the pager. It then links the TabLayout to a new adapter,
 * selects the pictures tab and refreshes the new-likes badge. The liked-dishes button fetches the
 * user's liked dishes into LookEatHelper and opens MySocialLoveDishesActivity.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmelix.restcall.fragment.MySavedDishesFragment;
import com.calmelix.restcall.fragment.MySocialDishesFragment;
import com.calmelix.restcall.helper.ImageHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.socialMenu.MyDish;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.model.socialMenu.SocialDishStatusEnum;
import com.calmelix.restcall.task.GetUserLikedDishesAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MySocialDishesTabActivity extends AppCompatActivity {
    /**
     * Tab positions, used by getItem and getPageTitle and passed to the fragments' newInstance.
     * They must stay 0, 1 and 2 to match the fixed count of 3 pages.
     */
    public final static int COMMENTS = 0;
    public final static int SAVED_DISHES = 1;
    public final static int PICTURES = 2;
    private Context context;

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    private TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_social_dish_tabs_layout);
        context = this;

        // Runs once per activity creation, before onResume builds the tabs.
        ImageHelper.initUniversalImageLoader();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty default lets the split below run when nothing is cached, storing two empty
        // lists.
        List<MyDish> dishList = new ArrayList<>();
        MyDishesData myDishesData = LookEatHelper.getMyDishesData();
        if (myDishesData != null) {
            dishList = LookEatHelper.getMyDishesData().getDishes();
        }

        // Has to run before the adapter is created, so LookEatHelper already holds the new comment
        // and picture lists when the pager and its fragments are set up.
        createPicturesAndCommentsLists(dishList);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A fresh adapter is built and set on every resume, not only once in onCreate.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));

        // Pictures tab is selected by default
        tabLayout.getTabAt(PICTURES).select();


        setupUI();
        setClickListeners();
        updateNewLikedDishesCounter();
    }

    /**
     * Back press just finishes the activity, the same as the back button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    private void setupUI() {
    }


    private void setClickListeners() {
        getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getMyLoveDishBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUserLikedDishesAndGoToLikedDishesPage();
            }
        });

    }

    /**
     * Dishes whose isFeedback() is true become comments and all others become pictures. For
     * example, [A feedback, B not, C feedback] gives comments [A, C] and pictures [B]. Only the
     * pictures are reordered before both lists are stored.
     */
    private void createPicturesAndCommentsLists(List<MyDish> dishList) {
        List<MyDish> allPictures = new ArrayList<>();
        List<MyDish> allComments = new ArrayList<>();

        for (MyDish dish : dishList) {
            if (dish.isFeedback()) {
                allComments.add(dish);
            } else {
                allPictures.add(dish);
            }
        }
        List<MyDish> sortedAllPictures = sortPicturesList(allPictures);

        LookEatHelper.setMyComments(allComments);
        LookEatHelper.setMyPictures(sortedAllPictures);
    }

    /**
     * A stable grouping by status rather than a true sort. WaitForFeedback dishes come first, then
     * WaitForConfirmation, then every other status, and each group keeps its input order. For
     * example, statuses [Other, WaitForConfirmation, WaitForFeedback] come out as
     * [WaitForFeedback, WaitForConfirmation, Other].
     */
    private List<MyDish> sortPicturesList(List<MyDish> allPictures) {
        List<MyDish> finalList = new ArrayList<>();
        List<MyDish> waitForConfirmationList = new ArrayList<>();
        List<MyDish> waitForFeedback = new ArrayList<>();
        List<MyDish> othersList = new ArrayList<>();

        for (MyDish dish : allPictures) {
            if (dish.getStatus() == SocialDishStatusEnum.WaitForConfirmation) {
                waitForConfirmationList.add(dish);
            } else if (dish.getStatus() == SocialDishStatusEnum.WaitForFeedback) {
                waitForFeedback.add(dish);
            } else {
                othersList.add(dish);
            }
        }

        finalList.addAll(waitForFeedback);
        finalList.addAll(waitForConfirmationList);
        finalList.addAll(othersList);

        return finalList;
    }


    /**
     * A positive lastLikeDishes shows the badge with that number. Zero, a negative count or
     * missing data hides the badge and clears its text.
     */
    private void updateNewLikedDishesCounter() {

        MyDishesData myDishesData = LookEatHelper.getMyDishesData();
        if (myDishesData != null) {
            int lastLikeDishes = myDishesData.getLastLikeDishes();
            if (lastLikeDishes > 0) {
                getNewLikedDishCounter().setVisibility(View.VISIBLE);
                getMyLoveDishCounter().setText(lastLikeDishes + "");
            } else {
                getNewLikedDishCounter().setVisibility(View.GONE);
                getMyLoveDishCounter().setText("");
            }
        } else {
            getNewLikedDishCounter().setVisibility(View.GONE);
            getMyLoveDishCounter().setText("");

        }
    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment;
            // COMMENTS and PICTURES both use MySocialDishesFragment and differ only by the
            // position passed to newInstance. Any position outside 0 to 2 falls back to the
            // pictures fragment.
            switch (position) {
                case COMMENTS:
                    fragment = MySocialDishesFragment.newInstance(COMMENTS);
                    break;
                case SAVED_DISHES:
                    fragment = MySavedDishesFragment.newInstance(SAVED_DISHES);
                    break;
                case PICTURES:
                    fragment = MySocialDishesFragment.newInstance(PICTURES);
                    break;
                default:
                    fragment = MySocialDishesFragment.newInstance(PICTURES);
                    break;
            }

            return fragment;
        }


        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the three constants get a null title.
            switch (position) {
                case COMMENTS:
                    return getResources().getString(R.string.social_my_dishes_tab_comments);
                case SAVED_DISHES:
                    return getResources().getString(R.string.social_my_dishes_tab_saved_dishes);
                case PICTURES:
                    return getResources().getString(R.string.social_my_dishes_tab_pictures);
            }
            return null;
        }
    }


    private void requestUserLikedDishesAndGoToLikedDishesPage() {
        // The result is stored and the liked-dishes screen opened even when the fetched list is
        // null.
        new GetUserLikedDishesAsyncTask(MySocialDishesTabActivity.this, new GetUserLikedDishesAsyncTask.TaskPostExecute() {

            @Override
            public void onPostExecute(List<MyDish> userLikedDishes) {
                LookEatHelper.setUserLikedDishes(userLikedDishes);
                startActivity(new Intent(MySocialDishesTabActivity.this, MySocialLoveDishesActivity.class));
            }
        }).executeThreaded();
    }

    private RelativeLayout getNewLikedDishCounter() {
        return (RelativeLayout) findViewById(R.id.dish_liked_container);
    }

    private ImageView getBackBtn() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private TextView getMyLoveDishCounter() {
        return (TextView) findViewById(R.id.my_love_dish_counter);
    }

    private RelativeLayout getMyLoveDishBtn() {
        return (RelativeLayout) findViewById(R.id.my_love_dish_btn);
    }
}
