/*
 * Fills a RecyclerView with one tile per restaurant action, showing the action's icon and title,
 * and ties a tap on the tile to that action for the single Restaurant passed to the constructor.
 * The action is picked by comparing the entry's id string with fixed texts. Depending on the
 * match, a tap opens the dialer with the phone number, opens a geo map view at the restaurant's
 * coordinates, or starts GiftActivity, OrderAtableActivity or PlanEventActivity with the
 * restaurant as an extra. Only the gift tile shows the badge with the restaurant's gift count.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.GiftActivity;
import com.calmelix.restcall.Listeners.RecyclerItemClickListener;
import com.calmelix.restcall.OrderAtableActivity;
import com.calmelix.restcall.PlanEventActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.RestaurantInfoActivity2;
import com.calmelix.restcall.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class RestaurantInfoActionsAdapter extends RecyclerView.Adapter<RestaurantInfoActionsAdapter.ViewHolder> {
    private List<RestaurantInfoActivity2.RestaurantPossibleActions> actionsList = new ArrayList<>();
    private Context context;
    private RecyclerItemClickListener listener;
    private Restaurant restaurant;

    /**
     * The action list and the restaurant are kept as given, and the context is used both to
     * inflate tiles and to launch every intent.
     */
    public RestaurantInfoActionsAdapter(Context context, List<RestaurantInfoActivity2.RestaurantPossibleActions> actionsList, Restaurant restaurant, RecyclerItemClickListener listener) {
        this.context = context;
        this.actionsList = actionsList;
        this.restaurant = restaurant;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.restaurant_info_actions_adapter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, listener);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        FrameLayout frameLayout = viewHolder.frameLayout;
        ImageView picImageView = viewHolder.picImageView;
        ImageView giftNotifCircle = viewHolder.giftNotifCircle;
        TextView giftNotifText = viewHolder.giftNotifText;
        TextView actionDescription = viewHolder.actionDescription;

        // getIdRessource supplies a drawable resource id, getIdString supplies the key that
        // selects the tap behaviour, and getTitle supplies the caption.
        RestaurantInfoActivity2.RestaurantPossibleActions action = actionsList.get(position);
        picImageView.setImageDrawable(context.getResources().getDrawable(action.getIdRessource()));
        String actionField = action.getIdString();
        actionDescription.setText(action.getTitle());

        // Matching uses exact, case-sensitive String.equals, so an id string matching none of the
        // texts gets no listener set during this bind, and a null id string throws
        // NullPointerException here.
        if (actionField.equals("possible action call")) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = restaurant.getPhone();

                    // The dialer opens only for a non-null, non-empty phone; ACTION_DIAL pre-fills
                    // the number, for example "tel:031234567", without placing the call.
                    if (phone != null && !phone.isEmpty()){
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        context.startActivity(intent);
                    }

                }
            });
        }

        if (actionField.equals("possible action nav")) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String concatenation always yields non-empty text, so the map intent is sent
                    // on every tap; for example, 32.08 and 34.78 give "geo:0,0?q=32.08,34.78",
                    // which asks a map app to search that point.
                    String lat = restaurant.getLatitude() + "";
                    String lon = restaurant.getLongitude() + "";

                    if (lat != null && !lat.isEmpty() && lon != null && !lon.isEmpty()){
                        String geoUri = "geo:0,0?q=" + lat + "," + lon;
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
                    }

                }
            });
        }

        // The badge is hidden on every bind before the gift check, so a recycled holder that last
        // showed the gift tile does not keep the badge on another action.
        giftNotifCircle.setVisibility(View.GONE);
        giftNotifText.setVisibility(View.GONE);
        if (actionField.equals("possible action gift")) {
            giftNotifCircle.setVisibility(View.VISIBLE);
            // The gift count is turned into text by concatenation, so a count of 3 shows as "3".
            giftNotifText.setText(restaurant.getCountGifts() + "");
            giftNotifText.setVisibility(View.VISIBLE);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, GiftActivity.class);
                    // The whole Restaurant goes in as an extra under "restaurant_name", which
                    // putExtra accepts only because Restaurant is Serializable or Parcelable.
                    mIntent.putExtra("restaurant_name", restaurant);
                    context.startActivity(mIntent);
                }
            });
        }

        if (actionField.equals("possible action order table")) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, OrderAtableActivity.class);
                    // Both the table and event screens receive the restaurant under the same
                    // "restaurant_to_info" key.
                    mIntent.putExtra("restaurant_to_info", restaurant);
                    context.startActivity(mIntent);
                }
            });
        }

        if (actionField.equals("possible action order event")) {

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, PlanEventActivity.class);
                    mIntent.putExtra("restaurant_to_info", restaurant);
                    context.startActivity(mIntent);
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return actionsList.size();
    }

    // Provide a direct reference to each of the views with data items
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView picImageView;
        public FrameLayout frameLayout;
        public ImageView giftNotifCircle;
        public TextView giftNotifText;
        public TextView actionDescription;
        private RecyclerItemClickListener listener;

        /**
         * The five child views are looked up once per inflated tile, so each later bind reads the
         * cached fields instead of searching the layout again.
         */
        public ViewHolder(View itemView, RecyclerItemClickListener listener) {
            super(itemView);
            picImageView = (ImageView) itemView.findViewById(R.id.action_pic);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.layout_action);
            giftNotifCircle = (ImageView) itemView.findViewById(R.id.circleNotif);
            giftNotifText = (TextView) itemView.findViewById(R.id.gift_notif_text);
            actionDescription = (TextView) itemView.findViewById(R.id.action_description);
        }
    }
}
