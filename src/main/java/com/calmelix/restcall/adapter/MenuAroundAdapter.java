/*
 * Binds a list of Restaurant objects to RecyclerView cards, picking one of two layouts by whether
 * the name contains a character in the Hebrew or Arabic pattern range. Each bind fills the name,
 * the address with an optional distance, the image, gift and full-menu badges, a rating badge and
 * an open/closed line. The open/closed line is built by getStringOpenHours from the static
 * schedule helpers of RestaurantsAdapter2. Clicking a card starts RestaurantInfoActivity3 with the
 * restaurant, while touching shrinks the card through changeCardLayoutParams and releasing
 * restores it. updateList swaps the backing list and redraws every row.
 */
package com.calmelix.restcall.adapter;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmelix.restcall.MenusAroundActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.RestaurantInfoActivity3;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Restaurant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuAroundAdapter extends RecyclerView.Adapter<MenuAroundAdapter.MenuAroundAdapterViewHolder> {

	/**
	 * Pixels per dp step used by changeCardLayoutParams; as an int, every margin and size step it
	 * scales is a whole number of pixels.
	 */
	private int density;

	// whether the card is currently shown in its pressed state
	private boolean firstTimeOnTouch;

	// view types chosen by the script of the restaurant name
	private final static int TYPE_HEBREW = 0;
	private final static int TYPE_ENGLISH = 1;

	// main fields
	private MenusAroundActivity context;
	private List<Restaurant> list;

	public MenuAroundAdapter(MenusAroundActivity context, List<Restaurant> list, int density) {
		this.context = context;
		this.list = list;
		this.density = density;
	}

	// replace the list and refresh the views
	public void updateList(List<Restaurant> newList) {
		// The given list is kept by reference, not copied, so later changes to it show up on the
		// next bind.
		list = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public MenuAroundAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (viewType == TYPE_HEBREW) {
			view = inflater.inflate(R.layout.menu_around_item_hebrew, parent, false);
		} else view = inflater.inflate(R.layout.menu_around_item_english, parent, false);
		MenuAroundAdapterViewHolder holder = new MenuAroundAdapterViewHolder(view);
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// Both patterns are compiled again on every call. A single matching character anywhere in
		// the name is enough to pick the Hebrew layout, even when the rest of the name is Latin.
		Pattern hebrewPattern = Pattern.compile("[\u05d0-\u05ea]");
		Pattern arabicPattern = Pattern.compile("[\u0628-\u0649]");
		Matcher hebrewMatcher = hebrewPattern.matcher(list.get(position).getName());
		Matcher arabicMatcher = arabicPattern.matcher(list.get(position).getName());
		if (hebrewMatcher.find() || arabicMatcher.find()) return TYPE_HEBREW;
		return TYPE_ENGLISH;
	}

	@Override
	public void onBindViewHolder(final MenuAroundAdapterViewHolder holder, int position) {

		// Set current position in the activity
		context.setPositionIteminList(position);

		final Restaurant restaurant = list.get(position);

		// restaurant name
		holder.restaurantName.setText(restaurant.getName());

		// opening status
		Calendar cal = Calendar.getInstance();
		// The current time is taken here and again, separately, inside getStringOpenHours, so the
		// text colour and the text are worked out from two readings of the clock.
		boolean isOpen = RestaurantsAdapter2.restaurantIsOpenNow(restaurant, cal);

		// distance & location infos
		String activityTitle = String.format("%s , %s", restaurant.getAddress(), restaurant.getCity());
		// Both branches set visibility explicitly because a recycled holder may still show the
		// distance views from an earlier restaurant.
		if (LookEatHelper.isLocationListRestaurantObtained()) {
			String distanceFromUser = RestaurantsAdapter2.calcDistanceFromUser(restaurant.getLatitude(), restaurant.getLongitude());
			holder.locationIcon.setVisibility(View.VISIBLE);
			holder.locationInfosDistance.setVisibility(View.VISIBLE);
			holder.locationInfosComma.setVisibility(View.VISIBLE);
			holder.locationInfosDistance.setText(distanceFromUser);
		} else {
			holder.locationIcon.setVisibility(View.GONE);
			holder.locationInfosDistance.setVisibility(View.GONE);
			holder.locationInfosComma.setVisibility(View.GONE);
		}
		holder.locationInfos.setText(activityTitle);

		// restaurant image
		final String imageUrl = restaurant.getMenuBackgroundUrl();
		// Stops any image load still pending for this recycled ImageView, so an earlier row's
		// image cannot land on this restaurant's card.
		ImageLoader.getInstance().cancelDisplayTask(holder.restaurantImage);
		if (imageUrl != null && !imageUrl.isEmpty()) {
			UIHelper.displayImage(imageUrl, holder.restaurantImage);
		} else
			holder.restaurantImage.setImageDrawable(context.getResources().getDrawable(R.drawable.noimage2));	// Set default image

		// open hours text
		holder.openText.setText(getStringOpenHours(restaurant));

		// restaurant camera images number
		holder.cameraNumber.setText("" + restaurant.getImageNumber());

		// full menu flag on / off
		if (restaurant.isFullMenu()) holder.fullMenuFrame.setVisibility(View.VISIBLE);
		else holder.fullMenuFrame.setVisibility(View.INVISIBLE);

		// gifts number
		String giftNumber = restaurant.getCountGifts() + "";
		holder.giftNumber.setText(giftNumber);

		// gift frame on / off
		if (restaurant.getCountGifts() != 0) holder.giftFrame.setVisibility(View.VISIBLE);
		else holder.giftFrame.setVisibility(View.INVISIBLE);

		// rating calculation
		double sum = (restaurant.getFeedback0() + restaurant.getFeedback1() + restaurant.getFeedback2()) / 3.0;

		// rating text + badge color
		if (restaurant.getFeedback0() == 0) {
			// Only the first feedback value decides whether a rating exists; if it is 0 the badge
			// is hidden even when the other two are not.
			holder.ratingFrame.setVisibility(View.INVISIBLE);
		} else {
			holder.ratingFrame.setVisibility(View.VISIBLE);
			String ratingValue = Integer.toString((int) sum);
			// The fraction is truncated to one digit, not rounded: feedback 3, 4, 4 gives 11 / 3 =
			// 3.666…, the integer part is "3", the fractional part 0.666… moved one place right
			// gives 6, so the badge reads "3.6"; a whole average such as 4.0 shows "4".
			if (sum != (int) sum) ratingValue = ratingValue.concat(".").concat(Integer.toString(BigDecimal.valueOf(sum).subtract(BigDecimal.valueOf((int) sum)).movePointRight(1).intValue()));
			holder.ratingText.setText(ratingValue);
			// An average of 2 or less takes the low badge, above 2 and below 4 the mid badge, and
			// 4 or more the high badge.
			if (sum <= 2) holder.ratingFrame.setBackground(context.getResources().getDrawable(R.drawable.menu_around_badge_low));
			else if (sum < 4) holder.ratingFrame.setBackground(context.getResources().getDrawable(R.drawable.menu_around_badge_mid));
			else holder.ratingFrame.setBackground(context.getResources().getDrawable(R.drawable.menu_around_badge_high));
		}

		// On list item click
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, RestaurantInfoActivity3.class);
				// The whole Restaurant object travels in the intent under the key
				// "restaurant_to_info".
				i.putExtra("restaurant_to_info", restaurant);
				context.startActivity(i);
				context.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);	// Animation
			}
		});

		// touch controller (on press the card view shrinks, on release it returns to normal)
		holder.itemView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every branch returns false, so the event is not consumed and the click listener
				// above still fires. UP, OUTSIDE and CANCEL restore the card. Any other action
				// shrinks it only while firstTimeOnTouch is false, so a stream of MOVE events
				// shrinks it once. The flag is an adapter field shared by all rows.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					changeCardLayoutParams(holder.cardView, false);
					firstTimeOnTouch = false;
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					changeCardLayoutParams(holder.cardView, false);
					firstTimeOnTouch = false;
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					changeCardLayoutParams(holder.cardView, false);
					firstTimeOnTouch = false;
					return false;
				} else if (!firstTimeOnTouch) {
					firstTimeOnTouch = true;
					changeCardLayoutParams(holder.cardView, true);
					return false;
				}
				return false;
			}
		});

		// coloring the open text according to current open / close status
		int red = context.getResources().getColor(R.color.social_red);
		int green = context.getResources().getColor(R.color.social_green);
		if (isOpen) holder.openText.setTextColor(green);
		else holder.openText.setTextColor(red);
	}

	// Change card view layout params according to touch state on view
	private void changeCardLayoutParams(CardView card, boolean pressedState) {

		// getting current layout params of card view
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) card.getLayoutParams();
		// The cast assumes the card sits inside a RelativeLayout; any other parent type throws
		// ClassCastException here.
		int left = p.leftMargin;
		int top = p.topMargin;
		int right = p.rightMargin;
		int bottom = p.bottomMargin;
		int height = p.height;
		int width = p.width;

		// set dp changes which affect margins and size of card view
		int dpSmall = density * 2 * (pressedState ? 1 : -1);
		// With density 3, a press gives dpSmall 6 and dpBig 30, and a release gives -6 and -30, so
		// a release undoes exactly one press.
		int dpBig = density * 10 * (pressedState ? 1 : -1);

		// apply margins and size on card view
		p.setMargins(left + dpBig, top + dpBig, right + dpSmall, bottom + dpSmall);
		// Continuing density 3 on press, left and top margins grow by 30, right and bottom by 6,
		// height drops by 12 and width by 60. The card only returns to its first size if presses
		// and releases stay paired.
		p.height = height - 2 * dpSmall;
		p.width = width - 2 * dpBig;
		card.setLayoutParams(p);

		// redraw the card view
		card.invalidate();
	}

	// define string to be displayed in the opening hours section of the view
	private String getStringOpenHours(Restaurant restaurant) {
		// The first character of openTimeStr is read as a Calendar day number and the rest as the
		// time to display. The special digit 9 ends up as the plain closed text.
		Calendar cal = Calendar.getInstance();
		int todayNumber = cal.get(Calendar.DAY_OF_WEEK);
		String todayWord;
		boolean isOpen = RestaurantsAdapter2.restaurantIsOpenNow(restaurant, cal);
		String openTimeStr;
		if (!isOpen) {
			openTimeStr = RestaurantsAdapter2.nextTimeOpen(restaurant, cal);	// if CLOSE - get open time
		} else {
			// Prefixing "0" gives the close time the same one-character lead as the open time, so
			// the substring below strips it. Because 0 is no Calendar day, the switch falls to the
			// default.
			openTimeStr = 0 + RestaurantsAdapter2.nextTimeClose(restaurant, cal);	// if OPEN - get close time
		}
		String openTime = openTimeStr.substring(1, openTimeStr.length());
		String prepositionFrom = context.getResources().getString(R.string.from);		// 'from'

		// set day to display according to specific case
		switch (Integer.parseInt(openTimeStr.charAt(0) + "")) {
			// Each case yields "today" when the day equals the current day and "tomorrow" when the
			// current day is the one before it, otherwise the weekday name. For example, Sunday
			// falls back to Saturday, so an opening on Sunday seen on a Saturday reads "tomorrow".
			case Calendar.SUNDAY:
				todayWord = todayNumber == Calendar.SUNDAY ? context.getResources().getString(R.string.today) : todayNumber == Calendar.SATURDAY ? context.getResources().getString(R.string.tomorrow) : context.getResources().getString(R.string.sunday);
				break;
			case Calendar.MONDAY:
				todayWord = todayNumber == Calendar.MONDAY ? context.getResources().getString(R.string.today) : todayNumber == Calendar.SUNDAY ? context.getResources().getString(R.string.tomorrow) : context.getResources().getString(R.string.monday);
				break;
			case Calendar.TUESDAY:
				todayWord = todayNumber == Calendar.TUESDAY ? context.getResources().getString(R.string.today) : todayNumber == Calendar.MONDAY ? context.getResources().getString(R.string.tomorrow) : context.getResources().getString(R.string.tuesday);
				break;
			case Calendar.WEDNESDAY:
				todayWord = todayNumber == Calendar.WEDNESDAY ? context.getResources().getString(R.string.today) : todayNumber == Calendar.TUESDAY ? context.getResources().getString(R.string.tomorrow) : context.getResources().getString(R.string.wednesday);
				break;
			case Calendar.THURSDAY:
				todayWord = todayNumber == Calendar.THURSDAY ? context.getResources().getString(R.string.today) : todayNumber == Calendar.WEDNESDAY ? context.getResources().getString(R.string.tomorrow) : context.getResources().getString(R.string.thursday);
				break;
			case Calendar.FRIDAY:
				todayWord = todayNumber == Calendar.FRIDAY ? context.getResources().getString(R.string.today) : todayNumber == Calendar.THURSDAY ? context.getResources().getString(R.string.tomorrow) : context.getResources().getString(R.string.friday);
				break;
			case Calendar.SATURDAY:
				todayWord = todayNumber == Calendar.SATURDAY ? context.getResources().getString(R.string.today) : todayNumber == Calendar.FRIDAY ? context.getResources().getString(R.string.tomorrow) : context.getResources().getString(R.string.saturday);
				break;
			// Reached for the 0 prefix added when open and for 9. The empty word is never shown,
			// because both of those cases take the other two branches below.
			default:
				todayWord = "";
				break;
		}

		// return final opening hours text to be displayed in open text view
		String openingHours;
		if (isOpen) {
			openingHours = String.format(context.getResources().getString(R.string.open_until), openTime);
		} else if (Integer.parseInt(openTimeStr.charAt(0) + "") != 9) {
			openingHours = String.format(context.getResources().getString(R.string.will_open), todayWord, prepositionFrom, openTime);
		} else
			openingHours = context.getResources().getString(R.string.closed);
		return openingHours;
	}

	// class for views references of the menus around items list
	public static class MenuAroundAdapterViewHolder extends RecyclerView.ViewHolder {

		// fields references
		TextView restaurantName, openText, cameraNumber;
		TextView locationInfos, locationInfosDistance, locationInfosComma, tags;
		RelativeLayout ratingFrame, fullMenuFrame, giftFrame;
		CardView cardView;
		ImageView restaurantImage, locationIcon;
		TextView giftNumber, ratingText;

		/**
		 * Views are looked up once per inflated card. Both layouts must hold every ID used in
		 * onBindViewHolder with the cast types, or the casts or the binding fail.
		 */
		public MenuAroundAdapterViewHolder(View itemView) {
			super(itemView);

			// initiate views
			restaurantName = (TextView) itemView.findViewById(R.id.restaurant_name);
			restaurantImage = (ImageView) itemView.findViewById(R.id.restaurant_image);
			locationIcon = (ImageView) itemView.findViewById(R.id.location_icon);
			ratingFrame = (RelativeLayout) itemView.findViewById(R.id.rating_frame);
			ratingText = (TextView) itemView.findViewById(R.id.rating_text);
			openText = (TextView) itemView.findViewById(R.id.open_text);
			locationInfos = (TextView) itemView.findViewById(R.id.location_infos);
			locationInfosDistance = (TextView) itemView.findViewById(R.id.location_infos_distance);
			locationInfosComma = (TextView) itemView.findViewById(R.id.location_infos_comma);
			tags = (TextView) itemView.findViewById(R.id.tags);
			giftFrame = (RelativeLayout) itemView.findViewById(R.id.gift_frame);
			fullMenuFrame = (RelativeLayout) itemView.findViewById(R.id.full_menu_frame);
			cameraNumber = (TextView) itemView.findViewById(R.id.camera_number);
			giftNumber = (TextView) itemView.findViewById(R.id.gift_number);
			cardView = (CardView) itemView.findViewById(R.id.card_view);
		}
	}

}
