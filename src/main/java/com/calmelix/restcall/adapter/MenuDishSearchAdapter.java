/*
 * Shows MenuDish search results in a list and highlights filterText in each dish's name and
 * description. getView inflates a row and caches a ViewHolder only when no recycled view is passed
 * in, then refills every field on each call because rows are reused. Price text comes from
 * setPrice, and the text colour comes from the current menu held by MenuHelper. Tapping a row
 * whose dish id is not 0 starts FragmentMealDetail with the tapped position and the whole list.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.menudish.FragmentMealDetail;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.TextHighlightHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.MenuDish;

import java.io.Serializable;
import java.util.List;

public class MenuDishSearchAdapter extends ArrayAdapter<MenuDish> {
	private int itemLayoutResource;

	private Activity activity;
	private List<MenuDish> menuDishList;
    /**
     * Set only in the constructor, so a different search term needs a new adapter.
     */
    private String filterText;

	public MenuDishSearchAdapter(Activity activity, int itemLayoutResource,
			List<MenuDish> menuDishList, String filterText) {
		super(activity, itemLayoutResource, menuDishList);

		this.itemLayoutResource = itemLayoutResource;
		this.activity = activity;
		this.menuDishList = menuDishList;
        this.filterText = filterText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(itemLayoutResource,
					null);
			ViewHolder holder = new ViewHolder();
			// find views
			holder.dishNameTextView = (TextView) view
					.findViewById(R.id.adapter_menu_name);
			holder.dishDescriptionTextView = (TextView) view
					.findViewById(R.id.adapter_menu_desc);
			
			holder.dishPicture = (ImageView) view
					.findViewById(R.id.adapter_menu_icon);
			holder.priceTextView = (TextView) view
					.findViewById(R.id.adapter_menu_prais);
			
			holder.loveText = (TextView) view.findViewById(R.id.adapter_menu_love_txt);
			holder.loveImage = (ImageView) view.findViewById(R.id.adapter_menu_love_image);
			
			final float scale = activity.getResources().getDisplayMetrics().density;
			// Converts 50 dp to pixels rounded to nearest, for example scale 2 gives 100 and scale
			// 1.5 gives 75.5, truncated to 75.
			int pixels = (int) (50 * scale + 0.5f);

			// The padding is applied only when the row is first inflated and stays with the view
			// when it is reused.
			view.setPadding(0, pixels, 0, 0);

			view.setTag(holder);

		}
		
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		final MenuDish menuDish = menuDishList.get(position);
		
		TextHighlightHelper.highlightFilterdText(menuDish.getName(), filterText, activity.getResources().getColor(R.color.red), viewHolder.dishNameTextView);
		
		TextHighlightHelper.highlightFilterdText(menuDish.getDescription(), filterText,  activity.getResources().getColor(R.color.colorPrimary), viewHolder.dishDescriptionTextView);
		
		// Clearing to transparent first keeps a reused row from showing the previous dish's
		// picture until the new one loads.
		viewHolder.dishPicture
				.setImageResource(android.R.color.transparent);
		
		viewHolder.dishPicture.setVisibility(View.VISIBLE);

		String url = menuDish.getPictureUrl();

		ImageLoader.getInstance().displayImage(url, viewHolder.dishPicture);
		
		viewHolder.priceTextView.setVisibility(View.VISIBLE);
		setPrice(viewHolder.priceTextView, menuDish);
		
		viewHolder.loveImage.setVisibility(View.VISIBLE);
		viewHolder.loveImage.setBackgroundResource(R.drawable.icon_like_black);			
		viewHolder.loveText.setVisibility(View.VISIBLE);
		// The love count both chooses the plural form and fills the number in it, preceded by a
		// space.
		viewHolder.loveText.setText(" " + activity.getResources().getQuantityString(R.plurals.adapter_menu_love_number, menuDish.getLove(), menuDish.getLove()));
		
		// The menu-wide setting decides black or white for the description and price; it is
		// reapplied on every bind since rows are reused.
		if(MenuHelper.getMenu().isDescriptionTextColorWhite()){
			viewHolder.dishDescriptionTextView.setTextColor(Color.WHITE);
			viewHolder.priceTextView.setTextColor(Color.WHITE);
		}else{
			viewHolder.dishDescriptionTextView.setTextColor(Color.BLACK);
			viewHolder.priceTextView.setTextColor(Color.BLACK);
		}
		
		removeDeleteButton(view);
		
		setOnClickDish(view, position);

		return view;
	}

	private void removeDeleteButton(View view) {
		View buttonDelete = view.findViewById(R.id.adapter_menu_delete_btn);
		if (buttonDelete != null)
			buttonDelete.setVisibility(View.GONE);
	}

	private void setOnClickDish(View view, final int position){
		view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.showToast("position : " + position);
					// Dishes with id 0 show the toast but open nothing.
					if (menuDishList.get(position).getId() != 0) {
						Intent intent = new Intent(activity, FragmentMealDetail.class);
						Bundle b = new Bundle();
						b.putInt(MenuHelper.DISH_POSITION, position);
						intent.putExtras(b);
						// The cast works only if the list's runtime class is Serializable;
						// otherwise putExtra throws ClassCastException.
						intent.putExtra(MenuHelper.DISH_LIST, (Serializable)menuDishList);
						activity.startActivity(intent);
					}
				}
			});
	}
	
	static class ViewHolder {
		private TextView dishNameTextView;
		private TextView dishDescriptionTextView;
		private ImageView dishPicture;
		private TextView priceTextView;
		private TextView loveText;
		private ImageView loveImage;
	}

	/**
	 * Joins price1 with price2 and price3 by "/" when they are non-blank, so prices "30", "45" and
	 * " " give "30/45".
	 */
	private void setPrice(TextView textview,MenuDish menuDish){
		
		String price = menuDish.getPrice1();
		if(menuDish.getPrice2() != null && !menuDish.getPrice2().trim().isEmpty()){
			price+= ("/" + menuDish.getPrice2());
		}
		
		if (menuDish.getPrice3() != null && !menuDish.getPrice3().trim().isEmpty()) {
			price += ("/" + menuDish.getPrice3());
		}

		textview.setText(price);	
	}
}
