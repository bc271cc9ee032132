/*
 * Shows the social menu's dishes in a list that narrows as the user types, and opens a dish's
 * detail screen when one is tapped. Two lists are copied from the same menu data: fullDishList
 * stays complete, and dishList is what the adapter shows. filterList refills dishList in place on
 * each text change. Tapping a dish stores it in LookEatHelper and fetches its info on a background
 * task. On success it stores that info there too, then starts SocialDishDetailActivity.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.adapter.TopDishesRestaurantAdapter2;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RestaurantSearchDishActivity extends AppCompatActivity {
    private Context context;
    private Restaurant restaurant;
    private String searchQuery;
    /**
     * fullDishList is the unfiltered source. dishList holds only the dishes matching the current
     * text and is the list instance handed to the adapter.
     */
    private List<SocialDish> fullDishList = new ArrayList<SocialDish>();
    private List<SocialDish> dishList = new ArrayList<SocialDish>();
    private TopDishesRestaurantAdapter2 topDishesRestaurantAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_menu_search_activity_layout);
        context = this;

        Intent intent = getIntent();
        if(intent.hasExtra("restaurant_to_info")) {
            this.restaurant = (Restaurant) intent.getSerializableExtra("restaurant_to_info");
        }

        // Both lists are fresh copies, so filtering dishList changes neither the menu data nor
        // fullDishList.
        fullDishList = new ArrayList<SocialDish>(LookEatHelper.getSocialMenuData().getDishes());
        dishList = new ArrayList<SocialDish>(LookEatHelper.getSocialMenuData().getDishes());

        UIHelper.setOrangeStausBar(context);
        // Must run before the text watcher below is added, because filterList uses the adapter
        // created here.
        initRecyclerView();

        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        getSearchIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon works as a clear button while text is present. Clearing the text fires
                // afterTextChanged, which restores the full list.
                if(!StringHelper.isEmpty(getSearchEditText().getText().toString())) {
                    getSearchEditText().setText("");
                }
            }
        });

        getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On any editor action the keyboard is hidden and the text is saved. Returning
                // false lets the default handling of the action run as well.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getSearchEditText().getWindowToken(), 0);

                searchQuery = v.getText().toString();
                return false;
            }
        });

        getSearchEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                // Shows the search glyph when the field is empty and a cross otherwise, matching
                // the icon's clear behaviour.
                if(s.toString().isEmpty()) {
                    getSearchIconView().setImageResource(R.drawable.search_search);
                } else {
                    getSearchIconView().setImageResource(R.drawable.cross_grey);
                }
                filterList(s.toString());
            }
        });
    }

    /**
     * Keeps dishes whose upper-cased name contains the upper-cased text, so an empty filter keeps
     * every dish and "sal" keeps "Caesar Salad". Results are copied into the existing dishList
     * rather than a new list, so the adapter's reference stays current. The adapter then receives
     * the filter text.
     */
    private void filterList(String filterText) {
        List<SocialDish> tempList = new ArrayList<SocialDish>();
        for (SocialDish d: fullDishList) {
            //if the existing elements contains the search input
            if(d.getName().toUpperCase().contains(filterText.toUpperCase())){
                //adding the element to filtered list
                tempList.add(d);
            }
        }
        dishList.clear();
        dishList.addAll(tempList);

        topDishesRestaurantAdapter.setFilterText(filterText);
    }

    private void initRecyclerView() {
        final RecyclerView topDishesRecycler = getRecyclerView();
        // The adapter is given dishList itself. A tapped dish becomes the selected dish before its
        // info is requested by id.
        topDishesRestaurantAdapter = new TopDishesRestaurantAdapter2(this.context, this.dishList, new TopDishesRestaurantAdapter2.ClickListener() {
            public void onDishClicked(SocialDish dish) {
                LookEatHelper.setSelectedDish(dish);
                requestSocialDishInfo(dish.getId()+"");
            }
        });
        topDishesRecycler.setAdapter(topDishesRestaurantAdapter);
        topDishesRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    private void requestSocialDishInfo(String dishId) {
        new GetSocialDishInfoAsyncTask(this.context, new GetSocialDishInfoAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialDishInfoData data) {
                // When the task returns null nothing happens, and the user stays on the search
                // screen.
                if(data != null) {
                    LookEatHelper.setSocialDishInfoData(data);
                    context.startActivity(new Intent(context, SocialDishDetailActivity.class));
                }
            }
        }).executeThreaded(new String[]{dishId});
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    private ImageView getBackView() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private EditText getSearchEditText() {
        return (EditText) findViewById(R.id.search_edit_text_view);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.searchRecycler);
    }

    private ImageView getSearchIconView() {
        return (ImageView) findViewById(R.id.search);
    }
}
