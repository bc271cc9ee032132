/*
 * Birthday tab whose list comes from LookEatHelper.getBirthdayGift. It is filled when the view is
 * created and again on each gift-received broadcast while the tab is resumed. An order tap opens
 * the gift dialog. Cancelling deletes the saved gift and resets the row. Dismissing saves the gift
 * through SharedPreferencesHelper unless it was already ordered, and either way a broadcast tells
 * the tabs to rebuild. Scroll state is stored in a static LookEatHelper field between pause and
 * resume.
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

/**
 * Tab listing birthday gifts. It works like the anniversary tab, but info taps go to clickInfo when it is set.
 */
public class GiftAroundBirthdayFragment extends Fragment {

	private View view;
	private ListView giftsListView;
	public GiftsAdapter adapter;
	/**
	 * Null when the no-argument constructor was used, in which case info taps open the dialog from
	 * this fragment.
	 */
	private TabsViewPagerAdapter.ClickInfo clickInfo;
	private static final String TAG = "GiftAroundBirthdayFragment";

	ArrayList<GiftItem> giftItems = new ArrayList<GiftItem>();
	
	/**
	 * The framework recreates fragments through this constructor, so a recreated tab has no
	 * clickInfo.
	 */
	public GiftAroundBirthdayFragment(){}
	
	/**
	 * The lint suppression allows a constructor with arguments; its argument is not kept when the
	 * fragment is recreated.
	 */
	@SuppressLint("ValidFragment")
	public GiftAroundBirthdayFragment(TabsViewPagerAdapter.ClickInfo clickInfo) {
		this.clickInfo = clickInfo;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gift_around_main_layout, container,
				false);
		giftsListView = getGiftListView();
		// The adapter starts on the initially empty list; updateGiftsFromNet replaces it right
		// after the list view is wired.
		adapter = new GiftsAdapter(getActivity(), R.layout.v8_gifts_around_item_latout, giftItems,
				new GiftsAdapter.ViewHolder.MyViewHolderClicks() {
					public void onClickOrder(View view, TextView txt, final int position, boolean flag) {
						Log.d(TAG, "Order clicked at position " + position);
						final boolean alreadyOrdered = flag;
						final View orderButton = view;
						final TextView orderText = txt;
						// The row's view, text and ordered flag were copied into finals so this
						// listener can still update that row when the dialog answers.
						DialogHelper.showGiftBirthdayDialog(getActivity(), giftItems.get(position), new DialogHelper.OrderGiftDialogClicksListener() {
							@Override
							public void onCancelOrder(GiftItem gift) {
								SharedPreferencesHelper.deleateGift(gift);
								((ImageButton)orderButton).setImageResource(R.drawable.enter_gift);
								orderText.setText(getActivity().getString(R.string.order_btn_text));
								LookEatHelper.sendBrodcastInitTabs(getActivity());
							}

							@Override
							public void onNotCanceledOrder() {
								// Dismissing an already-ordered gift changes nothing; only a
								// not-yet-ordered gift is saved.
								if(!alreadyOrdered){
									orderGift(giftItems.get(position), position);
								}
							}
							
						});


					}

					public void onClickInfo(View view, final int position) {
						Log.d(TAG, "Info clicked at position " + position);
						// Info taps are handed to clickInfo when it is set, otherwise shown here.
						if (clickInfo != null) {
							clickInfo.onClickInfo(giftItems.get(position));
						} else {
							infoForGift(giftItems.get(position));
						}
					}
				});
		giftsListView.setAdapter(adapter);
		// Fills the list immediately instead of waiting for the first broadcast.
		updateGiftsFromNet();
		return view;

	}
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive.. ");
			updateGiftsFromNet();
		}
	};
	
	@Override
	public void onResume() {
		// Registration lasts only until onPause, so no broadcast reaches a paused tab.
		super.onResume();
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
	
	/**
	 * Saving precedes the broadcast so rebuilt tabs show the gift as ordered; position is not
	 * used.
	 */
	private void orderGift(GiftItem gift, int position) {
		SharedPreferencesHelper.saveGift(gift);
		LookEatHelper.sendBrodcastInitTabs(getActivity());
	}
	
	private void infoForGift(GiftItem gift) {
		DialogHelper.showGiftInfoDialog(getActivity(), gift);
	}
	
	/**
	 * Leaves the current list untouched when the helper has no birthday gifts.
	 */
	private void updateGiftsFromNet(){
		if (LookEatHelper.getBirthdayGift() != null) {
			// The field is reassigned as well as the adapter's list, so click positions keep
			// indexing the rows shown; for example, with three gifts returned the log shows size=3
			// and position 2 is the third gift.
			giftItems = LookEatHelper.getBirthdayGift();
			adapter.updateList(giftItems);
			adapter.notifyDataSetChanged();
			Log.d(TAG, "Gifts list updated!!! List size="
					+ giftItems.size());
		} else {
			Log.d(TAG, "Fun Gifts list == null");
		}
	}

	private ListView getGiftListView() {
		return (ListView) view.findViewById(R.id.gifts_listView);
	}

	private void getLastListViewState(){
		// Restores the scroll position saved at the last pause, which may come from an earlier
		// instance of this tab.
		if(LookEatHelper.giftAroundBithdayListViewState != null)
			giftsListView.onRestoreInstanceState(LookEatHelper.giftAroundBithdayListViewState);
	}
	
	private void saveListViewState(){
		LookEatHelper.giftAroundBithdayListViewState = giftsListView.onSaveInstanceState();
	}
}
