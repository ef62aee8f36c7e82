/*
 * Holds one advertisement entry (an int id, an image string and a target URL string) as public
 * fields with matching getters and setters.
 */
package com.garverel.bean;

public class Advertis {
    public int advertisId;
    public String adsImg;
    public String adsUrl;

    public int getAdvertisId() {
        return advertisId;
    }

    public void setAdvertisId(int advertisId) {
        this.advertisId = advertisId;
    }

    public String getAdsImg() {
        return adsImg;
    }

    public void setAdsImg(String adsImg) {
        this.adsImg = adsImg;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public void setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
    }
}
