/*
 * Lays out a list of FeedItem dishes two per row in a RecyclerView. Each adapter position covers a
 * pair of list indexes, so the row count is half the list rounded up. onBindViewHolder fills both
 * cards of a row from list entries 2p and 2p+1, hides a card whose index falls past the end, and
 * asks the FoodActivity for older items once binding nears the end of the list. The activity also
 * receives card taps through goToDishDetail. updateList swaps in a new list and forces a full
 * rebind.
 */
package com.calmelix.restcall.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.FoodActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FeedItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.FoodAdapterViewHolder> {
    /**
     * Host activity used for inflating rows, loading drawables, requesting more items and handling
     * card taps.
     */
    private FoodActivity context;
    /**
     * Flat item list where each pair of entries is one row, so row p reads indexes 2p and 2p+1.
     */
    private List<FeedItem> list;

    public FoodAdapter(FoodActivity context, List<FeedItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference outright and calls notifyDataSetChanged, so every visible row is
     * rebound against the new pairing.
     */
    public void updateList(List<FeedItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Rows are the item count divided by two, rounded up. For example, 6 items give 3 full
        // rows, and 5 items give 3 rows with the last row holding a single card. An empty list
        // gives 0.
        if (list.size() % 2 == 0)
            return list.size() / 2;
        else {
            return list.size() / 2 + 1;
        }
    }

    @Override
    public FoodAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Every row uses the same two-card layout. The int argument is the view type under the
        // RecyclerView contract and plays no part here.
        View view = LayoutInflater.from(context).inflate(R.layout.food_item_layout, viewGroup, false);
        FoodAdapterViewHolder viewHolder = new FoodAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FoodAdapterViewHolder holder, int position) {
        int listSize = list.size();
        // Row position maps to a pair of list indexes, so row 2 shows items 4 and 5.
        int position1 = position * 2;
        int position2 = position1 + 1;
        // Paging trigger using integer division. For 20 items the threshold is 20/2 - 3 = 7, so
        // binding row 7, 8 or 9 calls maybeAskOlderFood, and it fires again on every bind in that
        // range. With fewer than 6 items the threshold is negative and every row makes the call.
        if (position >= list.size() / 2 - 3)
            context.maybeAskOlderFood();
        // Every part of the card is set on each bind, including visibility and blank texts,
        // because the holder may be recycled from a row that showed a different item or a hidden
        // card.
        if (position1 < listSize) {
            holder.cardView1.setVisibility(View.VISIBLE);
            final FeedItem feedItem1 = list.get(position1);
            UIHelper.displayImage(feedItem1.getPictureUrl(), holder.image1ImageView);
            // The name goes into exactly one of two text views and the other is blanked, so a
            // recycled card never shows two names. A single character in either range checked by
            // nameContainsHebrewOrArabic routes the name to name1TextView.
            if (nameContainsHebrewOrArabic(feedItem1.getDishName())) {
                holder.name1TextView.setText(feedItem1.getDishName());
                holder.name1EnglishTextView.setText("");
            } else {
                holder.name1TextView.setText("");
                holder.name1EnglishTextView.setText(feedItem1.getDishName());
            }
            // A null city clears the field rather than leaving the previous row's city in place.
            String cityName = feedItem1.getCityName();
            if (cityName != null) {
                holder.cityName1TextView.setText(cityName);
            } else {
                holder.cityName1TextView.setText("");
            }

            // Rating 0 hides the icon, and 1 to 4 pick the matching drawable. Any other value,
            // including negatives and anything above 5, falls to the default and shows the level-5
            // icon with the text "5".
            switch (feedItem1.getRating()) {
                case 0:
                    holder.ratingImage1.setVisibility(View.INVISIBLE);
                    holder.ratingText1TextView.setText("");
                    break;
                case 1:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_1));
                    holder.ratingText1TextView.setText("1");
                    break;
                case 2:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_2));
                    holder.ratingText1TextView.setText("2");
                    break;
                case 3:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_3));
                    holder.ratingText1TextView.setText("3");
                    break;
                case 4:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_4));
                    holder.ratingText1TextView.setText("4");
                    break;
                default:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_5));
                    holder.ratingText1TextView.setText("5");
                    break;
            }
            // The listener is replaced on each bind and captures this bind's item, so a tap opens
            // the dish now shown, not the one the recycled holder showed earlier.
            holder.cardView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.goToDishDetail(feedItem1);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a lone last card keeps
            // its place in the row.
            holder.cardView1.setVisibility(View.INVISIBLE);
        }
        // Same steps as the first card, for the odd index of the pair. Only the last row of an
        // odd-sized list reaches the else branch.
        if (position2 < listSize) {
            holder.cardView2.setVisibility(View.VISIBLE);
            final FeedItem feedItem2 = list.get(position2);
            UIHelper.displayImage(feedItem2.getPictureUrl(), holder.image2ImageView);
            if (nameContainsHebrewOrArabic(feedItem2.getDishName())) {
                holder.name2TextView.setText(feedItem2.getDishName());
                holder.name2EnglishTextView.setText("");
            } else {
                holder.name2TextView.setText("");
                holder.name2EnglishTextView.setText(feedItem2.getDishName());
            }
            String cityName = feedItem2.getCityName();
            if (cityName != null) {
                holder.cityName2TextView.setText(cityName);
            } else {
                holder.cityName2TextView.setText("");
            }
            switch (feedItem2.getRating()) {
                case 0:
                    holder.ratingImage2.setVisibility(View.INVISIBLE);
                    holder.ratingText2TextView.setText("");
                    break;
                case 1:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_1));
                    holder.ratingText2TextView.setText("1");
                    break;
                case 2:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_2));
                    holder.ratingText2TextView.setText("2");
                    break;
                case 3:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_3));
                    holder.ratingText2TextView.setText("3");
                    break;
                case 4:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_4));
                    holder.ratingText2TextView.setText("4");
                    break;
                default:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_5));
                    holder.ratingText2TextView.setText("5");
                    break;
            }
            holder.cardView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.goToDishDetail(feedItem2);
                }
            });
        } else {
            holder.cardView2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true when the name contains at least one character from either range. find()
     * searches anywhere in the string, so a mostly Latin name with a single matching character
     * also counts. Both patterns are compiled again on every call.
     */
    private boolean nameContainsHebrewOrArabic(String dishName) {
        Pattern hebrewPattern = Pattern.compile("[\\u05D0-\\u05EA]");
        Pattern arabicPattern = Pattern.compile("[\\u0628-\\u0649]");
        Matcher hebrewMatcher = hebrewPattern.matcher(dishName);
        Matcher arabicMatcher = arabicPattern.matcher(dishName);
        return hebrewMatcher.find() || arabicMatcher.find();

    }

    /**
     * Holds both cards of a row: fields ending in 1 belong to card_view_1 and those ending in 2 to
     * card_view_2.
     */
    public static class FoodAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView name1TextView;
        TextView name1EnglishTextView;
        ImageView image1ImageView;
        ImageView ratingImage1;
        TextView ratingText1TextView;
        TextView cityName1TextView;

        TextView name2TextView;
        TextView name2EnglishTextView;
        ImageView image2ImageView;
        ImageView ratingImage2;
        TextView ratingText2TextView;
        TextView cityName2TextView;

        CardView cardView1;
        CardView cardView2;

        /**
         * Looks up every child view once per inflated row, so binding never searches the layout
         * again.
         */
        public FoodAdapterViewHolder(View itemView) {
            super(itemView);
            name1TextView = (TextView) itemView.findViewById(R.id.name1);
            name1EnglishTextView = (TextView) itemView.findViewById(R.id.name1English);
            image1ImageView = (ImageView) itemView.findViewById(R.id.image1);
            ratingImage1 = (ImageView) itemView.findViewById(R.id.rating_image1);
            ratingText1TextView = (TextView) itemView.findViewById(R.id.rating_text1);
            cityName1TextView = (TextView) itemView.findViewById(R.id.city_name_1);

            name2TextView = (TextView) itemView.findViewById(R.id.name2);
            name2EnglishTextView = (TextView) itemView.findViewById(R.id.name2English);
            image2ImageView = (ImageView) itemView.findViewById(R.id.image2);
            ratingImage2 = (ImageView) itemView.findViewById(R.id.rating_image2);
            ratingText2TextView = (TextView) itemView.findViewById(R.id.rating_text2);
            cityName2TextView = (TextView) itemView.findViewById(R.id.city_name_2);

            cardView1 = (CardView) itemView.findViewById(R.id.card_view_1);
            cardView2 = (CardView) itemView.findViewById(R.id.card_view_2);

        }
    }
}
