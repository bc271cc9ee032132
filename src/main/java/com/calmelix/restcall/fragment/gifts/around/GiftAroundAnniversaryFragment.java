/*
 * Anniversary tab listing gift items through GiftsAdapter, which is backed by the giftItems list.
 * An order tap opens the gift dialog. Cancelling there deletes the saved gift, resets the row's
 * button and text, and broadcasts that the tabs must be rebuilt. Dismissing without cancelling
 * saves the gift only if the row was not already ordered. A local receiver for the gift-received
 * action is registered only between onResume and onPause. The list's scroll state is kept in a
 * static LookEatHelper field, so it survives the fragment being recreated.
 */
package com.calmelix.restcall.fragment.gifts.around;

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
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.GiftItem;

import java.util.ArrayList;

public class GiftAroundAnniversaryFragment extends Fragment {

	private View view;
	private ListView giftsListView;
	public GiftsAdapter adapter;
	private static final String TAG = "GiftAroundAnniversaryFragment";
	/**
	 * The adapter receives this same list, so click positions index directly into it.
	 */
	ArrayList<GiftItem> giftItems = new ArrayList<GiftItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gift_around_main_layout, container, false);
		giftsListView = getGiftListView();
		adapter = new GiftsAdapter(getActivity(), R.layout.v8_gifts_around_item_latout, giftItems,
				new GiftsAdapter.ViewHolder.MyViewHolderClicks() {
					// The clicked view, its text and the ordered flag are copied into finals so
					// the dialog listener can still update that row later.
					public void onClickOrder(View view, TextView txt, final int position, boolean flag) {
						Log.d(TAG, "Order clicked at position " + position);
						final boolean alreadyOrdered = flag;
						final View orderButton = view;
						final TextView orderText = txt;
						DialogHelper.showGiftBirthdayDialog(getActivity(), giftItems.get(position), new DialogHelper.OrderGiftDialogClicksListener(){
							@Override
							public void onCancelOrder(GiftItem gift) {
								SharedPreferencesHelper.deleateGift(gift);
								((ImageButton)orderButton).setImageResource(R.drawable.enter_gift);
								orderText.setText(getActivity().getString(R.string.order_btn_text));
								LookEatHelper.sendBrodcastInitTabs(getActivity());
							}

							@Override
							public void onNotCanceledOrder() {
								// An already-ordered gift dismissed without cancelling keeps its
								// saved state and is not saved a second time.
								if(!alreadyOrdered){
									orderGift(giftItems.get(position), position);
								}
							}
							
						});

					}

					public void onClickInfo(View view, final int position) {
						Log.d(TAG, "Info clicked at position " + position);
						infoForGift(giftItems.get(position));

					}
				} );
		giftsListView.setAdapter(adapter);
		updateGiftsFromNet();
		return view;

	}
	
	/**
	 * Refreshes the list whenever a gift-received broadcast arrives while the tab is resumed.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive.. ");
			updateGiftsFromNet();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause keeps exactly one registration
		// while visible and none while paused.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mMessageReceiver, new IntentFilter("com.wiswapp.restcall.gift.received"));
		getLastListViewState();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mMessageReceiver);
		saveListViewState();
	}
	
	private void updateGiftsFromNet(){
	}
	
	/**
	 * The gift is saved before the broadcast, so tabs rebuilt in response already see it as
	 * ordered.
	 */
	private void orderGift(GiftItem gift, int position) {
		SharedPreferencesHelper.saveGift(gift);
		LookEatHelper.sendBrodcastInitTabs(getActivity());
	}
	
	private void infoForGift(GiftItem gift) {
		DialogHelper.showGiftInfoDialog(getActivity(), gift);
	}

	private ListView getGiftListView() {
		return (ListView) view.findViewById(R.id.gifts_listView);
	}
	
	/**
	 * Restores the scroll position saved at the last pause, possibly from an earlier instance of
	 * this tab.
	 */
	private void getLastListViewState(){
		if(LookEatHelper.giftAroundAnniversaryListViewState != null)
			giftsListView.onRestoreInstanceState(LookEatHelper.giftAroundAnniversaryListViewState);
	}
	
	private void saveListViewState(){
		// Saved on every pause, so the next onResume restores this position.
		LookEatHelper.giftAroundAnniversaryListViewState = giftsListView.onSaveInstanceState();
	}


}
