/*
 * Runs a tab with two zones, switched by two buttons. The gifts zone lists the saved gifts and a
 * strip of loved-dish pictures. The personal area shows the session user's name, city, birthday,
 * wedding date and picture. Each date pick, and each focus loss on name or city, rebuilds an
 * AppUser in saveProfil, stores it in RestcallSession and sends it through JSonHelper. A picked
 * picture is cropped to a square, written to the UIHelper.appUserImage file and shown rounded;
 * loadImage reads that file back later. The saved-gift list reloads on the gift-received local
 * broadcast while the fragment is resumed, and its scroll state is kept in a static LookEatHelper
 * field.
 */
package com.calmelix.restcall.fragment.gifts.around;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.adapter.GiftsAdapter;
import com.calmelix.restcall.adapter.TabsViewPagerAdapter;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.ImagePicker;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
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

public class GiftAroundPersonalZoneFragment extends Fragment {


    /**
     * Replaced by updateSavedGifts with the helper's saved list, which may be null. The click
     * handlers read this field by position, so they see the current list.
     */
    ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();

    public GiftsAdapter adapter;

    private TabsViewPagerAdapter.ClickInfo clickInfo;


    public GiftAroundPersonalZoneFragment() {

    }

    @SuppressLint("ValidFragment")
    public GiftAroundPersonalZoneFragment(TabsViewPagerAdapter.ClickInfo clickInfo) {
        super();
        this.clickInfo = clickInfo;
    }

