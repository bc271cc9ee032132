/*
 * Shows dish categories as a list of tappable labels and keeps the selection on the category
 * objects themselves. A row click goes through ViewHolder.onClick, which hides the keyboard,
 * clears every flag, toggles the tapped category, reports it to the ItemClickListener and redraws
 * all rows. After any click at most one category is selected. A click changes nothing but the
 * keyboard while no listener has been set, so setClickListener must be called for selection to
 * work.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;

import java.util.ArrayList;
import java.util.List;

public class SocialAddDishCategoryAdapter extends RecyclerView.Adapter<SocialAddDishCategoryAdapter.ViewHolder> {

    private List<SocialAddDishCategory> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;


    // data is passed into the constructor
    public SocialAddDishCategoryAdapter(Context context, List<SocialAddDishCategory> data) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so the selection flags that clicks change are
        // visible in that list too.
        this.mData = data;
        this.context = context;
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.social_add_dish_category_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SocialAddDishCategory category = mData.get(position);
        holder.myTextView.setText(category.getCategoryName());
        holder.myTextView.setTextColor(category.isSelected() ? ContextCompat.getColor(context, R.color.social_rating_star_red) : ContextCompat.getColor(context, R.color.add_dish_category_btn_disable));

        // Both branches set text colour and background, so a recycled row never keeps the style of
        // the category it showed before.
        if (category.isSelected()) {
            holder.myTextView.setTextColor(ContextCompat.getColor(context, R.color.social_rating_star_red));
            holder.myTextView.setBackground(context.getResources().getDrawable(R.drawable.round_corners_white_border_red));
        } else {
            holder.myTextView.setTextColor(ContextCompat.getColor(context, R.color.add_dish_category_btn_disable));
            holder.myTextView.setBackground(context.getResources().getDrawable(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Resets every category, including ones off screen; onClick relies on this to keep a single
     * selection.
     */
    private void clearCategoriesSelections() {
        for (SocialAddDishCategory category : mData) {
            category.setSelected(false);
        }
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView myTextView;

        public TextView getMyTextView() {
            return myTextView;
        }

        public void setMyTextView(TextView myTextView) {
            this.myTextView = myTextView;
        }

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.categories_name);
            // The whole row is the click target, and this holder handles the click.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // hide keyboard
            UIHelper.hideKeyboard(context, view);
            // Without a listener the click returns here, and the selection is left as it was.
            if (mClickListener != null) {
                int pos = getAdapterPosition();

                SocialAddDishCategory category = mData.get(pos);

                // The flag is read before clearing because clearing would lose it. Tapping the
                // selected label gives current true, then false after the toggle, so nothing is
                // selected. Tapping another label clears the old one and selects this one.
                boolean current = category.isSelected();

                clearCategoriesSelections();

                category.setSelected(!current);


                // The flag is already updated, so the listener sees the category's new selected
                // state.
                mClickListener.onItemClick(view, category);
                // All rows are redrawn because the row that lost its selection changed too, not
                // just the tapped one.
                SocialAddDishCategoryAdapter.this.notifyDataSetChanged();
            }
        }
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        /**
         * Receives the tapped row's view and its category after the toggle.
         */
        void onItemClick(View view, SocialAddDishCategory category);
    }
}
