/*
 * Runs the personal area screen, which has a profile panel (photo, name, city, birthday and
 * wedding dates, push switch) and a panel of saved gifts, with two buttons to switch between them.
 * onCreate wires the buttons and fills a strip of loved-dish pictures from RestcallSession,
 * registering a SessionListener first if that data has not arrived. It then builds the
 * GiftsAdapter and loads the saved gifts and the profile. Each profile edit goes through
 * saveProfil, which rebuilds an AppUser from the views, stores it in the session and sends it
 * through JSonHelper. A picked photo is cropped square, written to the user image file and shown
 * rounded, and a local broadcast reloads the gift list while the activity is resumed.
 */
package com.calmelix.restcall;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.adapter.GiftsAdapter;
import com.calmelix.restcall.adapter.TabsViewPagerAdapter;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.fragment.MoreInfoFragment;
import com.calmelix.restcall.helper.BottomBarHelper;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.ImagePicker;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.RestaurantInfoHelper;
import com.calmelix.restcall.helper.RestcallSession;
import com.calmelix.restcall.helper.SessionListener;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.AppUser;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.model.RestaurantAndDish;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PersonalAreaActivity extends FragmentActivity
{
    private ListView                                giftsListView;
    /**
     * Backs the gift list; the adapter callbacks look gifts up here by adapter position, and
     * updateSavedGifts replaces the reference and hands the same list to the adapter so the two
     * stay aligned.
     */
    ArrayList<GiftItem>                             gifts              = new ArrayList<>();
    private static final String                     REST_CALL_EMAIL    = "info@mail.example";
    private static final String                     REST_CALL_URL      = "http://www.site.example";
    /**
     * Set when the more-info fragment is opened and cleared by backToPersonalAreaActivity, so
     * repeated taps do not add the fragment twice; being static, it is shared by every instance of
     * the activity.
     */
    private static boolean                          moreInfoTransition = false;
    public        GiftsAdapter                      adapter;
    /**
     * Holds a photo while the permission request is pending, so onRequestPermissionsResult can
     * show it once access is granted.
     */
    private       Bitmap                            bitmapToProfilImage;
    private TabsViewPagerAdapter.ClickInfo clickInfo;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_around_personal_zone_layout);
        UIHelper.setOrangeStausBar(this);
        // Marks the personal area as the selected item in the shared bottom bar.
        BottomBarHelper.init(this, findViewById(R.id.bottom_bar),
                BottomBarHelper.barMenu.PERSONAL_AREA);
        initButtons();
        getDishLovedList();
        LookEatHelper.initFilterString();
        giftsListView = getGiftListView();
        // The adapter is created before updateSavedGifts runs, because that method calls
        // adapter.updateList and would fail on a null adapter.
        adapter = new GiftsAdapter(this, R.layout.gifts_around_item_latout_pa, gifts,
                new GiftsAdapter.ViewHolder.MyViewHolderClicks()
                {
                    @Override public void onClickOrder(View button, TextView textView, int position, boolean isOrdered)
                    {
                        Log.d("GiftsAroundFragment", "Order clicked at position " + position);
                        // Tapping order on an already saved gift opens the ordered-gift dialog,
                        // whose cancel path removes the gift.
                        DialogHelper.showGiftOrderedDialog(PersonalAreaActivity.this, gifts.get(position),
                                new DialogHelper.OrderGiftDialogClicksListener()
                                {
                                    @Override public void onCancelOrder(GiftItem giftItem)
                                    {
                                        // Removes the gift from saved preferences, then resets the
                                        // row's button icon and label to the unordered state.
                                        SharedPreferencesHelper.deleateGift(giftItem);
                                        ((ImageButton)button).setImageResource(R.drawable.enter_gift);
                                        textView.setText(getString(R.string.order_btn_text));
                                        // Broadcasts so the tabs that show gifts rebuild with the
                                        // gift removed.
                                        LookEatHelper.sendBrodcastInitTabs(PersonalAreaActivity.this);
                                    }

                                    @Override public void onNotCanceledOrder()
                                    {

                                    }
                                });
                    }

                    @Override public void onClickInfo(View view, int position)
                    {
                        Log.d("GiftsAroundFragment", "Info clicked at position " + position);
                        RestaurantInfoHelper.infoForGift(PersonalAreaActivity.this, gifts.get(position));
                    }
                }, true);
        giftsListView.setAdapter(adapter);
        updateSavedGifts();
        // Runs last so the views wired in initButtons are filled; it needs a non-null session
        // user.
        fillAppUser();
    }

    private void orderGift(GiftItem gift, int position)
    {
    }
    /**
     * Fills the loved-dish strip at once if the session already has the data, otherwise registers
     * a listener and fills it when onDishLovedReceived fires.
     */
    public void getDishLovedList() {
        if (RestcallSession.getInstance().getRestaurantsAndDishsLoved() == null) RestcallSession.getInstance().addListener(new SessionListener() {
            @Override
            public void onDishLovedReceived() {
                super.onDishLovedReceived();
                initDishLovedList();
            }
        });
        else initDishLovedList();

    }

    /**
     * Adds one picture per distinct, non-empty dish picture URL to the dish strip, up to maxDish
     * pictures; it does nothing when the session data or its dish list is null.
     */
    private void initDishLovedList() {

        RestaurantAndDish  restaurantAndDish =  RestcallSession.getInstance().getRestaurantsAndDishsLoved();

        if (restaurantAndDish != null)
        {
            List<MenuDish> dishs = restaurantAndDish.getDishes();
            if (dishs != null)
            {
                Iterator<MenuDish> iterator = dishs.iterator();
                int i = 0;
                int maxDish = 10;
                int widthDish = 65;
                List<String> addedUrls= new ArrayList(dishs.size());
                // i counts only pictures actually added, so dishes with empty or repeated URLs do
                // not use up the limit of 10.
                while (i < maxDish && iterator.hasNext())
                {
                    MenuDish menuDish = iterator.next();
                    // addedUrls holds the URLs already added, so the same picture never appears twice.
                    if (!StringHelper.isEmpty(menuDish.getPictureUrl()) && !addedUrls.contains(menuDish.getPictureUrl()))
                    {
                        addedUrls.add(menuDish.getPictureUrl());
                        ImageView imageView = new ImageView(RestCallApplication.getAppContext());
                        Resources r = RestCallApplication.getAppContext().getResources();
                        // Converts dp to pixels for the screen density; at density 2.0 a tile is
                        // 65 dp by 50 dp, which becomes 130 by 100 px.
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,r.getDisplayMetrics());
                        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,widthDish,r.getDisplayMetrics());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                        // These margins are in pixels, not dp, so the gap does not scale with
                        // density.
                        params.setMarginStart(2);
                        params.setMarginEnd(2);
                        imageView.setLayoutParams(params);
                        // Universal Image Loader fetches and sets the picture asynchronously, so
                        // the tile is added empty and filled later.
                        ImageLoader.getInstance().displayImage(menuDish.getPictureUrl(), imageView);
                        i++;
                        getDishLinearLayout().addView(imageView);
                    }
                }
            }
        }
    }
    public void fillAppUser()
    {
        AppUser appUser = RestcallSession.getInstance().getUser();
        getName().setText(appUser.getName());
        getCity().setText(appUser.getCity());
        Calendar calendar = Calendar.getInstance();
        if (appUser.getBirthday() != null)
        {
            calendar.setTime(appUser.getBirthday());
            // Calendar.MONTH is zero-based, which is the form getMonthFromInt expects.
            getBirthdayYear().setText(calendar.get(Calendar.YEAR) + "");
            getBirthdayDay().setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
            getBirthdayMonth().setText(getMonthFromInt(calendar.get(Calendar.MONTH)));
        }
        if (appUser.getWedding() != null)
        {
            calendar.setTime(appUser.getWedding());
            getWeddingYear().setText(calendar.get(Calendar.YEAR) + "");
            getWeddingDay().setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
            getWeddingMonth().setText(getMonthFromInt(calendar.get(Calendar.MONTH)));
        }
        // The switch shows on for any push frequency above zero and off for zero or below.
        getSwitchPush().setChecked(appUser.getPushFrequency()<= 0 ? false : true);
        // Shows the stored profile photo if the image file exists.
        loadImage();
    }

    /**
     * Attaches every click and focus handler. Each profile change ends in saveProfil, so the
     * session user and server copy follow the screen.
     */
    public void initButtons()
    {
        getPersonalAreaButton().setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The two panels are exclusive: each button shows its own panel and hides the
                // other.
                getGiftsZone().setVisibility(View.GONE);
                getPersonalAreaZone().setVisibility(View.VISIBLE);
            }
        });
        getGiftsButton().setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                getGiftsZone().setVisibility(View.VISIBLE);
                getPersonalAreaZone().setVisibility(View.GONE);
            }
        });
        getImage().setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Intent chooserIntent = ImagePicker.getPickImageIntent(PersonalAreaActivity.this);
                // Request code 234 is the one onActivityResult handles as a picked image.
                startActivityForResult(chooserIntent, 234);
            }
        });
        getBirthdayDate().setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The picker opens on today's date, not on the stored date.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(PersonalAreaActivity.this,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                            {
                                getBirthdayDay().setText(String.valueOf(dayOfMonth));
                                getBirthdayMonth().setText(getMonthFromInt(monthOfYear));
                                getBirthdayYear().setText(String.valueOf(year));
                                // The month label is written as a short name, and saveProfil
                                // parses it back with getIntFromMonth.
                                saveProfil();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker one second before now, so no future date can be chosen while
                // today stays selectable.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
        getWeddingDate().setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(PersonalAreaActivity.this,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                            {
                                getWeddingDay().setText(String.valueOf(dayOfMonth));
                                getWeddingMonth().setText(getMonthFromInt(monthOfYear));
                                getWeddingYear().setText(String.valueOf(year));
                                saveProfil();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
        // Saves the profile when the name or city field loses focus, so typed text is kept without
        // a save button.
        final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener(){
            @Override public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    saveProfil();
                }
            }
        };
        getName().setOnFocusChangeListener(onFocusChangeListener);
        getCity().setOnFocusChangeListener(onFocusChangeListener);
        // Tapping the dish strip opens the full loved-dish screen.
        getDishLinearLayout().setOnClickListener(new View.OnClickListener()
                                                 {
                                                     @Override public void onClick(View v)
                                                     {
                                                         Intent intent = new Intent(PersonalAreaActivity.this, MyLovedDishActivity.class);
                                                         startActivity(intent);
                                                     }
                                                 }
        );
        getSwitchPush().setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if (getSwitchPush().isChecked())
                {
                    // Updates the session user right away; saveProfil then reads the switch again
                    // and builds the same 1 or 0 into the new user.
                    RestcallSession.getInstance().getUser().setPushFrequency(1);
                }
                else
                {
                    RestcallSession.getInstance().getUser().setPushFrequency(0);
                }
                saveProfil();
            }
        });
    }

    private void infoForGift(GiftItem gift)
    {
        DialogHelper.showGiftInfoDialog(this, gift);
    }

    /**
     * Returns the short month name in the default locale for a zero-based month; under an English
     * locale, 1 gives "Feb".
     */
    public String getMonthFromInt(int month)
    {
        Calendar calendar = Calendar.getInstance();
        // day 1 keeps the month from rolling over on days the target month lacks
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        SimpleDateFormat monthDate = new SimpleDateFormat("MMM");
        String sMonth = monthDate.format(calendar.getTime());
        return sMonth;
    }

    /**
     * Parses a short month name back to its zero-based index. The parsed Date carries only a
     * month, so reading MONTH gives, for example, 1 for "Feb". Text that does not parse yields 0,
     * which is January. It matches getMonthFromInt only while both use the same default locale.
     */
    private int getIntFromMonth(String monthString)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        Date d = null;
        try
        {
            d = sdf.parse(monthString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            return cal.get(Calendar.MONTH);
        } catch (ParseException e)
        {
            return 0;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // A cancelled pick does nothing, whatever the request code.
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case 234:
                    Bitmap bitmap;
                    Bitmap newBitmap;
                    // ImagePicker may return null, in which case nothing is saved or shown.
                    bitmap = ImagePicker.getImageFromResult(this, resultCode, intent);
                    if (bitmap == null)
                    {
                        break;
                    }
                    // Uses the shorter side for a centered square crop; an 800 by 600 photo gives
                    // a 600 by 600 thumbnail.
                    int bWidth = bitmap.getWidth() >= bitmap.getHeight() ? bitmap.getHeight() : bitmap
                            .getWidth();
                    newBitmap = ThumbnailUtils.extractThumbnail(bitmap, bWidth, bWidth);
                    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                    newBitmap.compress(Bitmap.CompressFormat.PNG, 75, byteArrayBitmapStream);
                    // Writes the cropped image to the user image file so loadImage can show it
                    // later, after a restart.
                    UIHelper.saveBitmapToUri(newBitmap, UIHelper.appUserImage().getPath());
                    if (newBitmap != null)
                    {
                        setBitmapToProfilImage(newBitmap);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
            }
        }
    }

    /**
     * Shows the photo rounded in the profile image button, or stores it and requests permissions
     * first.
     */
    private void setBitmapToProfilImage(Bitmap photo)
    {
        // Permissions are requested only when camera, read storage and write storage are all
        // denied; if any one is granted the photo is shown directly.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            this.bitmapToProfilImage = photo;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        }
        else
        {
            // Rounds the photo to 140 by 140 px.
            Bitmap rounderBitmap = ImagePicker.getRoundedBitmap(photo, 140, 140);
            ByteArrayOutputStream byteArrayOutputStream_rounder = new ByteArrayOutputStream();
            rounderBitmap.compress(Bitmap.CompressFormat.PNG, 75, byteArrayOutputStream_rounder);
            // The rounded bitmap is encoded as PNG, turned into Base64, decoded back and rebuilt
            // as the bitmap that is displayed.
            String encodedRounderBmp = Base64
                    .encodeToString(byteArrayOutputStream_rounder.toByteArray(), Base64.DEFAULT);
            byte[] encodeByte = Base64.decode(encodedRounderBmp, Base64.DEFAULT);
            Bitmap roundedBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            getImage().setImageBitmap(roundedBitmap);
            getImage().setScaleType(ImageView.ScaleType.FIT_XY);
            // Hides the pencil overlay once a photo is shown.
            getImagePencil().setVisibility(View.GONE);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case 11:
            {
                // Only the first result is checked, which is the camera permission because it is
                // requested first; a grant re-runs the display with the stored photo.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if (bitmapToProfilImage != null)
                    {
                        setBitmapToProfilImage(bitmapToProfilImage);
                    }
                }
                return;
            }
        }
    }

    /**
     * Reloads the saved gifts whenever the gift-received broadcast arrives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {

        @Override public void onReceive(Context context, Intent intent)
        {
            Log.d("GiftsAroundFragment", "onReceive.. ");
            updateSavedGifts();
        }
    };

    @Override public void onResume()
    {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so broadcasts are handled only while
        // the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(
                "com.wiswapp.restcall.gift.received"));
        // Restores the gift list's scroll position saved by the last onPause.
        getLastListViewState();
    }

    @Override public void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        saveListViewState();
    }

    private void updateSavedGifts()
    {
        // Takes the list from LookEatHelper; when it is null, the adapter keeps its previous list
        // and only a log line is written.
        gifts = LookEatHelper.getSavedGifts();
        if (gifts != null)
        {
            adapter.updateList(gifts);
            adapter.notifyDataSetChanged();
            Log.d("GiftsAroundFragment", "Saved Gifts list updated!!! List size=" + gifts.size());
        }
        else
        {
            Log.d("GiftsAroundFragment", "Saved Gifts list == null");
        }
    }

    /**
     * Builds a new AppUser from what the screen shows rather than editing the session user, makes
     * it the session user and sends it to the server.
     */
    private void saveProfil()
    {
        AppUser appUser = new AppUser();
        appUser.setName(getName().getText().toString());
        appUser.setCity(getCity().getText().toString());
        // Only the day field is tested; the year and month are assumed filled too, because
        // onDateSet and fillAppUser always write all three together.
        if (!StringHelper.isEmpty(getBirthdayDay().getText().toString()))
        {
            Calendar cal = Calendar.getInstance();
            // The year and day text must be numeric, as written by the date picker or by
            // fillAppUser.
            cal.set(Calendar.YEAR, Integer.valueOf(getBirthdayYear().getText().toString()));
            cal.set(Calendar.MONTH, getIntFromMonth(getBirthdayMonth().getText().toString()));
            cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(getBirthdayDay().getText().toString()));
            appUser.setBirthday(cal.getTime());
        }
        if (!StringHelper.isEmpty(getWeddingDay().getText().toString()))
        {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.valueOf(getWeddingYear().getText().toString()));
            cal.set(Calendar.MONTH, getIntFromMonth(getWeddingMonth().getText().toString()));
            cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(getWeddingDay().getText().toString()));
            appUser.setWedding(cal.getTime());
        }
        appUser.setPushFrequency(getSwitchPush().isChecked() ? 1 : 0);
        // The session user is replaced before the server call, so the screen's values stay in the
        // session even if that call fails.
        RestcallSession.getInstance().setUser(appUser);
        loadImage();
        // A failing server update is only printed; the screen and session keep the new values.
        try
        {
            JSonHelper.getInstance().modifyUser(appUser);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the stored profile image file, if it exists, and shows it through
     * setBitmapToProfilImage.
     */
    private void loadImage()
    {
        Uri uri = UIHelper.appUserImage();
        File imageFile = new File(uri.getPath());
        if (imageFile.exists())
        {
            Bitmap bitmapFromFile = BitmapFactory.decodeFile(uri.getPath());
            setBitmapToProfilImage(bitmapFromFile);
        }
    }

    private ListView getGiftListView()
    {
        return (ListView)findViewById(R.id.personal_area_dishs_order);
    }

    private void getLastListViewState()
    {
        // The saved state lives in a static field on LookEatHelper, so it persists across activity
        // instances; the scroll position is restored only when one was saved.
        if (LookEatHelper.giftAroundSaveGiftsListViewState != null)
        {
            giftsListView.onRestoreInstanceState(LookEatHelper.giftAroundSaveGiftsListViewState);
        }
    }

    private void saveListViewState()
    {
        LookEatHelper.giftAroundSaveGiftsListViewState = giftsListView.onSaveInstanceState();
    }

    /**
     * Adds the more-info fragment with its animation unless the flag shows it is already opening
     * or open.
     */
    public void toMoreInfo(View view)
    {
        if (moreInfoTransition == false)
        {
            moreInfoTransition = true;
            // This local Fragment has the same name as the static flag and hides it inside this
            // block; the null check is on the fragment.
            Fragment moreInfoTransition = getFragmentManager()
                    .findFragmentByTag("fragment-more-info");
            if (moreInfoTransition == null)
            {
                UIHelper.addFragmentWithAnimation(this, new MoreInfoFragment(),
                        "fragment-more-info", UIHelper.ANIMATION_ENUM.MOREINFO);
                // Runs the pending add at once, so a later findFragmentByTag sees the fragment.
                getFragmentManager().executePendingTransactions();
            }
        }
    }

    public void toCondition(View view)
    {
        Intent i = new Intent(this, ConditionsActivity.class);
        i.putExtra(ConditionsActivity.FORCE_OPEN, true);
        startActivity(i);
    }

    public void backToPersonalAreaActivity(View view)
    {
        // Clears the flag first, so more info can be opened again even when no fragment is found
        // to remove.
        moreInfoTransition = false;
        Fragment moreInfoTransition = getFragmentManager()
                .findFragmentByTag("fragment-more-info");
        if (moreInfoTransition != null)
        {
            UIHelper.removeFragmentWithAnimation(this, moreInfoTransition,
                    UIHelper.ANIMATION_ENUM.MOREINFO);
        }
        else
        {
            Log.d("****moreInfofragment****", "moreInfofragment == null !!!");
        }
    }

    public void sendEmailBtnClicked(View view)
    {
        Log.d("****send Email botton****", "send Email botton pressed!!!");
        // Opens a mail composer addressed to the app's contact address with an empty subject.
        composeEmail(new String[]{REST_CALL_EMAIL}, "");
    }

    public void siteBtnClicked(View view)
    {
        Log.d("****site botton****", "site botton pressed!!!");
        openWebPage(REST_CALL_URL);
    }

    public void shareButtonClicked(View view)
    {
        Log.d("****Share botton****", "Share botton pressed!!!");
        shareAll();
    }

    private void shareAll()
    {
        UIHelper.shareRestcallApp(this);
    }

    private void composeEmail(String[] addresses, String subject)
    {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps; the recipients
        // travel in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // resolveActivity is checked so that nothing is started when no app can handle the intent,
        // which avoids ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(
                    Intent.createChooser(intent, getString(R.string.send_email_chooser)));
        }
    }

    private void openWebPage(String url)
    {
        // Opens the URL in an app chosen by the user, and only when some app can handle
        // ACTION_VIEW for it.
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(
                    Intent.createChooser(intent, getString(R.string.visit_site_chooser)));
        }
    }

    /**
     * Each view getter calls findViewById on every use and casts to the type the layout is
     * expected to declare; a wrong id or type fails at the call.
     */
    private Button getPersonalAreaButton()
    {
        return (Button)findViewById(R.id.personal_area_btn_personal_area);
    }

    private Button getGiftsButton()
    {
        return (Button)findViewById(R.id.personal_area_btn_gifts);
    }

    private RelativeLayout getPersonalAreaZone()
    {
        return (RelativeLayout)findViewById(R.id.personal_area_zone_profil);
    }

    private LinearLayout getGiftsZone()
    {
        return (LinearLayout)findViewById(R.id.personal_area_zone_gifts);
    }

    private ImageButton getImage()
    {
        return (ImageButton)findViewById(R.id.personal_area_self_image);
    }

    private ImageView getImagePencil()
    {
        return (ImageView)findViewById(R.id.personal_area_self_image_pencil);
    }

    private LinearLayout getBirthdayDate()
    {
        return (LinearLayout)findViewById(R.id.personal_area_birthday_date);
    }

    private TextView getBirthdayYear()
    {
        return (TextView)findViewById(R.id.personal_area_birthday_year);
    }

    private TextView getBirthdayMonth()
    {
        return (TextView)findViewById(R.id.personal_area_birthday_month);
    }

    private TextView getBirthdayDay()
    {
        return (TextView)findViewById(R.id.personal_area_birthday_day);
    }

    private LinearLayout getWeddingDate()
    {
        return (LinearLayout)findViewById(R.id.personal_area_wedding_date);
    }

    private TextView getWeddingYear()
    {
        return (TextView)findViewById(R.id.personal_area_wedding_year);
    }

    private TextView getWeddingMonth()
    {
        return (TextView)findViewById(R.id.personal_area_wedding_month);
    }

    private TextView getWeddingDay()
    {
        return (TextView)findViewById(R.id.personal_area_wedding_day);
    }

    private TextView getName()
    {
        return (TextView)findViewById(R.id.personal_area_name);
    }

    private TextView getCity()
    {
        return (TextView)findViewById(R.id.personal_area_city);
    }

    private TextView getPersonalInfo()
    {
        return (TextView)findViewById(R.id.personal_area_informations);
    }

    private LinearLayout getDishLinearLayout()
    {
        return (LinearLayout)findViewById(R.id.personal_area_gifts_dishes_like_list);
    }

    private Switch getSwitchPush()
    {
        return (Switch)findViewById(R.id.personal_area_notification);
    }

}