    private View view;
    private ListView giftsListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.gift_around_personal_zone_layout, container,
                false);
        // Every view lookup goes through the view field, so button wiring and the dish strip must
        // follow the inflate.
        initButtons();
        getDishLovedList();
        giftsListView = getGiftListView();
        adapter = new GiftsAdapter(getActivity(),
                R.layout.gifts_around_item_latout_pa,
                gifts, new GiftsAdapter.ViewHolder.MyViewHolderClicks() {
            @Override
            public void onClickOrder(View v, TextView t, int p, boolean isOrdered) {
                Log.d("GiftsAroundFragment", "Order clicked at position " + p);
                // Only cancelling has an effect here. It removes the stored gift, resets the row's
                // button image and label, and broadcasts so the tabs rebuild.
                DialogHelper.showGiftOrderedDialog(getActivity(), gifts.get(p), new DialogHelper.OrderGiftDialogClicksListener() {
                    @Override
                    public void onCancelOrder(GiftItem item) {
                        //if order was canceled
                        SharedPreferencesHelper.deleateGift(item);
                        ((ImageButton) v).setImageResource(R.drawable.enter_gift);
                        t.setText(getActivity().getString(R.string.order_btn_text));
                        LookEatHelper.sendBrodcastInitTabs(getActivity());
                    }

                    @Override
                    public void onNotCanceledOrder() {

                    }
                });
            }

            @Override
            public void onClickInfo(View v, int p) {
                Log.d("GiftsAroundFragment", "Info clicked at position " + p);
                if (clickInfo != null) {
                    clickInfo.onClickInfo(gifts.get(p));
                } else {
                    infoForGift(gifts.get(p));
                }
            }
        }, true);
        giftsListView.setAdapter(adapter);

        // The adapter must exist before this call, because updateSavedGifts pushes the list into
        // it. The profile fields are filled afterwards from the session user.
        updateSavedGifts();
        fillAppUser();

        return view;
    }

    /**
     * If the session has no loved data yet, this registers a listener that builds the strip once
     * that data arrives; otherwise it builds the strip at once.
     */
    public void getDishLovedList() {
        RestaurantAndDish rad = RestcallSession.getInstance().getRestaurantsAndDishsLoved();
        if (rad == null){
            RestcallSession.getInstance().addListener(new SessionListener() {
                @Override
                public void onDishLovedReceived() {
                    super.onDishLovedReceived();
                    initDishLovedList();
                }
            });
        } else {
            initDishLovedList();
        }
    }

    private void initDishLovedList(){

        // Reads the session again instead of taking a parameter, so the same method serves both
        // the direct call and the listener callback.
        RestaurantAndDish rad = RestcallSession.getInstance().getRestaurantsAndDishsLoved();

        if (rad != null){
            List<MenuDish> mds = rad.getDishes();
            if (mds != null){
                // show at most 10 distinct dish pictures
                Iterator<MenuDish> iter = mds.iterator();
                int count = 0;
                List<String> added = new ArrayList<>(mds.size());
                // Empty and repeated URLs are skipped without counting. For example, URLs A, A,
                // empty, B give two pictures, and the loop stops once ten distinct pictures have
                // been added or the dishes run out.
                while (count < 10 && iter.hasNext()){
                    MenuDish md = iter.next();
                    if (!StringHelper.isEmpty(md.getPictureUrl()) && !added.contains(md.getPictureUrl()))
                    {
                        added.add(md.getPictureUrl());
                        ImageView iv = new ImageView(RestCallApplication.getAppContext());
                        Resources r = RestCallApplication.getAppContext().getResources();
                        // Each picture is sized 65dp wide by 50dp high, converted to pixels with
                        // the current display density.
                        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
                        int px2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, r.getDisplayMetrics());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px2, px);
                        // These margins are raw pixel values, not dp.
                        lp.setMarginStart(2);
                        lp.setMarginEnd(2);
                        iv.setLayoutParams(lp);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.displayImage(md.getPictureUrl(), iv);
                        // Views are appended to the existing row, so each run adds to whatever
                        // pictures are already there.
                        getDishLinearLayout().addView(iv);
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Copies the session user into the fields. A date is shown only when it is set, so a missing
     * birthday or wedding date leaves the layout's default text.
     */
    public void fillAppUser() {
        AppUser user = RestcallSession.getInstance().getUser();
        getName().setText(user.getName());
        getCity().setText(user.getCity());
        Calendar c = Calendar.getInstance();
        if (user.getBirthday() != null) {
            c.setTime(user.getBirthday());
            getBirthdayYear().setText(c.get(Calendar.YEAR) + "");
            getBirthdayDay().setText(c.get(Calendar.DAY_OF_MONTH) + "");
            // The month is shown as a short name in the default locale, and saveProfil turns it
            // back into a number with getIntFromMonth.
            getBirthdayMonth().setText(getMonthFromInt(c.get(Calendar.MONTH)));
        }

        if (user.getWedding() != null) {
            c.setTime(user.getWedding());
            getWeddingYear().setText(c.get(Calendar.YEAR) + "");
            getWeddingDay().setText(c.get(Calendar.DAY_OF_MONTH) + "");
            getWeddingMonth().setText(getMonthFromInt(c.get(Calendar.MONTH)));
        }

        loadImage();
    }

    /**
     * Wires the zone toggle buttons, picture picking, both date pickers, and saving on focus loss
     * for name and city.
     */
    public void initButtons() {
        getPersonalAreaButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGiftsZone().setVisibility(View.GONE);
                getPersonalAreaZone().setVisibility(View.VISIBLE);
            }
        });

        getGiftsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGiftsZone().setVisibility(View.VISIBLE);
                getPersonalAreaZone().setVisibility(View.GONE);
            }
        });

        getImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent chooseImageIntent = ImagePicker.getPickImageIntent(getActivity());
                // The request code here must match the case in onActivityResult.
                startActivityForResult(chooseImageIntent, 234);
            }
        });

        getBirthdayDate().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picker opens on today's date, not on the stored one.
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        getBirthdayDay().setText(String.valueOf(dayOfMonth));
                        getBirthdayMonth().setText(getMonthFromInt(monthOfYear));
                        getBirthdayYear().setText(String.valueOf(year));
                        // The day, month and year fields are all written before saving, because
                        // saveProfil reads the date back from these texts.
                        saveProfil();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // The latest selectable moment is one second before now, so future dates cannot be
                // picked.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                dpd.show();
            }
        });

        getWeddingDate().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        getWeddingDay().setText(String.valueOf(dayOfMonth));
                        getWeddingMonth().setText(getMonthFromInt(monthOfYear));
                        getWeddingYear().setText(String.valueOf(year));
                        saveProfil();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                dpd.show();
            }
        });

        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Saves only when name or city loses focus, not on every keystroke.
                if (!b)
                    saveProfil();
            }
        };
        getName().setOnFocusChangeListener(listener);
        getCity().setOnFocusChangeListener(listener);
    }

    /**
     * Uses the current year with day 1 and formats the month as "MMM" in the default locale. For
     * example, num 1 gives the short name for February.
     */
    public String getMonthFromInt(int num) {
        Calendar cal = Calendar.getInstance();
        // avoid rolling into the next month when today's day doesn't exist in the target month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, num);
        return new SimpleDateFormat("MMM").format(cal.getTime());
    }

    /**
     * Parses a short month name in the default locale, the same format getMonthFromInt writes, and
     * returns its zero-based index; for February's short name it returns 1. Text that cannot be
     * parsed, such as an empty string, gives 0.
     */
    private int getIntFromMonth(String s) {
        int mon = 0;
        Date date = null;
        try {
            date = new SimpleDateFormat("MMM").parse(s);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            mon = cal.get(Calendar.MONTH);
        } catch (ParseException e) {

        }
        return mon;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick leaves everything
        // unchanged.
        if(resultCode == 0)
            return;
        switch (requestCode) {
            case 234:
                Bitmap bmp = ImagePicker.getImageFromResult(getActivity(), resultCode, result);
                if (bmp == null)
                    break;
                // The crop uses the shorter side, so an 800x600 image becomes a centred 600x600
                // square.
                int size = bmp.getWidth() >= bmp.getHeight() ? bmp.getHeight() : bmp.getWidth();
                Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(bmp, size, size);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                extractThumbnail.compress(Bitmap.CompressFormat.PNG, 75, out);
                // Writes the square to the file that loadImage reads back later, so the picture
                // survives reloads.
                UIHelper.saveBitmapToUri(extractThumbnail, UIHelper.appUserImage().getPath());
                if (extractThumbnail != null)
                    setBitmapToProfilImage(extractThumbnail);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, result);
        }
    }

    private void setBitmapToProfilImage(Bitmap bmp) {
        // Rounds the picture into a 140x140 bitmap before display.
        bmp = ImagePicker.getRoundedBitmap(bmp, 140, 140);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 75, out);

        //decode
        byte[] receiveBytes = Base64.decode(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT), Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(receiveBytes, 0, receiveBytes.length);

        getImage().setImageBitmap(decodedBitmap);
        getImage().setScaleType(ImageView.ScaleType.FIT_XY);
        // The pencil overlay is hidden once a real picture is shown.
        getImagePencil().setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.wiswapp.restcall.gift.received"));
        // Restores the scroll position saved by onPause into the same static helper field.
        getLastListViewState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates arrive only while resumed, since the receiver is removed here.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        saveListViewState();
    }


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GiftsAroundFragment", "onReceive.. ");
            updateSavedGifts();
        }
    };

    private ListView getGiftListView() {
        return (ListView) view.findViewById(R.id.personal_area_dishs_order);
    }

    private void getLastListViewState() {
        if (LookEatHelper.giftAroundSaveGiftsListViewState != null) {
            giftsListView.onRestoreInstanceState(LookEatHelper.giftAroundSaveGiftsListViewState);
        }
    }

    private void saveListViewState() {
        LookEatHelper.giftAroundSaveGiftsListViewState = giftsListView.onSaveInstanceState();
    }

    private void orderGift(GiftItem gift, int p) {

    }

    private void infoForGift(GiftItem gift) {
        DialogHelper.showGiftInfoDialog(getActivity(), gift);
    }

    private void updateSavedGifts() {
        // A null saved list leaves the adapter showing its previous contents, and the case is only
        // logged.
        gifts = LookEatHelper.getSavedGifts();
        if (gifts != null) {
            adapter.updateList(gifts);
            adapter.notifyDataSetChanged();
            Log.d("GiftsAroundFragment", "Saved Gifts list updated!!! List size=" + gifts.size());
        } else {
            Log.d("GiftsAroundFragment", "Saved Gifts list == null");
        }
    }

    private Button getPersonalAreaButton() {
        return (Button) view.findViewById(R.id.personal_area_btn_personal_area);
    }

    private Button getGiftsButton() {
        return (Button) view.findViewById(R.id.personal_area_btn_gifts);
    }

    private RelativeLayout getPersonalAreaZone() {
        return (RelativeLayout) view.findViewById(R.id.personal_area_zone_profil);
    }

    private LinearLayout getGiftsZone() {
        return (LinearLayout) view.findViewById(R.id.personal_area_zone_gifts);
    }

    private ImageButton getImage() {
        return (ImageButton) view.findViewById(R.id.personal_area_self_image);
    }

    private ImageView getImagePencil() {
        return (ImageView) view.findViewById(R.id.personal_area_self_image_pencil);
    }

    private LinearLayout getBirthdayDate() {
        return (LinearLayout) view.findViewById(R.id.personal_area_birthday_date);
    }

    private TextView getBirthdayYear() {
        return (TextView) view.findViewById(R.id.personal_area_birthday_year);
    }

    private TextView getBirthdayMonth() {
        return (TextView) view.findViewById(R.id.personal_area_birthday_month);
    }

    private TextView getBirthdayDay() {
        return (TextView) view.findViewById(R.id.personal_area_birthday_day);
    }

    private LinearLayout getWeddingDate() {
        return (LinearLayout) view.findViewById(R.id.personal_area_wedding_date);
    }

    private TextView getWeddingYear() {
        return (TextView) view.findViewById(R.id.personal_area_wedding_year);
    }

    private TextView getWeddingMonth() {
        return (TextView) view.findViewById(R.id.personal_area_wedding_month);
    }

    private TextView getWeddingDay() {
        return (TextView) view.findViewById(R.id.personal_area_wedding_day);
    }

    private TextView getName() {
        return (TextView) view.findViewById(R.id.personal_area_name);
    }

    private TextView getCity() {
        return (TextView) view.findViewById(R.id.personal_area_city);
    }

    private LinearLayout getDishLinearLayout(){ return (LinearLayout)view.findViewById(R.id.personal_area_gifts_dishes_like_list); }

    /**
     * Builds a new AppUser from the on-screen name, city and dates only. Fields that exist only on
     * the previous session user are not copied into it.
     */
    private void saveProfil() {
        AppUser user = new AppUser();
        user.setName(getName().getText().toString());
        user.setCity(getCity().getText().toString());

        // Only the day text is checked; the date picker and fillAppUser always write day, month
        // and year together.
        if (!StringHelper.isEmpty(getBirthdayDay().getText().toString())) {
            // The calendar starts from the current moment, so the saved date carries the current
            // time of day.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, Integer.valueOf(getBirthdayYear().getText().toString()));
            c.set(Calendar.MONTH, getIntFromMonth(getBirthdayMonth().getText().toString()));
            c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(getBirthdayDay().getText().toString()));
            user.setBirthday(c.getTime());
        }

        if (!StringHelper.isEmpty(getWeddingDay().getText().toString())) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, Integer.valueOf(getWeddingYear().getText().toString()));
            c.set(Calendar.MONTH, getIntFromMonth(getWeddingMonth().getText().toString()));
            c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(getWeddingDay().getText().toString()));
            user.setWedding(c.getTime());
        }

        // The session is updated before the server call, so the local profile changes even if
        // modifyUser fails.
        RestcallSession.getInstance().setUser(user);
        loadImage();

        // Failures are only printed; the session and the screen keep the new values.
        try {
            JSonHelper.getInstance().modifyUser(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored picture only when its file exists; otherwise the image button keeps
     * whatever it already displays.
     */
    private void loadImage() {
        Uri uri = UIHelper.appUserImage();
        if (new File(uri.getPath()).exists()) {
            Bitmap temp = BitmapFactory.decodeFile(uri.getPath());
            setBitmapToProfilImage(temp);
        }
    }
}
