/*
 * Lets the user upload a new dish photo with a restaurant, a category, a dish name and ingredient
 * tags. onCreate loads the bitmap, then initUI and setListeners wire up the inputs. On every
 * resume the restaurant section is rebuilt from LookEatHelper's shared state, and a prompt blinks
 * while no restaurant id is set; onPause stops the blink. Save posts everything, and on success
 * the user's dish list is refreshed. After that, a gallery picture leads to the rating screen, and
 * any other picture gets a confirmation snackbar and a return to the screen shown before the
 * camera. The grid, the popup and the pre-fill all write the shared selectedCategory field that
 * Save reads.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.adapter.SocialAddDishCategoryAdapter;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.ImagePicker;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.SocialCommentData;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.model.socialMenu.Autosuggest;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;
import com.calmelix.restcall.model.socialMenu.SocialDishUploadResponse;
import com.calmelix.restcall.task.GetAutosuggestListAsyncTask;
import com.calmelix.restcall.task.GetMyDishesAsyncTask;
import com.calmelix.restcall.task.TemplateRequest;
import com.calmelix.restcall.widget.IngredientTagsLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CreateSocialDishActivity extends AppCompatActivity {
    Context context;
    private Dialog dialog;
    SocialAddDishCategoryAdapter categoryAdapter;
    /**
     * Category used by Save; null until the user picks one in the grid or popup, or until the
     * pre-fill for an existing dish sets it.
     */
    SocialAddDishCategory selectedCategory;
    /**
     * File in the app's private files directory that the camera or crop step is expected to have
     * written before this screen starts.
     */
    private File picFile;
    /**
     * Bitmap that is uploaded by postNewPicData; it is never shown on this screen.
     */
    private Bitmap picBitmap;
    // blink configure,
    private Handler mHandler; // Blink
    /**
     * Delay in milliseconds between visibility toggles, so one full on/off cycle of the prompt
     * takes 1200 ms.
     */
    private int mInterval = 600;
    /**
     * Replaced with a new adapter each time autosuggest results arrive.
     */
    private ArrayAdapter<String> aAdapter;
    /**
     * Toggles the prompt's visibility and re-posts itself, so it keeps running until
     * stopBlinkPrompt removes it.
     */
    private Runnable taskBlinkPrompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_social_dish_layout);

        this.context = this;
        Intent intent = getIntent();

        // Picks the image source. A camera capture is read from the private file and rotated 90
        // degrees, a crop is read from the same file as is, and anything else is decoded from the
        // intent as an image picker result.
        if (intent.hasExtra("TOOK_PICTURE") &&
                intent.getBooleanExtra("TOOK_PICTURE", false)) {
            File path = getFilesDir();
            picFile = new File(path, "NAME_FILE_NEW_DISH");
            picBitmap = BitmapFactory.decodeFile(picFile.getPath());
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // createBitmap with the rotation matrix swaps width and height; for example, a
            // 1600x1200 capture becomes 1200x1600.
            picBitmap = Bitmap.createBitmap(picBitmap, 0, 0, picBitmap.getWidth(), picBitmap.getHeight(), matrix, true);
        } else if (intent.hasExtra("picture_crop") &&
                intent.getBooleanExtra("picture_crop", false)) {
            File path = getFilesDir();
            picFile = new File(path, "NAME_FILE_NEW_DISH");
            picBitmap = BitmapFactory.decodeFile(picFile.getPath());
        } else {
            picBitmap = ImagePicker.getImageFromResult(this, Activity.RESULT_OK, intent);
        }

        UIHelper.setOrangeStausBar(context);

        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // initUI and setListeners need the content view set above, because every getter calls
        // findViewById.
        initUI();

        setListeners();

        // The handler and runnable are created after initUI and setListeners, and before onResume
        // starts the blink.
        mHandler = new Handler();
        taskBlinkPrompt = new Runnable() {
            @Override
            public void run() {
                if (getFakePromptView().getVisibility() == View.VISIBLE) {
                    getFakePromptView().setVisibility(View.GONE);
                } else {
                    getFakePromptView().setVisibility(View.VISIBLE);
                }
                // Re-posting at the end makes this an endless loop; the only exit is
                // removeCallbacks in stopBlinkPrompt.
                mHandler.postDelayed(taskBlinkPrompt, mInterval);
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the section reflects a restaurant chosen in
        // SearchRestaurantActivity when the user comes back.
        setupRestaurantSection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending callback here keeps the next onResume from starting a second blink
        // chain alongside the first.
        stopBlinkPrompt();
    }

    void startBlinkPrompt() {
        // Runs the first toggle right away on the calling thread. Later toggles come from the
        // handler.
        taskBlinkPrompt.run();
    }

    void stopBlinkPrompt() {
        mHandler.removeCallbacks(taskBlinkPrompt);
    }

    private void initUI() {
        // In the gallery flow the save button reads as "next", because a successful upload
        // continues to the rating page.
        if (LookEatHelper.isTookPictureFromGallery()) {
            getSaveBtnText().setText(R.string.social_add_dish_next_btn);
        }
        fillDishNameIfAddPicture();

        // Lets the tag layout take focus on touch, so removeFocusFromPage has somewhere to move
        // focus.
        getIngredientTagsLayout().setFocusableInTouchMode(true);

        initCategoriesAdapter();

    }

    private void setListeners() {

        getIngredientTagsLayout().setListener(new IngredientTagsLayout.InputListener() {
            @Override
            public void onTextChange(boolean hasTextFirstLastTheSame) {
                // The hint container is shown only when the tag layout reports true and is hidden
                // otherwise.
                if (hasTextFirstLastTheSame) {
                    getIngredientHintContainer().setVisibility(View.VISIBLE);
                } else {
                    getIngredientHintContainer().setVisibility(View.GONE);
                }
            }
        });

        getDishNameInput().setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, clears focus and hides the keyboard. Returning false still lets the
                // default editor action handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    removeFocusFromPage();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getDishNameInput().getWindowToken(), 0);
                }
                return false;
            }

        });
        getDishNameInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new autosuggest request, and whichever result arrives
                // last sets the dropdown.
                String text = s.toString();
                getAutoSuggests(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getIngredientsInputContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Treats the last child of the tag layout as the active tag input; the cast
                // expects that child to be an EditText.
                int viewCount = getIngredientTagsLayout().getChildCount();

                EditText edittext = (EditText) getIngredientTagsLayout().getChildAt(viewCount - 1);

                // Put the edit text in focus
                edittext.requestFocus();
                // An empty input is seeded with "#" so a new tag starts with its prefix. The
                // cursor is then moved to the end, after the "#".
                if (edittext.getText().length() == 0) {
                    edittext.setText("#");
                }
                edittext.setSelection(edittext.getText().length());
                // Show the keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        getSaveBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does nothing until a restaurant id is set, a category is selected and the
                // dish name is non-empty.
                if (LookEatHelper.getSocialRestaurantId() != 0 && selectedCategory != null && !getDishNameInput().getText().toString().isEmpty()) {
                    // The button is disabled before posting so repeated taps cannot send duplicate
                    // uploads. Only the error callback turns it back on.
                    getSaveBtn().setEnabled(false);
                    postNewPicData();
                }
            }
        });

        getNewCategoryNameInputFrame().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoriesPopup();
            }
        });

    }

    private void showCategoriesPopup() {
        // Requires at least six categories, because indexes 0 through 5 are read, and get throws
        // on a shorter list.
        final List<SocialAddDishCategory> categories = LookEatHelper.getSocialAddDishCategories();
        dialog = DialogHelper.showSixOptionsDialog(this.context,
                categories.get(0).getCategoryName(),
                categories.get(1).getCategoryName(),
                categories.get(2).getCategoryName(),
                categories.get(3).getCategoryName(),
                categories.get(4).getCategoryName(),
                categories.get(5).getCategoryName(),
                new DialogHelper.OptionsDialogListener() {
                    @Override
                    public void onOptionClicked(int index) {
                        dialog.dismiss();
                        // The clicked index is used to read the same list that supplied the
                        // labels, so index 2 selects the category shown in the third option.
                        selectedCategory = categories.get(index);
                        getNewCategoryNameInput().setText(categories.get(index).getCategoryName());
                    }
                });
    }

    private void setupRestaurantSection() {
        // With no restaurant, shows a grey placeholder and starts the blink. The prompt is set
        // visible and then toggled off immediately by the first run, so it reappears 600 ms later.
        if (LookEatHelper.getSocialRestaurantId() == 0) { // no restaurant yet
            getRestaurantNameTextView().setText(R.string.social_add_dish_restaurant_name);
            getRestaurantNameTextView().setTextColor(getResources().getColor(R.color.gray_light));
            getFakePromptView().setVisibility(View.VISIBLE);
            startBlinkPrompt();
        } else {
            getRestaurantNameTextView().setTextColor(getResources().getColor(R.color.black));
            getRestaurantNameTextView().setText(LookEatHelper.getSocialRestaurantName());
            getFakePromptView().setVisibility(View.GONE);
        }

        // The click handler that opens the restaurant search is attached only while no restaurant
        // is set.
        if (LookEatHelper.getSocialRestaurantId() == 0) {
            getRestaurantSectionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSearchRestaurant();
                }
            });
        }
    }

    private void goToSearchRestaurant() {
        // Sets a flag in LookEatHelper marking that the search was opened from this screen, and
        // then starts the search activity.
        LookEatHelper.setSearchActivityFromCreateDish(true);
        Intent intent = new Intent(this.context, SearchRestaurantActivity.class);
        this.context.startActivity(intent);
    }

    private void getAutoSuggests(String query) {
        int restaurantId = LookEatHelper.getSocialRestaurantId();
        // Autosuggest is scoped to a restaurant, so no request is sent while the id is still 0.
        if (restaurantId != 0) {
            new GetAutosuggestListAsyncTask(this, new GetAutosuggestListAsyncTask.TaskPostExecute() {
                @Override
                public void onPostExecute(List<Autosuggest> list) {
                    List<String> names = new ArrayList<String>();
                    for (Autosuggest item : list) {
                        names.add(item.getName());
                    }
                    // A fresh adapter built from the suggestion names replaces the dropdown's
                    // previous adapter.
                    aAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, names);
                    getDishNameInput().setAdapter(aAdapter);
                    aAdapter.notifyDataSetChanged();
                }
            }).executeThreaded(new String[]{query, String.valueOf(restaurantId)});
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    private void removeFocusFromPage() {
        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }

    private List<SocialAddDishCategory> fillCategoryIfAddPicture(List<SocialAddDishCategory> categories) {
        // Only when adding a picture to an existing dish: every flag is cleared, and then the
        // category whose id equals the dish's parsed category id is marked and stored in
        // selectedCategory.
        if (LookEatHelper.isAddDishPicture() == true) {
            for (SocialAddDishCategory item : categories) {
                item.setSelected(false);
                // Integer.parseInt throws NumberFormatException if the dish's category id is not a
                // decimal integer.
                if (item.getId() == Integer.parseInt(LookEatHelper.getSelectedDish().getCategoryId())) {
                    item.setSelected(true);
                    selectedCategory = item;
                }
            }
        }
        return categories;
    }

    private void fillDishNameIfAddPicture() {
        if (LookEatHelper.isAddDishPicture() == true) {
            // Pre-fills the name from the dish chosen before this screen. The text watcher was not
            // attached yet when this runs from initUI, so no autosuggest request is sent.
            getDishNameInput().setText(LookEatHelper.getSelectedDish().getName());
        }
    }

    private void initCategoriesAdapter() {
        // Selection flags are set on the category items before the adapter is built, so the grid
        // can start with the pre-selected category.
        List<SocialAddDishCategory> categories = fillCategoryIfAddPicture(LookEatHelper.getSocialAddDishCategories());

        // Three columns; for example, six categories fill two rows.
        getRecyclerView().setLayoutManager(new GridLayoutManager(this, 3));
        categoryAdapter = new SocialAddDishCategoryAdapter(this, categories);
        categoryAdapter.setClickListener(new SocialAddDishCategoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, SocialAddDishCategory category) {
                // A tap in the grid overwrites any choice made through the popup or the pre-fill.
                selectedCategory = category;
            }
        });

        getRecyclerView().setAdapter(categoryAdapter);
    }

    private void showSnackBarAndGoToMyDishes() {
        UIHelper.showConfirmationSnakBarWhite(this, getString(R.string.social_dish_add_confirmaion_msg), new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int i) {
                // The mask covers the screen while the snackbar is visible. The next screen opens
                // only after the snackbar is dismissed.
                getScreenMask().setVisibility(View.GONE);
                Intent intent = new Intent(CreateSocialDishActivity.this, MySocialDishesTabActivity.class);
                startActivity(intent);
            }

            @Override
            public void onShown(Snackbar snackbar) {
                getScreenMask().setVisibility(View.VISIBLE);
            }
        });
    }

    private void postNewPicData() {
        // All numeric values are sent as strings in the form parameters.
        String restaurantId = "" + LookEatHelper.getSocialRestaurantId();
        String categoryId = "" + selectedCategory.getId();
        String dishName = getDishNameInput().getText().toString();
        String tags = getIngredientTagsLayout().getTagListAsString();

        TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.POST);
        request.setService("socialDishDetail");
        request.setAction("upload");
        // The anonymous TypeToken subclass keeps the generic type, so the response is parsed into
        // a TemplateRequestResult holding a SocialDishUploadResponse.
        Type type = new TypeToken<TemplateRequestResult<SocialDishUploadResponse>>() {
        }.getType();
        request.setReturnType(type);
        request.addImage(picBitmap);
        request.addParameter("restaurant_id", "" + restaurantId);
        request.addParameter("social_dish_name", "" + dishName);
        request.addParameter("social_dish_category_id", categoryId);
        request.addParameter("tags", "" + tags);
        request.execute(new TemplateRequest.Callback() {
            @Override
            public void onError(String error) {
                getSaveBtn().setEnabled(true);
                Snackbar.make(getSaveBtn(), R.string.social_dish_add_error_msg, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onCompleted(TemplateRequestResult result) {
                // Casts the result data to the upload response; its ids and picture URL feed the
                // rating page.
                final SocialDishUploadResponse socialDishUploadResponse = (SocialDishUploadResponse) result.getData();
                requestNewMyDishListFromServer(socialDishUploadResponse);
            }
        });
    }

    /**
     * Refreshes the user's dish list before leaving the screen. If the result is null, the stored
     * list is left as it is.
     */
    private void requestNewMyDishListFromServer(final SocialDishUploadResponse response) {
        new GetMyDishesAsyncTask(this.context, new GetMyDishesAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(MyDishesData myDishesData) {
                if (myDishesData != null) {
                    LookEatHelper.setMyDishesData(myDishesData);
                }
                // Navigation waits for the list refresh, whether or not the refresh returned data.
                if (LookEatHelper.isTookPictureFromGallery() == true) {
                    goToRatingPage(response);
                } else {
                    // Passing false makes snackBarAndGo return to the screen shown before the
                    // camera.
                    snackBarAndGo(response, false);
                }
            }
        }).executeThreaded(new String[0]);
    }

    private void goToRatingPage(SocialDishUploadResponse response) {
        // Numeric ids from the response are turned into strings for SocialCommentData. The nulls
        // fill the fields that this flow leaves empty.
        String imageUrl = response.getPictureUrl();
        String restaurantId = "" + response.getRestaurantId();
        String selectedMenuDishId = "" + response.getMenuSocialDishId();
        String dishName = response.getName();
        String ratingId = "" + response.getId();

        SocialCommentData data = new SocialCommentData(selectedMenuDishId, dishName, imageUrl, restaurantId, null, null, null, true, ratingId, SocialCommentData.NameActivity.CREATE_DISH);
        // The data travels through LookEatHelper, not through intent extras.
        LookEatHelper.setSocialCommentData(data);

        Intent intent = new Intent(this, SocialRatingDishActivity.class);
        startActivity(intent);
    }

    private void goBeforeCamera() {
        // Falls back to MenusAroundActivity when no screen was recorded before the camera.
        Class beforeCameraActivity = LookEatHelper.getLastClassBeforeCameraActivity();
        if (beforeCameraActivity == null) {
            beforeCameraActivity = MenusAroundActivity.class;
        }

        Intent intent = new Intent(this, beforeCameraActivity);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the front and
        // finishes the activities above it, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void requestUserDishesAndGoToMyDishesPage() {
        new GetMyDishesAsyncTask(this, new GetMyDishesAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(MyDishesData myDishesData) {
                showSnackBarAndGoToMyDishes();
            }
        }).executeThreaded(new String[0]);
    }

    private void snackBarAndGo(final SocialDishUploadResponse response, final boolean openRating) {
        // The mask shows while the snackbar is up; on dismiss, openRating chooses between the
        // rating page and the screen before the camera.
        UIHelper.showConfirmationSnakBarWhite((Activity) this.context, getString(R.string.social_dish_add_confirmaion_msg), new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int i) {
                getScreenMask().setVisibility(View.GONE);
                if (openRating) {
                    goToRatingPage(response);
                } else {
                    goBeforeCamera();
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                getScreenMask().setVisibility(View.VISIBLE);
            }
        });
    }

    /*
SECTION: UI getters
---------------------------------------------------------------------------------------------------
*/
    private ImageView getBackView() {
        // Each getter looks its view up again with findViewById on every call, and nothing is
        // cached.
        return (ImageView) findViewById(R.id.back_btn);
    }

    private ImageView getDishPictureView() {
        return (ImageView) findViewById(R.id.dish_picture);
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

    private Button getSaveBtn() {
        return (Button) findViewById(R.id.save_btn_2_button);
    }

    private TextView getSaveBtnText() {
        return (TextView) findViewById(R.id.save_btn_2);
    }

    private LinearLayout getScreenMask() {
        return (LinearLayout) findViewById(R.id.screen_mask);
    }

    private RelativeLayout getRestaurantSectionView() {
        return (RelativeLayout) findViewById(R.id.restaurant_section);
    }

    private TextView getRestaurantNameTextView() {
        return (TextView) findViewById(R.id.restaurant_name_textView);
    }

    private TextView getNewCategoryNameInput() {
        return (TextView) findViewById(R.id.category_name_textView);
    }

    private RelativeLayout getNewCategoryNameInputFrame() {
        return (RelativeLayout) findViewById(R.id.category_name_textView_frame);
    }

    private View getFakePromptView() {
        return findViewById(R.id.fake_prompt);
    }

}
