/*
 * Shows the user's liked MyDish entries in a single-layout RecyclerView. Each row shows the dish
 * picture, name, date, restaurant name, address and logo. It also shows the rating as a number
 * inside a circle whose colour follows the rating, and a like image whose taps go to the
 * ClickListener. addNewList replaces the contents without sorting and refreshes all rows.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.DateHelper;
import com.calmelix.restcall.model.socialMenu.MyDish;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MySocialLoveDishAdapter extends RecyclerView.Adapter<MySocialLoveDishAdapter.SocialDishViewHolder>
{
    /**
     * The constructor replaces this with the caller's list reference, so addNewList clears and
     * refills the caller's list.
     */
    private List<MyDish> list = new ArrayList<>();
    private Context context;
    private ClickListener listener;


    /**
     * onLikeClicked receives the bound MyDish when its like image is tapped.
     */
    public interface ClickListener
    {

        public void onLikeClicked(MyDish dish);
    }


    public static class SocialDishViewHolder extends RecyclerView.ViewHolder
    {
        TextView dishNameText;
        TextView whenSavedText;
        ImageView dishPicture;
        TextView restaurantNameText;
        TextView restaurantAddressText;
        CircleImageView restaurantPicture;
        LinearLayout maskView;
        TextView dishRatingText;
        RelativeLayout dishRatingCircle;
        // Like
        ImageView dishLikedImage;


        public SocialDishViewHolder(View v, ClickListener listener)
        {
            super(v);
            dishNameText = (TextView) v.findViewById(R.id.dish_name);
            whenSavedText = (TextView) v.findViewById(R.id.when_saved_text);
            dishPicture = (ImageView) v.findViewById(R.id.dish_pic);
            restaurantNameText = (TextView) v.findViewById(R.id.restaurant_name);
            restaurantAddressText = (TextView) v.findViewById(R.id.restaurant_address);
            restaurantPicture = (CircleImageView) v.findViewById(R.id.restaurant_pic);
            maskView = (LinearLayout) v.findViewById(R.id.mask_view);
            dishRatingText = (TextView) v.findViewById(R.id.dish_rating);
            dishRatingCircle = (RelativeLayout) v.findViewById(R.id.dish_rating_circle);
            dishLikedImage = (ImageView) v.findViewById(R.id.dish_liked);
        }
    }


    public MySocialLoveDishAdapter(Context context, List<MyDish> llmenus, ClickListener listener)
    {
        this.context = context;
        this.list = llmenus;
        this.listener = listener;
    }


    public void addNewList(List<MyDish> dishList)
    {
        list.clear();
        list.addAll(dishList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount()
    {
        return list.size();
    }

    @Override
    public SocialDishViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v;
        LayoutInflater inflater = LayoutInflater.from(context);

        v = inflater.inflate(R.layout.my_social_love_dishes_item_layout, parent, false);

        return new SocialDishViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(SocialDishViewHolder holder, int position)
    {
        /**
         * 1. Load the picture of the dish
         * 2. Set the dish name
         * 3. Set the saved when
         * 4. Set the restaurant name
         * 5. Set the restaurant address
         * 6. Load the restaurant picture
         * 7. Set the callback to like dish
         * 8. Show the rating and its color
         */

        final MyDish myDish = list.get(position);

        final String pictureUrl = myDish.getPictureUrl();

        // Dish image
        holder.dishPicture.setImageResource(0);
        // Cancelling a pending load before reuse keeps an older download from landing on this
        // recycled row; the logo below is handled the same way.
        ImageLoader.getInstance().cancelDisplayTask(holder.dishPicture);
        if ((pictureUrl != null) && (!pictureUrl.isEmpty()))
            ImageLoader.getInstance().displayImage(pictureUrl, holder.dishPicture);
        else
            holder.dishPicture.setImageResource(0);


        String dishNameString = myDish.getName();
        if (dishNameString != null)
            holder.dishNameText.setText(dishNameString);
        else
            holder.dishNameText.setText("");


        Date dishDate = myDish.getDate();
        if (dishDate != null)
        {
            String dishDateString = DateHelper.getStringSince(dishDate, context);
            holder.whenSavedText.setText(dishDateString);
        }
        else
        {
            holder.whenSavedText.setText("");
        }


        String restaurantNameString = myDish.getRestaurantName();
        if (restaurantNameString != null)
            holder.restaurantNameText.setText(restaurantNameString);
        else
            holder.restaurantNameText.setText("");

        String restaurantAddressString = myDish.getRestaurantAddress();
        if (restaurantAddressString != null)
            holder.restaurantAddressText.setText(restaurantAddressString);
        else
            holder.restaurantAddressText.setText("");


        holder.restaurantPicture.setImageResource(0);

        String restaurantLogoUrl = myDish.getRestaurantLogo();
        // The restaurant image was cleared just above, so a row without a logo URL shows nothing
        // instead of the previous row's logo.
        ImageLoader.getInstance().cancelDisplayTask(holder.restaurantPicture);
        if ((restaurantLogoUrl != null) && (!restaurantLogoUrl.isEmpty()))
            ImageLoader.getInstance().displayImage(restaurantLogoUrl, holder.restaurantPicture);
        else
            holder.restaurantPicture.setImageResource(0);


        holder.dishLikedImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No null check here, so the listener given to the constructor must be non-null
                // before any like is tapped, or this throws NullPointerException.
                listener.onLikeClicked(myDish);
            }
        });


        // Rating and color
        int rating = myDish.getRating();

        // A rating of 0 hides the circle and number with INVISIBLE, which keeps the row layout
        // unchanged; the colour below is still applied.
        if (rating == 0)
        {
            holder.dishRatingCircle.setVisibility(View.INVISIBLE);
            holder.dishRatingText.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.dishRatingCircle.setVisibility(View.VISIBLE);
            holder.dishRatingText.setVisibility(View.VISIBLE);
            holder.dishRatingText.setText(String.valueOf(rating));
        }

        int textColor;
        // Colour bands: 2 or below is red (including 0 and negatives), exactly 3 is yellow, and 4
        // or more is green. For example a rating of 3 gives yellow and 5 gives green.
        if (rating <= 2)
        {
            holder.dishRatingCircle.setBackground(context.getResources().getDrawable(R.drawable.red_circle));
            textColor = ContextCompat.getColor(context, R.color.social_red);
        }
        else if (rating > 2 && rating < 4)
        {
            holder.dishRatingCircle.setBackground(context.getResources().getDrawable(R.drawable.yellow_circle));
            textColor = ContextCompat.getColor(context, R.color.social_yellow);
        }
        else
        {
            holder.dishRatingCircle.setBackground(context.getResources().getDrawable(R.drawable.green_circle));
            textColor = ContextCompat.getColor(context, R.color.social_green);
        }

        // The number's text colour matches the circle's band chosen above.
        holder.dishRatingText.setTextColor(textColor);
    }
}
