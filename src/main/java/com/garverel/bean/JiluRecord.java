/*
 * Plain record of a nickName, a money amount and a payTime string, with public fields and matching
 * accessors. money is a float and reads 0 until set.
 */
package com.garverel.bean;

public class JiluRecord {
    public String nickName;
    public float money;
    public String payTime;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
