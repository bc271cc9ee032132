/*
 * Gives FragmentInfo the message confirming that the gift has been used.
 */
package com.calmelix.restcall.fragment.gift;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.feedback.FragmentInfo;

public class FragmentGiftSuccess extends FragmentInfo {

	@Override
	protected String getMainText() {
		return getString(R.string.gift_used_he);
	}
}
