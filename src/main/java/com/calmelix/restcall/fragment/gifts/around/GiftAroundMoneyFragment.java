/*
 * Shows the money gifts held by LookEatHelper in a ListView backed by a GiftsAdapter, and reloads
 * them whenever the gift-received local broadcast arrives while the fragment is resumed. Tapping
 * order opens the money-order dialog. Cancelling deletes the stored gift, resets the row's button
 * image and label, and broadcasts so the tabs rebuild. Dismissing without cancelling saves the
 * gift as a money gift, unless it was already ordered. Info taps go to the ClickInfo callback when
 * one was supplied, and otherwise open a local info dialog. The list's scroll state is kept in a
 * static LookEatHelper field across pause and resume.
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

import java.util.ArrayList;

public class GiftAroundMoneyFragment extends Fragment {

    /**
     * Shared with the adapter. updateGiftsFromNet swaps in the helper's list, and the click
     * handlers read this field by position, so they always index the list currently shown.
     */
    ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();

    private TabsViewPagerAdapter.ClickInfo clickInfo;


    public GiftsAdapter adapter;

    /**
     * This constructor leaves clickInfo null, so info taps fall back to infoForGift; the other
     * constructor lets the pager adapter handle them.
     */
    public GiftAroundMoneyFragment() {
    }

    @SuppressLint("ValidFragment")
    public GiftAroundMoneyFragment(TabsViewPagerAdapter.ClickInfo clickInfo) {
        super();
        this.clickInfo = clickInfo;
    }

    private View view;
    private ListView giftsListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gift_around_main_layout, container,
                false);
        // getGiftListView searches the view field, so this must come after the inflate above.
        giftsListView = getGiftListView();

        adapter = new GiftsAdapter(getActivity(),
                R.layout.v8_gifts_around_item_latout,
                gifts, new GiftsAdapter.ViewHolder.MyViewHolderClicks() {
            @Override
            public void onClickOrder(View v, TextView t, int p, boolean isOrdered) {
                Log.d("GiftAroundMoneyFragment", "Order clicked at position " + p);
                DialogHelper.showMoneyOrderedDialog(getActivity(), gifts.get(p), new DialogHelper.OrderGiftDialogClicksListener() {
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
                        // Only a gift not yet ordered is saved, so dismissing the dialog for an
                        // ordered gift changes nothing.
                        if (!isOrdered) {
                            orderGift(gifts.get(p), p);
                        }
                    }
                });
            }

            @Override
            public void onClickInfo(View v, int p) {
                Log.d("GiftAroundMoneyFragment", "Info clicked at position " + p);
                if (clickInfo != null) {
                    clickInfo.onClickInfo(gifts.get(p));
                } else {
                    infoForGift(gifts.get(p));
                }
            }
        });
        giftsListView.setAdapter(adapter);

        // Runs after the adapter is created and set, because updateGiftsFromNet pushes the list
        // into it.
        updateGiftsFromNet();

        return view;
    }

    private void orderGift(GiftItem gift, int p) {
        // The flag is set before saving so that the stored copy is marked as a money gift; the
        // broadcast then lets the tabs rebuild from the stored state.
        gift.setMoneyGift(true);
        SharedPreferencesHelper.saveGift(gift);
        LookEatHelper.sendBrodcastInitTabs(getActivity());
    }

    private void infoForGift(GiftItem gift) {
        DialogHelper.showGiftInfoDialog(getActivity(), gift);
    }

    private void updateGiftsFromNet() {
        // When the helper has no list, the current list and adapter are left as they are and the
        // case is only logged.
        if (LookEatHelper.getMoneyGift() != null) {
            gifts = LookEatHelper.getMoneyGift();
            adapter.updateList(gifts);
            adapter.notifyDataSetChanged();
            Log.d("GiftAroundMoneyFragment", "Gifts list updated!!! List size=" + gifts.size());
        } else {
            Log.d("GiftAroundMoneyFragment", "Fun Gifts list == null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates arrive only while the fragment is resumed, because onPause removes the receiver
        // again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.wiswapp.restcall.gift.received"));
        getLastListViewState();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        saveListViewState();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GiftAroundMoneyFragment", "onReceive.. ");
            updateGiftsFromNet();
        }
    };

    private ListView getGiftListView() {
        return (ListView) view.findViewById(R.id.gifts_listView);
    }

    private void getLastListViewState() {
        if (LookEatHelper.giftAroundMoneyListViewState != null) {
            giftsListView.onRestoreInstanceState(LookEatHelper.giftAroundMoneyListViewState);
        }
    }

    private void saveListViewState() {
        // Stored in a static helper field so that the scroll position outlives this fragment
        // instance; the next onResume restores it.
        LookEatHelper.giftAroundMoneyListViewState = giftsListView.onSaveInstanceState();
    }

}
