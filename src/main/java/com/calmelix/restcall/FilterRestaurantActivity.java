/*
 * Lets the user pick filter tags that are grouped into categories passed in by the launching
 * intent, and returns the ids of the chosen tags as the activity result. Each category becomes a
 * radio button whose id equals its list index. Selecting a button copies that category's tags into
 * the list shown by the recycler adapter. Checked state lives on the FilterTag objects themselves,
 * so toggling a row or the check-all control changes the shared category list directly. On the
 * filter button, checked tags are gathered across all categories, passed to LookEatHelper and
 * returned with result code 556.
 */
package com.calmelix.restcall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calmelix.restcall.Listeners.RecyclerItemClickListener;
import com.calmelix.restcall.adapter.CategoriesFilterAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.FilterTag;
import com.calmelix.restcall.model.FilterTagsCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterRestaurantActivity extends AppCompatActivity {

    private CategoriesFilterAdapter categoriesAdapter;
    /**
     * Ids of the checked tags, kept parallel to checkedTags; both are appended to only in
     * collectCheckedFilterTags.
     */
    private List<Integer> checkedFiltersList = new ArrayList<>();
    private List<FilterTag> checkedTags = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<FilterTag> tagsList = new ArrayList<>();
    private List<FilterTagsCategory> tagsCategoryList = new ArrayList<>();
    /**
     * Total number of tags in all categories, counted during collection and compared with the
     * checked count.
     */
    private int allTagsCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v8_filter_restaurant_layout);

        // With no chosen city the whole city row is hidden rather than left empty.
        String city = LookEatHelper.getChoosenCity();
        if (city != null) {
            getCityTextView().setText(city);
        } else {
            getCityContainer().setVisibility(View.GONE);
            getCityTextView().setText("");
        }

        // Order matters: categories must be loaded before buttons are built, and the adapter must
        // exist before check(0), because the check listener calls updateRecyclerViewList.
        getFiltersList();
        addRadioBtns();
        addUIListeners();
        setNoBtnChosen(true);
        initRecyclerView();

        // Selecting button id 0 picks the first category and fires the listener, which at once
        // replaces the overview container just shown by setNoBtnChosen(true).
        if (tagsCategoryList.size() > 0) {
            getRadioGroup().check(0);
        }
    }

    private void getFiltersList() {
        Intent intent = getIntent();
        if (intent.hasExtra("filter_categories_list")) {
            // When the extra is absent, the empty list stays, so no buttons or rows are built.
            tagsCategoryList = (List<FilterTagsCategory>) intent.getSerializableExtra("filter_categories_list");
        }
    }

    private void addRadioBtns() {
        for (int i = 0; i < tagsCategoryList.size(); i++) {
            RadioButton radioButton = (RadioButton) getLayoutInflater().
                    inflate(R.layout.tags_category_radio_btn_layout, getRadioGroup(), false);

            LinearLayout allSelectedContainer = (LinearLayout) getLayoutInflater().
                    inflate(R.layout.tags_all_selected_item_layout, getFirstAllCategoriesContainer(), false);

            // Because the id is the index, getCheckedRadioButtonId doubles as the category index;
            // for example, the third button gets id 2 and maps to tagsCategoryList.get(2).
            radioButton.setId(i);
            radioButton.setText(tagsCategoryList.get(i).getLabel());
            getRadioGroup().addView(radioButton);
            // One overview row is added per category, alongside its radio button.
            getFirstAllCategoriesContainer().addView(allSelectedContainer);
        }
    }

    private void addUIListeners() {
        getExitBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getFilterBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectCheckedFilterTags();
                returnChosenFilters();
            }
        });

        getRadioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int btnIndex) {
                setNoBtnChosen(false);
                updateRecyclerViewList(btnIndex);
                setAllCheckedIconVisibility(isAllSubCategoriesChecked(btnIndex));
            }
        });

        getCheckAllBtnContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int categoryIndex = getCategoryNum();

                // The icon's visibility serves as the toggle state; both INVISIBLE and GONE count
                // as not visible, so the next click checks everything.
                if (getVallCheckedImageView().getVisibility() == View.VISIBLE) {
                    getVallCheckedImageView().setVisibility(View.INVISIBLE);
                    unCheckAllSubCategories(categoryIndex);
                    categoriesAdapter.notifyDataSetChanged();
                } else {
                    getVallCheckedImageView().setVisibility(View.VISIBLE);
                    checkAllSubCategories(categoryIndex);
                    categoriesAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private int getCategoryNum() {
        return getRadioGroup().getCheckedRadioButtonId();
    }

    /**
     * These no-argument overloads apply the per-category versions to every category.
     */
    private void checkAllSubCategories() {
        for (int i = 0; i < tagsCategoryList.size(); i++) {
            checkAllSubCategories(i);
        }
    }

    private void unCheckAllSubCategories() {
        for (int i = 0; i < tagsCategoryList.size(); i++) {
            unCheckAllSubCategories(i);
        }
    }

    private void checkAllSubCategories(int categoryIndex) {
        for (FilterTag tag : tagsCategoryList.get(categoryIndex).getTags()) {
            tag.setChecked(true);
        }
    }

    private void unCheckAllSubCategories(int categoryIndex) {
        for (FilterTag tag : tagsCategoryList.get(categoryIndex).getTags()) {
            tag.setChecked(false);
        }
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = getSubCategoriesRecyclerView();

        categoriesAdapter = new CategoriesFilterAdapter(this, tagsList, new RecyclerItemClickListener() {

            @Override
            public void onItemClicked(View view, int position) {
                int clickedCategoryIndex = getCategoryNum();
                // The position indexes the category's own tag list, which matches the rows because
                // tagsList holds that category's tags in the same order.
                FilterTag clickedTag = tagsCategoryList.get(clickedCategoryIndex).getTags().get(position);
                clickedTag.setChecked(!clickedTag.isChecked());
                categoriesAdapter.notifyDataSetChanged();
                // Recomputed after each toggle; for example, unchecking one of five checked tags
                // hides the icon.
                setAllCheckedIconVisibility(isAllSubCategoriesChecked(clickedCategoryIndex));
            }
        });

        recyclerView.setAdapter(categoriesAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.tags_divider_shape));
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void updateRecyclerViewList(int selectedCategoryIndex) {
        tagsList.clear();
        tagsList.addAll(tagsCategoryList.get(selectedCategoryIndex).getTags());
        categoriesAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for a category with no tags, since the loop never runs.
     */
    private Boolean isAllSubCategoriesChecked(int categoryIndex) {
        boolean allSelected = true;
        List<FilterTag> filterTagsInner = tagsCategoryList.get(categoryIndex).getTags();

        for (FilterTag t : filterTagsInner) {
            if (!t.isChecked()) allSelected = false;
        }
        return allSelected;
    }

    private void setAllCheckedIconVisibility(boolean isVisible) {
        if (isVisible) {
            getVallCheckedImageView().setVisibility(View.VISIBLE);
        } else {
            getVallCheckedImageView().setVisibility(View.GONE);
        }
    }

    /**
     * Appends without clearing first, and counts every tag whether or not it is checked.
     */
    private void collectCheckedFilterTags() {
        for (FilterTagsCategory category : tagsCategoryList) {
            for (FilterTag tags : category.getTags()) {
                if (tags.isChecked()) {
                    checkedFiltersList.add(tags.getId());
                    checkedTags.add(tags);
                }
                allTagsCount++;
            }
        }
    }

    private void returnChosenFilters() {
        // All or none checked means no filtering
        if (checkedTags.size() == allTagsCount || checkedTags.size() == 0) {
            // For example, with 12 tags all checked the size equals allTagsCount, so both lists
            // are emptied and an empty id list is returned; the categories passed to LookEatHelper
            // still keep their checked state.
            checkedTags.clear();
            checkedFiltersList.clear();
        }

        LookEatHelper.setTagsCategories(tagsCategoryList);
        LookEatHelper.setCheckedTags(checkedTags);
        Intent intent = new Intent();
        intent.putExtra("checked_filter_list", (Serializable) checkedFiltersList);
        // The caller reads the ids from the extra checked_filter_list under result code 556.
        setResult(556, intent);
        finish();
    }

    /**
     * True shows the per-category overview, and false shows the tag list for the selected
     * category.
     */
    private void setNoBtnChosen(boolean b) {
        if (b) {
            getFirstAllCategoriesContainer().setVisibility(View.VISIBLE);
            getSubCategoriesContainer().setVisibility(View.GONE);
        } else {
            getFirstAllCategoriesContainer().setVisibility(View.GONE);
            getSubCategoriesContainer().setVisibility(View.VISIBLE);
        }
    }

    /**
     * These getters look the view up on every call instead of caching it.
     */
    private TextView getExitBtn() {
        return (TextView) findViewById(R.id.exit_btn);
    }

    private Button getFilterBtn() {
        return (Button) findViewById(R.id.filter_btn);
    }

    private TextView getCityTextView() {
        return (TextView) findViewById(R.id.city);
    }

    private LinearLayout getFirstAllCategoriesContainer() {
        return (LinearLayout) findViewById(R.id.first_all_container);
    }

    private LinearLayout getSubCategoriesContainer() {
        return (LinearLayout) findViewById(R.id.sub_categories_container);
    }

    private LinearLayout getCheckAllBtnContainer() {
        return (LinearLayout) findViewById(R.id.check_all_container);
    }

    private ImageView getVallCheckedImageView() {
        return (ImageView) findViewById(R.id.v_all);
    }

    private RadioGroup getRadioGroup() {
        return (RadioGroup) findViewById(R.id.radio_btns);
    }

    private RecyclerView getSubCategoriesRecyclerView() {
        return (RecyclerView) findViewById(R.id.sub_categories_recycler);
    }

    private LinearLayout getCityContainer() {
        return (LinearLayout) findViewById(R.id.city_container);
    }
}
