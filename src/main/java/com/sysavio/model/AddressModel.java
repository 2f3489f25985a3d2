/*
 * Holds three region ids as strings; no setter or constructor assigns them, so Java code can only
 * read them.
 */
package com.sysavio.model;

/**
 * 学校所在地区
 */
public class AddressModel {

    private String provinceID;
    private String cityID;
    private String locationID;

    public String getProvinceID() {
        return provinceID;
    }

    public String getCityID() {
        return cityID;
    }

    public String getLocationID() {
        return locationID;
    }
}
