/*
 * Lists the user's own social dishes, either pictures or comments depending on the section number,
 * and reacts to rate and edit taps on each row. Rating stores the dish's data in LookEatHelper and
 * opens the rating screen with no extras. Editing a non-feedback dish fetches its details and
 * passes them as JSON to the edit screen. Editing an approved feedback dish starts two requests at
 * once, for the dish info and for the restaurant's menu, and the detail screen opens from
 * whichever callback completes second. The two loaded flags and the request counter are shared by
 * those callbacks.
 */
package com.calmelix.restcall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.calmelix.restcall.R;
import com.calmelix.restcall.SocialDishDetailActivity;
import com.calmelix.restcall.SocialEditDishActivity;
import com.calmelix.restcall.SocialRatingDishActivity;
import com.calmelix.restcall.adapter.MySocialDishAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.DishDetailData;
import com.calmelix.restcall.model.SocialCommentData;
import com.calmelix.restcall.model.socialMenu.MyDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.model.socialMenu.SocialDishStatusEnum;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;
import com.calmelix.restcall.task.GetDishDetailDataAsyncTask;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;
import com.calmelix.restcall.task.GetSocialMenuAsyncTask;

public class MySocialDishesFragment extends Fragment {

    private static final String TAG = "PictureOrCommentFragment";
    private MySocialDishAdapter templateAdapter;
    View rootView;
    Context context;
    private static final String ARG_SECTION_NUMBER = "section_number";

    public MySocialDishesFragment() {

    }

    public static MySocialDishesFragment newInstance(int sectionNumber) {

        MySocialDishesFragment fragment = new MySocialDishesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.social_menu_top_fragment, container, false);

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
        MySocialDishAdapter.ClickListener listener = createListener();

        // Section 2 lists pictures, and every other number lists comments, including a missing
        // one, which getInt reads as 0. getArguments() is null, so this line throws, when the
        // fragment was not made through newInstance.
        if (getArguments().getInt(ARG_SECTION_NUMBER) == 2) {
            templateAdapter = new MySocialDishAdapter((AppCompatActivity) context, LookEatHelper.getMyPictures(), listener);
        } else {
            templateAdapter = new MySocialDishAdapter((AppCompatActivity) context, LookEatHelper.getMyComments(), listener);
        }

        mRecycler.setAdapter(templateAdapter);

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

    private MySocialDishAdapter.ClickListener createListener() {
        return new MySocialDishAdapter.ClickListener() {
            @Override
            public void onRateClicked(MyDish dish) {
                String restaurantId = dish.getRestaurantId();
                String restaurantName = dish.getRestaurantName();
                String restaurantAddress = dish.getRestaurantAddress();
                String restaurantLogoUrl = dish.getRestaurantLogo();
                // The + "" joins turn the numeric ids into text, so an id of 42 is passed as "42".
                String menuSocialDishId = dish.getMenuSocialDishId() + "";
                String dishName = dish.getName();
                String dishImageUrl = dish.getPictureUrl();
                String dishId = dish.getId() + "";

                // The data is handed over through LookEatHelper rather than the intent, so it has
                // to be set before startActivity.
                LookEatHelper.setSocialCommentData(new SocialCommentData(menuSocialDishId,
                        dishName, dishImageUrl, restaurantId,
                        restaurantName, restaurantAddress, restaurantLogoUrl, false,
                        dishId, SocialCommentData.NameActivity.MY_DISHES));

                Intent intent = new Intent(context, SocialRatingDishActivity.class);
                startActivity(intent);
            }

            @Override
            public void onEditClicked(MyDish dish) {

                // Feedback dishes lead to the detail page only when approved; a feedback dish with
                // any other status does nothing on tap.
                if (dish.isFeedback()) {
                    String menuSocialDishId = dish.getMenuSocialDishId() + "";
                    String restaurantId = dish.getRestaurantId();

                    if (dish.getStatus() == SocialDishStatusEnum.Approved) {
                        // Resetting both flags and bumping the counter before the requests start
                        // makes the page wait for two fresh responses, and it lets the callbacks
                        // of an earlier tap see that they are stale.
                        dishInfoLoaded = false;
                        menuLoaded = false;
                        detailRequest++;
                        requestDishDetailInfoAndMaybeGoToDetailPage(menuSocialDishId);

                        requestRestaurantSocialMenuAndMaybeGoToDetailPage(restaurantId);
                    }
                } else {
                    requestDishDetailDataAndGoToEditDishPage(dish.getId());
                }
            }
        };
    }

    private void requestDishDetailDataAndGoToEditDishPage(int dishId) {
        new GetDishDetailDataAsyncTask(context, new GetDishDetailDataAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(DishDetailData result) {
                // On a null result nothing opens.
                if (result == null)
                    return;
                Intent intent = new Intent(context, SocialEditDishActivity.class);
                Gson gson = new Gson();
                // The whole DishDetailData travels as a JSON string in the extra, under the key
                // defined by SocialDishDetailActivity.
                String jsonStr = gson.toJson(result);
                intent.putExtra(SocialDishDetailActivity.DISH_DATA, jsonStr);
                startActivity(intent);
            }
        }).executeThreaded(dishId + "");
    }

    // The detail page opens once both the dish info and the restaurant menu have loaded.
    boolean dishInfoLoaded;
    boolean menuLoaded;
    /**
     * Counts edit taps that start a detail load; each callback compares it with the value it
     * captured so that it can drop responses to older taps.
     */
    int detailRequest;
    private void requestDishDetailInfoAndMaybeGoToDetailPage(String menuSocialDishId) {
        // Captures the counter at call time. Example: tap dish A (counter 1), then dish B (counter
        // 2) before A answers; A's callbacks see 1 != 2 and return, so only B's data is stored and
        // only B's page opens.
        final int request = detailRequest;
        new GetSocialDishInfoAsyncTask(context, new GetSocialDishInfoAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialDishInfoData result) {
                if (request != detailRequest)
                    return;
                // A null info leaves dishInfoLoaded false, so the page never opens for this tap,
                // even when the menu arrives.
                if (result != null) {
                    LookEatHelper.setSocialDishInfoData(result);
                    dishInfoLoaded = true;
                    // Whichever of the two callbacks finishes last sees both flags true and opens
                    // the page.
                    if (dishInfoLoaded && menuLoaded)
                        context.startActivity(new Intent(context, SocialDishDetailActivity.class));
                }
            }
        }).executeThreaded(menuSocialDishId);
    }

    private void requestRestaurantSocialMenuAndMaybeGoToDetailPage(final String restaurantId) {

        final int request = detailRequest;
        new GetSocialMenuAsyncTask(context, new GetSocialMenuAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialMenuData result) {
                if (request != detailRequest || result == null)
                    return;
                // Integer.parseInt throws NumberFormatException if the restaurant id is not a
                // plain decimal number, and it does so before any state is stored.
                LookEatHelper.setSocialRestaurantId(Integer.parseInt(restaurantId));
                LookEatHelper.setSocialMenuData(result);
                // When the menu has no restaurant object, the stored name is empty text rather
                // than null.
                String rName = "";
                if (result.getRestaurant() != null)
                    rName = result.getRestaurant().getName();
                LookEatHelper.setSocialRestaurantName(rName);
                menuLoaded = true;
                // Same completion check as in the dish info callback.
                if (dishInfoLoaded && menuLoaded)
                    context.startActivity(new Intent(context, SocialDishDetailActivity.class));
            }
        }).executeThreaded(restaurantId + "");

    }


    private RecyclerView getRecyclerView() {
        return (RecyclerView) rootView.findViewById(R.id.topRecycler);
    }

}
