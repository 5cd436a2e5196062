/*
 * Gathers one user's edits, from name and sex to birthday, avatar and password. Every field is
 * write-only through its setter, so an instance is only built to be sent.
 */
package com.elvevex.fuwuquapp.param;

/**
 * Edit user request; an empty value leaves that item unchanged.
 */
public class UserInfoParam {
    private String userId;
    private String userPassword;
    private String userName;
    private String userSex;
    //生日 yyyy-MM-dd
    private String userCard;
    //Base64 头像
    private String userShortImg;
    //修改密码的短信验证码
    private String code;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A new password goes with the SMS code set through setCode.
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    public void setUserShortImg(String userShortImg) {
        this.userShortImg = userShortImg;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
