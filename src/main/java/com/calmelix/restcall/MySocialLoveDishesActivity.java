/*
 * Lists the dishes the user has liked, read from LookEatHelper where the opening screen stored
 * them. Tapping a row's like control sends an unlike request for that dish's id. Only when the
 * server confirms does it re-fetch the liked list from the network, store it in LookEatHelper and
 * push it into the adapter again.
 */
package com.calmelix.restcall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmelix.restcall.adapter.MySocialLoveDishAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.socialMenu.MyDish;
import com.calmelix.restcall.task.GetUserLikedDishesAsyncTask;
import com.calmelix.restcall.task.SendSocialPicUnlikeAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MySocialLoveDishesActivity extends AppCompatActivity {

    List<MyDish> loveDishList = new ArrayList<>();
    MySocialLoveDishAdapter mySocialLoveDishAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_social_love_dish_layout);

        // initUI must come before addDishesList, since it creates the adapter that addDishesList
        // fills.
        initUI();
        addListeners();
        addDishesList();
    }

    private void addDishesList() {
        // Pushes whatever list was last stored in LookEatHelper, which can be null if the fetch on
        // the previous screen returned nothing.
        mySocialLoveDishAdapter.addNewList(LookEatHelper.getUserLikedDishes());
    }

    private void addListeners() {
        getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The listener body is empty, so tapping this button on this screen has no effect.
        getMyLoveDishBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void initUI() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recycler = getRecycler();
        mySocialLoveDishAdapter = new MySocialLoveDishAdapter(this, loveDishList, new MySocialLoveDishAdapter.ClickListener() {
            @Override
            public void onLikeClicked(MyDish dish) {
                sendUnlikeDish(dish.getId());
            }
        });
        recycler.setAdapter(mySocialLoveDishAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_shape));
        recycler.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Receives dish.getId() from the adapter callback, sent as a string.
     */
    private void sendUnlikeDish(int pictureId) {

        SendSocialPicUnlikeAsyncTask postLikeAsyncTask = new SendSocialPicUnlikeAsyncTask(this, new SendSocialPicUnlikeAsyncTask.TaskPostExecute() {

            @Override
            public void onPostExecute(boolean response) {
                // A false response leaves the shown list unchanged, with no retry.
                if (response) {
                    updateDishListFromNet();
                }
            }
        });

        postLikeAsyncTask.executeThreaded(pictureId + "");

    }


    private void updateDishListFromNet() {
        GetUserLikedDishesAsyncTask getUserLikedDishesAsyncTask = new GetUserLikedDishesAsyncTask(this, new GetUserLikedDishesAsyncTask.TaskPostExecute() {

            @Override
            public void onPostExecute(List<MyDish> dishList) {
                // A null result keeps both the stored list and the shown list as they were.
                if (dishList != null) {
                    LookEatHelper.setUserLikedDishes(dishList);
                    addDishesList();
                }
            }
        });
        getUserLikedDishesAsyncTask.executeThreaded();
    }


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

}
