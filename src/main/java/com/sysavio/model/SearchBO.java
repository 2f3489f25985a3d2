/*
 * Holds a search name, readable and settable, and a long createTime that can only be set.
 */
package com.sysavio.model;

/**
 * 搜索历史
 */
public class SearchBO {

    private String name;
    private long createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
