/*
 * Shows a five-page swipe tour in a ViewPager. The page dots, the skip, end and exit controls, and
 * the container background all follow the selected page. For a Hebrew locale the order is
 * mirrored: the image and title arrays are reversed and the pager opens on the last index, which
 * holds the first page's content. The static isHebrew flag, set in onCreate, is read by the
 * activity, the pager adapter and the fragments. The font scale is forced to 1.0 before the layout
 * is inflated.
 */
package com.calmelix.restcall.tour;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class TourActivity extends FragmentActivity {

    private enum PageState {
        START, MIDDLE, END
    }

    public static final String TAG = "TourActivity";

    //First tour images
    private static final String[] IMAGE_NAME = {"tour1", "tour2", "tour3", "tour4", "tour5"};
    /**
     * Reverse of IMAGE_NAME, so Hebrew position p shows the image of page NUM_PAGES - 1 - p; for
     * example, position 4 shows tour1.
     */
    private static final String[] IMAGE_NAME_HE = {"tour5", "tour4", "tour3", "tour2", "tour1"};

    /**
     * Drives the adapter count, the dot loops and the end-page checks, so every title, image and
     * dot list needs at least this many entries.
     */
    private static final int NUM_PAGES = IMAGE_NAME.length;

    //Titles
    public static final int[] TITLE = new int[]{
            R.string.tour_page1_line1,
            R.string.tour_page2_title,
            R.string.tour_page3_title,
            R.string.tour_page4_title,
            R.string.tour_page5_title,
    };
    //Sub Titles
    public static final int[] SUB_TITLE = new int[]{
            R.string.tour_page1_line1,
            R.string.tour_page2_sub_title,
            R.string.tour_page3_sub_title,
            R.string.tour_page4_sub_title,
            R.string.tour_page5_sub_title,
    };

    //Titles
    public static final int[] TITLE_HE = new int[]{
            R.string.tour_page5_title,
            R.string.tour_page4_title,
            R.string.tour_page3_title,
            R.string.tour_page2_title,
            R.string.tour_page1_line1,

    };
    //Sub Titles
    public static final int[] SUB_TITLE_HE = new int[]{
            R.string.tour_page5_sub_title,
            R.string.tour_page4_sub_title,
            R.string.tour_page3_sub_title,
            R.string.tour_page2_sub_title,
            R.string.tour_page1_line1,
    };
    /**
     * Static so the static fragment and adapter classes can read it. It is set from the current
     * locale in onCreate.
     */
    private static boolean isHebrew = false;
    //Fragment ViewPager
    private ImageFragmentPagerAdapter imageFragmentPagerAdapter;
    private ViewPager viewPager;
    //Tour buttons
    private TextView skipTourTextView;
    private TextView endTourTextView;
    /**
     * Visible on the middle and end pages, hidden on the start page.
     */
    private ImageButton exitTourBtn;
    //Tour Background image
    private ImageView picImageView;
    //Pager Dots indicator
    private List<ImageView> dots;
    //Layout
    private RelativeLayout tourContainer;


    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        // The system font scale is overridden before super.onCreate and setContentView, so the
        // tour text is inflated at a fixed size whatever the user's font setting is.
        Configuration configuration = getResources().getConfiguration();
        Log.d("*********scale*********", "Font scale: " + configuration.fontScale);

        float scale = 1.0f;
        configuration.fontScale = scale;
        Log.d("*********New scale*********", "New Font scale: " + configuration.fontScale);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // scaledDensity is recomputed from the forced scale: with density 2.0 and scale 1.0 it
        // becomes 2.0, so sp units size like dp.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.tour_pages_main_layout_v6);

        skipTourTextView = (TextView) findViewById(R.id.skip_textView);
        endTourTextView = (TextView) findViewById(R.id.end_textView);
        exitTourBtn = (ImageButton) findViewById(R.id.tour_exit_btn);
        picImageView = (ImageView) findViewById(R.id.imageView);
        tourContainer = (RelativeLayout) findViewById(R.id.tour_page_container);
        imageFragmentPagerAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);

        viewPager.setAdapter(imageFragmentPagerAdapter);


        // The adapter is attached before this flag is set; fragments read it when they build their
        // views.
        isHebrew = UIHelper.isHebrewLocale(getResources());
        if (isHebrew) {
            // Hebrew opens on index 4, where IMAGE_NAME_HE and TITLE_HE hold the first page's
            // content.
            viewPager.setCurrentItem(NUM_PAGES - 1);
        }

        // START holds for both locales, because each one opens on the first content page.
        setButtons(PageState.START);

        addPageDotsIndicator();
    }

    /**
     * Public with a single View parameter, the signature an onClick handler needs; it only closes
     * the activity.
     */
    public void exitTour(View v) {
        Log.d(TAG, "EXIT TOUR");
        finish();
    }

    /**
     * Add Page Dots widget to the screen.
     * The dots are displayed under the photos.
     * The selected dot indicates the current displayed page
     */
    private void addPageDotsIndicator() {
        // The dots layout must have at least NUM_PAGES ImageView children, in page order, or the
        // cast or a later dots.get call fails.
        dots = new ArrayList<ImageView>();
        LinearLayout dotsLinearLayout = (LinearLayout) findViewById(R.id.dots);
        for (int i = 0; i < NUM_PAGES; i++) {
            ImageView dot = (ImageView) dotsLinearLayout.getChildAt(i);
            dots.add(dot);
        }
        // The listener is attached after the Hebrew setCurrentItem, so that initial jump fires no
        // callback.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                selectDot(position);
                if (!isHebrew) {
                    // Left to right: position 0 is the start and position 4 is the end.
                    if (position == 0) {
                        setButtons(PageState.START);
                    } else if (position == NUM_PAGES - 1) {
                        setButtons(PageState.END);
                    } else {
                        setButtons(PageState.MIDDLE);
                    }
                } else {
                    // Hebrew mirrors this: position 4 is the start and position 0 is the end.
                    if (position == NUM_PAGES - 1) {
                        setButtons(PageState.START);
                    } else if (position == 0) {
                        setButtons(PageState.END);
                    } else {
                        setButtons(PageState.MIDDLE);
                    }
                }

                String imageName = !isHebrew ? IMAGE_NAME[position] : IMAGE_NAME_HE[position];
                // The drawable is looked up by name in this package; a name with no matching
                // drawable yields 0.
                int resID = getResources().getIdentifier(imageName, "drawable", "com.calmelix.restcall");
                tourContainer.setBackgroundResource(resID);

                Log.d(TAG, "page position: " + position);
            }
        });
        // Syncs the dots with the page shown at launch, because no page-selected callback has
        // fired yet; the background is changed only on later selections.
        selectDot(viewPager.getCurrentItem());
    }

    // Change the Page dots image indicator
    // according to the current selected page
    private void selectDot(int idx) {
        Resources res = getResources();
        for (int i = 0; i < NUM_PAGES; i++) {
            // Exactly one dot, at idx, gets the selected image, and all the others are reset.
            int drawableId = (i == idx) ? (R.drawable.dot_selected) : R.drawable.dot_not_selected;
            Drawable drawable = res.getDrawable(drawableId);
            dots.get(i).setImageDrawable(drawable);
        }
    }

    /**
     * Skip shows only at the start, the end text only at the end, and the exit button everywhere
     * except the start.
     */
    private void setButtons(PageState p) {
        switch (p) {
            case START:
                skipTourTextView.setVisibility(View.VISIBLE);
                endTourTextView.setVisibility(View.INVISIBLE);
                exitTourBtn.setVisibility(View.INVISIBLE);
                break;
            case MIDDLE:
                skipTourTextView.setVisibility(View.INVISIBLE);
                endTourTextView.setVisibility(View.INVISIBLE);
                exitTourBtn.setVisibility(View.VISIBLE);
                break;
            case END:
                skipTourTextView.setVisibility(View.INVISIBLE);
                endTourTextView.setVisibility(View.VISIBLE);
                exitTourBtn.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * A static nested class cannot reach the activity instance, so it reads the static isHebrew
     * and NUM_PAGES.
     */
    public static class ImageFragmentPagerAdapter extends FragmentPagerAdapter {
        public ImageFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Fragment getItem(int position) {
            // The first-page fragment goes where the first page's content sits: position 0
            // normally, position 4 in Hebrew.
            Fragment fragment = null;
            if (position == 0) {
                if (!isHebrew) {
                    fragment = FirstTourSwipeFragment.createFragment(position);
                } else {
                    fragment = SwipeFragment.createFragment(position);
                }
            } else if (position == NUM_PAGES - 1) {
                if (!isHebrew) {
                    fragment = SwipeFragment.createFragment(position);
                } else {
                    fragment = FirstTourSwipeFragment.createFragment(position);
                }
            } else {
                fragment = SwipeFragment.createFragment(position);
            }
            return fragment;
        }

    }

    /**
     * Tour page showing the title and sub title of its position
     */
    public static class SwipeFragment extends Fragment {
        /**
         * Empty public constructor, which the framework needs to recreate the fragment after a
         * configuration change.
         */
        public SwipeFragment() {
        }

        /**
         * The position goes into the arguments Bundle rather than a field, so it survives
         * recreation by the framework.
         */
        static SwipeFragment createFragment(int position1) {
            SwipeFragment fragment = new SwipeFragment();
            Bundle args = new Bundle();
            args.putInt("position", position1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.tour_swipe_fragment_layout, container, false);
            ImageView page = (ImageView) rootView.findViewById(R.id.imageView);
            int position = getArguments().getInt("position");

            TextView bTextView = (TextView) rootView.findViewById(R.id.big_text);
            TextView sTextView = (TextView) rootView.findViewById(R.id.small_text);
            // The position indexes the reversed Hebrew arrays when isHebrew is set, so one
            // position shows mirrored text in each locale.
            if (!isHebrew) {
                bTextView.setText(TITLE[position]);
                sTextView.setText(SUB_TITLE[position]);
            } else {
                bTextView.setText(TITLE_HE[position]);
                sTextView.setText(SUB_TITLE_HE[position]);
            }

            return rootView;
        }

    }

    /**
     * First tour page, showing the two introduction lines
     */
    public static class FirstTourSwipeFragment extends Fragment {

        public FirstTourSwipeFragment() {
        }

        /**
         * The position is stored the same way but is not used by the view, which always shows the
         * two introduction lines.
         */
        static FirstTourSwipeFragment createFragment(int position1) {
            FirstTourSwipeFragment fragment = new FirstTourSwipeFragment();
            Bundle args = new Bundle();
            args.putInt("position", position1);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.tour_first_swipe_fragment_layout, container, false);
            ImageView page = (ImageView) rootView.findViewById(R.id.imageView);
            int position = getArguments().getInt("position");
            TextView bTextView = (TextView) rootView.findViewById(R.id.first_tour_line1);
            TextView sTextView = (TextView) rootView.findViewById(R.id.first_tour_line2);
            // Fixed strings, independent of position and locale.
            bTextView.setText(R.string.tour_page1_line1);
            sTextView.setText(R.string.tour_page1_line2);
            return rootView;
        }

    }


    /**
     * Last tour page, showing the title and sub title of its position
     */
    public static class LastTourSwipeFragment extends Fragment {

        public LastTourSwipeFragment() {
            // Required empty public constructor
        }

        /**
         * Expects its arguments to hold an int "position" within the title arrays' range, as the
         * other fragments' factories set it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.tour_last_swipe_fragment_layout, container, false);
            ImageView page = (ImageView) rootView.findViewById(R.id.imageView);
            int position = getArguments().getInt("position");
            TextView bTextView = (TextView) rootView.findViewById(R.id.big_text);
            TextView sTextView = (TextView) rootView.findViewById(R.id.small_text);
            if (!isHebrew) {
                bTextView.setText(TITLE[position]);
                sTextView.setText(SUB_TITLE[position]);
            } else {
                bTextView.setText(TITLE_HE[position]);
                sTextView.setText(SUB_TITLE_HE[position]);
            }
            return rootView;
        }

    }
}
