/*
 * Keeps app-wide session state in one shared instance: the current restaurant and its id, the app
 * user, the info-dialog listener handed between screens, and the loved restaurants and dishes
 * fetched from the server. Creating the instance loads the user from shared preferences and at
 * once starts a fetch of the loved dishes. When that fetch completes, every registered
 * SessionListener is notified, and then the caller's PostExecute runs. setUser also persists the
 * user.
 */
package com.calmelix.restcall.helper;

import android.util.Log;

import com.calmelix.restcall.model.AppUser;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.RestaurantAndDish;
import com.calmelix.restcall.task.PostExecute;
import com.calmelix.restcall.task.PreExecute;
import com.calmelix.restcall.task.WebserviceCallTask;

import java.util.ArrayList;
import java.util.List;

public class RestcallSession {

    private Restaurant currentRestaurant;
    private int currentRestaurantId;
    /**
     * Created eagerly when the class initialises, so the constructor's preference read and fetch
     * start on the first use of the class; setInstance can replace it.
     */
    private static RestcallSession instance = new RestcallSession();
    private DialogHelper.RestaurantInfoDialogAbstractListener restaurantInfoDialogAbstractListener;
    /**
     * Field initialisers run before the constructor body, so this list already exists when the
     * fetch started from the constructor reaches the notification loop.
     */
    private List<SessionListener> sessionListeners= new ArrayList<SessionListener>();
    private AppUser user;

    /**
     * Stays null until a fetch stores a result.
     */
    private RestaurantAndDish restaurantsAndDishsLoved=null;

    private RestcallSession(){
        user =  SharedPreferencesHelper.getAppUser();
        // With nothing stored, a fresh AppUser is used, so getUser is non-null unless setUser is
        // given null.
        if (user==null){
            user = new AppUser();
        }
        getDishLovedFromServer();
    }

    public Restaurant getCurrentRestaurant() {
        return currentRestaurant;
    }

    public void setCurrentRestaurant(Restaurant currentRestaurant) {
        this.currentRestaurant = currentRestaurant;
    }

    /**
     * Replaces the shared instance; code already holding the old one keeps using it.
     */
    public static void setInstance(RestcallSession instance) {
        RestcallSession.instance = instance;
    }


    public static RestcallSession getInstance() {
        return instance;
    }

    public void addListener(SessionListener sessionListener){
        sessionListeners.add(sessionListener);
    }

    public void removeListener(SessionListener sessionListener){
        sessionListeners.remove(sessionListener);
    }

    public DialogHelper.RestaurantInfoDialogAbstractListener getRestaurantInfoDialogAbstractListener() {
        return restaurantInfoDialogAbstractListener;
    }

    public void setRestaurantInfoDialogAbstractListener(DialogHelper.RestaurantInfoDialogAbstractListener restaurantInfoDialogAbstractListener) {
        this.restaurantInfoDialogAbstractListener = restaurantInfoDialogAbstractListener;
    }

    public AppUser getUser() {
        return user;
    }

    public void setUser(AppUser user) {
        this.user = user;
        // The assigned user is also saved to shared preferences.
        SharedPreferencesHelper.setAppUser(this.user);
    }

    public RestaurantAndDish getRestaurantsAndDishsLoved() {
        return restaurantsAndDishsLoved;
    }

    public void setRestaurantsAndDishsLoved(RestaurantAndDish restaurantsAndDishsLoved) {
        this.restaurantsAndDishsLoved = restaurantsAndDishsLoved;
    }

    public void getDishLovedFromServer(){
        // Variant with a no-op completion action.
        getDishLovedFromServer(new PostExecute() {
            @Override
            public void execute() {

            }
        });
    }
    public void getDishLovedFromServer(final PostExecute postExecute){
        new WebserviceCallTask(new PostExecute() {
            @Override
            public void execute() {
                // A listener added twice is notified twice; listeners run before the caller's
                // action.
                for(SessionListener sessionListener: sessionListeners){
                    sessionListener.onDishLovedReceived();
                }
                postExecute.execute();
            }
        }).executeThreaded(new PreExecute() {
            @Override
            public void execute() {
                try {
                    // The block passed to executeThreaded does the fetch and stores the result; on
                    // an exception the error is only logged and the previous value stays.
                    RestaurantAndDish restaurantsAndDishsLovedFromServer = JSonHelper.getInstance().getLovedDishes();
                    setRestaurantsAndDishsLoved(restaurantsAndDishsLovedFromServer);
                } catch (Exception e) {
                    Log.e("RestcallSession", "getDishLovedFromServer failed : "+e.getMessage());
                }
            }
        });

    }

    public int getCurrentRestaurantId() {
        return currentRestaurantId;
    }

    public void setCurrentRestaurantId(int currentRestaurantId) {
        this.currentRestaurantId = currentRestaurantId;
    }
}
