/*
 * Presents the session's loved dishes as a sectioned grid, with one section per run of consecutive
 * dishes that share a restaurant id. Every count, item and title is read live from
 * RestcallSession's loved RestaurantAndDish, so the adapter keeps no copy of the data; a deletion
 * shows because the dish is removed from the session list and notifyDataSetChanged is called. Each
 * cell is filled by one of two layouts chosen by isSqures, and prices are formatted with two
 * DecimalFormat patterns. Clicking a cell's delete frame removes the dish through JSonHelper and
 * from the session list, and clicking its image starts FragmentMealLoveDetail with the dish list
 * and the clicked position.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velosmobile.utils.SectionableAdapter;
import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.menudish.CategoryTitle;
import com.calmelix.restcall.fragment.menudish.FragmentMealDetail;
import com.calmelix.restcall.fragment.menudish.FragmentMealLoveDetail;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.RestcallSession;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.model.RestaurantAndDish;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Sectioned adapter listing the loved dishes, grouped by restaurant.
 */
public class AdapterDishLoved extends SectionableAdapter
 {


    /**
     * isSqures picks the square layout and the fill path that shows a description; showSection,
     * when false, hides a header's linear layout whenever that header has a category background
     * image.
     */
    private boolean isSqures, showSection;
    /**
     * Used for prices with a fractional part and always shows two decimals, so 4.5 becomes "4.50".
     */
    private DecimalFormat priceDecimalFormatter = new DecimalFormat("0.00");
    /**
     * Used for whole prices, where the optional "#" digits drop trailing zeros, so 12.0 becomes
     * "12".
     */
    private DecimalFormat wholePriceDecimalFormatter = new DecimalFormat("0.##");
    LayoutInflater layoutInflater;
    Activity activity;

    /**
     * Layout and id arguments go straight to SectionableAdapter. The inflater is also kept here
     * for inflating cells, and the activity is kept for resources and for starting screens.
     */
    public AdapterDishLoved(Activity activity, LayoutInflater inflater, int rowLayoutId, int
            headerTextId, int headerId,
                       int itemHolderId, int columns, int spacerId,
                       boolean isSqures, boolean showSection) {
        super(inflater, rowLayoutId, headerTextId, headerId,
                itemHolderId, columns, spacerId);
        this.layoutInflater = inflater;
        this.activity = activity;
        this.isSqures = isSqures;
        this.showSection = showSection;
    }


    /**
     * Returns white or black from the isTextColorWhite flag of the restaurant fetched with the
     * given section.
     */
    @Override
    protected int a(int section) {
        // Here the section is looked up as a key of the restaurants map, keyed by restaurant id.
        if (getRestaurantsAndDishes().getRestaurants().get(section).isTextColorWhite()){
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    /**
     * A header is styled only when position lies inside the dish list, using that dish's category
     * settings. A background URL makes the linear layout transparent and loads the image. Without
     * one, the white-text flag picks a black backdrop, and otherwise a white one. Positions past
     * the list skip the styling but still reach the super call.
     */
    @Override
    protected void a(final int position, View headerView) {
        if (getRestaurantsAndDishes().getDishes().size() > position) {
            final MenuDish menuDish = getRestaurantsAndDishes().getDishes().get(position);
            LinearLayout headerLinearLayout = (LinearLayout) headerView.findViewById(R.id.linearlayout_header);
            ImageView bgImageView = (ImageView) headerView.findViewById(R.id.menu_section_background_image);
            // getCategoryBackgroundUrl must not return null, because isEmpty is called on it
            // directly.
            if (!menuDish.getCategoryBackgroundUrl().isEmpty()) {
            headerLinearLayout.setBackgroundColor(headerView.getResources().getColor(R.color.transparent));
                ImageLoader.getInstance().displayImage(menuDish.getCategoryBackgroundUrl(), bgImageView);
                if(!showSection) {
                    headerLinearLayout.setVisibility(View.GONE);
                }
            } else if (menuDish.isCategoryTextColorWhite()) {
                headerLinearLayout.setBackgroundColor(headerView.getResources().getColor(R.color.black));
                bgImageView.setBackgroundColor(headerView.getResources().getColor(R.color.black));
            } else {
                headerLinearLayout.setBackgroundColor(headerView.getResources().getColor(R.color.white));
                bgImageView.setBackgroundColor(headerView.getResources().getColor(R.color.white));
            }
            LinearLayout linLayDishFrame = (LinearLayout) headerView.findViewById(R.id.adapter_menu_dish_layout);
            // A zero-duration animation to translationX 0 puts the dish frame back at its resting
            // place at once, clearing any horizontal offset left on a reused view.
            linLayDishFrame.animate().translationX(0).setDuration(0).start();
        }
        super.a(position,headerView);
    }

    /**
     * Indexes the flat dish list directly, so a pos out of range throws.
     */
    @Override
    public Object getItem(int pos) {
        return getRestaurantsAndDishes().getDishes().get(pos);
    }


    @Override
    protected int a() {
        // Counts every dish across all restaurants.
        return getRestaurantsAndDishes().getDishes().size();
    }

    @Override
    protected int b() {
        // Counts the restaurants held in the session data.
        return getRestaurantsAndDishes().getRestaurants().size();
    }

    /**
     * Counts the dishes of one section by walking the flat list and advancing the section index i
     * each time a dish's restaurant id differs from the previous dish's, so dishes must already be
     * grouped by restaurant. For example, ids 5,5,8,5 map to sections 0,0,1,2: section 0 counts 2
     * and section 2 counts 1, even though restaurant 5 appears in both.
     */
    @Override
    protected int b(int section) {
        int count = 0;
        int prevRestaurantId = -1, i = 0;
        for (MenuDish d : getRestaurantsAndDishes().getDishes()) {
            // prevRestaurantId starts at -1, so the first dish never advances i; this relies on
            // restaurant ids being non-negative.
            if (prevRestaurantId >= 0 && d.getRestaurantId() != prevRestaurantId) {
                i++;
            }
            prevRestaurantId = d.getRestaurantId();
            if (i == section) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected int c(int section) {
        // Reads the restaurant id of the dish found at index section in the flat dish list.
        return getRestaurantsAndDishes().getDishes().get(section).getRestaurantId();
    }

    @Override
    protected String e(int section) {
        return "";
    }

    /**
     * Builds a CategoryTitle whose category is the name of the restaurant at index, leaving its
     * other fields at their defaults.
     */
    @Override
    protected CategoryTitle d(int index) {
        CategoryTitle title = new CategoryTitle();
        title.category = getRestaurantsAndDishes().getRestaurants().get(index).getName();
        return title;
    }

    /**
     * Fills the cell for the dish at position and inflates the layout chosen by isSqures only when
     * no view is supplied. A supplied view must come from the same layout, because every id below
     * is looked up on it.
     */
    @Override
    protected void a(View v, final int position) {
        final MenuDish menuItem = getRestaurantsAndDishes().getDishes().get(position);
        int viewLayout = isSqures ? R.layout.adapter_menu_item_new : R.layout.adapter_menu_item;
        View row = v;
        if (v == null) {
            row = layoutInflater.inflate(viewLayout, null, false);
        }
        final TextView name, price;
        ImageView icon;
        FrameLayout deleteFrame;
        TextView love;
        name = (TextView) row.findViewById(R.id.adapter_menu_name);
        price = (TextView) row.findViewById(R.id.adapter_menu_prais);
        icon = (ImageView) row.findViewById(R.id.adapter_menu_icon);
        love = (TextView) row.findViewById(R.id.adapter_menu_love_txt);
        deleteFrame = (FrameLayout) row.findViewById(R.id.adapter_menu_delete_btn);
        // Clearing the icon first stops a reused view from showing the previous dish's picture
        // while the new one loads.
        icon.setImageResource(android.R.color.transparent);

        if (isSqures) {
            TextView description = (TextView) row.findViewById(R.id.adapter_menu_desc);
            setListMenuView(row, name, description, price, icon, love, menuItem);
        } else {
            setFullView(name, price, icon, love, menuItem);
        }

        LinearLayout linLayDishFrame = (LinearLayout) row.findViewById(R.id.adapter_menu_dish_layout);

        // The dish frame is forced to white on every fill, whichever layout is used.
        linLayDishFrame.setBackgroundColor(row.getResources().getColor(R.color.white));

       // Delete first removes the dish remotely via JSonHelper. The session list removal and the
       // refresh run only if that call does not throw, and any exception is only printed. position
       // is the value captured when this cell was filled.
       deleteFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItem.getId();
                try {
                    JSonHelper.getInstance().deleteLoveDish(menuItem.getId());
                    // Removing the dish from the session list is what drops it from the grid,
                    // since every count and lookup here reads that list.
                    RestcallSession.getInstance().getRestaurantsAndDishsLoved().getDishes().remove(position);
                    AdapterDishLoved.this.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Open the detail screen of the clicked dish

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showToast("position : " + position);
                // A dish with id 0 opens nothing. Any other dish sends the whole dish list and the
                // clicked position to FragmentMealLoveDetail, which is started as an activity.
                if (menuItem.getId() != 0) {
                    Intent intent = new Intent(activity, FragmentMealLoveDetail.class);
                    Bundle bundle = new Bundle();
            bundle.putInt(MenuHelper.DISH_POSITION, position);
                    intent.putExtras(bundle);
            // The cast succeeds only if the dish list's runtime type is Serializable; otherwise it
            // throws ClassCastException.
            intent.putExtra(MenuHelper.DISH_LIST, (Serializable) AdapterDishLoved.this
                            .getRestaurantsAndDishes().getDishes());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Starts FragmentMealDetail at position 0 and passes the whole RestaurantAndDish object under
     * DISH_LIST; that object must be Serializable for the cast to work.
     */
    public void popFirstDish(){
        Intent intent = new Intent(activity, FragmentMealDetail.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MenuHelper.DISH_POSITION, 0);
        intent.putExtras(bundle);
        intent.putExtra(MenuHelper.DISH_LIST, (Serializable) getRestaurantsAndDishes());
        activity.startActivity(intent);
    }


    /**
     * Fills a non-square cell with the name, price, love count text and picture; no description is
     * shown on this path.
     */
    private void setFullView(TextView name, TextView price, ImageView icon, TextView
            love, MenuDish menuDish) {
        name.setText(menuDish.getName());
        // price % 1 == 0 tests for a whole value: 7.0 gives "7" through the whole-price pattern,
        // while 7.25 gives "7.25" through the two-decimal pattern.
        if (menuDish.getPrice() % 1 == 0) {
            price.setText(wholePriceDecimalFormatter.format(menuDish.getPrice()));
        } else {
            price.setText(priceDecimalFormatter.format(menuDish.getPrice()));
        }

        name.setVisibility(View.VISIBLE);
        price.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        // getQuantityString picks the plural form from the love count and also formats that count
        // into the text, and a leading space is added in front.
        love.setText(" " + activity.getResources().getQuantityString(R.plurals.adapter_menu_love_number, menuDish.getLove(),
                menuDish.getLove()));
        String picture = menuDish.getPictureUrl();
        ImageLoader.getInstance().displayImage(picture, icon);
    }


    /**
     * Fills a square cell. It differs from setFullView by adding the description and by using
     * setPrice for up to three prices, and it forces the description and price text to black.
     */
    private void setListMenuView(View row, TextView name, TextView description, TextView price, ImageView icon,
                                 TextView love,
                                 MenuDish menuItem) {
        name.setText(menuItem.getName());
        setPrice(price, menuItem);
        love.setText(" " + this.activity.getResources().getQuantityString(R.plurals.adapter_menu_love_number, menuItem
                .getLove(), menuItem.getLove()));
        description.setText(menuItem.getDescription());
        name.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
        price.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        description.setTextColor(Color.BLACK);

        price.setTextColor(Color.BLACK);
        String picture = menuItem.getPictureUrl();
        ImageLoader.getInstance().displayImage(picture, icon);
    }

    /**
     * Set price for plates menu. A plate menu can have 1,2 or 3 prices.
     *
     * @param price:     TextView that display price(s)
     * @param menuDish
     */
    private void setPrice(TextView price, MenuDish menuDish) {
        String prices;
        if (menuDish.getPrice() % 1 == 0) {
            prices = wholePriceDecimalFormatter.format(menuDish.getPrice());
        } else {
            prices = priceDecimalFormatter.format(menuDish.getPrice());
        }
        // The second and third prices are strings, appended as given only when they are not blank;
        // for example, 10.0, "12.5" and "" produce "10/12.5".
        if (menuDish.getPrice2() != null && !menuDish.getPrice2().trim().isEmpty()) {
            prices += "/" + menuDish.getPrice2();
        }
        if (menuDish.getPrice3() != null && !menuDish.getPrice3().trim().isEmpty()) {
            prices += "/" + menuDish.getPrice3();
        }
        price.setText(prices);
    }


    /**
     * The adapter's only data source, read again from the RestcallSession singleton on every call.
     */
    public RestaurantAndDish getRestaurantsAndDishes() {
        return RestcallSession.getInstance().getRestaurantsAndDishsLoved();
    }

}
