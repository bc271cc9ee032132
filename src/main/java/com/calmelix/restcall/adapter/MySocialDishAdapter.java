/*
 * Lists the user's MyDish entries in a RecyclerView with two row layouts. Feedback entries
 * (isFeedback) use a comment layout that shows the comment text and a rating image. All other
 * entries use a picture layout that shows the restaurant address and a rate button. addNewList
 * replaces the contents, sorts them by SocialDishStatusEnum and refreshes, and each row shows a
 * badge, a mask or the rate button according to its status, with a null status drawn as Rejected.
 * Row taps and rate taps go to the ClickListener given to the constructor, and each call is
 * skipped when that listener is null.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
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
import com.calmelix.restcall.model.socialMenu.SocialDishStatusEnum;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MySocialDishAdapter extends RecyclerView.Adapter<MySocialDishAdapter.SocialDishViewHolder>
{
    /**
     * The constructor replaces this with the caller's list reference, so addNewList clears and
     * refills the caller's list too.
     */
    private List<MyDish> list = new ArrayList<>();
    private Context context;
    /**
     * View type ids: getItemViewType returns them and onCreateViewHolder and onBindViewHolder
     * branch on them; feedback rows are 0 and picture rows are 1.
     */
    private static int TYPE_PICTURE  = 1;
    private static int TYPE_FEEDBACK = 0;
    private ClickListener listener;


    /**
     * Callbacks for row taps (onEditClicked) and rate-button taps (onRateClicked), each given the
     * bound MyDish.
     */
    public interface ClickListener
    {

        public void onEditClicked(MyDish dish);

        public void onRateClicked(MyDish dish);
    }


    public static class SocialDishViewHolder extends RecyclerView.ViewHolder
    {
        TextView dishNameText;
        TextView whenSavedText;
        ImageView dishPicture;
        TextView restaurantNameText;
        TextView restaurantAddressText;
        CircleImageView restaurantPicture;
        RelativeLayout rateButton;
        ImageView confirmedImage;

        LinearLayout maskView;
        ImageView ratingView;
        TextView commentContent;


        public SocialDishViewHolder(View v, final ClickListener listener)
        {
            super(v);
            confirmedImage = (ImageView) v.findViewById(R.id.social_dish_confirmed);
            dishNameText = (TextView) v.findViewById(R.id.dish_name);
            whenSavedText = (TextView) v.findViewById(R.id.when_saved_text);
            dishPicture = (ImageView) v.findViewById(R.id.dish_pic);
            restaurantNameText = (TextView) v.findViewById(R.id.restaurant_name);
            restaurantAddressText = (TextView) v.findViewById(R.id.restaurant_address);
            restaurantPicture = (CircleImageView) v.findViewById(R.id.restaurant_pic);
            rateButton = (RelativeLayout) v.findViewById(R.id.rate_btn);
            maskView = (LinearLayout) v.findViewById(R.id.mask_view);
            ratingView = (ImageView) v.findViewById(R.id.rating_view);
            commentContent = (TextView) v.findViewById(R.id.comment_content);
        }
    }


    public MySocialDishAdapter(Context context, List<MyDish> llmenus, ClickListener listener)
    {
        this.context = context;
        this.list = llmenus;
        this.listener = listener;
    }


    /**
     * Order matters: clear, copy, sort, then notify, so the RecyclerView redraws from the already
     * sorted list.
     */
    public void addNewList(List<MyDish> dishList)
    {
        list.clear();
        list.addAll(dishList);
        sortList();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount()
    {
        return list.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        MyDish myDish;

        myDish = list.get(position);

        // The type depends only on the item's isFeedback flag, so the same item always gets the
        // same layout.
        if (myDish.isFeedback())
            return TYPE_FEEDBACK;
        else
            return TYPE_PICTURE;
    }

    /**
     * Sorts by status in this order: WaitForConfirmation, WaitForFeedback, Approved, Rejected,
     * then null last. For example [Rejected, null, WaitForFeedback, Approved, WaitForConfirmation]
     * becomes [WaitForConfirmation, WaitForFeedback, Approved, Rejected, null]. Collections.sort
     * is stable, so items with equal status keep their relative order.
     */
    private void sortList()
    {
        Collections.sort(list, new Comparator<MyDish>()
        {
            @Override
            public int compare(MyDish lhs, MyDish rhs)
            {
                // Equal statuses, including two nulls, compare as 0 before any null check runs.
                if (lhs.getStatus() == rhs.getStatus())
                    return 0;

                if (lhs.getStatus() == null)
                    return 1;

                if (rhs.getStatus() == null)
                    return -1;

                if (lhs.getStatus() == SocialDishStatusEnum.WaitForConfirmation)
                    return -1;

                if (lhs.getStatus() == SocialDishStatusEnum.WaitForFeedback)
                {
                    if (rhs.getStatus() == SocialDishStatusEnum.WaitForConfirmation)
                        return 1;
                    else
                        return -1;
                }

                // Approved goes before Rejected and after both waiting states, since those cases
                // are already handled when lhs is a waiting state.
                if (lhs.getStatus() == SocialDishStatusEnum.Approved)
                {
                    if (rhs.getStatus() == SocialDishStatusEnum.Rejected)
                        return -1;
                    else
                        return 1;
                }

                // Reached when lhs is Rejected against a different non-null status, which puts
                // Rejected after all of them.
                return 1;
            }
        });
    }


    @Override
    public SocialDishViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Any view type other than TYPE_PICTURE gets the comment layout.
        if (viewType == TYPE_PICTURE)
            v = inflater.inflate(R.layout.my_dishes_item_layout, parent, false);
        else
            v = inflater.inflate(R.layout.my_dishes_item_comment_layout, parent, false);

        // One holder class serves both layouts, and findViewById returns null for ids a layout
        // lacks. Binding touches maskView and confirmedImage on every row, so both layouts need
        // those ids, while rateButton and address are used only on picture rows.
        return new SocialDishViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(SocialDishViewHolder holder, int position)
    {
        /**
         * 1. Load the picture of the dish
         * 2. Set the dish name
         * 3. Set the saved when
         * 4. Load the restaurant picture
         * 5. Set the restaurant name
         * 6. Set the restaurant address
         * 7. Set the callback to rate dish
         * 8. If confirmed, hide rate dish
         */

        final MyDish myDish = list.get(position);

        final String pictureUrl = myDish.getPictureUrl();

        // Dish image
        holder.dishPicture.setImageResource(0);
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


        holder.restaurantPicture.setImageResource(0);

        String restaurantLogoUrl = myDish.getRestaurantLogo();
        if ((restaurantLogoUrl != null) && (!restaurantLogoUrl.isEmpty()))
            ImageLoader.getInstance().displayImage(restaurantLogoUrl, holder.restaurantPicture);
        else
            holder.restaurantPicture.setImageResource(0);

        SocialDishStatusEnum status = myDish.getStatus();

        // A null status is shown as Rejected, even though the sort places null entries after
        // Rejected ones.
        if (status == null)
        {
            status = SocialDishStatusEnum.Rejected;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener may be null, in which case taps do nothing.
                if (listener != null)
                    listener.onEditClicked(myDish);
            }
        });

        // Every branch sets mask and badge visibility explicitly, so a recycled holder never keeps
        // the previous item's state. Approved and Rejected show a badge, WaitForConfirmation shows
        // the mask, and only WaitForFeedback shows the rate button.
        switch (status)
        {

            case Approved:
            {
                holder.maskView.setVisibility(View.GONE);
                holder.confirmedImage.setVisibility(View.VISIBLE);
                holder.confirmedImage.setImageResource(R.drawable.dish_confirmed);
                // Only the picture layout has a rate button, hence the type check before touching
                // it.
                if (getItemViewType(position) == TYPE_PICTURE)
                {
                    holder.rateButton.setVisibility(View.GONE);
                }
                break;
            }

            case Rejected:
            {
                holder.maskView.setVisibility(View.GONE);
                holder.confirmedImage.setVisibility(View.VISIBLE);
                holder.confirmedImage.setImageResource(R.drawable.dish_rejected);
                if (getItemViewType(position) == TYPE_PICTURE)
                {
                    holder.rateButton.setVisibility(View.GONE);
                }
                break;
            }

            case WaitForConfirmation:
            {
                holder.maskView.setVisibility(View.VISIBLE);
                holder.confirmedImage.setVisibility(View.GONE);
                if (getItemViewType(position) == TYPE_PICTURE)
                {
                    holder.rateButton.setVisibility(View.GONE);
                }
                break;
            }

            case WaitForFeedback:
            {
                holder.maskView.setVisibility(View.GONE);
                holder.confirmedImage.setVisibility(View.GONE);
                if (getItemViewType(position) == TYPE_PICTURE)
                {
                    holder.rateButton.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Covers any other enum value: no mask, no badge, no rate button.
            default:
            {
                holder.maskView.setVisibility(View.GONE);
                holder.confirmedImage.setVisibility(View.GONE);
                if (getItemViewType(position) == TYPE_PICTURE)
                {
                    holder.rateButton.setVisibility(View.GONE);
                }
                break;
            }
        }


        if (getItemViewType(position) == TYPE_FEEDBACK)
        {
            holder.commentContent.setText(myDish.getComment());
            // Ratings 1 to 5 pick the matching drawable; any other value, such as 0, shows the
            // comment_0 drawable instead of hiding the view.
            switch (myDish.getRating())
            {
                case 1:
                    holder.ratingView.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_1));
                    break;
                case 2:
                    holder.ratingView.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_2));
                    break;
                case 3:
                    holder.ratingView.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_3));
                    break;
                case 4:
                    holder.ratingView.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_4));
                    break;
                case 5:
                    holder.ratingView.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_5));
                    break;
                default:
                    holder.ratingView.setBackground(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_0));
                    break;
            }
        }
        else
        {
            String restaurantAddressString = myDish.getRestaurantAddress();
            if (restaurantAddressString != null)
                holder.restaurantAddressText.setText(restaurantAddressString);
            else
                holder.restaurantAddressText.setText("");

            // The rate listener is attached only on picture rows, because feedback rows have no
            // rate button.
            holder.rateButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        listener.onRateClicked(myDish);
                }
            });
        }
    }
}
