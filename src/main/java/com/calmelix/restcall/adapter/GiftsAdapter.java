/*
 * Binds GiftItem entries to list rows through ArrayAdapter's view-recycling getView, caching child
 * views in a ViewHolder stored as the row's tag. Each row shows the gift's texts and images and
 * its distance from the user's location. It also shows an order button whose look depends on
 * whether the gift's id appears in the saved gifts list from SharedPreferencesHelper. Taps on the
 * order button and the restaurant name go to the MyViewHolderClicks listener given at
 * construction. The personalArea flag, set only by the second constructor, switches the
 * ordered-state icon.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.GiftItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GiftsAdapter extends ArrayAdapter<GiftItem>{
    private static final String TAG = "GiftsAdapter";
    private int itemLayoutResource;
    private Activity context;
    private List<GiftItem> giftsList;
    /**
     * Click callback copied into each new ViewHolder.
     */
    private ViewHolder.MyViewHolderClicks mListener;
    /**
     * Set only by the five-argument constructor; it chooses the personal-area variant of the
     * ordered icon.
     */
    private boolean personalArea = false;

    public GiftsAdapter(Activity context, int itemLayoutResource, List<GiftItem> giftsList,
                        ViewHolder.MyViewHolderClicks listener) {
        super(context, itemLayoutResource, giftsList);
        // Shared field setup; the same list object goes to both the superclass and giftsList.
        initGiftsAdapter(context, itemLayoutResource, giftsList, listener);
    }

    public GiftsAdapter(Activity context, int itemLayoutResource, List<GiftItem> giftsList,
                        ViewHolder.MyViewHolderClicks listener, boolean personalArea) {
        super(context, itemLayoutResource, giftsList);
        initGiftsAdapter(context, itemLayoutResource, giftsList, listener);
        this.personalArea = personalArea;
    }

    private void initGiftsAdapter(Activity context, int itemLayoutResource, List<GiftItem> giftsList,
                                   ViewHolder.MyViewHolderClicks listener) {
        this.context = context;
        this.itemLayoutResource = itemLayoutResource;
        this.giftsList = giftsList;
        this.mListener = listener;
    }
    /**
     * Mutates the existing list in place instead of replacing it, so giftsList stays the same
     * object handed to the superclass. It does not call notifyDataSetChanged, so the caller must
     * refresh the view. Passing giftsList itself would empty it before the copy.
     */
    public void updateList(List<GiftItem> list)
    {
        this.giftsList.clear();
        giftsList.addAll(list);
    }

    public static class ViewHolder {
        private TextView titleTextView;
        private TextView descriptionTextView;
        private ImageView picImageView;
        private ImageButton infoImageButton;
        private ImageButton orderImageButton;
        private TextView orderBtnText;
        private TextView distanceTextView;
        private TextView code;
        private TextView restaurantNameTextView;
        private ImageView restaurantLogo;
        private ImageView pinIcon;

        public MyViewHolderClicks myListener;

        public ViewHolder(MyViewHolderClicks listener) {
            this.myListener = listener;
        }

        /**
         * Implemented by the screen using the adapter. position is the row's index in giftsList,
         * and giftExists tells onClickOrder whether the gift was already saved when tapped.
         */
        public interface MyViewHolderClicks {
            void onClickInfo(View caller, int position);

            void onClickOrder(View caller, TextView someText, int position, boolean giftExists);

        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a fresh row: inflate it, look up its children once and keep
        // them in the tag. A recycled row reads the cached holder back.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(itemLayoutResource, parent, false);
            holder = new ViewHolder(mListener);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.gift_info_title);
            holder.descriptionTextView = (TextView) convertView.findViewById(R.id.gift_info_description);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.gift_info_distance);
            holder.restaurantNameTextView = (TextView) convertView.findViewById(R.id.gift_info_restaurant_name);
            holder.picImageView = (ImageView) convertView.findViewById(R.id.gift_image);
            holder.infoImageButton = (ImageButton) convertView.findViewById(R.id.gift_info_btn);
            holder.orderImageButton = (ImageButton) convertView.findViewById(R.id.gift_order_btn);
            holder.orderBtnText = (TextView) convertView.findViewById(R.id.gift_order_btn_text);
            holder.code = (TextView) convertView.findViewById(R.id.gift_info_code);
            holder.restaurantLogo = (ImageView)convertView.findViewById(R.id.restaurant_logo);
            holder.pinIcon = (ImageView)convertView.findViewById(R.id.pin_icon);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GiftItem gift = giftsList.get(position);

        // An empty result means no usable distance, and the pin icon is hidden along with it.
        String distanceText = calcDistanceFromUser(gift.getRestaurantLatitude(),gift.getRestaurantLongitude());
        // distanceTextView, pinIcon, restaurantLogo and code are null-checked because the layout
        // passed as itemLayoutResource may not contain those ids.
        if (holder.distanceTextView != null) {
            holder.distanceTextView.setText(distanceText);
        }
        if (holder.pinIcon != null) {
            if (distanceText.isEmpty()) {
                holder.pinIcon.setVisibility(View.GONE);
            } else {
                holder.pinIcon.setVisibility(View.VISIBLE);
            }
        }
        holder.titleTextView.setText(gift.getTitle());
        holder.descriptionTextView.setText(gift.getDescription());
        holder.restaurantNameTextView.setText(gift.getRestaurantName());
        // OR-ing in the underline flag keeps the existing paint flags and does no harm on repeated
        // binds of a recycled row.
        holder.restaurantNameTextView.setPaintFlags(holder.restaurantNameTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ImageLoader.getInstance().displayImage(gift.getImageUrl(), holder.picImageView);
        if (holder.restaurantLogo != null) {
            // Clearing the image first stops a recycled row from showing the previous gift's logo
            // while the new one loads.
            holder.restaurantLogo.setImageResource(0);
            ImageLoader.getInstance().displayImage(gift.getRestaurantLogoUrl(), holder.restaurantLogo);
        }

        // The saved list is read again on each bind, so the button matches the stored state at
        // bind time.
        if (checkIfGiftSaved(gift)) {
            if (personalArea) {
                holder.orderImageButton.setImageResource(R.drawable.gift_ordered_icon_pa);
            } else {
                holder.orderImageButton.setImageResource(R.drawable.gift_ordered_icon);
            }
            holder.orderBtnText.setText("");
        } else {
            holder.orderImageButton.setImageResource(R.drawable.enter_gift);
            holder.orderBtnText.setText(context.getString(R.string.order_btn_text));
        }
        holder.orderImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked again at tap time, so a gift saved after this row was bound is reported
                // with giftExists true.
                if (checkIfGiftSaved(gift)) {
                    Log.d(TAG, "Gift already saved!!!");
                    // The button's label view is passed along so the listener can change it after
                    // handling the order.
                    holder.myListener.onClickOrder(v, holder.orderBtnText, position, true);
                } else {
                    holder.myListener.onClickOrder(v, holder.orderBtnText, position, false);
                }
            }
        });
        holder.restaurantNameTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                holder.myListener.onClickInfo(v, position);
            }
        });

        // personal area case
        if (holder.code != null) {
            // The gift code is inserted into the personal_area_gift_code format string.
            String coupnCode = String.format(context.getString(R.string.personal_area_gift_code), gift.getCode());
            holder.code.setText(coupnCode);
        }

        return convertView;

    }

    @NonNull
    private String calcDistanceFromUser(double latitude, double longitude) {
        Log.d(TAG, "Latitude="+latitude+" Longitude="+longitude);
        Location restaurantLocation = null;
        Location currentLocation = null;
        float distanceFromRestaurant = 0;
        currentLocation = LookEatHelper.getUserLocation();
        if (latitude != 0 && longitude != 0 && currentLocation != null) {
            // Location needs a provider name, but it plays no part in distanceTo.
            restaurantLocation = new Location("");
            restaurantLocation.setLatitude(latitude);
            restaurantLocation.setLongitude(longitude);
            distanceFromRestaurant = currentLocation.distanceTo(restaurantLocation) / 1000f;
        }
        Log.d(TAG, "Distance to restaurant="+distanceFromRestaurant);
        if (distanceFromRestaurant != 0) {
            return new DecimalFormat("#.## Km").format(distanceFromRestaurant);
        }
        return "";
    }

    /**
     * Linear scan of the saved gifts, comparing ids with ==. A null saved list counts as no gift
     * saved.
     */
    private boolean checkIfGiftSaved(GiftItem gift) {
      ArrayList<GiftItem> savedGiftsArr =  SharedPreferencesHelper.getSavedGiftsList();
        if (savedGiftsArr != null) {
            for (GiftItem tmpGift : savedGiftsArr) {
                if (tmpGift.getId() == gift.getId()) {
                    Log.d(TAG, "Saved Gift ID(" + tmpGift.getId() + ") = Gift ID("+ gift.getId() + ")");
                    return true;
                }
            }
        }
        return false;
    }

}
