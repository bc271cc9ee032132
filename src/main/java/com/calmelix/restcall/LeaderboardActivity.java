/*
 * Shows the leaderboard list held by LookEatHelper. The list is read once in onCreate and handed
 * to a LeaderboardAdapter inside a vertical RecyclerView. The on-screen back button and the system
 * back key both just finish the activity.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calmelix.restcall.adapter.LeaderboardAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.socialMenu.SocialUser;

import java.util.List;

public class LeaderboardActivity extends AppCompatActivity {

    private Context context;
    private List<SocialUser> fullList;
    private LeaderboardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard_screen_layout);
        context = this;
        fullList = LookEatHelper.getLeaderboard();
        setupUI();
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Both back paths go through here, so a step added on leaving runs for either one.
     */
    private void goBack() {
        finish();
    }

    private void setupUI() {
        setupAdapter();
    }

    private void setClickListeners() {
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void setupAdapter(){
        // The adapter gets the list exactly as read in onCreate.
        adapter = new LeaderboardAdapter((AppCompatActivity)context,fullList);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
    }


    private ImageView getBackButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }
    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.leaderboard_recycler);
    }

}
