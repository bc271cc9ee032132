/*
 * ListView adapter that shows one row per Restaurant with its name, its distance from the user's
 * location in kilometres, and a background image. The background starts as a bundled drawable, and
 * Universal Image Loader replaces it when the restaurant has a background URL. Rows are reused
 * through a ViewHolder kept in the row's tag. Taps report the row position to one of two
 * callbacks: the row's button goes to MyViewHolderClicks and the background image goes to
 * MyViewHolderGlobalClicks. updateList refills the shared list in place but does not call
 * notifyDataSetChanged, so the ListView shows the new items only after the caller notifies it.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.Restaurant;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RestaurantsAdapter extends ArrayAdapter<Restaurant> {

    private Activity context;
    private List<Restaurant> restaurantsList = new ArrayList<Restaurant>();
    private int itemLayoutResource;
    private static final String TAG = "RestaurantsAdapter";
    private ViewHolder.MyViewHolderClicks mListener;
    private ViewHolder.MyViewHolderGlobalClicks myGlobalListener;

    /**
     * The same list object goes to ArrayAdapter and to restaurantsList, so getCount and getView
     * read one list, and updateList changes the caller's list too.
     */
    public RestaurantsAdapter(Activity context, int resource, List<Restaurant> list, ViewHolder.MyViewHolderClicks listener, ViewHolder.MyViewHolderGlobalClicks clicks) {
        super(context, resource, list);
        this.context = context;
        this.itemLayoutResource = resource;
        this.restaurantsList = list;
        this.mListener = listener;
        this.myGlobalListener = clicks;
    }

    /**
     * Clears first and then copies; if newList is the very same object as restaurantsList, the
     * clear empties both and the list stays empty.
     */
    public void updateList(List<Restaurant> newList){
        this.restaurantsList.clear();
        this.restaurantsList.addAll(newList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Restaurant restaurant = null;

        // A row is inflated only when the ListView has none to recycle; a recycled row already
        // carries its holder in the tag.
        if (row == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(itemLayoutResource, parent, false);

            final ViewHolder holder = new ViewHolder(mListener, myGlobalListener);
            holder.backgroundImageView = (ImageView) row.findViewById(R.id.row_background);
            holder.logoImageView = (ImageView) row.findViewById(R.id.restaurant_logo);
            holder.button = (ImageButton) row.findViewById(R.id.button);
            holder.restaurnatNameTextView = (TextView) row.findViewById(R.id.restaurant_name_textView);
            holder.distanceTextView = (TextView) row.findViewById(R.id.distance_textView);
            row.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) row.getTag();
        // position indexes the shared list directly, so it must be below the list's current size.
        restaurant = restaurantsList.get(position);

        String distance = calcDistanceFromUser(restaurant.getLatitude(), restaurant.getLongitude());

        holder.restaurnatNameTextView.setText(restaurant.getName());
        holder.distanceTextView.setText(distance);


        String backgroundUrl = restaurant.getMenuBackgroundUrl();
        String logoUrl = restaurant.getMenuLogoUrl();


        // Background
        holder.backgroundImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.restaurants_row_background));


        // The default drawable set just before is what shows when the URL is null or empty, so a
        // recycled row does not keep a previous restaurant's image; when a URL is present,
        // ImageLoader replaces it.
        if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
            ImageLoader.getInstance().displayImage(backgroundUrl, holder.backgroundImageView);
        }

        // Logo
        if (logoUrl != null && !logoUrl.isEmpty()){
        }

        // Listeners are set again on every bind and capture this call's position, so a recycled
        // row reports the restaurant it now shows.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.myListener.onClickInfo(view, position);
            }
        });

        holder.backgroundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.myGlobalListener.onClickInfo(view, position);
            }
        });

        return row;
    }


    /**
     * distanceTo returns metres, which are divided by 1000; for example, 1534 m becomes 1.534 and
     * is formatted as "1.53 Km".
     */
    private String calcDistanceFromUser(double lat, double lon) {
        Location myLocation = LookEatHelper.getUserLocation();

        float distance = 0f;

        // Without a known user location the distance stays 0, which produces an empty label.
        if (myLocation != null) {
            Location restaurantLoc = new Location("");
            restaurantLoc.setLatitude(lat);
            restaurantLoc.setLongitude(lon);

            distance = (myLocation.distanceTo(restaurantLoc)) / 1000f;
        }

        // A distance of exactly 0, either from a missing location or from identical coordinates,
        // shows no text instead of "0 Km".
        if (distance != 0f) {
            DecimalFormat format = new DecimalFormat("#.## Km");
            String distanceStr = format.format(distance);
            return distanceStr;
        } else {
            return "";
        }
    }

    /**
     * Holds the row's child views and both callbacks, and is stored with setTag so each later
     * getView reuses it.
     */
    public static class ViewHolder {
        private ImageView logoImageView;
        private ImageView backgroundImageView;
        private TextView restaurnatNameTextView;
        private TextView distanceTextView;
        private ImageButton button;
        public MyViewHolderClicks myListener;
        public MyViewHolderGlobalClicks myGlobalListener;

        public static interface MyViewHolderClicks {
            public void onClickInfo(View v, int position);
        }

        /**
         * Has the same signature as MyViewHolderClicks; as a separate type it lets the caller tell
         * a background tap from a button tap.
         */
        public static interface MyViewHolderGlobalClicks {
            public void onClickInfo(View v, int position);
        }

        public ViewHolder(MyViewHolderClicks listener, MyViewHolderGlobalClicks globalListener) {
            this.myListener = listener;
            this.myGlobalListener = globalListener;
        }

    }
}
