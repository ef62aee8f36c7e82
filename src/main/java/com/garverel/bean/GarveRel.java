/*
 * Carries one vehicle group-buy entry as plain fields with no logic. The list values come first:
 * prices, supporter count, times and state. Car facts and the detail values follow them. Prices,
 * percentage and kilometers are floats, times are raw strings, and any field never set stays 0,
 * false or null.
 */
package com.garverel.bean;

/**
 * Data holder for one garverel item. The fields after the detail comment are the detail values.
 * Fields are public and also have accessors, and both reach the same storage.
 */
public class GarveRel {
    /**
     * Identifies the car itself, separate from orderId, which is the id of an order for it.
     */
    public int goodId;  //车辆的id
    public String goodName; //车辆名称
    public String headImg; //车辆封面图
    public float newPrice;    //车辆原价
    public float estimatePrice ;//成交价
    public float nowPercent;  //当前价百分比
    public int suppterNum; //支持人员人数
    /**
     * Kept as the string received, since nothing in this class parses or compares it.
     */
    public String endTime;  //合车结束时间
    /**
     * State codes are stored as plain ints and not interpreted in this class.
     */
    public int state ;//合车状态

    public String cityName;//所在城市
    public int salesDays ; //年限
    public int buyCount;  //车辆上牌次数
    public float runKilometer;  //行驶公里数

    //合车详情
    public float depositMoney;  //保证金
    public float joinPrice;    //参与合车价格
    public int periods;   //合车期数
    public String startTime; //合车开始时间
    public String description; //合车说明
    public String rule;   //合车规则
    public String purchasedDataYear; //新车上牌时间
    /**
     * Under JavaBeans naming, the accessors isCollect() and setIsCollect() form a property called
     * "collect", not "isCollect", so code that goes by accessors and code that goes by fields see
     * different names.
     */
    public boolean isCollect;//是否收藏合车
    /**
     * Stays 0 when the entry was never given an order id.
     */
    public int orderId;   //合车订单id

    public int getSalesDays() {
        return salesDays;
    }

    public void setSalesDays(int salesDays) {
        this.salesDays = salesDays;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public float getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(float newPrice) {
        this.newPrice = newPrice;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getDepositMoney() {
        return depositMoney;
    }

    public void setDepositMoney(float depositMoney) {
        this.depositMoney = depositMoney;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public float getEstimatePrice() {
        return estimatePrice;
    }

    public void setEstimatePrice(float estimatePrice) {
        this.estimatePrice = estimatePrice;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPurchasedDataYear() {
        return purchasedDataYear;
    }

    public void setPurchasedDataYear(String purchasedDataYear) {
        this.purchasedDataYear = purchasedDataYear;
    }

    public float getRunKilometer() {
        return runKilometer;
    }

    public void setRunKilometer(float runKilometer) {
        this.runKilometer = runKilometer;
    }

    public float getJoinPrice() {
        return joinPrice;
    }

    public void setJoinPrice(float joinPrice) {
        this.joinPrice = joinPrice;
    }

    public float getNowPercent() {
        return nowPercent;
    }

    public void setNowPercent(float nowPercent) {
        this.nowPercent = nowPercent;
    }

    public int getSuppterNum() {
        return suppterNum;
    }

    /**
     * The parameter is spelled supportNum while the field and both accessors use suppterNum; only
     * the accessor names are visible to callers.
     */
    public void setSuppterNum( int supportNum) {
        this.suppterNum = supportNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
