/*
 * Shows a searchable list of restaurants and hands back the one the user taps, in one of two ways
 * chosen by a flag kept in LookEatHelper. When the screen is opened from the create-dish flow, it
 * lists all restaurants and writes the choice back into LookEatHelper. Otherwise it lists the
 * helper's regular restaurant list and returns the Restaurant as result 555 under "RESTAURANT".
 * The activity registers itself with LookEatHelper so that refreshRestaurantList can be called
 * later, once data arrives. Typing filters by name, address or city, and each change rebuilds the
 * adapter with the query.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calmelix.restcall.adapter.RestaurantsSearchAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.Restaurant;

import java.util.ArrayList;
import java.util.List;


public class SearchRestaurantActivity extends Activity {


    private ListView restaurantsListView;
    private RestaurantsSearchAdapter adapter;
    /**
     * Read once in onCreate; it controls both which list is loaded and how a choice is returned.
     */
    private boolean fromCreateDish;
    List<Restaurant> restaurants = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_restaurants_layout);


        // Has to be read before the list is chosen below.
        fromCreateDish = LookEatHelper.isSearchActivityFromCreateDish();

        // The listeners are attached before restaurantsListView is assigned. This works only
        // because they read that field when events fire, not when they are registered.
        addListenersUI();

        restaurantsListView = getRestaurantsListView();

        if (fromCreateDish) {
            restaurants = LookEatHelper.getAllRestaurantsList();
        } else {
            restaurants = LookEatHelper.getRestaurantsList();
        }

        adapter = new RestaurantsSearchAdapter(this, R.layout.search_restaurants_row, restaurants, "");
        restaurantsListView.setAdapter(adapter);
        // Registering this instance lets code outside the activity call refreshRestaurantList once
        // the restaurant list is ready.
        LookEatHelper.setSearchRestaurantActivity(this);


        // A null or empty list leaves the loading view visible until refreshRestaurantList hides
        // it.
        if (restaurants != null && restaurants.size() > 0) {
            //restaurants are already available, so hide the loading view
            getLoadingView().setVisibility(View.GONE);
        }

    }

    /**
     * Always reloads from getRestaurantsList, whatever fromCreateDish holds. It replaces the
     * restaurants field too, so later filtering works on the reloaded data.
     */
    public void refreshRestaurantList(){
        getLoadingView().setVisibility(View.GONE);
        restaurants = LookEatHelper.getRestaurantsList();
        adapter = new RestaurantsSearchAdapter(this, R.layout.search_restaurants_row, restaurants, "");
        getRestaurantsListView().setAdapter(adapter);
    }


    private void addListenersUI() {
        getEraseImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                erase(v);
            }
        });
        getCancelTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                performFilter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon tracks the text. An empty field shows the search icon; any text shows
                // the cross that erase uses to clear the field.
                if (s.toString().isEmpty()) {
                    getEraseImageView().setImageResource(R.drawable.search_search);
                } else {
                    getEraseImageView().setImageResource(R.drawable.cross_grey);
                }
            }

            // Example: query "rom" is compared as "ROM", so a restaurant whose city is "Rome"
            // matches even when its name and address do not. A restaurant is added once even if
            // several fields match. The query is passed to the adapter, and an empty query
            // restores the unfiltered list.
            private void performFilter(String inputSearch) {
                if (!inputSearch.toString().equals("")) {
                    ArrayList<Restaurant> currentList = new ArrayList<Restaurant>();
                    for (Restaurant r : restaurants) {
                        if (r.getName().toUpperCase().contains(inputSearch.toUpperCase()) || r.getAddress().toUpperCase().contains(inputSearch.toUpperCase()) || r.getCity().toUpperCase().contains(inputSearch.toUpperCase()))
                            currentList.add(r);
                    }
                    adapter = new RestaurantsSearchAdapter(SearchRestaurantActivity.this, R.layout.search_restaurants_row, currentList, inputSearch);
                    restaurantsListView.setAdapter(adapter);
                } else {
                    adapter = new RestaurantsSearchAdapter(SearchRestaurantActivity.this, R.layout.search_restaurants_row, restaurants, "");
                    restaurantsListView.setAdapter(adapter);
                }
            }
        });

        getRestaurantsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Taken from the adapter currently set, so a tap on a filtered row gives the
                // filtered restaurant.
                Restaurant r = (Restaurant) restaurantsListView.getItemAtPosition(position);
                returnChoosenRestaurant(r);
                Log.d("SearchRestaurantActivity", "");
            }
        });

    }

    /**
     * Both branches finish the activity, so the choice always closes the screen.
     */
    private void returnChoosenRestaurant(Restaurant r) {
        //from the create dish screen the choice is stored in the helper, otherwise it is returned as a result
        if (fromCreateDish) {
            LookEatHelper.setSocialRestaurantId(r.getId());
            LookEatHelper.setSocialRestaurantName(r.getName());
            // Clears the flag so that the next time the screen opens outside the create-dish flow,
            // it uses the result path.
            LookEatHelper.setSearchActivityFromCreateDish(false);
            finish();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("RESTAURANT", r);
            setResult(555, returnIntent);
            finish();
        }
    }

    /**
     * Setting empty text fires the TextWatcher, which restores the full list and switches the icon
     * back to search.
     */
    public void erase(View v) {
        getInputEditText().setText("");
    }


    private ListView getRestaurantsListView() {
        return (ListView) findViewById(R.id.search_restaurants_listView);
    }

    private EditText getInputEditText() {
        return (EditText) findViewById(R.id.search_restaurants_input);
    }

    private ImageView getCancelTextView() {
        return (ImageView) findViewById(R.id.cancel_TextView_btn);
    }

    private ImageView getEraseImageView() {
        return (ImageView) findViewById(R.id.erase_search_TextView_btn);
    }

    private RelativeLayout getLoadingView() {
        return (RelativeLayout) findViewById(R.id.progress_section);
    }

}
