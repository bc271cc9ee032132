/*
 * Lets the user pick a city from LookEatHelper's city list, narrows the list as they type, and
 * returns the choice to the calling screen as an activity result. An optional MY_LOCATION extra is
 * passed to every CityListAdapter and decides whether the change-country link is shown. Picking a
 * city and pressing change country both finish with result code 111. Only a city pick adds a CITY
 * extra, and that is how the two cases differ. The back button finishes without setting a result.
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

import com.calmelix.restcall.adapter.CityListAdapter;
import com.calmelix.restcall.helper.LookEatHelper;

import java.util.ArrayList;

public class SearchCityActivity extends Activity {

    /**
     * This is the unfiltered list. Filtering builds separate lists and does not change this one.
     */
    ArrayList<String> allCities = new ArrayList<>();
    private ListView citiesListView;
    private CityListAdapter adapter;
    private String myLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_city_layout);

        citiesListView = getCitiesListView();

        allCities = LookEatHelper.getCitiesList();

        // The empty default lets setChangeCountryBtnVisibility call isEmpty when no MY_LOCATION
        // extra is given.
        myLocation = "";
        if (getIntent().hasExtra("MY_LOCATION")){
            myLocation = getIntent().getStringExtra("MY_LOCATION");

        }
        adapter = new CityListAdapter(this, R.layout.city_listview_item_layout, allCities, myLocation);
        citiesListView.setAdapter(adapter);

        setListenerToListView();
        setListenerToBackBtn();
        setListenerToSearchInput();
        setListenerToChangeCountryBtn();
        setChangeCountryBtnVisibility();
    }

    private void setListenerToSearchInput() {
        getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.d("SearchCityActivity", "beforeTextChanged: " + charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.d("SearchCityActivity", "onTextChanged: " + charSequence.toString());
                // Filtering runs on every change, deletions included, so clearing the field brings
                // back the full list.
                performFilter(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("SearchCityActivity", "afterTextChanged: " + editable.toString());
            }

            private void performFilter(String newText) {

                // Matching is a case-insensitive substring test. For example, "ar" becomes "AR",
                // which "Paris" contains once upper-cased to "PARIS". Each call builds a new
                // adapter and stores it in the field, replacing the previous one.
                if (!newText.toString().equals("")){

                    ArrayList<String> tmpCites = new ArrayList<>();

                    for (String city : allCities){
                        if (city.toString().toUpperCase().contains(newText.toUpperCase())){
                            tmpCites.add(city);
                        }
                    }
                    adapter = new CityListAdapter(SearchCityActivity.this, R.layout.city_listview_item_layout, tmpCites, myLocation);
                    citiesListView.setAdapter(adapter);
                }else {
                    adapter = new CityListAdapter(SearchCityActivity.this, R.layout.city_listview_item_layout, allCities, myLocation);
                    citiesListView.setAdapter(adapter);
                }
            }
        });
    }

    private void setListenerToListView() {
        citiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // getItemAtPosition reads from the adapter currently set on the list. pos
                // therefore indexes the filtered list, not allCities.
                String cityName = (String) citiesListView.getItemAtPosition(pos);
                returnChoosenCity(cityName);
            }
        });

    }

    private void setListenerToBackBtn() {
        getBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the result as RESULT_CANCELED.
                finish();
            }
        });
    }

    private void setListenerToChangeCountryBtn(){
        getChangeCountryTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SearchCityActivity", "Choose country clicked");
                returnChangeCountryPressed();
            }
        });
    }

    private void setChangeCountryBtnVisibility() {

        // The link is shown only when MY_LOCATION was absent or empty.
        if (myLocation.isEmpty()){
            getChangeCountryTextView().setVisibility(View.VISIBLE);
        }else {
            getChangeCountryTextView().setVisibility(View.GONE);
        }
    }


    private TextView getChangeCountryTextView(){
        return (TextView) findViewById(R.id.change_countery_textView);
    }

    private ListView getCitiesListView(){
        return (ListView) findViewById(R.id.cities_names_listView);
    }


    private ImageButton getBackImageButton(){
        return (ImageButton) findViewById(R.id.search_city_back_button);
    }

    private EditText getInputEditText(){
        return (EditText) findViewById(R.id.city_search);
    }

    private void returnChoosenCity(String city){
        Intent intent=new Intent();
        intent.putExtra("CITY",city);
        // The caller receives 111 for both outcomes, and the CITY extra carries the chosen name.
        setResult(111,intent);
        finish();
    }

    private void returnChangeCountryPressed(){
        Intent intent = new Intent();
        // This uses the same code as a city pick but has no CITY extra, so the caller must check
        // for that extra to tell the two cases apart.
        setResult(111, intent);
        finish();
    }
}
