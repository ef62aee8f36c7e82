/*
 * Message hub screen with three entry layouts: system, 回款 (payment) and customer-service messages.
 * Each entry opens its own list screen through ActivityJump.jumpActivity.
 */
package com.garverel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garverel.administrator.garverel.R;
import com.garverel.util.ActivityJump;

/**
 * 消息显示
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener{
    //系统消息、回款消息、客服消息入口
    private RelativeLayout xitong_layout,huikuan_layout,kefu_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        xitong_layout=(RelativeLayout)findViewById(R.id.xitong_layout);
        huikuan_layout=(RelativeLayout)findViewById(R.id.huikuan_layout);
        kefu_layout=(RelativeLayout)findViewById(R.id.kefu_layout);

        // This activity handles clicks on all three entries itself.
        xitong_layout.setOnClickListener(this);
        huikuan_layout.setOnClickListener(this);
        kefu_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each layout id maps to one screen: xitong to SystemMsgActivity, kefu to KefuActivity and
        // huikuan to BackMoneyActivity; any other id does nothing.
        switch (view.getId())
        {
            //点击系统消息，跳转系统列表
            case R.id.xitong_layout:

                ActivityJump.jumpActivity(this, SystemMsgActivity.class);

                break;
            case R.id.kefu_layout:
                ActivityJump.jumpActivity(this, KefuActivity.class);
                break;

            case R.id.huikuan_layout:
                ActivityJump.jumpActivity(this, BackMoneyActivity.class);
                break;
        }
    }
}
