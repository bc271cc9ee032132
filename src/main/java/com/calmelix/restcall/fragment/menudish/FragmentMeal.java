/*
 * Shows the restaurant menu: a list of dishes grouped by category, a strip of category checkboxes
 * with an "all" box that act like a radio group, a text search, a popularity toggle, a
 * square/rectangle layout toggle and a "rapid menu" dialog that lists categories with collapsible
 * subcategories. All dish and category data comes from the static lists in MenuHelper. Each filter
 * builds a list, stores it in menuDishFilter and pushes it into the AdapterMenu, so a tap on a
 * dish passes the detail screen the list being browsed. onCreateView must run before any handler,
 * because every view getter looks up the view field it inflates. If MenuHelper has no dictionary
 * yet, it is fetched once on a background task.
 */
package com.calmelix.restcall.fragment.menudish;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.adapter.AdapterMenu;
import com.calmelix.restcall.adapter.MenuDishSearchAdapter;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.fragment.RestcallFragment;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.MenuCategory;
import com.calmelix.restcall.model.MenuDictionary;
import com.calmelix.restcall.model.MenuDish;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Show the menu categories and dishes.
 */
@SuppressLint("ResourceAsColor")
public class FragmentMeal extends RestcallFragment {
    /** The adapter. */
    private AdapterMenu menuDishAdapter;

    /** The view. */
    private View view;

    /**
     * The rapid category menu dialog.
     */
    protected Dialog rapidMenuDialog;

    /** The categories. */
    private List<CheckBox> categories;

    /**
     * Maps a first-level category id to the hidden sub-row views that addSubCategory builds for it
     * in the rapid dialog. A parent row's click handler reads this map to expand or collapse the
     * children. The entry for a key is replaced each time the dialog is rebuilt.
     */
    private Map<Integer, List<View>> subView = new HashMap<Integer, List<View>>();

    /**
     * Reset to false on every onCreateView and exposed through isOpen/setOpen; nothing else in
     * this class reads it.
     */
    private boolean isOpen;

    /**
     * True selects the square layout (dish_section_new plus the menu background image), false the
     * rectangle layout (dish_section). initDishGrid, activePopulary and reversePopulary read it to
     * pick the row layout and also pass it to AdapterMenu.
     */
    private boolean isSqures;

    /**
     * Records whether the popularity list is showing. The click handler reads it to choose between
     * activePopulary and reversePopulary, then flips it.
     */
    private boolean isPopulary;
    /**
     * The list currently shown, handed to the detail screen together with the tapped position. It
     * is null after onDestroy; the item click handler fills it on demand.
     */
    private List<MenuDish> menuDishFilter;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.

        if (view == null) {
            // The inflated hierarchy is kept in the field, so a later onCreateView on the same
            // instance reuses it instead of inflating again. attachToRoot is false because the
            // fragment's container adds the view itself.
            view = inflater.inflate(R.layout.fragment_meal, container, false);
            // Created together with the view; manageCheckboxCategory adds one checkbox per
            // category row to it.
            categories = new ArrayList<CheckBox>();
        }

        // set red stausbar to this fragment;
        UIHelper.setRedStausBar(FragmentMeal.this.getActivity());

        // These flags are reset on every creation, so the screen always opens closed, in square
        // layout and with popularity off.
        isOpen = false;

        isSqures = true;

        isPopulary = false;
        // set title
        setTitle();

        // create grid for dish
        initDishGrid();

        // With a duration of 0 the category strip starts collapsed: the end callback sets it to
        // GONE and then runs slideToTopFix.
        slideToTop(0);
        // create checkboxes for categories names
        setCategoriesLayout();
        // manage checkbox all categories (if user check that box, he desire to show all dishes)
        manageCheckBoxAll();

