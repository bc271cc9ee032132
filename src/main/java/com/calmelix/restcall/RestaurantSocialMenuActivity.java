/*
 * Shows a restaurant's social menu as two tabs, top and categories, in one of two pagers, a
 * standard one and a squares one, which share a single TabLayout. onCreate reads the optional
 * restaurant extra, fills in the menu name from LookEatHelper's social menu data and wires the
 * buttons. onResume then rebuilds both pagers and binds the tabs to the pager that the current
 * mode selects. The mode button flips modeViewSquares, saves it through LookEatHelper, swaps which
 * pager is visible and rebinds the tabs. The search and camera buttons start other screens, and
 * both back actions finish this one.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.fragment.SocialMenuCategoriesFragment2;
import com.calmelix.restcall.fragment.SocialMenuTopFragment;
import com.calmelix.restcall.fragment.SocialMenuTopFragmentSquares;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;

public class RestaurantSocialMenuActivity extends AppCompatActivity {

    public static final String ARG_SECTION_NUMBER = "section_number";

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private SectionsPagerAdapterSquares mSectionsPagerAdapterSquare;


    private ViewPager mViewPager;
    private ViewPager mViewPagerSquare;

    /**
     * The tabs select this index each time they are rebound in initPager and initAll. Nothing here
     * changes it, so each resume opens on position 1, the categories tab. It must stay below
     * getCount (2), because getTabAt returns null for an index out of range and select() would
     * then throw.
     */
    private int currentTabIndex = 1;

    private SocialMenuData socialMenuData;
    private TabLayout tabLayout;
    /**
     * This is false in each new instance. The toggle writes the value to LookEatHelper, but this
     * class does not read it back, so a fresh activity first binds the tabs to the standard pager.
     */
    private boolean modeViewSquares;
    /**
     * This is set only when the launching intent carries "restaurant_to_info". Otherwise it stays
     * null and is forwarded as null to the dish search.
     */
    private Restaurant restaurant;


    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_menu_activity_layout);
        context = this;

        Intent intent = getIntent();
        if (intent.hasExtra("restaurant_to_info")) {
            restaurant = (Restaurant) intent.getSerializableExtra("restaurant_to_info");
        }

        UIHelper.setOrangeStausBar(context);

        // The menu data is read once here, and this class uses only its name.
        socialMenuData = LookEatHelper.getSocialMenuData();
        getSocialMenuNameView().setText(socialMenuData.getName());
        setupClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pager, adapter and tab binding are rebuilt on every resume, including the first one
        // after onCreate. This re-attaches the tabs to the pager of the current mode.
        initAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The order matters here. initPager always binds the tabs to the standard pager, so in squares
     * mode they are rebound to the square pager afterwards. The tab is then selected again,
     * because setupWithViewPager rebuilds the tabs from the new adapter.
     */
    private void initAll(){

        initPager();
        initPagerSquare();
        if (modeViewSquares){
            tabLayout.setupWithViewPager(mViewPagerSquare);
            tabLayout.getTabAt(currentTabIndex).select();
        }
    }

    private void initPager(){

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter looks up fragments already in the manager by container id and
        // position. A new adapter made on a later resume therefore reuses the attached fragments
        // instead of calling getItem for them again.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), modeViewSquares);
        mViewPager.setAdapter(mSectionsPagerAdapter);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Binding replaces the tabs with the adapter's two page titles, so the selection below has
        // to come after it.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.getTabAt(currentTabIndex).select();
    }

    private void initPagerSquare(){
        // Set up the ViewPager with the sections adapter.
        mViewPagerSquare = getSquareViewPager();
        // This pager shares the support fragment manager with the standard pager. The two pagers
        // have different view ids, so their fragments are kept under different tags and do not
        // collide.
        mSectionsPagerAdapterSquare = new SectionsPagerAdapterSquares(getSupportFragmentManager());
        mViewPagerSquare.setAdapter(mSectionsPagerAdapterSquare);

    }


    private void setupClickListeners(){

        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToRestaurantInfo();
            }
        });

        getSearchView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchRestaurantActivity();
            }
        });

        getCameraView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera is reached through sign-in. This screen is recorded as the last one
                // before the camera, and goToSignInActivity then names CameraActivity as the
                // screen to open after sign-in.
                LookEatHelper.setLastClassBeforeCameraActivity(RestaurantSocialMenuActivity.class);
                goToSignInActivity();
            }
        });

        getModeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap flips the mode, and the new value is saved in LookEatHelper before the
                // views change.
                modeViewSquares =! modeViewSquares;
                LookEatHelper.setMenuSocialModeSquare(modeViewSquares);

                // Only visibility and the tab binding change here. Both pagers already have
                // adapters from onResume, so the tabs can be rebound at once without rebuilding
                // anything.
                if (modeViewSquares){
                    getModeView().setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_rectangle));
                    getSquareViewPager().setVisibility(View.VISIBLE);
                    getViewPager().setVisibility(View.INVISIBLE);
                    tabLayout.setupWithViewPager(mViewPagerSquare);
                }else{
                    getModeView().setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_squares));
                    getSquareViewPager().setVisibility(View.INVISIBLE);
                    getViewPager().setVisibility(View.VISIBLE);
                    tabLayout.setupWithViewPager(mViewPager);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        backToRestaurantInfo();
    }


    /**
     * The on-screen back button and the system back key both come through here.
     * LookEatHelper.initSocialMenuData therefore runs before either of them closes the screen.
     */
    private void backToRestaurantInfo(){
        LookEatHelper.initSocialMenuData();
        finish();
    }

    private void openSearchRestaurantActivity(){
        Intent intent = new Intent(RestaurantSocialMenuActivity.this, RestaurantSearchDishActivity.class);
        // The restaurant is forwarded under the same key it arrived with, so the search screen
        // reads it the same way onCreate does.
        intent.putExtra("restaurant_to_info", restaurant);
        startActivity(intent);
    }

    private void goToSignInActivity() {
        // This is set before sign-in starts, so the sign-in screen can go on to the camera.
        LookEatHelper.setActivityClassAfterSignIn(CameraActivity.class);

        Intent intent = new Intent(context, SocialSignInActivity.class);
        context.startActivity(intent);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        boolean modeViewSquares;

        public SectionsPagerAdapter(FragmentManager fm, boolean modeViewSquares) {
            super(fm);
            this.modeViewSquares = modeViewSquares;
        }

        /**
         * Positions 0 and 1 map to the top and categories fragments. Any other position falls back
         * to the top fragment, but getCount limits the pager to these two.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            switch (position) {
                case 0:
                    return SocialMenuTopFragment.newInstance(position);
                case 1:
                    return SocialMenuCategoriesFragment2.newInstance(position);
            }
            return SocialMenuTopFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.menu_social_title_tab_top);
                case 1:
                    return getResources().getString(R.string.menu_social_title_tab_categories);
            }
            return null;
        }


        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }
    }

    /**
     * This adapter has the same two tabs and titles as SectionsPagerAdapter, except that position
     * 0 uses the squares top fragment. The categories page is the same fragment type in both
     * pagers.
     */
    public class SectionsPagerAdapterSquares extends FragmentPagerAdapter {

        public SectionsPagerAdapterSquares(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            switch (position) {
                case 0:
                    return SocialMenuTopFragmentSquares.newInstance(position);
                case 1:
                    return SocialMenuCategoriesFragment2.newInstance(position);
            }
            return SocialMenuTopFragmentSquares.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.menu_social_title_tab_top);
                case 1:
                    return getResources().getString(R.string.menu_social_title_tab_categories);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

    }



    /**
     * Each finder calls findViewById anew on every use instead of keeping the view in a field.
     */
    private ImageView getBackView(){
        return (ImageView) findViewById(R.id.back_btn);
    }

    private ImageView getSearchView(){
        return (ImageView) findViewById(R.id.search);
    }

    private TextView getSocialMenuNameView() {
        return (TextView) findViewById(R.id.social_menu_name);
    }

    private ImageButton getCameraView() {
        return (ImageButton) findViewById(R.id.menu_social_camera);
    }

    private ImageView getModeView() {
        return (ImageView) findViewById(R.id.mode);
    }

    private ViewPager getSquareViewPager() {
        return (ViewPager) findViewById(R.id.viewpager_squares);
    }

    /**
     * This is the same view id that initPager stores in mViewPager, so both refer to the standard
     * pager.
     */
    private ViewPager getViewPager() {
        return (ViewPager) findViewById(R.id.viewpager);
    }


}
