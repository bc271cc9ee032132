/*
 * Wires the four tabs of a bottom navigation bar to their screens and marks the current tab as
 * selected. init takes the hosting activity, the bar's root view and the barMenu value of the
 * screen being shown. It attaches the click listeners first and then highlights that tab. Tapping
 * any other tab opens its screen without a transition animation and finishes the current activity,
 * while tapping the current tab does nothing. The personal area tab and the camera entry point go
 * through the sign-in screen when UserSignInHelper reports no connected user.
 */
package com.calmelix.restcall.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.CameraActivity;
import com.calmelix.restcall.FeedActivity;
import com.calmelix.restcall.FoodActivity;
import com.calmelix.restcall.MenusAroundActivity;
import com.calmelix.restcall.PersonalAreaActivity2;
import com.calmelix.restcall.R;
import com.calmelix.restcall.SocialSignInActivity;
import com.calmelix.restcall.application.RestCallApplication;

public class BottomBarHelper {

    public static String TAG = "[BottomBar]";

    /**
     * menu must not be null, because selectMenu switches on it and a switch on a null enum throws
     * NullPointerException.
     */
    public static void init(final Activity activity, final View view, final barMenu menu) {
        initBUttons(activity, view, menu);
        selectMenu(view, menu);
    }

    private static void initBUttons(final Activity activity, final View view, final barMenu menu) {
        view.findViewById(R.id.personal_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu != barMenu.PERSONAL_AREA) {
                    if (UserSignInHelper.isUserConnected()) {
                        Intent i = new Intent(activity, PersonalAreaActivity2.class);
                        startActivity(activity, i);
                        activity.overridePendingTransition(0, 0);
                    } else {
                        // The current activity's class is stored through LookEatHelper before
                        // sign-in opens with the fromMenuAround extra set to true. The current
                        // activity is still finished, as with every tab change.
                        LookEatHelper.setActivityClassAfterSignIn(activity.getClass());
                        Intent i = new Intent(activity, SocialSignInActivity.class);
                        i.putExtra("fromMenuAround", true);
                        startActivity(activity, i);
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        });

        view.findViewById(R.id.deals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu != barMenu.DEALS) {
                    Intent i = new Intent(activity, FoodActivity.class);
                    startActivity(activity, i);
                    activity.overridePendingTransition(0, 0);
                }
            }
        });

        view.findViewById(R.id.popular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu != barMenu.FEED) {
                    Intent i = new Intent(activity, FeedActivity.class);
                    startActivity(activity, i);
                    activity.overridePendingTransition(0, 0);
                }
            }
        });

        view.findViewById(R.id.restaurants).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu != barMenu.RESTAURANTS) {
                    Intent i = new Intent(activity, MenusAroundActivity.class);
                    startActivity(activity, i);
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * Finishing the caller after starting the target means back does not return to the tab that
     * was left.
     */
    private static void startActivity(final Activity activity, final Intent i) {
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Maps each barMenu value to its tab container, whose ids differ from the click targets wired
     * in initBUttons.
     */
    private static void selectMenu(View view, barMenu menu) {
        View v = null;
        switch (menu) {
        case PERSONAL_AREA:
            v = view.findViewById(R.id.bottom_bar_personal_area);
            break;
        case DEALS:
            v = view.findViewById(R.id.bottom_bar_deals);
            break;
        case FEED:
            v = view.findViewById(R.id.bottom_bar_popular);
            break;
        case RESTAURANTS:
            v = view.findViewById(R.id.bottom_bar_restaurants);
            break;
        }

        updateSelectedButton(v);
    }

    /**
     * The container's String tag is the base name of its drawables. The image child, found by a
     * tag read from string resources, gets the drawable named tag plus "_on": a tag "deals" loads
     * drawable "deals_on". The text child gets the bottom_bar_selected color. Other tabs keep
     * their layout appearance.
     */
    private static void updateSelectedButton(View view) {
        String viewName = (String) view.getTag();

        ImageView image = (ImageView) view
                .findViewWithTag(RestCallApplication.getAppContext().getResources()
                        .getString(R.string.bottom_bar_image_tag));

        Drawable drawOn = getImage(viewName + "_on");

        TextView text = (TextView) view.findViewWithTag(RestCallApplication.getAppContext()
                .getResources().getString(R.string.bottom_bar_text_tag));

        text.setTextColor(RestCallApplication.getAppContext().getResources()
                .getColor(R.color.bottom_bar_selected));

        image.setImageDrawable(drawOn);
    }

    /**
     * Looks the drawable up by name in the app package. getIdentifier returns 0 for an unknown
     * name, and getDrawable then throws Resources.NotFoundException.
     */
    private static Drawable getImage(String resName) {
        Resources res = RestCallApplication.getAppContext().getResources();
        return res.getDrawable(res.getIdentifier(resName, "drawable", RestCallApplication
                .getAppContext().getPackageName()));
    }

    /**
     * Resets the social restaurant id to 0 on every call. Unlike a tab click, this does not finish
     * the calling activity. When a user is connected, the caller is remembered as the class to
     * come back to from the camera; otherwise the camera class is stored as the destination after
     * sign-in.
     */
    public static void handleSocialCameraButtonClick(Activity activity) {
        LookEatHelper.setSocialRestaurantId(0);
        if (UserSignInHelper.isUserConnected()) {
            LookEatHelper.setLastClassBeforeCameraActivity(activity.getClass());
            activity.startActivity(new Intent(activity, CameraActivity.class));
            activity.overridePendingTransition(0, 0);
        } else {
            LookEatHelper.setActivityClassAfterSignIn(CameraActivity.class);
            Intent i = new Intent(activity, SocialSignInActivity.class);
            i.putExtra("fromMenuAround", true);
            activity.startActivity(i);
            activity.overridePendingTransition(0, 0);
        }
    }

    public enum barMenu {
        PERSONAL_AREA, DEALS, FEED, RESTAURANTS
    }
}
