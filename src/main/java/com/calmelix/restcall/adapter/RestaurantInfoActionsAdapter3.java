/*
 * Fills a RecyclerView with one tile per restaurant action for the single Restaurant passed to the
 * constructor. Each tile shows the action's icon and title, and its tap behaviour is picked by
 * matching the entry's id string against fixed texts. Depending on the match, a tap dials the
 * phone, shows the coordinates in a map app, starts the gift, table-order or event screen with the
 * restaurant as an extra, opens the web address in a browser, or, for the photo tile, calls
 * ActionButtonListener.onAddDishClicked. Titles are drawn smaller when UIHelper reports a Hebrew
 * locale, and the gift badge is shown only on the gift tile.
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
import com.calmelix.restcall.OrderAtableActivity;
import com.calmelix.restcall.PlanEventActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.RestaurantInfoActivity3;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class RestaurantInfoActionsAdapter3 extends RecyclerView.Adapter<RestaurantInfoActionsAdapter3.ViewHolder> {
    private List<RestaurantInfoActivity3.RestaurantPossibleActions> actionsList = new ArrayList<>();
    private Context context;
    private ActionButtonListener listener;
    private Restaurant restaurant;

    /**
     * The listener is held by the adapter rather than by each holder, and the photo tile's click
     * closure calls it through this field, so a null listener fails only when that tile is tapped.
     */
    public RestaurantInfoActionsAdapter3(Context context, List<RestaurantInfoActivity3.RestaurantPossibleActions> actionsList, Restaurant restaurant, ActionButtonListener listener) {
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
        // The holder gets only the view, because the callbacks reach the host through the
        // adapter's own listener field.
        ViewHolder viewHolder = new ViewHolder(view);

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

        RestaurantInfoActivity3.RestaurantPossibleActions action = actionsList.get(position);
        picImageView.setImageDrawable(context.getResources().getDrawable(action.getIdRessource()));
        String actionField = action.getIdString();
        actionDescription.setText(action.getTitle());

        // setTextSize(float) takes the value in scaled pixels, so 11 means 11sp, and because the
        // check gets the same resources object for every tile, the whole list shrinks or none of
        // it does.
        if(UIHelper.isHebrewLocale(context.getResources())){
            actionDescription.setTextSize(11);
        }

        if (actionField.equals("possible action call")) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = restaurant.getPhone();

                    if (phone != null && !phone.isEmpty()){
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        context.startActivity(intent);
                    }
                }
            });
        }

        // Concatenating the coordinates always gives non-empty text, so a tap always sends the geo
        // intent, for example "geo:0,0?q=32.08,34.78".
        if (actionField.equals("possible action nav")) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lat = restaurant.getLatitude() + "";
                    String lon = restaurant.getLongitude() + "";

                    if (lat != null && !lat.isEmpty() && lon != null && !lon.isEmpty()){
                        String geoUri = "geo:0,0?q=" + lat + "," + lon;
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
                    }

                }
            });
        }

        // The photo tile starts no activity itself; it leaves the next step to whatever object
        // implements ActionButtonListener.
        if (actionField.equals("possible action photo")) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddDishClicked();
                }
            });
        }

        // The if/else sets the badge's visibility on every bind, so a recycled holder never keeps
        // the gift count on a non-gift action.
        if (actionField.equals("possible action gift")) {
            giftNotifCircle.setVisibility(View.VISIBLE);
            giftNotifText.setText(restaurant.getCountGifts() + "");
            giftNotifText.setVisibility(View.VISIBLE);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, GiftActivity.class);
                    mIntent.putExtra("restaurant_name", restaurant);
                    context.startActivity(mIntent);
                }
            });
        } else {
            giftNotifCircle.setVisibility(View.GONE);
            giftNotifText.setVisibility(View.GONE);
        }

        if (actionField.equals("possible action order table")) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(context, OrderAtableActivity.class);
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

        if (actionField.equals("possible action web site link")) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = restaurant.getWebAddress();

                    String adrs;
                    // Adds a scheme when the text is shorter than 4 characters or does not start
                    // with "http"; a value starting with "https" passes unchanged because its
                    // first four characters are "http", and the check is case-sensitive.
                    if(url.length() < 4 || !(url.substring(0,4).equals("http"))) {
                        adrs = "http://" + url;
                    }else{
                        adrs =  url;
                    }

                    // ACTION_VIEW with an http URI lets the system pick a browser to open the
                    // address.
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse(adrs));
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
        private ActionButtonListener listener;

        /**
         * Each child view is found once when the tile is inflated, and onBindViewHolder reads the
         * cached fields afterwards.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            picImageView = (ImageView) itemView.findViewById(R.id.action_pic);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.layout_action);
            giftNotifCircle = (ImageView) itemView.findViewById(R.id.circleNotif);
            giftNotifText = (TextView) itemView.findViewById(R.id.gift_notif_text);
            actionDescription = (TextView) itemView.findViewById(R.id.action_description);
        }
    }

    /**
     * Implemented by the host so that the photo tile's tap reaches it with no arguments.
     */
    public interface ActionButtonListener {
        void onAddDishClicked();
    }
}
