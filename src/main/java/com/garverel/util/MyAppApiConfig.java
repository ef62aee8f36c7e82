/*
 * Holds the server base URL and image host, each overridable by a system property, plus a static
 * MainActivity slot.
 */
package com.garverel.util;

import com.garverel.administrator.garverel.MainActivity;

public class MyAppApiConfig {
    public static MainActivity MAINACTIVITY = null;
    /** 应用访问路径 */
    public static final String HOST_URL= System.getProperty("garverel.host_url", "http://203.0.113.10/garverel/");//外网地址
    public static final String IMGHOST_URL = System.getProperty("garverel.imghost_url", "http://203.0.113.10:8090");//图片

}
