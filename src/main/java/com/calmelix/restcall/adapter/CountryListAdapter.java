/*
 * Shows country codes as localized country names in a list, with the code "IL" placed first and
 * drawn in a darker color. The constructor sorts the caller's list in place by display name and
 * then moves "IL" to the front. ArrayAdapter holds the same list object, so its order matches what
 * getView reads.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryListAdapter extends ArrayAdapter<String> {

    private static final String TAG = "CountryListAdapter";

    private Activity context;
    private int itemLayoutResource;
    private List<String> countriesList;

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        private TextView countryNameTextView;
        private TextView myLocationTextView;
        private ImageView iconImageView;
    }

    public CountryListAdapter(Activity context
            , int itemLayoutResource
            , List<String> countriesList
    ) {

        super(context, itemLayoutResource, countriesList);

        this.context = context;
        this.itemLayoutResource = itemLayoutResource;
        this.countriesList = countriesList;

        // Sorting must come first, because sorting after the move would send "IL" back to its
        // alphabetical slot.
        sortList();
        israelToFirst();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View row = convertView;

        ViewHolder holder;

        if (row == null) {

            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(itemLayoutResource, null);

            holder = new ViewHolder();

            holder.countryNameTextView = (TextView) row.findViewById(R.id.city_textView);
            holder.myLocationTextView = (TextView) row.findViewById(R.id.my_location_label);
            holder.iconImageView = (ImageView) row.findViewById(R.id.my_location_icon);

            row.setTag(holder);
        } else {

            holder = (ViewHolder) row.getTag();
        }

        String code = countriesList.get(position);
        // A Locale with an empty language and this code as the country lets getDisplayCountry turn
        // the code into a name in the default locale.
        Locale obj = new Locale("", code);

        holder.countryNameTextView.setText(obj.getDisplayCountry());
        // matches takes a regex that must cover the whole string, so only the exact code "IL" gets
        // the darker color.
        if (code.matches("IL"))
            holder.countryNameTextView.setTextColor(context.getResources().getColor(R.color.black));
        else
            holder.countryNameTextView.setTextColor(context.getResources().getColor(R.color.black_cleer));

        holder.iconImageView.setVisibility(View.GONE);
        holder.myLocationTextView.setVisibility(View.GONE);

        return row;
    }

    private void israelToFirst() {
        int index = countriesList.indexOf("IL");
        // remove returns the removed code, so it is reinserted at index 0 and earlier entries
        // shift down by one; a list without "IL" stays as sorted.
        if (index != -1)
            countriesList.add(0, countriesList.remove(index));
    }

    private void sortList() {

        Collections.sort(countriesList, new Comparator<String>() {

            public int compare(String a, String b) {

                Locale obj1 = new Locale("", a);
                Locale obj2 = new Locale("", b);

                String countryName1, countryName2;

                countryName1 = obj1.getDisplayCountry();
                countryName2 = obj2.getDisplayCountry();

                // Example: under an English default locale "DE" and "FR" compare as "Germany" and
                // "France", so "FR" sorts first.
                return countryName1.compareToIgnoreCase(countryName2);
            }
        });
    }
}
