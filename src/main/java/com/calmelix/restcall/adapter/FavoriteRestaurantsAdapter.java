/*
 * Renders the user's saved restaurants as list rows and lets the star icon remove or save a
 * restaurant. Each row shows the name, distance from the user, city, open or closed state, photo
 * count, deals, a grade badge and a background image. Saved state is read from
 * SharedPreferencesHelper at bind time and changed there when the star is tapped. Clicks go to the
 * global listener passed in by the owning activity, and the activity is told to show its empty
 * screen once the last row is removed.
 */
package com.calmelix.restcall.adapter;

import android.graphics.Color;
import android.location.Location;
import android.support.v4.util.ArraySet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.MyFavoriteRestaurantsActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.Restaurant;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FavoriteRestaurantsAdapter extends ArrayAdapter<Restaurant> {

    public static class ViewHolder {

        private ImageView backgroundImageView;
        private ImageView logoImageView;
        private TextView nbDealsTextView;

        private LinearLayout fullMenuContainer;
        private TextView nbPhotosTextView;
        private TextView restaurnatNameTextView;
        private TextView distanceTextView;
        private TextView cityTextView;
        private TextView tafritMalehTextView;
        private RelativeLayout cornerLayout;
        private TextView digitCornerTextView;
        private TextView isOpenTextView;

        private ImageView starImageView;
        private Button rippleAnimationButton;

        public MyViewHolderClicks myListener;

        /**
         * Takes both listeners because row click handlers call back through the holder rather than
         * the adapter.
         */
        public ViewHolder(MyViewHolderClicks listener, MyViewHolderGlobalClicks myGlobalListener) {
            this.myListener = listener;
            this.myGlobalListener = myGlobalListener;
        }

        public MyViewHolderGlobalClicks myGlobalListener;

        public interface MyViewHolderClicks {
            void onClickInfo(View caller, int position);
        }

        public interface MyViewHolderGlobalClicks {
            void onClickInfo(View caller, int position);

            void onClickFavorite(View caller, int position);
        }
    }

    private static final String TAG = "RestaurantsAdapter";

    private MyFavoriteRestaurantsActivity context;
    private int itemLayoutResource;
    private List<Restaurant> restaurantsList = new ArrayList<Restaurant>();
    private ViewHolder.MyViewHolderClicks mListener;
    private ViewHolder.MyViewHolderGlobalClicks myGlobalListener;
    private ArrayList<Restaurant> favoriteRestaurantArrayList;
    /**
     * Filled once in the constructor with the ids of restaurants saved at that moment; later
     * toggles do not change it.
     */
    private ArraySet<Integer> favRestaurantsIndices;

    public FavoriteRestaurantsAdapter(MyFavoriteRestaurantsActivity context
            , int itemLayoutResource
            , List<Restaurant> restaurantsList
            , ViewHolder.MyViewHolderClicks listener
            , ViewHolder.MyViewHolderGlobalClicks myGlobalListener) {
        super(context, itemLayoutResource, restaurantsList);

        this.context = context;
        this.itemLayoutResource = itemLayoutResource;
        this.restaurantsList = restaurantsList;
        this.mListener = listener;
        this.myGlobalListener = myGlobalListener;

        // A null result, meaning nothing saved yet, is replaced by an empty list so the loop below
        // can run.
        favoriteRestaurantArrayList = SharedPreferencesHelper.getSavedRestaurantsList();
        if (favoriteRestaurantArrayList == null)
            favoriteRestaurantArrayList = new ArrayList<>();

        favRestaurantsIndices = new ArraySet<>();

        for (Restaurant r : favoriteRestaurantArrayList) {
            favRestaurantsIndices.add(new Integer(r.getId()));
        }
    }

    /**
     * Refills the list in place so the object shared with ArrayAdapter stays the same; no change
     * notification is sent here. If newList is this same list, clear empties it first and nothing
     * is added back.
     */
    public void updateList(List<Restaurant> newList) {

        restaurantsList.clear();
        restaurantsList.addAll(newList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        final ViewHolder holder;

        if (row == null) {

            LayoutInflater layoutInflater = context.getLayoutInflater();
            // Passing the parent with attachToRoot false keeps the layout params from the row XML
            // without adding the row to the list.
            row = layoutInflater.inflate(itemLayoutResource, parent, false);

            holder = new ViewHolder(mListener, myGlobalListener);

            holder.backgroundImageView = (ImageView) row.findViewById(R.id.row_background);
            holder.restaurnatNameTextView = (TextView) row.findViewById(R.id.restaurant_name_textView);
            holder.distanceTextView = (TextView) row.findViewById(R.id.distance_textView);
            holder.cornerLayout = (RelativeLayout) row.findViewById(R.id.corner_layout);
            holder.digitCornerTextView = (TextView) row.findViewById(R.id.digit_corner_textView);
            holder.starImageView = (ImageView) row.findViewById(R.id.star_fav);
            holder.nbDealsTextView = (TextView) row.findViewById(R.id.nb_gifts);
            holder.cityTextView = (TextView) row.findViewById(R.id.city_textView);
            holder.isOpenTextView = (TextView) row.findViewById(R.id.is_open_textView);
            holder.fullMenuContainer = (LinearLayout) row.findViewById(R.id.full_menu_container);
            holder.nbPhotosTextView = (TextView) row.findViewById(R.id.nb_images);
            holder.rippleAnimationButton = (Button) row.findViewById(R.id.ripple_animation_button);

            row.setTag(holder);

        } else {

            holder = (ViewHolder) row.getTag();
        }

        final Restaurant restaurant = restaurantsList.get(position);

        final String countOfDealsToPrint = restaurant.getCountGifts() + "";
        final String distanceToPrint = calcDistanceFromUser(restaurant.getLatitude(), restaurant.getLongitude());
        final String cityToPrint = restaurant.getCity();

        holder.restaurnatNameTextView.setText(restaurant.getName());
        holder.distanceTextView.setText(distanceToPrint);
        holder.cityTextView.setText(cityToPrint);

        // Evaluated against the current time on each bind, so the label can change when rows are
        // rebound.
        if (RestaurantsAdapter2.restaurantIsOpenNow(restaurant, Calendar.getInstance())) {
            holder.isOpenTextView.setText(context.getString(R.string.open_now));
            holder.isOpenTextView.setTextColor(Color.parseColor("#8dbe22"));
        } else {
            holder.isOpenTextView.setText(context.getString(R.string.closed_now));
            holder.isOpenTextView.setTextColor(Color.parseColor("#e94d23"));
        }

        holder.nbPhotosTextView.setText(restaurant.getImageNumber() + "");

        // INVISIBLE rather than GONE keeps the container's space so rows line up.
        if (restaurant.isFullMenu())
            holder.fullMenuContainer.setVisibility(View.VISIBLE);
        else
            holder.fullMenuContainer.setVisibility(View.INVISIBLE);

        holder.nbDealsTextView.setText(countOfDealsToPrint);

        // With zero deals the whole container is hidden, not just the count.
        if (restaurant.getCountGifts() == 0) {

            row.findViewById(R.id.nb_gifts_container).setVisibility(View.INVISIBLE);
        } else {

            holder.nbDealsTextView.setText(countOfDealsToPrint);
            row.findViewById(R.id.nb_gifts_container).setVisibility(View.VISIBLE);

        }

        String menuBackgroundUrl = restaurant.getMenuBackgroundUrl();
        restaurant.getMenuLogoUrl();

        boolean isSaved = SharedPreferencesHelper.isRestaurantInSavedList(restaurant.getId());
        if (isSaved)
            holder.starImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_selected));
        else
            holder.starImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.fav));

        // Only feedback0 decides whether the badge shows; if it is exactly 0.0 the badge is hidden
        // even when the other two values are set.
        if (restaurant.getFeedback0() == 0.0)
            holder.cornerLayout.setVisibility(View.GONE);
        else {

            holder.cornerLayout.setVisibility(View.VISIBLE);
            // Rounds the average of the three values up: 3, 4, 4 gives 11 / 3 = 3.67, so 4
            // (green); 2, 2, 3 gives 2.33, so 3 (orange); 2, 2, 2 gives 2 (red).
            int grade = (int) Math.ceil((restaurant.getFeedback0() + restaurant.getFeedback1() + restaurant.getFeedback2()) / 3.0);

            holder.digitCornerTextView.setText("" + grade);

            if (grade <= 2)
                holder.digitCornerTextView.setBackground(context.getResources().getDrawable(R.drawable.round_corners_bottom_end_red));
            else if (grade < 4)
                holder.digitCornerTextView.setBackground(context.getResources().getDrawable(R.drawable.round_corners_bottom_end_orange));
            else
                holder.digitCornerTextView.setBackground(context.getResources().getDrawable(R.drawable.round_corners_bottom_end_green));
        }

        // The placeholder is set first, and any pending load for this recycled view is cancelled,
        // so an image from a previous restaurant cannot land in this row; a new load starts only
        // for a non-empty URL.
        holder.backgroundImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.noimage2));

        ImageLoader.getInstance().cancelDisplayTask(holder.backgroundImageView);
        if ((menuBackgroundUrl != null) && (!menuBackgroundUrl.isEmpty()))
            ImageLoader.getInstance().displayImage(menuBackgroundUrl, holder.backgroundImageView);

        // Listeners are replaced on every bind so the captured position matches the restaurant now
        // shown in this row.
        holder.rippleAnimationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                holder.myGlobalListener.onClickInfo(view, position);
            }
        });

        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleFavorite(view, position, holder.myGlobalListener);
            }
        });

        return row;
    }

    /**
     * When the restaurant is saved, it is removed from the adapter's list, the view is refreshed
     * and the restaurant is deleted from storage. When it is not saved, it is stored, the star
     * turns selected and the global listener is told. Refreshing rebinds the rows, which gives
     * each row a listener with its shifted position.
     */
    private void toggleFavorite(View view, int position, ViewHolder.MyViewHolderGlobalClicks myGlobal) {

        Restaurant restaurant = restaurantsList.get(position);
        ImageView iv = (ImageView) view;

        iv.getDrawable().getIntrinsicHeight();

        boolean isSaved = SharedPreferencesHelper.isRestaurantInSavedList(restaurant.getId());

        if (isSaved) {
            remove(restaurant);
            notifyDataSetChanged();
            SharedPreferencesHelper.deleteRestaurant(restaurant);

            // Once the last favorite is removed, the activity swaps in its empty-state screen.
            if(getCount() == 0)
                context.showNoFavScreen();
        } else {
            SharedPreferencesHelper.saveRestaurant(restaurant);
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_selected));
            myGlobal.onClickFavorite(view, position);
        }
    }

    private String calcDistanceFromUser(double latitude, double longitude) {

        Location userLocation = LookEatHelper.getUserLocation(), restaurantLocation;

        float distanceInKm = 0.0f;

        if (userLocation != null) {
            restaurantLocation = new Location("");

            restaurantLocation.setLatitude(latitude);
            restaurantLocation.setLongitude(longitude);

            // distanceTo returns meters, so dividing by 1000 gives kilometers; for example, 1500 m
            // becomes 1.5.
            distanceInKm = userLocation.distanceTo(restaurantLocation) / 1000.0f;
        }

        // Zero covers both an unknown user location and an identical position, and either shows an
        // empty label; otherwise "#.##" keeps at most two decimals, so 1.5 prints as "1.5 Km".
        if (distanceInKm != 0.0f)
            return new DecimalFormat("#.## Km").format(distanceInKm);

        return "";
    }
}
