/*
 * Compares a version code supplied by the server with the versionCode of the installed package.
 * When the server's code is higher, it shows a dialog whose confirm button opens the version's URL
 * with ACTION_VIEW. The dialog is built on the stored context, so checkUpdate must run while that
 * context can still show a window.
 */
package com.garverel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garverel.bean.GarverelVersion;

/**
 * 版本更新：服务器版本号高于本机时弹框，确认后打开下载地址
 */
public class UpdateManager {
    private Context context;
    private GarverelVersion version;

    public UpdateManager(Context context, GarverelVersion version) {
        this.context = context;
        this.version = version;
    }

    public void checkUpdate() {
        // Equal codes show nothing. If the installed package cannot be read, the local code counts
        // as 0, so any positive server code brings up the prompt.
        if (version.getVersionCode() > getVersionCode()) {
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + version.getVersionName())
                    .setMessage(version.getContent())
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }

    //本机版本号
    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
