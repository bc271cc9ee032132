package com.calmelix.restcall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.Listeners.RecyclerItemClickListener;
import com.calmelix.restcall.R;

import java.util.List;

/**
 * Shows restaurant pictures by URL and reports clicks with the adapter position.
 */
public class RestaurantPicsAdapter extends RecyclerView.Adapter<RestaurantPicsAdapter.ViewHolder> {
    private List<String> picsUrlList;
    private Context context;
    private RecyclerItemClickListener listener;

    // Pass in the picture URL list into the constructor

    public RestaurantPicsAdapter(Context context, List<String> picsUrlList, RecyclerItemClickListener listener) {
        this.context = context;
        this.picsUrlList = picsUrlList;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public void updateList(List<String> newList) {
        // Clears and refills the list given to the constructor, so the caller's list changes too.
        // If newList is that same list, clear() empties it first and the result is empty.
        picsUrlList.clear();
        picsUrlList.addAll(newList);
        notifyDataSetChanged();
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RestaurantPicsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.restaurant_info_pics_adpter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, listener);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RestaurantPicsAdapter.ViewHolder viewHolder, int position) {
        // Get the data model based on position
        String picUrl = picsUrlList.get(position);

        ImageView picImageView = viewHolder.picImageView;

        // Universal Image Loader must be initialised before the first bind, or displayImage throws
        // IllegalStateException.
        ImageLoader.getInstance().displayImage(picUrl, picImageView);
    }


    @Override
    public int getItemCount() {
        return picsUrlList.size();
    }

    // Provide a direct reference to each of the views with data items
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView picImageView;
        private RecyclerItemClickListener listener;


        public ViewHolder(View itemView, RecyclerItemClickListener listener) {
            super(itemView);
            picImageView = (ImageView) itemView.findViewById(R.id.restaurant_pic);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Triggers click upwards to the adapter on click
                    int position = getAdapterPosition();
                    // getAdapterPosition gives NO_POSITION while the item is being removed or
                    // awaiting layout. Clicks at that moment are dropped.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClicked(v,position);
                    }
                }
            });
        }
    }
}
