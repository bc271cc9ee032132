/*
 * Edits an existing social dish: its name, category and ingredient tags, prefilled from the intent
 * that started the screen. onCreate reads the dish id, name, restaurant name, tag string and
 * category id from the extras, and initUI marks the matching category and builds the category grid
 * and the existing tags. The selected category is shared state set by the prefill steps, by the
 * grid or by a six-option popup, and saving needs it together with a non-empty name.
 * postNewPicData sends the edit through EditSocialDishTask, after which a confirmation snackbar
 * leads back to MySocialDishesTabActivity.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.adapter.SocialAddDishCategoryAdapter;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.DishDetailData;
import com.calmelix.restcall.model.socialMenu.Autosuggest;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;
import com.calmelix.restcall.task.EditSocialDishTask;
import com.calmelix.restcall.task.GetAutosuggestListAsyncTask;
import com.calmelix.restcall.widget.IngredientTagsLayout;

import java.util.ArrayList;
import java.util.List;

public class SocialUpdateDishActivity extends AppCompatActivity {


    /**
     * Server id of the dish being edited, sent as text on save.
     */
    private int dishDetailId;
    private String dishName;
    /**
     * Existing tags as one string, split on "#" in initExistingTags.
     */
    private String tagsString;
    private String restaurantName;
    /**
     * Category id from the intent, used once to preselect the matching category.
     */
    private int idCategorySelected;
    /**
     * Category sent on save. It stays null until setSelectedCategory, fillCategoryIfAddPicture, a
     * grid tap or the popup sets it, and while it is null the save button does nothing.
     */
    SocialAddDishCategory selectedCategory;
    /**
     * List used only for preselection; the grid and the popup each fetch their own list from
     * LookEatHelper.
     */
    private List<SocialAddDishCategory> categories;
    SocialAddDishCategoryAdapter categoryAdapter;
    private Context context;
    /**
     * Holds the open category popup so its option listener can dismiss it.
     */
    private Dialog dialog;
    /**
     * Suggestion adapter, replaced on every suggestion response.
     */
    private ArrayAdapter<String> aAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_social_dish_layout);
        context = this;
        UIHelper.setOrangeStausBar(context);

        Intent intent = getIntent();
        // getExtras() is used without a check, so the activity must be started with these extras;
        // a missing int key reads as 0.
        dishDetailId = intent.getExtras().getInt(SocialDishDetailActivity.DISH_DETAIL_ID);
        dishName = intent.getExtras().getString(SocialDishDetailActivity.DISH_NAME);
        restaurantName = intent.getExtras().getString(SocialDishDetailActivity.RESTAURANT_NAME);
        tagsString = intent.getExtras().getString(SocialDishDetailActivity.DISH_TAGS_STRING);

        new TypeToken<List<SocialAddDishCategory>>() {
        }.getType();
        categories = LookEatHelper.getSocialAddDishCategories();

        idCategorySelected = intent.getExtras().getInt(SocialDishDetailActivity.CATEGORY_ID);

        // Order matters: initUI needs categories and idCategorySelected already set above.
        initUI();
        setListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the restaurant label is applied again after returning from
        // another screen.
        setupRestaurantSection();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    private void setListeners() {
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        getIngredientTagsLayout().setListener(new IngredientTagsLayout.InputListener() {
            @Override
            public void onTextChange(boolean isEmpty) {
                // The hint is shown only while the tag input is empty.
                if (isEmpty) {
                    getIngredientHintContainer().setVisibility(View.VISIBLE);
                } else {
                    getIngredientHintContainer().setVisibility(View.GONE);
                }
            }
        });

        getDishNameInput().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard clears focus; returning false lets the default handling of
                // the action continue.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    removeFocusFromPage();
                }
                return false;
            }
        });

        getDishNameInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // Tapping anywhere in the ingredients area focuses the last child of the tag layout, which
        // must be an EditText for the cast to succeed.
        getIngredientsInputContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int allViews = getIngredientTagsLayout().getChildCount();
                EditText lastTextView = (EditText) getIngredientTagsLayout().getChildAt(allViews - 1);
                lastTextView.requestFocus();
                // Seeds an empty input with "#" so a new tag starts with its marker, then moves the
                // cursor after it.
                if (lastTextView.getText().length() == 0) {
                    lastTextView.setText("#");
                }
                lastTextView.setSelection(lastTextView.getText().length()); // set cursor to end of input
                // Makes an implicit request to show the keyboard for the focused tag input.
                InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(lastTextView, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        getSaveBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a category or a name, the tap is ignored and no message is shown.
                if (selectedCategory != null && !getDishNameInput().getText().toString().isEmpty()) {
                    postNewPicData();
                }
            }
        });
        getNewCategoryNameInputFrame().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category frame opens the popup as a second way to pick, alongside the grid.
                showCategoriesPopup();

            }
        });
    }

    /**
     * Builds the popup from the first six categories, so the list must hold at least six. The
     * clicked index maps straight into the same list, e.g. index 2 selects categoryList.get(2) and
     * writes its name into the label.
     */
    private void showCategoriesPopup() {
        final List<SocialAddDishCategory> categoryList = LookEatHelper.getSocialAddDishCategories();

        dialog = DialogHelper.showSixOptionsDialog(context,
                categoryList.get(0).getCategoryName()
                ,
                categoryList.get(1).getCategoryName()
                ,
                categoryList.get(2).getCategoryName()
                ,
                categoryList.get(3).getCategoryName()
                ,
                categoryList.get(4).getCategoryName()
                ,
                categoryList.get(5).getCategoryName()
                , new DialogHelper.OptionsDialogListener() {
                    @Override
                    public void onOptionClicked(int index) {
                        // dismiss uses the field assigned by the call above, which is set by the
                        // time an option can be clicked.
                        dialog.dismiss();
                        selectedCategory = categoryList.get(index);
                        getNewCategoryNameInput().setText(categoryList.get(index).getCategoryName());
                    }
                });
    }

    /**
     * Shows the restaurant name in black and hides the placeholder prompt.
     */
    private void setupRestaurantSection() {
        getRestaurantNameTextView().setTextColor(getResources().getColor(R.color.black));
        getRestaurantNameTextView().setText(restaurantName);
        getFakePromptView().setVisibility(View.GONE);
    }

    /**
     * Enables saving only when a category is held and also flagged selected, and the name is not
     * empty.
     */
    private void setSaveBtn() {
        getSaveBtn().setEnabled(selectedCategory != null && selectedCategory.isSelected() && !getDishNameInput().getText().toString().isEmpty());
    }


    /**
     * Clears every flag, then sets the one whose id equals idCategorySelected. If none match,
     * selectedCategory keeps its old value, which is null on first use; if ids repeat, the last
     * match wins.
     */
    private void setSelectedCategory() {
        for (SocialAddDishCategory category :
                categories) {
            category.setSelected(false);
            if (category.getId() == idCategorySelected) {
                category.setSelected(true);
                selectedCategory = category;
            }
        }
    }

    private void getAutoSuggests(String dishInput) {
        // Suggestions are scoped to the restaurant of the current social menu, whose id is passed
        // to the task as text.
        int restaurantId = LookEatHelper.getSocialMenuData().getRestaurant().getId();
        new GetAutosuggestListAsyncTask(this, new GetAutosuggestListAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<Autosuggest> suggestions) {

                final List<String> names = new ArrayList<String>();
                for (Autosuggest autoSuggest : suggestions) {
                    names.add(autoSuggest.getName());
                }

                // A new adapter for each response replaces the dropdown contents of the name
                // input.
                aAdapter = new ArrayAdapter<String>
                        (context, android.R.layout.simple_dropdown_item_1line, names);
                getDishNameInput().setAdapter(aAdapter);
                aAdapter.notifyDataSetChanged();


            }
        }).executeThreaded(dishInput, "" + restaurantId);

    }


    /**
     * Only the focused view loses focus; nothing happens when no view has it.
     */
    private void removeFocusFromPage() {
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }

    private void initUI() {
        getTitleView().setText(getResources().getString(R.string.social_edit_dish_title));
        getDishNameInput().setText(dishName);
        getIngredientTagsLayout().setFocusableInTouchMode(true);

        // Preselection runs before the grid is built, and fillCategoryIfAddPicture inside
        // initCategoriesAdapter may then replace selectedCategory.
        setSelectedCategory();
        initCategoriesAdapter();

        // Tags are restored only when a tag string was passed.
        if (!StringHelper.isEmpty(tagsString)){
            initExistingTags();
        }

    }

    private void initExistingTags() {
        getIngredientHintContainer().setVisibility(View.GONE);
        // Splitting on "#" leaves an empty first piece for a leading marker, e.g. "#cheese#basil"
        // gives "", "cheese" and "basil"; the empty piece is skipped, so two tags are added.
        String[] tags = tagsString.split("#");
        for (String tag :tags
             ) {
            if (!StringHelper.isEmpty(tag)){
                getIngredientTagsLayout().addTag(tag);
            }
        }
    }

    private void initCategoriesAdapter() {
        List<SocialAddDishCategory> categories = LookEatHelper.getSocialAddDishCategories();
        categories = fillCategoryIfAddPicture(categories);

        // set up the RecyclerView
        getRecyclerView().setLayoutManager(new GridLayoutManager(this, 3));
        categoryAdapter = new SocialAddDishCategoryAdapter(this, categories);
        categoryAdapter.setClickListener(new SocialAddDishCategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, SocialAddDishCategory category) {
                // A tap only changes selectedCategory; any highlighting is left to the adapter.
                selectedCategory = category;
            }
        });
        getRecyclerView().setAdapter(categoryAdapter);
    }

    /**
     * In add-picture mode, reselects the category of the dish held by LookEatHelper. That id is
     * stored as text and parsed here, so a non-numeric id throws NumberFormatException; in any
     * other mode the list is returned unchanged.
     */
    private List<SocialAddDishCategory> fillCategoryIfAddPicture(List<SocialAddDishCategory> categories) {
        if (LookEatHelper.isAddDishPicture()) {
            for (SocialAddDishCategory category :
                    categories) {
                category.setSelected(false);
                if (category.getId() == Integer.parseInt(LookEatHelper.getSelectedDish().getCategoryId())) {
                    category.setSelected(true);
                    selectedCategory = category;
                }
            }
        }
        return categories;
    }


    /**
     * Confirms an added dish: the screen mask covers the page while the snackbar shows and is
     * hidden again before the dishes screen opens.
     */
    private void showSnackBarAndGoToMyDishes() {
        UIHelper.showConfirmationSnakBar(this,
                getString(R.string.social_dish_add_confirmaion_msg),
                new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        getScreenMask().setVisibility(View.GONE);
                        startActivity(new Intent(SocialUpdateDishActivity.this, MySocialDishesTabActivity.class));
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        getScreenMask().setVisibility(View.VISIBLE);

                    }
                });
    }


    /**
     * Reads the name, the tag string and the category id at tap time; selectedCategory is non-null
     * here because the save listener checks it first.
     */
    private void postNewPicData() {
        final String dishName = getDishNameInput().getText().toString();
        String tags = getIngredientTagsLayout().getTagListAsString();
        String category = String.valueOf(selectedCategory.getId());

        new EditSocialDishTask(this, new EditSocialDishTask.TaskPostExecute() {
            @Override
            public void onPostExecute(DishDetailData dish) {

                // The returned dish is not inspected; completion of the task alone leads back.
                goBackToMyDishes();
            }
        }).executeThreaded("" + dishDetailId, dishName, category, tags);

    }

    private void goBackToMyDishes(){
        // context is this activity, so the cast holds.
        UIHelper.showConfirmationSnakBar((Activity)context,
                getString(R.string.social_dish_update_confirmation_msg),
                new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        Intent FoodCardActivity = new Intent(SocialUpdateDishActivity.this, MySocialDishesTabActivity.class);
                        // CLEAR_TOP with SINGLE_TOP returns to a dishes screen already in the
                        // task, closing everything above it including this one, and hands it the
                        // intent instead of creating a new instance.
                        FoodCardActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(FoodCardActivity);
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        // Shows the mask so the form cannot be used while the confirmation is up.
                        getScreenMask().setVisibility(View.VISIBLE);

                    }
                });
    }

    // getters

    private TextView getTitleView() {
        // Every getter calls findViewById on each use and casts to the declared view type, so
        // changing a view's type in the layout makes that cast fail.
        return (TextView) findViewById(R.id.title);
    }

    private ImageView getBackView() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private IngredientTagsLayout getIngredientTagsLayout() {
        return (IngredientTagsLayout) findViewById(R.id.ingredients_view);
    }

    private RelativeLayout getIngredientsInputContainer() {
        return (RelativeLayout) findViewById(R.id.ingredients_input_container);
    }

    private LinearLayout getIngredientHintContainer() {
        return (LinearLayout) findViewById(R.id.ingredients_hint_container);
    }

    private LinearLayout getDishNameContainer() {
        return (LinearLayout) findViewById(R.id.dish_name_container);
    }

    private AutoCompleteTextView getDishNameInput() {
        return (AutoCompleteTextView) findViewById(R.id.dish_name_input);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.categories_recycler);
    }

    private TextView getSaveBtn() {
        return (TextView) findViewById(R.id.save_btn_2_button);
    }

    private LinearLayout getScreenMask() {
        return (LinearLayout) findViewById(R.id.screen_mask);
    }

    private View getFakePromptView() {
        return findViewById(R.id.fake_prompt);
    }

    private TextView getRestaurantNameTextView() {
        return (TextView) findViewById(R.id.restaurant_name_textView);
    }

    private RelativeLayout getRestaurantSectionView() {
        return (RelativeLayout) findViewById(R.id.restaurant_section);
    }

    private TextView getNewCategoryNameInput() {
        return (TextView) findViewById(R.id.category_name_textView);
    }

    private RelativeLayout getNewCategoryNameInputFrame() {
        return (RelativeLayout) findViewById(R.id.category_name_textView_frame);
    }


}
