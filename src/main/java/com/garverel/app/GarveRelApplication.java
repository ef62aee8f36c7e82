/*
 * Sets up process-wide state when the app starts: it keeps the application context in a static
 * field and initialises xUtils and the image loader with default settings.
 */
package com.garverel.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class GarveRelApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //初始化xUtils
        x.Ext.init(this);
        //初始化图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Returns null until the application's onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
