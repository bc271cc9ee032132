package com.calmelix.restcall.model;

/**
 * One row of the city, region and country lists: an item with its row type. CATEGORY rows are
 * the section titles, with id -1.
 */
public class CityRegionData extends CityRegionItem {

    private CityRegionTypeEnum type;

    public CityRegionData(int id, String name, CityRegionTypeEnum type, int regionId, int countryId) {
        super(id, name, regionId, countryId);
        this.type = type;
    }

    public CityRegionTypeEnum getType() {
        return type;
    }
}
