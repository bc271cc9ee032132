/*
 * Gives FragmentInfo the wrong-gift-code message as the main text and an empty sub text.
 */
package com.calmelix.restcall.fragment.gift;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.feedback.FragmentInfo;

public class FragmentGiftBadCode extends FragmentInfo {

	@Override
	protected String getMainText() {
		return getString(R.string.gift_wrong_code);
	}

	@Override
	protected String getSubText() {
		return "";
	}
}
