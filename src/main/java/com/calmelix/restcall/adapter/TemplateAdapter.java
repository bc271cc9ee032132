/*
 * Lists MyDish entries in rows inflated from alert_item_layout, binding each dish's name into the
 * row's text views. The list belongs to the activity that builds the adapter and is held by
 * reference.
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
import com.calmelix.restcall.model.socialMenu.MyDish;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateAdapterViewHolder> {
    private AppCompatActivity context;
    /**
     * getItemCount reads its size on every call. After changing the list the caller must notify
     * the adapter.
     */
    private List<MyDish> list;

    public TemplateAdapter(AppCompatActivity context, List<MyDish> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public TemplateAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.alert_item_layout, parent, false);
        return new TemplateAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TemplateAdapterViewHolder holder, int i) {

        MyDish myDish = list.get(i);
        holder.nameText.setText(myDish.getName());
        holder.addressText.setText(myDish.getName());
        holder.contentText.setText(myDish.getName());
    }

    /**
     * Looks up the row's views once so binding does not repeat findViewById.
     */
    public static class TemplateAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView nameText;
        TextView addressText;
        TextView dateText;
        TextView contentText;

        public TemplateAdapterViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.picture);
            nameText = (TextView) itemView.findViewById(R.id.name);
            addressText = (TextView) itemView.findViewById(R.id.address);
            dateText = (TextView) itemView.findViewById(R.id.date);
            contentText = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
