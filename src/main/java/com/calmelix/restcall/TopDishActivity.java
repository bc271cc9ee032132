/*
 * Shows the top dishes in a tabbed ViewPager, together with the bottom bar and a social camera
 * button. Tab titles come from a string array, and both the dish list and the starting tab come
 * from LookEatHelper. A tapped dish opens FragmentMealDetail with its position and the full top
 * dish list. A progress overlay is shown while onCreate runs and is dismissed at its end.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.calmelix.restcall.adapter.PopularViewPagerAdapter;
import com.calmelix.restcall.fragment.menudish.FragmentMealDetail;
import com.calmelix.restcall.helper.BottomBarHelper;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.NetworkHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.tabs.SlidingTabLayout;

import java.io.Serializable;

public class TopDishActivity extends FragmentActivity{

    public static final int PICK_IMAGE_ID = 234;

    private Context context;
    private ViewPager pager;
    private PopularViewPagerAdapter adapter;
    private SlidingTabLayout tabs;
    private CharSequence tabTitles[];
    private int NumOftabs;
    private String myLocationCity = "";
    private String city = "il", country = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_top_dish);
        context = this;

        BottomBarHelper.init(this, findViewById(R.id.bottom_bar), BottomBarHelper.barMenu.FEED);

        UIHelper.setOrangeStausBar(this);

        DialogHelper.showProgressBarTransparent(this);

        // When offline, the toast is shown and the overlay dismissed early, but the setup below
        // still runs and the overlay is dismissed a second time at the end.
        if(!NetworkHelper.getInstance(this).isOnline()) {
            Toast.makeText(this, getResources().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            DialogHelper.dismissProgressBarTransparent();
        }

        // Assiging the Sliding Tab Layout View
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);

        // LookEatHelper is initialised before initTabs, which reads the tab counters and the
        // current tab from it.
        LookEatHelper.initListTopDish();

        tabTitles = getResources().getStringArray(R.array.top_dishs_tabs_names);
        // The tab count follows the string array length, so adding a title adds a tab.
        NumOftabs = tabTitles.length;
        LookEatHelper.initCurrentTab(this, NumOftabs);


        addUIListeners();
        initTabs();

        getSocialCameraButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomBarHelper.handleSocialCameraButtonClick((Activity) context);
            }
        });

        DialogHelper.dismissProgressBarTransparent();
    }

    private void addUIListeners() {
        // The listener is given to LookEatHelper rather than to a view. The position it reports is
        // passed unchanged to moveToDishDetailPage.
        LookEatHelper.setPopularDishItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moveToDishDetailPage(position);
            }
        });
    }

    private void moveToDishDetailPage(int position) {
        Intent intent = new Intent(this, FragmentMealDetail.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MenuHelper.DISH_POSITION, position);
        intent.putExtras(bundle);
        // The whole top dish list is sent along with the position, so the detail screen can index
        // into it; position 2 is the third dish. The cast succeeds at runtime only if the list
        // object is Serializable.
        intent.putExtra(MenuHelper.DISH_LIST, (Serializable) LookEatHelper.getTopDish());
        intent.putExtra(MenuHelper.DISH_DETAIL_TYPE, LookEatHelper.DishDetailPageType.TOP_DISH_DETAIL);
        startActivity(intent);
    }

    private void initTabs() {

        // An empty listener, so info clicks on gift items do nothing on this screen.
        PopularViewPagerAdapter.ClickInfo clickInfo = new PopularViewPagerAdapter.ClickInfo() {
            @Override
            public void onClickInfo(GiftItem item) {
            }
        };

        adapter = new PopularViewPagerAdapter(getSupportFragmentManager(), tabTitles, NumOftabs, LookEatHelper.getTabsCountersArray(), clickInfo);
        // Right after construction the counters are set to four zeros, replacing the values from
        // LookEatHelper.
        adapter.updateCounters(new int[] {0, 0, 0, 0});

        // Direction (RTL) Layout
        if (UIHelper.isHebrewLocale(getResources()))
            adapter.setSwipeDirection(PopularViewPagerAdapter.DIRCTION_RTL);
        else
            adapter.setSwipeDirection(PopularViewPagerAdapter.DIRCTION_LTR);

        // Assiging the ViewPager View and setting the adapter
        pager.setAdapter(adapter);

        // Applied after setAdapter so the pager can move to the tab index stored in LookEatHelper.
        int position = LookEatHelper.getCurrentTab();

        pager.setCurrentItem(position);

        tabs.setCustomTabView(R.layout.popular_tab_layout, R.id.gifts_tab_textView, R.id.gifts_counter_textView);

        // Each tab is only as wide as its content
        tabs.setDistributeEvenly(false);


        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab uses the same primary color for its indicator, whatever its position.
                return getResources().getColor(R.color.colorPrimary);
            }

        });

        // With more than one tab, the tab strip is forced left-to-right, whichever swipe direction
        // the adapter was given.
        if (tabTitles.length > 1)
            tabs.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
    }


    private Button getSocialCameraButton() {
        return (Button) findViewById(R.id.social_camera_btn);
    }

}
