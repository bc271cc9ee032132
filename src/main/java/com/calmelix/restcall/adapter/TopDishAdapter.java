/*
 * A BaseAdapter for the top-dishes list that holds no data of its own. Every count and row is read
 * fresh from LookEatHelper.getTopDish(). Each row shows the dish's rank, its name, its like count
 * when above zero and its picture, which ImageLoader loads.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.MenuDish;

public class TopDishAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater inflter;


    public TopDishAdapter(Context applicationContext) {
        this.mContext = applicationContext;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // Read on each call, so the shared list must not shrink between getCount and getView, or
        // get(i) goes out of range.
        return LookEatHelper.getTopDish().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        // A recycled row view is reused. A new one is inflated only when the list passes none.
        if (rowView == null) {
            rowView = inflter.inflate(R.layout.adapter_top_dish, null);
        }

        ImageView mImageView = (ImageView) rowView.findViewById(R.id.adapter_top_dish_position_picture);
        TextView mPosition = (TextView) rowView.findViewById(R.id.adapter_top_dish_position);
        TextView mDescription = (TextView) rowView.findViewById(R.id.adapter_top_dish_description);
        TextView mLikeText = (TextView) rowView.findViewById(R.id.adapter_top_dish_like_text);
        // Clears the previous picture before the load starts, so a recycled row does not show the
        // old dish while the new image loads.
        mImageView.setImageResource(0);
        MenuDish menuDish = LookEatHelper.getTopDish().get(i);

        // The rank is one-based: position 0 shows "1".
        mPosition.setText("" + (i + 1));

        // A like count of zero or less shows empty text instead of "0".
        if (menuDish.getLove() > 0) {
            mLikeText.setText("" + menuDish.getLove());
        } else {
            mLikeText.setText("");
        }
        mDescription.setText(menuDish.getName());

        ImageLoader.getInstance().displayImage(menuDish.getPictureUrl(), mImageView);

        return rowView;
    }
}
