/*
 * Pairs an int id with a name; both have getters only.
 */
package com.sysavio.model;

/**
 * 行业分类
 */
public class IndustryGroupModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
