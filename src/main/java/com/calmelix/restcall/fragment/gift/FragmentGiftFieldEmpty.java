/*
 * Gives FragmentInfo the message telling the user the gift code field is empty.
 */
package com.calmelix.restcall.fragment.gift;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.feedback.FragmentInfo;

public class FragmentGiftFieldEmpty extends FragmentInfo {

	@Override
	protected String getMainText() {
		return getString(R.string.gift_field_empty);
	}
}
