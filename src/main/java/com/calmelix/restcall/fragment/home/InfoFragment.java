/*
 * Shows the home info screen and puts a direction icon on the didacticiel text on the side that
 * matches the locale: right for Hebrew, left otherwise. The inflated view is cached until
 * onDestroy, so later onCreateView calls reuse it and run the icon setup again.
 */
package com.calmelix.restcall.fragment.home;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.helper.UIHelper;

public class InfoFragment extends Fragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once per fragment instance, and onDestroy clears the cache.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_home_info, container, false);
        }

        initDidacticielButton();

        return view;
    }

    private void initDidacticielButton() {

        hebrewConfiguration();
        getDidacticiel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void hebrewConfiguration() {

        Drawable direction =  RestCallApplication.getAppContext().getResources().getDrawable(R.drawable.home_info_direction);
        // setCompoundDrawables draws using the drawable's own bounds, which start at zero size, so
        // the icon is fixed here at 100 by 100 pixels.
        direction.setBounds(0,0,100,100);


        if(UIHelper.isHebrewLocale(RestCallApplication.getAppContext().getResources())){
            // Arguments are left, top, right, bottom, so Hebrew puts the icon on the right.
            getDidacticiel().setCompoundDrawables(null,null,direction,null);
        }else{
            getDidacticiel().setCompoundDrawables(direction,null,null,null);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // After this, getDidacticiel has no view to search, so it must not be called until
        // onCreateView inflates again.
        view = null;
    }

    private TextView getDidacticiel() {
        return (TextView) view.findViewById(R.id.fragment_home_info_didacticiel);
    }

}
