/*
 * Shows city names sorted in natural String order, with the given location city moved or added to
 * the top and highlighted. The constructor sorts and reorders the same list it passes to
 * ArrayAdapter, so the caller's list changes too and the rows match that order. getView reuses
 * rows through a tagged ViewHolder and restyles every row on each call.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;

import java.util.Collections;
import java.util.List;

public class CityListAdapter extends ArrayAdapter<String> {
    private static final String TAG = "CityListAdapter";

    private Activity context;

    private int itemLayoutResource;
    private List<String> citiesList;
    /**
     * Must not be null, since the constructor and getView call isEmpty on it. An empty string
     * means no location row.
     */
    private String myLocationCity;

    public CityListAdapter(Activity context, int textViewResourceId,
                           List<String> objects, String myLocationCity) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.itemLayoutResource = textViewResourceId;
        this.citiesList = objects;
        this.myLocationCity = myLocationCity;

        Log.d(TAG, "Cities list size: " + objects.size());

        // Sorting comes first so the location city ends up first after the sort. Example: [Roma,
        // Bari, Milano] with Milano becomes [Bari, Milano, Roma] and then [Milano, Bari, Roma].
        sortList();

        if(!myLocationCity.isEmpty()){
            moveMyLocationCityToFirst(myLocationCity);
        }

    }

    /**
     * Moves the city to index 0 if it is present (only its first occurrence is removed), and
     * otherwise inserts it, so the list grows by one. Example: Torino with [Bari, Roma] gives
     * [Torino, Bari, Roma].
     */
    private void moveMyLocationCityToFirst(String city) {
        if (citiesList.contains(city)) {
            citiesList.remove(city);
            citiesList.add(0, city);
        }else
            citiesList.add(0, city);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(itemLayoutResource, null);

            holder = new ViewHolder();
            holder.cityNameTextView = (TextView) row.findViewById(R.id.city_textView);
            holder.myLocationTextView = (TextView) row.findViewById(R.id.my_location_label);
            holder.iconImageView = (ImageView) row.findViewById(R.id.my_location_icon);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.cityNameTextView.setText(citiesList.get(position));

        // Row 0 is marked as the location only when a location city was given. Every other path
        // resets colour and visibility because rows are recycled.
        if (position == 0) {
            if (!myLocationCity.isEmpty()) {
                holder.cityNameTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.iconImageView.setVisibility(View.VISIBLE);
                holder.myLocationTextView.setVisibility(View.VISIBLE);
            } else {
                holder.cityNameTextView.setTextColor(context.getResources().getColor(R.color.black_cleer));
                holder.iconImageView.setVisibility(View.GONE);
                holder.myLocationTextView.setVisibility(View.GONE);
            }
        } else {
            holder.cityNameTextView.setTextColor(context.getResources().getColor(R.color.black_cleer));
            holder.iconImageView.setVisibility(View.GONE);
            holder.myLocationTextView.setVisibility(View.GONE);
        }

        return row;
    }

    static class ViewHolder {
        private TextView cityNameTextView;
        private TextView myLocationTextView;
        private ImageView iconImageView;
    }

    /**
     * Sorts in place with String.compareTo, so uppercase letters sort before lowercase.
     */
    private void sortList() {
        Collections.sort(citiesList);
    }
}
