/*
 * Shows the user's received gifts followed by the restaurant's saved money gifts in one
 * AdapterGift list, with a close button. The view is inflated once and kept until onDestroy, but
 * the list is rebuilt on every onCreateView from MenuHelper and LookEatHelper. When both sources
 * are empty, an empty-state text appears instead and no adapter exists. FragmentGiftCode looks
 * this fragment up by the tag from getTagName and calls notifyDataSetChanged after a gift is used.
 */
package com.calmelix.restcall.fragment.gift;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.adapter.AdapterGift;
import com.calmelix.restcall.fragment.RestcallFragment;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Gift;

import java.util.ArrayList;
import java.util.List;

public class FragmentGift extends RestcallFragment {

	/**
	 * Kept across onCreateView calls so that re-attaching reuses the same view and its close
	 * listener; cleared in onDestroy.
	 */
	private View view;
	/**
	 * Stays null while there is nothing to list, so any call that touches it needs at least one
	 * gift.
	 */
	private AdapterGift giftAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_gift, container, false);
			initCloseAction();
		}
		// Runs even when the view is reused, so the list always reflects the current gift data.
		initGiftList();
		return view;
	}

	private void initGiftList() {
		ListView giftListView = getGiftListView();
		SparseArray<Gift> gifts = MenuHelper.getGiftReceived();
		List<Gift> savedGifts = LookEatHelper.getSavedMoneyGiftsForRestaurant();
		// With neither received gifts nor saved money gifts, giftAdapter is never created; the
		// empty text and a white background are shown instead.
		if (gifts.size() > 0 || (null != savedGifts && !savedGifts.isEmpty())) {
			// The adapter starts empty and setGiftListToAdapter fills it from fresh calls to both
			// helpers.
			giftAdapter = new AdapterGift(new ArrayList<Gift>(), getActivity());
			giftListView.setAdapter(giftAdapter);
			setGiftListToAdapter(MenuHelper.getGiftReceived());
		} else {
			getTextEmpty().setVisibility(View.VISIBLE);
			view.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * FragmentGiftCode calls this after a gift is used; the list must already hold received or
	 * saved money gifts, or giftAdapter is still null.
	 */
	public void notifyDataSetChanged() {
		giftAdapter.clear();
		setGiftListToAdapter(MenuHelper.getGiftReceived());
		giftAdapter.notifyDataSetChanged();
	}

	private void setGiftListToAdapter(SparseArray<Gift> gifts) {
		// Clearing first means repeated calls replace the rows instead of appending duplicates.
		giftAdapter.clear();
		// Received gifts come first, in the SparseArray's ascending key order, then saved money
		// gifts; for example, two received and one saved gift give three rows with the saved one
		// last.
		for (int i = 0; i < gifts.size(); i++) {
			Gift gift = gifts.valueAt(i);
			giftAdapter.add(gift);

		}

		List<Gift> giftsToAdd = LookEatHelper.getSavedMoneyGiftsForRestaurant();
		if (null != giftsToAdd && !giftsToAdd.isEmpty()) {
			for (Gift gift : giftsToAdd) {
				giftAdapter.add(gift);
			}
		}
		giftAdapter.notifyDataSetChanged();

	}

	private ListView getGiftListView() {
		return (ListView) view.findViewById(R.id.fragment_gift_list_view);
	}

	private ImageView getImageView() {
		return (ImageView) view.findViewById(R.id.fragment_gift_close);
	}

	private View getTextEmpty() {
		return view.findViewById(R.id.fragment_gift_empty);
	}

	private void initCloseAction() {
		getImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.removeFragmentWithAnimation(getActivity(), FragmentGift.this, UIHelper.ANIMATION_ENUM.GIFT);

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the view here makes the next onCreateView inflate a new layout and re-attach
		// the close listener.
		view = null;
		giftAdapter = null;
	}

	@Override
	public String getTagName() {
		// FragmentGiftCode finds this fragment with the same literal, so both must change
		// together.
		return "gift-fragment-tag";
	}

}
