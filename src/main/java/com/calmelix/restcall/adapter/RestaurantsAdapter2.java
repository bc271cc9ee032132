/*
 * Binds each Restaurant in a list to a ListView row, caching the row's child views in a ViewHolder
 * kept as the row's tag so recycled rows skip the lookups. Each bind fills the row's text, badges,
 * rating corner and background image, and attaches new info and star click handlers for that
 * position. Static helpers compute the distance text and the open-now, next-open and next-close
 * answers from the restaurant's weekday hour strings. Favorite state lives in
 * SharedPreferencesHelper; every bind reads it and the star flips it.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.RestaurantInfoActivity3;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.Restaurant;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RestaurantsAdapter2 extends ArrayAdapter<Restaurant> {

    private static final String TAG = "RestaurantsAdapter";
    /**
     * The constructor makes this the same list object the ArrayAdapter superclass holds, so edits
     * made here change what the superclass counts and returns.
     */
    private List<Restaurant> restaurantsList = new ArrayList<>();
    private ViewHolder.MyViewHolderClicks mListener; //Holder listener
    private ViewHolder.MyViewHolderGlobalClicks myGlobalListener;
    private Activity context;
    private int itemLayoutResource;
    private boolean isCitySelected;
    /**
     * Reloaded from preferences in the constructor and in every updateList; -1 together with
     * isCitySelected blanks the city on every row.
     */
    private int regionId = -1;

    /**
     * The list goes to the superclass and is kept as the same reference; listener is only handed
     * to each ViewHolder, while globalListener gets the info and favorite clicks.
     */
    public RestaurantsAdapter2(Activity context, int itemLayoutResource, List<Restaurant> list,
                               ViewHolder.MyViewHolderClicks listener, ViewHolder.MyViewHolderGlobalClicks globalListener) {
        super(context, itemLayoutResource, list);
        this.context = context;
        this.itemLayoutResource = itemLayoutResource;
        this.restaurantsList = list;
        this.mListener = listener;
        this.myGlobalListener = globalListener;
        regionId = SharedPreferencesHelper.getUserRegionId();
    }

    /**
     * Replaces the contents in place instead of swapping the reference, because the superclass
     * still holds the original list. It does not notify observers itself, so rows redraw only
     * after a separate notifyDataSetChanged.
     */
    public void updateList(List<Restaurant> items, boolean cityFilter) {
        restaurantsList.clear();
        restaurantsList.addAll(items);
        this.isCitySelected = cityFilter;
        regionId = SharedPreferencesHelper.getUserRegionId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        new LinearLayout(context);
        // A null convertView means no recycled row: inflate with the parent for layout params but
        // unattached, look up every child once, and store the holder as the tag.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(itemLayoutResource, parent, false);
            holder = new ViewHolder(mListener, myGlobalListener);
            holder.backgroundImageView = (ImageView) convertView.findViewById(R.id.row_background);
            holder.restaurnatNameTextView = (TextView) convertView.findViewById(R.id.restaurant_name_textView);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.distance_textView);
            holder.cornerLayout = (RelativeLayout) convertView.findViewById(R.id.corner_layout);
            holder.digitCornerTextView = (TextView) convertView.findViewById(R.id.digit_corner_textView);
            holder.starImageView = (ImageView) convertView.findViewById(R.id.star_fav);
            holder.nbDealsTextView = (TextView) convertView.findViewById(R.id.nb_gifts);
            holder.cityTextView = (TextView) convertView.findViewById(R.id.city_textView);
            holder.isOpenTextView = (TextView) convertView.findViewById(R.id.is_open_textView);
            holder.fullMenuContainer = (LinearLayout) convertView.findViewById(R.id.full_menu_container);
            holder.nbPhotosTextView = (TextView) convertView.findViewById(R.id.nb_images);
            holder.rippleAnimationButton = (Button) convertView.findViewById(R.id.ripple_animation_button);
            convertView.setTag(holder);

        } else {
            // A recycled row keeps its previous values until they are overwritten, which is why
            // each per-row property below is set in both branches of its condition.
            holder = (ViewHolder) convertView.getTag();

        }

        Restaurant r = this.restaurantsList.get(position);
        String nb_deals = "" + r.getCountGifts();
        // Empty when the user location is unknown or the distance is exactly zero.
        String dist = calcDistanceFromUser(r.getLatitude(), r.getLongitude());
        String city = r.getCity();

        // With a city filter active and no stored region, the city text is blanked and its comma
        // hidden; INVISIBLE keeps the comma's space in the layout.
        if (isCitySelected && regionId == -1) {
            city = "";
            convertView.findViewById(R.id.comma_textView).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.comma_textView).setVisibility(View.VISIBLE);
        }
        holder.restaurnatNameTextView.setText(r.getName());
        holder.distanceTextView.setText(dist);
        holder.cityTextView.setText(city);
        // Uses the device's current time; the label text and its colour change together, so a
        // recycled row never keeps the other state's colour.
        if (restaurantIsOpenNow(r, Calendar.getInstance())) {
            holder.isOpenTextView.setText(context.getString(R.string.open_now));
            holder.isOpenTextView.setTextColor(Color.parseColor("#8dbe22"));
        } else {
            holder.isOpenTextView.setText(context.getString(R.string.closed_now));
            holder.isOpenTextView.setTextColor(Color.parseColor("#e94d23"));
        }
        if (r.isFullMenu()) {
            holder.fullMenuContainer.setVisibility(View.VISIBLE);
        } else {
            holder.fullMenuContainer.setVisibility(View.INVISIBLE);
        }
        holder.nbPhotosTextView.setText("" + r.getImageNumber());
        holder.nbDealsTextView.setText(nb_deals);
        if(r.getCountGifts()!=0){
            convertView.findViewById(R.id.nb_gifts_container).setVisibility(View.VISIBLE); }
        else
            convertView.findViewById(R.id.nb_gifts_container).setVisibility(View.INVISIBLE);


        String backgroundImageUrl = r.getMenuBackgroundUrl();
        String logoImageUrl = r.getMenuLogoUrl();

        //star fav handling
        if (SharedPreferencesHelper.isRestaurantInSavedList(r.getId()))
            holder.starImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_selected));
        else
            holder.starImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.fav));

        // A first feedback value of zero is treated as no rating and takes the corner out of the
        // layout; otherwise the mean of the three feedback values is shown.
        if (r.getFeedback0() == 0) {
            holder.cornerLayout.setVisibility(View.GONE);
        } else {
            holder.cornerLayout.setVisibility(View.VISIBLE);
            double averaege = (r.getFeedback0() + r.getFeedback1() + r.getFeedback2()) / 3.0;

            // The text is the integer part plus, when there is a fraction, one truncated decimal
            // digit: feedbacks 4, 4, 5 give 13/3 = 4.333…, integer 4, fraction 0.333… moved one
            // place to 3.33…, intValue 3, so "4.3"; 4, 5, 5 gives "4.6", not 4.7.
            int averageInt = (int)averaege;
            String digit = java.lang.Integer.toString((int) averaege);
            if (averaege != averageInt) {
                averageInt = BigDecimal.valueOf(averaege).subtract(BigDecimal.valueOf(averageInt)).movePointRight(1).intValue();
                digit = digit.concat(".").concat(java.lang.Integer.toString(averageInt));
            }
            holder.digitCornerTextView.setText(digit);
            // The bands use the unrounded mean: up to 2 gets the red drawable, above 2 and below 4
            // orange, 4 and up green, so 3.99 (shown as "3.9") is orange.
            if (averaege <= 2) {
                holder.digitCornerTextView.setBackground(context.getResources().getDrawable(R.drawable.round_corners_bottom_end_red));
            } else if (averaege < 4) {
                holder.digitCornerTextView.setBackground(context.getResources().getDrawable(R.drawable.round_corners_bottom_end_orange));
            } else{
                holder.digitCornerTextView.setBackground(context.getResources().getDrawable(R.drawable.round_corners_bottom_end_green));
            }

        }

        // A missing or empty URL falls back to the bundled placeholder, so a recycled row does not
        // keep the previous restaurant's background.
        if (backgroundImageUrl != null && !backgroundImageUrl.isEmpty()) {
            ImageLoader.getInstance().displayImage(backgroundImageUrl, holder.backgroundImageView);
        } else {
            holder.backgroundImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.noimage2));
        }
        if (logoImageUrl != null && !logoImageUrl.isEmpty()) {
        }

        //info button listeners
        holder.rippleAnimationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and holder are captured per bind, and the listener is replaced on every
                // getView, so a recycled row reports its new position.
                holder.myGlobalListener.onClickInfo(v, position);
            }
        });

        //the star
        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(v, position, holder.myGlobalListener);
            }
        });
        return convertView;
    }

    /**
     * Flips the restaurant's saved state in preferences and swaps the star drawable on the clicked
     * view to match, so v must be the star ImageView. onClickFavorite is called only when a
     * restaurant is added, never on removal.
     */
    private void toggleFavorite(final View v, int pos,
                                ViewHolder.MyViewHolderGlobalClicks myGlobalListener) {
        Restaurant r = this.restaurantsList.get(pos);
        ImageView cView = (ImageView) v;

        int imgHeight = cView.getDrawable().getIntrinsicHeight();

        if (SharedPreferencesHelper.isRestaurantInSavedList(r.getId())) {
            SharedPreferencesHelper.deleteRestaurant(r);
            cView.setImageDrawable(context.getResources().getDrawable(R.drawable.fav));
        } else {
            SharedPreferencesHelper.saveRestaurant(r);
            cView.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_selected));
            myGlobalListener.onClickFavorite(v, pos);
        }
    }

    /**
     * distanceTo gives metres, divided down to kilometres and formatted with up to two decimals:
     * 1234.5 m becomes 1.2345, shown as "1.23 Km". Zero doubles as the no-distance marker, so
     * coinciding points also return an empty string.
     */
    public static String calcDistanceFromUser(double latitude, double longitude) {
        Location currLoc = LookEatHelper.getUserLocation();
        float distance = 0;
        if (currLoc != null) {
            Location locationFrom = new Location("");
            locationFrom.setLatitude(latitude);
            locationFrom.setLongitude(longitude);
            distance = currLoc.distanceTo(locationFrom) / 1000;
        }
        String format;
        if (distance != 0) {
            DecimalFormat formatter = new DecimalFormat("#.## Km");
            format = (formatter.format(distance));
        } else {
            format = "";
        }
        return format;
    }

    /**
     * Reads today's start and end strings as hours at indexes 0–1 and minutes at 3–4. Any
     * exception while reading or parsing, such as a null or short string, ends in false.
     */
    public static boolean restaurantIsOpenNow(Restaurant r, Calendar now) {
        try {
            String openTime;
            String closeTime;
            String h1;
            String h2;
            String m1;
            String m2;
            int openHour;
            int openMinute;
            int closeHour;
            int closeMinute;
            int now_day = now.get(Calendar.DAY_OF_WEEK);
            int now_hour = now.get(Calendar.HOUR_OF_DAY);
            int now_minute = now.get(Calendar.MINUTE);

            switch (now_day) {
                case Calendar.SUNDAY:
                    openTime = r.getOpenHourSundayStart();
                    closeTime = r.getOpenHourSundayEnd();
                    break;

                case Calendar.MONDAY:
                    openTime = r.getOpenHourMondayStart();
                    closeTime = r.getOpenHourMondayEnd();
                    break;

                case Calendar.TUESDAY:
                    openTime = r.getOpenHourTuesdayStart();
                    closeTime = r.getOpenHourTuesdayEnd();
                    break;

                case Calendar.WEDNESDAY:
                    openTime = r.getOpenHourWednesdayStart();
                    closeTime = r.getOpenHourWednesdayEnd();
                    break;

                case Calendar.THURSDAY:
                    openTime = r.getOpenHourThursdayStart();
                    closeTime = r.getOpenHourThursdayEnd();
                    break;

                case Calendar.FRIDAY:
                    openTime = r.getOpenHourFridayStart();
                    closeTime = r.getOpenHourFridayEnd();
                    break;

                case Calendar.SATURDAY:
                    openTime = r.getOpenHourSaturdayStart();
                    closeTime = r.getOpenHourSaturdayEnd();
                    // Only the Saturday start is checked for a leading '-'; an empty Saturday
                    // start makes substring throw, which the catch turns into false.
                    if (openTime.substring(0, 1).equals("-"))
                        return false;
                    break;
                default:
                    openTime = "";
                    closeTime = "";
            }

            if (!RestaurantInfoActivity3.areGoodStringHours(openTime, closeTime))
                return false;

            h1 = openTime.substring(0, 2);
            m1 = openTime.substring(3, 5);

            openHour = Integer.parseInt(h1);
            openMinute = Integer.parseInt(m1);

            h2 = closeTime.substring(0, 2);
            m2 = closeTime.substring(3, 5);

            closeHour = Integer.parseInt(h2);
            // A close hour before the open hour crosses midnight and is moved past 24: open 18:00,
            // close 02:00 gives closeHour 26, so 20:00 passes. now_hour is not shifted, so at
            // 01:00 the test 1 >= 18 fails and the result is false.
            if (closeHour < openHour)
                closeHour += 24;
            closeMinute = Integer.parseInt(m2);
            // The hour range is inclusive at both ends, and minutes are checked only at the
            // boundary hours: with 09:30–22:00, 09:15 is false, 22:00 true and 22:01 false.
            if (now_hour >= openHour && now_hour <= closeHour) {  //in hour range

                if (now_hour == openHour && now_minute < openMinute)
                    return false;
                else
                    return !(now_hour == closeHour && now_minute > closeMinute);

            } else
                return false;


        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the first day, starting with today, whose hours pass areGoodStringHours, as its
     * Calendar day number followed by the first five characters of its start time: Monday (2)
     * opening "11:00" gives "211:00". Today counts while the time is not past closing, and with an
     * overnight close it counts for the rest of the day. "9", outside the day values 1 to 7, means
     * no day qualifies.
     */
    public static String nextTimeOpen(Restaurant r, Calendar now) {
        int openHour;
        int closeHour;
        int closeMinute;
        int now_day = now.get(Calendar.DAY_OF_WEEK);
        int now_hour = now.get(Calendar.HOUR_OF_DAY);
        int now_minute = now.get(Calendar.MINUTE);
        String openTime = "";
        String closeTime = "";
        String h1;
        String h2;
        String m2;

        // Walks the week as a ring, wrapping SATURDAY to SUNDAY; the do-while checks today first
        // and stops when the walk comes back to today, so each day is visited once.
        int index = now_day;
        do
        {
            switch(index){
                case Calendar.SUNDAY:
                    openTime = r.getOpenHourSundayStart();
                    closeTime = r.getOpenHourSundayEnd();
                    break;

                case Calendar.MONDAY:
                    openTime = r.getOpenHourMondayStart();
                    closeTime = r.getOpenHourMondayEnd();
                    break;

                case Calendar.TUESDAY:
                    openTime = r.getOpenHourTuesdayStart();
                    closeTime = r.getOpenHourTuesdayEnd();
                    break;

                case Calendar.WEDNESDAY:
                    openTime = r.getOpenHourWednesdayStart();
                    closeTime = r.getOpenHourWednesdayEnd();
                    break;

                case Calendar.THURSDAY:
                    openTime = r.getOpenHourThursdayStart();
                    closeTime = r.getOpenHourThursdayEnd();
                    break;

                case Calendar.FRIDAY:
                    openTime = r.getOpenHourFridayStart();
                    closeTime = r.getOpenHourFridayEnd();
                    break;

                case Calendar.SATURDAY:
                    openTime = r.getOpenHourSaturdayStart();
                    closeTime = r.getOpenHourSaturdayEnd();
                    break;
            }

            if(!RestaurantInfoActivity3.areGoodStringHours(openTime, closeTime))
                index = (index == Calendar.SATURDAY) ? Calendar.SUNDAY : ++index;
            else {
                h1 = openTime.substring(0, 2);

                openHour = Integer.parseInt(h1);

                h2 = closeTime.substring(0, 2);
                m2 = closeTime.substring(3, 5);

                closeHour = Integer.parseInt(h2);
                if (closeHour < openHour)
                    closeHour += 24;
                closeMinute = Integer.parseInt(m2);

                // another day, or today and not yet past closing time
                if ((index != now_day) || (now_hour <= closeHour && (now_hour != closeHour || now_minute <= closeMinute)))
                {
                    return index + openTime.substring(0, 5);
                }
                index = (index == Calendar.SATURDAY) ? Calendar.SUNDAY : ++index;
            }
        }
        while(index!=now_day);
        return 9 + "";
    }

    /**
     * Returns the first five characters of today's end string with no validation; a null end
     * string, or one shorter than five characters, throws.
     */
    public static String nextTimeClose(Restaurant r, Calendar now)
    {
        int publishDay = now.get(Calendar.DAY_OF_WEEK);
        String dayCloseHour = "";

        switch(publishDay){
            case Calendar.SUNDAY:
                dayCloseHour = r.getOpenHourSundayEnd();
                break;

            case Calendar.MONDAY:
                dayCloseHour = r.getOpenHourMondayEnd();
                break;

            case Calendar.TUESDAY:
                dayCloseHour = r.getOpenHourTuesdayEnd();
                break;

            case Calendar.WEDNESDAY:
                dayCloseHour = r.getOpenHourWednesdayEnd();
                break;

            case Calendar.THURSDAY:
                dayCloseHour = r.getOpenHourThursdayEnd();
                break;

            case Calendar.FRIDAY:
                dayCloseHour = r.getOpenHourFridayEnd();
                break;

            case Calendar.SATURDAY:
                dayCloseHour = r.getOpenHourSaturdayEnd();
                break;
        }
        return dayCloseHour.substring(0, 5);
    }

    /**
     * Created once per inflated row and found again through the row's tag; it carries the row's
     * child views and both listeners.
     */
    public static class ViewHolder {

        public MyViewHolderClicks myListener;
        public MyViewHolderGlobalClicks myGlobalListener;
        private ImageView backgroundImageView;
        private ImageView logoImageView;
        private TextView restaurnatNameTextView;
        private TextView distanceTextView;
        private RelativeLayout cornerLayout;
        private TextView digitCornerTextView;
        private ImageView starImageView;
        private TextView nbDealsTextView;
        private TextView cityTextView;
        private TextView isOpenTextView;
        private LinearLayout fullMenuContainer;
        private TextView nbPhotosTextView;
        private Button rippleAnimationButton;
        private TextView tafritMalehTextView;


        public ViewHolder(MyViewHolderClicks listener, MyViewHolderGlobalClicks globalListener) {
            this.myListener = listener;
            this.myGlobalListener = globalListener;
        }

        public interface MyViewHolderClicks {
            void onClickInfo(View caller, int pos);
        }

        /**
         * onClickInfo comes from the row's info button; onClickFavorite comes only after the star
         * adds a restaurant to the saved list.
         */
        public interface MyViewHolderGlobalClicks {
            void onClickInfo(View caller, int pos);

            void onClickFavorite(View caller, int pos);

        }
    }

}
