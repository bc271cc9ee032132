/*
 * Same dish detail screen, but getTitleFromPosition returns the dish's restaurant name rather than
 * its category.
 */
package com.calmelix.restcall.fragment.menudish;

import com.calmelix.restcall.model.MenuDish;

public class FragmentMealLoveDetail extends FragmentMealDetail {

	@Override
	public String getTitleFromPosition(int position, MenuDish currentDish) {
		return currentDish.getRestaurantName();
	}

}
