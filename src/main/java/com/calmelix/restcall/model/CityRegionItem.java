package com.calmelix.restcall.model;

/**
 * A city or a region as the server lists them: id and name, with the region of a city and the
 * country of a region.
 */
public class CityRegionItem {

    private int id;
    private String name;
    private int regionId;
    private int countryId;

    public CityRegionItem() {
    }

    protected CityRegionItem(int id, String name, int regionId, int countryId) {
        this.id = id;
        this.name = name;
        this.regionId = regionId;
        this.countryId = countryId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getCountryId() {
        return countryId;
    }
}
