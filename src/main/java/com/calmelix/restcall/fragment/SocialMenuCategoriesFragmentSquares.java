/*
 * Shows the social menu's categories and dishes through the squares adapter in a vertical
 * RecyclerView, with a header TextView naming the category in view. The scroll listener saves
 * whether the last step went down. The attach-state listener reads that flag to decide which
 * category name the header takes as category rows appear or disappear. A dish click records the
 * dish, loads its details in the background and starts SocialDishDetailActivity when a result
 * comes back.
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
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.SocialDishDetailActivity;
import com.calmelix.restcall.adapter.CategoriesDishesRestaurantAdapterSquares;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;

public class SocialMenuCategoriesFragmentSquares extends Fragment {
	private static final String TAG = "SocialMenuCategoriesFragment2";
    Context context;
    View rootView;
    private CategoriesDishesRestaurantAdapterSquares categoriesDishesRestaurantAdapter;
    /**
     * Set by every scroll step: true for a positive dy, false for zero or negative.
     */
    private boolean scrollDown = false;
    /**
     * Cleared by the first detach, so the initial layout pass, where many rows attach, never
     * rewrites the header.
     */
    private boolean isFirstListItemsLoad = true;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SocialMenuCategoriesFragmentSquares newInstance(int sectionNumber) {
    	SocialMenuCategoriesFragmentSquares fragment = new SocialMenuCategoriesFragmentSquares();
        Bundle args = new Bundle();
        // The section number is only placed in the arguments under section_number.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is replaced on each call and must be assigned before initRecyclerView, whose
        // lookups all go through it.
        rootView = inflater.inflate(R.layout.social_menu_categories_fragment, container, false);

		//fill this fragment UI according to specific screen
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The saved context feeds the adapter and the intent; the lifecycle attaches the fragment
        // before it creates the view, so this is set in time.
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
        RecyclerView categoriesRecycler = getRecyclerView();
        categoriesDishesRestaurantAdapter = new CategoriesDishesRestaurantAdapterSquares(context, LookEatHelper.getSocialMenuData(), new CategoriesDishesRestaurantAdapterSquares.CategoriesAdapterListener() {
            @Override
            public void onCategoryListFinished(String categoryName) { // last category view
                getCategoryTextView().setText(categoryName);
            }

            @Override
            public void onDishClicked(SocialDish dish) {
                LookEatHelper.setSelectedDish(dish);
                requestSocialDishInfo(dish.getId() + "");
            }
        });
        categoriesRecycler.setAdapter(categoriesDishesRestaurantAdapter);
        categoriesRecycler.setLayoutManager(new LinearLayoutManager(context));

        categoriesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    scrollDown = true;
                }
                else {
                    scrollDown = false;
                }
            }
        });

        categoriesRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The view id of the child is used as its adapter position.
                int itemPos = view.getId();

                // Scrolling up re-attaches a category row, and the header switches to the category
                // preceding it; row 8 appearing, for example, sets getCategoryBeforeName(8).
                if (scrollDown == false && categoriesDishesRestaurantAdapter.isCategoryView(itemPos) && !isFirstListItemsLoad) {
                    getCategoryTextView().setText(categoriesDishesRestaurantAdapter.getCategoryBeforeName(itemPos));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                isFirstListItemsLoad = false;

                int itemPos = view.getId();
                // While scrolling down, a category row detaching hands its name to the header, for
                // example getCategoryName(8); the row at position 0 is excluded.
                if (itemPos > 0 && scrollDown && categoriesDishesRestaurantAdapter.isCategoryView(itemPos)) {
                    getCategoryTextView().setText(categoriesDishesRestaurantAdapter.getCategoryName(itemPos));
                }
            }
        });
    }

    private void requestSocialDishInfo(String dishId) {
        new GetSocialDishInfoAsyncTask(context, new GetSocialDishInfoAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialDishInfoData result) {
                // Nothing happens on a null result; otherwise LookEatHelper receives the info and
                // the FROM_CATEGORIES origin before the activity is launched.
                if (result != null) {
                    LookEatHelper.setSocialDishInfoData(result);
                    LookEatHelper.setDishDetailFrom(SocialDishDetailActivity.FROM_CATEGORIES);
                    Intent intent = new Intent(context, SocialDishDetailActivity.class);
                    context.startActivity(intent);
                }
            }
        }).executeThreaded(new String[]{dishId});
    }

    private TextView getCategoryTextView() {
        return (TextView) rootView.findViewById(R.id.category_title);
    }

    private RecyclerView getRecyclerView() {
        return  (RecyclerView) rootView.findViewById(R.id.categoriesRecycler);
    }
}
