/*
 * Binds search results to list rows, highlighting the search text in each restaurant's name,
 * address and city and loading one image per row. Row views are looked up once per inflated row
 * and cached in a ViewHolder kept as the row's tag.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.TextHighlightHelper;
import com.calmelix.restcall.model.Restaurant;

import java.util.List;

public class RestaurantsSearchAdapter extends ArrayAdapter<Restaurant> {
    private int itemLayoutResource;
    private Activity activity;
    private List<Restaurant> restaurantsList;
    /**
     * Set only in the constructor, so every row is highlighted against this same text.
     */
    private String filterText;

    public RestaurantsSearchAdapter(Activity activity, int itemLayoutResource, List<Restaurant> list, String filterText) {
        super(activity, itemLayoutResource, list);
        this.itemLayoutResource = itemLayoutResource;
        this.activity = activity;
        this.restaurantsList = list;
        this.filterText = filterText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(itemLayoutResource, null);
            holder = new ViewHolder();
            holder.restaurantNameTextView = (TextView) convertView.findViewById(R.id.restaurant_name);
            holder.restaurantAddressTextView = (TextView) convertView.findViewById(R.id.restaurant_address);
            holder.restaurantCityTextView = (TextView) convertView.findViewById(R.id.restaurant_city);
            holder.restaurantGiftCountTextView = (TextView) convertView.findViewById(R.id.restaurant_giftCount);
            holder.restaurantLogoImageView = (ImageView) convertView.findViewById(R.id.restaurant_logo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Restaurant restaurant = restaurantsList.get(position);

        // The same filter text and primary colour go to TextHighlightHelper for the name, address
        // and city, each with its own target view.
        TextHighlightHelper.highlightFilterdText(restaurant.getName(), filterText, activity.getResources().getColor(R.color.colorPrimary), holder.restaurantNameTextView);
        TextHighlightHelper.highlightFilterdText(restaurant.getAddress(), filterText, activity.getResources().getColor(R.color.colorPrimary), holder.restaurantAddressTextView);
        TextHighlightHelper.highlightFilterdText(restaurant.getCity(), filterText, activity.getResources().getColor(R.color.colorPrimary), holder.restaurantCityTextView);

        String pictureImageUrl = restaurant.getPicture();
        String backgroundImageUrl = restaurant.getMenuBackgroundUrl();

        // On a recycled row, any load still running for the previous restaurant is cancelled and
        // the view cleared first, so an earlier image cannot land on or stay in this row.
        ImageLoader.getInstance().cancelDisplayTask(holder.restaurantLogoImageView);
        holder.restaurantLogoImageView.setImageResource(android.R.color.transparent);
        // The picture URL is preferred and the menu background is the fallback; with neither, the
        // view stays transparent.
        if (pictureImageUrl != null && !pictureImageUrl.isEmpty()) {
            ImageLoader.getInstance().displayImage(pictureImageUrl, holder.restaurantLogoImageView);
        } else if (backgroundImageUrl != null && !backgroundImageUrl.isEmpty()){
            ImageLoader.getInstance().displayImage(backgroundImageUrl, holder.restaurantLogoImageView);
        }

        return convertView;
    }

    /**
     * Per-row cache of child views, stored as the row's tag.
     */
    static class ViewHolder {
        private TextView restaurantNameTextView;
        private TextView restaurantAddressTextView;
        private TextView restaurantCityTextView;
        private TextView restaurantGiftCountTextView;
        private ImageView restaurantLogoImageView;
    }
}
