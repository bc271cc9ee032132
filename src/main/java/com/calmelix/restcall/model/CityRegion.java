package com.calmelix.restcall.model;

/**
 * A place of the country search with its coordinates.
 */
public class CityRegion extends CityRegionItem {

    private double lat;
    private double lng;

    public CityRegion(int id, String name, double lat, double lng) {
        super(id, name, 0, 0);
        this.lat = lat;
        this.lng = lng;
    }
}
