/*
 * Holds one image URL as a public field with a getter and setter.
 */
package com.garverel.bean;

public class GarverelImg {
    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
