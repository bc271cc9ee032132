/*
 * Shows the ratings of one dish, one row per rating. Each row has the rater's name and picture,
 * the time since the rating, its text, the numeric feedback and a matching image, and the
 * restaurant's name. The restaurant name and city are fixed when the adapter is built and are the
 * same on every row. addNewItems replaces the rows by refilling the same list object, then
 * redraws.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.DateHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.model.socialMenu.SocialRating;
import com.calmelix.restcall.model.socialMenu.SocialUser;

import java.util.Date;
import java.util.List;

public class SocialDishRatingsAdapter extends RecyclerView.Adapter<SocialDishRatingsAdapter.RatingViewHolder> {

    /**
     * Owned by the caller and changed in place by addNewItems, so it must be a mutable list.
     */
    private List<SocialRating> socialRatings;
    private Context context;
    private String restaurantName;
    private String restaurantCity;

    public SocialDishRatingsAdapter(Context context, List<SocialRating> socialRatings, String restaurantName, String restaurantCity) {
        this.context = context;
        this.socialRatings = socialRatings;
        this.restaurantName = restaurantName;
        this.restaurantCity = restaurantCity;
    }

    /**
     * Empties the held list and copies the new items into it, then redraws every row.
     */
    public void addNewItems(List<SocialRating> newItems) {
        socialRatings.clear();
        socialRatings.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return socialRatings.size();
    }

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.social_menu_dish_comment_item_layout, viewGroup, false);
        return new RatingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RatingViewHolder ratingViewHolder, int i) {

        // The row's view id becomes its position in the list.
        ratingViewHolder.itemView.setId(i);

        SocialRating socialRating = socialRatings.get(i);

        // A null entry returns before any view is touched, so the row keeps whatever it last
        // showed.
        if (socialRating == null) return;

        Date date = socialRating.getDate();
        String description = socialRating.getDescription();
        String feedback = socialRating.getFeedback();
        SocialUser socialUser = socialRating.getUser();
        // Name and picture are cleared, then set only when there is a user, and the picture only
        // for a non-empty URL.
        ImageLoader.getInstance().cancelDisplayTask(ratingViewHolder.personPicture);
        ratingViewHolder.personPicture.setImageDrawable(null);
        ratingViewHolder.personName.setText(null);
        if (socialUser != null) {
            String userName = socialUser.getName();
            String pictureUrl = socialUser.getPictureUrl();
            if (!StringHelper.isEmpty(pictureUrl))
                ImageLoader.getInstance().displayImage(pictureUrl, ratingViewHolder.personPicture);
            ratingViewHolder.personName.setText(userName);
        }
        String sinceStr = DateHelper.getStringSince(date,context);
        ratingViewHolder.dateText.setText(sinceStr);
        ratingViewHolder.descriptionText.setText(description);
        // feedback must be a whole-number string. Integer.parseInt throws NumberFormatException on
        // null or on text such as "4.5".
        int feedbackInt = Integer.parseInt(feedback);
        ratingViewHolder.ratingIntegerText.setText(feedback);
        // An empty city shows the name alone. Otherwise both are joined, so "Bistro" and "Lyon"
        // give "Bistro , Lyon".
        if (StringHelper.isEmpty(restaurantCity)) {
            ratingViewHolder.restaurantNameText.setText(restaurantName);
        } else {
            String restaurantText = String.format("%s , %s", restaurantName, restaurantCity);
            ratingViewHolder.restaurantNameText.setText(restaurantText);
        }
        // Values 1 to 5 pick the image of the same number. Any other value, such as 0 or 7, shows
        // the _0 image.
        switch (feedbackInt) {
            case 1:
                ratingViewHolder.ratingImage.setImageResource(R.drawable.social_menu_dish_comment_1);
                break;

            case 2:
                ratingViewHolder.ratingImage.setImageResource(R.drawable.social_menu_dish_comment_2);
                break;

            case 3:
                ratingViewHolder.ratingImage.setImageResource(R.drawable.social_menu_dish_comment_3);
                break;

            case 4:
                ratingViewHolder.ratingImage.setImageResource(R.drawable.social_menu_dish_comment_4);
                break;

            case 5:
                ratingViewHolder.ratingImage.setImageResource(R.drawable.social_menu_dish_comment_5);
                break;

            default:
                ratingViewHolder.ratingImage.setImageResource(R.drawable.social_menu_dish_comment_0);
                break;
        }

    }

    /**
     * Finds each child view once per inflated row so binding does no lookups.
     */
    public static class RatingViewHolder extends RecyclerView.ViewHolder {
        ImageView personPicture;
        ImageView ratingImage;
        TextView personName;
        TextView restaurantNameText;
        TextView dateText;
        TextView ratingIntegerText;
        TextView descriptionText;

        public RatingViewHolder(View itemView) {
            super(itemView);
            personPicture = (ImageView) itemView.findViewById(R.id.comment_person_picture);
            ratingImage = (ImageView) itemView.findViewById(R.id.comment_rating_image);
            personName = (TextView) itemView.findViewById(R.id.comment_person_name);
            restaurantNameText = (TextView) itemView.findViewById(R.id.comment_restaurant_name);
            dateText = (TextView) itemView.findViewById(R.id.comment_date);
            ratingIntegerText = (TextView) itemView.findViewById(R.id.comment_rating_integer);
            descriptionText = (TextView) itemView.findViewById(R.id.comment_description);

        }
    }
}
