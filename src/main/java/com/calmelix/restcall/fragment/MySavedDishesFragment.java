/*
 * Shows the locally saved feed items in a vertical list with dividers. The framework calls
 * onAttach before onCreateView, so the host context is already stored when onCreateView inflates
 * the layout and builds the list. The adapter needs that context cast to AppCompatActivity and the
 * saved items from SharedPreferencesHelper. The items are read once, when the view is built.
 */
package com.calmelix.restcall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;
import com.calmelix.restcall.adapter.MySavedDishesAdapter;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.FeedItem;

import java.util.ArrayList;

public class MySavedDishesFragment extends Fragment {

    private MySavedDishesAdapter adapter;
    View rootView;
    Context context;

    public MySavedDishesFragment() {
    }

    /**
     * Puts the section number in the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static MySavedDishesFragment newInstance(int sectionNumber) {

        MySavedDishesFragment fragment = new MySavedDishesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }         private static final String ARG_SECTION_NUMBER = "section_number";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.social_menu_top_fragment, container, false);

        // Must run after rootView is assigned, because the recycler is looked up inside it.
        initRecyclerView();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initRecyclerView() {
        RecyclerView mRecycler = getRecyclerView();
        ArrayList<FeedItem> list = SharedPreferencesHelper.getSavedFeedList();

        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        adapter = new MySavedDishesAdapter((AppCompatActivity) context, list);

        mRecycler.setAdapter(adapter);

        // Without a layout manager the RecyclerView lays out no rows.
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_shape));
        mRecycler.addItemDecoration(dividerItemDecoration);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) rootView.findViewById(R.id.topRecycler);
    }

}
