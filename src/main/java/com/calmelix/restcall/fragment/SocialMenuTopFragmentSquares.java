/*
 * Shows the dishes from LookEatHelper's social menu data in a vertical list. When a dish is
 * tapped, it fetches that dish's details in the background and opens SocialDishDetailActivity.
 * onAttach stores the context before onCreateView builds the list, because the adapter, the layout
 * manager and the detail request all use that stored field. The Intent carries no extras: the
 * tapped dish and the fetched info are placed in LookEatHelper before the activity starts.
 */
package com.calmelix.restcall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;
import com.calmelix.restcall.SocialDishDetailActivity;
import com.calmelix.restcall.adapter.TopDishesRestaurantAdapterSquares;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;

public class SocialMenuTopFragmentSquares extends Fragment {
    private static final String TAG = "SocialMenuTopFragment";
    Context context;
    View rootView;

    private TopDishesRestaurantAdapterSquares topDishesRestaurantAdapter;

    /**
     * The section number is stored under "section_number" in the arguments, but nothing in this
     * class reads it back.
     */
    public static SocialMenuTopFragmentSquares newInstance(int sectionNumber) {
        SocialMenuTopFragmentSquares fragment = new SocialMenuTopFragmentSquares();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        // rootView must be assigned before initRecyclerView, since getRecyclerView searches inside
        // it.
        rootView = inflater.inflate(R.layout.social_menu_top_fragment, container, false);
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = getRecyclerView();

        // The dish list is read from LookEatHelper when the view is created, and each row tap
        // comes back through the ClickListener below.
        topDishesRestaurantAdapter = new TopDishesRestaurantAdapterSquares(context, LookEatHelper.getSocialMenuData().getDishes(),
            new TopDishesRestaurantAdapterSquares.ClickListener() {
                @Override
                public void onDishClicked(SocialDish dish) {
                    // The selected dish is stored before the request starts, so it is already set
                    // when the detail screen opens.
                    LookEatHelper.setSelectedDish(dish);
                    // Concatenating with an empty string turns the numeric id into the string the
                    // task expects, so 42 becomes "42".
                    String dishId = "" + dish.getId();
                    requestSocialDishInfo(dishId);
                }
            });
        recyclerView.setAdapter(topDishesRestaurantAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void requestSocialDishInfo(String dishId) {
        GetSocialDishInfoAsyncTask read = new GetSocialDishInfoAsyncTask(context,
                new GetSocialDishInfoAsyncTask.TaskPostExecute() {
                    @Override
                    public void onPostExecute(final SocialDishInfoData socialDishInfoData) {
                        // A null result means no detail screen opens, and the user gets no
                        // message.
                        if (socialDishInfoData != null) {
                            LookEatHelper.setSocialDishInfoData(socialDishInfoData);
                            Intent intent = new Intent(context, SocialDishDetailActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
        // The result arrives later in onPostExecute above, not as a return value here.
        read.executeThreaded(dishId);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) rootView.findViewById(R.id.topRecycler);
    }

    public SocialMenuTopFragmentSquares getFragment() {
        return this;
    }
}
