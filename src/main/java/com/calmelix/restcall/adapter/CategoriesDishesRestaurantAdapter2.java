/*
 * Builds one scrolling list of a restaurant's dishes grouped by category, with a title row before
 * each category that has at least one dish. The constructor fills one mixed list in which String
 * entries are titles and SocialDish entries are dishes. It also passes the dishes alone, in the
 * same order, to LookEatHelper.setDishCategoryList. The RecyclerView then reads that list:
 * getItemViewType tells the two row kinds apart by Java type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the rating badge and up to seven pictures. The first
 * title and taps on dish rows go to the CategoriesAdapterListener given to the constructor.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.SocialDishDetailActivity;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;

import java.util.ArrayList;
import java.util.List;

public class CategoriesDishesRestaurantAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CATEGORY_TITLE = 0;
    private static final int TYPE_DISH = 1;
    private Context context;
    /**
     * Raw list that mixes category title Strings with SocialDish objects. A title always comes
     * right before the dishes of its category, and every later method tells the two kinds apart
     * with instanceof.
     */
    private List data = new ArrayList<>();
    private SocialMenuData socialMenuData;
    private CategoriesAdapterListener listener;

    /**
     * The rows are built only here, through fillData, so the list is fixed for the life of this
     * adapter instance.
     */
    public CategoriesDishesRestaurantAdapter2(Context context, SocialMenuData socialMenuData, CategoriesAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.socialMenuData = socialMenuData;
        fillData();
        // With no category that has a dish, data is empty and there is no first title to give.
        // When data is not empty, entry 0 is always a title String.
        if (!data.isEmpty()) {
            listener.onCategoryListFinished((String) data.get(0));
        }
    }

    /**
     * Walks the categories in the order LookEatHelper returns them and appends each one's title
     * followed by its dishes, skipping categories with no dish. A dish whose category id matches
     * no listed category never appears. Example: categories 1, 2 and 3, with dishes p1 and p2 in 1
     * and d1 in 3, give data [title1, p1, p2, title3, d1] and the dish list [p1, p2, d1].
     */
    private void fillData() {
        List<SocialAddDishCategory> categories = LookEatHelper.getSocialAddDishCategories();
        List tmpList = new ArrayList();
        for (SocialAddDishCategory category : categories) {
            List<SocialDish> dishes = getDishesForCategory(category.getId());
            if (!dishes.isEmpty()) {
                data.add(category.getCategoryName());
                data.addAll(dishes);
                // tmpList holds only dishes, so a dish's index there is its data index minus the
                // number of titles above it.
                tmpList.addAll(dishes);
            }
        }
        // Hands the flat dish order to LookEatHelper each time an adapter is built.
        LookEatHelper.setDishCategoryList(tmpList);
    }

    /**
     * Compares each dish's String category id with the int id written out in decimal, so an id
     * stored as "07" would not match 7. Keeps the menu's dish order and scans every dish once for
     * each category.
     */
    private List<SocialDish> getDishesForCategory(int categoryId) {
        List<SocialDish> dishes = new ArrayList<>();
        for (SocialDish dish : socialMenuData.getDishes()) {
            if (dish.getCategoryId().equals(categoryId + ""))
                dishes.add(dish);
        }
        return dishes;
    }


    /**
     * Reads data directly, so a position outside 0 to getItemCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public boolean isCategoryView(int position) {
        return getItemViewType(position) == TYPE_CATEGORY_TITLE;
    }

    /**
     * Returns the title at exactly that position, or an empty string when the row there is a dish.
     */
    public String getCategoryName(int previousDishPosition) {
        String categoryBefore = "";
        if (isCategoryView(previousDishPosition)) {
            categoryBefore = (String) data.get(previousDishPosition);
        }
        return categoryBefore;
    }

    /**
     * Scans upward from the row above position and returns the nearest title. When there is no
     * title above, as at position 0, it falls back to the title at position itself, or an empty
     * string. Example with [title1, p1, p2, title3, d1]: 4 gives title3, 3 gives title1, 0 gives
     * title1.
     */
    public String getCategoryBeforeName(int position) {
        for (int i = position - 1; i >= 0; i--) {
            Object item = data.get(i);
            if (item instanceof String)
                return (String) item;
        }

        return getCategoryName(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Any entry that is not a String counts as a dish, so only these two type values ever reach
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        if (item instanceof String)
            return TYPE_CATEGORY_TITLE;
        else
            return TYPE_DISH;
    }

    /**
     * The layout is picked by row kind. The exception can only be reached with a view type that
     * getItemViewType never returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (viewType == TYPE_CATEGORY_TITLE) {
            View view = mInflater.inflate(R.layout.category_dish_view_item, parent, false);
            return new CategoriesTitleViewHolder(view);
        }

        if (viewType == TYPE_DISH) {
            View view = mInflater.inflate(R.layout.top_dish_view_item, parent, false);
            return new TopDishViewHolder(view);
        }

        throw new IllegalStateException("Invalid type, this type ot items " + viewType + " can't be handled");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = data.get(position);
        // The item view's id is reset on every bind, so a recycled view carries its current
        // adapter position.
        holder.itemView.setId(position);
        if (getItemViewType(position) == TYPE_CATEGORY_TITLE) {
            CategoriesTitleViewHolder categoriesHolder = (CategoriesTitleViewHolder) holder;
            categoriesHolder.categoryNameText.setText((String) item);
        } else {
            // The counters show the full picture count plus the likes and comments numbers, even
            // when there are more than seven pictures.
            TopDishViewHolder bindHolder = (TopDishViewHolder) holder;

            bindHolder.dishNameText.setText(((SocialDish) item).getName());
            bindHolder.picsCounterText.setText(((SocialDish) item).getPicturesArray().size() + "");
            bindHolder.likesCounterText.setText(((SocialDish) item).getLikesNumber() + "");
            bindHolder.ratingCounterText.setText(((SocialDish) item).getCommentsNumber() + "");

            // The average feedback string is split at dots into integer and tenth text, and only
            // the first digit after the dot is kept, without rounding. Example: "3.75" gives "3"
            // and "7", "4" gives "4" and no tenth, and "4.0" gives a tenth of "0", which is hidden
            // below.
            String feedbackString = ((SocialDish) item).getAverageFeedback();
            String[] array = feedbackString != null ? feedbackString.split("\\.") : new String[0];
            String feedbackIntegerPart = "", feedbackTenthPart = "";
            if (feedbackString != null) {
                if (array.length == 2) {
                    feedbackIntegerPart = array[0];
                    feedbackTenthPart = array[1].charAt(0) + "";
                } else if (array.length == 1) {
                    feedbackIntegerPart = array[0];
                }
                bindHolder.ratingIntegerText.setText(feedbackIntegerPart);
                bindHolder.ratingTenthText.setText(feedbackTenthPart);
                // Double.valueOf throws NumberFormatException for text that is not a number, so a
                // non-null feedback string must parse as a double.
                double roundOff = Double.valueOf(feedbackString);
                // hide the rating when there is none
                if (roundOff == 0) {
                    bindHolder.ratingCircle.setVisibility(View.GONE);
                    bindHolder.ratingIntegerText.setVisibility(View.GONE);
                    bindHolder.ratingTenthText.setVisibility(View.GONE);
                    bindHolder.ratingDotText.setVisibility(View.GONE);
                } else {
                    bindHolder.ratingCircle.setVisibility(View.VISIBLE);
                    bindHolder.ratingIntegerText.setVisibility(View.VISIBLE);
                    bindHolder.ratingTenthText.setVisibility(View.VISIBLE);
                    bindHolder.ratingDotText.setVisibility(View.VISIBLE);
                }

                // Colour bands: 2 or less is low and red, above 2 and below 4 is mid and yellow,
                // and 4 or more is high and green. Example: 3.75 is mid, 2.0 is still low. A zero
                // rating also gets the low drawable, though it was hidden just above.
                int color;
                if (roundOff <= 2) {
                    bindHolder.ratingCircle.setImageResource(R.drawable.dish_rating_low);
                    color = ContextCompat.getColor(context, R.color.social_red);
                } else if (roundOff > 2 && roundOff < 4) {
                    bindHolder.ratingCircle.setImageResource(R.drawable.dish_rating_mid);
                    color = ContextCompat.getColor(context, R.color.social_yellow);
                } else {
                    bindHolder.ratingCircle.setImageResource(R.drawable.dish_rating_high);
                    color = ContextCompat.getColor(context, R.color.social_green);
                }
                // When the tenth digit is absent or "0", the dot and tenth are hidden, so 4.0
                // shows as 4. Otherwise they are shown again only for a non-zero rating, which
                // keeps a 0 rating fully hidden.
                if (feedbackTenthPart.isEmpty() || feedbackTenthPart.matches("0")) {
                    bindHolder.ratingTenthText.setVisibility(View.GONE);
                    bindHolder.ratingDotText.setVisibility(View.GONE);
                } else {
                    if (roundOff != 0) {
                        bindHolder.ratingTenthText.setVisibility(View.VISIBLE);
                        bindHolder.ratingDotText.setVisibility(View.VISIBLE);
                    }
                }
                bindHolder.ratingIntegerText.setTextColor(color);
                bindHolder.ratingTenthText.setTextColor(color);
                bindHolder.ratingDotText.setTextColor(color);

            } else {
                //default with 0
                bindHolder.ratingCircle.setVisibility(View.VISIBLE);
                // Both branches set every visibility explicitly because a recycled holder can
                // still carry the previous dish's badge state.
                bindHolder.ratingIntegerText.setVisibility(View.VISIBLE);
                bindHolder.ratingIntegerText.setText("0");
                bindHolder.ratingIntegerText.setTextColor(ContextCompat.getColor(context, R.color.social_red));
                bindHolder.ratingTenthText.setVisibility(View.GONE);
                bindHolder.ratingDotText.setVisibility(View.GONE);
                bindHolder.ratingCircle.setImageResource(R.drawable.dish_rating_low);
            }


            // Fills at most seven slots: index 0 is the main image and 1 to 6 are the small
            // pictures. Each slot is blanked before its load starts so a recycled row does not
            // show an earlier dish's image while the new one loads.
            int counter = 0;
            for (String path : ((SocialDish) item).getPicturesArray()) {
                if (counter >= 7)
                    break;
                bindHolder.getPicImageView(counter).setImageResource(0);
                ImageLoader.getInstance().displayImage(path, bindHolder.getPicImageView(counter));
                counter++;
            }

            // Blanks the slots beyond the dish's picture count. With 3 pictures, slots 3 to 6 end
            // up empty.
            for (int i = counter; i < 7; i++) {
                bindHolder.getPicImageView(i).setImageResource(0);
            }

            // The click listener is replaced on every bind, so a recycled row reports the dish now
            // bound to it.
            bindHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDishClicked((SocialDish) item);
                }
            });
        }
    }

    private void goToSocialDishDetailActivity() {
        Intent intent = new Intent(context, SocialDishDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds one dish row's views. The seven picture views are reached by index through
     * getPicImageView.
     */
    public static class TopDishViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage, smallPic1, smallPic2, smallPic3, smallPic4, smallPic5, smallPic6, ratingCircle;
        TextView dishNameText, picsCounterText, likesCounterText, ratingCounterText, ratingIntegerText, ratingTenthText, ratingDotText;

        public TopDishViewHolder(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.imageView2);
            smallPic1 = itemView.findViewById(R.id.small_pic_1);
            smallPic2 = itemView.findViewById(R.id.small_pic_2);
            smallPic3 = itemView.findViewById(R.id.small_pic_3);
            smallPic4 = itemView.findViewById(R.id.small_pic_4);
            smallPic5 = itemView.findViewById(R.id.small_pic_5);
            smallPic6 = itemView.findViewById(R.id.small_pic_6);
            dishNameText = itemView.findViewById(R.id.dish_name);
            picsCounterText = itemView.findViewById(R.id.pics_counter);
            likesCounterText = itemView.findViewById(R.id.likes_counter);
            ratingCounterText = itemView.findViewById(R.id.rating_counter);
            ratingIntegerText = itemView.findViewById(R.id.rating_integer);
            ratingTenthText = itemView.findViewById(R.id.rating_tenth);
            ratingDotText = itemView.findViewById(R.id.rating_dot);
            ratingCircle = itemView.findViewById(R.id.rating_circle);
        }

        /**
         * Maps 0 to the main image and 1 to 6 to the small pictures in order. Any other index
         * returns the sixth small picture.
         */
        public ImageView getPicImageView(int index) {
            switch (index) {
                case 0:
                    return mainImage;
                case 1:
                    return smallPic1;
                case 2:
                    return smallPic2;
                case 3:
                    return smallPic3;
                case 4:
                    return smallPic4;
                case 5:
                    return smallPic5;
                case 6:
                    return smallPic6;
            }
            return smallPic6;
        }


    }

    /**
     * Holds the single text view of a category title row.
     */
    public static class CategoriesTitleViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameText;

        public CategoriesTitleViewHolder(View itemView) {
            super(itemView);
            categoryNameText = itemView.findViewById(R.id.category_name);

        }
    }

    /**
     * onCategoryListFinished is called once from the constructor with the first category title,
     * and not at all when no category has a dish.
     * onDishClicked fires when a dish row is tapped.
     */
    public interface CategoriesAdapterListener {
        void onCategoryListFinished(String nameOfCategoryPointed);

        void onDishClicked(SocialDish dish);
    }
}
