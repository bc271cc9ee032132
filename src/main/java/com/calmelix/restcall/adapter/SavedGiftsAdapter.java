/*
 * Shows saved gifts in a RecyclerView, one card per GiftItem with restaurant name, address and
 * logo plus the gift's title, description, code and image. Each card's button removes that gift
 * from the adapter's list and from saved preferences. The list passed in is edited in place, so
 * the caller's list shrinks too.
 */
package com.calmelix.restcall.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.GiftItem;

import java.util.List;

public class SavedGiftsAdapter extends RecyclerView.Adapter<SavedGiftsAdapter.TemplateAdapterViewHolder> {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<GiftItem> list;
    private AppCompatActivity context;


    public SavedGiftsAdapter(AppCompatActivity context, List<GiftItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public TemplateAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.saved_gifts_item, parent, false);
        return new TemplateAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TemplateAdapterViewHolder holder, final int position) {
        final GiftItem giftItem = list.get(position);

        holder.restaurantNameTextView.setText(giftItem.getRestaurantName());
        holder.restaurantAddressTextView.setText(giftItem.getRestaurantAddress());
        holder.giftTitleTextView.setText(giftItem.getTitle());
        holder.giftDescriptionTextView.setText(giftItem.getDescription());
        // The code is inserted into the saved_gifts_code format string instead of being shown on
        // its own.
        holder.giftCodeTextView.setText(context.getString(R.string.saved_gifts_code, giftItem.getCode()));
        UIHelper.displayImage(giftItem.getRestaurantLogoUrl(), holder.pictureImageView);
        UIHelper.displayImage(giftItem.getImageUrl(), holder.giftImageView);

        // The click removes the item at the holder's current adapter position, then deletes it from
        // preferences.
        holder.giftOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind can be stale after earlier removals. NO_POSITION,
                // returned while the row is not tied to an item, drops the click.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION)
                    return;
                list.remove(currentPosition);
                // Rebinding every row refreshes the displayed rows.
                notifyDataSetChanged();
                // Deletes the GiftItem captured when this row was bound.
                SharedPreferencesHelper.deleateGift(giftItem);
            }
        });
    }

    /**
     * Looks up every card view once when the holder is created; onBindViewHolder only fills them.
     */
    public static class TemplateAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView restaurantNameTextView;
        TextView restaurantAddressTextView;
        ImageView pictureImageView;
        ImageView giftImageView;
        TextView giftTitleTextView;
        TextView giftDescriptionTextView;
        TextView giftCodeTextView;
        ImageButton giftOrderButton;

        public TemplateAdapterViewHolder(View itemView) {
            super(itemView);
            restaurantNameTextView = (TextView) itemView.findViewById(R.id.name);
            restaurantAddressTextView = (TextView) itemView.findViewById(R.id.address);
            pictureImageView = (ImageView) itemView.findViewById(R.id.picture);
            giftImageView = (ImageView) itemView.findViewById(R.id.gift_image);
            giftTitleTextView = (TextView) itemView.findViewById(R.id.gift_info_title);
            giftDescriptionTextView = (TextView) itemView.findViewById(R.id.gift_info_description);
            giftCodeTextView = (TextView) itemView.findViewById(R.id.code);
            giftOrderButton = (ImageButton) itemView.findViewById(R.id.gift_order_btn);
        }
    }
}
