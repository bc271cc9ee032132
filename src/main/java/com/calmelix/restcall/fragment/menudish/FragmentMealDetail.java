/*
 * Shows one dish at a time from a list passed in the launching intent. The screen has a swipeable
 * image pager, name, description with tappable dictionary words, prices, like count and, for top
 * dishes, a restaurant header. The index mealPosition and the static list menuDishFilter are the
 * shared state: the pager listener and the left/right buttons move the index, and refresh redraws
 * every field from it and reports the view to the server. Liking goes through SendLoveTask, whose
 * callback updates both the global dish list and the local one before an animation triggers
 * another refresh. Word definitions are fetched by an AsyncTask and shown in a dialog.
 */
package com.calmelix.restcall.fragment.menudish;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.RestcallSession;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.helper.link.LinkEnabledTextView;
import com.calmelix.restcall.helper.link.TextLinkClickListener;
import com.calmelix.restcall.model.MenuDictionary;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.task.PostExecute;
import com.calmelix.restcall.task.PreExecute;
import com.calmelix.restcall.task.WebserviceCallTask;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Activity that owns the whole detail screen; it implements TextLinkClickListener so taps on
 * linked words in the description reach onTextLinkClick.
 */
public class FragmentMealDetail extends FragmentActivity implements
		TextLinkClickListener {

	private String TAG = "FragmentMealDetail";

	private static final int SHARE_INTENT_CODE = 1;

	private ImageView dishImageView;

	private TextView textTitle;

	private LinkEnabledTextView textDescription;

	private TextView txtCategory;

	private TextView priceTxt;

	private LinearLayout multiPrice;
	
	private TextView loveTxt;

	private TextView loveMeTxt;

	/**
	 * Index into menuDishFilter of the dish being shown; refresh reads it, and the navigation
	 * handlers change it.
	 */
	private int mealPosition;

	/**
	 * Static so the static nested adapter can read it; each onCreate replaces it with the intent's
	 * list, so it is shared by all instances of this activity.
	 */
	private static List<MenuDish> menuDishFilter;

	private GestureDetector tapGestureDetector;

	Context context;

	DeashCollectionPagerAdapter pagerAdapter;
	/**
	 * Defaults to the menu view; onCreate overrides it only when the intent carries
	 * DISH_DETAIL_TYPE. It decides the header, the category line and the share text.
	 */
	private LookEatHelper.DishDetailPageType pageType = LookEatHelper.DishDetailPageType.MENU_DETAIL;

	public void onClick_function(android.view.View v) {
		Log.d(TAG, "cross button");
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_meal_detail3);		

		Intent intent = getIntent();
		context = this;
		
		// The launching intent must carry extras with both the starting position and the
		// serialized dish list.
		this.mealPosition = intent.getExtras().getInt(MenuHelper.DISH_POSITION);
		menuDishFilter = (List<MenuDish>) intent
				.getSerializableExtra(MenuHelper.DISH_LIST);

		if (intent.hasExtra(MenuHelper.DISH_DETAIL_TYPE)) {
			pageType = (LookEatHelper.DishDetailPageType) intent
					.getSerializableExtra(MenuHelper.DISH_DETAIL_TYPE);
		} 
		
		// The restaurant header only appears for top-dish pages; setTopDishDetail fills it during
		// refresh.
		if (pageType == LookEatHelper.DishDetailPageType.TOP_DISH_DETAIL) {
			getTopDishDetailHeader().setVisibility(View.VISIBLE);
		} else {
			getTopDishDetailHeader().setVisibility(View.GONE);
		}

		pagerAdapter = new DeashCollectionPagerAdapter(
				getSupportFragmentManager());

		// Views are looked up before refresh, which writes into all of them.
		this.textTitle = (TextView) findViewById(R.id.fragment_meal_detail_title);
		this.textDescription = (LinkEnabledTextView) findViewById(R.id.fragment_meal_detail_description);
		this.txtCategory = (TextView) findViewById(R.id.fragment_meal_detail_category);
		this.priceTxt = (TextView) findViewById(R.id.fragment_meal_detail_price);
		this.multiPrice = (LinearLayout) findViewById(R.id.fragment_meal_detail_multi_price);
		this.loveTxt = (TextView) findViewById(R.id.fragment_meal_detail_love);
		this.loveMeTxt = (TextView) findViewById(R.id.fragment_meal_detail_likeit);

		this.priceTxt.setTypeface(StringHelper.getRegularFont());

		// The adapter is attached before the first refresh so setCurrentItem has pages to select;
		// the page listener is added only after that refresh, so the first dish comes from the
		// intent position.
		getViewPager().setAdapter(pagerAdapter);
		setOnClickLeftListener();
		setOnClickRightListener();
		setOnClickLikeListener();
		setOnClickCrossButton();
		addListenerToShareBtn();

		refresh();
		onPageSelected();

	}

	private ViewPager getViewPager() {
		return (ViewPager) findViewById(R.id.fragment_meal_detail_pager);
	}

	private ImageButton getImageButtonRight() {
		return (ImageButton) findViewById(R.id.fragment_meal_detail_button_right);
	}

	private ImageButton getImageButtonLeft() {
		return (ImageButton) findViewById(R.id.fragment_meal_detail_button_left);
	}

	private ImageButton getImageButtonShare() {
		return (ImageButton) findViewById(R.id.fragment_meal_detail_share_btn);

	}
	
	private ImageButton getImageButtonCross() {
		return (ImageButton) findViewById(R.id.fragment_meal_detail_button_cross);

	}
	
	private Button getButtonViewPager() {
		return (Button) findViewById(R.id.fragment_meal_detail_pager_Button);

	}
	
	private ImageButton getImageButtonShareDish() {
		return (ImageButton) findViewById(R.id.fragment_meal_share_btn);

	}
	
	/**
	 * Keeps mealPosition in step with swipes. A position equal to the list size wraps to 0 and a
	 * negative one goes to the last index; with 5 dishes, 5 gives 0, -1 gives 4 and 3 stays 3.
	 */
	private void onPageSelected(){
		getViewPager().addOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int state) {
					}

					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}

					public void onPageSelected(int position) {
						if(position != menuDishFilter.size() && position >= 0 ){
							FragmentMealDetail.this.mealPosition = position;
						}else{
							if(position == menuDishFilter.size()){
								FragmentMealDetail.this.mealPosition = 0;
							}else{
								FragmentMealDetail.this.mealPosition = menuDishFilter.size() - 1;
							}
						}

						FragmentMealDetail.this.refresh();
					}
				});
	}
	
	private void setOnClickCrossButton() {
		getImageButtonCross().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Log.d(TAG, "cross button");
						finish();
					}
				});
	}
	
	private void setOnClickButtonViewPager() {
		getButtonViewPager().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Log.d(TAG, "Button ViewPager");
						
						if (mealPosition < menuDishFilter.size() - 1 ){
							mealPosition++;
						}else{
							mealPosition = 0;
						}
						
						refresh();
					}
				});
	}
	
	

	/**
	 * Moves one dish back, stopping at index 0 without wrapping; refresh runs even when the index
	 * did not change.
	 */
	private void setOnClickLeftListener() {
		getImageButtonLeft().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Log.d(TAG, "left");

						if (mealPosition > 0)
							mealPosition--;
						refresh();
					}
				});
	}

	/**
	 * Moves one dish forward, stopping at the last index without wrapping.
	 */
	private void setOnClickRightListener() {
		getImageButtonRight().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Log.d(TAG, "right");

						if (mealPosition < menuDishFilter.size() - 1)
							mealPosition++;

						refresh();
					}
				});
	}

	/**
	 * The button from getImageButtonShare acts as the like button; refresh sets its heart image
	 * from the dish's loveMe flag.
	 */
	private void setOnClickLikeListener() {

		getImageButtonShare().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						MenuDish selected = menuDishFilter
								.get(mealPosition);
						like(selected);
					}
				});

	}
	
	/**
	 * Wires the separate share button to share the dish currently at mealPosition.
	 */
	private void addListenerToShareBtn(){
		getImageButtonShareDish().setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						MenuDish selected = menuDishFilter
								.get(mealPosition);
						share(selected);
					}
				});
	}
	
	
	/**
	 * Top-dish pages share only the dish name; menu pages add the name of the session's current
	 * restaurant. The intent from UIHelper carries the text, the subject and the dish picture URL.
	 */
	private void share(MenuDish dish) {
		final String DISH_SHARE_SUBJECT = getResources().getString(
				R.string.dish_share_subject);
		String shareText = null;

		if (pageType == LookEatHelper.DishDetailPageType.TOP_DISH_DETAIL) {
			shareText = getApplicationContext().getResources().getString(
					R.string.share_dish_text_top, dish.getName());
		} else {
			String restaurantName = RestcallSession.getInstance()
					.getCurrentRestaurant().getName();

			shareText = getApplicationContext().getResources().getString(
					R.string.share_dish_text, dish.getName(), restaurantName);
		}

		final Intent shareIntent = UIHelper.createShareImageTextIntent(context,
				shareText, DISH_SHARE_SUBJECT, dish.getPictureUrl());

		startActivity(shareIntent);
	}
	
	/**
	 * Sends a like only when the dish is not already liked by this user; otherwise the tap does
	 * nothing.
	 */
	private void like(final MenuDish selected) {
		
		PostExecute onLiked = new PostExecute() {

			@Override
			public void execute() {
				
				// The new count is computed from the captured dish, so a count of 7 is shown as 8.
				int love = selected.getLove() + 1;
				FragmentMealDetail.this.loveTxt.setText(love + "");
				FragmentMealDetail.this.loveMeTxt.setVisibility(View.VISIBLE);
				
				int id = selected.getId();

				// update le model global
				for (MenuDish curDish : MenuHelper.listMenuDish) {
					if (curDish.getId() == id) {
						curDish.setLove(love);
						curDish.setLoveMe(true);
						break;
					}
				}
				
				// la liste "focus", soit celle du Top ou celle de Menu
				for (MenuDish curDish : menuDishFilter) {
					if (curDish.getId() == id) {
						curDish.setLove(love);
						curDish.setLoveMe(true);
						break;
					}
				}
				
				// The animation's end handler calls refresh, which redraws the heart from the
				// updated loveMe flag.
				animateLike();
			}
		};
		
		if (!selected.isLoveMe() ) {
			SendLoveTask sendTask = new SendLoveTask(onLiked);
			sendTask.executeThreaded(new MenuDish[] { selected });
		}
	}
	
	
	 /**
	  * Slides the like label 500 pixels to the right over one second, showing it at the start and
	  * hiding it at the end.
	  */
	 private void animateLike(){
			
			TranslateAnimation houseMoveRight = new TranslateAnimation(0, 500, 0, 0);
			houseMoveRight.setDuration(1000);
			houseMoveRight.setAnimationListener(new Animation.AnimationListener() {
	            

				@Override
	            public void onAnimationStart(Animation animation) {

					loveMeTxt.setVisibility(View.VISIBLE);
	                
	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {

	            }

	            @Override
	            public void onAnimationEnd(Animation animation) {

	            	loveMeTxt.setVisibility(View.GONE);
	            	
	                refresh();
	                
	            }
	        });
						
			loveMeTxt.startAnimation(houseMoveRight);
		}

	/**
	 * Builds one MealDetailFlip per page from the static menuDishFilter; as a
	 * FragmentStatePagerAdapter it can drop and recreate page fragments as the user swipes.
	 */
	public static class DeashCollectionPagerAdapter extends
			FragmentStatePagerAdapter {

		public DeashCollectionPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// Maps the page index into the list; since getCount returns the list size, i equals
			// position for any page the pager asks for.
			int i = position % menuDishFilter.size();
			Fragment flipFragment = new MealDetailFlip();
			Bundle args = new Bundle();
			args.putInt(MealDetailFlip.ARG_OBJECT, i);
			// Each page receives the whole list plus its index and picks its own dish from them.
			args.putSerializable(MenuHelper.DISH_LIST,
					(Serializable) menuDishFilter);
			flipFragment.setArguments(args);
			return flipFragment;
		}

		@Override
		public int getCount() {
			return menuDishFilter.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return menuDishFilter.get(position).getName();
		}
	}

	/**
	 * Titles a dish by its category name, looked up in MenuHelper.mapMenuCategory by category id;
	 * FragmentMealLoveDetail overrides it to read currentDish instead.
	 */
	public String getTitleFromPosition(int position, MenuDish currentDish) {

		int idCategory = menuDishFilter.get(position).getMenuCategoryId();
		String title = MenuHelper.mapMenuCategory.get(idCategory).getName();
		return title;

	}

	/**
	 * Redraws every field from the dish at mealPosition and reports the view to the server, so
	 * each call sends one click.
	 */
	private void refresh() {
		ViewPager pager = getViewPager();

		// Keeps the pager in step when the index was changed by a button rather than a swipe.
		pager.setCurrentItem(mealPosition);
		MenuDish dish = menuDishFilter.get(mealPosition);		

		String textDishDescription = dish.getDescription();
		int textLoveMe = dish.getLove();	
		boolean loveMe = dish.isLoveMe();
		
		setPrices(dish);

		this.textTitle.setText(dish.getName());
		this.textDescription.setOnTextLinkClickListener(FragmentMealDetail.this);
		setColorStateForLinks();
		loveTxt.setText(textLoveMe + "");

		// The like label stays hidden except while animateLike runs.
		loveMeTxt.setVisibility(View.INVISIBLE);
		
		if (loveMe){
			getImageButtonShare().setImageResource(R.drawable.love_red);	
		}else{
			getImageButtonShare().setImageResource(R.drawable.love_trans_white_outside);	
		}
		
		// Menu pages show the category with its first letter upper-cased, so desserts becomes
		// Desserts; top-dish pages clear that line and fill the restaurant header instead.
		if (pageType == LookEatHelper.DishDetailPageType.MENU_DETAIL) {
		
			String categoryTitle = getTitleFromPosition(mealPosition, dish);
			String newTitle = categoryTitle.substring(0, 1).toUpperCase()
					+ categoryTitle.substring(1);
			
			txtCategory.setText(newTitle);
	
		} else {
			txtCategory.setText("");
			setTopDishDetail(dish);
		}

		sendClickToServer(dish.getId());

	}

	/**
	 * Fills the top-dish header with the restaurant logo, name and location.
	 */
	private void setTopDishDetail(MenuDish dish) {

		// Clears the old logo first so the previous dish's logo does not stay visible while
		// ImageLoader fetches the new one.
		getRestaurantLogoImageView().setImageResource(0);

		ImageLoader.getInstance().displayImage(
				dish.getRestaurantPicture(), getRestaurantLogoImageView());

		String name = dish.getRestaurantName();
		String city = dish.getCity();
		String address = dish.getAddress();

		if (name != null) {
			getRestaurantNameTextView().setText(name);
		} else {
			getRestaurantNameTextView().setText("");
		}

		// The location is shown as address, a comma, then city, and only when both are present;
		// otherwise the line is blank.
		if ((address != null) && (city != null)) {
			getRestaurantAddressTextView().setText(address + ", " + city);
		} else {
			getRestaurantAddressTextView().setText("");
		}
	}

	/**
	 * Re-scans the current dish's description for linked words and styles it with white text and
	 * link colors from the link_color resource.
	 */
	private void setColorStateForLinks() {

		String description = menuDishFilter.get(mealPosition).getDescription();

		this.textDescription.setMovementMethod(LinkMovementMethod.getInstance());
		this.textDescription.gatherLinksForText(description);		

		this.textDescription.setTextColor(0xFFFFFFFF);

		ColorStateList list = null;

		// If the color list fails to load, the exception is dropped and list stays null when
		// passed to setLinkTextColor.
		try{
			list = getResources().getColorStateList(R.color.link_color);
		}catch (Exception e) {
		}


		this.textDescription.setLinkTextColor(list);

	}

	/**
	 * Starts in single-price mode with price1, then rebuilds the price list from scratch. Any
	 * non-blank price2 or price3 switches to the list: price1 8.50 with price2 12.00 gives two
	 * rows, while a price2 of only spaces keeps single mode.
	 */
	private void setPrices(MenuDish dish) {
		DecimalFormat df = new DecimalFormat("0.00");

		setSinglePrice();
		
		priceTxt.setText(dish.getPrice1());
		// Clearing first stops rows from the previous dish piling up.
		this.multiPrice.removeAllViews();

		addMultiPrice(dish.getPrice1(), dish.getPrice1Description());

		if ((dish.getPrice2() != null)&&(!dish.getPrice2().trim().isEmpty())) {
			setMultiPrices();

			addMultiPrice(dish.getPrice2(), dish.getPrice2Description());
		}

		if ((dish.getPrice3() != null)&&(!dish.getPrice3().trim().isEmpty())) {
			setMultiPrices();

			addMultiPrice(dish.getPrice3(), dish.getPrice3Description());
		}

	}

	/**
	 * Shows the separator on every row except the first, judged by the child count before the row
	 * is added.
	 */
	private void addMultiPrice(String price, String description) {
		View multiPriceLayout = getMultiPriceLayout(price, description);

		if (multiPrice.getChildCount() > 0) {
			multiPriceLayout.findViewById(
					R.id.fragment_meal_detail_multi_prices_separator)
					.setVisibility(View.VISIBLE);
		}

		multiPrice.addView(multiPriceLayout);
	}

	/**
	 * Inflates one price row without a parent and sets its price and description text.
	 */
	private View getMultiPriceLayout(String price, String description) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View multiPriceLayout = inflater.inflate(
				R.layout.fragment_meal_detail_multi_prices, null, false);

		TextView priceTxt = (TextView) multiPriceLayout
				.findViewById(R.id.fragment_meal_detail_multi_prices_price);
		TextView descTxt = (TextView) multiPriceLayout
				.findViewById(R.id.fragment_meal_detail_multi_prices_desc);

		priceTxt.setText(price);
		descTxt.setText(description);

		return multiPriceLayout;
	}

	private void setMultiPrices() {
		multiPrice.setVisibility(View.VISIBLE);
		priceTxt.setVisibility(View.GONE);
	}

	private void setSinglePrice() {
		multiPrice.setVisibility(View.GONE);
		priceTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up the dictionary id for the tapped word and fetches its definition off the UI thread.
	 */
	@Override
	public void onTextLinkClick(View textView, String clickedString) {

		int id = MenuHelper.getIDFromDictionary(clickedString);
		new GetWordAsynTask().execute(id);
	}

	/**
	 * doInBackground fetches the definition on a worker thread; onPostExecute shows it on the UI
	 * thread.
	 */
	private class GetWordAsynTask extends AsyncTask<Integer, Void, Object> {		

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground(Integer... params) {

			return fetchDefinition(params);
		}

		@Override
		protected void onPostExecute(Object result) {

			showDefinitionDialog((MenuDictionary) result);
		}

		/**
		 * Any exception from the fetch is dropped and yields null.
		 */
		protected MenuDictionary fetchDefinition(Integer... params) {

			MenuDictionary dictionary = null;
			
			try {
				JSonHelper jsonHelper = JSonHelper.getInstance();
				dictionary = jsonHelper.getDictionaryDefinition(params[0]);
			} catch (Exception e) {
			}

			return dictionary;
		}

		protected void showDefinitionDialog(MenuDictionary dictionary) {
			// no definition could be fetched
			if (dictionary == null) {
				return;
			}
			// Opens the dialog only when no dictionary dialog is already open; the dialog's click
			// listener re-applies the link styling.
			if (!DialogHelper.isDialogDictionaryIsOpen()) {
				DialogHelper.showDictionaryDialog(
						FragmentMealDetail.this, dictionary.getWord(),
						dictionary.getValue(), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setColorStateForLinks();
							}
						});
			}
		}
	}

	/**
	 * Send information about what dish has been shown.
	 */
	private void sendClickToServer(final int dishId) {

		PostExecute postExecute = new PostExecute() {			
			@Override
			public void execute() {
				Log.d("[MENU_DISH]", "click-dish sent to server.");
			}
		};
		WebserviceCallTask downloadDataTask = new WebserviceCallTask(
				postExecute);
		// The network call lives in the PreExecute passed as the task's parameter; failures are
		// logged and not rethrown, and the PostExecute only logs.
		PreExecute preExecute = new PreExecute() {
			@Override
			public void execute() {

				Log.d("[MENU_DISH]", "sending click-dish to server...");

				try {
					RestcallSession session = RestcallSession.getInstance();
					int restaurantId = session.getCurrentRestaurantId();
					JSonHelper.getInstance().sendClickDish(dishId,
							restaurantId);
				} catch (Exception e) {
					Log.e("[MENU_DISH]", "sending click-dish to server error : ", e);
				}
			}
		};

		downloadDataTask.executeThreaded(new PreExecute[] { preExecute });
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {

        // Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up always targets ScreenActivity, whichever screen opened this one.
			Intent upIntent = new Intent(this, ScreenActivity.class);
		    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
		        // This activity is NOT part of this app's task, so create a new task
		        // when navigating up, with a synthesized back stack.
		        TaskStackBuilder.from(this)
		                .addNextIntent(upIntent)
		                .startActivities();
		        finish();
		    } else {
		        // This activity is part of this app's task, so simply
		        // navigate up to the logical parent activity.
		        NavUtils.navigateUpTo(this, upIntent);
		    }
	        // Returning true marks the Home item as handled; other items go to the superclass.
	        return true;
	}
		
		return super.onOptionsItemSelected(item);
	}

	private LinearLayout getTopDishDetailHeader() {
		return (LinearLayout) findViewById(R.id.top_dish_header);
	}

	private ImageView getRestaurantLogoImageView() {
		return (ImageView) findViewById(R.id.top_dish_header_logo);
	}

	private TextView getRestaurantNameTextView() {
		return (TextView) findViewById(R.id.restaurant_name);
	}

	private TextView getRestaurantAddressTextView() {
		return (TextView) findViewById(R.id.restaurant_address);
	}
}
