/*
 * Holds one comment's text, its author's names, phone and avatar, a score, a time and a school,
 * all with getters only.
 */
package com.sysavio.model;

/**
 * 优惠券评论
 */
public class CommentModel {

    private String content;
    private String commentNickName;
    private String commentUserName;
    private String commentUserPhoneNum;
    private int score;
    private String createTime;
    /**
     * EvaluateBO carries six of these fields under the same names; the nickname and phone fields
     * have no counterpart there.
     */
    private String schoolName;
    private String headimgurl;

    public String getContent() {
        return content;
    }

    public String getCommentNickName() {
        return commentNickName;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getCommentUserPhoneNum() {
        return commentUserPhoneNum;
    }

    public int getScore() {
        return score;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
