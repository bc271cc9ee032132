/*
 * Lists the social menu's dishes from LookEatHelper in a vertical RecyclerView and opens
 * SocialDishDetailActivity for a clicked dish. A click stores the dish as selected. A
 * GetSocialDishInfoAsyncTask then fetches its details by id off the main thread, and the result is
 * stored in LookEatHelper before the activity starts. The context saved in onAttach serves both
 * the adapter and the intent.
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
import com.calmelix.restcall.adapter.TopDishesRestaurantAdapter2;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;

public class SocialMenuTopFragment extends Fragment {
	private static final String TAG = "SocialMenuTopFragment";
    Context context;
    View rootView;

    private TopDishesRestaurantAdapter2 topDishesRestaurantAdapter;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SocialMenuTopFragment newInstance(int sectionNumber) {
    	SocialMenuTopFragment fragment = new SocialMenuTopFragment();
        Bundle args = new Bundle();
        // Only stores the section number in the arguments under section_number.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is assigned before initRecyclerView, whose RecyclerView lookup depends on it.
        rootView = inflater.inflate(R.layout.social_menu_top_fragment, container, false);

		// fill this fragment UI according to specific screen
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
        RecyclerView topRecycler = getRecyclerView();
        // Only the flat dish list from getDishes is passed, with no categories; getSocialMenuData
        // must return a menu here, or the call on it throws.
        topDishesRestaurantAdapter = new TopDishesRestaurantAdapter2(context, LookEatHelper.getSocialMenuData().getDishes(), new TopDishesRestaurantAdapter2.ClickListener() {
            @Override
            public void onDishClicked(SocialDish dish) {
                LookEatHelper.setSelectedDish(dish);
                // The numeric id is turned into a string to serve as the task's parameter.
                requestSocialDishInfo(dish.getId() + "");
            }
        });
        topRecycler.setAdapter(topDishesRestaurantAdapter);
        topRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    private void requestSocialDishInfo(String dishId) {

        new GetSocialDishInfoAsyncTask(context, new GetSocialDishInfoAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialDishInfoData result) {
                // On a null result nothing is stored and no screen opens; unlike the category
                // fragments, no detail origin is set before the activity starts.
                if (result != null) {
                    LookEatHelper.setSocialDishInfoData(result);
                    Intent intent = new Intent(context, SocialDishDetailActivity.class);
                    context.startActivity(intent);
                }
            }
        }).executeThreaded(new String[]{dishId});

    }

    private RecyclerView getRecyclerView() {
        return  (RecyclerView) rootView.findViewById(R.id.topRecycler);
    }

    /**
     * Returns this same instance.
     */
    public SocialMenuTopFragment getFragment(){
    	return this;
    }

}
