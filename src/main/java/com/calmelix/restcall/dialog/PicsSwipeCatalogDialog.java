/*
 * Full-screen dialog that pages through a list of picture URLs with a ViewPager and a circle
 * indicator, opening at a given picture. newInstance stores the position and list as fragment
 * arguments. onCreate copies the list and, under a Hebrew locale, reverses it and mirrors the
 * position. onCreateView then wires up the pager, the indicator and the exit and arrow buttons.
 * The URLs live in a static field that the static nested pager adapter and page fragments read by
 * index, so onCreate must fill it before any page is created.
 */
package com.calmelix.restcall.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.UIHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class PicsSwipeCatalogDialog extends DialogFragment{

    private ImageFragmentPagerAdapter imageFragmentPagerAdapter;
    private ViewPager viewPager;
    private int picPosition;
    private View view;
    /**
     * Static, so every instance and both nested classes share one list; each onCreate replaces it.
     */
    private static List<String> picsUrls;
    private boolean isRTL;

    public static PicsSwipeCatalogDialog newInstance(int position, List<String> picsUrls) {
        PicsSwipeCatalogDialog picDialog = new PicsSwipeCatalogDialog();

        picDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);

        Bundle args = new Bundle();
        args.putInt("position", position);
        // The cast needs a list that implements Serializable, such as an ArrayList, or it throws
        // ClassCastException.
        args.putSerializable("pics_list", (Serializable)picsUrls);
        picDialog.setArguments(args);


        return picDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle in = getArguments();
        picPosition = in.getInt("position");
        // A copy is made so that the reverse below changes only this list, not the one passed to
        // newInstance.
        picsUrls = new ArrayList<>((List<String>)in.getSerializable("pics_list"));
        isRTL = UIHelper.isHebrewLocale(getResources());
        if(isRTL) {
            if(picsUrls.size() > 0) {
                // Mirrors the index so that it points at the same picture after the reverse: with
                // 5 pictures, position 1 becomes 5 - 1 - 1 = 3. The size check leaves an empty
                // list and its position unchanged.
                picPosition = picsUrls.size() - picPosition - 1;
                Collections.reverse(picsUrls);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_restaurant_pics_pager, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        addClickListeners();
        imageFragmentPagerAdapter =
                new ImageFragmentPagerAdapter(getChildFragmentManager());


        viewPager =
                (ViewPager) view.findViewById(R.id.pics_pager);
        viewPager.setAdapter(imageFragmentPagerAdapter);

        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // The starting page is selected only after the adapter and indicator are attached, so the
        // indicator follows it.
        viewPager.setCurrentItem(picPosition);

        // A tap on the dialog's root view closes the dialog, as does the exit button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private void setPicSize(){
        int width = UIHelper.getDisplaySize(getActivity()).x;
    }

    private void addClickListeners(){
        getExitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page is read back first because the user may have swiped since the
                // last tap; this arrow stops at index 0.
                picPosition = viewPager.getCurrentItem();
                if(picPosition > 0) {
                    picPosition--;
                    viewPager.setCurrentItem(picPosition);
                }
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picPosition = viewPager.getCurrentItem();
                // This arrow stops at the last index, size - 1.
                if(picPosition < picsUrls.size()-1){
                    picPosition++;
                    viewPager.setCurrentItem(picPosition);
                }
            }
        });
    }

    private ImageView getExitButton(){
        return (ImageView)view.findViewById(R.id.exit_btn);
    }

    private ImageView getLeftButton(){
        return (ImageView)view.findViewById(R.id.left_btn);
    }

    private ImageView getRightButton(){
        return (ImageView)view.findViewById(R.id.right_btn);
    }

    public static class ImageFragmentPagerAdapter extends FragmentPagerAdapter {
        public ImageFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return picsUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A page gets only its index; its URL is looked up in the static list when its view is
            // created.
            return ImageSwipeFragment.newInstance2(position);
        }
    }

    public static class ImageSwipeFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_swipe_image_layout, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.reaturant_pager_pic);
            int position = getArguments().getInt("position");

            // The position indexes the shared static list, so this page depends on the order that
            // onCreate set, including the reverse used for a Hebrew locale.
            ImageLoader.getInstance().displayImage(picsUrls.get(position), img);

            return view;
        }

        static ImageSwipeFragment newInstance2(int position) {
            ImageSwipeFragment f = new ImageSwipeFragment();
            Bundle b = new Bundle();
            b.putInt("position", position);
            f.setArguments(b);

            return f;
        }
    }
}
