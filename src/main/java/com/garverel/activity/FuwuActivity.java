/*
 * Shows one of two static layouts chosen by the int extra "fuwu": 0 gives activity_fuwu, and any
 * other value, including the missing-extra default -1, gives activity_guize.
 */
package com.garverel.activity;

import android.content.Intent;
import android.os.Bundle;

import com.garverel.administrator.garverel.R;

/**
 * 服务协议
 */
public class FuwuActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent=getIntent();

        int fuwu=intent.getIntExtra("fuwu",-1);

        if(fuwu==0){
            setContentView(R.layout.activity_fuwu);
        }else {
            setContentView(R.layout.activity_guize);

        }




    }
}
