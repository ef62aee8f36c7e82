/*
 * Plain holder for version data: an int versionCode, a versionName, a content text and a url, each
 * a public field with a matching getter and setter. It has no checks or logic, so unset ints read
 * 0 and unset strings read null.
 */
package com.garverel.bean;

public class GarverelVersion {
    public int versionCode;
    public String versionName;
    public String content;
    public String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
