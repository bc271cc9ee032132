/*
 * Runs the login screen. On creation it resets any screen saver, sets up the image loader and the
 * JSON client's server addresses, then puts a login fragment in the middle container. A code typed
 * in the field or read from a QR scan goes to login, which checks connectivity and then runs
 * ConnectAsyncTask. That task calls JSonHelper off the UI thread, keeps the returned token and
 * background URL, and back on the UI thread either starts ScreenActivity or shows an error
 * fragment. The connected flag blocks a second typed-code login until a failure or a restart
 * clears it. Other handlers swap the top fragment, slide a connect page in and out, show a
 * more-info panel, and open email, web, tour, gift and nearby-menu screens.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.fragment.LoginBottomFragment;
import com.calmelix.restcall.fragment.LoginErrorBlockPhoneFragment;
import com.calmelix.restcall.fragment.LoginErrorNoInternetFragment;
import com.calmelix.restcall.fragment.LoginErrorWrongCodeFragment;
import com.calmelix.restcall.fragment.LoginFragment;
import com.calmelix.restcall.fragment.MoreInfoFragment;
import com.calmelix.restcall.fragment.home.InfoFragment;
import com.calmelix.restcall.fragment.home.LocationFragment;
import com.calmelix.restcall.fragment.home.ShareFragment;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.NetworkHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.helper.UniqueIdHelper;
import com.calmelix.restcall.helper.config.RestcallConfig;
import com.calmelix.restcall.model.Connexion;
import com.calmelix.restcall.pub.screensaver.ScreenSaver;
import com.calmelix.restcall.task.comet.NotificationTask;
import com.calmelix.restcall.tour.TourActivity;
import com.calmelix.restcall.widget.ProgressHUD;

/**
 * The three Google API client callbacks at the end have empty bodies, so connection events
 * reported through them have no effect here.
 */
