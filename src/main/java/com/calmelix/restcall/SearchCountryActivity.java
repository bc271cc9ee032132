/*
 * Lets the user pick a country from the list supplied by LookEatHelper, narrowing it as they type,
 * and returns the chosen code to the caller. Each entry is used as the region of a Locale, so
 * matching is done on its display name in the device's default language, not on the code itself.
 * Every keystroke builds a new adapter over either the matching subset or the full list. The click
 * handler reads the code from whichever adapter is current and finishes with a result. onCreate
 * must assign the list view and its first adapter before the listeners are attached, because those
 * listeners use both fields.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calmelix.restcall.adapter.CountryListAdapter;
import com.calmelix.restcall.helper.LookEatHelper;

import java.util.ArrayList;
import java.util.Locale;

public class SearchCountryActivity extends Activity {

    /**
     * Holds codes rather than display names, since each entry becomes a Locale region; filtering
     * never changes this list, so clearing the search can always restore it whole.
     */
    ArrayList<String> countryNames = new ArrayList<>();
    private ListView countriesListView;
    private CountryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_country_layout);
        countriesListView = getCitiesListView();
        // Replaces the empty initial list before the first adapter is built from it.
        countryNames = LookEatHelper.getCountriesList();

        adapter = new CountryListAdapter(this, R.layout.city_listview_item_layout, countryNames);
        countriesListView.setAdapter(adapter);

        // Runs after the adapter is set; the listeners attached below read countriesListView and
        // countryNames only when events fire.
        updateUIfields();
        setListenerToListView();
        setListenerToBackBtn();
        setListenerToSearchInput();
    }

    private void setListenerToSearchInput() {
        getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("SearchCountryActivity", "onTextChanged: " + s.toString());
                // Filters on every change, so a paste or deletion is handled the same way as
                // typing.
                performFilter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("SearchCountryActivity", "beforeTextChanged: " + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("SearchCountryActivity", "afterTextChanged: " + s.toString());
            }

            private void performFilter(String inputSearch) {
                // An empty query shows the full list again instead of an empty filtered one.
                if (!inputSearch.toString().equals("")) {
                    ArrayList<String> currentList = new ArrayList<String>();
                    for (String coutryCode : countryNames){
                        // An empty language with the code as region gives a Locale whose
                        // getDisplayCountry is the country's name in the default locale; for
                        // example, a Locale with region "DE" gives "Germany" on an English device.
                        Locale l = new Locale("", coutryCode);
                        String countryName = l.getDisplayCountry();

                        // Case-insensitive substring match: input "ger" becomes "GER", and
                        // "GERMANY" contains it, so the code is kept. The same input can match
                        // different countries under another device language.
                        if (countryName.toUpperCase().contains(inputSearch.toUpperCase())) {
                            currentList.add(coutryCode);
                        }
                    }
                    // A new adapter replaces the old one instead of changing the shared list,
                    // which keeps countryNames intact.
                    adapter = new CountryListAdapter(SearchCountryActivity.this, R.layout.city_listview_item_layout, currentList);
                    countriesListView.setAdapter(adapter);
                } else {
                    adapter = new CountryListAdapter(SearchCountryActivity.this, R.layout.city_listview_item_layout, countryNames);
                    countriesListView.setAdapter(adapter);
                }
            }
        });
    }

    private void setListenerToListView() {
        countriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions refer to the adapter currently set, so after filtering the code comes
                // from the filtered subset.
                String countryCode = (String) countriesListView.getItemAtPosition(position);
                returnChoosenCountry(countryCode);
            }
        });
    }

    private void setListenerToBackBtn() {
        getBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateUIfields() {
        getInputEditText().setHint(getString(R.string.search_country_hint));
        getTitleTextView().setText(getString(R.string.search_country_page_title));
    }

    private TextView getTitleTextView() {
        return (TextView) findViewById(R.id.search_country_title);
    }

    private ListView getCitiesListView() {
        return (ListView) findViewById(R.id.countries_names_listView);
    }

    private ImageButton getBackImageButton() {
        return (ImageButton) findViewById(R.id.search_city_back_button);
    }

    private EditText getInputEditText() {
        return (EditText) findViewById(R.id.city_search);
    }

    /**
     * Sends result code 112 with the code under "COUNTRY_CODE" and then closes, so the caller
     * receives the choice in onActivityResult.
     */
    private void returnChoosenCountry(String countryCode) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("COUNTRY_CODE",countryCode);
        setResult(112,returnIntent);
        finish();
    }
}
