/*
 * Plain record of one bill: an int billId, a float money amount, a createTime string and an int
 * type. The fields are public and are also exposed through getters and setters; nothing checks or
 * converts the values.
 */
package com.garverel.bean;

public class TransactionRecords {
    public int billId;
    public float money;
    public String createTime;
    public int type;

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