        // The "all" label does something only while the box is unchecked. showAllDishes then
        // checks the box, which fires the listener registered in manageCheckBoxAll and clears
        // every category box.
        view.findViewById(R.id.fragment_meal_category_all_text).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!getCheckboxCategoryAll().isChecked()) {
                            showAllDishes();
                        }
                    }
                });
        // The order matters here. initDishGrid has already created menuDishAdapter, which
        // showAllDishes and the category handlers write into. manageCheckBoxAll registers its
        // listener after initDishGrid's first showAllDishes, so that first check of the "all" box
        // fires no listener.
        setCategoryMenuButton();
        setCloseButton();

        setChangeLayoutBtnListener();
        setPopularyClick();
        // manage search in menu
        setSearchButton();
        // make the search work
        setSearchActive();
        // fill dictionary if it is not loaded yet

        if (MenuHelper.dictionary == null || MenuHelper.dictionary.size() == 0) {
            // The request runs off the UI thread. Its result is stored from onPostExecute on the
            // UI thread, and only if it is not null.
            new GetDictionaryAsynTask().execute();
        }


        return view;
    }

    /**
     * The listener interface for receiving menuFragmentExit events. The class that is interested in
     * processing a menuFragmentExit event implements this interface, and the object created with
     * that class is registered with a component using the component's
     * FragmentMeal.setExitListener method. When the FragmentMeal.setExitListener event occurs, that
     * object's appropriate method is invoked.
     *
     * FragmentMeal.setExitListenerEvent
     */
    public interface MenuFragmentExitListener {

        /**
         * On fragment close.
         */
        public void onFragmentClose();
    }

    /** The exit listener. */
    private MenuFragmentExitListener exitListener;

    /**
     * Sets the exit listener.
     *
     * @param exitListener the new exit listener
     */
    public void setExitListener(MenuFragmentExitListener exitListener) {
        // Optional; clickCloseButton checks it for null before calling it.
        this.exitListener = exitListener;
    }

    /**
     * Sets the close button.
     */
    public void setCloseButton() {
        getCloseButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCloseButton();
            }

        });

    }

    /**
     * Click close button to close menu
     */
    public void clickCloseButton() {
        // The listener is told before dismiss so it still sees the fragment in place.
        if (exitListener != null) {
            exitListener.onFragmentClose();
        }

        dismiss();

    }

    /**
     * Set listener for button for changing layout before menu dish.
     */
    private void setChangeLayoutBtnListener() {
        getChangeLayoutBtn().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips isSqures and swaps the icon, then rebuilds the adapter through
                // initDishGrid. That resets the list to all dishes and checks the "all" box, so
                // any category, search or popularity list is replaced.
                if (isSqures) {
                    getChangeLayoutBtn().setImageResource(R.drawable.rectangle);
                    isSqures = !isSqures;
                    initDishGrid();
                } else {
                    getChangeLayoutBtn().setImageResource(R.drawable.squres);
                    isSqures = !isSqures;
                    initDishGrid();
                }
            }
        });
    }


    /**
     * Manage search and the search button.
     */
    private void setSearchButton() {
        openSearch().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search toolbar takes the place of the button bar; cancel swaps them back.
                getBarButton().setVisibility(View.INVISIBLE);
                getBarSearch().setVisibility(View.VISIBLE);

            }

        });

        // when user click on cancel in search :
        getCancelSearchText().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the search toolbar, then clears the query and puts the full list back.
                getBarSearch().setVisibility(View.INVISIBLE);
                getBarButton().setVisibility(View.VISIBLE);
                deleteSearch();
            }
        });

        // erase text from filed:
        getEraseSearchButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears only the text and the results, so the search toolbar stays open.
                deleteSearch();

            }

        });
    }

    /**
     * Search testing for texts.
     */
    private void setSearchActive() {
        // Filtering runs on every keystroke from onTextChanged; the before and after hooks are
        // left empty.
        getInputEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                performFilter(text);
            }

            // Matches case-insensitively as a substring of the name, or of the description when
            // the name does not match. The else-if adds each dish at most once. For example,
            // "soup" matches a dish named "Tomato Soup", and also one whose description mentions
            // "soup". The source list comes from getMenuDishNotFiltered, so the results keep the
            // category order.
            private void performFilter(String text) {
                List<MenuDish> dishes = new ArrayList<MenuDish>();
                // A query that is blank after trimming, such as "   ", counts as no search and
                // restores the full list through deleteSearch.
                if (!text.trim().toString().equals("")) {
                    Iterator<MenuDish> iterator = getMenuDishNotFiltered().iterator();

                    while (iterator.hasNext()) {
                        MenuDish dish = iterator.next();
                        if (dish.getName() != null && dish.getName().toUpperCase().contains(text.toUpperCase())) {
                            dishes.add(dish);
                        } else if (dish.getDescription() != null && dish.getDescription().toUpperCase().contains(text.toUpperCase())) {
                            dishes.add(dish);
                        }
                    }

                    // Search results use their own adapter, which is given the query text. Because
                    // the list then holds a MenuDishSearchAdapter, the item click handler treats
                    // every row as a dish.
                    MenuDishSearchAdapter adapter = new MenuDishSearchAdapter(getActivity(), R.layout.adapter_menu_item_new, dishes, text);
                    getMealGridView().setAdapter(adapter);
                    // Stored so that a tap on a result opens the detail screen with the filtered
                    // list, matching the clicked position.
                    menuDishFilter = dishes;
                } else {
                    deleteSearch();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Delete search query from search input.
     */
    private void deleteSearch() {
        // setText("") fires onTextChanged again, which calls performFilter("") and then
        // deleteSearch a second time. The emptiness check makes that nested call skip setText, so
        // the chain stops after one round.
        if (!getInputEditText().getText().toString().equals("")) {
            getInputEditText().setText("");

        }
        // The search replaced the list's adapter with MenuDishSearchAdapter, so the category
        // adapter is attached again before being refilled.
        getMealGridView().setAdapter(menuDishAdapter);
        // to retrieve all data
        menuDishFilter = new ArrayList<MenuDish>(MenuHelper.listMenuDish);
        setMenuDishListToAdapter(MenuHelper.listMenuDish);

    }

    /**
     * Set listener for popularity of dishes.
     */
    private void setPopularyClick() {
        getPopularyButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is read before it flips, so the first tap calls activePopulary and the
                // next calls reversePopulary.
                if (!isPopulary) {
                    activePopulary();
                } else {
                    reversePopulary();
                }
                isPopulary = !isPopulary;

            }
        });
    }

    /**
     * Set menu category button and the click listener for it.
     */
    private void setCategoryMenuButton() {

        openRapidCategoryMenuButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRapidMenuDialog();
            }
        });

    }

    /**
     * Open rapid menu dialog.
     */
    private void openRapidMenuDialog() {
        // Marks the rapid button as active. Every way of closing the dialog in initList sets the
        // icon and text colour back.
        openRapidCategoryMenuButton().setImageResource(R.drawable.rapid_active);
        getTextViewOpenRapidMenu().setTextColor(Color.RED);

        // A new dialog is built on each opening. initList fills it before show and rewrites the
        // subView entry for each parent category.
        rapidMenuDialog = new Dialog(getActivity());
        rapidMenuDialog.setContentView(R.layout.dialog_rapid_menu);
        rapidMenuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initList();

        rapidMenuDialog.show();

    }

    /**
     * Set the title fro the display menu.
     */
    private void setTitle() {
        // Set the title at run time.
        getTitleTextView().setText(MenuHelper.getMenuTitle());
    }

    /**
     * Inits the grid.
     */
    private void initDishGrid() {

        int layoutId = 0;

        // Square mode shows the menu's background image when a URL is set. Without one it fills
        // the background with black when description text is white, and with white otherwise, so
        // the text stays readable.
        if (isSqures) {
            getMenuBackgroundImageView().setVisibility(View.VISIBLE);
            if (!MenuHelper.getMenu().getBackgroundUrl().isEmpty()) {
                ImageLoader.getInstance().displayImage(MenuHelper.getMenu().getBackgroundUrl(),
                        getMenuBackgroundImageView());
                Log.d("Menu", "not empty");
                Log.d("Menu", "background: " + MenuHelper.getMenu().getBackgroundUrl());
            } else {
                if (MenuHelper.getMenu().isDescriptionTextColorWhite()) {
                    getMenuBackgroundImageView().setBackgroundColor(Color.BLACK);
                } else {
                    getMenuBackgroundImageView().setBackgroundColor(Color.WHITE);
                }

            }

            layoutId = R.layout.dish_section_new;


        } else {
            // Rectangle mode hides the background image view and uses the plain section layout.
            getMenuBackgroundImageView().setBackgroundColor(Color.WHITE);
            getMenuBackgroundImageView().setVisibility(View.INVISIBLE);
            layoutId = R.layout.dish_section;
        }

        final ListView menuList = getMealGridView();

        // A new adapter is built on each call. The last argument is true here and in
        // reversePopulary, and false in activePopulary.
        menuDishAdapter = new AdapterMenu(getActivity(), getActivity().getLayoutInflater(),
                layoutId, R.id.menueDishHeaderText,
                R.id.menueDishHeaderDescription,
                R.id.linearlayout_header,
                R.id.bookRow_itemHolder, 0, R.id.linearlayout_header0, isSqures, true);
        menuList.setAdapter(menuDishAdapter);
        menuList.setDividerHeight(0);

        // Fills the new adapter with all dishes in category order and checks the "all" box.
        showAllDishes();

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Makes sure that it won't open the details if the user clicks on the empty item
                // marked with the 0 id.
                if (parent.getAdapter() instanceof MenuDishSearchAdapter
                        || menuDishAdapter.getItemId(position) != 0) {
                    // FragmentMealDetail is started as an activity. It gets the tapped position
                    // together with the list currently shown, so it can find that dish in the same
                    // list.
                    Intent intent = new Intent(getActivity(), FragmentMealDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt(MenuHelper.DISH_POSITION, position);
                    intent.putExtras(bundle);

                    // The detail screen gets the list currently shown, or the full sorted list if
                    // no list has been set yet. Every list stored here is an ArrayList, so the
                    // cast to Serializable holds.
                    if (menuDishFilter == null) {
                        menuDishFilter = getMenuDishNotFiltered();
                    }
                    intent.putExtra(MenuHelper.DISH_LIST, (Serializable) menuDishFilter);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Set layout for categories.
     */
    private void setCategoriesLayout() {
        // Old category views are cleared before rebuilding. One view is added for each entry in
        // MenuHelper.listMenuCategory, first-level and subcategories alike.
        getCategoriesLayout().removeAllViews();
        for (MenuCategory category : MenuHelper.listMenuCategory) {
            addCategoryToGrid(category);
        }

    }

    /**
     * Manage checkbox all for categories.
     */
    private void manageCheckBoxAll() {
        // Checking "all" clears every category box without touching "all" itself (false) and shows
        // all dishes. Unchecking "all" re-checks it whenever no category is selected. So the user
        // cannot turn it off by tapping it; only selecting a category (uncheckOtherCategories with
        // true) turns it off.
        getCheckboxCategoryAll().setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    // if its checked - uncheck all other categories
                    uncheckOtherCategories(arg0, false);
                    showAllDishes();
                } else {
                    // if no category is checked - check display all
                    if (isNoCategoryChecked()) {
                        getCheckboxCategoryAll().setChecked(true);
                    }
                }
            }

        });
    }

    /**
     * Creates the view for category.
     */
    private View createViewForCategory() {
        // Inflated with the application context and no parent. setWidthForCategory later gives the
        // view GridLayout parameters before it is added.
        LayoutInflater inflater =
                (LayoutInflater) RestCallApplication.getAppContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.adapter_menu_category, null);

        return view;
    }

    private View getSectionView() {
        LayoutInflater inflater =
                (LayoutInflater) RestCallApplication.getAppContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dish_section_new, null);

        return view;
    }

    /**
     * Adds the category to grid.
     *
     * @param category the category
     */
    private void addCategoryToGrid(final MenuCategory category) {
        // Each row is wired first (checkbox tag and listeners), then labelled and sized, and only
        // then appended to the grid.
        View view = createViewForCategory();

        manageCheckboxCategory(category, view);

        setTextForCategory(category, view);

        setWidthForCategory(view);

        getCategoriesLayout().addView(view);

    }

    /**
     * Sets the category.
     *
     * @param categoryId the new category
     */
    public void setCategory(int categoryId) {
        // first make a list with the dishes that needed to be set
        menuDishFilter = getMenuDishFiltered(categoryId);

        // markup the checkbox:
        Iterator<CheckBox> iterator = categories.iterator();

        // The tag is the Integer category id set in manageCheckboxCategory, so equals against the
        // autoboxed id matches only that category's box. Checking a box that is not yet checked
        // fires its listener, which calls setCategory again for the same id.
        while (iterator.hasNext()) {
            CheckBox checkbox = iterator.next();

            if (checkbox.getTag().equals(categoryId)) {
                checkbox.setChecked(true);
            }
        }

        setMenuDishListToAdapter(menuDishFilter);

    }

    /**
     * Same as setCategory, except the list goes in through setMenuDishListToAdapterCategory. If
     * the box was unchecked, setChecked fires the category listener first, which runs setCategory;
     * this method's adapter update then comes last.
     */
    public void setCategoryFromRapid(int categoryId) {
        // first make a list with the dishes that needed to be set
        menuDishFilter = getMenuDishFiltered(categoryId);

        // markup the checkbox:
        Iterator<CheckBox> iterator = categories.iterator();

        while (iterator.hasNext()) {
            CheckBox checkbox = iterator.next();

            if (checkbox.getTag().equals(categoryId)) {
                checkbox.setChecked(true);
            }
        }

        setMenuDishListToAdapterCategory(menuDishFilter);

    }

    /**
     * Manage checkbox category.
     *
     * @param category the category
     * @param view the view
     */
    private void manageCheckboxCategory(final MenuCategory category, View view) {
        // The tag holds the category id; setCategory and setCategoryFromRapid use it to find this
        // box.
        final CheckBox checkboxFromCategory = getCheckboxFromCategory(view);
        // set id for checkBox (to know which category clicked)
        checkboxFromCategory.setTag(category.getId());

        // add every checkbox in a list to control them (as a radiogroup) when creation is done
        categories.add(checkboxFromCategory);

        // When checked, the box becomes unclickable so a second tap cannot uncheck it.
        // uncheckOtherCategories makes the other boxes clickable again and also unchecks "all".
        // That fires the "all" listener, but it does nothing, because this box is already checked
        // and isNoCategoryChecked returns false.
        checkboxFromCategory.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // if its checked - uncheck all other categories and display all
                if (isChecked) {
                    buttonView.setClickable(false);

                    uncheckOtherCategories(buttonView, true);
                    setCategory(category.getId());
                }
            }
        });

        // A tap on the row outside the box does the same work and then checks the box. That check
        // fires the listener above, which repeats the uncheck and the filtering for the same id.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkboxFromCategory.isChecked()) {
                    checkboxFromCategory.setClickable(false);

                    uncheckOtherCategories(checkboxFromCategory, true);
                    setCategory(category.getId());

                    checkboxFromCategory.setChecked(true);
                }
            }
        });
    }

    /**
     * Sets the text for category.
     *
     * @param category the category
     * @param view the view
     */
    private void setTextForCategory(MenuCategory category, View view) {
        TextView textView = ((TextView) view.findViewById(R.id.adapter_menu_category_text));
        textView.setText(category.getName());
    }

    /**
     * Uncheck all other categories.
     *
     * @param buttonView the button view
     * @param all whether to uncheck the display all checkbox too
     */
    protected void uncheckOtherCategories(CompoundButton buttonView, boolean all) {
        // Every box except buttonView is unchecked and made clickable again. When buttonView is
        // the "all" box, which is not in the categories list, all category boxes are cleared. With
        // all set to true, "all" is unchecked once; the later iterations change nothing.
        Iterator<CheckBox> iterator = categories.iterator();

        while (iterator.hasNext()) {
            CheckBox nextCheckBox = iterator.next();

            if (!nextCheckBox.equals(buttonView)) {
                nextCheckBox.setChecked(false);
                nextCheckBox.setClickable(true);
                if (all) {
                    getCheckboxCategoryAll().setChecked(false);
                }
            }
        }
    }

    /**
     * Checks if is no category checked.
     *
     * @return true, if checks if is no category checked
     */
    protected boolean isNoCategoryChecked() {
        // Also returns true when the list is empty.
        Iterator<CheckBox> iterator = categories.iterator();

        while (iterator.hasNext()) {
            CheckBox nextCheckBox = iterator.next();
            if (nextCheckBox.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Show all dishes.
     */
    protected void showAllDishes() {
        // If "all" was unchecked, checking it fires its listener, which clears the category boxes
        // and loads the list. The list is then computed again here, so menuDishFilter holds the
        // sorted full list either way.
        getCheckboxCategoryAll().setChecked(true);
        menuDishFilter = getMenuDishNotFiltered();
        setMenuDishListToAdapter(menuDishFilter);
    }

    /**
     * create a list of popularity of dish
     */
    public void activePopulary() {
        // The list holds every dish in MenuDish's natural order (Collections.sort), without
        // grouping by category.
        List<MenuDish> list = getMenuDishPopulary();

        int layoutId;
        if (isSqures) {
            layoutId = R.layout.dish_section_new;
        } else {
            layoutId = R.layout.dish_section;
        }

        final ListView menuList = getMealGridView();

        menuDishAdapter = new AdapterMenu(getActivity(), getActivity().getLayoutInflater(),
                layoutId, R.id.menueDishHeaderText,
                R.id.menueDishHeaderDescription,
                R.id.linearlayout_header,
                R.id.bookRow_itemHolder, 0, R.id.linearlayout_header0, isSqures, false);
        menuList.setAdapter(menuDishAdapter);
        menuList.setDividerHeight(0);
        menuDishFilter = list;
        setMenuDishListToAdapter(list);
        // White text and the "on" icon mark popularity as active; reversePopulary restores black
        // text and the "off" icon.
        getTextViewPopularity().setTextColor(Color.WHITE);
        getPopularyButton().setImageResource(R.drawable.populary_on);

    }

    /**
     * Restore the normal dish list after a popularity sort.
     */
    public void reversePopulary() {

        // Rebuilds the adapter in the current layout and refills it with MenuHelper's full list in
        // its stored order. The category checkboxes are left as they are.
        int layoutId;

        if (isSqures) {
            layoutId = R.layout.dish_section_new;
        } else {
            layoutId = R.layout.dish_section;
        }
        final ListView menuList = getMealGridView();

        menuDishAdapter = new AdapterMenu(getActivity(), getActivity().getLayoutInflater(),
                layoutId, R.id.menueDishHeaderText,
                R.id.menueDishHeaderDescription,
                R.id.linearlayout_header,
                R.id.bookRow_itemHolder, 0, R.id.linearlayout_header0, isSqures, true);
        menuList.setAdapter(menuDishAdapter);
        menuList.setDividerHeight(0);

        menuDishFilter = new ArrayList<MenuDish>(MenuHelper.listMenuDish);
        setMenuDishListToAdapter(MenuHelper.listMenuDish);
        getTextViewPopularity().setTextColor(Color.BLACK);
        getPopularyButton().setImageResource(R.drawable.populary_off);
    }

    /**
     * Looks up the category for the given ID; the result is not used.
     *
     * @param parentID category ID
     */
    public void getCategoryName(int parentID) {
        MenuHelper.mapMenuCategory.get(parentID);
    }

    /**
     * Adds the list to the adapter.
     *
     * @param list the list
     */
    private void setMenuDishListToAdapter(List<MenuDish> list) {
        // notifyDataSetChanged makes the list redraw its rows after the adapter's data changes.
        menuDishAdapter.addAll(list);
        menuDishAdapter.notifyDataSetChanged();
    }

    private void setMenuDishListToAdapterCategory(List<MenuDish> list) {
        menuDishAdapter.addAll(list);
        // Only the rapid-menu path calls popFirstDish, and only when the restaurant is set to open
        // details automatically. It runs before the redraw.
        if (ScreenActivity.getRestaurant().isOpenDetailsAutomatic()) {
            menuDishAdapter.popFirstDish();
        }
        menuDishAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the dish.
     *
     * @return the menu dish
     */
    @SuppressWarnings("unused")
    private MenuDish createDish() {
        MenuDish dish = new MenuDish();

        dish.setName("");

        return dish;
    }

    /**
     * Gets the menu dish list not filtered.
     * 
     * @return the menu dish list not filtered
     */
    private List<MenuDish> getMenuDishNotFiltered() {
        // Copies the list so that the ordering below never reorders MenuHelper's shared list.
        List<MenuDish> dishes = new ArrayList<MenuDish>(MenuHelper.listMenuDish);

        return sortFullListNew(dishes);
    }

    /**
     * Sort full list.
     * 
     * @param dishes the dishes
     * @return the list
     */
    private List<MenuDish> sortFullList(List<MenuDish> dishes) {
        List<MenuDish> sortedDishes = new ArrayList<MenuDish>();

        List<MenuDish> tempDishes = new ArrayList<MenuDish>();
        int categoryCompare = -1;

        for (MenuDish dish : dishes) {
            if (dish.getMenuCategoryId() != categoryCompare && categoryCompare != -1) {
                Collections.sort(tempDishes);
                sortedDishes.addAll(tempDishes);

                tempDishes.clear();
                tempDishes.add(dish);
                categoryCompare = dish.getMenuCategoryId();
            } else {
                tempDishes.add(dish);
                categoryCompare = dish.getMenuCategoryId();
            }
        }

        Collections.sort(tempDishes);
        sortedDishes.addAll(tempDishes);

        return sortedDishes;
    }

    /**
     * Sort full list new.
     * 
     * @param dishes the dishes
     * @return the list
     */
    private List<MenuDish> sortFullListNew(List<MenuDish> dishes) {
        // Groups dishes by the category order from getSortedCategories; within a category they
        // keep their input order. For example, with categories sorted [id 3, id 1] and dishes
        // [x(cat 1), y(cat 3), z(cat 1)] the result is [y, x, z]. A dish whose category id is not
        // in the sorted category list is not included.
        List<MenuCategory> listMenuCategorySorted = getSortedCategories();

        List<MenuDish> sortedDishes = new ArrayList<MenuDish>();

        for (MenuCategory menuCategory : listMenuCategorySorted) {
            int catId = menuCategory.getId();

            for (MenuDish menuDish : dishes) {
                if (menuDish.getMenuCategoryId() == catId) {
                    sortedDishes.add(menuDish);
                }
            }
        }

        return sortedDishes;
    }

    /**
     * Gets the sorted categories.
     * 
     * @return the sorted categories
     */
    private List<MenuCategory> getSortedCategories() {
        // Takes first-level categories (parentId 0) ordered by sort ascending. Then each parent
        // that has children is replaced in place by its sorted children. For example, parents
        // P1(sort 2) and P2(sort 1), where P2 has C1(sort 5) and C2(sort 3), give [P2, P1] and
        // then [C2, C1, P1].
        List<MenuCategory> originalList = MenuHelper.listMenuCategory;
        List<MenuCategory> newList = new ArrayList<MenuCategory>();

        // Get first-level categories
        for (MenuCategory menuCategory : originalList) {
            if (menuCategory.getParentId() == 0) {
                newList.add(menuCategory);
            }
        }

        // Sort
        Collections.sort(newList, new Comparator<MenuCategory>() {
            @Override
            public int compare(MenuCategory c1, MenuCategory c2) {
                return (c1.getSort() - c2.getSort());
            }
        });

        // If needed, add second-level categories, in right position.
        if (originalList.size() != newList.size()) {
            // Changes go to a copy, so the loop over newList is not changed while it runs, which
            // would throw ConcurrentModificationException.
            List<MenuCategory> sortedList = new ArrayList<MenuCategory>(newList);

            for (MenuCategory menuCat : newList) {
                List<MenuCategory> childCategories = getChildCategories(menuCat.getId());
                if (!childCategories.isEmpty()) {
                    // The children are inserted after the parent and then the parent is removed,
                    // so the children take its position.
                    int position = sortedList.indexOf(menuCat);
                    sortedList.addAll(position + 1, childCategories);
                    sortedList.remove(position);
                }
            }

            // Replace list
            newList = sortedList;
        }

        return newList;
    }

    /**
     * Gets the child categories of a first-level categories.
     * 
     * @param parentId the parent id
     * @return the child categories
     */
    private List<MenuCategory> getChildCategories(int parentId) {
        // Returns only direct children of parentId, ordered by sort ascending.
        List<MenuCategory> originalList = MenuHelper.listMenuCategory;
        List<MenuCategory> newList = new ArrayList<MenuCategory>();

        // Get second-level categories
        for (MenuCategory menuCat : originalList) {
            if (menuCat.getParentId() == parentId) {
                newList.add(menuCat);
            }
        }

        // Sort
        Collections.sort(newList, new Comparator<MenuCategory>() {
            @Override
            public int compare(MenuCategory c1, MenuCategory c2) {
                return (c1.getSort() - c2.getSort());
            }
        });

        return newList;
    }

    /**
     * Gets the menu dish filtered by the category ID.
     *
     * @param categoryId the category id
     * @return the menu dish filtered
     */
    private List<MenuDish> getMenuDishFiltered(int categoryId) {
        // Keeps dishes whose category id equals categoryId exactly and orders them by MenuDish's
        // natural order. Dishes of that category's subcategories are not included.
        List<MenuDish> dishes = new ArrayList<MenuDish>();

        Iterator<MenuDish> iterator = MenuHelper.listMenuDish.iterator();

        while (iterator.hasNext()) {
            MenuDish nextDish = iterator.next();

            if (nextDish.getMenuCategoryId() == categoryId) {
                dishes.add(nextDish);
            }
        }

        Collections.sort(dishes);

        return dishes;
    }

    /**
     * Gets the menu dish filtered for popularity.
     *
     * @return the menu dish filtered
     */
    private List<MenuDish> getMenuDishPopulary() {
        // Copies every dish from MenuHelper and sorts the copy, leaving the shared list in its
        // order.
        List<MenuDish> dishes = new ArrayList<MenuDish>();

        Iterator<MenuDish> iterator = MenuHelper.listMenuDish.iterator();

        while (iterator.hasNext()) {
            MenuDish nextDish = iterator.next();

            dishes.add(nextDish);
        }

        Collections.sort(dishes);

        return dishes;
    }

    /**
     * Sets the width for category.
     *
     * @param view the new width for category
     */
    private void setWidthForCategory(View view) {
        // The width is the screen width divided by 2.67, truncated. For example, 1080 px gives
        // 404.49, which becomes 404.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // set width for category in grip
        params.width =
                (int) (float) (UIHelper.getDisplaySize(getActivity()).x / 2.67);

        view.setLayoutParams(params);
    }

    private LinearLayout getLinearlayoutView() {
        // Valid only after openRapidMenuDialog has created the dialog and set its content.
        return (LinearLayout) rapidMenuDialog.findViewById(R.id.dialog_rapid_menu_linearlayout);
    }

    private GridLayout getCategoriesLayout() {
        // These getters search the stored view on every call, so they work only between
        // onCreateView and onDestroy, which sets view to null.
        return (GridLayout) view.findViewById(R.id.fragment_meal_categories);
    }

    private ListView getMealGridView() {
        return (ListView) view.findViewById(R.id.fragment_meal_grid_view);
    }

    private CheckBox getCheckboxFromCategory(View view) {
        return (CheckBox) view.findViewById(R.id.adapter_menu_category_checkbox);
    }

    private ImageButton openSearch() {
        return (ImageButton) view.findViewById(R.id.button_search);
    }

    private ImageButton openRapidCategoryMenuButton() {
        return (ImageButton) view.findViewById(R.id.button_open_rapid_menu);
    }

    private ImageButton getPopularyButton() {
        return (ImageButton) view.findViewById(R.id.button_meal_popularity_image);
    }

    private ImageButton getCloseButton() {
        return (ImageButton) view.findViewById(R.id.fragment_meal_close);
    }

    private ImageView getEraseSearchButton() {
        return (ImageView) view.findViewById(R.id.fragment_meal_erase_search_TextView_btn);
    }

    private EditText getInputEditText() {
        return (EditText) view.findViewById(R.id.fragment_meal_search_input);
    }

    private ImageButton getChangeLayoutBtn() {
        return (ImageButton) view.findViewById(R.id.fragment_meal_change_layout_btn);
    }

    private CheckBox getCheckboxCategoryAll() {
        return (CheckBox) view.findViewById(R.id.fragment_meal_check_all);
    }

    private TextView getTextViewOpenRapidMenu() {
        return (TextView) view.findViewById(R.id.textView_open_rapid_menu);
    }

    private TextView getTextViewPopularity() {
        return (TextView) view.findViewById(R.id.button_meal_popularity_txt);
    }

    private TextView getTextViewCategories() {
        return (TextView) view.findViewById(R.id.textView_search);
    }

    private TextView getTitleTextView() {
        return (TextView) view.findViewById(R.id.fragment_meal_title);
    }

    private TextView getCancelSearchText() {
        return (TextView) view.findViewById(R.id.fragment_meal_cancel_TextView_btn);
    }

    private View getBarButton() {
        return view.findViewById(R.id.bar_buttons);
    }

    private View getBarSearch() {
        return view.findViewById(R.id.fragment_meal_search_toolbar);
    }

    /**
     * Inits the list.
     */
    @SuppressLint("ResourceAsColor")
    public void initList() {

        // Fills the dialog in this order: the cancel button, a row for all dishes, then each
        // first-level category row, each followed directly by its hidden sub-rows.
        final LinearLayout layout = getLinearlayoutView();
        ImageButton cancelButton =
                (ImageButton) rapidMenuDialog.findViewById(R.id.cancel_button_rpaid_menu);
        // Cancel only closes the dialog and restores the rapid button; the list is not changed.
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            @SuppressLint("ResourceAsColor")
            public void onClick(View v) {
                openRapidCategoryMenuButton().setImageResource(R.drawable.rapid);
                getTextViewOpenRapidMenu().setTextColor(Color.BLACK);
                rapidMenuDialog.dismiss();

            }
        });

        LayoutInflater inflater =
                LayoutInflater.from(RestCallApplication.getAppContext());
        final View rowView =
                inflater.inflate(R.layout.row_of_list_of_rapid_menu_title, null);

        TextView nameCatgory = ((TextView) rowView.findViewById(R.id.name_catgory));
        nameCatgory.setText(getResources()
                .getString(R.string.adapter_menu_category_all));

        nameCatgory.setText(getResources().getString(R.string.adapter_menu_category_all));

        // The scroll height is set from the category count before the rows are added.
        setHeightOfScrollView();
        layout.addView(rowView);
        // Picking "all" shows every dish and clears the category boxes through the "all" checkbox
        // listener, then closes the dialog.
        rowView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAllDishes();
                openRapidCategoryMenuButton().setImageResource(R.drawable.rapid);
                getTextViewOpenRapidMenu().setTextColor(Color.BLACK);
                rapidMenuDialog.dismiss();
            }
        });

        // insert into mainCats the parent categories
        Map<Integer, List<MenuCategory>> mainCats =
                new HashMap<Integer, List<MenuCategory>>();

        // add an empty child list for every parent category
        for (MenuCategory category : MenuHelper.listMenuCategory) {

            // Every first-level category gets an empty child list first, so the grouping pass and
            // addSubCategory have an entry for each parent id.
            if (category.getParentId() == 0) {
                mainCats.put(category.getId(), new ArrayList<MenuCategory>());
            }
        }


        // Categories that name themselves as parent are skipped and not added as their own child.
        for (MenuCategory category : MenuHelper.listMenuCategory) {
            if (category.getParentId() != 0) {
                if (category.getParentId() != category.getId()) {

                    mainCats.get(category.getParentId()).add(category);
                }
            }
        }

        // Goes over all categories, but only first-level ones get a row here; their children are
        // added by addSubCategory.
        for (MenuCategory category : MenuHelper.listMenuCategory) {
            LayoutInflater inflaterForList =
                    LayoutInflater.from(RestCallApplication.getAppContext());
            final View rowView2 =
                    inflaterForList.inflate(R.layout.row_of_list_of_rapid_menu, null);

            TextView nameCatgory2 = ((TextView) rowView2.findViewById(R.id.name_catgory));
            final ImageView catgory_arrow =
                    ((ImageView) rowView2.findViewById(R.id.catgory_arrow));
            if (category.getParentId() == 0) { // when category.getParentId() ==  0 is parent category.
                nameCatgory2.setText(category.getName());
                catgory_arrow.setBackgroundResource(R.drawable.category_down);
                catgory_arrow.setTag("down");

                // A parent without children shows no arrow, and a tap on it selects it directly.
                if (mainCats.get(category.getId()) == null
                        || mainCats.get(category.getId()).size() == 0) {
                    catgory_arrow.setVisibility(View.INVISIBLE);
                    rowView2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setCategoryFromRapid(category.getId());
                            openRapidCategoryMenuButton().setImageResource(R.drawable.rapid);
                            getTextViewOpenRapidMenu().setTextColor(Color.BLACK);
                            rapidMenuDialog.dismiss();
                        }
                    });
                } else {
                    // A parent with children cannot be selected itself. A tap flips the arrow
                    // between the "down" and "up" tags and toggles each child row between GONE and
                    // VISIBLE. requestChildFocus asks the row's parent to bring the row into view.
                    catgory_arrow.setVisibility(View.VISIBLE);
                    rowView2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ImageView image =
                                    ((ImageView) rowView2.findViewById(R.id.catgory_arrow));
                            if (image.getTag().toString().compareTo("down") == 0) {
                                image.setBackgroundResource(R.drawable.category_up);
                                image.setTag("up");
                            } else {
                                image.setBackgroundResource(R.drawable.category_down);
                                image.setTag("down");
                            }

                            for (View view : subView.get(category.getId())) {
                                if (view.getVisibility() == View.GONE) {
                                    view.setVisibility(View.VISIBLE);
                                } else {
                                    view.setVisibility(View.GONE);
                                }

                                view.getParent().requestChildFocus(view, view);
                            }
                            layout.invalidate();
                        }
                    });

                }

                // Adding the sub-rows right after the parent row places them directly beneath it
                // when expanded.
                layout.addView(rowView2);
                addSubCategory(inflaterForList, layout, mainCats, category.getId());

            }
        }
    }

    /**
     * Adds the sub category.
     *
     * @param inflaterForList the inflater for list
     * @param layout the layout
     * @param mainCats the main cats
     * @param key the key
     */
    private void addSubCategory(LayoutInflater inflaterForList, LinearLayout layout,
                                Map<Integer, List<MenuCategory>> mainCats, int key) {
        // A list is always found, because the key comes from a first-level category that received
        // an empty list in initList.
        List<MenuCategory> list = mainCats.get(key);

        subView.put(key, new ArrayList<View>());
        // insert the children
        for (final MenuCategory category : list) {
            final View subRowView =
                    inflaterForList.inflate(R.layout.row_of_list_of_rapid_menu_sub, null);
            TextView nameCatgory = ((TextView) subRowView.findViewById(R.id.name_catgory));
            ImageView image =
                    ((ImageView) subRowView.findViewById(R.id.catgory_arrow));
            nameCatgory.setText(category.getName());
            image.setVisibility(View.INVISIBLE);
            // Sub-rows start hidden and their arrow is hidden; the parent row's click handler
            // reveals them through subView.
            subRowView.setVisibility(View.GONE);
            layout.addView(subRowView);
            subView.get(key).add(subRowView);

            subRowView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Choosing a subcategory filters to that category through the rapid path, then
                    // restores the rapid button and closes the dialog.
                    setCategoryFromRapid(category.getId());
                    openRapidCategoryMenuButton().setImageResource(R.drawable.rapid);
                    getTextViewOpenRapidMenu().setTextColor(Color.BLACK);
                    rapidMenuDialog.dismiss();

                }
            });
        }

    }

    /**
     * Sets the height of scroll view.
     */
    private void setHeightOfScrollView() {
        ScrollView scroll = (ScrollView) rapidMenuDialog.findViewById(R.id.scroll_view);
        int minHeight = (int) this.getResources().getDimension(R.dimen.min_of_scroll_view);
        int maxHeight = (int) this.getResources().getDimension(R.dimen.max_of_scroll_view);
        // The +1 counts the "all" row. The result is clamped between the min and max dimensions.
        // For example, 9 categories with 48 px rows give 480 px; with a 400 px maximum the height
        // becomes 400. Sub-rows are counted even though they start hidden.
        int height = (MenuHelper.listMenuCategory.size() + 1)
                * (int) this.getResources().getDimension(R.dimen.row_of_dialog_list_height);

        if (height < minHeight) {
            scroll.getLayoutParams().height = minHeight;
        } else if (height > maxHeight) {
            scroll.getLayoutParams().height = maxHeight;
        } else {
            scroll.getLayoutParams().height = height;
        }
    }

    /**
     * Slide to bottom.
     *
     * @param time the time
     */
    public void slideToBottom(Integer time) {

        RelativeLayout openCloseLL =
                (RelativeLayout) view.findViewById(R.id.linear_layout_open_close_catgory);
        // Moves the container from one strip height above down to its resting place. The strip is
        // made visible when the animation starts, and fillAfter keeps the final position.
        TranslateAnimation slide =
                new TranslateAnimation(0, 0, -getCheckBoxLinearLayout().getHeight(), 0);
        slide.setDuration(time);
        slide.setFillAfter(true);
        slide.setFillBefore(true);
        slide.setFillEnabled(true);
        slide.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                getCheckBoxLinearLayout().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        openCloseLL.startAnimation(slide);


    }

    /**
     * Slide to top.
     *
     * @param time the time
     */
    public void slideToTop(Integer time) {

        RelativeLayout openCloseLL =
                (RelativeLayout) view.findViewById(R.id.linear_layout_open_close_catgory);
        // Moves the container up by the strip's height. When the animation ends the strip is set
        // to GONE and slideToTopFix runs.
        TranslateAnimation slide =
                new TranslateAnimation(0, 0, 0, -getCheckBoxLinearLayout().getHeight());
        slide.setDuration(time);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        slide.setFillBefore(true);

        slide.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                getCheckBoxLinearLayout().setVisibility(View.GONE);

                // Runs only after the strip is GONE, so the offset left by this slide is replaced
                // by the next animation.
                slideToTopFix();

            }
        });
        openCloseLL.startAnimation(slide);
    }

    /**
     * Slide to top fix.
     */
    public void slideToTopFix() {

        RelativeLayout openCloseLL =
                ((RelativeLayout) view.findViewById(R.id.linear_layout_open_close_catgory));
        // A zero-length animation that leaves the container at its untranslated position once the
        // strip is gone, so the content below does not stay shifted by the earlier slide.
        TranslateAnimation slide =
                new TranslateAnimation(0, 0, -getCheckBoxLinearLayout().getHeight(), 0);
        slide.setDuration(0);
        slide.setFillAfter(true);
        slide.setFillBefore(true);
        slide.setFillEnabled(true);
        slide.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        openCloseLL.startAnimation(slide);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With view set to null, the next onCreateView inflates a new hierarchy and creates a new
        // categories list.
        view = null;
        menuDishAdapter = null;
        categories = null;
        menuDishFilter = null;
    }

    private LinearLayout getCheckBoxLinearLayout() {
        // The checkbox strip is looked up inside the container that slides open and closed.
        return (LinearLayout) ((RelativeLayout) view
                .findViewById(R.id.linear_layout_open_close_catgory))
                .findViewById(R.id.CheckBoxLinearLayout);
    }

    private ImageView getMenuBackgroundImageView() {
        return (ImageView) view.findViewById(R.id.menu_background);
    }

    private class GetDictionaryAsynTask extends AsyncTask<Void, Void, List<MenuDictionary>> {
        @Override
        protected List<MenuDictionary> doInBackground(Void... params) {
            return loadDictionary(params);
        }

        @Override
        protected void onPostExecute(List<MenuDictionary> result) {
            setDictionary(result);
        }

        protected List<MenuDictionary> loadDictionary(Void... params) {
            try {
                // Any exception from the request is turned into a null result.
                return JSonHelper.getInstance().sendRequestDictionary();
            } catch (Exception e) {
                return null;
            }
        }

        protected void setDictionary(List<MenuDictionary> result) {
            // A null result leaves MenuHelper.dictionary as it was. If it is still null or empty,
            // the next onCreateView starts the request again.
            if (result != null) {
                MenuHelper.dictionary = result;
            }
        }

        @Override
        protected void onPreExecute() {
        }

    }

    @Override
    public String getTagName() {
        // The name this fragment reports through getTagName.
        return "menu-fragment";
    }
}
