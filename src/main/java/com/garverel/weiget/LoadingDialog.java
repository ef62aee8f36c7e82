/*
 * Shows a plain dialog whose only content is a padded TextView holding the given message. Touches
 * outside the dialog do not dismiss it.
 */
package com.garverel.weiget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 加载中弹框
 */
public class LoadingDialog {
    private Dialog dialog;

    public LoadingDialog(Context context, String msg) {
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(60, 40, 60, 40);
        dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
