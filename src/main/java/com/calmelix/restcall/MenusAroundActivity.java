package com.calmelix.restcall;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.calmelix.restcall.adapter.MenuAroundAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;
import com.calmelix.restcall.pub.Publicity;
import com.calmelix.restcall.task.GetCategoriesAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The "restaurants around me" screen. Its flow (location, city search, filter, list) is the one of
 * MyFavoriteRestaurantsActivity: this screen shows it in its own layout, whose menus_around_layout
 * holds the publicities, with the restaurants as MenuAroundAdapter cards.
 */
public class MenusAroundActivity extends MyFavoriteRestaurantsActivity {

    /**
     * Position of the card MenuAroundAdapter bound last.
     */
    private int positionItemInList;

    private MenuAroundAdapter menuAroundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Publicity.getInstance(this);

        RecyclerView cards = (RecyclerView) findViewById(R.id.menus_around_recycler);
        cards.setLayoutManager(new LinearLayoutManager(this));
        menuAroundAdapter = new MenuAroundAdapter(this, new ArrayList<>(), (int) getResources().getDisplayMetrics().density);
        cards.setAdapter(menuAroundAdapter);

        ((android.widget.TextView) findViewById(R.id.fav_toolbar_TextView)).setText(R.string.choose_city_btn);
        addListenersToToolBarButtons();
        findViewById(R.id.menus_around_filter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterRestaurantsActivity();
            }
        });

        // The device location comes from the fused provider; a failed connection falls back on the
        // saved country and city, or the pickers.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        // The dish categories of the restaurants' community menus, as the feed loads them: this
        // screen is also entered from LoginActivity, without the feed.
        new GetCategoriesAsyncTask(this, new GetCategoriesAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<SocialAddDishCategory> data) {
                LookEatHelper.setSocialAddDishCategories(data);
            }
        }).executeThreaded(Locale.getDefault().getLanguage());
    }

    /**
     * The device's last fix, or else its next one, lists the restaurants around it.
     */
    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        if (lastLocation != null) {
            onLocationChanged(lastLocation);
        } else {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            startLocationUpdates();
        }
    }

    /**
     * The screen's layout instead of the favorites one.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_menus_around_layout);
    }

    /**
     * The restaurants around are no favorites: their list stays when no favorite is saved.
     */
    @Override
    public void showNoFavScreen() {
    }

    @Override
    protected void refreshAdapterList() {
        super.refreshAdapterList();
        menuAroundAdapter.updateList(LookEatHelper.getRestaurantsList());
    }

    public void setPositionIteminList(int position) {
        positionItemInList = position;
    }
}
