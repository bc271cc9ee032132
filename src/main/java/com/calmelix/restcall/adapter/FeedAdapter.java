/*
 * Binds the social feed to a RecyclerView using two layouts: picture posts and comment posts. The
 * adapter shares state with FeedActivity, which owns the list, reports the bound position and
 * loads older items near the end. Each bind sets the like and save state, text, images and rating,
 * and routes taps back to the activity. A like tap updates the item and the row at once, before
 * the activity's request runs, and an activity-held flag blocks a second like while one is in
 * progress.
 */
package com.calmelix.restcall.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmelix.restcall.FeedActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.DateHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FeedItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedAdapterViewHolder> {

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; any other value
     * gets the comment layout.
     */
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_COMMENT = 1;

    /**
     * Used for both layouts; the same ids are looked up in each, and only picture rows use the
     * heart count views.
     */
    public static class FeedAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView dishName;
        ImageView dishImage;
        ImageView userImage;
        TextView userName;
        TextView restaurantInfos;
        TextView dateText;
        ImageView ratingImage;
        TextView ratingText;
        ImageView heartSymbol;
        TextView heartText;
        ImageView likeIcon;
        ImageView favIcon;
        RelativeLayout likeTab;
        RelativeLayout favTab;
        RelativeLayout shareTab;
        ConstraintLayout dishSection;
        ConstraintLayout otherActionsSection;
        RelativeLayout infosLikeSection;
        ConstraintLayout infosSection;

        public FeedAdapterViewHolder(View view) {

            super(view);

            dishName = (TextView) view.findViewById(R.id.dish_name);
            dishImage = (ImageView) view.findViewById(R.id.dish_image);
            userImage = (ImageView) view.findViewById(R.id.user_image);
            userName = (TextView) view.findViewById(R.id.user_name);
            restaurantInfos = (TextView) view.findViewById(R.id.restaurant_infos);
            dateText = (TextView) view.findViewById(R.id.date);
            ratingImage = (ImageView) view.findViewById(R.id.dish_rating_image);
            ratingText = (TextView) view.findViewById(R.id.dish_rating_text);
            heartSymbol = (ImageView) view.findViewById(R.id.heart_symbol);
            heartText = (TextView) view.findViewById(R.id.heart_text);
            likeIcon = (ImageView) view.findViewById(R.id.like_icon);
            favIcon = (ImageView) view.findViewById(R.id.fav_icon);

            likeTab = (RelativeLayout) view.findViewById(R.id.like_tab);
            favTab = (RelativeLayout) view.findViewById(R.id.fav_tab);
            shareTab = (RelativeLayout) view.findViewById(R.id.share_tab);

            dishSection = (ConstraintLayout) view.findViewById(R.id.dish_section);
            otherActionsSection = (ConstraintLayout) view.findViewById(R.id.other_actions_section);
            infosLikeSection = (RelativeLayout) view.findViewById(R.id.infos_like_section);
            infosSection = (ConstraintLayout) view.findViewById(R.id.infos_section);
        }
    }


    private FeedActivity context;

    private List<FeedItem> list;

    public FeedAdapter(FeedActivity c, List<FeedItem> list) {

        this.context = c;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying, then redraws every row.
     */
    public void updateList(List<FeedItem> list) {

        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public FeedAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = null;

        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {

            case TYPE_PICTURE:

                view = inflater.inflate(R.layout.feed_item_picture_layout, viewGroup, false);
                break;
            case TYPE_COMMENT:
            default:

                view = inflater.inflate(R.layout.feed_item_comment_layout, viewGroup, false);
                break;
        }

        return new FeedAdapterViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {

        if (list.get(position).isPicture())
            return TYPE_PICTURE;

        return TYPE_COMMENT;
    }

    @Override
    public void onBindViewHolder(final FeedAdapterViewHolder holder, int position) {

        final FeedItem feedItem = list.get(position);

        // Reports each bound position to the activity so it can track how far the user has
        // scrolled.
        context.setPositionFeedinList(position);

        // Triggers for the last three positions: with 20 items, binding 17, 18 or 19 asks for
        // older feeds, so the activity may be called several times.
        if (position >= (list.size() - 3))
            context.maybeAskOlderFeeds();

        boolean isPicture = (holder.getItemViewType() != TYPE_COMMENT);
        boolean alreadyLiked = feedItem.isUserLikePic();

        // init like state
        if (alreadyLiked)
            holder.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_heart_red));
        else
            holder.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_heart_white));

        // init save state
        boolean alreadySaved = false;

        // Does a linear scan of the saved feed list on each bind, matching by id, so a save made
        // elsewhere shows the next time the row is bound.
        for (FeedItem item : SharedPreferencesHelper.getSavedFeedList()) {

            if (item.getId() == feedItem.getId()) {
                alreadySaved = true;
                break;
            }
        }

        if (alreadySaved)
            holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_star_on));
        else
            holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_star_off));

        holder.dishName.setText(feedItem.getDishName());
        holder.userName.setText(feedItem.getAppUserName());
        holder.restaurantInfos.setText(String.format("%s , %s", feedItem.getRestaurantName(), feedItem.getCityName()));

        String since = DateHelper.getStringSince(feedItem.getDtCreation(), context);

        holder.dateText.setText(since);

        // Like counts are shown only on picture rows; a zero count hides both the number and the
        // symbol.
        if (isPicture) {

            holder.heartText.setText(feedItem.getLikesNumber() + "");

            if (feedItem.getLikesNumber() > 0) {

                holder.heartText.setVisibility(View.VISIBLE);
                holder.heartSymbol.setVisibility(View.VISIBLE);
            } else {

                holder.heartText.setVisibility(View.INVISIBLE);
                holder.heartSymbol.setVisibility(View.INVISIBLE);
            }
        }

        // Cancelling first stops a load started for the row's previous item from overwriting this
        // one; a null URL gets the placeholder face instead.
        ImageLoader.getInstance().cancelDisplayTask(holder.userImage);
        if (feedItem.getAppUserPictureUrl() != null)
            UIHelper.displayImage(feedItem.getAppUserPictureUrl(), holder.userImage);
        else
            holder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_user_face));

        // Comment posts show the dish's picture, while picture posts show the uploaded picture.
        if (!isPicture)
            UIHelper.displayImage(feedItem.getDishPictureUrl(), holder.dishImage);
        else
            UIHelper.displayImage(feedItem.getPictureUrl(), holder.dishImage);

        int colorRed = context.getResources().getColor(R.color.social_red);
        int colorYellow = context.getResources().getColor(R.color.social_yellow);
        int colorGreen = context.getResources().getColor(R.color.social_green);

        // 0 hides the icon and blanks the text; 1 and 2 are red, 3 is yellow and 4 is green. Any
        // other value, including negatives or values above 5, falls to default and shows as 5 in
        // green.
        switch (feedItem.getRating()) {
            case 0:
                holder.ratingImage.setVisibility(View.INVISIBLE);
                holder.ratingText.setText("");
                holder.ratingText.setTextColor(colorRed);
                break;
            case 1:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_1));
                holder.ratingText.setText("1");
                holder.ratingText.setTextColor(colorRed);
                break;
            case 2:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_2));
                holder.ratingText.setText("2");
                holder.ratingText.setTextColor(colorRed);
                break;
            case 3:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_3));
                holder.ratingText.setText("3");
                holder.ratingText.setTextColor(colorYellow);
                break;
            case 4:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_4));
                holder.ratingText.setText("4");
                holder.ratingText.setTextColor(colorGreen);
                break;
            default:
                holder.ratingImage.setVisibility(View.VISIBLE);
                holder.ratingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.social_menu_dish_comment_5));
                holder.ratingText.setText("5");
                holder.ratingText.setTextColor(colorGreen);
                break;
        }

        // listeners
        holder.infosSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.goToRestaurantInfo(feedItem);
            }
        });

        holder.otherActionsSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.showPopupSaveFeed(feedItem);
            }
        });

        holder.dishSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.goToDishDetail(feedItem);
            }
        });

        // Only picture rows get a click handler on the likes section, which opens the list of
        // users who liked the item.
        if (isPicture) {

            holder.infosLikeSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.maybeGoToLikesListActivity(feedItem);
                }
            });
        }

        holder.shareTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.shareFeedItem(feedItem);
            }
        });

        holder.favTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.toggleFavoriteStatus(feedItem, holder.favIcon);
            }
        });

        holder.likeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While a like request is in progress, taps are ignored until the flag is set back
                // to false.
                if (context.getlikeRequestStarted())
                    return;

                context.setLikeRequestStarted(true);

                // The view type is read again at click time, since the holder may have been
                // rebound after this listener was set.
                boolean isPicture2 = (holder.getItemViewType() != TYPE_COMMENT);

                boolean alreadyLiked = feedItem.isUserLikePic();
                boolean toLike = !alreadyLiked;
                int neutralLikeValue = (toLike ? 1 : -1);

                int updatedLikeNumber = feedItem.getLikesNumber() + neutralLikeValue;

                // Clamped so the count never shows below zero: an item with 0 likes that is marked
                // liked becomes 0, not -1.
                updatedLikeNumber = Math.max(0, updatedLikeNumber);

                if (isPicture2) {

                    holder.heartText.setText(updatedLikeNumber + "");

                    if (updatedLikeNumber > 0) {

                        holder.heartText.setVisibility(View.VISIBLE);
                        holder.heartSymbol.setVisibility(View.VISIBLE);
                    } else {

                        holder.heartText.setVisibility(View.INVISIBLE);
                        holder.heartSymbol.setVisibility(View.INVISIBLE);
                    }
                }

                if (toLike)
                    holder.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_heart_red));
                else
                    holder.likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_heart_white));

                // The model is updated before the request so that a rebind during scrolling shows
                // the new state.
                feedItem.setUserLikePic(!feedItem.isUserLikePic());
                feedItem.setLikesNumber(updatedLikeNumber);

                context.animateHeart(holder.likeIcon);
                // toLike tells the activity whether to add or remove the like.
                context.likeItem(feedItem, toLike);
            }
        });
    }
}
