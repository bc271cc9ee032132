/*
 * Names four location kinds by lowercase text and maps text back to a constant.
 */
package com.calmelix.restcall.model;

public enum CityRegionTypeEnum {
    CATEGORY("category"),REGION("region"),CITY("city"),COUNTRY("country"),;

    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    CityRegionTypeEnum(String value) {
        this.value = value;
    }
    /**
     * Exact, case-sensitive match. "City", null, or any unknown text falls back to CITY.
     */
    public static CityRegionTypeEnum fromString(String value) {
        for(CityRegionTypeEnum crte : CityRegionTypeEnum.values()){
            if(crte.value.equals(value))
                return crte;
        }
        return CITY;
    }
}
