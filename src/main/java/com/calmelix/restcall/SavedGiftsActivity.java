/*
 * Lists the gifts returned by LookEatHelper.getSavedGifts in a vertical RecyclerView. The list is
 * read once in onCreate and handed to SavedGiftsAdapter, and both the back button and the system
 * back key finish the screen.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calmelix.restcall.adapter.SavedGiftsAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.GiftItem;

import java.util.List;

public class SavedGiftsActivity extends AppCompatActivity {

    private Context context;
    private SavedGiftsAdapter adapter;
    private List<GiftItem> fullList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_gifts_layout);

        context = this;

        fullList = LookEatHelper.getSavedGifts();

        setupUI();
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * The back button and onBackPressed share this method, so both close the screen the same way
     * without setting a result.
     */
    private void goBack() {
        finish();
    }


    private void setupUI() {
        setupAdapter();
    }

    private void setClickListeners(){
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void setupAdapter() {

        // The adapter receives this activity as an AppCompatActivity. The cast holds because
        // onCreate sets context to this before setupUI runs.
        adapter = new SavedGiftsAdapter((AppCompatActivity) context, fullList);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));

    }


    private ImageView getBackButton(){
        return (ImageView) findViewById(R.id.back_btn);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.saved_gifts_recycler);
    }

}
