/*
 * Shows the list of fun gifts from LookEatHelper.getFunGift in a ListView and reloads it whenever
 * a "gift.received" local broadcast arrives while the fragment is resumed. Each row's order button
 * opens a confirm dialog. Confirming a gift that is not yet ordered saves it through
 * SharedPreferencesHelper. Cancelling deletes the saved gift and resets that row's button. Both
 * paths then broadcast so the tabs re-init. The info button goes to the clickInfo callback when
 * one was passed in, or to a gift info dialog otherwise. Scroll position is saved to a static
 * LookEatHelper field on pause and restored from it on resume.
 */
package com.calmelix.restcall.fragment.gifts.around;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.adapter.GiftsAdapter;
import com.calmelix.restcall.adapter.TabsViewPagerAdapter;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.Restaurant;

import java.util.ArrayList;

public class GiftsAroundFragment extends Fragment {

    private View view;
    private ListView giftsListView;
    public GiftsAdapter adapter;
    /**
     * The adapter and the click handlers must see the same list, because a row position is used
     * directly as an index into it.
     */
    ArrayList<GiftItem> funGifts = new ArrayList<GiftItem>();
    /**
     * Null when the empty constructor was used, which is how the system recreates fragments; info
     * clicks then show the dialog.
     */
    private TabsViewPagerAdapter.ClickInfo clickInfo;

    public GiftsAroundFragment() {
    }

    /**
     * Lint warns about this constructor because a recreated fragment does not receive clickInfo.
     */
    @SuppressLint("ValidFragment")
    public GiftsAroundFragment(TabsViewPagerAdapter.ClickInfo clickInfo) {
        this.clickInfo = clickInfo;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.gift_around_main_layout, container, false);

        giftsListView = getGiftListView();

        // The adapter first gets the empty list; the real list arrives through updateGiftsFromNet
        // once the adapter exists.
        adapter = new GiftsAdapter(getActivity(), R.layout.v8_gifts_around_item_latout, funGifts, new GiftsAdapter.ViewHolder.MyViewHolderClicks() {

            @Override
            public void onClickInfo(View arg0, int position) {
                Log.d("GiftsAroundFragment", "Info clicked at position " + position);
                if (clickInfo != null) {
                    clickInfo.onClickInfo(funGifts.get(position));
                } else {
                    // For example, tapping info on row 0 with no callback set shows the dialog for
                    // funGifts.get(0).
                    DialogHelper.showGiftInfoDialog(getActivity(), funGifts.get(position));
                }
            }

            @Override
            public void onClickOrder(final View orderBtn, final TextView orderBtnText, final int position, final boolean isOrderedOrRedeemAlready) {
                Log.d("GiftsAroundFragment", "Order clicked at position " + position);
                DialogHelper.showGiftOrderedDialog(getActivity(), funGifts.get(position), new DialogHelper.OrderGiftDialogClicksListener() {

                    @Override
                    public void onNotCanceledOrder() {
                        // The flag comes from the row when it was clicked, so a gift that is
                        // already ordered or redeemed is left alone on confirm.
                        if (!isOrderedOrRedeemAlready) {
                            orderGift(funGifts.get(position), position);
                        }
                    }

                    @Override
                    public void onCancelOrder(GiftItem gift) {
                        // Removes the stored order, then puts the row back to its unordered icon
                        // and order label before notifying the tabs.
                        SharedPreferencesHelper.deleateGift(gift);
                        ((ImageButton) orderBtn).setImageResource(R.drawable.enter_gift);
                        orderBtnText.setText(getActivity().getString(R.string.order_btn_text));
                        LookEatHelper.sendBrodcastInitTabs(getActivity());
                    }
                });
            }
        });

        giftsListView.setAdapter(adapter);
        // This must run after the adapter is assigned, since updateGiftsFromNet calls methods on
        // it.
        updateGiftsFromNet();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so list reloads happen only
        // while this fragment is in the foreground.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.wiswapp.restcall.gift.received"));
        // The saved state is static, so it may come from an earlier instance of this fragment.
        getLastListViewState();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        saveListViewState();
    }

    private void orderGift(GiftItem gift, int position) {
        Log.d("GiftsAroundFragment", "Order gift " + gift.getTitle());
        // Saving to shared preferences is the whole order step here; the broadcast that follows
        // makes the tabs rebuild with it.
        SharedPreferencesHelper.saveGift(gift);

        LookEatHelper.sendBrodcastInitTabs(getActivity());
    }

    private void infoForGift(GiftItem gift) {

        Restaurant restaurant = new Restaurant();
        restaurant.setFacebookAddress(gift.getRestaurantFacebookUrl());
        restaurant.setAddress(gift.getRestaurantAddress());
        restaurant.setCity(gift.getRestaurantCity());
        restaurant.setId(gift.getRestaurantId());
        restaurant.setMenuLogoUrl(gift.getRestaurantLogoUrl());
        try {
            restaurant.setLongitude(gift.getRestaurantLongitude());
            restaurant.setLatitude(gift.getRestaurantLatitude());
        } catch (NumberFormatException e) {
        }
        restaurant.setName(gift.getRestaurantName());
        restaurant.setFreeDescription(gift.getRestaurantOpenHours());
        restaurant.setPhone(gift.getRestaurantPhone());
        restaurant.setWebAddress(gift.getRestaurantWebSiteUrl());


    }


    // Reloads the gifts list whenever a gift broadcast is received.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GiftsAroundFragment", "onReceive.. ");
            updateGiftsFromNet();
        }
    };

    private void updateGiftsFromNet() {
        // A null list from the helper leaves the shown list unchanged, and only a log line is
        // written.
        if (LookEatHelper.getFunGift() != null) {
            // The field takes the helper's list itself, keeping click positions in line with what
            // the adapter now shows.
            funGifts = LookEatHelper.getFunGift();
            adapter.updateList(funGifts);
            adapter.notifyDataSetChanged();
            Log.d("GiftsAroundFragment", "Gifts list updated!!! List size=" + funGifts.size());
        } else {
            Log.d("GiftsAroundFragment", "Fun Gifts list == null");
        }
    }

    private ListView getGiftListView() {
        return (ListView) view.findViewById(R.id.gifts_listView);
    }

    private void getLastListViewState() {
        if (LookEatHelper.giftAroundListViewState != null) {
            giftsListView.onRestoreInstanceState(LookEatHelper.giftAroundListViewState);
        }
    }

    private void saveListViewState() {
        // Stored on LookEatHelper so the next instance of this fragment can read it in
        // getLastListViewState.
        LookEatHelper.giftAroundListViewState = giftsListView.onSaveInstanceState();
    }

}
