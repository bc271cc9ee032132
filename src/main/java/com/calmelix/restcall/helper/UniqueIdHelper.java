package com.calmelix.restcall.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.calmelix.restcall.R;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.model.AppUser;

/**
 * Both the server id and a social user's id are kept under "server-unique-id" in the
 * "com.calmelix.restcall" preferences.
 */
public class UniqueIdHelper {

    private static final String UNIQUE_ID = "unique-id";
    private static final String UNIQUE_ID_FROM_SERVER = "server-unique-id";

    /**
     * Add the unique id to the shared preference.
     *
     * @param uniqueId the unique id to store
     * @return the unique id now stored.
     */
    public static String setNewUniqueId(String uniqueId){
        // The value is committed and then read back, so the return is exactly what is now stored.
        return addPreference(getSharedPreferences(), uniqueId);
    }


    public static String getUniqueId(){
        SharedPreferences sp = getSharedPreferences();
        // An empty value means no id yet, so the server is asked. A failed request stores "",
        // which makes the next call try again.
        String uniqueId = sp.getString(UNIQUE_ID_FROM_SERVER, "");

        if ("".equals(uniqueId)) {
            uniqueId = addPreference(sp, createUniqueId());
        }

        return uniqueId;
    }

    /**
     * Remove the created unique id.
     */
    public static void removeUniqueId(){
        removePreference(getSharedPreferences(), UNIQUE_ID_FROM_SERVER);
    }

    public static void setUniqueId(Context context) {
        getUniqueId();
    }

    /**
     * Create the unique id of the application.
     * The id is taken from the server.
     * @return the unique id
     */
    private static String createUniqueId() {
        String uniqueId = "";
        try {
            // An empty id or any exception shows the no-internet toast and yields "".
            AppUser appUser = JSonHelper.getInstance().createUser();
            if (!StringHelper.isEmpty(appUser.getUniqueId())) {
                RestcallSession.getInstance().setUser(appUser);
                uniqueId = appUser.getUniqueId();
            }
            else{
                toastNoInternet();
            }
        } catch (Exception e) {
            toastNoInternet();
        }
        return uniqueId;
    }

    private static void removePreference(SharedPreferences sp, String prefName) {
        sp.edit().remove(prefName).commit();
    }

    private static SharedPreferences getSharedPreferences(){
        return RestCallApplication.getAppContext().getSharedPreferences("com.calmelix.restcall", Context.MODE_PRIVATE);
    }

    private static String addPreference(SharedPreferences sp, String uniqueId) {
        sp.edit().putString(UNIQUE_ID_FROM_SERVER, uniqueId).commit();
        return sp.getString(UNIQUE_ID_FROM_SERVER, "");
    }

    private static void toastNoInternet() {
        Toast.makeText(RestCallApplication.getAppContext(), RestCallApplication.getAppContext().getString(R.string.login_error_no_internet), Toast.LENGTH_LONG).show();
    }

}
