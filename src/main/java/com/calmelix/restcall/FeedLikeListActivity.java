/*
 * Lists the users who liked a feed item. The list is read once from LookEatHelper in onCreate and
 * shown through FeedLikesAdapter in a vertical RecyclerView. The back arrow and the system back
 * button both simply finish the activity.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calmelix.restcall.adapter.FeedLikesAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FeedLikeUsersItem;

import java.util.List;

public class FeedLikeListActivity extends AppCompatActivity {

    protected Context context;
    private boolean isRTL;
    private FeedLikesAdapter adapter;
    /**
     * Taken from LookEatHelper only in onCreate; resuming the activity does not reload it.
     */
    private List<FeedLikeUsersItem> likes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIHelper.setLightGreyStausBar(this);
        setContentView(R.layout.feed_like_list_activity_layout);

        this.context = this;

        isRTL = UIHelper.isHebrewLocale(getResources());
        likes = LookEatHelper.getLikesListFeed();

        setupAdapter();

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    private void setupAdapter() {
        // The cast holds because context was set to this activity before setupAdapter runs.
        adapter = new FeedLikesAdapter((FeedLikeListActivity) context, likes);
        getRecyclerView().setAdapter(adapter);
        // The adapter is set before the layout manager; the RecyclerView lays out items once both
        // are present.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
    }

    /*
    GETTERS
    ---------------------------------------------------------------------------------------------------
    */
    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.feed_recycler);
    }

    private ImageView getBackButton() {
        return (ImageView) findViewById(R.id.back);
    }

}
