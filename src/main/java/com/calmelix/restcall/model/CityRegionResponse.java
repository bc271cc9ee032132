/*
 * Gson target for a reply that holds two lists: the JSON key "cities" fills cities and "regions"
 * fills regions. A key absent from the JSON leaves its list null, not empty.
 */
package com.calmelix.restcall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityRegionResponse {


    @SerializedName("cities")
    private List<CityRegionItem> cities;
    @SerializedName("regions")
    private List<CityRegionItem> regions;


    public List<CityRegionItem> getCities() {
        return cities;
    }

    public void setCities(List<CityRegionItem> cities) {
        this.cities = cities;
    }

    public List<CityRegionItem> getRegions() {
        return regions;
    }

    public void setRegions(List<CityRegionItem> regions) {
        this.regions = regions;
    }
}
