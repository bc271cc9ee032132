/*
 * Keeps one shared VipFragment, created on first request; init drops it so the next request builds
 * a new one.
 */
package com.calmelix.restcall.helper;

import com.calmelix.restcall.fragment.vip.VipFragment;

public class FragmentHelper {

	private static VipFragment vipFragment;
	
	public static void init() {
		vipFragment = null;
	}
	
	public static VipFragment getVipFragment() {
		if (vipFragment == null)
			vipFragment = new VipFragment();
		return vipFragment;
	}
}
