/*
 * Shows the student gift list in a ListView and keeps it matched to the gift list held by
 * LookEatHelper. onCreateView builds a GiftsAdapter over studentsGifts and loads the list at once.
 * A local broadcast receiver is registered only between onResume and onPause, and it reloads the
 * list on each "gift.received" broadcast. A row's order button opens a dialog that saves or
 * deletes the gift through SharedPreferencesHelper and then broadcasts so the tabs re-init; its
 * info button opens gift details. The list's scroll state lives in a static field on
 * LookEatHelper, saved on pause and restored on resume.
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

public class GiftAroundStudentsFragment extends Fragment {

    private View view;
    private ListView giftsListView;
    public GiftsAdapter adapter;
    boolean giftsLoaded = false;
    /**
     * Click handlers index into this list by row position, so it must be the same list the adapter
     * shows; updateGiftsFromNet reassigns both together.
     */
    ArrayList<GiftItem> studentsGifts = new ArrayList<GiftItem>();
    /**
     * Set only by the one-argument constructor; when it is null, info clicks fall back to the
     * local gift info dialog.
     */
    private TabsViewPagerAdapter.ClickInfo clickInfo;

    /**
     * The system uses this empty constructor when it recreates the fragment, which leaves
     * clickInfo null.
     */
    public GiftAroundStudentsFragment() {
    }

    /**
     * Lint flags fragments with non-default constructors because a system-recreated instance loses
     * whatever was passed here.
     */
    @SuppressLint("ValidFragment")
    public GiftAroundStudentsFragment(TabsViewPagerAdapter.ClickInfo clickInfo) {
        this.clickInfo = clickInfo;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.gift_around_main_layout, container, false);

        giftsListView = getGiftListView();

        // Row positions map straight into studentsGifts, so a click on row 2 acts on
        // studentsGifts.get(2).
        adapter = new GiftsAdapter(getActivity(), R.layout.v8_gifts_around_item_latout, studentsGifts, new GiftsAdapter.ViewHolder.MyViewHolderClicks() {



            @Override
            public void onClickOrder(final View orderBtn, final TextView orderBtnText, final int position, final boolean isOrderedOrRedeemAlready) {
                Log.d("GiftAroundStudentsFragment", "Order clicked at position " + position);
                DialogHelper.showGiftOrderedDialog(getActivity(), studentsGifts.get(position), new DialogHelper.OrderGiftDialogClicksListener() {

                    @Override
                    public void onNotCanceledOrder() {
                        // Confirming a gift that is already ordered or redeemed does nothing, so
                        // the gift is not saved a second time.
                        if (!isOrderedOrRedeemAlready) {
                            orderGift(studentsGifts.get(position), position);
                        }
                    }

                    @Override
                    public void onCancelOrder(GiftItem gift) {
                        // Cancelling removes the saved gift and resets this row's button icon and
                        // label to the unordered look, then the tabs are re-inited.
                        SharedPreferencesHelper.deleateGift(gift);
                        ((ImageButton) orderBtn).setImageResource(R.drawable.enter_gift);
                        orderBtnText.setText(getActivity().getString(R.string.order_btn_text));
                        LookEatHelper.sendBrodcastInitTabs(getActivity());
                    }
                });
            }

            @Override
            public void onClickInfo(View arg0, int position) {
                Log.d("GiftAroundStudentsFragment", "Info clicked at position " + position);
                if (clickInfo != null) {
                    clickInfo.onClickInfo(studentsGifts.get(position));
                } else {
                    infoForGift(studentsGifts.get(position));
                }
            }
        });

        giftsListView.setAdapter(adapter);
        // This call must come after the adapter is created, because updateGiftsFromNet calls
        // adapter.updateList.
        updateGiftsFromNet();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so broadcasts reload the list only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.wiswapp.restcall.gift.received"));
        // The saved state is static, so a new instance can restore the scroll position that an
        // earlier instance left behind.
        getLastListViewState();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        saveListViewState();
    }

    private void orderGift(GiftItem gift, int position) {
        // The order is recorded only in shared preferences, and the broadcast lets the other tabs
        // pick up the change.
        SharedPreferencesHelper.saveGift(gift);

        LookEatHelper.sendBrodcastInitTabs(getActivity());
    }

    private void infoForGift(GiftItem gift) {

        DialogHelper.showGiftInfoDialog(getActivity(), gift);

    }


    // Reloads the gifts list whenever a gift broadcast is received.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("GiftAroundStudentsFragment", "onReceive.. ");
            updateGiftsFromNet();
        }
    };

    private void updateGiftsFromNet() {
        // When the helper has no list yet, the current list and adapter stay as they are.
        if (LookEatHelper.getStudentsGift() != null) {
            // The field is reassigned rather than copied into, so the click handlers read the same
            // list the adapter was given.
            studentsGifts = LookEatHelper.getStudentsGift();
            adapter.updateList(studentsGifts);
            adapter.notifyDataSetChanged();
            Log.d("GiftAroundStudentsFragment", "Gifts list updated!!! List size=" + studentsGifts.size());
        } else {
            Log.d("GiftAroundStudentsFragment", "Fun Gifts list == null");
        }
    }

    private ListView getGiftListView() {
        return (ListView) view.findViewById(R.id.gifts_listView);
    }

    private void getLastListViewState() {
        if (LookEatHelper.giftAroundStudentsListViewState != null) {
            giftsListView.onRestoreInstanceState(LookEatHelper.giftAroundStudentsListViewState);
        }
    }

    private void saveListViewState() {
        // The state is kept on LookEatHelper rather than in this fragment so it outlives this
        // instance.
        LookEatHelper.giftAroundStudentsListViewState = giftsListView.onSaveInstanceState();
    }


}
