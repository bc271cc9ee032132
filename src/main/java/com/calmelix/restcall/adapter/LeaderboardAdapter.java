/*
 * Shows the first 30 SocialUser entries of a list, or fewer if the list is shorter, as leaderboard
 * rows in list order, with rank equal to position plus one. Position 0 is typed as the leader and
 * shows its rank in a separate text view; other rows show the rank with a trailing "#". Each row
 * also shows the user's name, points, picture count and avatar. The rank title, icon and color
 * come from UserRankEnum.getRankFromPoints applied to the user's points. The list is kept by
 * reference, and its order comes from whoever builds it.
 */
package com.calmelix.restcall.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.UserRankEnum;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardAdapterViewHolder> {
    /**
     * View type values returned by getItemViewType; only position 0 gets TYPE_LEADER.
     */
    private static final int TYPE_OTHER = 1;
    private static final int TYPE_LEADER = 0;
    private AppCompatActivity context;
    private List<SocialUser> list;

    public LeaderboardAdapter(AppCompatActivity context, List<SocialUser> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        int listSize = list.size();
        // Caps the board at 30 rows; a longer list is cut off and a shorter one is shown whole.
        return Math.min(listSize, 30);
    }

    @Override
    public LeaderboardAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Both view types inflate the same layout. The int argument is the view type under the
        // RecyclerView contract and is not read, so leader and other rows differ only in what
        // binding shows or hides.
        View view = LayoutInflater.from(context).inflate(R.layout.
                leaderboard_item_layout, viewGroup, false);
        LeaderboardAdapterViewHolder viewHolder = new LeaderboardAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LeaderboardAdapterViewHolder holder, int position) {
        // Ranks start at 1, so position 0 is rank 1.
        int rank = position + 1;

        SocialUser userByPoints = list.get(position);
        holder.userNameTextView.setText(userByPoints.getName());
        // Concatenating with "" turns the numbers into text; an int passed straight to setText
        // would be read as a string resource id.
        holder.pointsNumberTextView.setText(userByPoints.getPoints() + "");
        holder.imageNumberTextView.setText(userByPoints.getNbPictures() + "");
        // Cancels any image load still pending for this recycled view, so a late result for the
        // previous user cannot overwrite the new avatar.
        ImageLoader.getInstance().cancelDisplayTask(holder.personPictureImageView);
        if (!StringHelper.isEmpty(userByPoints.getPictureUrl())) {
            UIHelper.displayImage(
                    userByPoints.getPictureUrl(), holder.personPictureImageView);
        } else {
            // Users with no picture URL get the default face drawable instead of whatever the
            // recycled view last held.
            holder.personPictureImageView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.no_user_face));
        }
        UserRankEnum rankEnum = UserRankEnum.getRankFromPoints(userByPoints.getPoints());
        // Both rectangles are hidden in either branch; the branches differ only in which rank text
        // view gets the number. For position 4, the other-rank view reads "5#".
        if (getItemViewType(position) == TYPE_LEADER) {
            holder.rectangleYellowView.setVisibility(View.INVISIBLE);
            holder.rectangleGreenView.setVisibility(View.INVISIBLE);

            holder.rankNumberLeaderTextView.setText(rank + "");
            holder.rankNumberOtherTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.rectangleGreenView.setVisibility(View.INVISIBLE);
            holder.rectangleYellowView.setVisibility(View.INVISIBLE);

            holder.rankNumberOtherTextView.setText(rank + "#");
            holder.rankNumberLeaderTextView.setVisibility(View.INVISIBLE);
        }

        // Title color is red for WAITER and SOMMELIER, yellow for SU_CHEF, green for CHEF and
        // HIGH_CHEF, and the black title color for MASTER_CHEF. The icon and text follow the same
        // case.
        switch (rankEnum) {
            case WAITER:
                holder.rankNameTextView.setTextColor(
                        context.getResources().getColor(R.color.social_red));
                holder.rankPictureImageView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.personal_rank_waiter));
                holder.rankNameTextView.setText(context.getResources().getString(R.string.personal_status_waiter));
                break;
            case SOMMELIER:
                holder.rankNameTextView.setTextColor(
                        context.getResources().getColor(R.color.social_red));
                holder.rankPictureImageView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.personal_rank_sommelier));
                holder.rankNameTextView.setText(context.getResources().getString(R.string.personal_status_sommelier));
                break;
            case SU_CHEF:
                holder.rankNameTextView.setTextColor(
                        context.getResources().getColor(R.color.social_yellow));
                holder.rankPictureImageView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.personal_rank_su_chef));
                holder.rankNameTextView.setText(context.getResources().getString(R.string.personal_status_su_chef));
                break;
            case CHEF:
                holder.rankNameTextView.setTextColor(
                        context.getResources().getColor(R.color.social_green));
                holder.rankPictureImageView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.personal_rank_chef));
                holder.rankNameTextView.setText(context.getResources().getString(R.string.personal_status_chef));
                break;
            case HIGH_CHEF:
                holder.rankNameTextView.setTextColor(
                        context.getResources().getColor(R.color.social_green));
                holder.rankPictureImageView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.personal_rank_high_chef));
                holder.rankNameTextView.setText(context.getResources().getString(R.string.personal_status_hi_chef));
                break;
            case MASTER_CHEF:
                holder.rankNameTextView.setTextColor(
                        context.getResources().getColor(R.color.social_black_title));
                holder.rankPictureImageView.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.personal_rank_master_chef));
                holder.rankNameTextView.setText(context.getResources().getString(R.string.personal_status_master_chef));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_LEADER;
        } else {
            return TYPE_OTHER;
        }
    }

    /**
     * Caches the row's child views once per inflated row. rectangleGreenView and
     * rectangleYellowView are plain Views because only their visibility is set.
     */
    public static class LeaderboardAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView userNameTextView;

        TextView rankNumberLeaderTextView;
        TextView rankNumberOtherTextView;
        View rectangleGreenView;
        View rectangleYellowView;
        ImageView rankPictureImageView;
        TextView rankNameTextView;
        ImageView personPictureImageView;
        TextView pointsNumberTextView;
        TextView imageNumberTextView;

        public LeaderboardAdapterViewHolder(View itemView) {
            super(itemView);
            userNameTextView = (TextView) itemView.findViewById(R.id.user_name);

            rankNumberLeaderTextView = (TextView) itemView.findViewById(R.id.rank_number_leader);
            rankNumberOtherTextView = (TextView) itemView.findViewById(R.id.rank_number_other);
            rectangleGreenView = itemView.findViewById(R.id.rectangle_green);
            rectangleYellowView = itemView.findViewById(R.id.rectangle_yellow);
            rankPictureImageView = (ImageView) itemView.findViewById(R.id.rank_picture);
            rankNameTextView = (TextView) itemView.findViewById(R.id.rank_name);
            personPictureImageView = (ImageView) itemView.findViewById(R.id.person_picture);
            pointsNumberTextView = (TextView) itemView.findViewById(R.id.points_number);
            imageNumberTextView = (TextView) itemView.findViewById(R.id.image_number);
        }
    }
}
