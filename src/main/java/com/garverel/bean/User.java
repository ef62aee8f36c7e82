/*
 * Plain holder for user-related data: fourteen public fields, each with a getter and setter that
 * read or write it directly. Nothing validates or converts the values, so each field keeps
 * whatever was last assigned. Numeric fields read 0 until set, and String fields read null.
 */
package com.garverel.bean;

public class User {
    public int userId;
    public String userNumber;
    public String nickName;
    public String headImg;
    /**
     * payPwd is an int rather than a String, so it reads 0 until set.
     */
    public int payPwd;
    /**
     * userphone is a long, unlike the String userNumber.
     */
    public long userphone;
    public String passWord;
    public String username;
    public String userCheshangName;
    public String userAddress;
    public String cardId;
    /**
     * mendianUrl, zhizhaoUrl and idCardUrl are three separate URL strings with identical
     * accessors.
     */
    public String mendianUrl;
    public String zhizhaoUrl;
    public String idCardUrl;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(int payPwd) {
        this.payPwd = payPwd;
    }

    public long getUserphone() {
        return userphone;
    }

    public void setUserphone(long userphone) {
        this.userphone = userphone;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserCheshangName() {
        return userCheshangName;
    }

    public void setUserCheshangName(String userCheshangName) {
        this.userCheshangName = userCheshangName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getMendianUrl() {
        return mendianUrl;
    }

    public void setMendianUrl(String mendianUrl) {
        this.mendianUrl = mendianUrl;
    }

    public String getZhizhaoUrl() {
        return zhizhaoUrl;
    }

    public void setZhizhaoUrl(String zhizhaoUrl) {
        this.zhizhaoUrl = zhizhaoUrl;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }
}
