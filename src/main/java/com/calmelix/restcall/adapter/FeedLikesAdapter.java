/*
 * Lists the users who liked a feed item, showing each user's name, points and picture in a
 * RecyclerView. Each bind cancels any pending image load for the recycled view before loading the
 * user's picture or the placeholder.
 */
package com.calmelix.restcall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.FeedLikeListActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FeedLikeUsersItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedLikesAdapter extends RecyclerView.Adapter<FeedLikesAdapter.FeedAdapterViewHolder> {

    public static class FeedAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView pointsText;
        ImageView userImage;
        TextView userName;

        public FeedAdapterViewHolder(View view) {

            super(view);

            pointsText = (TextView) view.findViewById(R.id.user_points);
            userImage = (ImageView) view.findViewById(R.id.user_image);
            userName = (TextView) view.findViewById(R.id.user_name);
        }
    }


    private FeedLikeListActivity context;

    private List<FeedLikeUsersItem> list;

    /**
     * Keeps the caller's list by reference, so later changes to it show once the RecyclerView is
     * notified.
     */
    public FeedLikesAdapter(FeedLikeListActivity c, List<FeedLikeUsersItem> list) {

        this.context = c;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public FeedAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.feed_like_item, viewGroup, false);

        return new FeedAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedAdapterViewHolder holder, int position) {

        final FeedLikeUsersItem feedLikeUserItem = list.get(position);

        holder.userName.setText(feedLikeUserItem.getName());

        String pointsBase = feedLikeUserItem.getPoints() + "";
        // For example, 120 points gives "120 points"; the word is fixed English text and not a
        // string resource.
        String pointsToPrint = String.format("%s points", pointsBase);

        holder.pointsText.setText(pointsToPrint);

        // Cancelling first stops a slower load for the view's previous user from replacing this
        // user's picture; a null URL shows the placeholder face instead.
        ImageLoader.getInstance().cancelDisplayTask(holder.userImage);
        if (feedLikeUserItem.getPictureUrl() != null)
            UIHelper.displayImage(feedLikeUserItem.getPictureUrl(), holder.userImage);
        else
            holder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_user_face));
    }
}
