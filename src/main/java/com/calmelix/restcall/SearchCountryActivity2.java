/*
 * Shows the country list as a RecyclerView with a header row and then one row per code. When a
 * code is chosen, it either hands that code straight back to the caller or loads the country's
 * cities and opens the city search. The "fromMenuAround" intent extra decides both things: whether
 * the back button shows and which path goBackWhithChanges takes. createCountriesData turns the
 * helper's codes into CityRegionData rows before setupUI builds the adapter from them.
 * goBackWhithChanges is public and takes the chosen code from outside this class.
 */
package com.calmelix.restcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.adapter.AreaAndCityAdapter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.model.CityRegion;
import com.calmelix.restcall.model.CityRegionData;
import com.calmelix.restcall.model.CityRegionResponse;
import com.calmelix.restcall.model.CityRegionTypeEnum;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.task.TemplateRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchCountryActivity2 extends AppCompatActivity {
    private List<CityRegionData> list;
    private Context context;
    private AreaAndCityAdapter adapter;
    /**
     * Set only from the intent extra in onCreate, and false by default, so a caller that sends no
     * extra gets the city-loading path.
     */
    boolean fromMenuAround;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_country_2_layout);
        context = this;

        if (getIntent().getBooleanExtra("fromMenuAround", false)) {
            fromMenuAround = true;
        }
        // Must run before setupUI, because setupAdapter builds the adapter from this list.
        list = createCountriesData(LookEatHelper.getCountriesList());
        setupUI();
        setClickListeners();

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    private void setupUI() {
        if (fromMenuAround) {
            getBackButton().setVisibility(View.INVISIBLE);
        } else {
            getBackButton().setVisibility(View.VISIBLE);
        }
        setupAdapter();
    }

    private void setClickListeners() {
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void setupAdapter() {
        // The cast gives the adapter this activity as its concrete type rather than a plain
        // Context.
        adapter = new AreaAndCityAdapter(((SearchCountryActivity2) context), list);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Example: codes ["FR","IT"] give a CATEGORY header with id -1 and the localized title, then
     * (0,"FR",COUNTRY) and (1,"IT",COUNTRY). Ids are positions in the input, and coordinates are
     * always zero.
     */
    private List<CityRegionData> createCountriesData(ArrayList<String> countries) {
        List<CityRegionData> resultList = new ArrayList<>();
        String title = getResources().getString(R.string.search_city_2_country);
        List<CityRegion> listCountryRegion = new ArrayList<>();
        int id = 0;
        for (String country :countries) {
            listCountryRegion.add(new CityRegion(id, country, 0., 0.));
            id++;
        }

        // An empty input gives an empty list with no header, so no orphan title row is shown.
        if(!listCountryRegion.isEmpty()) {
            resultList.add(new CityRegionData(-1, title, CityRegionTypeEnum.CATEGORY, 0, 0));
        }
        for(CityRegion region: listCountryRegion) {
            resultList.add(new CityRegionData(region.getId(), region.getName(), CityRegionTypeEnum.COUNTRY, 0, 0));
        }
        return resultList;
    }

    /**
     * Uses the same result contract as the single-list country picker: code 112 and the
     * "COUNTRY_CODE" extra, then the activity closes.
     */
    private void goBackToMenuAround(String countryCode) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("COUNTRY_CODE",countryCode);
        setResult(112, returnIntent);
        finish();
    }

    private ImageView getBackButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.search_city_recycler);
    }

    public void goBackWhithChanges(String countryCode) {
        if (fromMenuAround) {
            goBackToMenuAround(countryCode);
        } else {
            goBackToChangeCity(countryCode);
        }
    }

    /**
     * Sends a GET to service "location", action "getByCountry", with the code as "country_code".
     * On success it stores the response in LookEatHelper and opens SearchCityActivity2 for result
     * 111 with FLAG_ACTIVITY_CLEAR_TOP, without finishing this activity.
     */
    public void goBackToChangeCity(final String countryCode) {

        TemplateRequest templateRequest = new TemplateRequest(context, TemplateRequest.Verb.GET);
        templateRequest.setService("location");
        templateRequest.setAction("getByCountry");
        templateRequest.addParameter("country_code", countryCode);
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so the response
        // can be parsed as TemplateRequestResult<CityRegionResponse>.
        templateRequest.setReturnType(new TypeToken<TemplateRequestResult<CityRegionResponse>>() {
        }.getType());
        templateRequest.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult templateResult) {
                CityRegionResponse cityRegionResponse = (CityRegionResponse) templateResult.getData();
                // The response is stored before the next line reads getLocationCity from the
                // helper, so the order of these two steps matters.
                LookEatHelper.setCityRegionResponse(cityRegionResponse);
                Intent intent = new Intent(SearchCountryActivity2.this, SearchCityActivity2.class);
                intent.putExtra("MY_LOCATION", LookEatHelper.getLocationCity());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 111);
            }

            @Override
            public void onError(String message) {
                // A null or empty server message falls back to the localized no-internet text, so
                // the toast is never blank.
                Toast.makeText(context, message == null || message.isEmpty() ? getString(R.string.error_no_internet) : message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void requestCitiesAndGoBack() {

    }
}
