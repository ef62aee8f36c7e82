/*
 * Shows the phone number passed in the "phonenum" extra and starts a countdown on the get-code
 * button as soon as the screen opens. Tapping that button starts another countdown with the same
 * settings; no request is sent from here. Tapping finish opens the bank card list and then calls
 * ActivityCollector.finishAll.
 */
package com.garverel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garverel.administrator.garverel.R;
import com.garverel.util.ActivityCollector;
import com.garverel.util.ActivityJump;
import com.garverel.weiget.TextViewTimeCountUtil;

public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener{

    private TextView addbankcard_finsh;
    private TextView verify_getcode;
    private TextView user_phonenumber;
    private String phonenum;
    /**
     * Countdown length in milliseconds: 60000 with the 1000 ms step used below gives 60 one-second
     * steps, for both the first and later countdowns.
     */
    private long time=60000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        ActivityCollector.addActivity(this);
        addbankcard_finsh = (TextView) findViewById(R.id.addbankcard_finsh);
        verify_getcode = (TextView) findViewById(R.id.verify_getcode);
        user_phonenumber = (TextView) findViewById(R.id.user_phonenumber);
        // Null if the starting intent carries no "phonenum" extra; setText then shows an empty
        // view.
        phonenum = getIntent().getStringExtra("phonenum");
        user_phonenumber.setText(phonenum);
        TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(this, time, 1000, verify_getcode, 1);
        tcu.start();
        addbankcard_finsh.setOnClickListener(this);
        verify_getcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.verify_getcode:
                // Each tap builds a new countdown over the same button with the same 60000 and
                // 1000 ms values.
                TextViewTimeCountUtil tcu = new TextViewTimeCountUtil(this, time, 1000, verify_getcode, 1);
                tcu.start();
                break;
            case R.id.addbankcard_finsh:
                // The bank card list is opened before finishAll so that this activity, registered in the
                // collector, closes with the rest.
                ActivityJump.jumpActivity(this, BankCardActivity.class);
                ActivityCollector.finishAll();
                break;
        }
    }
}
