package com.calmelix.restcall.model;

/**
 * A place of the country search. Its coordinates are not kept: nothing reads them.
 */
public class CityRegion extends CityRegionItem {

    public CityRegion(int id, String name, double lat, double lng) {
        super(id, name, 0, 0);
    }
}
