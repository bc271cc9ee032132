/*
 * Shows a MenuDish passed in its arguments as a detail popup, filling in the image, name, price
 * and description, and lets subclasses react to closing through onClose. The static isActive flag
 * is shared by every instance: onCreateView sets it and dismiss clears it, so other code can ask
 * whether such a popup is up.
 */
package com.calmelix.restcall.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.task.UILHelper;

public abstract class ScreenSaverDetailFragment extends RestcallFragment {

    private View view;
    private static boolean isActive;

    public static boolean isActive() {
        return isActive;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // forceRemoveVoile runs even when the fragment was already detached and the base dismiss
        // did nothing; onClose runs last, after the flag is cleared.
        UIHelper.forceRemoveVoile();
        isActive = false;
        Log.i("ScreenSaverDetailFragment", "ScreenSaverDetailFragment dismiss");
        onClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isActive = true;
        if (view==null) {
            view = inflater.inflate(R.layout.screensaver_detail, container, false);
        }
        // The dish is read again from the arguments on every call, so they must hold a MenuDish
        // under the key screen-saver; with no arguments at all, getArguments returns null and this
        // line throws.
        MenuDish dish = (MenuDish) this.getArguments().getSerializable("screen-saver");
        updateFragment(dish);
        return view;
    }

    private void updateFragment(MenuDish dish) {

        ImageView imageView = getImageView();
        UILHelper.background(dish.getPictureUrl(), imageView);

        getTitleTextView().setText(dish.getName());
        getPriceTextView().setText(dish.getPrice() + "");
        getDescriptionTextView().setText(dish.getDescription());

    }

    private TextView getDescriptionTextView() {
        return (TextView) view.findViewById(R.id.screensaver_detail_description);
    }

    private TextView getTitleTextView() {
        return (TextView) view.findViewById(R.id.screensaver_detail_title);
    }

    private TextView getPriceTextView() {
        return (TextView) view.findViewById(R.id.screensaver_detail_price);
    }

    private ImageView getImageView() {
        return (ImageView) view.findViewById(R.id.fragment_meal_detail_flip_image);
    }


    @Override
    public String getTagName() {
        return "fragment_screen_saver_tag";
    }


    public abstract void onClose();
}
