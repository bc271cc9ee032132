/*
 * Shows a list of dishes two per row in a RecyclerView, ordered by like count from highest to
 * lowest. The constructor sorts the caller's list in place. getItemCount turns the dish count into
 * a row count. onBindViewHolder maps row p to dishes 2p and 2p+1 and fills or hides each of the
 * row's two cards. Each card shows the first picture, the name placed by script, a rating picked
 * from the integer part of the average feedback, and a click handler that passes the dish to the
 * ClickListener.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.SocialDishDetailActivity;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopDishesRestaurantAdapterSquares extends RecyclerView.Adapter<TopDishesRestaurantAdapterSquares.FoodAdapterViewHolder> {

    private Context c;
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly on every
     * call, so its size and order at bind time decide what each row shows.
     */
    private List<SocialDish> list;
    private String filterText = "";
    private ClickListener listener;

    /**
     * Receives the dish behind whichever card was tapped; the adapter does no navigation itself.
     */
    public interface ClickListener {
        void onDishClicked(SocialDish socialDish);
    }

    public TopDishesRestaurantAdapterSquares(Context c, List<SocialDish> list, ClickListener listener){
        this.c = c;
        this.list = list;
        this.listener = listener;
        // Sorting before any bind fixes the order that indices 2p and 2p+1 refer to; because the
        // list is sorted in place, the caller's list is reordered too.
        sortList();
    }

    public void setFilterText(String s){
        this.filterText = s;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two dishes per row, so the row count is the dish count halved and rounded up: 4 dishes
        // give 2 rows, 5 give 2 + 1 = 3, and 0 give 0.
        if(list.size()%2 == 0){
            return list.size()/2;
        } else {
            return ((list.size()/2)+1);
        }
    }

    @Override
    public FoodAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(c).inflate(R.layout.food_item_layout, parent, false);
        FoodAdapterViewHolder vh = new FoodAdapterViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(FoodAdapterViewHolder holder, int position) {
        int size = list.size();
        // For example, row 2 of a 5-dish list gets index1 4 and index2 5, so only the first card
        // is filled and the second is hidden.
        int index1 = position*2;
        int index2 = index1+1;
        int commentsAverage;

        if(index1 < size){
            // A recycled holder may have had this card hidden by an earlier bind of a short last
            // row, so visibility is reset on every bind.
            holder.cardView1.setVisibility(View.VISIBLE);
            final SocialDish r = list.get(index1);

            // Cancelling any pending load on this recycled ImageView stops an earlier dish's
            // picture from arriving after this dish is bound.
            ImageLoader.getInstance().cancelDisplayTask(holder.image1);
            if (r.getPicturesArray().isEmpty()) {
                // Clearing the drawable keeps a dish with no pictures from showing whatever image
                // the recycled view last held.
                holder.image1.setImageDrawable(null);
            } else {
                UIHelper.displayImage(r.getPicturesArray().get(0), holder.image1);
            }

            // The integer part of the average feedback is kept by splitting on the dot: "3.7"
            // gives "3", "4" gives "4", and null gives "0".
            String val = r.getAverageFeedback();
            String[] numbers;
            String mainNumberString = "";

            if (val != null) {
                numbers = val.split("\\.");
                if (numbers.length == 2)
                    mainNumberString = numbers[0];
                else if (numbers.length == 1) {
                    mainNumberString = numbers[0];
                }
            } else {
                mainNumberString = "0";
            }

            // The parsed value selects the rating drawable and text in the switch below.
            commentsAverage = Integer.parseInt(mainNumberString);

            // A name with at least one character in either range tested by
            // nameContainsHebrewOrArabic goes to the hebrewName view, and any other name goes to
            // englishName. The unused view is blanked so that text from a recycled row does not
            // linger.
            if(nameContainsHebrewOrArabic(r.getName())){
                holder.hebrewName1.setText(r.getName());
                holder.englishName1.setText("");
            } else {
                holder.hebrewName1.setText("");
                holder.englishName1.setText(r.getName());
            }

            // The city label is always blanked for dish cards.
            holder.cityName1.setText("");

            // A value of 0 hides the rating image and clears the text. Values 1 to 4 show the
            // matching drawable and digit. A value of 5, or any other value, including one above 5
            // or below 0, falls through to the default and shows the 5 drawable.
            switch (commentsAverage){
                case 0:
                    holder.ratingImage1.setVisibility(View.INVISIBLE);
                    holder.ratingText1.setText("");
                    break;
                case 1:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_1));
                    holder.ratingText1.setText("1");
                    break;
                case 2:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_2));
                    holder.ratingText1.setText("2");
                    break;
                case 3:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_3));
                    holder.ratingText1.setText("3");
                    break;
                case 4:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_4));
                    holder.ratingText1.setText("4");
                    break;
                case 5:
                default:
                    holder.ratingImage1.setVisibility(View.VISIBLE);
                    holder.ratingImage1.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_5));
                    holder.ratingText1.setText("5");
                    break;
            }

            // Each bind installs a new listener that captures this dish, so a tap always reports
            // the dish currently shown rather than one from an earlier binding of the holder.
            holder.cardView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDishClicked(r);
                }
            });

        } else {
            // INVISIBLE, unlike GONE, still takes up its layout space.
            holder.cardView1.setVisibility(View.INVISIBLE);
        }

        // The second card repeats the first card's steps against the holder's second set of views.
        if(index2 < size){
            holder.cardView2.setVisibility(View.VISIBLE);
            final SocialDish r = list.get(index2);
            ImageLoader.getInstance().cancelDisplayTask(holder.image2);
            if (r.getPicturesArray().isEmpty()) {
                holder.image2.setImageDrawable(null);
            } else {
                UIHelper.displayImage(r.getPicturesArray().get(0), holder.image2);
            }

            String val = r.getAverageFeedback();
            String[] numbers;
            String mainNumberString = "";

            if (val != null) {
                numbers = val.split("\\.");
                if (numbers.length == 2)
                    mainNumberString = numbers[0];
                else if (numbers.length == 1) {
                    mainNumberString = numbers[0];
                }
            } else {
                mainNumberString = "0";
            }

            commentsAverage = Integer.parseInt(mainNumberString);

            if(nameContainsHebrewOrArabic(r.getName())){
                holder.hebrewName2.setText(r.getName());
                holder.englishName2.setText("");
            } else {
                holder.hebrewName2.setText("");
                holder.englishName2.setText(r.getName());
            }

            holder.cityName2.setText("");

            switch (commentsAverage){
                case 0:
                    holder.ratingImage2.setVisibility(View.INVISIBLE);
                    holder.ratingText2.setText("");
                    break;
                    case 1:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_1));
                    holder.ratingText2.setText("1");
                    break;
                case 2:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_2));
                    holder.ratingText2.setText("2");
                    break;
                case 3:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_3));
                    holder.ratingText2.setText("3");
                    break;
                case 4:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_4));
                    holder.ratingText2.setText("4");
                    break;
                case 5:
                default:
                    holder.ratingImage2.setVisibility(View.VISIBLE);
                    holder.ratingImage2.setImageDrawable(c.getResources().getDrawable(R.drawable.social_menu_dish_comment_5));
                    holder.ratingText2.setText("5");
                    break;
            }

            holder.cardView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDishClicked(r);
                }
            });

        } else {
            holder.cardView2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both patterns are compiled on every call. The result is true as soon as either range matches
     * anywhere in txt, so one matching character among Latin letters is enough.
     */
    private boolean nameContainsHebrewOrArabic(String txt) {
        Pattern hebrewPattern = Pattern.compile("[\u05d0-\u05ea]");
        Pattern arabicPattern = Pattern.compile("[\u0628-\u0649]");
        Matcher hebrewMatcher = hebrewPattern.matcher(txt);
        Matcher arabicMatcher = arabicPattern.matcher(txt);
        return hebrewMatcher.find() || arabicMatcher.find();
    }

    /**
     * Sorts by getLikesNumber in descending order; equal counts compare as 0, and because
     * Collections.sort is stable, tied dishes keep their original relative order.
     */
    private void sortList(){
        Collections.sort(list, new Comparator<SocialDish>() {
            public int compare(SocialDish o1, SocialDish o2) {
                if(o1.getLikesNumber() > o2.getLikesNumber())
                    return -1;
                else if (o1.getLikesNumber() < o2.getLikesNumber())
                    return 1;
                else
                    return 0;
            }
        });
    }

    private void goToSocialDishDetailActivity(){
        Intent i = new Intent(c, SocialDishDetailActivity.class);
        c.startActivity(i);
    }

    /**
     * Holds the views for both cards of a row, found once in the constructor so that binding does
     * no view lookups; fields ending in 1 belong to the left-hand dish at 2p and fields ending in
     * 2 to the dish at 2p+1.
     */
    public static class FoodAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView hebrewName1;
        TextView englishName1;
        TextView cityName1;
        ImageView image1;
        ImageView ratingImage1;
        TextView ratingText1;
        TextView hebrewName2;
        TextView englishName2;
        ImageView image2;
        ImageView ratingImage2;
        TextView ratingText2;
        TextView cityName2;
        CardView cardView1;
        CardView cardView2;

        public FoodAdapterViewHolder(View itemView) {
            super(itemView);
            hebrewName1 = (TextView) itemView.findViewById(R.id.name1);
            englishName1 = (TextView) itemView.findViewById(R.id.name1English);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
            ratingImage1 = (ImageView) itemView.findViewById(R.id.rating_image1);
            ratingText1 = (TextView) itemView.findViewById(R.id.rating_text1);
            cityName1 = (TextView) itemView.findViewById(R.id.city_name_1);
            hebrewName2 = (TextView) itemView.findViewById(R.id.name2);
            englishName2 = (TextView) itemView.findViewById(R.id.name2English);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            ratingImage2 = (ImageView) itemView.findViewById(R.id.rating_image2);
            ratingText2 = (TextView) itemView.findViewById(R.id.rating_text2);
            cityName2 = (TextView) itemView.findViewById(R.id.city_name_2);
            cardView1 = (CardView)itemView.findViewById(R.id.card_view_1);
            cardView2 = (CardView)itemView.findViewById(R.id.card_view_2);

        }
    }
}
