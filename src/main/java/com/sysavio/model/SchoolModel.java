/*
 * Pairs an int uuid with a school name; both have getters only.
 */
package com.sysavio.model;

/**
 * 学校
 */
public class SchoolModel {

    private int uuid;
    private String name;

    public int getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