public class LoginActivity extends Activity
        implements GoogleApiClient.ConnectionCallbacks,
                    GoogleApiClient.OnConnectionFailedListener,
                    LoginBottomFragment.LoginBottomFragmentListener{

    private final static String PREFS_NAME = "MyPrefsFile";
    private final static String FIRST_ENTRY = "firstEntry";
    private static final int SHARE_INTENT_CODE = 1;

    private static final String REST_CALL_EMAIL = "contact@company.example";
    private static final String REST_CALL_URL = "http://www.website.example";
    /**
     * Tag used by most of the log calls in this class and in the inner task.
     */
    private String TAG = "LoginActivity";

    /**
     * Set by toMoreInfo and cleared by backToLogin. Because it is static it outlives this
     * instance, so a recreated activity still sees true until backToLogin runs.
     */
    private static boolean moreInfoTransition ;
    /**
     * Starts as BY_CODE and is overwritten just before each login, by connexionByCode or
     * onActivityResult. Other classes can read it through the static getter.
     */
    private static  ConnectionMethodEnum CONNECTION_METHOD = ConnectionMethodEnum.BY_CODE;

    private Fragment topFragment;

    /**
     * Set true when a typed-code login starts. It is cleared when there is no network, when the
     * task reports a failure, and in onCreate and onRestart. A successful login leaves it true, so
     * the code button stays inert until the activity restarts.
     */
    private boolean connected = false;

    /**
     * handleResult compares the task's result string with this value to show the blocked-phone
     * error instead of the wrong-code one.
     */
    private static String ERROR_PHONE_BLOCK = "error_phone_block";

    public static ConnectionMethodEnum getConnectionMethod() {
        return CONNECTION_METHOD;
    }

    public static void setConnectionMethod(ConnectionMethodEnum connexionMethod) {
        CONNECTION_METHOD = connexionMethod;
    }

    /**
     * Gives every image display default in-memory and on-disk caching and turns on debug logging.
     * It uses the application context, so it can be called statically; onCreate calls it on every
     * creation.
     */
    public static void initUniversalImageLoader(){

        // Create global configuration and initialize ImageLoader with this config
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration defaultConfig = new ImageLoaderConfiguration.Builder(RestCallApplication.getAppContext())
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(defaultConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniqueIdHelper.setUniqueId(this);

        // The bundle is only logged; nothing from it is restored here.
        if (savedInstanceState!=null)
        {
            Log.e("LoginActivity", "onCreate with savedInstanceState");
        } else {
            Log.e("LoginActivity", "onCreate without savedInstanceState");
        }

        initUniversalImageLoader();

        // Resets the screen saver only if an instance already exists.
        stopScreenSaverActivity();
        UIHelper.showToast("mode debug : " + RestcallConfig.getInstance().getDebug());
        ScreenActivity.initRestaurant();
        // Clears the guard so a new instance accepts a typed code.
        connected = false;

        setContentView(R.layout.activity_login);
        // Must run before the debug login below, because the login task calls JSonHelper, which
        // needs the server addresses set here.
        configureExtranetServer();

        // In debug mode a fixed code logs in at once, before the fragments are added. It bypasses
        // the connected guard and does not set the connection method, so the static method keeps
        // its previous value.
        if(RestcallConfig.getInstance().getDebug()){
            login("777777");
        }

        addFragmentsToActivity();

    }

    /**
     * The fragment is kept in topFragment so changeTopFragment can remove it later.
     * executePendingTransactions makes the add happen now rather than on a later pass, so the
     * fragment is attached when onCreate returns.
     */
    private void addFragmentsToActivity() {
        topFragment = new LoginFragment();
        getFragmentManager().beginTransaction().add(R.id.activity_login_middle, topFragment, "fragment-home-top").commit();
        getFragmentManager().executePendingTransactions();

    }

    private void stopScreenSaverActivity() {
        if(ScreenSaver.getInstance()!=null){ //s'il existe
            ScreenSaver.getInstance().reinit(); //on réinitialise le screen saver
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // This is what re-enables the code button after a successful login, once the user comes
        // back from ScreenActivity.
        connected = false;

        ScreenActivity.initRestaurant();
    }

        //ici toutes les adresses de l'extranet et autres init rattachées au serveur etc ..
    private void configureExtranetServer()
    {
        // This will configure the class JSonHelper with extranetURL and other necessary info.
        JSonHelper.configure(RestcallConfig.getInstance().getHttpServer(), RestcallConfig.getInstance().getHttpServerLongConnection());
    }



    /**
     * Click handler wired from the layout. The guard is set before any work, so a double tap
     * starts only one login.
     */
    public void connexionByCode(View view) {

        if(!connected) {

            connected = true;

            String code = getEntryCodeTextView().getText().toString();

            // en arabe les chiffres sont "arabisés"
            // donc il faut les passer en chiffres latins
            if (UIHelper.isArabicLocale(this.getResources())) {
                String tmpCode = UIHelper.parseNumberFromArabic(code);
                if (!tmpCode.isEmpty())
                    code = tmpCode;
            }

            // The table number is the text from index 4 onward: "123456" gives "56", "1234" gives
            // "", and anything shorter than four characters also gives "". It is saved before the
            // login, whatever the outcome.
            String tableCode = code.length() >= 4 ? code.substring(4, code.length()) : "";
            SharedPreferencesHelper.setTableNumber(tableCode);

            setConnectionMethod(ConnectionMethodEnum.BY_CODE);
            login(code);

        } else {
            Log.e(TAG, "deja connecte");
        }
    }

    private EditText getEntryCodeTextView(){
        return (EditText) findViewById(R.id.fragment_login_entry_code);
    }

    /**
     * The code is handed to NotificationTask first, even when offline. The offline branch clears
     * the guard itself, because no task will run to clear it.
     */
    private void login(String code) {
        UIHelper.showToast(this, "login");

        NotificationTask.setCode(code);

        if(!NetworkHelper.getInstance(RestCallApplication.getAppContext()).isOnline()) {
            Log.e(TAG, "pas de connexion internet");
            new LoginErrorNoInternetFragment().show(this);
            connected = false;
        } else {
            ConnectAsyncTask myTask = new ConnectAsyncTask();
            myTask.setActivity(this);
            myTask.execute(new String[]{code});
        }

    }

    /**
     * A raw AsyncTask, so every callback takes Object and casts to String. It is an inner class
     * and reaches the activity through LoginActivity.this. The activity field is used only to show
     * the HUD in onPreExecute, so setActivity must be called before execute.
     */
    private class ConnectAsyncTask  extends AsyncTask implements DialogInterface.OnCancelListener  {

        ProgressHUD progressHud;

        LoginActivity activity;

        @Override
        protected void onCancelled() {
            if (progressHud != null) {
                progressHud.dismiss();
            }
            super.onCancelled();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loginInBackground((String[]) objects);
        }

        /**
         * Cancellation with a result only dismisses the HUD. It leaves connected untouched and
         * starts no screen.
         */
        @Override
        protected void onCancelled(Object o) {

            handleCancelled((String) o);

        }

        protected void handleCancelled(String result){

            if (progressHud != null) {
                progressHud.dismiss();
            }

            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        /**
         * Runs on the UI thread. An empty string means success: the HUD is dismissed,
         * ScreenActivity starts and the field is cleared, while connected stays true. Any other
         * string is an error: the blocked-phone text gets its own fragment, the rest the
         * wrong-code fragment, then the raw message is toasted and the guard is cleared so the
         * user can retry.
         */
        protected void handleResult(String result){
            if(result.equals("")) {
                if (progressHud != null) {
                    progressHud.dismiss();
                }
                Intent intent = new Intent(LoginActivity.this, ScreenActivity.class);
                startActivity(intent);

                getEntryCodeTextView().setText("");

            }else {
                if (progressHud != null) {
                    progressHud.dismiss();
                }

                if (ERROR_PHONE_BLOCK.equals(result)) { //"error_phone_block"

                    LoginErrorBlockPhoneFragment errorFragment = new LoginErrorBlockPhoneFragment();
                    errorFragment.show(LoginActivity.this);

                }else {
                    if (result != null) {
                        Log.e(TAG, result);
                        showWrongLoginError();
                    }
                }
                UIHelper.showToast(getApplicationContext(), result);
                connected = false;
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The task itself is passed as the cancel listener. Its onCancel only dismisses the
            // HUD, so the background login keeps running and its result is still handled.
            progressHud = ProgressHUD.show(activity, "Loging...", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            handleProgress((String[]) values);
        }

        protected void handleProgress(String ... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Dismisses the HUD only; the task is not cancelled.
         */
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (progressHud != null) {
                progressHud.dismiss();
            }
        }

        /**
         * Performs the login off the UI thread; returns "" on success, else the error message.
         */
        protected String loginInBackground(String... objects) {
            String code = objects[0];
            try {
                // Any failure in the request or in reading the response jumps to the catch below,
                // so nothing is stored in that case.
                Connexion myConnexion = JSonHelper.getInstance().login(code);
                // Saved for the splash screen before the token, on the background thread.
                SharedPreferencesHelper.setSplashBackgroundUrl(myConnexion.getBackgroundConnectionUrl());
                Log.d(TAG, "token received");

                // le token est ajouté aux headers des requêtes
                JSonHelper.TOKEN= myConnexion.getToken();

                return "";
            } catch (Exception ex) {
                // Every exception becomes its message, or its description when it has none, which
                // handleResult treats as a failure when it is not empty.
                return ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
        }

        public void setActivity(LoginActivity activity) {
            this.activity = activity;
        }

    }

    private void showWrongLoginError() {
        new LoginErrorWrongCodeFragment().show(this);
    }

    /**
     * The flag keeps repeated taps from stacking panels. If a panel is already present under the
     * tag, the flag is still set and nothing is added.
     */
    public void toMoreInfo(View view) {

        if (!moreInfoTransition) {
            moreInfoTransition = true;
            Fragment moreInfoFragment = getFragmentManager().findFragmentByTag("fragment-more-info");

            if (moreInfoFragment == null){
                UIHelper.addFragmentWithAnimation(this, new MoreInfoFragment(), "fragment-more-info", UIHelper.ANIMATION_ENUM.MOREINFO);
                // Runs the add now, so a second lookup by tag finds the fragment at once.
                getFragmentManager().executePendingTransactions();
            }

        }
    }

    /**
     * The flag is cleared even when no panel is found, so the next toMoreInfo can add one.
     */
    public void backToLogin(View view) {

        moreInfoTransition = false;

        Fragment backFragment = getFragmentManager().findFragmentByTag("fragment-more-info");

        if (backFragment != null)
            UIHelper.removeFragmentWithAnimation(this, backFragment, UIHelper.ANIMATION_ENUM.MOREINFO);
        else

            Log.d("****moreInfofragment****","moreInfofragment == null !!!");

    }

    public void shareButtonClicked(View view) {
        Log.d("****Share botton****","Share botton pressed!!!");
        shareAll();
    }

    public void sendEmailBtnClicked(View view) {
        Log.d("****send Email botton****","send Email botton pressed!!!");
        String[] destinaires = {REST_CALL_EMAIL};
        composeEmail(destinaires, "");
    }

    public void siteBtnClicked(View view) {
        Log.d("****site botton****","site botton pressed!!!");
        openWebPage(REST_CALL_URL);
    }

    public void takeAtourClicked(View view) {
        Log.d("****take A tour botton****","take A tour botton pressed!!!");
        moveToTourPages();
    }

    public void giftBtnClicked(View view){
        Log.d("****giftBtnClicked****","gift botton pressed!!!");
        Intent intent = new Intent(this, GiftActivity.class);
        startActivity(intent);

    }

    public void menusAroundBtnClicked(View view){
        Log.d("****menusAroundBtnClicked****","menusAroundBtnClicked!!!");
        Intent intent = new Intent(this, MenusAroundActivity.class);
        startActivity(intent);
    }

    public void toConnectPageClicked(View view){
        Log.d("****toConnectPageClicked****","toConnectPageClicked!!!");
        openConnectView();
    }

    public void outOfConnectClicked(View view){
        Log.d("****outOfConnectClicked****","outOfConnectClicked!!!");
        closeConnectView();
    }

    /**
     * Runs on every start, so the connect page is always hidden when the activity comes back to
     * the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getConnectPageLayout().setVisibility(View.GONE);
    }

    /**
     * Places the page just past the right edge, at display width, and makes it visible. It then
     * moves it to x = 0 with zero duration, so it appears at once. On a 1080-pixel-wide display it
     * jumps from x = 1080 to 0.
     */
    private void openConnectView(){
        getConnectPageLayout().setX(UIHelper.getDisplaySize(this).x);
        getConnectPageLayout().setVisibility(View.VISIBLE);
        getConnectPageLayout().animate().x(0).setDuration(0).start();
    }

    private void closeConnectView(){
        // Moves the page back past the right edge but leaves it VISIBLE; onStart hides it on the
        // next start.
        getConnectPageLayout().animate().x(UIHelper.getDisplaySize(this).x).setDuration(0).start();
    }

    private RelativeLayout getConnectPageLayout(){
        return (RelativeLayout) findViewById(R.id.login_connect_page);
    }

    /**
     * super is not called, so Back never leaves this activity; it only slides the connect page
     * out.
     */
    @Override
    public void onBackPressed() {
        Log.d("****onBackPressed****","onBackPressed!!!");
        closeConnectView();
    }

    private void moveToTourPages(){
        Intent intent = new Intent(this, TourActivity.class);
        startActivity(intent);
    }

    private void shareAll(){
        UIHelper.shareRestcallApp(this);
    }

    private void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The recipients
        // and subject travel as extras.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.send_email_chooser)));
        }
    }

    private void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // The same resolve check as composeEmail: with no browser, nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.visit_site_chooser)));
        }
    }

    /**
     * Starts the ZXing scanner; the scanned text comes back through onActivityResult.
     */
    public void connexionByQR(View view) {
        Log.w("LoginFragment", "connexionByQR");
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // parseActivityResult returns null for results that are not from the scanner, which leads
        // to the no-data toast below. A cancelled scan gives a result with empty contents and is
        // ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            String qrCode = scanResult.getContents();
            if(!StringHelper.isEmpty(qrCode)) {
                String qrFormat = scanResult.getFormatName();
                UIHelper.showToast(RestCallApplication.getAppContext(), "QRCode : " + qrCode + " / " + qrFormat);
                setConnectionMethod(ConnectionMethodEnum.BY_QRCODE);
                // The QR path neither checks nor sets connected, so a scan can start a login while
                // a typed-code login is in progress.
                login(qrCode);
            }
        }
        else
            UIHelper.showToast(getApplicationContext(), "QRCode No scan data received!");
    }

    public void clickPersonnalArea(View view) {
        Log.d("[LoginActivity]", "clickPersonnalArea");
        Intent intent = new Intent(this, GiftActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        Log.e("LoginActivity", "onSaveInstanceState()");
        // Only the code last handed to NotificationTask is saved, under the key "codeGuichat".
        savedInstanceState.putString("codeGuichat", com.calmelix.restcall.task.comet.NotificationTask.getCode());
        super.onSaveInstanceState(savedInstanceState);
    }

    private void removeFragment(Fragment fragment){
        getFragmentManager().beginTransaction().remove(fragment).commit();
    }

    private void addFragment(Fragment fragment, String TAG_OF_FRAGMENT){
        getFragmentManager().beginTransaction().add(R.id.activity_login_middle, fragment, TAG_OF_FRAGMENT).commit();
    }

    /**
     * Removes the current top fragment and adds the new one under the same tag in two separate
     * commits. They run in order on a later pass. For example, onInfoClick turns LoginFragment
     * into InfoFragment.
     */
    private void changeTopFragment(Fragment newTopFragment){
        removeFragment(topFragment);
        topFragment = newTopFragment;
        addFragment(topFragment, "fragment-home-top");

    }

    private void replaceTopFragment(Fragment fragment, String TAG_OF_FRAGMENT){

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

// Set animations for the new Fragment as it enters and the old one that leaves the screen
        if(TAG_OF_FRAGMENT == "fragment-home-top") {
            transaction.setCustomAnimations(R.animator.slide_in_right_long, R.animator.slide_out_left_long);
            Log.d("***transaction***", "HOME");
        }else if (TAG_OF_FRAGMENT == "fragment-more-info") {
            transaction.setCustomAnimations(R.animator.slide_in_left_long, R.animator.slide_out_right_long);
            Log.d("***transaction***", "MORE_INFO");
        }

// Replace the current Fragment that the user is viewing
        transaction.replace(R.id.activity_login_middle, fragment, TAG_OF_FRAGMENT);

        transaction.commit();

// Execute all modifications as a single group
        fragmentManager.executePendingTransactions();

    }

    /**
     * The LoginBottomFragment callbacks each swap the top fragment for a new instance; onHomeClick
     * builds a fresh LoginFragment rather than reusing the earlier one.
     */
    @Override
    public void onShareClick() {
        changeTopFragment(new ShareFragment());
    }

    @Override
    public void onLocationClick() {
        changeTopFragment(new LocationFragment());
    }

    @Override
    public void onInfoClick() {
        changeTopFragment(new InfoFragment());
    }

    @Override
    public void onHomeClick() {
        changeTopFragment(new LoginFragment());
    }

    private boolean isFirstEntryToApp(){
        android.content.SharedPreferences settings;
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean firstEntry;
        firstEntry = settings.getBoolean(FIRST_ENTRY, true);
        if (firstEntry) {
            android.content.SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(FIRST_ENTRY, false);
            editor.apply();
        }
        return firstEntry;
    }


    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
