/*
 * Shows filter tags as tappable rows, each with a check mark and a label. onBindViewHolder reads
 * each FilterTag's checked state to show or hide the mark and pick the label colour. Every
 * ViewHolder forwards taps, with the row's adapter position, to the RecyclerItemClickListener. The
 * adapter keeps the list it was given, and getFiltersList returns that same list.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.Listeners.RecyclerItemClickListener;
import com.calmelix.restcall.R;
import com.calmelix.restcall.model.FilterTag;

import java.util.List;

public class CategoriesFilterAdapter extends RecyclerView.Adapter<CategoriesFilterAdapter.ViewHolder> {
    private Context context;
    private List<FilterTag> filtersList;

    private RecyclerItemClickListener listener;

    public CategoriesFilterAdapter(Context context, List<FilterTag> filtersList, RecyclerItemClickListener listener) {
        this.context = context;
        this.filtersList = filtersList;
        this.listener = listener;

    }

    /**
     * Returns the list this adapter binds from, so changes to its tags show on the next bind.
     */
    public List<FilterTag> getFiltersList() {
        return filtersList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.filter_page_sub_category_item, parent, false);

        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterTag category = filtersList.get(position);
        ImageView orangeV = holder.orangeV;
        TextView name = holder.name;

        name.setText(category.getLabel());

        // Checked rows show the mark and use the primary colour. Unchecked rows use INVISIBLE, so
        // the mark still keeps its space and the labels stay aligned.
        if (category.isChecked()) {
            orangeV.setVisibility(View.VISIBLE);
            name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            orangeV.setVisibility(View.INVISIBLE);
            name.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return filtersList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView orangeV;
        public TextView name;


        public ViewHolder(View v, final RecyclerItemClickListener listener) {
            super(v);

            orangeV = (ImageView) v.findViewById(R.id.orange_v);
            name = (TextView) v.findViewById(R.id.sub_category_text);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the row has no valid adapter
                    // position, and such taps are dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClicked(v, position);
                    }
                }
            });
        }


    }

}
