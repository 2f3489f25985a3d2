/*
 * Holds one message's title, content, a long createTime and a String state, all with getters only.
 */
package com.sysavio.model;

/**
 * 站内消息
 */
public class MessageBO {

    private String title;
    private String content;
    private long createTime;
    private String state;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getState() {
        return state;
    }
}
