/*
 * Shows the user's own dishes in a list. The list is filled first from the MyDishesData cached in
 * LookEatHelper, then refreshed from the network each time the screen resumes. Each successful
 * refresh writes the data back to LookEatHelper and the static field, then pushes the dishes into
 * the adapter and updates the new-likes badge. Row clicks arrive through the adapter's
 * ClickListener; the rate, edit and liked-dishes actions hand their data to the next screen
 * through LookEatHelper or an intent extra before starting it.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calmelix.restcall.adapter.MySocialDishAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.DishDetailData;
import com.calmelix.restcall.model.SocialCommentData;
import com.calmelix.restcall.model.socialMenu.MyDish;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.task.GetDishDetailDataAsyncTask;
import com.calmelix.restcall.task.GetMyDishesAsyncTask;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;
import com.calmelix.restcall.task.GetUserLikedDishesAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MySocialDishesActivity extends AppCompatActivity {


    private Context context;
    /**
     * Initial backing list given to the adapter's constructor; later content arrives through
     * addNewList rather than by changing this list here.
     */
    List<MyDish> dishList = new ArrayList<>();
    MySocialDishAdapter mySocialDishAdapter;
    /**
     * Static, so it is shared by every instance of this activity and survives past this one. It
     * holds the last MyDishesData read from LookEatHelper. While it is null, updateDishList and
     * updateNewLikedDishesCounter leave the list and badge untouched.
     */
    private static MyDishesData myDishesData;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.my_social_dish_layout);

        // initUI must run before updateDishList, because it creates mySocialDishAdapter; otherwise
        // the adapter field would still be null when the cached dishes are added.
        initUI();
        addListeners();

        // The cached copy is shown at once; onResume then starts a network refresh that replaces
        // it.
        myDishesData = LookEatHelper.getMyDishesData();
        updateDishList();

        updateNewLikedDishesCounter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateUserDishesFromNet();
    }

    /**
     * Shows the badge only for a positive count. For example, getLastLikeDishes() of 3 makes the
     * container visible with text "3", while 0 or below hides it and clears the text. With no data
     * the badge keeps whatever state the layout gave it.
     */
    private void updateNewLikedDishesCounter() {

        if (myDishesData != null) {
            int lastLikeDishes = myDishesData.getLastLikeDishes();
            if (lastLikeDishes > 0) {
                getNewLikedDishCounter().setVisibility(View.VISIBLE);
                getMyLoveDishCounter().setText(lastLikeDishes + "");
            } else {
                getNewLikedDishCounter().setVisibility(View.GONE);
                getMyLoveDishCounter().setText("");
            }
        }
    }

    private void updateDishList() {
        if (myDishesData != null) {
            mySocialDishAdapter.addNewList(myDishesData.getDishes());
        }
    }

    private void addListeners() {
        getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getMyLoveDishBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUserLikedDishesAndGoToLikedDishesPage();
            }
        });
    }

    private void initUI() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recycler = getRecycler();
        mySocialDishAdapter = new MySocialDishAdapter(this, dishList, new MySocialDishAdapter.ClickListener() {
            @Override
            public void onRateClicked(MyDish dish) {
                String restaurantId = dish.getRestaurantId();
                String restaurantName = dish.getRestaurantName();
                String restaurantAddress = dish.getRestaurantAddress();
                String restaurantLogo = dish.getRestaurantLogo();
                String pictureUrl = dish.getPictureUrl();
                String name = dish.getName();
                String menuSocialDishId = dish.getMenuSocialDishId() + "";
                String dishId = dish.getId() + "";
                SocialCommentData socialCommentData = new SocialCommentData(menuSocialDishId, name, pictureUrl, restaurantId, restaurantName, restaurantAddress, restaurantLogo, false, dishId, SocialCommentData.NameActivity.MY_DISHES);
                LookEatHelper.setSocialCommentData(socialCommentData);
                Intent intent = new Intent(MySocialDishesActivity.this, SocialRatingDishActivity.class);
                startActivity(intent);
            }

            @Override
            public void onEditClicked(MyDish dish) {
                // A dish with a non-empty picture URL goes to the edit page, after its
                // DishDetailData is fetched by dish id. A dish without one goes to the social dish
                // detail page, after its info is fetched by menuSocialDishId.
                if (!StringHelper.isEmpty(dish.getPictureUrl())) {
                    requestDishDetailDataAndGoToEditDishPage(dish.getId());
                } else {
                    String menuSocialDishId = dish.getMenuSocialDishId() + "";
                    requestDishDetailInfoAndGoToDetailPage(menuSocialDishId);
                }
            }
        });
        recycler.setAdapter(mySocialDishAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_shape));
        recycler.addItemDecoration(dividerItemDecoration);
    }

    private void updateUserDishesFromNet() {
        GetMyDishesAsyncTask getMyDishesAsyncTask = new GetMyDishesAsyncTask(this, new GetMyDishesAsyncTask.TaskPostExecute() {

            @Override
            public void onPostExecute(MyDishesData myDishesData) {
                if (myDishesData != null) {
                    LookEatHelper.setMyDishesData(myDishesData);
                    // Reads the value back from LookEatHelper after storing it, so this field
                    // mirrors the helper's copy.
                    MySocialDishesActivity.myDishesData = LookEatHelper.getMyDishesData();
                    updateDishList();
                    updateNewLikedDishesCounter();
                }
            }
        });
        getMyDishesAsyncTask.executeThreaded();

    }

    private void requestDishDetailInfoAndGoToDetailPage(String menuSocialDishId) {
        GetSocialDishInfoAsyncTask getSocialDishInfoAsyncTask = new GetSocialDishInfoAsyncTask(context, new GetSocialDishInfoAsyncTask.TaskPostExecute() {

            @Override
            public void onPostExecute(SocialDishInfoData socialDishInfoData) {
                // With a null result nothing is stored and no screen opens.
                if (socialDishInfoData != null) {
                    LookEatHelper.setSocialDishInfoData(socialDishInfoData);
                    context.startActivity(new Intent(context, SocialDishDetailActivity.class));
                }
            }

        });
        getSocialDishInfoAsyncTask.executeThreaded(menuSocialDishId);
    }


    private void requestDishDetailDataAndGoToEditDishPage(int dishId) {
        GetDishDetailDataAsyncTask getDishDetailDataAsyncTask = new GetDishDetailDataAsyncTask(this, new GetDishDetailDataAsyncTask.TaskPostExecute() {

            @Override
            public void onPostExecute(DishDetailData dishDetailData) {
                // A failed or empty fetch keeps the user on this screen.
                if (dishDetailData == null) {
                    return;
                }
                Intent intent = new Intent(MySocialDishesActivity.this, SocialEditDishActivity.class);
                Gson gson = new Gson();
                // The detail object travels as a JSON string under
                // SocialDishDetailActivity.DISH_DATA. The receiving SocialEditDishActivity must
                // parse it back into DishDetailData with the same field names.
                String dishDataString = gson.toJson(dishDetailData);
                intent.putExtra(SocialDishDetailActivity.DISH_DATA, dishDataString);
                startActivity(intent);
            }

        });
        getDishDetailDataAsyncTask.executeThreaded(dishId + "");
    }

    private void requestUserLikedDishesAndGoToLikedDishesPage() {
        new GetUserLikedDishesAsyncTask(this, new GetUserLikedDishesAsyncTask.TaskPostExecute() {

            @Override
            public void onPostExecute(List<MyDish> userLikedDishes) {
                LookEatHelper.setUserLikedDishes(userLikedDishes);
                startActivity(new Intent(MySocialDishesActivity.this, MySocialLoveDishesActivity.class));
            }
        }).executeThreaded();
    }

    /**
     * Shows the no-liked-dishes message as a confirmation snackbar. The cast to Activity holds
     * because context is set to this in onCreate. Both callback methods are empty, so showing or
     * dismissing it triggers nothing.
     */
    private void showSnackbarLikeDishFirst() {
        UIHelper.showConfirmationSnakBar((Activity) context, getString(R.string.social_my_dishes_no_dishes_liked), new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar snackbar) {
            }

        });
    }


    /**
     * Each view getter calls findViewById on every use and keeps no reference.
     */
    private ImageView getBackBtn() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private RecyclerView getRecycler() {
        return (RecyclerView) findViewById(R.id.my_social_dishes_recycler);
    }

    private RelativeLayout getMyLoveDishBtn() {
        return (RelativeLayout) findViewById(R.id.my_love_dish_btn);
    }

    private TextView getMyLoveDishCounter() {
        return (TextView) findViewById(R.id.my_love_dish_counter);
    }
    private RelativeLayout getNewLikedDishCounter() {
        return (RelativeLayout) findViewById(R.id.dish_liked_container);
    }

}
