/*
 * A CountDownTimer that writes a countdown text to a TextView on each tick and a final text when
 * time runs out, with the wording chosen by type. For type 1 it also keeps the view unclickable
 * until the countdown ends.
 */
package com.garverel.weiget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时写入 TextView。type 0：距结束的剩余时间；1：验证码重发按钮，倒计时结束前不可点；2：距开始的时间
 */
public class TextViewTimeCountUtil extends CountDownTimer {
    private Context context;
    private TextView textView;
    private int type;

    public TextViewTimeCountUtil(Context context, long millisInFuture, long countDownInterval, TextView textView, int type) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.textView = textView;
        this.type = type;
        if (type == 1) {
            // Cancelling with cancel() skips onFinish, so a type 1 view stays unclickable after a
            // cancel.
            textView.setClickable(false);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (type == 0) {
            textView.setText("剩余时间：" + DateFormatUtils.getHours(millisUntilFinished));
        } else if (type == 1) {
            textView.setText(DateFormatUtils.getonlySecond(millisUntilFinished) + "后重新获取");
        } else {
            textView.setText("距开始：" + DateFormatUtils.getOnlyHours(millisUntilFinished));
        }
    }

    @Override
    public void onFinish() {
        if (type == 0) {
            textView.setText("已结束");
        } else if (type == 1) {
            textView.setText("重新获取");
            textView.setClickable(true);
        } else {
            textView.setText("已开始");
        }
    }
}
