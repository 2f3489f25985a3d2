/*
 * Holds one list entry with the text, author name, score, time, school and avatar. Each field has
 * a setter, so the object can be filled field by field.
 */
package com.sysavio.model;

/**
 * 评价列表项（由 CommentModel 转换）
 */
public class EvaluateBO {

    private String content;
    /**
     * Only the user name is kept; no nickname or phone is carried over.
     */
    private String commentUserName;
    private int score;
    private String createTime;
    private String schoolName;
    private String headimgurl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
