/*
 * Holds one user's profile. Every field is a String except the int kcouponId, and each has a
 * getter only.
 */
package com.sysavio.model;

/**
 * 用户信息
 */
public class CustomerBO {

    private String uuid;
    private String name;
    private String nickname;
    private String phone;
    private String headUrl;
    /**
     * schoolId is a String while SchoolModel's uuid is an int, so matching the two needs a
     * conversion.
     */
    private String schoolId;
    private String schoolName;
    private String profession;
    private String address;
    private String studentNum;
    private String grade;
    private String sex;
    /**
     * isSetPayPass is a String rather than a boolean, so callers must compare its text.
     */
    private String isSetPayPass;
    private int kcouponId;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getProfession() {
        return profession;
    }

    public String getAddress() {
        return address;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public String getGrade() {
        return grade;
    }

    public String getSex() {
        return sex;
    }

    public String getIsSetPayPass() {
        return isSetPayPass;
    }

    public int getKcouponId() {
        return kcouponId;
    }
}
