/*
 * Shows the restaurant menu as a grid of dish cells grouped under category headers, bound from the
 * dish and category lists held statically in MenuHelper. The constructor takes the shared dish
 * list and builds a map from each subcategory to its top-level parent, which later gives headers a
 * "category / subcategory" pair. Section sizes are found by walking the dish list and counting
 * runs of equal category ids, so dishes must be grouped by category. The isSqures flag picks the
 * cell layout, header styling and text colours. Tapping a dish with a non-zero id opens the
 * meal-detail screen with its position and the whole list.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velosmobile.utils.SectionableAdapter;
import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.menudish.CategoryTitle;
import com.calmelix.restcall.fragment.menudish.FragmentMealDetail;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.MenuCategory;
import com.calmelix.restcall.model.MenuDish;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterMenu extends SectionableAdapter {

	/**
	 * Starts as the list held in MenuHelper.listMenuDish; addAll swaps in another list.
	 */
	List<MenuDish> dishes;
	Activity activity;
	LayoutInflater layoutInflater;
	/**
	 * Chooses the newer cell layout with a description line and menu-driven colours; when false,
	 * the plain layout with white header text is used.
	 */
	private boolean isSqures;
	private boolean showSection;
	private DecimalFormat priceDecimalFormatter = new DecimalFormat("0.00");
	private DecimalFormat wholePriceDecimalFormatter = new DecimalFormat("0.##");
	/**
	 * Maps a subcategory id to its top-level parent category; filled once by
	 * initParentCategoryList in the constructor.
	 */
	private Map<Integer, MenuCategory> parentCategoryList = new HashMap<Integer, MenuCategory>();

	public AdapterMenu(Activity act, LayoutInflater inflater, int rowLayoutId, int headerTextId, int headerDescriptionId, int headerId, int itemHolderId, int columns, int spacerId, boolean isSqures, boolean showSection) {
		super(inflater, rowLayoutId, headerTextId, headerDescriptionId, headerId, itemHolderId, columns, spacerId);
		this.layoutInflater = inflater;
		this.activity = act;
		dishes = MenuHelper.listMenuDish;
		this.isSqures = isSqures;
		this.showSection = showSection;
		initParentCategoryList();
	}

	@Override
	public Object getItem(int pos) {
		return dishes.get(pos);
	}

	@Override
	protected int a() {
		return dishes.size();
	}

	@Override
	protected int b() {
		return MenuHelper.listMenuCategory.size();
	}

	/**
	 * Counts the dishes in the section-th run of consecutive equal category ids. Each change of id
	 * moves the counter down one. With ids [5,5,7,7,7,9] and section 1, the change to 7 brings
	 * section to 0, three dishes are counted, the change to 9 brings it to -1, and the result is
	 * 3.
	 */
	@Override
	protected int b(int section) {
		int counterPerSection = 0;
		int countCategories = -1;
		for (MenuDish dish : dishes) {
			if (countCategories >= 0 && dish.getMenuCategoryId() != countCategories) {
				section--;
			}
			countCategories = dish.getMenuCategoryId();

			if (section == 0) {
				counterPerSection++;
			}
		}
		return counterPerSection;
	}

	@Override
	protected int c(int section) {
		return dishes.get(section).getMenuCategoryId();
	}

	@Override
	protected CategoryTitle d(int section) {
		// A category with a mapped top-level parent gets the parent's name as category and its own
		// name as subCategory; any other category gets only its own name.
		CategoryTitle categoryTitleObject = new CategoryTitle();
		MenuCategory mc = MenuHelper.mapMenuCategory.get(section);
		String categoryName = mc.getName();
		if (parentCategoryList != null && parentCategoryList.get(mc.getId()) != null && mc.getParentId() != 0) {
			categoryTitleObject.category = parentCategoryList.get(mc.getId()).getName();
			categoryTitleObject.subCategory = categoryName;
		}
		else {
			categoryTitleObject.category = categoryName;
		}
		return categoryTitleObject;
	}

	/**
	 * Only a parent whose own parentId is 0 is recorded, so categories nested deeper than two
	 * levels get no entry and show their own name alone.
	 */
	private void initParentCategoryList() {
		for (MenuCategory mc : MenuHelper.listMenuCategory) {
			if (mc.getParentId() != 0) {
				for (MenuCategory mc2 : MenuHelper.listMenuCategory) {
					if (mc2.getId() == mc.getParentId() && mc2.getParentId() == 0) {
						parentCategoryList.put(mc.getId(), mc2);
					}
				}
			}
		}
	}

	@Override
	protected String e(int section) {
		MenuCategory category = MenuHelper.mapMenuCategory.get(section);
		return category.getDescription();
	}

	@Override
	protected void a(int section, View convertView) {
		LinearLayout headerLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_header);
		ImageView sectionBackgroundImageView = (ImageView) convertView.findViewById(R.id.menu_section_background_image);
		if (isSqures) {
			// A non-empty background URL makes the header layout transparent so that the loaded
			// image shows behind it.
			if (!MenuHelper.getMenu().getCategoryBackgroundUrl().isEmpty()) {
				headerLayout.setBackgroundColor(convertView.getResources().getColor(R.color.transparent));
				ImageLoader.getInstance().displayImage(MenuHelper.getMenu().getCategoryBackgroundUrl(), sectionBackgroundImageView);
				Log.d("Menu", "category image not empty");
				Log.d("Menu", "category image: " + MenuHelper.getMenu().getCategoryBackgroundUrl());
			}

			// The header is hidden only in squares mode; the plain layout always shows it.
			if (!showSection) {
				headerLayout.setVisibility(View.GONE);
			}
		}

		// Runs after the styling above, so the base class still does its own header binding.
		super.a(section, convertView);
	}

	@Override
	protected int a(int section) {
		// Squares mode follows the menu's white-text flag; the plain layout always uses white.
		if (isSqures) {
			if (MenuHelper.getMenu().isCategoryTextColorWhite()) {
				return (Color.WHITE);
			}
			else {
				return (Color.BLACK);
			}
		}
		else {
			return (Color.WHITE);
		}
	}

	@Override
	protected void a(View convertView, final int position) {
		final MenuDish currentDish = dishes.get(position);
		int layout = isSqures ? R.layout.adapter_menu_item_new : R.layout.adapter_menu_item;
		View view = convertView;
		// A recycled view is reused, so every field below is set again for each dish.
		if (view == null) {
			view = layoutInflater.inflate(layout, null, false);
		}

		TextView textName = (TextView) view.findViewById(R.id.adapter_menu_name);
		TextView textPrais = (TextView) view.findViewById(R.id.adapter_menu_prais);
		ImageView icon = (ImageView) view.findViewById(R.id.adapter_menu_icon);
		TextView textLove = (TextView) view.findViewById(R.id.adapter_menu_love_txt);
		ImageView lovePicture = (ImageView) view.findViewById(R.id.adapter_menu_love_image);

		// Clearing the icon first stops a reused cell from showing the previous dish's picture
		// while the new image loads.
		icon.setImageResource(android.R.color.transparent);
		View deleteBtn = view.findViewById(R.id.adapter_menu_delete_btn);
		// Only some layouts contain a delete button, so it is looked up and hidden only when
		// present.
		if (deleteBtn != null) {
			deleteBtn.setVisibility(View.GONE);
		}
		if (isSqures) {
			final TextView textNameSection = (TextView) view.findViewById(R.id.adapter_menu_desc);
			setListMenuView(view, textName, textNameSection, textPrais, icon, textLove, currentDish, lovePicture);
		}
		else {
			setFullView(textName, textPrais, icon, textLove, currentDish);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showToast("position : " + position);
				// Dishes with id 0 open nothing. The list goes into the intent through a
				// Serializable cast, so a list type that is not Serializable throws
				// ClassCastException here.
				if (dishes.get(position).getId() != 0) {
					final Intent intentMealDetail = new Intent(activity, FragmentMealDetail.class);
					Bundle bundle = new Bundle();
					bundle.putInt(MenuHelper.DISH_POSITION, position);
					intentMealDetail.putExtras(bundle);
					intentMealDetail.putExtra(MenuHelper.DISH_LIST, (Serializable) dishes);
					activity.startActivity(intentMealDetail);
				}
			}
		});
	}

	/**
	 * Opens the detail screen at position 0 with the same extras as a tap, without the id check.
	 */
	public void popFirstDish() {
		final Intent intentMealDetail = new Intent(activity, FragmentMealDetail.class);
		Bundle bundle = new Bundle();
		bundle.putInt(MenuHelper.DISH_POSITION, 0);
		intentMealDetail.putExtras(bundle);
		intentMealDetail.putExtra(MenuHelper.DISH_LIST, (Serializable) dishes);
		activity.startActivity(intentMealDetail);

	}

	private void setFullView(TextView textName, TextView textPrais, ImageView icon, TextView textLove, MenuDish currentDish) {
		textName.setText(currentDish.getName());

		// A price with no fractional part uses the "0.##" pattern, so 12.0 shows as "12"; any
		// other price uses "0.00", so 12.5 shows as "12.50".
		if (((currentDish.getPrice()) % 1) == 0) {
			textPrais.setText(wholePriceDecimalFormatter.format(currentDish.getPrice()));
		}
		else {
			textPrais.setText(priceDecimalFormatter.format(currentDish.getPrice()));
		}

		textName.setVisibility(View.VISIBLE);
		textPrais.setVisibility(View.VISIBLE);
		icon.setVisibility(View.VISIBLE);
		if (textLove != null) {
			// The plural form is chosen from the love count, and the count is also passed as the
			// format argument.
			textLove.setText(" " + activity.getResources().getQuantityString(R.plurals.adapter_menu_love_number, currentDish.getLove(), currentDish.getLove()));
		}
		String temp = currentDish.getPictureUrl();
		ImageLoader.getInstance().displayImage(temp, icon);
	}

	private void setListMenuView(final View view, TextView textName, TextView textNameSection, TextView textPrais, ImageView icon, TextView textLove, final MenuDish currentDish, ImageView imageViewLove) {
		textName.setText(currentDish.getName());

		setPrice(textPrais, currentDish);

		textLove.setText(" " + activity.getResources().getQuantityString(R.plurals.adapter_menu_love_number, currentDish.getLove(), currentDish.getLove()));
		textNameSection.setText(currentDish.getDescription());

		textName.setVisibility(View.VISIBLE);
		textNameSection.setVisibility(View.VISIBLE);
		textPrais.setVisibility(View.VISIBLE);
		icon.setVisibility(View.VISIBLE);

		// The menu's description-colour flag sets the description, price and love text together
		// and picks the matching heart drawable.
		if (MenuHelper.getMenu().isDescriptionTextColorWhite()) {
			textNameSection.setTextColor(Color.WHITE);
			textPrais.setTextColor(Color.WHITE);
			textLove.setTextColor(Color.WHITE);
			imageViewLove.setImageResource(R.drawable.love_white);
		}
		else {
			textNameSection.setTextColor(Color.BLACK);
			textPrais.setTextColor(Color.BLACK);
			textLove.setTextColor(Color.BLACK);
			imageViewLove.setImageResource(R.drawable.love_black);
		}

		String temp = currentDish.getPictureUrl();
		ImageLoader.getInstance().displayImage(temp, icon);
	}

	/**
	 * Builds the base price the same way as setFullView, then adds each non-blank secondary price
	 * after a slash. For example, a price of 8.0, price2 "10" and a blank price3 give "8/10".
	 */
	private void setPrice(TextView textPrais, final MenuDish currentDish) {
		String price = "";

		if (((currentDish.getPrice()) % 1) == 0) {
			price = wholePriceDecimalFormatter.format(currentDish.getPrice());
		}
		else {
			price = priceDecimalFormatter.format(currentDish.getPrice());
		}

		if (currentDish.getPrice2() != null && !currentDish.getPrice2().trim().isEmpty()) {

			price = price + "/" + currentDish.getPrice2();
		}

		if (currentDish.getPrice3() != null && !currentDish.getPrice3().trim().isEmpty()) {

			price = price + "/" + currentDish.getPrice3();
		}

		textPrais.setText(price);
	}

	/**
	 * Swaps in the given list as the backing data instead of appending to it.
	 */
	public void addAll(List<MenuDish> listMenuDish) {
		this.dishes = listMenuDish;
		Log.d("", "");
	}
}
