/*
 * Shows a restaurant's dishes as cards, sorted once in the constructor so the most liked come
 * first. Each card shows the dish name, passed through TextHighlightHelper with the current filter
 * text, and counts of pictures, likes and comments. It also shows the average rating, split into a
 * whole part and one tenth digit with a coloured circle, and up to seven pictures. A card click
 * hands its dish to the ClickListener. setFilterText only redraws the cards; it does not remove
 * any.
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
import com.calmelix.restcall.helper.TextHighlightHelper;
import com.calmelix.restcall.model.socialMenu.SocialDish;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopDishesRestaurantAdapter2 extends RecyclerView.Adapter<TopDishesRestaurantAdapter2.TopDishViewHolder> {

    private List<SocialDish> socialDishes;
    private Context context;
    /**
     * Starts empty and is passed, with each dish name, to TextHighlightHelper on every bind.
     */
    private String filterText = "";

    private ClickListener listener;


    public interface ClickListener {
        void onDishClicked(SocialDish socialDish);

    }

    /**
     * sortList reorders the caller's list in place. Dishes added to that list later are not
     * re-sorted.
     */
    public TopDishesRestaurantAdapter2(Context context, List<SocialDish> socialDishes, ClickListener listener) {
        this.context = context;
        this.socialDishes = socialDishes;
        this.listener = listener;
        sortList();

    }

    /**
     * Every card is redrawn so the names are highlighted again with the new text. The number of
     * cards stays the same.
     */
    public void setFilterText(String filterText) {
        this.filterText = filterText;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return socialDishes.size();
    }

    @Override
    public TopDishViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.top_dish_view_item, viewGroup, false);
        return new TopDishViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TopDishViewHolder dishViewHolder, int i) {

        dishViewHolder.itemView.setId(i);

        final SocialDish socialDish = socialDishes.get(i);

        // A new listener is set on each bind so it captures the dish now at this position.
        // listener must be non-null or the click throws.
        dishViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDishClicked(socialDish);
            }
        });

        TextHighlightHelper.highlightFilterdText(socialDish.getName(),
                filterText, ContextCompat.getColor(context, R.color.black), dishViewHolder.dishNameText);
        // getPicturesArray must not return null, since its size is read here and it is looped over
        // below.
        dishViewHolder.picsCounterText.setText("" + socialDish.getPicturesArray().size());
        dishViewHolder.likesCounterText.setText("" + socialDish.getLikesNumber());
        dishViewHolder.ratingCounterText.setText("" + socialDish.getCommentsNumber());
        String feedback = socialDish.getAverageFeedback();
        String feedbackInteger= "";
        String feedbackTenth= "";
        if (feedback != null) {

            // Splits on a literal dot. "3.75" gives "3" and "75", so the whole part is "3" and the
            // tenth is "7", with the rest dropped rather than rounded. "4" gives only the whole
            // part, with no tenth.
            String str[] = feedback.split("\\.");
            if (str.length == 2) {
                feedbackInteger = str[0];
                feedbackTenth = str[1].charAt(0)+"";
            } else if (str.length == 1) {
                feedbackInteger = str[0];
            }
            dishViewHolder.ratingIntegerText.setText(feedbackInteger);
            dishViewHolder.ratingTenthText.setText(feedbackTenth);

            // Double.valueOf throws NumberFormatException if the average is not a number.
            double d = Double.valueOf(feedback);

            int iconResource;
            int textColor;

            // A zero average hides the circle and all digits. The colour below is still chosen,
            // but nothing shows it.
            if (d == 0) {
                dishViewHolder.ratingCircle.setVisibility(View.GONE);
                dishViewHolder.ratingIntegerText.setVisibility(View.GONE);
                dishViewHolder.ratingTenthText.setVisibility(View.GONE);
                dishViewHolder.ratingDotText.setVisibility(View.GONE);
            } else {
                dishViewHolder.ratingCircle.setVisibility(View.VISIBLE);
                dishViewHolder.ratingIntegerText.setVisibility(View.VISIBLE);
                dishViewHolder.ratingTenthText.setVisibility(View.VISIBLE);
                dishViewHolder.ratingDotText.setVisibility(View.VISIBLE);
            }


            // Bands: 2 or less is low and red, strictly between 2 and 4 is mid and yellow, 4 or
            // more is high and green. For example 3.75 is mid, 2.0 is low and 4.0 is high.
            if (d <= 2) {
                iconResource = R.drawable.dish_rating_low;
                textColor = ContextCompat.getColor(context, R.color.social_red);
            } else if (d < 4 && d > 2) {
                iconResource = R.drawable.dish_rating_mid;
                textColor = ContextCompat.getColor(context, R.color.social_yellow);
            } else {
                iconResource = R.drawable.dish_rating_high;
                textColor = ContextCompat.getColor(context, R.color.social_green);
            }

            // A missing tenth or a tenth of exactly "0" hides the dot and digit, so "4.0" shows as
            // "4".
            if (feedbackTenth.isEmpty() || feedbackTenth.matches("0")) {
                dishViewHolder.ratingTenthText.setVisibility(View.GONE);
                dishViewHolder.ratingDotText.setVisibility(View.GONE);
            } else {
                // For a zero average the views stay hidden as set above.
                if (d != 0) {
                    dishViewHolder.ratingTenthText.setVisibility(View.VISIBLE);
                    dishViewHolder.ratingDotText.setVisibility(View.VISIBLE);
                }
            }

            dishViewHolder.ratingCircle.setImageResource(iconResource);

            dishViewHolder.ratingIntegerText.setTextColor(textColor);
            dishViewHolder.ratingTenthText.setTextColor(textColor);
            dishViewHolder.ratingDotText.setTextColor(textColor);

        } else {
            // no feedback yet
            dishViewHolder.ratingIntegerText.setText("0");
            // A null average shows a red "0" on the low circle, while an average of "0" hides the
            // rating altogether.
            dishViewHolder.ratingIntegerText.setTextColor(ContextCompat.getColor(context, R.color.social_red));
            dishViewHolder.ratingTenthText.setVisibility(View.GONE);
            dishViewHolder.ratingDotText.setVisibility(View.GONE);
            dishViewHolder.ratingCircle.setImageResource(R.drawable.dish_rating_low);
            // Set back to visible because a recycled card may have hidden these views while bound
            // to a zero-rated dish.
            dishViewHolder.ratingCircle.setVisibility(View.VISIBLE);
            dishViewHolder.ratingIntegerText.setVisibility(View.VISIBLE);
        }

        // Slots 0 to 6 are the main picture and six small ones. Each slot is blanked before
        // loading so a recycled card does not flash the old picture. Pictures past the seventh are
        // not loaded.
        int imageCounter = 0;
        for (String imageUrl : socialDish.getPicturesArray()) {
            if (imageCounter >= 7)
                break;
            if (imageCounter < 7) {
                dishViewHolder.getPicImageView(imageCounter).setImageResource(0);
            }
            ImageLoader.getInstance().displayImage(imageUrl, dishViewHolder.getPicImageView(imageCounter));
            imageCounter++;
        }
        // Blanks the slots the loop did not reach. With 3 pictures, slots 3 to 6 are cleared.
        for (int j = imageCounter; j < 7; j++) {
            dishViewHolder.getPicImageView(j).setImageResource(0);
        }

    }

    // most liked dishes first
    private void sortList() {
        // Sorts by like count, highest first. Collections.sort is stable, so dishes with equal
        // likes keep their order. Likes 5, 12, 5 become 12, 5, 5.
        Collections.sort(socialDishes, new Comparator<SocialDish>() {
            @Override
            public int compare(SocialDish socialDish, SocialDish t1) {

                if (socialDish.getLikesNumber() > t1.getLikesNumber()) {
                    return -1;
                } else if (socialDish.getLikesNumber() < t1.getLikesNumber()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

    }

    private void goToSocialDishDetailActivity() {
        Intent intent = new Intent(context, SocialDishDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds the card's seven picture slots and its text and rating views, found once per inflated
     * card.
     */
    public static class TopDishViewHolder extends RecyclerView.ViewHolder {

        ImageView mainPicture;
        ImageView smallPicture1;
        ImageView smallPicture2;
        ImageView smallPicture3;
        ImageView smallPicture4;
        ImageView smallPicture5;
        ImageView smallPicture6;
        TextView dishNameText;
        TextView picsCounterText;
        TextView likesCounterText;
        TextView ratingCounterText;
        TextView ratingIntegerText;
        TextView ratingTenthText;
        TextView ratingDotText;
        ImageView ratingCircle;

        public TopDishViewHolder(View itemView) {
            super(itemView);
            mainPicture = (ImageView) itemView.findViewById(R.id.imageView2);
            smallPicture1 = (ImageView) itemView.findViewById(R.id.small_pic_1);
            smallPicture2 = (ImageView) itemView.findViewById(R.id.small_pic_2);
            smallPicture3 = (ImageView) itemView.findViewById(R.id.small_pic_3);
            smallPicture4 = (ImageView) itemView.findViewById(R.id.small_pic_4);
            smallPicture5 = (ImageView) itemView.findViewById(R.id.small_pic_5);
            smallPicture6 = (ImageView) itemView.findViewById(R.id.small_pic_6);
            dishNameText = (TextView) itemView.findViewById(R.id.dish_name);
            picsCounterText = (TextView) itemView.findViewById(R.id.pics_counter);
            likesCounterText = (TextView) itemView.findViewById(R.id.likes_counter);
            ratingCounterText = (TextView) itemView.findViewById(R.id.rating_counter);
            ratingIntegerText = (TextView) itemView.findViewById(R.id.rating_integer);
            ratingTenthText = (TextView) itemView.findViewById(R.id.rating_tenth);
            ratingDotText = (TextView) itemView.findViewById(R.id.rating_dot);
            ratingCircle = (ImageView) itemView.findViewById(R.id.rating_circle);

        }

        /**
         * Index 0 is the main picture and 1 to 6 the small ones. Any other index, negative
         * included, returns the sixth small picture.
         */
        public ImageView getPicImageView(int index) {
            ImageView imageView;
            switch (index) {
                case 0:
                    imageView = mainPicture;
                    break;

                case 1:
                    imageView = smallPicture1;
                    break;

                case 2:
                    imageView = smallPicture2;
                    break;

                case 3:
                    imageView = smallPicture3;
                    break;

                case 4:
                    imageView = smallPicture4;
                    break;

                case 5:
                    imageView = smallPicture5;
                    break;

                case 6:
                    imageView = smallPicture6;
                    break;

                default:
                    imageView = smallPicture6;
                    break;
            }
            return imageView;
        }
    }
}
