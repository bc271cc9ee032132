/*
 * Shows the user's saved FeedItem entries in a RecyclerView, one row per item with picture, dish
 * name, creation date, restaurant name and a rating icon. Tapping a row starts two asynchronous
 * requests: dish info by the item's social dish id, and the restaurant's social menu by restaurant
 * id. Their callbacks store results in LookEatHelper and set a completion flag each, and
 * maybeGoToDetail opens SocialDishDetailActivity only once both flags are set. Tapping the erase
 * area asks for confirmation, then deletes the item from SharedPreferencesHelper storage and from
 * the list and shows a snackbar. The target item and the two flags are shared state for one detail
 * navigation, and each row tap resets them.
 */
package com.calmelix.restcall.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.SocialDishDetailActivity;
import com.calmelix.restcall.helper.DateHelper;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FeedItem;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;
import com.calmelix.restcall.task.GetSocialMenuAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MySavedDishesAdapter extends RecyclerView.Adapter<MySavedDishesAdapter.SocialDishViewHolder>
{
    /**
     * The constructor replaces this empty list with the caller's list reference, so removals made
     * by eraseFeed also change the caller's list.
     */
    private List<FeedItem>  list     = new ArrayList<>();
    private Context         context;
    private static int      TYPE_PICTURE  = 1;
    private static int      TYPE_FEEDBACK = 0;
    /**
     * The item whose detail is being loaded; goToDishDetail sets it, and both request callbacks
     * and maybeGoToDetail read it.
     */
    private FeedItem        feedToGoToDetail;
    /**
     * False from goToDishDetail until the dish info callback gets non-null data; a null result
     * leaves it false, so navigation never happens.
     */
    private boolean         dishDetailRequestCompleted;
    /**
     * False from goToDishDetail until the social menu callback gets non-null data; pairs with
     * dishDetailRequestCompleted in maybeGoToDetail.
     */
    private boolean         menuSocialRequestCompleted;
    /**
     * Held in a field so the option listener, created before the dialog exists, can dismiss the
     * dialog it belongs to.
     */
    private Dialog confirmDialog;


    public static class SocialDishViewHolder extends RecyclerView.ViewHolder
    {
        TextView dishNameText;
        TextView dateText;
        ImageView dishImage;
        TextView restaurantInfosText;
        RelativeLayout eraseLayout;
        ImageView ratingImage;


        public SocialDishViewHolder(View v)
        {
            super(v);
            dishNameText = (TextView) v.findViewById(R.id.dish_name);
            dateText = (TextView) v.findViewById(R.id.date);
            dishImage = (ImageView) v.findViewById(R.id.dish_image);
            restaurantInfosText = (TextView) v.findViewById(R.id.restaurant_infos);
            eraseLayout = (RelativeLayout) v.findViewById(R.id.erase);
            ratingImage = (ImageView) v.findViewById(R.id.rating);
        }
    }


    public MySavedDishesAdapter(Context context, List<FeedItem> llmenus)
    {
        this.context = context;
        this.list = llmenus;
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

        v = LayoutInflater.from(context).inflate(R.layout.my_saved_dishes_item_layout, parent, false);

        return new SocialDishViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SocialDishViewHolder holder, final int position)
    {
        final FeedItem feedItem;

        // The position is the adapter position at bind time, and is also captured by the erase
        // listener below.
        feedItem = list.get(position);

        final String pictureUrl = feedItem.getPictureUrl();

        // Dish image
        holder.dishImage.setImageResource(0);
        // Clearing the image and cancelling any pending load first keeps a recycled holder from
        // showing the previous item's picture when an older download finishes.
        ImageLoader.getInstance().cancelDisplayTask(holder.dishImage);
        if ((pictureUrl != null) && (!pictureUrl.isEmpty()))
            ImageLoader.getInstance().displayImage(pictureUrl, holder.dishImage);
        else
            holder.dishImage.setImageResource(0);

        String dishNameString = feedItem.getDishName();
        if (dishNameString != null)
            holder.dishNameText.setText(dishNameString);
        else
            holder.dishNameText.setText("");

        // A null creation date shows empty text rather than leaving the recycled row's old date.
        Date dishDate = feedItem.getDtCreation();
        if (dishDate != null)
        {
            String dishDateString = DateHelper.getStringSince(dishDate, context);
            holder.dateText.setText(dishDateString);
        }
        else
        {
            holder.dateText.setText("");
        }

        String restaurantNameString = feedItem.getRestaurantName();
        if (restaurantNameString != null)
            holder.restaurantInfosText.setText(restaurantNameString);
        else
            holder.restaurantInfosText.setText("");


        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goToDishDetail(feedItem);
            }
        });


        // Ratings 1 to 5 pick the matching comment drawable; any other value, such as 0, makes the
        // icon INVISIBLE, so the row keeps its space but shows nothing.
        switch (feedItem.getRating())
        {
            case 1:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_1));
                break;
            case 2:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_2));
                break;
            case 3:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_3));
                break;
            case 4:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_4));
                break;
            case 5:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_5));
                break;
            default:
                holder.ratingImage.setVisibility(View.INVISIBLE);
        }


        holder.eraseLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes the bound position so eraseFeed can remove by index; notifyDataSetChanged
                // after a removal rebinds every row, so later taps get refreshed positions.
                displayConfirmDialog(feedItem, position);
            }
        });
    }




    private void displayConfirmDialog(final FeedItem feedItem, final int position)
    {
        String message;

        message = context.getResources().getString(R.string.feed_my_dishes_delete);

        // Any option first dismisses the dialog; only option 0 goes on to delete, and any other
        // option just closes it.
        confirmDialog = DialogHelper.showOneOptionDialog(context, message, new DialogHelper.OptionsDialogListener()
        {
            @Override
            public void onOptionClicked(int option)
            {
                confirmDialog.dismiss();

                if (option == 0)
                    eraseFeed(feedItem, position);
            }
        });
    }


    private void eraseFeed(FeedItem feedItem, int position)
    {
        String message;

        // Storage is updated first, then the in-memory list by index, then every row is redrawn,
        // since positions after the removed one all shift by one.
        SharedPreferencesHelper.deleteFeed(feedItem);
        list.remove(position);
        notifyDataSetChanged();

        message = context.getResources().getString(R.string.feed_my_dishes_deleted);
        // The adapter's context is cast to Activity here, so the constructor must be given an
        // Activity context or this throws ClassCastException.
        UIHelper.showConfirmationSnakBar((Activity) context, message, new Snackbar.Callback()
        {
            @Override
            public void onDismissed(Snackbar snackbar, int event)
            {

            }

            @Override
            public void onShown(Snackbar snackbar)
            {

            }

        });
    }


    /**
     * Resets both flags before starting the requests, so a tap on another row starts a new
     * navigation for its own item.
     */
    public void goToDishDetail(FeedItem feedItem)
    {
        feedToGoToDetail = feedItem;
        dishDetailRequestCompleted = false;
        menuSocialRequestCompleted = false;

        performDetailRequests();
    }


    private void performDetailRequests()
    {
        // Both requests run at once; the order of completion does not matter, because each
        // callback calls maybeGoToDetail, and only the later one finds both flags true.
        requestSocialDishInfo();
        requestRestaurantSocialMenu();
    }


    private void maybeGoToDetail()
    {
        // The first callback to finish sees only its own flag set and does nothing; the second one
        // launches the activity.
        if (dishDetailRequestCompleted && menuSocialRequestCompleted)
        {
            Intent intent;

            // The dish id is passed through LookEatHelper static state rather than as an intent
            // extra.
            LookEatHelper.setDishDetailIdFromFeed(feedToGoToDetail.getId());

            intent = new Intent(context, SocialDishDetailActivity.class);
            context.startActivity(intent);
        }
    }


    private void requestSocialDishInfo()
    {
        String[]        params;
        String          socialMenuId;

        // String concatenation turns the numeric id into the task parameter, for example 42
        // becomes "42".
        socialMenuId = "" + feedToGoToDetail.getMenuSocialDishId();

        params = new String[]
                {
                        socialMenuId
                };


        new GetSocialDishInfoAsyncTask(this.context, new GetSocialDishInfoAsyncTask.TaskPostExecute()
        {

            @Override
            public void onPostExecute(SocialDishInfoData data)
            {
                // On null data nothing is stored and the flag stays false, so the detail screen is
                // not opened.
                if (data != null)
                {
                    LookEatHelper.setSocialDishInfoData(data);
                    dishDetailRequestCompleted = true;
                    maybeGoToDetail();
                }
            }

        })       // End of get social dish info async task
                .executeThreaded(params);
    }


    private void requestRestaurantSocialMenu()
    {
        String[]        params;
        String          restaurantId;

        restaurantId = "" + feedToGoToDetail.getRestaurantId();

        params = new String[]
                {
                        restaurantId
                };


        new GetSocialMenuAsyncTask(this.context, new GetSocialMenuAsyncTask.TaskPostExecute()
        {

            @Override
            public void onPostExecute(SocialMenuData data)
            {
                if (data == null)
                    return;
                // Restaurant id and menu are stored before the selected dish is searched for, so
                // the detail screen has the whole menu as well.
                LookEatHelper.setSocialRestaurantId(feedToGoToDetail.getRestaurantId());
                LookEatHelper.setSocialMenuData(data);

                // Linear search for the dish whose id matches the feed item's social dish id; if
                // none matches, setSelectedDish is not called in this callback.
                for (SocialDish socialDish : data.getDishes())
                {
                    if (socialDish.getId() == feedToGoToDetail.getMenuSocialDishId())
                    {
                        LookEatHelper.setSelectedDish(socialDish);
                        break;
                    }
                }

                // A missing restaurant object is stored as an empty name instead of null.
                LookEatHelper.setSocialRestaurantName((data.getRestaurant() == null ? "" : data.getRestaurant().getName()));

                menuSocialRequestCompleted = true;
                maybeGoToDetail();
            }


        })          // End of get social menu async task
                .executeThreaded(params);
    }
}
